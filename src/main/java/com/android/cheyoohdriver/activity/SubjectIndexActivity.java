/*
 * Serves as the menu of one subject and keeps four question counts fresh. Each onResume starts a
 * GetQuestionSizeTask that counts in the background. The task writes the counts into mSizes and
 * the row labels, then pushes the wrong, weekly and guessed counts into the QesSizeChangeObserver.
 * onClick reads mSizes to pass counts on and to refuse empty wrong or guessed lists, and it adds
 * the subject to the screen it opens. Until the first task finishes, mSizes holds zeros, so those
 * two entries show their empty toast.
 */
package com.android.cheyoohdriver.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.cheyoohdriver.database.ExaminationQuestionsLibDB;
import com.android.cheyoohdriver.model.ErrorQuestion;
import com.android.cheyoohdriver.model.GuessQuestion;
import com.android.cheyoohdriver.model.Question;
import com.android.cheyoohdriver.qes.activity.OrderPracticeQesPagerActivity;
import com.android.cheyoohdriver.qes.activity.RadomPracticeQesPagerActivity;
import com.android.cheyoohdriver.qes.activity.WeekFinaleQesPagerActivity;
import com.android.cheyoohdriver.utils.Prefs;
import com.android.cheyoohdriver.utils.QesSizeChangeObserver;
import com.android.cheyoohdriver.utils.QuestionFragmentFactory;
import com.android.cheyoohdriver.utils.Utils;
import com.android.cheyoohdriver.view.TitleBarLayout;
import com.ggeye.siiyti.api.R;

/**
 * The menu of subject 1 or 4 (int extra "subject"): practice in order or at random, wrong and
 * guessed questions, the weekly test with their counts for the stored car type, and the real-exam
 * categories, the mock exam and the traffic signs. The counts are taken again on each return.
 */
public class SubjectIndexActivity extends BaseActivity implements TitleBarLayout.TitleBackListener,
		View.OnClickListener {

	private int mSubject;

	/**
	 * 0 the bank, 1 wrong answers, 2 undone weekly questions, 3 guessed questions.
	 */
	private int[] mSizes = new int[4];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subject);
		// Defaults to subject 1 when the extra is absent; this value picks the title and is passed
		// to every screen except the traffic signs.
		mSubject = getIntent().getIntExtra("subject", 1);
		initTitleView(getString(mSubject == 4 ? R.string.sub_title_four : R.string.sub_title_one), true, false);
		title.setTitleBackListener(this);
		// Every listed view routes to onClick. The traffic-sign entry is reached only through the
		// switch's default branch, so a new entry added here needs its own case.
		int[] entries = { R.id.layout_order_practice, R.id.layout_random_practice, R.id.layout_error_qes,
				R.id.layout_guess_qes, R.id.layout_week_exam, R.id.layout_sub_zhenti,
				R.id.layout_simulation_test, R.id.layout_sub_traffic_sign };
		for (int id : entries) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only on creation, so counts changed on a child screen are
		// shown again on return.
		new GetQuestionSizeTask().execute();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.layout_order_practice:
			intent = new Intent(this, OrderPracticeQesPagerActivity.class);
			intent.putExtra("questionListType", QuestionFragmentFactory.ORDER);
			break;
		case R.id.layout_random_practice:
			intent = new Intent(this, RadomPracticeQesPagerActivity.class);
			intent.putExtra("questionListType", QuestionFragmentFactory.RANDOM);
			// The random pager gets the bank size from the last finished count, which is 0 before
			// the first one.
			intent.putExtra("size", mSizes[0]);
			break;
		case R.id.layout_error_qes:
			// An empty wrong-answer list is refused with a toast rather than opening an empty
			// screen; the guessed case below does the same with mSizes[3].
			if (mSizes[1] == 0) {
				Utils.showToast(this, R.string.error_setting_null);
				return;
			}
			intent = new Intent(this, ErrorQuestionActivity.class);
			intent.putExtra("size", mSizes[1]);
			break;
		case R.id.layout_guess_qes:
			if (mSizes[3] == 0) {
				Utils.showToast(this, R.string.guess_setting_null);
				return;
			}
			intent = new Intent(this, GuessQuestionActivity.class);
			intent.putExtra("size", mSizes[3]);
			break;
		case R.id.layout_week_exam:
			intent = new Intent(this, WeekFinaleQesPagerActivity.class);
			intent.putExtra("questionListType", QuestionFragmentFactory.WEEK);
			break;
		case R.id.layout_sub_zhenti:
			intent = new Intent(this, ZhentiStudyActivity.class);
			break;
		case R.id.layout_simulation_test:
			intent = new Intent(this, SimulationExamActivity.class);
			break;
		default:
			// This screen is started without the subject extra and returns before the shared
			// putExtra below.
			startActivity(new Intent(this, TraficSignAndMarkCategoryActivity.class));
			return;
		}
		// Every case that breaks out of the switch reaches here and gets the subject.
		intent.putExtra("subject", mSubject);
		startActivity(intent);
	}

	@Override
	public void onBackClick() {
		finish();
	}

	/**
	 * Counts off the main thread, then shows the counts and hands them to the observer that the
	 * wrong- and guessed-question screens read.
	 */
	private class GetQuestionSizeTask extends AsyncTask<Void, Void, int[]> {

		@Override
		protected int[] doInBackground(Void... params) {
			String carType = Prefs.getCarType(SubjectIndexActivity.this);
			// The car type is read once, so all four counts use the same one. The array order
			// matches mSizes: bank, wrong, undone weekly, guessed.
			return new int[] { Utils.getQesSize(SubjectIndexActivity.this, carType, mSubject),
					ErrorQuestion.getErrorQuestionCount(SubjectIndexActivity.this, mSubject, carType),
					Question.getWeekFinaleQesSize(SubjectIndexActivity.this, mSubject, ExaminationQuestionsLibDB.UNDOWN, carType),
					GuessQuestion.getGuessQuetionCount(SubjectIndexActivity.this, mSubject, carType) };
		}

		@Override
		protected void onPostExecute(int[] sizes) {
			// The array is replaced, not copied into. onPostExecute runs on the main thread, the
			// same thread onClick reads mSizes on.
			mSizes = sizes;
			// Order practice and random practice both show the bank size.
			setSize(R.id.tv_practice_size, R.string.question_size, sizes[0]);
			setSize(R.id.tv_random_practice_size, R.string.question_size, sizes[0]);
			setSize(R.id.tv_error_size, R.string.question_size, sizes[1]);
			setSize(R.id.tv_week_exam_size, R.string.question_week_size, sizes[2]);
			setSize(R.id.tv_guess_qes_size, R.string.question_size, sizes[3]);
			// The bank size is not handed on; only the wrong, weekly and guessed counts are set
			// before notifyDataChange.
			QesSizeChangeObserver observer = QesSizeChangeObserver.newInstance();
			observer.setErrorQesSize(sizes[1]);
			observer.setWeeklyQesSize(sizes[2]);
			observer.setGuessQesSize(sizes[3]);
			observer.notifyDataChange();
		}
	}

	/**
	 * Formats the count into the resource's placeholder. For example, size 500 with question_size
	 * gives that string filled with 500.
	 */
	private void setSize(int viewId, int textId, int size) {
		((TextView) findViewById(viewId)).setText(getString(textId, size));
	}
}
