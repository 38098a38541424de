/*
 * Each reader checks the text with StringUtil.isBlank first, then hands it to fastjson, and turns
 * any RuntimeException from parsing into a logged LogUtil.e line and a null result. Object2Json
 * has no such guard.
 */
package com.yq.mmya.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * JSON conversions with fastjson. The readers return null for blank or unparsable text.
 */
public class JsonUtil {

	public static <T> T Json2T(String json, Class<T> clazz) {
		if (StringUtil.isBlank(json)) {
			return null;
		}
		try {
			// Callers must null-check the result, since both blank input and malformed JSON come
			// back as null rather than as an exception.
			return JSON.parseObject(json, clazz);
		} catch (RuntimeException e) {
			LogUtil.e("Json2T " + clazz.getSimpleName() + ": " + e.getMessage());
			return null;
		}
	}

	public static <T> List<T> Json2List(String json, Class<T> clazz) {
		if (StringUtil.isBlank(json)) {
			return null;
		}
		try {
			// For example, the text "[]" parses to an empty list, while a blank string returns
			// null, so callers can tell "no data" from "empty data".
			return JSON.parseArray(json, clazz);
		} catch (RuntimeException e) {
			LogUtil.e("Json2List " + clazz.getSimpleName() + ": " + e.getMessage());
			return null;
		}
	}

	public static JSONObject json2JsonObject(String json) {
		if (StringUtil.isBlank(json)) {
			return null;
		}
		try {
			return JSON.parseObject(json);
		} catch (RuntimeException e) {
			LogUtil.e("json2JsonObject: " + e.getMessage());
			return null;
		}
	}

	public static String Object2Json(Object object) {
		return JSON.toJSONString(object);
	}
}
