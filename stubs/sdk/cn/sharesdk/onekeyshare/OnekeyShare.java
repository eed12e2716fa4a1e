// Stand-in for ShareSDK's OnekeyShare (with the app's ShareComplete addition): sends nothing.
// show() hands the text to the customize callback as WeChat, WeChat Moments and QQ would, then
// reports success, all on the main thread after show() returns.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatHelper;

/**
 * Keeps only the text and the two callbacks; the other setters do nothing, so params carry text
 * alone, and show() opens no platform list, unlike ShareSDK's OnekeyShare, which lets the user
 * choose.
 */
public class OnekeyShare {

	/** 分享完成回调 */
	public interface ShareComplete {
		void shareSuccess();
	}

	private String mText;
	private ShareContentCustomizeCallback mCustomizeCallback;
	private ShareComplete mShareComplete;

	public void disableSSOWhenAuthorize() {
	}

	public void setSilent(boolean silent) {
	}

	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
		mText = text;
	}

	public void setUrl(String url) {
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		mCustomizeCallback = callback;
	}

	public void setShareComplete(ShareComplete shareComplete) {
		mShareComplete = shareComplete;
	}

	public void show(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				share(new Wechat(), new WechatHelper.ShareParams());
				share(new WechatMoments(), new WechatHelper.ShareParams());
				share(new QQ(), new Platform.ShareParams());
				if (mShareComplete != null) {
					mShareComplete.shareSuccess();
				}
			}
		});
	}

	private void share(Platform platform, Platform.ShareParams params) {
		params.text = mText;
		if (mCustomizeCallback != null) {
			mCustomizeCallback.onShare(platform, params);
		}
	}
}
