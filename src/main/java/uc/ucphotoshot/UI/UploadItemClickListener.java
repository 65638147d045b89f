package uc.ucphotoshot.UI;

import android.view.View;

import uc.ucphotoshot.util.ImageOpener;

final class UploadItemClickListener implements View.OnClickListener {
	final UploadAdapter adapter;
	final UploadItem item;

	UploadItemClickListener(final UploadAdapter adapter, final UploadItem item) {
		super();
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public final void onClick(View view) {
		String url = item.url;
		// Tries to open the item's record url; if that fails, falls back to the gallery.
		if (!ImageOpener.open(adapter.activity, url))
			ImageOpener.openGallery(adapter.activity);
	}
}
