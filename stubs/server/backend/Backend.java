/*
 * Stand-in for the app's backend, which can't be had: a small HTTP server on port 80 that answers
 * every host name the app calls (stubs/hosts maps them to this machine). Its answers are computed
 * from the data in stubs/backend.json and the request; images are the files under stubs/. Sent
 * mails (to the Office's e-mail) and registered devices are kept, and outbox() and devices() read
 * them back; data() is the data itself, and its "DelayMs" makes every answer that much slower.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Backend implements HttpHandler {

	private static final File ROOT = new File("stubs");
	private static Backend running;

	private final JSONObject data;
	private final List<Map<String, String>> outbox = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private final List<Map<String, String>> devices = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	private Backend(JSONObject data) {
		this.data = data;
	}

	/** Starts the server once; when port 80 already answers, that server is used. */
	public static synchronized void start() throws IOException, JSONException {
		if (running != null) {
			return;
		}
		running = new Backend(new JSONObject(new String(Files.readAllBytes(new File(ROOT, "backend.json").toPath()),
				StandardCharsets.UTF_8)));
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
			server.createContext("/", running);
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "backend");
				t.setDaemon(true);
				return t;
			}));
			server.start();
		} catch (BindException e) {
			System.out.println("Backend: port 80 is taken, using the server that answers there");
		}
	}

	/** The data the answers are computed from; a test may change it. */
	public static JSONObject data() {
		return running.data;
	}

	public static List<Map<String, String>> outbox() {
		return running.outbox;
	}

	public static List<Map<String, String>> devices() {
		return running.devices;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":.*", "");
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
		Object answer;
		try {
			Thread.sleep(data.optLong("DelayMs"));
			answer = answer(host, path, query);
		} catch (JSONException | RuntimeException | InterruptedException e) {
			answer = null;
		}
		byte[] body;
		String type;
		if (answer instanceof File && ((File) answer).isFile()) {
			body = Files.readAllBytes(((File) answer).toPath());
			type = "image/png";
		} else if (answer != null && !(answer instanceof File)) {
			body = (answer + "\n").getBytes(StandardCharsets.UTF_8);
			type = "application/json";
		} else {
			body = "Not found\n".getBytes(StandardCharsets.UTF_8);
			type = "text/plain";
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(type.equals("text/plain") ? 404 : 200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** A JSON object or array, a File to send, or null for 404. */
	private Object answer(String host, String path, Map<String, String> q) throws JSONException {
		String api = path.toLowerCase();
		switch (host) {
		case "portal.example":
			JSONArray sponsors = data.getJSONArray("Sponsors");
			if (api.equals("/api/getsponsorcount.aspx")) {
				return new JSONObject().put("Count", String.valueOf(sponsors.length()));
			}
			if (api.equals("/api/getsponsorurl.aspx")) {
				return new JSONObject().put("Url", item(sponsors, Integer.parseInt(q.get("sid")) - 1).getString("Url"));
			}
			if (api.equals("/api/getsponsorlogo.aspx")) {
				return file(item(sponsors, Integer.parseInt(q.get("sid")) - 1).getString("Logo"));
			}
			return file(path);
		case "deals-api.example":
			if (api.equals("/api/getdealslocations.aspx")) {
				JSONArray all = new JSONArray();
				for (JSONObject d : deals()) {
					all.put(new JSONObject().put("Id", d.get("Id")).put("Lat", d.get("Latitude"))
							.put("lng", d.get("Longitude")).put("Promotext", d.get("Promotext"))
							.put("PlazaID", d.get("PlazaID")).put("Name", d.get("Plaza")));
				}
				return all;
			}
			if (api.equals("/api/getallcategories.aspx")) {
				JSONArray all = new JSONArray();
				for (JSONObject c : list(data.getJSONArray("Categories"))) {
					all.put(pick(c, "Id", "Value", "ImageType"));
				}
				return new JSONObject().put("Category", all);
			}
			if (api.equals("/api/getcategoryimage.aspx")) {
				return file(find(data.getJSONArray("Categories"), "Id", q.get("id")).getString("Image"));
			}
			if (api.equals("/api/getdealsbycategory.aspx")) {
				JSONArray found = new JSONArray();
				for (JSONObject d : deals()) {
					if (d.getString("Category").equals(q.get("cid"))) {
						found.put(deal(d));
					}
				}
				return new JSONObject().put("Deals", found);
			}
			return null;
		case "deals.example":
			if (api.equals("/api/hotdeals.aspx")) {
				JSONArray hot = new JSONArray();
				for (JSONObject d : deals()) {
					if (d.getBoolean("Hot")) {
						hot.put(deal(d).put("BrandImageURL", d.get("BrandImageURL"))
								.put("Latitude", d.get("Latitude")).put("Longitude", d.get("Longitude")));
					}
				}
				return new JSONObject().put("HotDeals", hot);
			}
			if (api.equals("/api/getnearbydeal.aspx")) {
				double lat = Double.parseDouble(q.get("lat1"));
				double lng = Double.parseDouble(q.get("long1"));
				JSONArray near = new JSONArray();
				for (JSONObject d : deals()) {
					if (metres(lat, lng, d.getDouble("Latitude"), d.getDouble("Longitude")) <= data.getDouble("NearbyRadiusMetres")) {
						near.put(pick(d, "ShopId", "Shopname", "Latitude", "Longitude", "Promotext", "MarkerImageURL")
								.put("DealId", d.get("Id")));
					}
				}
				return new JSONObject().put("NearBy", near);
			}
			if (api.equals("/api/getnearbydeals.aspx")) {
				JSONArray found = new JSONArray();
				for (String id : q.get("arr").split(",")) {
					JSONObject d = find(data.getJSONArray("Deals"), "Id", id);
					if (d != null) {
						found.put(deal(d));
					}
				}
				return new JSONObject().put("Deals", found);
			}
			if (api.equals("/api/getdealdetails.aspx")) {
				JSONObject d = find(data.getJSONArray("Deals"), "Id", q.get("did"));
				return new JSONObject().put("Deals", d == null ? new JSONArray() : new JSONArray().put(deal(d)));
			}
			if (api.equals("/api/insertdevice.aspx")) {
				devices.add(q);
				return new JSONArray().put(new JSONObject().put("Status", "True"));
			}
			return null;
		case "catalog.example":
			if (api.equals("/api/getallbrands.aspx")) {
				JSONArray all = new JSONArray();
				for (JSONObject b : list(data.getJSONArray("Brands"))) {
					all.put(pick(b, "BrandID", "URL", "Category"));
				}
				return new JSONObject().put("Brands", all);
			}
			if (api.equals("/api/getbrandlogo.aspx")) {
				return file(find(data.getJSONArray("Brands"), "BrandID", q.get("bid")).getString("Logo"));
			}
			return null;
		case "backend.example":
			if (api.equals("/api/contactus.aspx")) {
				return data.getJSONObject("Office");
			}
			if (api.equals("/api/sendmail.aspx")) {
				for (String field : new String[] { "firstname", "lastname", "company", "email", "address", "phone" }) {
					if (q.get(field) == null || q.get(field).isEmpty()) {
						return new JSONObject().put("Status", "False");
					}
				}
				q.put("to", data.getJSONObject("Office").getString("Email"));
				outbox.add(q);
				return new JSONObject().put("Status", "True");
			}
			if (api.equals("/api/getdealimage.aspx")) {
				return file(find(data.getJSONArray("Deals"), "Id", q.get("did")).getString("DealImageURL"));
			}
			return file(path);
		case "img.youtube.com":
			String[] parts = path.split("/");
			for (JSONObject d : deals()) {
				if (parts.length == 4 && parts[2].matches("[\\w-]+")
						&& d.getString("VideoURL").matches(".*[/=]" + Pattern.quote(parts[2]) + "([?&#].*)?")) {
					return file("images/video.png");
				}
			}
			return null;
		default:
			return null;
		}
	}

	private List<JSONObject> deals() throws JSONException {
		return list(data.getJSONArray("Deals"));
	}

	private static JSONObject deal(JSONObject d) throws JSONException {
		return pick(d, "Shopname", "Promotext", "Startdate", "Enddate", "Id", "ShopId", "DealImageURL", "VideoURL");
	}

	private static JSONObject pick(JSONObject from, String... keys) throws JSONException {
		JSONObject to = new JSONObject();
		for (String key : keys) {
			to.put(key, from.get(key));
		}
		return to;
	}

	private static List<JSONObject> list(JSONArray array) throws JSONException {
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			items.add(array.getJSONObject(i));
		}
		return items;
	}

	private static JSONObject item(JSONArray array, int index) throws JSONException {
		return index >= 0 && index < array.length() ? array.getJSONObject(index) : null;
	}

	private static JSONObject find(JSONArray array, String key, String value) throws JSONException {
		for (JSONObject o : list(array)) {
			if (o.getString(key).equals(value)) {
				return o;
			}
		}
		return null;
	}

	private static File file(String path) {
		return new File(ROOT, path.replaceFirst("^/+", ""));
	}

	private static double metres(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static Map<String, String> parse(String rawQuery) {
		Map<String, String> q = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return q;
	}
}
