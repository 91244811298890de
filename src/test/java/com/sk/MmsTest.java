package com.sk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * MMS rows: the content file is made once per content row and sent as IMAGE lines.
 */
public class MmsTest extends AgentTest {

	@BeforeAll
	static void start() throws Exception {
		start(List.of(), "receiver_switch=OFF\n", 1);
	}

	@Test
	void contentFileMadeSentAndReused() throws Exception {
		File image = new File(dir, "a.jpg");
		Files.write(image.toPath(), new byte[]{1, 2, 3, 4, 5, 6, 7});
		TestSupport.update("INSERT INTO em_tran_mms (mms_seq, file_cnt, mms_body, mms_subject, file_type1, file_name1, service_dep1)"
				+ " VALUES (11, 2, '본문', 'subject', 'IMG', '" + image.getPath() + "', 'ALL')");
		TestSupport.update("INSERT INTO em_tran_mms (mms_seq, file_cnt, mms_body, file_type1, file_name1)"
				+ " VALUES (12, 2, 'body', 'IMG', '" + new File(dir, "missing.jpg").getPath() + "')");

		String first = TestSupport.insert(null, "01012345678", 6, null, "11");
		TestSupport.waitUntil("the first MMS", 30, () -> "2/0".equals(TestSupport.result(first)));
		File skn = new File(dir, "skn/11.skn");
		assertEquals("1|" + skn.getPath(), TestSupport.value("SELECT concat(build_yn, '|', skn_file_name) FROM em_tran_mms WHERE mms_seq = 11"));
		// body part and image part, each behind a 216-byte header
		byte[] content = Files.readAllBytes(skn.toPath());
		assertEquals(216 + "본문".getBytes("KSC5601").length + 216 + 7, content.length);
		assertEquals("TXT     MMSBODY MMSBODY", new String(content, 0, 23, "KSC5601"));
		assertEquals("IMG     ALL     a.jpg", new String(content, 216 + 4, 21, "KSC5601"));
		assertTrue(stub.received().contains("MMS:" + first));

		// a second row of the same content row reads the stored file
		assertTrue(skn.setLastModified(1000000000000L));
		String second = TestSupport.insert(null, "01012345679", 6, null, "11");
		TestSupport.waitUntil("the second MMS", 30, () -> "2/0".equals(TestSupport.result(second)));
		assertEquals(1000000000000L, skn.lastModified());

		// a missing attachment marks the row and its content row
		String missing = TestSupport.insert(null, "01012345678", 6, null, "12");
		TestSupport.waitUntil("the error mark", 30, () -> "3/x".equals(TestSupport.result(missing)));
		assertEquals("9", TestSupport.value("SELECT build_yn FROM em_tran_mms WHERE mms_seq = 12"));
		assertFalse(stub.received().contains("MMS:" + missing));
	}
}
