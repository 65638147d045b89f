/*
 * Loads an image scaled to a preview area and edits it through an ordered list of ImageFilter
 * steps. sourceBitmap, the decode turned by the camera angle, is only copied; workBitmap is the
 * preview each edit updates; resultBitmap comes from replaying the list, after the camera turn,
 * over a given bitmap or a full-size decode of filePath. Replacing or removing a conversion, crop
 * or auto-optimize step drops its old entry and merges the turns around it, and some edits rebuild
 * the preview by replaying the list over a copy of sourceBitmap. Replaced bitmaps are recycled, so
 * one a getter returned earlier may become unusable.
 */
package uc.ucphotoshot.Core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import uc.ucphotoshot.MainActivity;
import uc.ucphotoshot.UI.OperActivity;
import uc.ucphotoshot.exception.ProcessingException;
import uc.ucphotoshot.camera.DeviceQuirks;

public final class PhotoEditor {



    /**
     * Shared by every editor: when false, the next runFilterChain or saveResult returns 2 instead
     * of 1 and sets it back to true.
     */
    public static boolean isReady = true;
    private final int minWidth = 105;
    private final int minHeight = 105;

    private final String logTag = "PhotoEditManger";

    private Bitmap resultBitmap = null;
    private Bitmap sourceBitmap = null;
    /**
     * Edit steps in replay order; each filter takes the previous step's output and returns the
     * bitmap the next one receives.
     */
    private List operations = null;
    private Bitmap workBitmap;

    /**
     * Net turn in degrees; only applyCrop reads it, to know the size of the turned source its
     * rectangle refers to.
     */
    private int rotation = 0;
    private RotateOperation rotateOperation = null;
    /**
     * Latest step of each of these kinds, kept so indexOf and remove can find that entry when it
     * is replaced or undone.
     */
    private AutoOptimizeFilter autoOptimizeOperation = null;
    private ConvertFilter filterOperation = null;
    private CropFilter cropOperation = null;

    private Context context;
    private String filePath = "";
    /**
     * Camera angle applied to every full decode before the chain runs; it is not an entry in
     * operations, so reset keeps it.
     */
    private int rotateDegree;



    public PhotoEditor(Context context, String fpath, int rotate,Rect rect, float density) {
        this.context = context;
        this.filePath = fpath;
        this.rotateDegree = rotate;
        // With an empty path nothing is decoded and only the empty list is made, so methods that
        // copy sourceBitmap cannot be used.
        if (!fpath.equals("")) {
            BitmapFactory.Options bmpOpt = new BitmapFactory.Options();
            // This first pass reads only the image size, so the sample factor can be chosen before
            // any pixels are loaded.
            bmpOpt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(fpath, bmpOpt);
            Matrix matrix = new Matrix();
            int width = (int)rect.width();
            OperActivity.getRequestCode();
            // Height left for the image is the area minus 155 density units, e.g. 155 * 1.5 =
            // 232.5, truncated to 232 pixels at density 1.5.
            int height = (int) rect.height() - (int)(155.0F * density);
            // Bounds go in with width and height swapped, so the fit and the scales below compare
            // the image's height with the area's width.
            Rect dest = MainActivity.scaleRectToFit(new Rect(0, 0, bmpOpt.outHeight,bmpOpt.outWidth),
                    new Rect(0, 0, width, height));
            float scaleW, scaleH;
            if (dest != null) {
                scaleW = (float)dest.width() / bmpOpt.outHeight;
                scaleH = (float)dest.height() / bmpOpt.outWidth;
            } else {
                scaleW = (float)width / bmpOpt.outWidth;
                scaleH = (float)height / bmpOpt.outHeight;
            }
            // The smaller scale sets the factor, truncated: a scale of 0.3 gives 1 / 0.3 = 3.33,
            // so 3; a scale of 1 or more gives 1 or 0, and BitmapFactory decodes at full size for
            // values up to 1.
            bmpOpt.inSampleSize  = (int)(1.0 / Math.min(scaleW, scaleH));
            bmpOpt.inJustDecodeBounds = false;
            // Pivot is the centre of the full-size bounds; this matrix is used only on the
            // Honeycomb path below.
            matrix.setRotate(this.rotateDegree, bmpOpt.outWidth / 2,bmpOpt.outHeight / 2);
            Bitmap tmpBitmap = BitmapFactory.decodeFile(fpath, bmpOpt);
            if (DeviceQuirks.isHoneycomb()) {
                tmpBitmap = Bitmap.createBitmap(tmpBitmap, 0, 0,tmpBitmap.getWidth(), tmpBitmap.getHeight(), matrix, false);
            } else {
                tmpBitmap = (Bitmap) FilterJniCallMgr.nativeRotateBitmap(tmpBitmap, this.rotateDegree);
            }
            this.sourceBitmap = tmpBitmap;

            Log.e("uc", "width="+Integer.toString(tmpBitmap.getWidth()));
            Log.e("uc", "height="+Integer.toString(tmpBitmap.getHeight()));
            // The preview is a mutable copy, so edits never reach sourceBitmap, which reset and
            // the replays start from.
            setWorkBitmap(tmpBitmap.copy(tmpBitmap.getConfig(), true));
        }
        this.operations = new ArrayList();
        Log.e("uc", "PhotoEditManger consturct");
    }

    /**
     * Recycles the previous preview before taking the new one, freeing its pixels at once; any
     * earlier reference to it becomes unusable.
     */
    private void setWorkBitmap(Bitmap bitmap) {
        if ((workBitmap != null) && (!workBitmap.isRecycled())) {
            workBitmap.recycle();
        }
        workBitmap = bitmap;
    }

    private void setResultBitmap(Bitmap bitmap) {
        if ((resultBitmap != null) && (!resultBitmap.isRecycled())) {
            resultBitmap.recycle();
        }
        resultBitmap = bitmap;
    }

    /**
     * Replays the whole chain over bmp after turning it by the camera angle and keeps the output
     * as resultBitmap. Returns 1, or 2 once after isReady was set false, and 3 only when there is
     * no list.
     */
    public final int runFilterChain(Bitmap bmp) {
        System.gc();
        if (operations != null) {
            Bitmap result = bmp;
            int retVal = 1;
            // The camera turn is applied first, matching how sourceBitmap was turned at load, so
            // the steps meet the image in the same orientation.
            if (rotateDegree != 0) {
                if (DeviceQuirks.isHoneycomb()) {
                    Matrix matrix = new Matrix();
                    matrix.setRotate(this.rotateDegree,bmp.getWidth() / 2,
                            bmp.getHeight() / 2);
                    result = Bitmap.createBitmap(bmp, 0, 0,bmp.getWidth(), bmp.getHeight(), matrix, false);
                } else {
                    result = (Bitmap) FilterJniCallMgr.nativeRotateBitmap(bmp, rotateDegree);
                }

            }
            int i = 0;
            int len = operations.size();
            while (i < len) {
                result = ((ImageFilter) operations.get(i)).filter(result);
                i++;
            }
            setResultBitmap(result);
            if (!isReady) {
                retVal = 2;
                isReady = true;
            }
            return retVal;
        }
        return 3;
    }

    /**
     * Recycles and drops all three bitmaps; afterwards reset and every path that copies
     * sourceBitmap would fail on null, so this ends the editor's use.
     */
    public final void recycleBitmaps() {

        if ((sourceBitmap != null) && (!sourceBitmap.isRecycled())) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        if ((resultBitmap != null) && (!resultBitmap.isRecycled())) {
            resultBitmap.recycle();
            resultBitmap = null;
        }
        if ((workBitmap != null) && (!workBitmap.isRecycled())) {
            workBitmap.recycle();
            workBitmap = null;
        }
        System.gc();
    }

    /**
     * rect is in pixels of sourceBitmap turned by rotation; it is turned into fractions so the
     * crop applies at whatever size the chain is replayed on.
     */
    public final void applyCrop(Rect rect, Bitmap bitmap) {
        int x = rect.left;
        int y = rect.top;
        int width = rect.width();
        int height = rect.height();

        float l = 0.0F;
        float t = 0.0F;
        float w = 0.0F;
        float h = 0.0F;


        // crop fractions are relative to the source rotated by the accumulated rotation
        Matrix m = new Matrix();
        m.postRotate(rotation);
        // Built only for its size: a 600x400 source with rotation 90 gives 400x600, so left 100,
        // top 150, width 200, height 300 become 0.25, 0.25, 0.5, 0.5.
        final Bitmap rotatedWorkBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(),
                sourceBitmap.getHeight(), m, true);
        l = (float) x / rotatedWorkBitmap.getWidth();
        t = (float) y / rotatedWorkBitmap.getHeight();
        w = (float) width / rotatedWorkBitmap.getWidth();
        h = (float) height / rotatedWorkBitmap.getHeight();

        if (operations != null) {
            if (operations.contains(cropOperation)) {
                int i = operations.indexOf(cropOperation);
                int len = operations.size();
                // Removing a crop that sits between two rotations would leave them adjacent, so
                // they become one holding their sum, as the rotate methods merge consecutive turns.
                if ((i - 1 >= 0) && (i + 1 < len) && (operations.get(i - 1) instanceof RotateOperation) && (operations.get(i + 1) instanceof RotateOperation)) {
                    mergeTurns(i);
                }
                operations.remove(cropOperation);
            }
            // Arguments go as width, height, top, left; the new crop is appended last, after every
            // earlier step.
            cropOperation = new CropFilter(w, h, t, l);

            operations.add(cropOperation);
            // bitmap becomes the preview exactly as given; nothing here crops its pixels.
            setWorkBitmap(bitmap);
        }
    }

    /**
     * An empty path is ignored, so the previous file stays the one saveResult decodes.
     */
    public final void setFilePath(String fpath) {
        if (!fpath.equals("")) {
            filePath = fpath;
        }
    }

    /**
     * The first call converts a copy of the preview and appends one ConvertFilter. Later calls
     * replace that step, moving it to the end, and rebuild the preview from sourceBitmap, since
     * the old conversion is already in the preview's pixels. Returns false when the conversion
     * yields null; running out of memory becomes ProcessingException.
     */
    public final boolean applyFilter(int type) throws ProcessingException {
        Bitmap result = null;
        System.gc();
        try {
            if (filterOperation == null) {
                FilterManager.getInstance(this.context);
                result = FilterManager.applyFilter(type,workBitmap.copy(workBitmap.getConfig(), true));
                filterOperation = new ConvertFilter(type, this.context);
                operations.add(filterOperation);
            } else {
                int i = operations.indexOf(filterOperation);
                int len = operations.size();
                if ((i - 1 >= 0) && (i + 1 < len) && (operations.get(i - 1) instanceof RotateOperation) && (operations.get(i + 1) instanceof RotateOperation)) {
                    mergeTurns(i);
                }
                operations.remove(filterOperation);
                filterOperation = new ConvertFilter(type, this.context);
                operations.add(filterOperation);
                // Replay starts from the source, so every step, turns and crop included, is
                // applied again in list order.
                Bitmap bmp = sourceBitmap.copy(sourceBitmap.getConfig(), true);
                int j = 0;
                int count = operations.size();
                while (j < count) {
                    bmp = ((ImageFilter) operations.get(j)).filter(bmp);
                    j++;
                }
                result = bmp;

            }
            if (result != null) {
                setWorkBitmap(result);
                return true;
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            Log.e("uc", "do filter out of memory");
            throw new ProcessingException();
        }
        return false;
    }

    /**
     * true applies auto levels to a copy of the preview and appends an AutoOptimizeFilter,
     * returning false without a preview; each such call appends a new entry and the field keeps
     * only the latest. false removes that entry if present and rebuilds the preview from
     * sourceBitmap, returning true either way.
     */
    public final boolean autoOptimize(boolean start) throws ProcessingException {
        try {
            if (start) {
                if (workBitmap != null) {
                    Bitmap optimized = FilterJniCallMgr.autoColorLevel(workBitmap.copy(workBitmap.getConfig(), true));

                    autoOptimizeOperation = new AutoOptimizeFilter();
                    operations.add(autoOptimizeOperation);
                    setWorkBitmap(optimized);
                    return true;
                }
            } else if (operations != null) {
                if (operations.contains(autoOptimizeOperation)) {
                    int i = operations.indexOf(autoOptimizeOperation);
                    int len = operations.size();
                    if ((i - 1 >= 0) && (i + 1 < len) && (operations.get(i - 1) instanceof RotateOperation) && (operations.get(i + 1) instanceof RotateOperation)) {
                        mergeTurns(i);
                    }
                    operations.remove(autoOptimizeOperation);
                }
                // Length is read after the removal, so the replay covers the shortened list.
                int len = operations.size();
                Bitmap bmp = sourceBitmap.copy(sourceBitmap.getConfig(), true);
                int i = 0;
                while (i < len) {
                    bmp = ((ImageFilter) operations.get(i)).filter(bmp);
                    i++;
                }
                setWorkBitmap(bmp);
                return true;
            }
        } catch (OutOfMemoryError e) {
            Log.e("uc", "doAutoOptimizion .......");
            e.printStackTrace();
            throw new ProcessingException();
        }
        return false;
    }

    /** The turns at i - 1 and i + 1 become one, at i + 1, holding their sum. */
    private void mergeTurns(int i) {
        // Example: [turn 90, step, turn 180] with i = 1; removing index 0 gives [step, turn 180],
        // so the later turn now sits at i and becomes turn 270; the caller then removes step,
        // leaving [turn 270].
        RotateOperation before = (RotateOperation) operations.remove(i - 1);
        operations.set(i, new RotateOperation(before.degrees + ((RotateOperation) operations.get(i)).degrees));
    }

    public final Bitmap getWorkBitmap() {
        return workBitmap;
    }


    public final Bitmap getResultBitmap() {

        return resultBitmap;
    }

    /**
     * Clears every step and the turn count and restarts the preview from a fresh copy of
     * sourceBitmap, keeping rotateDegree; it needs sourceBitmap, so not after recycleBitmaps or an
     * empty-path construction.
     */
    public final void reset() {
        if (operations != null) {
            operations.clear();
        }
        if ((resultBitmap != null) && (!resultBitmap.isRecycled())) {
            resultBitmap.recycle();
        }
        System.gc();

        rotation = 0;
        rotateOperation = null;
        autoOptimizeOperation = null;
        filterOperation = null;
        cropOperation = null;

        setWorkBitmap(sourceBitmap.copy(sourceBitmap.getConfig(), true));
    }

    public final Bitmap getSourceBitmap() {
        return sourceBitmap;
    }

    /**
     * Returns the live list, not a copy, so a caller's changes alter what is replayed.
     */
    public final List getOperations() {
        return operations;
    }

    /**
     * Both sides must be above minWidth and minHeight, 105 pixels.
     */
    public final boolean isResizable() {
        // Without a preview the answer is false.
        if (workBitmap != null) {
            int width = workBitmap.getWidth();
            int height = workBitmap.getHeight();
            if ((width > minWidth) && (height > minHeight)) {
                return true;
            }
        }
        return false;
    }

    /**
     * rotation is never wrapped: four right turns give 360. Each RotateOperation holds its own
     * turn, and a trailing one is replaced by one holding the sum of both, so consecutive turns
     * become one entry. The preview itself only turns 90 from where it is.
     */
    public final boolean rotateRight90() throws ProcessingException {
        if (workBitmap != null) {
            rotation = rotation + 90;
            rotateOperation = new RotateOperation(90);
            // A trailing turn is popped and folded in: [turn 90] becomes [turn 180]. Right then
            // left from an empty list leaves [turn 0], which stays in the list and still runs.
            if (((operations != null) && (operations.size() > 0)) && (operations.get(operations.size() - 1) instanceof RotateOperation)) {
                rotateOperation = new RotateOperation(90 + ((RotateOperation) operations.remove(operations.size() - 1)).degrees);
            }
            operations.add(rotateOperation);
            int width = workBitmap.getWidth();
            int height = workBitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            try {
                // Turning swaps the sides, e.g. 400x300 becomes 300x400; setWorkBitmap recycles
                // the old preview.
                setWorkBitmap(Bitmap.createBitmap(workBitmap, 0, 0, width, height, matrix, true));
                return true;
            } catch (OutOfMemoryError e) {
                Log.e("uc", "turnRight90DegreeThroughMatrix .......");
                e.printStackTrace();
                throw new ProcessingException();
            }
        }
        return false;
    }

    /**
     * Mirror of rotateRight90 with -90: a trailing turn 180 becomes turn 90, and without a preview
     * false is returned with nothing changed.
     */
    public final boolean rotateLeft90() throws ProcessingException {
        if (workBitmap != null) {
            rotation = rotation - 90;
            rotateOperation = new RotateOperation(-90);
            if (((operations != null) && (operations.size() > 0)) && (operations.get(operations.size() - 1) instanceof RotateOperation)) {
                rotateOperation = new RotateOperation(-90 + ((RotateOperation) operations.remove(operations.size() - 1)).degrees);
            }
            operations.add(rotateOperation);
            int width = workBitmap.getWidth();
            int height = workBitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.postRotate(-90.0F);
            try {
                setWorkBitmap(Bitmap.createBitmap(workBitmap, 0, 0,width, height, matrix, true));
                return true;
            } catch (OutOfMemoryError e) {
                Log.e("uc", "turnLeft90DegreeThroughMatrix .......");
                e.printStackTrace();
                throw new ProcessingException();
            }
        }
        return false;
    }

    /**
     * Decodes filePath at full size with no sampling, applies the camera turn and replays the
     * chain into resultBitmap. Returns 0 when filePath is empty, 1 normally, or 2 once after
     * isReady was set false; an unreadable file or running out of memory throws
     * ProcessingException.
     */
    public final int saveResult() throws ProcessingException {
        Bitmap tmpBitmap = null;
        System.gc();
        try {
            if (!filePath.equals("")) {
                tmpBitmap = BitmapFactory.decodeFile(filePath);
                if (tmpBitmap == null) {
                    // Thrown inside the try but not caught there, since the catch takes only
                    // OutOfMemoryError.
                    throw new ProcessingException();
                }
                if (rotateDegree != 0) {
                    if (DeviceQuirks.isHoneycomb()) {
                        Matrix matrix = new Matrix();
                        matrix.setRotate(rotateDegree,tmpBitmap.getWidth() / 2,tmpBitmap.getHeight() / 2);
                        tmpBitmap = Bitmap.createBitmap(tmpBitmap, 0, 0,tmpBitmap.getWidth(), tmpBitmap.getHeight(), matrix, false);
                    } else {
                        tmpBitmap = (Bitmap)FilterJniCallMgr.nativeRotateBitmap(tmpBitmap, rotateDegree);
                    }
                }
            }
            if ((operations != null) && (tmpBitmap !=null)) {
                int len = operations.size();
                int i = 0;
                while (i < len) {
                    tmpBitmap = ((ImageFilter) operations.get(i)).filter(tmpBitmap);
                    i++;
                }
                setResultBitmap(tmpBitmap);
                int retVal = 1;
                if (!isReady) {
                    isReady = true;
                    retVal = 2;
                }
                return retVal;
            }
            return 0;
        } catch (OutOfMemoryError e) {
            Log.e("uc", "do save .......");
            e.printStackTrace();
            throw new ProcessingException();
        }
    }
}
