package com.sk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gateway.GatewayStub;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Delivery reports taken on the report line, written to the rows and acknowledged.
 */
public class ReportTest extends AgentTest {

	@BeforeAll
	static void start() throws Exception {
		GatewayStub gateway = new GatewayStub(0, "dbro", "dbropass", List.of("01099999999"));
		// a gateway may lead its packets with an empty line
		gateway.setBlankLines(true);
		start(gateway, "", 2);
	}

	@Test
	void reportsWrittenAndAcknowledged() throws Exception {
		// a colon in the KEY comes back whole in the ACK and the report
		String delivered = TestSupport.insert("A:1", "01012345678", 0, "hello", null);
		String unreachable = TestSupport.insert(null, "01099999999", 0, "hello", null);

		TestSupport.waitUntil("the reports", 30, () -> TestSupport.value(
				"SELECT count(*) FROM em_tran WHERE tran_status = '3'").equals("2"));
		assertEquals("3/0", TestSupport.result(delivered));
		assertEquals("3/f", TestSupport.result(unreachable));
		assertEquals("SKT", TestSupport.value("SELECT tran_net FROM em_tran WHERE tran_pr = " + delivered));
		assertEquals("1", TestSupport.value("SELECT count(*) FROM em_tran WHERE tran_pr = " + delivered
				+ " AND tran_rsltdate BETWEEN now() - INTERVAL 1 MINUTE AND now()"));
		TestSupport.waitUntil("the agent's ACKs", 10, () -> stub.pendingCount() == 0);
		assertTrue(TestSupport.log(dir, "RECV_LOG").contains("BEGIN ACK"));

		// a failure report whose DATA has no '/' gives the result z
		stub.setFailureData("UNREACHABLE");
		String unknown = TestSupport.insert(null, "01099999999", 0, "hello", null);
		TestSupport.waitUntil("the report", 30, () -> "3/z".equals(TestSupport.result(unknown)));
	}
}
