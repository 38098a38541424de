// Part of the stand-in for the app's server (see StandInServer): one HTTP call as a handler sees
// it - the path, the form values (query string, url-encoded body, multipart text parts, and the
// keys of an opened haes/hdata envelope) and the uploaded files.
package server;

import java.util.Map;

public class Request {

	/** An uploaded file part. */
	public static class Upload {
		public final String fileName;
		public final byte[] data;

		Upload(String fileName, byte[] data) {
			this.fileName = fileName;
			this.data = data;
		}
	}

	public final String path;
	public final Map<String, String> params;
	public final Map<String, Upload> files;
	final StandInServer server;

	Request(StandInServer server, String path, Map<String, String> params, Map<String, Upload> files) {
		this.server = server;
		this.path = path;
		this.params = params;
		this.files = files;
	}

	/** The value, or null when absent. */
	public String str(String key) {
		return params.get(key);
	}

	/** The value; fails the call when it is absent or blank. */
	public String need(String key) {
		String v = params.get(key);
		if (v == null || v.trim().isEmpty()) {
			throw new StandInServer.Fail("缺少参数 " + key);
		}
		return v.trim();
	}

	public int integer(String key, int def) {
		try {
			return Integer.parseInt(params.get(key).trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	public long lng(String key, long def) {
		try {
			return Long.parseLong(params.get(key).trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	public double dbl(String key, double def) {
		try {
			return Double.parseDouble(params.get(key).trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	/** The signed-in caller (uid + skey); fails the call when they do not match an account. */
	public State.Account me() {
		State.Account a = server.state.account(integer("uid", 0));
		String skey = str("skey");
		if (a == null || a.skey == null || !a.skey.equals(skey)) {
			throw new StandInServer.Fail("登录已失效，请重新登录");
		}
		return a;
	}
}
