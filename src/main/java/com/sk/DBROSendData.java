/*
 * Keeps a class-wide queue of pending send records. The run thread refills it from the database
 * through DBROSenderDB whenever it is empty, and callers take records one at a time with
 * getSendDataQue. The connection, DBROSenderDB, queue and busy flag are all static, so every
 * instance and caller shares them. The isSTOP flag serves as a busy marker between refilling and
 * taking. Any exception in run ends the loop, after which the queue is cleared and the connection
 * closed.
 */
package com.sk;

import com.sk.common.DBROConfig;
import com.sk.db.DBROSenderDB;
import com.sk.db.TransData;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class DBROSendData extends Thread {
	
	/**
	 * Static, so a second instance's constructor closes and replaces the connection that all
	 * instances share.
	 */
	private static Connection conn;

	private static DBROSenderDB senderDB;

	DBROSendData sendData = this;

	/**
	 * True while the queue is being refilled or read; getSendDataQue returns null rather than
	 * waiting while it is set.
	 */
	private static boolean isSTOP = false;
	
	private static TransData td;
	
	private static List sendList;
	
	String connectionPingTime = "0";  
	long  connectionPingTerm = 0; 
	SimpleDateFormat dateFormat_ = new SimpleDateFormat("yyyyMMddHHmmss");
	
	static Logger  dataLogger = DBROConfig.getLogFactory().getSendLogger();

	/**
	 * Connects first, because DBROSenderDB is built on the shared connection.
	 */
	public DBROSendData() throws Exception {
		
		createConnection();
		
		dataLogger.info("");
		dataLogger.info("[SendData] Run");
		
		senderDB = new DBROSenderDB(conn, 1);
		setSendDataQue(false);
	}

	public void run() {

		while (!(Thread.currentThread()).isInterrupted()) {
			try {
				
				// This locks the thread object, while the static methods lock the class, so
				// refilling and getSendDataQue are kept apart only by the isSTOP flag.
				synchronized (this) {
					 
					if (!isSendDataQue()) {

						setSendDataQue(true);
						
						// Queries again only once the queue is drained; the one-second pause
						// spaces out queries while nothing is pending.
						if (sendList == null || sendList.size() <= 0) {
							Thread.sleep(1000);
							sendList =  senderDB.getSendData(conn, "");
						}
						
						// connectionPingTime 이후 경과 시간(초)을 계산한다.
						String getNowTime = dateFormat_.format(new Date());
						if(getConnectionPingTime().equals("0")){
							setConnectionPingTime(getNowTime);
						}
						Date getConnPingTime = dateFormat_.parse(getConnectionPingTime());
						// Whole seconds since the last size log. For example, 12:00:00 to 12:01:00
						// gives 60, which logs the size and restarts the clock.
						connectionPingTerm = (dateFormat_.parse(getNowTime).getTime() - getConnPingTime.getTime())/1000;
						
						// 1분에 한번씩 sendlist 보여주자...
						if(connectionPingTerm >= 60) {
							dataLogger.info("");
							dataLogger.info("Que Size : "+sendList.size()+"건");
							setConnectionPingTime(dateFormat_.format(new Date()));
						}
						// Clearing the flag lets getSendDataQue hand out records again.
						setSendDataQue(false);
						
					}
				}
				// Sleeps outside the lock, leaving a gap in which callers can take records.
				Thread.sleep(200);
			} catch (Exception e) {
				dataLogger.error("To SendData Exception has occurred Reconnect...");
				dataLogger.error(e.getMessage());
				dataLogger.error(e.toString());
				try {
					sleep(5000L);
				} catch (Exception e1) {
				}
				break;
			}
		}
		
		try {
			setSendDataClear();
			setSendDataQue(false);
			conn.close();
			dataLogger.info("SendData Closed DB Connection");
		} catch (Exception e) {
			dataLogger.error("Exception Catched in DB Polling. ");
			dataLogger.error(e.getMessage());
			dataLogger.error(e.toString());
		}
		
		dataLogger.info("SendData Thread END...");
	}

	/**
	 * Returns the head record after getSendStatus is called on it, then removes it from the queue.
	 * A null result means the queue is null, empty or busy, so callers cannot tell these cases
	 * apart.
	 */
	public static synchronized TransData getSendDataQue() throws Exception {
		
		if (!isSendDataQue()) {
			
			setSendDataQue(true);
			
			if(sendList != null) {
				if(sendList.size() != 0) {
					td = (TransData)sendList.get(0);
					senderDB.getSendStatus(conn, td);
					sendList.remove(0);
				} else {
					td = null;
				}
			} else {
				td = null;
			}
			
			setSendDataQue(false);
			return td;
			
		} else {
			td = null;
			return td;
		}
	}

	public static synchronized boolean isSendDataQue() {
		return isSTOP;
	}

	public static synchronized void setSendDataQue(boolean isSTOP) {
		DBROSendData.isSTOP = isSTOP;
	}
	
	/**
	 * Empties the queue but keeps the list, so the next refill check sees size 0.
	 */
	public static void setSendDataClear() throws Exception {
		if (sendList != null) sendList.clear();
	}
	
	/**
	 * Closes any existing shared connection, then retries until DriverManager returns one.
	 */
	public void createConnection() throws Exception {

		if (conn != null) {
		 	if (!conn.isClosed()) {
		 		conn.close();
		 	}
		 	conn = null;
		}
		
		while (true) {
			
			try {
				
				conn = DriverManager.getConnection(DBROConfig.getDbUrl(), DBROConfig.getDbUserid(), DBROConfig.getDbPassword());
			
			} catch (SQLException e) {
				dataLogger.info("");
				dataLogger.info("SQLException : " + e.getMessage()); 
				dataLogger.info("SQLState : " + e.getSQLState()); 
				dataLogger.info("VendorError : " + e.getErrorCode());
			} catch(Exception e) {
				dataLogger.info("DB Create Connection don't!!!");	
				dataLogger.info(e.getMessage()); 
				dataLogger.info(e.toString()); 
			}
			
		
			if (conn == null) {
				dataLogger.info("");
				dataLogger.info("Sleep Time " + DBROConfig.getThreadSleepTime() + " Second");
				dataLogger.info("");
				
				// getThreadSleepTime is in seconds; the sleep blocks whichever thread called this
				// method, including a constructing thread.
				sleep(1000 * DBROConfig.getThreadSleepTime());
			
			} else {
				break;
			}
		
		}
	}

	public DBROSendData getSendData() {
		return sendData;
	}

	public void setSendData(DBROSendData sendData) {
		this.sendData = sendData;
	}

	/**
	 * @return the connectionPingTime
	 */
	public String getConnectionPingTime() {
		return connectionPingTime;
	}

	/**
	 * @param connectionPingTime the connectionPingTime to set
	 */
	public void setConnectionPingTime(String connectionPingTime) {
		this.connectionPingTime = connectionPingTime;
	}

}
