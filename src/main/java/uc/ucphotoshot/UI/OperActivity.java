/*
 * Hosts the image-editing screen. It opens the file named by AppState in a PhotoEditor and shows
 * copies of the editor's work bitmap. Rotation, optimisation, filter, save and share jobs run as
 * ImageProcessTask instances that receive workHandler as their first argument. The static fields
 * busy, progressDialog, progressText and currentTask are shared by every instance: only one task
 * can be started at a time, and its progress dialog can be rebuilt after onPause dismisses it. The
 * static helpers take the activity as a parameter and work on its fields directly. In onCreate,
 * loadImage has to run before originalBitmap is shown, and the filter views have to be found
 * before refreshImageView is called.
 */
package uc.ucphotoshot.UI;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;

import uc.base.ui.CustomToast;
import uc.base.ui.ProcessingDialog;
import uc.base.ui.RenameDialog;
import uc.base.ui.UCHorizontalListView;
import uc.base.ui.UCPortraitOptionActivity;
import uc.ucphotoshot.MainActivity;
import uc.ucphotoshot.R;
import uc.ucphotoshot.UCPhotoShotApplication;
import uc.ucphotoshot.Core.PhotoEditor;
import uc.ucphotoshot.Core.SaveNotifier;
import uc.ucphotoshot.Core.ShareLauncher;
import uc.ucphotoshot.camera.AppState;
import uc.ucphotoshot.camera.CameraPrefs;
import uc.ucphotoshot.camera.FileUtils;
import uc.ucphotoshot.camera.ServerConfig;
import uc.ucphotoshot.camera.ServerUrls;

/*
 * Screen for editing an image: rotation, cropping, auto optimisation and filters.
 */
public class OperActivity extends UCPortraitOptionActivity {
    private final String tag = "OperActivity";

    // The size of our screen (in pixels).
    static int screenWidth = -1;
    /**
     * Set in onCreate together with screenWidth from the default display; resetImage builds its
     * new PhotoEditor from these cached values instead of asking the display again.
     */
    static int screenHeight = -1;
    static float screenDensity = 0;
    public static boolean sFirstRun = true;

    // Indicates that an image task is running.
    static boolean busy = false;
    // The progress shown to the user while a task is running.
    static ProcessingDialog progressDialog = null;
    // The text of the progress, kept to show it again on resume.
    public static String progressText = "";
    // The running image task.
    static ImageProcessTask currentTask = null;

    public static Handler uiHandler = new ImageProcessHandler();

    SwapWriteTask swapTask;
    /**
     * Horizontal list of filters whose adapter, scroll listener and click listener are attached in
     * onCreate; resetImage clears its highlighted entry with -1.
     */
    UCHorizontalListView filterListView;

    /**
     * refreshImageView always puts originalBitmap here, so this view keeps the unmodified image
     * while imageView shows the edited one.
     */
    ImageView filterContentView;
    /**
     * Carries the OriginalImageTouchListener attached at the end of onCreate.
     */
    ImageView filterMaskView;

    // The image editor of the current file.
    PhotoEditor imageProcessor;

    String extension = "";

    // The image view showing the edited image.
    ImageView imageView = null;

    // The region chosen in the cropping tool.
    Rect cropRect = null;

    // The currently shown image.
    Bitmap currentBitmap = null;

    ImageView operationLeftButton = null;
    ImageView operationMiddleButton = null;
    // A calendar used for the date part of new file names.
    Calendar calendar = null;
    // Clicking this text shows the rename dialog.
    TextView renameText = null;
    // The image as loaded, before the shown modifications.
    Bitmap originalBitmap = null;
    String pendingName = null;
    /**
     * Read back from the saved-instance key INITTYPE, then overwritten in onCreate: 0 for gallery
     * images edited in place, 1 when a fresh path is created, or the intent's "image_param" extra
     * (default 2) for shared images. handleShareResult passes it to ShareLauncher.
     */
    int initType = -1;
    // The path the image is saved to.
    String imagePath = "";
    /**
     * Cleared by the task starters, setAutoOptimise and a successful crop; set again by startSave
     * and resetImage. saveOrRename renames a gallery or shared file directly on disk only while
     * this is true, and re-encodes otherwise.
     */
    boolean canOptimise = true;
    // The toast that we are showing to the user.
    private CustomToast toast = null;

    private final int mode = 0;
    /**
     * Holds the last value passed to setAutoOptimise.
     */
    boolean autoOptimiseOn = true;

    private ImageView rotateLeftButton;
    private ImageView rotateRightButton;
    private ImageView cropButton;
    private ImageView autoOptimiseButton;

    /**
     * -1 means no filter is selected; resetImage without reload restores this value.
     */
    int filterIndex = -1;

    private BaseAdapter filterAdapter = new FilterAdapter(this);

    /**
     * Handed to every ImageProcessTask as the first argument of execute.
     */
    Handler workHandler = new OperMessageHandler(this);

    /**
     * 0 shows the plain crop icon and 1 the crop-again icon; any other value leaves the icon as it
     * is. onActivityResult passes 1 only after a successful crop, and resetImage passes 0.
     */
    final void setClipIcon(int isClipped) {
        if (isClipped == 0) {
            cropButton.setImageResource(R.drawable.oper_clip);
        }
        else if (1 == isClipped) {
            cropButton.setImageResource(R.drawable.oper_clip_again);
        }
    }

    public static int getRequestCode(){
        return 155;
    }

    /**
     * Keeps everything up to and including the last slash, so "/sdcard/a/b.jpg" gives
     * "/sdcard/a/"; with no slash, lastIndexOf gives -1 and the result is the empty string.
     */
    static String getDirectory(String path) {
        return path.substring(0, path.lastIndexOf("/") + 1);
    }

    /**
     * Builds <today's directory>UCPhotoShot<yyyyMMdd><index>.jpg. The calendar is created once and
     * reused, so every later call on this activity keeps the date of that first call.
     */
    private String createNewImagePath() {
        if (calendar == null) {
            calendar = Calendar.getInstance(Locale.CHINA);
        }
        String dateString = "" + DateFormat.format("yyyyMMdd", calendar);
        String pathDir = FileUtils.getTodayDirectory();
        String filePath = pathDir + "UCPhotoShot";
        filePath += dateString;
        // Advance the suffix until the file name is free.
        while (FileUtils.fileExists(filePath + MainActivity.getDailyIndex() + ".jpg")) {
            MainActivity.incrementDailyIndex();
        }
        filePath = filePath + MainActivity.getDailyIndex() + ".jpg";
        return filePath;
    }

    /**
     * Does nothing when no toast is held; otherwise it cancels and forgets the toast, so a new one
     * never stacks on an old one.
     */
    private void dismissToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    /**
     * Makes originalBitmap the shown image in both the filter preview and the main view, and
     * records it as currentBitmap. onActivityResult checks that identity so it does not recycle
     * the original.
     */
    final void refreshImageView() {
        filterContentView.setImageBitmap(originalBitmap);
        filterContentView.invalidate();
        imageView.setImageBitmap(originalBitmap);
        updateImageBounds();
        currentBitmap = originalBitmap;
    }

    // Called with false when the original is let go: the edited image is shown again.
    final void setOriginalVisible(boolean visible) {
        Bitmap bitmap = copyCurrentBitmap();
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            updateImageBounds();
            currentBitmap = bitmap;
        }
    }

    /**
     * Files that are not GIFs go through a PhotoEditor bounded by the display size and density.
     * The stored orientation is passed only in edit mode, and 0 otherwise. GIFs are decoded
     * directly by FileUtils, no editor is created, and imageProcessor keeps whatever value it had.
     */
    final void loadImage() {
        DisplayMetrics dm = new DisplayMetrics();
        Display d = getWindowManager().getDefaultDisplay();
        d.getMetrics(dm);
        if (!isGif(AppState.getFilePath())) {
            if (AppState.isEditMode()) {
                imageProcessor = new PhotoEditor(getApplicationContext(),
                                                 AppState.getFilePath(),
                                                 AppState.getOrientation(),
                                                 new Rect(0, 0, d.getWidth(), d.getHeight()),
                                                 dm.density);
            } else {
                imageProcessor = new PhotoEditor(getApplicationContext(),
                                                 AppState.getFilePath(),
                                                 0,
                                                 new Rect(0, 0, d.getWidth(), d.getHeight()),
                                                 dm.density);
            }
            // recycle old bitmap first
            if (originalBitmap != null && !originalBitmap.isRecycled()) {
                originalBitmap.recycle();
            }
            // A separate copy, so later changes to the editor's work bitmap do not alter the
            // original. It is null when copying fails.
            originalBitmap = copyCurrentBitmap();
        } else {
            originalBitmap = FileUtils.loadBitmap(AppState.getFilePath());
        }
    }

    /**
     * Case-insensitive substring test: any path that contains ".gif" anywhere, such as
     * "/a.gif.jpg", counts as a GIF. A null path throws.
     */
    private static boolean isGif(String path) {
        return -1 != path.toLowerCase().lastIndexOf(".gif");
    }

    /**
     * When a crop has been made, the view is capped at the crop rectangle's size; otherwise it is
     * capped at the original bitmap's size. If imageView has not been found yet, nothing happens.
     */
    private void updateImageBounds() {
        if (cropRect != null && imageView != null) {
            imageView.setMaxWidth(cropRect.width());
            imageView.setMaxHeight(cropRect.height());
            imageView.forceLayout();
        } else if (cropRect == null && imageView != null && originalBitmap != null) {
            imageView.setMaxWidth(originalBitmap.getWidth());
            imageView.setMaxHeight(originalBitmap.getHeight());
            imageView.forceLayout();
        }
    }

    /**
     * Returns an immutable copy with the same config as the editor's work bitmap, so the caller
     * owns it and may recycle it. A collection is requested before the duplicate is allocated. It
     * returns null when there is no editor, no work bitmap, or when the copy runs out of memory;
     * in that last case a long red toast is shown.
     */
    final Bitmap copyCurrentBitmap() {
        try {
            Bitmap workBitmap = null;
            if (imageProcessor != null) {
                System.gc();
                workBitmap = imageProcessor.getWorkBitmap();
                if (workBitmap != null) {
                    return workBitmap.copy(workBitmap.getConfig(), false);
                }
            }
        } catch (OutOfMemoryError e) {
            System.gc();
            showLongToast(R.string.oper_memory_low_limit);
        }
        return null;
    }

    /**
     * Asks for a square 1:1 crop of any image type. The editor itself is passed through the
     * Application object rather than the intent, and the result comes back to onActivityResult
     * under request code 0.
     */
    public final void startCropActivity() {
        Intent intent = new Intent(this, CropImageActivity.class);
        intent.setType("image/*");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("crop", "true");

        // Hand the image editor over to the cropping tool.
        ((UCPhotoShotApplication)getApplication()).setPhotoEditor(imageProcessor);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 0 is the crop screen. A result other than RESULT_OK leaves the crop rectangle
        // and image unchanged and puts back the plain crop icon.
        if (requestCode == 0) {
            int curIndex = 0;
            if (resultCode == RESULT_OK) {
                curIndex = 1;
                if (imageProcessor != null) {
                    // Get back the result information (e.g. the cropping information).
                    final Bitmap bitmap = copyCurrentBitmap();
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                        // On RESULT_OK the result intent must carry extras holding "cropRect";
                        // that rectangle then bounds the image view.
                        cropRect = data.getExtras().getParcelable("cropRect");
                        updateImageBounds();

                        // Recycle the old bitmap, unless it is the original that the filter view still shows.
                        if (currentBitmap != null && currentBitmap != originalBitmap && !currentBitmap.isRecycled()) {
                            currentBitmap.recycle();
                        }
                        currentBitmap = bitmap;
                    }
                    // Cleared on every successful crop, even when copying the cropped bitmap
                    // failed.
                    canOptimise = false;
                }
            }
            setClipIcon(curIndex);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Makes the gallery button thumbnail. The bitmap is scaled to cover a target size taken from
     * the background drawable, rotated 270 degrees, and centre-cut. The result is written as an
     * 80-quality JPEG to the gallery icon path and returned as a drawable. A null bitmap gives
     * null, and nothing is written.
     */
    private Drawable scaleAndSaveDrawable(Bitmap bitmap) {
        Drawable image = null;
        if (bitmap != null) {
            DisplayMetrics metric = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metric);
            Context context = this.getApplicationContext();
            image = context.getResources().getDrawable(R.drawable.acw90_main_lsk_background);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // The margin depends on density: at density 1 it is 42 - 32 = 10, so a 100x80
            // background gives a 90x70 target. At density 2 it is -22, which enlarges the target
            // to 122x102.
            float scaleHelper = 42.0F - metric.density * 32.0F;
            float screenWidth = (float) image.getIntrinsicWidth() - (float) scaleHelper;
            float screenHeight = (float) image.getIntrinsicHeight() - (float) scaleHelper;
            float scaleW = screenWidth / (float) width;
            float scaleH = screenHeight / (float) height;
            // The larger of the two factors makes the scaled image cover the target in both
            // directions. A 900x600 bitmap with a 90x70 target uses max(0.1, 0.1167) = 0.1167,
            // giving about 105x70 before rotation.
            float scale = Math.max(scaleW, scaleH);

            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            matrix.postRotate(270, screenWidth / 2.0f, screenHeight / 2.0f);

            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, false);
            // crop main button drawable
            int newWidth = rotatedBitmap.getWidth();
            int newHeight = rotatedBitmap.getHeight();
            Bitmap finalBitmap = null;
            // Only the longer side is cut, centred, to the target size. A rotated 70x105 image
            // with a target height of 70 is taken from y = 17 for 70 rows at full width.
            if (newWidth >= newHeight) {
                finalBitmap = Bitmap.createBitmap(rotatedBitmap,
                        (int) (newWidth - screenWidth) / 2, 0, (int) screenWidth,
                        rotatedBitmap.getHeight());
            }
            else {
                finalBitmap = Bitmap.createBitmap(rotatedBitmap, 0,
                        (int) (newHeight - screenHeight) / 2, rotatedBitmap.getWidth(),
                        (int) screenHeight);
            }

            image = new BitmapDrawable(finalBitmap);
            rotatedBitmap.recycle();
            // save main button drawable
            File file = new File(MainActivity.getGalleryIconPath());
            BufferedOutputStream bos;
            try {
                // Any old icon file is removed first so the JPEG is written from scratch. An
                // IOException is only printed, and the drawable is still returned.
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();
                bos = new BufferedOutputStream(new FileOutputStream(file));
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                bos.flush();
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return image;
    }

    /**
     * Replaces any current toast with one sized to the display's width and height and to
     * ServerConfig's top-page flag, shown with the screen density.
     */
    void showToast(int resId) {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);

        dismissToast();
        Display currentDisplay = getWindowManager().getDefaultDisplay();
        int displayWidth = currentDisplay.getWidth();
        int displayHeight = currentDisplay.getHeight();
        toast = new CustomToast(OperActivity.this);
        toast.setText(resId);
        int isLandscape = ServerConfig.getTopPageFlag(getApplicationContext());
        toast.setLayoutSize(isLandscape, displayWidth, displayHeight);
        toast.showCustom(metric.density);
    }

    /**
     * imagePath is the source file and pendingPath the target. When no target is given, the source
     * becomes the target and also fills this.imagePath if that field is still empty. The dialog
     * and the task start only when no task is running; otherwise the request is dropped. The task
     * receives the target before the source.
     */
    private void startSave(String imagePath, String pendingPath, int saveType) {
        if (pendingPath == null || pendingPath.length() <= 0) {
            if (this.imagePath == null || this.imagePath.length() <= 0) {
                this.imagePath = imagePath;
            }
            pendingPath = imagePath;
        }

        if (!busy) {
            busy = true;
            progressDialog = new ProcessingDialog(OperActivity.this);
            progressDialog.setTitle(R.string.saveProcessing);
            progressDialog.show();
            canOptimise = true;

            currentTask = new ImageProcessTask(OperActivity.this);
            currentTask.execute(workHandler, saveType, null, null, pendingPath, imagePath);
        }
    }

    /**
     * imagePath is the existing file and pendingPath the wanted name. A source file that is
     * missing stops everything with a toast.
     */
    private void saveOrRename(String imagePath, String pendingPath, boolean isRename) {

        // In any case, can't save null file.
        if (!FileUtils.fileExists(imagePath)) {
            showToast(R.string.image_not_exist);
            return;
        }

        // Edit mode only refuses a rename to the same name; any other request falls through to a
        // re-encoding save.
        if (AppState.isEditMode()) {
            if (isRename && 0 == imagePath.compareTo(pendingPath)) {
                showToast(R.string.oper_saveimage_image_existed);
                return;
            }
        }
        else {
            // For gallery or shared images with canOptimise still true, a rename to the same name
            // is refused. A rename to a new name moves the file on disk without re-encoding, then
            // updates AppState and the editor's path.
            if (AppState.isGalleryMode() || AppState.isExternalShare()) {
                if (isRename && (0 == imagePath.compareTo(pendingPath)) && canOptimise) {
                    showToast(R.string.oper_saveimage_image_existed);
                    return;
                }
                if (isRename && (0 != imagePath.compareTo(pendingPath)) && canOptimise) {
                    new File(imagePath).renameTo(new File(pendingPath));
                    AppState.setFilePath(pendingPath);
                    if (imageProcessor != null) {
                        imageProcessor.setFilePath(pendingPath);
                    }
                    // Whether the rename worked is judged by decoding the new path, not by the
                    // return value of renameTo.
                    if (isValidImage(pendingPath)) {
                        showToast(R.string.oper_rename_image_success);
                    }
                    else {
                        showToast(R.string.oper_rename_image_failed);
                    }
                    // Sends a media-mounted broadcast for external storage after the rename.
                    broadcastMediaMounted();
                    return;
                }
            }
        }

        // Every remaining case re-encodes through startSave: code 30 for a rename and 31 for a
        // plain save.
        try {
            if (isRename) {
                startSave(imagePath, pendingPath, 30);
            }
            else {
                startSave(imagePath, pendingPath, 31);
            }
        } catch (Exception e) {

        }
    }

    /**
     * State 0 shows both arrows, with the left arrow using its _div image. State 2 hides the right
     * arrow and leaves the left arrow as it was. Any other state shows both arrows with their
     * normal images.
     */
    static void updateFilterArrows(OperActivity activity, int state) {
        ImageView leftArrow = (ImageView) activity.findViewById(R.id.oper_filer_left);
        ImageView rightArrow = (ImageView) activity.findViewById(R.id.oper_filer_right);
        if (state == 0) {
            leftArrow.setImageResource(R.drawable.oper_filter_left_div);
            rightArrow.setImageResource(R.drawable.oper_filter_right);
            rightArrow.setVisibility(View.VISIBLE);
            leftArrow.setVisibility(View.VISIBLE);
        } else if (2 == state) {
            rightArrow.setImageResource(R.drawable.oper_filter_right);
            rightArrow.setVisibility(View.INVISIBLE);
        } else {
            leftArrow.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.VISIBLE);
            leftArrow.setImageResource(R.drawable.oper_filter_left);
            rightArrow.setImageResource(R.drawable.oper_filter_right);
        }
    }

    // Returns false when the file could not be written; the state then stays as it was.
    static boolean saveBitmapToFile(OperActivity activity, Bitmap bitmap, String sourcePath, String targetPath) {
        // A null or empty bitmap only produces a toast, and the method still returns true.
        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            BufferedOutputStream bos = null;
            try {
                File file = new File(targetPath);
                if (!file.exists()) {
                    file.createNewFile();
                }
                bitmap.getWidth();
                bitmap.getHeight();
                bos = new BufferedOutputStream(new FileOutputStream(file));
                // The result of compress is checked only after the stream is closed, so the target
                // file exists even when encoding failed.
                boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                bos.flush();
                bos.close();
                if (!written) {
                    throw new IOException("JPEG not written: " + targetPath);
                }
                // When the target differs from the source, the source file is deleted, so the save
                // acts as a move. The bitmap is recycled either way, so callers must not use it
                // after a successful write.
                if (sourcePath.compareTo(targetPath) != 0) {
                    FileUtils.deleteFile(sourcePath);
                }
                bitmap.recycle();
            } catch (Exception e) {
                try {
                    if (bos != null) bos.close();
                } catch (IOException e2) {}
                return false;
            }
            // In edit mode the shared file path switches to the activity's target path and the
            // edit state is reset.
            if (AppState.isEditMode()) {
                AppState.setFilePath(activity.imagePath);
                AppState.resetEditState();
            } else if (AppState.isGalleryMode()) {
                boolean optimised = activity.canOptimise;
            }
        } else {
            activity.showToast(R.string.bad_bitmap_image);
        }
        return true;
    }

    /**
     * Always announces the new state with a toast.
     */
    static void toggleAutoOptimise(OperActivity activity, boolean on) {
        activity.setAutoOptimise(on, true);
    }

    /**
     * With reload, the editor is rebuilt from imagePath, which drops all its edits, and the bitmap
     * shown in imageView is recycled and cleared before being replaced. Without reload, the
     * existing editor is reset in place and the crop and filter selections are cleared. Both paths
     * end the same way: the original is shown again, the filter highlight is cleared, auto
     * optimisation is switched off silently (task 14), the crop icon is restored and optimisation
     * is allowed again.
     */
    static void resetImage(OperActivity activity, boolean reload) {
        if (reload) {
            if (activity.imageProcessor != null) {
                activity.imageProcessor.recycleBitmaps();
                activity.imageProcessor = null;
            }
            activity.imageProcessor = new PhotoEditor(activity.getApplicationContext(), activity.imagePath, 0,
                    new Rect(0, 0, screenWidth, screenHeight), screenDensity);
            if (activity.originalBitmap != null && !activity.originalBitmap.isRecycled()) {
                activity.originalBitmap.recycle();
            }
            ImageView view = activity.imageView;
            if (view != null) {
                Drawable drawable = view.getDrawable();
                if (drawable != null) {
                    // The cast requires the view to hold a BitmapDrawable, which is what
                    // setImageBitmap installs.
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    view.setImageBitmap(null);
                }
            }
            activity.originalBitmap = activity.copyCurrentBitmap();
            AppState.setFilePath(activity.imagePath);
        } else {
            if (activity.imageProcessor != null) {
                activity.imageProcessor.reset();
            }
            if (activity.originalBitmap != null && !activity.originalBitmap.isRecycled()) {
                activity.originalBitmap.recycle();
            }
            activity.originalBitmap = activity.copyCurrentBitmap();
            activity.cropRect = null;
            activity.filterIndex = -1;
        }
        activity.refreshImageView();
        activity.filterListView.highlightSelection(-1);
        // startTask drops this code-14 request if another task is still busy, but the button image
        // still switches to off.
        activity.setAutoOptimise(false, false);
        activity.setClipIcon(0);
        activity.canOptimise = true;
    }

    static void handleShareResult(OperActivity activity) {
        // A non-zero save result means failure. The partly written file is deleted; -1 reports low
        // space, and any other value reports a general error.
        if (AppState.getSaveResult() != 0) {
            if (FileUtils.fileExists(AppState.getFilePath())) {
                new File(AppState.getFilePath()).delete();
            }
            if (-1 == AppState.getSaveResult()) {
                activity.showToast(R.string.oper_saveimage_not_enough_space);
            } else {
                activity.showToast(R.string.oper_saveimage_exception);
            }
        } else {
            // On success the written file is moved to imagePath when the names differ, except for
            // external shares, so AppState and the editor follow the new name.
            if (activity.imagePath.compareTo(AppState.getFilePath()) != 0 && !AppState.isExternalShare()) {
                new File(AppState.getFilePath()).renameTo(new File(activity.imagePath));
                AppState.setFilePath(activity.imagePath);
                activity.imageProcessor.setFilePath(activity.imagePath);
                activity.broadcastMediaMounted();
            }
            // In edit mode a copy of the edited image refreshes the gallery button thumbnail; the
            // copy is recycled once the thumbnail is saved.
            if (AppState.isEditMode()) {
                Bitmap bitmap = activity.copyCurrentBitmap();
                if (bitmap != null) {
                    activity.scaleAndSaveDrawable(bitmap);
                    bitmap.recycle();
                }
            }
            ((UCPhotoShotApplication) activity.getApplication()).setPhotoEditor(activity.imageProcessor);
            String path = AppState.getFilePath();
            PhotoEditor editor = ((UCPhotoShotApplication) activity.getApplication()).getPhotoEditor();
            SaveNotifier.onSaved(activity);
            if (activity.currentBitmap != null) {
                ((UCPhotoShotApplication) activity.getApplication()).previewBitmap = activity.currentBitmap;
            }
            ((UCPhotoShotApplication) activity.getApplication()).previewBitmap = activity.currentBitmap;
            // External callers are routed by mode. Mode 2 re-saves the file toward imagePath as a
            // plain save; other modes open AddCommentActivity with the file name and backup URL.
            // Non-external sessions go to the ShareLauncher with initType, and with the editor
            // when one was published.
            if (AppState.isExternalCall()) {
                if (AppState.isExternalCall()) {
                    if (AppState.getMode() != 2) {
                        Intent intent = new Intent(activity, AddCommentActivity.class);
                        intent.putExtra("extra_ucapp_call", true);
                        intent.putExtra("extra_ucapp_filename", path);
                        intent.putExtra("extra_ucapp_backupurl", AppState.getBackupUrl());
                        activity.startActivity(intent);
                    } else if (isValidImage(AppState.getFilePath())) {
                        activity.saveOrRename(AppState.getFilePath(), activity.imagePath, false);
                    } else {
                        activity.showToast(R.string.oper_invalid_image);
                    }
                }
            } else if (AppState.isEditMode() || AppState.isGalleryMode() || AppState.isExternalShare()) {
                if (editor == null) {
                    ShareLauncher.getInstance(activity).launch(activity, path, activity.initType);
                } else {
                    ShareLauncher.getInstance(activity).launch(activity, path, activity.initType, editor);
                }
            }
        }
    }

    /**
     * Shows a progress dialog with one of four texts chosen at random by nextInt(4), values 0 to
     * 3. The text is kept in progressText so onResume can rebuild the dialog. The image is marked
     * as changed by clearing canOptimise.
     */
    static void startTaskWithIndicator(OperActivity activity, int operationCode) {
        if (!busy) {
            busy = true;
            progressDialog = new ProcessingDialog(activity);
            // Pick one of the progress texts at random.
            int nextInt = new Random().nextInt(4);
            String text;
            if (nextInt == 0) {
                text = activity.getApplicationContext().getResources().getString(R.string.process_indictor0);
            } else if (1 == nextInt) {
                text = activity.getApplicationContext().getResources().getString(R.string.process_indictor1);
            } else if (2 == nextInt) {
                text = activity.getApplicationContext().getResources().getString(R.string.process_indictor2);
            } else {
                text = activity.getApplicationContext().getResources().getString(R.string.process_indictor3);
            }
            progressText = text;
            progressDialog.setMessage(progressText);
            progressDialog.show();
            activity.canOptimise = false;
            currentTask = new ImageProcessTask(activity);
            currentTask.execute(activity.workHandler, operationCode, activity.imageView, null, null, null);
        }
    }

    /**
     * Failures are handled exactly as in handleShareResult. On success, a written file that
     * decodes is handed to saveOrRename as a rename toward imagePath.
     */
    static void handleSaveResult(OperActivity activity) {
        if (AppState.getSaveResult() != 0) {
            if (FileUtils.fileExists(AppState.getFilePath())) {
                new File(AppState.getFilePath()).delete();
            }
            if (-1 == AppState.getSaveResult()) {
                activity.showToast(R.string.oper_saveimage_not_enough_space);
            } else {
                activity.showToast(R.string.oper_saveimage_exception);
            }
        } else if (isValidImage(AppState.getFilePath())) {
            if (AppState.isEditMode()) {
                Bitmap bitmap = activity.copyCurrentBitmap();
                if (bitmap != null) {
                    activity.scaleAndSaveDrawable(bitmap);
                    bitmap.recycle();
                }
            }
            activity.saveOrRename(AppState.getFilePath(), activity.imagePath, true);
        } else {
            activity.showToast(R.string.oper_invalid_image);
        }
    }

    /**
     * Same as startTaskWithIndicator but with no dialog, so nothing is shown while the task runs.
     */
    static void startQuietTask(OperActivity activity, int operationCode) {
        if (!busy) {
            busy = true;
            activity.canOptimise = false;
            currentTask = new ImageProcessTask(activity);
            currentTask.execute(activity.workHandler, operationCode, activity.imageView, null, null, null);
        }
    }

    /**
     * Sends ACTION_MEDIA_MOUNTED with a file URI for the external storage root, so media listeners
     * pick up renamed or new files.
     */
    public final void broadcastMediaMounted() {
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://".concat(Environment
                .getExternalStorageDirectory().toString()))));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * GIFs pass without decoding. Other files are decoded in full and are valid only when the
     * bitmap has a positive width and height; a file that cannot be decoded returns false.
     */
    private static boolean isValidImage(String sFile) {
        // Is this a gif file, we have to admit it's valid.
        if (isGif(sFile)) {
            return true;
        }
        // Is it a bitmap then ?
        final Bitmap bitmap = FileUtils.loadBitmap(sFile);
        return (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0);
    }

    /**
     * Only code 13 (auto optimise on) shows a dialog, with no message; code 14 and the others run
     * silently. Unlike the static starters, this does not touch canOptimise, which setAutoOptimise
     * clears itself.
     */
    private void startTask(int operationCode) {
        if (!busy) {
            busy = true;
            if (13 == operationCode) {
                progressDialog = new ProcessingDialog(this);
                progressDialog.show();
            }

            currentTask = new ImageProcessTask(this);
            currentTask.execute(workHandler, operationCode, imageView, null, null, null);
        }
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ServerUrls.APP_NAME = getApplicationContext().getResources().getString(R.string.app_name);
        pendingMenuId = 1;

        // Keeps the screen on while editing.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        /*
         * Load user preferences
         */
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        // Preferences are loaded before any layout, so CameraPrefs is ready for the views built
        // below.
        CameraPrefs.initialize(prefs);

        /*
         * Full screen mode
         */
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Screen size and density are cached in the static fields before super.onCreate, so
        // resetImage can later rebuild the editor without the display.
        DisplayMetrics dm = new DisplayMetrics();
        Display d = getWindowManager().getDefaultDisplay();
        d.getMetrics(dm);

        screenWidth = d.getWidth();
        screenHeight = d.getHeight();
        screenDensity = dm.density;

        // The no-title and fullscreen window settings were requested above, before super.onCreate
        // and setContentView, as Android requires.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.imageoperation);

        // Setup our filters list.
        filterListView = (UCHorizontalListView)findViewById(R.id.listview);
        filterListView.setListAdapter(filterAdapter);
        filterListView.setScrollListener(new OperScrollListener(this, Objects.requireNonNull(filterListView)));
        filterListView.setOnItemClickListener(new OperItemClickListener(this));

        /*
         * Get incoming path information.
         */
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // An initType from a previous instance is restored first; the branches below may replace
        // it.
        if (savedInstanceState != null) {
            initType = savedInstanceState.getInt("INITTYPE");
        }

        String action = getIntent().getAction();
        if (null != action) {
            // An ACTION_SEND intent is recorded in AppState before the mode checks below read it.
            if (action.compareTo(Intent.ACTION_SEND) == 0) {
                AppState.markActionSend();
            }
        }
        /*
         * An image shared from another application.
         */
        if (AppState.isExternalShare()) {
            // For shares, the stream URI becomes a file path. File URIs give their path directly,
            // and other URIs are looked up in the MediaStore DATA column. The extras and the URI
            // must be present, otherwise this throws.
            Uri uri = (Uri)extras.getParcelable(Intent.EXTRA_STREAM);
            ContentResolver cr = getContentResolver();
            String path = new String();
            if (uri.getScheme().equals("file")) {
                path = uri.getPath();
            } else {
                String[] columns = {
                        MediaStore.Images.Media.DATA
                };
                Cursor cur = cr.query(uri, columns, null, null, null);
                if (cur.moveToFirst()) {
                    path = cur.getString(0);
                    cur.close();
                    // A leading "/mnt" is stripped, so "/mnt/sdcard/x.jpg" becomes
                    // "/sdcard/x.jpg". An empty query result closes the cursor and throws.
                    if (path.startsWith("/mnt")) {
                        path = path.substring(4, path.length());
                    }
                } else {
                    cur.close();
                    throw new RuntimeException("Can't retrieve path from uri: "
                            + uri.toString());
                }
            }
            /*
             * Retrieve path information.
             */
            AppState.setFilePath(path);
            imagePath = AppState.getFilePath();
            initType = intent.getIntExtra("image_param", 2);
        } else {
            // In a continuing session started by an external call or share, gallery images are
            // saved in place (initType 0) and others get a fresh dated path (initType 1). New
            // sessions leave imagePath empty here.
            if (!AppState.isNewSession()) {
                if (AppState.isExternalCall() || AppState.isUcAppShare()) {
                    if (AppState.isGalleryMode()) {
                        initType = 0;
                        imagePath = AppState.getFilePath();
                    }
                    else {
                        initType = 1;
                        imagePath = createNewImagePath();
                    }
                }
            }
        }

        /*
         * Draw the toolbar if the image is not a GIF.
         */
        final String currentPath = AppState.getFilePath();

        LinearLayout softkeyContainer = (LinearLayout) findViewById(R.id.oper_softkey_container);
        LinearLayout toolbar = (LinearLayout) findViewById(R.id.oper_toolbar);
        // Non (valid) gif?
        if (!isGif(currentPath)) {
            toolbar.setVisibility(ViewStub.VISIBLE);
            softkeyContainer.setVisibility(ViewStub.VISIBLE);
        // Or maybe a GIF.
        } else {
            toolbar.setVisibility(ViewStub.INVISIBLE);
            softkeyContainer.setVisibility(ViewStub.INVISIBLE);
        }

        // Must come before the views below, because the image shown and the auto-optimise start
        // depend on originalBitmap.
        loadImage();

        /*
         * Load all the sources and set button effects.
         */
        rotateLeftButton = (ImageView)findViewById(R.id.oper_rotate_anticlockwise);
        rotateRightButton = (ImageView)findViewById(R.id.oper_rotate_clockwise);
        cropButton = (ImageView)findViewById(R.id.oper_crop_image);
        autoOptimiseButton = (ImageView)findViewById(R.id.oper_auto_optimise);

        // 11 turns the image anticlockwise, 10 clockwise.
        rotateLeftButton.setOnClickListener(new RotateLeftClickListener(this));
        rotateRightButton.setOnClickListener(new RotateRightClickListener(this));
        cropButton.setOnClickListener(new CropClickListener(this));
        autoOptimiseButton.setOnClickListener(new AutoOptimiseClickListener(this));

        imageView = (ImageView)findViewById(R.id.oper_image);

        renameText = (TextView)findViewById(R.id.oper_rename_text);
        // Only when loading produced a bitmap is it shown, made current and auto-optimised, with a
        // toast announcing it.
        if (originalBitmap != null) {
            imageView.setImageBitmap(originalBitmap);
            updateImageBounds();
            currentBitmap = originalBitmap;
            setAutoOptimise(true, true);
        }

        String fileName = AppState.getFilePath();
        if (fileName != null) {
            fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
        }
        // Edit mode labels the target name from imagePath; gallery and shared images show the
        // current file's name. Other modes leave the label as it was.
        if (AppState.isEditMode()) {
            renameText.setText(imagePath.substring(imagePath.lastIndexOf("/") + 1));
        }
        else if (AppState.isGalleryMode()) {
            renameText.setText(fileName);
        }
        else if (AppState.isExternalShare()) {
            renameText.setText(fileName);
        }
        operationLeftButton = (ImageView)findViewById(R.id.oper_operationLButton);
        operationMiddleButton = (ImageView)findViewById(R.id.oper_operationMButton);

        operationLeftButton.setOnClickListener(new ApplyClickListener(this));
        operationMiddleButton.setOnClickListener(new ShareImageClickListener(this));
        renameText.setOnClickListener(new ShowDialogClickListener(this));

        filterContentView  = (ImageView)findViewById(R.id.oper_filter_normal_content);
        filterMaskView  = (ImageView)findViewById(R.id.oper_filter_normal_mask);

        // Runs after filterContentView is found, because refreshImageView writes to it.
        refreshImageView();

        filterMaskView.setOnTouchListener(new OriginalImageTouchListener(this));

        setDefaultMenu();
    }

    /**
     * Show dialog used for renaming.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = super.onCreateDialog(id);
        if (dialog == null) {
            switch (id) {
            case 0: {
                RenameDialog d = new RenameDialog(this);
                dialog = d;

                d.setOkListener(new RenameClickListener(this, d));
                d.setCancelListener(new CancelRenameClickListener(this, d));

                String sCurName = renameText.getText().toString();
                String sFilterName = null;
                if (sCurName.contains(".")) {
                    sFilterName = sCurName.substring(0, sCurName.lastIndexOf('.'));
                } else {
                    sFilterName = sCurName;
                }
                d.setInputText(sFilterName);
                break;
            }
            default:
                break;
            }
        }
        return dialog;
    }

    /**
     * Memory handling logics.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (busy) {
        } else if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (optionMenu == null || !optionMenu.isMenuShown()) {
                if (imageProcessor != null) {
                    imageProcessor.recycleBitmaps();
                    imageProcessor = null;
                }
                System.gc();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        dismissToast();

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("xxx", "1~~~~~~~~~~~~~~~~~~~onResume");
        if (currentTask != null) {
            if (currentTask.getStatusCode() != 1) {
                if (currentTask.getOperationCode() == 30) {
                    Log.e("xxx", "2~~~~~~~~~~~~~~~~~~~onResume");
                    currentTask.detach();
                    progressDialog = new ProcessingDialog(OperActivity.this);
                    progressDialog.setMessage(progressText);
                    progressDialog.show();
                }
            }
        }

        if (busy) {
            Log.e("xxx", "3~~~~~~~~~~~~~~~~~~~onResume" + progressDialog);
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            progressDialog = new ProcessingDialog(this);
            progressDialog.setMessage(progressText);
            progressDialog.show();
        }
        Log.e("xxx", "4~~~~~~~~~~~~~~~~~~~onResume" + progressDialog);
    }

    /**
     * Records the choice. For images that are not GIFs, it runs task 13 (on) or 14 (off), swaps
     * the button image and optionally shows a toast; for GIFs only the flag changes. The button
     * and the toast change even when busy makes startTask drop the request.
     */
    final void setAutoOptimise(boolean on, boolean announce) {
        autoOptimiseOn = on;
        if (!isGif(AppState.getFilePath())) {
            canOptimise = false;
            if (on) {
                startTask(13);
                autoOptimiseButton.setImageResource(R.drawable.oper_optimise_auto_on);
                if (announce) {
                    showToast(R.string.oper_toolbar_auto_optimize_on);
                }
            } else {
                startTask(14);
                autoOptimiseButton.setImageResource(R.drawable.oper_optimise_auto_off);
                if (announce) {
                    showToast(R.string.oper_toolbar_auto_optimize_off);
                }
            }
        }
    }

    /**
     * Same as showToast but shown for the long duration with red text; copyCurrentBitmap uses it
     * for the low-memory warning.
     */
    void showLongToast(int resId) {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);

        dismissToast();
        Display currentDisplay = getWindowManager().getDefaultDisplay();
        int displayWidth = currentDisplay.getWidth();
        int displayHeight = currentDisplay.getHeight();
        toast = new CustomToast(OperActivity.this);
        toast.setText(resId);
        int isLandscape = ServerConfig.getTopPageFlag(getApplicationContext());
        toast.setLayoutSize(isLandscape, displayWidth, displayHeight);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.useRedText();
        toast.showCustom(metric.density);
    }

    @Override
    protected void onSaveInstanceState(Bundle state) {
        state.putInt("INITTYPE", initType);
        super.onSaveInstanceState(state);
    }
}
