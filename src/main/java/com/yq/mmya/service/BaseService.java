package com.yq.mmya.service;

import com.yq.mmya.util.HttpUtil;
import com.yq.mmya.util.JsonUtil;

import java.io.File;
import java.util.Map;

/**
 * Base of the services: each call posts a form synchronously (callers are worker threads) and
 * returns the reply envelope. The result is never null; when the server cannot be reached or the
 * reply is not an envelope, it is a not-ok PPResultDo carrying a message.
 */
public class BaseService {

	/** The app server's own address; the mmya.server setting replaces it. */
	private static final String DEFAULT_BASE = "http://server.example";

	static final String NETWORK_FAIL = "网络连接失败，请检查网络";
	static final String BAD_REPLY = "服务器返回数据异常";

	/** Base URL prefix (no trailing slash) of the app's server: mmya.server when set. */
	public static String getBase() {
		// The mmya.server system property overrides the built-in address; a blank or
		// whitespace-only value counts as unset.
		String base = System.getProperty(HttpUtil.SERVER_PROPERTY);
		if (base == null || base.trim().length() == 0) {
			return DEFAULT_BASE;
		}
		base = base.trim();
		while (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		return base;
	}

	/** Posts {@code params} to getBase() + {@code path}. */
	protected PPResultDo execute(String path, Map<String, String> params) {
		return toResult(HttpUtil.post(getBase() + path, params));
	}

	/** Posts {@code params} with {@code file} as a multipart upload to the absolute {@code url}. */
	protected PPResultDo executeUriWithFile(String url, Map<String, String> params, File file) {
		// url is absolute and not based on getBase(), so an upload can go to another host.
		return toResult(HttpUtil.postWithFile(url, params, file));
	}

	private static PPResultDo toResult(String reply) {
		// A null reply is reported as a network failure.
		if (reply == null) {
			return fail(NETWORK_FAIL);
		}
		PPResultDo result = null;
		try {
			result = JsonUtil.Json2T(reply, PPResultDo.class);
		} catch (RuntimeException e) {
			// not an envelope
		}
		// A parse exception and a null parse both become the bad-reply message, so callers never
		// get null.
		return result != null ? result : fail(BAD_REPLY);
	}

	private static PPResultDo fail(String msg) {
		PPResultDo result = new PPResultDo();
		result.setOk(false);
		result.setErrorMsg(msg);
		return result;
	}
}
