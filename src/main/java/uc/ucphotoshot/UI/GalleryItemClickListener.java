/*
 * Item click listener that passes only the clicked position to GalleryPicker.handleItemClick; the
 * parent, view and row id are ignored.
 */
package uc.ucphotoshot.UI;

import android.view.View;
import android.widget.AdapterView;

final class GalleryItemClickListener implements android.widget.AdapterView.OnItemClickListener
{

    GalleryItemClickListener(GalleryPicker gallerypicker)
    {
    	this.picker = gallerypicker;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        GalleryPicker.handleItemClick(picker, position);
    }

    final GalleryPicker picker;
}
