package com.android.cheyoohdriver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.cheyoohdriver.adapter.ExamResultRecordAdapter;
import com.android.cheyoohdriver.model.ExamResultRecordModel;
import com.android.cheyoohdriver.qes.activity.SimulationExamQesPagerActivity;
import com.android.cheyoohdriver.utils.CarType;
import com.android.cheyoohdriver.utils.Prefs;
import com.android.cheyoohdriver.utils.QuestionFragmentFactory;
import com.android.cheyoohdriver.view.TitleBarLayout;
import com.ggeye.siiyti.api.R;

/**
 * 模拟考试 of subject 1 or 4 (int extra "subject"): the rules of the paper for the stored car type,
 * a paper of random questions or of questions not done yet, and the past records. Opened by the
 * exam with "score" and "time" ("m:s"), it shows that paper's result instead, with a retake.
 */
public class SimulationExamActivity extends BaseActivity implements TitleBarLayout.TitleBackListener,
		View.OnClickListener {

	private int mSubject;
	private ListView mRecordList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSubject = getIntent().getIntExtra("subject", 1);
		boolean four = mSubject == 4;
		if (getIntent().hasExtra("score")) {
			setContentView(R.layout.activity_simulation_result);
			initTitleView(getString(R.string.simulation_exam_result_title), true, false);
			String[] time = getIntent().getStringExtra("time").split(":");
			setText(R.id.tv_score, getString(R.string.simulation_exam_score_title, getIntent().getIntExtra("score", 0)));
			setText(R.id.tv_time, getString(R.string.simulation_exam_time_title, time[0], time[1]));
		} else {
			setContentView(R.layout.activity_simulation_exam);
			initTitleView(getString(four ? R.string.simulation_exam_subject_four : R.string.simulation_exam_subject_one),
					true, false);
			// By CarType.toIntCarType: small car, truck, bus.
			int[][] rules = { { R.string.car_subject_one, R.string.car_subject_four },
					{ R.string.truck_subject_one, R.string.truck_subject_four },
					{ R.string.bus_subject_one, R.string.bus_subject_four } };
			setText(R.id.tv_simulation_exam_rule, getString(rules[CarType.toIntCarType(Prefs.getCarType(this))][four ? 1 : 0]));
			setText(R.id.tv_simulation_exam_size, getString(R.string.simulation_exam_size, four ? 50 : 100));
			setText(R.id.tv_simulation_exam_time, getString(R.string.simulation_exam_time, four ? 30 : 45));
			setText(R.id.tv_simulation_exam_tip, getString(R.string.simulation_exam_tip, four ? 2 : 1));
			findViewById(R.id.btn_simulation_undown).setOnClickListener(this);
			mRecordList = (ListView) findViewById(R.id.lv_exam_result_record);
			mRecordList.setEmptyView(findViewById(R.id.tv_no_exam_record));
		}
		title.setTitleBackListener(this);
		findViewById(R.id.btn_simulation_exam).setOnClickListener(this);
	}

	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	/**
	 * The records are read again on each return from a paper.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (mRecordList != null) {
			mRecordList.setAdapter(new ExamResultRecordAdapter(this, ExamResultRecordModel.getExamResultRecordList(this,
					mSubject, Prefs.getCarType(this))));
		}
	}

	/**
	 * A new paper; the result screen gives way to it.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, SimulationExamQesPagerActivity.class);
		intent.putExtra("questionListType", QuestionFragmentFactory.EXAM);
		intent.putExtra("subject", mSubject);
		intent.putExtra("undown", v.getId() == R.id.btn_simulation_undown);
		startActivity(intent);
		if (mRecordList == null) {
			finish();
		}
	}

	@Override
	public void onBackClick() {
		finish();
	}
}
