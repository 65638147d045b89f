package uc.ucphotoshot.UI;

import android.graphics.Bitmap;

/**
 * Data holder for one history entry; its fields are public and keep default values until set.
 */
final class HistoryEntry {
	final UploadMgrActivity activity;
	
	public int count;
	public String filePath;
	public String name;
	public boolean selected;
	public Bitmap thumbnail;
	public long timestamp;

	HistoryEntry(final UploadMgrActivity a) {
		super();
		this.activity = a;
	}
}
