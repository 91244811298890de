/*
 * Runs one sender thread that polls the database for queued SMS and MMS rows and pushes them over
 * the link built by DBROSendTransferLGUMMS. The constructor has to finish first: it blocks until
 * both a JDBC connection and the link exist, then resets send status through DBROSenderDB. After
 * that, run loops. Outside the configured blocked hours it fetches rows for the next key taken
 * from the TranPrCheck singleton, sends each one through sendPacket and records the result. When
 * there is nothing to send, it pings the link after 30 idle seconds and pings the database every
 * PingTerm seconds. The first exception ends the loop, and then the connection and link are
 * closed.
 */
package com.sk;

import com.sk.common.DBROConfig;
import com.sk.db.DBROSenderDB;
import com.sk.db.TransData;
import com.sk.exception.PingPongException;
import com.sk.file.FileUtil;
import com.sk.file.MakeSkn;
import com.sk.file.SKNFileDAO;
import com.sk.file.TranPrCheck;
import com.sk.sock.DBROSendTransferLGUMMS;

import java.net.ConnectException;
import java.net.SocketException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

public class DBROSenderLGUMMS extends Thread {
	int threadNumber;
	DBROSenderDB senderDB;
	DBROSendTransferLGUMMS senderSockLGUMMS;
	private TranPrCheck tranPrCheck;
	
	/**
	 * Row currently being sent; it is overwritten for each row of a batch.
	 */
	TransData td              = null;
	
	Logger    sendLogger      = DBROConfig.getLogFactory().getSendLogger();
	
	/**
	 * Self reference by default. The interrupts in sendPing and run go through getSender, so they
	 * hit this thread unless setSender replaces it; log lines also use its name.
	 */
	DBROSenderLGUMMS sender = this;
	
	/**
	 * Owned by this thread: createConnection replaces it, and it is closed when run ends.
	 */
	Connection conn;
	SimpleDateFormat dateFormat_ = new SimpleDateFormat("yyyyMMddHHmmss");
	
	/**
	 * Pings sent since the last reset. sendPing only sends while this is 0, and in this class only
	 * resetPingPongCnt brings it back to 0.
	 */
	int pingPongCnt = 0;
	/**
	 * Start of the current idle spell in yyyyMMddHHmmss form, or empty while rows are flowing.
	 * sendPing also moves it forward to each ping time, which spaces pings 30 s apart.
	 */
	String emptyFirstTime = "";
	
	/**
	 * "0" means no database ping time has been recorded yet; run then seeds it with the current
	 * time.
	 */
	String connectionPingTime = "0";
	
	long connectionPingTerm = 0;
	
	public void sendPing(String pingtype) throws Exception {
    
		try{
	        if(!"".equals(this.getEmptyFirstTime())) {
	        	long send_time_ = 0;
	            String nowTime    = null;
	            
	            nowTime = dateFormat_.format(new Date());
	            Date emptyfirstDate = dateFormat_.parse(this.getEmptyFirstTime());
	            Date todayDate = dateFormat_.parse(nowTime);
	            // Example: idle since 35 s ago gives send_time_ 35 for REAL. Any other type
	            // (isSendOk passes LIMIT) forces 30, so the ping is due at once.
	            if("REAL".equals(pingtype.toUpperCase())) {
	            	send_time_  = ((todayDate.getTime() - emptyfirstDate.getTime()) / 1000);
	            } else {
	            	send_time_  = 30;
	            }
	            
	            if (send_time_  >= 30) { // 30초간 데이터 신호가 없으면, Ping 신호를 보낸다.
	                if(this.getPingPongCnt() == 0) {
	                    sendLogger.debug("Send thread ping time : " + nowTime );
	                    
	                    senderSockLGUMMS.sendPing( "10001" );
	                    this.setPingPongCnt(1);
	                    // Restarting the idle clock at the ping time makes the next ping due 30 s
	                    // after this one.
	                    this.setEmptyFirstTime(nowTime);
	                } else {
	                    sendLogger.error("At send line That of Ping and Pong count signal is not correct ... ");
	                    // A second ping while the count is still non-zero is treated as a
	                    // ping/pong mismatch. With the default sender this thread flags itself, so
	                    // the sleep below throws InterruptedException at once and run ends its
	                    // loop.
	                    getSender().interrupt();
	                    Thread.sleep(5000);
	                }
	            }
	        } 
		} catch (Exception e) {
			throw e;
		}
	}
	
	public DBROSenderLGUMMS(ThreadGroup tg, String str, int threadNumber)throws Exception{
	super(tg, str);
	      setThreadNumber(threadNumber);
	    sendLogger.info("");
	    sendLogger.info("[" + tg.getName() + "]");
	    // Blocks until a connection exists; this runs on the constructing thread, before start is
	    // called.
	    createConnection();
	    sendLogger.info("[ DB DRIVER ] SUCCESS TO GET SEND DB CONNECTION");
	    senderDB =  new DBROSenderDB(conn, this.getThreadNumber());
	    senderDB.resetSendStatus(conn);
	    createSocket();
	    tranPrCheck = TranPrCheck.getInstance();
	}
	
	public void createConnection() throws Exception {
	    // An old connection that is still open is closed before reconnecting; a closed one is only
	    // dropped.
	    if(conn != null) {
	        if(!conn.isClosed())
	        conn.close();
	        conn = null;
	    }
	    // Retries every 5 s with no limit. SQL and other failures are only logged, so the method
	    // returns only with a non-null connection, or throws InterruptedException from sleep.
	    while (true) {
	        try {
	            conn = DriverManager.getConnection(DBROConfig.getDbUrl(), DBROConfig.getDbUserid(), DBROConfig.getDbPassword()); // 커넥션 접속
	        } catch( SQLException e ) {
	            sendLogger.error("[" + sender.getName() + "]");
	                  sendLogger.error("[" + sender.getName() + "] SQLException : " + e.getMessage());
	                  sendLogger.error("[" + sender.getName() + "] SQLState : " + e.getSQLState());
	                  sendLogger.error("[" + sender.getName() + "] VendorError : " + e.getErrorCode());
	        } catch( Exception e ) {
	            sendLogger.error("[" + sender.getName() + "] DB Create Connection don't!!!");
	            sendLogger.error("[" + sender.getName() + "] " + e.getMessage(),e);
	        }
	        if(conn != null) break; // 커넥션이 정상으로 수행되었을 경우 while문을 빠져나간다.
	                sendLogger.info("[" + sender.getName() + "]");
	                sendLogger.info("[" + sender.getName() + "] Sleep");
	                sendLogger.info("[" + sender.getName() + "]");
	                sleep(5000);
	    }
	}
	
	/** 
	 * 사업자 socket 생성
	 */
	public void createSocket() throws Exception
	{
	    // Any previous link is torn down first, so only one transfer object is in use.
	    if(senderSockLGUMMS != null)
	        senderSockLGUMMS.destoryCall();
	        
	    senderSockLGUMMS = null;
	    senderSockLGUMMS = new DBROSendTransferLGUMMS(this);
	    
	    String[] hostInfoLGUMMS = DBROConfig.getHostInfoLGUMMS();  //사업자 host 정보
	    while (true) {
	        // hostInfoLGUMMS needs at least four entries, and the second must parse as an int. A
	        // false result from createTransfer retries every 5 s with no limit.
	        if(senderSockLGUMMS.createTransfer(hostInfoLGUMMS[0].toString(), Integer.parseInt(hostInfoLGUMMS[1].toString()), hostInfoLGUMMS[2].toString(),hostInfoLGUMMS[3].toString())) 
	             break;
	          
	        Thread.sleep(5000);
	    }
	    // A new link starts with no outstanding ping, so sendPing may send again.
	    this.resetPingPongCnt();
	}
	
	///////////////////////////////////// MAIN POINT /////////////////////////////////////////////
	public void run(){       
	    String tranPr            		  = "";
	    List vecResult                    = null;
	    // Both values are seconds: TranTerm is the idle sleep between polls, and PingTerm is the
	    // spacing of database pings.
	    int tranTerm = Integer.parseInt(DBROConfig.getTranTerm());
	    int pingTerm = Integer.parseInt(DBROConfig.getPingTerm());
	    
	    Hashtable retHash = null;
	    
	    sendLogger.debug("");
	    sendLogger.debug("SEND THREAD IS POLLING DB TranTerm[" + tranTerm + "], PingTerm[" + pingTerm + "]");
	    
	    /** MAIN LOOP **/
	    while(!Thread.currentThread().isInterrupted()) {
	        try {
	            // 송신 스레드 수가 최대 소켓 수와 다르면 스레드를 종료한다.
	            if(DBROConfig.getThreadGroupSenderCount() != DBROConfig.getMaxActiveSocket())
	                break;
	
	            // During blocked hours isSendOk pings the link itself, and the thread rechecks
	            // every 30 s.
	            if(!isSendOk()) {
	                Thread.sleep(30000);
	                continue;
	            }
	
	            if (vecResult == null) vecResult  = new ArrayList();
	
                // Rows are fetched only when TranPrCheck has a key queued. Otherwise vecResult
                // stays the empty list cleared after the last batch, and the idle branch runs.
                if (tranPrCheck.tranPrSize() > 0) {
                	tranPr = tranPrCheck.getTranPr();
                	
                    vecResult = senderDB.getSendData(conn, tranPr);                	
                }
                
                if(vecResult.size() > 0) {
                    // Traffic ends the idle spell, so the 30 s ping clock restarts from the next
                    // empty poll.
                    this.setEmptyFirstTime("");
	              	for(int j = 0; j < vecResult.size(); j++){
                        
                        td = (TransData)vecResult.get(j);
	                       
                        retHash = sendPacket(td);
	                     
                        // A missing response does not stop the batch at once. The row is still
                        // passed to updateSendDB with that response, and the interrupt flag ends
                        // the while loop at its next check, unless an interruptible call throws
                        // first.
                        if(null==retHash || retHash.isEmpty()) {
                            sendLogger.info("Response of Gateway which is about Sending data is null or empty...");
                            getSender().interrupt();
                        }
                        senderDB.updateSendDB(conn, td, retHash);
                    }
                    vecResult.clear();  
                } else {
                	// On the first empty poll emptyFirstTime is still empty, so sendPing does
                	// nothing and the idle clock is only started below. A ping follows once polls
                	// have stayed empty for 30 s; with TranTerm 5 that is about the seventh poll.
                	sendPing("REAL");
                    
                    String nowTime = dateFormat_.format(new Date());
                    if("".equals(this.getEmptyFirstTime()))
                        this.setEmptyFirstTime(nowTime);
                    
                    String nowConnectionPingTime = dateFormat_.format(new Date());
                    if("0".equals(this.getConnectionPingTime()))
						this.setConnectionPingTime(nowConnectionPingTime);
                    
                    Date senderPingTime = dateFormat_.parse(this.getConnectionPingTime());
					Date nowPingTime 	= dateFormat_.parse(nowConnectionPingTime);
						
					// Example: PingTerm 60 and TranTerm 5 give a database ping on roughly every
					// twelfth idle poll. This is only checked on idle passes, so a steady stream
					// of rows skips these pings.
					connectionPingTerm = ( (nowPingTime.getTime() - senderPingTime.getTime()) / 1000 ); 
					
					if(connectionPingTerm  >= pingTerm) {
						
						senderDB.connectionPing(conn);
						
						this.setConnectionPingTime( dateFormat_.format(new Date()) );
					} 
                	
                	DBROSenderLGUMMS.sleep(1000 * tranTerm);
                }
                continue;
	        } 
	        catch (InterruptedException e) {
	            // Each handler logs and waits 5 s, then falls through to the break below, so any
	            // exception ends this sender instead of retrying.
	            sendLogger.error("To Sender java.net.InterruptedException has occurred Reconnect...");
	            sendLogger.debug(e.getMessage(), e);
	            try { sleep(5000); } catch ( Exception ex ) {}
	        }
	        catch (java.net.ConnectException e) {
	            sendLogger.error("To Sender java.net.SocketException has occurred Reconnect...");
	            sendLogger.debug(e.getMessage(), e);
	            try { sleep(5000); } catch ( Exception ex ) {}
	        }
	        catch (java.net.SocketException e) {
	            sendLogger.error("at Sender java.net.SocketException has occurred Reconnect...");
	            sendLogger.debug(e.getMessage(), e);
	            try { sleep(5000); } catch ( Exception ex ) {}
	        }
	        catch(SQLException e) {
	            sendLogger.error("DB Connnection error... ");
	            sendLogger.debug(e.getMessage(),e);
	            sendLogger.error("DBRO Sender Restart...");
	            try { sleep(5000); } catch ( Exception ex ) {}
	        }
	        catch (PingPongException e) {
	            sendLogger.error("Exception happened sender restart... ");
	            sendLogger.error(e.getMessage(), e);
	            try { sleep(5000); } catch ( Exception ex ) {}
	        }
	        catch(Exception e)
	        {
	            sendLogger.error("Exception Happened Sender Restart... ");
	            sendLogger.error(e.getMessage(), e);
	            try { sleep(5000); } catch ( Exception ex ) {}
	        }
	        // 예외가 발생하면 스레드를 종료한다.
	        break;
	      } // endof while

	    try
	    {
	        // Runs after any loop exit, including the thread-group count check. A failure while
	        // closing the connection skips destoryCall on the link.
	        conn.close();
	        sendLogger.info("");
	        sendLogger.info("[" + sender.getName() + "] Sender Closed DB Connection");
	        senderSockLGUMMS.destoryCall();
	    }
	    catch(Exception e)
	    {
	        sendLogger.error("Exception Catched in EmTranPollingDB. ");
	        sendLogger.error(e.getMessage(), e);
	    }
	    sendLogger.info("[" + sender.getName() + "] SEND Thread End...");
	}      
	////////////////////////////////////////////////////////////////////////////////////   
    public Hashtable sendPacket(TransData td) throws Exception {
        boolean bFileDelete = true;
        
        String strUtranpr    = td.getTran_id(); //UTranPr
        String strTranPr     = String.valueOf(td.getTran_pr());  //Pr
        String sendTranPr    = strTranPr;
        // The key sent to the gateway is tran_pr, prefixed by tran_id and an underscore when
        // tran_id is non-empty: tran_id A7 with tran_pr 15 gives A7_15. tran_id must not be null.
        if(strUtranpr.length() > 0) sendTranPr = strUtranpr + "_"+ strTranPr;  
        
        Hashtable sendRet;
        
        if(td.isMMS()) {
        	sendLogger.debug("MMS Data 전송 " + sendTranPr);
        	
	        String tmpChargeType = "";
	
	        String strTranPhone = "";
	        String strTranSubject = "";
	        String strTranCallBack = "";
	        
	        sendLogger.debug(" td.getTran_pr() : " + strTranPr);	      	      
	        strTranPhone    = td.getTran_phone();
	        strTranSubject  = td.getMms_subject();
	        strTranCallBack = td.getTran_callback();
	        tmpChargeType   = td.getChargeType();
	        
	        //00.기존 파일이 남아있으면 삭제
	    	FileUtil.fileDel(td.getSknFileName());
	    	
	    	//01.SKN파일 생성
	    	bFileDelete = true;
	    	// The SKN file is deleted above and rebuilt here from the row, so a retry builds from
	    	// the current row data; its bytes become the MMS body.
	    	SKNFileDAO sknFileDAO = MakeSkn.makeMMSFile(bFileDelete, td);
	    	
	    	byte  mmsMsg[] = sknFileDAO.getSknbytes();
	    	
	    	// The file name is stored before sendMMSMsg runs, so this update has already happened
	    	// if the send throws.
	    	senderDB.updateSKNFlag(conn, td, sknFileDAO.getSknFileName());
	    	
			sendRet = senderSockLGUMMS.sendMMSMsg(strTranPhone, strTranSubject, strTranCallBack, tmpChargeType, sendTranPr, mmsMsg, td.getMms_seq());
        }else{
        	sendLogger.debug("SMS Data 전송 " + strTranPr);
        	
	        String strTranMsg ="";
	        
	        String strTranPhone = td.getTran_phone();
	        strTranMsg = td.getTran_msg();
	    	String strCallBackPhone = td.getTran_callback();
			
			// SMS rows send the message text directly, with tran_type passed as a string. The
			// debug line above logs only tran_pr, not the combined key.
			sendRet = senderSockLGUMMS.sendMsg(strTranPhone, strTranMsg, strCallBackPhone, sendTranPr, String.valueOf(td.getTran_type()));
			
        }
        
        // run passes this table to updateSendDB and treats null or empty as a failed exchange.
        return sendRet;
    }
    
	public String getEmptyFirstTime() {
		return emptyFirstTime;
	}
	
	public void setEmptyFirstTime(String emptyFirstTime) {
		this.emptyFirstTime = emptyFirstTime;
	}
	
	public DBROSenderLGUMMS getSender() {
		return sender;
	}
	
	public void setSender(DBROSenderLGUMMS sender) {
		this.sender = sender;
	}

  // Server Stop Time
  public boolean isSendOk() throws Exception{
    // 정지 시간 미설정
    if(DBROConfig.getLimitStart().equals("") || DBROConfig.getLimitEnd().equals(""))
        return true;

	// LimitStart and LimitEnd are HHmm strings of at least four characters that mark the blocked
	// window. Times are compared as today's yyyyMMddHHmm numbers, which sort in the same order as
	// the clock.
	boolean canSend = false;
    SimpleDateFormat dataFormat = new SimpleDateFormat("yyyyMMddHHmm", Locale.KOREA);
    SimpleDateFormat dataFormat2 = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.KOREA);
    
    String strToday = dataFormat2.format(new Date()).substring(0, 8);

    String LstartTime  = DBROConfig.getLimitStart().substring(0, 2); 
    String LstartTime2 = DBROConfig.getLimitStart().substring(2, 4); 
    String LendTime    = DBROConfig.getLimitEnd().substring(0, 2); 
    String LendTime2   = DBROConfig.getLimitEnd().substring(2, 4); 

    Date sDate = dataFormat.parse(strToday + LstartTime + LstartTime2); 
    Date eDate = dataFormat.parse(strToday + LendTime + LendTime2); 

    long startDate   = Long.parseLong(dataFormat.format(sDate)); 
    long endDate     = Long.parseLong(dataFormat.format(eDate)); 
    long currentDate = Long.parseLong(dataFormat.format(new Date()));
    
    // Only the hours decide whether the window wraps past midnight. Example: 2200 to 0600 has 22 >
    // 6, so sending is allowed only from 06:00 to 21:59, while 0100 to 0500 blocks 01:00 to 04:59.
    // Equal hours, such as 1000 to 1030, take the second branch.
    if(Integer.parseInt(LstartTime) > Integer.parseInt(LendTime)) // 시작시간이 종료시간보다 큰경우 
    {
      if(startDate > currentDate && currentDate >= endDate)
          canSend = true;
      else 
          canSend = false;
    }         
    else
    {
      if(currentDate < startDate || currentDate >= endDate)
          canSend = true;
      else
          canSend = false;
    }

    if(!canSend)
    {
        // A blocked pass counts as idle. The idle clock is started if needed, then LIMIT forces a
        // ping on each pass while the count is 0. A repeat with the count still at 1 takes the
        // mismatch path in sendPing.
        if("".equals(this.getEmptyFirstTime()))
            this.setEmptyFirstTime(dateFormat_.format(new Date()));
        
        senderDB.getSendData(conn, "");
        sendPing("LIMIT");
        
        sendLogger.info("");
        sendLogger.info("Limited Time    : " + timeFormat.format(sDate) + " ~ " + timeFormat.format(eDate));
        sendLogger.info("NOW Server Time : " + timeFormat.format(new Date()));
    }
    
    return canSend;
  }
  
  public int getPingPongCnt() {
  	return pingPongCnt;
  }
  
  public void setPingPongCnt(int pingTime) {
  	// Adds rather than assigns: sendPing passes 1, which takes the count from 0 to 1.
  	this.pingPongCnt += pingTime;
  }
  
  public void resetPingPongCnt() {
  	this.pingPongCnt = 0;
  }

public int getThreadNumber() {
	return threadNumber;
}
public void setThreadNumber(int threadNumber) {
	this.threadNumber = threadNumber;
}
	
public String getConnectionPingTime() {
	return connectionPingTime;
}
public void setConnectionPingTime(String connectionPingTime) {
	this.connectionPingTime = connectionPingTime;
}
}
