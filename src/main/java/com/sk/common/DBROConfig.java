/*
 * Loads a properties file into a static key-value table and derives process-wide settings from it:
 * table names, two host-entry lists, log and skn directories, the log factory, numeric terms and
 * on/off switches. configSet must run first, because config is null until then and every
 * config-backed getter would throw NullPointerException. While the keys are enumerated, configSet
 * routes them into temporary hashtables; the resetMake methods then turn those into lists and
 * clear them. The directory check runs before the log factory, which needs the log path. The db
 * max count is set before the same file is re-read as raw lines for db_field and db_index entries.
 */
package com.sk.common;

import com.sk.dbrolog.ILogFactory;
import com.sk.dbrolog.LogFactoryImpl;
import com.sk.file.FileUtil;
import com.sk.util.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

public class DBROConfig {
	
	private static ILogFactory logFactory = null;
	
	/**
	 * Every property as loaded, keyed by the exact key text; values are not trimmed here, so each
	 * setter decides whether to trim.
	 */
	private static Hashtable config;
	
	/**
	 * Holds String[4] entries {data, log, mms contents, spam}, all lowercase; each configSet
	 * creates a new list and adds one entry, so only index 0 exists.
	 */
	private static List tableName;
	/**
	 * Temporary maps keyed by the lowercased key with the db_table_name. prefix removed;
	 * putTableName fills them and resetMakeTableName reads and then clears them.
	 */
	private static Hashtable htMsgData;
	private static Hashtable htMsgLog;
	private static Hashtable htMmsContentsInfo;
	private static Hashtable htMsgSpam;
	
	/**
	 * Table names derived by resetMakeTableName; they stay empty until then.
	 */
	private static String strMsgData = "";
	private static String strMsgLog = "";
	private static String strMmsContentsInfo = "";
	private static String strMsgSpam = "";
	
	/**
	 * dbFiled holds {lowercased key, type token, remainder} and dbIndex holds {lowercased key,
	 * value}, both in file order.
	 */
	private static List dbFiled;
	private static List dbIndex;
	
	/**
	 * hostInfo holds String[4] {ip, port, id, pwd}, and any element may be null; the four
	 * hashtables are scratch space that is emptied after resetMakeHostInfo.
	 */
	private static List hostInfo;
	private static Hashtable htIP;
	private static Hashtable htPORT;
	private static Hashtable htID;
	private static Hashtable htPWD;
	
	/**
	 * Same layout as hostInfo, for keys containing lgu_mms_.
	 */
	private static List hostInfoLGUMMS;
	private static Hashtable htIPLGUMMS;
	private static Hashtable htPORTLGUMMS;
	private static Hashtable htIDLGUMMS;
	private static Hashtable htPWDLGUMMS;
	
	
	
	
	private static String logPath = "";
	
	private static String sknPath = "";
	
	/**
	 * Both hold numeric strings, or both are empty when either limit key is missing or not
	 * numeric.
	 */
	private static String limitStart = "";
	
	private static String limitEnd = "";
	
	/**
	 * The defaults below change in one direction only, through their setters, and configSet never
	 * restores them, so a switch flipped by one configSet call stays flipped on later calls.
	 */
	private static boolean isOnSender = true;
	
	private static boolean isOnReceiver = true;
	
	private static boolean isRunTableMover = false;
	
	private static boolean isOnLGUMMS = false;
	
	private static boolean isRecordMove = true;
	
	private static boolean isDBNomove = true;
	
	private static boolean isDBNobatch = true;
	
	private static String m_strCharSet = "EUC-KR";
	
	private static String jdkVersion = "SUN JDK 1.4.2_16";
	private static String releaseVersion = "[DBro 3.2 Multi][Released 2011.11.14]";
	private static String versionForm = "Standard";
	
	private static String threadNameS = "DBroSender";
	private static String threadNameR = "DBroReceiver";
	private static String threadNameSLGUMMS = "DBroSenderLGUMMS";
	private static String threadNameRLGUMMS = "DBroReceiverLGUMMS";
	private static String threadNameT = "DBroTableMover";
	
	private static String DBroLogMode = "BATCH";
	
	/**
	 * Fixed values; nothing in this class changes them.
	 */
	private static int threadSleepTime = 10;
	private static int endedMoveTime = 300;
	
	/**
	 * Kept as a string; setPingTerm replaces it only with a numeric ping_term.
	 */
	private static String pingTerm = "60";
	private static int dbPingTime = 60;
	private static int limitFetch = 500; // 한번요청시 가져올 Record 수
	private static int limitTranDate = 3; // 현재일자 - 3 : 현재일로 3일 전 부터 가져옴(파라미터가 없을때 기본  값)
	
	/**
	 * Upper bound applied to max_activesocket; for example, a configured 25 becomes 10.
	 */
	private static final int maxSocketCount = 10;
	private static int maxActiveSocket = 1;
	/**
	 * Set from maxActiveSocket at the end of configSet; its accessors are synchronized, unlike
	 * most others here.
	 */
	private static int threadGroupSenderCount = 0;
	/**
	 * Caps how many db_field lines and how many db_index lines resetDBFiledNIndex keeps, counted
	 * separately.
	 */
	private static int dbMaxCount = 10;
	
	private static boolean receiverMulti = false;
	
	private static boolean isSign = false;
	
	private static boolean isOnDuplex = false;
	private static String DBroDuplexId = "SLAVE";
	
	private static boolean isDBOrderBy = true;
	
	private static String dbIndexHint = "";
	
	private static boolean isLogTableUnify = false;
	private static boolean isLogFileDel = false;
	private static boolean isdbcase = false;

	/**
	 * Lists and maps are recreated on each call, but scalar fields keep earlier values unless the
	 * file overrides them. Throws if the file can't be opened or read, or if a required key such
	 * as log_path, sknfile_path or db_charset is missing.
	 */
	public static void configSet(String configPath) throws Exception
	{
		tableName = new ArrayList();
		htMsgData = new Hashtable();
		htMsgLog = new Hashtable();
		htMmsContentsInfo = new Hashtable();
		htMsgSpam = new Hashtable();
		
		hostInfo = new ArrayList();
		htIP = new Hashtable();
		htPORT = new Hashtable();
		htID = new Hashtable();
		htPWD = new Hashtable();
		
		hostInfoLGUMMS = new ArrayList();
		htIPLGUMMS = new Hashtable();
		htPORTLGUMMS = new Hashtable();
		htIDLGUMMS = new Hashtable();
		htPWDLGUMMS = new Hashtable();

		dbFiled = new ArrayList();
		dbIndex = new ArrayList();
		
		String strKey = "";
		
		config = new Hashtable();
    	Properties configProp = new Properties();
    	// Closing in finally releases the file even when load throws.
    	FileInputStream configIn = new FileInputStream(configPath);
    	try {
    		configProp.load(configIn);
    	} finally {
    		configIn.close();
    	}
		Enumeration e = configProp.propertyNames();
		while(e.hasMoreElements()){
			strKey = (String)e.nextElement();
			config.put(strKey, configProp.getProperty(strKey));
			
			// All three tests are substring matches anywhere in the lowercased key, not prefix
			// checks, so for example x_sms_ip also routes to host info. Only table keys and values
			// are trimmed before routing.
			if(strKey.toLowerCase().indexOf("db_table_name.") != -1) { // table parameter setting
				putTableName(strKey.trim(),configProp.getProperty(strKey).trim());
			}
			if(strKey.toLowerCase().indexOf("sms_") != -1) { // host info setting
				putHostInfo(strKey,configProp.getProperty(strKey));
			}
			if(strKey.toLowerCase().indexOf("lgu_mms_") != -1) { // host info setting
				putHostInfoLGUMMS(strKey,configProp.getProperty(strKey));
			}
		}
		// These must follow the loop because they read the scratch maps the loop filled.
		resetMakeHostInfo();	
		resetMakeHostInfoLGUMMS();
		
		// Must precede setLogFactory, which receives getLogPath.
		checkLogSknDir();

		// Log Level Setting
		String[] logLevel = new String[5];
		// The slot order console, system, send, recv, info is what setLogFactory receives; a slot
		// is null when its key is absent.
		logLevel[0] = getConsolLogLevel();
		logLevel[1] = getSystemLogLevel();
		logLevel[2] = getSendLogLevel();
		logLevel[3] = getRecvLogLevel();
		logLevel[4] = getInfoLogLevel();

		String strId = getSmsId();
		String strPath = DBROConfig.getLogPath();
		
		// Log Factory
		setLogFactory(strPath,logLevel,strId);
				
		// DBMS Case Setting
		setDBcase();

		// Ping Time Setting
		setPingTerm();
		
		// DB Ping Time Setting
		setDBPingTime();
		
		// DB Processing Max Count
		setDBMaxCount();
		
		// DBro Log Mode
		setDBroLogMode();
		
		// DBro Sign Setting
		setSign();
		
		// Limit Start End Setting
		setLimitStartEnd();
		
		// DBro Sender Receiver ON/OFF Setting
		setSenderReceiverOn();

		// DB OrderBy ON/OFF Setting
		setOnDBOrderBy();

		// DBro Record Move ON/OFF Setting
		setRecordMove();
		
		// Values of "1" for db_nomove or db_nobatch clear the matching flag.
		setDBNomoveDBNobatchOn();
		
		// Receiver Multi ON/OFF Setting
		setReceiverMulti();

		// Log Table Unify ON/OFF Setting
		setLogTableUnify();

		resetLimitTranDate();
		// Must run before setThreadGroupSenderCount below, which copies its result.
		resetMaxActiveSocket();
		// Runs after the loop so that every db_table_name key is already sorted into the scratch
		// maps.
		resetMakeTableName();

		setOnDuplex();
		setDBroDuplexId();
		setDBIndexHint();

		setThreadGroupSenderCount(getMaxActiveSocket());
		
		// DB charset from config, default kept when empty
		String dbChar = (String)config.get("db_charset");
		// A missing db_charset gives null here and trim throws NullPointerException; a blank value
		// keeps EUC-KR.
		dbChar = dbChar.trim();
		if ( dbChar.length() > 0 ) {
			m_strCharSet = dbChar;
		}
		// Re-reads the same file as raw lines. Unlike the Properties table, this keeps each
		// db_field and db_index line in file order, even when keys repeat.
		resetDBFiledNIndex(configPath);
	}
	
	/**
	 * Log, skn dir check
	 * @throws Exception 
	 * 
	 * */
	public static void checkLogSknDir() throws Exception{
		// Both keys must exist, because equals on a null value throws. Only an exactly empty value
		// selects the default under the working directory, so a value of spaces is used as the
		// path.
		String logpath = (String)config.get("log_path");
		String sknpath = (String)config.get("sknfile_path");

		if(logpath.equals("")){
			setLogPath(getNowDirectory()+"/DBRO_LOGS/");
			FileUtil.isDir(true, getLogPath());
		}else{
			setLogPath(logpath);
		}
		if(sknpath.equals("")){
			setSknPath(getNowDirectory()+"/DBROSKN_FILES/");
			FileUtil.isDir(true, getSknPath());
		}else{
			setSknPath(sknpath);
		}
		
		// The skn directory is checked before the log directory, so when both are missing the skn
		// error (200) is the one thrown.
		if(!FileUtil.isDir(false, getSknPath())) throw new Exception(DBROString.getErrorMessage(200));
		if(!FileUtil.isDir(false, getLogPath())) throw new Exception(DBROString.getErrorMessage(201));
	}
	/**
	 * table name put
	 */
	public static void putTableName(String strKey,String strValue)
	{
		// The key arrives trimmed but with its original case; lookups later use lowercase, so keys
		// are stored lowercased.
		strKey = StringUtil.replace(strKey,"db_table_name.","");
		int msgDataPos = strKey.toLowerCase().indexOf("em_tran");	
		int msgLogPos = strKey.toLowerCase().indexOf("em_log");	
		int mmsContentsInfoPos = strKey.toLowerCase().indexOf("em_tran_mms");
		int msgSpamPos = strKey.toLowerCase().indexOf("msg_spam");
		
		// The tests are not exclusive: a key is stored in every map whose name it contains, for
		// example em_log_x goes to htMsgLog.
		if(msgDataPos != -1)  
			htMsgData.put(strKey.toLowerCase(), strValue);
		if(msgLogPos != -1)  
			htMsgLog.put(strKey.toLowerCase(), strValue);
		if(mmsContentsInfoPos != -1)  
			htMmsContentsInfo.put(strKey.toLowerCase(), strValue);
		if(msgSpamPos != -1) 
			htMsgSpam.put(strKey.toLowerCase(), strValue);
	}
	
	/**
	 * These locals shadow the static fields of the same names, so the statics change only through
	 * the setters called below.
	 */
	public static void resetMakeTableName() 
	{
		String strMsgDataKey = "em_tran";
    	String strMsgLogKey = "em_log";
    	String strMmsContentsInfoKey = "em_tran_mms";
    	String strMsgSpamKey = "msg_spam";
    	
    	String strMsgData = "em_tran";
    	String strMsgLog = "em_log";
    	String strMmsContentsInfo = "em_tran_mms";
    	String strMsgSpam = "msg_spam";
    	
    	// A family with no keys keeps its default name. db_table_name.em_tran_mms alone also fills
    	// htMsgData, so the data table keeps its default unless its own key is there.
    	if(null != htMsgData.get(strMsgDataKey)) 
    		strMsgData = (String)htMsgData.get(strMsgDataKey);
    	
    	// For the log, contents and spam families, a non-empty map selects the value stored under
    	// the exact default key.
    	if(0 < htMsgLog.size()) 
    		strMsgLog = (String)htMsgLog.get(strMsgLogKey);
    	
    	if(0 < htMmsContentsInfo.size()) 
    		strMmsContentsInfo = (String)htMmsContentsInfo.get(strMmsContentsInfoKey);
    	
    	if(0 < htMsgSpam.size()) 
    		strMsgSpam = (String)htMsgSpam.get(strMsgSpamKey);
    	
    	// Lowercasing makes a configured EM_TRAN_A into em_tran_a, the form getMsgData and
    	// getTableName return.
    	String strMsgData1 = strMsgData.toLowerCase();
    	String strMsgLog1 = strMsgLog.toLowerCase();
    	String strMmsContentsInfo1 = strMmsContentsInfo.toLowerCase();
    	String strMsgSpam1 = strMsgSpam.toLowerCase();
    	
    	// The array order data, log, contents, spam is the order getTableName callers index by.
    	tableName.add(new String[]{strMsgData1,strMsgLog1,strMmsContentsInfo1,strMsgSpam1});
    	
    	setMsgData(strMsgData1);
    	setMsgLog(strMsgLog1);
    	setMmsContentsInfo(strMmsContentsInfo1);
    	setMsgSpam(strMsgSpam1);
		
		// Leaves the scratch maps empty once the names are derived.
		htMsgData.clear();
		htMsgLog.clear();
		htMmsContentsInfo.clear();
		htMsgSpam.clear();
	}
	
	/**
	 * host info put
	 */
	public static void putHostInfo(String strKey,String strValue)
	{
		// Matches on the whole lowercased key, prefix included, so sms_ip2 goes to htIP and sms_id
		// goes to htID.
		int sms_ip = strKey.toLowerCase().indexOf("ip");
		int sms_port = strKey.toLowerCase().indexOf("port");
		int sms_id = strKey.toLowerCase().indexOf("id");
		int sms_pwd = strKey.toLowerCase().indexOf("pwd");
				
		if(sms_ip != -1)  
			htIP.put(strKey.toLowerCase(), strValue);
		if(sms_port != -1)  
			htPORT.put(strKey.toLowerCase(), strValue);
		if(sms_id != -1)  
			htID.put(strKey.toLowerCase(), strValue);
		if(sms_pwd != -1)  
			htPWD.put(strKey.toLowerCase(), strValue);
	}
	
	/**
	 * The entry count equals the number of ip keys. Index 0 reads the unsuffixed keys and index n
	 * reads key plus n, so sms_ip, sms_ip1 and sms_ip2 give three entries. Suffixes must run from
	 * 1 with no gaps: sms_ip plus sms_ip2 gives size 2, so this reads the absent sms_ip1 keys,
	 * stores nulls there and never reads sms_ip2.
	 */
	public static void resetMakeHostInfo()
	{
		String strIpKey = "sms_ip";
		String strPortKey = "sms_port";
		String strIdKey = "sms_id";
		String strPwdKey = "sms_pwd";
		
		String strIp = "";
		String strPort = "";
		String strId = "";
		String strPwd = "";
		
		for(int idx = 0; idx < htIP.size(); idx++) 
		{
			if(idx==0) {
				strIp = (String)htIP.get(strIpKey);			
		    	strPort = (String)htPORT.get(strPortKey);		
		    	strId = (String)htID.get(strIdKey);	
		    	strPwd = (String)htPWD.get(strPwdKey);	
		    			             
			} else {										           	   	   	   
				strIp = (String)htIP.get(strIpKey+idx);			
		    	strPort = (String)htPORT.get(strPortKey+idx);		
		    	strId = (String)htID.get(strIdKey+idx);	
		    	strPwd = (String)htPWD.get(strPwdKey+idx);	
			}
			// A port, id or pwd key missing for an index leaves null in that array slot.
			hostInfo.add(new String[]{strIp,strPort,strId,strPwd});
		}
		htIP.clear();
		htPORT.clear();
		htID.clear();
		htPWD.clear();
	}
	
	/**
	 * LGU MMS
	 */
	public static void putHostInfoLGUMMS(String strKey,String strValue)
	{
		int sms_ip = strKey.toLowerCase().indexOf("ip");
		int sms_port = strKey.toLowerCase().indexOf("port");
		int sms_id = strKey.toLowerCase().indexOf("id");
		int sms_pwd = strKey.toLowerCase().indexOf("pwd");
				
		if(sms_ip != -1)  
			htIPLGUMMS.put(strKey.toLowerCase(), strValue);
		if(sms_port != -1)  
			htPORTLGUMMS.put(strKey.toLowerCase(), strValue);
		if(sms_id != -1)  
			htIDLGUMMS.put(strKey.toLowerCase(), strValue);
		if(sms_pwd != -1)  
			htPWDLGUMMS.put(strKey.toLowerCase(), strValue);
	}
	/**
	 * Builds the entries the same way as resetMakeHostInfo; a single entry is enough to turn the
	 * LGU MMS flag on, and this method never turns it off.
	 */
	public static void resetMakeHostInfoLGUMMS()
	{
		String strIpKey = "lgu_mms_ip";
		String strPortKey = "lgu_mms_port";
		String strIdKey = "lgu_mms_id";
		String strPwdKey = "lgu_mms_pwd";
		
		String strIp = "";
		String strPort = "";
		String strId = "";
		String strPwd = "";
		
		for(int idx=0; idx < htIPLGUMMS.size(); idx++) 
		{
			if(idx==0)  {
				strIp = (String)htIPLGUMMS.get(strIpKey);			
		    	strPort = (String)htPORTLGUMMS.get(strPortKey);		
		    	strId = (String)htIDLGUMMS.get(strIdKey);	
		    	strPwd = (String)htPWDLGUMMS.get(strPwdKey);	
		    			              
			} else {											           	   	   	   
				strIp = (String)htIPLGUMMS.get(strIpKey+idx);			
		    	strPort = (String)htPORTLGUMMS.get(strPortKey+idx);		
		    	strId = (String)htIDLGUMMS.get(strIdKey+idx);	
		    	strPwd = (String)htPWDLGUMMS.get(strPwdKey+idx);	
			}
			hostInfoLGUMMS.add(new String[]{strIp,strPort,strId,strPwd});
			setOnLGUMMS(true);
		}
		htIPLGUMMS.clear();
		htPORTLGUMMS.clear();
		htIDLGUMMS.clear();
		htPWDLGUMMS.clear();
	}
	
	/**
	 * db filed index put
	 * @throws Exception 
	 */
	public static void resetDBFiledNIndex(String path) throws Exception
	{
		File file = null;
		String tempStr = null;		
		LineNumberReader lnr = null;	
		
		int i = 0;
		int k = 0;
		
		file = new File(path);					
		lnr = new LineNumberReader(new BufferedReader(new FileReader(file)));
		
		while((tempStr = lnr.readLine()) != null)
		{						
			// db_field 
			int dbfiled = tempStr.toLowerCase().indexOf("db_field");	
			if(dbfiled != -1 && dbfiled == 0)  
			{
				if(i < DBROConfig.getDBMaxCount()) {
					putDBFiled(tempStr);
					i++;
				}
			}
			
			// db_index
			int dbindex = tempStr.toLowerCase().indexOf("db_index");	
			if(dbindex != -1 && dbindex == 0)  
			{	
				if(k < DBROConfig.getDBMaxCount()) {
					putDBIndex(tempStr);
					k++;
				}
			}			
		}
				
		// Each configSet adds to newly created lists, so entries never pile up across calls.
		lnr.close();
	}
	/**
	 * db filed put
	 */
	public static void putDBFiled(String tempStr)
	{		
		if(tempStr.toLowerCase().indexOf("db_field") != -1)  
		{
			// split drops text after a second '=', so in a=b=c only b is kept. A line with nothing
			// after '=' splits to one part and is skipped.
			String arrStr[] = tempStr.split("=");
		
			if(arrStr.length > 1)
			{
				String filedName = arrStr[0].trim();
				// The type is the first space-separated token of the trimmed value, and the
				// remainder is the value with that token removed, then trimmed. For example,
				// db_field1 = VARCHAR 100 gives {db_field1, VARCHAR, 100}.
				String filedType = arrStr[1].trim().split(" ")[0];
				String filedMaxData = StringUtil.replace(arrStr[1],filedType,"").trim();					
				
				dbFiled.add(new String[]{filedName.toLowerCase(),filedType,filedMaxData});
			}
		}
	}
	/**
	 * db filed 
	 */
	public static List getDBFiled()
	{
		return dbFiled;
	}
	/**
	 * db index put
	 */
	public static void putDBIndex(String tempStr)
	{		
		if(tempStr.toLowerCase().indexOf("db_index") != -1)  
		{
			String arrStr[] = tempStr.split("=");
		
			if(arrStr.length > 1)
			{
				String indexName = arrStr[0].trim();
				// The whole trimmed value is kept as the index definition, for example db_index1 =
				// col_a gives {db_index1, col_a}.
				String indexType = arrStr[1].trim();
				
				dbIndex.add(new String[]{indexName.toLowerCase(),indexType});
			}
		}
	}
	/**
	 * db index
	 */
	public static List getDBIndex()
	{
		return dbIndex;
	}
	/**
	 *  콘솔의 로그 레벨 획득
	 *
	 * @return 로그 레벨
	 */
	public static String getConsolLogLevel()
	{
		// These getters return the raw, untrimmed value, or null when the key is absent.
		return (String) config.get("consol.log_level");
	}
	
	/**
	 * 시스템 로그 레벨 획득
	 *
	 * @return 로그 레벨
	 */
	public static String getSystemLogLevel()
	{
		return (String) config.get("system.log_level");
	}

	/**
	 * send 로그 레벨 획득
	 *
	 * @return 로그 레벨
	 */
	public static String getSendLogLevel()
	{
		return (String) config.get("send.log_level");
	}
	
	/**
	 * recv 로그 레벨 획득
	 *
	 * @return 로그 레벨
	 */
	public static String getRecvLogLevel()
	{
		return (String) config.get("recv.log_level");
	}
	
	/**
	 * Info 로그 레벨 획득
	 *
	 * @return 로그 레벨
	 */
	public static String getInfoLogLevel()
	{
		return (String) config.get("info.log_level");
	}

	/**
	 * DB 드라이버 명 리턴
	 *
	 * @return DB 드라이버 명
	 */
	public static String getDbDriver()
	{
		return (String) config.get("db_driver");
	}

	/**
	 * DB 명 리턴
	 *
	 * @return DB 명
	 */
	public static String getDbName()
	{
		return (String) config.get("db_name");
	}

	/**
	 * DB 접속 패스워드 획득
	 *
	 * @return DB 접속 패스워드
	 */
	public static String getDbPassword()
	{
		return (String) config.get("db_password");
	}

	/**
	 * DB URL 획득
	 *
	 * @return DB URL
	 */
	public static String getDbUrl()
	{
		return (String) config.get("db_url");
	}

	/**
	 * DB 접속 ID 획득
	 *
	 * @return DB 접속 ID
	 */
	public static String getDbUserid()
	{
		return (String) config.get("db_userid");
	}

	/**
	 * 로그 레벨 획득
	 *
	 * @return 로그 레벨
	 */
	public static String getLogLevel()
	{
		return (String) config.get("log_level");
	}
	
	/**
	 * Mover(다른것이동) ? ON : OFF
	 * @return Mover(다른것이동)
	 */
	public static String getMover()
	{
		return (String) config.get("mover");
	}
	
	/**
	 * SMS ID 리턴
	 *
	 * @return SMS ID
	 */
	public static String getSmsId()
	{
		return (String) config.get("sms_id");
	}

	/**
	 * SMS IP 리턴
	 *
	 * @return SMS IP
	 */
	public static String getSmsIp()
	{
		return (String) config.get("sms_ip");
	}

	/**
	 * SMS Port 리턴
	 *
	 * @return SMS Port
	 */
	public static String getSmsPort()
	{
		return (String) config.get("sms_port");
	}

	/**
	 * SMS Password 리턴
	 *
	 * @return SMS Password
	 */
	public static String getSmsPwd()
	{
		return (String) config.get("sms_pwd");
	}
	
	/**
	 * DB 가져오는 주기 설정
	 *
	 * @return DB 가져오는 주기
	 */
	public static String getTranTerm()
	{
		return (String) config.get("tran_term");
	}
	
	/**
	 * 핑을 날리는 주기 리턴
	 *
	 * @return 핑을 날리는 주기
	 */
	public static String getPingTerm()
	{
		return pingTerm;
	}
	
	/**
	 * 핑을 날리는 주기 설정 (숫자인 경우에만)
	 */
	public static void setPingTerm()
	{
		if(config.get("ping_term") != null) 
		{
			// Validates the untrimmed value but stores it trimmed.
			if(StringUtil.checkNumber((String) config.get("ping_term")))
				pingTerm = ((String) config.get("ping_term")).trim();
		}
	}
	
	/**
	 * 보관주기 설정
	 *
	 * @return 보관주기
	 */
	public static String getRecordLifeTime()
	{
		return (String) config.get("record_life_time");
	}

	/**
	 * 환경 파일 속성들 획득
	 *
	 * @return 환경파일 속성들
	 */
	public static Hashtable getConfig()
	{
		return config;
	}
	
	/**
	 * table name 배열 획득
	 * @return table name 배열
	 */
	public static String[] getTableName(int i)
	{
		// Index 0 is the only entry after configSet; higher indexes throw.
		return (String[]) tableName.get(i);
	}
	
	/**
	 * table name 배열 총점수
	 * @return table name 배열 총점수
	 */
	public static int getTableNameCount()
	{
		return tableName.size();
	}
	
	public static String getMsgData()
	{
		return strMsgData;
	}
	public static void setMsgData(String str)
	{
		strMsgData = str;
	}
	public static String getMsgLog()
	{
		return strMsgLog;
	}
	public static void setMsgLog(String str)
	{
		strMsgLog = str;
	}
	public static String getMmsContentsInfo()
	{
		return strMmsContentsInfo;
	}
	public static void setMmsContentsInfo(String str)
	{
		strMmsContentsInfo = str;
	}
	public static String getMsgSpam()
	{
		return strMsgSpam;
	}
	public static void setMsgSpam(String str)
	{
		strMsgSpam = str;
	}
	
	
	
	/**
	 * host info 배열 획득
	 * @return host info 배열
	 */
	public static String[] getHostInfo(int i)
	{
		// i runs from 0 to getHostInfoCount() - 1; elements of the returned array may be null.
		return (String[]) hostInfo.get(i);
	}
	
	/**
	 * host info 배열 총점수
	 * @return host info 배열 총점수
	 */
	public static int getHostInfoCount()
	{
		return hostInfo.size();
	}
	
	/**
	 * host info 배열 획득
	 * @return host info 배열
	 */
	public static String[] getHostInfoLGUMMS()
	{
		// Returns only the first LGU MMS entry and throws when none was configured, so callers
		// should check isOnLGUMMS first.
		return (String[]) hostInfoLGUMMS.get(0);
	}
	
	public static String getNowDirectory()
	{
		// Base for the default DBRO_LOGS and DBROSKN_FILES directories.
		return System.getProperty("user.dir");
	}

	public static String getJavaExtDirectory()
	{
		return System.getProperty("java.ext.dirs");
	}
	
	/**
	 * set Log Factory
	 */
	public static void setLogFactory(String path,String[] level,String smsId) throws Exception {
		logFactory = LogFactoryImpl.getInstance(path,level,smsId);
	}

	/**
	 * get Log Factory
	 */
	public static ILogFactory getLogFactory() {
		return logFactory;
	}

	/**
	 * get Log Path
	 */
	public static String getLogPath() {
		return logPath;
	}

	/**
	 * set Log Path
	 */
	public static void setLogPath(String path) {
		logPath = path;
	}

	/**
	 * @param sknPath the sknPath to set
	 */
	public static void setSknPath(String sknPath) {
		DBROConfig.sknPath = sknPath;
	}

	/**
	 * @return the sknPath
	 */
	public static String getSknPath() {
		return sknPath;
	}

	/**
	 * char set code 리턴
	 *
	 * @return charset 명
	 */
	public static String getDBCharSetCode() {
		return m_strCharSet;
	}

	/**
	 * limitFetch 리턴
	 *
	 * @return limitFetch
	 */
	public static int getLimitFetch() {
		return limitFetch;
		
	}

	/**
	 * return 현재일자 - 몇일
	 */
	public static int getLimitTranDate() {
		return limitTranDate;
	}
	
	/**
	 * set 현재일자 - 몇일
	 */
	public static void setLimitTranDate(int day) {
		limitTranDate = day;
	}

	/**
	 * reset 현재일자 - 몇일 = 파라미터값이 있는 경우
	 */
	public static void resetLimitTranDate() {
		
		// A numeric before_time replaces the default of 3; for example, before_time=7 sets 7.
		// Absent or non-numeric values keep the previous value.
		if(!StringUtil.isNull((String) config.get("before_time"))) {
			if(StringUtil.checkNumber((String) config.get("before_time"))) {
				setLimitTranDate(Integer.parseInt((String) config.get("before_time")));	
			}
		}
	}
	
	public static int getMaxActiveSocket() {
		return maxActiveSocket;
	}
	
	public static void setMaxActiveSocket(int max) {
		maxActiveSocket = max;
	}

	public static synchronized int getThreadGroupSenderCount() {
		return threadGroupSenderCount;
	}
	
	public static synchronized void setThreadGroupSenderCount(int thCount) {
		threadGroupSenderCount = thCount;
	}
	
	/**
	 * Non-numeric or absent values keep the current value (1 by default); numeric values above
	 * maxSocketCount are clamped, for example 4 stays 4 and 25 becomes 10.
	 */
	public static void resetMaxActiveSocket() {
		
		if(!StringUtil.isNull((String) config.get("max_activesocket"))) {
			if(StringUtil.checkNumber((String) config.get("max_activesocket"))) {
				if(Integer.parseInt((String) config.get("max_activesocket")) > maxSocketCount) {
					setMaxActiveSocket(maxSocketCount);
				} else {
					setMaxActiveSocket(Integer.parseInt((String) config.get("max_activesocket")));
				}
			}
		}		
	}
	
	public static String getReleaseVersion() {
		return releaseVersion;
	}
	
	public static String getThreadNameSender() {
		return threadNameS;
	}
	
	public static String getThreadNameReceiver() {
		return threadNameR;
	}
	
	public static String getThreadNameSenderLGUMMS() {
		return threadNameSLGUMMS;
	}
	
	public static String getThreadNameReceiverLGUMMS() {
		return threadNameRLGUMMS;
	}
	
	public static String getThreadNameTableMover() {
		return threadNameT;
	}
	
	public static int getThreadSleepTime() {
		return threadSleepTime;
	}
	
	public static int getDBPingTime() {
		return dbPingTime;
	}

	public static void setDBPingTime() {
		// A numeric db_ping_term replaces the default of 60, and it is trimmed before parsing.
		if(config.get("db_ping_term") != null) 
		{
			if(StringUtil.checkNumber((String) config.get("db_ping_term")))
				dbPingTime = Integer.parseInt(((String) config.get("db_ping_term")).trim());
	    	
		}
	}
	public static int getEndedMoveTime() {
		return endedMoveTime;
	}
	
	public static String getDBCharSet() {
		return m_strCharSet;
	}
	public static void setLimitStartEnd() 
	{
		// The two limits are set or cleared together; for example, limit_begin=1 with limit_end=x
		// clears both to empty.
		if(config.get("limit_begin") == null || config.get("limit_end") == null){
			setLimitStart("");
			setLimitEnd("");
		}else{
			if(StringUtil.checkNumber((String) config.get("limit_begin")) && StringUtil.checkNumber((String) config.get("limit_end"))){
		    	setLimitStart((String)config.get("limit_begin"));
		    	setLimitEnd((String)config.get("limit_end"));
			}else{
				setLimitStart("");
				setLimitEnd("");
			}
		}
	}
	
	/**
	 * limitEnd 리턴
	 *
	 * @return limitEnd
	 */
	public static String getLimitEnd() {
		return limitEnd;
	}
	public static void setLimitEnd(String end) {
		limitEnd = end;
	}
	/**
	 * limitStart 리턴
	 *
	 * @return limitStart
	 */
	public static String getLimitStart() {
		return limitStart;
	}
	public static void setLimitStart(String start) {
		limitStart = start;
	}
	
	public static boolean isDBOrderBy() {
		return isDBOrderBy;
	}
	
	public static void setOnDBOrderBy() {
		if(config.get("db_orderby") != null){
	    	// Only OFF, after trimming and in any case, disables ordering; any other value leaves
	    	// the current setting.
	    	if((((String)config.get("db_orderby")).trim().toUpperCase()).equals("OFF"))
	    		isDBOrderBy = false;
		}
	}
	
	public static void setSenderReceiverOn() 
	{
		if(config.get("sender_switch") != null){
	    	// These values are not trimmed, so "OFF " with a trailing space leaves the switch on,
	    	// unlike db_orderby.
	    	if((((String)config.get("sender_switch")).toUpperCase()).equals("OFF"))
	    		setOnSender(false);
		}
		if(config.get("receiver_switch") != null){
	    	if((((String)config.get("receiver_switch")).toUpperCase()).equals("OFF"))
	    		setOnReceiver(false);
		}
	}
	
	public static boolean isOnReceiver() {
		return isOnReceiver;
	}

	public static void setOnReceiver(boolean isOnReceiver) {
		DBROConfig.isOnReceiver = isOnReceiver;
	}

	public static boolean isOnSender() {
		return isOnSender;
	}

	public static synchronized void setOnSender(boolean isOnSender) {
		DBROConfig.isOnSender = isOnSender;
	}

	public static synchronized boolean isRunTableMover() {
		return isRunTableMover;
	}

	public static void setRunTableMover(boolean isRunTableMover) {
		DBROConfig.isRunTableMover = isRunTableMover;
	}

	public static boolean isOnLGUMMS() {
		return isOnLGUMMS;
	}

	public static synchronized void setOnLGUMMS(boolean isOnLGUMMS) {
		DBROConfig.isOnLGUMMS = isOnLGUMMS;
	}

	public static synchronized void setOnDuplex() {
		if(config.get("duplex_switch") != null){
			// Only an untrimmed ON, in any case, enables duplex; nothing here sets it back to
			// false.
			if(((String)config.get("duplex_switch")).toUpperCase().equals("ON"))
	    		isOnDuplex = true;
		}
	}

	public static synchronized boolean isOnDuplex() {
		return isOnDuplex;
	}

	public static boolean isRecordMove() {
		return isRecordMove;
	}
	
	public static boolean isDBNomove() {
		return isDBNomove;
	}
	
	public static boolean getDBNomove() {
		return isDBNomove;
	}
	
	public static boolean isDBNobatch() {
		return isDBNobatch;
	}
	
	public static boolean getDBNobatch() {
		return isDBNobatch;
	}
	
	public static boolean isReceiverMulti() {
		return receiverMulti;
	}
	
	public static boolean isSign() {
		return isSign;
	}
	
	public static void setRecordMove() {
		if(config.get("move_option") != null){
	    	if(((String)config.get("move_option")).toUpperCase().equals("OFF"))
	    		isRecordMove = false;
		}
	}
	
	public static void setDBNomoveDBNobatchOn() {
		if(config.get("db_nomove") != null){
	    	// A value of 1 clears the flag; any other value or a missing key leaves it as it was,
	    	// true by default.
	    	if((((String)config.get("db_nomove")).trim().toUpperCase()).equals("1"))
	    		isDBNomove = false;
		}
		if(config.get("db_nobatch") != null){
	    	if((((String)config.get("db_nobatch")).trim().toUpperCase()).equals("1"))
	    		isDBNobatch = false;
		}
	}
	
	public static void setReceiverMulti() {
		if(config.get("receiver_multi") != null){
	    	// Trimmed comparison; only ON enables multiple receivers.
	    	if(((((String)config.get("receiver_multi")).trim().toUpperCase()).equals("ON")))
	    		receiverMulti = true;
		}
	}
	
	public static void setSign() {
		// A missing or non-ON dbro_sign still appends a suffix, so releaseVersion always ends with
		// one of the two protocol tags after configSet. A tag from an earlier configSet is cut
		// first.
		releaseVersion = releaseVersion.substring(0, releaseVersion.lastIndexOf(']') + 1);
		// The dbro_sign value is compared in any case but untrimmed, and isSign is only ever set
		// to true here.
		if(!StringUtil.isNull((String) config.get("dbro_sign")) && ((String)config.get("dbro_sign")).toUpperCase().equals("ON")){
			isSign = true;
			releaseVersion = releaseVersion+"EUMGP/1.0/AES";
		}else{
			releaseVersion = releaseVersion+"UMGP/1.0";
		}
	}
	
	public static void setDBroLogMode() {
		if(config.get("dbro_logmode") != null){
			// Only REAL, in any case and trimmed, changes the mode; anything else keeps BATCH.
			if(((((String)config.get("dbro_logmode")).toUpperCase()).trim()).equals("REAL"))
			    DBroLogMode = (((String)config.get("dbro_logmode")).toUpperCase()).trim();
		}
	}
	
	public static String getDBroLogMode() {
		return DBroLogMode;
	}
	
	public static void setDBroDuplexId() {
		if(config.get("dbro_id") != null){
			// Only MASTER, in any case and untrimmed, changes the id; anything else keeps SLAVE.
			if((((String)config.get("dbro_id")).toUpperCase()).equals("MASTER"))
			    DBroDuplexId = ((String)config.get("dbro_id")).toUpperCase();
		}
	}
	public static String getDBroDuplexId() {
		return DBroDuplexId;
	}

	public static int getDBMaxCount() {
		return dbMaxCount;
	}

	public static void setDBMaxCount() {
		
		// A numeric db_max_count replaces the default of 10 and is trimmed before parsing.
		if(!StringUtil.isNull((String) config.get("db_max_count"))) {
			if(StringUtil.checkNumber((String) config.get("db_max_count"))) {
				dbMaxCount = Integer.parseInt(((String) config.get("db_max_count")).trim());

			}
		}		
	}

	public static void setDBIndexHint() {
		
		if(!StringUtil.isNull((String) config.get("tran_term_index_hint"))) {
			// Stored verbatim, untrimmed; an absent or blank value keeps the current hint.
			dbIndexHint = (String) config.get("tran_term_index_hint");
		}
	}

	public static String getDBIndexHint() {
		return dbIndexHint;
	}

	public static void setLogTableUnify() throws Exception {
		// Unlike the one-way switches, this resets to false whenever logtable_unify is absent or
		// not ON.
		if(config.get("logtable_unify") != null && (((String)config.get("logtable_unify")).toUpperCase()).equals("ON")){
			isLogTableUnify = true;
		}else{
			isLogTableUnify = false;
		}
	}

	public static boolean isLogTableUnify() {
		return isLogTableUnify;
	}
	
	/**
	 * configSet does not call this, so isLogDel keeps its false default until setLogDel is called
	 * explicitly.
	 */
	public static void setLogDel() throws Exception {
		if(config.get("logfile_del") != null && (((String)config.get("logfile_del")).toUpperCase()).equals("ON")){
			isLogFileDel = true;
		}else{
			isLogFileDel = false;
		}
	}
	
	public static boolean isLogDel() {
		return isLogFileDel;
	}
	
	public static void setVersionForm(String setVer){
		versionForm = setVer;
	}
	
	public static String getVersionForm(){
		return versionForm;
	}
	
	public static void setJdkVersion(String jdkVer){
		jdkVersion = jdkVer;
	}
	
	public static String getJdkVersion(){
		return jdkVersion;
	}

	public static boolean isDBcase() {
		return isdbcase;
	}
	
	public static void setDBcase() {
		// Recomputed on each call: true only for db_case ON in any case, false otherwise.
		if(config.get("db_case") != null && (((String)config.get("db_case")).toUpperCase()).equals("ON")){
			isdbcase = true;
		}else{
			isdbcase = false;
		}
	}
}
