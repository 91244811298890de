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

    String getSendDataQuery(String table_name, String create_pr, int threadCnt, String addWhere);

    String getSendUpdateQuery(String table_name, String tran_pr, String serverID);

    String getRecvUpdateQuery(String table_name, String tran_rslt, String network, String tran_etc1,
                              String tran_pr);

    String getMoveQuery(String removeDate);

    String getMoveDataQuery();

    String getMoveRealTimeQuery(String makeDate);

    String getPreMonthMoveQuery(String makeDate);

    void isTable(Connection txConn, String backupName) throws Exception;

    String getRecordTimeOverMoveQuery(String table_name, String interval);

    String getRecordTimeOverUpdateQuery();

    String getDeleteQuery();

    String getMoveRealTimeDeleteQuery(String makeDate);

    String getRecordTimeOverDeleteQuery(String table_name, String removeDate);

    String getIsTable(String backupName);

    String getMainTableScript();

    String getLogTableScript(String LogTableName);

    String getMMSTableScript();

    String getSequenceScript();

    /**
     * The file name comes first and the key second, the reverse of most methods here.
     */
    String updateSKNQuery(String snkFileName, String tranPr);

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
    void updateSetData(Connection txConn, String localIp) throws Exception;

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
