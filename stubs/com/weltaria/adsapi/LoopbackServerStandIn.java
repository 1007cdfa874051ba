package com.weltaria.adsapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What the outside servers' stand-ins share: an HTTP server on a free loopback port that is the
 * JVM's HTTP proxy (http.proxyHost/http.proxyPort) from its start until stop(), so the app keeps
 * its addresses. It records each address asked for and hands the request to the stand-in's answer.
 */
public abstract class LoopbackServerStandIn {

	private final HttpServer server;
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	protected LoopbackServerStandIn() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			URI uri = exchange.getRequestURI();
			requests.add(host(exchange) + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
			answer(exchange);
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	protected abstract void answer(HttpExchange exchange) throws IOException;

	/** The addresses asked for so far, in order. */
	public List<String> getRequests() {
		return new ArrayList<String>(requests);
	}

	/** The number of requests to an address that holds the text. */
	public int count(String text) {
		int n = 0;
		for (String url : getRequests()) {
			if (url.contains(text)) {
				n++;
			}
		}
		return n;
	}

	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	/** The address that the request was for, up to its path: "http://" and its Host. */
	protected static String host(HttpExchange exchange) {
		return "http://" + exchange.getRequestHeaders().getFirst("Host");
	}

	protected static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return new String(out.toByteArray(), "UTF-8");
	}

	/** Sends the answer; a type of null sends none, an empty body no body. */
	protected static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		if (type != null) {
			exchange.getResponseHeaders().set("Content-Type", type);
		}
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
		exchange.close();
	}
}
