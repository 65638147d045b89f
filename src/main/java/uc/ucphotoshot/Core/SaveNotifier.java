/*
 * Sends a media-scanner broadcast for the file at AppState.getFilePath(), so the media store picks
 * up the saved photo.
 */
package uc.ucphotoshot.Core;

import java.io.File;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import uc.ucphotoshot.camera.AppState;

/**
 * Tells the media scanner about the photo that the editor has just saved.
 */
public final class SaveNotifier {
	public static void onSaved(Activity activity) {
		// The path is read at call time, so AppState must already name the new file.
		activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				Uri.fromFile(new File(AppState.getFilePath()))));
	}
}
