package com.android.cheyoohdriver.inteface;

/**
 * The controls of the bar under the questions.
 */
public interface IQesBottomClickListener {
	public void clearRecord();

	public void extendPager();

	public void submitExamAuto();
}
