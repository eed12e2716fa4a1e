/*
 * Binds ads to grid cells, choosing the landscape or upright layout by the mAllVertical flag when
 * a cell is inflated. Each cell gets the ad's title, tinted by the colour string the ad carries,
 * its picture, and its subtitle where the layout has a place for it.
 */
package com.android.cheyoohdriver.adapter.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.cheyoohdriver.adapter.SimpleBaseAdapter;
import com.android.cheyoohdriver.model.ad.AdvertisementModel;
import com.android.cheyoohdriver.utils.StringUtil;
import com.ggeye.siiyti.api.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 广告图标格子: each ad's picture and title, with its subtitle beside them in the landscape
 * item; all items upright (picture over title) after setAllVertical(true).
 */
public class AdGridAdapter extends SimpleBaseAdapter<AdvertisementModel> {

	private boolean mAllVertical;

	public AdGridAdapter(Context context, List<AdvertisementModel> list) {
		super(context, list);
	}

	/**
	 * Read only when a cell is inflated, so set it before the grid first asks for views; cells
	 * already made keep their layout.
	 */
	public void setAllVertical(boolean allVertical) {
		mAllVertical = allVertical;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getInflater().inflate(mAllVertical ? R.layout.item_adgrid : R.layout.item_adgrid_land,
					parent, false);
		}
		AdvertisementModel model = mList.get(position);
		TextView title = (TextView) convertView.findViewById(R.id.item_title);
		title.setText(model.getTitle());
		// The ad's colour comes as a string and is turned into a colour int by StringUtil.
		title.setTextColor(StringUtil.parseToColor(model.getColorTitle()));
		TextView tip = (TextView) convertView.findViewById(R.id.item_tip);
		// The upright layout may have no item_tip view, so the lookup can return null and the
		// subtitle is then skipped.
		if (tip != null) {
			tip.setText(model.getSubTitle());
		}
		ImageLoader.getInstance().displayImage(model.getPicUrl(), (ImageView) convertView.findViewById(R.id.item_image));
		return convertView;
	}
}
