/*
 * Posts form data over HTTP and returns the reply body as text. It joins the form pairs, sends
 * them as a URL-encoded body in the given charset, and decodes the reply in that same charset.
 */
package com.ixvevio.jlzz;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 公共网络方法
 */
public class pubfunc {

	/**
	 * 表单POST提交，返回服务器应答内容；服务器返回错误状态时返回 http_error_400，无法连接时抛出异常
	 */
	public static String sendPostRequest(String url, Map<String, String> params, String encoding, int timeout)
			throws Exception {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (body.length() > 0)
				body.append('&');
			// Only the values are URL-encoded, not the keys; for example, a value "x y" under key
			// a becomes a=x+y.
			body.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), encoding));
		}
		byte[] data = body.toString().getBytes(encoding);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// The timeout is given in seconds and applies to both connect and read: 15 becomes 15000
		// ms for each.
		conn.setConnectTimeout(timeout * 1000);
		conn.setReadTimeout(timeout * 1000);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + encoding);
		OutputStream out = conn.getOutputStream();
		out.write(data);
		out.close();
		// Any status other than 200 returns the same fixed string, whatever the real code was; a
		// failure to connect throws instead.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
			return "http_error_400";
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0)
			reply.write(buf, 0, n);
		in.close();
		return reply.toString(encoding);
	}
}
