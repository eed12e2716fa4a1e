/*
 * Instances are made only through buildFromXmlMap from a parsed attribute map. A few fields have
 * setters. The rest are assigned directly in the factory and can only be read afterwards. The
 * class is Serializable so an ad can travel in Intent extras.
 */
package com.android.cheyoohdriver.model.ad;

import java.io.Serializable;
import java.util.Map;

/**
 * 广告: built from the attributes of an &lt;ad&gt; tag.
 */
public class AdvertisementModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String adId;
	private String adCode;
	private String title;
	private String subTitle;
	private String colorTitle;
	private String colorSubTitle;
	private int clickType;
	private String picUrl;
	private String linkUrl;

	/**
	 * Attributes ad_id, ad_code, title, sub_title, color_title, color_sub_title, click_type (0 and
	 * 1 a page, 2 a download), pic_url and link_url.
	 */
	public static AdvertisementModel buildFromXmlMap(Map<String, String> attrMap) {
		// A null map gives a null model, so callers must check for it. A missing key leaves its
		// field null.
		if (attrMap == null) {
			return null;
		}
		AdvertisementModel model = new AdvertisementModel();
		model.setAdId(attrMap.get("ad_id"));
		model.adCode = attrMap.get("ad_code");
		model.setTitle(attrMap.get("title"));
		model.subTitle = attrMap.get("sub_title");
		model.colorTitle = attrMap.get("color_title");
		model.colorSubTitle = attrMap.get("color_sub_title");
		// Integer.parseInt throws on null or non-numeric text, and the catch falls back to 0. For
		// example, "2" gives 2, while "abc" or a missing attribute gives 0.
		try {
			model.clickType = Integer.parseInt(attrMap.get("click_type"));
		} catch (Exception e) {
			model.clickType = 0;
		}
		model.picUrl = attrMap.get("pic_url");
		model.setLinkUrl(attrMap.get("link_url"));
		return model;
	}

	public String getAdId() {
		return adId;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}

	public String getAdCode() {
		return adCode;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public String getColorTitle() {
		return colorTitle;
	}

	public String getColorSubTitle() {
		return colorSubTitle;
	}

	public int getClickType() {
		return clickType;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
}
