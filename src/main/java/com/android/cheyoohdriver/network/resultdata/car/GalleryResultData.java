/*
 * Collects the pictures of a gallery answer. After a successful base parse, fillChild fills each
 * pic element into a PicModel appended in document order, and getPics returns the list from the
 * latest parse.
 */
package com.android.cheyoohdriver.network.resultdata.car;

import com.android.cheyoohdriver.model.car.PicModel;
import com.android.cheyoohdriver.network.resultdata.BaseResultData;

import java.io.InputStream;
import java.util.Map;
import java.util.ArrayList;

/**
 * 图片列表 (car_images, information_gallery, mall_showimages): &lt;pic url/&gt; items.
 */
public class GalleryResultData extends BaseResultData {

	private ArrayList<PicModel> mPics = new ArrayList<PicModel>();

	public GalleryResultData(String cmd) {
		super(cmd);
	}

	@Override
	public boolean parseData(InputStream dateInput) {
		// Reset per parse so that a failed or empty answer yields an empty list.
		mPics = new ArrayList<PicModel>();
		return super.parseData(dateInput) && parseTags(dateInput);
	}

	@Override
	protected boolean parseItemTag(String name, Map<String, String> map) {
		if ("pic".equals(name)) {
			// Any tag other than pic is ignored.
			mPics.add(fillChild(map, new PicModel()));
		}
		return true;
	}

	public ArrayList<PicModel> getPics() {
		return mPics;
	}
}
