package uc.base.ui;

import java.util.Vector;

import uc.uibase.FlingListView;
import uc.uibase.UIComponent;

/**
 * @Description: 选择器手势
 * 
 */

public final class SelectionGestureView extends FlingListView {

	/**
	 * These are child positions; -1 means none.
	 */
	int pendingIndex = -1;
	int selectedIndex2 = -1;
	int savedIndex = -1;
	boolean pressed2 = false;
	int downX2 = -1;
	int downY2 = -1;

	// resets every child in the selected state (1) to normal
	private void canScroll() {
		UIComponent bottle = null;
		Vector localVector = getChildren();
		for (int i = 0; i < localVector.size(); i++) {
			if (1 == ((UIComponent) localVector.get(i)).getState()) {
				bottle = (UIComponent) localVector.get(i);
				bottle.setState((byte) 0);
			}
		}

	}

	/**
	 * Records the index, clears every state-1 child, then marks only this child; an out-of-range
	 * index still clears the highlight.
	 */
	public void getEdgeOffset(int bottle) {
		this.selectedIndex2 = bottle;
		canScroll();
		UIComponent estring = null;
		Vector localVector = getChildren();

		if (localVector == null || bottle < 0 || bottle >= localVector.size())
			return;
		if ((estring = (UIComponent) localVector.get(bottle)) != null) {
			estring.setState((byte) 1);
			invalidate();
		}
	}

	@Override
	public boolean onTouch(byte paramByte, int paramInt1, int paramInt2) {
		int i = this.findChildAt(paramInt1, paramInt2, null);

		boolean bool = super.onTouch(paramByte, paramInt1, paramInt2);
		getChild(0);
		switch (paramByte) {
		// Down: saves the prior selection so a drag can restore it, then selects the touched child
		// and shows it pressed (state 2).
		case 0:
			downX2 = paramInt1;
			downY2 = paramInt2;
			pressed2 = true;
			pendingIndex = i;

			savedIndex = selectedIndex2;

			if (pressed2) {
				UIComponent selectPress = null;
				Vector v = null;
				selectedIndex2 = i;
				getEdgeOffset(selectedIndex2);
				v = getChildren();
				if (v != null && i >= 0 && i < v.size()) {
					if ((selectPress = (UIComponent) v.get(i)) != null) {
						selectPress.setState((byte) 2);
						invalidate();
					}
				}
			}
			break;
		// Up: clears pressed states, then clicks only if movement has not cancelled the press;
		// dispatchItemClick runs before pressed2 is reset.
		case 1:
			Vector localVector = getChildren();
			for (int j = 0; j < localVector.size(); j++) {
				if (2 == ((UIComponent) localVector.get(j)).getState()) {
					((UIComponent) localVector.get(j)).setState((byte) 0);
				}
			}
			invalidate();
			canScroll();
			pendingIndex = -1;
			if (-1 != selectedIndex2) {
				getEdgeOffset(selectedIndex2);
				dispatchItemClick(selectedIndex2);

			}
			pressed2 = false;
			downX2 = -1;
			downY2 = -1;
			break;
		// Move: 15 px or more on either axis cancels the press and restores the selection saved on
		// down.
		case 2:
			if ((Math.abs(paramInt1 - downX2) >= 15)
					|| (Math.abs(paramInt2 - downY2) >= 15)) {
				pendingIndex = -1;
				pressed2 = false;
				selectedIndex2 = savedIndex;
			}
			break;
		}
		return bool;
	}

	@Override
	public boolean dispatchItemClick(int position) {
		return pressed2 ? notifyItemClick(position) : false;
	}

}
