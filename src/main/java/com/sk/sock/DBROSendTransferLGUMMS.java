/*
 * Runs a line-based text protocol over one TCP socket to hand SMS, URL and MMS messages to a
 * gateway and read its replies. createTransfer opens the socket with a read timeout, runs auth
 * when signing is on, then sends a connect block; after that, sendMsg, sendMMSMsg and sendPing
 * each write one BEGIN…END block and wait for a single reply. A block is a BEGIN line followed by
 * NAME:VALUE lines and an END line; with signing on, outgoing values are AES-encrypted and
 * base64-encoded, and recvPacket decodes incoming values the same way. While waiting for any
 * reply, PING blocks from the gateway are answered with PONG and skipped, and a PONG reply resets
 * the owning sender's ping counter. The streams and the aes field are shared by all calls, so auth
 * must set aes before any encrypted send, and destoryCall closes them all.
 */
package com.sk.sock;

import com.sk.DBROSenderLGUMMS;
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

public class DBROSendTransferLGUMMS {
    /**
     * Owning sender, used here only for its name in the close log and to reset its ping counter
     * when a PONG arrives.
     */
    private DBROSenderLGUMMS dbroSenderLGUMMS;
    /**
     * Wraps the socket input with the platform default charset; readLine ends a line at \n, \r or
     * \r\n.
     */
    private BufferedReader readStream_; // 소켓으로 부터 data 를 받기 위함
    private OutputStream writeStream_; // 소켓으로 부터 data 를 보내기 위함
    private Socket socket; // 소켓
    /**
     * Milliseconds. Once applied with setSoTimeout, a blocked readLine throws
     * SocketTimeoutException, an InterruptedIOException, which the packet readers turn into
     * returning the fields read so far.
     */
    private int socketTimeOut = 10000; // 소켓 타임 아웃 시간..
    private Logger sendLogger = null;
    /**
     * Set only by auth after a CODE 100 reply; every encrypt and decrypt call taken under
     * DBROConfig.isSign() uses it.
     */
    private AES aes = null; // 보안용
    /**
     * Derived in auth from the partner key and the gateway's DATA value, with length 16.
     */
    private String CRYPT_KEY = ""; //보안용

    public DBROSendTransferLGUMMS(DBROSenderLGUMMS dbroSenderLGUMMS){
        sendLogger = DBROConfig.getLogFactory().getSendLogger();
        this.setDbroSenderLGUMMS(dbroSenderLGUMMS);
    }
    /**
     * sockect 생성
     * @param host  ip
     * @param port  port
     * @param id    아이디
     * @param key   제휴사 발송 키
     * @return
     * @throws Exception
     */
    public boolean createTransfer(String host, int port, String id, String key) throws Exception {
        // Any exception from opening the socket, auth or connect lands in the catch below, so the
        // caller gets false instead of an exception.
        try {
            // socket 생성 및 연결시도
            sendLogger.info("");
            sendLogger.info(
                    "READY TO CREATE SOCKET [" + host + "," + port + "]");
            socket = null;
            socket = new Socket(host, port);
            // The timeout must be in place before the first read, otherwise auth and connect could
            // block forever on a silent gateway.
            socket.setSoTimeout(socketTimeOut);
            readStream_ = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            writeStream_ = socket.getOutputStream();
            sendLogger.info("SUCCESS TO CREATE SOCKET ");

            // auth has to run before connect, because connect encrypts the password with the aes
            // object that auth creates.
            if (DBROConfig.isSign()) {
                auth(key);
            }
            // The report line flag is always "N" here, so this connection is opened as a send
            // line.
            return connect(id, key, "N");
        }catch(Exception e) {
            sendLogger.error("SOCKET CREATE FAIL... ");
            return false;
        }
    }

    /**
     * auth소통
     * @param key 제휴사발송 키
     * @throws Exception
     */
    public void auth(String key) throws Exception {
        // Sends a BEGIN AUTH block carrying the release version and reads the reply through
        // recvMsgConnect, which leaves values undecoded since no key exists yet. Any exception is
        // only logged, so createTransfer goes on to connect either way.
        try {
            StringBuffer sendPacket = new StringBuffer();
            sendPacket.append("BEGIN AUTH\r\n");
            sendPacket.append("VERSION:").append(DBROConfig.getReleaseVersion()).append("\r\n");
            sendPacket.append("END\r\n");

            sendLogger.debug("");
            sendLogger.debug("BEGIN AUTH");
            sendLogger.debug("VERSION:" + DBROConfig.getReleaseVersion() + "");
            sendLogger.debug("END");

            // The block is encoded with the platform default charset; the length is taken from the
            // same encoding, so the whole byte array is written.
            writeStream_.write(sendPacket.toString().getBytes(),0,sendPacket.toString().getBytes().length);
            writeStream_.flush();

            // 소켓서버로 부터 connect 된 응답을 받는다.
            Hashtable recvPacket = recvMsgConnect();

            //	정상적으로 연결되었다면?
            if(!((String)recvPacket.get("CODE")).equals("100")) {
                sendLogger.error("Gateway Auth Fail... ");
            }else {
                // A CODE of "100" means the gateway accepted; its DATA value and the partner key
                // yield the 16-length AES password.
                CRYPT_KEY = StringUtil.getAESPWD(16,key, (String)recvPacket.get("DATA"));

                aes = new AES(CRYPT_KEY);
            }
        }catch(Exception e) {
            sendLogger.error("Socket Connect Fail... ");
            sendLogger.error(e.toString());
        }
    }
    /**
     * 접속 시도
     * @param id id
     * @param key  제휴사 발송 키
     * @param reportLine 리포트
     * @throws Exception
     */
    public boolean connect(String id,String key,String reportLine) throws Exception {
        // Returns true only when the reply's CODE is "100". A reply with no CODE field makes the
        // cast value null, and the equals call throws inside the try, which also ends in false.
        try {
            // send data 생성
            StringBuffer sendPacket = new StringBuffer();
            sendPacket.append("BEGIN CONNECT\r\n");
            sendPacket.append("ID:").append(id).append("\r\n");
            if (DBROConfig.isSign()) {
                // With signing on, the key goes out as base64 of its AES encryption; otherwise it
                // is sent as plain text.
                sendPacket.append("PASSWORD:").append(Utils.base64EncodeString(aes.encrypt(key))).append("\r\n");
            }else{
                sendPacket.append("PASSWORD:").append(key).append("\r\n");
            }
            sendPacket.append("REPORTLINE:").append(reportLine).append("\r\n");
            sendPacket.append("VERSION:").append(DBROConfig.getReleaseVersion()).append("\r\n");
            sendPacket.append("END\r\n");

            // The debug log repeats the block but leaves out the PASSWORD line.
            sendLogger.debug("");
            sendLogger.debug("BEGIN CONNECT");
            sendLogger.debug("ID:" + id + "");
            sendLogger.debug("REPORTLINE:" + reportLine + "");
            sendLogger.debug("VERSION:" + DBROConfig.getReleaseVersion() + "");
            sendLogger.debug("END");

            // 소켓서버 접속시도 패킷을 보낸다.
            writeStream_.write(sendPacket.toString().getBytes(),0,sendPacket.toString().getBytes().length);
            writeStream_.flush();

            // 소켓서버로 부터 connect 된 응답을 받는다.
            Hashtable recvPacket = recvMsgConnect();

            //	정상적으로 연결되었다면?
            if(((String)recvPacket.get("CODE")).equals("100")) {
                return true;
            }else {
                sendLogger.error("Acme gateway Connect Fail... ");
                return false;
            }
        }catch(Exception e) {
            sendLogger.error("Socket connect fail... ");
            return false;
        }
    }

    /**
     * sender가 살아있다고 게이트웨이서버에 전달
     * @param key 제휴사발송 키
     * @throws Exception
     */
    public void sendPing(String key) throws Exception
    {
        // Writes a PING block with the key, then waits for PONG via recvPong. Unlike connect,
        // failures are logged and rethrown so the caller can react to a dead line.
        try
        {
            StringBuffer sendPacket = new StringBuffer();

            sendPacket.append("BEGIN PING\r\n");
            sendPacket.append("KEY:").append(key).append("\r\n");
            sendPacket.append("END\r\n");

            sendLogger.debug("");
            sendLogger.debug("BEGIN PING");
            sendLogger.debug("KEY:" + key);
            sendLogger.debug("END");

            writeStream_.write(sendPacket.toString().getBytes(),0,sendPacket.toString().getBytes().length);
            writeStream_.flush();

            recvPong();
        }
        catch (Exception e)
        {
            sendLogger.error("sendPing() fail! ");
            throw e;
        }

    }
    /**
     * PING 에 대한 PONG 응답을 받는다. 응답이 없거나 PONG 이 아니면 PingPongException 을 던진다.
     * @throws Exception
     */
    public void recvPong() throws Exception
    {
        // recvMsgConnect already answers and skips gateway PINGs, so this sees the first non-PING
        // block. A read timeout yields an empty table, which becomes the timeout
        // PingPongException; any other block type becomes the not-pong one.
        Hashtable result = recvMsgConnect();

        String errorMessage = 	"when Send ping at send line while reading a read stream , Socket time out occurred...";
        String pongMessage = "when Send ping at send line , Though DBRO must receive Pong , received not pong...";

        if ( result == null || result.isEmpty() )
            throw new PingPongException(errorMessage);
        else{
            if ( !"PONG".equals(result.get("BEGIN"))){
                throw new PingPongException(pongMessage);
            }
        }
    }

    /**
     * Replies to a gateway PING with the same key. Errors are logged and not rethrown, so the
     * receive loop that called it keeps reading for the real reply.
     */
    private void sendPong(String key) throws Exception
    {
        try
        {
            StringBuffer messageBuf = new StringBuffer();
            messageBuf.append("BEGIN PONG\r\n");
            messageBuf.append("KEY:").append(key).append("\r\n");
            messageBuf.append("END\r\n");

            sendLogger.debug(" ");
            sendLogger.debug("BEGIN PONG\r\n");
            sendLogger.debug("KEY:" + key);
            sendLogger.debug("END");
            sendLogger.debug(" " + messageBuf.toString());

            writeStream_.write(messageBuf.toString().getBytes(),0,messageBuf.toString().getBytes().length);
            writeStream_.flush();
        }
        catch (Exception e)
        {

            sendLogger.error("sendPong() fail! ");
            sendLogger.error(e.getMessage());
        }
    }
    /**
     * 메시지 보냄
     * @param receiverNum 수신번호
     * @param data 메시지 내용
     * @param callback 콜백번호
     * @param key 제휴사 발송키
     * @param msgType 메시지타입
     * @return
     * @throws Exception
     */
    public Hashtable sendMsg(String receiverNum, String data,String callback,String key,String msgType) throws Exception {
        // msgType "5" opens a BEGIN URL block and every other value a BEGIN SEND block; the field
        // lines that follow are the same for both. After a successful write the reply is read by
        // recvMsg, which decodes values when signing is on.
        try {
            StringBuffer sendPacket = new StringBuffer();

            if(msgType.equals("5")){
                sendPacket.append("BEGIN URL\r\n");
            }else {
                sendPacket.append("BEGIN SEND\r\n");
            }

            // A CR or LF left in the number would end the field line early and shift every later
            // line of the block.
            receiverNum = StringUtil.replace(StringUtil.replace(receiverNum, "\r", ""), "\n", "");

            String[] dataLine = null;
            if(DBROConfig.isSign()){
                sendPacket.append("RECEIVERNUM:").append(Utils.base64EncodeString(aes.encrypt(receiverNum))).append("\r\n");

                // In signed mode the whole message becomes one DATA line, since base64 text holds
                // no line breaks; dataLine is split here only for the log below.
                dataLine = StringUtil.splitData(data, "");
                // The text is turned into bytes with the default charset before encryption, while
                // the block itself is written as KSC5601.
                sendPacket.append("DATA:").append(Utils.base64EncodeString(aes.encrypt(data.getBytes()))).append("\r\n");

                if(null != callback && 0 < callback.length()){
                    callback = StringUtil.replace(StringUtil.replace(callback, "\r", ""), "\n", "");
                    sendPacket.append("CALLBACK:").append(Utils.base64EncodeString(aes.encrypt(callback))).append("\r\n");
                }

                sendPacket.append("KEY:").append(Utils.base64EncodeString(aes.encrypt(key))).append("\r\n");
            }else{
                sendPacket.append("RECEIVERNUM:").append(receiverNum).append("\r\n");

                // 데이터 부분이 한줄을 넘을경우 문제생기므로..각 라인별로 줄바꿈을 해주어야 한다.
                dataLine = StringUtil.splitData(data, "\n");
                // In plain mode every piece between CR or LF characters gets its own DATA line, so
                // "A\r\nB" goes out as DATA:A and DATA:B and no raw line break reaches the stream.
                for(int i = 0; i < dataLine.length; i++){
                    String[] datas = StringUtil.splitData(dataLine[i], "\r");
                    for(int j = 0 ; j < datas.length ; j++){
                        sendPacket.append("DATA:").append(datas[j]).append("\r\n");
                    }
                }

                if(null != callback && 0 < callback.length()){
                    callback = StringUtil.replace(StringUtil.replace(callback, "\r", ""), "\n", "");
                    sendPacket.append("CALLBACK:").append(callback).append("\r\n");
                }

                sendPacket.append("KEY:").append(key).append("\r\n");
            }

            sendPacket.append("END\r\n");


            // The log line is built from plain values, so it shows readable text even when the
            // packet is encrypted; it always says BEGIN SEND, also for URL blocks.
            StringBuffer loggingMessage = new StringBuffer();
            loggingMessage.append("RETRY SEND");
            loggingMessage.append("/").append("BEGIN SEND");
            loggingMessage.append("/KEY:" + key);
            loggingMessage.append("/RECEIVERNUM:" + receiverNum);

            if(null != callback && 0 < callback.length()){
                loggingMessage.append("/CALLBACK:" + callback);
            }

            for(int i = 0; i < dataLine.length; i++){
                String datas[] = StringUtil.splitData(dataLine[i], "\r");
                for(int j = 0 ; j < datas.length ; j++){
                    loggingMessage.append("/DATA:" + datas[j]);
                }
            }
            loggingMessage.append("/END");

            sendLogger.info(loggingMessage.toString());


            // The block is encoded as KSC5601, and the length passed is that of the encoded bytes,
            // not the character count.
            writeStream_.write(sendPacket.toString().getBytes("KSC5601"),0,sendPacket.toString().getBytes("KSC5601").length);
            writeStream_.flush();

        }catch (Exception e) {

            sendLogger.error("sendMsg fail! ");
            throw e;
        }
        // recvPacket never returns null, so the result is a table; it is empty when the read timed
        // out, the stream ended, or END came with no fields.
        return recvMsg();
    }

    /**
     * mms 메시지 보냄
     * @param receiverNum 수신번호
     * @param subject 제목
     * @param callback 콜백번호
     * @param contentType 형식
     * @param key 제휴사 발송키
     * @param imageData 이미지데이터
     * @param imageSize 이미지사이즈
     * @return
     * @throws Exception
     */
    public Hashtable sendMMSMsg(String receiverNum, String subject ,String callback,String contentType,String key,byte[] imageData,long imageSize) throws Exception {
        // Builds the whole MMS block in memory in this order: SUBJECT, RECEIVERNUM, CONTENTTYPE,
        // the IMAGE lines, CALLBACK, KEY and END, then writes it to the socket in one call.
        ByteArrayOutputStream oos = null;
        try {
            oos = new ByteArrayOutputStream();
            StringBuffer sendPacket = new StringBuffer();
            StringBuffer etcData = new StringBuffer();

            subject = StringUtil.replace(StringUtil.replace(subject, "\r", ""), "\n", "");
            receiverNum = StringUtil.replace(StringUtil.replace(receiverNum, "\r", ""), "\n", "");

            sendPacket.append("BEGIN MMS\r\n");

            if(DBROConfig.isSign()){
                sendPacket.append("SUBJECT:").append(Utils.base64EncodeString(aes.encrypt(subject))).append("\r\n");
                sendPacket.append("RECEIVERNUM:").append(Utils.base64EncodeString(aes.encrypt(receiverNum))).append("\r\n");
                sendPacket.append("CONTENTTYPE:").append(Utils.base64EncodeString(aes.encrypt(contentType))).append("\r\n");
                // The header fields must be in the buffer before makeMMSImageData appends the
                // IMAGE lines, because the gateway reads the block in line order.
                oos.write(sendPacket.toString().getBytes("KSC5601"));

                // Image bytes are only base64-encoded, not AES-encrypted, in both modes.
                makeMMSImageData(oos, imageData, imageSize);

                if(null != callback && 0 < callback.length()){
                    callback = StringUtil.replace(StringUtil.replace(callback, "\r", ""), "\n", "");
                    etcData.append("CALLBACK:").append(Utils.base64EncodeString(aes.encrypt(callback))).append("\r\n");
                }

                etcData.append("KEY:").append(Utils.base64EncodeString(aes.encrypt(key))).append("\r\n");
            }else{
                sendPacket.append("SUBJECT:").append(subject).append("\r\n");
                sendPacket.append("RECEIVERNUM:").append(receiverNum).append("\r\n");
                sendPacket.append("CONTENTTYPE:").append(contentType).append("\r\n");
                oos.write(sendPacket.toString().getBytes("KSC5601"));

                makeMMSImageData(oos, imageData, imageSize);

                if(null != callback && 0 < callback.length()){
                    callback = StringUtil.replace(StringUtil.replace(callback, "\r", ""), "\n", "");
                    etcData.append("CALLBACK:").append(callback).append("\r\n");
                }

                etcData.append("KEY:").append(key).append("\r\n");
            }

            etcData.append("END\r\n");

            oos.write(etcData.toString().getBytes("KSC5601"));

            StringBuffer loggingMessage = new StringBuffer();
            loggingMessage.append("RETRY SEND");
            loggingMessage.append("/").append("BEGIN MMS");
            loggingMessage.append("/KEY:" + key);
            loggingMessage.append("/RECEIVERNUM:" + receiverNum);

            if(null != callback && 0 < callback.length()){
                loggingMessage.append("/CALLBACK:" + callback);
            }

            loggingMessage.append("/SUBJECT:" + subject);
            loggingMessage.append("/CONTENTTYPE:" + contentType);
            // The log records the raw image length, not the size of the encoded IMAGE lines.
            loggingMessage.append("/SKNFILE SIZE:" + imageData.length);
            loggingMessage.append("/END");

            sendLogger.info(loggingMessage.toString());

            writeStream_.write(oos.toByteArray(), 0, oos.toByteArray().length);
            writeStream_.flush();

        }catch (Exception e) {

            sendLogger.error("sendMsg fail! " + e.toString());
            throw e;
        }finally{
            // Closing the in-memory buffer releases nothing on the socket; the packet has already
            // been copied out with toByteArray.
            if(oos != null){
                oos.close();
            }
        }

        return recvMsg();
    }
    /**
     * MMS 이미지 데이타를 만든다...
     *
     * @param oos 출력 스트림
     * @param imageData 이미지데이터
     * @param imageSize 이미지사이즈
     */
    public void makeMMSImageData(ByteArrayOutputStream oos, byte[] imageData, long imageSize) throws Exception{
        // Base64-encodes the whole image and writes it as IMAGE: lines of at most 256 encoded
        // bytes each. If the encoded form is 1336 bytes, that gives five full 256-byte lines and a
        // last one of 56.
        int readCnt = 256;
        byte[] dataBuf = new byte[readCnt];
        ByteArrayInputStream bis = new ByteArrayInputStream(Utils.base64Encode(imageData));
        try {
            // ByteArrayInputStream.read fills the buffer fully until the final chunk, which
            // carries whatever remains; -1 marks the end.
            while(( readCnt = bis.read( dataBuf )) != -1 ){
                oos.write("IMAGE:".getBytes("KSC5601"));
                oos.write(dataBuf, 0, readCnt);
                oos.write("\r\n".getBytes("KSC5601"));
            }
        }finally{
            if(bis != null){
                bis.close();
            }
        }
    }
    /**
     *	소켓 서버로 부터 받은 송신 결과를 저장한다. key, series, phoneno, code, data
     *	@return 메시지의 수신 결과 반환
     */
    public Hashtable recvMsgConnect() throws Exception {
        // Reads blocks with recvPacketConnect, answers each PING with a PONG that echoes its KEY,
        // and stops at the first other block or at an empty one. Values are left as received,
        // which suits the auth and connect replies read before aes exists.
        Hashtable result = null;
        while ( null != (result = recvPacketConnect()) && !result.isEmpty()){
            if("PING".equals(result.get("BEGIN"))){
                sendPong((String)result.get("KEY"));
            }else{
                break;
            }
        }

        if ( null == result || result.isEmpty() ){
            return result;
        }

        if ("PONG".equals(result.get("BEGIN"))){
            // A PONG shows the line is alive, so the owner's ping counter is reset to -1.
            getDbroSenderLGUMMS().setPingPongCnt(-1);
        }
        return result;
    }
    /**
     *	소켓 서버로 부터 받은 송신 결과를 저장한다. key, series, phoneno, code, data
     *	@return 메시지의 수신 결과 반환
     */
    public Hashtable recvMsg() throws Exception {
        // Same PING/PONG loop as recvMsgConnect, but reads through recvPacket so field values are
        // decrypted when signing is on; used for replies to sent messages.
        Hashtable result = null;
        while ( null != (result = recvPacket()) && !result.isEmpty()){
            if("PING".equals(result.get("BEGIN"))){
                sendPong((String)result.get("KEY"));
            }else{
                break;
            }
        }

        if ( null == result || result.isEmpty() ){
            return result;
        }

        if ("PONG".equals(result.get("BEGIN"))){
            getDbroSenderLGUMMS().setPingPongCnt(-1);
        }
        return result;
    }
    /**
     *	StringTokenizer를 사용하여서 String을 원하는 토큰으로 자르고 String list로 반환한다.
     * @param str	자르고자 하는 문자열
     * @param delimeter	자르기 위한 토큰
     * @return 잘라진 문자열 스트링 배열
     */
    public String[] splitPacket(String str, String delimeter) {
        // Splits a line at the first delimiter only: "CODE:100" with ":" gives CODE and 100, and
        // "DATA:a:b" gives DATA and a:b. nextToken("") returns the rest of the line starting at
        // the delimiter, which substring(1) drops. A line with no delimiter, such as "FOO", gives
        // FOO and an empty string.
        String result[] = {"", ""};
        StringTokenizer lineToken = new StringTokenizer(str, delimeter);
        try {
            result[0] = lineToken.nextToken();
            result[1] = lineToken.nextToken("").substring(1);	// the rest of the line
        } catch(NoSuchElementException nse) {
            result[1] = "";
        }
        return result;
    }

    /**
     * 패킷을 하나 수신받는다.
     * @return 수신받은 패킷
     */
    private Hashtable recvPacketConnect() throws Exception {
        // Reads lines until one starting with END or the end of the stream. A BEGIN line is split
        // on a space, so "BEGIN PONG" stores BEGIN=PONG; other lines are split on a colon. A
        // repeated field name overwrites the earlier value, so only the last DATA line is kept.
        Hashtable packet = new Hashtable();
        String str = null;
        try {
            String data[] = new String[2];
            // At end of stream readLine returns null and the fields gathered so far are returned,
            // possibly none.
            while(null != (str = readStream_.readLine()) && !str.startsWith("END")) {
                if(str.startsWith("BEGIN")) {
                    data = splitPacket(str, " ");
                    packet.put(data[0], data[1]);
                    sendLogger.debug(data[0] + ":" + data[1]);
                } else {
                    data = splitPacket(str, ":");
                    packet.put(data[0],data[1]);
                    sendLogger.debug(data[0] + ":" + data[1]);
                }
            }
            return packet;
        } catch(InterruptedIOException ie) {
            // On a read timeout the fields read so far are returned; callers treat an empty table
            // as no reply.
            return packet;
        } catch(Exception e) {
            sendLogger.debug("");
            sendLogger.error("DBRO Send line error while reading packet... ");
            e.printStackTrace();
            throw e;
        }
    }
    /**
     * 패킷을 하나 수신받는다.
     * @return 수신받은 패킷
     */
    private Hashtable recvPacket() throws Exception {
        // Same framing as recvPacketConnect; the difference is that field values are decrypted
        // when signing is on.
        Hashtable packet = new Hashtable();
        String str = null;
        try {
            String data[] = new String[2];
            while(null != (str = readStream_.readLine()) && !str.startsWith("END")) {
                if(str.startsWith("BEGIN")) {
                    data = splitPacket(str, " ");
                    packet.put(data[0], data[1]);
                    sendLogger.debug(data[0] + ":" + data[1]);
                } else {
                    data = splitPacket(str, ":");
                    if(DBROConfig.isSign()){
                        // Each value is base64-decoded, AES-decrypted and made into a String with
                        // the platform default charset; the BEGIN value is never decrypted.
                        packet.put(data[0],new String(aes.decrypt(Utils.base64Decode(data[1].getBytes()))));
                    }else{
                        packet.put(data[0],data[1]);
                    }
                    // The debug line shows the value as received, encrypted when signing is on.
                    sendLogger.debug(data[0] + ":" + data[1]);
                }
            }
            return packet;
        } catch(InterruptedIOException ie) {
            return packet;
        } catch(Exception e) {
            sendLogger.debug("");
            sendLogger.error("DBRO Send line error while reading packet... ");
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * sender가 죽었을 때 소캣과 인풋, 아웃풋 스트림들을 죽인다.
     */
    public void destoryCall() throws Exception{
        // Each close is guarded because createTransfer may have failed before the streams or the
        // socket were assigned.
        if(readStream_ != null){
            readStream_.close();
        }

        if(writeStream_ != null){
            writeStream_.close();
        }

        if(socket != null){
            socket.close();
        }

        // Reads the owner's name, so the owner must have been set through the constructor.
        sendLogger.info(
                new StringBuffer("[").append(this.getDbroSenderLGUMMS().getName()).
                        append("] Sender Socket has been called destoy input, output and socket Stream").toString());
    }

    public DBROSenderLGUMMS getDbroSenderLGUMMS() {
        return dbroSenderLGUMMS;
    }

    public void setDbroSenderLGUMMS(DBROSenderLGUMMS dbroSenderLGUMMS) {
        this.dbroSenderLGUMMS = dbroSenderLGUMMS;
    }

}
