package com.sk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gateway.GatewayStub;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * lgu_mms_*: an MMS reported 410 6/... on the first gateway is sent again through the second.
 */
public class SecondRouteTest {

	@TempDir
	static File dir;

	static GatewayStub main;
	static GatewayStub second;

	@AfterAll
	static void stop() throws Exception {
		main.close();
		second.close();
		TestSupport.dropTables();
	}

	@Test
	void unreachableMmsResentThroughSecondGateway() throws Exception {
		TestSupport.dropTables();
		main = new GatewayStub(0, "dbro", "dbropass", List.of("01099999999"));
		second = new GatewayStub(0, "lgu", "lgupass", List.of());
		String more = "lgu_mms_ip=127.0.0.1\nlgu_mms_port=" + second.getPort() + "\nlgu_mms_id=lgu\nlgu_mms_pwd=lgupass\n";
		TestSupport.startAgent(TestSupport.conf(dir, main.getPort(), more), main, 2);
		TestSupport.waitUntil("the second gateway's lines", 30, () -> second.connectionCount() == 2);

		TestSupport.update("INSERT INTO em_tran_mms (mms_seq, file_cnt, mms_body, mms_subject) VALUES (21, 1, 'body', 'subject')");
		String pr = TestSupport.insert(null, "01099999999", 6, null, "21");

		TestSupport.waitUntil("the second gateway's report", 60, () -> "3/0".equals(TestSupport.result(pr)));
		assertTrue(main.received().contains("MMS:" + pr), main.received().toString());
		assertTrue(second.received().contains("MMS:" + pr), second.received().toString());
		assertEquals(0, second.pendingCount());
	}
}
