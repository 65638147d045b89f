/*
 * Draws its text in a fixed 48-pixel green paint, centred on a point turned by the rotation field,
 * and always measures as an 80 by 80 box whatever the text.
 */
package uc.base.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * the text view.
 */
public class UCGTextView extends TextView {

	private float rotation = 0f; 
	private float spacing = 0.2f;
	private float shadowRadius = 9.5f;
	private float shadowOffset = 5f;
		
	private final int padding = 10;
	private final int boxWidth = 80;
	private final int boxHeight = 80;
	private final int textSize = 48;
	
	Rect boxBounds = new Rect(0, 0, boxWidth, boxHeight);
	Rect textBounds = new Rect();
	
	public UCGTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UCGTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The text must be a plain String, or this cast throws.
		String text = (String)super.getText();
		Paint shadowPaint = new Paint();
		shadowPaint.setTextSize(textSize);
		shadowPaint.getTextBounds(text, 0, text.length(), textBounds);
		shadowPaint.setColor(Color.YELLOW);
		shadowPaint.setAntiAlias(true);
		
		// The pivot and text centre sit half the text's larger side plus padding from the origin.
		// With 60 by 30 bounds, margin is 40, x is 40-30-1 = 9 and the baseline is 40+15 = 55.
		int margin = Math.max(textBounds.width() / 2, textBounds.height() / 2)
				+ padding;
		canvas.rotate(rotation, margin, margin);

		shadowPaint.setColor(0xFF00FF00);
		canvas.drawText(text, margin - textBounds.width() / 2 - 1, margin + textBounds.height() / 2, shadowPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The measure specs from the parent are overridden; the size is always the box.
		setMeasuredDimension(boxBounds.width(), boxBounds.height());
	}

	
}
