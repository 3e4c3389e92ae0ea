package com.quateno.inquiry.net;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 阻塞式 GET：在 getRequest 返回之前就把结果交给 HttpListener。
 */
public class PopHttpClient {

	private static final String TAG = "PopHttpClient";
	private static final int TIMEOUT = 10000;

	private HttpListener listener;

	public PopHttpClient(HttpListener listener) {
		this.listener = listener;
	}

	public void getRequest(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				listener.onComplete(readBody(conn.getInputStream()));
			} else {
				listener.onError("HTTP " + code);
			}
		} catch (IOException e) {
			Log.i(TAG, "请求失败:" + url + " " + e);
			listener.onException(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 返回响应正文；失败或没有正文时返回 ""。
	 */
	public static String get(String url) {
		final String[] body = { "" };
		new PopHttpClient(new HttpListener() {
			@Override
			public void onComplete(String result) {
				if (result != null) {
					body[0] = result;
				}
			}

			@Override
			public void onError(String strError) {
			}

			@Override
			public void onException(Exception e) {
			}
		}).getRequest(url);
		return body[0];
	}

	private static String readBody(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
