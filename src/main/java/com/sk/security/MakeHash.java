/*
 * Computes MD5 digests of byte arrays; main prints the digest of "ab" in hex.
 */
package com.sk.security;

import java.security.MessageDigest;

public class MakeHash {
	public static byte[] getHashByte(byte[] sourceByte) throws Exception {
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(sourceByte);

        return md.digest();
	}

	public static void main(String[] args) throws Exception {
		byte[] src = "ab".getBytes();
    	byte[] obt = MakeHash.getHashByte(src);

		for (int i = 0 ; i < obt.length ; i++ ) {
			// Masking with 0xFF avoids negative values; bytes below 0x10 print as one digit.
			System.out.print(Integer.toHexString(obt[i]&0xFF) + " ");
		}
	}	
	 

}
