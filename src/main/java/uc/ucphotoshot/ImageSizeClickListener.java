/*
 * Item-click handler for the image-size list. It saves the clicked index as the image size in
 * CameraPrefs, then rebuilds the settings list icons from the activity's setting ids.
 */
package uc.ucphotoshot;

import android.util.Log;

import uc.ucphotoshot.camera.CameraPrefs;
import uc.uibase.OnItemClickListener;
import uc.uibase.UIComponent;

final class ImageSizeClickListener implements OnItemClickListener {
	final MainActivity activity;

	ImageSizeClickListener(MainActivity mainActivity) {
		activity = mainActivity;
	}


	public void onItemClick(UIComponent uicomponent, int i) {

        Log.e("xxx", "imagesize " + i + " is clicked");
		// The raw list position is stored here without a range check.
		CameraPrefs.setImageSize(i);
		int[] ids = activity.mapIconIds(activity.settingIds);
		activity.settingList.setIcons(ids);
	}
}
