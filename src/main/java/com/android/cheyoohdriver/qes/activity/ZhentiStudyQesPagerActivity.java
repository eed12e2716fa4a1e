package com.android.cheyoohdriver.qes.activity;

import com.android.cheyoohdriver.activity.ZhentiStudyActivity;
import com.android.cheyoohdriver.database.ZhentiStudyDB;
import com.android.cheyoohdriver.model.Question;
import com.android.cheyoohdriver.model.ZhentiStudyModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 考试真题: the questions of one category, opened at the question studied last; each page turned
 * to is kept as the category's progress.
 */
public class ZhentiStudyQesPagerActivity extends BaseQesPagerActivity {

	private ZhentiStudyModel mZhenti;

	@Override
	protected void getIntentData() {
		super.getIntentData();
		mZhenti = (ZhentiStudyModel) getIntent().getSerializableExtra(ZhentiStudyActivity.ZHENTI);
	}

	@Override
	public void onBackClick() {
		onBack();
	}

	@Override
	protected void setTitleListener() {
		mTitle.setTitleBackListener(this);
	}

	/**
	 * The category's own subject, as "continue" may open a category of the other one.
	 */
	@Override
	protected void getQuestionsData() {
		mQuestionList = Question.getQuestionsByCategory(this, mZhenti.getQeustionCategoryId(), mZhenti.getKem(),
				mCarType);
		mSize = mQuestionList.size();
	}

	@Override
	protected void onPostGetQesList() {
		createQesFragments();
		updataAdapter();
		addTitleAction();
		for (int i = 0; i < mSize; i++) {
			if (mQuestionList.get(i).getId() == mZhenti.getLastId()) {
				setItemPager(i);
			}
		}
	}

	/**
	 * Also keeps the question on show and the time as the category's progress.
	 */
	@Override
	protected void updateTitleTextAndAction() {
		mTitle.setTitleText((mCurrentItemId + 1) + "/" + mSize);
		mZhenti.setLastId(mQuestionList.get(mCurrentItemId).getId());
		mZhenti.setLastTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
		ZhentiStudyDB.getInstance(this).insertOrUpdateZhentiStudy(mZhenti);
	}

	@Override
	protected void addTitleAction() {
		mTitle.setTitleText((mCurrentItemId + 1) + "/" + mSize);
	}

	@Override
	protected void onBack() {
		finish();
	}
}
