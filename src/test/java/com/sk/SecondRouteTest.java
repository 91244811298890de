/*
 * The first stub treats 01099999999 as unreachable, so an MMS to that number gets a failure report
 * there and has to be sent again through the second stub set by the lgu_mms_* settings. The test
 * passes when the row ends as 3/0 and both stubs received the MMS key.
 */
package com.sk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gateway.GatewayStub;

import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * lgu_mms_*: an MMS reported 410 6/... on the first gateway is sent again through the second.
 */
public class SecondRouteTest extends AgentTest {

	static GatewayStub second;

	@AfterAll
	static void stopSecond() throws Exception {
		second.close();
	}

	@Test
	void unreachableMmsResentThroughSecondGateway() throws Exception {
		second = new GatewayStub(0, "lgu", "lgupass", List.of());
		start(List.of("01099999999"), "lgu_mms_ip=127.0.0.1\nlgu_mms_port=" + second.getPort() + "\nlgu_mms_id=lgu\nlgu_mms_pwd=lgupass\n", 2);
		TestSupport.waitUntil("the second gateway's lines", 30, () -> second.connectionCount() == 2);

		TestSupport.update("INSERT INTO em_tran_mms (mms_seq, file_cnt, mms_body, mms_subject) VALUES (21, 1, 'body', 'subject')");
		String pr = TestSupport.insert(null, "01099999999", 6, null, "21");

		TestSupport.waitUntil("the second gateway's report", 60, () -> "3/0".equals(TestSupport.result(pr)));
		assertTrue(stub.received().contains("MMS:" + pr), stub.received().toString());
		assertTrue(second.received().contains("MMS:" + pr), second.received().toString());
		// Zero pending on the second stub means the agent also acknowledged the report that came
		// from the second gateway.
		assertEquals(0, second.pendingCount());
	}
}
