/*
 * Drives DBROTableMover directly against the test database. It checks moving finished rows into
 * monthly or unified log tables and timing out old rows. Tests run in a fixed order, and each
 * builds its mover through mover(), which reloads the settings and remakes the tables. row()
 * inserts rows with a chosen status and tran_date, and where() finds the table that holds a row
 * afterwards. setMoveTime and setTimeOutDate with a year-2000 value make the next pass due at
 * once. The fifth test runs the time-out in a child JVM whose clock is set to the month's last
 * day.
 */
package com.sk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sk.common.DBROConfig;

import java.io.File;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * DBROTableMover: finished rows into the log tables, and the time-out of old rows.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class TableMoverTest {

	@TempDir
	File dir;

	/**
	 * Gives the six-digit year-and-month suffix used in the monthly log table names.
	 */
	static final DateTimeFormatter YYYYMM = DateTimeFormatter.ofPattern("yyyyMM");
	static final String THIS_MONTH = "em_log_" + LocalDate.now().format(YYYYMM);
	static final String LAST_MONTH = "em_log_" + LocalDate.now().minusMonths(1).format(YYYYMM);

	@AfterEach
	void clean() throws Exception {
		TestSupport.dropTables();
	}

	/** Reads the settings and makes the tables as the agent's first connection does. */
	static DBROTableMover mover(File conf) throws Exception {
		TestSupport.dropTables();
		DBROConfig.configSet(conf.getPath());
		TestSupport.makeTables();
		// The thread name is the configured table mover name with 1 appended.
		return new DBROTableMover(new ThreadGroup("test"), DBROConfig.getThreadNameTableMover() + 1);
	}

	/** A row with the given status and tran_date (an SQL expression). */
	static String row(String status, String date) throws Exception {
		String pr = TestSupport.insert(null, "01012345678", 0, "hello", null);
		TestSupport.update("UPDATE em_tran SET tran_status = '" + status + "', tran_date = " + date + " WHERE tran_pr = " + pr);
		return pr;
	}

	/** The table that holds the row now. */
	static String where(String pr) throws Exception {
		// Tables are checked in this order, and the first that holds exactly one copy of the row
		// wins. Tables that do not exist are skipped, and null means no table holds the row.
		String[] names = {THIS_MONTH, LAST_MONTH, "em_log", "em_tran"};
		List tables = TestSupport.tables();
		for (int i = 0; i < names.length; i++) {
			if (tables.contains(names[i]) && "1".equals(TestSupport.value("SELECT count(*) FROM " + names[i] + " WHERE tran_pr = " + pr))) return names[i];
		}
		return null;
	}

	/**
	 * SQL for midnight on the first of the current month, the boundary between this month's and
	 * last month's log tables. Subtracting one second puts a row in last month.
	 */
	static final String MONTH_START = "date_format(now(), '%Y-%m-01')";

	@Test
	@Order(1)
	void batchMovesFinishedRowsByMonth() throws Exception {
		DBROTableMover mover = mover(TestSupport.conf(dir, 1, "db_field1=tran_etc5 varchar(20)\n"));
		// Last month's table is dropped, so the batch pass has to create it for the row dated
		// before the month start.
		TestSupport.update("DROP TABLE IF EXISTS " + LAST_MONTH);
		String now = row("3", "now()");
		TestSupport.update("UPDATE em_tran SET tran_etc5 = 'extra' WHERE tran_pr = " + now);
		String monthStart = row("3", MONTH_START);
		String before = row("3", MONTH_START + " - INTERVAL 1 SECOND");
		String unfinished = row("2", "now()");

		mover.updateEndedRec();
		assertEquals("em_tran", where(now), "the first pass only starts the clock");
		// A move time far in the past makes the next updateEndedRec due immediately.
		mover.setMoveTime("20000101000000");
		mover.updateEndedRec();

		assertEquals(THIS_MONTH, where(now));
		// The extra column added by db_field1 is carried into the log table.
		assertEquals("extra", TestSupport.value("SELECT tran_etc5 FROM " + THIS_MONTH + " WHERE tran_pr = " + now));
		// A row dated exactly at the month start goes to this month, because EndedBatchRun's
		// boundary is the first of the month at 00:00:00.
		assertEquals(THIS_MONTH, where(monthStart));
		assertEquals(LAST_MONTH, where(before));
		assertEquals("em_tran", where(unfinished));
		// The mover's running flag is off once the pass has returned.
		assertFalse(DBROConfig.isRunTableMover());
	}

	@Test
	@Order(2)
	void batchMovesIntoOneTableWhenUnified() throws Exception {
		DBROTableMover mover = mover(TestSupport.conf(dir, 1, "logtable_unify=ON\n"));
		String now = row("3", "now()");
		String before = row("3", MONTH_START + " - INTERVAL 1 SECOND");
		mover.setMoveTime("20000101000000");
		mover.updateEndedRec();
		// With logtable_unify=ON, rows from both months go into the single em_log table.
		assertEquals("em_log", where(now));
		assertEquals("em_log", where(before));
	}

	@Test
	@Order(3)
	void realTimeMovesEachRowToItsMonth() throws Exception {
		DBROTableMover mover = mover(TestSupport.conf(dir, 1, "dbro_logmode=REAL\n"));
		String now = row("3", "now()");
		String before = row("3", MONTH_START + " - INTERVAL 1 SECOND");
		String unfinished = row("1", "now()");
		// No move time is set here. Each finished row goes to the log table of its own tran_date
		// month, and the status 1 row stays in em_tran.
		mover.updateEndedRealTime();
		assertEquals(THIS_MONTH, where(now));
		assertEquals(LAST_MONTH, where(before));
		assertEquals("em_tran", where(unfinished));
	}

	@Test
	@Order(4)
	void timeOutFinishesAndMovesOldRows() throws Exception {
		DBROTableMover mover = mover(TestSupport.conf(dir, 1, ""));
		String old = row("2", "now() - INTERVAL 30 HOUR");
		String young = row("1", "now() - INTERVAL 1 HOUR");
		// If 30 hours ago falls in last month, that month's log table is created from this
		// month's, so the timed-out row has a target.
		String table = "em_log_" + TestSupport.value("SELECT date_format(now() - INTERVAL 30 HOUR, '%Y%m')");
		if (!table.equals(THIS_MONTH)) TestSupport.update("CREATE TABLE IF NOT EXISTS " + table + " LIKE " + THIS_MONTH);

		mover.updateTimeOutRecord();
		// A time-out date far in the past makes the following pass run now.
		mover.setTimeOutDate("20000101000000");
		mover.updateTimeOutRecord();

		// The timed-out row ends with status 3, result 1 and network etc, and is moved out of
		// em_tran.
		assertEquals("3|1|etc", TestSupport.value("SELECT concat(tran_status, '|', tran_rslt, '|', tran_net) FROM " + table + " WHERE tran_pr = " + old));
		assertEquals(null, TestSupport.value("SELECT tran_pr FROM em_tran WHERE tran_pr = " + old));
		// The one-hour-old row is untouched: status 1 and no result yet.
		assertEquals("1/", TestSupport.result(young));

		// a row whose month has no log table: the pass fails and the row stays as it was
		String older = row("2", "now() - INTERVAL 400 DAY");
		mover.setTimeOutDate("20000101000000");
		// 400 days back falls in a month with no log table, so the pass throws SQLException. The
		// unchanged 2/ shows that the row was not finished.
		assertThrows(SQLException.class, mover::updateTimeOutRecord);
		assertEquals("2/", TestSupport.result(older));
	}

	/** Run in a process whose clock stands on the last day of this month (libfaketime). */
	public static void main(String[] args) throws Exception {
		DBROTableMover mover = mover(new File(args[0]));
		mover.setTimeOutDate("20000101000000");
		mover.updateTimeOutRecord();
		System.exit(0);
	}

	@Test
	@Order(5)
	void lastDayOfMonthMakesNextMonthsTable() throws Exception {
		LocalDate today = LocalDate.now();
		String next = "em_log_" + today.plusMonths(1).format(YYYYMM);
		File conf = TestSupport.conf(dir, 1, "");
		ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), TableMoverTest.class.getName(), conf.getPath());
		// The preloaded library fakes the child's wall clock to noon on this month's last day.
		// FAKETIME_DONT_FAKE_MONOTONIC leaves the monotonic clock real.
		pb.environment().put("LD_PRELOAD", "/usr/lib/x86_64-linux-gnu/faketime/libfaketime.so.1");
		pb.environment().put("FAKETIME", "@" + today.withDayOfMonth(today.lengthOfMonth()) + " 12:00:00");
		pb.environment().put("FAKETIME_DONT_FAKE_MONOTONIC", "1");
		Process p = pb.inheritIO().start();
		assertTrue(p.waitFor(120, TimeUnit.SECONDS));
		assertEquals(0, p.exitValue());
		// A time-out pass run on a month's last day must leave next month's log table in place.
		assertTrue(TestSupport.tables().contains(next), TestSupport.tables().toString());
	}

	@Test
	@Order(6)
	void nothingMovesWhenMovingIsOff() throws Exception {
		// With db_nomove=1, a due batch pass leaves the finished row in em_tran.
		DBROTableMover mover = mover(TestSupport.conf(dir, 1, "db_nomove=1\n"));
		String now = row("3", "now()");
		mover.setMoveTime("20000101000000");
		mover.updateEndedRec();
		assertEquals("em_tran", where(now));
	}
}
