/*
 * Shows the wrong-answer book for one subject: the number of wrong answers, two preference
 * switches, an entry to review the questions and a delete-all button behind a confirmation dialog.
 * The count comes from a shared QesSizeChangeObserver. The activity registers with it in onCreate
 * and leaves it in onDestroy. It reloads the count on every notifyDataChange, including the one
 * sent after its own delete-all. The subject extra, defaulting to 1, chooses the analytics page
 * name and the subject that gets cleared.
 */
package com.android.cheyoohdriver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyoohdriver.dialog.AppDialog;
import com.android.cheyoohdriver.inteface.IDialogBtnClickListener;
import com.android.cheyoohdriver.inteface.IQesSizeChange;
import com.android.cheyoohdriver.model.ErrorQuestion;
import com.android.cheyoohdriver.qes.activity.ErrorQesPagerActivity;
import com.android.cheyoohdriver.utils.Prefs;
import com.android.cheyoohdriver.utils.QesSizeChangeObserver;
import com.android.cheyoohdriver.utils.QuestionFragmentFactory;
import com.android.cheyoohdriver.view.TitleBarLayout;
import com.ggeye.siiyti.api.R;
import com.umeng.analytics.MobclickAgent;

public class ErrorQuestionActivity extends BaseActivity implements
		TitleBarLayout.TitleBackListener, View.OnClickListener,IDialogBtnClickListener,IQesSizeChange {

	private RelativeLayout errorQesLayout;
	private TextView errorQesSize;
	private CheckBox mRemoveCheckBox;
	private CheckBox mRemoveShowDialog;
	
	private int mErrorSize;
	private int mSubject;
	private ImageView mDeleteAllBtn;
	private AppDialog mDialog;
	private QesSizeChangeObserver mDataChangeObserver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_error_question);
		// The size extra is shown first, then replaced by the observer's count in getErrorSize at
		// the end of onCreate.
		mErrorSize = getIntent().getIntExtra("size", 0);
		mSubject = getIntent().getIntExtra("subject", 1);
		initView();
		mDataChangeObserver = QesSizeChangeObserver.newInstance();
		mDataChangeObserver.addObserver(this);
		getErrorSize();
	}

	private void initView() {
		
		initTitileView();

		errorQesLayout = (RelativeLayout) findViewById(R.id.layout_error_qes);
		errorQesSize = (TextView) findViewById(R.id.tv_error_qes_size);
		errorQesSize.setText(getResources().getString(R.string.question_size,
				mErrorSize));
		errorQesLayout.setOnClickListener(this);

		mRemoveCheckBox = (CheckBox) findViewById(R.id.error_answer_right_switch);
		mRemoveShowDialog = (CheckBox) findViewById(R.id.error_delete_switch);
		
		// Both switches start from the stored preferences and write back on every toggle, so there
		// is no separate save step.
		mRemoveCheckBox.setChecked(Prefs.getErrorDeleteAuto(this));
		mRemoveShowDialog.setChecked(Prefs.getErrorShowDialog(this));
		
		mRemoveCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						Prefs.setErrorDeleteAuto(ErrorQuestionActivity.this,
								isChecked);
					}
				});
		
		mRemoveShowDialog
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						Prefs.setErrorShowDialog(ErrorQuestionActivity.this,
								isChecked);
					}
				});
		
		mDeleteAllBtn = (ImageView) findViewById(R.id.btn_delete_all);
		mDeleteAllBtn.setOnClickListener(this);
	}

	private void initTitileView() {
		initTitleView(getResources().getString(
				R.string.sub_error_qes), true, false);
		title.setTitleBackListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Subject 1 reports as ErrorSubjectOne; any other value reports as ErrorSubjectFour.
		MobclickAgent.onPageStart(mSubject == 1? "ErrorSubjectOne": "ErrorSubjectFour");
		MobclickAgent.onResume(this);
	}
	
	/**
	 * 获取错题的数量
	 * */
	private void getErrorSize(){
		
		// The count is read from the shared observer, not recomputed, so it is only current if
		// whoever changes the error list also updates the observer.
		mErrorSize = mDataChangeObserver.getErrorQesSize();
		errorQesSize.setText(getResources().getString(R.string.question_size,
				mErrorSize));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters so the shared observer stops calling back into this finished activity.
		mDataChangeObserver.clearObserver(this);
	}
	
	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	public void onClick(View v) {

		// Both actions are available only when mErrorSize is non-zero; a zero count shows a toast
		// instead.
		switch (v.getId()) {
		case R.id.layout_error_qes:
			if (mErrorSize != 0) {
				Intent errorQesIntent = new Intent(this,
						ErrorQesPagerActivity.class);
				// The list type and subject tell the pager which questions to page through.
				errorQesIntent.putExtra("questionListType", QuestionFragmentFactory.ERROR);
				errorQesIntent.putExtra("subject",mSubject);
				startActivity(errorQesIntent);
			} else {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.error_setting_null), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_delete_all:
			if (mErrorSize != 0) {
				// A new dialog is built on each tap, and its buttons call back into clickSureBtn
				// or clickCancelBtn.
				mDialog = new AppDialog(this);
				mDialog.setMessageText(getString(R.string.dialog_error_delete_all));
				mDialog.setDialogBtnClickListener(this);
				mDialog.show();
			} else {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.error_setting_null), Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}


	@Override
	public void clickSureBtn() {
		// Clears the errors for this subject and the saved car type. Only on success is the shared
		// count set to 0 and broadcast, which reaches notifyDataChange here and in other
		// registered observers. On failure the dialog just closes.
		boolean boo = ErrorQuestion.clearErrorQuestion(this, mSubject,Prefs.getCarType(this));
		mDialog.cancel();
		if (boo==true) {
			Toast.makeText(this, getResources().getString(R.string.delete_all_success), Toast.LENGTH_SHORT).show();
			mDataChangeObserver.setErrorQesSize(0);
			mDataChangeObserver.notifyDataChange();
		}  
	}

	@Override
	public void clickCancelBtn() {
		mDialog.cancel();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mSubject == 1? "ErrorSubjectOne": "ErrorSubjectFour");
		MobclickAgent.onPause(this);
	}

	@Override
	public void notifyDataChange() {
		getErrorSize();
	}
}
