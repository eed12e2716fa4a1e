/*
 * Fills item_my_car rows from the saved cars. The picture loads through ImageLoader with a small
 * rectangle placeholder, then the name, type and price are set on the row, whether new or
 * recycled.
 */
package com.android.cheyoohdriver.adapter.car;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.cheyoohdriver.adapter.SimpleBaseAdapter;
import com.android.cheyoohdriver.model.car.QuotesMyCarModel;
import com.android.cheyoohdriver.utils.DisplayImageOptionsFactory;
import com.ggeye.siiyti.api.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我的车列表: each car with its picture, style and price. A car with a new price shows that price
 * and the new-price mark; "0.00" or no price reads as no price yet.
 */
public class QuotesMyCarListAdapter extends SimpleBaseAdapter<QuotesMyCarModel> {

	public QuotesMyCarListAdapter(Context context, List<QuotesMyCarModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.item_my_car, parent, false);
		}
		QuotesMyCarModel model = mList.get(position);
		ImageLoader.getInstance().displayImage(model.getCsPic(), (ImageView) convertView.findViewById(R.id.car_list_icon),
				DisplayImageOptionsFactory.newInstacne().createDisplayImageOptions(R.drawable.default_image_rectangle_small));
		((TextView) convertView.findViewById(R.id.car_list_name)).setText(model.getCsName());
		((TextView) convertView.findViewById(R.id.car_list_type)).setText(model.getType());
		// The new price is used when the flag is set, otherwise the current price. For example,
		// hasNewPrice with newPrice "12.50" shows the wan string built from "12.50" plus the mark.
		// A current price of "0.00" or an empty one shows my_car_has_no_price instead.
		String price = model.isHasNewPrice() ? model.getNewPrice() : model.getCurrentPrice();
		((TextView) convertView.findViewById(R.id.car_list_price)).setText(TextUtils.isEmpty(price) || "0.00".equals(price)
				? mContext.getString(R.string.my_car_has_no_price) : mContext.getString(R.string.wan, price));
		// Set on every call, because a recycled row may still carry the mark of an earlier car.
		convertView.findViewById(R.id.car_list_has_new_price).setVisibility(model.isHasNewPrice() ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
