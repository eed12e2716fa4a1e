/*
 * Plays a raw video resource, looked up by name, on a SurfaceView and loops it. Playback is driven
 * by the surface callbacks. surfaceCreated creates the player if it is missing and calls play().
 * surfaceDestroyed stops and releases the player and clears isPlay. The isPlay flag gates the two
 * play methods: play() acts only while it is false, and play(int) only while it is true.
 * onCompletion uses play(int) to restart from the beginning.
 */
package com.android.cheyoohdriver.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public class MediaPlayUtils implements MediaPlayer.OnCompletionListener {

	private MediaPlayer mediaPlayer;
	private SurfaceView surfaceView;

	private Context mContext;
 	private boolean isPlay = false;

	@SuppressWarnings("deprecation")
	public MediaPlayUtils(Context context, SurfaceView playView, String file) {
		mContext = context;
		surfaceView = playView;

		try {
			 mediaPlayer = MediaPlayer.create(context,
                 getRawSource2Uri("v909800"));

			mediaPlayer.setOnCompletionListener(this);
			surfaceView.getHolder().addCallback(new SurfaceCallback());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void play() {
		Log.d("Sinco", "play");
		// Starts the current player only once. Later calls do nothing until surfaceDestroyed
		// clears isPlay.
		if (!isPlay) {
			Log.d("Sinco", "play-ing ...");
			isPlay = true;
			try {
				mediaPlayer.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mediaPlayer.start();
			mediaPlayer.setDisplay(surfaceView.getHolder());
		}
	}

	public void play(int postion) {
		Log.d("Sinco", "play");
		// Acts only after play() has started the current player. It seeks to postion in
		// milliseconds and resumes on the same surface.
		if (isPlay) {
			Log.d("Sinco", "play-ing ...");
			mediaPlayer.seekTo(postion);
			mediaPlayer.start();
			mediaPlayer.setDisplay(surfaceView.getHolder());
		}
	}

	@SuppressLint("NewApi")
	private class SurfaceCallback implements SurfaceHolder.Callback {

		@Override
		@SuppressLint("NewApi")
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			Log.d("Sinco", "surfaceCreated");
			// The player went with the last surface; a surface that comes back gets a new one.
			if (mediaPlayer == null) {
				mediaPlayer = MediaPlayer.create(mContext, getRawSource2Uri("v909800"));
				mediaPlayer.setOnCompletionListener(MediaPlayUtils.this);
			}
			play();
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			Log.d("Sinco", "surfaceDestroyed");
			// The player is released with its surface, and isPlay cleared so that the next
			// surfaceCreated plays a new one.
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
			isPlay = false;
		}

	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// 播放结束后从头循环
		play(0);
	}

	private Uri getRawSource2Uri(String filename) {
		int id = mContext.getResources().getIdentifier(filename, "raw",
				mContext.getPackageName());
		// getIdentifier returns 0 when no raw resource has that name. In that case null is
		// returned instead of a URI.
		if (id == 0) {
			return null;
		}
		return Uri.parse("android.resource://" + mContext.getPackageName()
				+ "/" + id);
	}
}
