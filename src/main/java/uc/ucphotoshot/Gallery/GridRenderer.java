/*
 * setVisibleRows and thumbLoaded share the thumbs cache and the pending map under the renderer's
 * lock. A position is requested once, stays in pending until its callback arrives, and then moves
 * to thumbs. thumbLoaded runs on the loader thread and posts redrawTask to the handler, so the
 * redraw is not started from the loader thread. draw and getThumb read thumbs without taking the
 * lock. After stop, no requests are made and late results are dropped.
 */
package uc.ucphotoshot.Gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Draws the cells of a GridViewSpecial: a background per cell and the image's thumbnail fitted
 * into it. Thumbnails of the visible rows are asked from the image loader; each one that arrives
 * is kept and redrawTask is posted to redraw. The position listener, view width and context it is
 * built with are not needed for that.
 */
final class GridRenderer {

    private final Handler handler;
    private final Runnable redrawTask;
    private final ImageList imageList;
    private final ImageLoader loader;
    private final CellSize cellSize;
    private final int columns;
    private final Bitmap cellBackground;

    /**
     * A position found here is not requested again by setVisibleRows.
     */
    private final WeakValueCache thumbs = new WeakValueCache();   //< position -> Bitmap
    private final HashMap pending = new HashMap();                //< position -> GalleryImage asked for
    /**
     * Only stop sets this, and nothing resets it, so a stopped renderer stays stopped.
     */
    private boolean stopped = false;

    GridRenderer(Handler handler, Runnable redrawTask, ImageList imageList, ImageLoader loader,
            PositionListener listener, CellSize cellSize, int columns, int width,
            Bitmap cellBackground, Context context) {
        this.handler = handler;
        this.redrawTask = redrawTask;
        this.imageList = imageList;
        this.loader = loader;
        this.cellSize = cellSize;
        this.columns = columns;
        this.cellBackground = cellBackground;
    }

    /**
     * Asks for the thumbnails of rows first to lastExclusive - 1 that are neither loaded nor
     * asked for yet.
     */
    final synchronized void setVisibleRows(int first, int lastExclusive) {
        if (stopped) {
            return;
        }
        // Clamped to the list size, so a partly filled last row requests only existing images. For
        // example, with 3 columns, rows 2 to 4 and 10 images, positions 6 to 9 are requested.
        int end = Math.min(lastExclusive * columns, imageList.getCount());
        for (int pos = first * columns; pos < end; pos++) {
            Integer key = Integer.valueOf(pos);
            if (thumbs.get(key) == null && !pending.containsKey(key)) {
                GalleryImage image = imageList.getImageAt(pos);
                // Marking the position as pending stops a later call from requesting the same
                // image while its load is still running.
                pending.put(key, image);
                // The callback carries the position back to thumbLoaded.
                loader.enqueue(image, new ThumbCallback(this, pos), pos);
            }
        }
    }

    /**
     * Called on the loader thread.
     */
    final synchronized void thumbLoaded(int position, Bitmap bitmap) {
        Integer key = Integer.valueOf(position);
        // Removed even when the bitmap is null, so a failed position is requested again on the
        // next setVisibleRows.
        pending.remove(key);
        if (stopped || bitmap == null) {
            return;
        }
        thumbs.put(key, bitmap);
        // Posted rather than called directly, so the redraw runs on the handler's thread instead
        // of the loader's.
        handler.post(redrawTask);
    }

    final Bitmap getThumb(int position) {
        return (Bitmap) thumbs.get(Integer.valueOf(position));
    }

    /**
     * The rectangle the thumbnail of a cell takes: its size fitted into the cell, keeping its
     * shape. Null while the thumbnail is not loaded.
     */
    final Rect getThumbRect(int row, int col) {
        Bitmap bitmap = getThumb(row * columns + col);
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Cross-multiplying compares aspect ratios without division. It is true when the image is
        // relatively wider than the cell, and then the width fills the cell. For example, a
        // 200x100 bitmap in a 100x100 cell gives 20000 >= 10000, so the rect is 100x50.
        if (w * cellSize.height >= h * cellSize.width) {
            // Math.max(1, ...) keeps a very flat image from getting zero height.
            return new Rect(0, 0, cellSize.width, Math.max(1, h * cellSize.width / w));
        }
        return new Rect(0, 0, Math.max(1, w * cellSize.height / h), cellSize.height);
    }

    /**
     * Draws the rows that show between scrollY and scrollY + viewHeight. A thumbnail as wide as
     * the cell is centred vertically, a narrower one horizontally at the cell's top.
     */
    final void draw(Canvas canvas, int viewHeight, int scrollY) {
        int rowPitch = cellSize.spacing + cellSize.height;
        int count = imageList.getCount();
        // Subtracting the top spacing before dividing finds the first row whose cell reaches into
        // view. For example, with spacing 4, height 96 and scrollY 250, rowPitch is 100 and
        // firstRow is 2.
        int firstRow = Math.max(0, (scrollY - cellSize.spacing) / rowPitch);
        // One extra row is counted so that a row cut by the bottom edge is still drawn. For
        // example, scrollY 250 and viewHeight 400 give 7, so rows 2 to 6 are drawn; rows past the
        // list end are stopped by the position check.
        int lastRow = (scrollY + viewHeight) / rowPitch + 1;
        for (int row = firstRow; row < lastRow; row++) {
            for (int col = 0; col < columns; col++) {
                int pos = row * columns + col;
                // Return rather than break: every later position is larger, so nothing else can be
                // drawn.
                if (pos >= count) {
                    return;
                }
                // leftEdge stays 0 until layout sets it, and until then the columns start at x 0.
                int left = cellSize.leftEdge + col * (cellSize.width + cellSize.spacing);
                // top depends on the row alone and does not subtract scrollY, so cells are placed
                // in content coordinates.
                int top = cellSize.spacing + row * rowPitch;
                canvas.drawBitmap(cellBackground, left, top, null);
                Rect thumbRect = getThumbRect(row, col);
                if (thumbRect != null) {
                    // A rect exactly as wide as the cell comes from the wide-image branch of
                    // getThumbRect.
                    if (thumbRect.width() == cellSize.width) {
                        thumbRect.offset(left, top + (cellSize.height - thumbRect.height()) / 2);
                    } else {
                        thumbRect.offset(left + (cellSize.width - thumbRect.width()) / 2, top);
                    }
                    // A null source rect scales the whole bitmap into thumbRect.
                    canvas.drawBitmap(getThumb(pos), null, thumbRect, null);
                }
            }
        }
    }

    /**
     * Withdraws the thumbnails still asked for; ones that arrive later are dropped.
     */
    final synchronized void stop() {
        stopped = true;
        // Cancels before clearing, so the loader is told which images are no longer wanted. Any
        // callback still on its way finds stopped set and is ignored.
        for (Iterator it = pending.values().iterator(); it.hasNext();) {
            loader.cancel((GalleryImage) it.next());
        }
        pending.clear();
        thumbs.clear();
    }
}
