package com.yq.mmya.encrypt;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption with a public key given as Base64 of its X.509 (SubjectPublicKeyInfo) encoding.
 */
public class RSAUtil {

	private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

	/** One RSA block: data must fit the key (at most 117 bytes for a 1024-bit key). */
	public static byte[] encryptByPublicKey(byte[] data, String publicKey) throws Exception {
		// The MIME decoder also accepts a key split across lines.
		byte[] encoded = java.util.Base64.getMimeDecoder().decode(publicKey);
		PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, key);
		// PKCS#1 padding is random, so the same data encrypts differently each call. The output is
		// as long as the key, 128 bytes for 1024 bits.
		return cipher.doFinal(data);
	}
}
