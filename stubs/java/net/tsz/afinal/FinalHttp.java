/*
 * Stand-in for afinal's FinalHttp (afinal is not served by any registry): a real HTTP POST on a
 * worker thread, form-encoded, or multipart when a file is put; the answer goes to the callback on
 * the main thread.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Map;

public class FinalHttp {
	private static final String BOUNDARY = "----FinalHttpBoundary7d4a6d158c";
	private final Handler handler = new Handler(Looper.getMainLooper());

	public void post(final String url, final AjaxParams params, final AjaxCallBack<String> callBack) {
		new Thread() {
			@Override
			public void run() {
				try {
					final String answer = request(url, params);
					handler.post(new Runnable() {
						public void run() {
							callBack.onSuccess(answer);
						}
					});
				} catch (final Exception e) {
					handler.post(new Runnable() {
						public void run() {
							callBack.onFailure(e, 0, "网络连接失败");
						}
					});
				}
			}
		}.start();
	}

	private static String request(String url, AjaxParams params) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		boolean multipart = !params.fileParams.isEmpty();
		conn.setRequestProperty("Content-Type", multipart ? "multipart/form-data; boundary=" + BOUNDARY
				: "application/x-www-form-urlencoded; charset=UTF-8");
		try (OutputStream out = conn.getOutputStream()) {
			if (multipart) {
				for (Map.Entry<String, String> e : params.urlParams.entrySet()) {
					out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
							+ "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
				}
				for (Map.Entry<String, File> e : params.fileParams.entrySet()) {
					out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
							+ "\"; filename=\"" + e.getValue().getName()
							+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					out.write(Files.readAllBytes(e.getValue().toPath()));
					out.write("\r\n".getBytes("UTF-8"));
				}
				out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			} else {
				StringBuilder body = new StringBuilder();
				for (Map.Entry<String, String> e : params.urlParams.entrySet()) {
					body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
							.append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
				}
				out.write(body.toString().getBytes("UTF-8"));
			}
		}
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new Exception("HTTP " + conn.getResponseCode());
		}
		try (InputStream in = conn.getInputStream()) {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			in.transferTo(buf);
			return buf.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
