package com.android.cheyoohdriver.view;

import android.content.Context;
import android.widget.Scroller;

/**
 * A scroller that takes the same time for every scroll, whatever its length; the question pager
 * uses it to turn its pages.
 */
public class FixedSpeedScroller extends Scroller {

	private static final int DURATION = 400;

	public FixedSpeedScroller(Context context) {
		super(context);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, DURATION);
	}
}
