/*
 * Builds the video detail screen from the intent's video model. It fills the text views, then
 * looks the video up first in the DownloadManager and then in the app's network list. When either
 * source has a record, the download panel is shown, the activity registers as a listener and
 * paints the panel once. Playback uses the manager's local file if it exists on disk, otherwise
 * the model's URL. onDestroy unregisters the listener before the views go away and stops playback.
 */
package com.android.cheyoohdriver.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.cheyoohdriver.CheyoohdriveApp;
import com.android.cheyoohdriver.download.DownloadManager;
import com.android.cheyoohdriver.download.VideoDlModel;
import com.android.cheyoohdriver.model.VideoStudyModel;
import com.android.cheyoohdriver.view.TitleBarLayout;
import com.ggeye.siiyti.api.R;

import java.io.File;

/**
 * 视频详情 (extras "subject" and "video model"): plays the video, from its downloaded file when
 * there is one, and shows its requirement, criteria, strategy and download state.
 */
public class VideoStudyDetailActivity extends BaseActivity implements TitleBarLayout.TitleBackListener, DownloadManager.DownloadListener {

	private VideoView mVideoView;
	private VideoDlModel mDlModel;
	private TextView mDownloadTip;
	private ProgressBar mProgress;
	private TextView mSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_study_detail);
		VideoStudyModel video = (VideoStudyModel) getIntent().getSerializableExtra("video model");
		// A missing "subject" extra counts as 2; any value other than 2 picks the subject-3 title.
		initTitleView(getString(getIntent().getIntExtra("subject", 2) == 2 ? R.string.subject2_video_study : R.string.subject3_video_study), true, false);
		title.setTitleBackListener(this);
		((TextView) findViewById(R.id.tv_title)).setText(video.getName());
		((TextView) findViewById(R.id.tv_request_content)).setText(video.getRequest());
		((TextView) findViewById(R.id.tv_criterion_content)).setText(video.getCriterion());
		((TextView) findViewById(R.id.tv_strategy_content)).setText(video.getStrategy());

		// The download list knows the videos being or once downloaded; the others are only in
		// the list that the main screen fetched.
		DownloadManager manager = DownloadManager.newInstance(this);
		mDlModel = manager.getModel(video.getId());
		// The manager only has a record once a download has been started, so the app's fetched
		// list is the fallback.
		if (mDlModel == null) {
			mDlModel = ((CheyoohdriveApp) getApplication()).getNetVideoModel(video.getId());
		}
		// With no record from either source, the panel fields stay null and no listener is added,
		// so onDownloadChange never runs against them.
		if (mDlModel != null) {
			findViewById(R.id.ll_download).setVisibility(View.VISIBLE);
			mDownloadTip = (TextView) findViewById(R.id.tv_download_tip);
			mProgress = (ProgressBar) findViewById(R.id.pb_progress);
			mSize = (TextView) findViewById(R.id.tv_size);
			// Registers before the first onDownloadChange so no state change falls between
			// painting the panel and listening.
			manager.addListener(this);
			onDownloadChange();
		}

		File file = manager.getFile(video.getId());
		mVideoView = (VideoView) findViewById(R.id.vv);
		mVideoView.setMediaController(new MediaController(this));
		// The file path is asked for even when there is no download record; only its existence on
		// disk decides local or remote playback.
		mVideoView.setVideoURI(file.exists() ? Uri.fromFile(file) : Uri.parse(video.getUrl()));
		mVideoView.start();
	}

	@Override
	public void onDownloadChange() {
		mDownloadTip.setText(DownloadManager.getStateText(mDlModel.getState()));
		mProgress.setVisibility(mDlModel.getState() == VideoDlModel.STATE_DOWNLOADING ? View.VISIBLE : View.GONE);
		long size = mDlModel.getFileSize();
		// Percent is computed in long before the cast, e.g. 30 of 120 bytes gives 30*100/120 = 25;
		// a size of 0 or less gives 0 instead of dividing by zero.
		mProgress.setProgress(size > 0 ? (int) (mDlModel.getDownSize() * 100 / size) : 0);
		mSize.setText(DownloadManager.getSizeText(this, mDlModel));
	}

	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy so the manager stops calling back into this screen's
		// views.
		DownloadManager.newInstance(this).removeListener(this);
		mVideoView.stopPlayback();
		super.onDestroy();
	}
}
