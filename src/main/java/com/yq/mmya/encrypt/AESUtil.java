package com.yq.mmya.encrypt;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for the request envelope built by {@link AlgorithmUtil}. Exact form, for whoever opens it:
 * <ul>
 * <li>cipher "AES/ECB/PKCS5Padding" (no IV); the key is the 16 ASCII characters of the per-call key
 * string, i.e. AES-128 with key bytes = key.getBytes(UTF-8);</li>
 * <li>the plaintext is content.getBytes(UTF-8);</li>
 * <li>{@link #encrypt} returns the ciphertext as upper-case hex ({@link #byte2hex}), two digits per
 * byte, no separators.</li>
 * </ul>
 * The envelope: haes = Base64(ASCII bytes of encrypt(json, key)); hdata = Base64(ASCII bytes of
 * byte2hex(RSA/ECB/PKCS1Padding(md5 + "," + key))), where md5 = lower-case hex MD5 of
 * (json + "YOUR_MD5_SALT") taken as String.getBytes() in the platform charset (UTF-8 on Android;
 * on JDK 17 run with -Dfile.encoding=UTF-8 so non-ASCII text hashes the same). Base64 is the standard alphabet with padding and no line breaks. To open
 * it: Base64-decode hdata, hex-decode, RSA-decrypt with the private key, split at the first comma
 * into md5 and key; Base64-decode haes, hex-decode, AES-decrypt with the key, read as UTF-8, and
 * check the MD5.
 */
public class AESUtil {

	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	/** Encrypts content (UTF-8) with the 16-character key; upper-case hex, or null on failure. */
	public static String encrypt(String content, String key) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			// The key must give 16, 24 or 32 bytes. Any other length throws, and encrypt then
			// returns null.
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
			// PKCS5 pads up to the next 16-byte block. 20 bytes of text give 32 bytes (64 hex
			// characters); exactly 16 bytes also give 32.
			return byte2hex(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Upper-case hex, two digits per byte. */
	public static String byte2hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// & 0xFF turns a negative byte into 0–255, e.g. -1 becomes "ff".
			String h = Integer.toHexString(b & 0xFF);
			// Single digits are padded, e.g. 0x0A becomes "0A".
			if (h.length() == 1) {
				sb.append('0');
			}
			sb.append(h);
		}
		return sb.toString().toUpperCase();
	}
}
