/*
 * Holds the process-wide list of image filters, built once when getInstance is first called with a
 * context. Each name in the filter_item_name_list resource array is paired with the icon at the
 * same position in iconResIds, and takes that position as its id. The static accessors look
 * filters up by list index, so getInstance(context) must run before any of them.
 */
package uc.ucphotoshot.Core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import uc.ucphotoshot.R;

public final class FilterManager
{

    public static int getCount()
    {
        return filterList.size();
    }

    /**
     * There is no bounds check, so the index must be in 0 to getCount()-1.
     */
    public static Bitmap applyFilter(int filterIndex, Bitmap bitmap)
    {
        return ((Effect)filterList.get(filterIndex)).filter(bitmap);
    }

    /**
     * An index at or past the end gives null.
     */
    public static String getFilterName(int filterIndex)
    {
        if (filterIndex >= filterList.size()) {
            return null;
        } else {
            return ((Effect)filterList.get(filterIndex)).getName();
        }
    }

    /**
     * Later calls return the same instance and ignore context. A null context before the first
     * build returns null.
     */
    public static FilterManager getInstance(Context context)
    {
        if (instance == null && context != null)
        {
            instance = new FilterManager(context);
            Resources resources = context.getResources();
            String names[] = resources.getStringArray(R.array.filter_item_name_list);
            int thumbnailCount = names.length;
            if (thumbnailCount != 0)
            {
                for (int i = 0; i < thumbnailCount; i++)
                {
                    FilterEntry filterEntry = new FilterEntry();
                    // The names array must not be longer than iconResIds, which has ten entries.
                    Bitmap bitmap = BitmapFactory.decodeResource(resources, iconResIds[i]);
                    filterEntry.id = i;
                    filterEntry.name = names[i];
                    filterEntry.thumbnail = bitmap;
                    // Only add the entry if no filter with the same type is registered yet
                    Iterator iterator = filterList.iterator();
                    do
                    {
                        if (!iterator.hasNext()) {
                            filterList.add(filterEntry);
                            break;
                        }
                    } while (((Effect)iterator.next()).getType() != filterEntry.getType());
                }


            }
        }
        return instance;
    }



    public static Bitmap getThumbnail(int filterIndex)
    {
        if (filterIndex >= filterList.size()) {
            return null;
        } else {
            return ((Effect)filterList.get(filterIndex)).getPreview();
        }
    }

    /**
     * Returns the entry's type, which for FilterEntry is its id, or -1 for an index past the end.
     */
    public static long getFilterId(int filterIndex)
    {
        if (filterIndex >= filterList.size()) {
            return -1L;
        } else {
            return ((Effect)filterList.get(filterIndex)).getType();
        }
    }

    /**
     * Creates the static list, so only the first getInstance call may construct the manager.
     */
    private FilterManager(Context context)
    {
        context.getApplicationContext();
        filterList = new ArrayList(15);
    }

    private static FilterManager instance;
    private static int iconResIds[] = {
	    R.drawable.oper_filter_balck_white,
	    R.drawable.oper_filter_lomo,
	    R.drawable.oper_filter_sweet,
	    R.drawable.oper_filter_reto,
	    R.drawable.oper_filter_softglow,
	    R.drawable.oper_filter_blue,
	    R.drawable.oper_filter_nevigatefilm,
        R.drawable.oper_filter_fisheye,
	    R.drawable.oper_filter_sketch,
	    R.drawable.oper_filter_yellow
    };
    private static List filterList;
}
