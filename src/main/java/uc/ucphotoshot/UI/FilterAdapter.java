/*
 * Feeds the filter strip in OperActivity, taking the count, ids, names and thumbnails from
 * FilterManager by position. Each row shows a filter's thumbnail and title. The row whose position
 * matches the filter list view's selected position gets the selected background, so redrawing the
 * list moves the highlight.
 */
package uc.ucphotoshot.UI;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import uc.ucphotoshot.Core.FilterManager;
import uc.ucphotoshot.R;

final class FilterAdapter extends BaseAdapter {
	final OperActivity activity;

    FilterAdapter(OperActivity activity) {
            super();
            this.activity = activity;
    }

    @Override
    public final int getCount() {
    	FilterManager.getInstance(activity);
            return FilterManager.getCount();
    }

    @Override
    public final Object getItem(int position) {
            return null;
    }

    @Override
    public final long getItemId(int position) {
    	FilterManager.getInstance(activity);
            return FilterManager.getFilterId(position);
    }

    @Override
	public final View getView(int position, View v, ViewGroup parent) {
            View view;
            ThumbHolder holder;

            // A row is inflated only when no recycled view is passed in; its ImageView and
            // TextView are kept in a ThumbHolder tag so reused rows skip findViewById.
            if (v == null) {
                    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                    view = inflater.inflate(
                                    R.layout.filteritem, null);
                    holder = new ThumbHolder();
                    holder.thumbnail = (ImageView) view.findViewById(R.id.image);
                    holder.title = (TextView) view.findViewById(R.id.title);
                    view.setTag(holder);
            } else {
            		holder = (ThumbHolder)v.getTag();
                    view = v;
            }           
            
            FilterManager.getInstance(activity);
            holder.title.setText(FilterManager.getFilterName(position));
            FilterManager.getInstance(activity);
            holder.thumbnail.setImageBitmap(FilterManager.getThumbnail(position));

            // Every row sets one of the two backgrounds, because a recycled row may still carry
            // the highlight from its previous position.
            if(activity.filterListView.getSelectedPosition() == position )
            {
                holder.thumbnail.setBackgroundResource(R.drawable.oper_filter_image_selected);
            }else{
                holder.thumbnail.setBackgroundResource(R.drawable.oper_filter_image_normal);
            }

            return view;
    }
}
