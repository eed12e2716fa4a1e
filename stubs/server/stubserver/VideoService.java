// Stand-in for the backend's video service: driver_videos answers the videos of
// stubs/server/data/videos.tsv for the request's car type and subject, and
// driver_video_download_list those of the car type with each file's size; the files are the
// placeholders of stubs/server/data/files.
package stubserver;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class VideoService {

	static void register() {
		StubServer.register("driver_videos", params -> videos(params.get("carType"), params.get("subject")));
		StubServer.register("driver_video_download_list", params -> videos(params.get("carType"), null));
	}

	/**
	 * With a subject, the list's items; without, the download list's (id, name, url, size,
	 * subject).
	 */
	private static String videos(String carType, String subject) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> row : StubServer.rows("videos.tsv")) {
			if (!Arrays.asList(row.remove("carTypes").split(",")).contains(carType)
					|| subject != null && !row.get("subject").equals(subject)) {
				continue;
			}
			if (subject == null) {
				Map<String, String> video = new LinkedHashMap<String, String>();
				for (String key : new String[] { "id", "name", "url" }) {
					video.put(key, row.get(key));
				}
				video.put("size", String.valueOf(new File("stubs/server/data", row.get("url")).length()));
				video.put("subject", row.get("subject"));
				row = video;
			}
			sb.append(StubServer.element("video", row));
		}
		return sb.toString();
	}
}
