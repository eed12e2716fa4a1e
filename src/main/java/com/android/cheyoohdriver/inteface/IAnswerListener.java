package com.android.cheyoohdriver.inteface;

/**
 * Hears a question answered: whether the answer is right, and the answer as option digits.
 */
public interface IAnswerListener {
	public void afterAnswerListener(boolean state, String yourAnswer);
}
