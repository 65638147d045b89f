/*
 * Touch handler for the original-image button in OperActivity. A press swaps the button to its
 * selected image and refreshes the image view when an original bitmap exists; a release restores
 * the normal image and hides the original.
 */
package uc.ucphotoshot.UI;

import android.view.MotionEvent;
import android.view.View;

import uc.ucphotoshot.R;

final class OriginalImageTouchListener implements View.OnTouchListener {
	final OperActivity activity;
	
	OriginalImageTouchListener(OperActivity activity) {
          super();
          this.activity = activity;
    }

    //use to control original image view visibility
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
	        if(event.getAction() == MotionEvent.ACTION_DOWN )
	        {
	                activity.filterMaskView.setImageResource(R.drawable.oper_original_image_selected);
	                // Without an original bitmap, a press changes only the button image.
	                if(activity.originalBitmap != null)
	                {
                        activity.refreshImageView();
	                }
	        }else if(event.getAction() == MotionEvent.ACTION_UP )
	        {
	                activity.filterMaskView.setImageResource(R.drawable.oper_original_image_normal);
	                activity.setOriginalVisible(false);
	        }
	        // The press is taken, so the release reaches this view too.
	        return true;
	}
}
