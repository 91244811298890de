/*
 * Checks what start-up creates. DBROMain's constructor writes log4j.properties, the four log files
 * and the skn folder, and logs the settings and the driver load. Constructing DBROSendData opens
 * the first connection, which makes em_tran, this month's log table, em_tran_mms and em_info with
 * the configured extra column and index. Other tests cover logtable_unify and renaming only the
 * contents table, and every test drops the tables before and after.
 */
package com.sk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sk.common.DBROConfig;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Start: settings, logs, driver and the tables the first connection makes.
 */
public class StartTest {

	@TempDir
	File dir;

	@AfterEach
	void clean() throws Exception {
		TestSupport.dropTables();
	}

	@Test
	void firstStartMakesLogsAndTablesSecondMakesNothing() throws Exception {
		TestSupport.dropTables();
		// db_field1 adds tran_etc5 and db_index1 indexes tran_phone; both are checked on this
		// month's log table below.
		File conf = TestSupport.conf(dir, 1, "duplex_switch=ON\ndb_field1=tran_etc5 varchar(20)\ndb_index1=tran_phone\n");
		new DBROMain(conf.getPath());

		File logs = new File(dir, "logs");
		assertTrue(new File(logs, "log4j.properties").isFile());
		String[] names = {"dbro_SYSTEM.log", "dbro_SEND_LOG.log", "dbro_RECV_LOG.log", "dbro_INFO_LOG.log"};
		for (int i = 0; i < names.length; i++) {
			assertTrue(new File(logs, names[i]).isFile(), names[i]);
		}
		assertTrue(new File(dir, "skn").isDirectory());
		String info = new String(Files.readAllBytes(new File(logs, "dbro_INFO_LOG.log").toPath()), "UTF-8");
		assertTrue(info.contains("[ SMS_ID          ][dbro]"), info);
		assertTrue(info.contains("SUCCESS TO LOAD DB DRIVER"), info);

		// DBROMain.main starts DBROSendData, whose first connection makes the tables
		new DBROSendData();
		String logTable = "em_log_" + new SimpleDateFormat("yyyyMM").format(new Date());
		List tables = TestSupport.tables();
		assertTrue(tables.containsAll(java.util.Arrays.asList("em_tran", logTable, "em_tran_mms", "em_info")), tables.toString());
		// em_tran's index on tran_status is idx_em_tran_01, while the log table's idx_<table>_01
		// is on tran_phone, which comes from db_index1.
		assertEquals("idx_em_tran_01", TestSupport.value("SELECT index_name FROM information_schema.statistics"
				+ " WHERE table_schema = 'test' AND table_name = 'em_tran' AND column_name = 'tran_status'"));
		assertEquals("tran_phone", TestSupport.value("SELECT column_name FROM information_schema.statistics"
				+ " WHERE table_schema = 'test' AND table_name = '" + logTable + "' AND index_name = 'idx_" + logTable + "_01'"));
		assertEquals("tran_etc5", TestSupport.value("SELECT column_name FROM information_schema.columns"
				+ " WHERE table_schema = 'test' AND table_name = '" + logTable + "' AND column_name = 'tran_etc5'"));

		// a second start finds the tables and makes nothing
		TestSupport.update("INSERT INTO em_tran (tran_phone, tran_status, tran_date, tran_type) VALUES ('01012345678', '9', now(), 0)");
		// The row inserted first must survive a second makeTables, so existing tables are neither
		// recreated nor emptied.
		TestSupport.makeTables();
		assertEquals(tables, TestSupport.tables());
		assertEquals("1", TestSupport.value("SELECT count(*) FROM em_tran"));
	}

	@Test
	void unifiedLogTable() throws Exception {
		TestSupport.dropTables();
		File conf = TestSupport.conf(dir, 1, "logtable_unify=ON\n");
		// Loading the settings directly, without DBROMain, is enough for makeTables to use them.
		DBROConfig.configSet(conf.getPath());
		TestSupport.makeTables();
		List tables = TestSupport.tables();
		assertTrue(tables.contains("em_log"), tables.toString());
		// With logtable_unify=ON one em_log table is made and no monthly table.
		assertTrue(!tables.contains("em_log_" + new SimpleDateFormat("yyyyMM").format(new Date())), tables.toString());
	}

	@Test
	void contentsTableRenamedAlone() throws Exception {
		TestSupport.dropTables();
		File conf = TestSupport.conf(dir, 1, "db_table_name.em_tran_mms=dbro_mms\n");
		DBROConfig.configSet(conf.getPath());
		TestSupport.makeTables();
		List tables = TestSupport.tables();
		TestSupport.update("DROP TABLE dbro_mms");
		// Only em_tran_mms is renamed; em_tran keeps its default name.
		assertTrue(tables.containsAll(java.util.Arrays.asList("em_tran", "dbro_mms")), tables.toString());
	}
}
