/*
 * Turns a host video page into a stream address. The page is searched for a flashvars file id and
 * for a key held in a script variable. Both are passed to the player API, and the address is read
 * from the url= value in its reply.
 */
package com.welnovan.hosts;

import com.welnovan.serixa.Network;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * NowVideo.eu
 */
public class NowVideo {
	private static final String API_URL = "http://www.nowvideo.eu/api/player.api.php";

	/**
	 * Captures up to the next &, so only the url parameter's value is returned, without decoding.
	 */
	private static final Pattern filePattern = Pattern.compile("url=([^&]+)");
	private static final Pattern urlPattern = Pattern.compile("http://((www\\.)*)nowvideo\\.eu/video/([0-9a-zA-Z]+)");
	private static final Pattern idPattern = Pattern.compile("flashvars\\.file=\"(.+?)\"");
	private static final Pattern keyPattern = Pattern.compile("var fkzd=\"(.+?)\"");

	public String getVideos(String url) {
	
		String data = Network.convertStreamToString(Network.Get(url));

		Matcher idm = idPattern.matcher(data);
		Matcher km = keyPattern.matcher(data);

		String id, key;

		// A page without both the file id and the key, or a reply without the url, gives null.
		if (!(idm.find() && km.find())) return null;
		id = idm.group(1);
		key = km.group(1);

		String getFileUrl = API_URL + "?pass=undefined&codes=1&file=" + id + "&key=" + key + "&user=undefined";

		String getFileData = Network.convertStreamToString(Network.Get(getFileUrl));

		Matcher fm = filePattern.matcher(getFileData);
		return fm.find() ? fm.group(1) : null;
	}

}
