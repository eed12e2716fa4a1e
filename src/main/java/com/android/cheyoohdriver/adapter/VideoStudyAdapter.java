/*
 * Shows a grid cell per video with its name and picture, inflating item_video_study only when no
 * recycled cell is given. Pictures load through ImageLoader with one options object that this
 * adapter holds.
 */
package com.android.cheyoohdriver.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.cheyoohdriver.model.VideoStudyModel;
import com.android.cheyoohdriver.utils.DisplayImageOptionsFactory;
import com.ggeye.siiyti.api.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 科目二、三的视频格子: each video's picture and name.
 */
public class VideoStudyAdapter extends SimpleBaseAdapter<VideoStudyModel> {

	/**
	 * Built once per adapter with default_video_icon and reused for every cell, rather than made
	 * again on each bind.
	 */
	private DisplayImageOptions mOptions = DisplayImageOptionsFactory.newInstacne().createDisplayImageOptions(R.drawable.default_video_icon);

	public VideoStudyAdapter(Context context, ArrayList<VideoStudyModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.item_video_study, parent, false);
		}
		VideoStudyModel model = mList.get(position);
		((TextView) convertView.findViewById(R.id.tv_video_name)).setText(model.getName());
		// The load is bound to the cell's ImageView, so a recycled cell is reloaded with the
		// current video's picture.
		ImageLoader.getInstance().displayImage(model.getPicUrl(), (ImageView) convertView.findViewById(R.id.iv_icon), mOptions);
		return convertView;
	}
}
