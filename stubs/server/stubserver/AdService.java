// Stand-in for the backend's ad service: answers each ad command with its rows of
// stubs/server/data/ads.tsv, grouped under <list title> (<category title> for the toolbox
// categories); takes the click and share reports and answers with the info tag alone.
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdService {

	static final String[] ADS = { "driver_ad_loading", "driver_ad_home_banner", "driver_ad_home_icon", "driver_ad_app_tab",
			"driver_ad_toolbox_list", "driver_ad_toolbox_category", "driver_ad_home_list", "driver_ad_exam_bottom",
			"driver_ad_license_bottom", "driver_ad_tiro_bottom", "driver_ad_question_top", "driver_ad_question_middle",
			"driver_ad_question_bottom" };

	static void register() {
		for (final String cmd : ADS) {
			StubServer.register(cmd, params -> ads(cmd));
		}
		StubServer.register("driver_ad_click", params -> "");
		StubServer.register("driver_share_success", params -> {
			String url = params.get("shareUrl");
			if (url == null || !url.startsWith("http")) {
				throw new StubServer.Failure(1, "分享链接无效");
			}
			return "";
		});
	}

	private static String ads(String cmd) throws Exception {
		String tag = cmd.equals("driver_ad_toolbox_category") ? "category" : "list";
		StringBuilder sb = new StringBuilder();
		String group = null;
		for (Map<String, String> row : StubServer.rows("ads.tsv")) {
			if (!row.get("cmd").equals(cmd)) {
				continue;
			}
			Map<String, String> ad = new LinkedHashMap<String, String>(row);
			ad.remove("cmd");
			String title = ad.remove("group");
			if (!title.equals(group)) {
				if (group != null && !group.isEmpty()) {
					sb.append("</").append(tag).append('>');
				}
				if (!title.isEmpty()) {
					sb.append('<').append(tag).append(" title=\"").append(StubServer.attr(title)).append("\">");
				}
				group = title;
			}
			sb.append(StubServer.element("ad", ad));
		}
		if (group != null && !group.isEmpty()) {
			sb.append("</").append(tag).append('>');
		}
		return sb.toString();
	}
}
