/*
 * Builds Oracle SQL text and runs schema setup for a message table, its MMS contents table, its
 * log tables and two sequences, with table names and options read from DBROConfig.
 * isTableAndMakeTable checks each object through the data-dictionary queries from getIsTable and
 * getIsSequence, runs a CREATE script only for objects found missing, and then adds indexes
 * through isMakeIndexMain or isMakeIndex. The query getters return strings that callers prepare
 * and bind, while the update methods run their own statements on the caller's connection, so
 * commit and transaction scope stay with the caller. Rows move through tran_status values here:
 * updateGetData sets '0', updateSetData turns '0' into '1', updateSendStatus sets '2', and the
 * move and delete queries pick up '3'.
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
 * getIsTable					존재여부 체크 쿼리
 * getSendDataQuery				데이터 가져오기
 * getSendUpdateQuery			데이터 가져온 상태값 변경
 */
public class OracleCommonSQLImpl implements ICommonSQL {
	// 정보 로그 기록용 logger
	Logger	infoLogger	= DBROConfig.getLogFactory().getInfoLogger();
	
	/**
	 * 테이블이 없으면 생성
	 * @param con db 연결 객체
	 * @param is_move true 일 때만 로그 테이블 생성
	 */
	public void isTableAndMakeTable( Connection con, boolean is_move ) throws Exception {
		
		// PreparedStatement(SQL문과 매개변수 할당)
		PreparedStatement	pstmt			= null;
		// rs and pstmt are reused for every object check; each step closes them before reassigning
		// them, and the finally block closes whatever pair was assigned last.
		ResultSet			rs				= null;
		StringBuffer		sb				= null;
		String[]			logTableArr		= null;
		String				logTableMonth	= null;

		try {

			// 월별 로그 테이블 자동 생성을 위해 월별 테이블명 생성
			Date date = new Date();
			// The yyyyMM pattern yields six characters for a four-digit year, so the substring
			// keeps the whole value; the monthly log table name is getMsgLog() plus "_" plus those
			// six digits.
			SimpleDateFormat dateform = new SimpleDateFormat("yyyyMM");
			logTableMonth = dateform.format(date);
			logTableMonth = logTableMonth.substring(0, 6);
			
			// 테이블명 배열
			logTableArr = new String[5];
			// Slot 0 is the table created with getMainTableScript, slot 1 the monthly log name,
			// and slot 2 the table created with getMMSTableScript.
			logTableArr[0] = DBROConfig.getMsgData();
			logTableArr[1] = DBROConfig.getMsgLog() + "_" + logTableMonth;
			//MMS 데이터 테이블 추가
			logTableArr[2] = DBROConfig.getMmsContentsInfo();
			logTableArr[3] = DBROConfig.getMsgSpam();
			logTableArr[4] = "em_info";
			
			///////////////////////////////////////////////////////////////////
			//
			// 테이블 생성
			//
			///////////////////////////////////////////////////////////////////
			//============================
			// #1. mainTable
			//============================
			pstmt = con.prepareStatement(getIsTable(logTableArr[0]));
            // The dictionary query returns a row only when the table exists, so an empty result is
            // the signal to create it.
            rs = pstmt.executeQuery();
            
            if(!rs.next()) {
            	sb = new StringBuffer(getMainTableScript());
            	infoLogger.info("[MAKE TABLE ] ");
            	infoLogger.info("[MAKE TABLE ] "+logTableArr[0]+" 테이블 생성...");
            	infoLogger.info("[MAKE TABLE ] "+sb.toString().trim());
            	// Closing the statement also closes rs under JDBC; the later rs.close() on an
            	// already closed ResultSet has no effect.
            	pstmt.close();
            	pstmt = con.prepareStatement(sb.toString());
            	// Oracle DDL commits on its own, so the table stays even if the index step that
            	// follows throws; a later call then finds the table and skips this branch, so the
            	// index is not retried.
            	pstmt.executeUpdate();
            	
        		//=============================================================
        		// tran_status, tran_date 컬럼 index 생성
            	//=============================================================
        		this.isMakeIndexMain(con, logTableArr[0]);
        		
            }
            
            // Both are closed here so the next step can reassign them, leaving only the last pair
            // for the finally block.
            if(rs != null) rs.close();
            if(pstmt != null) pstmt.close();
            
            //============================
    		// #2-1. Log Table(Monlthy)
    		//============================
    		if(DBROConfig.isDBNomove() && DBROConfig.isDBNobatch() && !DBROConfig.isLogTableUnify()) {
    			
            	// A log table is considered only when isDBNomove and isDBNobatch are both true;
            	// isLogTableUnify false picks the monthly name and true picks the single
            	// getMsgLog() name, and with either of the first two false no log table is made.
            	pstmt = con.prepareStatement(getIsTable(logTableArr[1]));
            	rs = pstmt.executeQuery();
            	// Creation also needs is_move; with is_move false the existence query still runs,
            	// but nothing is built.
            	if( rs.next() == false && true == is_move ){
            		sb = new StringBuffer(getLogTableScript(logTableArr[1]));
            		infoLogger.info("[MAKE TABLE ] ");
            		infoLogger.info("[MAKE TABLE ] "+logTableArr[1]+" 테이블 생성...");
            		infoLogger.info("[MAKE TABLE ] "+sb.toString().trim());
            		pstmt.close();
            		pstmt = con.prepareStatement(sb.toString());
            		pstmt.executeUpdate();
            		infoLogger.info("[MAKE TABLE ] 월별 로그테이블 생성 완료.");
            			
            		//=============================================================
            		// 설정된 index 생성
                	//=============================================================
            		this.isMakeIndex(con, logTableArr[1]);
            		infoLogger.info("[MAKE TABLE ] 월별 로그테이블 인덱스 생성 완료.");
            	}
            	if(rs != null) rs.close();
            	if(pstmt != null) pstmt.close();
    		}else if(DBROConfig.isDBNomove() && DBROConfig.isDBNobatch() && DBROConfig.isLogTableUnify()) {    			
    			//============================
        		// #2-1. Log Table(One)
        		//============================//
    			pstmt = con.prepareStatement(getIsTable(DBROConfig.getMsgLog()));
    			// Same steps as the monthly branch, but the name carries no month suffix, so the
    			// same table name is checked on every call.
    			rs = pstmt.executeQuery();
            	if( rs.next() == false && true == is_move ){
            		sb = new StringBuffer(getLogTableScript(DBROConfig.getMsgLog()));
            		infoLogger.info("[MAKE TABLE ] ");
            		infoLogger.info("[MAKE TABLE ] "+DBROConfig.getMsgLog()+" 테이블 생성...");
            		infoLogger.info("[MAKE TABLE ] "+sb.toString().trim());
            		pstmt.close();
            		pstmt = con.prepareStatement(sb.toString());
            		pstmt.executeUpdate();
            		infoLogger.info("[MAKE TABLE ] 단일 로그테이블 생성 완료.");
            			
            		//=============================================================
            		// 설정된 index 생성
                	//=============================================================
            		this.isMakeIndex(con, DBROConfig.getMsgLog());
            		infoLogger.info("[MAKE TABLE ] 단일 로그테이블 인덱스 생성 완료.");
            	}
            	if(rs != null) rs.close();
            	if(pstmt != null) pstmt.close();
            }

    		//============================
            // #3. MMS CONTENTS TABLE
            //============================
    		pstmt = con.prepareStatement(getIsTable(logTableArr[2]));
        	// The MMS contents table is checked on every call, independent of is_move and the
        	// log-table options.
        	rs = pstmt.executeQuery();
            if( rs.next() == false ){
            	// No index beyond the primary key in the script is added for this table.
            	sb = new StringBuffer(getMMSTableScript());
            	infoLogger.info("[MAKE TABLE ] ");
            	infoLogger.info("[MAKE TABLE ] "+logTableArr[2]+" 테이블 생성...");
            	infoLogger.info("[MAKE TABLE ] "+sb.toString().trim());
            	pstmt.close();
            	pstmt = con.prepareStatement(sb.toString());
            	pstmt.executeUpdate();
            }
            if(rs != null) rs.close();
            if(pstmt != null) pstmt.close();
    		
    		//============================
            // #4. SEQUENCE
            //============================
            pstmt = con.prepareStatement(getIsSequence(DBROConfig.getMsgData() + "_pr"));
        	// The checked name, getMsgData() + "_pr", must match the one getSequenceScript
        	// creates, or a fresh CREATE SEQUENCE would be attempted on each call.
        	rs = pstmt.executeQuery();
            if( rs.next() == false ){
            	sb = new StringBuffer(getSequenceScript());
            	infoLogger.info("[MAKE TABLE ] ");
            	infoLogger.info("[MAKE TABLE ] "+logTableArr[0]+" "+DBROConfig.getMsgData()+"_pr 시퀀스 생성...");
            	infoLogger.info("[MAKE TABLE ] "+sb.toString().trim());
            	pstmt.close();
            	pstmt = con.prepareStatement(sb.toString());
            	pstmt.executeUpdate();
            }
            if(rs != null) rs.close();
            if(pstmt != null) pstmt.close();
            
            //============================
            // #4. SEQUENCE - MMS
            //============================
            pstmt = con.prepareStatement(getIsSequence(DBROConfig.getMmsContentsInfo() + "_seq"));
        	// Same pairing as above: getMmsContentsInfo() + "_seq" must match the name in
        	// getSequenceScriptMms.
        	rs = pstmt.executeQuery();
            if( rs.next() == false ){
            	sb = new StringBuffer(getSequenceScriptMms());
            	infoLogger.info("[MAKE TABLE ] ");
            	infoLogger.info("[MAKE TABLE ] "+logTableArr[2]+" "+DBROConfig.getMmsContentsInfo()+"_seq 시퀀스 생성...");
            	infoLogger.info("[MAKE TABLE ] "+sb.toString().trim());
            	pstmt.close();
            	pstmt = con.prepareStatement(sb.toString());
            	pstmt.executeUpdate();
            }

		}finally {
			// Closes whichever statement and result set the last finished or failing step left
			// assigned.
			if(rs != null) rs.close();
			if(pstmt != null) pstmt.close();
		}
	}
	
	
	/**
	 * Method isTable.
	 * 테이블이 없으면 로그 테이블 형식으로 생성
	 * @param con
	 * @param tableName
	 * @throws Exception
	 */
	public void isTable( Connection con, String tableName ) throws Exception {
		
		// Same existence check as isTableAndMakeTable, but any missing name is created with the
		// log-table layout and then indexed from the DBROConfig index list.
		PreparedStatement	pstmt		= null;
		ResultSet			rs			= null;
		StringBuffer		sb			= null;
		boolean				is_table	= false;
		
		try {
			pstmt = con.prepareStatement(getIsTable(tableName));
            rs = pstmt.executeQuery();
            if(rs.next()) {
            	is_table = true;
            }
            // Only the statement is closed here; that already closes rs under JDBC, so the
            // rs.close() in finally does nothing more.
            if(pstmt != null) pstmt.close();

            if(!is_table) {
            	sb = new StringBuffer(getLogTableScript(tableName));
            	infoLogger.info("[MAKE TABLE ] ");
            	infoLogger.info("[MAKE TABLE ] "+tableName+" 11테이블 생성...");
            	infoLogger.info("[MAKE TABLE ] "+sb.toString().trim());
            	pstmt = con.prepareStatement(sb.toString());
            	pstmt.executeUpdate();
            	
            	// index 생성
        		this.isMakeIndex(con, tableName);
            }
		}finally{
			if(rs != null) rs.close();
			if(pstmt != null) pstmt.close();
		}
	}
	
	/**
     * Log Table 에 DB의 Index 정보대로 인덱스 생성
     * @param tableName Log Talbe Name
     */
    public void isMakeIndex(Connection con, String tableName) throws Exception {

        PreparedStatement	pstmt			= null;
        ResultSet			rs				= null;
        String				makeIndex		= null;
        String				index_index		= null;
        String[]			arrIndexElem	= null;
        String				strIndexName	= null;
    	try {
    		
        	// 설정에서 지정한 인덱스 수 만큼 인덱스 생성
            for(int i=0;i<DBROConfig.getDBIndex().size();i++) {
            	
            	// Each config entry is cast to String[], and only element 1 is read, as the column
            	// text placed inside the CREATE INDEX parentheses.
            	arrIndexElem = (String[])DBROConfig.getDBIndex().get(i);
            	
            	// Index numbers are 1-based and padded to two digits: i = 0 gives 01, i = 8 gives
            	// 09, i = 9 gives 10; past 99 the suffix simply grows to three digits.
            	if(i < 9) {
    				index_index = "0" + (i + 1);
    			}else {
    				index_index = String.valueOf(i + 1);
    			}
            	// For a table ABC and i = 0 the name becomes idx_abc_01; Oracle folds unquoted
            	// names to upper case, so the lower-casing does not change the dictionary entry.
            	strIndexName = ("idx_" + tableName + "_" + index_index).toLowerCase();
            	
            	// 인덱스 생성 쿼리 생성
                makeIndex = getLogTableIndexScript(
                										tableName, 
                										strIndexName, 
                										arrIndexElem[1].toString()
                									);
                
            	infoLogger.info("[MAKE INDEX ] ");
            	infoLogger.info("[MAKE INDEX ] "+tableName+"."+strIndexName+" 인덱스 생성...");
            	infoLogger.info("[MAKE INDEX ] "+makeIndex.trim());
                // The previous iteration's statement is closed before the next is prepared, so at
                // most one is open; a failing index stops the loop and leaves the earlier indexes
                // in place.
                if(pstmt != null) pstmt.close();
                pstmt = con.prepareStatement(makeIndex);
                pstmt.executeUpdate();
            }
            rs = null;
            makeIndex = null;
    	}finally {
    		if(rs != null) rs.close();
    		if(pstmt != null) pstmt.close();
        }
    }

    /**
     * Main Table 에 tran_status, tran_date 인덱스 생성
     * @param tableName Main Table Name
     */
    public void isMakeIndexMain(Connection con, String tableName) throws Exception {

        PreparedStatement	pstmt			= null;
    	String				makeIndex		= null;
        String				strIndexName	= null;
        
        try {	            
        	// The fixed suffix gives, for table ABC, idx_abc_01, the same form isMakeIndex gives
        	// its first entry.
        	strIndexName = ("IDX_" + tableName + "_01").toLowerCase();
            
            // Reuses the log-table index builder with a fixed two-column list, producing a
            // composite index on status then date.
            makeIndex = getLogTableIndexScript(
            										tableName, 
            										strIndexName, 
            										"tran_status, tran_date"
            									  );
            
        	infoLogger.info("[MAKE INDEX ] ");
        	infoLogger.info("[MAKE INDEX ] "+tableName+"."+strIndexName+" 인덱스 생성...");
        	infoLogger.info("[MAKE INDEX ] "+makeIndex.trim());
            pstmt = con.prepareStatement(makeIndex);
            pstmt.executeUpdate();
        }finally {
        	if(pstmt != null) pstmt.close();
        }
    }
    
    /**
	 * getSendDataQuery.
	 * 전문송신 데이터를 읽어오기 위한 쿼리를 작성한다.
	 * @return String getSendDataQuery
	 * @param tranStatus
	 * @param tranDate
	 * @param threadNumber
	 * @param tranPr 값이 있으면 해당 tran_pr 만 조회
	 */
	public String getSendDataQuery( String tranStatus, String tranDate, int threadNumber, String tranPr ) {
		
		// 쿼리 변수
		StringBuffer sb = new StringBuffer();
		
		// Select 문
		sb.append("SELECT ");
		
		// INDEX HINT
		if(DBROConfig.getDBIndexHint().length() > 0) {
			sb.append("  /*+ INDEX ( " + DBROConfig.getMsgData() + " ")
              .append( DBROConfig.getDBIndexHint()).append( " ) */");
		}
		
		// 테이블 필드 
		sb.append(" tran_pr,");
		// Column order here is the order callers see in the ResultSet; the first block comes from
		// the main table, and the block starting at mms_seq comes from the MMS contents table.
		sb.append(" tran_refkey,");
		sb.append(" tran_id,");
		sb.append(" tran_phone,");
		sb.append(" tran_callback,");
		sb.append(" tran_status,");
		sb.append(" tran_date,");
		sb.append(" tran_rsltdate,");
		sb.append(" tran_reportdate,");
		sb.append(" tran_rslt,");
		sb.append(" tran_net,");
		sb.append(" tran_msg,");
		sb.append(" tran_etc1,");
		sb.append(" tran_etc2,");
		sb.append(" tran_etc3,");
		sb.append(" tran_etc4,");
		sb.append(" tran_type,");
		
		// These columns are null for main-table rows without matching MMS content, because of the
		// outer join below.
		sb.append(" mms_seq,");
		sb.append(" file_cnt,");
		sb.append(" build_yn,");
		sb.append(" mms_body,");
		sb.append(" mms_subject,");
		sb.append(" file_type1,");
		sb.append(" file_type2,");
		sb.append(" file_type3,");
		sb.append(" file_type4,");
		sb.append(" file_type5,");
		sb.append(" file_name1,");
		sb.append(" file_name2,");
		sb.append(" file_name3,");
		sb.append(" file_name4,");
		sb.append(" file_name5,");
		sb.append(" service_dep1,");
		sb.append(" service_dep2,");
		sb.append(" service_dep3,");
		sb.append(" service_dep4,");
		sb.append(" service_dep5,");
		sb.append(" skn_file_name");
		
		// FROM 절
		sb.append(" FROM " + DBROConfig.getMsgData() + ", " + DBROConfig.getMmsContentsInfo());
		
		// WHERE 절
		sb.append(" WHERE " + DBROConfig.getMsgData() + ".tran_status= '")
		  .append( tranStatus ).append("' ");
		
		// Only rows already due are fetched, that is, rows whose tran_date is not later than the
		// database clock.
		sb.append(" AND " + DBROConfig.getMsgData() + ".tran_date <= sysdate ");
		// Oracle date arithmetic counts in days, so dividing the configured limit by 24 makes it
		// hours: a limit of 6 gives sysdate - 0.25, the last six hours.
		sb.append(" AND " + DBROConfig.getMsgData() + ".tran_date >= ( sysdate - ").append(DBROConfig.getLimitTranDate()).append(" / 24 ) ");
		
		// The (+) on the MMS side makes this an Oracle outer join, so main-table rows whose
		// tran_etc4 matches no mms_seq, including a null tran_etc4, still come back.
		sb.append(" AND " + DBROConfig.getMsgData() + ".tran_etc4 = " + DBROConfig.getMmsContentsInfo() + ".mms_seq (+)");

		// ROWNUM 처리 (최대 가져오는 row 수)
		sb.append(" AND rownum <= ").append(DBROConfig.getLimitFetch()).append(" ");

 		// tranPr must not be null, since length() is called on it; an empty string adds no filter,
 		// and a given value is appended unquoted, so it must be a plain number.
 		if( tranPr.length() > 0 ){
 			sb.append(" AND " + DBROConfig.getMsgData() + ".tran_pr = ").append( tranPr ).append(" ");
 		}

		// 다중 전송 시에는 order by 구문을 이용하여 처리 한다.
		if(DBROConfig.isDBOrderBy()) {
			// Oracle assigns ROWNUM before ORDER BY, so this sorts the at most getLimitFetch()
			// rows already picked rather than choosing the lowest tran_pr values.
			sb.append(" ORDER BY " + DBROConfig.getMsgData() + ".tran_pr");
		}
		
		return sb.toString();
	}
	
	/**
	 * getSendUpdateQuery.
	 * 전문송신후 전문의 상태를 시간 값과 함께 갱신 시킨다.
	 * @params tranStatus
	 * @params tranRslt
	 * @params tranPr
	 * @return String getSendUpdateQuery
	 */
	public String getSendUpdateQuery( String tranStatus, String tranRslt, String tranPr ) {
		
		// 쿼리
		StringBuffer sb = new StringBuffer();
		
		// UPDATE 문
		sb.append("UPDATE " + DBROConfig.getMsgData() + " ");
		// None of the arguments are placed in the text; callers bind status, result and tran_pr to
		// the three placeholders in that order, and both date columns take the database clock.
		sb.append(" SET tran_status = ? ,tran_rslt = ? ,tran_reportdate = sysdate ,tran_rsltdate = sysdate ");
		sb.append(" WHERE tran_pr = ?");
		
		return sb.toString();
	}
	
	/**
	 * getRecvUpdateQuery.
	 * 전문수신후 전문의 상태를 시간 값과 함께 갱신 시킨다.
	 * @params tranStatus
	 * @params rsltDate
	 * @params tranRslt
	 * @params tranPr
	 * @params tranNet
	 * @return String getQuery
	 */
	public String getRecvUpdateQuery( String tranStatus, String rsltDate, String tranRslt, String tranPr, String tranNet ){
		
		// 쿼리
		StringBuffer sb = new StringBuffer();
		
		// UPDATE 문
		sb.append("UPDATE " + DBROConfig.getMsgData() + " ");
		// Bind order is status, result date, result, net, tran_pr; the result date is a
		// 14-character string parsed with YYYYMMDDHH24MISS, while the report date takes sysdate.
		sb.append(" SET ");
		sb.append(" tran_status = ? ");
		sb.append(" ,tran_rsltdate = TO_DATE(? ,'YYYYMMDDHH24MISS') ");
		sb.append(" ,tran_reportdate = sysdate ");
		sb.append(" ,tran_rslt = ?");
		sb.append(" ,tran_net = ?");
		// WHERE 조건문
		sb.append(" WHERE tran_pr = ?");
		
		return sb.toString();
	}	
	
	/**
	 * getMoveQuery.
	 * 로그 테이블로 이전하는 InsertQuery를 처리
	 * @param moveDate 기준 일시(YYYYMMDDHH24MISS)
	 * @return String sendDataQuery
	 */
	public String getMoveQuery( String moveDate ){
		StringBuffer	sb				= new StringBuffer();
		// The extra-field text is appended right after tran_type in both the column list and the
		// SELECT list with no separator added here, which keeps the two lists the same length and
		// order.
		String filedVal = StringUtil.getTableFiledQuery();
		
		// The target name is getMsgLog() followed by the literal text _yyyymm; this method fills
		// in no month.
		sb.append(" INSERT INTO " + DBROConfig.getMsgLog() + "_yyyymm ");
		sb.append(" (");
		sb.append(" tran_pr, ");
		sb.append(" tran_refkey,\t");
		sb.append(" tran_id,");
		sb.append(" tran_phone,");
		sb.append(" tran_callback,");
		sb.append(" tran_status,");
		sb.append(" tran_date,");
		sb.append(" tran_rsltdate,");          
		sb.append(" tran_reportdate, ");       
		sb.append(" tran_rslt,");              
		sb.append(" tran_net,");               
		sb.append(" tran_msg,");               
		sb.append(" tran_etc1,");              
		sb.append(" tran_etc2,");              
		sb.append(" tran_etc3,");              
		sb.append(" tran_etc4,");              
		sb.append(" tran_type ");
		
		sb.append(filedVal);	// 추가 필드
		sb.append(" )");

		sb.append("SELECT       ");          
		sb.append("tran_pr, ");
		sb.append("tran_refkey,\t");
		sb.append("tran_id,");
		sb.append("tran_phone,");
		sb.append("tran_callback,");
		sb.append("tran_status, ");       
		sb.append("tran_date,   ");           
		sb.append("tran_rsltdate,   ");       
		sb.append("tran_reportdate, ");     
		sb.append("tran_rslt,");             
		sb.append("tran_net,");              
		sb.append("tran_msg,");              
		sb.append("tran_etc1,");             
		sb.append("tran_etc2,");             
		sb.append("tran_etc3,"); 
		sb.append("tran_etc4,");
		sb.append("tran_type ");			
			
		sb.append(filedVal);							// 추가 필드
		// Picks status '3' rows dated at or after moveDate, plus rows without a tran_date;
		// getPreMonthMoveQuery takes the status '3' rows dated before it, so together they cover
		// each status '3' row once.
		sb.append(" FROM " + DBROConfig.getMsgData() + "\tWHERE tran_status = '3' ");
		// moveDate goes into TO_DATE without quotes, so it must be digits only, in
		// YYYYMMDDHH24MISS order.
		sb.append(" AND ( tran_date >= TO_DATE(").append(moveDate).append(" ,'YYYYMMDDHH24MISS') OR tran_date IS NULL )");

		return sb.toString();
	}

	/**
	 * @return String
	 */
	public String getMoveDataQuery(){

		// Returns only tran_pr and tran_date, for at most getLimitFetch() rows.
		StringBuffer	sb		= new StringBuffer();
		
		sb.append("SELECT ");
		sb.append(" tran_pr, ");
		sb.append(" tran_date ");
		sb.append(" FROM " + DBROConfig.getMsgData() + " ");
		
		// WHERE 절
		sb.append(" WHERE " + DBROConfig.getMsgData() + ".tran_status >= '3' ");
		
		// tran_status is CHAR, so >= '3' compares characters rather than numbers; ROWNUM is again
		// applied before the ORDER BY that follows.
		sb.append("  AND ROWNUM <= ").append(DBROConfig.getLimitFetch()).append("");
		
 		// ORDER BY 처리 (TRAN_PR 기준)
		sb.append(" ORDER BY " + DBROConfig.getMsgData() + ".tran_pr");

		return sb.toString();
	}

	/**
	 * @params tranPr
	 * @return String
	 */
	public String getMoveRealTimeQuery( String tranPr ){

		// Copies exactly the row with this tran_pr, whatever its status or date; the quoted value
		// is converted by Oracle to compare with the NUMBER column.
		StringBuffer	sb				= new StringBuffer();
		String fieldVal = StringUtil.getTableFiledQuery();

		sb.append(" INSERT INTO " + DBROConfig.getMsgLog() + "_yyyymm ");
		sb.append(" (");
		sb.append(" tran_pr, "); 
		sb.append(" tran_refkey,\t");
		sb.append(" tran_id,");
		sb.append(" tran_phone,");
		sb.append(" tran_callback,");
		sb.append(" tran_status,");
		sb.append(" tran_date,");
		sb.append(" tran_rsltdate,");       
		sb.append(" tran_reportdate, ");   
		sb.append(" tran_rslt,");           
		sb.append(" tran_net,");            
		sb.append(" tran_msg,");            
		sb.append(" tran_etc1,");           
		sb.append(" tran_etc2,");           
		sb.append(" tran_etc3,");           
		sb.append(" tran_etc4,");           
		sb.append(" tran_type ");           
		
		sb.append(fieldVal);
		sb.append(" )");

		sb.append(" SELECT "); 
		sb.append(" tran_pr, "); 
		sb.append(" tran_refkey,\t");
		sb.append(" tran_id,");
		sb.append(" tran_phone,");
		sb.append(" tran_callback,");
		sb.append(" tran_status,");
		sb.append(" tran_date,");
		sb.append(" tran_rsltdate,");       
		sb.append(" tran_reportdate, ");   
		sb.append(" tran_rslt,");           
		sb.append(" tran_net,");            
		sb.append(" tran_msg,");            
		sb.append(" tran_etc1,");           
		sb.append(" tran_etc2,");           
		sb.append(" tran_etc3,");           
		sb.append(" tran_etc4,");           
		sb.append(" tran_type ");           

		sb.append(fieldVal);
		sb.append(" FROM " + DBROConfig.getMsgData() + " ");
		sb.append(" WHERE " + DBROConfig.getMsgData() + ".tran_pr = '").append(tranPr).append("' ");

		return sb.toString();
	}
	
	/**
	 * @params moveDate
	 * @return String
	 */
	public String getPreMonthMoveQuery( String moveDate ){
		
		// Same column lists as getMoveQuery; only the date condition differs.
		StringBuffer	sb = new StringBuffer();
		String filedVal = StringUtil.getTableFiledQuery();
		
		sb.append(" INSERT INTO " + DBROConfig.getMsgLog() + "_yyyymm ");
		sb.append(" (");
		sb.append(" tran_pr, "); 
		sb.append(" tran_refkey,\t");
		sb.append(" tran_id,");
		sb.append(" tran_phone,");
		sb.append(" tran_callback,");
		sb.append(" tran_status,");
		sb.append(" tran_date,");
		sb.append(" tran_rsltdate,");       
		sb.append(" tran_reportdate, ");   
		sb.append(" tran_rslt,");           
		sb.append(" tran_net,");           
		sb.append(" tran_msg,");           
		sb.append(" tran_etc1,");          
		sb.append(" tran_etc2,");          
		sb.append(" tran_etc3,");    
		sb.append(" tran_etc4,"); 
		sb.append(" tran_type ");			
		
		sb.append(filedVal);
		sb.append(" )");
		sb.append("SELECT ");           
		sb.append("tran_pr, "); 
		sb.append("tran_refkey,\t");
		sb.append("tran_id,");
		sb.append("tran_phone,");
		sb.append("tran_callback,");
		sb.append("tran_status,    ");
		sb.append("tran_date,");
		sb.append("tran_rsltdate,   ");    
		sb.append("tran_reportdate, "); 
		sb.append("tran_rslt,");        
		sb.append("tran_net,");         
		sb.append("tran_msg,");         
		sb.append("tran_etc1,");        
		sb.append("tran_etc2,");        
		sb.append("tran_etc3,"); 									
		sb.append("tran_etc4,"); 
		sb.append("tran_type ");						
									
		sb.append(filedVal);
		sb.append(" FROM " + DBROConfig.getMsgData() + "\t WHERE tran_status = '3' ");
		// Strictly earlier than moveDate; rows with a null tran_date are not included, because a
		// comparison with null is never true.
		sb.append(" AND tran_date < TO_DATE(").append(moveDate).append(" ,'YYYYMMDDHH24MISS')  ");
		
		return sb.toString();
	}
	
	/**
	 * 
	 * @param dateLimit
	 * @param tranPr 이전할 tran_pr
	 * @return
	 */
	public String getRecordTimeOverMoveQuery( String dateLimit, String tranPr ){

		StringBuffer	sb				= new StringBuffer();
		String			field			= null;
		
		field	= StringUtil.getTableFiledQuery();
		
		// Inserts into the same _yyyymm-suffixed name as the other move queries.
		sb.append(" INSERT INTO " + DBROConfig.getMsgLog() + "_yyyymm ");
		sb.append(" (");
		sb.append(" tran_pr, "); 
		sb.append(" tran_refkey,\t");
		sb.append(" tran_id,");
		sb.append(" tran_phone,");
		sb.append(" tran_callback,");
		sb.append(" tran_status,");
		sb.append(" tran_date,");
		sb.append(" tran_rsltdate,");       
		sb.append(" tran_reportdate, ");   
		sb.append(" tran_rslt,");           
		sb.append(" tran_net,");            
		sb.append(" tran_msg,");            
		sb.append(" tran_etc1,");           
		sb.append(" tran_etc2,");           
		sb.append(" tran_etc3,");           
		sb.append(" tran_etc4,");           
		sb.append(" tran_type ");           
		
		sb.append(field);
		sb.append(" )");

		sb.append("SELECT       ");          
		sb.append("tran_pr, ");             
		sb.append("tran_refkey,\t");          
		sb.append("tran_id,");              
		sb.append("tran_phone,");     
		sb.append("tran_callback,");     
		sb.append("tran_status, ");    
		sb.append("tran_date,");            
		sb.append("tran_rsltdate,");        
		sb.append("tran_reportdate,");      
		sb.append("tran_rslt,");            
		sb.append("tran_net,");             
		sb.append("tran_msg,");             
		sb.append("tran_etc1,");            
		sb.append("tran_etc2,");            
		sb.append("tran_etc3,"); 				
		sb.append("tran_etc4,");
		sb.append("tran_type "); 				
		
		sb.append(field);
		sb.append(" FROM " + DBROConfig.getMsgData() + " ");
		// Takes the one tran_pr with any status above '0' whose tran_date is at or before
		// dateLimit or missing; dateLimit is inserted unquoted into TO_DATE.
		sb.append(" WHERE tran_status > '0' ");
		sb.append(" AND tran_pr = '").append(tranPr).append("'");
		sb.append(" AND ( tran_date <= TO_DATE(").append(dateLimit).append(" ,'YYYYMMDDHH24MISS') OR tran_date IS NULL )");

		return sb.toString();
	}
	
	/**
	 * getRecordTimeOverUpdateQuery.
	 * 기준 시간을 넘긴 미완료 전문의 상태를 갱신한다.
	 * @return String sendDataQuery
	 */
	public String getRecordTimeOverUpdateQuery() {
		
		// 쿼리
		StringBuffer sb = new StringBuffer();
		
		// UPDATE 문
		sb.append("UPDATE " + DBROConfig.getMsgData());
		// Placeholders bind in order: new status, result, net, then the cut-off date string; only
		// rows with status below '3' are touched, including rows with no tran_date.
		sb.append(" SET tran_status = ? ,tran_rslt = ? , tran_net = ? ");
		sb.append(" WHERE tran_status < '3' ");
    	sb.append(" AND ( tran_date <= TO_DATE(? ,'YYYYMMDDHH24MISS') OR tran_date IS NULL )");
	
		return sb.toString();
	}
	
	/**
	 * Removes every status '3' row from the main table with no date or tran_pr bound, which
	 * matches the union of the two date-split move queries.
	 */
	public String getDeleteQuery() {
		StringBuffer sb = new StringBuffer();
		sb.append(" DELETE FROM " + DBROConfig.getMsgData() + " WHERE tran_status = '3' ");
		return sb.toString();
		
	}
	
	/**
	 * @params tranPr
	 * @return String
	 */
	public String getMoveRealTimeDeleteQuery( String tranPr ) {
		StringBuffer	sb = new StringBuffer();
		// Deletes the one row with this tran_pr regardless of status, the same row
		// getMoveRealTimeQuery copies.
		sb.append("DELETE FROM " + DBROConfig.getMsgData() + " WHERE " + DBROConfig.getMsgData() + ".tran_pr = '").append(tranPr).append("' ");
		return sb.toString();
		
	}
	
	/**
	 * @params dateLimit
	 * @return String
	 */
	public String getRecordTimeOverDeleteQuery( String dateLimit, String tranPr ) {
		
		StringBuffer	sb = new StringBuffer();
		// Deletes the row with this tran_pr only when its tran_date is at or before dateLimit,
		// which goes unquoted into TO_DATE like the other date limits.
		sb.append(" DELETE FROM " + DBROConfig.getMsgData() + " WHERE tran_date <=TO_DATE(").append(dateLimit)
		  .append(" ,'YYYYMMDDHH24MISS') AND " + DBROConfig.getMsgData() + ".tran_pr = '").append(tranPr).append("' ");
		return sb.toString();
	}
	
	/**
	 * The tab padding and line breaks in this script are layout only; Oracle ignores them when
	 * parsing.
	 */
	public String getMainTableScript() {
    	
    	StringBuffer sb = new StringBuffer();
    	
    	sb.append(" CREATE TABLE " + DBROConfig.getMsgData() + "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
    	sb.append(" (\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
    	sb.append("\t\t\ttran_pr\t\t\t\t\tNUMBER(11)\t \t\tNOT NULL,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
    	sb.append("\t\t\ttran_refkey\t\t\tVARCHAR2(40),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
    	sb.append("\t\t\ttran_id\t\t\t\t\tVARCHAR2(20),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
    	sb.append("\t\t\ttran_phone\t\t\tVARCHAR2(15)\t\tNOT NULL,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
    	sb.append("\t\t    tran_callback\t\tVARCHAR2(15),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
    	sb.append("\t\t\ttran_status\t\t\tCHAR(1),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
    	sb.append("\t\t\ttran_date\t\t\t\tDATE\t\t\t\t\tNOT NULL,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
    	sb.append("\t\t\ttran_rsltdate\t\t\tDATE,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
    	sb.append("\t\t\ttran_reportdate\t\tDATE,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
    	sb.append("\t\t\ttran_rslt\t\t\t\tCHAR(1),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
    	sb.append("\t\t\ttran_net\t\t\t\tVARCHAR2(3),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
    	sb.append("\t\t\ttran_msg\t\t\t\tVARCHAR2(255),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
    	sb.append("\t\t\ttran_etc1\t\t\t\tVARCHAR2(64),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
    	sb.append("\t\t\ttran_etc2\t\t\t\tVARCHAR2(16),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
    	sb.append("\t\t\ttran_etc3\t\t\t\tVARCHAR2(16),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
    	sb.append("\t\t\ttran_etc4\t\t\t\tNUMBER(10),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
    	sb.append("\t\t\ttran_type\t\t\t\tNUMBER(5)\t\t\tNOT NULL,\t     \t\t\t\t\t\t\t\t\t\t\t\t\n");
   		// Extra columns go after tran_type, whose line already ends in a comma, and are followed
   		// by ", " so the CONSTRAINT clause still parses; when the text is empty nothing is added.
   		String tableFieldQuery1 = StringUtil.getTableFiledMake("");
    	if(tableFieldQuery1.length() > 0) {
    		sb.append("\t" + tableFieldQuery1 + ", ");
    	}	
		// tran_pr is the primary key, with the constraint named pk_ plus the main table name.
		sb.append("\t\tCONSTRAINT pk_" + DBROConfig.getMsgData() + " PRIMARY KEY( tran_pr )\t\t\t\t\t\n");
		sb.append(" )                        \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
    	return sb.toString();
    }	
	
	/**
     * Log Table에 Index를 생성하기 위한 Sql
     * @param table_name Table 명
     * @param index_name Index 명
     * @param index_col Index 컬럼
     * @return Index 를 생성하기 위한 Sql
     */
    public String getLogTableIndexScript(String table_name, String index_name, String index_col) {

        StringBuffer	sb = new StringBuffer();

        sb.append(" CREATE ");
        // The column text is placed as given, so it may list several columns; "tran_status,
        // tran_date" yields one composite index.
        sb.append(" INDEX " + index_name + " ON " + table_name + " ( " + index_col + " ) ");

        return sb.toString();
    }
	
    /**
     * The name must match the getIsSequence check in isTableAndMakeTable; numbering starts at 1
     * and rises by 1.
     */
    public String getSequenceScript() {
		StringBuffer sb = new StringBuffer();
    	sb.append(" CREATE SEQUENCE " + DBROConfig.getMsgData() + "_pr INCREMENT BY 1 START WITH 1 ");
		return sb.toString();
    }

    /**
     * Same rules as getSequenceScript, for the name getMmsContentsInfo() + "_seq".
     */
    public String getSequenceScriptMms() {
		StringBuffer sb = new StringBuffer();
    	sb.append(" CREATE SEQUENCE " + DBROConfig.getMmsContentsInfo() + "_seq INCREMENT BY 1 START WITH 1 ");
		return sb.toString();
    }	
    
    /**
     * Same columns and types as the main table, but without a primary key constraint.
     */
    public String getLogTableScript(String tableName) {

        StringBuffer	sb = new StringBuffer();
        sb.append("CREATE TABLE " + tableName + "\t\t\t\t\t\t\n");
        sb.append(" (\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        sb.append("tran_pr\t\t\t\tNUMBER(11)\t \t\tNOT NULL,   \n");
        sb.append("tran_refkey\t\t\tVARCHAR2(40),\t\t\t\t\t\t\t\n");
        sb.append("tran_id\t\t\t\t\tVARCHAR2(20),\t\t\t\t\t\t\t\n");
        sb.append("tran_phone\t\t\tVARCHAR2(15)\t\tNOT NULL,\t\n");
        sb.append("tran_callback\t\tVARCHAR2(15),\t\t\t\t\t\t\t\n");
        sb.append("tran_status\t\t\tCHAR(1),\t\t\t\t\t\t\t\t\t\n");
        sb.append("tran_date\t\t\t\tDATE\t\t\t\t\tNOT NULL,\t\n");
        sb.append("tran_rsltdate\t\tDATE,\t\t\t\t\t\t\t\t\t\t\n");
        sb.append("tran_reportdate\tDATE,\t\t\t\t\t\t\t\t\t\t\n");
        sb.append("tran_rslt\t\t\t\tCHAR(1),\t\t\t\t\t\t\t\t\t\n");
        sb.append("tran_net\t\t\t\tVARCHAR2(3),\t\t\t\t\t\t\t\n");
        sb.append("tran_msg\t\t\t\tVARCHAR2(255),\t\t\t\t\t\t\n");
        sb.append("tran_etc1\t\t\t\tVARCHAR2(64),\t\t\t\t\t\t\t\n");
        sb.append("tran_etc2\t\t\t\tVARCHAR2(16),\t\t\t\t\t\t\t\n");
        sb.append("tran_etc3\t\t\t\tVARCHAR2(16),\t\t\t\t\t\t\t\n");
        sb.append("tran_etc4\t\t\t\tNUMBER(10),\t\t\t\t\t\t\t\n");
        sb.append("tran_type\t\t\t\tNUMBER(5)\t\t\tNOT NULL\t\t\n");
        
        // tran_type has no trailing comma here; the emptiness check uses the "" form, while the
        // text actually appended comes from the "," form.
        String tableFieldQuery3 = StringUtil.getTableFiledMake("");
        if(tableFieldQuery3.length() > 0) {
    		sb.append("\t" + StringUtil.getTableFiledMake(",") + " ");
    	}
        sb.append("  )\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        return sb.toString();
    }

    
    /**
     * These columns are the ones read by getSendDataQuery's second block and updated by
     * updateSKNQuery and updateErrRecord.
     */
    public String getMMSTableScript() {
    	
    	StringBuffer sb = new StringBuffer();
    	
    	sb.append("\tCREATE TABLE " + DBROConfig.getMmsContentsInfo() + "\t\t\t\t\t\t\t\t\t\t\t\n");
    	sb.append(" (\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
    	sb.append("\t\tmms_seq\t\t\t\tNUMBER(10)\t\t\t\tNOT NULL,\t\t\n");
    	sb.append("\t\tfile_cnt\t\t\t\t\tNUMBER\t\t\t\t\tNOT NULL,\t\t\n");
    	sb.append("\t\tbuild_yn\t\t\t\tCHAR(1),\t\t\t\t\t\t\t\t\t\t\t\n");
    	sb.append("\t\tmms_body\t\t\tVARCHAR2(2000),\t\t\t\t\t\t\t\t\n");
    	sb.append("\t\tmms_subject\t\tVARCHAR2(40),\t\t\t\t\t\t\t\t\t\n");
    	sb.append("\t\tfile_type1\t\t\t\tVARCHAR2(3),\t\t\t\t\t\t\t\t\t\n");
    	sb.append("\t\tfile_type2\t\t\t\tVARCHAR2(3),\t\t\t\t\t\t\t\t\t\n");
    	sb.append("\t\tfile_type3\t\t\t\tVARCHAR2(3),\t\t\t\t\t\t\t\t\t\n");
    	sb.append("\t\tfile_type4\t\t\t\tVARCHAR2(3),\t\t\t\t\t\t\t\t\t\n");
    	sb.append("\t\tfile_type5\t\t\t\tVARCHAR2(3),\t\t\t\t\t\t\t\t\t\n");
    	sb.append("\t\tfile_name1\t\t\tVARCHAR2(100),\t\t\t\t\t\t\t\t\n");
    	sb.append("\t\tfile_name2\t\t\tVARCHAR2(100),\t\t\t\t\t\t\t\t\n");
    	sb.append("\t\tfile_name3\t\t\tVARCHAR2(100),\t\t\t\t\t\t\t\t\n");
    	sb.append("\t\tfile_name4\t\t\tVARCHAR2(100),\t\t\t\t\t\t\t\t\n");
    	sb.append("\t\tfile_name5\t\t\tVARCHAR2(100),\t\t\t\t\t\t\t\t\n");
    	sb.append("\t\tservice_dep1\t\tVARCHAR2(3),\t\t\t\t\t\t\t\t\t\n");
    	sb.append("\t\tservice_dep2\t\tVARCHAR2(3),\t\t\t\t\t\t\t\t\t\n");
    	sb.append("\t\tservice_dep3\t\tVARCHAR2(3),\t\t\t\t\t\t\t\t\t\n");
    	sb.append("\t\tservice_dep4\t\tVARCHAR2(3),\t\t\t\t\t\t\t\t\t\n");
    	sb.append("\t\tservice_dep5\t\tVARCHAR2(3),\t\t\t\t\t\t\t\t\t\n");
    	sb.append("\t\tskn_file_name\t\tVARCHAR2(255),\t\t\t\t\t\t\t\t\n");
		// mms_seq is the primary key, and the constraint takes the table's own name.
		sb.append("\tCONSTRAINT " + DBROConfig.getMmsContentsInfo() + " PRIMARY KEY( mms_seq )\t\n");
		sb.append("\t)\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
    	return sb.toString();
    }
    
    
    /**
	 * Method getIsTable.
	 * 테이블 조회 쿼리(여러 DB 환경에 따른 재정의 필요)
	 * @param tableName
	 * @return String
	 */
	public String getIsTable( String tableName ) {
		// Looks the name up in Oracle's CAT view, which lists the current user's tables, views,
		// synonyms and sequences; unquoted Oracle names are stored upper case, so abc is searched
		// as ABC by default.
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * FROM cat WHERE table_name='compareTableName' ");
		String query = StringUtil.replace(sb.toString(), "compareTableName", tableName.toUpperCase());
		// With isDBcase() true, the query is rebuilt from the template instead of from query, so
		// the upper-cased value is replaced and the name is matched exactly as given.
		if(DBROConfig.isDBcase()) query = StringUtil.replace(sb.toString(), "compareTableName", tableName);
		return query;
	}
	
	public String getIsSequence( String sequenceName ) {
		StringBuffer sb = new StringBuffer();
		// ALL_SEQUENCES covers every sequence the user can access in any schema; the name is
		// always upper-cased, with no case option.
		sb.append("SELECT sequence_name FROM All_sequences WHERE sequence_name = 'compareSequenceName' ");
		String query = StringUtil.replace(sb.toString(), "compareSequenceName", sequenceName.toUpperCase());
		return query;
	}    	
	
	public String updateSKNQuery( String mmsSeq, String sknFileName ) {
		StringBuffer sb = new StringBuffer();
		// The arguments are not written into the text; callers bind skn_file_name and then
		// mms_seq, and build_yn becomes '1'.
		sb.append("UPDATE " + DBROConfig.getMmsContentsInfo() + " SET build_yn='1' " + ",skn_file_name = ? WHERE mms_seq = ? ");
		return sb.toString();	
	}
	
	/**
	 * Method updateErrRecord.
	 * @param con
	 * @param fld
	 * @throws Exception
	 */
	public void updateErrRecord( Connection con, TransData fld ) throws Exception {
			
		// Marks one message as failed in two updates on the caller's connection: the main-table
		// row gets status '3' and result 'x', then its MMS contents row gets build_yn '9'; no
		// commit is issued, and if the first update throws the second is not run.
		PreparedStatement		pstmt		= null;
		
		String _tran_status_f			= "3";
		String _tran_rslt_f			= "x";

		// Both keys are bound as strings; Oracle converts them when comparing with the NUMBER key
		// columns.
		String _tran_pr_f			= String.valueOf(fld.getTran_pr()); 
		String _mms_seq_f			= String.valueOf(fld.getMms_seq()); 
		
		StringBuffer log_sb = new StringBuffer();
		StringBuffer mms_sb = new StringBuffer();

		log_sb.append("UPDATE " + DBROConfig.getMsgData() + " SET  tran_status = ? ,tran_rslt = ? WHERE tran_pr = ?");
		
		mms_sb.append("UPDATE " + DBROConfig.getMmsContentsInfo() + " SET build_yn = '9' WHERE  mms_seq = ?");
		
		try{

			pstmt			= con.prepareStatement(log_sb.toString());

			infoLogger.info("[TRAN_RSLT = 'x'] MMS File Error  Pr[" + fld.getTran_pr() + "], TABLE[" + log_sb.toString() +	"]");

			pstmt.setString(1 , _tran_status_f);
			pstmt.setString(2 , _tran_rslt_f);
			pstmt.setString(3 , _tran_pr_f);

			pstmt.executeUpdate();

			// The first statement is closed before the variable is reused; the finally block then
			// closes only the second.
			if(pstmt != null) pstmt.close();
			
			pstmt			= con.prepareStatement(mms_sb.toString());

			infoLogger.info("[BUILD_YN = 'x'] MMS File Error  MMS_Pr[" + fld.getMms_seq() + "], TABLE[" + mms_sb.toString() +	"]");

			pstmt.setString(1 , _mms_seq_f);

			pstmt.executeUpdate();
			
		}finally{
			if(pstmt != null) pstmt.close();
		}

	}
	
	/**
	 * Method updateGetData.
	 * @param con
	 * @param fld
	 * @throws Exception
	 */
	public void updateGetData( Connection con, TransData fld ) throws Exception {
		// PreparedStatement
		PreparedStatement pstmt = null;
		
		// 쿼리
		StringBuffer sb = new StringBuffer();
		
		// pr
		String _tran_pr_f = String.valueOf(fld.getTran_pr()); 
		
		// UPDATE 문
		sb.append("UPDATE " + DBROConfig.getMsgData());
		// Sets a single row back to status '0' by tran_pr, whatever its current status.
		sb.append(" SET tran_status = '0' WHERE tran_pr = ?");
		
		try{
			// PreparedStatement 생성
			pstmt = con.prepareStatement(sb.toString());
			// 쿼리에 데이터 바인딩
			pstmt.setString(1, _tran_pr_f);  
			pstmt.executeUpdate();
			
		}finally{
			if(pstmt != null) pstmt.close();			
		}
	}
	
	/**
	 * Method updateSetData.
	 * @param con
	 * @param currentTime 기준 일시(yyyyMMddHHmmss)
	 * @throws Exception
	 */
	public void updateSetData( Connection con, String currentTime ) throws Exception {

		PreparedStatement pstmt = null;
		StringBuffer sb = new StringBuffer();
		
		// start_date is derived from currentTime by DateUtil.beforTimeDay with 72 and the same
		// 14-digit pattern; the update covers tran_date from start_date through currentTime
		// inclusive.
		String start_date = DateUtil.beforTimeDay(currentTime, 72L, "yyyyMMddHHmmss");
		
		// UPDATE 문
		sb.append("UPDATE " + DBROConfig.getMsgData() + " SET tran_status = '1' WHERE tran_status = '0' ");
		// Only rows in status '0' inside that window become '1'; '0' rows dated outside it keep
		// their status.
		sb.append(" AND tran_date >= TO_DATE(? ,'YYYYMMDDHH24MISS') ");
		sb.append(" AND tran_date <= TO_DATE(? ,'YYYYMMDDHH24MISS') ");
		
		try {
			pstmt = con.prepareStatement(sb.toString());
			// Parameter 1 is the window start and parameter 2 the end, matching the >= and <=
			// conditions in that order.
			pstmt.setString(1, start_date);
			pstmt.setString(2, currentTime);
			pstmt.executeUpdate();
			
		}finally{
			if(pstmt != null) pstmt.close();			
		}
	}

	/**
	 * Method updateSendStatus.
	 * @param con
	 * @param fld
	 * @throws Exception
	 */
	public void updateSendStatus( Connection con, TransData fld ) throws Exception {
		
		// PreparedStatement
		PreparedStatement pstmt = null;
		
		// 쿼리
		StringBuffer sb = new StringBuffer();
		
		// PR
		String _tran_pr_f = String.valueOf(fld.getTran_pr()); 
		
		// UPDATE 문
		sb.append("UPDATE " + DBROConfig.getMsgData());
		// Sets status '2' for one tran_pr, whatever its current status.
		sb.append(" SET tran_status = '2' WHERE tran_pr = ?");
		
		try{
			// PreparedStatement 생성
			pstmt = con.prepareStatement(sb.toString());
			// 쿼리에 데이터 바인딩
			pstmt.setString(1, _tran_pr_f);
			pstmt.executeUpdate();
		}finally{
			if(pstmt != null) pstmt.close();
		}
	}

	/**
	 * Method updateResetSendStatus.
	 * @param con
	 * @throws Exception
	 */
	public void updateResetSendStatus( Connection con ) throws Exception {
		
		PreparedStatement pstmt = null;
		StringBuffer sb = new StringBuffer();
		
		// UPDATE 문
		sb.append("UPDATE " + DBROConfig.getMsgData() + " SET tran_status = '1' WHERE tran_status = 'S'");

		// Every row in status 'S' goes back to '1', with no date or tran_pr limit.
		try {
			pstmt = con.prepareStatement(sb.toString());
			pstmt.executeUpdate();
			
		}finally{
			if(pstmt != null) pstmt.close();			
		}
	}
	
	/**
	 * Method getTranPrQuery.
	 * @return String
	 */
	public String getTranPrQuery(){
		StringBuffer sb = new StringBuffer();
		sb.append("");
		// tran_rslt is compared with the number 1 and tran_net with the text etc; the query has no
		// placeholders.
		sb.append("SELECT tran_pr FROM " + DBROConfig.getMsgData() + " WHERE tran_rslt=1 AND tran_net='etc'");    	
        return sb.toString();
	}

	/**
	 * Method getTimeQuery.
	 * @return String
	 */
	public String getTimeQuery(){
		StringBuffer sb = new StringBuffer();
		sb.append("");
		// One placeholder, for tran_pr; the result is that row's tran_date.
		sb.append("SELECT tran_date FROM " + DBROConfig.getMsgData() + " WHERE tran_pr = ?");
		return sb.toString();
	}
}
