/*
 * Pairs the bytes of a built SKN content file with the path they were written to;
 * MakeSkn.makeMMSFile returns one.
 */
package com.sk.file;

/**
 * MMS 컨텐츠 파일(SKN)의 내용과 파일 경로.
 */
public class SKNFileDAO {

	private byte[] sknbytes;

	private String sknFileName;

	public SKNFileDAO(byte[] sknbytes, String sknFileName) {
		this.sknbytes = sknbytes;
		this.sknFileName = sknFileName;
	}

	public byte[] getSknbytes() {
		return sknbytes;
	}

	public String getSknFileName() {
		return sknFileName;
	}
}
