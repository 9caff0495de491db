package com.welnovan.hosts;

import com.welnovan.serixa.Network;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * VideoWeed.es
 */
public class VideoWeed {
	/**
	 * The lazy match needs an ampersand after the URL. If url= is the last field, find() fails and
	 * group() throws.
	 */
	private static final Pattern filePattern = Pattern.compile("url=(.+?)&");
	private static final Pattern urlPattern = Pattern.compile("http://((www\\.)*)videoweed\\.es/file/([0-9a-zA-Z]+)");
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
		namePattern.matcher(data);

		String id, key;

		// Both id and key must be found. Otherwise group() throws IllegalStateException to the
		// caller.
		if (idm.find()) km.find();
		id = idm.group(1);
		key = km.group(1);

		String getFileUrl = "http://www.videoweed.es/api/player.api.php?file=" + id + "&key=" + key;

		String getFileData = Network.convertStreamToString(Network.Get(getFileUrl));

		Matcher fm = filePattern.matcher(getFileData);
		fm.find();

		return fm.group(1);
	}

}
