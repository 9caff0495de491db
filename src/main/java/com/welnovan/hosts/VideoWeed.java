/*
 * Checks host file addresses and resolves a page to a stream address. The page's flashvars supply
 * a file id and a key, and these are sent to the player API. The value after url= in the reply is
 * returned undecoded.
 */
package com.welnovan.hosts;

import com.welnovan.serixa.Network;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * VideoWeed.es
 */
public class VideoWeed {
	private static final Pattern filePattern = Pattern.compile("url=([^&\\s]+)");
	/**
	 * Needs the path file/ followed by an alphanumeric id; matches() in isValid rejects any
	 * trailing text, such as a query.
	 */
	private static final Pattern urlPattern = Pattern.compile("http://((www\\.)*)videoweed\\.es/file/([0-9a-zA-Z]+)");
	/**
	 * The lazy group stops at the first closing quote, so only the value is captured.
	 */
	private static final Pattern idPattern = Pattern.compile("flashvars.file=\"(.+?)\"");
	private static final Pattern keyPattern = Pattern.compile("flashvars.filekey=\"(.+?)\"");
	private static final Pattern namePattern = Pattern.compile("name=\"title\" content=\"(.+?)\"");

	public String getName() {
		return "VideoWeed";
	}

	public int getMessage() {
		return -1;
	}

	public boolean isValid(String url) {
		Matcher matcher = urlPattern.matcher(url);
		if (matcher.matches()) return true;
		return false;
	}

	public String getVideos(String url) {
		String data = Network.convertStreamToString(Network.Get(url));

		Matcher idm = idPattern.matcher(data);
		Matcher km = keyPattern.matcher(data);

		String id, key;

		// A page without both the file id and the key, or a reply without the url, gives null.
		if (!(idm.find() && km.find())) return null;
		id = idm.group(1);
		key = km.group(1);

		String getFileUrl = "http://www.videoweed.es/api/player.api.php?file=" + id + "&key=" + key;

		String getFileData = Network.convertStreamToString(Network.Get(getFileUrl));

		Matcher fm = filePattern.matcher(getFileData);
		return fm.find() ? fm.group(1) : null;
	}

}
