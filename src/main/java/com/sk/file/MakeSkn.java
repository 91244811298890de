package com.sk.file;

import com.sk.common.DBROConfig;
import com.sk.db.TransData;
import com.sk.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * MMS 컨텐츠 파일(SKN)을 만든다. 파트마다 216 byte 헤더 [타입 8][서비스명 8][파일명 190][크기 10] 뒤에
 * 파트의 내용이 온다. 본문은 KSC5601 텍스트이며 서비스명과 파일명이 MMSBODY 이다.
 */
public class MakeSkn {

	public static SKNFileDAO makeMMSFile(boolean bFileDelete, TransData td) throws Exception {
		// 같은 컨텐츠 행(mms_seq)을 쓰는 메시지는 한 파일을 함께 쓴다.
		String sknFileName = new File(DBROConfig.getSknPath(), td.getMms_seq() + ".skn").getPath();
		if (bFileDelete) {
			FileUtil.fileDel(sknFileName);
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		List fileList = td.getFileList();
		for (int i = 0; i < fileList.size(); i++) {
			// {타입, 파일명 또는 본문, 서비스명 또는 MMSBODY, 크기}
			String[] part = (String[]) fileList.get(i);
			byte[] content = null;
			String fileName = null;
			if ("MMSBODY".equals(part[2])) {
				content = part[1].getBytes("KSC5601");
				fileName = "MMSBODY";
			} else {
				File file = new File(part[1]);
				content = Files.readAllBytes(file.toPath());
				fileName = file.getName();
			}
			baos.write(StringUtil.paddingStringtoByte(8, " ", part[0]));
			baos.write(StringUtil.paddingStringtoByte(8, " ", part[2]));
			baos.write(StringUtil.paddingStringtoByte(190, " ", fileName));
			baos.write(StringUtil.paddingStringtoByte(10, " ", String.valueOf(content.length)));
			baos.write(content);
		}

		byte[] sknbytes = baos.toByteArray();
		Files.write(new File(sknFileName).toPath(), sknbytes);
		return new SKNFileDAO(sknbytes, sknFileName);
	}

	public static byte[] readSKNFileByte(TransData td) throws Exception {
		return Files.readAllBytes(new File(td.getSknFileName()).toPath());
	}
}
