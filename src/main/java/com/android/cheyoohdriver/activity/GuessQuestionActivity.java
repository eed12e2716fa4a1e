/*
 * Shows how many guessed questions exist and keeps that count current through the
 * QesSizeChangeObserver. The screen registers itself as an IQesSizeChange in onCreate, draws the
 * count at once, and is removed again in onDestroy. Both the list entry and delete-all are refused
 * with a toast while the count is 0. Delete-all goes through an AppDialog; its sure button clears
 * the stored questions for the subject and car type, then sets the observer's count to 0 and
 * notifies.
 */
package com.android.cheyoohdriver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyoohdriver.dialog.AppDialog;
import com.android.cheyoohdriver.inteface.IDialogBtnClickListener;
import com.android.cheyoohdriver.inteface.IQesSizeChange;
import com.android.cheyoohdriver.model.GuessQuestion;
import com.android.cheyoohdriver.qes.activity.GuessQesPagerActivity;
import com.android.cheyoohdriver.utils.Prefs;
import com.android.cheyoohdriver.utils.QesSizeChangeObserver;
import com.android.cheyoohdriver.utils.QuestionFragmentFactory;
import com.android.cheyoohdriver.view.TitleBarLayout;
import com.ggeye.siiyti.api.R;

/**
 * 猜题回顾: the count of guessed questions of the subject, shown from the shared
 * QesSizeChangeObserver; opens them, deletes them all, and keeps whether one is deleted without
 * asking.
 */
public class GuessQuestionActivity extends BaseActivity implements TitleBarLayout.TitleBackListener,
		View.OnClickListener, IDialogBtnClickListener, IQesSizeChange {

	private TextView mGuessQesSize;
	private int mSubject;
	private AppDialog mDialog;
	private QesSizeChangeObserver mDataChangeObserver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guess_question);
		// Defaults to subject 1 when the extra is absent. The subject is passed to the pager and
		// used by the delete.
		mSubject = getIntent().getIntExtra("subject", 1);
		initTitleView(getString(R.string.sub_guess_qes), true, false);
		title.setTitleBackListener(this);
		mGuessQesSize = (TextView) findViewById(R.id.tv_guess_qes_size);
		findViewById(R.id.layout_guess_qes).setOnClickListener(this);
		findViewById(R.id.btn_delete_all).setOnClickListener(this);
		CheckBox showDialog = (CheckBox) findViewById(R.id.guess_answer_right_switch);
		// The checkbox starts from the stored preference and writes each change straight back, so
		// nothing has to be saved on exit.
		showDialog.setChecked(Prefs.getGuessShowDialog(this));
		showDialog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Prefs.setGuessShowDialog(GuessQuestionActivity.this, isChecked);
			}
		});
		// SubjectIndexActivity also calls newInstance and sets the guessed count on it before
		// notifying. This screen reads that count, not the "size" extra it is started with.
		mDataChangeObserver = QesSizeChangeObserver.newInstance();
		mDataChangeObserver.addObserver(this);
		// Draws the count once at start, so a value is shown before any change notification
		// arrives.
		notifyDataChange();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the addObserver call from onCreate, so later notifications no longer reach this
		// screen.
		mDataChangeObserver.clearObserver(this);
	}

	@Override
	public void notifyDataChange() {
		mGuessQesSize.setText(getString(R.string.question_size, mDataChangeObserver.getGuessQesSize()));
	}

	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	public void onClick(View v) {
		// The zero check comes first for both buttons, so with nothing guessed neither the pager
		// nor the delete dialog opens.
		if (mDataChangeObserver.getGuessQesSize() == 0) {
			Toast.makeText(this, R.string.guess_setting_null, Toast.LENGTH_SHORT).show();
		} else if (v.getId() == R.id.layout_guess_qes) {
			Intent intent = new Intent(this, GuessQesPagerActivity.class);
			intent.putExtra("questionListType", QuestionFragmentFactory.GUESS);
			intent.putExtra("subject", mSubject);
			startActivity(intent);
		} else {
			// Any click that is not layout_guess_qes comes from btn_delete_all, the only other
			// view given this listener.
			mDialog = new AppDialog(this);
			mDialog.setMessageText(getString(R.string.dialog_guess_delete_all));
			mDialog.setDialogBtnClickListener(this);
			mDialog.show();
		}
	}

	@Override
	public void clickSureBtn() {
		mDialog.cancel();
		// The observer's count is set to 0 and broadcast only when the clear reports success;
		// otherwise the dialog just closes and the shown count stays.
		if (GuessQuestion.clearGuessQuestion(this, mSubject, Prefs.getCarType(this))) {
			Toast.makeText(this, R.string.delete_all_success, Toast.LENGTH_SHORT).show();
			mDataChangeObserver.setGuessQesSize(0);
			mDataChangeObserver.notifyDataChange();
		}
	}

	@Override
	public void clickCancelBtn() {
		mDialog.cancel();
	}
}
