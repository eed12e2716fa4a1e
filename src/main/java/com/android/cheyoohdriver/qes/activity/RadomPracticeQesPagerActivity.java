/*
 * Random practice over a question set from Question.getAllQuestion with a count. The count is
 * mAllQuestionSize when that is positive, otherwise the full count from getQesSize. The title
 * shows the 1-based page over the size of the list actually returned.
 */
package com.android.cheyoohdriver.qes.activity;

import com.android.cheyoohdriver.model.Question;

/**
 * 随机练习: size random questions of the subject and car type; without a size, all of them.
 */
public class RadomPracticeQesPagerActivity extends BaseQesPagerActivity {

	@Override
	public void onBackClick() {
		onBack();
	}

	@Override
	protected void setTitleListener() {
		mTitle.setTitleBackListener(this);
	}

	@Override
	protected void getQuestionsData() {
		// Example: mAllQuestionSize 100 asks for 100 questions; 0 or below asks for getQesSize's
		// count.
		int size = mAllQuestionSize > 0 ? mAllQuestionSize : Question.getQesSize(this, mSubject, mCarType);
		mQuestionList = Question.getAllQuestion(this, mSubject, mCarType, size);
		// Taken from the returned list, so the title stays right even if it holds fewer questions
		// than were asked for.
		mSize = mQuestionList.size();
	}

	@Override
	protected void onPostGetQesList() {
		createQesFragments();
		updataAdapter();
		addTitleAction();
	}

	@Override
	protected void updateTitleTextAndAction() {
		mTitle.setTitleText((mCurrentItemId + 1) + "/" + mSize);
	}

	@Override
	protected void addTitleAction() {
		updateTitleTextAndAction();
	}

	@Override
	protected void onBack() {
		finish();
	}
}
