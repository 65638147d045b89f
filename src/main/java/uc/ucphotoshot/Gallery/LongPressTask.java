/*
 * Runs on whatever handler it is posted to and triggers the view's standard long-click handling,
 * including any long-click listener.
 */
package uc.ucphotoshot.Gallery;

/**
 * Reports a held D-pad centre key as a long press of the grid.
 */
final class LongPressTask implements Runnable {

    final GridViewSpecial view;

    LongPressTask(GridViewSpecial view) {
        this.view = view;
    }

    public final void run() {
        view.performLongClick();
    }
}
