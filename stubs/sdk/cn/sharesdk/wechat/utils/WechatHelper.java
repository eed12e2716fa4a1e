// Stand-in for ShareSDK's WeChat helper: the share parameters that the WeChat platforms take.
package cn.sharesdk.wechat.utils;

import cn.sharesdk.framework.Platform;

public class WechatHelper {

	/** 微信的分享参数，shareType 为分享类型（4：网页） */
	public static class ShareParams extends Platform.ShareParams {
		public int shareType;
	}
}
