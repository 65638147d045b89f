/*
 * Lays out adapter views in one horizontally scrolling row, creating only the children that fall
 * within the view's width and recycling those that scroll off either side. Touch input goes
 * entirely to a GestureDetector built in reset. flingScroll and stopScroll drive a Scroller whose
 * position only onLayout consumes. Each layout pass clamps the scroller's x between 0 and
 * maxScrollX and moves off-screen children into the recycler queue. It then fills new children
 * from the adapter on the right and left and positions them all from leftEdge. An optional
 * listener receives scroll-edge codes, and while the scroller is unfinished each pass posts
 * another task built with this view.
 */
package uc.base.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

import uc.ucphotoshot.R;

public class UCHorizontalListView extends AdapterView
{
	protected ListAdapter adapter;
	
	/**
	 * Adapter index of the next item to add on the left; -1 means no earlier item remains, which
	 * stops the left fill.
	 */
	int leftIndex = -1;
	/**
	 * Adapter index of the next item to add on the right, so the children are items leftIndex+1 up
	 * to rightIndex-1.
	 */
	private int rightIndex = 0;
	
	/**
	 * View x of the first child's left edge, kept across layouts and moved by each pass's dx.
	 */
	private int leftEdge = 0;

	/**
	 * Scroll offset the children were last laid out for; onLayout shifts them by scrollPos -
	 * currentX.
	 */
	protected int scrollPos;
	/**
	 * Unbounded until the last adapter item has been added. It then becomes the offset at which
	 * that item's right edge meets the view's right edge, never below 0.
	 */
	private int maxScrollX = Integer.MAX_VALUE;

	protected int currentX;
	/**
	 * Removed children wait here and are handed back to adapter.getView as convertView, oldest
	 * first.
	 */
	private Queue recycler = new LinkedList();
	private GestureDetector gestureDetector;
	protected Scroller scroller;
	/**
	 * When true, the next onLayout rebuilds every child at the current scroll offset.
	 */
	boolean resetPending = false;
	
	int selectedPosition = -1;

	public boolean scrollable = true;
	
	public UCHorizontalListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		reset();
	}
	

	private synchronized void reset()
	{
		// Recreates the scroller and gesture detector, so any running fling is dropped; existing
		// children stay until the caller removes them.
		leftIndex = -1;
		rightIndex = 0;
		leftEdge = 0;
		scrollPos = 0;
		currentX = 0;
		maxScrollX = Integer.MAX_VALUE;
		scroller = new Scroller(getContext());
		gestureDetector = new GestureDetector(getContext(), gestureListener);
	}
	
	final synchronized void resetLayout()
	{
		reset();
		// Children are removed without their own layout pass, then one layout request rebuilds the
		// row from item 0.
		removeAllViewsInLayout();
		
		requestLayout();
	}

	public final int getSelectedPosition()
	{
		return selectedPosition;
	}
	
	public final void highlightSelection(int index)
	{
		ImageView thumbFrame = null;
		// The index is a child position, not an adapter position, and every child must contain an
		// ImageView with id image.
		for (int i = 0, size = getChildCount(); i < size; i++) {
			thumbFrame = (ImageView)getChildAt(i).findViewById(R.id.image);
			if (index == i)
				thumbFrame.setBackgroundResource(R.drawable.oper_filter_image_selected);
			else
				thumbFrame.setBackgroundResource(R.drawable.oper_filter_image_normal);
		}
		
		// Only clearing is recorded; any other index changes backgrounds but leaves
		// selectedPosition as it was.
		if (-1 == index) {
			selectedPosition = -1;
		}
	}
	
	private DataSetObserver dataSetObserver = new HorizontalListDataObserver(this);
	
	public final void setListAdapter(ListAdapter adapter) {
		// The observer moves from the old adapter to the new one; a null argument throws
		// NullPointerException at registration.
		if(this.adapter != null)
			this.adapter.unregisterDataSetObserver(dataSetObserver);
		this.adapter = adapter;
		this.adapter.registerDataSetObserver(dataSetObserver);
		resetLayout();
	}

	private HorizontalListScrollListener scrollListener;
	public final void setScrollListener(HorizontalListScrollListener listener)
	{
		scrollListener = listener;
	}
	
	private GestureDetector.OnGestureListener gestureListener = new HorizontalListGestureListener(this);

	protected final boolean flingScroll(float velocity)
	{
		synchronized(this){
			// Velocity is negated so a finger moving left (negative velocity) raises the scroll
			// offset, and the fling is bounded to 0..maxScrollX.
			scroller.fling(currentX, 0, (int)-velocity, 0, 0, maxScrollX, 0, 0);
			// onScrollEdge codes: 0 at the left end, 1 in between, 2 at the right end, each
			// using a 10-pixel margin.
			if (10 < currentX && currentX + 10 <= maxScrollX) {
				if (scrollListener != null)
					scrollListener.onScrollEdge(1);
			}
		}

		// The scroller's position is applied only in onLayout, so a layout request is what starts
		// the movement.
		requestLayout();
		return true;
	}
	
	protected final boolean stopScroll()
	{
		scroller.forceFinished(true);
		return true;
	}

	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// Touches are not passed to super, so children never receive touch events; the gesture
		// listener alone interprets them.
		return gestureDetector.onTouchEvent(ev);
	}

	AdapterView.OnItemSelectedListener onItemSelectedListener;
	AdapterView.OnItemClickListener onItemClickListener;
	AdapterView.OnItemLongClickListener onItemLongClickListener;
	
	public Adapter getAdapter()
	{
		return adapter;
	}

	public View getSelectedView()
	{
		return null;
	}

	private void addAndMeasureChild(View child, int viewPos)
	{
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if(params == null)
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		addViewInLayout(child, viewPos, params, true);
		child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
	}
	
	@Override
	protected synchronized void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		
		if(adapter == null)
			return;
		
		if (resetPending)
		{
			// Because reset zeroes scrollPos, dx becomes -softCurrentX and the row is rebuilt from
			// item 0 shifted left by the saved offset.
			int softCurrentX = scrollPos;
			reset();
			removeAllViewsInLayout();
			currentX = softCurrentX;
			resetPending = false;
		}

		// Advances the scroller to the present; once it returns false, currentX keeps its last
		// value.
		if (scroller.computeScrollOffset())
		{
			currentX = scroller.getCurrX();
		}

		// Clamping also stops the scroller at the edge, so the pass below ends with it finished.
		if (currentX <= 0)
		{
			currentX = 0;
			scroller.forceFinished(true);
		}

		if (currentX >= maxScrollX)
		{
			currentX = maxScrollX;
			scroller.forceFinished(true);
		}
		
		// Both edge codes can fire in one pass when the content fits the view, since maxScrollX is
		// then 0.
		if (currentX <= 10 && scrollListener != null)
			scrollListener.onScrollEdge(0);
		
		if (currentX + 10 >= maxScrollX && scrollListener != null)
			scrollListener.onScrollEdge(2);

		// Example: scrollPos 100 and currentX 130 give dx -30, so every child moves 30 pixels left
		// in this pass.
		int dx = scrollPos - currentX;
		
		int left;
		View leftChild = getChildAt(0);
		// A child whose right edge would be at or left of 0 after the shift is recycled, and
		// leftEdge advances past its width.
		while (leftChild != null && leftChild.getRight() + dx <= 0)
		{
			leftEdge += leftChild.getMeasuredWidth();
			recycler.offer(leftChild);
			removeViewInLayout(leftChild);
			leftIndex++;
			leftChild = getChildAt(0);
		}

		int right;
		View rightChild = getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
		// A child whose left edge would be at or past the view width after the shift is recycled
		// from the right end.
		while (rightChild != null && rightChild.getLeft() + dx >= getWidth())
		{
			recycler.offer(rightChild);
			removeViewInLayout(rightChild);
			rightIndex--;
			rightChild = getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
		}
		

		rightChild = getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;		
		right = rightChild != null ? rightChild.getRight() : 0;
		// Adds items on the right until the shifted right edge reaches the view width or the
		// adapter runs out.
		while ( (right + dx) < getWidth() && rightIndex < adapter.getCount())
		{
			View view = adapter.getView(rightIndex, (View)recycler.poll(), this);
			addAndMeasureChild(view, -1);
			right += view.getMeasuredWidth();
			
			// Example: with scrollPos 0 and the last item ending at right 900 in a 480-wide view,
			// maxScrollX becomes 420.
			if (rightIndex == adapter.getCount() - 1)
				maxScrollX = scrollPos + right - getWidth();
			if (maxScrollX < 0)
				maxScrollX = 0;
			rightIndex++;
		}
		
		leftChild = getChildAt(0);
		left = leftChild != null ? leftChild.getLeft() : 0;
		// Each child added on the left moves leftEdge back by its width so the row still starts at
		// the first child.
		while ((left + dx) > 0 && leftIndex >= 0)
		{
			View view = adapter.getView(leftIndex, (View)recycler.poll(), this);
			addAndMeasureChild(view, 0);
			left -= view.getMeasuredWidth();
			
			leftIndex--;
	        
			leftEdge -= view.getMeasuredWidth();
		}
		
		if (getChildCount() > 0)
		{
			// Children are placed edge to edge from the shifted leftEdge at their measured widths,
			// all with top 0.
			leftEdge += dx;
			int leftChildEdge = leftEdge;
			for (int i = 0, size = getChildCount(); i < size; i++)
			{
				View child = getChildAt(i);
				int childWidth = child.getMeasuredWidth();
				child.layout(leftChildEdge, 0, leftChildEdge + childWidth, child.getMeasuredHeight());
				leftChildEdge += childWidth;
			}
		}
		
		// Records the offset just laid out so the next pass's dx counts only new movement.
		scrollPos = currentX;
		if (!scroller.isFinished())
		{
			post(new HorizontalListLayoutTask(this));
		}
	}

	public void setAdapter(Adapter adapter)
	{
		// The cast throws ClassCastException for an adapter that is not a ListAdapter.
		setListAdapter((ListAdapter) adapter);
	}

	public void setOnItemClickListener(android.widget.AdapterView.OnItemClickListener listener)
	{
		onItemClickListener = listener;
	}

	public void setOnItemLongClickListener(android.widget.AdapterView.OnItemLongClickListener listener)
	{
		onItemLongClickListener = listener;
	}

	public void setOnItemSelectedListener(android.widget.AdapterView.OnItemSelectedListener listener)
	{
		onItemSelectedListener = listener;
	}

	public void setSelection(int i)
	{
	}
}
