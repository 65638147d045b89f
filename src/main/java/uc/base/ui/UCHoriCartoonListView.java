package uc.base.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import uc.ucphotoshot.R;
import uc.uibase.OnInvalidateListener;

/**
 * the cartoon list-view.
 */
public class UCHoriCartoonListView extends View {

	CartoonStripDrawer carousel = null;
	/**
	 * construct the ui.
	 */
	public UCHoriCartoonListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initCarousel();
	}

	/**
	 * construct the ui.
	 */
	public UCHoriCartoonListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initCarousel();
	}

	/**
	 * initialize the carousel.
	 */
	private void initCarousel() {
		carousel = new CartoonStripDrawer();
		// Runs after all field initializers, so invalidateListener and animationListener are already
		// built when they are handed over here.
		carousel.setSize(100, 40);
		setClickable(true);
		setFocusable(true);
		carousel.setInvalidateListener(invalidateListener);
        carousel.setAnimationListener(animationListener);
	}

	/**
	 * just a simple API for refreshing.
	 */
	public final void refresh() {
		invalidate();
	}

	/**
	 * listener for item-clicked.
	 */
	private OnIndexSelectedListener selectionListener = null;

	/**
	 * add events listener.
	 */
	public final void setSelectionListener(OnIndexSelectedListener listener) {
		selectionListener = listener;
	}

	/**
	 * set the icons by resource drawable ids, together with the stored ids.
	 */
	public final void setIcons(int[] grey) {
		// Has no effect until setIconsWithBackgrounds has stored ids. Drawables are loaded again
		// on every call, and grey and ids may differ in length.
		if(grey == null || ids == null) {
			return;
		}
		
		Drawable[]			dgrey = new Drawable[grey.length];
		for(int i = 0; i < grey.length; i++)
			dgrey[i] = getContext().getResources().getDrawable(grey[i]);
		
		Drawable[] 			dyell = new Drawable[ids.length];
		for(int i = 0; i < ids.length; i++)
			dyell[i] = getContext().getResources().getDrawable(ids[i]);
		
		Drawable			divd = getContext().getResources().getDrawable(R.drawable.acw90_main_setting_bg_divider);
		// backgound's parts:
		Drawable			bot = getContext().getResources().getDrawable(R.drawable.acw90_main_setting_bg_bottom_padding);
		// first item's highlight:
		Drawable			tophl = getContext().getResources().getDrawable(R.drawable.acw90_main_setting_icon_highlight);
	
		carousel.setDrawables(dyell, dgrey, tophl, divd, bot);
	}
	
	int[] ids = null;
	/**
	 * set the icons by resource drawable ids and remember the ids.
	 */
	public final void setIconsWithBackgrounds(int[] ids, int[] grey) {
		if(grey == null || ids == null) {
			return;
		}
		
		// Kept so that setIcons can rebuild the set later from new grey ids alone.
		this.ids = ids;
		
		Drawable[]			dgrey = new Drawable[grey.length];
		for(int i = 0; i < grey.length; i++)
			dgrey[i] = getContext().getResources().getDrawable(grey[i]);
		
		Drawable[] 			dyell = new Drawable[ids.length];
		for(int i = 0; i < ids.length; i++)
			dyell[i] = getContext().getResources().getDrawable(ids[i]);
		
		Drawable			divd = getContext().getResources().getDrawable(R.drawable.acw90_main_setting_bg_divider);
		// backgound's parts:
		Drawable			bot = getContext().getResources().getDrawable(R.drawable.acw90_main_setting_bg_bottom_padding);
		// first item's highlight:
		Drawable			tophl = getContext().getResources().getDrawable(R.drawable.acw90_main_setting_icon_highlight);
	
		carousel.setDrawables(dyell, dgrey, tophl, divd, bot);
	}
	
	/**
	 * is the cover in working mode ?
	 */
	boolean enabled = true;

	/**
	 * is the listview in interactive mode ?
	 */
	public final boolean isInteractive() {
		return enabled;
	}

	/**
	 * make it active.
	 */
	public final void enable() {
		enabled = true;
		// enabled gates touch handling; the carousel animates in or out separately.
		carousel.slideIn();
	}

	/**
	 * make it un-active.
	 */
	public final void disable() {
		enabled = false;
		carousel.slideOut();
	}

	/**
	 * override default function to draw self.
	 */
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}

	/**
	 * stop the page, one example -> show pop-up.
	 */
	public final void stop() {
		// Scrolls first, then disables touches and redraws.
		carousel.scrollToEnd();
		enabled = false;
		invalidate();
	}

	/**
	 * redraws this view whenever the carousel invalidates itself.
	 */
	OnInvalidateListener invalidateListener = new HoriCartoonInvalidateListener(this);

    private Animation.AnimationListener animationListener = new HoriCartoonHideListener(this);
	
	/**
	 * the view should redraw himself.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		carousel.render(canvas);
	}

	/**
	 * measure to the carousel's size.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int h = carousel.getHeight();
		int w = carousel.getWidth();
		// Negative carousel sizes are clamped to 0; the measure specs are ignored.
		setMeasuredDimension(w < 0 ? 0 : w,
				h < 0 ? 0 : h);
	}
	// down points
	private int downX = -1;
	private int downY = -1;

	/**
	 * forward touches to the carousel and report the selected index on release.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!enabled) {
			return false;
		}

		// The carousel sees every action, even ones that lead to no selection.
		carousel.onSelectionEvent(event.getAction(), (int) event.getX());

		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) event.getX();
			downY = (int) event.getY();
			break;
		case MotionEvent.ACTION_UP:
			// -1 marks a gesture that was abandoned by moving outside; in that case no index is
			// reported.
			if(-1 == downX || -1 == downY) { // no down event.
				break;
			}
			if(null != selectionListener) {
				// The index comes from where the touch went down, not where it was released.
				selectionListener.onIndexSelected(carousel.indexAt(downX));
			}

			break;
		case MotionEvent.ACTION_MOVE:
			// Uses the carousel's size, not the view's, as the touch area.
			Rect visibleRect = new Rect(0, 0, carousel.getWidth(), carousel.getHeight());
			if(!visibleRect.contains((int) event.getX(), (int) event.getY())) {
				// moved outside the view, give up the touch.
				downX = -1;
				downY = -1;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}
}
