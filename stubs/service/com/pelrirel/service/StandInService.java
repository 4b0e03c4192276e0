/*
 * Stand-in for the app maker's SOAP web service and image host, which can't be had here.
 *
 * It answers every method the app calls (see ../shared/SERVICE.md) from the small data set in
 * stubs/service/data.txt, over SOAP 1.1 (.NET style) on /bbsvc/Service1.asmx and
 * /vbsvc/Service1.asmx, and serves the images whose addresses it hands out as PNGs in a plain
 * colour of that background, category or app, at the size asked for. Ratings sent with LogRating
 * are kept in memory for as long as it runs.
 *
 * Run: java stubs/service/com/pelrirel/service/StandInService.java [port] [data file]
 * (port 83 by default, which needs root). The tests and the start command start it themselves
 * through StandInServiceListener.
 */
package com.pelrirel.service;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

public class StandInService {

	static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	static final int LIST_SIZE = 40;
	static final int MAX_SIDE = 4096;
	static final Pattern IMAGE = Pattern.compile("/img/(cat|bgr)/(-?\\d+)_(\\d+)x(\\d+)\\.png");
	static final Pattern APP_ICON = Pattern.compile("/app_icons/(\\d+)\\.png");

	static class Category {
		String id, name;
		Color colour;
	}

	static class Background {
		String id, rowId, catId, name, version, posted;
		long downloads;
		double ratingTotal;
		int ratings;
		Color colour;

		String row() {
			return id + "," + rowId + "," + name + "," + version + "," + downloads + "," + String.format(Locale.ENGLISH, "%.4f", ratingTotal / ratings);
		}
	}

	static class App {
		String id, platform, name, desc, url;
		Color colour;
	}

	private final Map<String, Category> categories = new LinkedHashMap<String, Category>();
	private final Map<String, Background> backgrounds = new LinkedHashMap<String, Background>();
	private final Map<String, App> apps = new LinkedHashMap<String, App>();
	private final Map<String, String> adSettings = new HashMap<String, String>();
	private final Map<String, Color> listIcons = new HashMap<String, Color>();
	private HttpServer server;

	public StandInService(Path data) throws IOException {
		for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\\|");
			if (f[0].equals("cat")) {
				Category c = new Category();
				c.id = f[1];
				c.name = f[2];
				c.colour = colour(f[3]);
				categories.put(c.id, c);
			} else if (f[0].equals("bgr")) {
				Background b = new Background();
				b.id = f[1];
				b.rowId = f[2];
				b.catId = f[3];
				b.name = f[4];
				b.version = f[5];
				b.downloads = Long.parseLong(f[6]);
				b.ratingTotal = Double.parseDouble(f[7]);
				b.ratings = Integer.parseInt(f[8]);
				b.posted = f[9];
				b.colour = colour(f[10]);
				backgrounds.put(b.id, b);
			} else if (f[0].equals("app")) {
				App a = new App();
				a.id = f[1];
				a.platform = f[2];
				a.name = f[3];
				a.desc = f[4];
				a.url = f[5];
				a.colour = colour(f[6]);
				apps.put(a.id, a);
			} else if (f[0].equals("icon")) {
				listIcons.put(f[1], colour(f[2]));
			} else if (f[0].equals("ad")) {
				adSettings.put(f[1], f[2]);
			}
		}
	}

	/** "none" is an image the host does not have. */
	private static Color colour(String hex) {
		return hex.equals("none") ? null : new Color(Integer.parseInt(hex, 16));
	}

	public synchronized void start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newFixedThreadPool(4));
		server.start();
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (ex.getRequestMethod().equals("POST") && (path.equals("/bbsvc/Service1.asmx") || path.equals("/vbsvc/Service1.asmx"))) {
				handleSoap(ex, path.startsWith("/vbsvc"));
				return;
			}
			Matcher m = IMAGE.matcher(path);
			if (m.matches()) {
				Color c = m.group(1).equals("cat") ? categoryColour(m.group(2)) : backgroundColour(m.group(2));
				sendImage(ex, c, Integer.parseInt(m.group(3)), Integer.parseInt(m.group(4)));
				return;
			}
			m = APP_ICON.matcher(path);
			if (m.matches()) {
				App a = apps.get(m.group(1));
				sendImage(ex, a == null ? null : a.colour, 72, 72);
				return;
			}
			send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private synchronized Color categoryColour(String id) {
		Category c = categories.get(id);
		return c == null ? listIcons.get(id) : c.colour;
	}

	private synchronized Color backgroundColour(String id) {
		Background b = backgrounds.get(id);
		return b == null ? null : b.colour;
	}

	private void handleSoap(HttpExchange ex, boolean vbsvc) throws IOException {
		Element call;
		try (InputStream in = ex.getRequestBody()) {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Document doc = f.newDocumentBuilder().parse(in);
			Node body = doc.getDocumentElement().getElementsByTagNameNS(SOAP_ENV, "Body").item(0);
			call = body == null ? null : firstElement(body);
		} catch (Exception e) {
			call = null;
		}
		if (call == null) {
			sendFault(ex, "soap:Client", "No SOAP call in the request");
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				params.put(n.getLocalName(), n.getTextContent());
			}
		}
		String method = call.getLocalName();
		String host = ex.getRequestHeaders().getFirst("Host");
		String reply = vbsvc ? answerVb(method, params) : answerBb(method, params, host);
		if (reply == null) {
			sendFault(ex, "soap:Client", "Unknown method " + method);
			return;
		}
		String ns = call.getNamespaceURI() == null ? "" : call.getNamespaceURI();
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"" + SOAP_ENV + "\"><soap:Body>"
				+ "<" + method + "Response xmlns=\"" + escape(ns) + "\">"
				+ "<" + method + "Result>" + escape(reply) + "</" + method + "Result>"
				+ "</" + method + "Response></soap:Body></soap:Envelope>";
		send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	synchronized String answerBb(String method, Map<String, String> p, String host) {
		switch (method) {
		case "GetCategoryList5":
			return categoryList();
		case "GetCategoryIcon2Web": {
			String id = p.get("cat_id");
			return categoryColour(id) == null ? "-1" : imageUrl(host, "cat", id, p.get("width"), p.get("height"));
		}
		case "GetBackgroundList4":
		case "GetBackgroundList5": {
			String cat = p.get("target_category");
			if ("0".equals(cat)) {
				return rows(sorted(new ArrayList<Background>(backgrounds.values()), true));
			}
			return rows(inCategory(cat));
		}
		case "GetMmgCategoryMostPopularList2":
			return rows(sorted(inCategoryNamed(p.get("target_category_name")), false));
		case "GetMmgNewCategoryList2":
			return rows(sorted(inCategoryNamed(p.get("target_category_name")), true));
		case "GetMmgMostPopularList2":
			return rows(sorted(new ArrayList<Background>(backgrounds.values()), false));
		case "GetThumbImageWeb":
		case "GetBackgroundWeb": {
			Background b = backgrounds.get(p.get("zz_row_id"));
			return b == null ? "-1" : imageUrl(host, "bgr", b.id, p.get("width"), p.get("height"));
		}
		case "LogRating": {
			Background b = backgrounds.get(p.get("zz_row_id"));
			double rating;
			try {
				rating = Double.parseDouble(p.get("rating"));
			} catch (RuntimeException e) {
				return "-1";
			}
			if (b == null || rating < 0 || rating > 5) {
				return "-1";
			}
			b.ratingTotal += rating;
			b.ratings++;
			return "1";
		}
		case "GetLastMessagePostDate": {
			String newest = "";
			for (Background b : backgrounds.values()) {
				if (b.posted.compareTo(newest) > 0) {
					newest = b.posted;
				}
			}
			return newest;
		}
		default:
			return null;
		}
	}

	synchronized String answerVb(String method, Map<String, String> p) {
		switch (method) {
		case "GetAppList": {
			StringBuilder sb = new StringBuilder();
			for (App a : apps.values()) {
				if (a.platform.equals(p.get("platform"))) {
					if (sb.length() > 0) {
						sb.append('~');
					}
					sb.append(a.id).append('`').append(a.name).append('`').append(a.desc).append('`').append(a.url);
				}
			}
			return sb.toString();
		}
		case "GetAdSetting": {
			String s = adSettings.get(p.get("package_name"));
			return s == null ? "" : s;
		}
		default:
			return null;
		}
	}

	private String categoryList() {
		StringBuilder sb = new StringBuilder();
		for (Category c : categories.values()) {
			if (sb.length() > 0) {
				sb.append('/');
			}
			sb.append(c.id).append(',').append(c.name).append(',').append(inCategory(c.id).size());
		}
		return sb.length() == 0 ? "-1,No Categories Found,-1" : sb.toString();
	}

	private List<Background> inCategory(String catId) {
		List<Background> list = new ArrayList<Background>();
		for (Background b : backgrounds.values()) {
			if (b.catId.equals(catId)) {
				list.add(b);
			}
		}
		return list;
	}

	private List<Background> inCategoryNamed(String name) {
		for (Category c : categories.values()) {
			if (c.name.equalsIgnoreCase(name)) {
				return inCategory(c.id);
			}
		}
		return new ArrayList<Background>();
	}

	private static List<Background> sorted(List<Background> list, boolean newest) {
		Comparator<Background> by = newest
				? Comparator.comparing((Background b) -> b.posted).reversed()
				: Comparator.comparingLong((Background b) -> b.downloads).reversed();
		list.sort(by);
		return list.size() > LIST_SIZE ? list.subList(0, LIST_SIZE) : list;
	}

	private static String rows(List<Background> list) {
		if (list.isEmpty()) {
			return "-1,-1,No Backgrounds Found,-1,0,0";
		}
		StringBuilder sb = new StringBuilder();
		for (Background b : list) {
			if (sb.length() > 0) {
				sb.append('/');
			}
			sb.append(b.row());
		}
		return sb.toString();
	}

	private static String imageUrl(String host, String kind, String id, String width, String height) {
		int w, h;
		try {
			w = Integer.parseInt(width);
			h = Integer.parseInt(height);
		} catch (RuntimeException e) {
			return "-1";
		}
		if (w < 1 || h < 1 || w > MAX_SIDE || h > MAX_SIDE) {
			return "-1";
		}
		return "http://" + host + "/img/" + kind + "/" + id + "_" + w + "x" + h + ".png";
	}

	private static void sendImage(HttpExchange ex, Color c, int w, int h) throws IOException {
		if (c == null || w < 1 || h < 1 || w > MAX_SIDE || h > MAX_SIDE) {
			send(ex, 404, "text/plain", "No such image".getBytes(StandardCharsets.UTF_8));
			return;
		}
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(c);
		g.fillRect(0, 0, w, h);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		send(ex, 200, "image/png", out.toByteArray());
	}

	private static void sendFault(HttpExchange ex, String code, String text) throws IOException {
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"" + SOAP_ENV + "\"><soap:Body><soap:Fault>"
				+ "<faultcode>" + code + "</faultcode><faultstring>" + escape(text) + "</faultstring>"
				+ "</soap:Fault></soap:Body></soap:Envelope>";
		send(ex, 500, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static Element firstElement(Node parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 83;
		Path data = Paths.get(args.length > 1 ? args[1] : "stubs/service/data.txt");
		new StandInService(data).start(port);
		System.out.println("Stand-in service listening on 127.0.0.1:" + port);
	}
}
