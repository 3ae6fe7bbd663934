/*
 * A minimal AdapterView. setAdapter builds and adds one child per item, and onMeasure and onLayout
 * place the children left to right, shifted by offset. A GestureDetector turns drags into
 * scrollRow calls and taps into item clicks. Scrolling moves the laid-out children directly and
 * keeps the distance in offset, so a later layout pass puts them in the same place. Selection is
 * not supported.
 */
package com.caldador.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list that lays its adapter's items side by side and scrolls them sideways with a finger drag.
 * A tap on an item reports it to the OnItemClickListener. Made for short lists: every item view is
 * built once when the adapter is bound.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter adapter;
	/** How far the row is scrolled, 0 at the first item. */
	private int offset = 0;
	private final GestureDetector gestures;

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event is what lets the rest of the gesture reach the detector,
				// so scroll and tap events follow.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// dx is the distance since the last scroll event and is positive when the finger
				// moves left, which raises offset and brings later items into view.
				scrollRow((int) dx);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					// The child's index is used as the adapter position, which holds because
					// setAdapter adds one child per item, in order.
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						performItemClick(child, i, adapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
		gestures.setIsLongpressEnabled(false);
	}

	public void bindAdapter(ListAdapter adapter) {
		setAdapter(adapter);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		this.adapter = adapter;
		// Old children are dropped and scrolling is reset, so a new adapter starts at its first
		// item.
		removeAllViewsInLayout();
		offset = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View child = adapter.getView(i, null, this);
			LayoutParams params = child.getLayoutParams();
			// addViewInLayout avoids a layout request for each child; the single requestLayout
			// below covers them all.
			addViewInLayout(child, i, params != null ? params : generateDefaultLayoutParams(), true);
		}
		requestLayout();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Takes the width it is offered and the height of its tallest item; items keep the size their
	 * layout params ask for.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children are measured with no limit, so WRAP_CONTENT children take their natural size.
		int unbounded = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams params = child.getLayoutParams();
			child.measure(getChildMeasureSpec(unbounded, 0, params.width),
					getChildMeasureSpec(unbounded, 0, params.height));
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = getPaddingLeft() - offset;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(),
					getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	/**
	 * Moves the row by dx pixels, kept between the first item and the last one at the right edge.
	 */
	private void scrollRow(int dx) {
		int contentWidth = getPaddingLeft() + getPaddingRight();
		for (int i = 0; i < getChildCount(); i++) {
			contentWidth += getChildAt(i).getMeasuredWidth();
		}
		// Example: with no padding, items 120 wide in a view 100 wide and offset 10, a dx of 30 is
		// clamped to 20. When the content is narrower than the view, the upper bound is negative
		// and max keeps offset at 0.
		int newOffset = Math.max(0, Math.min(offset + dx, contentWidth - getWidth()));
		if (newOffset != offset) {
			for (int i = 0; i < getChildCount(); i++) {
				// Children are shifted by the change without a new layout; onLayout also subtracts
				// offset, so both paths give the same positions.
				getChildAt(i).offsetLeftAndRight(offset - newOffset);
			}
			offset = newOffset;
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestures.onTouchEvent(event);
	}
}
