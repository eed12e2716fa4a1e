package com.android.cheyoohdriver.utils;

import android.content.Context;

import com.android.cheyoohdriver.inteface.IAnswerResultChange;
import com.android.cheyoohdriver.model.AnswerResultIndexModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer sheet of the pager on show: one state per question, which the pages change and the
 * sheet and the bottom bar hear.
 */
public class AnswerResultObserver {

	private static AnswerResultObserver mObserver;

	private List<IAnswerResultChange> mListeners = new ArrayList<IAnswerResultChange>();
	private List<AnswerResultIndexModel> mAnswerList = new ArrayList<AnswerResultIndexModel>();

	public synchronized static AnswerResultObserver newInstance(Context context) {
		if (mObserver == null) {
			mObserver = new AnswerResultObserver();
		}
		return mObserver;
	}

	public void addObserver(IAnswerResultChange listener) {
		mListeners.add(listener);
	}

	public void removeObserver(IAnswerResultChange listener) {
		mListeners.remove(listener);
	}

	public void removeAllObserver() {
		mListeners.clear();
	}

	public List<AnswerResultIndexModel> getAnswerList() {
		return mAnswerList;
	}

	/**
	 * Puts the pager's sheet in place and tells the listeners.
	 */
	public void setAnswerList(List<AnswerResultIndexModel> list) {
		mAnswerList = list;
		notifyListeners();
	}

	/**
	 * Sets the state of the question on the sheet, if it is there, and tells the listeners.
	 */
	public void change(int questionId, AnswerResultIndexModel.Result result) {
		for (AnswerResultIndexModel model : mAnswerList) {
			if (model.getQuestionId() == questionId) {
				model.setResult(result);
			}
		}
		notifyListeners();
	}

	private void notifyListeners() {
		for (IAnswerResultChange listener : new ArrayList<IAnswerResultChange>(mListeners)) {
			listener.notifyAnswerChange();
		}
	}
}
