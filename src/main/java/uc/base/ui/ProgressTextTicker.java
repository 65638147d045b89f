/*
 * Repeating task that advances a progress view's dot counter, redraws the view's parent and
 * reposts itself. Each run schedules the next one after intervalMs.
 */
package uc.base.ui;

import android.view.View;

final class ProgressTextTicker implements Runnable {
	
	final UCProgressTextView progressView;
	
	ProgressTextTicker(UCProgressTextView progressView) {
		this.progressView = progressView;
	}
	
	public final void run() {
		progressView.dotIndex++ ;
		// Once the increment overflows past Integer.MAX_VALUE, the counter restarts at 0.
		if(progressView.dotIndex < 0)
		{
			progressView.dotIndex = 0;
		}
		// The parent, not the view itself, is invalidated, so the view must be attached.
		View view = (View)progressView.getParent();
		view.invalidate();
		progressView.handler.postDelayed(this, progressView.intervalMs);
	}
}
