/*
 * Recognises host page addresses and resolves a page to a stream address in two requests. The
 * page's flashvars give a file id and a key, and both go to a player API whose reply carries the
 * address after url=. Instances hold no state, and every pattern is a shared constant.
 */
package com.welnovan.hosts;

import com.welnovan.serixa.Network;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MovShare {
	/**
	 * Stops at the first & or whitespace, so only the url parameter's value is returned,
	 * undecoded.
	 */
	private static final Pattern filePattern = Pattern.compile("url=([^&\\s]+)");
	private static final Pattern urlPattern = Pattern.compile("http://((www\\.)*)movshare\\.net/video/([0-9a-zA-Z]+)");
	private static final Pattern idPattern = Pattern.compile("flashvars.file=\"(.+?)\"");
	private static final Pattern keyPattern = Pattern.compile("flashvars.filekey=\"(.+?)\"");

	public String getName() {
		return "MovShare";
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

		String getFileUrl = "http://www.movshare.net/api/player.api.php?file=" + id + "&key=" + key;

		String getFileData = Network.convertStreamToString(Network.Get(getFileUrl));

		Matcher fm = filePattern.matcher(getFileData);
		return fm.find() ? fm.group(1) : null;
	}

}
