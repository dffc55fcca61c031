/*
 * Posts text fields and files as one multipart/form-data body over HttpURLConnection and returns
 * the response body decoded as UTF-8. Each part is a boundary line, a Content-Disposition header,
 * a blank line and the content. A closing boundary ends the body. Any non-200 status or exception
 * is logged and gives null.
 */
package com.ixvotec.tile2.export;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * multipart/form-data POST of text fields and files.
 */
public class KHttpPoster {
	private static final String TAG = "KHttpPoster";
	/**
	 * Must not appear inside any field value or file data, or the body would be split there.
	 */
	private static final String BOUNDARY = "----KHttpPosterBoundary7d4a6d158c9";
	/**
	 * 20 seconds, used for both connecting and reading.
	 */
	private static final int TIMEOUT = 20 * 1000;

	/**
	 * @return the server's answer, or null when the post failed
	 */
	public static String post(String actionUrl, HashMap<String, String> params, FormFile[] files) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(actionUrl).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					// A null value is sent as an empty field.
					out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
							+ "\"\r\n\r\n" + (e.getValue() == null ? "" : e.getValue()) + "\r\n").getBytes("UTF-8"));
				}
			}
			if (files != null) {
				for (FormFile file : files) {
					out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + file.getFormName()
							+ "\"; filename=\"" + file.getFileName()
							+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					out.write(file.getData());
					out.write("\r\n".getBytes("UTF-8"));
				}
			}
			// The trailing "--" marks the end of the last part.
			out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.flush();
			// The body is complete before getResponseCode sends it and reads the status.
			out.close();
			// Only 200 counts as success; for example, 201 or 204 also return null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.d(TAG, "post failed: " + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream res = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				res.write(buf, 0, n);
			}
			in.close();
			return res.toString("UTF-8");
		} catch (Exception e) {
			Log.d(TAG, "post failed: " + e);
			return null;
		} finally {
			// Runs on both success and failure, releasing the connection.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
