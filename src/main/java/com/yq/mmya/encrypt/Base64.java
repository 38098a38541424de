package com.yq.mmya.encrypt;

import java.nio.charset.StandardCharsets;

/**
 * Base64 text (standard alphabet, with padding, no line breaks).
 */
public class Base64 {

	/** Base64 of the UTF-8 bytes of the text. */
	public static String encodeToString(String text) {
		return encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	public static String encodeToString(byte[] data) {
		// The bytes of "ab" encode to "YWI=", and an empty array gives an empty string.
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}
