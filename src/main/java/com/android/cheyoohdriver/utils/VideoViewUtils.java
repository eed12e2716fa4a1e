package com.android.cheyoohdriver.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.VideoView;

/**
 * Plays a question's video in a loop, in a VideoView added to the container. The path is the
 * name of a raw resource, such as v909800.
 */
public class VideoViewUtils {

	private VideoView mVideoView;

	public VideoViewUtils(Context context, LinearLayout container, String path) {
		mVideoView = new VideoView(context);
		container.addView(mVideoView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		int id = context.getResources().getIdentifier(path, "raw", context.getPackageName());
		mVideoView.setVideoURI(Uri.parse("android.resource://" + context.getPackageName() + "/" + id));
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.setLooping(true);
			}
		});
		play();
	}

	public void play() {
		mVideoView.start();
	}
}
