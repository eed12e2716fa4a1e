package com.android.cheyoohdriver.network.resultdata.car;

import com.android.cheyoohdriver.model.car.CarDetailModel;
import com.android.cheyoohdriver.model.car.CarPriceZoneModel;
import com.android.cheyoohdriver.model.car.CarReducePriceDetailModel;
import com.android.cheyoohdriver.network.resultdata.BaseResultData;

import java.io.InputStream;
import java.util.Map;

/**
 * 降价详情: &lt;detail .../&gt; (attributes named as CarReducePriceDetailModel's fields) first, an
 * optional &lt;ad name url/&gt;, then the dealer's other offers as &lt;offer .../&gt; rows. Null
 * without a detail.
 */
public class CarReducePriceDetailResultData extends BaseResultData {

	private CarReducePriceDetailModel mModel;

	public CarReducePriceDetailResultData(String cmd) {
		super(cmd);
	}

	@Override
	public boolean parseData(InputStream dateInput) {
		mModel = null;
		return super.parseData(dateInput) && parseTags(dateInput);
	}

	@Override
	protected boolean parseItemTag(String name, Map<String, String> map) {
		if ("detail".equals(name)) {
			mModel = fillChild(map, new CarReducePriceDetailModel());
		} else if ("ad".equals(name)) {
			mModel.setAdModel(fillChild(map, new CarDetailModel.AdModel()));
		} else if ("offer".equals(name)) {
			mModel.getCarPriceZoneModels().add(fillChild(map, new CarPriceZoneModel()));
		}
		return true;
	}

	public CarReducePriceDetailModel getCarReducePriceDetailModel() {
		return mModel;
	}
}
