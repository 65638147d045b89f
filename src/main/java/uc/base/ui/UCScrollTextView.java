/*
 * Text view that always reports itself focused and passes only window-focus gains on to TextView,
 * so behaviour TextView ties to focus, such as marquee scrolling, keeps running.
 */
package uc.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class UCScrollTextView extends TextView {


	public UCScrollTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}
	
	public UCScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isFocused() {
		return true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		if (hasWindowFocus) {
			super.onWindowFocusChanged(hasWindowFocus);
		}
	}
}
