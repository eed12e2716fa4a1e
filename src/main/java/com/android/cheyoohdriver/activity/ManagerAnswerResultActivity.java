/*
 * Shows a grid of the answer-result indices held by AnswerResultObserver above a bottom bar that
 * QesFragmenBottomBarFactory builds from the bottom type in the intent. The list is loaded in an
 * AsyncTask and reloaded whenever the observer calls notifyAnswerChange; the activity registers in
 * initView and unregisters in onDestroy. The bar's callbacks either close the screen or, through
 * clearRecord and an AppDialog confirmation, erase the subject's answers and return RESULT_OK with
 * answer index 0.
 */
package com.android.cheyoohdriver.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.cheyoohdriver.adapter.ManagerAnswerAdapter;
import com.android.cheyoohdriver.dialog.AppDialog;
import com.android.cheyoohdriver.inteface.IAnswerResultChange;
import com.android.cheyoohdriver.inteface.IDialogBtnClickListener;
import com.android.cheyoohdriver.inteface.IQesBottomClickListener;
import com.android.cheyoohdriver.model.AnswerResultIndexModel;
import com.android.cheyoohdriver.model.Question;
import com.android.cheyoohdriver.qes.activity.BaseQesPagerActivity;
import com.android.cheyoohdriver.utils.AnswerResultObserver;
import com.android.cheyoohdriver.utils.Prefs;
import com.android.cheyoohdriver.utils.QesFragmenBottomBarFactory;
import com.android.cheyoohdriver.view.BaseQuestionFragmentBottomBar;
import com.ggeye.siiyti.api.R;

import java.util.ArrayList;
import java.util.List;

public class ManagerAnswerResultActivity extends BaseActivity implements
		IAnswerResultChange,View.OnClickListener, IQesBottomClickListener,IDialogBtnClickListener {
	
	private LinearLayout mLayoutContainer;
	private GridView mGridView;
	private View bottomBar;
	private AppDialog mDialog;
	private List<AnswerResultIndexModel> mList = new ArrayList<AnswerResultIndexModel>();
	private ManagerAnswerAdapter mAdapter;
	private BaseQuestionFragmentBottomBar questionFragmentBottomBar;
	/**
	 * Grid position to scroll to; updatView turns 0 into 1.
	 */
	private int index;
	private int subject;//科目
	private int bottomBarType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_manager_question);
		initView();
		getData();
	}
	
	private void getData() {
		new GetDataTask().execute();
	}

	private class GetDataTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// Replaces mList off the UI thread; the adapter only receives the new list when
			// onPostExecute calls updatView.
			mList = AnswerResultObserver.newInstance(ManagerAnswerResultActivity.this)
					.getAnswerList();
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			updatView();
		}
	}
	
	private void initView() {
		// Without extras the bar is the clear type, the subject is 1 and the index is 1.
		bottomBarType = getIntent().getIntExtra(QesFragmenBottomBarFactory.BOTTOM_TYPE, QesFragmenBottomBarFactory.BOTTOM_CLEAR);
		subject = getIntent().getIntExtra("subject", 1);
		index = getIntent().getIntExtra(QesFragmenBottomBarFactory.INDEX, 1);
		mGridView = (GridView) findViewById(R.id.gv_answer_index);
		mAdapter = new ManagerAnswerAdapter(this, mList);
		mGridView.setAdapter(mAdapter);
		
		questionFragmentBottomBar = QesFragmenBottomBarFactory.createBottomBar(
				this, false, bottomBarType, this);
		bottomBar = questionFragmentBottomBar.getBottomBarView();
		
		AnswerResultObserver.newInstance(this).addObserver(
				this);
		findViewById(R.id.layout_manager_result).setOnClickListener(this);
		
		mLayoutContainer = (LinearLayout) findViewById(R.id.layout_container);
		// Inserted at position 0, so the bar comes before the grid in the container.
		mLayoutContainer.addView(bottomBar, 0);
	}
	@Override
	protected void onDestroy() {
		AnswerResultObserver.newInstance(this).removeObserver(this);
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public void notifyAnswerChange() {
		mList = AnswerResultObserver.newInstance(this).getAnswerList();
		updatView();
	}

	private void updatView() {
		mAdapter.setList(mList);
		mAdapter.notifyDataSetInvalidated();
		questionFragmentBottomBar.updateView();
		// For example, an index of 0 scrolls to position 1 and an index of 5 scrolls to position
		// 5.
		mGridView.setSelection(index == 0 ? 1 : index);
	}

	@Override
	public void submitExamAuto() {}

	@Override
	public void onClick(View v) {
		finish();
		overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void clearRecord() {
		// The last skim position of ordered practice decides whether there is anything to clear: 0
		// and 10000 count as no record, and 10000 is the value clickSureBtn writes after clearing.
		int index = Prefs.getLastSkimIndex(this, subject, Prefs.getCarType(this), "orderPractice");
		if (index != 0 && index != 1000*10) {
			mDialog = new AppDialog(this);
			mDialog.setMessageText(getString(R.string.dialog_error_delete_all));
			mDialog.setDialogBtnClickListener(this);
			mDialog.show();
		} else {
			Toast.makeText(this, R.string.has_no_record, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void extendPager() {

		finish();
		overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
	}

	@Override
	public void clickSureBtn() {
		Question.clearQesAnswer(this, Prefs.getCarType(this), subject);
		// Writes the 10000 value that clearRecord treats as no record, so a second clear only
		// shows the toast.
		Prefs.saveSkimIndex(this, subject, 1000*10, Prefs.getCarType(this),"orderPractice");
		mDialog.cancel();
		Intent intent = new Intent(this,BaseQesPagerActivity.class);
		// Tells the caller to restart at answer index 0 after the clear.
		intent.putExtra(BaseQesPagerActivity.ANSWER_INDEX, 0);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void clickCancelBtn() {
		mDialog.cancel();
	}
}
