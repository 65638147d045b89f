/*
 * Turns gestures on UCHorizontalListView into list actions: a down stops scrolling, and a fling
 * hands its x velocity to the list. A scroll adds distanceX to currentX under the list's lock,
 * then requests a layout. Long presses and confirmed taps find the child under the point and
 * report it with adapter position leftIndex + 1 + child index.
 */
package uc.base.ui;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

final class HorizontalListGestureListener extends
		android.view.GestureDetector.SimpleOnGestureListener {
	final UCHorizontalListView list;

	public final boolean onDown(MotionEvent motionevent) {
		return list.stopScroll();
	}

	public final boolean onFling(MotionEvent e1,
			MotionEvent e2, float velocityX, float velocityY) {
		return list.flingScroll(velocityX);
	}

	public final void onLongPress(MotionEvent motionevent) {
		Rect rect = new Rect();
		// Reports only the first child containing the point and stops there even without a
		// listener; a press on no child does nothing. Example: leftIndex 4 and the second child
		// (index 1) give position 6.
		int childCount = list.getChildCount();
		int index = 0;
		while (index < childCount) {
			View view = list.getChildAt(index);
			int left = view.getLeft();
			int right = view.getRight();
			rect.set(left, view.getTop(), right, view.getBottom());
			if (!rect.contains((int) motionevent.getX(),
					(int) motionevent.getY())) {
				index++;
				continue;
			}
			if (list.onItemLongClickListener != null)
				list.onItemLongClickListener.onItemLongClick(list, view,
						index + (1 + list.leftIndex),
						list.adapter.getItemId(index
								+ (1 + list.leftIndex)));
			return;
		}
	}

	public final boolean onScroll(MotionEvent e1,
			MotionEvent e2, float distanceX, float distanceY) {
		synchronized (list) {
			// distanceX is the previous x minus the current x, so moving the finger left increases
			// currentX.
			list.currentX = list.currentX + (int) distanceX;
		}
		list.requestLayout();
		return true;
	}

	public final boolean onSingleTapConfirmed(MotionEvent motionevent) {
		Rect rect = new Rect();
		for (int i = 0; i < list.getChildCount(); i++) {
			View view = list.getChildAt(i);
			int left = view.getLeft();
			int right = view.getRight();
			rect.set(left, view.getTop(), right, view.getBottom());
			if (!rect.contains((int) motionevent.getX(),
					(int) motionevent.getY()))
				continue;
			if (list.onItemClickListener != null)
				list.onItemClickListener.onItemClick(list, view, 1
						+ (i + list.leftIndex), list.adapter
						.getItemId(1 + (i + list.leftIndex)));
			if (list.onItemSelectedListener != null)
				list.onItemSelectedListener.onItemSelected(list,
						view, 1 + (i + list.leftIndex),
						list.adapter
								.getItemId(1 + (i + list.leftIndex)));
			// Stores the tapped position and asks the list to highlight child i; this runs even
			// when no listeners are set.
			list.selectedPosition = list.leftIndex + 1 + i;
			list.highlightSelection(i);
			break;
		}
		return true;
	}

	HorizontalListGestureListener(UCHorizontalListView horizontalList) {
		list = horizontalList;
	}
}
