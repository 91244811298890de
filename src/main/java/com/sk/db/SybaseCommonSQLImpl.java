/*
 * Builds Sybase-dialect SQL text for a message table, a log table and an MMS contents table, and
 * runs some of it directly on a Connection the caller passes in. Table names come from DBROConfig.
 * The log table is either a per-month name with a yyyyMM suffix or one unified name.
 * isTableAndMakeTable looks up each table with getIsTable's sysobjects query and creates any that
 * are missing from the script builders, then indexes them through isMakeIndex or isMakeIndexMain.
 * Most get...Query methods only return text: those with ? leave binding to the caller, the rest
 * splice the values into the SQL. The update methods write the tran_status codes that the select,
 * move and delete queries filter on.
 */
package com.sk.db;

import com.sk.common.DBROConfig;
import com.sk.util.DateUtil;
import com.sk.util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

/*
* Sybase SQL 생성 클래스
*/
public class SybaseCommonSQLImpl implements ICommonSQL {
	/**
     * Logger
     */
    Logger infoLogger = DBROConfig.getLogFactory().getInfoLogger();

	/**
	 * MAIN TABLE 유무 확인및 로그테이블 유무확인후 생성
	 * @param conn Connection
	 * @param LOG_TABLE_MAKE 로그테이블 생성 여부
	 */
	public void isTableAndMakeTable(Connection conn, boolean LOG_TABLE_MAKE) throws Exception {
		// One statement and result-set variable is reused across every lookup and DDL step. Each
		// step closes the previous object before reassigning it, and the finally block closes
		// whatever was assigned last.
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			// create table 공통정보
			String yyyymm = (new SimpleDateFormat("yyyyMM")).format(new Date()).substring(0,6);
			
			// The monthly log name is the configured log name, an underscore and the six-digit
			// year and month of the current clock. A run in a new month therefore checks, and may
			// create, a different table.
			String[] tableNames = new String[5];
			tableNames[0] = DBROConfig.getMsgData();
			tableNames[1] = DBROConfig.getMsgLog() + "_" + yyyymm; 
			tableNames[2] = DBROConfig.getMmsContentsInfo();
			tableNames[3] = DBROConfig.getMsgSpam();
			tableNames[4] = "em_info";
			
			// MAIN TABLE 유무 확인
			pstmt = conn.prepareStatement(getIsTable(tableNames[0]));
			// An empty result means sysobjects holds no user table under that name.
			rs = pstmt.executeQuery();
			
			// A missing main table is created and then given its single index. An existing main
			// table is left as it is and is not re-indexed.
			if(!rs.next()) {
				// Main테이블 생성
				String main_table_script = getMainTableScript();
				infoLogger.info("[MAKE TABLE ] ");
				infoLogger.info("[MAKE TABLE ] " + tableNames[0] + " \ud14c\uc774\ube14 \uc0dd\uc131...");
				infoLogger.info("[MAKE TABLE ] " + main_table_script.trim());
				
				// The lookup statement is closed before the variable is reused for the DDL. Its
				// result set stays open until the close calls below.
				pstmt.close();
				pstmt = conn.prepareStatement(main_table_script);
				pstmt.executeUpdate();
				
				isMakeIndexMain(conn, tableNames[0]);
			}
			
			// Both objects are closed here because the log-table and MMS checks reassign them.
			// Closing an already closed JDBC statement or result set has no effect, so the finally
			// block may close them again.
			if(rs != null) rs.close();
			if(pstmt != null) pstmt.close();
			//로그테이블 유무 확인
			if (DBROConfig.isDBNomove() && DBROConfig.isDBNobatch() && (!DBROConfig.isLogTableUnify())) { 
				pstmt = conn.prepareStatement(getIsTable(tableNames[1]));
				rs = pstmt.executeQuery();
				
				if(!rs.next()) {
					// A missing log table is created only when the caller passes LOG_TABLE_MAKE as
					// true. Otherwise it stays missing and nothing is logged.
					if (LOG_TABLE_MAKE == true) {
						// 로그테이블 생성
						String log_table_script = getLogTableScript(tableNames[1]);
						infoLogger.info("[MAKE TABLE ] ");
						infoLogger.info("[MAKE TABLE ] " + tableNames[1] + " \ud14c\uc774\ube14 \uc0dd\uc131...");
						infoLogger.info("[MAKE TABLE ] " + log_table_script.trim());
						pstmt.close();
						pstmt = conn.prepareStatement(log_table_script);
						pstmt.executeUpdate();
						
						infoLogger.info("[MAKE TABLE ] \uc6d4\ubcc4 \ub85c\uadf8\ud14c\uc774\ube14 \uc0dd\uc131 \uc644\ub8cc.");
						// 로그테이블 인덱스 생성
						isMakeIndex(conn, tableNames[1]);
						infoLogger.info("[MAKE TABLE ] \uc6d4\ubcc4 \ub85c\uadf8\ud14c\uc774\ube14 \uc778\ub371\uc2a4 \uc0dd\uc131 \uc644\ub8cc.");
					}
				}				
				if(rs != null) rs.close();
				if(pstmt != null) pstmt.close();
			} else if (DBROConfig.isDBNomove() && DBROConfig.isDBNobatch() && DBROConfig.isLogTableUnify()) {
				// The unified log table uses the configured name with no month suffix, and it is
				// indexed with the same configured index list as the monthly table.
				pstmt = conn.prepareStatement(getIsTable(DBROConfig.getMsgLog()));
				rs = pstmt.executeQuery();
				
				if(!rs.next()) {
					if (LOG_TABLE_MAKE == true) {
						// 로그테이블 생성
						String log_table_script = getLogTableScript(DBROConfig.getMsgLog());
						infoLogger.info("[MAKE TABLE ] ");
						infoLogger.info("[MAKE TABLE ] " + DBROConfig.getMsgLog() + " \ud14c\uc774\ube14 \uc0dd\uc131...");
						infoLogger.info("[MAKE TABLE ] " + log_table_script.trim());
						pstmt.close();
						pstmt = conn.prepareStatement(log_table_script);
						pstmt.executeUpdate();
						
						infoLogger.info("[MAKE TABLE ] \ub2e8\uc77c \ub85c\uadf8\ud14c\uc774\ube14 \uc0dd\uc131 \uc644\ub8cc.");
						// 로그테이블 인덱스 생성
						isMakeIndex(conn, DBROConfig.getMsgLog());
						infoLogger.info("[MAKE TABLE ] \ub2e8\uc77c \ub85c\uadf8\ud14c\uc774\ube14 \uc778\ub371\uc2a4 \uc0dd\uc131 \uc644\ub8cc.");
					}
				}				
				if(rs != null) rs.close();
				if(pstmt != null) pstmt.close();	 				
			}
			//MMS CONTENTS_INFO TABLE 유무 확인
			pstmt = conn.prepareStatement(getIsTable(tableNames[2]));
			rs = pstmt.executeQuery();
			
			if(!rs.next()) {
				// MMS 테이블 생성
				String mms_table_script = getMMSTableScript();
				infoLogger.info("[MAKE TABLE ] ");
				infoLogger.info("[MAKE TABLE ] " + tableNames[2] + " \ud14c\uc774\ube14 \uc0dd\uc131...");
				infoLogger.info("[MAKE TABLE ] " + mms_table_script.trim());
				pstmt.close();
				pstmt = conn.prepareStatement(mms_table_script);
				pstmt.executeUpdate();
			}
		}finally {
			// The finally block covers an exception at any step. Statements already executed,
			// including CREATE TABLE, are not undone here.
			if(rs != null) rs.close();
			if(pstmt != null) pstmt.close();
		}
	}

	/**
	 * 지정된 테이블 존재 유무 확인및 생성
	 * @param conn
	 * @param logTable
	 * @throws Exception
	 */
	public void isTable(Connection conn, String logTable) throws Exception {
		// Creates the named table with the log-table layout from getLogTableScript when sysobjects
		// has no such user table, then adds the configured indexes.
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// The flag records the lookup result so the lookup statement can be closed before the same
		// variable is reused for the CREATE TABLE.
		boolean isTable = false;
		
		try {
			pstmt = conn.prepareStatement(getIsTable(logTable));
			rs = pstmt.executeQuery();
			if(rs.next()) {
				isTable = true;
			}
			// Only the statement is closed here. The result set is left open until the finally
			// block.
			if(pstmt != null) pstmt.close();
			if(!isTable) {
				// 로그테이블 생성
				String log_table_script = getLogTableScript(logTable);
				infoLogger.info("[MAKE TABLE ] ");
				infoLogger.info("[MAKE TABLE ] " + logTable + " \ud14c\uc774\ube14 \uc0dd\uc131...");
				infoLogger.info("[MAKE TABLE ] " + log_table_script.trim());
				pstmt = conn.prepareStatement(log_table_script);
				pstmt.executeUpdate();
				
				// 로그테이블 인덱스 생성
				isMakeIndex(conn, logTable);
			}
		}finally {
			if(rs != null) rs.close();
			if(pstmt != null) pstmt.close();
		}
	}

	/**
	 * 테이블 인덱스 생성
	 * @param conn Connection
	 * @param logTable 생성할 테이블
	 */
	public void isMakeIndex(Connection conn, String logTable) throws Exception {
		// Runs one CREATE INDEX per entry of DBROConfig.getDBIndex(). Each entry is cast to
		// String[], and its element [1] is used as the column list. An empty list creates no
		// index.
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String LOG_INDEX = null;
		String log_index_script = null;
		String[] data = null;
		
		try {
			// If a CREATE INDEX throws, the exception leaves the loop. Indexes created earlier
			// stay, and later entries are not attempted.
			for(int i=0;i<DBROConfig.getDBIndex().size();i++) {
                String idx_num = "";
                data = (String[])DBROConfig.getDBIndex().get(i);
								
				// Index numbers are padded to two digits: i=0 gives "01", i=8 gives "09" and i=9
				// gives "10". From the 100th entry on, the number has three digits.
				if (i<9) {
					idx_num = "0"+(i+1);
				} else {
					idx_num = String.valueOf(i+1);
				}
                // The whole name is lowercased. For example, table "MSG_LOG_X" with the third
                // entry gives "idx_msg_log_x_03".
                LOG_INDEX = "idx_"+logTable + "_"+idx_num;
                LOG_INDEX = LOG_INDEX.toLowerCase();
                log_index_script = getLogTableIndexScript(logTable, LOG_INDEX, data[1].toString());		                
                
				infoLogger.info("[MAKE INDEX ] ");
				infoLogger.info("[MAKE INDEX ] " + logTable + "." + LOG_INDEX + " \uc778\ub371\uc2a4 \uc0dd\uc131...");
				infoLogger.info("[MAKE INDEX ] " + log_index_script.trim());
            	
    			// The previous iteration's statement is closed before a new one is prepared, so at
    			// most one statement is open at a time.
    			if(pstmt != null) pstmt.close();
    			pstmt = conn.prepareStatement(log_index_script);
    			pstmt.executeUpdate();
            }
			data = null;
		}finally {
			if(rs != null) rs.close();
			if(pstmt != null) pstmt.close();
		}
	}
	
	/**
	 * Creates the single main-table index, named with the suffix _01 and lowercased, on
	 * tran_status and tran_date. These are the columns getSendDataQuery filters on.
	 */
	public void isMakeIndexMain(Connection conn, String mainTable) throws Exception {		
		PreparedStatement pstmt = null;
		String LOG_INDEX = null;
		String log_index_script = null;
		
		try {
			LOG_INDEX = "IDX_"+mainTable + "_01";
            LOG_INDEX = LOG_INDEX.toLowerCase();
            log_index_script = getLogTableIndexScript(mainTable, LOG_INDEX, "tran_status, tran_date");
			infoLogger.info("[MAKE INDEX ] ");
			infoLogger.info("[MAKE INDEX ] " + mainTable + "." + LOG_INDEX + " \uc778\ub371\uc2a4 \uc0dd\uc131...");
			infoLogger.info("[MAKE INDEX ] " + log_index_script.trim());
			pstmt = conn.prepareStatement(log_index_script);
			pstmt.executeUpdate();		                		            	
	        } finally {
			if(pstmt != null) pstmt.close();
		}
	}
	
	/**
	 * 전송할 메시지를 검색하는 쿼리
	 * @param tranStatus 발송상태값
	 * @param tranDate 조회 기준 일시
	 * @param threadNumber 발신 스레드 번호
	 * @param tranPr 지정할 tran_pr (빈 문자열이면 조건 없음)
	 * @return String
	 */
	public String getSendDataQuery(String tranStatus, String tranDate, int threadNumber, String tranPr) {
		// SET ROWCOUNT is sent in the same batch as the SELECT and caps the rows returned at
		// getLimitFetch. On Sybase the setting stays in effect on the connection, so the batch
		// ends by setting it back to 0.
		StringBuffer query = new StringBuffer();
		query.append(" SET ROWCOUNT " + DBROConfig.getLimitFetch() );
		query.append(" SELECT " );
		query.append(" tran_pr," );
		query.append(" tran_refkey," );
		query.append(" tran_id," );
		query.append(" tran_phone," );
		query.append(" tran_callback," );
		query.append(" tran_status," );
		query.append(" tran_date," );
		query.append(" tran_rsltdate," );
		query.append(" tran_reportdate," );
		query.append(" tran_rslt," );
		query.append(" tran_net," );
		query.append(" tran_msg," );
		query.append(" tran_etc1," );
		query.append(" tran_etc2," );
		query.append(" tran_etc3," );
		query.append(" tran_etc4," );
		query.append(" tran_type," );
		query.append(" mms_seq,");
		query.append(" file_cnt,");
		query.append(" build_yn,");
		query.append(" mms_body,");
		query.append(" mms_subject,");
		query.append(" file_type1,");
		query.append(" file_type2,");
		query.append(" file_type3,");
		query.append(" file_type4,");
		query.append(" file_type5,");
		query.append(" file_name1,");
		query.append(" file_name2,");
		query.append(" file_name3,");
		query.append(" file_name4,");
		query.append(" file_name5,");
		query.append(" service_dep1,");
		query.append(" service_dep2,");
		query.append(" service_dep3,");
		query.append(" service_dep4,");
		query.append(" service_dep5,");
		query.append(" skn_file_name");
		query.append(" FROM "+DBROConfig.getMsgData()+", "+DBROConfig.getMmsContentsInfo()+"");
		// tranStatus is wrapped in single quotes to match the CHAR(1) tran_status column.
		query.append(" WHERE "+DBROConfig.getMsgData()+".tran_status='"+tranStatus+"' "); //발송상태가 지정된 값인 데이터만
		query.append(" AND "+DBROConfig.getMsgData()+".tran_date <= getdate() "); //현재시간보다 전 데이터
		// This keeps only rows whose tran_date lies between getLimitTranDate hours before now and
		// now. With a limit of 24, rows older than a day are skipped.
		query.append(" AND "+DBROConfig.getMsgData()+".tran_date >= DATEADD(hh, - " + DBROConfig.getLimitTranDate() + ", getdate()) "); //지정된 범위의 데이터
		// *= is Sybase's older outer-join syntax. Every qualifying data row is returned, and the
		// MMS columns are null when tran_etc4 has no matching mms_seq.
		query.append(" AND "+DBROConfig.getMsgData()+".tran_etc4 *= "+DBROConfig.getMmsContentsInfo()+".mms_seq");
		
		// An empty tranPr adds no pr condition, and a null tranPr throws on length(). A non-empty
		// value is inserted without quotes, so it must be numeric text.
		if(tranPr.length() > 0) {
			query.append(" AND "+DBROConfig.getMsgData()+".tran_pr = " + tranPr + " ");
		}
		// Without ORDER BY, the server's row order decides which rows the ROWCOUNT cap keeps.
		if(DBROConfig.isDBOrderBy()) {
			query.append(" ORDER BY "+DBROConfig.getMsgData()+".tran_pr");
		}
		query.append(" SET ROWCOUNT 0");
		
		return query.toString();
	}
	
	/**
 	 * 전송된메시지 결과를 업데이트하는 쿼리(전송시)
	 * @param tranStatus 전송상태코드
	 * @param tranRslt 결과값
	 * @param tranPr 결과값기록할 트랜젝션Pr
	 * @return String
	 */
	public String getSendUpdateQuery(String tranStatus, String tranRslt, String tranPr) {
		// The caller binds the placeholders in the order status, result, pr. Both the result date
		// and the report date take the server time.
		StringBuffer query = new StringBuffer();
		query.append("UPDATE "+DBROConfig.getMsgData()+" ");
		query.append( " SET tran_status = ? ,tran_rslt = ? ,tran_reportdate = getdate() ,tran_rsltdate = getdate() ");
		query.append( " WHERE tran_pr = ?" );
		
		return query.toString();
	}
	
	/**
 	 * 전송된메시지 결과를 업데이트하는 쿼리(메시지 수신시)
	 * @param tranStatus 전송상태코드
	 * @param rsltDate 결과값 받은시간
	 * @param tranRslt 결과값
	 * @param tranPr 결과값기록할 트랜젝션Pr
 	 * @param tranNet 망 정보
	 * @return String
	 */
	public String getRecvUpdateQuery(String tranStatus, String rsltDate, String tranRslt, String tranPr, String tranNet) {
		// The caller binds five values in the order status, result-date text, result, net, pr.
		// CONVERT parses the date text on the server, and the report date is set to server time.
		StringBuffer query = new StringBuffer();
		query.append("UPDATE "+DBROConfig.getMsgData()+" ");		
		query.append(" SET ");
		query.append(" tran_status = ? ");
		query.append(" ,tran_rsltdate = CONVERT( datetime, ? ) ");
		query.append(" ,tran_reportdate = getdate() ");
		query.append(" ,tran_rslt = ?" );
		query.append(" ,tran_net = ?");
		query.append( " WHERE tran_pr = ?" );
		
		return query.toString();
	}

	/**
	 * 단일로그테이블로 데이터 이동
	 * @param moveDate 기준시간
	 * @return
	 */
	public String getMoveQuery(String moveDate) {
		// Copies completed rows (status '3') dated at or after moveDate, or with no date, into the
		// log table. The target name is getMsgLog() followed by the literal text _yyyymm, and no
		// month is substituted in this method.
		StringBuffer query = new StringBuffer();
		
		// The extra column text from StringUtil is appended straight after tran_type in both the
		// insert list and the select list. The two lists stay aligned only because the same text
		// goes into each.
		String tableFiled = StringUtil.getTableFiledQuery();
		
		query.append(" INSERT INTO " + DBROConfig.getMsgLog() + "_yyyymm ");
		query.append(" (");
		query.append(" tran_pr, ");
		query.append(" tran_refkey,\t");
		query.append(" tran_id,");
		query.append(" tran_phone,");
		query.append(" tran_callback,");
		query.append(" tran_status,");
		query.append(" tran_date,");
		query.append(" tran_rsltdate,");
		query.append(" tran_reportdate, ");
		query.append(" tran_rslt,");
		query.append(" tran_net,");
		query.append(" tran_msg,");
		query.append(" tran_etc1,");
		query.append(" tran_etc2,");
		query.append(" tran_etc3,");
		query.append(" tran_etc4,");
		query.append(" tran_type ");
		query.append(tableFiled);
		query.append(" )");
		query.append("SELECT ");
		query.append( "tran_pr, ");
		query.append( "tran_refkey,\t");
		query.append( "tran_id,");
		query.append( "tran_phone,");
		query.append( "tran_callback,");
		query.append( "tran_status, ");
		query.append( "tran_date,   ");
		query.append( "tran_rsltdate,   ");
		query.append( "tran_reportdate, ");
		query.append( "tran_rslt,");
		query.append( "tran_net,");
		query.append( "tran_msg,");
		query.append( "tran_etc1,");
		query.append( "tran_etc2,");
		query.append( "tran_etc3,");
		query.append( "tran_etc4,");
		query.append( "tran_type ");
		query.append(tableFiled);
		query.append(" FROM " + DBROConfig.getMsgData() + " WHERE tran_status = '3' " );
		// sybaseDatetime turns moveDate into a server-side CONVERT expression. moveDate is
		// expected in yyyyMMddHHmmss form.
		query.append(" AND ( tran_date >= " + sybaseDatetime(moveDate) + " OR tran_date IS NULL )");
		
		return query.toString();
	}

	/**
	 * 로그테이블로 이관시
	 * @return
	 */
	public String getMoveDataQuery() {
		// Returns pr and date for at most getLimitFetch rows, taken in ascending tran_pr order, so
		// the cap keeps the lowest prs first. The status test compares CHAR(1) values, so any
		// status character sorting at or after '3' matches.
		StringBuffer query = new StringBuffer();
		query.append(" SET ROWCOUNT " + DBROConfig.getLimitFetch() + " " );
		query.append("SELECT ");
		query.append( " tran_pr, ");
		query.append( " tran_date ");
		query.append(" FROM " + DBROConfig.getMsgData() + " ");
		query.append(" WHERE " + DBROConfig.getMsgData() + ".tran_status >= '3'" );
		query.append(" ORDER BY " + DBROConfig.getMsgData() + ".tran_pr");
		query.append(" SET ROWCOUNT 0");

		return query.toString();
	}
	
	/**
	 * 로그테이블로 바로이동
	 * @param tranPr
	 * @return
	 */
	public String getMoveRealTimeQuery(String tranPr) {
		// Copies the single row with the given pr into the same _yyyymm-suffixed target as
		// getMoveQuery. This query has no status or date condition.
		StringBuffer query = new StringBuffer();
		
		String tableFiled = StringUtil.getTableFiledQuery();
		
		query.append(" INSERT INTO " + DBROConfig.getMsgLog() + "_yyyymm ");
		query.append(" (");
		query.append(" tran_pr, ");
		query.append(" tran_refkey,\t");
		query.append(" tran_id,");
		query.append(" tran_phone,");
		query.append(" tran_callback,");
		query.append(" tran_status,");
		query.append(" tran_date,");
		query.append(" tran_rsltdate,");
		query.append(" tran_reportdate, ");
		query.append(" tran_rslt,");
		query.append(" tran_net,");
		query.append(" tran_msg,");
		query.append(" tran_etc1,");
		query.append(" tran_etc2,");
		query.append(" tran_etc3,");
		query.append(" tran_etc4,");
		query.append(" tran_type ");
		query.append(tableFiled);
		query.append(" )");
		query.append(" SELECT ");
		query.append( " tran_pr, ");
		query.append( " tran_refkey,\t");
		query.append( " tran_id,");
		query.append( " tran_phone,");
		query.append( " tran_callback,");
		query.append( " tran_status,");
		query.append( " tran_date,");
		query.append( " tran_rsltdate,");
		query.append( " tran_reportdate, ");
		query.append( " tran_rslt,");
		query.append( " tran_net,");
		query.append( " tran_msg,");
		query.append( " tran_etc1,");
		query.append( " tran_etc2,");
		query.append( " tran_etc3,");
		query.append( " tran_etc4,");
		query.append( " tran_type ");
		query.append(tableFiled);
		query.append(" FROM "+DBROConfig.getMsgData()+" ");
		// tranPr is placed into the SQL unquoted and must be a numeric tran_pr. The matching delete is
		// getMoveRealTimeDeleteQuery.
		query.append(" WHERE "+DBROConfig.getMsgData()+".tran_pr = " + tranPr + " ");
		
		return query.toString();
	}

	/*
	 * 넘어온 시간 이전의 완료 자료를 로그테이블로 이관.
	 */
	public String getPreMonthMoveQuery(String moveDate) {
		// Uses the strict opposite of getMoveQuery's date test. Completed rows dated before
		// moveDate go here, and those at or after it, plus undated ones, go through getMoveQuery,
		// so no dated row is taken by both.
		StringBuffer query = new StringBuffer();
		
		String tableFiled = StringUtil.getTableFiledQuery();
		
		query.append(" INSERT INTO " + DBROConfig.getMsgLog() + "_yyyymm ");
		query.append(" (");
		query.append(" tran_pr, ");
		query.append(" tran_refkey,\t");
		query.append(" tran_id,");
		query.append(" tran_phone,");
		query.append(" tran_callback,");
		query.append(" tran_status,");
		query.append(" tran_date,");
		query.append(" tran_rsltdate,");
		query.append(" tran_reportdate, ");
		query.append(" tran_rslt,");
		query.append(" tran_net,");
		query.append(" tran_msg,");
		query.append(" tran_etc1,");
		query.append(" tran_etc2,");
		query.append(" tran_etc3,");
		query.append(" tran_etc4,");
		query.append(" tran_type ");
		query.append(tableFiled);
		query.append(" )");
		query.append("SELECT ");
		query.append("tran_pr,");
		query.append("tran_refkey,");
		query.append("tran_id,");
		query.append("tran_phone,");
		query.append("tran_callback,");
		query.append("tran_status,");
		query.append("tran_date,");
		query.append("tran_rsltdate,");
		query.append("tran_reportdate,");
		query.append("tran_rslt,");
		query.append("tran_net,");
		query.append("tran_msg,");
		query.append("tran_etc1,");
		query.append("tran_etc2,");
		query.append("tran_etc3,");
		query.append("tran_etc4,");
		query.append("tran_type ");
		query.append(tableFiled);
		query.append(" FROM "+DBROConfig.getMsgData()+" WHERE tran_status = '3' ");
		query.append(" AND tran_date < " + sybaseDatetime(moveDate));
		
		return query.toString();
	}

	/**
	 * 타임오버
	 * 리얼타임 통계 로그테이블와 해당테이블의 모든 메시지를 로그테이블로 이관시
	 * @param dateLimit
	 * @param tranPr
	 * @return
	 */
	public String getRecordTimeOverMoveQuery(String dateLimit,String tranPr) {
		// Copies one pr's row into the log table when its status is above '0' and its date is at
		// or before dateLimit or missing.
		StringBuffer query = new StringBuffer();
		
		String tableFiled = StringUtil.getTableFiledQuery();
		
		query.append(" INSERT INTO " + DBROConfig.getMsgLog() + "_yyyymm ");
		query.append(" (");
		query.append(" tran_pr, ");
		query.append(" tran_refkey,\t");
		query.append(" tran_id,");
		query.append(" tran_phone,");
		query.append(" tran_callback,");
		query.append(" tran_status,");
		query.append(" tran_date,");
		query.append(" tran_rsltdate,");
		query.append(" tran_reportdate, ");
		query.append(" tran_rslt,");
		query.append(" tran_net,");
		query.append(" tran_msg,");
		query.append(" tran_etc1,");
		query.append(" tran_etc2,");
		query.append(" tran_etc3,");
		query.append(" tran_etc4,");
		query.append(" tran_type ");
		query.append(tableFiled);
		query.append(" )");
		query.append("SELECT ");
		query.append("tran_pr, ");
		query.append("tran_refkey, ");
		query.append("tran_id,");
		query.append("tran_phone,");
		query.append("tran_callback,");
		query.append("tran_status, ");
		query.append("tran_date,");
		query.append("tran_rsltdate,");
		query.append("tran_reportdate,");
		query.append("tran_rslt,");
		query.append("tran_net,");
		query.append("tran_msg,");
		query.append("tran_etc1,");
		query.append("tran_etc2,");
		query.append("tran_etc3,");
		query.append("tran_etc4,");
		query.append("tran_type ");
		query.append(tableFiled);
		query.append(" FROM " + DBROConfig.getMsgData() + " ");
		query.append(" WHERE tran_status > '0' ");
		query.append(" AND tran_pr = " + tranPr + "");
		query.append(" AND ( tran_date <= " + sybaseDatetime(dateLimit) + " OR tran_date IS NULL )");
		
		return query.toString();
	}
	
	/**
	 * 타임오버 결과값과 발송상태값을 업데이트
	 * @return
	 */
	public String getRecordTimeOverUpdateQuery() {
		// The caller binds status, result and net, then the date limit as the fourth value. Only
		// rows whose status sorts below '3' are changed, which leaves completed rows as they are.
		StringBuffer query = new StringBuffer();
		query.append("UPDATE " + DBROConfig.getMsgData() + "");
		query.append(" SET tran_status = ? ,tran_rslt = ? ,tran_net = ?  ");
		query.append(" WHERE tran_status < '3' ");
		query.append(" AND ( tran_date <= ? OR tran_date IS NULL )");
		
		return query.toString();
	}
	
	/**
	 * 발송 완료(tran_status = '3') 데이터 모두삭제
	 * @return
	 */
	public String getDeleteQuery() {
		// Deletes every completed row in the main table, with no date or pr condition.
		StringBuffer query = new StringBuffer();
		
		query.append(" DELETE FROM " + DBROConfig.getMsgData() + " WHERE tran_status = '3' ");
		
		return query.toString();
	}
	
	/**
	 * 로그테이블로 이관된 메시지를 메인테이블에서 삭제
	 * @param tranPr
	 * @return
	 */
	public String getMoveRealTimeDeleteQuery(String tranPr) {
		StringBuffer query = new StringBuffer();
		query.append("DELETE FROM "+DBROConfig.getMsgData()+" ");
		// This removes exactly the row copied by getMoveRealTimeQuery for the same tranPr.
		query.append("WHERE "+DBROConfig.getMsgData()+".tran_pr = " + tranPr + " ");
		
		return query.toString();
	}
	
	/**
	 * 타임오버된 메시지를 메인테이블에서 삭제
	 * @param dateLimit
	 * @param tranPr
	 * @return
	 */
	public String getRecordTimeOverDeleteQuery(String dateLimit,String tranPr) {
		StringBuffer query = new StringBuffer();
		// Unlike getRecordTimeOverMoveQuery, this delete has no status condition and does not
		// match rows with a null tran_date.
		query.append( " DELETE FROM " + DBROConfig.getMsgData() + " WHERE tran_date <= " + sybaseDatetime(dateLimit) + ""
				+ "AND " + DBROConfig.getMsgData() + ".tran_pr = " + tranPr + " ");
		
		return query.toString();
	}
	
	/**
	 * 전송할 데이터를 가져오기 위한테이블 생성(MAIN) 
	 * CREATE TABLE
	 * @return String
	 */
	public String getMainTableScript() {
		// tran_pr is an IDENTITY column, so the server assigns it on insert and it is the primary
		// key. The tabs and newlines only format the logged script.
		StringBuffer query = new StringBuffer();
		query.append(" CREATE TABLE "+DBROConfig.getMsgData()+"\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		query.append(" (\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		query.append("\t\t\ttran_pr\t\t\t\t\tNUMERIC(10)\t\t\t\tIDENTITY,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		query.append("\t\t\ttran_refkey\t\t\tVARCHAR(40)\t\tNULL,     \t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		query.append("\t\t\ttran_id\t\t\t\t\tVARCHAR(20)\t\tNULL,      \t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		query.append("\t\t\ttran_phone\t\t\tVARCHAR(15)\t\tNOT NULL,  \t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		query.append("\t\t    tran_callback\t\tVARCHAR(15)\t\tNULL,      \t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		query.append("\t\t\ttran_status\t\t\tCHAR(1)\t\t\t\tNULL,\t   \t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		query.append("\t\t\ttran_date\t\t\t\tDATETIME\t\t\t\tNOT NULL,  \t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		query.append("\t\t\ttran_rsltdate\t\t\tDATETIME\t\t\t\tNULL,      \t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		query.append("\t\t\ttran_reportdate\t\tDATETIME\t\t\t\tNULL,      \t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		query.append("\t\t\ttran_rslt\t\t\t\tCHAR(1)\t\t\t\tNULL,      \t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		query.append("\t\t\ttran_net\t\t\t\tVARCHAR(3)\t\t\tNULL,      \t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		query.append("\t\t\ttran_msg\t\t\t\tVARCHAR(255)\t\tNULL,     \t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		query.append("\t\t\ttran_etc1\t\t\t\tVARCHAR(64)\t\tNULL,      \t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		query.append("\t\t\ttran_etc2\t\t\t\tVARCHAR(16)\t\tNULL,      \t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		query.append("\t\t\ttran_etc3\t\t\t\tVARCHAR(16)\t\tNULL,      \t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		query.append("\t\t\ttran_etc4\t\t\t\tNUMERIC(10)\t\tNULL,      \t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		query.append("\t\t\ttran_type\t\t\t\tNUMERIC(5)\t\t\tNOT NULL, \t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		
		// Extra column definitions from StringUtil are inserted before the primary-key constraint,
		// followed by ", " so the constraint line still parses.
		if(StringUtil.getTableFiledMake("").length() > 0) {
			query.append("\t"+StringUtil.getTableFiledMake("")+", ");
		}
		
		query.append("\t\tCONSTRAINT pk_"+DBROConfig.getMsgData()+" PRIMARY KEY( tran_pr )\t\t\t\t\n");
		query.append(" )                         \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		
		return query.toString();
	}
	
	/**
	 * 쿼리 인덱스 생성 
	 * @param tableName 생성된 테이블 명
	 * @param LOG_INDEX 생성된 테이블 인덱스명
	 * @param index 생성된 테이블 내부 컬럼
	 * @return String
	 */
	public String getLogTableIndexScript(String tableName, String LOG_INDEX, String index) {
		// Builds a plain non-unique index. For example, ("msg", "idx_msg_01", "tran_status,
		// tran_date") yields " CREATE  INDEX idx_msg_01 ON msg ( tran_status, tran_date ) ".
		StringBuffer query = new StringBuffer();
		
		query.append(" CREATE ");
		query.append(" INDEX " + LOG_INDEX+ " ON " + tableName + " ( " +index + " ) ");
		
		return query.toString();
	}
	
	/**
	 * 인덱스 시퀀스 추가(MAIN)
	 * CREATE SEQUENCE
	 * @return String
	 */
	public String getSequenceScript() {
		// The sequence name is the main table name with "_pr" appended, starting at 1 and stepping
		// by 1.
		StringBuffer query = new StringBuffer();
		query.append(" CREATE SEQUENCE " + DBROConfig.getMsgData() + "_pr INCREMENT BY 1 START WITH 1 ");		
		
		return query.toString();
	}
	
	/**
	 * 로그 테이블 생성 
	 * @return String
	 */
	
	public String getLogTableScript(String tableName) {
		// The log layout has the same columns as the main table. tran_pr is a plain NOT NULL
		// number with no IDENTITY and no primary key, so copied rows keep their original pr
		// values.
		StringBuffer query = new StringBuffer();
		query.append(" CREATE TABLE " + tableName + "\t\t\t\t\t\t\n");
		query.append(" (\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		query.append("\t\ttran_pr\t\t\t\t\tNUMERIC(10)\t\t\t\tNOT NULL,\t\n");
		query.append("\t\ttran_refkey\t\t\tVARCHAR(40)\t\tNULL,\t\t\t\n");
		query.append("\t\ttran_id\t\t\t\t\tVARCHAR(20)\t\tNULL,\t\t\t\n");
		query.append("\t\ttran_phone\t\t\tVARCHAR(15)\t\tNOT NULL,\t\n");
		query.append("\t\ttran_callback\t\tVARCHAR(15)\t\tNULL,\t\t\t\n");
		query.append("\t\ttran_status\t\t\tCHAR(1)\t\t\t\tNULL,\t\t\t\n");
		query.append("\t\ttran_date\t\t\t\tDATETIME\t\t\t\tNOT NULL,\t\n");
		query.append("\t\ttran_rsltdate\t\t\tDATETIME\t\t\t\tNULL,\t\t\t\n");
		query.append("\t\ttran_reportdate\t\tDATETIME\t\t\t\tNULL,\t\t\t\n");
		query.append("\t\ttran_rslt\t\t\t\tCHAR(1)\t\t\t\tNULL,\t\t\t\n");
		query.append("\t\ttran_net\t\t\t\tVARCHAR(3)\t\t\tNULL,\t\t\t\n");
	    query.append("\t\ttran_msg\t\t\t\tVARCHAR(255)\t\tNULL,\t\t\t\n");
		query.append("\t\ttran_etc1\t\t\t\tVARCHAR(64)\t\tNULL,\t\t\t\n");
		query.append("\t\ttran_etc2\t\t\t\tVARCHAR(16)\t\tNULL,\t\t\t\n");
		query.append("\t\ttran_etc3\t\t\t\tVARCHAR(16)\t\tNULL,\t\t\t\n");
		query.append("\t\ttran_etc4\t\t\t\tNUMERIC(10)\t\tNULL,\t\t\t\n");
		query.append("\t\ttran_type\t\t\t\tNUMERIC(5)\t\t\tNOT NULL\t\t\n");
		
		// The emptiness test calls getTableFiledMake with "", but the appended text comes from the
		// "," call. The tran_type line has no trailing comma, so any separator must come from that
		// returned text.
		if(StringUtil.getTableFiledMake("").length() > 0) {
			query.append("\t"+StringUtil.getTableFiledMake(",")+" ");
		}
		
		query.append("  )\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		
		return query.toString();
	}
	
	public String getMMSTableScript() {
		// mms_seq is an IDENTITY primary key. It is the value that the data table's tran_etc4 is
		// joined against in getSendDataQuery.
		StringBuffer query = new StringBuffer();
		
		query.append(	"\tCREATE TABLE "+DBROConfig.getMmsContentsInfo()+"\t\t\t\t\t\t\t\t\t\t\t\n"		);
		query.append(	"\t(\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n"		);
		query.append(	"\t\tmms_seq\t\t\t\tNUMERIC(10)\t\tIDENTITY\tNOT NULL,\t\t\t\n"		);
		query.append(	"\t\tfile_cnt\t\t\tINTEGER \t\t\t\tNOT NULL,\t\t\t\n"		);
		query.append(	"\t\tbuild_yn\t\t\tCHAR(1)\t\t\t\t\tNULL,\t\t\t\t\n"		);
		query.append(	"\t\tmms_body\t\t\tVARCHAR(2000)\t\t\tNULL,\t\t\t\t\n"		);
		query.append(	"\t\tmms_subject\t\t\tVARCHAR(40)\t\t\t\tNULL,\t\t\t\t\n"		);
		query.append(	"\t\tfile_type1\t\t\tVARCHAR(3)\t\t\t\tNULL,\t\t\t\t\n"		);
		query.append(	"\t\tfile_type2\t\t\tVARCHAR(3)\t\t\t\tNULL,\t\t\t\t\n"		);
		query.append(	"\t\tfile_type3\t\t\tVARCHAR(3)\t\t\t\tNULL,\t\t\t\t\n"		);
		query.append(	"\t\tfile_type4\t\t\tVARCHAR(3)\t\t\t\tNULL,\t\t\t\t\n"		);
		query.append(	"\t\tfile_type5\t\t\tVARCHAR(3)\t\t\t\tNULL,\t\t\t\t\n"		);
		query.append(	"\t\tfile_name1\t\t\tVARCHAR(100)\t\t\tNULL,\t\t\t\t\n"		);
		query.append(	"\t\tfile_name2\t\t\tVARCHAR(100)\t\t\tNULL,\t\t\t\t\n"		);
		query.append(	"\t\tfile_name3\t\t\tVARCHAR(100)\t\t\tNULL,\t\t\t\t\n"		);
		query.append(	"\t\tfile_name4\t\t\tVARCHAR(100)\t\t\tNULL,\t\t\t\t\n"		);
		query.append(	"\t\tfile_name5\t\t\tVARCHAR(100)\t\t\tNULL,\t\t\t\t\n"		);
		query.append(	"\t\tservice_dep1\t\tVARCHAR(3)\t\t\t\tNULL,\t\t\t\t\n"		);
		query.append(	"\t\tservice_dep2\t\tVARCHAR(3)\t\t\t\tNULL,\t\t\t\t\n"		);
		query.append(	"\t\tservice_dep3\t\tVARCHAR(3)\t\t\t\tNULL,\t\t\t\t\n"		);
		query.append(	"\t\tservice_dep4\t\tVARCHAR(3)\t\t\t\tNULL,\t\t\t\t\n"		);
		query.append(	"\t\tservice_dep5\t\tVARCHAR(3)\t\t\t\tNULL,\t\t\t\t\n"		);
		query.append(	"\t\tskn_file_name\t\tVARCHAR(255)\t\t\tNULL,\t\t\t\t\n"		);
		query.append(	"\t\tCONSTRAINT pk_"+DBROConfig.getMmsContentsInfo()+" PRIMARY KEY (mms_seq)\t\t\t\t\t\n"		);
		query.append(	"\t)\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n"		);
		
		return query.toString();
	}
	
	/**
	 * The placeholder word is replaced with the lowercased table name. The lookup therefore
	 * matches sysobjects only under the lowercase spelling, while the create scripts use the
	 * configured name as given.
	 */
	public String getIsTable(String tableName ) {
		StringBuffer query = new StringBuffer();
		
		query.append(" SELECT name FROM sysobjects WHERE type = 'U' and name=\'compareTableName\' ");
		
		return StringUtil.replace(query.toString(),"compareTableName",tableName.toLowerCase());
	}
	
	/**
	 * Builds a server-side expression that slices a yyyyMMddHHmmss literal with 1-based substring
	 * into 'yyyyMMdd HH:mm:ss' and converts it to datetime. For example, "12345678901234" becomes
	 * '12345678 90:12:34'. The value is spliced in between single quotes.
	 */
	public String sybaseDatetime(String dateTime) {
		StringBuffer query = new StringBuffer();
		query.append("CONVERT(datetime, substring('" + dateTime+"',1,8)");
		query.append(" + ' '+ substring('" + dateTime + "',9,2)");
		query.append(" + ':'+ substring('" + dateTime + "',11,2)");
		query.append(" + ':'+ substring('" + dateTime + "',13,2))");
		
		return query.toString();
	}
	
	/**
	 * Does the same slicing in Java with 0-based indexes. "12345678901234" gives "12345678
	 * 90:12:34", and input shorter than 14 characters throws StringIndexOutOfBoundsException.
	 */
	public String sybaseDateTimeFormat(String dateTime) {
		StringBuffer query = new StringBuffer();
		query.append(dateTime.substring(0,8));
		query.append(" "+dateTime.substring(8,10));
		query.append(":"+dateTime.substring(10,12));
		query.append(":"+dateTime.substring(12,14));
		
		return query.toString();
	}
	/**
	 * MMS 컨텐츠 테이블 SKN데이터 업데이트
	 * @param mmsSeq 업데이트 할 MMS 데이터 번호
	 * @param sknFileName 생성된 바이너리 파일명
	 * @return
	 */
	public String updateSKNQuery(String mmsSeq, String sknFileName) {		
		// Marks a contents row with build_yn '1'. The caller binds the file name first, then
		// mms_seq.
		StringBuffer query = new StringBuffer();
		query.append("UPDATE "+ DBROConfig.getMmsContentsInfo()+" SET build_yn='1' ");
		query.append(",skn_file_name = ? ");
		query.append("WHERE mms_seq = ? ");

		return query.toString();
	}
	
	/**
	 * Runs two separate updates. The message row gets status '3' and result 'x', then its contents
	 * row gets build_yn '9'. Whether both commit together depends on the connection's commit mode,
	 * which is not set here.
	 */
	public void updateErrRecord(Connection con, TransData td) throws Exception {
		PreparedStatement pstmt = null;
		
		String tran_status = "3";
		String tran_rslt = "x";
		long q_tran_pr = td.getTran_pr();
		long mms_seq = td.getMms_seq();
		
		StringBuffer msgQuery = new StringBuffer();
		StringBuffer mmsQuery = new StringBuffer();
		msgQuery.append("UPDATE "+DBROConfig.getMsgData()+" SET "
				+ " tran_status = ? ,tran_rslt = ? WHERE tran_pr = ?");
		mmsQuery.append("UPDATE "+DBROConfig.getMmsContentsInfo()+" SET build_yn = '9' "
				+ "WHERE  mms_seq = ?");

		try {
			pstmt = con.prepareStatement(msgQuery.toString());
			infoLogger.info( "[TRAN_RSLT = \'x\'] MMS File Error  Pr[" + td.getTran_pr() + "], TABLE[" + msgQuery.toString() + "]");
			
			pstmt.setString(1, tran_status);
			pstmt.setString(2, tran_rslt);
			pstmt.setLong(3, q_tran_pr);			
			pstmt.executeUpdate();
			
			// The first statement is closed before the second is prepared. If the first update
			// throws, the contents row is not touched.
			if(pstmt != null) pstmt.close();
			pstmt = con.prepareStatement(mmsQuery.toString());
			infoLogger.info( "[BUILD_YN = \'x\'] MMS File Error  MMS_Pr[" + td.getMms_seq() + "], TABLE[" + mmsQuery.toString() + "]");
			
			pstmt.setLong(1, mms_seq);
			pstmt.executeUpdate();
		}finally {
			if(pstmt != null) pstmt.close();
		}
	}

	/**
	 * Sets one row's status to '0' by pr.
	 */
	public void updateGetData(Connection con, TransData td) throws Exception {
		PreparedStatement pstmt = null;
		StringBuffer setGetData = new StringBuffer();
		long q_tran_pr = td.getTran_pr();
		
		setGetData.append(
				"UPDATE " + DBROConfig.getMsgData()
						+ " SET tran_status = '0'" + " WHERE tran_pr = ?");

		try {
			pstmt = con.prepareStatement(setGetData.toString());
			
			pstmt.setLong(1, q_tran_pr);
			pstmt.executeUpdate();
		} finally {
			if(pstmt != null) pstmt.close();
		}
	}

	public void updateSetData(Connection con, String currentTime) throws Exception {
		PreparedStatement pstmt = null;
		StringBuffer setZeroData = new StringBuffer();
		// The lower bound is taken from currentTime via DateUtil with 72, and both bounds are
		// yyyyMMddHHmmss strings. They are reformatted to 'YYYYMMDD hh:mm:ss' so CONVERT(datetime,
		// ?) can parse them.
		String startTime = DateUtil.beforTimeDay(currentTime, 72L, "yyyyMMddHHmmss");
		
		// Moves rows from status '0' back to '1' when their date falls in the window from
		// startTime to currentTime. Rows marked '0' by updateGetData and older than that window
		// stay at '0'.
		setZeroData.append("UPDATE " + DBROConfig.getMsgData() + " SET tran_status = '1' WHERE tran_status = '0' ");
		setZeroData.append(" AND tran_date >= CONVERT( datetime, ? ) ");
		setZeroData.append(" AND tran_date <= CONVERT( datetime, ? ) ");


		try {
			pstmt = con.prepareStatement(setZeroData.toString());
			// The first bound value is the lower bound and the second the upper. Both are in
			// 'yyyyMMdd HH:mm:ss' form from sybaseDateTimeFormat.
			pstmt.setString(1, sybaseDateTimeFormat(startTime));
			pstmt.setString(2, sybaseDateTimeFormat(currentTime));
			pstmt.executeUpdate();
		} finally {
			if(pstmt != null) pstmt.close();
		}
	}
	
	/**
	 * Sets one row's status to '2' by pr.
	 */
	public void updateSendStatus(Connection con, TransData td) throws Exception {
		PreparedStatement pstmt = null;
		StringBuffer setSendStatus = new StringBuffer();
		long q_tran_pr = td.getTran_pr();
		
		setSendStatus.append("UPDATE "+DBROConfig.getMsgData()+" SET tran_status = '2' WHERE tran_pr = ?");

		try {
			pstmt = con.prepareStatement(setSendStatus.toString());
			
			pstmt.setLong(1, q_tran_pr);
			pstmt.executeUpdate();
		}finally {
			if(pstmt != null) pstmt.close();
		}
	}

	/**
	 * Resets every row with status 'S' to '1' in one statement, with no pr or date condition.
	 */
	public void updateResetSendStatus(Connection con) throws Exception {
		PreparedStatement pstmt = null;
		StringBuffer setSendStatus = new StringBuffer();
		
		setSendStatus.append("UPDATE "+DBROConfig.getMsgData()+" SET tran_status = '1' WHERE tran_status = 'S'");

		try {
			pstmt = con.prepareStatement(setSendStatus.toString());
			pstmt.executeUpdate();
		}finally {
			if(pstmt != null) pstmt.close();
		}
	}

	public String getTranPrQuery() {
		StringBuffer query = new StringBuffer();

		query.append("");
		// This selects the pr of rows whose result is '1' and whose net is 'etc'.
		query.append("SELECT tran_pr FROM " + DBROConfig.getMsgData()
				+ " WHERE tran_rslt='1' AND tran_net='etc'");

		return query.toString();
	}

	/**
	 * The caller binds a pr, and the query returns that row's tran_date.
	 */
	public String getTimeQuery() {
		StringBuffer query = new StringBuffer();

		query.append("");
		query.append("SELECT tran_date FROM " + DBROConfig.getMsgData()
				+ " WHERE tran_pr = ?");

		return query.toString();
	}
}
