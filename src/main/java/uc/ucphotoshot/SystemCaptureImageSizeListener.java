/*
 * Stores the picked image size and gives the activity's setting list a freshly computed icon set,
 * so the list shows the new choice.
 */
package uc.ucphotoshot;

import android.util.Log;

import uc.ucphotoshot.camera.CameraPrefs;
import uc.uibase.OnItemClickListener;
import uc.uibase.UIComponent;

final class SystemCaptureImageSizeListener implements OnItemClickListener{

	final MainActivitySystemCapture activity;
	
	SystemCaptureImageSizeListener(MainActivitySystemCapture main)
	{
		activity = main;
	}
	
	@Override
	public void onItemClick(UIComponent v, int position) {
		Log.e("xxx", "imagesize "+position+" is clicked");
		// The position is stored as-is, so the list order defines the setting value; icons are
		// recomputed afterwards.
		CameraPrefs.setImageSize(position);
		int[] newIconIds = activity.getSettingIcons(activity.settingIds);
		// The icons go straight onto settingList; without this call the list keeps showing the
		// icon for the old size.
		activity.settingList.setIcons(newIconIds);
	}

}
