/*
 * Text view that draws a run of zero to three dots just past its right edge, chosen by dotIndex
 * each time onDraw runs. A ticker is posted on the handler once, from the constructor, after the
 * interval delay.
 */
package uc.base.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

public class UCProgressTextView extends TextView {


	/**
	 * Created on the constructing thread, so the ticker runs on that thread's looper.
	 */
	final Handler handler = new Handler();

	int dotIndex = 0;
	/**
	 * Delay in milliseconds before the ticker runs.
	 */
	int intervalMs = 300;

	Runnable dotsTicker = new ProgressTextTicker(this);

	private final String[] dotStates = { "", ".", "..", "..." };

	public UCProgressTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		scheduleTick();
	}

	public UCProgressTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		scheduleTick();
	}

	private void scheduleTick() {
		handler.postDelayed(dotsTicker, intervalMs);
	}

	private String currentDots() {
		String dot = null;

		try {
			// Cycles every four values, e.g. dotIndex 6 gives ".."; a negative index gives a
			// negative remainder and the catch leaves null.
			dot = dotStates[dotIndex % 4];
		} catch (ArrayIndexOutOfBoundsException e) {

		}

		return dot;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int x = 0;

		// getRight and getTop are in the parent's coordinates, so the dots are drawn with the canvas
		// moved back to the parent's origin.
		x = this.getRight();
		int y = getBaseline() + getTop();

		// The dots match the text's default color and size.
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(this.getTextColors().getDefaultColor());
		paint.setTextSize(getTextSize());

		canvas.save();
		canvas.translate(-getLeft(), -getTop());
		canvas.drawText(currentDots(), x, y, paint);
		canvas.restore();
	}

}
