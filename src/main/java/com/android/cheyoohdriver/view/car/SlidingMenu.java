/*
 * Keeps the open state in mOpen and ignores an open while already open, and a close while already
 * closed. Opening makes the panel visible and slides it in from its own width off to the right.
 * Closing starts the slide back and then hides the panel.
 */
package com.android.cheyoohdriver.view.car;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * A panel that slides in from the right over the page and slides back out. It starts closed.
 */
public class SlidingMenu extends FrameLayout {

	private boolean mOpen;

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVisibility(View.GONE);
	}

	public boolean isOpen() {
		return mOpen;
	}

	public void openCarBrand() {
		if (!mOpen) {
			mOpen = true;
			setVisibility(View.VISIBLE);
			startAnimation(slide(1, 0));
		}
	}

	public void closeCarBrand() {
		if (mOpen) {
			mOpen = false;
			startAnimation(slide(0, 1));
			setVisibility(View.GONE);
		}
	}

	public void toggle() {
		if (mOpen) {
			closeCarBrand();
		} else {
			openCarBrand();
		}
	}

	/**
	 * The X values are fractions of the panel's own width: 1 is one full width to the right, and 0
	 * is its place. Y stays put, and each slide lasts 250 ms.
	 */
	private Animation slide(float from, float to) {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		animation.setDuration(250);
		return animation;
	}
}
