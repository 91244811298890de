/*
 * Static helpers for building time strings: the previous calendar month as yyyyMM, and a parsed
 * timestamp moved back by a number of hours or minutes. Each call creates its own
 * SimpleDateFormat, so calls share no formatter state.
 */
package com.sk.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    /**
     * A protected constructor stops general instantiation, since every member is static.
     */
    protected DateUtil() {
    }

    /**
     * <pre>
     * Method Comment : 현재 기준 이전 달의 년월을 구한다.
     * 날짜String형식으로 리턴함 앞 네자리는 년 나머지 두자리는 월임.
     * </pre>
     *
     * @return String
     */
    public static String preYearMonth() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

        String datetime = sdf.format(new Date());

        String yyyymm = "";
        String year = datetime.substring(0, 4);
        // January yields "0" here, which the next check turns into December of the previous year.
        String month = String.valueOf(Integer.parseInt(datetime.substring(4, 6)) - 1);

        // Example: a current time of 20240115 gives year 2024 and month "0", which becomes 2023
        // and "12", so the result is "202312".
        if (month.equals("0")) {
            year = String.valueOf(Integer.parseInt(datetime.substring(0, 4)) - 1);
            month = "12";
        }
        // Pads single-digit months, for example 3 becomes "03", so the result always has six
        // digits.
        if (Integer.parseInt(month) < 10) {
            month = "0" + month;
        }
        yyyymm = year + month;

        return yyyymm;
    }

    /**
     * <pre>
     * Method Comment : 주어진 시각에서 지정한 시간(시 단위)만큼 이전 시각을 구한다.
     * </pre>
     *
     * @return String
     */
    public static String beforTimeDay(String strStartDate, long lBeforHour, String strPattern) throws Exception {
        if (strPattern == null) {
            strPattern = "yyyy/MM/dd HH:mm:ss.SSS";
        }

        SimpleDateFormat simpFormatter = new SimpleDateFormat(strPattern);

        String lCurTime2 = "";
        try {
            Date dt = simpFormatter.parse(strStartDate);

            Date epochdt = new Date();
            // Hours are converted to milliseconds, so a negative lBeforHour moves the time
            // forward.
            epochdt.setTime(dt.getTime() - lBeforHour * 1000l * 60l * 60l);

            lCurTime2 = simpFormatter.format(epochdt);
        } catch (Exception e) {
            // Any parse or format failure is rethrown as a plain Exception, and the original cause
            // is dropped.
            throw new Exception("wrong format string");
        }

        return lCurTime2;
    }

    /**
     * <pre>
     * Method Comment : 주어진 시각에서 지정한 시간(분 단위)만큼 이전 시각을 구한다.
     *
     * </pre>
     *
     * @return String
     */
    public static String beforTimeMinute(String strStartDate, long lBeforHour, String strSourPattern, String strDestPattern) throws Exception {
        if (strSourPattern == null) {
            strSourPattern = "yyyy/MM/dd HH:mm:ss.SSS";
        }

        if (strDestPattern == null) {
            strDestPattern = "yyyy/MM/dd HH:mm:ss.SSS";
        }

        SimpleDateFormat simpSourFormatter	= new SimpleDateFormat(strSourPattern);
        // Separate formatters let the input pattern and the output pattern differ.
        SimpleDateFormat simpDestFormatter	= new SimpleDateFormat(strDestPattern);

        String lCurTime2 = "";
        try
        {
            Date dt				= simpSourFormatter.parse(strStartDate);

            Date epochdt		= new Date();
            // Example: 90 minutes subtracts 90*1000*60 = 5,400,000 milliseconds.
            epochdt.setTime( dt.getTime() - lBeforHour*1000l*60l );

            lCurTime2			= simpDestFormatter.format( epochdt );
        }
        catch(Exception e)
        {
            throw new Exception("wrong format string");
        }
        return lCurTime2;
    }
}
