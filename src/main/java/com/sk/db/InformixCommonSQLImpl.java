/*
 * Builds Informix SQL text for a message data table, its log tables and an MMS contents table, and
 * runs some of those statements itself over a JDBC Connection. At startup isTableAndMakeTable
 * looks each table up in systables through getIsTable. When a table is missing, it runs the
 * matching CREATE script, and for the data and log tables it then creates indexes. The query
 * builders return strings for the caller to execute, and many of them carry ? placeholders that
 * must be bound in the order the text lists them. Table names and feature switches all come from
 * DBROConfig's static getters. Rows move through tran_status values '0', '1', '2' and '3', and the
 * move and delete queries work on rows whose status is '3'.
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
 * Informix implementation of ICommonSQL. Its only field is the logger, so every method works from
 * its arguments and DBROConfig.
 */
public class InformixCommonSQLImpl implements ICommonSQL 
{
	/**
	 * Taken once per instance from DBROConfig's log factory. Every CREATE TABLE and CREATE INDEX
	 * statement is logged through it before it runs.
	 */
	Logger infoLogger = DBROConfig.getLogFactory().getInfoLogger();
	
	/**
	 * 데이터, 로그, MMS 테이블을 체크하고 없을 경우 생성하며,
	 * 데이터 테이블과 로그 테이블은 생성 후 인덱스도 생성한다.
	 * @param conn Connection
	 * @param isWirelessKeyReq boolean 로그 테이블 생성 여부
	 * @throws Exception
	 */
	public void isTableAndMakeTable(Connection conn, boolean isWirelessKeyReq) throws Exception 
	{
		PreparedStatement pstmt = null;	
		ResultSet rs = null;									
	
		try 
		{
			SimpleDateFormat format = new SimpleDateFormat("yyyyMM");
			// The pattern yields exactly six characters, so the substring keeps the whole
			// year-month. That value becomes the suffix of the monthly log table name, msgLog +
			// "_" + yyyyMM.
			String sysdate 		= format.format(new Date()).substring(0, 6);			
			
			String[] table = new String[5];
			table[0] = DBROConfig.getMsgData();
			table[1] = DBROConfig.getMsgLog() + "_" + sysdate;
			table[2] = DBROConfig.getMmsContentsInfo();
			table[3] = DBROConfig.getMsgSpam();
			table[4]  ="em_info";
			
			/************************ 데이터 테이블 체크 ************************/
			pstmt 	=	conn.prepareStatement(getIsTable(table[0]));						
			rs		= 	pstmt.executeQuery();															
		  
			// systables returns a row only when the table exists. No row means the data table is
			// missing, so it is created and then given its tran_status/tran_date index.
			if( !rs.next() )					
			{						
				String s_temp  = getMainTableScript();

				infoLogger.info("[MAKE TABLE ] ");
				infoLogger.info("[MAKE TABLE ] " + table[0] + " 테이블 생성...");
				infoLogger.info("[MAKE TABLE ] " + s_temp.trim());				
				
				// The existence-check statement is closed before the variable is reused for the
				// DDL. Otherwise that statement would never be closed.
				pstmt.close();
				pstmt =  conn.prepareStatement(s_temp);		
				pstmt.executeUpdate();	

				// The index is built only right after the table is created, so an existing data
				// table is never re-indexed here.
				isMakeIndexMain(conn, table[0]);
			}
			
			// Closed here so that the next block can reassign rs and pstmt. The finally block
			// closes them again, and closing a JDBC object that is already closed has no effect.
			if(rs != null)	rs.close();
			if(pstmt != null) pstmt.close();			
			/********************************************************************/


			/************************ 월별 로그 테이블 체크 ************************/
			if(DBROConfig.isDBNomove() && DBROConfig.isDBNobatch() && DBROConfig.isLogTableUnify() == false ) {

				pstmt 	=	conn.prepareStatement(getIsTable(table[1]));						

				rs		= 	pstmt.executeQuery();															

				// Even when the table is missing, it is created only if isWirelessKeyReq is true.
				// Otherwise the branch just closes its resources.
				if( !rs.next()  && true == isWirelessKeyReq )					
				{						
					String s_temp  = getLogTableScript(table[1]);

					infoLogger.info("[MAKE TABLE ] ");
					infoLogger.info("[MAKE TABLE ] " + table[1] + " 테이블 생성...");
					infoLogger.info("[MAKE TABLE ] " + s_temp.trim());	


					pstmt.close();
					pstmt =  conn.prepareStatement(s_temp);		
					pstmt.executeUpdate();		
					infoLogger.info("[MAKE TABLE ] 월별 로그테이블 생성 완료."); 
					isMakeIndex(conn, table[1]);

					infoLogger.info("[MAKE TABLE ] 월별 로그테이블 인덱스 생성 완료.");

				}				

				if(rs != null) rs.close();
				if(pstmt != null) pstmt.close();
			}
			/********************************************************************/


			/************************ 단일 로그 테이블 체크 ************************/
			else if(DBROConfig.isDBNomove() && DBROConfig.isDBNobatch() && DBROConfig.isLogTableUnify()) {

				// The unified log table uses the bare msgLog name, with no month suffix.
				pstmt 	=	conn.prepareStatement(getIsTable(DBROConfig.getMsgLog()));						

				rs		= 	pstmt.executeQuery();															

				if( !rs.next()  && true == isWirelessKeyReq )					
				{						
					String s_temp  = getLogTableScript(DBROConfig.getMsgLog());

					infoLogger.info("[MAKE TABLE ] ");
					infoLogger.info("[MAKE TABLE ] " + DBROConfig.getMsgLog() + " 테이블 생성...");
					infoLogger.info("[MAKE TABLE ] " + s_temp.trim());				

					pstmt.close();
					pstmt =  conn.prepareStatement(s_temp);		
					pstmt.executeUpdate();	
					infoLogger.info("[MAKE TABLE ] 단일 로그테이블 생성 완료."); 							
					isMakeIndex(conn, DBROConfig.getMsgLog());
					infoLogger.info("[MAKE TABLE ] 단일 로그테이블 인덱스 생성 완료."); 							
				}				

				if(rs != null) rs.close();
				if(pstmt != null) pstmt.close();


			} 

			/************************ MMS 테이블 체크 ************************/
			pstmt 	=	conn.prepareStatement(getIsTable(table[2]));						
			rs		= 	pstmt.executeQuery();										

		  	if( !rs.next() ) 				
			{	
				String s_temp   = getMMSTableScript();
				
				infoLogger.info("[MAKE TABLE ] ");
				infoLogger.info("[MAKE TABLE ] " + table[2] + " 테이블 생성...");
				infoLogger.info("[MAKE TABLE ] " + s_temp.trim());									
				
				pstmt.close();
				pstmt =  conn.prepareStatement(s_temp);		
				pstmt.executeUpdate();		
			}
			/********************************************************************/

		}
		finally
		{
			// Closes whichever statement and result set are current, including when any step above
			// throws.
			if(rs != null) rs.close();
			if(pstmt != null) pstmt.close();			
		}
	}

	/**
	 * 로그 테이블을 체크하고 없을 경우 생성한 뒤 인덱스를 생성한다.
	 * @param conn Connection
	 * @param tableName String
	 * @throws Exception
	 */
	public void isTable(Connection conn, String tableName) throws Exception 
	{
		PreparedStatement pstmt = null;	
		ResultSet rs = null;									
		boolean isTable = false;
	
		try 
		{					
			/******************** 로그 테이블 체크 ********************/
			pstmt = conn.prepareStatement(getIsTable(tableName));						
			rs = pstmt.executeQuery();															

			// One row from systables is enough to mark the table as present.
			if( rs.next() )	isTable = true;					
			// Closing the statement also closes its result set under JDBC, which frees pstmt for
			// the CREATE statement below.
			if(pstmt != null) pstmt.close();			
			
			if( !isTable )					
			{						
				// Any missing table named here gets the log-table schema and then the configured
				// index list.
				String s_temp  = getLogTableScript(tableName);

				infoLogger.info("[MAKE TABLE ] ");
				infoLogger.info("[MAKE TABLE ] " + tableName + " 테이블 생성...");
				infoLogger.info("[MAKE TABLE ] " + s_temp.trim());				
				
				pstmt =  conn.prepareStatement(s_temp);		
				pstmt.executeUpdate();	

				isMakeIndex(conn, tableName);
			}
			/*********************************************************/
		}
		finally
		{
			if(rs != null) rs.close();
			if(pstmt != null) pstmt.close();			
		}
	}

	/**
	 * 설정된 인덱스 목록(DBIndex)에 따라 테이블 인덱스(idx_테이블명_01...)를 생성한다. 
	 * @param conn Connection
	 * @param tableName String
	 * @throws Exception
	 */
	public void isMakeIndex(Connection conn, String tableName) throws Exception 
	{
		PreparedStatement pstmt = null;		
		ResultSet rs = null;
	
		try 
		{					
			String sTemp				= null;
			String indexNo				= null;
			String[] items	= null;			
			String indexName 	= null;
			
			// Builds one index per entry of DBROConfig.getDBIndex(). With an empty list, no
			// statement runs.
			for(int ii = 0; ii < DBROConfig.getDBIndex().size(); ii++) 
			{
				// Each entry is a String array whose element 1 holds the column list. An entry
				// with fewer than two elements throws ArrayIndexOutOfBoundsException.
				items =(String[]) DBROConfig.getDBIndex().get(ii);

				// Pads the 1-based number to two digits: entry 0 gives "01", entry 8 gives "09"
				// and entry 9 gives "10".
				if(ii < 9) indexNo = "0" + (ii + 1);
				else indexNo =  String.valueOf(ii + 1);
				
				// For table "MSG_LOG" and entry 0, the name becomes "idx_msg_log_01", lowercased
				// as a whole.
				indexName = new StringBuffer().append("idx_")
					.append(tableName).append("_").append(indexNo).toString().toLowerCase();

				String s_temp = getLogTableIndexScript(tableName, indexName, items[1].toString());

				infoLogger.info("[MAKE INDEX ] ");
				infoLogger.info("[MAKE INDEX ] " + tableName + "." + indexName + " 인덱스 생성...");
				infoLogger.info("[MAKE INDEX ] " + s_temp.trim());

				// Closes the previous loop pass's statement before preparing the next one. The
				// finally block closes the last one.
				if(pstmt != null) pstmt.close();
				pstmt =  conn.prepareStatement(s_temp);					
				pstmt.executeUpdate();			
			}			
						
			items 						= null;
			sTemp						= null;
			indexNo						= null;						
			rs 			= null;
		}
		finally
		{
			if(rs != null) rs.close();
			if(pstmt != null) pstmt.close();			
		}
	}				
	
	/**
	 * 메인 데이터 테이블에 tran_status, tran_date 인덱스를 생성한다.
	 * @param conn Connection
	 * @param tableName String
	 * @throws Exception
	 */
	public void isMakeIndexMain(Connection conn, String tableName) throws Exception 
	{
		PreparedStatement pstmt = null;
		
		try 
		{			
			// For table "MSG_DATA", this yields "idx_msg_data_01".
			String indexName = new StringBuffer().append("IDX_").append(tableName)
					.append("_01").toString().toLowerCase();

			// The column pair matches the tran_status and tran_date conditions in
			// getSendDataQuery's WHERE clause.
			String sTemp = getLogTableIndexScript(tableName, indexName, "tran_status, tran_date");

			infoLogger.info("[MAKE INDEX ] ");
			infoLogger.info("[MAKE INDEX ] " + tableName + "." + indexName + " 인덱스 생성...");
			infoLogger.info("[MAKE INDEX ] " + sTemp.trim());

			pstmt =  conn.prepareStatement(sTemp);					
			pstmt.executeUpdate();			
		} 
		finally
		{
			if(pstmt != null) pstmt.close();			
		}
	}	
	

	/**
	 * 보낼메세지 쿼리를 리턴.
	 * 
	 * @param tranStatus String
	 * @param tranDate String
	 * @param threadNumber int
	 * @param tranPr String
	 * @return String
	 */
	public String getSendDataQuery(String tranStatus, String tranDate, int threadNumber, String tranPr) 
	{
		StringBuffer query = new StringBuffer();

		query.append("SELECT ");	
		query.append(" tran_pr, tran_refkey,tran_id,tran_phone,tran_callback,tran_status, tran_date,"); 
		query.append("tran_rsltdate,");
		query.append("tran_reportdate,tran_rslt,tran_net,tran_msg,tran_etc1,"); 
		query.append("tran_etc2,tran_etc3,tran_etc4,tran_type,   ");
		query.append("mms_seq,file_cnt,build_yn, mms_body, mms_subject,file_type1,");
		query.append("file_type2,file_type3,file_type4,file_type5,   ");
		query.append("file_name1,file_name2,file_name3,file_name4,");
		query.append(" file_name5,  service_dep1,service_dep2,service_dep3,");
		query.append(" service_dep4,service_dep5 , skn_file_name FROM " + DBROConfig.getMsgData() + " ");
		// The LEFT OUTER JOIN keeps plain messages that have no MMS row; their mms_* and file_*
		// columns come back null. Rows are matched by the integer tran_etc4 against the serial
		// mms_seq.
		query.append("  LEFT OUTER JOIN " + DBROConfig.getMmsContentsInfo() + " ON ");
		query.append(DBROConfig.getMsgData() + ".tran_etc4 = " + DBROConfig.getMmsContentsInfo() + ".mms_seq  ");
		// tranStatus becomes the tran_status value inside quotes. The time window runs from
		// getLimitTranDate() hours before the server's current time up to now. Rows dated in the
		// future are skipped until they fall due.
		query.append(" WHERE " + DBROConfig.getMsgData() + ".tran_status='" + tranStatus + "' ");
		
		query.append(" AND " + DBROConfig.getMsgData() + ".tran_date <= current");
		// With getLimitTranDate() at 24, this reads "tran_date >= current - 24 units hour". In
		// Informix, current is the database server's clock.
		query.append(" AND " + DBROConfig.getMsgData() + ".tran_date >= current - " + DBROConfig.getLimitTranDate() + " units hour ");
		
		// A non-empty tranPr is inserted without quotes as the tran_pr value, so it must be numeric
		// text. A null tranPr throws NullPointerException.
		if(tranPr.length() > 0)
			query.append(" AND " + DBROConfig.getMsgData() + ".tran_pr = " + tranPr + " ");

		// Without the ORDER BY switch, row order is left to the database.
		if(DBROConfig.isDBOrderBy())
			query.append(" ORDER BY " + DBROConfig.getMsgData() + ".tran_pr");

		return query.toString();
	}
	
	/**
	 * 보낼메세지 수정 쿼리를 리턴.
	 * 
	 * @param tranStatus String
	 * @param tranRslt String
	 * @param tranPr String
	 * @return String
	 */
	public String getSendUpdateQuery(String tranStatus, String tranRslt, String tranPr)
	{
		StringBuffer query = new StringBuffer();
	
		// The arguments do not enter the text. The caller binds tran_status, tran_rslt and tran_pr
		// to the three placeholders in that order, and both date columns take the server clock.
		query.append("UPDATE " + DBROConfig.getMsgData() + " ");
		query.append(" SET tran_status = ? ,tran_rslt = ? ,tran_reportdate = current ,tran_rsltdate = current ");
		query.append(" WHERE tran_pr = ?");				

		return query.toString();
	}

	/**
	 * OUT MSG 결과 업데이트 쿼리를 리턴.
	 * 
	 * @param tranStatus String
	 * @param rsltDate String
	 * @param tranRslt String
	 * @param tranPr String
	 * @param tranNet String
	 * @return
	 */
	public String getRecvUpdateQuery(String tranStatus, String rsltDate, String tranRslt, String tranPr, String tranNet) {

		StringBuffer query = new StringBuffer();

		query.append("UPDATE " + DBROConfig.getMsgData() + " ");	
		query.append(" SET ");
		// The caller binds five placeholders in this order: tran_status, tran_rsltdate, tran_rslt,
		// tran_net and tran_pr. Only tran_reportdate comes from the server clock.
		query.append(" tran_status = ? ");					
		query.append(" ,tran_rsltdate = ? ");				
		query.append(" ,tran_reportdate = current ");		
		query.append(" ,tran_rslt = ?");			
		query.append(" ,tran_net = ?");
		query.append(" WHERE tran_pr = ?");	

		return query.toString();
	}
	
	/**
	 * 이관 쿼리를 리턴.
	 * 
	 * @param moveDate String
	 * @return String
	 */
	public String getMoveQuery(String moveDate) 
	{
		StringBuffer query = new StringBuffer();											
		// The same extra-column text goes into both the INSERT list and the SELECT list, so the
		// two lists stay the same length and in the same order.
		String moredata = StringUtil.getTableFiledQuery();					

		// The target name ends in the literal text "_yyyymm", not a computed month.
		// isTableAndMakeTable, by contrast, appends a real yyyyMM suffix.
		query.append(" INSERT INTO " + DBROConfig.getMsgLog() + "_yyyymm ");	
		query.append(" (");
		query.append(" tran_pr, ");				
		query.append(" tran_refkey,	");			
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
		query.append(moredata);
		query.append(" )");
		query.append("SELECT ");
		query.append("tran_pr, ");	
		query.append("tran_refkey,	");	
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
		query.append(moredata);		
		query.append("FROM " + DBROConfig.getMsgData() + " WHERE tran_status = '3' ");
		// Copies status '3' rows dated at or after moveDate, plus undated rows. moveDate must be
		// yyyyMMddHHmmss, since informixDate cuts it into fields. getPreMonthMoveQuery takes the
		// rows strictly before that same moment.
		query.append(" AND ( tran_date >= to_date('").append(informixDate(moveDate)).append("','%Y-%m-%d %T') OR tran_date IS NULL )");

		return query.toString();
	}
	
	/**
	 * 이관 대상을 가져오기위한 쿼리
	 * @return
	 */
	public String getMoveDataQuery() 
	{

		StringBuffer query = new StringBuffer();													
	
		query.append("SELECT ");														
		// "first N" is Informix syntax for returning at most N rows. Each batch is capped at
		// getLimitFetch() rows, lowest tran_pr first.
		query.append(" first ").append(DBROConfig.getLimitFetch()).append(" ");											
		query.append(" tran_pr, ");											
		query.append(" tran_date ");											
		query.append(" FROM " + DBROConfig.getMsgData() + " ");
		// tran_status is char(1), so this compares strings. It matches '3' and any character that
		// sorts after it, such as 'S', which sorts above '3'.
		query.append(" WHERE " + DBROConfig.getMsgData() + ".tran_status >= '3'");		
		query.append(" ORDER BY " + DBROConfig.getMsgData() + ".tran_pr");
		
		return query.toString();
	}	
		
	/**
	 * 이관 쿼리를 리턴.
	 * 
	 * @param tranPr String
	 * @return String
	 */
	public String getMoveRealTimeQuery(String tranPr) 
	{
		StringBuffer query = new StringBuffer();											
		String moredata = StringUtil.getTableFiledQuery();										

		// This has the same column mapping as getMoveQuery, but there is no status or date filter.
		// The row is copied whatever its tran_status is.
		query.append(" INSERT INTO " + DBROConfig.getMsgLog() + "_yyyymm ");	
		query.append(" (");
		query.append(" tran_pr, ");				
		query.append(" tran_refkey,	");			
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
		query.append(moredata);

		query.append(" )");
		
		query.append(" SELECT ");
		query.append(" tran_pr, ");				
		query.append(" tran_refkey,	");			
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
		query.append(moredata);				
		query.append(" FROM " + DBROConfig.getMsgData() + " ");								
		// tranPr is written inside quotes as the tran_pr value. Only that single row is moved.
		query.append(" WHERE " + DBROConfig.getMsgData() + ".tran_pr = '").append(tranPr).append("' ");

		return query.toString();
	}	
	
	/**
	 * 이전달 데이터 이관쿼리.
	 * 
	 * @param moveDate String
	 */	
	public String getPreMonthMoveQuery(String moveDate)
	{
		StringBuffer query = new StringBuffer();		
		String more = StringUtil.getTableFiledQuery();						

		query.append(" INSERT INTO " + DBROConfig.getMsgLog() + "_yyyymm ");					
			query.append(" (");
			query.append(" tran_pr, ");				
			query.append(" tran_refkey,	");			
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
			query.append(more);				

			query.append(" )");
		
		query.append("SELECT ");											
			query.append("tran_pr, ");											
			query.append("tran_refkey,	");		
			query.append("tran_id,");
			query.append("tran_phone,");
			query.append("tran_callback,");
			query.append("tran_status,");
			query.append("tran_date,");
			query.append("tran_rsltdate,");
			query.append("tran_reportdate, ");
			query.append("tran_rslt,");
			query.append("tran_net,");				
			query.append("tran_msg,");
			query.append("tran_etc1,");		
			query.append("tran_etc2,");		
			query.append("tran_etc3,");	
			query.append("tran_etc4,");	
			query.append("tran_type ");
			query.append(more);				
			
		query.append("FROM " + DBROConfig.getMsgData() + "	WHERE tran_status = '3' AND ");
		// Strictly before moveDate, and undated rows are not included here. The main-table schema
		// declares tran_date NOT NULL in any case.
		query.append("	tran_date < to_date('").append(informixDate(moveDate)).append("','%Y-%m-%d %T')");
				
		return query.toString();
	}

	/**
	 * 지정한 유효기간 만료가 되는 메세지를 로그 테이블로 이관.
	 * 
	 * @param dateLimit String
	 * @param tranPr String
	 */
	public String getRecordTimeOverMoveQuery(String dateLimit, String tranPr) 
	{
		StringBuffer query = new StringBuffer();
		String more = StringUtil.getTableFiledQuery();								
		
		query.append(" INSERT INTO " + DBROConfig.getMsgLog() + "_yyyymm ");	
		query.append(" (");
		query.append(" tran_pr, ");				
		query.append(" tran_refkey,	");			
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
		query.append(more);
		query.append(" )");
		query.append("SELECT ");											
		query.append("tran_pr, ");											
		query.append("tran_refkey,	");		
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
		query.append(more);			
		query.append(" FROM " + DBROConfig.getMsgData() + " ");
		// Only rows that have left status '0' and match the given tran_pr are moved. The row also
		// needs a date at or before dateLimit, or no date at all.
		query.append(" WHERE tran_status > '0' ");		
		query.append(" AND tran_pr = '").append(tranPr).append("'");
		// dateLimit must hold at least 14 characters in yyyyMMddHHmmss order, because informixDate
		// reads fixed positions.
		query.append(" AND ( tran_date <= to_date('").append(informixDate(dateLimit)).append("','%Y-%m-%d %T') OR tran_date IS NULL )");
		
		return query.toString();
	}

	/**
	 * 유효기간 만료 메세지 업데이트 쿼리.
	 */
	public String getRecordTimeOverUpdateQuery()
	{
		StringBuffer query = new StringBuffer();

		query.append("UPDATE " + DBROConfig.getMsgData());	
		// The caller binds tran_status, tran_rslt and tran_net, then a date string already in
		// "yyyy-mm-dd hh:mm:ss" form, which informixDate can produce.
		query.append(" SET tran_status = ? ,tran_rslt = ? ,tran_net = ? ");		
		// Character comparison: '0', '1' and '2' are below '3' and get updated. 'S' sorts above
		// '3', so rows with that status are left alone.
		query.append(" WHERE tran_status < '3' ");
		query.append(" AND ( tran_date <= to_date(?,'%Y-%m-%d %T') OR tran_date IS NULL )");				

		return query.toString();
	}
		

	/**
	 * 로그 테이블 이관후 메세지 데이터 테이블에서 데이터 삭제.
	 */
	public String getDeleteQuery() 
	{
		StringBuffer query = new StringBuffer();

		// There is no date condition, so every status '3' row is removed. That includes rows
		// copied by getMoveQuery and by getPreMonthMoveQuery. Running it before both moves would
		// lose rows that were not yet copied.
		query.append(" DELETE FROM " + DBROConfig.getMsgData() + " WHERE tran_status = '3' ");

		return query.toString();
	}
	
	/**
	 * 실시간으로 이관할경우.
	 * 
	 * @param tranPr String
	 * @return String
	 */
	public String getMoveRealTimeDeleteQuery(String tranPr)
	{	
		StringBuffer sql = new StringBuffer();
	
		// Removes the single row with this tran_pr. It is meant to follow getMoveRealTimeQuery for
		// the same tranPr.
		sql.append("DELETE FROM " + DBROConfig.getMsgData() + " WHERE ").append(DBROConfig.getMsgData()).append(".tran_pr = '").append(tranPr).append("' ");
		
		return sql.toString();						
	}

	/**
	 * 지정기간이 지나서 유효기간 만료 메세지 삭제
	 * 
	 * @param dateLimit String
	 * @param tranPr String
	 * @return String
	 */
	public String getRecordTimeOverDeleteQuery(String dateLimit, String tranPr)
	{
		StringBuffer sql = new StringBuffer();
		
		// Both conditions must hold, so a row is removed only when its tran_pr matches and its
		// date is at or before dateLimit.
		sql.append(" DELETE FROM ").append(DBROConfig.getMsgData()).append(" WHERE tran_date <=  to_date('")
		.append(informixDate(dateLimit)).append("','%Y-%m-%d %T') AND ").append(DBROConfig.getMsgData())
		.append(".tran_pr = '").append(tranPr).append("' ");

		return sql.toString();
	}
 
	public String getMainTableScript()
	{
		StringBuffer s_temp = new StringBuffer();
		
		// The tabs and newlines only lay the script out for the log, since the database ignores
		// this whitespace.
		s_temp.append("\tCREATE TABLE " + DBROConfig.getMsgData() + "          \t\t\t\t\t\t\t\t\t\t\n");										
		s_temp.append("\t(                                    \t\t\t\t\t   \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");										
		// serial makes Informix number tran_pr itself. The log tables declare it as plain integer
		// so that copied rows keep their original numbers.
		s_temp.append("\t\ttran_pr\t\t\t\t\tserial\t\t\t\t\t\t\t\t\tNOT NULL,\t\t\t\t\t\t\t\t\n"); 										
		s_temp.append("\t\ttran_refkey\t\t\tvarchar(40),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n"); 										
		s_temp.append("\t\ttran_id\t\t\t\t\tvarchar(20),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n"); 										
		s_temp.append("\t\ttran_phone\t\t\tvarchar(15)\t\t\t\t\t\t\tNOT NULL,\t\t\t\t\t\t\t\t\n"); 																
		s_temp.append("\t\ttran_callback\t\tvarchar(15),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n"); 										
		s_temp.append("\t\ttran_status\t\t\tchar(1),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		s_temp.append("\t\ttran_date\t\t\t\tdatetime year to second\t\tNOT NULL,\t\t\t\t\t\t\t\t\n");										
		s_temp.append("\t\ttran_rsltdate\t\t\tdatetime year to second,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n"); 											
		s_temp.append("\t\ttran_reportdate\t\tdatetime year to second,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");	
		
		s_temp.append("\t\ttran_rslt\t\t\t\tchar(1),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n"); 											
		s_temp.append("\t\ttran_net\t\t\t\tchar(3),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n"); 												
		s_temp.append("\t\ttran_msg\t\t\t\tvarchar(255),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n"); 														
		s_temp.append("\t\ttran_etc1\t\t\t\tvarchar(64),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");																		
		s_temp.append("\t\ttran_etc2\t\t\t\tvarchar(16),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");																	
		s_temp.append("\t\ttran_etc3\t\t\t\tvarchar(16),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n"); 																		
		s_temp.append("\t\ttran_etc4\t\t\t\tinteger,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");										
		s_temp.append("\t\ttran_type\t\t\t\tinteger\t\t\t\t\t\t\t\t\tNOT NULL,\t\t\t\t\t\t\t\t\n");			
		// Extra columns are added only when getTableFiledMake("") returns text. They are followed
		// by ", " because the PRIMARY KEY clause comes next.
		if(StringUtil.getTableFiledMake("").length() > 0 ) {							
			s_temp.append("\t").append(StringUtil.getTableFiledMake("")).append(", "); 
		}																			
		// The constraint name is "pk_" plus the configured data table name.
		s_temp.append("\t\tPRIMARY KEY( tran_pr ) CONSTRAINT pk_").append(DBROConfig.getMsgData()).append("\t\t\n");											
		s_temp.append("\t);\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");																				

		return s_temp.toString();
	}

	public String getLogTableIndexScript(String tableName, String key, String column) 
	{
		StringBuffer s_temp = new StringBuffer();
		
		// Arguments ("msg_log", "idx_msg_log_01", "tran_date") give " CREATE  INDEX idx_msg_log_01
		// ON msg_log ( tran_date ) ", a non-unique index.
		s_temp.append(" CREATE ");		
		s_temp.append(" INDEX ").append(key).append(" ON ").append(tableName)
		.append(" ( ").append(column).append(" ) ");

		return s_temp.toString();
	}
			
	public String getSequenceScript() 
	{
		StringBuffer s_temp = new StringBuffer();
		
		s_temp.append(" CREATE SEQUENCE ");
		// For data table "msg_data", this names the sequence "msg_data_pr", starting at 1 and
		// rising by 1.
		s_temp.append(DBROConfig.getMsgData()).append("_pr INCREMENT BY 1 START WITH 1 ");

		return s_temp.toString();
	}
								
	public String getLogTableScript(String tableName) 
	{
		StringBuffer s_temp = new StringBuffer();
		
		// The log-table schema mirrors the data table column for column, but declares no primary
		// key.
		s_temp.append("\tCREATE TABLE  ").append(tableName).append("\t\t\t\t\t\t\t\t\t\t\t\n");															
		s_temp.append("\t(\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n"); 															
		s_temp.append("\t\ttran_pr\t\t\t\t\tinteger\t\t\t\t\t\t\t\t\tNOT NULL,\t\n"); 															
		s_temp.append("\t\ttran_refkey\t\t\tvarchar(40),\t\t\t\t\t\t\t\t\t\t\t\t\n"); 															
		s_temp.append("\t\ttran_id\t\t\t\t\tvarchar(20),\t\t\t\t\t\t\t\t\t\t\t\t\n"); 															
		s_temp.append("\t\ttran_phone\t\t\tvarchar(15)\t\t\t\t\t\t\tNOT NULL,\t\n"); 												
		s_temp.append("\t\ttran_callback\t\tvarchar(15),\t\t\t\t\t\t\t\t\t\t\t\t\n"); 															
		s_temp.append("\t\ttran_status\t\t\tchar(1),\t\t\t\t\t\t\t\t\t\t\t\t\t\n"); 														
		s_temp.append("\t\ttran_date\t\t\t\tdatetime year to second\t\tNOT NULL,\t\n"); 												
		s_temp.append("\t\ttran_rsltdate\t\t\tdatetime year to second,\t\t\t\t\t\t\t\n");							
		s_temp.append("\t\ttran_reportdate\t\tdatetime year to second,\t\t\t\t\t\t\t\n"); 									
		s_temp.append("\t\ttran_rslt\t\t\t\tchar(1),\t\t\t\t\t\t\t\t\t\t\t\t\t\n") ;											
		s_temp.append("\t\ttran_net\t\t\t\tchar(3),\t\t\t\t\t\t\t\t\t\t\t\t\t\n"); 													
		s_temp.append("\t\ttran_msg\t\t\t\tvarchar(255),\t\t\t\t\t\t\t\t\t\t\t\n"); 																	
		s_temp.append("\t\ttran_etc1\t\t\t\tvarchar(64),\t\t\t\t\t\t\t\t\t\t\t\t\n"); 															
		s_temp.append("\t\ttran_etc2\t\t\t\tvarchar(16),\t\t\t\t\t\t\t\t\t\t\t\t\n"); 																
		s_temp.append("\t\ttran_etc3\t\t\t\tvarchar(16),\t\t\t\t\t\t\t\t\t\t\t\t\n");	 															
		s_temp.append("\t\ttran_etc4\t\t\t\tinteger,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n"); 																							
		s_temp.append("\t\ttran_type\t\t\t\tinteger\t\t\t\t\t\t\t\t\tNOT NULL\t\t\n");										
		// The tran_type line above ends without a comma, so the presence test uses an empty
		// argument while the appended text is fetched with a "," argument. The main-table script
		// instead adds ", " itself.
		if(StringUtil.getTableFiledMake("").length() > 0 )	{	
			s_temp.append("\t").append(StringUtil.getTableFiledMake(",")).append(" ");
		}																								
		s_temp.append("\t);\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");	

		return s_temp.toString();
	}
	
	public String getMMSTableScript()
	{
		StringBuffer s_temp = new StringBuffer();
		
		s_temp.append("\tCREATE TABLE " + DBROConfig.getMmsContentsInfo() + "\t\t\t\t\t\t\t\t\t\t\n");			
		s_temp.append(" (\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");			
		// mms_seq is a serial primary key. The data table's tran_etc4 holds this number, and
		// getSendDataQuery joins on it.
		s_temp.append("\t\tmms_seq             serial\t\t\tNOT NULL ,\t\t\t\t\t\n");							
		s_temp.append("\t\tfile_cnt            integer\t\t\tNOT NULL ,\t\t\t\t\t\n");					
		s_temp.append("\t\tbuild_yn\t\t\tCHAR(1),\t\t\t\t\t\t\t\t\t\n");		
		// lvarchar is Informix's long variable-length character type, and it allows the
		// 2000-character body.
		s_temp.append("\t\tmms_body\t\t\tlvarchar(2000),\t\t\t\t\t\t\t\t\n");					
		s_temp.append("\t\tmms_subject\t\t\tvarchar(40),\t\t\t\t\t\t\t\t\n");						
		s_temp.append("\t\tfile_type1\t\t\tvarchar(3),\t\t\t\t\t\t\t\t\t\n");						
		s_temp.append("\t\tfile_type2\t\t\tvarchar(3),\t\t\t\t\t\t\t\t\t\n");						
		s_temp.append("\t\tfile_type3\t\t\tvarchar(3),\t\t\t\t\t\t\t\t\t\n");						
		s_temp.append("\t\tfile_type4\t\t\tvarchar(3),\t\t\t\t\t\t\t\t\t\n");						
		s_temp.append("\t\tfile_type5\t\t\tvarchar(3),\t\t\t\t\t\t\t\t\t\n");						
		s_temp.append("\t\tfile_name1\t\t\tvarchar(100),\t\t\t\t\t\t\t\t\n");				
		s_temp.append("\t\tfile_name2\t\t\tvarchar(100),\t\t\t\t\t\t\t\t\n");				
		s_temp.append("\t\tfile_name3\t\t\tvarchar(100),\t\t\t\t\t\t\t\t\n");				
		s_temp.append("\t\tfile_name4\t\t\tvarchar(100),\t\t\t\t\t\t\t\t\n");				
		s_temp.append("\t\tfile_name5\t\t\tvarchar(100),\t\t\t\t\t\t\t\t\n");				
		s_temp.append("\t\tservice_dep1\t\tvarchar(3),\t\t\t\t\t\t\t\t\t\n");					
		s_temp.append("\t\tservice_dep2\t\tvarchar(3),\t\t\t\t\t\t\t\t\t\n");					
		s_temp.append("\t\tservice_dep3\t\tvarchar(3),\t\t\t\t\t\t\t\t\t\n");					
		s_temp.append("\t\tservice_dep4\t\tvarchar(3),\t\t\t\t\t\t\t\t\t\n");					
		s_temp.append("\t\tservice_dep5\t\tvarchar(3),\t\t\t\t\t\t\t\t\t\n");					
		s_temp.append("\t\tskn_file_name\t\tvarchar(255),\t\t\t\t\t\t\t\t\n");
		s_temp.append("\t\tprimary key (mms_seq) constraint pk_mms_seq );\t\t\t\t\t\n");			

		return s_temp.toString();
	}
	
	public String getIsTable(String tableName)
	{
		StringBuffer s_temp = new StringBuffer();
		
		// systables is the Informix catalog table. A row comes back only when a table with that
		// exact name exists.
		s_temp.append("SELECT tabname FROM systables WHERE tabname ='compareTableName'");

		// The name is lowercased to match how Informix records unquoted identifiers. For example,
		// "MSG_DATA" becomes "SELECT tabname FROM systables WHERE tabname ='msg_data'".
		return StringUtil.replace(s_temp.toString(), "compareTableName", tableName.toLowerCase());
	}	
	
	public String informixDate(String date) 
	{
		StringBuffer str = new StringBuffer();
		
		// Reads fixed positions: "12345678901234" becomes "1234-56-78 90:12:34". Input shorter
		// than 14 characters throws StringIndexOutOfBoundsException, and anything past position 14
		// is ignored.
		str.append(date.substring(0, 4)).append("-").append(date.substring(4, 6)).append("-").append(date.substring(6, 8));
		str.append(" ").append(date.substring(8, 10)).append(":").append(date.substring(10, 12)).append(":").append(date.substring(12, 14));
		
		return str.toString();		
	}			

	/**
	 * SKN파일 생성 완료후 경로 업데이트 쿼리.
	 * @param mmsSeq
	 * @param sknFileName
	 * @return
	 */
	public String updateSKNQuery(String mmsSeq, String sknFileName) {
		StringBuffer query = new StringBuffer();


		// The caller binds the file name first and mms_seq second. '1' marks the MMS row as built,
		// while updateErrRecord writes '9' on failure.
		query.append("UPDATE " + DBROConfig.getMmsContentsInfo() + " SET build_yn='1' ,skn_file_name = ? WHERE mms_seq = ? ");

		return query.toString();

	}	

	public void updateErrRecord(Connection con, TransData tdata) throws Exception  
	{            
		PreparedStatement pstmt = null;
		// Status '3' with result "x" marks the message as finished, so the move and delete queries
		// that select '3' pick it up.
		String strategy 			= "3";
		String rslt  					= "x";
		String pr 	 					= String.valueOf(tdata.getTran_pr());  				
		String mms 	 					= String.valueOf(tdata.getMms_seq());       

		StringBuffer sql = new StringBuffer();	
		StringBuffer sql1 = new StringBuffer();	

		sql.append("UPDATE " + DBROConfig.getMsgData()
		+ " SET  tran_status = ? ,tran_rslt = ? WHERE tran_pr = ?");      
		sql1.append("UPDATE " + DBROConfig.getMmsContentsInfo()       
				+ " SET build_yn = '9' WHERE  mms_seq = ?");         

		try      
		{		                      
			pstmt = con.prepareStatement(sql.toString());
			infoLogger.info("[TRAN_RSLT = 'x'] MMS File Error  Pr[" + tdata.getTran_pr() + "], TABLE[" + sql.toString() + "]");               

			pstmt.setString(1, strategy);          
			pstmt.setString(2, rslt);        
			pstmt.setString(3, pr);       
			pstmt.executeUpdate();              

			// Closed before reuse, so the second statement does not leave the first one open.
			if (pstmt != null) pstmt.close();                   

			// The second update runs as its own statement. Whether both updates commit together
			// depends on the Connection's auto-commit setting, which this method does not change.
			pstmt = con.prepareStatement(sql1.toString());      	
			infoLogger.info("[BUILD_YN = 'x'] MMS File Error  MMS_Pr[" + tdata.getMms_seq() + "], TABLE[" + sql1.toString() + "]");      

			pstmt.setString(1, mms);      

			pstmt.executeUpdate();               
		}      
		finally      
		{                 
			if (pstmt != null) pstmt.close();
		}	  
	}
	
	/**
	 * 데이터 가져와서 상태 수정
	 * @param con
	 * @param tdata
	 * @throws Exception
	 */
	public void updateGetData(Connection con, TransData tdata) throws Exception 
	{
		PreparedStatement pstmt = null;
		StringBuffer query = new StringBuffer();
		String pr = String.valueOf(tdata.getTran_pr());
		// Moves one row to status '0'. updateSetData later promotes '0' rows to '1' when their
		// date falls inside its window.
		query.append("UPDATE " + DBROConfig.getMsgData() + " SET tran_status = '0' WHERE tran_pr = ?");

		try 
		{
			pstmt = con.prepareStatement(query.toString());
			pstmt.setString(1, pr);
			pstmt.executeUpdate();

		} finally {
			if (pstmt != null) pstmt.close();
		}
	}

	/**
	 * 데이터 가져와서 상태 1로 수정(데이터 세팅)
	 * @param con
	 * @param currentTime
	 * @throws Exception
	 */
	public void updateSetData(Connection con, String currentTime) throws Exception 
	{
		PreparedStatement pstmt = null;
		StringBuffer query = new StringBuffer();
		
		// currentTime must be a 14-digit yyyyMMddHHmmss string, because both ends of the window pass
		// through informixDate.
		String bftime = DateUtil.beforTimeDay(currentTime, 72L, "yyyyMMddHHmmss");
		
		// Promotes status '0' rows to '1' only when their date lies between bftime and currentTime,
		// inclusive at both ends.
		query.append("UPDATE " + DBROConfig.getMsgData() + " SET tran_status = '1' WHERE tran_status = '0' ");
		query.append(" AND tran_date >= to_date(? ,'%Y-%m-%d %T') ");
		query.append(" AND tran_date <= to_date(? ,'%Y-%m-%d %T') ");

		try 
		{
			pstmt = con.prepareStatement(query.toString());
			
			String sfrom 	= informixDate(bftime);
			String sto 		= informixDate(currentTime);
			
			pstmt.setString(1, sfrom);
			pstmt.setString(2, sto);

			pstmt.executeUpdate();

		} finally {
			if (pstmt != null) pstmt.close();
		}
	}	

	/**
	 * 데이터 가져와서 상태 수정
	 * @param con
	 * @param tdata
	 * @throws Exception
	 */
	public void updateSendStatus(Connection con, TransData tdata) throws Exception {

		PreparedStatement pstmt = null;
		StringBuffer query = new StringBuffer();
		String pr = String.valueOf(tdata.getTran_pr());

		// Status '2' still sorts below '3', so getRecordTimeOverUpdateQuery can still expire these
		// rows.
		query.append("UPDATE " + DBROConfig.getMsgData() + " SET tran_status = '2' WHERE tran_pr = ?");

		try 
		{
			pstmt = con.prepareStatement(query.toString());
			pstmt.setString(1, pr);
			pstmt.executeUpdate();

		} finally {
			if (pstmt != null) pstmt.close();
		}
	}
	
	/**
	 * 데이터 상태 초기화
	 * @param con
	 * @throws Exception
	 */
	public void updateResetSendStatus(Connection con) throws Exception {

		PreparedStatement pstmt = null;
		StringBuffer query = new StringBuffer();

		// Returns every row still at status 'S' to '1', with no date or tran_pr limit.
		query.append("UPDATE " + DBROConfig.getMsgData() + " SET tran_status = '1' WHERE tran_status = 'S'");

		try 
		{
			pstmt = con.prepareStatement(query.toString());
			pstmt.executeUpdate();

		} finally {
			if (pstmt != null) pstmt.close();
		}
	}	
	
	/*********************************************************************/
	/*********               부가 기능 관련(특화)                  ********/
	/*********************************************************************/
	
	/**
	 * tran_rslt=1, tran_net='etc' 인 tran_pr 조회 쿼리
	 * @return
	 */	
	public String getTranPrQuery() 
	{
	    StringBuffer query = new StringBuffer();							

	    query.append("");		
	    // tran_net is char(3), so 'etc' fills it exactly.
	    query.append("SELECT tran_pr FROM " + DBROConfig.getMsgData() + " WHERE tran_rslt=1 AND tran_net='etc'");

	    return query.toString();
	}
	
	/**
	 * TRAN_TIME 쿼리
	 * @return
	 */	
	public String getTimeQuery() 
	{
	    StringBuffer query = new StringBuffer();							

	    query.append("");		
	    // The caller binds tran_pr to the single placeholder. At most one row comes back, because
	    // tran_pr is the data table's primary key.
	    query.append("SELECT tran_date FROM " + DBROConfig.getMsgData() + " WHERE tran_pr = ?");

	    return query.toString();
	}

}
