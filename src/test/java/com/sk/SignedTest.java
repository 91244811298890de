/*
 * Starts one agent with dbro_sign=ON and checks that a multi-line Korean SMS and a row to the
 * unreachable number finish as 3/0 and 3/f. It also checks that the KEY A1 reaches the gateway as
 * A1_ plus tran_pr, that every report is acknowledged and that the send log records the AUTH
 * exchange.
 */
package com.sk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * dbro_sign=ON: AUTH first, then every value encrypted both ways.
 */
public class SignedTest extends AgentTest {

	@BeforeAll
	static void start() throws Exception {
		start(List.of("01099999999"), "dbro_sign=ON\n", 2);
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
