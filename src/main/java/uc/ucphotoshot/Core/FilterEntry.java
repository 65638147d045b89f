/*
 * One filter in FilterManager's list. It has a name and thumbnail for display, and an id that
 * serves as its type and selects the native conversion that filter runs.
 */
package uc.ucphotoshot.Core;

import android.graphics.Bitmap;

public final class FilterEntry
    implements Effect
{

    public Bitmap thumbnail;
    public String name;
    public int id;

    public FilterEntry()
    {
    }

    @Override
    public final int getType()
    {
        return id;
    }

    @Override
    public final Bitmap filter(Bitmap bitmap)
    {
        return FilterJniCallMgr.convertBitmap(bitmap, id);
    }

    @Override
    public final Bitmap getPreview()
    {
        return thumbnail;
    }

    @Override
    public final String getName()
    {
        return name;
    }
}
