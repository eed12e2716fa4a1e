/*
 * Shows the weekly question set for one subject and car type in the pager from the base activity,
 * with the ad view turned off. When the question list is ready, onPostGetQesList builds the
 * fragments, bottom bar and title. It then gives each question a right, error or undone state in
 * answerResults and registers that list with the shared AnswerResultObserver, so that answer
 * changes refresh the bottom bar. The last viewed index is read from Prefs and the pager opens
 * near it, and the observers are removed in onDestroy.
 */
package com.android.cheyoohdriver.qes.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.cheyoohdriver.database.ExaminationQuestionsLibDB;
import com.android.cheyoohdriver.inteface.IAnswerResultChange;
import com.android.cheyoohdriver.inteface.IQesBottomClickListener;
import com.android.cheyoohdriver.model.AnswerResultIndexModel;
import com.android.cheyoohdriver.model.Question;
import com.android.cheyoohdriver.utils.AnswerResultObserver;
import com.android.cheyoohdriver.utils.Prefs;
import com.android.cheyoohdriver.utils.QesFragmenBottomBarFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class WeekFinaleQesPagerActivity extends BaseQesPagerActivity
		implements IAnswerResultChange, IQesBottomClickListener{
	/**
	 * Extra key read in onActivityResult; ANSWER is the request code that result must carry.
	 */
	public static String ANSWER_INDEX="answerIndex";
	public static int ANSWER = 1;
	/**
	 * One entry per question, in list order, filled by initQesIndexState and passed by reference
	 * to AnswerResultObserver.
	 */
	private List<AnswerResultIndexModel> answerResults = new ArrayList<AnswerResultIndexModel>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so the flag is already false while the base class's
		// onCreate runs.
		showAdView=false;
		super.onCreate(savedInstanceState);
	}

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
		mQuestionList = Question.getWeekFinaleQes(this, mSubject, mCarType);
		// A null list counts as zero questions, so the title shows "1/0".
		mSize=(mQuestionList==null)?0:mQuestionList.size();
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    // Subject 1 is tracked as "WeekSubjectOne" and any other value as "WeekSubjectFour";
	    // onPause ends the same page name.
	    MobclickAgent.onPageStart(mSubject==1?"WeekSubjectOne":"WeekSubjectFour");
	    MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mSubject==1?"WeekSubjectOne":"WeekSubjectFour");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onPostGetQesList() {
		// Order matters: initQesIndexState fills answerResults before addAnswerResultObsver hands
		// it to the observer, and getLastIndexId sets mCurrentItemId before setItemPager uses it.
		createQesFragments(false);
		updataAdapter();
		addBottomBar();
		addTitleAction();
		//添加回调
		initQesIndexState();
		addAnswerResultObsver();
		getLastIndexId();
		//上次浏览位置不为0时，显示位置后偏一页
		setItemPager(mCurrentItemId!=0?mCurrentItemId+1:0);
	}

	/**
	 * An undone question gets UNDO, and an answered one gets RIGHT or ERROR by comparing its
	 * answer with the right option. Each entry keeps position i and the question id, and entries
	 * are appended without clearing the list first.
	 */
	private void initQesIndexState() {
		for (int i = 0; i < mQuestionList.size(); i++) {
			AnswerResultIndexModel.Result result;
			Question question = mQuestionList.get(i);
			if(question.getDownOrUndown() == ExaminationQuestionsLibDB.UNDOWN){
				result = AnswerResultIndexModel.Result.UNDO;
			}else{
				// Answered questions need a non-null answer, since equals is called on it.
				if(question.getYourAnswer().equals(question.getRightOption())){
					result = AnswerResultIndexModel.Result.RIGHT;
				}else{
					result = AnswerResultIndexModel.Result.ERROR;
				}
			}
			AnswerResultIndexModel model = 
					new AnswerResultIndexModel(i, question.getId(), result);
			answerResults.add(model);
		}
		
	}

	private void getLastIndexId() {
		// The index is stored per subject and car type under the "weekFianle" key.
		mCurrentItemId = Prefs.getLastSkimIndex(this, mSubject, mCarType, 
				"weekFianle");
	}

	@Override
	public void clearRecord() {
		
	}

	@Override
	protected void updateTitleTextAndAction() {
		// mCurrentItemId is zero-based, so page 0 of 20 reads "1/20".
		mTitle.setTitleText((mCurrentItemId+1) +"/"+ mSize);
	}

	@Override
	public void extendPager() {
		// Moving past the last page opens the result manager with the BOTTOM_OTHER bar type, the
		// same type initBottomBar uses.
		gotoQesResultManagerActivity(QesFragmenBottomBarFactory.BOTTOM_OTHER);
	}

	@Override
	protected void onBack() {
		finish();
	}

	@Override
	protected void addTitleAction() {
		mTitle.setTitleText((mCurrentItemId+1)+"/"+mSize);
	}
	
	private void removeAnswerResultObsver() {
		// Removes every registered observer, not only this activity.
		AnswerResultObserver.newInstance(this).removeAllObserver();
	}
	
	private void addAnswerResultObsver() {
		AnswerResultObserver.newInstance(this).addObserver(this);
		// Both calls go through newInstance(this), and the same answerResults instance is handed
		// over.
		AnswerResultObserver.newInstance(this).setAnswerList(answerResults);
	}

	@Override
	public void notifyAnswerChange() {
		// questionFragmentBottomBar is the bar created in initBottomBar.
		questionFragmentBottomBar.updateView();
	}

	@Override
	public void submitExamAuto() {
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeAnswerResultObsver();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == Activity.RESULT_OK &&requestCode == ANSWER){
			// Falls back to 1 when the extra is absent; data must be non-null for a RESULT_OK
			// reply to ANSWER.
			int index = data.getIntExtra( ANSWER_INDEX, 1);
			setItemPager(index);
		}
	}
	
	@Override
	protected void initBottomBar() {
		super.initBottomBar();
		// Built after the base setup, with this activity as the click listener.
		questionFragmentBottomBar = QesFragmenBottomBarFactory.createBottomBar(this, true,
				 QesFragmenBottomBarFactory.BOTTOM_OTHER,this);
	}
}
