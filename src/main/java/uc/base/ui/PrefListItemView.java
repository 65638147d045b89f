/*
 * One row of the preference list, drawn by hand on a Canvas. Each row has an optional highlight,
 * divider, icon and label, plus a radio mark at the right. The row's zOrder doubles as its index
 * into the label and icon arrays. Its state picks the look: state 2 paints the highlight, and
 * state 1 draws the focused radio instead of the normal one. Margins are in dp and are converted
 * with the screen density read in the constructor.
 */
package uc.base.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import uc.uibase.UIGroup;
import uc.ucphotoshot.R;

public final class PrefListItemView extends UIGroup {
	
	private int iconMargin = 20;
	private int radioMargin = 50;
	private Context context = null;
	private float density = 1.0F;
	private int extraPadding = 0;
	private String text = null;
	private Drawable icon = null;
	private Drawable highlightDrawable = null;
	private Drawable divider = null;
	private Drawable radioNormal = null;
	private Drawable radioFocus = null;
	private int itemWidth = 0;
	private int itemHeight = 0;
	private int textSize = 0;
    
	/**
	 * zOrder must be a valid index into whichever arrays are non-null.
	 */
	public PrefListItemView(Context context, int zOrder, String listData[], int iconIdList[]) {
		this.context = context;
		setZOrder(zOrder);
		if (listData != null) {
			text = listData[zOrder];
		}
		if (iconIdList != null) {
			icon = context.getResources().getDrawable(iconIdList[zOrder]);
		}
		itemHeight = context.getResources().getDimensionPixelSize(R.dimen.dialog_pref_item_height);
		itemWidth = context.getResources().getDimensionPixelSize(R.dimen.dialog_pref_item_width);
		setSize(itemWidth, itemHeight);
		highlightDrawable = context.getResources().getDrawable(R.drawable.main_dialog_item_highlight);
		textSize = context.getResources().getDimensionPixelSize(R.dimen.dialog_text_size);
		radioNormal = context.getResources().getDrawable(R.drawable.main_dialog_pref_radio_normal);
		radioFocus = context.getResources().getDrawable(R.drawable.main_dialog_pref_radio_foucs);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
		// The density comes from the default display, so dpToPx(20) is 30 px at density 1.5.
		density = displayMetrics.density;
	}
	
	/**
	 * Truncates toward zero: 50 dp at density 1.5 gives 75 px.
	 */
	private int dpToPx(int dp){
		return (int)(dp*density);
	}
	
	@Override
	public final void draw(Canvas canvas) {
		super.draw(canvas);
		// The highlight is painted before the icon, label and radio, so it sits underneath them.
		if (getState() == 2) {
			Rect rect = new Rect(0, 0, itemWidth, itemHeight);
			highlightDrawable.setBounds(rect);
			highlightDrawable.draw(canvas);
			Rect radioBounds = new Rect(0, 0, radioFocus.getIntrinsicWidth(), radioFocus.getIntrinsicHeight());
			radioFocus.setBounds(radioBounds);
		}
		if (divider != null) {
			Rect rect = new Rect(0, 0, itemWidth, divider.getIntrinsicHeight());
			divider.setBounds(rect);
			divider.draw(canvas);
		}
	
		if (icon != null) {
			Rect rect = new Rect(0, 0,icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
			
			icon.setBounds(rect);
            canvas.save();
			// The icon is shifted right by one margin and moved down by half the item height less
			// half its own height, centring it vertically.
			canvas.translate(dpToPx(iconMargin),(float)(itemHeight / 2) - rect.exactCenterY());
			//Logo的drawable移动到需要的范围，在移动到中间的位置
			icon.draw(canvas);
			canvas.restore();
		}
		//绘制文字
		if (text != null) {
			int textOffset;
			// Without an icon, text starts one margin in; with one, it is pushed past the icon
			// width, already in px, plus a margin. Example at density 1 with a 40 px icon: 60 + 20
			// = 80.
			if (icon == null) {
				textOffset = dpToPx(0);
			} else {
				textOffset = icon.getIntrinsicWidth() + dpToPx(iconMargin);
			}
			Paint paint = new Paint();
			paint.setTextSize(textSize);
			paint.setAntiAlias(true);
			paint.setColor(Color.WHITE);
			Rect rect = new Rect();
			paint.getTextBounds(text, 0, text.length(), rect);
			canvas.save();
			// Text bounds are measured from the baseline, so exactCenterY is negative. For a row
			// 60 px high with glyphs from -20 to 0, the baseline lands at 30 + 10 = 40, centring
			// the glyphs.
			canvas.drawText(text, textOffset + dpToPx(iconMargin),(float)(itemHeight / 2) - rect.exactCenterY(), paint);
			canvas.restore();
		}

 		// The save/restore pair around the radio keeps its translate from affecting later drawing.
 		canvas.save();
 		
		if (getState() == 1) {
			Rect rect = new Rect(0, 0, radioFocus.getIntrinsicWidth(),radioFocus.getIntrinsicHeight());
			radioFocus.setBounds(rect);
			// The radio sits radioMargin from the right edge: a 400 px row at density 1.5 puts it
			// at 325.
			canvas.translate((float) (itemWidth - dpToPx(radioMargin)),(float)(itemHeight / 2) - rect.exactCenterY());
			radioFocus.draw(canvas);
		} else {
			Rect rect = new Rect(0, 0, radioNormal.getIntrinsicWidth(),radioNormal.getIntrinsicHeight());
			radioNormal.setBounds(rect);
			canvas.translate((float) (itemWidth - dpToPx(radioMargin)),(float)(itemHeight / 2) - rect.exactCenterY());
			radioNormal.draw(canvas);
		}
		canvas.restore();
	}
}
