package com.android.cheyoohdriver.inteface;

/**
 * Told when a question of the answer sheet changes its state.
 */
public interface IAnswerResultChange {
	public void notifyAnswerChange();
}
