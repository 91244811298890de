package com.sk.db;

import java.sql.Connection;

/**
 * DB 작업을 위한 공통 SQL interface
 */
public interface ICommonSQL {

    /**
     * Methods that take a Connection work on the one the caller passes. getEmData hands its own
     * conn to updateErrRecord, so the caller keeps ownership of it.
     */
    void isTableAndMakeTable(Connection txConn, boolean isLog) throws Exception;

    String getSendDataQuery(String tranStatus, String tranDate, int threadNumber, String tranPr);

    String getSendUpdateQuery(String tranStatus, String tranRslt, String tranPr);

    String getRecvUpdateQuery(String tranStatus, String rsltDate, String tranRslt, String tranPr,
                              String tranNet);

    String getMoveQuery(String moveDate);

    String getMoveDataQuery();

    String getMoveRealTimeQuery(String tranPr);

    String getPreMonthMoveQuery(String moveDate);

    void isTable(Connection txConn, String tableName) throws Exception;

    String getRecordTimeOverMoveQuery(String dateLimit, String tranPr);

    String getRecordTimeOverUpdateQuery();

    String getDeleteQuery();

    String getMoveRealTimeDeleteQuery(String tranPr);

    String getRecordTimeOverDeleteQuery(String dateLimit, String tranPr);

    String getIsTable(String tableName);

    String getMainTableScript();

    String getLogTableScript(String LogTableName);

    String getMMSTableScript();

    String getSequenceScript();

    /**
     * The key comes first and the file name second; the query binds them the other way round.
     */
    String updateSKNQuery(String mmsSeq, String sknFileName);

    // 오류가 발생한 레코드를 update하는 메소드
    void updateErrRecord(Connection txConn, TransData transData) throws Exception;

    void updateGetData(Connection txConn, TransData transData) throws Exception;

    /**
     * interface 샌더에서 사용하는 메서드
     *
     * @param txConn
     *            (Connection 설명)
     * @exception Exception
     *                (Exception 설명)
     */
    void updateSetData(Connection txConn, String currentTime) throws Exception;

    /**
     * interface 샌더에서 사용하는 메서드
     *
     * @param txConn
     *            (Connection 설명)
     * @param transData
     *            (TransData 설명)
     * @exception Exception
     *                (Exception 설명)
     */
    void updateSendStatus(Connection txConn, TransData transData) throws Exception;

    /**
     * interface 샌더에서 사용하는 메서드
     *
     * @param dTxConn
     *            (Connection 설명)
     * @exception Exception
     *                (Exception 설명)
     */
    void updateResetSendStatus(Connection dTxConn) throws Exception;

    String getTranPrQuery();

    String getTimeQuery();

}
