/*
 * Selection listener for the share dialog. The selected index picks a ResolveInfo from the list
 * the dialog was filled from, so indexes must follow that list's order. The shared intent is
 * copied, aimed at that activity's package and class, and started, unless the target is this
 * application's own package.
 */
package uc.ucphotoshot.UI;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import java.util.List;

import uc.base.ui.ItemSelectListener;

final class ShareTargetListener implements ItemSelectListener {

	ShareTargetListener(ShareClickListener shareclicklistener,
			List list, Intent intent) {
		super();
        outer = shareclicklistener;
        this.list = list;
        this.intent = intent;
	}

	@Override
	public final void onItemSelected(int index)
    {
        ResolveInfo resolveinfo = (ResolveInfo)list.get(index);
        // The copy keeps the stored intent free of a component, because the same instance serves
        // every later selection.
        Intent targetIntent = new Intent(intent);
        ActivityInfo activityinfo = resolveinfo.activityInfo;
        // never hand the share intent back to this application
        if(activityinfo.applicationInfo.packageName.compareToIgnoreCase(outer.activity.getPackageName()) != 0)
        {
            targetIntent.setComponent(new ComponentName(activityinfo.applicationInfo.packageName, activityinfo.name));
            outer.activity.startActivity(targetIntent);
        }
    }

	final ShareClickListener outer;
	final Intent intent;
	final List list;
}
