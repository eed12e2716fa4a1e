/*
 * Loads the video list of one subject for the stored car type and shows it in a grid. onCreate
 * prepares a single NetTask. Its parameters are the subject, the car type and a stored timestamp,
 * and it uses a VideoInfoCache built from the car type and subject. The task is started through
 * the same method that handles a tap on the loading view. On success the list is replaced and the
 * grid redrawn. On error the loading view shows a retry message, and a tap runs the same task
 * object again on a new thread.
 */
package com.android.cheyoohdriver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.cheyoohdriver.adapter.VideoStudyAdapter;
import com.android.cheyoohdriver.model.VideoStudyModel;
import com.android.cheyoohdriver.network.engine.BaseNetEngine;
import com.android.cheyoohdriver.network.engine.VideoInfoNetEngine;
import com.android.cheyoohdriver.network.engine.cachestrategy.VideoInfoCache;
import com.android.cheyoohdriver.network.resultdata.VideoInfoResultData;
import com.android.cheyoohdriver.network.task.NetTask;
import com.android.cheyoohdriver.utils.CarType;
import com.android.cheyoohdriver.utils.Prefs;
import com.android.cheyoohdriver.view.LoadingView;
import com.android.cheyoohdriver.view.TitleBarLayout;
import com.ggeye.siiyti.api.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 科目二、三视频 (extra "subject" 2 or 3): the videos of driver_videos for the car type, cached per
 * car type and subject; a tap opens the video.
 */
public class VideoStudyActivity extends BaseActivity implements TitleBarLayout.TitleBackListener, NetTask.NetTaskListener,
		AdapterView.OnItemClickListener, LoadingView.OnClickListener {

	private static final int TASK_TAG = 1;

	private int mSubject;
	private ArrayList<VideoStudyModel> mDatas = new ArrayList<VideoStudyModel>();
	private VideoStudyAdapter mAdapter;
	private LoadingView mLoadingView;
	private NetTask mNetTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_study);
		// Defaults to 2 when the extra is absent; any value other than 2 gets the subject 3 title.
		mSubject = getIntent().getIntExtra("subject", 2);
		initTitleView(getString(mSubject == 2 ? R.string.subject2_video_study : R.string.subject3_video_study), true, false);
		title.setTitleBackListener(this);
		GridView grid = (GridView) findViewById(R.id.tool_gridview);
		mAdapter = new VideoStudyAdapter(this, mDatas);
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(this);
		mLoadingView = (LoadingView) findViewById(R.id.loading_view_layout);
		mLoadingView.setOnClickListener(this);

		// The integer car type goes, together with the subject, to the engine, the request
		// parameters, the timestamp lookup and the cache.
		int carType = CarType.toIntCarType(Prefs.getCarType(this));
		VideoInfoNetEngine engine = new VideoInfoNetEngine(this, carType, mSubject);
		Map<String, String> params = new HashMap<String, String>();
		params.put("subject", String.valueOf(mSubject));
		params.put("carType", String.valueOf(carType));
		params.put("timestamp", Prefs.getTimestamp(this, carType, mSubject));
		engine.setParams(params);
		engine.setCacheStrategy(new VideoInfoCache(true, carType, mSubject));
		mNetTask = new NetTask(this, engine, TASK_TAG);
		mNetTask.setListener(this);
		// The first load uses the retry handler, so the wait view and the thread start work the
		// same way both times.
		onLoadingViewClick(mLoadingView);
	}

	@Override
	public void onLoadingViewClick(View view) {
		mLoadingView.showWaitView();
		// Each start, first or retry, runs the same mNetTask object on a new thread.
		new Thread(mNetTask).start();
	}

	@Override
	public void onTaskRunSuccessful(int tag, BaseNetEngine engine) {
		mLoadingView.hideWaitView();
		// Clearing and refilling mDatas keeps the same list object the adapter was given, so
		// notifyDataSetChanged is enough to redraw.
		mDatas.clear();
		mDatas.addAll(((VideoInfoResultData) engine.getResultData()).getVideoInfoDatas());
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onTaskRunError(int tag) {
		mLoadingView.showErrorView(getString(R.string.loading_failed_retry));
	}

	@Override
	public void onTaskRunCanceled(int tag) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i = new Intent(this, VideoStudyDetailActivity.class);
		i.putExtra("subject", mSubject);
		// The whole model goes under the key "video model", so putExtra needs VideoStudyModel to
		// be Serializable or Parcelable.
		i.putExtra("video model", mDatas.get(position));
		startActivity(i);
	}

	@Override
	public void onBackClick() {
		finish();
	}
}
