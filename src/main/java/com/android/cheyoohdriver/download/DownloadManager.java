package com.android.cheyoohdriver.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.format.Formatter;

import com.android.cheyoohdriver.utils.Config;
import com.ggeye.siiyti.api.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 视频下载管理: the download list (the video_mode rows and the videos given to initModelState),
 * their downloads, which DownloadService runs one after another into Config.VIDEO_DOWNLOAD_DIR,
 * and the listeners, told of every change on the main thread.
 */
public class DownloadManager {

	public interface DownloadListener {
		public void onDownloadChange();
	}

	static final String EXTRA_ID = "id";

	private static DownloadManager sInstance;

	private Context mContext;
	private ArrayList<VideoDlModel> mList;
	private ArrayList<DownloadListener> mListeners = new ArrayList<DownloadListener>();
	private Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * The main screens bind the service so that it lives while they do; the downloads themselves
	 * are started, so they go on after the last unbinding until the queue is done.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

	private DownloadManager(Context context) {
		mContext = context.getApplicationContext();
		mList = VideoDlModel.getAll(mContext);
		for (VideoDlModel model : mList) {
			initFileSize(model);
			// A download that the process left unfinished, or a finished file that is gone.
			if (model.getState() != VideoDlModel.STATE_FINISH || model.getDownSize() == 0) {
				model.setState(VideoDlModel.STATE_NONE);
			}
		}
	}

	public static synchronized DownloadManager newInstance(Context context) {
		if (sInstance == null) {
			sInstance = new DownloadManager(context);
		}
		return sInstance;
	}

	public void bindService(Context context) {
		context.bindService(new Intent(context, DownloadService.class), mConnection, Context.BIND_AUTO_CREATE);
	}

	public void unBindService(Context context) {
		context.unbindService(mConnection);
	}

	public ArrayList<VideoDlModel> getDownloadList() {
		return mList;
	}

	public VideoDlModel getModel(int id) {
		for (VideoDlModel model : mList) {
			if (model.getId() == id) {
				return model;
			}
		}
		return null;
	}

	public File getFile(int id) {
		return new File(Config.VIDEO_DOWNLOAD_DIR, id + ".mp4");
	}

	/**
	 * Gives the model the state of its video in the list; a video new to the list joins it, not
	 * downloaded.
	 */
	public void initModelState(VideoDlModel model) {
		VideoDlModel known = getModel(model.getId());
		if (known == null) {
			model.setState(VideoDlModel.STATE_NONE);
			mList.add(model);
		} else {
			model.setState(known.getState());
		}
	}

	/**
	 * The length of the model's finished file, 0 while there is none.
	 */
	public void initFileSize(VideoDlModel model) {
		model.setDownSize(getFile(model.getId()).length());
	}

	/**
	 * Queues the model, which must be in the list, for DownloadService.
	 */
	public synchronized void download(VideoDlModel model) {
		update(model, VideoDlModel.STATE_WAITING);
		mContext.startService(new Intent(mContext, DownloadService.class).putExtra(EXTRA_ID, model.getId()));
	}

	/**
	 * Moves the model on from the state from; false when it has left that state (deleted).
	 */
	synchronized boolean changeState(VideoDlModel model, int from, int to) {
		if (model.getState() != from) {
			return false;
		}
		update(model, to);
		return true;
	}

	private void update(VideoDlModel model, int state) {
		model.setState(state);
		VideoDlModel.save(mContext, model);
		notifyChange();
	}

	/**
	 * Stops the model's download and drops its file, its row and its place in the list.
	 */
	public synchronized void delete(VideoDlModel model) {
		model.setState(VideoDlModel.STATE_NONE);
		getFile(model.getId()).delete();
		VideoDlModel.delete(mContext, model.getId());
		mList.remove(model);
		notifyChange();
	}

	/**
	 * Deletes every video of the list, as on a change of car type.
	 */
	public synchronized void clearDownloadList() {
		for (VideoDlModel model : mList) {
			model.setState(VideoDlModel.STATE_NONE);
			getFile(model.getId()).delete();
		}
		VideoDlModel.delete(mContext, null);
		mList.clear();
		notifyChange();
	}

	public void addListener(DownloadListener listener) {
		mListeners.add(listener);
	}

	public void removeListener(DownloadListener listener) {
		mListeners.remove(listener);
	}

	void notifyChange() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				for (DownloadListener listener : mListeners) {
					listener.onDownloadChange();
				}
			}
		});
	}

	/**
	 * The text of a state.
	 */
	public static int getStateText(int state) {
		switch (state) {
		case VideoDlModel.STATE_WAITING:
			return R.string.download_waitting;
		case VideoDlModel.STATE_DOWNLOADING:
			return R.string.downloading;
		case VideoDlModel.STATE_FINISH:
			return R.string.download_finish;
		case VideoDlModel.STATE_ERROR:
			return R.string.download_error;
		default:
			return R.string.download_tip;
		}
	}

	/**
	 * Bytes on disk of the whole size, e.g. "0.80 kB / 1.6 kB".
	 */
	public static String getSizeText(Context context, VideoDlModel model) {
		return Formatter.formatFileSize(context, model.getDownSize()) + " / " + Formatter.formatFileSize(context, model.getFileSize());
	}
}
