package com.sk.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

/**
 * 폴더와 파일을 다루는 공통 기능.
 */
public class FileUtil {

	/**
	 * 폴더가 있는지 확인한다. make 가 true 이면 없는 폴더를 상위 폴더까지 만든다.
	 */
	public static boolean isDir(boolean make, String path) {
		File dir = new File(path);
		if (make && !dir.isDirectory()) {
			dir.mkdirs();
		}
		return dir.isDirectory();
	}

	/**
	 * 내용을 파일에 쓴다. 있던 파일은 바뀐다.
	 */
	public static void makeFile(String content, String path) throws Exception {
		Files.write(new File(path).toPath(), content.getBytes());
	}

	public static boolean isFile(String path) {
		return new File(path).isFile();
	}

	/**
	 * 파일 크기(byte). 파일이 없으면 FileNotFoundException.
	 */
	public static int getFileSize(String path) throws FileNotFoundException {
		File file = new File(path);
		if (!file.isFile()) {
			throw new FileNotFoundException(path);
		}
		return (int) file.length();
	}

	public static void fileDel(String path) {
		if (path != null && path.length() > 0) {
			File file = new File(path);
			if (file.isFile()) {
				file.delete();
			}
		}
	}
}
