/*
 * Lays out every adapter item side by side and scrolls them with a pixel offset. Children are
 * built in onMeasure whenever their count differs from the adapter's; a data change clears them so
 * the next measure builds them again. onLayout places the children shifted left by mOffset and
 * records the total content width. The gesture detector receives every touch and reads that width
 * to limit scrolling. Taps are matched to the child under the finger.
 */
package com.android.cheyoohdriver.view.car;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A row of adapter items that scrolls sideways; a tap on an item goes to the OnItemClickListener.
 * Every item is made at once, so it suits short lists.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * Pixels scrolled to the left, kept between 0 and content width minus view width.
	 */
	private int mOffset;
	/**
	 * Total width of all children, written in onLayout and read by onScroll for its limit.
	 */
	private int mContentWidth;
	private GestureDetector mGesture;

	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// With no children left, getChildCount no longer equals the adapter count, so
			// onMeasure builds every item again.
			removeAllViewsInLayout();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event lets the detector go on to report scrolls and taps.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				int max = Math.max(0, mContentWidth - getWidth());
				// distanceX is positive when the finger moves left. For example, content 900 and
				// width 400 give a max of 500, so an offset of 480 plus 50 is held at 500.
				mOffset = Math.max(0, Math.min(max, mOffset + (int) distanceX));
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						// A child's index is its adapter position, because items are added in
						// order starting at 0.
						performItemClick(child, i, mAdapter.getItemId(i));
						break;
					}
				}
				return true;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		mOffset = 0;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		// Runs directly so the old children are cleared even when the new adapter is null.
		mObserver.onChanged();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only a change in count triggers a rebuild. Data changes with the same count have already
		// emptied the children through the observer.
		if (mAdapter != null && getChildCount() != mAdapter.getCount()) {
			removeAllViewsInLayout();
			for (int i = 0; i < mAdapter.getCount(); i++) {
				View child = mAdapter.getView(i, null, this);
				ViewGroup.LayoutParams params = child.getLayoutParams();
				if (params == null) {
					params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
				}
				addViewInLayout(child, -1, params, true);
			}
		}
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// An UNSPECIFIED width lets each child take its natural width. Its height follows this
			// view's height spec and the child's own layout height.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Starting at -mOffset moves the whole row left by the scrolled distance.
		int x = -mOffset;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// Adding back the offset gives the sum of all child widths, whatever the current scroll.
		mContentWidth = x + mOffset;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch goes to the gesture detector, so children never receive touch events
		// themselves.
		return mGesture.onTouchEvent(ev);
	}
}
