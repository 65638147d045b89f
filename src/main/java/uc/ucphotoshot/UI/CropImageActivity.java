/*
 * Lets the user pick a crop area on an image and returns the cropped bitmap. onCreate reads
 * aspect, output size, scale, rotation and circle options from the intent extras, takes the
 * PhotoEditor from the application and finishes at once without one. When the editor has a source
 * bitmap, a processing dialog shows while FilterApplyThread runs; onPause dismisses it.
 * saveCroppedImage draws the selection into a new bitmap, passes it to the editor and the
 * application's previewBitmap, and finishes with RESULT_OK.
 */
package uc.ucphotoshot.UI;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.List;

import uc.base.ui.CropOverlay;
import uc.base.ui.ProcessingDialog;
import uc.base.ui.UCCropImageView;
import uc.ucphotoshot.R;
import uc.ucphotoshot.UCPhotoShotApplication;
import uc.ucphotoshot.Core.PhotoEditor;

public class CropImageActivity extends Activity {
    /**
     * Static, so shared by every instance; copied into the result bundle on save.
     */
    public static int scaleWidth;
    public static int scaleHeight;

    public CropOverlay cropOverlay; // selected crop area

    public boolean detecting;
    
    /**
     * Guards saveCroppedImage against running twice.
     */
    public boolean cropping;

    int rotation;

    int outputX;

    int outputY;

    int aspectX;

    int aspectY;

    boolean scale;

    UCCropImageView cropImageView;

    CropOverlay fallbackOverlay = null;

    private Bitmap.CompressFormat outputFormat = Bitmap.CompressFormat.JPEG;

    private Uri outputUri = null;

    boolean circleCrop = false;

    final Handler mainHandler = new Handler();

    Bitmap cropBitmap = null;

    private boolean detectionRunning = false;

    /**
     * Dialog we show while the detection thread runs.
     */
    ProcessingDialog detectionDialog = null;

    // Editor supplied by the application; receives the crop result
    PhotoEditor editor;

    // Bitmap the crop is taken from
    Bitmap sourceBitmap;

    // Source bitmap of the editor
    Bitmap editorSource;

    // Operations of the editor
    List operations;

    Handler uiHandler=new CropHandler(this);

     Runnable updateRunnable = new FaceDetectRunnable(this);

    /**
     * Crops the source bitmap to the selected area, hands the result back
     * and finishes the activity.
     */
    static void saveCroppedImage(CropImageActivity activity) {
        // cropping is set before any work, so a second tap returns without effect; with no overlay
        // nothing happens.
        if (activity.cropOverlay != null && !activity.cropping) {
            activity.cropping = true;
            Rect cropRect;
            Bitmap croppedBitmap;
            // The fixed-size path needs both output sizes non-zero and scale false; scale defaults
            // to true.
            if (activity.outputX != 0 && activity.outputY != 0 && !activity.scale) {
                // Fixed output size: center the selection on the output
                croppedBitmap = Bitmap.createBitmap(activity.outputX, activity.outputY, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(croppedBitmap);
                Rect srcRect = activity.cropOverlay.getCropRect();
                Rect dstRect = new Rect(0, 0, activity.outputX, activity.outputY);
                // Example: a 400x300 selection into 200x200 output gives dx 100, dy 50, so a
                // centred 200x200 part of the source is drawn.
                int dx = (srcRect.width() - dstRect.width()) / 2;
                int dy = (srcRect.height() - dstRect.height()) / 2;
                srcRect.inset(Math.max(0, dx), Math.max(0, dy));
                // Example: a 100x100 selection into 200x200 gives dx -50, so the destination
                // shrinks by 50 per side and the image sits centred.
                dstRect.inset(Math.max(0, -dx), Math.max(0, -dy));
                canvas.drawBitmap(activity.sourceBitmap, srcRect, dstRect, null);
                activity.cropImageView.clear();
                // Recycled only after drawing; the source is unusable afterwards, which the
                // cropping flag keeps safe from a second save.
                activity.sourceBitmap.recycle();
                // In this branch the result bundle and applyCrop both receive a null rect.
                cropRect = null;
            } else {
                cropRect = activity.cropOverlay.getCropRect();
                int width = cropRect.width();
                int height = cropRect.height();
                croppedBitmap = Bitmap.createBitmap(width, height,
                        activity.circleCrop ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(croppedBitmap);
                Rect dstRect = new Rect(0, 0, width, height);
                canvas.drawBitmap(activity.sourceBitmap, cropRect, dstRect, null);
                activity.cropImageView.clear();
                activity.sourceBitmap.recycle();
                if (activity.circleCrop) {
                    // Clear everything outside the circle
                    Canvas circleCanvas = new Canvas(croppedBitmap);
                    Path path = new Path();
                    // The radius is half the width, so for a non-square selection the circle
                    // follows the width.
                    path.addCircle(width / 2.0F, height / 2.0F, width / 2.0F, Path.Direction.CW);
                    circleCanvas.clipPath(path, Region.Op.DIFFERENCE);
                    // Clipping to the outside of the circle and clearing it leaves those pixels
                    // transparent.
                    circleCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                }
            }
            activity.cropImageView.centerImage();
            activity.cropImageView.highlightViews.clear();
            activity.getIntent().getExtras();
            Log.e("CropImage", "return");
            Bundle result = new Bundle();
            result.putParcelable("cropRect", cropRect);
            result.putInt("scaleWidth", scaleWidth);
            result.putInt("scaleHeight", scaleHeight);
            ((UCPhotoShotApplication) activity.getApplication()).previewBitmap = croppedBitmap;
            if (activity.editor != null) {
                activity.editor.applyCrop(cropRect, croppedBitmap);
            }
            activity.setResult(RESULT_OK, new Intent().setAction("inline-data").putExtras(result));
            activity.finish();
        }
    }
     
    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	Log.i("CropImage", "cropImage activity called!");
	getContentResolver();

	requestWindowFeature(Window.FEATURE_NO_TITLE);
	 setContentView(R.layout.cropimage);
	cropImageView = (UCCropImageView)findViewById(R.id.image);

	// These are the various options that can be specified in the intent.
	Bundle extras = getIntent().getExtras();
	if (extras != null) {
	    String circleCropVal = extras.getString("circleCrop");
	    if (circleCropVal != null) {
		circleCrop = true;
		aspectX = 1;
		aspectY = 1;
	    }
	    outputUri = extras.getParcelable(MediaStore.EXTRA_OUTPUT);
	    if (outputUri != null) {
		String outputFormatString = extras.getString("outputFormat");
		if (outputFormatString != null) {
		    // valueOf throws IllegalArgumentException for a name that is not a CompressFormat
		    // constant.
		    outputFormat = Bitmap.CompressFormat.valueOf(outputFormatString);
		}
	    }
	    editor=((UCPhotoShotApplication)getApplication()).getPhotoEditor();
	    if(editor!=null){
	    editorSource=editor.getSourceBitmap();
	    operations=editor.getOperations();
	    }
	    aspectX = extras.getInt("aspectX");
	    aspectY = extras.getInt("aspectY");
	    outputX = extras.getInt("outputX");
	    outputY = extras.getInt("outputY");
	    scale = extras.getBoolean("scale", true);
	    // The key is read as spelled; 0 when absent.
	    rotation = extras.getInt("rotateDgree", 0);
	}
	// Without an editor the activity finishes and none of the views below are wired.
	if(editor==null)
		finish();
	else{
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

	final View discard = findViewById(R.id.discard);
	discard.setOnClickListener(new CancelClickListener(this));

	final View save = findViewById(R.id.save);
	save.setOnClickListener(new CropSaveClickListener(this));

	// Start the detection thread if we didn't finish right away
	if(!isFinishing()){
	    Log.i("CropImage", "startFaceDetection called!");
	    if(editorSource!=null){
	    detectionDialog = new ProcessingDialog(CropImageActivity.this);
	    // Show the processing dialog
	    detectionDialog.show();
	    new FilterApplyThread(this).start();
	    }
	}
	
	}
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (detectionDialog != null) {
            detectionDialog.dismiss();
            // Cleared so a later onPause does not dismiss it again.
            detectionDialog = null;
        }
    }
}
