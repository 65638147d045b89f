/*
 * Adapter for the picker's album grid; its items are GalleryItem objects added by
 * GalleryPicker.updateItem, and each row is rebuilt from its item on every getView.
 */
package uc.ucphotoshot.UI;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import uc.ucphotoshot.Gallery.GalleryPickerItem;
import uc.ucphotoshot.R;

/**
 * Shows each album of the gallery picker as its thumbnail with its name and image count.
 */
final class GalleryItemAdapter extends ArrayAdapter {

    GalleryItemAdapter(GalleryPicker picker) {
        super(picker, R.layout.gallery_picker_item);
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row is reused as it is; both views are overwritten below, so nothing from the
        // previous album remains.
        if (view == null) {
            view = View.inflate(getContext(), R.layout.gallery_picker_item, null);
        }
        // The title is the name followed by the image count in brackets, so an album named Camera
        // with 12 images reads "Camera (12)".
        GalleryItem item = (GalleryItem) getItem(position);
        ((GalleryPickerItem) view.findViewById(R.id.gallery_item_thumbnail)).setImageBitmap(item.thumbnail);
        ((TextView) view.findViewById(R.id.gallery_item_title)).setText(
                item.name + " (" + item.images.getCount() + ")");
        return view;
    }
}
