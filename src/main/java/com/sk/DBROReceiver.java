/*
 * Runs one receiving thread. It reads result messages from a socket transfer, records each one in
 * the database through DBROReceiverDB, and acknowledges it back over the socket. When LGUMMS mode
 * is on, it also hands some result keys to TranPrCheck. The constructor blocks until both a
 * database connection and a socket connection exist. Each pass of run checks the idle ping, then
 * the periodic database ping, then polls once for a message, and the first exception ends the
 * loop.
 */
package com.sk;

import com.sk.common.DBROConfig;
import com.sk.db.DBROReceiverDB;
import com.sk.file.TranPrCheck;
import com.sk.sock.DBRORecvTransfer;
import com.sk.util.StringUtil;

import java.net.ConnectException;
import java.net.SocketException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import org.apache.log4j.Logger;

public class DBROReceiver extends Thread {

	/**
	 * Picks which configured host this thread connects to, through StringUtil.getHostIndex in
	 * createSocket.
	 */
	int threadNumber;
	
	Connection conn;

	DBRORecvTransfer receiverSock;
	
	DBROSenderLGUMMS senderLGUMMS;
	
	private TranPrCheck tranPrCheck;
	
	DBROReceiverDB receiverDB;

	/**
	 * This is the thread that sendPing interrupts; it is this thread itself unless setReceiver
	 * replaces it.
	 */
	DBROReceiver receiver = this;

	Logger recvLogger = DBROConfig.getLogFactory().getRecvLogger();

	SimpleDateFormat dateFormat_ = new SimpleDateFormat("yyyyMMddHHmmss");

	boolean pingFlag = false;
	/**
	 * Counts pings sent; within this class it goes back to 0 only through resetPingPongCnt after a
	 * new socket connection.
	 */
	int pingPongCnt = 0;
	/**
	 * Holds the time of the first empty poll since the last message or ping, as yyyyMMddHHmmss;
	 * the empty string means no idle period is being timed.
	 */
	String emptyFirstTime = "";
	
	// Ping의 시간을 정한다.
	String connectionPingTime = "0";
	// 그 시간에서 다음 Ping 시간까지의 간격을 정한다.(sec)
	long connectionPingTerm = 0;
	
	/**
	 * Sends a ping after 30 idle seconds. With flag "REAL" the idle time is the real gap since
	 * emptyFirstTime; any other flag forces it to 30, so a ping is due as soon as an idle period
	 * has started. Nothing happens while emptyFirstTime is empty.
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
	
			// Times have one-second resolution, so 30 seconds idle gives emptyTime = 30 and sends a
			// ping.
			if (emptyTime >= checkTime) {
				// If a ping is due again while the count is still 1, the thread interrupts itself
				// instead of sending a second ping.
				if (getPingPongCnt() == 0) {
					recvLogger.debug("Send thread ping time : " + nToday);
					receiverSock.sendPing("10002");
					setPingPongCnt(1);
					// Restarting the idle clock here spaces pings 30 seconds apart rather than
					// sending one on every pass.
					setEmptyFirstTime(nToday);
				} else {
					recvLogger
							.error("At send line That of Ping and Pong count signal is not correct ... ");
					getReceiver().interrupt();
					// When getReceiver() is this running thread, its interrupt flag is already
					// set, so this sleep throws InterruptedException at once and run's handler
					// ends the loop.
					sleep(5000L);
				}
			}
		}
	}
	
	/**
	 * Runs in the caller's thread, so the retry sleeps in createConnection and createSocket block
	 * the caller until both the database and the host are reachable.
	 */
	public DBROReceiver(ThreadGroup parent, String name, int num) throws Exception {
		
		super(parent, name);

		setThreadNumber(num);
		
		recvLogger.info("");
		recvLogger.info("[" + parent.getName() + "]" + getThreadNumber());
		
		createConnection();
		recvLogger.info("[ DB DRIVER ] SUCCESS TO GET RECV DB CONNECTION");
		
		// receiverDB is built on the connection just opened, but run still passes conn to each
		// receiverDB call.
		receiverDB = new DBROReceiverDB(conn);
		
		createSocket();
		
		tranPrCheck = TranPrCheck.getInstance();

	}
	
	/**
	 * Closes any current connection, then retries DriverManager.getConnection every 5 seconds with
	 * no limit; it returns only once conn is non-null, or throws if the sleep is interrupted.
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
	 * Discards the old transfer, then retries createTransfer every 5 seconds until it returns
	 * true. The config entry is read as host, then port (parsed with Integer.parseInt, so a
	 * non-numeric port throws), then two further strings passed through unchanged.
	 */
	public void createSocket() throws Exception {
		if (receiverSock != null) {
			receiverSock.destoryCall();
		}
		
		receiverSock = null;
		receiverSock = new DBRORecvTransfer(this);

		String[] hostInfo = DBROConfig.getHostInfo(StringUtil.getHostIndex(getThreadNumber()));
		while (true) {

			if (receiverSock.createTransfer(	hostInfo[0].toString(),
												Integer.parseInt(hostInfo[1]),
												hostInfo[2].toString(),
												hostInfo[3].toString())) {
				// A new connection starts with no ping outstanding.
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
					// The "0" value means no database ping has been timed yet, so the first pass
					// only starts the clock.
					if(getConnectionPingTime().equals("0")){
						setConnectionPingTime(getNowTime);
					}
					Date getConnPingTime = dateFormat_.parse(getConnectionPingTime());
					// Both times have whole-second resolution. For example, a last ping at
					// 12:00:00 and now 12:01:00 give 60, which triggers connectionPing when the
					// configured time is 60 or less.
					connectionPingTerm = (dateFormat_.parse(getNowTime).getTime() - getConnPingTime.getTime())/1000;
					if(connectionPingTerm >= DBROConfig.getDBPingTime()){
						receiverDB.connectionPing(conn);
						setConnectionPingTime(dateFormat_.format(new Date()));
					}
					
					// A null or empty result counts as an idle poll. Only the first poll in a run
					// of idle polls sets emptyFirstTime, so sendPing measures its 30 seconds from
					// that point.
					if (null == (resultHash = receiverSock.recvMsg()) || resultHash.isEmpty()) {

						nToday = dateFormat_.format(new Date());
						if ((getEmptyFirstTime()).equals("")) {
							setEmptyFirstTime(nToday);
						}

						recvLogger.debug("Trere're no recordset..... : " + nToday);
					} else {

						// Any received message clears the idle clock, so no ping falls due while
						// messages keep arriving.
						setEmptyFirstTime("");

						recvLogger.debug("Trere're recordeset : " + nToday);

						// The acknowledgement is sent only after the database update returns; if
						// updateResult throws, the message is not acknowledged and the thread
						// ends.
						String dbResult = receiverDB.updateResult(conn, resultHash);
						
						receiverSock.sendReportAck((String) resultHash.get("KEY"), (String) resultHash.get("CODE"), (String) resultHash.get("DATA"));
						// LG U+ MMS 사용 시 결과가 "f" 또는 "2"인 KEY를 기록한다.
					if (DBROConfig.isOnLGUMMS()) {
							String tranPr = "";
							if (dbResult.equals("f") || dbResult.equals("2")) {
								tranPr = (String) resultHash.get("KEY");
								tranPrCheck.putTranPr(tranPr);
							}
						}
					}
				} catch (InterruptedException e) {
					// Each handler below logs, waits 5 seconds and leaves the loop; nothing in run
					// reconnects, so the thread then finishes.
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
				// Runs on every exit path; if conn.close throws, destoryCall is skipped and only
				// the error is logged.
				conn.close();
				recvLogger.info("Receiver Closed DB Connection");
				receiverSock.destoryCall();
			} catch (Exception e) {
				recvLogger.error(e.getMessage(), e);
			}
		}
		
		recvLogger.info("RECV Thread End...");
	}

	public DBROReceiver getReceiver() {
		return receiver;
	}

	public void setReceiver(DBROReceiver receiver) {
		this.receiver = receiver;
	}

	public int getPingPongCnt() {
		return pingPongCnt;
	}

	public void setPingPongCnt(int pingPongCnt) {
		// Adds to the count rather than replacing it; sendPing passes 1 to mark one outstanding
		// ping.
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
