/*
 * Applies the filter at a fixed FilterManager index to a bitmap. It keeps the application context
 * so that filter() can build the manager on first use.
 */
package uc.ucphotoshot.Core;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

public final class ConvertFilter extends ImageFilter
{
    private int filterIndex;
    private Context appContext;

    public ConvertFilter(int index, Context context)
    {
        filterIndex = index;
        appContext = context.getApplicationContext();
    }

    @Override
    public final Bitmap filter(Bitmap bitmap)
    {
        Log.e("uc", "FilterConvert");
        return FilterManager.getInstance(appContext).applyFilter(filterIndex, bitmap);
    }
}
