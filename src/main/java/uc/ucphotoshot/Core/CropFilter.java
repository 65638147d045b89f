/*
 * Crops a bitmap to a rectangle given as fractions of its size. Each constructor value is
 * multiplied by the bitmap's width or height and truncated to int.
 */
package uc.ucphotoshot.Core;

import android.graphics.Bitmap;

import uc.ucphotoshot.camera.DeviceQuirks;

public final class CropFilter extends ImageFilter
{
    private float cropWidth;
    private float cropHeight;
    private float offsetY;
    private float offsetX;

    public CropFilter(float width, float height, float top, float left)
    {
        cropWidth = width;
        cropHeight = height;
        offsetY = top;
        offsetX = left;
    }

    @Override
    public final Bitmap filter(Bitmap bitmap)
    {
        // Example: a 1000×800 bitmap with width 0.5, height 0.5, top 0.25 and left 0.1 gives x
        // 100, y 200 and a 500×400 region. On Honeycomb, Bitmap.createBitmap replaces the native
        // crop.
        if (!DeviceQuirks.isHoneycomb()) {
            return (Bitmap)FilterJniCallMgr.nativeCropBitmap(bitmap,
            (int) (bitmap.getWidth() * offsetX), (int) (bitmap.getHeight() * offsetY), (int)(bitmap.getWidth() * cropWidth), (int)(bitmap.getHeight() * cropHeight));
        } else {
            return Bitmap.createBitmap(bitmap, (int)(bitmap.getWidth() * offsetX), (int)(bitmap.getHeight() * offsetY), (int)(bitmap.getWidth() * cropWidth), (int)(bitmap.getHeight() * cropHeight));
        }
    }
}
