/*
 * Shows a Toast whose content view is built from one of two layouts, picked by the mode given to
 * setLayoutSize. Mode 0 uses a UCRotateTextView sized from the measured text, and mode 1 uses a
 * plain TextView. Callers set the text, the mode and the screen size first, then call showCustom
 * with the display density. That call measures the text, sizes the view and places it on screen.
 */
package uc.base.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import uc.ucphotoshot.R;

/**
 * Util class to display rotated toast
 */
public final class CustomToast extends Toast {
	/**
	 * Only 0 and 1 produce a view in showCustom; any other value, including the unset -1, leaves
	 * the view null.
	 */
	private int layoutMode = -1;// -1 means not set
	private String text = null;
	private Context context = null;
	private int screenWidth = -1;
	private int screenHeight = -1;
	
	private int textColor = Color.WHITE;
	private int duration = 2000;

	public CustomToast(Context context) {
		super(context);
		this.context = context;
	}
	
	
	
	public final void useRedText() {
		textColor = Color.RED;
	}

	/** show a customized toast */
	public final void showCustom(float UIDensity) {
		Resources resources = context.getResources();
		int maxWidth = resources.getDimensionPixelOffset(R.dimen.toast_layout_max_width);
		int minHeight = resources.getDimensionPixelOffset(R.dimen.toast_layout_min_height);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = null;
		// Worked example for mode 0: text 192 px wide on one line at density 1.5 gives lineWidth
		// 200 and rotateHeight 2*200*1.5 = 600.
		if(layoutMode == 0){
			view = inflater.inflate(R.layout.toast_layout_hori, null);
			UCRotateTextView rotateTextView = (UCRotateTextView)
					view.findViewById(R.id.RotateToastTitle);
			
			rotateTextView.setText(text);
			rotateTextView.setTextColor(textColor);
			int rotateLineCount = rotateTextView.getLineCount();
			TextPaint paint = rotateTextView.getPaint();
			String str = rotateTextView.getText().toString();
 			float textWidth = paint.measureText(str);
			int textHeight = rotateTextView.getLineHeight();
			float lineWidth = textWidth + 8;
			int rotateHeight = (int)((float)(rotateLineCount+1) * (lineWidth * UIDensity));
			// With maxWidth 400, 600/400 is integer division and gives 1, so rotateWidth is 2. Any
			// value of 2 or more switches gravity to CENTER_VERTICAL.
			float rotateWidth = (float)(Math.floor((double)(rotateHeight / maxWidth) + 1.0D));
			if(2.0F > rotateWidth)
				rotateTextView.setGravity(Gravity.CENTER);
			else
				rotateTextView.setGravity(Gravity.CENTER_VERTICAL);
			// In the example 600 > 400, so the width is capped at 420. The height is the larger of
			// minHeight and (1+2)*textHeight+8, e.g. 98 for a 30 px line.
			if(rotateHeight > maxWidth)
			{
				// exceed maximum width
				Rect rect = new Rect(0, 0, maxWidth+20, 
						(int)((double)((1.0F + rotateWidth) * (float)textHeight + 8F) < (double)minHeight ? (float)minHeight : (1.0F + rotateWidth) * (float)textHeight + 8F));
				rotateTextView.setRotatedSize(rect);
			} else
			{
				// A short text, e.g. rotateHeight 300 at density 1.5, gives width (300+20)/1.5 =
				// 213. Its height follows the same minHeight rule.
				int displayWidth = (int) ((rotateHeight + 20) / UIDensity);
				int displayHeight = (int) ((double)((1.0F + rotateWidth) * (float)textHeight + 8F) < (double)minHeight ? (float)minHeight : (1.0F + rotateWidth) * (float)textHeight + 8F);
				Rect rotatedSize = new Rect(0, 0, displayWidth, displayHeight);
				rotateTextView.setRotatedSize(rotatedSize);
			}
			rotateTextView.invalidate();
		    // Shifts the toast from the centre: a 480 px wide screen at density 1.5 gives 240 -
		    // 165 = 75 px.
		    setGravity(Gravity.CENTER_HORIZONTAL, (int)(screenWidth / 2 - 110.0F * UIDensity), 0);
			setMargin(0.0F, 0.0F);
		} else if(1 == layoutMode) {
			view = inflater.inflate(R.layout.toast_layout, null);
			TextView toastTextView = (TextView) view.findViewById(R.id.ToastText);
			toastTextView.setText(text);
			toastTextView.setTextColor(textColor);
			TextPaint textPaint = toastTextView.getPaint();
 			float textWidth = textPaint.measureText(text);
 			// Text wider than maxWidth once scaled by density is left-aligned; shorter text keeps
 			// the layout's gravity.
 			if(textWidth * UIDensity > maxWidth)
 				toastTextView.setGravity(Gravity.LEFT);
 			setGravity(Gravity.CENTER_VERTICAL, 0, (int)(screenHeight / 2 - 110.0F * UIDensity));
		}
		// The stored duration, 2000 unless setDisplayDuration changed it, is passed straight to
		// Toast.setDuration.
		setDuration(duration);
		setView(view);
		super.show();
	}

	public final void setDisplayDuration(int duration) {
		this.duration = duration;

	}

	public final void setLayoutSize(int layoutMode, int screenWidth,
			int screenHeight) {
		this.layoutMode  = layoutMode;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}
	
	public final void setText(int resId) {
		text = context.getResources().getString(resId);

	}

	/**
	 * str must be non-null, because toString is called on it.
	 */
	public final void setText(CharSequence str) {
		text = str.toString();
	}
}
