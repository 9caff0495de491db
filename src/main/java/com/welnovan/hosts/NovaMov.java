/*
 * Resolves a host video page, in either its video/ or mobile/?id= form, to a stream address. The
 * page's flashvars give a file id and a key, both go to the player API, and the address is read
 * from the url= field of the reply.
 */
package com.welnovan.hosts;

import com.welnovan.serixa.Network;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * NovaMov.com
 */
public class NovaMov {
	private static final String API_URL = "http://www.novamov.com/api/player.api.php";

	private static final Pattern filePattern = Pattern.compile("url=([^&]+)");
	/**
	 * Group 3 accepts either path form; isValid needs the whole address to match, so nothing may
	 * follow the id.
	 */
	private static final Pattern urlPattern = Pattern.compile("http://((www\\.)*)novamov\\.com/(video/|mobile/\\?id=)([0-9a-zA-Z]+)");
	private static final Pattern idPattern = Pattern.compile("flashvars\\.file=\"(.+?)\"");
	private static final Pattern keyPattern = Pattern.compile("flashvars\\.filekey=\"(.+?)\"");
	private static final Pattern namePattern = Pattern.compile("&title=(.+?)\"");

	public String getName() {
		return "Novamov";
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
		String id, key;

		// Rewriting the mobile form first makes both accepted forms fetch the same page.
		url = url.replace("mobile/?id=", "video/");
		String data = Network.convertStreamToString(Network.Get(url));

		Matcher idm = idPattern.matcher(data);
		Matcher km = keyPattern.matcher(data);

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
