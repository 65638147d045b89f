package uc.ucphotoshot.UI;

import android.view.View;
import android.widget.AdapterView;

final class GalleryItemClickListener implements android.widget.AdapterView.OnItemClickListener
{

    GalleryItemClickListener(GalleryPicker gallerypicker)
    {
    	this.picker = gallerypicker;
    }

    /**
     * Only the position is passed on, and handleItemClick resolves the item from it.
     */
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        GalleryPicker.handleItemClick(picker, i);
    }

    final GalleryPicker picker;
}
