/*
 * Runs the client side of a line-based text protocol over a TCP socket: it connects to a gateway,
 * optionally sets up an AES key, logs in, then receives report messages and acknowledges them.
 * Each message is a block that starts with a "BEGIN <type>" line, continues with "NAME:value"
 * lines and stops at a line starting with "END". The receive methods turn a block into a Hashtable
 * keyed by "BEGIN" and by the field names, answering any incoming PING with a PONG along the way.
 * When signing is configured, auth must run before connect, recvPacket or sendReportAck, because
 * those use the AES instance that auth creates.
 */
package com.sk.sock;

import com.sk.DBROReceiverLGUMMS;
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

public class DBRORecvTransferLGUMMS {
	private DBROReceiverLGUMMS dbroReceiverLGUMMS;
	
	private BufferedReader readStream_;
	private OutputStream writeStream_;
	/**
	 * Read timeout in milliseconds (20 s); a read that runs past it surfaces in the packet readers
	 * as an InterruptedIOException.
	 */
	private int socketTimeOut = 20000;
	private Socket socket;

	private Logger recvLogger = DBROConfig.getLogFactory().getRecvLogger();

	
	/**
	 * Set only by auth after a CODE "100" reply, together with CRYPT_KEY; until then it stays
	 * null.
	 */
	private AES aes = null;
	private String CRYPT_KEY = "";
	
	
	
	/**
	 * Only stores the owning receiver; no socket exists until createTransfer runs.
	 */
	public DBRORecvTransferLGUMMS(DBROReceiverLGUMMS dbroReceiverLGUMMS) {
		this.setDbroReceiver(dbroReceiverLGUMMS);
	}
	
	/**
	 * Any exception from socket setup, auth or connect is logged and turned into a false return,
	 * so callers never see it thrown. auth logs its own failures and returns normally, so connect
	 * still runs afterwards.
	 */
	public boolean createTransfer(String ip, int port, String userId, String password) throws Exception {

		boolean returnVal = false;
		try {
			recvLogger.info("");
			recvLogger.info("READY TO CREATE SOCKET ["+ip+","+port+"]");
			socket = null;
			
			socket = new Socket(ip, port);
			socket.setSoTimeout(socketTimeOut);
			readStream_ = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			writeStream_ = socket.getOutputStream();
			recvLogger.info("SUCCESS TO CREATE SOCKET... ");

			
			// The key has to exist before connect, because connect encrypts the password with it
			// when signing is on.
			if ( DBROConfig.isSign() ){
				this.auth(password);
			}
			// Always requests "Y" as the REPORTLINE value.
			returnVal = this.connect(userId, password, "Y");
		}catch(Exception e) {
			recvLogger.error("SOCKET CREATE FAIL... ");
			returnVal = false;
		}

		
		return returnVal;
	}
	
	public void auth(String password) throws Exception
	{
		try {
			StringBuffer msg = new StringBuffer();
			msg.append("BEGIN AUTH\r\n");
			msg.append("VERSION:").append(DBROConfig.getReleaseVersion()).append("\r\n");
			msg.append("END\r\n");
			recvLogger.debug("");
			recvLogger.debug("BEGIN AUTH");
			recvLogger.debug("VERSION:"+DBROConfig.getReleaseVersion()+"");
			recvLogger.debug("END");	
			
			// getBytes uses the platform default charset for the whole block.
			writeStream_.write(msg.toString().getBytes(), 0, msg.toString().getBytes().length);
			writeStream_.flush();
			
			// Read through recvMsgConnect, which stores field values as received, because no key
			// exists yet to decrypt them.
			Hashtable authResult = recvMsgConnect();
			if ( !((String)authResult.get("CODE")).equals("100") ){
				recvLogger.error("Gateway Auth Fail... "); 
			}
			else{
				// Builds a 16-character key from the password and the DATA value sent in the
				// gateway's reply.
				CRYPT_KEY = StringUtil.getAESPWD(16, password, (String)authResult.get("DATA"));
				aes = new AES(CRYPT_KEY);

			}
		} catch (Exception e) {
			recvLogger.error("Socket Connect Fail... ");
		}
	}

	/**
	 * Returns true only when the reply's CODE is "100". A reply with no CODE field makes the
	 * equals call throw, which the catch below turns into false.
	 */
	public boolean connect(String userId, String password, String reportLine) throws Exception {
		boolean returnVal = false;
		try {
			StringBuffer msg = new StringBuffer();
			msg.append("BEGIN CONNECT\r\n");
			msg.append("ID:").append(userId).append("\r\n");
			if ( DBROConfig.isSign() ){
				// Encrypts the password and then Base64-encodes it; the debug lines below leave
				// the password out.
				msg.append("PASSWORD:").append(Utils.base64EncodeString(aes.encrypt(password))).append("\r\n");
			}else{
				msg.append("PASSWORD:").append(password).append("\r\n");
			}
			msg.append("REPORTLINE:").append(reportLine).append("\r\n");
			msg.append("VERSION:").append(DBROConfig.getReleaseVersion()).append("\r\n");
			msg.append("END\r\n");

			recvLogger.debug("");
			recvLogger.debug("BEGIN CONNECT");
			recvLogger.debug("ID:"+userId+"");
			recvLogger.debug("REPORTLINE:"+reportLine+"");
			recvLogger.debug("VERSION:"+DBROConfig.getReleaseVersion()+"");
			recvLogger.debug("END");
			writeStream_.write(msg.toString().getBytes(), 0, msg.toString().getBytes().length);
			writeStream_.flush();
			
			Hashtable connectResult = recvMsgConnect();

			if ( ((String)connectResult.get("CODE")).equals("100") ){
				returnVal = true;
			}
			else{
				recvLogger.error("SKNetworks Gateway Connect Fail... "); 
				returnVal = false;
			}

		}catch(Exception e) {
			recvLogger.error(" Socket connect fail... " );
			returnVal = false;
		}

		return returnVal;
	}

	/**
	 * Writes the PING block and then blocks in recvPong until a reply arrives. Failures are logged
	 * and rethrown so the caller can tear the session down.
	 */
	public void sendPing(String key) throws Exception {

		try {
			StringBuffer msg = new StringBuffer();
			msg.append("BEGIN PING\r\n");
			msg.append("KEY:").append(key).append("\r\n");
			msg.append("END\r\n");

			recvLogger.debug("");
			recvLogger.debug("BEGIN PING");
			recvLogger.debug("KEY:"+key+"");
			recvLogger.debug("END");

			writeStream_.write(msg.toString().getBytes(), 0, msg.toString().getBytes().length);
			writeStream_.flush();

			recvPong();

		}catch(Exception e) {
			recvLogger.error(" sendPing() fail! ");
			recvLogger.error(e.toString());
			throw e;
		}


	}

	public void recvPong() throws Exception {

		String errorMessage = "when Receiver ping at receive line while reading a read stream , Socket time out occurred...";
		String pongMessage = "when Receiver ping at receive line , Though DBRO must receive Pong , received not pong...";
		// PINGs received from the gateway in the meantime are answered inside recvMsgConnect, so
		// only the first non-PING block is checked here. An empty table means the read timed out
		// or the stream ended before any line arrived.
		Hashtable msgTable = recvMsgConnect();

		if( null != msgTable && !msgTable.isEmpty())
		{
			if(  !("PONG".equals(msgTable.get("BEGIN"))) )
			    throw new PingPongException( pongMessage );
		}
		else
		{
			throw new PingPongException( errorMessage );
		}
	}


	/**
	 * Errors are only logged, not rethrown, so the receive loop that called this keeps reading.
	 */
	private void sendPong(String key) throws Exception {

		try {
			StringBuffer msg = new StringBuffer();
			msg.append("BEGIN PONG\r\n");
			msg.append("KEY:").append(key).append("\r\n");
			msg.append("END\r\n");

			recvLogger.debug("");
			recvLogger.debug("BEGIN PONG\r\n");
			recvLogger.debug("KEY:"+key+"");
			recvLogger.debug("END");
			recvLogger.info(" "+msg.toString());

			writeStream_.write(msg.toString().getBytes(), 0, msg.toString().getBytes().length);
			writeStream_.flush();
		}catch(Exception e) {
			recvLogger.error("sendPong() fail! ");
			recvLogger.error(e.getMessage());
		}
	}
	

	/**
	 * Reads blocks until one that is not a PING arrives, answering each PING with its own KEY. A
	 * null or empty table is returned at once.
	 */
	public Hashtable recvMsgConnect() throws Exception
	{
		Hashtable result = null;
		while (true) {
			result = recvPacketConnect();

			if(result == null || result.isEmpty())
				return result;
			if (!"PING".equals(result.get("BEGIN"))) {
				break;
			}
			this.sendPong((String) result.get("KEY"));
		}

		// A PONG resets the owning receiver's ping count to -1.
		if("PONG".equals(result.get("BEGIN")))
		{
			 getDbroReceiver().setPingPongCnt( -1 );
		}

		return result;
	}

	
	/**
	 * Same loop as recvMsgConnect, but reads through recvPacket, so field values are decrypted
	 * when signing is on.
	 */
	public Hashtable recvMsg() throws Exception
	{
		Hashtable result = null;
		while (true) {
			result = recvPacket();
			if(result == null || result.isEmpty())
				return result;
			if (!"PING".equals(result.get("BEGIN"))) {
				break;
			}
			this.sendPong((String) result.get("KEY"));
		}

		if("PONG".equals(result.get("BEGIN")))
		{
			 getDbroReceiver().setPingPongCnt( -1 );
		}

		return result;
	}

	// Returns the first two tokens; a missing second token becomes ""
	public String[] splitPacket(String line, String token)
	{
		// The value is the rest of the line after the delimiter that follows the name, so "KEY:a:b"
		// gives {"KEY","a:b"} and "" gives {"",""}.
		String result[] = {"", ""};
		StringTokenizer tokenizer = new StringTokenizer(line, token);
		try {
			result[0] = tokenizer.nextToken();
			// nextToken("") switches to an empty delimiter set, so it returns the whole rest of
			// the line, including the delimiter itself, which substring(1) then drops. For
			// example, "BEGIN PING" split on " " gives {"BEGIN","PING"}, and "KEY:" throws here,
			// so the value becomes "".
			result[1] = tokenizer.nextToken("").substring(1);
		} catch (NoSuchElementException e) {
			result[1] = "";
		}
		return result;
	}



	/**
	 * Synchronized so that two threads cannot pull lines of one block apart. It reads until a line
	 * starting with "END" or the end of the stream, and field values are stored without
	 * decryption.
	 */
	private synchronized Hashtable recvPacketConnect() throws Exception
	{
		Hashtable result = new Hashtable();
		String tmp[] = null;
		try
		{
			String line;
			while( null != (line = readStream_.readLine() ) )
			{
				// wait while the table mover is running
				while( DBROConfig.isRunTableMover()){
					Thread.sleep(1000);
				}
					
				// This is a prefix test, so any line beginning with "END" closes the block.
				if(line.startsWith("END")) {
					break;
				}

				if( line.startsWith("BEGIN") )
				{
					// Splitting on a space stores the message type under the key "BEGIN", which
					// the callers compare with "PING" and "PONG".
					tmp = this.splitPacket(line, " ");
					result.put( tmp[0], tmp[1] );
					recvLogger.debug(tmp[0]+":"+tmp[1]);
				}
				else
				{
					tmp = this.splitPacket(line, ":");
					result.put( tmp[0], tmp[1] );
					recvLogger.debug(tmp[0]+":"+tmp[1]);
				}
			}
			
			
		}catch( InterruptedIOException e ) {
			// On a timeout, whatever was parsed so far is returned, and an empty table tells
			// callers that nothing arrived.
			return result;
		}
		catch( Exception e ) {
			recvLogger.error("");
			recvLogger.error("DBRO Recieve line error while reading packet... ");
			throw e;
		}

		recvLogger.debug("");
		recvLogger.debug("result read :"+result.toString()+"");
		
		
		return result;
	}
	
	/**
	 * Same parsing as recvPacketConnect, except that field values are decrypted when signing is
	 * on.
	 */
	private synchronized Hashtable recvPacket() throws Exception {
		Hashtable result = new Hashtable();
		String tmp[] = null;

		try {
			String line;
			while(null != (line = readStream_.readLine())) {
				
				// wait while the table mover is running
				while( DBROConfig.isRunTableMover()){
					Thread.sleep(1000);
				}				
					
				if(line.startsWith("END")) {
					break;
				}

				if(line.startsWith("BEGIN")) {
					tmp = this.splitPacket(line, " ");
					result.put(tmp[0], tmp[1]);
					recvLogger.debug(tmp[0]+":"+tmp[1]);
				} else {
					tmp = this.splitPacket(line, ":");
					if ( DBROConfig.isSign() ){
						// Base64-decodes the value and then decrypts it; the debug line below
						// still logs the encoded form.
						result.put( tmp[0], new String(aes.decrypt(Utils.base64Decode(tmp[1].getBytes()))));
					}else{
						result.put( tmp[0], tmp[1] );
					}
					recvLogger.debug(tmp[0]+":"+tmp[1]);
				}
			}
		} catch(InterruptedIOException e) {
			return result;
		} catch(Exception e) {
			recvLogger.error("");
			recvLogger.error("DBRO Recieve line error while reading packet... ");
			throw e;
		}

		recvLogger.debug("");
		recvLogger.debug("result read :"+result.toString()+"");
		return result;
	}
	
	/**
	 * Sends KEY and CODE, plus DATA only when errMsgData is non-null and non-empty; each value is
	 * encrypted and Base64-encoded when signing is on. Failures are rethrown to the caller.
	 */
	public void sendReportAck(String key, String code, String errMsgData) throws Exception {

		try {
			StringBuffer msg = new StringBuffer();
			msg.append("BEGIN ACK\r\n");
			if ( DBROConfig.isSign() ){
				msg.append("KEY:").append(Utils.base64EncodeString(aes.encrypt(key))).append("\r\n");
				msg.append("CODE:").append(Utils.base64EncodeString(aes.encrypt(code))).append("\r\n");
				if ( null != errMsgData && 0 < errMsgData.length()){
					msg.append("DATA:").append(Utils.base64EncodeString(aes.encrypt(errMsgData))).append("\r\n");
				}
			
			}else{
				msg.append("KEY:").append(key).append("\r\n");
				msg.append("CODE:").append(code).append("\r\n");
				if ( null != errMsgData && 0 < errMsgData.length()){
					msg.append("DATA:").append(errMsgData).append("\r\n");
				}
			}
			msg.append("END\r\n");

			recvLogger.debug(" ");
			recvLogger.debug("BEGIN ACK");
			recvLogger.debug("KEY:"+key+"");
			recvLogger.debug("CODE:"+code+"");
			if ( null != errMsgData && 0 < errMsgData.length()){
				recvLogger.debug("DATA:"+errMsgData+"");
			}
			recvLogger.debug("END");

			writeStream_.write(msg.toString().getBytes(), 0, msg.toString().getBytes().length);
			writeStream_.flush();
		} catch(Exception e) {
			recvLogger.debug("sendReportAck() fail! ");
			throw e;
		}

	}

    /**
     * Closes the reader, then the writer, then the socket, skipping any that are null. An
     * exception from one close stops the later ones from running.
     */
    public void destoryCall() 
    		throws Exception
    {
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


	public DBROReceiverLGUMMS getDbroReceiver() {
		return dbroReceiverLGUMMS;
	}


	public void setDbroReceiver(DBROReceiverLGUMMS dbroReceiverLGUMMS) {
		this.dbroReceiverLGUMMS = dbroReceiverLGUMMS;
	}	
	
		
}
