/*
 * Supplies rows for the upload history list from HistoryDb. Once more than 20 records exist,
 * pageSize caps the row count; ListPageRunnable and UploadDeleteClickListener adjust it. Each row
 * is built from the record at its position, reuses inflated views through an UploadViewHolder tag,
 * wires the retry and delete buttons, and hands the thumbnail to ImageLoader.
 */
package uc.ucphotoshot.UI;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import uc.ucphotoshot.Core.HistoryDb;
import uc.ucphotoshot.Core.UploadRecord;
import uc.ucphotoshot.R;
import uc.ucphotoshot.camera.FileUtils;
import uc.ucphotoshot.camera.ImageLoader;

final class UploadAdapter extends BaseAdapter {
	final UploadMgrActivity activity;
	LayoutInflater inflater;
	HistoryDb historyStore;
	int layoutId;
	public ImageLoader imageLoader;
	/**
	 * Rows shown when more than 20 records exist; starts at one page of 20.
	 */
	int pageSize;

	public UploadAdapter(final UploadMgrActivity activity, Context context) {
		super();
		this.pageSize = 20;
		this.layoutId = R.layout.upload_item;
		this.activity = activity;
		inflater = LayoutInflater.from(context);
		historyStore = HistoryDb.getInstance(activity);
		context.getApplicationContext();
		imageLoader = new ImageLoader();
	}

	@Override
	public final int getCount() {
		// Example: 15 records show 15 rows, while 50 records with pageSize 40 show 40.
		return activity.uploadEndCount > 20 ? pageSize : activity.uploadEndCount;
	}
		
	@Override
	public final Object getItem(int position) {
		// Builds a fresh UploadItem and queries HistoryDb on every call, including each getView.
		UploadRecord record = historyStore.getUploadRecord(position);
		UploadItem item = new UploadItem(this.activity);
		item.path = record.path;
		item.position = position;
		item.url = record.url;
		return item;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		UploadViewHolder holder = null; 
		View view;
		if (convertView == null) {
			view = inflater.inflate(uc.ucphotoshot.R.layout.history_item, null);
			holder = new UploadViewHolder();
			holder.thumbnail = (ImageView)view.findViewById(R.id.thumbnail);
			holder.filePath = (TextView)view.findViewById(R.id.filepath);
			holder.retryButton = (Button)view.findViewById(R.id.view);
			holder.deleteButton = (Button)view.findViewById(R.id.delete);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (UploadViewHolder)convertView.getTag();
		}
        UploadItem item = (UploadItem)getItem(position);
        if (holder.retryButton != null) {
        	// Button ids become the row position, and listeners are replaced on every bind so a
        	// recycled row acts on its current item.
        	holder.retryButton.setId(item.position);
        	holder.retryButton.setOnClickListener(new UploadItemClickListener(this, item));        	
        }
        if (holder.deleteButton != null) {
        	holder.deleteButton.setId(item.position);
        	holder.deleteButton.setOnClickListener(new UploadDeleteClickListener(this, position));
        }
        holder.filePath.setText(FileUtils.getFileName(item.path));
        holder.thumbnail.setTag(item.path);
        imageLoader.displayImage(item.path, holder.thumbnail);
        return view;
    }
}
