/*
 * Sends four rows with receiver_switch=OFF and checks each result code. A normal SMS and a URL row
 * end as 2/0, a five-digit number ends as 3/p and an empty message ends as 3/q.
 */
package com.sk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * SMS and URL rows sent through the gateway stand-in; no report line, so the send result stays.
 */
public class SmsTest extends AgentTest {

	@BeforeAll
	static void start() throws Exception {
		start(List.of(), "receiver_switch=OFF\n", 1);
	}

	@Test
	void rowsSentAndResultsWritten() throws Exception {
		String sms = TestSupport.insert(null, "01012345678", 0, "안녕 hello", null);
		String badNumber = TestSupport.insert(null, "12345", 0, "hello", null);
		String url = TestSupport.insert("A1", "01011112222", 5, "http://example.com/a", null);
		String empty = TestSupport.insert(null, "01012345678", 0, "", null);

		// The wait counts rows with any tran_rslt, so it ends once all four have a result, whether
		// or not they were sent.
		TestSupport.waitUntil("the send results", 30, () -> TestSupport.value(
				"SELECT count(*) FROM em_tran WHERE tran_rslt IS NOT NULL").equals("4"));
		assertEquals("2/0", TestSupport.result(sms));
		assertEquals("3/p", TestSupport.result(badNumber));
		assertEquals("2/0", TestSupport.result(url));
		assertEquals("3/q", TestSupport.result(empty));

		List received = stub.received();
		assertTrue(received.contains("SEND:" + sms), received.toString());
		// The KEY A1 arrives as A1_ followed by tran_pr, the form the gateway sees.
		assertTrue(received.contains("URL:A1_" + url), received.toString());
	}
}
