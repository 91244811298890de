/*
 * Runs one sending worker thread that polls a shared send queue and forwards each SMS or MMS
 * record over a gateway socket, then writes the gateway's result back to the database through
 * DBROSenderDB. The constructor opens the database connection and the socket before run starts.
 * run loops through a send-window check (isSendOk), queue polling, sendPacket and, when idle, the
 * gateway ping (sendPing) and the database keep-alive. emptyFirstTime, pingPongCnt and
 * connectionPingTime carry idle and ping state between loop passes. Any caught exception ends the
 * loop, after which the connection and socket are closed.
 */
package com.sk;

import com.sk.common.DBROConfig;
import com.sk.db.DBROSenderDB;
import com.sk.db.TransData;
import com.sk.exception.PingPongException;
import com.sk.file.MakeSkn;
import com.sk.file.SKNFileDAO;
import com.sk.sock.DBROSendTransfer;
import com.sk.util.StringUtil;

import java.net.ConnectException;
import java.net.SocketException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

import org.apache.log4j.Logger;

public class DBROSender extends Thread{

    int threadNumber = 0;
	DBROSenderDB senderDB;
	DBROSendTransfer senderSock;
	TransData td = null;
	/**
	 * Ping and keep-alive state kept between passes of run: emptyFirstTime is the yyyyMMddHHmmss
	 * start of the current idle period ("" means none), pingPongCnt counts pings sent since the
	 * socket was made, and connectionPingTime is the last database keep-alive ("0" means not yet
	 * set).
	 */
	Logger sendLogger = DBROConfig.getLogFactory().getSendLogger();
	DBROSender sender = this;
	Connection conn;
	SimpleDateFormat dateFormat_ = new SimpleDateFormat("yyyyMMddHHmmss");
	int pingPongCnt = 0;
	String emptyFirstTime = "";
	String connectionPingTime = "0";
	long connectionPingTerm = 0;

	/**
	 * Send Ping
	 *
	 * @throws Exception
	 */
	public void sendPing(String msgMode) throws Exception {
		String emptyLastTime = "";
		long emptyTime = 0;

		// With no idle period recorded nothing is sent. Otherwise the idle seconds are measured,
		// e.g. first idle at 12:00:00 and now 12:00:45 gives 45, which reaches the 30-second
		// threshold.
		if (!(this.getEmptyFirstTime().equals("")))
		{
			emptyLastTime = dateFormat_.format(new Date());

			Date emptyFirstTime = dateFormat_.parse(this.getEmptyFirstTime());
			Date emptyLastTime2 = dateFormat_.parse(emptyLastTime);
			if(msgMode.toUpperCase().equals("REAL")) {
				emptyTime = (emptyLastTime2.getTime() - emptyFirstTime.getTime()) / 1000;
			}else {
				// limited time 일 경우 30초 개념으로 전송 ..
				emptyTime = 30;
			}
			// 마지막 데이터가 30초 이상 지났으면 Ping을 보낸다.
			if( emptyTime >= 30)
			{
				// A ping goes out only while the count is 0. Resetting emptyFirstTime to now makes
				// the next ping wait another 30 seconds.
				if (this.getPingPongCnt() == 0) {
					sendLogger.debug("Send thread ping time : " + emptyLastTime);

					// 1. ping 전송
					senderSock.sendPing("10001");

					// 2. count 설정
					this.setPingPongCnt(1);
					this.setEmptyFirstTime(emptyLastTime);
				} else {
					sendLogger.error("At send line That of Ping and Pong count signal is not correct ... ");
					// getSender() is this thread unless setSender replaced it. When sendPing runs
					// on the interrupted thread itself, the following sleep throws
					// InterruptedException at once, and run catches it and ends the loop.
					getSender().interrupt();
					this.sleep(5000);
				}
			}
		}
	}
	/**
	 * Constructor Send Thread ( DBROSender )
	 * @param tg
	 * @param tgName
	 * @param threadNumber
	 */
    public DBROSender(ThreadGroup tg, String tgName, int threadNumber) throws Exception{
        // The connection must exist before DBROSenderDB is built and resetSendStatus runs, and the
        // socket is opened last, so a new sender starts with a database and a gateway link.
        super(tg, tgName);
        this.setThreadNumber(threadNumber);
        sendLogger.info("");
        sendLogger.info("[" + tg.getName() + "]" + this.getThreadNumber());

		createConnection();
		sendLogger.info("[ DB DRIVER ] SUCCESS TO GET SEND DB CONNECTION");
		senderDB = new DBROSenderDB(conn, this.getThreadNumber());
		senderDB.resetSendStatus(conn);
		createSocket();
    }

    /**
     * DB DRIVER 생성
     *
     * @throws Exception
     */
	public void createConnection() throws Exception {
		// Any earlier connection is closed first. The loop then retries every 5 seconds and does
		// not return until getConnection succeeds, so callers always get a non-null connection.
		if (conn != null) {
			if (!conn.isClosed()) {
				conn.close();
			}

			conn = null;
		}

		while (true) {
			try {
				conn = DriverManager.getConnection(DBROConfig.getDbUrl(), DBROConfig.getDbUserid(), DBROConfig
						.getDbPassword());

			} catch (SQLException se) {
				sendLogger.error("[" + sender.getName() + "]");
				sendLogger.error("[" + sender.getName() + "] SQLException : " + se.getMessage());
				sendLogger.error("[" + sender.getName() + "] SQLState : " + se.getSQLState());
				sendLogger.error("[" + sender.getName() + "] VendorError : " + se.getErrorCode());
			} catch (Exception ex) {
				sendLogger.error("[" + sender.getName() + "] DB Create Connection don't!!!");
				sendLogger.error("[" + sender.getName() + "] " + ex.getMessage(), ex);
			}

			if (conn == null) {
				sendLogger.info("[" + sender.getName() + "]");
				sendLogger.info("[" + sender.getName() + "] Sleep");
				sendLogger.info("[" + sender.getName() + "]");
				sleep(5000);
			} else {
				break;
			}
		}
	}

    /**
     * Socket 생성
     *
     * @throws Exception
     */
    public void createSocket() throws Exception {
        // The old transfer is torn down before a new one replaces it. The host entry is chosen
        // from this thread's number, and connecting is retried every 5 seconds until
        // createTransfer reports success.
        if (senderSock != null ) {
            senderSock.destoryCall();
        }

        senderSock = null;
        senderSock = new DBROSendTransfer(this);

        String strHostInfo[] = DBROConfig.getHostInfo(StringUtil.getHostIndex(this.getThreadNumber()));
        while (!senderSock.createTransfer(strHostInfo[0].toString(), Integer.parseInt(strHostInfo[1]), strHostInfo[2]
                .toString(), strHostInfo[3].toString())) {
            sleep(5000);
        }

		// 소켓이 연결되면 카운트를 리셋 시킨다 !!
		this.resetPingPongCnt();

    }


    public void run() {
		// tranTerm is the idle poll delay and pingTerm the database keep-alive interval, both in
		// seconds and both parsed from config, so a non-numeric value throws before the loop
		// starts.
		int tranTerm = Integer.parseInt(DBROConfig.getTranTerm());
		// sender ping send term
		int pingTerm = Integer.parseInt(DBROConfig.getPingTerm());

        int sendQueWait = 0;

		sendLogger.debug("");
		sendLogger.debug("SEND THREAD IS POLLING DB TranTerm[" + tranTerm +  "], PingTerm[" + pingTerm + "]" );

		while (true) {
			try {
				if (this.isInterrupted())
					break;

				// 1. DB에서 전송대기중인 데이터 가져옴.
				if (DBROConfig.getThreadGroupSenderCount() == DBROConfig.getMaxActiveSocket()) {
                    // 0. CSTART - 현재 전송 시간확인 ...
                    if( isSendOk()==false){
                        Thread.sleep(30000); // 한번당 30초씩 대기함 ..
                        continue;
                    }
                    // 0. CEND

				} else {
					// 0. 활성 소켓 수가 설정과 다르면 Sender Thread를 종료한다.
					break;
				}

				// Send Que Count가 있으면 Sleep
				if (! DBROSendData.isSendDataQue()) {
                    sendQueWait = 0;
                    td = DBROSendData.getSendDataQue();
                    if (td != null) {
                        // A record ends the idle period. An empty or null gateway reply interrupts
                        // the thread, but updateSendDB still runs; the loop stops at the interrupt
                        // check on the next pass.
                        this.setEmptyFirstTime("");
                        Hashtable sendResultTable = sendPacket(td);

                        if( null == sendResultTable || sendResultTable.isEmpty() ) {
                            sendLogger.info("Response of Gateway which is about Sending data is null or empty...");
                            getSender().interrupt();
                        }
                        // send한 데이터에 대해 수신에 대한 상태값을 반환한다.
                        senderDB.updateSendDB(conn, td, sendResultTable);

                    }
                    // Send Data 대기 조건의 Else .. 가져올 데이터가 없을 시에는 Ping Time을 체크하여 Ping을 보내도록 한다.
                    else {
						// 2. 연결 저생용 Ping Send
						sendPing("REAL");

						// The first idle pass only starts the idle clock, because sendPing does
						// nothing until emptyFirstTime is set. Pings therefore begin on later
						// passes.
						if (this.getEmptyFirstTime().equals("")) {
							this.setEmptyFirstTime(dateFormat_.format(new Date()));
						}

                        String curPingDate = dateFormat_.format(new Date());
                        // The database keep-alive runs once at least pingTerm seconds have passed
                        // since the last one. For example, with pingTerm 60 and the last
                        // keep-alive at 12:00:00, a pass at 12:01:05 sends it and records the new
                        // time.
                        if (this.getConnectionPingTime().equals("0")) {
							this.setConnectionPingTime(curPingDate);
                        }

						Date firstPingDate = dateFormat_.parse(this.getConnectionPingTime());
						// 현재 시간 구함
						Date curPingDate2 = dateFormat_.parse(curPingDate);
						connectionPingTerm = (curPingDate2.getTime() - firstPingDate.getTime()) / 1000;
						if (connectionPingTerm >= pingTerm) {
							// DB 연결 저생용 Ping
							senderDB.connectionPing(conn);
							// RE-SETTING 최종 Ping SEND Time
							this.setConnectionPingTime(dateFormat_.format(new Date()));
						}

                        // 전송 대기 데이터가 없으면 tranTerm 만큼 대기한 후 다시 Polling 한다.
                        Thread.sleep(1000 * tranTerm);

                    }
                } else {
                    Thread.sleep(1000);

                    ++sendQueWait;
                    if( sendQueWait > 120){
                        sendLogger.info("Sender isSendQue Break : 120 Sec");
                        break;
                    }
                }
			} catch( java.lang.InterruptedException ie ) {
				// Every caught exception logs, waits 5 seconds and leaves the loop. A
				// ConnectException is caught before SocketException because it is a subclass of
				// it.
				sendLogger.error("To Sender java.net.InterruptedException has occurred Reconnect...");
				sendLogger.debug(ie.getMessage(), ie);
				try {sleep(5000); } catch(Exception e) {}
				break;
			} catch(java.net.ConnectException ce ) {
				sendLogger.error("To Sender java.net.SocketException has occurred Reconnect...");
				sendLogger.debug(ce.getMessage(), ce);
				try {sleep(5000); } catch(Exception e) {}
				break;
			} catch(java.net.SocketException se ) {
				sendLogger.error("at Sender java.net.SocketException has occurred Reconnect...");
				sendLogger.debug(se.getMessage(), se);
				try {sleep(5000); } catch(Exception e) {}
				break;
			} catch( SQLException se ) {
				sendLogger.error("DB Connnection error... ");
				sendLogger.debug(se.getMessage(), se);
				sendLogger.error("DBRO Sender Restart...");
				try {sleep(5000); } catch(Exception e) {}
				break;
			} catch( PingPongException pe ) {
				sendLogger.error("Exception happened sender restart... ");
				sendLogger.error(pe.getMessage(), pe);
				try {sleep(5000); } catch(Exception e) {}
				break;
			} catch(Exception ex) {
				sendLogger.error("Exception Happened Sender Restart... ");
				sendLogger.error(ex.getMessage(), ex);
				try {sleep(5000); } catch(Exception e) {}
				break;
			}
		} // while END

        try {
            // Cleanup runs however the loop ended, and a failure while closing is only logged.
            conn.close();
            sendLogger.info("");
            sendLogger.info("[" + sender.getName() + "] Sender Closed DB Connection");

            senderSock.destoryCall();
        } catch (Exception e) {
            sendLogger.error("Exception Catched in EmTranPollingDB. ");
            sendLogger.error(e.getMessage(), e);
        }
        sendLogger.info("[" + sender.getName() + "] SEND Thread End...");
	}

	public Hashtable sendPacket(TransData td) throws Exception {
		Hashtable sendResultTable = null;

		// The gateway customer id is the priority alone, or id_priority when a transaction id is
		// present, e.g. "A1" and 17 give "A1_17".
		String tranId = td.getTran_id();
		String tranPr = String.valueOf(td.getTran_pr());
		String custId = tranPr;
		if (tranId.length() > 0) {
			custId = tranId + "_" + tranPr;
		}

		if (td.isMMS()) {

			sendLogger.debug("MMS Data 전송 " + custId );

			byte[] sknbytes = null;
			sendLogger.debug(" td.getTran_pr() : " + tranPr);

			// Skn 파일정보 유무 체크하여 control
			if (!td.getBuild_yn().equals("1")) {
				SKNFileDAO sknFileDAO = MakeSkn.makeMMSFile(false, td);

				// bytes로 담아서 전송
				sknbytes = sknFileDAO.getSknbytes();

				// db에 skn file정보를 update해준다
				senderDB.updateSKNFlag(conn, td, sknFileDAO.getSknFileName());

			} else {
				sknbytes = MakeSkn.readSKNFileByte(td);
			}

			sendResultTable = senderSock.sendMMSMsg(td.getTran_phone(), td.getMms_subject(), td.getTran_callback(),
					td.getChargeType(), custId, sknbytes, td.getMms_seq());

		} else {

			sendLogger.debug("SMS Data 전송 " + tranPr );
			sendResultTable = senderSock.sendMsg(td.getTran_phone(), td.getTran_msg(), td.getTran_callback(), custId,
					String.valueOf(td.getTran_type()));
		}
		return sendResultTable;
	}

	public String getEmptyFirstTime() {
		return emptyFirstTime;
	}

	public void setEmptyFirstTime(String emptyFirstTime) {
		this.emptyFirstTime = emptyFirstTime;
	}

	public DBROSender getSender() {
		return sender;
	}

	public void setSender(DBROSender sender) {
		this.sender = sender;
	}


    public boolean isSendOk() throws Exception {
        // The window check applies only when both limits are set, and each limit must be at least
        // four digits in HHmm form. Both limits are placed on today's date and compared with the
        // current time as yyyyMMddHHmm numbers.
        if (!DBROConfig.getLimitStart().equals("") && !DBROConfig.getLimitEnd().equals("")) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm", Locale.KOREA);
            SimpleDateFormat dateDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
            SimpleDateFormat dateHHmmFormat = new SimpleDateFormat("HH:mm", Locale.KOREA);

            String today = dateDateFormat.format(new java.util.Date()).substring(0, 8);
            String limitStartHH = DBROConfig.getLimitStart().substring(0, 2);
            String limitStartmm = DBROConfig.getLimitStart().substring(2, 4);
            String limitEndHH = DBROConfig.getLimitEnd().substring(0, 2);
            String limitEndmm = DBROConfig.getLimitEnd().substring(2, 4);

            Date limitStart = dateFormat.parse(today + limitStartHH + limitStartmm);
            Date limitEnd = dateFormat.parse(today + limitEndHH + limitEndmm);
            long limitStartLong = Long.parseLong(dateFormat.format(limitStart));
            long limitEndLong = Long.parseLong(dateFormat.format(limitEnd));
            long curTimeLong = Long.parseLong(dateFormat.format(new java.util.Date()));
            boolean bSendOk = false;
            // Sender On
            if (Integer.parseInt(limitStartHH) > Integer.parseInt(limitEndHH)) {
                if (limitStartLong > curTimeLong && curTimeLong >= limitEndLong) {
                    bSendOk = true;
                } else {
                    bSendOk = false;
                }
            } else {
                if (curTimeLong < limitStartLong || curTimeLong >= limitEndLong) {
                    bSendOk = true;
                } else {
                    bSendOk = false;
                }
            }

            // While blocked, the thread still starts the idle clock, calls getSendData and sends a
            // ping. The "LIMIT" mode treats the wait as 30 seconds, so a ping goes out whenever
            // the count is 0.
            if (bSendOk == false) {
                if (this.getEmptyFirstTime().equals("")) {
                    this.setEmptyFirstTime(dateFormat_.format(new Date()));
                }

                senderDB.getSendData(conn, "");
                // 연결 저생용 Ping Send
                sendPing("LIMIT");

				sendLogger.info("");

                sendLogger.info("Limited Time    : " + dateHHmmFormat.format(limitStart) + " ~ " +
                				dateHHmmFormat.format(limitEnd));
				sendLogger.info("NOW Server Time : " + dateHHmmFormat.format(new java.util.Date()));

			}
			return bSendOk;
		}
		return true;
	}


	/**
	 * @return Returns the pingPongCnt.
	 */
	public int getPingPongCnt() {
		return pingPongCnt;
	}


	/**
	 * @param pingPongCnt The amount added to pingPongCnt.
	 */
	public void setPingPongCnt( int pingPongCnt ) {
		// The argument is added to the count, not assigned to it, so sendPing's call with 1 raises
		// the count by one. Only resetPingPongCnt returns it to 0.
		this.pingPongCnt += pingPongCnt;
	}


	public void resetPingPongCnt() {
		// createSocket calls this after each successful connect, so every new socket starts with
		// no outstanding ping.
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
