/*
 * Builds DB2 SQL text for a message data table, its MMS contents table and its log tables, and
 * runs table creation and status updates on a given JDBC connection. Table and sequence names are
 * read from DBROConfig each time a method runs, so every query follows the current configuration.
 * isTableAndMakeTable checks the DB2 catalog through getIsTable and getIsSequence and creates
 * whatever is absent using the script builders and index helpers. The query builders return SQL
 * either with ? placeholders or with literals passed through escapeLiteral, and the update methods
 * bind their own values and close their statements in finally blocks.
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

public class DB2CommonSQLImpl implements ICommonSQL {
	
	/**
	 * Read once per instance from the configured log factory, so DBROConfig must be initialized
	 * before this class is constructed.
	 */
	Logger infoLogger = DBROConfig.getLogFactory().getInfoLogger();
	
	/**
	 * 생성된 데이터 베이스 테이블의 존재 여부를 확인(생성전) ,
	 * 로그 테이블인 경우 생성된 로그의 인덱스를 생성 하는 메소드 .
	 * @throws Exception
	 */	
	public void isTableAndMakeTable(Connection con , boolean isLatestMonth)throws Exception{

    	// Runs five check-then-create steps in a fixed order: the main data table with its single
    	// index, then the log table chosen by the move, batch and unify flags, then the MMS
    	// contents table, then the two sequences. Each step closes its ResultSet and statement
    	// before the next step reuses the same variables. The finally block closes whatever the
    	// last step left open; JDBC treats closing an already closed object as having no effect.
    	PreparedStatement ps = null;
    	ResultSet rs = null;

        try{
        	
        	SimpleDateFormat recordFormat = new SimpleDateFormat("yyyyMM");
        	// The pattern yields six characters in yyyyMM form, so the substring keeps the whole
        	// value, and the monthly log name becomes msgLog + "_" + that value.
        	String strDate = recordFormat.format(new Date()).substring(0,6);
            String[] dbTableList = new String[5];
            dbTableList[0] = DBROConfig.getMsgData();
            dbTableList[1] = DBROConfig.getMsgLog() + "_" + strDate;
            dbTableList[2] = DBROConfig.getMmsContentsInfo();
            dbTableList[3] = DBROConfig.getMsgSpam();
            dbTableList[4] = "em_info";

            ps = con.prepareStatement(getIsTable(dbTableList[0]));
            rs = ps.executeQuery();

            // An empty catalog result means no table of that name exists, so the table and its
            // index are created together. An existing table is left as is and gets no index check.
            if(!rs.next())
			{
            	
            	String mainTableScript = getMainTableScript();
            	infoLogger.info("[MAKE TABLE ] ");
            	infoLogger.info("[MAKE TABLE ] " + dbTableList[0] +" 테이블 생성...");
            	infoLogger.info("[MAKE TABLE ] " + mainTableScript.trim());

            	// The catalog statement is closed before ps is pointed at the DDL; rs still
            	// belongs to it and is closed after the if.
            	ps.close();
            	ps = con.prepareStatement(mainTableScript);
    			ps.executeUpdate();
    			
    			isMakeIndexMain(con , dbTableList[0]);
            	
            }
			if(null != rs)
				rs.close();
			if(null != ps)
				ps.close();

	        // Log tables are created here only when both the nomove and nobatch flags are on. With
	        // unify off, a per-month table is used; with unify on, a single table named msgLog is
	        // used. If either flag is off, neither branch runs and no log table is checked.
	        if(DBROConfig.isDBNomove() && DBROConfig.isDBNobatch() && !DBROConfig.isLogTableUnify()){

	        	ps = con.prepareStatement(getIsTable(dbTableList[1]));
	    		rs = ps.executeQuery();
	    		// isLatestMonth gates only the creation; the catalog query still runs. When it is
	    		// false, a missing log table stays missing.
	    		if(!rs.next() && isLatestMonth == true)
	    		{
	    			String logTableScript = getLogTableScript(dbTableList[1]);
	    			infoLogger.info("[MAKE TABLE ] ");
	    			infoLogger.info("[MAKE TABLE ] " + dbTableList[1] + " 테이블 생성...");
	    			infoLogger.info("[MAKE TABLE ] " + logTableScript.trim());
	    			ps.close();
	    			ps = con.prepareStatement(logTableScript);
	    			ps.executeUpdate();
	    			
	    			infoLogger.info("[MAKE TABLE ] 월별 로그테이블 생성 완료.");
		    		// Indexes are added right after the CREATE, so a newly created table always
		    		// gets the configured indexes; an existing table is not re-indexed.
		    		isMakeIndex(con , dbTableList[1]);
	    			infoLogger.info("[MAKE TABLE ] 월별 로그테이블 인덱스 생성 완료.");
	    		}
	    		if(null != rs)
	    			rs.close();
	    		if(null != ps)
	    			ps.close();
	    	}else if(DBROConfig.isDBNomove() && DBROConfig.isDBNobatch() && DBROConfig.isLogTableUnify()){

	        	// Same flow as the monthly branch, except the table name has no month suffix.
	        	ps = con.prepareStatement(getIsTable(DBROConfig.getMsgLog()));
	    		rs = ps.executeQuery();

	    		if(!rs.next() && isLatestMonth == true)
	    		{
	    			String logTableScript = getLogTableScript(DBROConfig.getMsgLog());
	    			infoLogger.info("[MAKE TABLE ] ");
	    			infoLogger.info("[MAKE TABLE ] " + DBROConfig.getMsgLog() + " 테이블 생성...");
	    			infoLogger.info("[MAKE TABLE ] " + logTableScript.trim());
	    			ps.close();
	    			ps = con.prepareStatement(logTableScript);
	    			ps.executeUpdate();
	    			
	    			infoLogger.info("[MAKE TABLE ] 단일 로그테이블 생성 완료.");
	    			isMakeIndex(con , DBROConfig.getMsgLog());
	    			infoLogger.info("[MAKE TABLE ] 단일 로그테이블 인덱스 생성 완료.");
	    		}
	    		
	    		if(null != rs)
	    			rs.close();
	    		if(null != ps)
	    			ps.close();
	    	}

			// The MMS table gets no secondary index here; its only key is the primary key on
			// mms_seq defined in the script.
			ps = con.prepareStatement(getIsTable(dbTableList[2]));
    		rs = ps.executeQuery();
    		
    		if(!rs.next())
    		{
    			String mmsTableScript = getMMSTableScript();
    			
    			infoLogger.info("[MAKE TABLE ] ");
				infoLogger.info("[MAKE TABLE ] " + dbTableList[2]+" 테이블 생성...");
				infoLogger.info("[MAKE TABLE ] " + mmsTableScript.trim());
  
    			ps.close();
    			ps = con.prepareStatement(mmsTableScript);
    			ps.executeUpdate();
    			
    		}
			if(null != rs)
				rs.close();
			if(null != ps)
				ps.close();
				
			// The sequence names checked here must stay equal to the names built in
			// getSequenceScript and getSequenceScriptMms, or this check would not find the
			// sequences those scripts create.
			ps = con.prepareStatement(getIsSequence("" + DBROConfig.getMsgData() + "_pr"));
			rs = ps.executeQuery();
			
			if(!rs.next())
			{
				String sequenceScript = getSequenceScript();
				infoLogger.info("[MAKE TABLE ] ");
				infoLogger.info("[MAKE TABLE ] " + dbTableList[0] 
				        + " " + DBROConfig.getMsgData() + "_pr 시퀀스 생성...");
				infoLogger.info("[MAKE TABLE ] " + sequenceScript.trim());

				ps.close();
				ps = con.prepareStatement(sequenceScript);
				ps.executeUpdate();
			}
			
			if(null != rs)
				rs.close();
			if(null != ps)
				ps.close();
					
			ps = con.prepareStatement(getIsSequence("" + DBROConfig.getMmsContentsInfo() + "_seq"));
			rs = ps.executeQuery();
			
			if(!rs.next())
			{
				String sequenceScript = getSequenceScriptMms();
				infoLogger.info("[MAKE TABLE ] ");
				infoLogger.info("[MAKE TABLE ] " + dbTableList[2] 
				        + " " + DBROConfig.getMmsContentsInfo() + "_seq 시퀀스 생성...");
				infoLogger.info("[MAKE TABLE ] " + sequenceScript.trim());

				ps.close();
				ps = con.prepareStatement(sequenceScript);
				ps.executeUpdate();
			}
			
		}finally{
        	if(null != rs)
   				rs.close();
   			if(null != ps)
   				ps.close();
		}
	}
	
	/**
	 * Creates the table with the log layout and its configured indexes when no catalog name
	 * is tablename. This does not depend on the move or batch flags.
	 */
	public void isTable(Connection con , String tablename)throws Exception{
    	PreparedStatement ps = null;
    	ResultSet rs = null;
    	boolean table_check = false;
        try{
        	ps = con.prepareStatement(getIsTable(tablename));
    		rs = ps.executeQuery();
    		
    		if(rs.next()){
    			table_check	= true;
    		}
    		
    		// The catalog statement is closed once its answer is stored in table_check; rs stays
    		// open until the finally block.
    		if (ps != null)
    			ps.close();
    		
    		if(table_check == false)
    		{
    			String logTableScript = getLogTableScript(tablename);
    			infoLogger.info("[MAKE TABLE ] ");
    			infoLogger.info("[MAKE TABLE ] " + tablename + " 테이블 생성...");
    			infoLogger.info("[MAKE TABLE ] " + logTableScript.trim());
    			
    			ps = con.prepareStatement(logTableScript);
    			ps.executeUpdate();
    			
    			isMakeIndex(con , tablename);
        	}
		}finally{
        	if(null != rs)
   				rs.close();
   			if(null != ps)
   				ps.close();
		}
	}
	
	/**
	 * Creates one index per entry of DBROConfig.getDBIndex(), in list order. Each entry is a
	 * String[] whose element 1 holds the column list. An empty list creates nothing. Names are
	 * numbered from 1 and lower-cased: table LOG_T gives idx_log_t_01 for the first entry and
	 * idx_log_t_10 for the tenth.
	 */
	public void isMakeIndex(Connection con , String tablename) throws Exception{
		PreparedStatement ps = null;
		ResultSet rs = null;
		try{
			String[] selectQuery = null;
			
			for(int i=0; i < DBROConfig.getDBIndex().size(); i++)
			{
				selectQuery = (String[])DBROConfig.getDBIndex().get(i);
				String indexName = null;
				
				// i < 9 covers the first nine entries, which get a leading zero so that 01 to 09
				// stay two digits; from the tenth entry on, i+1 already has two or more digits.
				if(i < 9){
					indexName = ("idx_" + tablename + "_" + "0" + (i+1)).toLowerCase();
				}
				else{
					indexName = ("idx_" + tablename + "_" + (i+1)).toLowerCase();
				}
				
				String logTableIndexScript = getLogTableIndexScript(tablename , indexName , selectQuery[1].toString());

				infoLogger.info("[MAKE INDEX ] ");
				infoLogger.info("[MAKE INDEX ] " + tablename + "."+ indexName +" 인덱스 생성...");
				infoLogger.info("[MAKE INDEX ] " + logTableIndexScript.trim());
				
				// The previous CREATE INDEX statement is closed before the next one is prepared;
				// the finally block closes the last one.
				if(ps != null) ps.close();
				ps = con.prepareStatement(logTableIndexScript);
    			ps.executeUpdate();
			}
			
			selectQuery = null;
		}finally{
			if(null != rs)
				rs.close();
			if(null != ps)
				ps.close();
		}
	}

	/**
	 * Adds one index on (tran_status, tran_date), the two columns getSendDataQuery filters on. The
	 * name is built in upper case and then lower-cased, so table MSG gives idx_msg_01.
	 */
	public void isMakeIndexMain(Connection con , String tablename) throws Exception{
		PreparedStatement ps = null;
		try{
			String indexName = ("IDX_" + tablename + "_01").toLowerCase();
				
			String logTableIndexScript = getLogTableIndexScript(tablename , indexName , "tran_status, tran_date"); 

			infoLogger.info("[MAKE INDEX ] ");
			infoLogger.info("[MAKE INDEX ] " + tablename + "."+ indexName +" 인덱스 생성...");
			infoLogger.info("[MAKE INDEX ] " + logTableIndexScript.trim());
				
			ps = con.prepareStatement(logTableIndexScript);
			ps.executeUpdate();
		}finally{
			if(null != ps)
				ps.close();
		}
	}

	/**
	 * Builds a SELECT with all values inlined and no placeholders, joining each message row to its
	 * MMS contents row through tran_etc4 = mms_seq. The outer join keeps messages that have no MMS
	 * contents; their MMS columns come back null. Column names are unqualified, and the two create
	 * scripts in this class give the tables no shared column names.
	 */
	public String getSendDataQuery(String tranStatus,String tranDate,int threadNumber,String tranPr){
		
		StringBuffer query = new StringBuffer();
		
		query.append("SELECT ");
		query.append(" tran_pr,");
		query.append(" tran_refkey,");
		query.append(" tran_id,");
		query.append(" tran_phone,");
		query.append(" tran_callback,");
		query.append(" tran_status,");
		query.append(" tran_date,");
		query.append(" tran_rsltdate,");
		query.append(" tran_reportdate,");
		query.append(" tran_rslt,");
		query.append(" tran_net,");
		query.append(" tran_msg,");
		query.append(" tran_etc1,");
		query.append(" tran_etc2,");
		query.append(" tran_etc3,");
		query.append(" tran_etc4,");
		query.append(" tran_type,");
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
		
        query.append(" FROM " + DBROConfig.getMsgData() + " LEFT OUTER JOIN " + DBROConfig.getMmsContentsInfo() + " ON " +
        		DBROConfig.getMsgData() + ".tran_etc4 = " + DBROConfig.getMmsContentsInfo() +".mms_seq");

		// tranStatus goes through escapeLiteral, so a single quote in it is doubled (a'b becomes
		// a''b) and stays inside the literal.
		query.append(" WHERE " + DBROConfig.getMsgData() +".tran_status='").append(escapeLiteral(tranStatus)).append("' ");
		query.append(" AND " + DBROConfig.getMsgData() + ".tran_date <= current timestamp ");
		// The window runs from limitTranDate hours before now up to now, using DB2
		// labeled-duration arithmetic. For example, a limit of 24 selects rows dated within the
		// last 24 hours and skips rows dated in the future.
		query.append(" AND " + DBROConfig.getMsgData() + ".tran_date >= current timestamp - ").append(DBROConfig.getLimitTranDate()).append(" HOURS ");
		
        // An empty tranPr leaves this filter off. A non-empty tranPr must parse as a long and is
        // inlined without quotes. A null tranPr throws before any SQL is returned.
        if(tranPr.length() > 0){
        	query.append(" AND "+ DBROConfig.getMsgData() + ".tran_pr = ").append(Long.parseLong(tranPr.trim())).append(" ");
        }
		 
		if(DBROConfig.isDBOrderBy()){
			query.append(" ORDER BY " +  DBROConfig.getMsgData() + ".tran_pr");
		}
		
		// FETCH FIRST caps each read at getLimitFetch() rows; when ORDER BY is off, DB2 decides
		// which rows come back.
		query.append(" FETCH FIRST ").append(DBROConfig.getLimitFetch()).append(" ROWS ONLY");

		return query.toString();
	}
	

	/**
	 * Returns text with three placeholders, bound in this order: tran_status, tran_rslt, tran_pr.
	 * Both result dates are set from the database clock, not from a bound value.
	 */
	public String getSendUpdateQuery(String tranStatus,String tranRslt,String tranPr){
		StringBuffer query = new StringBuffer();
		
		query.append("UPDATE " + DBROConfig.getMsgData() + " ");
		
		query.append(" SET tran_status = ?"); 
		query.append(" ,tran_rslt = ?");
		query.append(" ,tran_reportdate = current timestamp");
		query.append(" ,tran_rsltdate = current timestamp ");
		query.append(" WHERE tran_pr = ?");

		return query.toString();
	}


	/**
	 * Five placeholders, bound in this order: tran_status, result date, tran_rslt, tran_net,
	 * tran_pr. The date must be text in yyyy-MM-dd HH:mm:ss form, as convertDB2Date produces, for
	 * TIMESTAMP_FORMAT to parse it.
	 */
	public String getRecvUpdateQuery(String tranStatus,String rsltDate,String tranRslt,String tranPr,String tranNet){
		
		StringBuffer query = new StringBuffer();
		
		query.append("UPDATE " + DBROConfig.getMsgData() + " ");
		
		query.append(" SET ");
		query.append(" tran_status = ? ");
		query.append(" ,tran_rsltdate = TIMESTAMP_FORMAT(? ,'YYYY-MM-DD HH24:MI:SS') ");
		query.append(" ,tran_reportdate = current timestamp ");
		query.append(" ,tran_rslt = ?");
		query.append(" ,tran_net = ?");
		query.append(" WHERE tran_pr = ?");
		

		return query.toString();
	}

	/**
	 * Copies status '3' rows dated at or after moveDate, plus rows with no date, into the log
	 * table. The target name is msgLog with the literal text _yyyymm appended; this method
	 * substitutes no month. The fields from StringUtil.getTableFiledQuery are appended to both the
	 * column list and the select list, which keeps the two lists aligned.
	 */
	public String getMoveQuery(String moveDate){
		
    	StringBuffer query = new StringBuffer();     	
    	String file = StringUtil.getTableFiledQuery();

		query.append(" INSERT INTO " + DBROConfig.getMsgLog() + "_yyyymm").append(" ");
		query.append(" (");
		query.append(" tran_pr,").append(" ");
		query.append(" tran_refkey,")		.append("\t");
		query.append(" tran_id,");
		query.append(" tran_phone,");
		query.append(" tran_callback,");
		query.append(" tran_status,");
		query.append(" tran_date,");
		query.append(" tran_rsltdate,");
		query.append(" tran_reportdate,").append(" ");
		query.append(" tran_rslt,");
		query.append(" tran_net,");
		query.append(" tran_msg,");
		query.append(" tran_etc1,");
		query.append(" tran_etc2,");
		query.append(" tran_etc3,");
		query.append(" tran_etc4,");
		query.append(" tran_type").append(" ");
		query.append(file);
		query.append(" )");							
		
		query.append("\tSELECT ");
		query.append("\t\ttran_pr, ");
		query.append("\t\ttran_refkey, ");
		query.append("\t\ttran_id, ");
		query.append("\t\ttran_phone, ");
		query.append("\t\ttran_callback, ");
		query.append("\t\ttran_status, ");
		query.append("\t\ttran_date, ");
		query.append("\t\ttran_rsltdate, ");
		query.append("\t\ttran_reportdate, ");
		query.append("\t\ttran_rslt, ");
		query.append("\t\ttran_net, ");
		query.append("\t\ttran_msg, ");
		query.append("\t\ttran_etc1, ");
		query.append("\t\ttran_etc2, ");
		query.append("\t\ttran_etc3, ");
		query.append("\t\ttran_etc4, ");
		query.append("\t\ttran_type ");
		query.append(file);
		query.append("\tFROM " + DBROConfig.getMsgData() + " ");
		query.append("\tWHERE tran_status = '3' ");
		// moveDate must be yyyyMMddHHmmss. convertDB2Date reshapes it, and escapeLiteral doubles
		// any quote before the value is inlined.
		query.append(" AND ( tran_date >= TIMESTAMP_FORMAT('").append(escapeLiteral(convertDB2Date(moveDate))).append("' ,'YYYY-MM-DD HH24:MI:SS')");
		query.append(" OR tran_date IS NULL )");
		 
		return query.toString();
	}

	/**
	 * Lists tran_pr and tran_date for rows whose status compares at or above '3' as CHAR. Results
	 * are in tran_pr order and capped at getLimitFetch() rows.
	 */
	public String getMoveDataQuery(){
		StringBuffer query = new StringBuffer();    
		
		query.append("SELECT ");
		query.append(" tran_pr, ");
		query.append(" tran_date ");
		query.append(" FROM " + DBROConfig.getMsgData() + " ");
		query.append(" WHERE " + DBROConfig.getMsgData() + ".tran_status >= '3'");
		query.append(" ORDER BY " + DBROConfig.getMsgData() + ".tran_pr");
		
		query.append(" FETCH FIRST ").append(DBROConfig.getLimitFetch()).append(" ROWS ONLY");
		
		return query.toString();
	}

	/**
	 * Copies one row, chosen by its numeric tran_pr, into the same _yyyymm-suffixed log target
	 * that getMoveQuery uses.
	 */
	public String getMoveRealTimeQuery(String tranPr){
    	StringBuffer query = new StringBuffer();
    	
    	String file = StringUtil.getTableFiledQuery();
    	
		query.append(" INSERT INTO " + DBROConfig.getMsgLog() + "_yyyymm").append(" ");
		query.append(" (");
		query.append(" tran_pr,").append(" ");
		query.append(" tran_refkey,")		.append("\t");
		query.append(" tran_id,");
		query.append(" tran_phone,");
		query.append(" tran_callback,");
		query.append(" tran_status,");
		query.append(" tran_date,");
		query.append(" tran_rsltdate,");
		query.append(" tran_reportdate,").append(" ");
		query.append(" tran_rslt,");
		query.append(" tran_net,");
		query.append(" tran_msg,");
		query.append(" tran_etc1,");
		query.append(" tran_etc2,");
		query.append(" tran_etc3,");
		query.append(" tran_etc4,");
		query.append(" tran_type").append(" ");
		query.append(file);
		query.append(" )");

		query.append(" SELECT ");
		query.append(" tran_pr,").append(" ");
		query.append(" tran_refkey,")		.append("\t");
		query.append(" tran_id,");
		query.append(" tran_phone,");
		query.append(" tran_callback,");
		query.append(" tran_status,");
		query.append(" tran_date,");
		query.append(" tran_rsltdate,");
		query.append(" tran_reportdate,").append(" ");
		query.append(" tran_rslt,");
		query.append(" tran_net,");
		query.append(" tran_msg,");
		query.append(" tran_etc1,");
		query.append(" tran_etc2,");
		query.append(" tran_etc3,");
		query.append(" tran_etc4,");
		query.append(" tran_type").append(" ");
		query.append(file);
		query.append(" FROM " + DBROConfig.getMsgData() + " ");
		query.append(" WHERE " + DBROConfig.getMsgData() + ".tran_pr = ");
		// tranPr is parsed as a long. Blank or non-numeric input throws before SQL is built.
		query.append(Long.parseLong(tranPr.trim())).append(" ");
		
		return query.toString();
	}

	/**
	 * Takes status '3' rows dated strictly before moveDate. For the same moveDate, getMoveQuery
	 * takes rows at or after it, so the two queries split the dated rows without overlap. Rows
	 * with no date are not taken here.
	 */
	public String getPreMonthMoveQuery(String moveDate){
		
    	StringBuffer query = new StringBuffer();    
    	String file = StringUtil.getTableFiledQuery();
    	
		query.append(" INSERT INTO "  + DBROConfig.getMsgLog() + "_yyyymm").append(" ");
		query.append(" (");
		query.append(" tran_pr,").append(" ");
		query.append(" tran_refkey,")		.append("\t");
		query.append(" tran_id,");
		query.append(" tran_phone,");
		query.append(" tran_callback,");
		query.append(" tran_status,");
		query.append(" tran_date,");
		query.append(" tran_rsltdate,");
		query.append(" tran_reportdate,").append(" ");
		query.append(" tran_rslt,");
		query.append(" tran_net,");
		query.append(" tran_msg,");
		query.append(" tran_etc1,");
		query.append(" tran_etc2,");
		query.append(" tran_etc3,");
		query.append(" tran_etc4,");
		query.append(" tran_type").append(" ");
		query.append(file);
		query.append(" )");
		query.append("\tSELECT ");
		query.append("\t\ttran_pr, ");
		query.append("\t\ttran_refkey, ");
		query.append("\t\ttran_id, ");
		query.append("\t\ttran_phone, ");
		query.append("\t\ttran_callback, ");
		query.append("\t\ttran_status, ");
		query.append("\t\ttran_date, ");
		query.append("\t\ttran_rsltdate, ");
		query.append("\t\ttran_reportdate, ");
		query.append("\t\ttran_rslt, ");
		query.append("\t\ttran_net, ");
		query.append("\t\ttran_msg, ");
		query.append("\t\ttran_etc1, ");
		query.append("\t\ttran_etc2, ");
		query.append("\t\ttran_etc3, ");
		query.append("\t\ttran_etc4, ");
		query.append("\t\ttran_type ");
		query.append(file);
		query.append(" FROM " + DBROConfig.getMsgData() + " ");
		query.append(" WHERE tran_status = '3' ");
		query.append(" AND tran_date < TIMESTAMP_FORMAT('").append(escapeLiteral(convertDB2Date(moveDate))).append("' ,'YYYY-MM-DD HH24:MI:SS') ");
		
		return query.toString();
	}

	/**
	 * Copies a single row by tran_pr when its status is above '0' and it is dated at or before
	 * dateLimit, or has no date. tran_pr is inlined as an escaped, quoted string, and DB2 compares
	 * it with the BIGINT column.
	 */
	public String getRecordTimeOverMoveQuery(String dateLimit , String tranPr){
    	StringBuffer query = new StringBuffer();    
		
    	String file = StringUtil.getTableFiledQuery();

		query.append(" INSERT INTO " + DBROConfig.getMsgLog() + "_yyyymm").append(" ");
		query.append(" (");
		query.append(" tran_pr,").append(" ");
		query.append(" tran_refkey,")		.append("\t");
		query.append(" tran_id,");
		query.append(" tran_phone,");
		query.append(" tran_callback,");
		query.append(" tran_status,");
		query.append(" tran_date,");
		query.append(" tran_rsltdate,");
		query.append(" tran_reportdate,").append(" ");
		query.append(" tran_rslt,");
		query.append(" tran_net,");
		query.append(" tran_msg,");
		query.append(" tran_etc1,");
		query.append(" tran_etc2,");
		query.append(" tran_etc3,");
		query.append(" tran_etc4,");
		query.append(" tran_type").append(" ");
		query.append(file);
		query.append(" )");
		query.append("\tSELECT ");
		query.append("\t\ttran_pr, ");
		query.append("\t\ttran_refkey, ");
		query.append("\t\ttran_id, ");
		query.append("\t\ttran_phone, ");
		query.append("\t\ttran_callback, ");
		query.append("\t\ttran_status, ");
		query.append("\t\ttran_date, ");
		query.append("\t\ttran_rsltdate, ");
		query.append("\t\ttran_reportdate, ");
		query.append("\t\ttran_rslt, ");
		query.append("\t\ttran_net, ");
		query.append("\t\ttran_msg, ");
		query.append("\t\ttran_etc1, ");
		query.append("\t\ttran_etc2, ");
		query.append("\t\ttran_etc3, ");
		query.append("\t\ttran_etc4, ");
		query.append("\t\ttran_type ");
		query.append(file);
		query.append(" FROM " + DBROConfig.getMsgData() + " ");
		query.append(" WHERE tran_status > '0' ");
		query.append(" AND tran_pr = '").append(escapeLiteral(tranPr)).append("'");
		query.append(" AND ( tran_date <= TIMESTAMP_FORMAT('").append(escapeLiteral(convertDB2Date(dateLimit))).append("' ,'YYYY-MM-DD HH24:MI:SS')");
		query.append(" OR tran_date IS NULL )");

		return query.toString();
	}

	/**
	 * Four placeholders, bound in this order: new status, result, net, and a date-limit text in
	 * yyyy-MM-dd HH:mm:ss form. It updates every row below status '3' dated at or before the
	 * limit, not a single row.
	 */
	public String getRecordTimeOverUpdateQuery(){
		StringBuffer query = new StringBuffer();   
		
		query.append("UPDATE " + DBROConfig.getMsgData());
		query.append(" SET tran_status = ? ,tran_rslt = ? ,tran_net=? ");
		query.append(" WHERE tran_status < '3' ");
		query.append(" AND ( tran_date <= TIMESTAMP_FORMAT(? ,'YYYY-MM-DD HH24:MI:SS') OR tran_date IS NULL )");

		return query.toString();
	}

	/**
	 * Removes every status '3' row with no date filter. This covers the rows that getMoveQuery and
	 * getPreMonthMoveQuery each select by date.
	 */
	public String getDeleteQuery(){
		StringBuffer query = new StringBuffer();    
		
		query.append(" DELETE FROM " + DBROConfig.getMsgData());
		query.append(" WHERE tran_status = '3' ");
		
		return query.toString();
	}

	/**
	 * Deletes the row that getMoveRealTimeQuery copies, matching tran_pr as an escaped, quoted
	 * string rather than a parsed number.
	 */
	public String getMoveRealTimeDeleteQuery(String tranPr){
		StringBuffer query = new StringBuffer();    
		
		query.append("DELETE FROM " + DBROConfig.getMsgData());
		query.append(" WHERE " + DBROConfig.getMsgData() + ".tran_pr = '");
		query.append(escapeLiteral(tranPr)).append("' ");

		return query.toString();
	}

	/**
	 * Deletes one row by tran_pr when it is dated at or before dateLimit. There is no IS NULL
	 * branch here, so a row without a date is not removed by this query.
	 */
	public String getRecordTimeOverDeleteQuery(String dateLimit , String tranPr){
		StringBuffer query = new StringBuffer();   
		
		query.append(" DELETE FROM " + DBROConfig.getMsgData());
		query.append(" WHERE tran_date <= TIMESTAMP_FORMAT ('").append(escapeLiteral(convertDB2Date(dateLimit))).append("' ,'YYYY-MM-DD HH24:MI:SS')");
		query.append(" AND " + DBROConfig.getMsgData() + ".tran_pr = '");
		query.append(escapeLiteral(tranPr)).append("' ");

		return query.toString();
	}
	
	/**
	 * Builds the CREATE TABLE for the main data table, with tran_pr as the primary key; the tabs
	 * and newlines only lay out the logged text. Extra fields from
	 * StringUtil.getTableFiledMake("") go after tran_type with a trailing comma, so the CONSTRAINT
	 * clause follows as the next element.
	 */
	public String getMainTableScript()
	{
		StringBuffer script = new StringBuffer();
		
		script.append("\tCREATE TABLE " + DBROConfig.getMsgData() + "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		script.append("\t(\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		script.append("\t\ttran_pr\t\t\t\t\tBIGINT\t\t\t\t\tNOT NULL,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		script.append("\t\ttran_refkey\t\t\tVARCHAR(40),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n"); 
		script.append("\t\ttran_id\t\t\t\t\tVARCHAR(20),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		script.append("\t\ttran_phone\t\t\tVARCHAR(15)\t\tNOT NULL,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		script.append("\t\ttran_callback\t\tVARCHAR(15),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		script.append("\t\ttran_status\t\t\tCHAR(1),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		script.append("\t\ttran_date\t\t\t\tTIMESTAMP\t\t\tNOT NULL,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		script.append("\t\ttran_rsltdate\t\t\tTIMESTAMP,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		script.append("\t\ttran_reportdate\t\tTIMESTAMP,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		script.append("\t\ttran_rslt\t\t\t\tCHAR(1),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		script.append("\t\ttran_net\t\t\t\tVARCHAR(3),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		script.append("\t\ttran_msg\t\t\t\tVARCHAR(255),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		script.append("\t\ttran_etc1\t\t\t\tVARCHAR(64),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		script.append("\t\ttran_etc2\t\t\t\tVARCHAR(16),\t\t\t   \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		script.append("\t\ttran_etc3\t\t\t\tVARCHAR(16),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		script.append("\t\ttran_etc4\t\t\t\tBIGINT,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");		
		script.append("\t\ttran_type\t\t\t\tINTEGER\t\t\t\tNOT NULL,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");		
		
		if(StringUtil.getTableFiledMake("").length() > 0){
			script.append("\t" + StringUtil.getTableFiledMake("") + ", ");
		}	
		
		script.append("\t\tCONSTRAINT pk_" + DBROConfig.getMsgData() + " PRIMARY KEY( tran_pr )\t\t\t\t\n");
		script.append("\t)\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
				
		return script.toString();
	}
	
	/**
	 * filed is inserted as is as the column list. For example, "tran_status, tran_date" gives
	 * CREATE INDEX name ON table ( tran_status, tran_date ).
	 */
	public String getLogTableIndexScript(String tableName , String indexName , String filed) 
	{
		StringBuffer script = new StringBuffer();
		
		script.append(" CREATE ");
		script.append(" INDEX " + indexName + " ON " + tableName + " ( " + filed + " ) ");
		
		return script.toString();
	}
	
	/**
	 * Creates a sequence named msgData + "_pr" that counts up by 1 from 1 with no upper bound.
	 * CACHE 20 preallocates 20 values and ORDER hands them out in request order. Cached values not
	 * used before the database stops are skipped, so gaps can occur.
	 */
	public String getSequenceScript() 
	{
		StringBuffer script = new StringBuffer();
		
		script.append(" CREATE SEQUENCE " + DBROConfig.getMsgData() + "_pr AS DECIMAL(27,0) ");
		script.append(" INCREMENT BY 1 ");
		script.append(" START WITH 1 ");
		script.append(" NO MAXVALUE ");
		script.append(" CACHE 20 ");
		script.append(" ORDER ");
		
		return script.toString();
	}
	
	/**
	 * Same shape as getSequenceScript, but named after the MMS contents table with the suffix
	 * _seq, which is the name isTableAndMakeTable checks.
	 */
	public String getSequenceScriptMms() 
	{
		StringBuffer script = new StringBuffer();
		
		script.append(" CREATE SEQUENCE "+ DBROConfig.getMmsContentsInfo() +"_seq AS DECIMAL(27,0) ");
		script.append(" INCREMENT BY 1 ");
		script.append(" START WITH 1 ");
		script.append(" NO MAXVALUE ");
		script.append(" CACHE 20 ");
		script.append(" ORDER ");
		
		return script.toString();
	}
	
	/**
	 * The log table has the same columns as the main table but no primary key, so the same tran_pr
	 * can be inserted more than once. tran_type ends without a comma. The extra-field fragment is
	 * fetched with "," as its argument and is added only when the "" form is non-empty.
	 */
	public String getLogTableScript(String tableName)
	{
		StringBuffer script = new StringBuffer();
		script.append("\tCREATE TABLE " + tableName + "\t\t\t\t\t\t\n");
		script.append("\t(\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		script.append("\t\ttran_pr\t\t\t\t\tBIGINT\t\t\t\t\tNOT NULL,\t\n");
		script.append("\t\ttran_refkey\t\t\tVARCHAR(40),\t\t\t\t\t\t\t\n"); 
		script.append("\t\ttran_id\t\t\t\t\tVARCHAR(20),\t\t\t\t\t\t\t\n");
		script.append("\t\ttran_phone\t\t\tVARCHAR(15)\t\tNOT NULL,\t\n");
		script.append("\t\ttran_callback\t\tVARCHAR(15),\t\t\t\t\t\t\t\n");
		script.append("\t\ttran_status\t\t\tCHAR(1),\t\t\t\t\t\t\t\t\t\n");
		script.append("\t\ttran_date\t\t\t\tTIMESTAMP\t\t\tNOT NULL,\t\n");
		script.append("\t\ttran_rsltdate\t\t\tTIMESTAMP,\t\t\t\t\t\t\t\t\n");
		script.append("\t\ttran_reportdate\t\tTIMESTAMP,\t\t\t\t\t\t\t\t\n");
		script.append("\t\ttran_rslt\t\t\t\tCHAR(1),\t\t\t\t\t\t\t\t\t\n");
		script.append("\t\ttran_net\t\t\t\tVARCHAR(3),\t\t\t\t\t\t\t\n");
		script.append("\t\ttran_msg\t\t\t\tVARCHAR(255),\t\t\t\t\t\t\t\n");
		script.append("\t\ttran_etc1\t\t\t\tVARCHAR(64),\t\t\t\t\t\t\t\n");
		script.append("\t\ttran_etc2\t\t\t\tVARCHAR(16),\t\t\t\t   \t\t\t\n");
		script.append("\t\ttran_etc3\t\t\t\tVARCHAR(16),\t\t\t\t\t\t\t\n");
		script.append("\t\ttran_etc4\t\t\t\tBIGINT,\t\t\t\t\t\t\t\t\t\t\n");
		script.append("\t\ttran_type\t\t\t\tINTEGER\t\t\t\tNOT NULL\t\t\n");		
		
		if(StringUtil.getTableFiledMake("").length() > 0){
			script.append("\t" + StringUtil.getTableFiledMake(",") + " ");
		}	
		
		script.append("\t)\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		
		return script.toString();
	}

	/**
	 * MMS contents table keyed by mms_seq, which getSendDataQuery joins to tran_etc4; both are
	 * BIGINT. It holds five numbered file slots, each with type, name and service_dep columns.
	 */
	public String getMMSTableScript()
	{
		
		StringBuffer script = new StringBuffer();
		
		script.append("\tCREATE TABLE " + DBROConfig.getMmsContentsInfo() + "\t\t\t\t\t\t\t\t\t\n");
		script.append("\t(                       \t\t\t\t\t\t\t\t\t\n");
		script.append("\t\tmms_seq\t\t\tBIGINT\t\t\tNOT NULL,\t\t\t\t\n");
		script.append("\t\tfile_cnt\t\tINTEGER\t\t\tNOT NULL,\t\t\t\t\n");
		script.append("\t\tbuild_yn\t\tCHAR(1),\t\t\t\t\t\t\t\t\n");
		script.append("\t\tmms_body\t\tVARCHAR(2000),\t\t\t\t\t\t\t\n");
		script.append("\t\tmms_subject\t\tVARCHAR(40),\t\t\t\t\t\t\t\n");
		script.append("\t\tfile_type1\t\tVARCHAR(3),\t\t\t\t\t\t\t\t\n");
		script.append("\t\tfile_type2\t\tVARCHAR(3),\t\t\t\t\t\t\t\t\n");
		script.append("\t\tfile_type3\t\tVARCHAR(3),\t\t\t\t\t\t\t\t\n");
		script.append("\t\tfile_type4\t\tVARCHAR(3),\t\t\t\t\t\t\t\t\n");
		script.append("\t\tfile_type5\t\tVARCHAR(3),\t\t\t\t\t\t\t\t\n");
		script.append("\t\tfile_name1\t\tVARCHAR(100),\t\t\t\t\t\t\t\n");
		script.append("\t\tfile_name2\t\tVARCHAR(100),\t\t\t\t\t\t\t\n");
		script.append("\t\tfile_name3\t\tVARCHAR(100),\t\t\t\t\t\t\t\n");
		script.append("\t\tfile_name4\t\tVARCHAR(100),\t\t\t\t\t\t\t\n");
		script.append("\t\tfile_name5\t\tVARCHAR(100),\t\t\t\t\t\t\t\n");
		script.append("\t\tservice_dep1\tVARCHAR(3),\t\t\t\t\t\t\t\t\n");
		script.append("\t\tservice_dep2\tVARCHAR(3),\t\t\t\t\t\t\t\t\n");
		script.append("\t\tservice_dep3\tVARCHAR(3),\t\t\t\t\t\t\t\t\n");
		script.append("\t\tservice_dep4\tVARCHAR(3),\t\t\t\t\t\t\t\t\n");
		script.append("\t\tservice_dep5\tVARCHAR(3),\t\t\t\t\t\t\t\t\n");
		script.append("\t\tskn_file_name\tVARCHAR(255),\t\t\t\t\t\t\t\n");	
		script.append("\t\tCONSTRAINT pk_" + DBROConfig.getMmsContentsInfo() + " PRIMARY KEY (mms_seq)\t\n");
		script.append("\t)\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
		
		return script.toString();
	}
	
	/**
	 * Any catalog row counts as "exists". The name is upper-cased and matched whole, with no
	 * schema filter.
	 */
	public String getIsTable(String tableName) {
		StringBuffer script = new StringBuffer();
		script.append(" SELECT * FROM SYSCAT.TABLES WHERE TABNAME = 'compareTableName' ");
		// The name is inserted between quotes after upper-casing, because DB2 records unquoted
		// identifiers in the catalog in upper case.
		return StringUtil.replace(script.toString() , "compareTableName" , tableName.toUpperCase());
	}

	/**
	 * The upper-cased name is matched as a substring with LIKE in SYSCAT.SEQUENCES.
	 */
	public String getIsSequence(String sequenceName) {
		StringBuffer script = new StringBuffer();
		// In LIKE, an underscore matches any single character, so the _pr and _seq suffixes also
		// match any other character in that position.
		script.append(" SELECT SEQNAME FROM SYSCAT.SEQUENCES WHERE SEQNAME LIKE '%compareSequenceName%' ");
		return StringUtil.replace(script.toString() , "compareSequenceName" , sequenceName.toUpperCase());
	}
	
	/**
	 * yyyyMMddHHmmss 형식의 날짜를 SQL 에서 사용 가능한 yyyy-MM-dd HH:mm:ss 형식으로 변환 메소드
	 */	
	public String convertDB2Date(String date) {
		// Splits the input by fixed positions: 0-4 year, 4-6 month, 6-8 day, 8-10 hour, 10-12
		// minute and 12-14 second, so yyyyMMddHHmmss becomes yyyy-MM-dd HH:mm:ss. Input shorter
		// than 14 characters throws StringIndexOutOfBoundsException. Characters after the
		// fourteenth are dropped, and digits are not checked.
		StringBuffer sb = new StringBuffer();
		sb.append(date.substring(0, 4));
		sb.append("-" + date.substring(4, 6));
		sb.append("-" + date.substring(6, 8));
		sb.append(" " + date.substring(8, 10));
		sb.append(":" + date.substring(10, 12));
		sb.append(":" + date.substring(12, 14));
		return sb.toString();
	}
	
	/**
	 * Doubles each single quote, which is how SQL puts a quote inside a quoted literal; for
	 * example, a'b becomes a''b. A null input returns null, which StringBuffer.append writes as
	 * the text null.
	 */
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	public String updateSKNQuery(String mmsSeq,String sknFileName){
		StringBuffer query = new StringBuffer();
		
		query.append("UPDATE " + DBROConfig.getMmsContentsInfo());
		// Two placeholders, bound in this order: skn_file_name, then mms_seq. build_yn is set to
		// '1' as a literal.
		query.append(" SET build_yn='1' ,skn_file_name = ? WHERE mms_seq = ? ");
				
		return query.toString();
	}
	
	/**
	 * Marks a message with status '3' and result 'x', then sets build_yn to '9' on its MMS
	 * contents row, as two separate statements. This method neither commits nor rolls back, so
	 * whether both changes apply together depends on the connection's commit mode. Keys are bound
	 * as strings built with String.valueOf, and DB2 converts them to BIGINT.
	 */
	public void updateErrRecord(Connection con, TransData data)throws Exception{
		
		PreparedStatement ps = null;
		String tran_status = "3";
		String tran_rslt = "x";
		String trPr = String.valueOf(data.getTran_pr());
		String mms_seq = String.valueOf(data.getMms_seq());
		StringBuffer queryMaster = new StringBuffer();
		StringBuffer queryFile = new StringBuffer();
		
		queryMaster.append("UPDATE " + DBROConfig.getMsgData());
		queryMaster.append(" SET ");
		queryMaster.append(" tran_status = ?");
		queryMaster.append(" ,tran_rslt = ?");
		queryMaster.append(" WHERE tran_pr = ?");
		
		queryFile.append("UPDATE " + DBROConfig.getMmsContentsInfo());
		queryFile.append(" SET build_yn = '9'");		
		queryFile.append(" WHERE  mms_seq = ?");
		
		try{
			
			ps = con.prepareStatement(queryMaster.toString());
			infoLogger.info("[TRAN_RSLT = 'x'] MMS File Error  Pr["+data.getTran_pr()+"], TABLE["+queryMaster.toString()+"]");		
			ps.setString(1, tran_status);
			ps.setString(2, tran_rslt);
			ps.setString(3, trPr);
			
			ps.executeUpdate();
			
			// The first statement is closed before ps is reused for the MMS update; the finally
			// block closes the second.
			if(null != ps)
				ps.close();

			ps = con.prepareStatement(queryFile.toString());
			infoLogger.info("[BUILD_YN = 'x'] MMS File Error  MMS_Pr["+data.getMms_seq()+"], TABLE["+queryFile.toString()+"]");		
			ps.setString(1, mms_seq);
			
			ps.executeUpdate();
			
		}finally{
			if (ps != null)
				ps.close();
			
		}
	}	
	
	/**
	 * Sets one message's status to '0', matched by tran_pr bound as a string.
	 */
	public	void	updateGetData(Connection con, TransData data)	throws Exception
	{
		PreparedStatement ps = null;
		StringBuffer query = new StringBuffer();
		String trPr = String.valueOf(data.getTran_pr());
		
		query.append("UPDATE " + DBROConfig.getMsgData());
		query.append(" SET tran_status = '0'");
		query.append(" WHERE tran_pr = ?");
		
		try{
			ps = con.prepareStatement(query.toString());
			
			ps.setString(1, trPr);
			
			ps.executeUpdate();
			
		}finally{
			if(null != ps)
				ps.close();
		}
	}
	
	/**
	 * Moves every status '0' row dated within a window ending at currentTime to status '1'. The
	 * window start comes from DateUtil.beforTimeDay with currentTime and 72, and both bounds are
	 * inclusive.
	 */
	public	void	updateSetData(Connection con,String currentTime)	throws Exception
	{
		PreparedStatement ps = null;
		StringBuffer query = new StringBuffer();
		String before_current_date = DateUtil.beforTimeDay(currentTime, 72L, "yyyyMMddHHmmss");
		
		query.append("UPDATE " + DBROConfig.getMsgData());
		query.append(" SET tran_status = '1'");
		query.append(" WHERE tran_status = '0' ");
		query.append(" AND tran_date >= TIMESTAMP_FORMAT(? ,'YYYY-MM-DD HH24:MI:SS') ");
		query.append(" AND tran_date <= TIMESTAMP_FORMAT(? ,'YYYY-MM-DD HH24:MI:SS') ");
		
		try{
			ps = con.prepareStatement(query.toString());
			
			// cur_send holds the earlier bound and is bound to the >= placeholder; beforetime
			// holds currentTime and is bound to <=. Both values must be yyyyMMddHHmmss for
			// convertDB2Date to work.
			String cur_send = convertDB2Date(before_current_date);
			String beforetime = convertDB2Date(currentTime);
			
			ps.setString(1, cur_send);
			ps.setString(2, beforetime);
			
			ps.executeUpdate();
			
		}finally{
			if(null != ps)
				ps.close();
		}
	}

	/**
	 * Sets one message's status to '2', matched by tran_pr bound as a string.
	 */
	public	void	updateSendStatus(Connection con, TransData data)	throws Exception
	{
		PreparedStatement ps = null;
		StringBuffer query = new StringBuffer();
		String trPr = String.valueOf(data.getTran_pr());
		
		query.append("UPDATE " + DBROConfig.getMsgData());
		query.append(" SET tran_status = '2'");
		query.append(" WHERE tran_pr = ?");
		
		try{
			ps = con.prepareStatement(query.toString());
			
			ps.setString(1, trPr);
			
			ps.executeUpdate();
			
		}finally{
			if(null != ps)
				ps.close();
		}
	}
	
	/**
	 * Resets every row in status 'S' to '1' in a single statement, with no date or key filter.
	 */
	public	void	updateResetSendStatus(Connection con)	throws Exception
	{
		PreparedStatement ps = null;
		StringBuffer query = new StringBuffer();
		
		query.append("UPDATE " + DBROConfig.getMsgData());
		query.append(" SET tran_status = '1'");
		query.append(" WHERE tran_status = 'S'");
				
		try{
			ps = con.prepareStatement(query.toString());
			
			ps.executeUpdate();
			
		}finally{
			if(null != ps)
				ps.close();
		}
	}

	/**
	 * A literal query with no placeholders that selects keys where tran_rslt is 1 and tran_net is
	 * etc.
	 */
	public String getTranPrQuery(){
		StringBuffer query = new StringBuffer();
		
		query.append("");		
		query.append("SELECT tran_pr FROM " + DBROConfig.getMsgData() + " WHERE ");
		query.append("tran_rslt=1 AND tran_net='etc'");

		return query.toString();
	}
	
	/**
	 * One placeholder, tran_pr, which returns that row's tran_date.
	 */
	public String getTimeQuery(){
		StringBuffer query = new StringBuffer();
		
		query.append("");
		query.append("SELECT tran_date FROM " + DBROConfig.getMsgData() + " WHERE tran_pr = ?");
		
		return query.toString();
	}	
}
