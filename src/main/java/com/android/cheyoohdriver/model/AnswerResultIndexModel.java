/*
 * An answer sheet entry. The index and the question id are fixed by the constructor, and only the
 * result can change afterwards through setResult.
 */
package com.android.cheyoohdriver.model;

/**
 * 答题卡上的一题: its page index, its question and how it was answered.
 */
public class AnswerResultIndexModel {

	public enum Result {
		UNDO, RIGHT, ERROR
	}

	private int index;
	private int questionId;
	private Result result;

	public AnswerResultIndexModel(int index, int questionId, Result result) {
		this.index = index;
		this.questionId = questionId;
		this.result = result;
	}

	public int getIndex() {
		return index;
	}

	public int getQuestionId() {
		return questionId;
	}

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}
}
