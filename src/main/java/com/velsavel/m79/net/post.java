/*
 * Builds a request URL from Config.SERVER_URL, a method path and the encoded Env.MOBILE_KEY, then
 * POSTs form fields and returns the response body as UTF-8 text. doPostUrl must run first, since
 * it sets the url that doPost opens.
 */
package com.velsavel.m79.net;

import com.velsavel.m79.config.Config;
import com.velsavel.m79.config.Env;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

// POST到服务器: the names and values are the form's fields, the params go on the URL as they are.
public class post {
	private final String[] names;
	private final String[] values;
	private final String[] params;
	private final String method;
	private String url;

	public post(String[] names, String[] values, String[] params, String method) {
		this.names = names;
		this.values = values;
		this.params = params;
		this.method = method;
	}

	public void doPostUrl() {
		// For method "sys/androidVersion", key "abc" and params {"a=1"}, this gives SERVER_URL +
		// "sys/androidVersion?key=abc&a=1"; only the key is encoded.
		url = Config.SERVER_URL + method + "?key=" + URLEncoder.encode(Env.MOBILE_KEY, StandardCharsets.UTF_8);
		for (String param : params) {
			url += "&" + param;
		}
	}

	public String doPost() throws Exception {
		String body = "";
		// Names and values pair by index, so values needs at least as many entries as names;
		// values are URL-encoded, names are not.
		for (int i = 0; i < names.length; i++) {
			body += (i > 0 ? "&" : "") + names[i] + "=" + URLEncoder.encode(values[i], StandardCharsets.UTF_8);
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		try (OutputStream out = conn.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = conn.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
