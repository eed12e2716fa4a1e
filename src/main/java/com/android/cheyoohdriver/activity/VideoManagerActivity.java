/*
 * Lists the videos held by DownloadManager and follows their download state as one of the
 * manager's listeners. onCreate can start downloads for every video in state none or error, builds
 * an adapter over the manager's list, then registers and draws once. After that, each
 * onDownloadChange refreshes the rows and the total size of finished files. Deleting one video or
 * all of them goes through a confirmation dialog before the manager is called. The listener is
 * removed in onDestroy.
 */
package com.android.cheyoohdriver.activity;

import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.cheyoohdriver.adapter.SimpleBaseAdapter;
import com.android.cheyoohdriver.download.DownloadManager;
import com.android.cheyoohdriver.download.VideoDlModel;
import com.android.cheyoohdriver.view.TextDialog;
import com.android.cheyoohdriver.view.TitleBarLayout;
import com.ggeye.siiyti.api.R;

/**
 * 视频管理 (extra "from": 1 after "download all", which downloads every video of the list not yet
 * downloaded; 2 from the menu): each video's state and progress, a download button for those not
 * downloaded, delete one on a long press, clear all.
 */
public class VideoManagerActivity extends BaseActivity implements TitleBarLayout.TitleBackListener, DownloadManager.DownloadListener,
		AdapterView.OnItemLongClickListener, View.OnClickListener {

	private DownloadManager mManager;
	private VideoAdapter mAdapter;
	private TextView mDownSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_manager);
		initTitleView(getString(R.string.video_manager), true, false);
		title.setTitleBackListener(this);
		mManager = DownloadManager.newInstance(this);
		// Only from 1 starts downloads; the default 2 and any other value just show the list.
		if (getIntent().getIntExtra("from", 2) == 1) {
			for (VideoDlModel model : mManager.getDownloadList()) {
				// Only videos in state none or error are passed to download, so ones already
				// downloading or finished are left alone.
				if (model.getState() == VideoDlModel.STATE_NONE || model.getState() == VideoDlModel.STATE_ERROR) {
					mManager.download(model);
				}
			}
		}
		ListView listView = (ListView) findViewById(R.id.listview);
		listView.setEmptyView(findViewById(R.id.tv_empty));
		// The adapter and mDownSize are set up before addListener and the first onDownloadChange,
		// because that method uses both.
		mAdapter = new VideoAdapter();
		listView.setAdapter(mAdapter);
		listView.setOnItemLongClickListener(this);
		mDownSize = (TextView) findViewById(R.id.tv_down_size);
		findViewById(R.id.iv_clear_all).setOnClickListener(this);
		mManager.addListener(this);
		// Called directly once so the rows and total are shown before any change is reported.
		onDownloadChange();
	}

	/**
	 * Shows the list again, with the size of the downloaded files.
	 */
	@Override
	public void onDownloadChange() {
		mAdapter.notifyDataSetChanged();
		// Only finished videos are summed. For example, finished files of 10 MB and 5 MB plus one
		// half-downloaded video give 15 MB, which Formatter turns into readable text.
		long size = 0;
		for (VideoDlModel model : mManager.getDownloadList()) {
			if (model.getState() == VideoDlModel.STATE_FINISH) {
				size += model.getDownSize();
			}
		}
		mDownSize.setText(getString(R.string.download_finish) + " " + Formatter.formatFileSize(this, size));
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the manager's list directly, the same list the adapter draws in order.
		confirm(R.string.delete_video_file_tip, mManager.getDownloadList().get(position));
		return true;
	}

	/**
	 * 清空全部
	 */
	@Override
	public void onClick(View v) {
		// Only iv_clear_all has this listener; a null model tells confirm to clear everything.
		confirm(R.string.dialog_clear_all, null);
	}

	/**
	 * Asks, then deletes the model, or every video when it is null.
	 */
	private void confirm(int text, final VideoDlModel model) {
		// model and dialog are final so the anonymous button listeners can use them; each button
		// dismisses the dialog before doing anything else.
		final TextDialog dialog = new TextDialog(this);
		dialog.setContent(text);
		dialog.showButton1(R.string.dialog_sure, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (model == null) {
					mManager.clearDownloadList();
				} else {
					mManager.delete(model);
				}
			}
		});
		dialog.showButton2(R.string.dialog_cancel, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Undoes the addListener call from onCreate.
		mManager.removeListener(this);
		super.onDestroy();
	}

	private class VideoAdapter extends SimpleBaseAdapter<VideoDlModel> {

		VideoAdapter() {
			super(VideoManagerActivity.this, mManager.getDownloadList());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getInflater().inflate(R.layout.item_video, parent, false);
			}
			final VideoDlModel model = mList.get(position);
			((TextView) convertView.findViewById(R.id.tv_video_name)).setText(model.getName());
			((TextView) convertView.findViewById(R.id.tv_progress)).setText(DownloadManager.getSizeText(mContext, model));
			((TextView) convertView.findViewById(R.id.tv_video_state)).setText(DownloadManager.getStateText(model.getState()));
			View download = convertView.findViewById(R.id.video_state);
			// The download control appears only for state none or error, the same states that
			// onCreate starts.
			download.setVisibility(model.getState() == VideoDlModel.STATE_NONE || model.getState() == VideoDlModel.STATE_ERROR ? View.VISIBLE : View.GONE);
			// The listener is set again on every bind, so a reused row downloads the model it now
			// shows.
			download.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mManager.download(model);
				}
			});
			return convertView;
		}
	}
}
