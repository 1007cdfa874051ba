/*
 * Fetches a remote URL configuration, caches its raw JSON in the default SharedPreferences and
 * sends fire-and-forget tracking pings. getURLList returns the cached copy when there is one and
 * starts a background refresh once the stored interval has passed. With no cache it fetches on the
 * calling thread. Fetched bodies pass through parseHttpContent, which stores them only when
 * parseJsonContent accepts them, so a rejected response never replaces the cache by this path.
 * reportAdV builds a GET query from createMap and sends it on its own thread.
 */
package com.jalbedor.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONException;
import org.json.JSONObject;

public class URLUtils {
	public final static String URLLIST_CONTENT_KEY = "url_list_content";
	public final static String URLLIST__TIME_KEY = "url_list_notification_time";
	public final static String URLLIST_ASYNC_AFTER_TIME_KEY = "url_list_sync_after_time";
	public static final String URL_LIST_REQUEST_URL = "http://config.adsdk.example/v10/android/config";
	public final static String URLVIDEO = "http://track.adsdk.example/sm_av1.gif";

	public static void saveURLListContent(String urlListContent, Context context) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(URLLIST_CONTENT_KEY, urlListContent);
		editor.commit();
	}

	public static String getURLListContent(Context context) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Null means nothing is cached, and getURLList then falls back to a blocking fetch.
		String o = sp.getString(URLLIST_CONTENT_KEY, null);
		return o;
	}

	public static void saveNotificationRequestTimeStamp(long timeStamp,
			Context context) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(URLLIST__TIME_KEY, timeStamp);
		editor.commit();
	}

	public static long getNotificationRequestTimeStamp(Context context) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		// -1 marks that no request time was stored, so almost any current time counts as overdue.
		long o = sp.getLong(URLLIST__TIME_KEY, -1);
		return o;
	}

	public static void saveSyncAterTimeStamp(long asyncAterTimeStamp,
			Context context) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(URLLIST_ASYNC_AFTER_TIME_KEY, asyncAterTimeStamp);
		editor.commit();
	}

	public static long getSyncAterTimeStamp(Context context) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Falls back to one minute (60000 ms) when no interval has been saved.
		long o = sp.getLong(URLLIST_ASYNC_AFTER_TIME_KEY, 1000L * 60);
		return o;
	}

	public static boolean checkShouldRequestNotification(Context context,
			long currentTimeStamp) {
		boolean result = false;
		long lastRequestTimeStamp = getNotificationRequestTimeStamp(context);
		long asyncAterTime = getSyncAterTimeStamp(context);
		// Example: current 100000, last -1 and default interval 60000 give 100001 >= 60000, so a
		// refresh is due.
		if ((currentTimeStamp - lastRequestTimeStamp) >= asyncAterTime) {
			result = true;
		}
		return result;
	}

	public static URLListContent getURLList(Context context, long time,
			boolean tag) {
		URLListContent t = null;
		// With tag false only the cache is read and the network is never used. The result is null
		// when the cache is empty or cannot be parsed.
		if (tag) {
			t = getURLList(context, time);
		} else {
			String str = getURLListContent(context);
			if (str != null) {
				t = parseJsonContent(str);

			} else {

				t = null;
			}
		}
		return t;
	}

	private static URLListContent syncUrlList(final Context context) {
		URLListContent t = null;
		DefaultHttpClient httpClient = new DefaultHttpClient();
		// Socket and connect timeouts are both 10 seconds. The user agent carries the app key
		// after "||".
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), 10 * 1000);
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),
				10 * 1000);
		HttpProtocolParams.setUserAgent(
				httpClient.getParams(),
				Util.getDefaultUserAgentString(context) + "||"
						+ Util.APP_KEY);
		String url = URL_LIST_REQUEST_URL
				+ "?publisherID="
				+ Util.APP_KEY;
		HttpPost  httpPost = new HttpPost(url);
		System.out.println("url:" + url);
		try {
			HttpResponse response = httpClient.execute(httpPost);
			// Returns null on a non-200 status or on any exception. On success parseHttpContent
			// has already cached the body.
			if (response.getStatusLine().getStatusCode() == 200) {
				t = parseHttpContent(response.getEntity().getContent(), context);
			} else {
				t=null;
			}
		} catch (Exception e) {
		System.out.println("可能出现错误在URLUtils"+e.getMessage());
		}
		return t;
	}
	
	public static URLListContent syncUrlListForUrl(final Context context) {
		URLListContent t = null;
		String url = URL_LIST_REQUEST_URL
				+ "?publisherID="
				+ Util.APP_KEY;
		try {
			URL url1 = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) url1
					.openConnection();
			// Same endpoint and caching as syncUrlList, but sent as a GET through
			// HttpURLConnection with 10-second timeouts. Any failure yields null.
			conn.setRequestMethod("GET");
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(10000);
			conn.connect();

			if (conn.getResponseCode() == 200) {
				InputStream input = conn.getInputStream();
				t = parseHttpContent(input, context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return t;
	}
	public static URLListContent getURLList(final Context context,
			long currentTimeStamp) {
		String str = getURLListContent(context);
		URLListContent t = null;
		if (str != null) {
			// A stale cache is still parsed and returned at once. The background result is
			// discarded, but a successful fetch is saved, so a later call reads the new content.
			if (checkShouldRequestNotification(context, currentTimeStamp)) {

				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {
						syncUrlList(context);
					}
				});
				thread.start();
			}
			t = parseJsonContent(str);

		} else {
			// Performs network I/O on the calling thread and can block for up to both timeouts.
			t = syncUrlList(context);
		}
		return t;
	}

	private static URLListContent parseHttpContent(InputStream input,
			Context context) throws RequestException {
		URLListContent response = null;
		try {
			BufferedInputStream bis = new BufferedInputStream(input);
			ByteArrayOutputStream byteos = new ByteArrayOutputStream();

			byte[] buf = new byte[1024];

			int len = 0;
			// Reads until the stream reports its end (-1), collecting the whole body in memory.
			while ((len = bis.read(buf)) > 0) {
				byteos.write(buf, 0, len);
			}

			byte[] content = byteos.toByteArray();

			// The body is always decoded as UTF-8.
			String res = new String(content, "utf-8");

		 response = parseJsonContent(res);
			// Only a body that parses into a URLListContent is cached, so an error response keeps
			// the previous cache.
			if (response != null) {
				saveURLListContent(res, context);
			}

			byteos.close();

		} catch (Exception e) {
			// Every failure, including parse errors and Errors caught as Throwable, reaches the
			// caller as a RequestException.
			throw new RequestException("Cannot parse Response", e);
		} catch (Throwable e) {
			throw new RequestException("Cannot read Response", e);
		}
		return response;
	}

	private static URLListContent parseJsonContent(String josnString) {
		URLListContent response = new URLListContent();
		try {
			JSONObject json = new JSONObject(josnString);
			// Anything but "0" yields null.
			if (!(json.getString("ResponseCode")).equals("0")) {
				response = null;
			} else {
				// Every field is required: one missing key throws JSONException and the whole
				// result becomes null, so no partly filled object is returned.
				JSONObject obj = json.getJSONObject("detail");
				response.burl = obj.getString("burl");
				response.purl = obj.getString("purl");
				response.rurl = obj.getString("rurl");
				response.hsburl = obj.getString("hsburl");
				response.iurl = obj.getString("iurl");
				response.logurl = obj.getString("logurl");
				response.syncafter = obj.getLong("syncafter");
				response.popadurl = obj.getString("popadurl");
				response.djs = obj.getString("djs");
				response.feedbackurl = obj.getString("feedbackurl");
			}

		} catch (JSONException e) {
			response = null;
			System.out.println("URLUtils的parseJsonContent"+e.getMessage());
			e.printStackTrace();
		}

		return response;
	}

	public static void reportAdV(final Context context, final String datatype,
			final String tpCode, final String lid, final String appid,
			final String pvid) {

		Thread thread = new Thread() {
			public void run() {
				try {
					Map<String, String> mapData = createMap(context, datatype,
							tpCode, lid, appid, pvid);
					System.out.println(mapData.toString());
					String url = URLVIDEO;
					StringBuffer sb = new StringBuffer();
					sb.append(url).append("?");
					// Example: entries lid=a and pvid=b become "...gif?lid=a&pvid=b&", and the
					// trailing "&" is then deleted. Values are URL-encoded, and a null value makes
					// encode throw, which drops the ping through the catch below.
					if (mapData != null && mapData.size() > 0) {
						for (Map.Entry<String, String> entry : mapData.entrySet()) {
							sb.append(entry.getKey())
									.append("=")
									.append(URLEncoder.encode(entry.getValue(),
											"utf-8"));
							sb.append("&");
						}
						int length = sb.length();
						sb.deleteCharAt(length - 1);
					}
					// HashMap iteration order is unspecified, so parameter order can vary between
					// pings.
					URL url1 = new URL(sb.toString());
					HttpURLConnection conn = (HttpURLConnection) url1
							.openConnection();
					conn.setRequestMethod("GET");
					conn.setReadTimeout(5000);
					conn.setConnectTimeout(5000);
					conn.connect();
					if (conn.getResponseCode() == 200) {
						System.out.println("错误");
					}

				} catch (Exception e) {
					System.out.println("错误" + e.getMessage());
				}

			}
		};
		thread.start();

	}

	public static Map<String, String> createMap(Context context,
			String datatype, String tpCode, String lid, String appid,
			String pvid) {
		// If a Util call throws, the map is returned with only the entries put before it.
		Map<String, String> mapData = new HashMap<String, String>();
		try {
			mapData.put("datatype", datatype);
			mapData.put("tpcode", tpCode);
			mapData.put("appid", appid);
			mapData.put("lid", lid);
			mapData.put("pvid", pvid);
			mapData.put("pn", Util.getPackageName(context));
			mapData.put("dk", Util.getIMEI(context));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mapData;
	}
}
