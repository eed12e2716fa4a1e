package com.android.cheyoohdriver.view;

import android.view.View;

/**
 * The bar under the questions and the answer sheet. Each kind of bar gives its view and refreshes
 * it when the answers change.
 */
public abstract class BaseQuestionFragmentBottomBar {

	public abstract View getBottomBarView();

	public abstract void updateView();
}
