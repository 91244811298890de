/*
 * Moves timed-out message rows into log tables over one JDBC connection and creates the next
 * month's log table ahead of time. The constructor opens the connection and picks a
 * database-specific ICommonSQL, and every method then shares conn and commSql. TimeOutRun acts
 * only when record moving and no-batch are both configured. It first calls updateRecordPassed,
 * which flags, copies and deletes rows in one transaction and then sleeps. On a month's last day,
 * and only with per-month log tables, it then calls makeLogTable to add the new table.
 */
package com.sk.job;

import com.sk.common.DBROConfig;
import com.sk.db.DB2CommonSQLImpl;
import com.sk.db.ICommonSQL;
import com.sk.db.InformixCommonSQLImpl;
import com.sk.db.MSSQLCommonSQLImpl;
import com.sk.db.MySQLCommonSQLImpl;
import com.sk.db.OracleCommonSQLImpl;
import com.sk.db.SybaseCommonSQLImpl;
import com.sk.util.DateUtil;
import com.sk.util.StringUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * 받지 못한 레코드들을 업데이트 및 등록 받는곳...
 */
public class TimeOutBatchProcess {
	/**
	 * Read once at construction; connectionPing probes this name, while updateRecordPassed calls
	 * getMsgData again for its select.
	 */
	String msgName = DBROConfig.getMsgData();						// 데이터 TABLE
	Connection conn;
	ICommonSQL commSql;
	/**
	 * Its 14-digit output feeds DateUtil, and its first six characters give the current yyyyMM
	 * fallback.
	 */
	SimpleDateFormat dateFormat_ = new SimpleDateFormat("yyyyMMddHHmmss");
	Logger infoLogger = DBROConfig.getLogFactory().getInfoLogger();
	
	/**
	 * Table creation comes after updateRecordPassed, so it waits out that method's sleep and is
	 * skipped if the move throws.
	 */
	public void TimeOutRun() throws Exception {
		
		// 작업 시작 전, RecordMove, NoBatch 가 Y이면........
		if(DBROConfig.isRecordMove() && DBROConfig.isDBNobatch()) {
		
			this.updateRecordPassed();
			
			// 다음달은 로그테이블을 새로 생성한다.  
			if(isNextMonth() && !DBROConfig.isLogTableUnify()) {						
				this.makeLogTable();
				infoLogger.info("");
				infoLogger.info("While Log Table are creating ...");
			}  
		}  //end if
	}
	
	public TimeOutBatchProcess() throws Exception {		
		initDB();
	}
	
	/**
	 * DB 연결을 한다.  
	 */
	public void initDB() throws Exception {
		if(conn != null) {
			if(!conn.isClosed()) {
				conn.close();
			}
			conn = null;
		}
		
		conn = DriverManager.getConnection(
					DBROConfig.getDbUrl(),
					DBROConfig.getDbUserid(),
					DBROConfig.getDbPassword() );
		
		String dbName = DBROConfig.getDbName();
		
		// Matching goes through toUpperCase, so 'mysql' and 'MySql' both pick MySQLCommonSQLImpl;
		// a null name throws NullPointerException after the connection is already open.
		if(dbName.toUpperCase().equals("ORACLE")) {
			//*------------------------------------------------------*
			// ORACLE 전용
			//*------------------------------------------------------*
			commSql = new OracleCommonSQLImpl();
		}
		else if(dbName.toUpperCase().equals("MYSQL")) {
			//*------------------------------------------------------*
			// MYSQL 전용
			//*------------------------------------------------------*
			commSql = new MySQLCommonSQLImpl();
		} else if(dbName.toUpperCase().equals("MSSQL")) {
			commSql = new MSSQLCommonSQLImpl();
		} else if(dbName.toUpperCase().equals("INFORMIX")) {
			commSql = new InformixCommonSQLImpl();
		} else if(dbName.toUpperCase().equals("SYBASE")) {
			commSql = new SybaseCommonSQLImpl();
		}
		else if(dbName.toUpperCase().equals("DB2")) {
			//*------------------------------------------------------*
			// DB2전용
			//*------------------------------------------------------*
			commSql = new DB2CommonSQLImpl();
		}
		else {
			//*------------------------------------------------------*
			// 알 수 없는 경우는 ORACLE 로 간주한다.  					*
			//*------------------------------------------------------*
			commSql = new OracleCommonSQLImpl();
		}
	}
	/**
	 * 수명이 지난 레코드를 만료 처리하고 로그 테이블로 옮긴 뒤 삭제한다.
	 * 
	 */
	public void updateRecordPassed() throws Exception {
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		infoLogger.info("Moving The Record Set Which is Time Over...");
		
		// Non-numeric settings throw NumberFormatException here, before autocommit changes or any
		// SQL runs.
		int tranTerm = Integer.parseInt(DBROConfig.getTranTerm());				// 수행 주기(초)
		int recordLifeTime = Integer.parseInt(DBROConfig.getRecordLifeTime());	// DB Record 최대 수명

		String nowDateTime = dateFormat_.format(new Date());
		
		String keyDate = DateUtil.beforTimeDay(nowDateTime, recordLifeTime, "yyyyMMddHHmmss");
		
		// With autocommit off, the flag update and every per-row move and delete commit together,
		// or all roll back in the catch.
		try {
			// 0) conn AutoCommit Mode False 설정
			conn.setAutoCommit(false);
			
			String updateSQL = commSql.getRecordTimeOverUpdateQuery();
			
			// 1) 만료 플래그 설정...
			ps = conn.prepareStatement(updateSQL);
			
			infoLogger.debug("TIMEOUT["+updateSQL+"]");
			// The select below filters on the literals '1' and 'etc', the same strings bound here
			// as parameters 2 and 3, so both places must change together.
			ps.setString(1, "3");
			ps.setString(2, "1");
			ps.setString(3, "etc");      // 구분자 추가.
			ps.setString(4, keyDate);
			ps.executeUpdate();
			
			if(ps != null) {
				ps.close();
			}
			
			String selectTableRecord =	"SELECT TRAN_PR, TRAN_DATE FROM "+DBROConfig.getMsgData()+" WHERE TRAN_RSLT='1' AND TRAN_NET='etc'";
			
			ps = conn.prepareStatement(selectTableRecord);
			
			rs = ps.executeQuery();
			
			
			infoLogger.debug("TABLE ["+selectTableRecord+"]");
			
			while(rs.next()) {
				String key = rs.getString("TRAN_PR");
				String tranDate = rs.getString("TRAN_DATE");
				
				String yyyymm = null;
				
				// After StringUtil.replace swaps ':' and '-' for nothing, the first six characters
				// become the log suffix; null values or values shorter than six characters fall
				// back to the current yyyyMM.
				if(tranDate != null) {
					tranDate = StringUtil.replace(tranDate.trim(), ":", "");
					tranDate = StringUtil.replace(tranDate, "-", "");
					
					if(tranDate.length() >= 6) 	{	yyyymm = tranDate.substring(0, 6);	}
					else 						{	yyyymm = nowDateTime.substring(0,6);	}
				} else {
					yyyymm = nowDateTime.substring(0,6);
				}
				
				// The move query holds the placeholder msgLog + "_yyyymm"; for a log name LOG,
				// per-month mode rewrites LOG_yyyymm to LOG_ plus the six-character suffix, and
				// unified mode rewrites it to plain LOG.
				String moveSql = commSql.getRecordTimeOverMoveQuery(keyDate, key); 
				
				// 2) 해당 테이블 로그 테이블에 Move 명령어...
				if(!DBROConfig.isLogTableUnify()) {
					moveSql = StringUtil.replace(
								moveSql,
								DBROConfig.getMsgLog() + "_yyyymm",
								DBROConfig.getMsgLog() + "_" + yyyymm);
					
					infoLogger.debug("LOG TABLE YYYYMMDD INSERT["+moveSql+"]");
				}
				// Unify 적재 테이블
				else if(DBROConfig.isLogTableUnify()) {
					moveSql = StringUtil.replace(
							moveSql,
							DBROConfig.getMsgLog() + "_yyyymm",
							DBROConfig.getMsgLog() );
				
					infoLogger.debug("LOG TABLE YYYYMMDD INSERT["+moveSql+"]");
				}
				
				ps = conn.prepareStatement(moveSql);
				ps.executeUpdate();
				
				if(ps != null) { ps.close(); }
				
				// 3) 해당 테이블 Delete 명령어...
				String deleteSql = commSql.getRecordTimeOverDeleteQuery(keyDate, key);
				
				infoLogger.debug("getMoveRealTimeDelete ["+deleteSql+"]");
				
				// The delete for a key runs only after its move statement has returned, so a
				// failed move stops the loop before that row is deleted.
				ps = conn.prepareStatement(deleteSql);
				ps.executeUpdate();
				
				if(ps != null) { ps.close(); }
			}
			
			conn.commit();
		}
		catch(Exception e) {
			// Rollback undoes everything since autocommit went off; rethrowing also skips the
			// sleep.
			conn.rollback();
			throw e;
		}
		finally {
			// ps now holds the last statement of the loop, so the select is closed through rs.
			if(rs != null) { rs.getStatement().close(); }
			if(ps != null) { ps.close(); }
			conn.setAutoCommit(true);
		}
		
		// Sleeps 1000 * tranTerm milliseconds, e.g. a tranTerm of 30 gives 30000 ms, and only
		// after a successful commit.
		Thread.sleep((1000*tranTerm));		// Thread Sleep
		
	}
	
	/**
	 * 로그 Table을 생성한다....
	 */
	public void makeLogTable() throws Exception {
		PreparedStatement ps = null;
	    ResultSet rs = null;
		
	    try {
	    	// 내일(다음달 1일)의 년월, isNextMonth 와 같은 방식
	    	String strYYYYMM = new SimpleDateFormat("yyyyMM").format(new Date(new Date().getTime() + ((long)1000*60*60*24))).substring(0,6);
	    	String newTableName = DBROConfig.getMsgLog()+"_"+strYYYYMM;
	    	
	    	ps = conn.prepareStatement(commSql.getIsTable(newTableName));
	    	rs = ps.executeQuery();
	    	
	    	// No row from the existence query means the table is absent; otherwise no DDL runs.
	    	if(!rs.next()) {									// 해당 월 TABLE이 없으면
	    		// 1) 로그 테이블을 만든다.
	    		if(ps != null) { ps.close(); }
	    		
	    		newTableName = DBROConfig.getMsgLog() + "_" + strYYYYMM.substring(0, 6);
	    		ps = conn.prepareStatement(commSql.getLogTableScript(newTableName));
	    		
	    		ps.executeUpdate();
	    		
	    		infoLogger.info(newTableName + " 테이블 생성...");
	    	}
	    }
	    finally {
	    	if(rs != null) { rs.close(); }
	    	if(ps != null) { ps.close(); }
	    }
	}
	
	/**
	 * 현재일자와 다음날 YYYYMM 이 다를경우 true를 리턴한다.
	 */
	public boolean isNextMonth() throws Exception {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
		
		String nowDate = sdf.format(new Date()).substring(0, 6);
		Date today = new Date();
		
		// The result is true exactly when now and now plus 24 hours differ in yyyyMM, for example
		// on the last day of a month.
		today = new Date(today.getTime() + ((long)1000*60*60*24));
		
		String next = sdf.format(new Date(today.getTime())).substring(0,6);
		
		infoLogger.debug(nowDate);
		infoLogger.debug(next);
		
		if (nowDate.equals(next)) {
			return false;
		}
		else {
			return true;
		}
	}
	
	/**
	 * CONNECTION 체크 
	 */
	public void connectionPing() throws Exception {
		infoLogger.debug("TimeOutBatchProcess DB Connection Ping");
		// isTable's outcome is discarded; only an exception from it reaches the caller.
		commSql.isTable(conn,msgName);
	}
	
	/**
	 * clean()
	 */
	public void clean() throws Exception {
		// conn is not reset to null; a later initDB sees it closed, skips closing it, and opens a
		// new one.
		if(conn != null) {
			conn.close();
		}
	}
}
