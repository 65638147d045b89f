/*
 * One row of the upload manager list: UploadingAdapter reads taskId, filePath, sizeText and speed
 * for display and caches the decoded thumbnail here.
 */
package uc.ucphotoshot.UI;

import android.graphics.Bitmap;

/**
 * Data holder for one upload task row; its fields are public and keep default values until set.
 */
final class UploadTaskEntry {
	final UploadMgrActivity activity;
	
	public int taskId;
	public String sizeText;
	public String filePath;
	public boolean selected;
	public Bitmap thumbnail;
	public long speed;

	UploadTaskEntry(final UploadMgrActivity a) {
		super();
		this.activity = a;
	}
}
