// Stand-in for the host's support library: HTTP requests over java.net (form-encoded POST, plain GET).
package com.drametia.support.http;

import com.alibaba.fastjson.JSONObject;
import com.drametia.atom.comm.RemoteBusinessException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestInvoker {

	private final Map<String, String> parameters = new LinkedHashMap<String, String>();
	private int timeOut = 10000;

	public RequestInvoker timeOut(int timeOut) {
		this.timeOut = timeOut;
		return this;
	}

	/** A null value is left out; any other value is sent as String.valueOf (a JSON array as its JSON text). */
	public RequestInvoker setParameter(String name, Object value) {
		if (value != null)
			parameters.put(name, String.valueOf(value));
		return this;
	}

	public RequestInvoker setParameter(JSONObject values) {
		for (Map.Entry<String, Object> entry : values.entrySet())
			setParameter(entry.getKey(), entry.getValue());
		return this;
	}

	public String post(String url) {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> entry : parameters.entrySet()) {
			if (form.length() > 0)
				form.append('&');
			form.append(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(entry.getValue(), StandardCharsets.UTF_8));
		}
		return send(url, form.toString().getBytes(StandardCharsets.UTF_8));
	}

	public String get(String url) {
		return send(url, null);
	}

	private String send(String url, byte[] body) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(timeOut);
			connection.setReadTimeout(timeOut);
			if (body != null) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				try (OutputStream out = connection.getOutputStream()) {
					out.write(body);
				}
			}
			int code = connection.getResponseCode();
			InputStream in = code >= 200 && code < 300 ? connection.getInputStream() : connection.getErrorStream();
			String text = read(in);
			if (code < 200 || code >= 300)
				throw new RemoteBusinessException(text.isEmpty() ? "HTTP " + code + ": " + url : text);
			return text;
		} catch (IOException e) {
			throw new RemoteBusinessException(e.getMessage() == null ? e.toString() : e.getMessage());
		}
	}

	private static String read(InputStream in) throws IOException {
		if (in == null)
			return "";
		try (InputStream input = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			input.transferTo(out);
			return out.toString(StandardCharsets.UTF_8);
		}
	}
}
