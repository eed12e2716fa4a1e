/*
 * Shows the questions of the chosen subject and car type in the order Question.getAllQuestion
 * returns, reopening at the stored skim index. Each question's saved answer becomes RIGHT, ERROR
 * or UNDO, and the results go to AnswerResultObserver, which this activity also observes to
 * refresh its bottom bar. Every page change stores the page under the orderPractice tag. When the
 * answer sheet returns and the stored index equals CLEARED, onActivityResult wipes the answers and
 * rebuilds the pages.
 */
package com.android.cheyoohdriver.qes.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.android.cheyoohdriver.inteface.IAnswerResultChange;
import com.android.cheyoohdriver.inteface.IQesBottomClickListener;
import com.android.cheyoohdriver.model.AnswerResultIndexModel;
import com.android.cheyoohdriver.model.Question;
import com.android.cheyoohdriver.utils.AnswerResultObserver;
import com.android.cheyoohdriver.utils.Prefs;
import com.android.cheyoohdriver.utils.QesFragmenBottomBarFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 顺序练习: every question of the subject and car type in order, opened at the page left last
 * time, with the answer sheet, where the answers can be cleared.
 */
public class OrderPracticeQesPagerActivity extends BaseQesPagerActivity implements IAnswerResultChange,
		IQesBottomClickListener {

	/**
	 * The key under which the page is stored per subject and car type. It is written in
	 * updateTitleTextAndAction and read in onPostGetQesList and onActivityResult.
	 */
	private static final String SKIM_TAG = "orderPractice";
	/**
	 * The skim index the answer sheet stores when it clears the answers.
	 */
	private static final int CLEARED = 10000;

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
		// The last argument is 0 here, where the random practice passes a question count.
		mQuestionList = Question.getAllQuestion(this, mSubject, mCarType, 0);
		mSize = mQuestionList.size();
	}

	@Override
	protected void onPostGetQesList() {
		createQesFragments();
		updataAdapter();
		initAnswerResults();
		addBottomBar();
		// Only sets the title and does not save the index, so the stored position is still intact
		// when it is read two lines below.
		addTitleAction();
		// Registers for notifyAnswerChange; onDestroy removes the observers again.
		AnswerResultObserver.newInstance(this).addObserver(this);
		int index = Prefs.getLastSkimIndex(this, mSubject, mCarType, SKIM_TAG);
		// CLEARED is not a page, so it opens the first one. Example: a stored 10000 opens index 0,
		// while a stored 57 opens index 57, titled 58/size.
		setItemPager(index == CLEARED ? 0 : index);
	}

	private void initAnswerResults() {
		List<AnswerResultIndexModel> results = new ArrayList<AnswerResultIndexModel>();
		for (int i = 0; i < mQuestionList.size(); i++) {
			Question question = mQuestionList.get(i);
			AnswerResultIndexModel.Result result = AnswerResultIndexModel.Result.UNDO;
			// A null or empty answer stays UNDO. Otherwise an exact string match with the right
			// option gives RIGHT (e.g. "A" and "A"), and anything else gives ERROR.
			if (!TextUtils.isEmpty(question.getYourAnswer())) {
				result = question.getYourAnswer().equals(question.getRightOption()) ? AnswerResultIndexModel.Result.RIGHT
						: AnswerResultIndexModel.Result.ERROR;
			}
			// Each entry keeps its list position i next to the question id.
			results.add(new AnswerResultIndexModel(i, question.getId(), result));
		}
		// Hands the rebuilt results to AnswerResultObserver; this runs both on open and after a
		// clear.
		AnswerResultObserver.newInstance(this).setAnswerList(results);
	}

	/**
	 * Also keeps the page on show as the place to open next time.
	 */
	@Override
	protected void updateTitleTextAndAction() {
		mTitle.setTitleText((mCurrentItemId + 1) + "/" + mSize);
		// Saved on every page change, so leaving at any point reopens here. The index is 0-based
		// while the title is 1-based, e.g. index 4 shows 5/size.
		Prefs.saveSkimIndex(this, mSubject, mCurrentItemId, mCarType, SKIM_TAG);
	}

	@Override
	protected void addTitleAction() {
		mTitle.setTitleText((mCurrentItemId + 1) + "/" + mSize);
	}

	@Override
	protected void initBottomBar() {
		// BOTTOM_CLEAR is the same mode that extendPager passes to the answer sheet.
		questionFragmentBottomBar = QesFragmenBottomBarFactory.createBottomBar(this, true,
				QesFragmenBottomBarFactory.BOTTOM_CLEAR, this);
	}

	@Override
	public void notifyAnswerChange() {
		// Redraws the bar each time the observer reports changed answers.
		questionFragmentBottomBar.updateView();
	}

	@Override
	public void extendPager() {
		// Opens the answer sheet; what it returns is handled in onActivityResult.
		gotoQesResultManagerActivity(QesFragmenBottomBarFactory.BOTTOM_CLEAR);
	}

	@Override
	public void clearRecord() {
	}

	@Override
	public void submitExamAuto() {
	}

	/**
	 * The sheet returns the page to show; when it has cleared the answers, the pages are asked
	 * afresh.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result for the ANSWER request is handled; any other result keeps the current
		// page.
		if (resultCode == RESULT_OK && requestCode == ANSWER) {
			// Whether the sheet cleared the answers is read from the stored skim index, not from
			// the intent.
			if (Prefs.getLastSkimIndex(this, mSubject, mCarType, SKIM_TAG) == CLEARED) {
				for (Question question : mQuestionList) {
					// Answers are nulled before the pages and results are rebuilt, so every entry
					// comes back as UNDO.
					question.setYourAnswer(null);
				}
				createQesFragments();
				updataAdapter();
				initAnswerResults();
				questionFragmentBottomBar.updateView();
			}
			// Expects data from the sheet; if ANSWER_INDEX is missing, the pager goes to page 0.
			setItemPager(data.getIntExtra(ANSWER_INDEX, 0));
		}
	}

	@Override
	protected void onBack() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the addObserver made in onPostGetQesList.
		AnswerResultObserver.newInstance(this).removeAllObserver();
	}
}
