package com.sk;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Pings both ways while idle; a line whose gateway stops answering is closed and started again.
 */
public class KeepAliveTest extends AgentTest {

	static int count(String packet) {
		List received = stub.received();
		received.removeIf(p -> !p.equals(packet));
		return received.size();
	}

	@Test
	void pingsKeepTheLinesAndADeadLineIsRestarted() throws Exception {
		start(List.of(), "", 2);

		// idle lines ping every 30 s and take the PONG, so the second ping finds the count clear
		TestSupport.waitUntil("two pings on each line", 120, () -> count("PING:10001") >= 2 && count("PING:10002") >= 2);
		assertEquals(2, stub.acceptedCount());

		// the gateway's PING is answered: a second round finds no PING unanswered and closes nothing
		stub.pingReportLines();
		Thread.sleep(2000);
		stub.pingReportLines();
		assertEquals(2, stub.connectionCount());

		// a gateway that stops answering: the agent closes its lines, DBROMain starts them again
		// (a sender or receiver ends, closing its line; each new connection is a new one)
		stub.setSilent(true);
		TestSupport.waitUntil("the lines started again", 180, () -> stub.acceptedCount() >= 4);
		stub.setSilent(false);
		String pr = TestSupport.insert(null, "01012345678", 0, "hello", null);
		TestSupport.waitUntil("a row sent on the new lines", 120, () -> "3/0".equals(TestSupport.result(pr)));
	}
}
