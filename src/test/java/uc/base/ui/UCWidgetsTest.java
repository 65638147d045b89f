/*
 * Robolectric tests for widgets covered nowhere else. RotateLinearLayout and UCProgressTextView
 * must end a draw with the canvas save count back at 1. UCHoriIconTextView must paint pixels,
 * click on a tap and keep its text on BACK. UCRotateTextView must remeasure after new text, and
 * UCTextImage must lay out as a square. An icon text with gravity 0 must be as tall as its text is
 * wide, and UCRotateSeekBar must not consume BACK. Small helpers measure, lay out and draw a view
 * into a new canvas.
 */
package uc.base.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uc.ucphotoshot.R;

/** Drawing, sizing, touch and keys of the widgets that have no test class of their own. */
@RunWith(RobolectricTestRunner.class)
public class UCWidgetsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * UNSPECIFIED with size 0, so each view picks its own size.
     */
    private static final int ANY = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

    /**
     * Lays the view out at its measured size, with its top-left corner at (left, top).
     */
    private static void measureAndLayout(View v, int left, int top) {
        v.measure(ANY, ANY);
        v.layout(left, top, left + v.getMeasuredWidth(), top + v.getMeasuredHeight());
    }

    private static <T extends View> T wrapped(T v) {
        // -2 is WRAP_CONTENT for both sides.
        v.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
        return v;
    }

    /**
     * Returns the canvas so the caller can read its save count after the draw.
     */
    private static Canvas drawn(View v, Bitmap bitmap) {
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return canvas;
    }

    @Test
    public void theRotatedLayoutAndTheDottedTextDrawWithTheirSavesBalanced() {
        RotateLinearLayout layout = new RotateLinearLayout(context, null);
        TextView child = new TextView(context);
        child.setText("Saving");
        layout.addView(child);
        layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 480, 800);
        // A new Canvas starts with a save count of 1. The count is 1 after the draw only if every
        // save made while drawing was restored.
        assertEquals(1, drawn(layout, Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)).getSaveCount());

        UCProgressTextView progress = new UCProgressTextView(context, null);
        progress.setText("Saving");
        measureAndLayout(progress, 0, 0);
        // Bitmap.createBitmap throws on a width or height of 0, so the text view must measure to a
        // non-zero size.
        Bitmap bitmap = Bitmap.createBitmap(progress.getWidth(), progress.getHeight(), Bitmap.Config.ARGB_8888);
        assertEquals(1, drawn(progress, bitmap).getSaveCount());
    }

    @Test
    public void theDelayIconIsDrawnInItsBox() {
        View screen = LayoutInflater.from(context).inflate(R.layout.main_hori, null);
        UCHoriIconTextView status = (UCHoriIconTextView) screen.findViewById(R.id.delaycapture_status);
        measureAndLayout(status, 0, 0);
        Bitmap bitmap = Bitmap.createBitmap(status.getWidth(), status.getHeight(), Bitmap.Config.ARGB_8888);
        drawn(status, bitmap);

        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        boolean painted = false;
        // The bitmap starts fully transparent. Any pixel whose top byte of alpha is non-zero
        // counts as painted.
        for (int p : pixels)
            painted |= (p >>> 24) != 0;
        assertTrue(painted);
    }

    @Test
    public void theDelayStatusClicksOnATapAndKeepsItsLabelOnOtherKeys() {
        View screen = LayoutInflater.from(context).inflate(R.layout.main_hori, null);
        UCHoriIconTextView status = (UCHoriIconTextView) screen.findViewById(R.id.delaycapture_status);
        // Made visible because views that are not VISIBLE get no touch events from their parent.
        status.setVisibility(View.VISIBLE);
        status.setText("3");
        final List<View> clicked = new ArrayList<View>();
        status.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clicked.add(v);
            }
        });
        // The whole screen is laid out at 800 by 480 px so the status gets a real position.
        // Touches go to the root, so they pass through the parent's hit testing.
        screen.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 800, 480);

        long t = SystemClock.uptimeMillis();
        float x = status.getLeft() + status.getWidth() / 2f, y = status.getTop() + status.getHeight() / 2f;
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Checked without idling the looper, so the click must be delivered during the UP
        // dispatch. The pressed field must also be cleared by then.
        assertEquals(1, clicked.size());
        assertFalse(status.pressed);

        status.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A BACK key must leave the text field as "3".
        assertEquals("3", status.text);
    }

    @Test
    public void rotatedTextFitsNewTextAndFramesStaySquareAwayFromTheCorner() {
        // Measured first with short text and then with long text. The result must match a fresh
        // view measured only with the long text, so no size is kept from the first text.
        UCRotateTextView toast = wrapped(new UCRotateTextView(context, null));
        toast.setText("OK");
        toast.measure(ANY, ANY);
        toast.setText("Photo saved to the gallery");
        toast.measure(ANY, ANY);
        UCRotateTextView fresh = wrapped(new UCRotateTextView(context, null));
        fresh.setText("Photo saved to the gallery");
        fresh.measure(ANY, ANY);
        assertEquals(fresh.getMeasuredWidth(), toast.getMeasuredWidth());
        assertEquals(fresh.getMeasuredHeight(), toast.getMeasuredHeight());

        UCTextImage copyright = new UCTextImage(context);
        copyright.setText("Copyright");
        measureAndLayout(copyright, 10, 20);
        int side = Math.max(copyright.getMeasuredWidth(), copyright.getMeasuredHeight());
        // The frame must be a square of the larger measured side, placed at (10, 20). A
        // measurement of 80 by 30 would need (10, 20, 90, 100).
        assertEquals(new Rect(10, 20, 10 + side, 20 + side), new Rect(copyright.getLeft(),
                copyright.getTop(), copyright.getRight(), copyright.getBottom()));
    }

    @Test
    public void anIconTextWithGravity0AndNoBoxIsAsTallAsItsTurnedText() {
        UCHoriIconTextView label = new UCHoriIconTextView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.iconGravity, "0").addAttribute(R.attr.iconText, "Timer")
                .addAttribute(R.attr.iconTextSize, "20px").build());
        label.measure(ANY, ANY);

        // A default Paint with the same 20 px size. The width of the text's bounds must equal the
        // label's measured height, as turned text stands on its side.
        Paint paint = new Paint();
        paint.setTextSize(20);
        Rect text = new Rect();
        paint.getTextBounds("Timer", 0, 5, text);
        assertEquals(text.width(), label.getMeasuredHeight());
    }

    @Test
    public void theRotatedSeekBarLeavesOtherKeysToTheScreen() {
        UCRotateSeekBar bar = new UCRotateSeekBar(context, null);
        // onKeyDown is called directly, and false means BACK is left to the screen.
        assertFalse(bar.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }
}
