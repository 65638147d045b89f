/*
 * List view built on FlingListView that tracks one selected child and one pressed child through
 * touch events. Children use state 0 for normal, 1 for selected and 2 for pressed. A press makes
 * the touched child both selected and pressed. Moving 15 or more units along either axis cancels
 * the press and restores the earlier selection. On release, pressed states are cleared, the
 * selection is reapplied, and an item click fires only if the press was not cancelled.
 */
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
	 * selectedChild is the current selection, savedIndex is the selection from before the current
	 * press, and pressX/pressY mark where the press began; -1 means none.
	 */
	int pendingIndex = -1;
	int selectedChild = -1;
	int savedIndex = -1;
	boolean pressing = false;
	int pressX = -1;
	int pressY = -1;

	// resets every child in the selected state (1) to normal
	private void clearSelection() {
		UIComponent child = null;
		Vector items = getChildren();
		for (int i = 0; i < items.size(); i++) {
			if (1 == ((UIComponent) items.get(i)).getState()) {
				child = (UIComponent) items.get(i);
				child.setState((byte) 0);
			}
		}

	}

	/**
	 * The index is stored before it is validated, so an out-of-range index leaves no child
	 * selected while selectedChild still holds that value.
	 */
	public void selectItem(int index) {
		this.selectedChild = index;
		clearSelection();
		UIComponent child = null;
		Vector items = getChildren();

		if (items == null || index < 0 || index >= items.size())
			return;
		if ((child = (UIComponent) items.get(index)) != null) {
			child.setState((byte) 1);
			invalidate();
		}
	}

	@Override
	public boolean onTouch(byte action, int x, int y) {
		int i = this.findChildAt(x, y, null);

		boolean handled = super.onTouch(action, x, y);
		switch (action) {
		case 0:
			pressX = x;
			pressY = y;
			pressing = true;
			pendingIndex = i;

			savedIndex = selectedChild;

			if (pressing) {
				UIComponent pressedChild = null;
				Vector v = null;
				// The selection moves to the touched child at once; savedIndex keeps the earlier
				// one so that a cancelled press can restore it.
				selectedChild = i;
				selectItem(selectedChild);
				v = getChildren();
				if (v != null && i >= 0 && i < v.size()) {
					if ((pressedChild = (UIComponent) v.get(i)) != null) {
						pressedChild.setState((byte) 2);
						invalidate();
					}
				}
			}
			break;
		// Up: clears pressed states, then clicks only if movement has not cancelled the press;
		// dispatchItemClick runs before pressing is reset.
		case 1:
			Vector items = getChildren();
			for (int j = 0; j < items.size(); j++) {
				if (2 == ((UIComponent) items.get(j)).getState()) {
					((UIComponent) items.get(j)).setState((byte) 0);
				}
			}
			invalidate();
			clearSelection();
			pendingIndex = -1;
			if (-1 != selectedChild) {
				selectItem(selectedChild);
				dispatchItemClick(selectedChild);

			}
			pressing = false;
			pressX = -1;
			pressY = -1;
			break;
		// Example: a press at (100, 200) followed by a move to (114, 200) keeps the press; a move
		// to (115, 200) cancels it, so release reselects savedIndex without a click.
		case 2:
			if ((Math.abs(x - pressX) >= 15)
					|| (Math.abs(y - pressY) >= 15)) {
				pendingIndex = -1;
				pressing = false;
				selectedChild = savedIndex;
			}
			break;
		}
		return handled;
	}

	@Override
	public boolean dispatchItemClick(int position) {
		return pressing ? notifyItemClick(position) : false;
	}

}
