package com.sk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gateway.GatewayStub;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * dbro_sign=ON: AUTH first, then every value encrypted both ways.
 */
public class SignedTest {

	@TempDir
	static File dir;

	static GatewayStub stub;

	@BeforeAll
	static void start() throws Exception {
		TestSupport.dropTables();
		stub = new GatewayStub(0, "dbro", "dbropass", List.of("01099999999"));
		TestSupport.startAgent(TestSupport.conf(dir, stub.getPort(), "dbro_sign=ON\n"), stub, 2);
	}

	@AfterAll
	static void stop() throws Exception {
		stub.close();
		TestSupport.dropTables();
	}

	@Test
	void signedSendAndReports() throws Exception {
		String sms = TestSupport.insert("A1", "01012345678", 0, "안녕\nhello", null);
		String unreachable = TestSupport.insert(null, "01099999999", 0, "hello", null);
		TestSupport.waitUntil("the reports", 30, () -> TestSupport.value(
				"SELECT count(*) FROM em_tran WHERE tran_status = '3'").equals("2"));
		assertEquals("3/0", TestSupport.result(sms));
		assertEquals("3/f", TestSupport.result(unreachable));
		assertTrue(stub.received().contains("SEND:A1_" + sms), stub.received().toString());
		TestSupport.waitUntil("the agent's ACKs", 10, () -> stub.pendingCount() == 0);
		assertTrue(TestSupport.log(dir, "SEND_LOG").contains("BEGIN AUTH"));
	}
}
