package com.android.cheyoohdriver.network.resultdata.car;

import com.android.cheyoohdriver.model.car.DistributorsModel;
import com.android.cheyoohdriver.network.resultdata.BaseResultData;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 经销商列表: &lt;group name&gt; sections (type 1 rows, no id) holding &lt;distributor
 * distributorId name disType address newPrice originalPrice range/&gt; rows (type 0).
 */
public class DistributorsResultData extends BaseResultData {

	/**
	 * The list position of the section being read.
	 */
	private int mSection;

	private List<DistributorsModel> mList = new ArrayList<DistributorsModel>();

	public DistributorsResultData(String cmd) {
		super(cmd);
	}

	@Override
	public boolean parseData(InputStream dateInput) {
		mList = new ArrayList<DistributorsModel>();
		mSection = 0;
		return super.parseData(dateInput) && parseTags(dateInput);
	}

	@Override
	protected boolean parseItemTag(String name, Map<String, String> map) {
		if ("group".equals(name) || "distributor".equals(name)) {
			DistributorsModel model = fillChild(map, new DistributorsModel());
			if ("group".equals(name)) {
				mSection = mList.size();
				model.setType(1);
			}
			model.setBelongTo(mSection);
			mList.add(model);
		}
		return true;
	}

	public List<DistributorsModel> getResultList() {
		return mList;
	}
}
