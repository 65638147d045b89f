/*
 * Shows one inflated ImageView inside a RelativeLayout and cycles it through states, each owning a
 * pair of drawables: index 2*state is the normal image and 2*state+1 the pressed one. On valid
 * input, a setLoop method supplies the states, the images and optional backgrounds in the same
 * pairing. It also installs a click listener built with this button. dispatchTouchEvent shows the
 * pressed look on down and restores it on up before passing the event on, either swapping
 * drawables or nudging the image by a pixel depending on pressMode. setState picks the pair shown,
 * and detaching from the window empties the drawable list.
 */
package uc.base.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import uc.ucphotoshot.R;

public class UCLoopStateButton extends RelativeLayout {

	ImageView imageView;

	/**
	 * Only its length is read here, as the number of valid states; initView starts it with one
	 * entry.
	 */
	int[] states;
	/**
	 * -1 until a setLoop or setState call picks a state.
	 */
	int currentState;

	/**
	 * Flat list of normal/pressed pairs; the setLoop methods append to it, so earlier entries
	 * remain unless clearStates ran first.
	 */
	ArrayList<Drawable> drawables;

	IndexListener stateListener;
	Resources resources;

	int backgroundMode;
	/**
	 * 0 swaps to the pressed drawable while touched; any other value shifts the image down
	 * instead.
	 */
	int pressMode;
	/**
	 * Image bounds captured on press so the release can put the image back exactly.
	 */
	Rect pressedBounds;

	TypedArray backgrounds;

	public UCLoopStateButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public UCLoopStateButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		imageView = null;
		states = new int[] { 0 };
		currentState = -1;
		drawables = new ArrayList();
		stateListener = null;
		resources = null;

		backgroundMode = 0;
		pressMode = 0;
		pressedBounds = null;
		backgrounds = null;

		LayoutInflater inf = LayoutInflater.from(context);
		Resources res = context.getResources();
		resources = res;
		// Inflated without a parent and added as the only child; the layout's root must be an
		// ImageView for the cast.
		View v = inf.inflate(R.layout.main_title_flash, null);
		imageView = (ImageView) v;

		addView(v);

		Log.i("xxx", "init:[" + getLeft() + "," + getRight() + "," + getTop()
				+ "," + getBottom() + "]");

		super.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
		super.setVerticalGravity(Gravity.CENTER_VERTICAL);
	}

	public final void clearStates() {
		drawables.clear();
		// setState reads states.length, so it needs a successful setLoop call after this.
		states = null;
		backgrounds = null;
	}

	public final void setState(int state) {
		// Out-of-range states are logged and ignored. For a valid state, the image changes only if
		// that state's normal drawable exists: with two states and four drawables, state 1 shows
		// index 2.
		if (state < 0 || state >= states.length) {
			Log.e("xxx", "UCLoopStateBG setStatus(" + state + "):bad param");
		} else {
			currentState = state;
			if (drawables != null && currentState * 2 <= drawables.size() - 1)
				imageView.setImageDrawable(drawables.get(currentState * 2));
		}
	}

	public final void setStateListener(IndexListener l) {
		stateListener = l;
	}

	public final void setLoopFromIds(int[] states_, int initialState, int[] ids) {
		pressMode = 0;
		backgroundMode = 0;
		if (states_ == null || ids == null)
			return;
		// Two drawable ids are needed per state; on a mismatch only the modes are reset.
		if (states_.length * 2 != ids.length)
			Log.e("xxx", "LoopButton::setLoop() bad param");
		else {
			states = states_;
			for (int i = 0; i < ids.length; i++) {
				drawables.add(resources.getDrawable(ids[i]));
			}

			if (initialState < states_.length)
				currentState = initialState;
			imageView.setImageDrawable(drawables.get(initialState * 2));
			super.setOnClickListener(clickListener);
		}
	}

	public final void setLoopFromTypedArrays(int[] states_,
			TypedArray imageList, TypedArray bgList, int mode, int press) {
		pressMode = 0;
		backgroundMode = 0;
		if (states_ != null && imageList != null) {
			if (states_.length * 2 != imageList.length())
				Log.e("xxx", "LoopButton::setLoop() bad param");
			else {
				states = states_;
				for (int i = 0; i < imageList.length(); i++)
					drawables.add(imageList.getDrawable(i));

				if (states_.length > 0)
					currentState = 0;
				imageView.setImageDrawable(drawables.get(0));
				super.setOnClickListener(clickListener);
			}
		}
		backgroundMode = mode;
		pressMode = press;
		// bgList is used only when its length matches imageList, and its first entry becomes the
		// background.
		if (bgList != null && bgList.length() != imageList.length())
			Log.e("xxx", "setLoop()bglist and imagelist mismatch");
		else {
			backgrounds = bgList;
			if (backgrounds != null)
				setBackgroundDrawable(backgrounds.getDrawable(0));
		}
	}

	public final void setLoopFromDrawables(int[] states_,
			Drawable[] imageList, TypedArray bgList) {
		pressMode = 0;
		backgroundMode = 0;
		if (states_ != null && imageList != null) {
			if (states_.length * 2 != imageList.length)
				Log.e("xxx", "LoopButton::setLoop() bad param");
			else {
				states = states_;
				for (int i = 0; i < imageList.length; i++)
					drawables.add(imageList[i]);

				if (states_.length > 0)
					currentState = 0;
				imageView.setImageDrawable(drawables.get(0));
				super.setOnClickListener(clickListener);
			}
		}
		// This variant always uses pressMode 0, so presses swap drawables rather than shifting the
		// image.
		backgroundMode = 1;
		pressMode = 0;
		if (bgList != null && bgList.length() != imageList.length)
			Log.e("xxx", "setLoop()bglist and imagelist mismatch");
		else {
			backgrounds = bgList;
			if (backgrounds != null)
				setBackgroundDrawable(backgrounds.getDrawable(0));
		}
	}

	private OnClickListener clickListener = new LoopStateClickListener(this);

	public boolean dispatchTouchEvent(MotionEvent event) {
		// In press mode 0 the pressed drawable is shown on down and the normal one on up, while
		// drawables holds them (a detach empties it).
		if (pressMode == 0) {
			if (event.getAction() == MotionEvent.ACTION_DOWN && currentState * 2 + 1 < drawables.size()) {
				imageView.setImageDrawable(drawables
						.get(currentState * 2 + 1));
				if (backgrounds != null)
					setBackgroundDrawable(backgrounds.getDrawable(currentState
							* 2 + 1));
			} else if (event.getAction() == MotionEvent.ACTION_UP && currentState * 2 < drawables.size()) {
				imageView.setImageDrawable(drawables.get(currentState * 2));
				if (backgrounds != null)
					setBackgroundDrawable(backgrounds.getDrawable(currentState
							* 2 + 0));
			}
		} else {
			// shift the image down by one pixel while pressed
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// Bounds are captured on every down so the matching up restores the pre-press
				// position.
				pressedBounds = new Rect(imageView.getLeft(), imageView
						.getTop(), imageView.getRight(),
						imageView.getBottom());
				imageView.layout(pressedBounds.left, pressedBounds.top + 1,
						pressedBounds.right, pressedBounds.bottom + 1);
				if (backgrounds != null)
					setBackgroundDrawable(backgrounds.getDrawable(currentState
							* 2 + 1));
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				imageView.layout(pressedBounds.left, pressedBounds.top,
						pressedBounds.right, pressedBounds.bottom);
				if (backgrounds != null)
					setBackgroundDrawable(backgrounds.getDrawable(currentState
							* 2 + 0));
			}
		}
		// The event always continues to super, so children and the click listener still receive
		// it.
		return super.dispatchTouchEvent(event);
	}




	protected void onAttachedToWindow() {
	}

	protected void onDetachedFromWindow() {
		// With the list empty, setState and the press handling in mode 0 stop changing the image
		// until a new setLoop call.
		drawables.clear();
		return;
	}
}
