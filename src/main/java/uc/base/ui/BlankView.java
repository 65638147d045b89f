/*
 * A view whose onDraw paints nothing, so only its background shows.
 */
package uc.base.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

final class BlankView extends View {
	
	public BlankView(Context context) {
		super(context);
	}
	
	public final void onDraw(Canvas c) {}
}
