/*
 * The framework cursor is switched off in the constructor and replaced by a line drawn in onDraw
 * whenever cursorVisible is true and the field has focus. The first CursorBlinkRunnable is posted
 * on blinkHandler after blinkInterval, and blinkStopped is set when the view is detached.
 */
package uc.ucphotoshot.UI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The comment field: each text line is underlined, and the cursor is drawn here and blinks through
 * CursorBlinkRunnable until the view leaves the window.
 */
public class UnderLineEditText extends EditText {
	boolean cursorVisible = true;
	boolean blinkStopped = false;
	final Handler blinkHandler = new Handler();
	/**
	 * Milliseconds, as passed to postDelayed.
	 */
	final int blinkInterval = 500;
	private final Paint linePaint = new Paint();

	public UnderLineEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCursorVisible(false);
		// Rules and cursor use the text colour read at construction; a later text colour change
		// doesn't reach them.
		linePaint.setColor(getCurrentTextColor());
		blinkHandler.postDelayed(new CursorBlinkRunnable(this), blinkInterval);
	}

	// Sets the text the comment starts with, the cursor after it.
	public final void setInitialText(String text) {
		setText(text);
		setSelection(text.length());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Layout layout = getLayout();
		if (layout == null)
			return;
		int left = getCompoundPaddingLeft();
		int top = getExtendedPaddingTop();
		for (int i = 0; i < getLineCount(); i++) {
			// Minus one keeps the rule inside the line's own box: with top padding 8 and a first
			// line bottom of 40, it is drawn at y 47.
			int y = top + layout.getLineBottom(i) - 1;
			canvas.drawLine(left, y, getWidth() - getCompoundPaddingRight(), y, linePaint);
		}
		if (cursorVisible && isFocused()) {
			// getSelectionEnd is -1 with no selection, so the cursor falls back to offset 0, the
			// start of the text.
			int offset = getSelectionEnd() < 0 ? 0 : getSelectionEnd();
			int line = layout.getLineForOffset(offset);
			float x = left + layout.getPrimaryHorizontal(offset);
			// The cursor spans the full height of the line holding the offset, shifted by the same
			// top padding as the rules.
			canvas.drawLine(x, top + layout.getLineTop(line), x, top + layout.getLineBottom(line), linePaint);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Only the flag changes on detach; nothing is removed from blinkHandler here.
		blinkStopped = true;
		super.onDetachedFromWindow();
	}
}
