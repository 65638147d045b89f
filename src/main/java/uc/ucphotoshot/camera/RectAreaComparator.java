/*
 * Compares two Rects by returning the difference of their areas; 640x480 against 320x240 gives
 * 307200 - 76800 = 230400, positive.
 */
package uc.ucphotoshot.camera;

import android.graphics.Rect;

import java.util.Comparator;

/**
 * Orders picture sizes by pixel count, smallest first.
 */
final class RectAreaComparator implements Comparator
{
    public final int compare(final Object a, final Object b)
    {
        return ((Rect) a).width() * ((Rect) a).height() - ((Rect) b).width() * ((Rect) b).height();
    }
}
