/*
 * Displays the privacy layout under a title bar with a back control and no navigation button, and
 * registers itself as the back listener so that back finishes the screen.
 */
package com.android.cheyoohdriver.activity;

import android.os.Bundle;

import com.android.cheyoohdriver.view.TitleBarLayout;
import com.ggeye.siiyti.api.R;

/**
 * Shows the privacy statement; the title bar's back control closes it.
 */
public class PrivacyActivity extends BaseActivity implements TitleBarLayout.TitleBackListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy);
		initTitleView(getString(R.string.privacy), true, false);
		title.setTitleBackListener(this);
	}

	@Override
	public void onBackClick() {
		finish();
	}
}
