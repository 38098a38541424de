package com.yq.mmya.wxapi;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as text.
 */
public final class MD5 {

	private MD5() {
	}

	/** Lower-case hex of the MD5 of the bytes (32 characters), or null when MD5 is unavailable. */
	public static String getMessageDigest(byte[] buffer) {
		try {
			// If MD5 is not available this throws NoSuchAlgorithmException, and the caller gets
			// null.
			byte[] digest = MessageDigest.getInstance("MD5").digest(buffer);
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// Two hex digits per byte, high nibble first. The masks drop the sign, so byte
				// 0xA5 gives "a5".
				sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}
}
