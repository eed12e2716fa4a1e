/*
 * Collects downloadable videos. Once the base parse succeeds, fillChild fills each video element
 * into a VideoDlModel, which is appended in document order. Other tags are skipped, and
 * getVideoDlList returns the list from the latest parse.
 */
package com.android.cheyoohdriver.network.resultdata;

import com.android.cheyoohdriver.download.VideoDlModel;

import java.io.InputStream;
import java.util.Map;
import java.util.ArrayList;

/**
 * 可下载的视频列表: &lt;info/&gt; and a &lt;video id name url size subject/&gt; per video.
 */
public class VideoDlListResultData extends BaseResultData {

	private ArrayList<VideoDlModel> mVideoDlList = new ArrayList<VideoDlModel>();

	public VideoDlListResultData(String cmd) {
		super(cmd);
	}

	@Override
	public boolean parseData(InputStream dateInput) {
		// Starts each parse with an empty list, so a failed parse leaves no stale entries.
		mVideoDlList = new ArrayList<VideoDlModel>();
		return super.parseData(dateInput) && parseTags(dateInput);
	}

	@Override
	protected boolean parseItemTag(String name, Map<String, String> map) {
		if (name.equals("video")) {
			mVideoDlList.add(fillChild(map, new VideoDlModel()));
		}
		return true;
	}

	public ArrayList<VideoDlModel> getVideoDlList() {
		return mVideoDlList;
	}
}
