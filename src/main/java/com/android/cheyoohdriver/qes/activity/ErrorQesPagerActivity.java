/*
 * Pages through the user's stored error questions for the current subject and car type. Each
 * stored entry is unwrapped into its Question, and the fragments are built with the default
 * factory settings. The title shows position and total, with a delete action that asks for
 * confirmation unless a preference says not to. deleteCurrentFragment also deletes, with a
 * different message. After a successful delete the item leaves both lists at the same index, the
 * shared observer's error count drops by one, and the screen closes once nothing is left.
 * Analytics page names depend on whether the subject is 1.
 */
package com.android.cheyoohdriver.qes.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.android.cheyoohdriver.dialog.AppDialog;
import com.android.cheyoohdriver.inteface.IDialogBtnClickListener;
import com.android.cheyoohdriver.model.ErrorQuestion;
import com.android.cheyoohdriver.utils.Prefs;
import com.android.cheyoohdriver.view.TitleBarLayout;
import com.ggeye.siiyti.api.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ErrorQesPagerActivity extends BaseQesPagerActivity implements
		TitleBarLayout.ActionListener, IDialogBtnClickListener {
	/**
	 * Kept index-aligned with mList, so the current page index finds the stored id to delete.
	 */
	private List<ErrorQuestion> mErrorQuestions;
	private AppDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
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

		mErrorQuestions = ErrorQuestion.getErrorQuestionList(this, mSubject,
				mCarType);
		// A null result is treated as an empty list.
		mSize = mErrorQuestions == null ? 0 : mErrorQuestions.size();
		getQesListFromErrorQes();
	}

	@Override
	protected void onPostGetQesList() {
		createQesFragments();
		updataAdapter();
		addTitleAction();
	}

	private void getQesListFromErrorQes() {
		// Copies in order so page i matches mErrorQuestions entry i.
		if (mErrorQuestions != null && mSize != 0) {
			for (int i = 0; i < mErrorQuestions.size(); i++) {
				mQuestionList.add(mErrorQuestions.get(i).getQuestion());
			}
		}
	}

	@Override
	protected void updateTitleTextAndAction() {
		// One-based display: index 2 of 5 items shows "3/5".
		mTitle.setTitleText((mCurrentItemId + 1 + "/" + mSize));
	}

	@Override
	protected void onBack() {
		this.finish();

	}

	@Override
	protected void addTitleAction() {
		// Initial title assumes the first page is selected.
		mTitle.setTitleText(1 + "/" + mSize);
		mTitle.addAction("", R.drawable.title_delete_icon, ACTION_ERROR, false);
	}

	@Override
	public void deleteCurrentFragment() {
		// Deletes at once without a dialog and shows the auto-delete message.
		deleteCurrentErrorQuestionItem(R.string.delete_auto);
	}

	@Override
	public void onActionPerformed(int id) {
		// A false preference means the user is asked first; true deletes immediately.
		if (!Prefs.getErrorShowDialog(this)) {
			dialog = new AppDialog(this);
			dialog.setMessageText(getString(R.string.dialog_error_delete_item));
			dialog.setDialogBtnClickListener(this);
			dialog.show();
		} else {
			deleteCurrentErrorQuestionItem(R.string.delete_guess_success);
		}

	}

	@Override
	public void clickSureBtn() {
		deleteCurrentErrorQuestionItem(R.string.delete_guess_success);
		// dialog is non-null here because onActionPerformed creates it before showing it.
		dialog.cancel();
	}

	@Override
	public void clickCancelBtn() {
		dialog.cancel();
	}

	private void deleteCurrentErrorQuestionItem(int tipResoueceId) {
		// Assumes mCurrentItemId is a valid index into mErrorQuestions.
		int questionId = mErrorQuestions.get(mCurrentItemId)
				.getErrorQuestionId();
		if (ErrorQuestion.deleteById(this, questionId)) {
			mErrorQuestions.remove(mCurrentItemId);
			mList.remove(mCurrentItemId);
			// With 3 items, deleting one leaves mSize 2, and the title is redrawn against the new
			// total; at 0 the activity finishes.
			mSize = mErrorQuestions.size();
			if (mSize == 0) {
				updataAdapter();
				finish();
			} else {
				updataAdapter();
				updateTitleTextAndAction();
			}

			Toast.makeText(this, tipResoueceId, Toast.LENGTH_SHORT).show();

			// Runs only when the stored delete succeeded, so the count drops once per removed
			// item.
			mDChangeObserver.setErrorQesSize(mDChangeObserver
					.getErrorQesSize() - 1);
			mDChangeObserver.notifyDataChange();
		}

	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Subject 1 uses one page name; any other subject uses the other.
		MobclickAgent.onPageStart(mSubject==1? "ErrorSubjectOnePractice" : "ErrorSubjectFourPractice");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mSubject==1? "ErrorSubjectOnePractice" : "ErrorSubjectFourPractice");
		MobclickAgent.onPause(this);
	} 
}
