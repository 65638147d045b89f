package uc.ucphotoshot.Gallery;

/**
 * Redraws the grid after a thumbnail has been loaded.
 */
final class LoadTask implements Runnable {

    final GridViewSpecial view;

    LoadTask(GridViewSpecial view) {
        this.view = view;
    }

    public final void run() {
        view.invalidate();
    }
}
