/*
 * Shows one picture per cell; the root view of car_image_item is cast straight to an ImageView, so
 * that layout must have an ImageView as its root.
 */
package com.android.cheyoohdriver.adapter.car;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.cheyoohdriver.adapter.SimpleBaseAdapter;
import com.android.cheyoohdriver.model.car.PicModel;
import com.android.cheyoohdriver.utils.DisplayImageOptionsFactory;
import com.ggeye.siiyti.api.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 车型图片格子: a cell per picture.
 */
public class CarImagesAdapter extends SimpleBaseAdapter<PicModel> {

	public CarImagesAdapter(Context context, ArrayList<PicModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.car_image_item, parent, false);
		}
		// A new options object with the small rectangle placeholder is made on each bind rather
		// than kept in a field.
		ImageLoader.getInstance().displayImage(mList.get(position).getUrl(), (ImageView) convertView,
				DisplayImageOptionsFactory.newInstacne().createDisplayImageOptions(R.drawable.default_image_rectangle_small));
		return convertView;
	}
}
