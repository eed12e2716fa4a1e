// Stand-in for ShareSDK's OnekeyShare customize callback: lets the caller change the parameters
// for each platform before they are shared.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
