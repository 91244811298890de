package com.sk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sk.common.DBROConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * limit_begin/limit_end: nothing is sent inside the window, pings keep the line; outside it rows go.
 */
public class SendWindowTest extends AgentTest {

	static String hhmm(int minutesFromNow) {
		return new SimpleDateFormat("HHmm").format(new Date(System.currentTimeMillis() + minutesFromNow * 60000L));
	}

	@Test
	void rowsWaitInsideTheWindowAndGoOutsideIt() throws Exception {
		start(List.of(), "limit_begin=" + hhmm(-1) + "\nlimit_end=" + hhmm(3) + "\nreceiver_switch=OFF\n", 1);

		String waiting = TestSupport.insert(null, "01012345678", 0, "hello", null);
		// dated back, so that a pick-up that was not sent is released on the next poll, not 2 minutes later
		TestSupport.update("UPDATE em_tran SET tran_date = now() - INTERVAL 5 MINUTE WHERE tran_pr = " + waiting);
		TestSupport.waitUntil("a ping inside the window", 30, () -> stub.received().contains("PING:10001")
				&& TestSupport.log(dir, "SEND_LOG").contains("Limited Time"));
		Thread.sleep(3000);
		assertFalse(stub.received().contains("SEND:" + waiting), stub.received().toString());
		assertTrue(TestSupport.result(waiting).matches("[01]/"), TestSupport.result(waiting));

		// a window later today (or earlier, late in the evening): now is outside it
		int hour = Integer.parseInt(new SimpleDateFormat("HH").format(new Date()));
		int from = hour < 21 ? 60 : -120;
		DBROConfig.setLimitStart(hhmm(from));
		DBROConfig.setLimitEnd(hhmm(from + 60));
		TestSupport.waitUntil("the row sent", 60, () -> "2/0".equals(TestSupport.result(waiting)));
		assertEquals(1, stub.connectionCount());
	}
}
