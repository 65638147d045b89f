/*
 * Redraws a RotateLinearLayout and reposts the layout's delayedRunnable 1 ms later, unless the
 * layout is marked detached.
 */
package uc.base.ui;

final class RotateLayoutRedrawer implements Runnable {
	
	final RotateLinearLayout layout;
	RotateLayoutRedrawer(RotateLinearLayout layout) {
		this.layout = layout;
	}
	
	public final void run() {
		
		layout.invalidate();
		
		if(this.layout.detached == false)
		{
			layout.handler.postDelayed(layout.delayedRunnable, 1L);
		}
	}
}
