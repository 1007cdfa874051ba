package com.weltaria.adsapi;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the maker's API ad server (api.do), which is outside. A loopback HTTP server that
 * the app reaches as its proxy (http.proxyHost/http.proxyPort), so the code keeps its addresses.
 * It answers api.do from the request's own parameters: for a banner, interstitial or splash
 * (rqtype ban, itst, splash) two picture ads of that position's size, the first opening a web
 * page in the app, the second downloading an app, valid for an hour from the request's time and
 * carrying show and click tracking; for rqtype video one video ad; without a publisher or
 * location id, or for another type, a failure. It serves the pictures it names as solid PNGs of
 * their size, and answers every other address (tracking, pages, files) with a plain 200.
 */
public class ApiAdServerStandIn extends LoopbackServerStandIn {

	static final long VALID_MS = 3600000;

	public ApiAdServerStandIn() throws IOException {
	}

	@Override
	protected void answer(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		Map<String, String> params = params(uri.getRawQuery());
		byte[] body;
		String type = "text/plain";
		try {
			if (uri.getPath().endsWith("/api.do")) {
				body = ad(host(exchange) + "/AdsApiServer/", params).toString().getBytes("UTF-8");
				type = "application/json";
			} else if (uri.getPath().endsWith("/img.png")) {
				body = png(Integer.parseInt(params.get("w")), Integer.parseInt(params.get("h")), Integer.parseInt(params.get("c"), 16));
				type = "image/png";
			} else {
				body = "ok".getBytes("UTF-8");
			}
		} catch (Exception e) {
			reply(exchange, 400, null, String.valueOf(e).getBytes("UTF-8"));
			return;
		}
		reply(exchange, 200, type, body);
	}

	private JSONObject ad(String base, Map<String, String> params) throws JSONException {
		String rqtype = String.valueOf(params.get("rqtype"));
		JSONObject answer = new JSONObject();
		if (isEmpty(params.get("pid")) || isEmpty(params.get("lid"))) {
			return answer.put("status", "failure").put("msg", "no publisher or location id");
		}
		int width;
		int height;
		if ("ban".equals(rqtype)) {
			width = 640;
			height = 100;
		} else if ("itst".equals(rqtype)) {
			width = 600;
			height = 500;
		} else if ("splash".equals(rqtype)) {
			width = Integer.parseInt(params.get("sw"));
			height = Integer.parseInt(params.get("sh"));
		} else if ("video".equals(rqtype)) {
			width = 0;
			height = 0;
		} else {
			return answer.put("status", "failure").put("msg", "unknown rqtype " + rqtype);
		}
		answer.put("status", "success").put("msg", "ok").put("type", rqtype);
		answer.put("adid", Integer.parseInt(params.get("AdapterID")));
		answer.put("adsReleaseTiem", Long.parseLong(params.get("rqtime"))).put("adsTimeRange", VALID_MS);
		JSONArray ads = new JSONArray();
		if ("video".equals(rqtype)) {
			ads.put(new JSONObject().put("adtype", "video").put("url", base + "video.mp4")
					.put("action", new JSONObject().put("att", "1").put("atu", base + "page.html?lid=" + params.get("lid"))));
		} else {
			String[] actions = { "1", "2" };
			String[] targets = { base + "page.html?lid=" + params.get("lid"), base + "app.apk?lid=" + params.get("lid") };
			String[] colours = { "3366cc", "cc6633" };
			for (int i = 0; i < 2; i++) {
				JSONArray tracking = new JSONArray()
						.put(new JSONObject().put("tkt", "Track_Show").put("tku", new JSONArray().put(base + "track?e=show&i=" + i)))
						.put(new JSONObject().put("tkt", "Track_Click").put("tku", new JSONArray().put(base + "track?e=click&i=" + i)));
				ads.put(new JSONObject().put("adtype", "img").put("w", String.valueOf(width)).put("h", String.valueOf(height))
						.put("url", base + "img.png?w=" + width + "&h=" + height + "&c=" + colours[i])
						.put("title", rqtype + " ad " + (i + 1))
						.put("dbug", Boolean.parseBoolean(params.get("debug")))
						.put("action", new JSONObject().put("att", actions[i]).put("atu", targets[i]))
						.put("tracking", tracking));
			}
		}
		return answer.put("count", ads.length()).put("adsinfo", ads);
	}

	public static byte[] png(int width, int height, int rgb) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	public static Map<String, String> params(String query) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return params;
	}

	private static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}
}
