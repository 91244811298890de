/*
 * Maps an error code to a fixed Korean message that starts with the code in brackets; any other
 * code gets a generic unknown-error message.
 */
package com.sk.common;

/**
 * 오류 코드별 메시지.
 */
public class DBROString {

	public static String getErrorMessage(int code) {
		switch (code) {
			case 100:
				return "[100] 메시지 테이블을 확인하거나 생성할 수 없습니다.";
			case 200:
				return "[200] SKN 파일 폴더가 없습니다. (sknfile_path)";
			case 201:
				return "[201] 로그 폴더가 없습니다. (log_path)";
			default:
				return "[" + code + "] 알 수 없는 오류입니다.";
		}
	}
}
