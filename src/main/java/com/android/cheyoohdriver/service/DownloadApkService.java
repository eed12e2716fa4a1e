/*
 * Starts an APK download in the background. triggerDownload packs the URL and file name into an
 * intent. onStartCommand turns them into a file under Config.APK_DOWNLOAD_DIR and runs download on
 * a new thread. download streams the HTTP response into a ".part" file and renames it to the final
 * name. Each thread then stops the service with its own startId, so the service ends only after
 * the latest start has finished.
 */
package com.android.cheyoohdriver.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.android.cheyoohdriver.utils.Config;
import com.android.cheyoohdriver.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载APK: each file on its own thread into Config.APK_DOWNLOAD_DIR.
 */
public class DownloadApkService extends Service {

	private static final String TAG = "DownloadApkService";
	private static final String EXTRA_URL = "url";
	private static final String EXTRA_NAME = "name";

	/**
	 * Downloads url under name, or under the name the URL gives when name is null.
	 */
	public static void triggerDownload(Context context, String url, String name) {
		Intent intent = new Intent(context, DownloadApkService.class);
		intent.putExtra(EXTRA_URL, url);
		// An empty name is replaced by the name that URLUtil guesses from the URL, for example
		// "app.apk" for a URL ending in "/app.apk".
		intent.putExtra(EXTRA_NAME, TextUtils.isEmpty(name) ? URLUtil.guessFileName(url, null, null) : name);
		context.startService(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// Without an intent there is no URL or name, so nothing is started.
		if (intent == null) {
			return START_NOT_STICKY;
		}
		final String url = intent.getStringExtra(EXTRA_URL);
		final File file = new File(Config.APK_DOWNLOAD_DIR, intent.getStringExtra(EXTRA_NAME));
		new Thread(new Runnable() {

			@Override
			public void run() {
				download(url, file);
				// stopSelf(startId) does nothing if a later start has arrived, so a download still
				// running keeps the service alive.
				stopSelf(startId);
			}
		}).start();
		// Not sticky: a download cut off when the process is killed is not restarted.
		return START_NOT_STICKY;
	}

	/**
	 * Writes a part file, renamed when complete; a failed download leaves nothing.
	 */
	static boolean download(String url, File file) {
		// The final name appears only once every byte is written, so a file under that name is
		// never half-written.
		File part = new File(file.getPath() + ".part");
		HttpURLConnection conn = null;
		try {
			// Creates the download directory on first use.
			file.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Waits 10 s to connect and 30 s per read; a timeout throws and goes to the catch
			// below.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(part);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			// True only once the part file carries the final name.
			return part.renameTo(file);
		} catch (Exception e) {
			LogUtil.w(TAG, e + " " + url);
			// Any failure drops the partial file, including an HTTP error status, which
			// getInputStream throws as an IOException.
			part.delete();
			return false;
		} finally {
			// conn is still null when parsing the URL or opening the connection threw.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
