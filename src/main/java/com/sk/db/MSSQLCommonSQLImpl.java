/*
 * Creates the SQL Server tables a message relay needs and builds the statements it runs against
 * them. isTableAndMakeTable and isTable look each table up with getIsTable and, when it is
 * missing, run the CREATE script from getMainTableScript, getLogTableScript or getMMSTableScript,
 * then add indexes via isMakeIndex or isMakeIndexMain. Most other methods only return SQL text for
 * the caller to prepare and run; the update* methods run their statement on the given Connection
 * and close it, but never commit or close the connection. Table names, fetch limits and flags are
 * read from DBROConfig at each call, and date strings must be yyyyMMddHHmmss because mssqlDate
 * slices them by position.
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

/**
 *	MSSQL 용 Common Query 구현
 * 
 */
public class MSSQLCommonSQLImpl implements ICommonSQL{
	
	/**
	 * Shared by the table, index and error-record methods, which log each DDL text before running
	 * it; taken from DBROConfig's log factory when the instance is created.
	 */
	Logger infoLogger = DBROConfig.getLogFactory().getInfoLogger();
	
	/**
	 *	MSSQL용 테이블 체크 , 생성.
	 * @param con
	 * @param bFlag
	 * @throws Exception
	 */
	public void isTableAndMakeTable(Connection con, boolean bFlag) throws Exception {
		// Runs three checks in a fixed order: the main table (created with its index when
		// missing), the log table (only when no-move and no-batch are both set and bFlag is true,
		// named monthly or unified by isLogTableUnify), then the MMS contents table (created when
		// missing, with no index). The spam table and "em_info" in tableList are never looked up
		// here. pstmt and rs are reused from step to step, and the finally block closes whatever
		// is still open if a step throws.
		PreparedStatement 	pstmt						= null;
		ResultSet 			rs 							= null;
		// Existence flag, 1 once the lookup returns a row; it is reset to 0 before each later
		// table check so a previous hit is not carried over.
		int		 			nUserCnt					= 0;
		
		try {
			// 월별 로그테이블명 (yyyyMM)
			SimpleDateFormat	sdf							= new SimpleDateFormat("yyyyMM");
			// The yyyyMM pattern already gives exactly six digits, so substring(0, 6) returns it
			// whole; the monthly log name is getMsgLog() + "_" + those digits.
			String				strTargetTable				= sdf.format(new Date()).substring(0, 6);
			
			// Only indexes 0 (main), 1 (monthly log) and 2 (MMS contents) are read below.
			String tableList[] = { 
					DBROConfig.getMsgData(), 
					DBROConfig.getMsgLog() + "_" + strTargetTable, 
					DBROConfig.getMmsContentsInfo(),
					DBROConfig.getMsgSpam(),
					"em_info"
					};
			
			/*************************************************************************
			 * 메세지를 담고있는 메인테이블 생성
			 *************************************************************************/
			pstmt = con.prepareStatement(getIsTable(tableList[0]));
			rs = pstmt.executeQuery();
			// Any row from the sysobjects lookup means a user table with that name already exists.
			if (rs.next()) { 
				nUserCnt = 1; 
			} 
			
			if (nUserCnt == 0) { 
				String strMain = getMainTableScript();
				infoLogger.info("[MAKE TABLE ] ");
				infoLogger.info("[MAKE TABLE ] " + tableList[0] + " 테이블 생성...");
				infoLogger.info("[MAKE TABLE ] " + strMain.trim());
				// The lookup statement is closed before pstmt is pointed at the CREATE statement,
				// so only one statement stays open.
				pstmt.close();
				pstmt = con.prepareStatement(strMain);
				pstmt.executeUpdate();

				// The index is built only right after creation, so a main table that already
				// exists never gets one added here.
				isMakeIndexMain(con, tableList[0]);
			} 
			// Closing here lets the next step reuse rs and pstmt; the finally block may close them
			// again, which JDBC allows for closed objects.
			if (rs != null) rs.close();
			if (pstmt != null) pstmt.close();
			
			/*************************************************************************
			 * 메시지 로그 테이블 생성
			 *************************************************************************/
			nUserCnt = 0;
			// This branch and the next both need no-move and no-batch set; with either flag off,
			// no log table is checked or created at all.
			if( DBROConfig.isDBNomove() == true && DBROConfig.isDBNobatch() == true && DBROConfig.isLogTableUnify() == false ) {
				pstmt = con.prepareStatement(getIsTable(tableList[1]));
				rs = pstmt.executeQuery();
				if (rs.next()) { 
					nUserCnt = 1; 
				} 
				
				// For 월별 로그테이블 생성
				if (nUserCnt == 0 && bFlag == true ) {
					String strLog = getLogTableScript(tableList[1]);
					infoLogger.info("[MAKE TABLE ] ");
					infoLogger.info("[MAKE TABLE ] " + tableList[1] + " 테이블 생성...");
					infoLogger.info("[MAKE TABLE ] " + strLog.trim());
					pstmt.close();
					pstmt = con.prepareStatement(strLog);
					pstmt.executeUpdate();
					infoLogger.info("[MAKE TABLE ] 월별 로그테이블 생성 완료.");
					// Adds one index per DBROConfig.getDBIndex() entry, named after this monthly
					// table.
					isMakeIndex(con, tableList[1]);
					infoLogger.info("[MAKE TABLE ] 월별 로그테이블 인덱스 생성 완료.");
				} 
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
			} 
			else if( DBROConfig.isDBNomove() == true && DBROConfig.isDBNobatch() == true && DBROConfig.isLogTableUnify() == true ) {
				// Unified mode uses the plain getMsgLog() name with no month suffix, so every
				// month's rows share one table.
				pstmt = con.prepareStatement(getIsTable( DBROConfig.getMsgLog()));
				rs = pstmt.executeQuery();
				if (rs.next()) { 
					nUserCnt = 1; 
				} 
				
				if (nUserCnt == 0 && bFlag == true ) {
					String tableScript = getLogTableScript( DBROConfig.getMsgLog() );
					infoLogger.info("[MAKE TABLE ] ");
					infoLogger.info("[MAKE TABLE ] " + DBROConfig.getMsgLog() + " 테이블 생성...");
					infoLogger.info("[MAKE TABLE ] " + tableScript.trim());
					pstmt.close();
					pstmt = con.prepareStatement(tableScript);
					pstmt.executeUpdate();
					infoLogger.info("[MAKE TABLE ] " + "단일 로그테이블 생성 완료.");
					isMakeIndex(con, DBROConfig.getMsgLog());
					infoLogger.info("[MAKE TABLE ] " + "단일 로그테이블 인덱스 생성 완료.");
					
				} 
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
			}
			
			/*************************************************************************
			 * MMS 컨텐츠 정보 테이블 생성
			 *************************************************************************/
			nUserCnt = 0;
			// Unlike the log table, the MMS contents table is created whatever bFlag and the
			// config flags hold.
			pstmt = con.prepareStatement(getIsTable(tableList[2]));
			rs = pstmt.executeQuery();
			if (rs.next()) { 
				nUserCnt = 1; 
			} 
			
			if (nUserCnt == 0) { 
				String mmsScript =  getMMSTableScript();
				infoLogger.info("[MAKE TABLE ] ");
				infoLogger.info("[MAKE TABLE ] " + tableList[2] + " 테이블 생성...");
				infoLogger.info("[MAKE TABLE ] " + mmsScript.trim());
				pstmt.close();
				pstmt = con.prepareStatement(mmsScript);
				pstmt.executeUpdate();
			}
		}
		finally {
			// Reached on success and on any exception, so the last statement and result set are
			// not leaked.
			if (rs != null) rs.close();
			if (pstmt != null) pstmt.close();
		}
	}
	
	/**
	 * 테이블 체크
	 * @param con
	 * @param strTable
	 * @throws Exception
	 */
	public void isTable(Connection con, String strTable) throws Exception {
		// Creates strTable with the log-table layout and the configured indexes when the lookup
		// returns no row; unlike isTableAndMakeTable there is no bFlag or config gate, and the
		// caller passes the full table name.
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		boolean bFlag = false;
		
		try {
			pstmt = con.prepareStatement(getIsTable(strTable));
			rs = pstmt.executeQuery();
			if (rs.next()) bFlag = true;
			
			// The lookup statement is closed before pstmt may be reused for CREATE; rs is closed
			// in the finally block.
			if (pstmt != null) pstmt.close();
			
			if (bFlag == false) {
				String tableScript = getLogTableScript(strTable);
				infoLogger.info("[MAKE TABLE ] ");
				infoLogger.info("[MAKE TABLE ] " + strTable + " 테이블 생성...");
				infoLogger.info("[MAKE TABLE ] " + tableScript.trim());
				pstmt = con.prepareStatement(tableScript);
				pstmt.executeUpdate();
				isMakeIndex(con, strTable);
			}
		} finally {
			if (rs != null) rs.close();
			if (pstmt != null) pstmt.close();
		}
	}
	
	/**
	 * For each entry i of DBROConfig.getDBIndex(), element [1] of the String[] is taken as the
	 * column list, and the index is named idx_<table>_NN with NN = i + 1. For table "T", entry 0
	 * gives idx_t_01 and entry 9 gives idx_t_10. An empty list creates no index; a failing CREATE
	 * throws and leaves the indexes already made in place. rs is never assigned here.
	 */
	public void isMakeIndex(Connection con, String strTable) throws Exception {
		PreparedStatement 	pstmt = null;
		ResultSet 			rs = null;
		
		try {
			String strQuery	= null;
			String strIdx	= null;
			
			int i=0;
			
			while (i < DBROConfig.getDBIndex().size()) {
				String[] indexA = (String[]) DBROConfig.getDBIndex().get(i);
				
				// Numbers 1 to 9 get a leading zero so names sort in order up to 99; from the
				// hundredth entry on the suffix has three digits.
				if (i < 9) { strIdx = "0" + (i + 1); } else {
					strIdx = "" + (i + 1);
				}
				// The whole name, table part included, is lower-cased.
				strIdx = ("idx_" + strTable + "_" + strIdx).toLowerCase();
				strQuery = getLogTableIndexScript(strTable, strIdx, indexA[1].toString());
				infoLogger.info("[MAKE INDEX ] ");
				infoLogger.info("[MAKE INDEX ] " + strTable + "." + strIdx + " 인덱스 생성...");
				infoLogger.info("[MAKE INDEX ] " + strQuery.trim());
				// Closes the previous entry's statement before the next one is prepared, so one
				// statement is open at a time.
				if(pstmt != null) pstmt.close();
				pstmt = con.prepareStatement(strQuery);
				pstmt.executeUpdate();
				i++;
			}
			strQuery = null;
			strIdx = null;
		} finally {
			if (rs != null) rs.close();
			if (pstmt != null) pstmt.close();
		}
	}

	/**
	 * Builds one fixed index, idx_<table>_01 in lower case, on tran_status and tran_date, the two
	 * columns getSendDataQuery filters the main table on.
	 */
	public void isMakeIndexMain(Connection con, String strTable) throws Exception {
		PreparedStatement pstmt = null;
		String strQuery = "";
		
		try {
			String strIdx = "IDX_" + strTable + "_01"; strIdx = strIdx.toLowerCase();
			strQuery = getLogTableIndexScript(strTable, strIdx, "tran_status, tran_date");
			infoLogger.info("[MAKE INDEX ] ");
			infoLogger.info("[MAKE INDEX ] " + strTable + "." + strIdx + " 인덱스 생성...");
			infoLogger.info("[MAKE INDEX ] " + strQuery.trim());
			pstmt = con.prepareStatement(strQuery);
			pstmt.executeUpdate();
		} finally {
			if (pstmt != null) pstmt.close();
		}
	}
	
	/**
	 * Returns at most getLimitFetch() main-table rows whose tran_status equals tranStatus and
	 * whose tran_date falls in the last getLimitTranDate() hours up to now. The LEFT OUTER JOIN on
	 * tran_etc4 = mms_seq keeps rows with no MMS contents, with their MMS columns NULL. tranDate
	 * and threadNumber do not affect the text. With a fetch limit of 100 and 24 hours it starts
	 * "SELECT TOP 100" and ends the window with "DATEADD(hh, - 24, GETDATE())".
	 */
	public String getSendDataQuery(String tranStatus, String tranDate, int threadNumber , String tranPr){
		StringBuffer strQuery = new StringBuffer();
		strQuery.append("SELECT TOP ")
			.append(DBROConfig.getLimitFetch())
			.append(" tran_pr, tran_refkey,tran_id,tran_phone,tran_callback,tran_status, tran_date,tran_rsltdate,");
		strQuery.append("tran_reportdate,tran_rslt,tran_net,tran_msg,tran_etc1,tran_etc2,tran_etc3,tran_etc4,tran_type,   ");
		strQuery.append("mms_seq,file_cnt,build_yn, mms_body, mms_subject, file_type1,file_type2,file_type3,file_type4,file_type5,   ");
		strQuery.append("file_name1,file_name2,file_name3,file_name4,");
		strQuery.append(" file_name5,  service_dep1,service_dep2,service_dep3,");
		strQuery.append(" service_dep4,service_dep5 , skn_file_name FROM ").append(DBROConfig.getMsgData()).append(" ");	
		
		strQuery.append("  LEFT OUTER JOIN ").append(DBROConfig.getMmsContentsInfo())
			.append(" ON ").append(DBROConfig.getMsgData()).append(".tran_etc4 = ").append( DBROConfig.getMmsContentsInfo()).append(".mms_seq  ");
		// tranStatus is placed inside single quotes as written, with no escaping.
		strQuery.append(" WHERE ").append(DBROConfig.getMsgData()).append(".tran_status= '").append(tranStatus).append("' ");	
		strQuery.append(" AND ").append(DBROConfig.getMsgData()).append(".tran_date <= GETDATE()");
		strQuery.append(" AND ").append(DBROConfig.getMsgData()).append(".tran_date >= DATEADD(hh, - ").append(DBROConfig.getLimitTranDate()).append(", GETDATE()) ");
		// An empty tranPr adds no tran_pr filter, and null throws NullPointerException. The value
		// is appended unquoted, so it has to be a numeric literal.
		if( tranPr.length() > 0 )
			strQuery.append(" AND ").append(DBROConfig.getMsgData()).append(".tran_pr = ").append(tranPr).append(" ");
		// Without this flag SQL Server picks which rows TOP returns in no set order; with it the
		// lowest tran_pr values come first.
		if(DBROConfig.isDBOrderBy())
			strQuery.append(" ORDER BY ").append(DBROConfig.getMsgData()).append(".tran_pr");
		return strQuery.toString();
	}
	
	/**
	 * None of the arguments reach the text. Bind three parameters in order: status, result,
	 * tran_pr; both date columns take the server's current time.
	 */
	public String getSendUpdateQuery(String tranStatus, String tranRslt, String tranPr) {
		StringBuffer strQuery = new StringBuffer();
		strQuery.append("UPDATE ").append(DBROConfig.getMsgData()).append(" ");
		strQuery.append(" SET tran_status = ? ,tran_rslt = ? ,tran_reportdate = GETDATE() ,tran_rsltdate = GETDATE() ");
		strQuery.append(" WHERE tran_pr = ?");
		return strQuery.toString();
	}
	
	/**
	 * The arguments are unused; bind five parameters in order: status, result date string, result,
	 * net, tran_pr. The date string goes through CONVERT(datetime, ?), so the "yyyy-MM-dd
	 * HH:mm:ss" form from mssqlDate fits.
	 */
	public String getRecvUpdateQuery(String tranStatus, String rsltDate, String tranRslt, String tranPr, String tranNet) {
		StringBuffer strQuery = new StringBuffer();
		strQuery.append("UPDATE ").append(DBROConfig.getMsgData()).append(" ");
		strQuery.append(" SET ");
		strQuery.append(" tran_status = ? ");
		strQuery.append(" ,tran_rsltdate = CONVERT(datetime , ?) ");
		strQuery.append(" ,tran_reportdate = GETDATE() ");
		strQuery.append(" ,tran_rslt = ?");
		strQuery.append(" ,tran_net = ?");
		strQuery.append(" WHERE tran_pr = ?");
		return strQuery.toString();
	}

	/**
	 * Copies rows from the main table into getMsgLog() + "_yyyymm", with the suffix written
	 * literally. The column lists on both sides match, and StringUtil.getTableFiledQuery() is
	 * appended after tran_type on each side; because tran_type has no trailing comma, a non-empty
	 * fragment has to supply its own leading one. moveDate must be yyyyMMddHHmmss.
	 */
	public String getMoveQuery(String moveDate) {
		StringBuffer strQuery = new StringBuffer();
		
		String strTemp = StringUtil.getTableFiledQuery();
		
		strQuery.append(" INSERT INTO ").append(DBROConfig.getMsgLog()).append("_yyyymm ");
		strQuery.append(" (");
		strQuery.append(" tran_pr, ");
		strQuery.append(" tran_refkey,\t");
		strQuery.append(" tran_id,");
		strQuery.append(" tran_phone,");
		strQuery.append(" tran_callback,");
		strQuery.append(" tran_status,");
		strQuery.append(" tran_date,");
		strQuery.append(" tran_rsltdate,");
		strQuery.append(" tran_reportdate, ");
		strQuery.append(" tran_rslt,");
		strQuery.append(" tran_net,");
		strQuery.append(" tran_msg,");
		strQuery.append(" tran_etc1,");
		strQuery.append(" tran_etc2,");
		strQuery.append(" tran_etc3,");
		strQuery.append(" tran_etc4,");
		strQuery.append(" tran_type ");
		strQuery.append(strTemp);
		strQuery.append(" )");
		strQuery.append("SELECT ");
		strQuery.append("tran_pr, ");
		strQuery.append("tran_refkey,\t");
		strQuery.append("tran_id,");
		strQuery.append("tran_phone,");
		strQuery.append("tran_callback,");
		strQuery.append("tran_status,");
		strQuery.append("tran_date,");
		strQuery.append("tran_rsltdate,");
		strQuery.append("tran_reportdate,");
		strQuery.append("tran_rslt,");
		strQuery.append("tran_net,");
		strQuery.append("tran_msg,");
		strQuery.append("tran_etc1,");
		strQuery.append("tran_etc2,");
		strQuery.append("tran_etc3,");
		strQuery.append("tran_etc4,");
		strQuery.append("tran_type ");
		strQuery.append(strTemp);
		strQuery.append(" FROM ").append(DBROConfig.getMsgData()).append(" ");
		strQuery.append(" WHERE tran_status = '3' ");
		// Takes finished rows (status '3') dated at or after moveDate, plus rows with no date.
		// getPreMonthMoveQuery takes those dated before moveDate, so together the two cover each
		// status '3' row once.
		strQuery.append(" AND ( tran_date >= CONVERT(datetime , '").append(mssqlDate(moveDate)).append("') OR tran_date IS NULL )");
		return strQuery.toString();
	}

	
	//수신메시지 실시간 이동 PR SELECT 쿼리
	public String getMoveDataQuery() {
		// Returns up to getLimitFetch() tran_pr and tran_date pairs with tran_status >= '3',
		// lowest tran_pr first. tran_status is char(1), so the test compares characters, not
		// numbers. The tran_pr values returned are what getMoveRealTimeQuery and
		// getMoveRealTimeDeleteQuery take.
		StringBuffer strQuery = new StringBuffer();
		strQuery.append("SELECT ");
		strQuery.append(" TOP ").append(DBROConfig.getLimitFetch()).append(" ");
		strQuery.append(" tran_pr, ");
		strQuery.append(" tran_date ");
        strQuery.append(" FROM ").append(DBROConfig.getMsgData()).append(" ");
        strQuery.append(" WHERE ").append(DBROConfig.getMsgData()).append(".tran_status >= '3'");
		strQuery.append(" ORDER BY ").append(DBROConfig.getMsgData()).append(".tran_pr");
		return strQuery.toString();
	}
	
	// 수신메시지 실시간 이동 쿼리
	public String getMoveRealTimeQuery(String tranPr) {
		// Same column lists and target table as getMoveQuery; tranPr is quoted as text and
		// compared with the int tran_pr, which SQL Server converts.
		StringBuffer strQuery = new StringBuffer();

		String strTemp = StringUtil.getTableFiledQuery();
		strQuery.append(" INSERT INTO ").append( DBROConfig.getMsgLog()).append("_yyyymm ");
		
		strQuery.append(" (");
		strQuery.append(" tran_pr, ");
		strQuery.append(" tran_refkey,\t");
		strQuery.append(" tran_id,");
		strQuery.append(" tran_phone,");
		strQuery.append(" tran_callback,");
		strQuery.append(" tran_status,");
		strQuery.append(" tran_date,");
		strQuery.append(" tran_rsltdate,");
		strQuery.append(" tran_reportdate, ");
		strQuery.append(" tran_rslt,");
		strQuery.append(" tran_net,");
		strQuery.append(" tran_msg,");
		strQuery.append(" tran_etc1,");
		strQuery.append(" tran_etc2,");
		strQuery.append(" tran_etc3,");
		strQuery.append(" tran_etc4,");
		strQuery.append(" tran_type ");
		strQuery.append(strTemp);
		strQuery.append(" )");
		strQuery.append(" SELECT ");
		strQuery.append(" tran_pr, ");
		strQuery.append(" tran_refkey,\t");
		strQuery.append(" tran_id,");
		strQuery.append(" tran_phone,");
		strQuery.append(" tran_callback,");
		strQuery.append(" tran_status,");
		strQuery.append(" tran_date,");
		strQuery.append(" tran_rsltdate,");
		strQuery.append(" tran_reportdate, ");
		strQuery.append(" tran_rslt,");
		strQuery.append(" tran_net,");
		strQuery.append(" tran_msg,");
		strQuery.append(" tran_etc1,");
		strQuery.append(" tran_etc2,");
		strQuery.append(" tran_etc3,");
		strQuery.append(" tran_etc4,");
		strQuery.append(" tran_type ");
		strQuery.append(strTemp);
		strQuery.append(" FROM ").append(DBROConfig.getMsgData()).append(" ");

		
		// Copies the single row whose tran_pr equals tranPr, whatever its status.
		strQuery.append(" WHERE ").append(DBROConfig.getMsgData()).append(".tran_pr = '").append(tranPr).append("' ");

		return strQuery.toString();
	}
		
	
	/**
	 * Identical to getMoveQuery except for the date test below; moveDate must be yyyyMMddHHmmss.
	 */
	public String getPreMonthMoveQuery(String moveDate) {
		StringBuffer strQuery = new StringBuffer();

		String strTemp = StringUtil.getTableFiledQuery();

		strQuery.append(" INSERT INTO ").append(DBROConfig.getMsgLog()).append("_yyyymm ");
		strQuery.append(" (");
		strQuery.append(" tran_pr, ");
		strQuery.append(" tran_refkey,\t");
		strQuery.append(" tran_id,");
		strQuery.append(" tran_phone,");
		strQuery.append(" tran_callback,");
		strQuery.append(" tran_status,");
		strQuery.append(" tran_date,");
		strQuery.append(" tran_rsltdate,");
		strQuery.append(" tran_reportdate, ");
		strQuery.append(" tran_rslt,");
		strQuery.append(" tran_net,");
		strQuery.append(" tran_msg,");
		strQuery.append(" tran_etc1,");
		strQuery.append(" tran_etc2,");
		strQuery.append(" tran_etc3,");
		strQuery.append(" tran_etc4,");
		strQuery.append(" tran_type ");
		strQuery.append(strTemp);
		strQuery.append(" )");
		strQuery.append("SELECT ");
		strQuery.append("tran_pr, ");
		strQuery.append("tran_refkey,\t");
		strQuery.append("tran_id,");
		strQuery.append("tran_phone,");
		strQuery.append("tran_callback,");
		strQuery.append("tran_status,");
		strQuery.append("tran_date,");
		strQuery.append("tran_rsltdate,");
		strQuery.append("tran_reportdate, ");
		strQuery.append("tran_rslt,");
		strQuery.append("tran_net,");
		strQuery.append("tran_msg,");
		strQuery.append("tran_etc1,");
		strQuery.append("tran_etc2,");
		strQuery.append("tran_etc3,");
		strQuery.append("tran_etc4,");
		strQuery.append("tran_type ");
		strQuery.append(strTemp);
		strQuery.append(" FROM ").append(DBROConfig.getMsgData()).append(" WHERE tran_status = '3' ");
		// Strictly before moveDate, the complement of the >= test in getMoveQuery. There is no null
		// branch here because getMoveQuery already takes rows with no date.
		strQuery.append(" AND tran_date < CONVERT(datetime , '").append(mssqlDate(moveDate)).append("')");
		return strQuery.toString();
	}

	/**
	 * Copies the single row with this tran_pr if its status is above '0' and its tran_date is at
	 * or before dateLimit or NULL. The status test compares characters. dateLimit must be
	 * yyyyMMddHHmmss.
	 */
	public String getRecordTimeOverMoveQuery(String dateLimit, String tranPr) {
		StringBuffer strQuery = new StringBuffer();

		String strTemp = StringUtil.getTableFiledQuery();

		strQuery.append(" INSERT INTO ").append(DBROConfig.getMsgLog()).append("_yyyymm ");
		strQuery.append(" (");
		strQuery.append(" tran_pr, ");
		strQuery.append(" tran_refkey,\t");
		strQuery.append(" tran_id,");
		strQuery.append(" tran_phone,");
		strQuery.append(" tran_callback,");
		strQuery.append(" tran_status,");
		strQuery.append(" tran_date,");
		strQuery.append(" tran_rsltdate,");
		strQuery.append(" tran_reportdate, ");
		strQuery.append(" tran_rslt,");
		strQuery.append(" tran_net,");
		strQuery.append(" tran_msg,");
		strQuery.append(" tran_etc1,");
		strQuery.append(" tran_etc2,");
		strQuery.append(" tran_etc3,");
		strQuery.append(" tran_etc4,");
		strQuery.append(" tran_type ");
		strQuery.append(strTemp);
		strQuery.append(" )");
		strQuery.append("SELECT ");
		strQuery.append("tran_pr, ");
		strQuery.append("tran_refkey,\t");
		strQuery.append("tran_id,");
		strQuery.append("tran_phone,");
		strQuery.append("tran_callback,");
		strQuery.append("tran_status, ");
		strQuery.append("tran_date,");
		strQuery.append("tran_rsltdate,");
		strQuery.append("tran_reportdate,");
		strQuery.append("tran_rslt,");
		strQuery.append("tran_net,");
		strQuery.append("tran_msg,");
		strQuery.append("tran_etc1,");
		strQuery.append("tran_etc2,");
		strQuery.append("tran_etc3,");
		strQuery.append("tran_etc4,");
		strQuery.append("tran_type ");
		strQuery.append(strTemp);
		strQuery.append(" FROM ").append(DBROConfig.getMsgData()).append(" ");
		strQuery.append(" WHERE tran_status > '0' ");
		strQuery.append(" AND tran_pr = '").append(tranPr).append("'");
		strQuery.append(" AND ( tran_date <= CONVERT(datetime , '").append(mssqlDate(dateLimit)).append("' ) OR tran_date IS NULL )");
		return strQuery.toString();
	}
	
	/**
	 * Marks every main-table row with status below '3' and tran_date at or before the bound time
	 * (or NULL), not one tran_pr. Bind four parameters: status, result, net, then a date string
	 * CONVERT accepts, such as mssqlDate output.
	 */
	public String getRecordTimeOverUpdateQuery(){
		StringBuffer strQuery = new StringBuffer();
		strQuery.append("UPDATE ").append(DBROConfig.getMsgData());
		strQuery.append(" SET tran_status = ? ,tran_rslt = ? ,tran_net = ?");
		strQuery.append(" WHERE tran_status < '3' ");
		strQuery.append(" AND ( tran_date <= CONVERT(datetime , ?) OR tran_date IS NULL )");
		return strQuery.toString();
	}
	
	/**
	 * Removes every status '3' row with no date limit; getMoveQuery and getPreMonthMoveQuery
	 * between them copy all of those rows first.
	 */
	public String getDeleteQuery() {
		StringBuffer strQuery = new StringBuffer();
		strQuery.append(" DELETE FROM ").append(DBROConfig.getMsgData()).append(" WHERE tran_status = '3' ");
		return strQuery.toString();
	}

	public String getMoveRealTimeDeleteQuery(String tranPr) {
		StringBuffer strQuery = new StringBuffer();
		
		// Only one table name follows DELETE FROM, and the WHERE clause names the same table
		// qualified.
		strQuery.append("DELETE FROM ").append(DBROConfig.getMsgData());
		
		// Deletes one row by tran_pr with no status condition. Run it after getMoveRealTimeQuery
		// for the same tranPr.
		strQuery.append(" WHERE ").append(DBROConfig.getMsgData()).append(".tran_pr = '").append(tranPr).append("' ");
		return strQuery.toString();
	}
	
	public String getRecordTimeOverDeleteQuery(String dateLimit, String tranPr) {
		StringBuffer strQuery = new StringBuffer();
		// Pairs with getRecordTimeOverMoveQuery for the same dateLimit and tranPr. Run the copy first,
		// since this removes the row from the main table.
		strQuery.append(" DELETE FROM ").append(DBROConfig.getMsgData()).append(" WHERE tran_date <= convert(datetime , '")
		.append(mssqlDate(dateLimit)).append("' ) AND ").append(DBROConfig.getMsgData()).append(".tran_pr = '").append(tranPr).append("' ");
		return strQuery.toString();
	}
	
	/**
	 * Main table layout: tran_pr is identity(1,1) and the clustered primary key, tran_phone and
	 * tran_date are NOT NULL, and tran_type defaults to 4. The tab padding only shapes the text
	 * written to the log.
	 */
	public String getMainTableScript() {
		StringBuffer strMainTable = new StringBuffer();
		strMainTable.append(
			  "\tCREATE TABLE " + DBROConfig.getMsgData() + "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t" + "\n")
			  .append("\t(\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t")
			  .append("\n")
			  .append("\t\ttran_pr\t\t\t\t\tint\t\t\t\t\t\tidentity(1,1)\tNOT NULL,\t\t\t\t\t\t\t\t\t\t")
			  .append("\n")
			  .append("\t\ttran_refkey\t\t\tvarchar(40),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t")
			  .append("\n")
			  .append("\t\ttran_id\t\t\t\t\tvarchar(20),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t")
			  .append("\n")
			  .append("\t\ttran_phone\t\t\tvarchar(15)\t\tNOT NULL,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t")
			  .append("\n")
			  .append("\t\ttran_callback\t\tvarchar(15),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t")
			  .append("\n")
			  .append("\t\ttran_status\t\t\tchar(1),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t")
			  .append("\n")
			  .append("\t\ttran_date\t\t\t\tdatetime\t\t\tNOT NULL,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t")
			  .append("\n")
			  .append("\t\ttran_rsltdate\t\t\tdatetime,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t")
			  .append("\n")
			  .append("\t\ttran_reportdate\t\tdatetime,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t")
			  .append("\n")
			  .append("\t\ttran_rslt\t\t\t\tchar(1),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t")
			  .append("\n")
			  .append("\t\ttran_net\t\t\t\tvarchar(3),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t")
			  .append("\n")
			  .append("\t\ttran_msg\t\t\t\tvarchar(255),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t")
			  .append("\n")
			  .append("\t\ttran_etc1\t\t\t\tvarchar(64),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t")
			  .append("\n")
			  .append("\t\ttran_etc2\t\t\t\tvarchar(16),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t")
			  .append("\n")
			  .append("\t\ttran_etc3\t\t\t\tvarchar(16),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t")
			  .append("\n")
			  .append("\t\ttran_etc4\t\t\t\tint,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t")
			  .append("\n")
			  .append("\t\ttran_type\t\t\t\tint\t\t\t\t\t\tNOT NULL\tDEFAULT (4),\t\t\t\t\t\t\t\t\t\t\t\t\t")
			  .append("\n");
			  // The tran_type line already ends with a comma, so the extra-column fragment sits
			  // between it and the CONSTRAINT clause and needs the trailing ", ". The emptiness
			  // test calls getTableFiledMake("") as the append does.
			  if ( StringUtil.getTableFiledMake("").length() > 0 )
					strMainTable.append("\t").append( StringUtil.getTableFiledMake("")).append(", ");
			  strMainTable.append("\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t")
			  .append("\n")
			  .append(
			  "\t\tCONSTRAINT [pk_" + DBROConfig.getMsgData() + "] PRIMARY KEY  CLUSTERED\t" + "\n")
			  .append("\t\t(\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t")
			  .append("\n")
			  .append("\t\t\t[tran_pr]\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t")
			  .append("\n")
			  .append("\t\t)  ON [PRIMARY]\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t")
			  .append("\n")
			  .append(") ON [PRIMARY]\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t")
			  .append("\n");
		return strMainTable.toString();
	}
	
	/**
	 * All three strings go into the DDL as given, so strFD is a raw column list such as
	 * "tran_status, tran_date".
	 */
	public String getLogTableIndexScript(String strTable, String strIdx, String strFD) {
		StringBuffer strIndex = new StringBuffer();
		strIndex.append(" CREATE ");
		strIndex.append(" INDEX " + strIdx + " ON " + strTable + " ( " + strFD + " ) ");
		return strIndex.toString();
	}
	
	public String getSequenceScript() {
		StringBuffer strSequence = new StringBuffer();
		strSequence.append(" CREATE SEQUENCE " + DBROConfig.getMsgData() + "_pr INCREMENT BY 1 START WITH 1 ");
		
		return strSequence.toString();
	}
	
	
	/**
	 * Same columns as the main table, but tran_pr is a plain int with no identity and there is no
	 * primary key, so copied rows keep their original tran_pr; tran_type has no default. tran_type
	 * is the last fixed column and has no trailing comma.
	 */
	public String getLogTableScript(String strTable) {
		StringBuffer strLogTable = new StringBuffer();
		strLogTable.append(
			  "\tCREATE TABLE " + strTable + "\t\t\t\t\t" + "\n")
			  .append("\t(\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t")
			  .append("\n")
			  .append("\t\ttran_pr\t\t\t\t\tint\t\t\t\t\t\tNOT NULL,\t")
			  .append("\n")
			  .append("\t\ttran_refkey\t\t\tvarchar(40),\t\t\t\t\t\t\t")
			  .append("\n")
			  .append("\t\ttran_id\t\t\t\t\tvarchar(20),\t\t\t\t\t\t\t")
			  .append("\n")
			  .append("\t\ttran_phone\t\t\tvarchar(15)\t\tNOT NULL,\t")
			  .append("\n")
			  .append("\t\ttran_callback\t\tvarchar(15),\t\t\t\t\t\t\t")
			  .append("\n")
			  .append("\t\ttran_status\t\t\tchar(1),\t\t\t\t\t\t\t\t")
			  .append("\n")
			  .append("\t\ttran_date\t\t\t\tdatetime\t\t\tNOT NULL,\t")
			  .append("\n")
			  .append("\t\ttran_rsltdate\t\t\tdatetime,\t\t\t\t\t\t\t\t")
			  .append("\n")
			  .append("\t\ttran_reportdate\t\tdatetime,\t\t\t\t\t\t\t\t")
			  .append("\n")
			  .append("\t\ttran_rslt\t\t\t\tchar(1),\t\t\t\t\t\t\t\t")
			  .append("\n")
			  .append("\t\ttran_net\t\t\t\tvarchar(3),\t\t\t\t\t\t\t")
			  .append("\n")
			  .append("\t\ttran_msg\t\t\t\tvarchar(255),\t\t\t\t\t\t")
			  .append("\n")
			  .append("\t\ttran_etc1\t\t\t\tvarchar(64),\t\t\t\t\t\t\t")
			  .append("\n")
			  .append("\t\ttran_etc2\t\t\t\tvarchar(16),\t\t\t\t\t\t\t")
			  .append("\n")
			  .append("\t\ttran_etc3\t\t\t\tvarchar(16),\t\t\t\t\t\t\t")
			  .append("\n")
			  .append("\t\ttran_etc4\t\t\t\tint,\t\t\t\t\t\t\t\t\t\t")
			  .append("\n")
			  .append("\t\ttran_type\t\t\t\tint\t\t\t\t\t\tNOT NULL\t\t")
			  .append("\n");
			  // Emptiness is tested with the "" argument while the appended fragment is built with
			  // ","; placed right after tran_type, a non-empty fragment has to open with the comma
			  // that separates it.
			  if ( StringUtil.getTableFiledMake("").length() > 0 )
					strLogTable.append("\t").append( StringUtil.getTableFiledMake(",")).append(" ");
			  strLogTable.append("\t) ON [PRIMARY]\t\t\t\t\t\t\t\t\t\t\t\t\t")
			  .append("\n")
			  ;
		return strLogTable.toString();
	}
	
	/**
	 * MMS contents layout: mms_seq is identity(1,1) and the clustered primary key, file_cnt is NOT
	 * NULL, and five slots each hold a file type, file name and service value; build_yn and
	 * skn_file_name are the columns updateSKNQuery fills.
	 */
	public String getMMSTableScript(){
		StringBuffer strSknTable = new StringBuffer();
		strSknTable.append(
			  "\tCREATE TABLE " + DBROConfig.getMmsContentsInfo() + "\t\t\t\t\t\t\t\t\t" + "\n")
			  .append("\t(                       \t\t\t\t\t\t\t\t\t")
			  .append("\n")
			  .append("\t\tmms_seq\t\t\tint\tidentity(1,1)\tNOT NULL,\t\t\t")
			  .append("\n")
			  .append("\t\tfile_cnt\t\tint\t\t\t\t\tNOT NULL,\t\t\t")
			  .append("\n")
			  .append("\t\tbuild_yn\t\tchar(1),\t\t\t\t\t\t\t\t")
			  .append("\n")
			  .append("\t\tmms_body\t\tvarchar(2000),\t\t\t\t\t\t\t")
			  .append("\n")
			  .append("\t\tmms_subject\t\tvarchar(40),\t\t\t\t\t\t\t")
			  .append("\n")
			  .append("\t\tfile_type1\t\tvarchar(3),\t\t\t\t\t\t\t\t")
			  .append("\n")
			  .append("\t\tfile_type2\t\tvarchar(3),\t\t\t\t\t\t\t\t")
			  .append("\n")
			  .append("\t\tfile_type3\t\tvarchar(3),\t\t\t\t\t\t\t\t")
			  .append("\n")
			  .append("\t\tfile_type4\t\tvarchar(3),\t\t\t\t\t\t\t\t")
			  .append("\n")
			  .append("\t\tfile_type5\t\tvarchar(3),\t\t\t\t\t\t\t\t")
			  .append("\n")
			  .append("\t\tfile_name1\t\tvarchar(100),\t\t\t\t\t\t\t")
			  .append("\n")
			  .append("\t\tfile_name2\t\tvarchar(100),\t\t\t\t\t\t\t")
			  .append("\n")
			  .append("\t\tfile_name3\t\tvarchar(100),\t\t\t\t\t\t\t")
			  .append("\n")
			  .append("\t\tfile_name4\t\tvarchar(100),\t\t\t\t\t\t\t")
			  .append("\n")
			  .append("\t\tfile_name5\t\tvarchar(100),\t\t\t\t\t\t\t")
			  .append("\n")
			  .append("\t\tservice_dep1\tvarchar(3),\t\t\t\t\t\t\t\t")
			  .append("\n")
			  .append("\t\tservice_dep2\tvarchar(3),\t\t\t\t\t\t\t\t")
			  .append("\n")
			  .append("\t\tservice_dep3\tvarchar(3),\t\t\t\t\t\t\t\t")
			  .append("\n")
			  .append("\t\tservice_dep4\tvarchar(3),\t\t\t\t\t\t\t\t")
			  .append("\n")
			  .append("\t\tservice_dep5\tvarchar(3),\t\t\t\t\t\t\t\t")
			  .append("\n")
			  .append("\t\tskn_file_name\tvarchar(255),\t\t\t\t\t\t\t")
			  .append("\n")
			  .append("\t\tCONSTRAINT [pk_")
			  .append(DBROConfig.getMmsContentsInfo())
			  .append(" ] PRIMARY KEY  CLUSTERED\t\t")
			  .append("\n")
			  .append("\t\t(\t\t\t\t\t\t\t\t\t\t\t\t\t\t")
			  .append("\n")
			  .append("\t\t\t[mms_seq]\t\t\t\t\t\t\t\t\t\t\t")
			  .append("\n")
			  .append("\t\t)ON [PRIMARY]\t\t\t\t\t\t\t\t\t\t\t")
			  .append("\n")
			  .append("\t) ON [PRIMARY]\t\t\t\t\t\t\t\t\t\t\t\t")
			  .append("\n");
		return strSknTable.toString();
	}

	/**
	 * Looks for a user table (xtype 'U') in sysobjects by exact name, quoted inline. By default
	 * the name is upper-cased, so "msg_data" becomes name='MSG_DATA'. One row means the table
	 * exists, no row means it does not.
	 */
	public String getIsTable(String strTable) {
		//테이블 존재 유무 확인
		StringBuffer strIs = new StringBuffer();
		
		strIs.append(	"SELECT name FROM sysobjects"
			+	" WHERE xtype = 'U' AND name='"
			+	"compareTableName"
			+	"'");
		
		String 	strRet = StringUtil.replace(strIs.toString(), "compareTableName", strTable.toUpperCase());
		
		// The second replace starts again from the untouched template, so with isDBcase set the
		// name keeps its given case and the upper-cased version is discarded.
		if( DBROConfig.isDBcase()){
			strRet = StringUtil.replace(strIs.toString(), "compareTableName", strTable);
		}
		
		return strRet;
	}
	
	/**
	 * Turns a yyyyMMddHHmmss string into "yyyy-MM-dd HH:mm:ss" by position: characters 0-3, 4-5
	 * and 6-7 form the date and 8-9, 10-11 and 12-13 the time. Input shorter than 14 characters
	 * throws StringIndexOutOfBoundsException, anything after the fourteenth is dropped, and null
	 * throws NullPointerException.
	 */
	public String mssqlDate(String strDate){
		StringBuffer sb  = new StringBuffer();
		sb.append(strDate.substring(0, 4)).append("-").append(strDate.substring(4, 6)).append("-").append(strDate.substring(6, 8));
		sb.append(" ").append(strDate.substring(8, 10)).append(":").append(strDate.substring(10, 12)).append(":").append(strDate.substring(12, 14));
		return sb.toString();
	}


	/**
	 * Both arguments are unused; bind skn_file_name first and mms_seq second. build_yn is fixed at
	 * '1'.
	 */
	public String updateSKNQuery(String mmsSeq, String sknFileName) {
		StringBuffer strQuery = new StringBuffer();
			
		strQuery.append("UPDATE " + DBROConfig.getMmsContentsInfo() + " SET build_yn='1' ,skn_file_name = ? WHERE mms_seq = ? ");
		return strQuery.toString();
	}
	
	
	/**
	 * MMS 컨텐츠 테이블 및 메인 테이블 업데이트
	 * @param con
	 * @param data
	 * @throws Exception
	 */
	public void updateErrRecord(Connection con, TransData data) throws Exception{
		// Runs two updates in sequence: the main row with this tran_pr gets status '3' and result
		// 'x', then its MMS contents row gets build_yn '9'. Nothing here commits or rolls back, so
		// if the second update fails, whether the first stays depends on the connection's
		// auto-commit and the caller.
		PreparedStatement	pstmt				= null;
		String				strStatus			= "3";
		String				strRslt				= "x";
		String				strQuery			= "";
		// Both keys are turned into strings and bound with setString; SQL Server converts them for
		// the int comparisons.
		String				strPr				= String.valueOf(data.getTran_pr() );
		String				strMmsPr			= String.valueOf(data.getMms_seq());
		StringBuffer		sbQuery				= new StringBuffer();
		StringBuffer		sbMmsQuery			= new StringBuffer();
		
		sbQuery.append("UPDATE " + DBROConfig.getMsgData() + " SET  tran_status = ? ,tran_rslt = ? WHERE tran_pr = ?");
		
		sbMmsQuery.append("UPDATE " + DBROConfig.getMmsContentsInfo() + " SET build_yn = '9' WHERE  mms_seq = ?");
		
		try {
			pstmt				= con.prepareStatement(sbQuery.toString());
			strQuery			= sbQuery.toString();
			infoLogger.info("[TRAN_RSLT = 'x'] MMS File Error  Pr[" + data.getTran_pr() + "], TABLE[" + strQuery +"]");
			pstmt.setString(1, strStatus);
			pstmt.setString(2, strRslt);
			pstmt.setString(3, strPr);
			pstmt.executeUpdate();
			
			// The first statement is closed before the second is prepared; the finally block
			// closes the second, or the first if its update threw.
			if (pstmt != null) pstmt.close();
			pstmt				= con.prepareStatement(sbMmsQuery.toString());
			strQuery			= sbMmsQuery.toString();
			infoLogger.info("[BUILD_YN = 'x'] MMS File Error  MMS_Pr[" + data.getMms_seq() + "], TABLE[" + strQuery +"]");
			pstmt.setString(1, strMmsPr);
			pstmt.executeUpdate();
		} finally {
			if(pstmt != null) pstmt.close();
		}
	}
	
	/**
	 * 수신레코드 업데이트 쿼리, SELECT 상태 => 0:S
	 * @param con					DB Connection
	 * @param data					TransData
	 * @throws Exception	
	 */
	public void updateGetData(Connection con, TransData data) throws Exception{
		// Sets status '0' on the single row with this tran_pr, which updateSetData later matches.
		PreparedStatement	pstmt				= null;
		StringBuffer		sb1					= new StringBuffer();
		
		String				strPr				= String.valueOf(data.getTran_pr() );
		sb1.append("UPDATE " + DBROConfig.getMsgData() + " SET tran_status = '0' WHERE tran_pr = ?");
		
		try {
			pstmt				= con.prepareStatement(sb1.toString());
			pstmt.setString(1, strPr);
			pstmt.executeUpdate();
		} finally {
			if(pstmt != null) pstmt.close();
		} 
	}
	
	/**
	 * 수신레코드 업데이트 쿼리, SELECT 상태 => 1:N
	 * @param con					DB Connection
	 * @param currentTime				Date
	 * @throws Exception	
	 */
	public void updateSetData(Connection con, String currentTime) throws Exception{
		// Moves rows from status '0' to '1' when their tran_date lies in the 72-hour window ending
		// at currentTime, both ends inclusive; rows outside the window keep '0'.
		PreparedStatement	pstmt				= null;
		StringBuffer		sbQuery				= new StringBuffer();
		// The window starts 72 hours before currentTime, and currentTime must be yyyyMMddHHmmss because
		// mssqlDate parses it. For example, a currentTime at 12:00:00 gives a start three days earlier
		// at 12:00:00.
		String				strBefDate			= DateUtil.beforTimeDay(currentTime, 72L, "yyyyMMddHHmmss");
		sbQuery.append("UPDATE " + DBROConfig.getMsgData() + " SET tran_status = '1' WHERE tran_status = '0' ");
		
		sbQuery.append(" AND tran_date >= CONVERT(datetime , ?)");
		sbQuery.append(" AND tran_date <= CONVERT(datetime , ?)");
		
		try {
			pstmt				= con.prepareStatement(sbQuery.toString());
			String				strbeforetime		= mssqlDate(strBefDate);
			String				strtime				= mssqlDate(currentTime);
			pstmt.setString(1, strbeforetime);		// 기준 시각의 72시간 전
			pstmt.setString(2, strtime);
			pstmt.executeUpdate();
		} finally {
			if(pstmt != null) pstmt.close();
		} 
	}
	
	/**
	 * 발송레코드 업데이트 쿼리, SELECT 상태 => 2:S
	 * @param con					DB Connection
	 * @param data					TransData
	 * @throws Exception	
	 */
	public void updateSendStatus(Connection con, TransData data) throws Exception{
		// Sets status '2' on the single row with this tran_pr.
		PreparedStatement	pstmt				= null;
		StringBuffer		sb					= new StringBuffer();
		String				strPr				= String.valueOf(data.getTran_pr());
		sb.append("UPDATE " + DBROConfig.getMsgData() + " SET tran_status = '2' WHERE tran_pr = ?");
		
		try {
			pstmt				= con.prepareStatement(sb.toString());
			pstmt.setString(1, strPr);
			pstmt.executeUpdate();
		} finally {
			if(pstmt != null) pstmt.close();
		} 
	}
	
	/**
	 * 메인테이블의 S상태를 1로 초기화
	 * @param con					DB Connection
	 * @throws Exception	
	 */
	public void updateResetSendStatus(Connection con) throws Exception{
		// Puts every row with status 'S' back to '1', with no tran_pr or date limit.
		PreparedStatement	pstmt				= null;
		StringBuffer		sb					= new StringBuffer();
		
		sb.append("UPDATE " + DBROConfig.getMsgData() + " SET tran_status = '1' WHERE tran_status = 'S'");
		
		try {
			pstmt				= con.prepareStatement(sb.toString());
			pstmt.executeUpdate();
		} finally {
			if(pstmt != null) pstmt.close();
		} 
	}
	
	/**
	 * Returns tran_pr for every main-table row with tran_rslt 1 and tran_net 'etc'; the empty
	 * first append adds nothing.
	 */
	public String getTranPrQuery() {
		StringBuffer sb = new StringBuffer();

		sb.append("");
		sb.append("SELECT tran_pr FROM " + DBROConfig.getMsgData() + " WHERE tran_rslt=1 AND tran_net='etc'");
		
		return sb.toString();
	}
	
	/**
	 * One placeholder, bound to the tran_pr whose tran_date is wanted.
	 */
	public String getTimeQuery() {
		StringBuffer sb = new StringBuffer();

		sb.append("");
		sb.append("SELECT tran_date FROM " + DBROConfig.getMsgData() + " WHERE tran_pr = ?");
		
		return sb.toString();
	}

}
