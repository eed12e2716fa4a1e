package com.android.cheyoohdriver.adapter.car;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.cheyoohdriver.adapter.SimpleBaseAdapter;
import com.android.cheyoohdriver.model.car.CarMasterModel;
import com.android.cheyoohdriver.utils.DisplayImageOptionsFactory;
import com.android.cheyoohdriver.view.car.HotCarTypeGridView.OnHotCarTypeCelectListener;
import com.ggeye.siiyti.api.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 品牌列表: letter section rows, master rows (logo and name; the master whose series are shown is
 * marked) and the hot brands' grid row (type 2), whose cells go to the hot car listener.
 */
public class CarBrandListAdapter extends SectionListAdapter<CarMasterModel> {

	private OnHotCarTypeCelectListener mHotListener;
	private int mSelectedIndex = -1;
	private int mFirstVisible;

	public CarBrandListAdapter(Context context, List<CarMasterModel> list) {
		super(context, list);
	}

	public void setOnHotCarCelectListener(OnHotCarTypeCelectListener listener) {
		mHotListener = listener;
	}

	/**
	 * Marks the master at this position of the adapter's rows.
	 */
	public void setSelectedIndex(int position) {
		mSelectedIndex = position;
		notifyDataSetChanged();
	}

	/**
	 * The list shows firstVisible on top: a scroll that moves it drops the mark, unless keep.
	 */
	public void setSelectedIndex(int firstVisible, boolean keep) {
		if (firstVisible != mFirstVisible) {
			mFirstVisible = firstVisible;
			if (!keep && mSelectedIndex >= 0) {
				setSelectedIndex(-1);
			}
		}
	}

	@Override
	protected int getType(CarMasterModel item) {
		return item.getType();
	}

	@Override
	protected int getBelongTo(CarMasterModel item) {
		return item.getBelongTo();
	}

	@Override
	protected String getName(CarMasterModel item) {
		return item.getName();
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		CarMasterModel model = mList.get(position);
		if (model.getType() == 2) {
			if (convertView == null) {
				convertView = getInflater().inflate(R.layout.view_hot_car, parent, false);
			}
			final List<CarMasterModel> hot = model.getHotList();
			GridView grid = (GridView) convertView.findViewById(R.id.gv_car);
			grid.setAdapter(new SimpleBaseAdapter<CarMasterModel>(mContext, hot) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					if (convertView == null) {
						convertView = getInflater().inflate(R.layout.item_hot_car, parent, false);
					}
					bind(convertView, mList.get(position));
					return convertView;
				}
			});
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (mHotListener != null) {
						mHotListener.onCarTypeSelect(hot.get(position));
					}
				}
			});
			return convertView;
		}
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.car_list_item_layout, parent, false);
		}
		bind(convertView, model);
		convertView.setBackgroundResource(position == mSelectedIndex ? R.color.line_grey : R.color.white);
		return convertView;
	}

	/**
	 * A master's logo and name, in a list row or a hot grid cell.
	 */
	private void bind(View view, CarMasterModel model) {
		ImageLoader.getInstance().displayImage(model.getPicUrl(), (ImageView) view.findViewById(R.id.car_list_icon),
				DisplayImageOptionsFactory.newInstacne().createDisplayImageOptions(R.drawable.default_car));
		((TextView) view.findViewById(R.id.car_list_name)).setText(model.getName());
	}
}
