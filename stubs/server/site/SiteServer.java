// Stand-in for the web sites that the app reads (the series site, the video hosts and their APIs),
// which can't be had here. A small HTTP server that the standard http.proxyHost / http.proxyPort
// settings point every site at; it serves the files under stubs/site.
package site;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A GET of http://host/path?query is answered from stubs/site/host/path?query ("/" and folders
 * read as index.html), 404 where there is no such file. A POST is answered from the same name
 * plus ".post", and only when the form carries every hidden input of the GET page at that address
 * with the same value, else 403. Plain sockets, since the JDK's HttpServer refuses the proxy form
 * of an address with an empty path.
 */
public class SiteServer {
	private static final Pattern HIDDEN = Pattern.compile("<input type=\"hidden\" name=\"([^\"]*)\" value=\"([^\"]*)\"");
	private static int port = -1;

	/**
	 * Starts the server once on a free local port and points the proxy settings at it.
	 */
	public static synchronized int start(final File root) throws IOException {
		if (port < 0) {
			final ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
			port = server.getLocalPort();
			Thread thread = new Thread(() -> {
				while (true) {
					try (Socket socket = server.accept()) {
						answer(root, socket);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}, "site stand-in");
			thread.setDaemon(true);
			thread.start();
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		return port;
	}

	private static void answer(File root, Socket socket) throws IOException {
		InputStream in = new BufferedInputStream(socket.getInputStream());
		String[] request = line(in).split(" ");
		Map<String, String> headers = new HashMap<String, String>();
		for (String header; !(header = line(in)).isEmpty();) {
			String[] nameValue = header.split(":\\s*", 2);
			headers.put(nameValue[0].toLowerCase(), nameValue[1]);
		}
		URI uri = URI.create(request[1]);
		String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
		String name = headers.get("host").split(":")[0] + path + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
		File page = new File(root, name);
		if (page.isDirectory()) page = new File(page, "index.html");
		File reply = page;
		int status = 200;
		if (request[0].equals("POST")) {
			reply = new File(page.getPath() + ".post");
			byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
			Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));
			if (page.isFile()) {
				Matcher hidden = HIDDEN.matcher(new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8));
				while (hidden.find()) {
					if (!hidden.group(2).equals(form.get(hidden.group(1)))) status = 403;
				}
			}
		}
		if (status == 200 && !reply.isFile()) status = 404;
		byte[] body = status == 200 ? Files.readAllBytes(reply.toPath()) : ("Error " + status).getBytes(StandardCharsets.UTF_8);
		OutputStream out = socket.getOutputStream();
		out.write(("HTTP/1.1 " + status + " " + (status == 200 ? "OK" : "Error") + "\r\nContent-Type: "
				+ (reply.getName().endsWith(".png") ? "image/png" : "text/html; charset=utf-8") + "\r\nContent-Length: "
				+ body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		out.write(body);
		out.flush();
	}

	private static String line(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int c; (c = in.read()) != '\n' && c != -1;) {
			if (c != '\r') line.write(c);
		}
		return line.toString(StandardCharsets.UTF_8);
	}

	private static Map<String, String> parseForm(String body) {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			String[] nameValue = pair.split("=", 2);
			form.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
					nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
		}
		return form;
	}
}
