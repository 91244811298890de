/*
 * Runs one receiving thread against the LGUMMS host. It reads result messages from a
 * DBRORecvTransferLGUMMS socket, records each through DBROReceiverDB, and sends an acknowledgement
 * back. The constructor blocks until a database connection and a socket connection both exist.
 * Each pass of run checks the idle ping, then the periodic database ping, then polls once for a
 * message. The idle time, ping count and last database ping time are instance state shared between
 * run and sendPing. Any exception ends the loop, and the finally block releases the connection and
 * the transfer.
 */
package com.sk;

import com.sk.common.DBROConfig;
import com.sk.db.DBROReceiverDB;
import com.sk.sock.DBRORecvTransferLGUMMS;

import java.net.ConnectException;
import java.net.SocketException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import org.apache.log4j.Logger;

public class DBROReceiverLGUMMS extends Thread {

	/**
	 * Only stored here; the host comes from getHostInfoLGUMMS regardless of this number.
	 */
	int threadNumber;
	
	Connection conn;

	DBRORecvTransferLGUMMS receiverSockLGUMMS;
	
	DBROReceiverDB receiverDB;

	/**
	 * sendPing interrupts this thread; it defaults to the thread itself.
	 */
	DBROReceiverLGUMMS receiver = this;

	Logger recvLogger = DBROConfig.getLogFactory().getRecvLogger();

	SimpleDateFormat dateFormat_ = new SimpleDateFormat("yyyyMMddHHmmss");

	boolean pingFlag = false;
	/**
	 * Number of pings sent; it is cleared in this class only by resetPingPongCnt, which
	 * createSocket calls after connecting.
	 */
	int pingPongCnt = 0;
	/**
	 * Holds the yyyyMMddHHmmss time at which the current idle period began; the empty string means
	 * the link is not idle.
	 */
	String emptyFirstTime = "";
	
	// Ping의 시간을 정한다.
	String connectionPingTime = "0";
	// 그 시간에서 다음 Ping 시간까지의 간격을 정한다.(sec)
	long connectionPingTerm = 0;
	
	/**
	 * Pings once 30 seconds have passed since emptyFirstTime. Flag "REAL" uses the measured gap;
	 * any other flag treats the gap as exactly 30, which makes a ping due immediately. If no idle
	 * period has started, nothing happens.
	 */
	public void sendPing(String flag) throws Exception {
		if (!(getEmptyFirstTime()).equals("")) {
			long emptyTime = 0L;
			long checkTime = 30L;
			
			String nToday = dateFormat_.format(new Date());
			Date emptyFirstDate = dateFormat_.parse(getEmptyFirstTime());
			Date nowDate = dateFormat_.parse(nToday);
	
			if (flag.toUpperCase().equals("REAL")) {
				emptyTime = (nowDate.getTime() - emptyFirstDate.getTime()) / 1000;
			} else {
				emptyTime = checkTime;
			}
	
			if (emptyTime >= checkTime) {
				// A count above 0 means an earlier ping is still counted, so instead of pinging
				// again the thread interrupts itself.
				if (getPingPongCnt() == 0) {
					recvLogger.debug("Send thread ping time : " + nToday);
					receiverSockLGUMMS.sendPing("10002");
					setPingPongCnt(1);
					// Resetting the idle start to now makes the next ping due 30 seconds later,
					// not on the next pass.
					setEmptyFirstTime(nToday);
				} else {
					recvLogger
							.error("At send line That of Ping and Pong count signal is not correct ... ");
					getReceiver().interrupt();
					// When the interrupted thread is this one, the flag is already set, so this
					// sleep throws InterruptedException immediately and run leaves its loop.
					sleep(5000L);
				}
			}
		}
	}
	
	/**
	 * The constructor runs in the caller's thread; createConnection and createSocket retry every 5
	 * seconds, so construction does not return until both succeed.
	 */
	public DBROReceiverLGUMMS(ThreadGroup parent, String name, int num) throws Exception {
		
		super(parent, name);
		
		setThreadNumber(num);
		
		recvLogger.info("");
		recvLogger.info("[" + parent.getName() + "]");
		
		createConnection();
		recvLogger.info("[ DB DRIVER ] SUCCESS TO GET RECV DB CONNECTION");
		
		receiverDB = new DBROReceiverDB(conn);
		
		createSocket();
	}
	
	/**
	 * Drops any existing connection first, then loops on DriverManager.getConnection with 5-second
	 * pauses until one is obtained.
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
				recvLogger.error("[" + receiver.getName() + "]");
				recvLogger.error("[" + receiver.getName() + "] SQLException : " + e.getMessage());
				recvLogger.error("[" + receiver.getName() + "] SQLState : " + e.getSQLState());
				recvLogger.error("[" + receiver.getName() + "] VendorError : " + e.getErrorCode());
			} catch (Exception e) {
				recvLogger.error("[" + receiver.getName() + "] DB Create Connection don't!!!");
				recvLogger.error("[" + receiver.getName() + "] " + e.getMessage(), e);
			}
			if (conn == null) {
				recvLogger.info("[" + receiver.getName() + "]");
				recvLogger.info("[" + receiver.getName() + "] Sleep");
				recvLogger.info("[" + receiver.getName() + "]");
				sleep(5000L);
			} else {
				break;
			}
		}
	}

	/**
	 * Destroys the previous transfer, then calls createTransfer every 5 seconds until it returns
	 * true. Element 1 of the config array must be a numeric port, or Integer.parseInt throws;
	 * elements 0, 2 and 3 are passed as strings.
	 */
	public void createSocket() throws Exception {
		if (receiverSockLGUMMS != null) {
			receiverSockLGUMMS.destoryCall();
		}
		
		receiverSockLGUMMS = null;
		receiverSockLGUMMS = new DBRORecvTransferLGUMMS(this);
		
		String[] hostInfoLGUMMS = DBROConfig.getHostInfoLGUMMS();
		while (true) {

			if (receiverSockLGUMMS.createTransfer(hostInfoLGUMMS[0].toString(),
					Integer.parseInt(hostInfoLGUMMS[1]),
					hostInfoLGUMMS[2].toString(),
					hostInfoLGUMMS[3].toString())) {
				// A new connection starts with no ping counted.
				resetPingPongCnt();
				break;
			} else {
				sleep(5000L);
			}
		}
	
	}
	
	public void run() {

		String nToday = "";

		nToday = dateFormat_.format(new Date());
		
		setPingFlag(true);

		Hashtable resultHash = null;

		try {
			while (true) {
				if ((Thread.currentThread()).isInterrupted()) {
					break;
				}
				try {
					
					sendPing("REAL");
					
					String getNowTime = dateFormat_.format(new Date());
					// The first pass only starts the database-ping clock, because "0" marks it as
					// unset.
					if(getConnectionPingTime().equals("0")){
						setConnectionPingTime(getNowTime);
					}
					Date getConnPingTime = dateFormat_.parse(getConnectionPingTime());
					// Whole seconds since the last database ping. For example, 12:00:00 and then
					// 12:00:45 give 45, which triggers connectionPing when getDBPingTime is 45 or
					// less, and then the clock restarts.
					connectionPingTerm = (dateFormat_.parse(getNowTime).getTime() - getConnPingTime.getTime())/1000;
					if(connectionPingTerm >= DBROConfig.getDBPingTime()){
						receiverDB.connectionPing(conn);
						setConnectionPingTime(dateFormat_.format(new Date()));
					}
					
					// A null or empty poll starts the idle clock only if it is not already
					// running, so a long quiet spell is measured from its first empty poll.
					if (null == (resultHash = receiverSockLGUMMS.recvMsg()) || resultHash.isEmpty()) {

						nToday = dateFormat_.format(new Date());
						if ((getEmptyFirstTime()).equals("")) {
							setEmptyFirstTime(nToday);
						}

						recvLogger.debug("Trere're no recordset..... : " + nToday);
					} else {

						// Receiving a message ends the idle period, so no ping is sent while
						// traffic flows.
						setEmptyFirstTime("");

						recvLogger.debug("Trere're recordeset : " + nToday);

						// The returned status is ignored here; the acknowledgement follows only if
						// the update did not throw.
						receiverDB.updateResult(conn, resultHash);
						
						receiverSockLGUMMS.sendReportAck((String) resultHash.get("KEY"), (String) resultHash.get("CODE"), (String) resultHash.get("DATA"));

					}
				} catch (InterruptedException e) {
					// Every handler below logs, pauses 5 seconds and breaks out, so the thread
					// ends; nothing here reconnects.
					recvLogger.error("To Receiver java.net.InterruptedException has occurred Reconnect...");
					recvLogger.error(e.getMessage(), e);
					try {
						sleep(5000L);
					} catch (Exception e1) {}
					break;
				} catch (ConnectException e) {
					recvLogger.error("To Receiver java.net.ConnectException has occurred Reconnect...");
					recvLogger.error(e.getMessage(), e);
					try {
						sleep(5000L);
					} catch (Exception e1) {}
					break;
				} catch (SocketException e) {
					recvLogger.error("To Receiver java.net.SocketException has occurred Reconnect...");
					recvLogger.error(e.getMessage(), e);
					try {
						sleep(5000L);
					} catch (Exception e1) {}
					break;
				} catch (SQLException e) {
					recvLogger.error("DB Connnection error... ");
					recvLogger.error(e.getMessage(), e);
					recvLogger.error("DBRO Receiver Restart...");
					try {
						sleep(5000L);
					} catch (Exception e1) {}
					break;
				} catch (Exception e) {
					recvLogger.error("Exception Happened Receiverer Restart... ");
					recvLogger.error(e.getMessage(), e);
					try {
						sleep(5000L);
					} catch (Exception e1) {}
					break;
				}
			}
		} finally {
			try {
				// The connection is closed on every exit; an exception from close skips
				// destoryCall.
				conn.close();
				recvLogger.info("Receiver Closed DB Connection");
				receiverSockLGUMMS.destoryCall();
			} catch (Exception e) {
				recvLogger.error(e.getMessage(), e);
			}
		}
		
		recvLogger.info("RECV Thread End...");
	}

	public DBROReceiverLGUMMS getReceiver() {
		return receiver;
	}

	public void setReceiver(DBROReceiverLGUMMS receiver) {
		this.receiver = receiver;
	}

	public int getPingPongCnt() {
		return pingPongCnt;
	}

	public void setPingPongCnt(int pingPongCnt) {
		// Adds the argument to the count, so passing 1 records one more ping.
		this.pingPongCnt += pingPongCnt;
	}
	
	public void resetPingPongCnt() {
		this.pingPongCnt = 0;
	}

	public String getEmptyFirstTime() {
		return emptyFirstTime;
	}

	public void setEmptyFirstTime(String emptyFirstTime) {
		this.emptyFirstTime = emptyFirstTime;
	}

	public boolean isPingFlag() {
		return pingFlag;
	}

	public void setPingFlag(boolean pingFlag) {
		this.pingFlag = pingFlag;
	}

	public int getThreadNumber() {
		return threadNumber;
	}

	public void setThreadNumber(int threadNumber) {
		this.threadNumber = threadNumber;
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
