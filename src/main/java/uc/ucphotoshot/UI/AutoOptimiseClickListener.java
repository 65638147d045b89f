/*
 * Flips auto-optimise on the editor to the opposite of its current flag, unless OperActivity's
 * static busy flag is set, in which case a background-processing notice is shown instead.
 */
package uc.ucphotoshot.UI;

import android.view.View;

import uc.ucphotoshot.R;

final class AutoOptimiseClickListener implements View.OnClickListener {
	final OperActivity activity;
	
	AutoOptimiseClickListener(OperActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		if (OperActivity.busy)
			activity.showToast(R.string.oper_photo_process_inbackground);
		else
			OperActivity.toggleAutoOptimise(activity, !activity.autoOptimiseOn);
	}
}
