package com.sk.security;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 (ECB, PKCS5Padding). The key is the first 16 bytes of the string that
 * StringUtil.getAESPWD builds from the password and the AUTH reply.
 */
public class AES {

	private SecretKeySpec keySpec;

	public AES(String key) {
		byte[] keyBytes = new byte[16];
		byte[] src = key.getBytes();
		System.arraycopy(src, 0, keyBytes, 0, Math.min(src.length, keyBytes.length));
		keySpec = new SecretKeySpec(keyBytes, "AES");
	}

	public byte[] encrypt(String data) throws Exception {
		return encrypt(data.getBytes());
	}

	public byte[] encrypt(byte[] data) throws Exception {
		return doFinal(Cipher.ENCRYPT_MODE, data);
	}

	public byte[] decrypt(byte[] data) throws Exception {
		return doFinal(Cipher.DECRYPT_MODE, data);
	}

	private byte[] doFinal(int mode, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, keySpec);
		return cipher.doFinal(data);
	}
}
