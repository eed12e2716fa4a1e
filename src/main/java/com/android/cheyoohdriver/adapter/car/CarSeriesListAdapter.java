/*
 * Feeds the section base class each series' type, owning section and name through the three
 * overrides, and draws series rows in getItemView. The showSubPrice flag is fixed at construction
 * and only hides or shows the price view.
 */
package com.android.cheyoohdriver.adapter.car;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.cheyoohdriver.model.car.CarBrandModel;
import com.android.cheyoohdriver.utils.DisplayImageOptionsFactory;
import com.ggeye.siiyti.api.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 车系列表: maker section rows and series rows with picture, name and, when shown, the price range.
 */
public class CarSeriesListAdapter extends SectionListAdapter<CarBrandModel> {

	private boolean mShowSubPrice;

	/**
	 * CarAutoSelectListViewAdapter passes true here, so its rows show prices.
	 */
	public CarSeriesListAdapter(Context context, List<CarBrandModel> list, boolean showSubPrice) {
		super(context, list);
		mShowSubPrice = showSubPrice;
	}

	@Override
	protected int getType(CarBrandModel item) {
		return item.getType();
	}

	@Override
	protected int getBelongTo(CarBrandModel item) {
		return item.getBelongTo();
	}

	@Override
	protected String getName(CarBrandModel item) {
		return item.getName();
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.car_series_list_item_layout, parent, false);
		}
		CarBrandModel model = mList.get(position);
		// Uses default_car as the placeholder while the series picture loads.
		ImageLoader.getInstance().displayImage(model.getPicUrl(), (ImageView) convertView.findViewById(R.id.car_list_icon),
				DisplayImageOptionsFactory.newInstacne().createDisplayImageOptions(R.drawable.default_car));
		((TextView) convertView.findViewById(R.id.car_list_name)).setText(model.getName());
		TextView price = (TextView) convertView.findViewById(R.id.car_list_price);
		// The price text is set even when hidden, so a row shows the right price if the view is
		// made visible.
		price.setText(mContext.getString(R.string.wan, model.getPrice()));
		price.setVisibility(mShowSubPrice ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
