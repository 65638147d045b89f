package uc.base.ui;

import android.util.Log;
import android.view.View;

final class LoopStateClickListener implements View.OnClickListener {
	final UCLoopStateButton button;
	
	LoopStateClickListener(UCLoopStateButton button) {
		this.button = button;
	}
	
	/**
	 * The listener gets the index from before the step. Only backgroundMode 0 advances the state,
	 * wrapping to 0 after the last state.
	 */
	public final void onClick(View view) {
		button.stateListener.onIndexChanged(button.currentState);
		if(button.backgroundMode == 0)
		{
		button.currentState++;
		
		if(button.currentState == button.states.length)
			button.currentState = 0;
		// Drawables are stored two per state; the even slot is the one shown. A detach empties them
		// until a setLoop method refills them.
		if(button.currentState * 2 < button.drawables.size())
		{
		button.imageView.setImageDrawable(button.drawables.get(button.currentState * 2));
		}
		}
		else
		{
			Log.i("xxx","click will not change state");
		}
	}
}
