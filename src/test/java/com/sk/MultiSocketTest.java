/*
 * Runs two gateway stubs with max_activesocket=2 and checks that eight SMS rows are each sent
 * exactly once across both. AgentTest.start sets up the first stub; the second is created in the
 * test and closed by its own AfterAll.
 */
package com.sk;

import static org.junit.jupiter.api.Assertions.assertEquals;

import gateway.GatewayStub;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * max_activesocket=2 over two gateway hosts: two senders and two receivers, every row sent once.
 */
public class MultiSocketTest extends AgentTest {

	static GatewayStub second;

	@AfterAll
	static void stopSecond() throws Exception {
		second.close();
	}

	@Test
	void twoHostsEachRowSentOnce() throws Exception {
		second = new GatewayStub(0, "dbro", "dbropass", List.of());
		start(List.of(), "max_activesocket=2\nsms_ip1=127.0.0.1\nsms_port1=" + second.getPort() + "\nsms_id1=dbro\nsms_pwd1=dbropass\n", 2);
		TestSupport.waitUntil("the second host's lines", 30, () -> second.connectionCount() == 2);

		List keys = new ArrayList();
		for (int i = 0; i < 8; i++) {
			keys.add("SEND:" + TestSupport.insert(null, "0101234567" + i, 0, "hello " + i, null));
		}
		TestSupport.waitUntil("the reports", 60, () -> TestSupport.value(
				"SELECT count(*) FROM em_tran WHERE tran_status = '3' AND tran_rslt = '0'").equals("8"));

		List sent = new ArrayList(stub.received());
		sent.addAll(second.received());
		// Pings are removed so only SEND keys remain. Sorting both lists ignores which host and in
		// what order each row went, while a duplicate or missing send still fails the comparison.
		sent.removeIf(key -> ((String) key).startsWith("PING"));
		sent.sort(null);
		keys.sort(null);
		assertEquals(keys, sent);
	}
}
