package com.android.cheyoohdriver.activity.car;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * A car screen that hosts fragments, built as BaseActivity is. Results of the activities that its
 * fragments start reach those fragments (onActivityResult is FragmentActivity's).
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutResId());
		getIntentData();
		initView();
		initTitle();
		initData();
	}

	/**
	 * The view that holds the content, with the wait_* views of the loading overlay.
	 */
	protected View getRootView() {
		return findViewById(android.R.id.content);
	}

	protected abstract int getLayoutResId();

	protected abstract void getIntentData();

	protected abstract void initView();

	protected abstract void initTitle();

	protected abstract void initData();
}
