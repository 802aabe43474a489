/*
 * Plays the outside sites over plain HTTP from files under stubs/data. The search page lists
 * titles holding every query word, and any unmatched path gets an empty 404.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the outside web sites the app and its SDK reach: the video site's mobile search
 * page and thumbnails, its video formats and video files, and the promo file. The code's URLs
 * stay as they are; the JVM's http.proxyHost/http.proxyPort point them here, on 127.0.0.1. It
 * answers from its data in stubs/data: a catalogue of videos with the formats (itags) each offers,
 * and the promo list.
 */
public class SiteServer implements HttpHandler {
	private static final File DATA = new File("stubs/data");
	private static final String THUMBNAIL_URL = "http://i.vimeocdn.com/video/%s.png";
	private static final String VIDEO_URL = "http://r1.googlevideo.com/videoplayback?id=%s&itag=%s";
	private static SiteServer running;

	/** How many requests it has answered. */
	public final AtomicInteger requests = new AtomicInteger();
	private final List<String[]> catalogue = new ArrayList<String[]>();

	/**
	 * Starts the stand-in once for this JVM and points the JVM's HTTP proxy at it.
	 */
	public static synchronized SiteServer start() throws IOException {
		if (running == null) {
			running = new SiteServer();
			for (String line : Files.readAllLines(new File(DATA, "catalogue.tsv").toPath()))
				running.catalogue.add(line.split("\t"));
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", running);
			server.start();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		}
		return running;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		requests.incrementAndGet();
		URI uri = exchange.getRequestURI();
		String path = uri.getPath();
		Map<String, String> query = parseQuery(uri.getRawQuery());
		byte[] body = null;
		String type = "text/html; charset=utf-8";
		if (path.equals("/m/search")) {
			body = searchPage(query.get("q")).getBytes(StandardCharsets.UTF_8);
		} else if (path.equals("/get_video_info")) {
			body = videoInfo(query.get("video_id")).getBytes(StandardCharsets.UTF_8);
			type = "application/x-www-form-urlencoded";
		} else if (path.equals("/videoplayback") && find(query.get("id")) != null) {
			// A video request gets a short text body naming the id and itag, labelled video/mp4
			// whatever the format, instead of media.
			body = ("video " + query.get("id") + " itag " + query.get("itag")).getBytes(StandardCharsets.UTF_8);
			type = "video/mp4";
		} else if (path.startsWith("/video/") && path.endsWith(".png")) {
			// Every thumbnail path gets the same image, whatever its id.
			body = Files.readAllBytes(new File(DATA, "thumbnail.png").toPath());
			type = "image/png";
		} else if (path.endsWith(".encodedjson")) {
			body = Base64.getEncoder().encode(Files.readAllBytes(new File(DATA, "promo.json").toPath()));
			type = "text/plain";
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/**
	 * The videos whose titles hold every word of the query, in any case, as the mobile site
	 * lists them.
	 */
	private String searchPage(String q) {
		List<String> words = Arrays.asList(q == null ? new String[0] : q.toLowerCase().trim().split("\\s+"));
		StringBuilder page = new StringBuilder("<html><body><ul class=\"mini_list\">");
		for (String[] video : catalogue) {
			if (Arrays.asList(video[1].toLowerCase().split("\\s+")).containsAll(words)) {
				page.append("<li class=\"clearfix\" id=\"clip_").append(video[0]).append("\"><a href=\"/")
						.append(video[0]).append("\"><img data-src=\"").append(String.format(THUMBNAIL_URL, video[0]))
						.append("\"><p>").append(video[1]).append("</p><p>").append(video[2]).append("</p></a></li>");
			}
		}
		return page.append("</ul></body></html>").toString();
	}

	/**
	 * A query string whose url_encoded_fmt_stream_map lists the video's formats, each
	 * "itag=..&url=.." with its url percent-encoded; an unknown video gives status=fail.
	 */
	private String videoInfo(String id) {
		String[] video = find(id);
		if (video == null)
			return "status=fail&reason=" + encode("This video does not exist.");
		List<String> streams = new ArrayList<String>();
		for (String itag : video[3].split(","))
			streams.add("itag=" + itag + "&url=" + encode(String.format(VIDEO_URL, id, itag)));
		return "status=ok&url_encoded_fmt_stream_map=" + encode(String.join(",", streams));
	}

	private String[] find(String id) {
		for (String[] video : catalogue)
			if (video[0].equals(id))
				return video;
		return null;
	}

	private static Map<String, String> parseQuery(String rawQuery) {
		Map<String, String> query = new HashMap<String, String>();
		if (rawQuery != null)
			for (String pair : rawQuery.split("&")) {
				String[] keyValue = pair.split("=", 2);
				query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
			}
		return query;
	}

	private static String encode(String value) {
		return URLEncoder.encode(value, StandardCharsets.UTF_8);
	}
}
