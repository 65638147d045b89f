/*
 * Holds cell dimensions converted once from dp to pixels at construction. Only leftEdge changes
 * later, when the grid is laid out.
 */
package uc.ucphotoshot.Gallery;

import android.util.DisplayMetrics;

/**
 * Size of one grid cell and the space after it, in pixels.
 */
final class CellSize {

    final int width;
    final int height;
    /**
     * Gap after each cell, used both between columns and between rows by GridRenderer.
     */
    final int spacing;
    int leftEdge;       //< Left margin that centres the columns, set on layout

    CellSize(int widthDp, int heightDp, int spacingDp, DisplayMetrics metrics) {
        this.width = GridViewSpecial.dpToPx(widthDp, metrics);
        this.height = GridViewSpecial.dpToPx(heightDp, metrics);
        this.spacing = GridViewSpecial.dpToPx(spacingDp, metrics);
    }
}
