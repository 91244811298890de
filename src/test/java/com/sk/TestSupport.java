package com.sk;

import com.sk.db.DBROSenderDB;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Settings files and MariaDB access for the tests (database test on 127.0.0.1:3306).
 */
public class TestSupport {

	static final String URL = "jdbc:mariadb://127.0.0.1:3306/test";

	/** Writes a settings file under dir, with logs and SKN files in dir, then the extra lines. */
	static File conf(File dir, int port, String extra) throws Exception {
		StringBuffer sb = new StringBuffer();
		sb.append("log_path=" + new File(dir, "logs").getPath() + "\n");
		sb.append("sknfile_path=" + new File(dir, "skn").getPath() + "\n");
		sb.append("consol.log_level=WARN\nsystem.log_level=DEBUG\nsend.log_level=DEBUG\n");
		sb.append("recv.log_level=DEBUG\ninfo.log_level=DEBUG\n");
		sb.append("db_name=MYSQL\ndb_driver=org.mariadb.jdbc.Driver\ndb_url=" + URL + "\n");
		sb.append("db_userid=root\ndb_password=\ndb_charset=\n");
		sb.append("sms_ip=127.0.0.1\nsms_port=" + port + "\nsms_id=dbro\nsms_pwd=dbropass\n");
		sb.append("tran_term=1\nping_term=60\nrecord_life_time=24\n");
		sb.append(extra);
		new File(dir, "skn").mkdirs();
		new File(dir, "logs").mkdirs();
		File file = new File(dir, "dbro.conf");
		Files.write(file.toPath(), sb.toString().getBytes("UTF-8"));
		return file;
	}

	static Connection db() throws Exception {
		return DriverManager.getConnection(URL, "root", "");
	}

	static void update(String sql) throws Exception {
		Connection conn = db();
		try {
			Statement st = conn.createStatement();
			st.executeUpdate(sql);
		} finally {
			conn.close();
		}
	}

	/** The first column of each row. */
	static List column(String sql) throws Exception {
		List list = new ArrayList();
		Connection conn = db();
		try {
			ResultSet rs = conn.createStatement().executeQuery(sql);
			while (rs.next()) list.add(rs.getString(1));
		} finally {
			conn.close();
		}
		return list;
	}

	static String value(String sql) throws Exception {
		List list = column(sql);
		return list.isEmpty() ? null : (String) list.get(0);
	}

	/** Drops the tables the agent makes with the default names. */
	static void dropTables() throws Exception {
		List tables = column("SELECT table_name FROM information_schema.tables WHERE table_schema = 'test'"
				+ " AND (table_name IN ('em_tran', 'em_tran_mms', 'em_info') OR table_name LIKE 'em\\_log%')");
		for (int i = 0; i < tables.size(); i++) {
			update("DROP TABLE " + tables.get(i));
		}
	}

	/** Makes the tables as the agent's first connection does (DBROSenderDB). */
	static void makeTables() throws Exception {
		Connection conn = db();
		try {
			new DBROSenderDB(conn, 1);
		} finally {
			conn.close();
		}
	}

	static List tables() throws Exception {
		return column("SELECT table_name FROM information_schema.tables WHERE table_schema = 'test' ORDER BY table_name");
	}

	interface Check {
		boolean ok() throws Exception;
	}

	/** Polls every 200 ms until the check holds; fails after the given seconds. */
	static void waitUntil(String what, int seconds, Check check) throws Exception {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!check.ok()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
			Thread.sleep(200);
		}
	}

	/** Starts the agent as java -jar dbro.jar CONF does, in this JVM, and waits for its lines. */
	static void startAgent(File conf, gateway.GatewayStub stub, int lines) throws Exception {
		Thread main = new Thread(() -> DBROMain.main(new String[]{conf.getPath()}), "main");
		main.setDaemon(true);
		main.start();
		waitUntil("the agent's lines", 60, () -> stub.connectionCount() >= lines);
		waitUntil("the tables", 30, () -> tables().contains("em_tran_mms"));
	}

	/** Inserts a row to send now and returns its tran_pr. */
	static String insert(String tranId, String phone, int type, String msg, String etc4) throws Exception {
		Connection conn = db();
		try {
			PreparedStatement ps = conn.prepareStatement("INSERT INTO em_tran (tran_id, tran_phone, tran_callback,"
					+ " tran_status, tran_date, tran_type, tran_msg, tran_etc4) VALUES (?, ?, '0212345678', '1', now(), ?, ?, ?)",
					Statement.RETURN_GENERATED_KEYS);
			ps.setString(1, tranId);
			ps.setString(2, phone);
			ps.setInt(3, type);
			ps.setString(4, msg);
			ps.setString(5, etc4);
			ps.executeUpdate();
			ResultSet rs = ps.getGeneratedKeys();
			rs.next();
			return rs.getString(1);
		} finally {
			conn.close();
		}
	}

	/** tran_status and tran_rslt of a row, as "3/0". */
	static String result(String tranPr) throws Exception {
		return value("SELECT concat(tran_status, '/', ifnull(tran_rslt, '')) FROM em_tran WHERE tran_pr = " + tranPr);
	}

	static String log(File dir, String name) throws Exception {
		return new String(Files.readAllBytes(new File(dir, "logs/dbro_" + name + ".log").toPath()), "UTF-8");
	}
}
