package com.android.cheyoohdriver.activity.car;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * A car screen: onCreate sets the content view of getLayoutResId, then calls getIntentData,
 * initView, initTitle and initData in that order.
 */
public abstract class BaseActivity extends Activity {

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
