/*
 * Posted to the grid's handler by GridRenderer; invalidate asks the view to draw itself again.
 */
package uc.ucphotoshot.Gallery;

/**
 * Redraws the grid after a thumbnail has been loaded.
 */
final class RedrawTask implements Runnable {

    final GridViewSpecial view;

    RedrawTask(GridViewSpecial view) {
        this.view = view;
    }

    public final void run() {
        view.invalidate();
    }
}
