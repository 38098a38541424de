package com.yq.mmya.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plain HTTP for the app: form posts, a multipart upload and file downloads. All calls block, so
 * they run on worker threads.
 *
 * The app's server hosts are the placeholder hosts under ".example" (server.example, api.example,
 * api.service.example, api.family-service.example, ...). When the Java system property
 * {@code mmya.server} holds a base URL (e.g. "http://127.0.0.1:8080"), every request for one of
 * those hosts goes to that base URL instead, with the same path and query.
 */
public class HttpUtil {

	private static final String TAG = "HttpUtil";

	/** System property naming the base URL that replaces the app's server hosts. */
	public static final String SERVER_PROPERTY = "mmya.server";

	private static final String CHARSET = "UTF-8";
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	/** scheme://host[:port] then the rest (path, query). */
	private static final Pattern URL_PARTS = Pattern.compile("^(https?://)([^/:?#]+)(:\\d+)?(.*)$");

	/**
	 * Returns the address a request for {@code url} really goes to: with {@code mmya.server} set
	 * and the host one of the app's server hosts, that base URL plus the same path; else the URL
	 * itself.
	 */
	public static String toServer(String url) {
		String base = System.getProperty(SERVER_PROPERTY);
		// A null url, or an unset or blank property, leaves the URL unchanged.
		if (url == null || base == null || base.trim().length() == 0) {
			return url;
		}
		Matcher m = URL_PARTS.matcher(url);
		// Only http and https URLs are matched. The host is lower-cased before the ".example"
		// check; anything else passes through.
		if (!m.matches() || !m.group(2).toLowerCase().endsWith(".example")) {
			return url;
		}
		base = base.trim();
		while (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		// The original scheme and port are dropped; both come from the base.
		return base + m.group(4);
	}

	/**
	 * Posts {@code params} as an application/x-www-form-urlencoded form (UTF-8). Returns the reply
	 * body, or null when the server cannot be reached or answers with an HTTP error.
	 */
	public static String post(String url, Map<String, String> params) {
		HttpURLConnection conn = null;
		try {
			// The body is encoded before connecting so its byte length is known for fixed-length
			// streaming.
			byte[] body = encodeForm(params).getBytes(CHARSET);
			conn = open(url);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// The length set here must equal the bytes written exactly, or the request fails.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			return readReply(conn);
		} catch (IOException e) {
			Log.e(TAG, "post " + url + " failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Posts {@code params} and {@code file} as multipart/form-data; the file goes in the part
	 * "file" under its own name. Returns the reply body, or null on failure.
	 */
	public static String postWithFile(String url, Map<String, String> params, File file) {
		String boundary = "----mmya" + Long.toHexString(System.nanoTime());
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// Chunked mode (default chunk size) because the file is streamed and the total length
			// is never computed.
			conn.setChunkedStreamingMode(0);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					// Null values are skipped, as in encodeForm.
					if (e.getValue() == null) {
						continue;
					}
					out.write(("--" + boundary + "\r\n"
							+ "Content-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n"
							+ "Content-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes(CHARSET));
					out.write(e.getValue().getBytes(CHARSET));
					out.write("\r\n".getBytes(CHARSET));
				}
			}
			out.write(("--" + boundary + "\r\n"
					+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
					+ "Content-Type: application/octet-stream\r\n\r\n").getBytes(CHARSET));
			InputStream in = new FileInputStream(file);
			try {
				copy(in, out);
			} finally {
				in.close();
			}
			// The leading CRLF ends the file part; "--boundary--" closes the body.
			out.write(("\r\n--" + boundary + "--\r\n").getBytes(CHARSET));
			out.close();
			return readReply(conn);
		} catch (IOException e) {
			Log.e(TAG, "upload " + url + " failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Downloads {@code url} into the directory {@code dir} (made if missing), naming the file after
	 * the last path segment of the URL. Returns the local path, or null when the download fails.
	 */
	public static String downloadBinaryWithDir(String url, String dir) {
		if (url == null || url.trim().length() == 0 || dir == null) {
			return null;
		}
		HttpURLConnection conn = null;
		// Created before the try so the catch block can delete a partly written file.
		File target = new File(dir, fileNameOf(url));
		try {
			File folder = new File(dir);
			// Proceeds only if the directory exists or could be created.
			if (!folder.isDirectory() && !folder.mkdirs()) {
				return null;
			}
			conn = open(url);
			conn.setRequestMethod("GET");
			// A non-2xx status returns null before any file is opened.
			if (conn.getResponseCode() / 100 != 2) {
				return null;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(target);
			try {
				copy(in, out);
			} finally {
				// Both streams are closed even when the copy throws.
				out.close();
				in.close();
			}
			return target.getAbsolutePath();
		} catch (IOException e) {
			Log.e(TAG, "download " + url + " failed: " + e);
			// Any IOException removes the file at the target path. A file already there with the
			// same name is overwritten on success and deleted on failure.
			target.delete();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static HttpURLConnection open(String url) throws IOException {
		// Every request goes through toServer, so the mmya.server redirect applies to all three
		// public calls.
		HttpURLConnection conn = (HttpURLConnection) new URL(toServer(url)).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setUseCaches(false);
		return conn;
	}

	private static String readReply(HttpURLConnection conn) throws IOException {
		// Error bodies are never read; any non-2xx status becomes null.
		if (conn.getResponseCode() / 100 != 2) {
			Log.e(TAG, conn.getURL() + " answered HTTP " + conn.getResponseCode());
			return null;
		}
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			// The reply is always decoded as UTF-8, whatever charset the server declares.
			return out.toString(CHARSET);
		} finally {
			in.close();
		}
	}

	private static String encodeForm(Map<String, String> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				// Null values are dropped. Keys and values are percent-encoded with spaces as "+",
				// joined in map iteration order. Example: {"a":"x y","b":null} gives "a=x+y".
				if (e.getValue() == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), CHARSET)).append('=')
						.append(URLEncoder.encode(e.getValue(), CHARSET));
			}
		}
		return sb.toString();
	}

	private static String fileNameOf(String url) {
		String path = url;
		int cut = path.indexOf('?');
		if (cut >= 0) {
			path = path.substring(0, cut);
		}
		// Drops the query, takes the last path segment, and replaces every character outside A-Z,
		// a-z, 0-9, '.', '_', '-' with '_'. Example: ".../a b.png?x=1" gives "a_b.png".
		String name = path.substring(path.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
		if (name.length() == 0 || name.equals(".") || name.equals("..")) {
			// An empty name, "." or ".." would name the directory itself or its parent, so the
			// URL's hash in hex is used instead.
			name = Integer.toHexString(url.hashCode());
		}
		return name;
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		// Stops when read returns -1 at end of stream.
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
	}
}
