package com.android.cheyoohdriver.activity;

import android.app.Activity;

import com.android.cheyoohdriver.view.TitleBarLayout;
import com.ggeye.siiyti.api.R;

/**
 * A screen with the title bar title_layout. Its subclass sets its content view, then calls
 * initTitleView.
 */
public abstract class BaseActivity extends Activity {

	protected TitleBarLayout title;

	/**
	 * Finds the title bar and shows the text, and the back control and the navigation button as
	 * asked.
	 */
	protected void initTitleView(String text, boolean showBack, boolean showNavigation) {
		title = (TitleBarLayout) findViewById(R.id.title_layout);
		title.setTitleText(text);
		title.showBackIndicator(showBack);
		title.showNavigation(showNavigation);
	}
}
