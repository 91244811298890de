package com.sk;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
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

	static List tables() throws Exception {
		return column("SELECT table_name FROM information_schema.tables WHERE table_schema = 'test' ORDER BY table_name");
	}
}
