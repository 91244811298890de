package com.sk.security;

import java.util.Base64;

/**
 * Base64 변환. 결과는 줄바꿈 없이 한 줄이어야 한 패킷 라인에 들어간다.
 */
public class Utils {

	public static String base64EncodeString(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	public static byte[] base64Encode(byte[] data) {
		return Base64.getEncoder().encode(data);
	}

	public static byte[] base64Decode(byte[] data) {
		return Base64.getDecoder().decode(data);
	}
}
