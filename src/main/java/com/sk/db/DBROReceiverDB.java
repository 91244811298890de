/*
 * Turns a delivery report, handed in as a Hashtable with KEY, CODE, DATA, DATE and NET entries,
 * into a status and result code and writes them to the message row through a database-specific SQL
 * helper. The constructor picks that helper from the configured database name and makes sure the
 * tables exist. updateResult first asks getReceiveErrorCode for the status and result, normalizes
 * the report date to 14 characters and reformats it for the target database, then binds five
 * values into the helper's update query. connectionPing reuses the same helper to check that the
 * connection still answers.
 */
package com.sk.db;

import com.sk.common.DBROConfig;
import com.sk.util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class DBROReceiverDB extends Thread{

	Logger recvLogger = DBROConfig.getLogFactory().getRecvLogger();

	/**
	 * Message table name from configuration; connectionPing checks it.
	 */
	String msgName;
	ICommonSQL commSql = null;

	/**
	 * Status values written to the rows: "1" is picked up for sending by the sender, "2" follows
	 * an accepted send, and "3" follows a final report.
	 */
	public static String TRAN_STATUS_READY 			= "1";
	public static String TRAN_STATUS_SEND_DONE 		= "2";
	public static String TRAN_STATUS_RECV_DONE 		= "3";

	GetEMRecordSet getRecordSet = new GetEMRecordSet();

	int successCnt = 0;

  /**
   * Overwritten on every updateResult call with the current time, which stands in for a missing or
   * empty DATE.
   */
  String now = "";

	/***************************************************************
	 * DATABASE 연동 초기화 메소드
	 * @param conn DB connection
	 **************************************************************/
	public DBROReceiverDB(Connection conn) {

		String dbName 	= DBROConfig.getDbName();
		msgName 	= DBROConfig.getMsgData();

		// The name is upper-cased before each comparison, so matching ignores case, and an
		// unrecognized name falls back to the Oracle helper.
		if(dbName.toUpperCase().equals("ORACLE")){
			commSql = new OracleCommonSQLImpl();
			recvLogger.info("RECV Set Query->Oracle Query option!");
		}else if(dbName.toUpperCase().equals("MYSQL")){
			commSql = new MySQLCommonSQLImpl();
			recvLogger.info("RECV Set Query->MySQL Query option!");
		}else if(dbName.toUpperCase().equals("MSSQL")){
			commSql = new MSSQLCommonSQLImpl();
			recvLogger.info("RECV Set Query->MSSQL Query option!");
		}else if(dbName.toUpperCase().equals("INFORMIX")){
			commSql = new InformixCommonSQLImpl();
			recvLogger.info("RECV Set Query->INFORMIX Query option!");
		}else if(dbName.toUpperCase().equals("SYBASE")){
			commSql = new SybaseCommonSQLImpl();
			recvLogger.info("RECV Set Query->SYBASE Query option!");
		}else if(dbName.toUpperCase().equals("DB2")){
			commSql = new DB2CommonSQLImpl();
			recvLogger.info("RECV Set Query->DB2 Query option!");
		} else {
			commSql = new OracleCommonSQLImpl();
			recvLogger.info("RECV Set Query->Default Oracle Query option!");
		}

		// A failure to check or create the tables is only logged here, so construction still
		// succeeds and the error shows up on later queries.
		try{
			commSql.isTableAndMakeTable(conn, DBROConfig.isRecordMove());
		}catch(Exception e){
			recvLogger.error(e.getMessage(), e);
		}

	}

	/**
	 * 외부 ack 결과를 업데이트한다.
	 *
	 * @param conn db connection
	 * @param h Hashtable
	 * @return 외부 ack 결과
	 * @exception Exception
	 */
	public String updateResult(Connection conn, Hashtable h) throws Exception{

		// KEY must be present or this throws a NullPointerException; only the part after the last
		// underscore is kept, e.g. "abc_123" gives "123", which is then passed through
		// StringUtil.getIsNumber.
		String[] pk = ((String)h.get("KEY")).split("_");

		String pr = StringUtil.getIsNumber(pk[pk.length-1]);

		String stat = "";
		String rslt = "";

		String rdate = "";
		String rnet  = "";

		StringTokenizer ret = null;
		PreparedStatement pstmt = null;
		String sql = "";

		try {
			// getReceiveErrorCode returns "status|result|code"; only the first two tokens are read
			// here, e.g. "3|B|400" gives stat "3" and rslt "B".
			ret 	= new StringTokenizer(getReceiveErrorCode(h), "|");
			stat 	= ret.nextToken();
			rslt 	= ret.nextToken();

			now    = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			// An empty or missing DATE falls back to the current time, and an empty or missing NET
			// becomes "XXX".
			rdate = (h.get("DATE")!=null&&!((String)h.get("DATE")).equals(""))?(String)h.get("DATE"):now;
			rnet =  (h.get("NET")!=null&&!((String)h.get("NET")).equals(""))?(String)h.get("NET"):"XXX";

			// The date converters below read fixed positions up to index 14, so the value is
			// forced to exactly 14 characters: shorter ones go through StringUtil.paddingZero and
			// longer ones are cut.
			if(rdate.length() < 14) {
				rdate = StringUtil.paddingZero(rdate, 14);
			} else if(rdate.length() > 14) {
				rdate = rdate.substring(0, 14);
			}

			recvLogger.debug("The date when gateway has send message to commonication server is ==> " + rdate);

			// The parameters bound below go in the order stat, rdate, rslt, rnet, pr, so that
			// order must match the placeholders of this query.
			sql = commSql.getRecvUpdateQuery(stat, rdate, rslt, pr, rnet);

			recvLogger.debug("");
			recvLogger.debug(" Pr[" + pr + "], TABLE[" + sql + "]");

			// The statement is prepared before the date is reformatted; the conversion changes
			// only the bound value, not the SQL text.
			pstmt = conn.prepareStatement(sql);

			/********** database type에 따른 date format setting ********************/
			if (DBROConfig.getDbName().toUpperCase().equals("MSSQL")) {
				rdate = mssqlDate(rdate);
			}else if (DBROConfig.getDbName().toUpperCase().equals("DB2")) {
				rdate = convertDB2Date(rdate);
			}else if (DBROConfig.getDbName().toUpperCase().equals("INFORMIX")) {
				rdate = informixDate(rdate);
			}else if (DBROConfig.getDbName().toUpperCase().equals("SYBASE")) {
				rdate = sybaseDateTimeFormat(rdate);
			}


			pstmt.setString(1, stat);
			pstmt.setString(2, rdate);
			pstmt.setString(3, rslt);
			pstmt.setString(4, rnet);
			// On Sybase the key is bound as a long, so a pr that Long.parseLong cannot read throws
			// NumberFormatException before the update runs.
			if(	DBROConfig.getDbName().toUpperCase().equals("SYBASE") ){
				pstmt.setLong(5, Long.parseLong(pr));
			}else{
				pstmt.setString(5, pr);
			}

			pstmt.executeUpdate();
			recvLogger.debug(" update data status from 2 to 3 ...");
		} finally {
			if (pstmt != null) pstmt.close();
		}
		// Returns only the result code, e.g. "B", not the status.
		return rslt;
	}

	/**
	 * CODE와 DATA 값에 따라 전송 상태와 결과 코드를 구한다.
	 *
	 * @param h Hashtable
	 * @return "상태|결과|CODE" 형식의 문자열
	 * @exception Exception
	 */
	public String getReceiveErrorCode(Hashtable h) throws Exception {

		// Every branch below sets a non-empty result, so the returned string always yields at
		// least two tokens for the StringTokenizer in updateResult.
		String tran_stat = TRAN_STATUS_RECV_DONE;
		String tran_rslt = "";
		String code = "";
		String data = "";
		int dot = 0;

		// A missing CODE or DATA becomes an empty string. With DATA missing or without '/', dot is
		// 0, so the prefix is "" and the result is "z".
		if (h.get("CODE") != null) {
			code = (String)h.get("CODE");
		}

		if (h.get("DATA") != null) {
			data = (String)h.get("DATA");
			dot = Math.max(((String)h.get("DATA")).indexOf('/'), 0);
		}

		recvLogger.debug("Received PR   : " + h.get("KEY"));
		recvLogger.debug("Received CODE : " + h.get("CODE"));
		recvLogger.debug("Received DATA : " + h.get("DATA"));


		// Example: CODE "400" with DATA "2/abc" gives dot 1 and prefix "2", so the result is "B"
		// and the return value is "3|B|400".
		if(code.equals("100")){
			tran_rslt = "0";

		} else if(code.equals("400")){
			/****************************
			 * 400: DATA의 '/' 앞 값으로 결과 결정
			 *****************************/
			if(data.substring(0,dot).equals("0")) {
				tran_rslt = "1";
			} else if(data.substring(0,dot).equals("1")) {
				tran_rslt = "A";
			} else if(data.substring(0,dot).equals("2")) {
				tran_rslt = "B";
			} else if(data.substring(0,dot).equals("3")) {
				tran_rslt = "C";
			} else if(data.substring(0,dot).equals("4")) {
				tran_rslt = "D";
			} else {
				tran_rslt = "z";
			}

		} else if(code.equals("410")){
			/****************************
			 * 410: DATA의 '/' 앞 값으로 결과 결정
			 *****************************/
			if(data.substring(0,dot).equals("0")) {
				tran_rslt = "2";
			} else if(data.substring(0,dot).equals("1")) {
				tran_rslt = "a";
			} else if(data.substring(0,dot).equals("2")) {
				tran_rslt = "b";
			} else if(data.substring(0,dot).equals("3")) {
				tran_rslt = "c";
			} else if(data.substring(0,dot).equals("4")) {
				tran_rslt = "d";
			} else if(data.substring(0,dot).equals("5")) {
				tran_rslt = "e";
			} else if(data.substring(0,dot).equals("6")) {
				tran_rslt = "f";
			} else if(data.substring(0,dot).equals("7")) {
				tran_rslt = "g";
			} else if(data.substring(0,dot).equals("8")) {
				tran_rslt = "h";
			} else if(data.substring(0,dot).equals("9")) {
				tran_rslt = "i";
			} else if(data.substring(0,dot).equals("10")) {
				tran_rslt = "j";
			} else if(data.substring(0,dot).equals("11")) {
				tran_rslt = "k";
			} else if(data.substring(0,dot).equals("12")) {
				tran_rslt = "l";
			} else {
				tran_rslt = "z";
			}

		} else {
			// Any CODE other than 100, 400 or 410, including a missing one, gives "z".
			tran_rslt = "z";
		}

		/****************************
		 * LGU MMS 사용 시 결과가 "f" 또는 "2"이면 SEND_DONE 상태 유지
		 *****************************/
		if (DBROConfig.isOnLGUMMS()) {
			if (tran_rslt.equals("f") || tran_rslt.equals("2")) {
				tran_stat = TRAN_STATUS_SEND_DONE;
			}
		}

		recvLogger.info("PR[" + h.get("KEY") + "] RSLT["
						+ tran_rslt + "] DATE["+h.get("DATE")+"] CODE["+h.get("CODE")+"] DATA["+h.get("DATA")+"]");
		return tran_stat + "|" + tran_rslt + "|" + code;
	}

	/**
	 * 데이터베이스 커넥션 상태를 확인한다.
	 * @param conn 데이터베이스 커넥션
	 * @exception Exception
	 */
	public void connectionPing(Connection conn) throws Exception{
		recvLogger.debug("DBro DB Connection Ping");
		// Any exception from the table check propagates to the caller, which is how a broken
		// connection is reported.
		commSql.isTable(conn, msgName);
	}


	/*******************************************************************
	 * DB에 맞게 DATE 형식을 변환
	 * @param date  시간
	 * @return 변환한 시간
	 ******************************************************************/
	public String mssqlDate(String date) {
		// Expects a 14-character yyyyMMddHHmmss value, as updateResult guarantees, and returns it
		// as "yyyy-MM-dd HH:mm:ss".
		StringBuffer sDate = new StringBuffer();
		sDate.append(date.substring(0,4)).append("-").append(date.substring(4,6))
		     .append("-").append(date.substring(6,8));
		sDate.append(" ").append(date.substring(8,10)).append(":").append(date.substring(10,12))
		     .append(":").append(date.substring(12,14));
		return sDate.toString();
	}

	/*******************************************************************
	 * DB에 맞게 DATE 형식을 변환
	 * @param date  시간
	 * @return 변환한 시간
	 ******************************************************************/
	public String convertDB2Date(String date) {
		// Builds the same "yyyy-MM-dd HH:mm:ss" layout as mssqlDate, one field at a time.
		StringBuffer sDate = new StringBuffer();
		sDate.append(date.substring(0,4));
		sDate.append("-").append(date.substring(4,6));
		sDate.append("-").append(date.substring(6,8));
		sDate.append(" ").append(date.substring(8,10));
		sDate.append(":").append(date.substring(10,12));
		sDate.append(":").append(date.substring(12,14));
		return sDate.toString();
	}

	/*******************************************************************
	 * DB에 맞게 DATE 형식을 변환
	 * @param date  시간
	 * @return 변환한 시간
	 ******************************************************************/
	public String informixDate(String date) {
		// Same 14-character input and "yyyy-MM-dd HH:mm:ss" output as mssqlDate.
		StringBuffer sDate = new StringBuffer();
		sDate.append(date.substring(0,4)).append("-").append(date.substring(4,6))
		     .append("-").append(date.substring(6,8));
		sDate.append(" ").append(date.substring(8,10)).append(":").append(date.substring(10,12))
		     .append(":").append(date.substring(12,14));
		return sDate.toString();
	}

	/**
	 * DB에 맞게 DATE 형식을 변환
	 * @param dateTime YYYYMMDDHH24MISS 형식의 일자/초
	 *
	 * @return 변환한 시간
	 */
	public String sybaseDateTimeFormat(String dateTime){
		StringBuffer sDate = new StringBuffer();
		// Unlike the other converters, the date part keeps no separators, so the result reads
		// "yyyyMMdd HH:mm:ss".
		sDate.append(dateTime.substring(0,8)); 											// yyyyMMdd

		sDate.append(" " + dateTime.substring(8,10)); 										//HH
		sDate.append(":" + dateTime.substring(10,12)); 									//mm
		sDate.append(":" + dateTime.substring(12,14)); 									//ss
		return sDate.toString();
	}

}
