package com.welnovan.serixa;

import org.apache.http.NameValuePair;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Reads the web for every screen and host resolver. HttpURLConnection honours the http.proxyHost
 * and http.proxyPort settings.
 */
public class Network {

	/**
	 * Returns the reply body, also for an error status, and an empty body where there is none or
	 * the site can't be reached.
	 */
	public static InputStream Get(String url) {
		try {
			return body((HttpURLConnection) new URL(url).openConnection());
		} catch (IOException e) {
			return new ByteArrayInputStream(new byte[0]);
		}
	}

	/**
	 * Posts the pairs url-encoded; the two strings, empty at every caller, are not sent. Returns the
	 * reply body as a String when asString is true, else as an InputStream.
	 */
	public static Object Post(String url, List<NameValuePair> pairs, String unused1, String unused2, boolean asString) {
		try {
			StringBuilder form = new StringBuilder();
			for (NameValuePair pair : pairs) {
				if (form.length() > 0) form.append('&');
				form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = body(connection);
			return asString ? convertStreamToString(in) : in;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static InputStream body(HttpURLConnection connection) throws IOException {
		return connection.getResponseCode() >= 400 && connection.getErrorStream() != null ? connection.getErrorStream() : connection.getInputStream();
	}

	public static String convertStreamToString(InputStream is) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = is.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			is.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
