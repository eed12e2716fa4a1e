package com.android.cheyoohdriver.download;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.android.cheyoohdriver.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 视频下载: the videos that DownloadManager queues, one after another on the service's thread; it
 * stops when the last is done.
 */
public class DownloadService extends Service {

	private static final String TAG = "DownloadService";

	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final DownloadManager manager = DownloadManager.newInstance(this);
		final VideoDlModel model = manager.getModel(intent.getIntExtra(DownloadManager.EXTRA_ID, 0));
		mExecutor.execute(new Runnable() {

			@Override
			public void run() {
				// A video deleted while it waited is passed over.
				if (model != null && manager.changeState(model, VideoDlModel.STATE_WAITING, VideoDlModel.STATE_DOWNLOADING)) {
					download(manager, model);
				}
				stopSelf(startId);
			}
		});
		return START_NOT_STICKY;
	}

	/**
	 * Writes a part file, renamed when complete; the download stops as soon as the model leaves
	 * the downloading state.
	 */
	private void download(DownloadManager manager, VideoDlModel model) {
		File file = manager.getFile(model.getId());
		File part = new File(file.getPath() + ".part");
		HttpURLConnection conn = null;
		OutputStream out = null;
		try {
			file.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(model.getUrl()).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			InputStream in = conn.getInputStream();
			long total = conn.getContentLength();
			if (total > 0) {
				model.setSize(String.valueOf(total));
			}
			model.setDownSize(0);
			out = new FileOutputStream(part);
			byte[] buffer = new byte[8192];
			long done = 0;
			int n;
			while ((n = in.read(buffer)) > 0 && model.getState() == VideoDlModel.STATE_DOWNLOADING) {
				out.write(buffer, 0, n);
				done += n;
				model.setDownSize(done);
				// The listeners hear of each new percent.
				if (total <= 0 || done * 100 / total != (done - n) * 100 / total) {
					manager.notifyChange();
				}
			}
			out.close();
			in.close();
			// A video deleted at the last moment loses its file again.
			if (n <= 0 && part.renameTo(file) && !manager.changeState(model, VideoDlModel.STATE_DOWNLOADING, VideoDlModel.STATE_FINISH)) {
				file.delete();
			}
		} catch (Exception e) {
			LogUtil.w(TAG, e + " " + model.getUrl());
			manager.changeState(model, VideoDlModel.STATE_DOWNLOADING, VideoDlModel.STATE_ERROR);
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
			part.delete();
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	public void onDestroy() {
		mExecutor.shutdownNow();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new Binder();
	}
}
