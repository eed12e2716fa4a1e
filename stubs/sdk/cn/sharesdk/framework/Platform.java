// Stand-in for ShareSDK's Platform: a share target known by its name, and the parameters a
// share to it carries.
package cn.sharesdk.framework;

public abstract class Platform {

	public abstract String getName();

	/** 分享参数 */
	public static class ShareParams {
		public String text;
	}
}
