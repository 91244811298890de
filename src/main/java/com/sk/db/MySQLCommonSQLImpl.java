/*
 * Builds MySQL statement text for a message table, a log table (monthly or single), an MMS
 * contents table and a fixed em_info table. It also runs table creation, index creation and a few
 * status updates over a Connection the caller supplies. All table names except em_info, plus the
 * limits and switches, are read from static DBROConfig getters on every call, so a configuration
 * change affects statements built later. isTableAndMakeTable checks each table with a SHOW TABLES
 * LIKE statement from getIsTable. Only when that result is empty does it ask selectVersion for the
 * server's leading version digit, run the CREATE script, and add indexes through isMakeIndexMain
 * or isMakeIndex. Query getters return text for the caller to prepare and bind; methods taking a
 * Connection prepare and execute their own statements and never commit or close the connection.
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
 * 
 * <p>Description: Mysql SQL Class</p>
 *
 */
public class MySQLCommonSQLImpl implements ICommonSQL {
	/**
	 * Obtained once per instance from DBROConfig's log factory; every method of the class logs
	 * through this one logger.
	 */
	Logger infoLogger = DBROConfig.getLogFactory().getInfoLogger();
	
	/**
	 * Returns only the first character of the SELECT VERSION() result, so "5.7.30" yields "5";
	 * callers compare it with "5" to choose between the rewritten and the plain script. No row
	 * leaves the empty string, several rows leave the last one, and an empty version string makes
	 * substring throw StringIndexOutOfBoundsException.
	 */
	public String selectVersion(Connection con) throws Exception{
		 PreparedStatement pstmt = null;		
		 ResultSet rs = null;
		 String version ="";
		 String sql = "select Version()";
		 String strVer = "";
		 try {
			 pstmt = con.prepareStatement(sql);
			 rs = pstmt.executeQuery();			 
			 while(rs.next()){
				 strVer = rs.getString(1);
				 version = strVer.substring(0, 1);
			 }
			 pstmt.close();
			 rs.close();			 
			 infoLogger.debug("MYSQL version is " + strVer + "... Create DDL");			 
		 }		 
		 catch(Exception e){
			 throw e;
		 }
		 return version;
	}
	/**
	 * Creates missing tables in a fixed order: message table, then a log table chosen by the
	 * nomove, nobatch and unify switches, then the MMS contents table, and em_info only in duplex
	 * mode. The pstmt and rs variables are reused throughout, each pair being closed before the
	 * next is prepared, and the finally block closes whichever pair is left. Existing tables are
	 * never altered; isLogTable gates only the creation of a log table, not its existence check,
	 * which runs either way.
	 */
	public void isTableAndMakeTable(Connection con, boolean isLogTable) throws Exception {
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		
		try{
			SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMM");
			Date currentTime = new Date(); // 현재날짜
			// The pattern yyyyMM already yields exactly six characters, so substring(0,6) returns
			// the whole string; the month comes from the JVM's default time zone.
			String yyyymm = dateFormatter.format(currentTime).substring(0,6);
			
			// MSG TABLE SETTING
			String isTableName = DBROConfig.getMsgData();
			// Monthly name is the configured log name, an underscore and the current year and
			// month; it is used only in the non-unified branch below.
			String logTableName = DBROConfig.getMsgLog() + "_" + yyyymm;
			// MMSCONTENTS TABLE SETTING 
			String mmsContentsTableName = DBROConfig.getMmsContentsInfo();
			// Fixed name that must match the literal in getInfoTableScript, since the check and
			// the CREATE statement are built separately.
			String emInfoTableName = "em_info";
			//********** MSG TABLE MAKE **********
			pstmt = con.prepareStatement(getIsTable(isTableName));
			rs = pstmt.executeQuery();
							
			// An empty SHOW TABLES result means the table is absent. The server version is queried
			// only on this path, so an install with every table present never runs SELECT
			// VERSION() here.
			if(!rs.next()) {
				infoLogger.info("[MAKE TABLE ] ");
				
				String tranTableScript = "";
				String sqlVersion = this.selectVersion(con);
				
				// A server whose version string starts with "5" gets every "TYPE" in the script
				// replaced with "ENGINE" through StringUtil.replace; any other first digit runs
				// the script exactly as built.
				if(sqlVersion.equals("5")){
					infoLogger.info("[MAKE TABLE ] MysqlVersion 5.x.x");
					tranTableScript = StringUtil.replace(getMainTableScript(), "TYPE", "ENGINE");
				}else
				{
					tranTableScript = getMainTableScript();
				}
				infoLogger.info("[MAKE TABLE ] " + isTableName + " 테이블 생성...");
				infoLogger.info("[MAKE TABLE ] " + tranTableScript.trim());
				
				pstmt.close();
				pstmt = con.prepareStatement(tranTableScript);
				pstmt.executeUpdate();
				// Only a freshly created message table receives its composite index; a table that
				// already existed is never re-indexed by this method.
				isMakeIndexMain(con, isTableName);
			}
			if(rs != null) rs.close();
			if(pstmt != null) pstmt.close();

			// Log tables are handled here only when both nomove and nobatch are set. Without
			// unify, the monthly name is checked; with unify, the bare getMsgLog name is checked
			// in the next branch. If either of the first two switches is off, this method neither
			// checks nor creates any log table.
			if(DBROConfig.isDBNomove() && DBROConfig.isDBNobatch() && !DBROConfig.isLogTableUnify()){
				pstmt = con.prepareStatement(getIsTable(logTableName));
				rs = pstmt.executeQuery();
								
				// Creation needs both an absent table and isLogTable true; with isLogTable false
				// the SHOW TABLES query still runs but nothing is created.
				if(!rs.next() && true == isLogTable) {
					infoLogger.info("[MAKE TABLE ] ");
					String logTableScript = "";
					String sqlVersion = this.selectVersion(con);
					
					if(sqlVersion.equals("5")){
						infoLogger.info("[MAKE TABLE ] MysqlVersion 5.x.x");
						logTableScript = StringUtil.replace(getLogTableScript(logTableName) , "TYPE", "ENGINE");
					}else
					{
						logTableScript = getLogTableScript(logTableName);
					}
					infoLogger.info("[MAKE TABLE ] " + logTableName + " 테이블 생성...");
					infoLogger.info("[MAKE TABLE ] " + logTableScript.trim());
	                		
					pstmt.close();
					pstmt = con.prepareStatement(logTableScript);
					pstmt.executeUpdate();
					infoLogger.info("[MAKE TABLE ] 월별 로그테이블 생성 완료.");
					// isMakeIndex adds one index per entry configured in DBROConfig.getDBIndex(),
					// so a new monthly table's indexes follow the configuration current at its
					// creation.
					isMakeIndex(con, logTableName);
					infoLogger.info("[MAKE TABLE ] 월별 로그테이블 인덱스 생성 완료.");
				}
				if(rs != null) rs.close();
				if(pstmt != null) pstmt.close();
			}
			else if(DBROConfig.isDBNomove() && DBROConfig.isDBNobatch() && DBROConfig.isLogTableUnify())
			{
				// Unified mode uses one log table named exactly getMsgLog(), with no month suffix,
				// so every month shares the same table.
				pstmt = con.prepareStatement(getIsTable(DBROConfig.getMsgLog()));
				rs = pstmt.executeQuery();
				
				if(!rs.next() && true == isLogTable) {
					infoLogger.info("[MAKE TABLE ] ");
					String logTableScript = "";
					String sqlVersion = this.selectVersion(con);
					
					if(sqlVersion.equals("5")){
						infoLogger.info("[MAKE TABLE ] MysqlVersion 5.x.x");
						logTableScript = StringUtil.replace(getLogTableScript(DBROConfig.getMsgLog()) , "TYPE", "ENGINE");
					}else
					{
						logTableScript = getLogTableScript(DBROConfig.getMsgLog());
					}
					logTableScript = getLogTableScript(DBROConfig.getMsgLog());
					infoLogger.info("[MAKE TABLE ] " + DBROConfig.getMsgLog() + " 테이블 생성...");
					infoLogger.info("[MAKE TABLE ] " + logTableScript.trim());
	                		
					pstmt.close();
					pstmt = con.prepareStatement(logTableScript);
					pstmt.executeUpdate();
					infoLogger.info("[MAKE TABLE ] 단일 로그테이블 생성 완료.");
					// Same configured index list as the monthly case, applied to the single shared
					// table only when it is first created.
					isMakeIndex(con, DBROConfig.getMsgLog());
					infoLogger.info("[MAKE TABLE ] 단일 로그테이블 인덱스 생성 완료.");
				}
				
				if(rs != null) rs.close();
				if(pstmt != null) pstmt.close();
			}
			
			//********** MMSCONTENTS TABLE MAKE ***********
			pstmt = con.prepareStatement(getIsTable(mmsContentsTableName));
			rs = pstmt.executeQuery();
			
			// Only the primary key from the CREATE script exists on this table; no extra index is
			// added.
			if(!rs.next()) {
				infoLogger.info("[MAKE TABLE ] ");
				String mmsscript = "";
				String sqlVersion = this.selectVersion(con);
				
				if(sqlVersion.equals("5")){
					infoLogger.info("[MAKE TABLE ] MysqlVersion 5.x.x");
					mmsscript = StringUtil.replace(getMMSTableScript(), "TYPE", "ENGINE");
				}else
				{
					 mmsscript = getMMSTableScript();
				}
				
				infoLogger.info("[MAKE TABLE ] " + mmsContentsTableName + " 테이블 생성...");
				infoLogger.info("[MAKE TABLE ] " + mmsscript.trim());				
				pstmt.close();
				pstmt = con.prepareStatement(mmsscript);
				pstmt.executeUpdate();
			}

			//********EMINFO가 있다면 *******
			if( DBROConfig.isOnDuplex()){
				if(rs != null) rs.close();
				if(pstmt != null) pstmt.close();
				
				pstmt = con.prepareStatement(getIsTable(emInfoTableName));
				rs = pstmt.executeQuery();
				// Same pattern as the other tables: em_info is created once when missing and then
				// left as found on later runs.
				if(!rs.next()) {
					infoLogger.info("[MAKE TABLE ] ");
					String emScript = "";
					String sqlVersion = this.selectVersion(con);
					
					if(sqlVersion.equals("5")){
						infoLogger.info("[MAKE TABLE ] MysqlVersion 5.x.x");
						emScript = StringUtil.replace(getInfoTableScript(), "TYPE", "ENGINE");
					}else
					{
						emScript = getInfoTableScript();
					}
					
					infoLogger.info("[MAKE TABLE ] " + emInfoTableName + " 테이블 생성...");
					infoLogger.info("[MAKE TABLE ] " + emScript.trim());				
					pstmt.close();
					pstmt = con.prepareStatement(emScript);
					pstmt.executeUpdate();
				}
			}
		}
		catch(Exception e){
			throw e;
		}
		finally{
			if(rs != null) rs.close();
			if(pstmt != null) pstmt.close();
		}
	}
	
	/**
	 * Produces SHOW TABLES LIKE 'name' by replacing the placeholder in the template. By default
	 * the name is lowercased, so "MSG_DATA" becomes LIKE 'msg_data'. A null tableName throws
	 * NullPointerException at toLowerCase before the case switch is read.
	 */
	public String getIsTable(String tableName) 
	{ 
		StringBuffer sb =new StringBuffer();
        sb.append("SHOW TABLES LIKE 'compareTableName'");
        String rtnSql = "";
        
        rtnSql =  StringUtil.replace(sb.toString(), "compareTableName", tableName.toLowerCase());
        
        // With case mode on, the replacement is redone from the original template using the name
        // as given, so it overrides the lowercased result.
        if(DBROConfig.isDBcase()){
        	 rtnSql =  StringUtil.replace(sb.toString(), "compareTableName", tableName);
        }
        return rtnSql;
   }
	
	/**
	 * Creates a table with the log layout under the given name when SHOW TABLES finds none, then
	 * adds the configured indexes. Nothing is returned, so callers learn of a failure only through
	 * the thrown exception.
	 */
	public void isTable(Connection con, String tableName) throws Exception {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
					
		try{
			boolean isTable = false;
			
			pstmt = con.prepareStatement(getIsTable(tableName));
			rs = pstmt.executeQuery();
			if(rs.next()) isTable = true;
			
			// The check statement is closed before pstmt is reassigned, leaving only the CREATE
			// statement and the check's result set for the finally block.
			if(pstmt != null) pstmt.close();
			
			if(!isTable) {
				infoLogger.info("[MAKE TABLE ] ");
				
				String tranTableScript = "";
				String sqlVersion = this.selectVersion(con);
				
				if(sqlVersion.equals("5")){
					infoLogger.info("[MAKE TABLE ] MysqlVersion 5.x.x");
					tranTableScript = StringUtil.replace(getLogTableScript(tableName), "TYPE", "ENGINE");
				}else
				{
					tranTableScript = getLogTableScript(tableName);
				}
				
                		
				infoLogger.info("[MAKE TABLE ] " + tableName + " 테이블 생성...");
				infoLogger.info("[MAKE TABLE ] " + tranTableScript.trim());
                		
				pstmt = con.prepareStatement(tranTableScript);
				pstmt.executeUpdate();
				isMakeIndex(con, tableName);
			}
		}
		catch(Exception e){
			throw e;
		}
		finally{
			if(rs != null) rs.close();
			if(pstmt != null) pstmt.close();
		}
	}
	
	/**
	 * For each configured entry i, runs ALTER TABLE ... ADD INDEX on element [1] of the String[]
	 * entry. The name is idx_<table>_<NN>, lowercased, with NN being i+1 padded to two digits: i=0
	 * gives "01", i=8 gives "09", i=9 gives "10". An empty list runs nothing. An entry shorter
	 * than two elements throws, and indexes created before the failure stay in place.
	 */
	public void isMakeIndex(Connection con, String tableName) throws Exception{
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try{
			String logTableIndexScript = null;
			String indexName = null;
			String fieldName = null;
			
			for(int i=0; i<DBROConfig.getDBIndex().size(); i++){
				String[] logTableIndex = (String[])DBROConfig.getDBIndex().get(i);
				String indexNo = i < 9 ? "0"+(i+1) : String.valueOf(i+1);
				indexName = ("idx_" + tableName + "_" +indexNo).toLowerCase();
				fieldName = logTableIndex[1].toString();
				logTableIndexScript = getLogTableIndexScript(tableName, indexName, fieldName);

				infoLogger.info("[MAKE INDEX ] ");
				infoLogger.info("[MAKE INDEX ] " + tableName +"."+ indexName + " 인덱스 생성...");
				infoLogger.info("[MAKE INDEX ] " + logTableIndexScript.trim());
				
				fieldName =null;
                            
				// Closing the previous statement before preparing the next keeps at most one open
				// per iteration; the last is closed in finally.
				if(pstmt != null) pstmt.close();
				pstmt = con.prepareStatement(logTableIndexScript);
				pstmt.executeUpdate(); 
			}

			indexName =null;
			logTableIndexScript = null;
		}
		catch(Exception e){
			throw e;
		}
		finally{
			if(rs != null) rs.close();
			if(pstmt != null) pstmt.close();
		}
	}
	/**
	 * Adds exactly one index, on (tran_status, tran_date): the loop body runs once with i=0, so
	 * the table "MSG_DATA" gets the index "idx_msg_data_01".
	 */
	public void isMakeIndexMain(Connection con, String tableName) throws Exception{
		PreparedStatement pstmt = null;		
		try{
			String logTableIndexScript = null;
			String indexName = null;
			String fieldName = null;
			
			for(int i=0; i<1; i++){
				String indexNo = i < 10 ? "0"+(i+1) : String.valueOf(i+1);
				indexName = ("idx_" + tableName + "_" +indexNo).toLowerCase();
				fieldName ="tran_status, tran_date";
				logTableIndexScript = getLogTableIndexScript(tableName, indexName, fieldName);
				
				infoLogger.info("[MAKE INDEX ] ");
				infoLogger.info("[MAKE INDEX ] " + tableName +"."+ indexName + " 인덱스 생성...");
				infoLogger.info("[MAKE INDEX ] " + logTableIndexScript.trim());
				
				pstmt = con.prepareStatement(logTableIndexScript);
				pstmt.executeUpdate();
			}
			indexName =null;
			logTableIndexScript = null;
		}		
		catch(Exception e){
			throw e;
		}
		finally{
		if(pstmt != null) pstmt.close();
		}
	}

	/**
	 * Builds the fetch query. Message columns are left-joined to MMS content columns on tran_etc4
	 * = mms_seq, so rows with no matching content row still return, with nulls in the MMS columns.
	 * Rows must have tran_status equal to tranStatus, a tran_date no later than now(), and a
	 * tran_date no earlier than now() minus getLimitTranDate(). The result is optionally ordered
	 * by tran_pr and capped at getLimitFetch() rows.
	 */
	public String getSendDataQuery(String tranStatus, String tranDate, int threadNumber, String tranPr) {
		StringBuffer selectSb = new StringBuffer();
		selectSb.append("SELECT ");
		selectSb.append(" tran_pr,");
		selectSb.append(" tran_refkey,");
		selectSb.append(" tran_id,");
		selectSb.append(" tran_phone,");
		selectSb.append(" tran_callback,");
		selectSb.append(" tran_status,");
		selectSb.append(" tran_date,");
		selectSb.append(" tran_rsltdate,");
		selectSb.append(" tran_reportdate,");
		selectSb.append(" tran_rslt,");
		selectSb.append(" tran_net,");
		selectSb.append(" tran_msg,");
		selectSb.append(" tran_etc1,");
		selectSb.append(" tran_etc2,");
		selectSb.append(" tran_etc3,");
		selectSb.append(" tran_etc4,");
		selectSb.append(" tran_type,");
		selectSb.append(" mms_seq,");
		selectSb.append(" file_cnt,");
		selectSb.append(" build_yn,");
		selectSb.append(" mms_body,");
		selectSb.append(" mms_subject,");
		selectSb.append(" file_type1,");
		selectSb.append(" file_type2,");
		selectSb.append(" file_type3,");
		selectSb.append(" file_type4,");
		selectSb.append(" file_type5,");
		selectSb.append(" file_name1,");
		selectSb.append(" file_name2,");
		selectSb.append(" file_name3,");
		selectSb.append(" file_name4,");
		selectSb.append(" file_name5,");
		selectSb.append(" service_dep1,");
		selectSb.append(" service_dep2,");
		selectSb.append(" service_dep3,");
		selectSb.append(" service_dep4,");
		selectSb.append(" service_dep5,");
		selectSb.append(" skn_file_name");
		selectSb.append(" FROM "+      DBROConfig.getMsgData() +"");
		selectSb.append(" LEFT OUTER JOIN " + DBROConfig.getMmsContentsInfo());
		selectSb.append(" ON " + DBROConfig.getMsgData() +".tran_etc4 = " + DBROConfig.getMmsContentsInfo() +".mms_seq" );
		selectSb.append(" WHERE "+      DBROConfig.getMsgData() +".tran_status = '"+tranStatus+"' ");
		selectSb.append(" AND " + DBROConfig.getMsgData()+".tran_date <= now() ");	
		// The lower bound subtracts getLimitTranDate() as a MySQL DAY_HOUR interval, a quoted
		// string that MySQL reads as days and hours.
		selectSb.append(" AND " + DBROConfig.getMsgData()+".tran_date >= DATE_SUB( now(), INTERVAL '"+DBROConfig.getLimitTranDate()+"' DAY_HOUR ) ");
		// An empty tranPr adds no tran_pr filter. Any other value must equal tran_pr exactly. A
		// null tranPr throws here.
		if(tranPr.length() > 0){
			// Appended without quotes, so tranPr is compared as a number against the int key.
			selectSb.append(" AND " + DBROConfig.getMsgData() +".tran_pr = "+tranPr+" ");
		}
		// Without this ORDER BY, MySQL gives no guaranteed order for which rows fall inside the
		// LIMIT.
		if(DBROConfig.isDBOrderBy()){
			selectSb.append(" ORDER BY "+DBROConfig.getMsgData()+ ".tran_pr ");
		}
		// LIMIT 0, n means offset zero and at most n rows per fetch.
		selectSb.append(" LIMIT 0, "+DBROConfig.getLimitFetch()+" ");
		return selectSb.toString();
	}

	/**
	 * Three placeholders, in order: tran_status, tran_rslt, tran_pr. Both date columns take the
	 * server's now(). The method's arguments are not written into the text; the caller binds the
	 * values.
	 */
	public String getSendUpdateQuery(String tranStatus, String tranRslt, String tranPr){
		StringBuffer updateSb = new StringBuffer();
		updateSb.append("UPDATE "+  DBROConfig.getMsgData() +" " );
		updateSb.append(   " SET tran_status = ? ,tran_rslt = ? ,tran_reportdate = now() ,tran_rsltdate = now() " );
		updateSb.append(" WHERE tran_pr = ?");
		return updateSb.toString();
	}
	
	/**
	 * Five placeholders, in order: tran_status, tran_rsltdate, tran_rslt, tran_net, tran_pr. Only
	 * tran_reportdate is taken from the server clock.
	 */
	public String getRecvUpdateQuery(String tranStatus, String rsltDate, String tranRslt, String tranPr, String tranNet){
		StringBuffer updateSb = new StringBuffer();
		updateSb.append("UPDATE "+  DBROConfig.getMsgData() +" " );
		updateSb.append(   " SET ");
		updateSb.append(   " tran_status = ? ");		
		updateSb.append(   " ,tran_rsltdate = ? ");
		updateSb.append(   " ,tran_reportdate = now() ");
		updateSb.append(   " ,tran_rslt = ?");
		updateSb.append(   " ,tran_net = ?");
		updateSb.append( " WHERE tran_pr = ?");
		return updateSb.toString();
	}
	
	/**
	 * INSERT ... SELECT copying rows with tran_status '3' whose tran_date is on or after moveDate,
	 * or null, into a table whose name is getMsgLog() followed by the literal text "_yyyymm". Both
	 * column lists are the same fixed list followed by the same StringUtil.getTableFiledQuery()
	 * output, which is appended directly after tran_type, so the target and source columns stay
	 * aligned.
	 */
	public String getMoveQuery(String moveDate) {
		StringBuffer moveSb = new StringBuffer();

		String skntableFiled = StringUtil.getTableFiledQuery();
		
		moveSb.append(" INSERT INTO " + DBROConfig.getMsgLog() +"_yyyymm ");
		moveSb.append(" (");
		moveSb.append(" tran_pr, ");
		moveSb.append(" tran_refkey,\t");
		moveSb.append(" tran_id,");
		moveSb.append(" tran_phone,");
		moveSb.append(" tran_callback,");
		moveSb.append(" tran_status,");
		moveSb.append(" tran_date,");
		moveSb.append(" tran_rsltdate,");
		moveSb.append(" tran_reportdate, ");
		moveSb.append(" tran_rslt,");
		moveSb.append(" tran_net,");
		moveSb.append(" tran_msg,");
		moveSb.append(" tran_etc1,");
		moveSb.append(" tran_etc2,");
		moveSb.append(" tran_etc3,");
		moveSb.append(" tran_etc4,");
		moveSb.append(" tran_type ");
		moveSb.append(skntableFiled);

		moveSb.append(" )");
		moveSb.append("SELECT ");
		moveSb.append("tran_pr, ");
		moveSb.append("tran_refkey, ");
		moveSb.append("tran_id, ");
		moveSb.append("tran_phone, ");
		moveSb.append("tran_callback, ");
		moveSb.append("tran_status, ");
		moveSb.append("tran_date, ");
		moveSb.append("tran_rsltdate, ");
		moveSb.append("tran_reportdate, ");
		moveSb.append("tran_rslt, ");
		moveSb.append("tran_net, ");
		moveSb.append("tran_msg, ");
		moveSb.append("tran_etc1, ");
		moveSb.append("tran_etc2, ");
		moveSb.append("tran_etc3, ");
		moveSb.append("tran_etc4, ");
		moveSb.append("tran_type ");
		moveSb.append(skntableFiled);

		// The copy is limited by status and date, whereas getDeleteQuery removes every status '3'
		// row without any date condition.
		moveSb.append("FROM " +  DBROConfig.getMsgData() +"\tWHERE tran_status = '3' ");
		moveSb.append("AND ( tran_date >= '" + moveDate + "' OR tran_date IS NULL )");
		return moveSb.toString();
	}

	/**
	 * Returns tran_pr and tran_date for rows whose tran_status compares greater than or equal to
	 * '3' as a string, in tran_pr order, capped at getLimitFetch() rows.
	 */
	public String getMoveDataQuery() {
		StringBuffer selectSb = new StringBuffer();
		selectSb.append("SELECT ");
		selectSb.append(" tran_pr, ");
		selectSb.append(" tran_date ");
		selectSb.append(" FROM "+ DBROConfig.getMsgData()+ " ");
		selectSb.append(" WHERE "+      DBROConfig.getMsgData() +".tran_status >= '3' ");
		selectSb.append(" ORDER BY "+DBROConfig.getMsgData()+ ".tran_pr LIMIT 0, "+DBROConfig.getLimitFetch()+" ");
		return selectSb.toString();
	}

	/**
	 * Copies the single row whose tran_pr equals the quoted value, with no status or date
	 * condition. getMoveRealTimeDeleteQuery builds a delete with the same tran_pr condition.
	 */
	public String getMoveRealTimeQuery(String tranPr) {
		StringBuffer moveSb = new StringBuffer();

		String skntableFiled = StringUtil.getTableFiledQuery();
		
		moveSb.append(" INSERT INTO " + DBROConfig.getMsgLog() +"_yyyymm ");
		moveSb.append(" (");
		moveSb.append(" tran_pr, ");
		moveSb.append(" tran_refkey,\t");
		moveSb.append(" tran_id,");
		moveSb.append(" tran_phone,");
		moveSb.append(" tran_callback,");
		moveSb.append(" tran_status,");
		moveSb.append(" tran_date,");
		moveSb.append(" tran_rsltdate,");
		moveSb.append(" tran_reportdate, ");
		moveSb.append(" tran_rslt,");
		moveSb.append(" tran_net,");
		moveSb.append(" tran_msg,");
		moveSb.append(" tran_etc1,");
		moveSb.append(" tran_etc2,");
		moveSb.append(" tran_etc3,");
		moveSb.append(" tran_etc4,");
		moveSb.append(" tran_type ");
		moveSb.append(skntableFiled);

		moveSb.append(" )");
		moveSb.append(" SELECT ");
		moveSb.append(" tran_pr, ");
		moveSb.append(" tran_refkey,\t");
		moveSb.append(" tran_id,");
		moveSb.append(" tran_phone,");
		moveSb.append(" tran_callback,");
		moveSb.append(" tran_status,");
		moveSb.append(" tran_date,");
		moveSb.append(" tran_rsltdate,");
		moveSb.append(" tran_reportdate, ");
		moveSb.append(" tran_rslt,");
		moveSb.append(" tran_net,");
		moveSb.append(" tran_msg,");
		moveSb.append(" tran_etc1,");
		moveSb.append(" tran_etc2,");
		moveSb.append(" tran_etc3,");
		moveSb.append(" tran_etc4,");
		moveSb.append(" tran_type ");
		moveSb.append(skntableFiled);

		moveSb.append(" FROM " +  DBROConfig.getMsgData()+ " ");
		moveSb.append(" WHERE " + DBROConfig.getMsgData() +".tran_pr = '" + tranPr + "' ");
		
		return moveSb.toString();
	}

	/**
	 * Copies status '3' rows dated strictly before moveDate. Together with getMoveQuery's "on or
	 * after moveDate, or null", every status '3' row matches exactly one of the two queries for
	 * the same moveDate.
	 */
	public String getPreMonthMoveQuery(String moveDate) {
		StringBuffer moveSb = new StringBuffer();

		String skntableFiled = StringUtil.getTableFiledQuery();
		
		moveSb.append(" INSERT INTO " + DBROConfig.getMsgLog() +"_yyyymm ");
		moveSb.append(" (");
		moveSb.append(" tran_pr, ");
		moveSb.append(" tran_refkey,\t");
		moveSb.append(" tran_id,");
		moveSb.append(" tran_phone,");
		moveSb.append(" tran_callback,");
		moveSb.append(" tran_status,");
		moveSb.append(" tran_date,");
		moveSb.append(" tran_rsltdate,");
		moveSb.append(" tran_reportdate, ");
		moveSb.append(" tran_rslt,");
		moveSb.append(" tran_net,");
		moveSb.append(" tran_msg,");
		moveSb.append(" tran_etc1,");
		moveSb.append(" tran_etc2,");
		moveSb.append(" tran_etc3,");
		moveSb.append(" tran_etc4,");
		moveSb.append(" tran_type ");
		moveSb.append(skntableFiled);

		moveSb.append(" )");
		moveSb.append("SELECT ");
		moveSb.append("tran_pr,");
		moveSb.append("tran_refkey,");
		moveSb.append("tran_id,");
		moveSb.append("tran_phone,");
		moveSb.append("tran_callback,");
		moveSb.append("tran_status,");
		moveSb.append("tran_date,");
		moveSb.append("tran_rsltdate,");
		moveSb.append("tran_reportdate,");
		moveSb.append("tran_rslt,");
		moveSb.append("tran_net,");
		moveSb.append("tran_msg,");
		moveSb.append("tran_etc1,");
		moveSb.append("tran_etc2,");
		moveSb.append("tran_etc3,");
		moveSb.append("tran_etc4,");
		moveSb.append("tran_type ");
		moveSb.append(skntableFiled);

		moveSb.append("FROM " +  DBROConfig.getMsgData() +" WHERE tran_status = '3' ");
		moveSb.append("AND tran_date < '" + moveDate + "'");
		
		return moveSb.toString();
	}

	/**
	 * Copies the one row with the given tran_pr, provided its tran_status is greater than '0' and
	 * its tran_date is at or before dateLimit, or null.
	 */
	public String getRecordTimeOverMoveQuery(String dateLimit, String tranPr) {
		StringBuffer moveSb = new StringBuffer();

		String skntableFiled = StringUtil.getTableFiledQuery();
		
		moveSb.append(" INSERT INTO " + DBROConfig.getMsgLog() +"_yyyymm ");
		moveSb.append(" (");
		moveSb.append(" tran_pr,");
		moveSb.append(" tran_refkey,");
		moveSb.append(" tran_id,");
		moveSb.append(" tran_phone,");
		moveSb.append(" tran_callback,");
		moveSb.append(" tran_status,");
		moveSb.append(" tran_date,");
		moveSb.append(" tran_rsltdate,");
		moveSb.append(" tran_reportdate,");
		moveSb.append(" tran_rslt,");
		moveSb.append(" tran_net,");
		moveSb.append(" tran_msg,");
		moveSb.append(" tran_etc1,");
		moveSb.append(" tran_etc2,");
		moveSb.append(" tran_etc3,");
		moveSb.append(" tran_etc4,");
		moveSb.append(" tran_type ");
		moveSb.append(skntableFiled);

		moveSb.append(" )");
		moveSb.append("SELECT ");
		moveSb.append("tran_pr,");
		moveSb.append("tran_refkey,");
		moveSb.append("tran_id,");
		moveSb.append("tran_phone,");
		moveSb.append("tran_callback,");
		moveSb.append("tran_status,");
		moveSb.append("tran_date,");
		moveSb.append("tran_rsltdate,");
		moveSb.append("tran_reportdate,");
		moveSb.append("tran_rslt,");
		moveSb.append("tran_net,");
		moveSb.append("tran_msg,");
		moveSb.append("tran_etc1,");
		moveSb.append("tran_etc2,");
		moveSb.append("tran_etc3,");
		moveSb.append("tran_etc4,");
		moveSb.append("tran_type ");
		moveSb.append(skntableFiled);

		moveSb.append(" FROM " +  DBROConfig.getMsgData() +" ");
		moveSb.append(" WHERE tran_status > '0' ");
		moveSb.append(" AND tran_pr = '" + tranPr + "'");
		moveSb.append(" AND ( tran_date <= '" + dateLimit + "' OR tran_date IS NULL )");
		return moveSb.toString();
	}

	/**
	 * Four placeholders: the new tran_status, tran_rslt and tran_net, then the date limit. Unlike
	 * the move and delete counterparts, it affects every row below status '3' up to the limit, not
	 * a single tran_pr.
	 */
	public String getRecordTimeOverUpdateQuery() {
		StringBuffer updateSb = new StringBuffer();
		updateSb.append("UPDATE " + DBROConfig.getMsgData() );
		updateSb.append( " SET tran_status = ? ,tran_rslt = ? ,tran_net = ?  ");
		updateSb.append( " WHERE tran_status < '3' ");
		updateSb.append( " AND ( tran_date <= ? OR tran_date IS NULL )");
	return updateSb.toString();
	}	

	/**
	 * Deletes every status '3' row regardless of date, so running it after either move query also
	 * removes rows from the other query's date range.
	 */
	public String getDeleteQuery() {
		StringBuffer deleteSb = new StringBuffer();
		deleteSb.append("DELETE FROM "+ DBROConfig.getMsgData()+" WHERE " + 
				 DBROConfig.getMsgData() + ".tran_status = '3'");
		return deleteSb.toString();
	}

	/**
	 * Removes the one row with the given tran_pr, with no status or date condition.
	 */
	public String getMoveRealTimeDeleteQuery(String tranPr) {
		StringBuffer deleteSb = new StringBuffer();
		deleteSb.append("DELETE FROM "+ DBROConfig.getMsgData()+" WHERE " +
						 DBROConfig.getMsgData()+".tran_pr = '" 
						+tranPr+"'");
		return deleteSb.toString();
	}

	/**
	 * Deletes the given tran_pr only when its tran_date is at or before dateLimit; unlike
	 * getRecordTimeOverMoveQuery, it has no tran_status condition.
	 */
	public String getRecordTimeOverDeleteQuery(String dateLimit, String tranPr) {
		StringBuffer deleteSb = new StringBuffer();
		deleteSb.append("DELETE FROM "+ DBROConfig.getMsgData()+" WHERE " +
						 DBROConfig.getMsgData()+".tran_date <= '" 
						+dateLimit+"'AND " +
						 DBROConfig.getMsgData()+".tran_pr = '" 
						+tranPr+"' ");
		return deleteSb.toString();
	}
	

	/*****[Table]****/
	public String getMainTableScript() {
		
		// The message table's DDL: tran_pr is an auto-increment int and the only key, and
		// tran_phone, tran_date and tran_type are required. Column names and order match the fixed
		// lists used by the select and move queries.
		StringBuffer sbDdl = new StringBuffer();

		sbDdl.append(" CREATE TABLE " + DBROConfig.getMsgData() + " " + "\n");
		sbDdl.append(" ( " + "\n");
		sbDdl.append(" tran_pr\tint\tNOT NULL\tAUTO_INCREMENT,\t" + "\n");
		sbDdl.append(" tran_refkey	varchar(40), " + "\n");
		sbDdl.append(" tran_id	varchar(20), " + "\n");
		sbDdl.append(" tran_phone	varchar(15)	NOT NULL, " + "\n");
		sbDdl.append(" tran_callback	varchar(15), " + "\n");
		sbDdl.append(" tran_status	char(1), " + "\n");
		sbDdl.append(" tran_date	datetime	NOT NULL, " + "\n");
		sbDdl.append(" tran_rsltdate	datetime, " + "\n");
		sbDdl.append(" tran_reportdate	datetime, " + "\n");
		sbDdl.append(" tran_rslt	char(1), " + "\n");
		sbDdl.append(" tran_net	varchar(3), " + "\n");
		sbDdl.append(" tran_msg	varchar(255), " + "\n");
		sbDdl.append(" tran_etc1	varchar(64), " + "\n");
		sbDdl.append(" tran_etc2	varchar(16), " + "\n");
		sbDdl.append(" tran_etc3	varchar(16), " + "\n");
		sbDdl.append(" tran_etc4	int, " + "\n");
		sbDdl.append(" tran_type	int	NOT NULL, " + "\n");
		// 추가 필드 설정이 있으면 컬럼 정의를 덧붙인다
		if(StringUtil.getTableFiledMake("").length() > 0){
			// Here the extra definitions are followed by a comma because the PRIMARY KEY clause
			// comes after them.
			sbDdl.append(" " + StringUtil.getTableFiledMake("") + ", ");
		}
		sbDdl.append(" PRIMARY KEY( tran_pr ) " + "\n");
		sbDdl.append(" )\t\t\t\t\t\t\t\t\t\t" + "\n");

		return sbDdl.toString();
	}
	
	/**
	 * Returns " ALTER TABLE t ADD INDEX name ( cols ) ". For example ("msg_data",
	 * "idx_msg_data_01", "tran_status, tran_date") yields an index over both columns, since
	 * fieldName may hold a comma-separated list.
	 */
	public String getLogTableIndexScript(String tableName, String indexName, String fieldName){
		StringBuffer sbDdl = new StringBuffer();
		
		sbDdl.append(" ALTER TABLE " + tableName);
		sbDdl.append(" ADD INDEX " + indexName + " ( " + fieldName + " ) " );
		
		return sbDdl.toString();
	}

	/**
	 * Text for a sequence named after the message table with an "_pr" suffix, starting at 1 and
	 * stepping by 1.
	 */
	public String getSequenceScript() {
		StringBuffer sbDdl = new StringBuffer();

		sbDdl.append(" CREATE SEQUENCE " + DBROConfig.getMsgData() + "_pr INCREMENT BY 1 START WITH 1 ");

		return sbDdl.toString();
	}

	/**
	 * Same columns as the message table, but tran_pr is a plain NOT NULL int with no
	 * AUTO_INCREMENT and no key, so rows copied by the move queries keep their original tran_pr
	 * values. tran_type carries no trailing comma, and the extra definitions are requested with
	 * "," as their argument.
	 */
	public String getLogTableScript(String tranLogTableName) {
		StringBuffer sbDdl = new StringBuffer();

		sbDdl.append(" CREATE TABLE  " + tranLogTableName + " " + "\n");
		sbDdl.append(" ( " + "\n");
		sbDdl.append(" tran_pr	int	NOT NULL,	" + "\n");
		sbDdl.append(" tran_refkey	varchar(40), " + "\n");
		sbDdl.append(" tran_id	varchar(20), " + "\n");
		sbDdl.append(" tran_phone	varchar(15)	NOT NULL, " + "\n");
		sbDdl.append(" tran_callback	varchar(15), " + "\n");
		sbDdl.append(" tran_status	char(1), " + "\n");
		sbDdl.append(" tran_date	datetime	NOT NULL, " + "\n");
		sbDdl.append(" tran_rsltdate	datetime, " + "\n");
		sbDdl.append(" tran_reportdate	datetime, " + "\n");
		sbDdl.append(" tran_rslt	char(1), " + "\n");
		sbDdl.append(" tran_net	varchar(3), " + "\n");
		sbDdl.append(" tran_msg	varchar(255),	 " + "\n");
		sbDdl.append(" tran_etc1	varchar(64), " + "\n");
		sbDdl.append(" tran_etc2	varchar(16), " + "\n");
		sbDdl.append(" tran_etc3	varchar(16), " + "\n");
		sbDdl.append(" tran_etc4	int, " + "\n");
		sbDdl.append(" tran_type	int	NOT NULL " + "\n");
		// 추가 필드 설정이 있으면 컬럼 정의를 덧붙인다
		if(StringUtil.getTableFiledMake("").length() > 0){
			sbDdl.append(" " + StringUtil.getTableFiledMake(",") + " ");
		}
		sbDdl.append(" )\t\t\t\t\t\t\t\t\t\t" + "\n");

		return sbDdl.toString();
	}

	public String getMMSTableScript(){
		
		StringBuffer sbDdl = new StringBuffer();
		// mms_seq is the auto-increment key that getSendDataQuery joins against the message
		// table's tran_etc4. There are five slots each for file type, file name and service value.
		// build_yn and skn_file_name are the columns updateSKNQuery and updateErrRecord later set.
		sbDdl.append(" CREATE TABLE " + DBROConfig.getMmsContentsInfo() + " " + "\n");
		sbDdl.append(" ( " + "\n");
		sbDdl.append(" mms_seq	int	NOT NULL	AUTO_INCREMENT,	 " + "\n");
		sbDdl.append(" file_cnt	int	NOT NULL, " + "\n");
		sbDdl.append(" build_yn	char(1), " + "\n");
		sbDdl.append(" mms_body	text, " + "\n");
		sbDdl.append(" mms_subject	varchar(40), " + "\n");
		sbDdl.append(" file_type1	varchar(3), " + "\n");
		sbDdl.append(" file_type2	varchar(3), " + "\n");
		sbDdl.append(" file_type3	varchar(3), " + "\n");
		sbDdl.append(" file_type4	varchar(3), " + "\n");
		sbDdl.append(" file_type5	varchar(3), " + "\n");
		sbDdl.append(" file_name1	varchar(100), " + "\n");
		sbDdl.append(" file_name2	varchar(100), " + "\n");
		sbDdl.append(" file_name3	varchar(100), " + "\n");
		sbDdl.append(" file_name4	varchar(100), " + "\n");
		sbDdl.append(" file_name5	varchar(100), " + "\n");
		sbDdl.append(" service_dep1	varchar(3), " + "\n");
		sbDdl.append(" service_dep2	varchar(3), " + "\n");
		sbDdl.append(" service_dep3	varchar(3), " + "\n");
		sbDdl.append(" service_dep4	varchar(3), " + "\n");
		sbDdl.append(" service_dep5	varchar(3), " + "\n");
		sbDdl.append(" skn_file_name	varchar(255), " + "\n");
		sbDdl.append(" PRIMARY KEY (mms_seq) " + "\n");
		sbDdl.append(" )\t\t\t\t\t\t\t\t\t\t\t" + "\n");

		return sbDdl.toString();

		
	}

	public String getInfoTableScript(){
		// The em_info DDL declares no primary key or index; the tabs padding each line are only
		// whitespace to MySQL.
		StringBuffer sb =new StringBuffer();
		sb.append(" CREATE TABLE em_info\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t"+"\n");
		sb.append(" (\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t"+"\n");
		sb.append("\t\tinfo_id\t\t\t\t\tchar(20)\t\t\tNOT NULL\t,\t\t\t\t\t\t\t\t"+"\n");
		sb.append("\t\tinfo_address\t\tvarchar(50)\t\tNOT NULL\t,\t\t\t\t\t\t\t\t"+"\n");
		sb.append("\t\tinfo_name\t\t\tvarchar(50)\t\tNOT NULL\t,\t\t\t\t\t\t\t\t"+"\n");
		sb.append("\t\tinfo_alive\t\t\t\tchar(1)\t\t\t\tNOT NULL\t,\t\t\t\t\t\t\t\t"+"\n");
		sb.append("\t\tinfo_alivedate\t\tdatetime\t\t\tNOT NULL\t,\t\t\t\t\t\t\t\t"+"\n");
		sb.append("\t\tinfo_diedate\t\t\tdatetime\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t"+"\n");
		sb.append(" )\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t"+"\n");	
		return sb.toString();
	}
	
	/*****[UPDATE]****/
	public String updateSKNQuery(String mmsSeq, String sknFileName){
		// Two placeholders, in order: skn_file_name, then mms_seq. build_yn is fixed to '1' in the
		// text, and the method's arguments are not inserted.
		StringBuffer updateSb = new StringBuffer();
		updateSb.append("UPDATE " + DBROConfig.getMmsContentsInfo() + " SET build_yn='1' ,skn_file_name = ? WHERE mms_seq = ? " );
		return updateSb.toString();
	}
	/**
	 * Flags a failed MMS build in two separate updates: the message row gets tran_status '3' and
	 * tran_rslt 'x', then its contents row gets build_yn '9'. No commit or rollback happens here,
	 * so whether the first update survives a failure of the second depends on the connection's
	 * transaction mode. Both ids are bound as strings from String.valueOf, and MySQL converts them
	 * for the int columns.
	 */
	public void updateErrRecord(Connection con, TransData codeData) throws Exception
	{
		PreparedStatement pstmt = null;
		String status = "3";
		String fileErr = "x";
		String tranPr =String.valueOf(codeData.getTran_pr());
		String mmsSeq =String.valueOf(codeData.getMms_seq());
		StringBuffer sb1 = new StringBuffer();
		StringBuffer sb2 = new StringBuffer();
		sb1.append("UPDATE " + DBROConfig.getMsgData() + " SET  tran_status = ? ,tran_rslt = ? WHERE tran_pr = ?");
		sb2.append("UPDATE " + DBROConfig.getMmsContentsInfo() + " SET build_yn = '9' WHERE  mms_seq = ?");
		try{
			// tran_status = 3 , tran_rslt = 'x'
			pstmt = con.prepareStatement(sb1.toString());
			infoLogger.info("[TRAN_RSLT = 'x'] MMS File Error  Pr[" + codeData.getTran_pr() +"], "+"TABLE[" + sb1.toString() +"]");
			pstmt.setString(1, status);
			pstmt.setString(2, fileErr);
			pstmt.setString(3, tranPr);
			pstmt.executeUpdate();
			if(pstmt != null) pstmt.close();
			// build_yn = 9
			pstmt = con.prepareStatement(sb2.toString());
			infoLogger.info("[BUILD_YN = 'x'] MMS File Error  MMS_Pr[" + codeData.getMms_seq() +"], "+"TABLE[" + sb2.toString() +"]");
			pstmt.setString(1, mmsSeq);
			pstmt.executeUpdate();
		}finally{
			if(pstmt != null) pstmt.close();
		}
	}
	/**
	 * Sets tran_status to '0' on the one row whose tran_pr is bound; other rows are untouched.
	 */
	public void updateGetData(Connection con, TransData codeData) throws Exception{
		PreparedStatement pstmt = null;
		StringBuffer updateSb = new StringBuffer();
		String strPr = String.valueOf(codeData.getTran_pr());
		updateSb.append("UPDATE " +  DBROConfig.getMsgData()  + " SET tran_status = '0' WHERE tran_pr = ?");
		try{
			pstmt = con.prepareStatement(updateSb.toString());
			pstmt.setString(1, strPr);
			pstmt.executeUpdate();
		}finally{
			if(pstmt != null)	pstmt.close();
		}
	}
	/**
	 * Changes tran_status '0' to '1' for rows whose tran_date lies between
	 * DateUtil.beforTimeDay(currentTime, 72L, "yyyyMMddHHmmss") and currentTime, both inclusive.
	 * Both bounds are bound as strings and compared by MySQL against the datetime column, so
	 * currentTime must be in a form MySQL accepts for that comparison.
	 */
	public void updateSetData(Connection con, String currentTime) throws Exception{
		PreparedStatement pstmt = null;
		StringBuffer updateSb = new StringBuffer();
		String beforeDate = DateUtil.beforTimeDay(currentTime, 72L, "yyyyMMddHHmmss");
		updateSb.append("UPDATE " + DBROConfig.getMsgData() + " SET tran_status = '1' WHERE tran_status = '0' ");
		updateSb.append(" AND tran_date >= ? ");
		updateSb.append(" AND tran_date <= ? ");
		try	{
			pstmt = con.prepareStatement(updateSb.toString());
			pstmt.setString(1, beforeDate);
			pstmt.setString(2, currentTime);
			pstmt.executeUpdate();
		}finally{
			if(pstmt != null)	pstmt.close();
		}
	}
	/**
	 * Sets tran_status to '2' on the single row with the bound tran_pr.
	 */
	public void updateSendStatus(Connection con, TransData codeData) throws Exception{
		PreparedStatement pstmt = null;
		StringBuffer updateSb = new StringBuffer();
		String strPr = String.valueOf(codeData.getTran_pr());
		updateSb.append("UPDATE " + DBROConfig.getMsgData() + " SET tran_status = '2' WHERE tran_pr = ?");
		try	{
			pstmt = con.prepareStatement(updateSb.toString());
			pstmt.setString(1, strPr);
			pstmt.executeUpdate();
		}finally{
			if(pstmt != null)	pstmt.close();
		}
	}
	
	/**
	 * Puts every row with tran_status 'S' back to '1' across the whole table, with no date or
	 * tran_pr condition.
	 */
	public void updateResetSendStatus(Connection con) throws Exception{
		PreparedStatement pstmt = null;
		StringBuffer updateSb = new StringBuffer();
		updateSb.append("UPDATE " + DBROConfig.getMsgData() + " SET tran_status = '1' WHERE tran_status = 'S'");
		try	{
			pstmt = con.prepareStatement(updateSb.toString());
			pstmt.executeUpdate();
		}finally{
			if(pstmt != null)	pstmt.close();
		}
	}
	public String getTranPrQuery(){
		StringBuffer selectSb = new StringBuffer();
		selectSb.append("");
		// tran_rslt=1 is a numeric literal against a char column, so MySQL compares numerically
		// and a stored '1' matches; tran_net must equal 'etc' exactly.
		selectSb.append("SELECT tran_pr FROM " + DBROConfig.getMsgData() + " WHERE tran_rslt=1 AND tran_net='etc'");
		return selectSb.toString();
	}
	/**
	 * One placeholder for tran_pr; the result holds that row's tran_date, or no row if the key
	 * does not exist.
	 */
	public String getTimeQuery(){
		StringBuffer selectSb = new StringBuffer();
		selectSb.append("");
		selectSb.append("SELECT tran_date FROM " + DBROConfig.getMsgData() + " WHERE tran_pr = ?");
		return selectSb.toString();
	}
}
