/*
 * Stand-in for the outside world that the app reaches over HTTP, which cannot be had here (see
 * README): the list service (sharecollection.service.example, GetStatusList), the search and
 * stream services (parsedata.service.example, DMVideosAndMp3Search and DMVideoListData), the video
 * site's embed pages (www.dailymotion.com/embed/video/<id>) and the thumbnail host. Every answer is
 * computed from the request and stubs/web/catalogue.tsv. Tests start it on a free loopback port;
 * start points the JVM's http.proxyHost/http.proxyPort at it, so the app's own URLs reach it.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class WebStandIn implements HttpHandler {
	public static final String LIST = "sharecollection.service.example";
	public static final String SEARCH = "parsedata.service.example";
	public static final String SITE = "www.dailymotion.com";
	public static final String THUMBS = "thumbs.video.example";
	static final String[] STREAM_KEYS = {"stream_h264_hd_url", "stream_h264_hq_url", "stream_h264_ld_url",
			"stream_h264_url", "stream_audio_url"};

	// Each row: link, title, thumbnail, then one stream URL per STREAM_KEYS ("-": none).
	private final List<String[]> videos = new ArrayList<String[]>();
	private final List<String> hosts;
	private final HttpServer server;

	/** Starts it, answering only the given hosts (the others 503), and points the HTTP proxy at it. */
	public static WebStandIn start(String... hosts) throws IOException {
		WebStandIn standIn = new WebStandIn(hosts);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(standIn.server.getAddress().getPort()));
		return standIn;
	}

	private WebStandIn(String[] hosts) throws IOException {
		for (String line : Files.readAllLines(Paths.get("stubs/web/catalogue.tsv"))) {
			if (!line.startsWith("#")) {
				videos.add(line.split("\t"));
			}
		}
		this.hosts = Arrays.asList(hosts);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host");
		String path = exchange.getRequestURI().getPath();
		int status = 200;
		String type = "text/xml; charset=utf-8";
		byte[] body = new byte[0];
		try {
			if (!hosts.contains(host)) {
				status = 503;
			} else if ((host.equals(LIST) || host.equals(SEARCH)) && path.equalsIgnoreCase("/HTMLService.asmx")) {
				body = soap(exchange);
			} else if (host.equals(SITE) && path.startsWith("/embed/video/")) {
				type = "text/html; charset=utf-8";
				body = embedPage(find(0, "/video/" + path.substring(13).split("_")[0])).getBytes(StandardCharsets.UTF_8);
			} else if (host.equals(THUMBS)) {
				type = "image/png";
				body = thumbnail(find(2, "http://" + host + path));
			} else {
				status = 404;
			}
		} catch (IllegalArgumentException e) {
			status = 404;
		} catch (Exception e) {
			status = 500;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** The video whose column holds value; IllegalArgumentException (404) when none does. */
	private String[] find(int column, String value) {
		for (String[] video : videos) {
			if (video[column].equals(value)) {
				return video;
			}
		}
		throw new IllegalArgumentException(value);
	}

	/** A SOAP 1.1 <Action>Response whose <Action>Result is .NET's DataSet JSON of the rows found. */
	private byte[] soap(HttpExchange exchange) throws Exception {
		String action = exchange.getRequestHeaders().getFirst("SOAPAction").replace("\"", "");
		action = action.substring(action.lastIndexOf('/') + 1);
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document request = factory.newDocumentBuilder().parse(exchange.getRequestBody());
		JSONArray rows = new JSONArray();
		if (action.equals("GetStatusList") || action.equals("DMVideosAndMp3Search")) {
			String text = value(request, "SearchText").trim().toLowerCase(Locale.ROOT);
			for (String[] video : videos) {
				if (!text.isEmpty() && containsAll(video[1].toLowerCase(Locale.ROOT), text.split("\\s+"))) {
					rows.put(new JSONObject().put("ALink", video[0]).put("AName", video[1]).put("AImg", video[2]));
				}
			}
		} else if (action.equals("DMVideoListData")) {
			String[] video = find(0, value(request, "VDUrl"));
			for (int i = 0; i < video.length - 3; i++) {
				if (!video[3 + i].equals("-")) {
					rows.put(new JSONObject().put("Quality", STREAM_KEYS[i]).put("Url", video[3 + i]));
				}
			}
		} else {
			throw new IllegalStateException("No action " + action);
		}
		String json = new JSONObject().put("NewDataSet", new JSONObject().put("Table1", rows)).toString();
		return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body><" + action + "Response xmlns=\"http://tempuri.org/\"><" + action + "Result>"
				+ json.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + action + "Result></"
				+ action + "Response></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
	}

	private static String value(Document request, String name) {
		Node node = request.getElementsByTagNameNS("*", name).item(0);
		return node == null ? "" : node.getTextContent();
	}

	private static boolean containsAll(String title, String[] words) {
		for (String word : words) {
			if (!title.contains(word)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The player page: a page script, then, unless the video is gone, a last script holding
	 * "var info = {...},\nfields = ..." with a URL or null per quality.
	 */
	private static String embedPage(String[] video) throws Exception {
		String page = "<html><head><title>" + video[1] + "</title><script>var page = \"embed\";</script></head>"
				+ "<body><div id=\"player\"></div>";
		if (video.length == 3) {
			return page + "</body></html>";
		}
		JSONObject info = new JSONObject();
		for (int i = 0; i < STREAM_KEYS.length; i++) {
			info.put(STREAM_KEYS[i], video[3 + i].equals("-") ? JSONObject.NULL : video[3 + i]);
		}
		return page + "<script>var info = " + info + ",\n    fields = " + new JSONArray(Arrays.asList(STREAM_KEYS))
				+ ";</script></body></html>";
	}

	/** A small PNG in a colour of the video's own. */
	private static byte[] thumbnail(String[] video) throws IOException {
		BufferedImage image = new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 16; x++) {
			for (int y = 0; y < 12; y++) {
				image.setRGB(x, y, video[0].hashCode());
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}
}
