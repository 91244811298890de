/*
 * Client side of a line-based text protocol with a gateway over one socket. Each packet is a
 * "BEGIN <type>" line, then "name:value" lines, then an "END" line. It is read into a Hashtable
 * keyed by name, with the type stored under "BEGIN". createTransfer connects, optionally runs
 * AUTH, which sets the AES key, and then sends CONNECT. With signing on, auth must succeed first,
 * because connect, recvPacket and sendReportAck use aes. Both receive loops answer incoming PINGs
 * with PONGs, and on a PONG they reset the owning receiver's ping count through
 * setPingPongCnt(-1).
 */
package com.sk.sock;

import com.sk.DBROReceiver;
import com.sk.common.DBROConfig;
import com.sk.exception.PingPongException;
import com.sk.security.AES;
import com.sk.security.Utils;
import com.sk.util.StringUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class DBRORecvTransfer {
	
	private DBROReceiver dbroReceiver;
	
	private BufferedReader 		readStream_ 	= null;
	private OutputStream		writeStream_	= null;
	private Socket				socket			= null;
	/**
	 * Read timeout in milliseconds, applied in createTransfer; a blocked readLine then ends with
	 * SocketTimeoutException, an InterruptedIOException that the packet readers turn into a
	 * partial or empty result.
	 */
	private int					socketTimeOut 	= 20000;

	private Logger recvLogger = DBROConfig.getLogFactory().getRecvLogger();
	
	private AES aes = null;
	/**
	 * Derived in auth from the password and the gateway's DATA field; stays empty until an AUTH
	 * reply with CODE 100 arrives.
	 */
	private String CRYPT_KEY = "";
	
	/**
	 * @param dbroReceiver
	 */
	public DBRORecvTransfer(DBROReceiver dbroReceiver) {
		this.setDbroReceiver(dbroReceiver);
	}
	
	
	/**
	 * 소켓을 생성하고 게이트웨이에 연결한다.
	 */
	public boolean createTransfer(String ip,int port, String id, String password) throws Exception {
		boolean connectResult = false;
		try {
			recvLogger.info("");
			recvLogger.info("READY TO CREATE SOCKET [" + ip + "," + port + "]");
			
			socket = null;
			socket = new Socket(ip, port);
			socket.setSoTimeout(socketTimeOut);
			
			readStream_ 	= new BufferedReader(new InputStreamReader(socket.getInputStream()));
			writeStream_	= socket.getOutputStream();

			recvLogger.info("SUCCESS TO CREATE SOCKET... ");
			
			//***********************************************************************************************************
			// 서명(SIGN) 기능이 켜져있을경우 인증을 먼저 수행한다...
			//***********************************************************************************************************
			if(DBROConfig.isSign()) {
				// auth swallows its own errors, so CONNECT is still sent; if no key was set,
				// aes.encrypt in connect throws inside connect's catch and the result is false.
				auth(password);
			}
			connectResult = connect(id, password, "Y");

		} catch(Exception ex) {
			recvLogger.error("SOCKET CREATE FAIL... ");
		}
		
		return connectResult;
	}
	
	/**
	 * 인증요청 
	 * 
	 * @param password
	 * @throws Exception
	 */
	public void auth(String password) throws Exception {
		try {
			//***********************************************************************************************************
			// PACKET 전송 
			//***********************************************************************************************************
			StringBuffer sb = new StringBuffer();
			
			sb.append("BEGIN AUTH\r\n");
			sb.append("VERSION:" + DBROConfig.getReleaseVersion() + "\r\n");
			sb.append("END\r\n");
			recvLogger.debug("");
			recvLogger.debug("BEGIN AUTH");
			recvLogger.debug("VERSION:" + DBROConfig.getReleaseVersion() + "");
			recvLogger.debug("END");
			
			// String.getBytes() here and the InputStreamReader both use the platform default
			// charset, so non-ASCII text depends on it in both directions.
			writeStream_.write (sb.toString().getBytes(), 0, sb.toString().getBytes().length);
			writeStream_.flush();
			
			//***********************************************************************************************************
			// 인증 확인......
			//***********************************************************************************************************
			Hashtable hash = recvMsgConnect();
			
			// Only CODE 100 sets the key; a reply without CODE, such as the empty table left by a
			// read timeout, makes this compare throw NullPointerException, which is caught and
			// logged below.
			if(((String)hash.get("CODE")).equals("100")) {
				CRYPT_KEY  = StringUtil.getAESPWD(16, password, (String)hash.get("DATA"));
				
				aes = new AES(CRYPT_KEY);
			}
			// 실패시........
			else {
				recvLogger.error("Gateway Auth Fail... ");
			}
			
		} catch(Exception ex) {
			recvLogger.error("Socket Connect Fail... ");
		}
		
	}
	
	
	/**
	 * SK 연결요청 
	 * 
	 * @param id
	 * @param password
	 * @throws Exception
	 */
	public boolean connect(String id,String password, String report) throws Exception {
		boolean connectResult = false;
		try {
			//***********************************************************************************************************
			// PACKET 전송 
			//***********************************************************************************************************
			StringBuffer sb = new StringBuffer();
			
			sb.append("BEGIN CONNECT\r\n");
			sb.append("ID:" + id + "\r\n");
			if(DBROConfig.isSign()) {
				// With signing, the password is sent as Base64 of its AES encryption; the debug
				// log leaves the password out in both modes.
				sb.append("PASSWORD:" + Utils.base64EncodeString(aes.encrypt(password))  + "\r\n");
			} else {
				sb.append("PASSWORD:" + password  + "\r\n");
			}
			sb.append("REPORTLINE:" + report + "\r\n");
			sb.append("VERSION:" + DBROConfig.getReleaseVersion() + "\r\n");
			sb.append("END\r\n");
			recvLogger.debug("");
			recvLogger.debug("BEGIN CONNECT");
			recvLogger.debug("ID:" + id + "");
			recvLogger.debug("REPORTLINE:" + report + "");
			recvLogger.debug("VERSION:" + DBROConfig.getReleaseVersion() + "");
			recvLogger.debug("END");
			
			writeStream_.write (sb.toString().getBytes(), 0, sb.toString().getBytes().length);
			writeStream_.flush();
			
			//***********************************************************************************************************
			// 연결 확인......
			//***********************************************************************************************************
			Hashtable hash = recvMsgConnect();
			
			// The reply is read through recvMsgConnect, so its values are used as received,
			// without decryption.
			if(((String)hash.get("CODE")).equals("100")) {
				connectResult = true;
			}
			// 실패시........
			else {
				recvLogger.error("SKNetworks Gateway Connect Fail... ");
				connectResult = false;
			}
		} catch(Exception ex) {
			recvLogger.error(" Socket connect fail... ");
			connectResult = false;
		}
		
		return connectResult;
	}
	
	
	/**
	 * Ping 발송 
	 * @param key
	 * @throws Exception
	 */
	public void sendPing(String key) throws Exception{
		
		try{
			StringBuffer sb = new StringBuffer();
			
			sb.append("BEGIN PING\r\n");
			sb.append("KEY:" + key + "\r\n");
			sb.append("END\r\n");
			recvLogger.debug("");
			recvLogger.debug("BEGIN PING");
			recvLogger.debug("KEY:" + key);
			recvLogger.debug("END");

			writeStream_.write (sb.toString().getBytes(), 0, sb.toString().getBytes().length);
			writeStream_.flush();
			// The ping is complete only when the next non-PING packet is a PONG; any other packet
			// or a timeout throws PingPongException, which is logged and rethrown.
			recvPong();
		}catch(Exception e){
			recvLogger.error(" sendPing() fail! ");
			recvLogger.error(e.toString());
			throw e;
		}
	}

	/**
	 * PONG 수신 
	 * 
	 * @throws Exception
	 */
	public void recvPong() throws Exception {
		// Goes through recvMsgConnect, so PINGs that arrive first are answered and skipped, and a
		// PONG has already reset the ping count before the checks below.
		Hashtable hash = recvMsgConnect();
		
		final String errorMessage = "when Receiver ping at receive line while reading a read stream , Socket time out occurred...";
		final String pongMessage = "when Receiver ping at receive line , Though DBRO must receive Pong , received not pong...";
		
		// An empty table means the read timed out or the stream ended before any line; a non-empty
		// one with another type is the wrong reply.
		if(null == hash || hash.isEmpty())
			throw new PingPongException(errorMessage);
		else if(!"PONG".equals(hash.get("BEGIN")))
			throw new PingPongException(pongMessage);
	}

	/**
	 * PING 수신 시 응답 
	 * 
	 * @param key
	 * @throws Exception
	 */
	private void sendPong(String key) throws Exception{
		// Failures are only logged, not thrown, so the receive loop keeps reading after a failed
		// PONG.
		try {
			StringBuffer sb = new StringBuffer();
			
			sb.append("BEGIN PONG\r\n");
			sb.append("KEY:" + key + "\r\n");
			sb.append("END\r\n");
			recvLogger.debug("");
			recvLogger.debug("BEGIN PONG\r\n");
			recvLogger.debug("KEY:" + key);
			recvLogger.debug("END");
			
			recvLogger.info(" " + sb.toString());
			writeStream_.write (sb.toString().getBytes(), 0, sb.toString().getBytes().length);
			writeStream_.flush();
		}catch(Exception e){
			recvLogger.error("sendPong() fail! ");
			recvLogger.error(e.getMessage());
		}
	}
	
	/**
	 * 메시지 수신 
	 * @return
	 * @throws Exception
	 */
	public Hashtable recvMsgConnect() throws Exception {
		Hashtable hash 	= null;
		
		//***********************************************************************************************************
		// Socket stream 읽기 (PING 이면 PONG 응답 후 다시 읽는다)
		//***********************************************************************************************************
		while(true) {
			// Answers PINGs here until a non-PING packet arrives, so callers never get a PING
			// back; an empty table ends the loop at once.
			hash = recvPacketConnect();
	
			if( null == hash || hash.isEmpty()){ 
				return hash;
			}
			
			if( !"PING".equals(hash.get("BEGIN")) ){		
				break;
			}
			sendPong((String) hash.get("KEY"));
		}
		
		if("PONG".equals(hash.get("BEGIN"))){
			// Reaches the owning DBROReceiver, so dbroReceiver must already be set, as the
			// constructor does.
			getDbroReceiver().setPingPongCnt(-1);
		}
		return hash;
	}
	
	/**
	 * 메시지 수신 
	 * @return
	 * @throws Exception
	 */
	public Hashtable recvMsg() throws Exception {
		Hashtable hash 	= null;
		
		//***********************************************************************************************************
		// Socket stream 읽기 (PING 이면 PONG 응답 후 다시 읽는다)
		//***********************************************************************************************************
		while(true) {
			// Same loop as recvMsgConnect, but through recvPacket, which decrypts field values
			// when signing is on.
			hash = recvPacket();
	
			if( null == hash || hash.isEmpty()){ 
				return hash;
			}
			
			if( !"PING".equals(hash.get("BEGIN")) ){		
				break;
			}
			sendPong((String) hash.get("KEY"));
		}
		
		if("PONG".equals(hash.get("BEGIN"))){
			getDbroReceiver().setPingPongCnt(-1);
		}
		return hash;
	}
	/**
	 * split
	 * @param line
	 * @param token
	 * @return
	 */
	public String[] splitPacket(String line,String token) {
		// Returns at most two parts: the text up to the first delimiter and the rest of the line.
		// nextToken("") switches to an empty delimiter set, so the remainder comes back whole with
		// its leading delimiter, and substring(1) drops that one character. "KEY:a:b" gives KEY
		// and a:b, and "BEGIN  PING" with two spaces gives BEGIN and " PING". "CODE" alone gives
		// CODE and an empty string, and an empty line gives two empty strings.
		String args[] = {"",""};
		StringTokenizer anotherST = new StringTokenizer(line,token);
		
		try {
			args[0] = anotherST.nextToken();
			args[1] = anotherST.nextToken("").substring(1);	// the rest of the line
		} catch(NoSuchElementException e) {
			args[1] = "";
		}
		return args;
	}
	/**
	 * READ TIME OUT 발생했을 때 메세지 예외처리 
	 * 
	 * @return
	 * @throws Exception
	 */
	private synchronized Hashtable recvPacketConnect() throws Exception {
		// Both packet readers are synchronized on this object, so two threads never interleave the
		// lines of one packet; this reader stores values exactly as received.
		String buffer = null;
		String tempArray[] = new String [2];
		Hashtable hash = new Hashtable();
		
		try {
			// Reading stops at a line starting with END, at end of stream, or on a read timeout; a
			// stream that ends without END still returns the fields read so far.
			while(null != (buffer=readStream_.readLine())) {
				//***********************************************************************************************************
				// 수행 중지 신호가 있으면 멈춰있는다. (파일이 MERGE 수행시, DB Table INSERT 를 수행 할 수 없다)
				//***********************************************************************************************************
				while(DBROConfig.isRunTableMover()) {
					Thread.sleep(1000);
				}
				//***********************************************************************************************************
				// 메세지 종료시...
				//***********************************************************************************************************
				if(buffer.startsWith("END")) {
					break;
				}
				//***********************************************************************************************************
				// 메세지 시작시...
				//***********************************************************************************************************
				else if(buffer.startsWith("BEGIN")) {	
					tempArray = splitPacket(buffer," ");
					// Hashtable.put overwrites, so a repeated field name keeps its last value.
					hash.put(tempArray[0],tempArray[1]);
					
					recvLogger.debug(tempArray[0] + ":" + tempArray[1]);
				}
				//***********************************************************************************************************
				// 메세지 나머지 ....
				//***********************************************************************************************************
				else {
					tempArray = splitPacket(buffer,":");
					hash.put(tempArray[0],tempArray[1]);
					
					recvLogger.debug(tempArray[0] + ":" + tempArray[1]);
				}
			}
		} catch(InterruptedIOException ie) {	
			// A timeout returns the fields gathered so far without the result log, so the caller
			// may get a partial packet or an empty table.
			return hash;
		} catch(Exception e1) {
			recvLogger.error("");
			recvLogger.error("DBRO Recieve line error while reading packet... ");
			throw e1;
		}
		recvLogger.debug("");
		recvLogger.debug("result read :" + hash.toString());
		
		return hash;
	}
	
	
	/**
	 * READ TIME OUT 발생했을 때 메세지 예외처리 
	 * 
	 * @return
	 * @throws Exception
	 */
	private synchronized Hashtable recvPacket() throws Exception {
		String buffer = null;
		String tempArray[] = new String [2];
		Hashtable hash = new Hashtable();
		
		try {
			while(null != (buffer=readStream_.readLine())) {
				//***********************************************************************************************************
				// 수행 중지 신호가 있으면 멈춰있는다. (파일이 MERGE 수행시, DB Table INSERT 를 수행 할 수 없다)
				//***********************************************************************************************************
				while(DBROConfig.isRunTableMover()) {
					Thread.sleep(1000);
				}
				//***********************************************************************************************************
				// 메세지 종료시...
				//***********************************************************************************************************
				if(buffer.startsWith("END")) {
					break;
				}
				//***********************************************************************************************************
				// 메세지 시작시...
				//***********************************************************************************************************
				else if(buffer.startsWith("BEGIN")) {	
					tempArray = splitPacket(buffer," ");
					hash.put(tempArray[0],tempArray[1]);
					
					recvLogger.debug(tempArray[0] + ":" + tempArray[1]);
				}
				//***********************************************************************************************************
				// 메세지 나머지 ....
				//***********************************************************************************************************
				else {
					tempArray = splitPacket(buffer,":");
					
					if(DBROConfig.isSign()){
						// Every non-BEGIN value, PING keys included, is Base64-decoded and
						// AES-decrypted; the debug line below still logs the encrypted text.
						hash.put(tempArray[0],new String(aes.decrypt(Utils.base64Decode(tempArray[1].getBytes()))));
					} else{
						hash.put(tempArray[0],tempArray[1]);
					}
					
					recvLogger.debug(tempArray[0] + ":" + tempArray[1]);
				}
			}
		} catch(InterruptedIOException ie) {	
			return hash;
		} catch(Exception e1) {
			recvLogger.error("");
			recvLogger.error("DBRO Recieve line error while reading packet... ");
			throw e1;
		}
		recvLogger.debug("");
		recvLogger.debug("result read :" + hash.toString());
		
		return hash;
	}
	
	/**
	 * REPORT 메시지 수신시 ACK 전송한다. 
	 * 
	 * @param key
	 * @param data
	 * @throws Exception
	 */
	public void sendReportAck(String key,String code, String data) throws Exception{
		try {
			StringBuffer sb = new StringBuffer();
			
			sb.append("BEGIN ACK\r\n");

			if(DBROConfig.isSign()) {
				// With signing, each field is encrypted and Base64-encoded on its own; the debug
				// log shows the plain values.
				sb.append("KEY:" + Utils.base64EncodeString(aes.encrypt(key))  + "\r\n");
				sb.append("CODE:" + Utils.base64EncodeString(aes.encrypt(code)) + "\r\n");

				// DATA is left out entirely when null or empty, in both modes.
				if(null != data && data.length() > 0 ) {
					sb.append("DATA:" + Utils.base64EncodeString(aes.encrypt(data)) + "\r\n");
				}
			} else {
				sb.append("KEY:" + key + "\r\n");
				sb.append("CODE:" + code + "\r\n");
				
				if(null != data && data.length() > 0 ) {
					sb.append("DATA:" + data + "\r\n");
				}
			}
			
			
			
			sb.append("END\r\n");
			
			
			recvLogger.debug(" ");
			recvLogger.debug("BEGIN ACK");
			recvLogger.debug("KEY:" + key);
			recvLogger.debug("CODE:" + code);
			
			if(null != data && data.length() > 0 ) {
				recvLogger.debug("DATA:" + data);
			}
			
			recvLogger.debug("END");
			
			writeStream_.write (sb.toString().getBytes(), 0, sb.toString().getBytes().length);
			writeStream_.flush();
		}catch(Exception e){
			// Logged at debug level only, then rethrown to the caller.
			recvLogger.debug("sendReportAck() fail! ");
			throw e;
		}

	}
	
	/**
	 * Socket 해당 라인을 정리해 준다.  
	 */
	public void destoryCall()throws Exception {
		
		// Closes the reader, writer and socket in that order but keeps the references;
		// createTransfer must open new ones before the object is used again.
		if(readStream_ != null) {
			readStream_.close();
		}
		
		if(writeStream_ != null) {
			writeStream_.close();
		}
		
		if(socket != null) {
			socket.close();
		}
		
		recvLogger.info("Receiver Socket has been called destoy input, outputand socket Stream");

	}
	
	public DBROReceiver getDbroReceiver() {
		return dbroReceiver;
	}
	public void setDbroReceiver(DBROReceiver dbroReceiver) {
		this.dbroReceiver = dbroReceiver;
	}
}
