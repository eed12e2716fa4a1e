/*
 * Runs a timed mock exam. getQuestionsData loads the paper and blanks any practice answers.
 * onPostGetQesList publishes an all-UNDO result list, sets the duration and starts mTick, which
 * redraws the countdown every second on myHandler until time is up. Handing in through the title
 * action and dialog, or the time running out, leads to submitExamAuto. It stops the tick, counts
 * RIGHT entries, inserts an ExamResultRecordModel and opens SimulationExamActivity with the score
 * and time.
 */
package com.android.cheyoohdriver.qes.activity;

import android.content.Intent;
import android.os.SystemClock;

import com.android.cheyoohdriver.activity.SimulationExamActivity;
import com.android.cheyoohdriver.dialog.AppDialog;
import com.android.cheyoohdriver.inteface.IDialogBtnClickListener;
import com.android.cheyoohdriver.inteface.IQesBottomClickListener;
import com.android.cheyoohdriver.model.AnswerResultIndexModel;
import com.android.cheyoohdriver.model.ExamResultRecordModel;
import com.android.cheyoohdriver.model.Question;
import com.android.cheyoohdriver.utils.AnswerResultObserver;
import com.android.cheyoohdriver.view.TitleBarLayout;
import com.ggeye.siiyti.api.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 模拟考试: a paper of the subject (boolean extra "undown": of questions not done yet first),
 * answered under a countdown, 45 minutes in subject 1 and 30 in subject 4, without marks. Handing
 * in, or the time running out, scores it (a point a right answer in subject 1, two in subject 4),
 * keeps the record and shows the result.
 */
public class SimulationExamQesPagerActivity extends BaseQesPagerActivity implements IQesBottomClickListener,
		TitleBarLayout.ActionListener, IDialogBtnClickListener {

	/**
	 * Start time and limit in ms, based on uptimeMillis, which does not advance in deep sleep.
	 */
	private long mStartTime;
	private long mDuration;

	private Runnable mTick = new Runnable() {

		@Override
		public void run() {
			updateTitleTextAndAction();
			// Checked after the title update, so the last tick shows 0:00 before the paper is
			// submitted.
			if (SystemClock.uptimeMillis() - mStartTime >= mDuration) {
				submitExamAuto();
			} else {
				// Re-posts itself; any delay drift doesn't affect the shown time, which is
				// recomputed from the clock on each tick.
				myHandler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	public void onBackClick() {
		onBack();
	}

	@Override
	protected void setTitleListener() {
		mTitle.setTitleBackListener(this);
		// Receives the hand-in action added in addTitleAction.
		mTitle.setActionListener(this);
	}

	/**
	 * The answers given in practice are not shown.
	 */
	@Override
	protected void getQuestionsData() {
		mQuestionList = getIntent().getBooleanExtra("undown", false) ? Question.getExamQuestionUnDown(this, mSubject,
				mCarType) : Question.getExamQuestion(this, mSubject, mCarType);
		for (Question question : mQuestionList) {
			// Blanked so the exam starts empty even for questions already answered in practice.
			question.setYourAnswer(null);
		}
		mSize = mQuestionList.size();
	}

	@Override
	protected void onPostGetQesList() {
		createQesFragments();
		updataAdapter();
		List<AnswerResultIndexModel> results = new ArrayList<AnswerResultIndexModel>();
		for (int i = 0; i < mSize; i++) {
			// Every question starts as UNDO, whatever the saved answers were.
			results.add(new AnswerResultIndexModel(i, mQuestionList.get(i).getId(), AnswerResultIndexModel.Result.UNDO));
		}
		AnswerResultObserver.newInstance(this).setAnswerList(results);
		addTitleAction();
		// Subject 1 gets 45 minutes and any other subject 30, e.g. 45 * 60000 = 2,700,000 ms.
		mDuration = (mSubject == 1 ? 45 : 30) * 60000L;
		mStartTime = SystemClock.uptimeMillis();
		// The first tick runs directly, so the full time shows at once; later ticks come from
		// myHandler.
		mTick.run();
	}

	/**
	 * The page and the time left.
	 */
	@Override
	protected void updateTitleTextAndAction() {
		// Milliseconds left, clamped at 0, then floored to seconds. Example: 1,799,400 ms gives
		// 1799 s, shown as 29:59; minutes are not padded, so 65 s shows 1:05.
		long left = Math.max(0, mDuration - SystemClock.uptimeMillis() + mStartTime) / 1000;
		mTitle.setTitleText((mCurrentItemId + 1) + "/" + mSize + "  " + left / 60 + ":"
				+ String.format("%02d", left % 60));
	}

	@Override
	protected void addTitleAction() {
		// onActionPerformed ignores the id, so this action, ACTION_SIMULATION, always opens the
		// confirm dialog.
		mTitle.addAction(getString(R.string.question_hand_in), 0, ACTION_SIMULATION, false);
	}

	@Override
	public void onActionPerformed(int id) {
		AppDialog dialog = new AppDialog(this);
		dialog.setMessageText(getString(R.string.dialog_submit_answer_message));
		// Confirming calls clickSureBtn, which submits the paper; cancelling does nothing and the
		// clock keeps running.
		dialog.setDialogBtnClickListener(this);
		dialog.show();
	}

	@Override
	public void clickSureBtn() {
		submitExamAuto();
	}

	@Override
	public void clickCancelBtn() {
	}

	@Override
	public void clearRecord() {
	}

	@Override
	public void extendPager() {
	}

	/**
	 * Scores the paper, keeps the score, the time taken ("m:s") and the date, and opens the result.
	 */
	@Override
	public void submitExamAuto() {
		// Stopping the tick first keeps an expiry tick from submitting again after a manual
		// hand-in.
		myHandler.removeCallbacks(mTick);
		int right = 0;
		for (AnswerResultIndexModel model : AnswerResultObserver.newInstance(this).getAnswerList()) {
			// Only RIGHT counts; ERROR and UNDO score nothing.
			if (model.getResult() == AnswerResultIndexModel.Result.RIGHT) {
				right++;
			}
		}
		// Elapsed time is capped at the limit, in whole seconds; e.g. 2,712,000 ms in subject 1
		// becomes 2700 s.
		long used = Math.min(SystemClock.uptimeMillis() - mStartTime, mDuration) / 1000;
		ExamResultRecordModel record = new ExamResultRecordModel();
		record.setSubject(mSubject);
		record.setCarType(mCarType);
		// One point per right answer in subject 1, two otherwise; e.g. 40 right gives 40 or 80.
		record.setScore(mSubject == 1 ? right : right * 2);
		// Stored as minutes:seconds without padding, e.g. 125 s becomes "2:5".
		record.setTime(used / 60 + ":" + used % 60);
		// SimpleDateFormat here uses the default locale and time zone.
		record.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		ExamResultRecordModel.insertExamResultRecord(this, record);
		startActivity(new Intent(this, SimulationExamActivity.class).putExtra("subject", mSubject)
				.putExtra("score", record.getScore()).putExtra("time", record.getTime()));
		// Finishing means Back from the result screen does not return to the exam.
		finish();
	}

	@Override
	protected void onBack() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes any pending tick so it cannot run after the activity is gone.
		myHandler.removeCallbacks(mTick);
	}
}
