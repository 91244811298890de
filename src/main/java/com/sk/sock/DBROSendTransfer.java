package com.sk.sock;

import com.sk.DBROSender;
import com.sk.common.DBROConfig;
import com.sk.exception.PingPongException;
import com.sk.security.AES;
import com.sk.security.Utils;
import com.sk.util.StringUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * One socket session with the gateway, using a line-based text protocol. Each packet is a "BEGIN
 * <TYPE>" line, then "NAME:value" lines, then "END", each ended by CRLF. When DBROConfig.isSign()
 * is true, field values are AES-encrypted and Base64-encoded.
 */
public class DBROSendTransfer
{
	
	private DBROSender dbroSender;
	
	private BufferedReader readStream_;
	
	private OutputStream writeStream_;
	
	private Socket socket;
	
	private int socketTimeOut = 10000;
	private Logger sendLogger = DBROConfig.getLogFactory().getSendLogger();
	private AES aes = null;
	private String CRYPT_KEY = "";
	
	public DBROSendTransfer(DBROSender dbroSender)
	{
		setDbroSender(dbroSender);
	}
	
	/**
	 * Connects to the gateway
	 * @param ip  			: Gateway IP Addr
	 * @param port			: Gateway Port
	 * @param id			: Gateway login ID
	 * @param password		: Gateway login password
	 * @return true if the connection succeeded
	 */
	public boolean createTransfer(String ip, int port, String id, String password) throws Exception
	{
		try
		{
			sendLogger.info("");
			sendLogger.info("READY TO CREATE SOCKET [" + ip + "," + port + "]");
			 
			socket = null;
			socket = new Socket(ip, port);
			// Every readLine waits at most socketTimeOut ms (10000 = 10 s) before the receive
			// methods return what they have.
			socket.setSoTimeout(socketTimeOut);
			readStream_ = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			writeStream_ = socket.getOutputStream();
			sendLogger.info("SUCCESS TO CREATE SOCKET ");
			// With signing on, auth must run before connect, because connect encrypts the password
			// with the cipher that auth creates.
			if (DBROConfig.isSign()) auth(password);
			return connect(id, password, "N" );
			
		}
		catch (Exception e)
		{			
			sendLogger.error("SOCKET CREATE FAIL... ");
			return false;
		}
	}
	
	public void auth(String password) throws Exception
	{
		try
		{
			StringBuffer sendPacket = new StringBuffer();
		    sendPacket.append("BEGIN AUTH" + "\r\n");
		    sendPacket.append("VERSION:" + DBROConfig.getReleaseVersion() + "\r\n");
		    sendPacket.append("END" + "\r\n");
		    
		    sendLogger.debug("");
			sendLogger.debug("BEGIN AUTH");
			sendLogger.debug("VERSION:" + DBROConfig.getReleaseVersion() + "");
			sendLogger.debug("END");
		    
		    writeStream_.write(sendPacket.toString().getBytes(), 0, sendPacket.toString().getBytes().length);
			writeStream_.flush();
			
			Hashtable recvPacket = recvMsgConnect();
			
			if( !((String) recvPacket.get("CODE")).equals("100") )
			{
				sendLogger.error("Gateway Auth Fail... ");
			} else{
				// The key comes from the password and the DATA field of the auth reply, so each
				// auth builds the cipher anew.
				CRYPT_KEY = StringUtil.getAESPWD(16,password,(String)recvPacket.get("DATA"));
				aes = new AES(CRYPT_KEY);
			}
		}
		catch(Exception se)
		{
			sendLogger.error("Socket Connect Fail... ");
			sendLogger.error(se.toString());
		}
	}
	
	/**
	 * Logs in to the gateway
	 * @param skID		: Login ID
	 * @param password	: Login password
	 * @param sendResultYn 	: Send Result Yn
	 * @return true if the gateway accepted the login
	 */
	public boolean connect(String skID, String password, String sendResultYn) throws Exception
	{
		try
		{
			StringBuffer sendPacket = new StringBuffer();
		    sendPacket.append("BEGIN CONNECT" + "\r\n");
		    sendPacket.append("ID:" + skID + "\r\n");
		    if (DBROConfig.isSign()) {
		    	sendPacket.append("PASSWORD:" + Utils.base64EncodeString(aes.encrypt(password)) + "\r\n");
		    } else {
		    	sendPacket.append("PASSWORD:" + password + "\r\n");
		    }
		    sendPacket.append("REPORTLINE:" + sendResultYn + "\r\n");
		    sendPacket.append("VERSION:" + DBROConfig.getReleaseVersion() + "\r\n");
		    sendPacket.append("END" + "\r\n");
		    
		    sendLogger.debug("");
			sendLogger.debug("BEGIN CONNECT");
			// The debug log leaves out the PASSWORD line.
			sendLogger.debug("ID:" + skID + "");
			sendLogger.debug("REPORTLINE:" + sendResultYn + "");
			sendLogger.debug("VERSION:" + DBROConfig.getReleaseVersion() + "");
			sendLogger.debug("END");
		    
		    
		    writeStream_.write(sendPacket.toString().getBytes(), 0, sendPacket.toString().getBytes().length);
			writeStream_.flush();
			
			Hashtable recvPacket = recvMsgConnect();
			
			// CODE 100 means the gateway accepted the request; any other code means refused.
			if( ((String) recvPacket.get("CODE")).equals("100") )
			{
				//Gateway Socket connected
				return true;
			}
			else
			{	
				//Gateway Socket Fail
				sendLogger.error("Acmetel gateway Connect Fail... ");
				return false;
			}
		}
		catch(Exception se)
		{
			sendLogger.error("Socket connect fail... ");
		}
		return false;
	}
	
	/**
	 * Transmits Ping 
	 * @param key  Ping Key 
	 * @throws Exception
	 */
	public void sendPing(String key) throws Exception
	{	
		try 
	    {
			StringBuffer sendPacket = new StringBuffer();
		    sendPacket.append("BEGIN PING" + "\r\n");
		    sendPacket.append("KEY:" + key + "\r\n");
		    sendPacket.append("END" + "\r\n");
		    
		    sendLogger.debug("");
			sendLogger.debug("BEGIN PING");
			sendLogger.debug("KEY:" + key + "");
			sendLogger.debug("END");
			
		    writeStream_.write(sendPacket.toString().getBytes(), 0, sendPacket.toString().getBytes().length);
			writeStream_.flush();
			
			this.recvPong();
	    }
		catch ( Exception e )
		{
			sendLogger.error("sendPing() fail! ");
			// Failures, including the PingPongException from recvPong, are rethrown to the caller.
			throw e;
		}
	}
	
	/**
	 * Waits for the Pong answering a sent Ping
	 * @exception com.sk.exception.PingPongException on timeout or when no Pong was received
	 */
	
	public void recvPong() throws Exception
	{
		Hashtable recvPacket = this.recvMsgConnect();
		
		String errorMessage = "when Send ping at send line while reading a read stream , Socket time out occurred...";
		String pongMessage = "when Send ping at send line , Though DBRO must receive Pong , received not pong...";
	
		// An empty or null reply means the read timed out or the stream ended before a packet
		// arrived.
		if (recvPacket ==null || recvPacket.isEmpty()){
			throw new PingPongException(errorMessage);	
		}
		 
		if ( !"PONG".equals(recvPacket.get("BEGIN")) ){
			throw new PingPongException(pongMessage);
		}
	}
	
	/**
	 * Transmits an acknowledgment to Ping 
	 * @param key Ping Key 
	 * @throws Exception
	 */
	private void sendPong(String key) throws Exception
	{
		try
	    {
			StringBuffer sendPacket = new StringBuffer();
		    sendPacket.append("BEGIN PONG" + "\r\n");
		    sendPacket.append("KEY:" + key + "\r\n");
		    sendPacket.append("END" + "\r\n");
		    
		    sendLogger.debug(" ");
			sendLogger.debug("BEGIN PONG" + "\r\n");	    
			sendLogger.debug("KEY:" + key + "");
			sendLogger.debug("END");
			
			sendLogger.debug(" " + sendPacket.toString());
		    writeStream_.write(sendPacket.toString().getBytes(), 0, sendPacket.toString().getBytes().length);
			writeStream_.flush();
	    }
		catch ( Exception e )
		{
			// Errors are only logged, so a failed PONG does not stop the receive loop that called
			// it.
			sendLogger.error("sendPong() fail! ");
			sendLogger.error(e.getMessage());
		}
	}
	
	/**
	 * Send a message 
	 * @param receiverNum  Receiver number
	 * @param data         Send Data 
	 * @param callback     Calling Number 
	 * @param key          Key   
	 * @param type         Message type ("5" sends a URL message)
	 * @return Transmission results
	 */
	public Hashtable sendMsg(String receiverNum, String data, String callback, String key, String type) throws Exception
	{
		try 
	    {
			StringBuffer sendPacket = new StringBuffer();
			// Type "5" sends a URL packet; every other type sends a SEND packet.
			if (type.equals("5")) {
				sendPacket.append("BEGIN URL" + "\r\n");
			} else {
				sendPacket.append("BEGIN SEND" + "\r\n");
			}
			
			// CR and LF are removed because a value containing a line break would end its field
			// early in this line-based format.
			receiverNum = StringUtil.replace(StringUtil.replace(receiverNum,"\r",""), "\n","");
			String[] splitDatas = null;
			if (DBROConfig.isSign()) {
				sendPacket.append("RECEIVERNUM:" + Utils.base64EncodeString(aes.encrypt(receiverNum)) + "\r\n");
				// splitDatas is used only to build the log line below.
				splitDatas = StringUtil.splitData(data, "");
				// In signed mode the whole text is encrypted as one DATA field, so its line breaks
				// survive inside the Base64 value.
				sendPacket.append("DATA:" + Utils.base64EncodeString(aes.encrypt(data.getBytes())) + "\r\n");
				if (null != callback && 0 < callback.length()) {
					callback = StringUtil.replace(StringUtil.replace(callback,"\r",""), "\n","");
					sendPacket.append("CALLBACK:" + Utils.base64EncodeString(aes.encrypt(callback)) + "\r\n");
				}
				sendPacket.append("KEY:" + Utils.base64EncodeString(aes.encrypt(key)) + "\r\n");
			} else {
				sendPacket.append("RECEIVERNUM:" + receiverNum + "\r\n");
				data = StringUtil.replaceCRLF(data);
				// In plain mode each line becomes its own DATA field: "a\r\nb" is sent as DATA:a
				// and DATA:b.
				splitDatas = data.split("\r\n");				
				for (int i = 0; i < splitDatas.length; i++) {
					sendPacket.append("DATA:" + splitDatas[i] + "\r\n");
				}
				if (null != callback && 0 < callback.length()) {
					callback = StringUtil.replace(StringUtil.replace(callback,"\r",""), "\n","");
					sendPacket.append("CALLBACK:" + callback + "\r\n");
				}
				sendPacket.append("KEY:" + key + "\r\n");
			}
			sendPacket.append("END" + "\r\n");
			
			StringBuffer sendLog = new StringBuffer();
			sendLog.append("BEGIN SEND");
			sendLog.append("/KEY:" + key);
			sendLog.append("/RECEIVERNUM:" + receiverNum);
			if (null != callback && 0 < callback.length()) sendLog.append("/CALLBACK:" + callback);
			String[] splitDataCRLF = null;
			for (int i = 0; i < splitDatas.length; i++) {
				 splitDataCRLF = null;
				 splitDataCRLF = StringUtil.splitData(splitDatas[i], "\r");
				 for (int j = 0; j < splitDataCRLF.length; j++) {
					 sendLog.append("/DATA:" + splitDataCRLF[j]);	 
				 }
			}
			sendLog.append("/END");
			sendLogger.info(sendLog.toString());
		    // Message packets are encoded in KSC5601. Auth, connect, ping and pong packets use the
		    // platform default charset.
		    writeStream_.write(sendPacket.toString().getBytes("KSC5601"), 0, sendPacket.toString().getBytes("KSC5601").length);
			writeStream_.flush();
	    }
		catch ( Exception e )
		{
			sendLogger.error("sendMsg fail! ");
			throw e;
		}
		
		// The result comes from recvMsg, so values are decrypted when signing is on.
		return recvMsg();
	}
	
	
	/**
	 * Send an MMS message
	 * @param receiver
	 * @param subject
	 * @param callback
	 * @param contentType
	 * @param key
	 * @param imageData
	 * @param imageSize
	 * @return Transmission results
	 * @throws Exception
	 */
	public Hashtable sendMMSMsg(String receiver, String subject, String callback, String contentType, String key, byte[] imageData, long imageSize) throws Exception	{
		ByteArrayOutputStream baos = null;
		
		try {
			baos = new ByteArrayOutputStream();
			
			//To setting the transmission message 
			StringBuffer sendPacket = new StringBuffer();
			// The tail holds CALLBACK, KEY and END so they follow the IMAGE lines in the stream.
			StringBuffer sendPacket_tail = new StringBuffer();
			
			subject = StringUtil.replace(StringUtil.replace(subject,"\r",""), "\n","");
			receiver = StringUtil.replace(StringUtil.replace(receiver,"\r",""), "\n","");
			
			sendPacket.append("BEGIN MMS" + "\r\n");
			if (DBROConfig.isSign()) {
				sendPacket.append("SUBJECT:" + Utils.base64EncodeString(aes.encrypt(subject)) + "\r\n");
				sendPacket.append("RECEIVERNUM:" + Utils.base64EncodeString(aes.encrypt(receiver)) + "\r\n");
				sendPacket.append("CONTENTTYPE:" + Utils.base64EncodeString(aes.encrypt(contentType)) + "\r\n");
				
				baos.write(sendPacket.toString().getBytes("KSC5601"));
				
				makeMMSImageData(baos, imageData, imageSize);
				
				if (null != callback && 0 < callback.length()){
					callback = StringUtil.replace(StringUtil.replace(callback,"\r",""), "\n","");
					sendPacket_tail.append("CALLBACK:" + Utils.base64EncodeString(aes.encrypt(callback)) + "\r\n");
				}
				sendPacket_tail.append("KEY:" + Utils.base64EncodeString(aes.encrypt(key)) + "\r\n");
			} else {
				sendPacket.append("SUBJECT:" + subject + "\r\n");
				sendPacket.append("RECEIVERNUM:" + receiver + "\r\n");
				sendPacket.append("CONTENTTYPE:" + contentType + "\r\n");
				
				baos.write(sendPacket.toString().getBytes("KSC5601"));
				
				makeMMSImageData(baos, imageData, imageSize);
				
				if (null != callback && 0 < callback.length()){
					callback = StringUtil.replace(StringUtil.replace(callback,"\r",""), "\n","");
					sendPacket_tail.append("CALLBACK:" + callback + "\r\n");
				}
				sendPacket_tail.append("KEY:" + key + "\r\n");
			}
			sendPacket_tail.append("END" + "\r\n");
			
			baos.write(sendPacket_tail.toString().getBytes("KSC5601"));
			
			StringBuffer sendLog = new StringBuffer();
			sendLog.append("BEGIN MMS");
			sendLog.append("/KEY:" + key );
			sendLog.append("/RECEIVERNUM:" + receiver);
			if (null != callback && 0 < callback.length()) sendLog.append("/CALLBACK:" + callback);
			sendLog.append("/SUBJECT:" + subject );
			sendLog.append("/CONTENTTYPE:" + contentType );
			sendLog.append("/SKNFILE SIZE:" + imageData.length);
			sendLog.append("/END" );
		    sendLogger.info(sendLog.toString());
			
			// Header, image lines and tail are built in memory first, so the whole MMS goes out in
			// a single write.
			writeStream_.write(baos.toByteArray(), 0, baos.toByteArray().length);
			writeStream_.flush();
		}
		catch (Exception e){
			sendLogger.error("sendMsg fail! " + e.toString() );
			throw e;
		} finally {
			// Closing a ByteArrayOutputStream has no effect on its data; the bytes were already
			// written.
			if(baos != null) baos.close();
		}
		
		//Receiving and returning the transfer result's
		
		return recvMsg();
	}
	
	/**
	 * To make data in MMS FIle Transfer 
	 * @param sknfile_byte: MMS File byte
	 */
	public void makeMMSImageData(ByteArrayOutputStream baos, byte sknfile_byte[], long r_file_size) throws Exception {
		// Each IMAGE line carries at most 256 bytes of Base64 text. An encoded length of 600 gives
		// lines of 256, 256 and 88.
		int brcnt = 256; 
		int nIndex = 0;
		byte fbuffer[] = new byte[brcnt];
		ByteArrayInputStream bais = new ByteArrayInputStream(Utils.base64Encode(sknfile_byte));
		try	{
			
			while(( nIndex = bais.read(fbuffer)) != -1) {
				
				baos.write("IMAGE:".getBytes("KSC5601"));
				baos.write(fbuffer, 0, nIndex);
				baos.write("\r\n".getBytes("KSC5601"));
			}
		}
		finally	{
			if(bais != null) bais.close();
		}
	}
	
	
	/**
	 * Message to receive 
	 * @return  Transmission results 
	 */
	public Hashtable recvMsgConnect() throws Exception
	{
		Hashtable recvPacket = null;
		
		// Gateway PINGs that arrive ahead of the awaited reply are answered with a PONG and
		// skipped. The first non-PING packet, or an empty or null result, ends the loop.
		while ( true )
		{
			recvPacket = this.recvPacketConnect();
			// No data received (read timeout or closed stream)
			if(recvPacket == null || recvPacket.isEmpty()){
				return recvPacket;
			}
			String str = (String) recvPacket.get("BEGIN");
			if ( "PING".equals(str) )
			{
				// pong if is = trasnmit acknowledgement to ping
				this.sendPong( (String) recvPacket.get("KEY") );
			}	
			else
			{
				break;
			}
		}
		
		// Any PONG received here sets the sender's ping count to -1.
		if("PONG".equals(recvPacket.get("BEGIN")))
		{//Ping count reset
			getDbroSender().setPingPongCnt(-1);
		}
		
		return recvPacket;
	}
	
	/**
	 * Message to receive 
	 * @return  Transmission results 
	 */
	public Hashtable recvMsg() throws Exception
	{
		Hashtable recvPacket = null;
		
		while ( true )
		{
			recvPacket = this.recvPacket();
			// No data received (read timeout or closed stream)
			if(recvPacket == null || recvPacket.isEmpty()){
				return recvPacket;
			}
			
			String str = (String) recvPacket.get("BEGIN");
			if ( "PING".equals(str) )
			{
				// pong if is = trasnmit acknowledgement to ping
				this.sendPong( (String) recvPacket.get("KEY") );
			}
			
			else
			{
				break;
			}
		}
		
		if("PONG".equals(recvPacket.get("BEGIN")))
		{//Ping count reset
			getDbroSender().setPingPongCnt(-1);
		}
		
		return recvPacket;
	}
	
	/**
	 * string to segment
	 * @param data     : Segmented data 
	 * @param deepData : Classification Functions
	 * @return Array of segmented 
	 */
	public String[] splitPacket( String data, String deepData )
	{
		// The name is the first token and the value the rest of the line after the delimiter that
		// follows it, so "KEY:a:b" gives {"KEY","a:b"}. A line with only a name gives a value of "".
		String [] splitData = {"", ""};
		
		StringTokenizer token = new StringTokenizer(data, deepData);
		try
		{
			splitData[0] = token.nextToken(); 	//hashtable key
			splitData[1] = token.nextToken("").substring(1);	//hashtable value
		}
		catch( java.util.NoSuchElementException fe )
		{
			// callback value be null to Catchers...
			splitData[1] = "";
		}
		
		return splitData ;
	}
	
	/**
	 * Reads one packet up to its END line, without decryption
	 */
	private Hashtable recvPacketConnect() throws Exception
	{
		Hashtable recvPacket = new Hashtable();
		try
		{
			// 1. CONNECT packet segmentation processing
			String receiveStr = "";
			String [] tempArr = {"",""};
			
			while ( true )
			{
				receiveStr = readStream_.readLine();
				
				// A null line (end of stream) or a line starting with END closes the packet.
				if ( (receiveStr != null) && !receiveStr.startsWith("END") )
				{
					if( receiveStr.startsWith("BEGIN") )
					{//When the first substring is "BEGIN"
						tempArr = this.splitPacket(receiveStr, " "); 
						
						recvPacket.put(tempArr[0], tempArr[1]);
						sendLogger.debug(tempArr[0] + ":" + tempArr[1]);// hashtable structure : key=BEGIN Value=PING
					}
					
					else
					{//After the second etc
						tempArr = this.splitPacket(receiveStr, ":"); 
						
						recvPacket.put(tempArr[0], tempArr[1]);
						sendLogger.debug((tempArr[0] + ":" + tempArr[1])); 
					}
				}
				else
				{
					break;
				}
			}
			
			return recvPacket;
		}
		catch(InterruptedIOException ie)
		{
			return recvPacket;
		}
		catch( Exception e )
		{
			sendLogger.debug("");
			sendLogger.error("DBRO Send line error while reading packet... ");
			e.printStackTrace();
			throw e;
		}
		
	}
	
	/**
	 * Reads one packet up to its END line, decrypting values when signing is on
	 */
	private Hashtable recvPacket() throws Exception
	{
		Hashtable recvPacket = new Hashtable();
		try
		{
			// 1. CONNECT packet segmentation processing
			String receiveStr = "";
			String [] tempArr = {"",""};
			
			while ( true )
			{
				receiveStr = readStream_.readLine();
				
				if ( (receiveStr != null) && !receiveStr.startsWith("END") )
				{
					if( receiveStr.startsWith("BEGIN") )
					{//When the first substring is "BEGIN"
						tempArr = this.splitPacket(receiveStr, " "); 
						
						recvPacket.put(tempArr[0], tempArr[1]);
						sendLogger.debug(tempArr[0] + ":" + tempArr[1]);// hashtable structure : key=BEGIN Value=PING
					}
					
					else
					{//After the second etc
						tempArr = this.splitPacket(receiveStr, ":"); 
						// With signing on, every value except the one on the BEGIN line is
						// Base64-decoded and then decrypted. recvPacketConnect never decrypts, so
						// it serves the auth, connect and ping replies.
						if (DBROConfig.isSign()) {
							recvPacket.put(tempArr[0], new String(aes.decrypt(Utils.base64Decode(tempArr[1].getBytes()))));
						} else {
							recvPacket.put(tempArr[0], tempArr[1]);
						}
						// The log shows the value as received, before decryption.
						sendLogger.debug((tempArr[0] + ":" + tempArr[1])); 
					}
				}
				else
				{
					break;
				}
			}
			
			return recvPacket;
		}
		catch(InterruptedIOException ie)
		{
			return recvPacket;
		}
		catch( Exception e )
		{
			sendLogger.debug("");
			sendLogger.error("DBRO Send line error while reading packet... ");
			e.printStackTrace();
			throw e;
		}
		
	}
	
	/**
	 * Closes the streams and the socket
	 * @throws Exception
	 */
	public void destoryCall() throws Exception
	{
		// Both streams are closed before the socket itself.
		if(readStream_ != null) readStream_.close();
		if(writeStream_ != null) writeStream_.close();
		if(socket !=null) socket.close();
		sendLogger.info( "[" + getDbroSender().getName() + "] Sender Socket has been called destoy input, output and socket Stream" );
	}

	public DBROSender getDbroSender() {
		return dbroSender;
	}

	public void setDbroSender(DBROSender dbroSender) {
		this.dbroSender = dbroSender;
	}
	
}
