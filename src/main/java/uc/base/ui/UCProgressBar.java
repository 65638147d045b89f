/*
 * Progress bar built from a layout holding a track image and a progress image, each given a
 * background resource from the app-namespace attributes progressDrawable and track. The progress
 * image's background must be a ClipDrawable, because setProgress scales progress against max into
 * that drawable's level. An absent max attribute leaves max at 100.
 */
package uc.base.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ClipDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import uc.ucphotoshot.R;
import uc.ucphotoshot.Styleable;

public class UCProgressBar extends RelativeLayout {
	private int max = 100;
	private ImageView progressImage;
	private ImageView trackImage;

	public UCProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.custom_progress, this);
		// The values below are read straight from attrs by namespace and name, not through this
		// TypedArray.
		TypedArray a = context.obtainStyledAttributes(attrs, Styleable.customProgressBar);
		int drawableId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/uc.ucphotoshot", 
				"progressDrawable", 0);
		progressImage = (ImageView) findViewById(R.id.progress_drawable_image_view);       
		progressImage.setBackgroundResource(drawableId);
		int trackId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/uc.ucphotoshot", 
				"track", 0);
		trackImage = (ImageView) findViewById(R.id.track_image_view);
		trackImage.setBackgroundResource(trackId);
		int i = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/uc.ucphotoshot", 
				"progress", 0);
		setProgress(i);
		max = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/uc.ucphotoshot", 
				"max", 100);
		a.recycle();

		addView(new BlankView(context));
	}

	public final void setProgress(Integer progress) {
		ClipDrawable progressDrawable = (ClipDrawable)progressImage.getBackground();
		// Maps progress onto ClipDrawable's 0 to 10000 level range, e.g. 30 of 100 gives 3000 and
		// 50 of 200 gives 2500; a max of 0 gives an infinite quotient that the cast turns into
		// Integer.MAX_VALUE, or NaN and so 0 when progress is also 0.
		int i = (int)Math.floor(Double.valueOf(progress) / max * 10000);
		progressDrawable.setLevel(i);
	}


}
