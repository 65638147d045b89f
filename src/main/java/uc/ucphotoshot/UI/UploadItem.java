package uc.ucphotoshot.UI;

/**
 * One upload row: file path, list position, and the record url.
 */
final class UploadItem {
	final UploadMgrActivity activity;
	public String path;
	public int position;
	public String url;

	UploadItem(final UploadMgrActivity a) {
		super();
		this.activity = a;
	}
}
