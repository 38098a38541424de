/*
 * Encrypts a payload with a hybrid scheme. The content is AES-encrypted under a fresh random
 * 16-character key and Base64-encoded. An MD5 digest of the content plus a fixed salt is joined
 * with that AES key, RSA-encrypted with a public key, hex-encoded, then Base64-encoded.
 * encryptByPublicKey returns a two-element array with the AES part first and the RSA part second.
 */
package com.yq.mmya.encrypt;

import com.yq.mmya.wxapi.MD5;

import java.security.SecureRandom;

public class AlgorithmUtil {

	private static final String MD5_KEY = "YOUR_MD5_SALT";
	private  static final String publicKey ="MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCXC7esDWdWwMQYDIt25RXRNmtKTBTjeErmR4E9x3RB8Qfa43ghmfzNQDHtnmwmE40wwBSypusNSkMqejEEPzHmzZqMw/6TeBmlm9LXBx0/ohl4zdsLSkOcWjgbiBEWwVnK62vkCVqgsF6BU33oQZjdZKqTHB30B1qc6XTKO4QJ3QIDAQAB";
	
	private static final String KEY_CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private static final SecureRandom RANDOM = new SecureRandom();

	private static  String getAESKey() {
		// The receiver takes the key's 16 characters as the 16 bytes of an AES-128 key, so each is
		// drawn at random from letters and digits (about 95 bits in all).
		char[] key = new char[16];
		for (int i = 0; i < key.length; i++) {
			key[i] = KEY_CHARS.charAt(RANDOM.nextInt(KEY_CHARS.length()));
		}
		return new String(key);
	}
	
	
	
	/**
	 * 对外提供的接口 用于对参数进行加密
	 * @param content
	 * @return
	 */
	public static String[] encryptByPublicKey(String content){
		// The RSA key comes from the mmya.server.key system property when it is set, and from the
		// built-in publicKey otherwise.
		return encryptByPublicKey(content, System.getProperty("mmya.server.key", publicKey));
	}
	
	public static String[] encryptByPublicKey(String content, String publicKey) {
		String[] ret = new String[2];
		// The digest is taken over the plaintext followed by MD5_KEY, not over the ciphertext.
		String md5 =MD5.getMessageDigest((content+MD5_KEY).toString().getBytes());
		String AES_KEY = getAESKey();
		String aes = AESUtil.encrypt(content, AES_KEY);
		//base64
		String aesBase64=Base64.encodeToString(aes);
		ret[0]=aesBase64;
		
		// The digest and the AES key are joined with a comma, so they can be split apart after RSA
		// decryption.
		String s = md5+","+AES_KEY;
		byte[] sign;
		try {
			 sign = RSAUtil.encryptByPublicKey(s.getBytes(), publicKey);
			 String hex=AESUtil.byte2hex(sign);
			 String rsaBase64=Base64.encodeToString(hex.getBytes());
			 ret[1]=rsaBase64;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ret;
	}

	public static void main(String[] args) {
		String a= "{\"amount\":\"0.01\",\"body\":\"3个月VIP\",\"channel\":\"a_91\",\"itemId\":\"2\",\"pack\":\"com.langu.mimi\",\"payWay\":\"1\",\"platform\":\"1\",\"subject\":\"3个月\"}";
		String[] s =AlgorithmUtil.encryptByPublicKey(a);
		String aes = s[0];
		String rsa = s[1];
	}
}
