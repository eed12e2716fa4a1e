package com.android.cheyoohdriver.view.car;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.cheyoohdriver.utils.TwoValue;
import com.android.cheyoohdriver.view.PinnedHeaderListView;
import com.ggeye.siiyti.api.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The letter index beside a sectioned list. Each entry pairs a letter ("$" is drawn as 热) with the
 * adapter position of its section; touching a letter scrolls the list there, and the letter of the
 * section on top is marked.
 */
public class FilterView extends View {

	private List<TwoValue<String, Integer>> mArray = new ArrayList<TwoValue<String, Integer>>();
	private PinnedHeaderListView mListView;
	private int mCurrent = -1;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public FilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setArray(List<TwoValue<String, Integer>> array) {
		mArray = array;
		invalidate();
	}

	public void setListView(PinnedHeaderListView listView) {
		mListView = listView;
	}

	/**
	 * Marks the letter of the section that holds the list position (header views counted).
	 */
	public void setCurrentListIndex(int listPosition) {
		int current = -1;
		for (int i = 0; i < mArray.size(); i++) {
			if (mArray.get(i).second + headerCount() <= listPosition) {
				current = i;
			}
		}
		if (current != mCurrent) {
			mCurrent = current;
			invalidate();
		}
	}

	private int headerCount() {
		return mListView == null ? 0 : mListView.getHeaderViewsCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mArray.isEmpty()) {
			return;
		}
		float cell = getHeight() / (float) mArray.size();
		for (int i = 0; i < mArray.size(); i++) {
			String key = mArray.get(i).first;
			mPaint.setColor(getResources().getColor(i == mCurrent ? R.color.red : R.color.black));
			canvas.drawText("$".equals(key) ? "热" : key, getWidth() / 2f,
					cell * i + (cell + mPaint.getTextSize()) / 2, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mArray.isEmpty() || mListView == null) {
			return false;
		}
		int i = (int) (event.getY() * mArray.size() / getHeight());
		i = Math.max(0, Math.min(mArray.size() - 1, i));
		mListView.setSelection(mArray.get(i).second + headerCount());
		return true;
	}
}
