/*
 * Static helpers that start other activities from the given activity. open sends an ACTION_VIEW
 * intent for the parsed URI and reports whether any activity accepted it. openGallery starts
 * GalleryPicker with an explicit intent.
 */
package uc.ucphotoshot.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import uc.ucphotoshot.UI.GalleryPicker;

/**
 * Opens a finished upload: its view URL in a browser, or else the app's gallery.
 */
public final class ImageOpener {

	/**
	 * Returns false when no activity can show the URL.
	 */
	public static boolean open(Activity activity, String url) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	public static void openGallery(Activity activity) {
		activity.startActivity(new Intent(activity, GalleryPicker.class));
	}
}
