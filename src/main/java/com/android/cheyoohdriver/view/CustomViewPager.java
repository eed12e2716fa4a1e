package com.android.cheyoohdriver.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A pager that can leave swipes to its page: while it does not handle events the page gets them
 * all, and with a TouchOrientation it takes only swipes that way (the finger moving RIGHT shows
 * the page before).
 */
public class CustomViewPager extends ViewPager {

	public enum TouchOrientation {
		LEFT, RIGHT
	}

	private boolean mNeedHandleEvent = true;
	private TouchOrientation mOrientation;
	private float mDownX;

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Also drops the orientation set before, so a handling pager takes swipes both ways.
	 */
	public void setIsNeedHandleEvent(boolean need) {
		mNeedHandleEvent = need;
		mOrientation = null;
	}

	/**
	 * Swipes against the given orientation are left to the page.
	 */
	public void setReverseTouchNotHandleEvent(TouchOrientation orientation) {
		mOrientation = orientation;
	}

	private boolean handles(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			return true;
		}
		if (!mNeedHandleEvent) {
			return false;
		}
		if (mOrientation == null) {
			return true;
		}
		float dx = ev.getX() - mDownX;
		return mOrientation == TouchOrientation.RIGHT ? dx > 0 : dx < 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return handles(ev) && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return handles(ev) && super.onTouchEvent(ev);
	}
}
