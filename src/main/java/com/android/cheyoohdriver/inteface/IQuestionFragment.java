package com.android.cheyoohdriver.inteface;

/**
 * The pager that holds the question pages; a page calls it after an answer.
 */
public interface IQuestionFragment {
	public void nextFragment();

	public void deleteCurrentFragment();
}
