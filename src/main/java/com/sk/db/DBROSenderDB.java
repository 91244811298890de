/*
 * Feeds the sending side: it selects rows waiting to be sent, rejects picture messages whose
 * attachment files are missing, and records the outcome that the transmission layer reports for
 * each message. The constructor chooses a database-specific SQL helper from the configured
 * database name and fails if the tables cannot be checked or created. getSendData first calls the
 * helper's updateSetData with a time two minutes back, then runs the select and marks each row as
 * picked up or as an error. updateSendDB turns a CODE and DATA reply into status and result codes
 * through getSendErrorCode and writes them by tran_pr, while updateSKNFlag, getSendStatus and
 * resetSendStatus each delegate one update to the helper.
 */
package com.sk.db;

import com.sk.common.DBROConfig;
import com.sk.common.DBROString;
import com.sk.file.FileUtil;
import com.sk.util.DateUtil;
import com.sk.util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class DBROSenderDB extends Thread{

	/**
	 * Index of this sender thread; getSendDataQuery receives it with every select.
	 */
	int myNumber;
	String msgName;
	ICommonSQL commSql = null;

	public static String TRAN_STATUS_READY 			= "1";
	public static String TRAN_STATUS_SEND_DONE 		= "2";
	public static String TRAN_STATUS_RECV_DONE 		= "3";

	SimpleDateFormat dateFormat_ = new SimpleDateFormat("yyyyMMddHHmmss");

	Logger sendLogger = DBROConfig.getLogFactory().getSendLogger();

	/***************************************************************
	 * DATABASE 연동 초기화 메소드
	 * @param conn DB connection
	 * @param index 발신 스레드 번호
	 **************************************************************/
	public DBROSenderDB(Connection conn, int index) throws Exception {

		// Stored before the helper is built so that every later query from this instance carries
		// the same index.
		myNumber  = index;

		String dbName 	  = DBROConfig.getDbName();
		msgName           = DBROConfig.getMsgData();

		// Matching ignores case; any unrecognized database name falls back to the Oracle helper.
		if(dbName.toUpperCase().equals("ORACLE")){
			commSql = new OracleCommonSQLImpl();
			sendLogger.info("SEND Set Query->Oracle Query option!");
		}else if(dbName.toUpperCase().equals("MYSQL")){
			commSql = new MySQLCommonSQLImpl();
			sendLogger.info("SEND Set Query->MySQL Query option!");
		}else if(dbName.toUpperCase().equals("MSSQL")){
			commSql = new MSSQLCommonSQLImpl();
			sendLogger.info("SEND Set Query->MSSQL Query option!");
		}else if(dbName.toUpperCase().equals("INFORMIX")){
			commSql = new InformixCommonSQLImpl();
			sendLogger.info("SEND Set Query->INFORMIX Query option!");
		}else if(dbName.toUpperCase().equals("SYBASE")){
			commSql = new SybaseCommonSQLImpl();
			sendLogger.info("SEND Set Query->SYBASE Query option!");
		}else if(dbName.toUpperCase().equals("DB2")){
			commSql = new DB2CommonSQLImpl();
			sendLogger.info("SEND Set Query->DB2 Query option!");
		} else {
			commSql = new OracleCommonSQLImpl();
			sendLogger.info("SEND Set Query->Default Oracle Query option!");
		}

		// Unlike the receiver, a failed table check aborts construction with the message
		// registered under code 100 in DBROString.
		try{
			commSql.isTableAndMakeTable(conn, DBROConfig.isRecordMove());
		} catch (Exception e){
			e.printStackTrace();
			throw new Exception(DBROString.getErrorMessage(100));
		}
	}

	/*******************************************************************
	 * 전송단에서 보낸 전송결과를 테이블에 업데이트 한다.
	 * @param conn DB connection 객체
	 * @param td 전송 데이터
	 * @param h 전송결과
	 ******************************************************************/
	public void updateSendDB(
		Connection conn,
		TransData td,
		Hashtable h) throws Exception{

		String sql = "";
		String tran_rslt = "";
		String tran_stat = "";
	    PreparedStatement pstmt = null;

	    try {
		    /********************************
		     * 결과 코드로 TRAN_STAT, TRAN_RSLT를 구해 업데이트
		     *******************************/
			StringTokenizer st = new StringTokenizer(getSendErrorCode(h),"|");
			tran_stat = st.nextToken();
			tran_rslt = st.nextToken();

			sql = commSql.getSendUpdateQuery(tran_stat, tran_rslt, String.valueOf(td.getTran_pr()));

			sendLogger.debug(sql);

			pstmt = conn.prepareStatement(sql);

			sendLogger.debug("");
			sendLogger.debug(" Pr[" + td.getTran_pr() + "], TABLE[" + sql + "]");

			// Bind order is status, result, then tran_pr, and the helper's update query must place
			// its three placeholders in that order; Sybase gets tran_pr as a long, other databases
			// get a string.
			pstmt.setString(1, tran_stat);
			pstmt.setString(2, tran_rslt);
			if(	DBROConfig.getDbName().toUpperCase().equals("SYBASE") ){
				pstmt.setLong(3, td.getTran_pr());
			}else{
				pstmt.setString(3, String.valueOf(td.getTran_pr()));
			}

			pstmt.executeUpdate();
	    } finally {
	        if (pstmt != null) pstmt.close();
	    }
	}

	/**
	 * 발신단에서 SKN Flag를 업데이트 한다.
	 *
	 * @param conn db connection
	 * @param td TransData
	 * @param subSeq SKN Flag
	 * @exception Exception
	 */
	public void updateSKNFlag(
		Connection conn,
		TransData td,
		String subSeq) throws Exception{

		String sql = "";
	    PreparedStatement pstmt = null;

	    try {
			sql = commSql.updateSKNQuery(String.valueOf(td.getMms_seq()), subSeq);

			sendLogger.debug(sql);

			pstmt = conn.prepareStatement(sql);

			sendLogger.debug("");
			sendLogger.debug(" Pr[" + td.getTran_pr() + "], TABLE[" + sql + "]");

			// The SKN value is bound first and mms_seq second, so updateSKNQuery must order its
			// placeholders the same way.
			pstmt.setString(1, subSeq);
			pstmt.setString(2, String.valueOf(td.getMms_seq()));

			pstmt.executeUpdate();
	    } finally {
	        if (pstmt != null) pstmt.close();
	    }
	}

	/**
	 * R_CODE에 따른 상태값을 SEND_DONE('2') 또는 RECV_DONE('3')으로
	 * R_CODE가 100 경우 SEND_DONE('2') 그 외의 경우 RECV_DONE('3')로 처리한다.
	 * @param h 입력된 파라메터
	 * @return "상태|결과" 형식의 문자열
	 * @exception Exception
	 */
	public String getSendErrorCode(Hashtable h) throws Exception {
		String tran_stat_send = "";
		String tran_rslt_send = "";
		String code = "";
		String data = "";

		if (h.get("CODE") != null) {
			// CODE and DATA are upper-cased, so a DATA of "Server busy" still matches "SERVER
			// BUSY".
			code = ((String)h.get("CODE")).toUpperCase();
		}

		if (h.get("DATA") != null) {
   			data = ((String)h.get("DATA")).toUpperCase();
   		}

		// Only CODE "100" leaves the row in status "2"; every other code gives status "3".
		if(code.equals("100")) {
			/****************************
			 * SUCCESS
			 *****************************/
			tran_stat_send = TRAN_STATUS_SEND_DONE;
			tran_rslt_send = "0";

		} else if(code.equals("300")) {
			/****************************
			 * 300: DATA 문구로 결과 결정
			 *****************************/
			tran_stat_send = TRAN_STATUS_RECV_DONE;

			// Example: CODE "300" with DATA "not enough money" becomes "NOT ENOUGH MONEY", giving
			// result "n" and return value "3|n".
			if(data.equals("INVALID PHONE NUMBER")) {
				tran_rslt_send = "p";
			} else if(data.equals("INVALID RECEIVER PHONE NUMBER")) {
				tran_rslt_send = "p";
			} else if(data.equals("NO EXTRA CREDIT")) {
				tran_rslt_send = "n";
			} else if(data.equals("NOT ENOUGH MONEY")) {
				tran_rslt_send = "n";
			} else if(data.equals("SPAM CHECKED")) {
				tran_rslt_send = "m";
			} else if(data.equals("RECEIVER BAN PHONE NUMBER")) {
				tran_rslt_send = "m";
			} else if(data.equals("CALLBACK BAN PHONE NUMBER")) {
				tran_rslt_send = "m";
			} else if(data.equals("INVALID FIELD VALUE")) {
				tran_rslt_send = "q";
			} else if(data.equals("SERVER BUSY")) {
				tran_rslt_send = "q";
			} else if(data.equals("FAILURE")) {
				tran_rslt_send = "q";
			} else {
				tran_rslt_send = "z";
			}

		} else if(code.equals("310")) {
			/****************************
			 * SERVER BUSY
			 *****************************/
			tran_stat_send = TRAN_STATUS_RECV_DONE;

			// For CODE "310", any DATA other than "SERVER BUSY" gives "d".
			if(data.equals("SERVER BUSY")) {
				tran_rslt_send = "q";
			} else {
				tran_rslt_send = "d";
			}

		} else if(code.equals("330")) {
			tran_stat_send = TRAN_STATUS_RECV_DONE;
			tran_rslt_send = "f";

		} else {
			// An unrecognized or missing CODE gives the upper-case "Z".
			tran_stat_send = TRAN_STATUS_RECV_DONE;
			tran_rslt_send = "Z";
		}

		// The check is case-sensitive: it catches the "z" of an unmatched CODE 300 text, not the
		// "Z" given for an unknown CODE.
		if(tran_rslt_send.equals("z")) {
			sendLogger.fatal("[TRAN_RSLT = 'z']   PR[" + h.get("KEY") + "]");
			sendLogger.fatal("[TRAN_RSLT = 'z']   CODE[" + h.get("CODE") + "]");
			sendLogger.fatal("[TRAN_RSLT = 'z']   DATA[" + h.get("DATA") + "]");
		}

		return tran_stat_send + "|" + tran_rslt_send;
	}

	/**
	 * 데이터베이스 커넥션 상태를 확인한다.
	 * @param conn 데이터베이스 커넥션
	 * @exception Exception
	 */
	public void connectionPing(Connection conn) throws Exception{
		sendLogger.debug("DBro DB Connection Ping");
		commSql.isTable(conn, msgName);
	}

	/**
	 * 전송할 데이타를 검색한다.
	 * @param conn 데이터베이스 커넥션 객체
	 * @param tranPr 다시 보낼 tran_pr (빈 문자열이면 조건 없음)
	 * @return 전송할 메시지 목록
	 *
	 * @exception Exception
	 */
	public List getSendData(
		Connection conn, String tranPr) throws Exception {

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		// Minutes subtracted from the current time to get chkTime for updateSetData.
		int checkInterval = 2;

		GetEMRecordSet getRecordSet = new GetEMRecordSet();

		// Number of days from configuration; DateUtil.beforTimeDay counts back that many days from
		// now to get the date passed to the select.
		int limitTranDate = DBROConfig.getLimitTranDate();
        String currentTime = dateFormat_.format(
        	new Date());
        String currTranDate = DateUtil.beforTimeDay(
        	currentTime, limitTranDate, "yyyyMMddHHmmss");

		String sql = "";
		String chkTime = DateUtil.beforTimeMinute(currentTime, checkInterval, "yyyyMMddHHmmss", "yyyyMMddHHmmss");

		ArrayList al = new ArrayList();
		TransData td = null;

		try {
			// This update runs before the select on every call, using the time two minutes back.
			commSql.updateSetData(conn, chkTime);

			// An empty tranPr selects rows of status "1", and a non-empty one selects the status "2"
			// row with that tran_pr. A null tranPr throws.
			if (tranPr.length() <= 0) {
				sql = commSql.getSendDataQuery(TRAN_STATUS_READY, currTranDate, myNumber, tranPr);
			} else {
				sql = commSql.getSendDataQuery(TRAN_STATUS_SEND_DONE, currTranDate, myNumber, tranPr);
			}

			sendLogger.debug("");
			sendLogger.debug(" TABLE[" + sql + "]");

			pstmt 	= conn.prepareStatement(sql);

			rs = pstmt.executeQuery();

			// The result set stays open while the helper issues updates on the same connection for
			// each row.
			while (rs.next()) {
				// Rows that pass the file check are built through GetEMRecordSet, returned to the
				// caller and marked through updateGetData; failing rows are only marked as errors
				// and never returned.
				if(isMMSFiles(rs)){
					td = getRecordSet.getEmData(rs, commSql, conn);
					al.add(td);

					commSql.updateGetData(conn, td);
				}else{
					// 첨부파일이 없는 레코드는 오류 처리
					td = new TransData();
					// The error update needs only tran_pr and mms_seq, so no other field is
					// filled.
					td.setTran_pr(rs.getLong("tran_pr"));
					td.setMms_seq(rs.getLong("mms_seq"));

					commSql.updateErrRecord(conn, td);
			   }
			}
		} finally {
			// The result set is closed before its statement, even when a row update throws.
			if (rs != null)    rs.close();
			if (pstmt != null) pstmt.close();
		}

		return al;
	}

	/**
	 * 전송 상태를 업데이트한다.
	 */
	public void getSendStatus(
		Connection conn, TransData td) throws Exception {

		// Passes td straight to the helper's updateSendStatus and returns nothing.
		commSql.updateSendStatus(conn, td);
	}

	/**
	 * 전송상태를 재설정 한다.
	 * @param conn 데이터베이스 커넥션 객체
	 *
	 * @exception Exception
	 */
	public void resetSendStatus(
		Connection conn) throws Exception {

		// Resets status for the whole table through the helper, with no per-row argument.
		commSql.updateResetSendStatus(conn);
	}


	/*******************************************************************
	 * 첨부파일이 존재하는지 비교한다.
	 * @param rs ResultSet
	 * @return 존재하면 true 존재하지 않으면 false
	 ******************************************************************/
	public boolean isMMSFiles(ResultSet rs) throws Exception {

		boolean isFile = true;

		// Only rows whose tran_type reads as 6 are checked; any other type returns true without
		// touching the file columns.
		if(StringUtil.null2zero(rs.getString("tran_type")) == 6){

			if(isFile){
				// A slot is checked only when its file_typeN is non-empty, and then file_nameN
				// must exist according to FileUtil.isFile.
				if(0 < StringUtil.null2void(rs.getString("file_type1")).length()){
					isFile = FileUtil.isFile(StringUtil.null2void(rs.getString("file_name1")));
					if(!isFile){
						sendLogger.info("");
						sendLogger.info(" tran_pr : " + rs.getLong("tran_pr"));
						sendLogger.info(" file_name1 : " + StringUtil.null2void(rs.getString("file_name1")) + " Can Not Find!!");
					}
				}
			}

			// Each later slot is checked only while isFile is still true, so checking stops at the
			// first missing file and only that file is logged.
			if(isFile){
				if(0 < StringUtil.null2void(rs.getString("file_type2")).length()){
					isFile = FileUtil.isFile(StringUtil.null2void(rs.getString("file_name2")));
					if(!isFile){
						sendLogger.info("");
						sendLogger.info(" tran_pr : " + rs.getLong("tran_pr"));
						sendLogger.info(" file_name2 : " + StringUtil.null2void(rs.getString("file_name2")) + " Can Not Find!!");
					}
				}
			}

			if(isFile){
				if(0 < StringUtil.null2void(rs.getString("file_type3")).length()){
					isFile = FileUtil.isFile(StringUtil.null2void(rs.getString("file_name3")));
					if(!isFile){
						sendLogger.info("");
						sendLogger.info(" tran_pr : " + rs.getLong("tran_pr"));
						sendLogger.info(" file_name3 : " + StringUtil.null2void(rs.getString("file_name3")) + " Can Not Find!!");
					}
				}
			}

			if(isFile){
				if(0 < StringUtil.null2void(rs.getString("file_type4")).length()){
					isFile = FileUtil.isFile(StringUtil.null2void(rs.getString("file_name4")));
					if(!isFile){
						sendLogger.info("");
						sendLogger.info(" tran_pr : " + rs.getLong("tran_pr"));
						sendLogger.info(" file_name4 : " + StringUtil.null2void(rs.getString("file_name4")) + " Can Not Find!!");
					}
				}
			}

			if(isFile){
				if(0 < StringUtil.null2void(rs.getString("file_type5")).length()){
					isFile = FileUtil.isFile(StringUtil.null2void(rs.getString("file_name5")));
					if(!isFile){
						sendLogger.info("");
						sendLogger.info(" tran_pr : " + rs.getLong("tran_pr"));
						sendLogger.info(" file_name5 : " + StringUtil.null2void(rs.getString("file_name5")) + " Can Not Find!!");
					}
				}
			}
		}

		// True when no checked slot is missing its file, including rows with no file types at all.
		return isFile;
	}

}
