/*
 * Posts form fields and an optional file as multipart/form-data on a new background thread and
 * reports to a Handler. uploadFile first sends 30 when a file is included or 31 when it is not. It
 * then calls upload and sends 32, with the reply text under "json", or 27 on any exception. upload
 * writes one text part per field, then the file part, then the closing boundary, and reads the
 * whole reply as UTF-8.
 */
package com.calvivik.util.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 以 multipart/form-data 把表单字段和一个文件 POST 到服务地址。在后台线程上传，通过 handler 报告：
 * 30 正在上传图片（带文件时）、31 正在上传数据、32 成功（答复在 "json"）、27 失败。
 */
public class UploadUtil {

	private static final int TIMEOUT = 30 * 1000;
	/**
	 * Created lazily. The instance holds no state, so every call shares nothing but the object.
	 */
	private static UploadUtil instance;

	/**
	 * synchronized so that two threads calling at once cannot create two instances.
	 */
	public static synchronized UploadUtil getInstance() {
		if (instance == null) {
			instance = new UploadUtil();
		}
		return instance;
	}

	/** filePath 为空或文件不存在时只上传表单字段。 */
	public void uploadFile(final String filePath, final String fileKey, final String requestUrl,
			final Map<String, String> params, final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = filePath == null ? null : new File(filePath);
				// A path that names a directory or a missing file sends only the form fields,
				// without failing.
				boolean withFile = file != null && file.isFile();
				send(handler, withFile ? 30 : 31, null);
				try {
					send(handler, 32, upload(withFile ? file : null, fileKey, requestUrl, params));
				} catch (Exception e) {
					e.printStackTrace();
					send(handler, 27, null);
				}
			}
		}).start();
	}

	private String upload(File file, String fileKey, String requestUrl, Map<String, String> params) throws Exception {
		// A random boundary for each request, so field or file content is unlikely to contain it.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = (HttpURLConnection) new URL(requestUrl).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		try {
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					// Field names are inserted as they are. A quote in a key would break the part
					// header.
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
							+ "\"\r\nContent-Type: text/plain; charset=utf-8\r\n\r\n").getBytes("UTF-8"));
					// A null value is sent as an empty part, not skipped.
					out.write((e.getValue() == null ? "" : e.getValue()).getBytes("UTF-8"));
					out.write("\r\n".getBytes("UTF-8"));
				}
			}
			if (file != null) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileKey
						+ "\"; filename=\"" + file.getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				InputStream in = new FileInputStream(file);
				try {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				} finally {
					in.close();
				}
				// The CRLF after the file bytes ends the part, so the closing boundary begins on
				// its own line.
				out.write("\r\n".getBytes("UTF-8"));
			}
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			// The request body must be closed before the response code is read, or the request is
			// not complete.
			out.close();
			// Only 200 counts as success. Any other status, 201 included, becomes message 27.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				reply.write(buffer, 0, n);
			}
			in.close();
			return new String(reply.toByteArray(), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	private static void send(Handler handler, int what, String json) {
		if (handler == null) {
			return;
		}
		Message msg = handler.obtainMessage(what);
		if (json != null) {
			Bundle data = new Bundle();
			data.putString("json", json);
			msg.setData(data);
		}
		handler.sendMessage(msg);
	}
}
