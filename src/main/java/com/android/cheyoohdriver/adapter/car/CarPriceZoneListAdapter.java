/*
 * Binds each price cut in item_price_zone rows: series picture and name, style, new and original
 * prices, and the cut, all in the wan format string, plus the dealer name after the city. The
 * strike-through on the original price is set once when a row is inflated, and recycled rows keep
 * it.
 */
package com.android.cheyoohdriver.adapter.car;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.cheyoohdriver.adapter.SimpleBaseAdapter;
import com.android.cheyoohdriver.model.car.CarPriceZoneModel;
import com.android.cheyoohdriver.utils.DisplayImageOptionsFactory;
import com.ggeye.siiyti.api.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 降价专区列表: each price cut with the series picture and name, the style, the new price, the struck
 * original price, the cut, and the dealer in the city shown.
 */
public class CarPriceZoneListAdapter extends SimpleBaseAdapter<CarPriceZoneModel> {

	/**
	 * Put before each dealer name; rows bound before setCityName keep their old text until they
	 * are bound again.
	 */
	private String mCityName;

	public CarPriceZoneListAdapter(Context context, List<CarPriceZoneModel> list) {
		super(context, list);
	}

	public void setCityName(String cityName) {
		mCityName = cityName;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only new rows get the flag; reused rows already have it, so it is not set again on
			// each bind.
			convertView = getInflater().inflate(R.layout.item_price_zone, parent, false);
			TextView original = (TextView) convertView.findViewById(R.id.tv_original_price);
			// ORs the strike-through into the existing paint flags, so the flags the layout set
			// stay on.
			original.setPaintFlags(original.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}
		CarPriceZoneModel model = mList.get(position);
		// Uses the small rectangle placeholder while the series picture loads.
		ImageLoader.getInstance().displayImage(model.getCsPic(), (ImageView) convertView.findViewById(R.id.car_list_icon),
				DisplayImageOptionsFactory.newInstacne().createDisplayImageOptions(R.drawable.default_image_rectangle_small));
		((TextView) convertView.findViewById(R.id.tv_name)).setText(model.getCsName());
		((TextView) convertView.findViewById(R.id.tv_type_name)).setText(model.getTypeName());
		((TextView) convertView.findViewById(R.id.tv_new_price)).setText(mContext.getString(R.string.wan, model.getNewPrice()));
		((TextView) convertView.findViewById(R.id.tv_original_price)).setText(mContext.getString(R.string.wan, model.getOriginalPrice()));
		((TextView) convertView.findViewById(R.id.tv_reduce)).setText(mContext.getString(R.string.wan, model.getReduce()));
		((TextView) convertView.findViewById(R.id.tv_dealer_name)).setText(mCityName + " " + model.getDealerName());
		// The dealer text reads city, a space, then the dealer name.
		return convertView;
	}
}
