package com.android.cheyoohdriver.utils;

import android.app.Activity;

import com.android.cheyoohdriver.inteface.IQesBottomClickListener;
import com.android.cheyoohdriver.view.BaseQuestionFragmentBottomBar;
import com.android.cheyoohdriver.view.QuestionBottomBar;

/**
 * Makes the bar under the questions and on the answer sheet.
 */
public class QesFragmenBottomBarFactory {

	/**
	 * Intent extras of the answer sheet: the bar type and the page on show.
	 */
	public static final String BOTTOM_TYPE = "bottomType";
	public static final String INDEX = "index";

	/**
	 * A bar that can also clear the answers (order practice), or one without that control.
	 */
	public static final int BOTTOM_CLEAR = 1;
	public static final int BOTTOM_OTHER = 2;

	/**
	 * @param inPager true under the questions, where the bar opens the answer sheet; false on the
	 *        sheet, where it closes it
	 */
	public static BaseQuestionFragmentBottomBar createBottomBar(Activity activity, boolean inPager, int type,
			IQesBottomClickListener listener) {
		return new QuestionBottomBar(activity, inPager, type == BOTTOM_CLEAR, listener);
	}
}
