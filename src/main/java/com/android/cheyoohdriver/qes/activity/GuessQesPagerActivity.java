/*
 * Pages through the user's saved guessed questions for the current subject and car type, with the
 * top ad turned off. Each stored guess is unwrapped into its Question, and the saved answer is
 * copied in before the fragments are built with the ad flag off. The title shows position and
 * total plus a delete action, which either confirms through a dialog or deletes at once, depending
 * on a preference. A successful delete removes the item from both lists at the current index,
 * lowers the shared observer's guess count by one, and closes the screen when none are left.
 * Analytics page names depend on whether the subject is 1.
 */
package com.android.cheyoohdriver.qes.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.android.cheyoohdriver.dialog.AppDialog;
import com.android.cheyoohdriver.inteface.IDialogBtnClickListener;
import com.android.cheyoohdriver.model.GuessQuestion;
import com.android.cheyoohdriver.model.Question;
import com.android.cheyoohdriver.utils.Prefs;
import com.android.cheyoohdriver.view.TitleBarLayout;
import com.ggeye.siiyti.api.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class GuessQesPagerActivity extends BaseQesPagerActivity implements
		TitleBarLayout.ActionListener, IDialogBtnClickListener {
	private List<GuessQuestion> mGuessQuestions;
	private AppDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so it is already false when the base onResume checks it.
		showAdView = false;//不需要广告，不显示
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onBackClick() {
		onBack();
	}

	@Override
	protected void setTitleListener() {
		mTitle.setTitleBackListener(this);
		mTitle.setActionListener(this);
	}

	@Override
	protected void getQuestionsData() {

		mGuessQuestions = GuessQuestion.getGuessQuestionList(this, mSubject,
				mCarType);
		// A null result is treated as an empty list.
		mSize = mGuessQuestions == null ? 0 : mGuessQuestions.size();
		getQesListFromGuessQes();
	}

	@Override
	protected void onPostGetQesList() {
		// Builds the fragments with the factory's ad flag set to false.
		createQesFragments(false);
		updataAdapter();
		addTitleAction();
	}

	private void getQesListFromGuessQes() {
		if (mGuessQuestions != null && mSize != 0) {
			for (int i = 0; i < mGuessQuestions.size(); i++) {
				Question question = mGuessQuestions.get(i).getQuestion();
				// Copies the stored guess into the question so its fragment can show the earlier
				// answer.
				question.setYourAnswer(mGuessQuestions.get(i).getGuessQuestionAns());
				mQuestionList.add(question);
			}
		}
	}

	@Override
	protected void updateTitleTextAndAction() {
		// One-based display: index 0 of 4 items shows "1/4".
		mTitle.setTitleText((mCurrentItemId+1) + "/" + mSize);
	}

	@Override
	protected void onBack() {
		this.finish();

	}

	@Override
	protected void addTitleAction() {
		mTitle.setTitleText(1+"/"+mSize);
		mTitle.addAction("", R.drawable.title_delete_icon, ACTION_GUESS,false);
	}

	@Override
	public void onActionPerformed(int id) {
		// A false preference means the user is asked first; true deletes immediately.
		if (!Prefs.getGuessShowDialog(this)) {
			dialog = new AppDialog(this);
			dialog.setMessageText(getString(R.string.dialog_guess_delete_item));
			dialog.setDialogBtnClickListener(this);
			dialog.show();
		} else {
			deleteCurrentGuessQuestionItem();
		}
	}

	@Override
	public void clickSureBtn() {
		deleteCurrentGuessQuestionItem();
		// dialog is non-null here because onActionPerformed creates it before showing it.
		dialog.cancel();
	}

	@Override
	public void clickCancelBtn() {
		dialog.cancel();
	}

	private void deleteCurrentGuessQuestionItem() {
		// Assumes mCurrentItemId is a valid index into mGuessQuestions.
		int questionId = mGuessQuestions.get(mCurrentItemId)
				.getGuessQuestionId();
		if (GuessQuestion.deleteById(this, questionId)) {
			mGuessQuestions.remove(mCurrentItemId);
			mList.remove(mCurrentItemId);
			mSize = mGuessQuestions.size();
			// When the last item goes, the activity finishes without refreshing the adapter.
			if (mSize == 0) {
				finish();
			}else {
				updataAdapter();
				updateTitleTextAndAction();
			}
		

			Toast.makeText(this, R.string.delete_guess_success,
					Toast.LENGTH_SHORT).show();
			// Runs only after a successful stored delete, lowering the shared guess count by
			// exactly one.
			mDChangeObserver.setGuessQesSize(mDChangeObserver
					.getGuessQesSize() - 1);
			mDChangeObserver.notifyDataChange();
		}

	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Subject 1 uses one page name; any other subject uses the other.
		MobclickAgent.onPageStart(mSubject==1? "GuessSubjectOnePractice" : "GuessSubjectFourPractice");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mSubject==1? "GuessSubjectOnePractice" : "GuessSubjectFourPractice");
		MobclickAgent.onPause(this);
	} 
}
