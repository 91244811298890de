package com.sk.util;

import com.sk.common.DBROConfig;

import java.util.StringTokenizer;

public class StringUtil {

	protected StringUtil() {
	}

	/**
	 * <pre>
	 * Method Comment : 문자열을 한글로 변환한다.(통상 DB에서 가져온 문자열 한글로 변환시)
	 * </pre>
	 * 
	 * @param src 소스문자열
	 * 
	 * @return String
	 */
	public static String toKor(String src) {
		String	result	= src;

		if(src==null)	return "";

		try {
			// Re-encodes with the DB charset and decodes as EUC-KR; if that fails, the input is
			// returned unchanged.
			result	= new String( result.getBytes(DBROConfig.getDBCharSet()) , "EUC-KR");
		} catch (Exception uee) {

		}

		return result;
	}

	/**
	 * <pre>
	 * Method Comment : 문자열을 split 한다.
	 * </pre>
	 * 
	 * @param linetext					소스문자열
	 * @param delimeter					구분자
	 * @return String[]
	 * 
	 * @exception Exception
	 */
	public static synchronized String[] splitData(String linetext, String delimeter) throws Exception {
		String[] temp = null;

		// Every character of delimeter is a separate delimiter and empty tokens are skipped, so
		// "a,,b" split on "," gives two elements.
		StringTokenizer st		= new StringTokenizer(linetext, delimeter);
		temp					= new String[st.countTokens()];
		int i					= 0;
		while (st.hasMoreTokens()) {
			temp[i++]	= st.nextToken();
		}
		return temp;
	}

	/**
	 * <pre>
	 * Method Comment : 스트링을 padding처리한다. 
	 * </pre>
	 * 
	 * @param size					패딩 사이즈
	 * @param addchar				패딩문자
	 * @param data					패딩대상
	 * @return byte[]
	 * 
	 * @exception Exception
	 */
	public static byte[] paddingStringtoByte(int size, String addchar, String data) throws Exception {
		String buffer = data;
		// Size is counted in bytes of the platform default charset, not characters. For example,
		// size 5, "_" and "ab" give "ab___".
		int paddsize	= size - data.getBytes().length;

		if( paddsize>0 ) {
			for (int i = 0; i < paddsize; i++) {
				buffer	= buffer + addchar;
			}
		}
		else {
			// A longer input is cut by characters here. The copy below also stops at size bytes,
			// and unused slots stay zero.
			StringBuffer sb	= new StringBuffer(buffer);
			sb.setLength( size );
			buffer			= sb.toString();
		}

		byte[] rtnval	= new byte[size]; 
		byte[] dattmp	= buffer.getBytes();
		for(int i=0;i<dattmp.length && i<size;i++) {
			rtnval[i]	= dattmp[i];
		}
		return rtnval;
	}

	/**
	 * <pre>
	 * Method Comment : leng 에 대한 byte 에서 문자열을 자른다. 한글 처리 
	 * 한글처리를 위해 2의 배수인지 검사하여 자른다.
	 * 여기서는 한 byte 를 1 char 로 계산한다!
	 * </pre>
	 * 
	 * @param leng
	 * @param str
	 * @return String 
	 * 
	 */
	public static String cutString( int leng , String str )
	{
		byte[] strBytes = str.getBytes();
		// Input no longer than leng is returned as is.
		if (strBytes.length <= leng) return str;
		int dcnt = 0;
		// Negative bytes have the high bit set. An odd count means the cut splits a two-byte
		// character, so one extra byte is kept and the result can be leng + 1 bytes.
		for (int i = 0; i < leng; i++) 
			if (strBytes[i] < 0) dcnt++;

		if (dcnt % 2 == 0)
			return new String(strBytes, 0, leng);
		else
			return new String(strBytes, 0, leng + 1);
	}

	/**
	 * <pre>
	 * Method Comment : 스트링을 AES 암호화용 키로 변환한다.
	 * </pre>
	 * 
	 * @param leng
	 * @param random
	 * @param id
	 * @return String 
	 * 
	 * @throws Exception
	 */
	public static String getAESPWD(int leng, String random, String id) throws Exception {
		String aeskey	= "";
		// At most 8 characters of random are used, and the rest of leng comes from the front of
		// id. For example, leng 16 with a 10-character random gives 8 + 8.
		if( random.length()>8 )
			random		= cutString(8, random);
		aeskey			= random  + cutString( leng - random.length() , id  );

		return aeskey;
	}

	/**
	 * <pre>
	 * Method Comment : salt 앞 최대 8byte 와 id 를 이어 leng 길이의 키를 만든다.
	 * </pre>
	 * 
	 * @param leng
	 * @param salt
	 * @param id
	 * @return byte[]
	 * 
	 * @throws Exception
	 */
	public static byte[] getCryptKey(int leng, byte[] salt , byte[] id) throws Exception {
		byte[] buffer = new byte[leng];
			if( salt.length>8 ) {
				for(int i=0;i<8;i++)
					buffer[i]	= salt[i];
			}
			else {
				for(int i=0;i<salt.length;i++)
					buffer[i]	= salt[i];				
			}

			// Id bytes fill from the end of the copied salt bytes up to leng.
			int jj	= 0;
			int kk	= Math.min(salt.length, 8);
			for(int i=kk;i<buffer.length;i++) {
				buffer[i]	= id[jj++];
			}

			return buffer;
	}

	/**
	 * <pre>
	 * Method Comment : null 값을 void값으로...
	 * </pre>
	 * 
	 * @param src
	 * @return String 
	 */
	public static String null2void( String src ) {
		if( isNull(src) ) src	= "";

		return src;
	}

	/**
	 * <pre>
	 * Method Comment : null 값을 zero 값으로...
	 * </pre>
	 * 
	 * @param src
	 * @return int 
	 */
	public static int null2zero( String src ) {
		int a	= 0;

		if( isNull(src) ) {
			a	= 0;
		}
		else {
			// Input is trimmed only for the null check, so " 5" throws NumberFormatException while
			// "  " returns 0.
			a	= Integer.parseInt(src);
		}

		return a;
	}

	public static long null2zeroLong( String src ) {
		long a	= 0l;

		if( isNull(src) ) {
			a	= 0;
		}
		else {
			a	= Long.parseLong( src );
		}

		return a;
	}


    //###########
    // NULL체크	#
    //###########

    // Null 체크
    public static boolean isNull(String src){
        return isNull(src, true);
    }

    // Null 체크 (mode 가 true 이면 공백을 제거하고 검사)
    public static boolean isNull(String src, boolean mode){
        boolean flag = false;
        String tmp = "";

        // When mode is true, whitespace-only strings count as null.
        if(mode == true && src != null) tmp = src.trim();
        else tmp = src;

        if(tmp == null || "".equals(tmp)) flag = true;

        return flag;
    }
    
    
	/**
	 * <pre>
	 * Method Comment : 문자열 치환처리를 한다.
	 * </pre>
	 * 
	 * @param str
	 * @param pattern
	 * @param replace
	 * @return String 
	 * 
	 */
    public synchronized static String replace(String str, String pattern, String replace) {
        StringBuffer result = new StringBuffer();

        int e = 0;

        while ((e = str.indexOf(pattern)) != -1) {
            result.append(str.substring(0, e) + replace);
            str = str.substring(e + pattern.length());
        }

        result.append(str);

        return result.toString();
    }

    // replaceCRLF
	public synchronized static String replaceCRLF(String str) {
        // CRLF pairs are collapsed first so each pair becomes one break, not two. All line endings
        // then become "\r\n", e.g. "a\nb\rc" gives "a\r\nb\r\nc".
        str = replace(str,"\r\n","<<br>>");
        str = replace(str,"\n\r","<<br>>");
        str = replace(str,"\r" ,"<<br>>");
        str = replace(str,"\n" ,"<<br>>");
        str = replace(str,"<<br>>","\r\n");
        return str;
    }

    // checkNumber
    public static boolean checkNumber(String src) {
        String checkStr = "0123456789";
        char ch = 0;
        int index = 0;

        // An empty string passes as a number.
        for(int i=0; i<src.length(); i++){
            ch = src.charAt(i);

            index = 0;
            while(index < checkStr.length()){
                if(ch == (checkStr.charAt(index))) break;

                if(index == (checkStr.length() - 1)){
                    return false;
                }
                index++;
            }
        }
        return true;
    }

    // 숫자만 추출
    public static String getIsNumber(String src) {
        String returnStr = "";
        String chkStr = "";

        // Null stays null, and other characters are dropped, e.g. "a1-2" gives "12".
        if (src == null) returnStr = null;
        else
        {
            for (int i = 0; i < src.length(); i++)
            {
                chkStr = src.substring(i, i+1);

                if (Character.isDigit(src.charAt(i)))
                {
                    returnStr+= chkStr;
                }
            }
        }

        return returnStr;
    }

	/**
	 * <pre>
	 * Method Comment : 쿼리 실행을 위한검색조건을 만들기 위해서        	
	 * </pre>
	 * 
	 * @param gridmax
	 * @return String 
	 * 
	 */
    public static String getMultiQuery(int gridmax) {
    	String query	= "";
    	String add_s	= "";
        int j			= 0;
    	int spnum		= DBROConfig.getMaxActiveSocket();
        int dbnum		= spnum;
        int k			= gridmax;

        // Spreads the ten last-digit values over dbnum. With dbnum 3, grid 1 gets 0, 1, 2 and the
        // leftover 9, grid 2 gets 3 to 5, and grid 3 gets 6 to 8.
        int myCnt		= 10 / dbnum;
        int rem			= 10 % dbnum;

    	// With one socket no condition is added and an empty string is returned.
    	if(1<spnum) {
    		add_s = " AND ( ";

            for(j=0; j < myCnt; j++) {
           	 	if(0 == j)
           	 		add_s = add_s + " " + DBROConfig.getMsgData()+".tran_pr LIKE '%" + (((k - 1) * myCnt) + j) + "' ";
           	 	else
           	 		add_s = add_s + " OR " + DBROConfig.getMsgData()+".tran_pr LIKE '%" + (((k - 1) * myCnt) + j) + "' ";
            }

       	 	if(k <= rem) add_s = add_s + " OR " + DBROConfig.getMsgData()+".tran_pr LIKE '%" + ((dbnum * myCnt) + k - 1) + "' ";

            add_s = add_s + " ) ";

            query   = add_s;
    	}

        return query;
    }

	/**
	 * <pre>
	 * Method Comment : 라운드러빈으로 처리 하기 위해...
	 * </pre>
	 * 
	 * @param init
	 * @return int 
	 */
    public static int getHostIndex( int init ) {
    	int value		= 0;
    	int spnum		= DBROConfig.getMaxActiveSocket();
    	int ipnum		= DBROConfig.getHostInfoCount();
    	int allnum		= ipnum;
    	int allocnum_a 	= 0;

    	if(1<spnum) {
    		// Maps a 1-based init onto a 0-based host index with wraparound, e.g. 3 hosts with
    		// init 4 gives 0 and init 6 gives 2. Init 0 or below, or a single socket, gives 0.
    		if( init <= allnum ) {
    			if( 0 < init ) {
    				allocnum_a = init - 1;
    			}
            }
    		else {
				int temp = ( init % allnum );
				if (temp == 0) {
				    allocnum_a = allnum - 1;
				}
				else {
				    allocnum_a = temp - 1;
				}
    		}
    	}

    	value	= allocnum_a;

        if( value >= ipnum )	value	= 0;

    	return value;
    }

	/**
	 * <pre>
	 * Method Comment :  뒤에 0 붙이는것...
	 * </pre>
	 * 
	 * @param data
	 * @param size
	 * @return String 
	 * 
	 */
	public static String paddingZero(String data, int size) {
		String buffer 	= data;
		// Appends "0" up to size bytes, e.g. "12" with size 5 gives "12000", and cuts longer input
		// to size characters.
		int paddsize	= size - data.getBytes().length;

		if( paddsize>0 ) {
			for (int i = 0; i < paddsize; i++) {
				buffer	= buffer + "0";
			}
		}
		else {
			StringBuffer sb	= new StringBuffer(buffer);
			sb.setLength( size );
			buffer			= sb.toString();
		}

		return buffer;
	}

	/**
	 * <pre>
	 * Method Comment : table생성을 위한...필드 만들기...
	 * </pre>
	 * 
	 * @param leadStr
	 * @return String
	 */
	public static String getTableFiledMake(String leadStr) {
        StringBuffer actionBuffer=new StringBuffer();
        String comma = null;

        // With no fields the result is empty and leadStr is not added.
        if(!DBROConfig.getDBFiled().isEmpty() && DBROConfig.getDBFiled().size() > 0) {
           	if(leadStr.length() > 0) {
           		actionBuffer.append("" + leadStr + "");
           	}

        	for (int i = 0; i < DBROConfig.getDBFiled().size(); i++) {
        		String[] strtemp = (String[]) DBROConfig.getDBFiled().get(i);
        		// Uses elements 1 and 2 of each entry. Every entry but the last ends with a
        		// newline and a tab-indented comma, and the last ends with a newline.
        		if(i != DBROConfig.getDBFiled().size()-1) {
        			comma = "\n\t,";
        			actionBuffer.append(strtemp[1] + "\t" + strtemp[2] + comma);
        		}
        		else {
        			comma ="\n";
        			actionBuffer.append(strtemp[1] + "\t" + strtemp[2] + comma);
        		}
    		}

        	comma = null;
        } 

        return actionBuffer.toString();
        
    }

	/**
	 * <pre>
	 * Method Comment : 쿼리 옵션 스트링...
	 * </pre>
	 * 
	 * @return String
	 * 
	 */
	public static String getTableFiledQuery() {
        StringBuffer actionBuffer=new StringBuffer();
        String comma = null;

        if(!DBROConfig.getDBFiled().isEmpty() && DBROConfig.getDBFiled().size() > 0) {
        	for (int i = 0; i < DBROConfig.getDBFiled().size(); i++) {
        		String[] strtemp = (String[]) DBROConfig.getDBFiled().get(i);
        		comma = ",";
        		// Every column gets a leading comma, e.g. ",a ,b ".
        		actionBuffer.append(comma + strtemp[1] + " ");
    		}
        	comma = null;
        } 

        return actionBuffer.toString();
        
    }



    // HTML 태그 자동 제거
	public static String delHtmlTag (String src)
    {
       String returnStr = "";
       // Tag names match letters only, so a tag such as "<h1>" is left in place.
       returnStr = src.replaceAll("<(/)?([a-zA-Z]*)(\\s[a-zA-Z]*=[^>]*)?(\\s)*(/)?>","");
       return returnStr;
    }


    // <br> 을 줄바꿈으로 변환
    public synchronized static String replaceLGUMMSLF(String str) {
        str = replace(str,"<br>","\n");
        return str;
    }

}
