package com.android.cheyoohdriver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ggeye.siiyti.api.R;

/**
 * Shows a spinner while something loads, or an error text. Its own OnClickListener hears taps on
 * the error, for a retry.
 */
public class LoadingView extends LinearLayout {

	public interface OnClickListener {
		public void onLoadingViewClick(View view);
	}

	private ProgressBar mProgress;
	private TextView mText;

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		mProgress = new ProgressBar(context);
		addView(mProgress);
		mText = new TextView(context);
		mText.setTextColor(getResources().getColor(R.color.black));
		mText.setGravity(Gravity.CENTER);
		addView(mText);
	}

	public void showWaitView() {
		setVisibility(View.VISIBLE);
		mProgress.setVisibility(View.VISIBLE);
		mText.setText(R.string.loading_wait);
	}

	public void hideWaitView() {
		setVisibility(View.GONE);
	}

	public void showErrorView(String text) {
		setVisibility(View.VISIBLE);
		mProgress.setVisibility(View.GONE);
		mText.setText(text);
	}

	/**
	 * The listener hears taps while the error shows; taps while waiting are ignored.
	 */
	public void setOnClickListener(final OnClickListener listener) {
		super.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mProgress.getVisibility() != View.VISIBLE) {
					listener.onLoadingViewClick(v);
				}
			}
		});
	}
}
