package com.sk.job;

import com.sk.common.DBROConfig;
import com.sk.util.DateUtil;
import com.sk.util.StringUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 완료된(tran_status = '3') 레코드를 로그 테이블로 옮기고 삭제하는곳...
 * 연결, SQL 클래스, 로거, connectionPing, clean 은 TimeOutBatchProcess 와 같이 쓴다.
 */
public class EndedBatchProcess extends TimeOutBatchProcess {

	public EndedBatchProcess() throws Exception {
		super();
	}

	/**
	 * 로그 테이블을 만드는 조건과 같다 (isTableAndMakeTable).
	 */
	private boolean isMoveOn() {
		return DBROConfig.isRecordMove() && DBROConfig.isDBNomove() && DBROConfig.isDBNobatch();
	}

	/**
	 * BATCH 모드 : 이번달(또는 날짜 없는) 레코드는 이번달 로그 테이블로, 이전 레코드는 지난달 로그 테이블로
	 * 옮긴 뒤 삭제한다. 한 트랜잭션이며 오류가 나면 되돌리고 예외를 던진다.
	 */
	public void EndedBatchRun() throws Exception {
		if (!isMoveOn()) return;

		String nowDateTime = dateFormat_.format(new Date());
		String boundary = nowDateTime.substring(0, 6) + "01000000";
		String logTable = getLogTableName(nowDateTime.substring(0, 6));
		String preLogTable = getLogTableName(DateUtil.preYearMonth());

		infoLogger.info("Moving The Ended Record Set...");

		// 대상 테이블이 없으면 먼저 만든다 (DDL 은 옮기는 중에 두지 않는다).
		commSql.isTable(conn, logTable);
		commSql.isTable(conn, preLogTable);

		try {
			conn.setAutoCommit(false);
			executeSql(toLogTable(commSql.getMoveQuery(boundary), logTable));
			executeSql(toLogTable(commSql.getPreMonthMoveQuery(boundary), preLogTable));
			executeSql(commSql.getDeleteQuery());
			conn.commit();
		} catch (Exception e) {
			conn.rollback();
			throw e;
		} finally {
			conn.setAutoCommit(true);
		}
	}

	/**
	 * REAL 모드 : 완료된 레코드를 하나씩 자기 tran_date 월의 로그 테이블로 옮기고 삭제한다.
	 */
	public void EndedRealTimeRun() throws Exception {
		if (!isMoveOn()) return;

		String nowDateTime = dateFormat_.format(new Date());
		List moveList = new ArrayList();
		PreparedStatement ps = conn.prepareStatement(commSql.getMoveDataQuery());
		try {
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				moveList.add(new String[]{rs.getString("tran_pr"), rs.getString("tran_date")});
			}
			rs.close();
		} finally {
			ps.close();
		}

		try {
			conn.setAutoCommit(false);
			for (int i = 0; i < moveList.size(); i++) {
				String[] row = (String[]) moveList.get(i);
				String yyyymm = nowDateTime.substring(0, 6);
				if (row[1] != null) {
					String tranDate = StringUtil.replace(row[1].trim(), "-", "");
					if (tranDate.length() >= 6) yyyymm = tranDate.substring(0, 6);
				}
				String logTable = getLogTableName(yyyymm);
				commSql.isTable(conn, logTable);
				executeSql(toLogTable(commSql.getMoveRealTimeQuery(row[0]), logTable));
				executeSql(commSql.getMoveRealTimeDeleteQuery(row[0]));
			}
			conn.commit();
		} catch (Exception e) {
			conn.rollback();
			throw e;
		} finally {
			conn.setAutoCommit(true);
		}
	}

	/**
	 * logtable_unify=ON 이면 em_log 하나, 아니면 em_log_yyyymm.
	 */
	private String getLogTableName(String yyyymm) {
		if (DBROConfig.isLogTableUnify()) return DBROConfig.getMsgLog();
		return DBROConfig.getMsgLog() + "_" + yyyymm;
	}

	private String toLogTable(String moveSql, String logTable) {
		return StringUtil.replace(moveSql, DBROConfig.getMsgLog() + "_yyyymm", logTable);
	}

	private void executeSql(String sql) throws Exception {
		infoLogger.debug("ENDED MOVE [" + sql + "]");
		PreparedStatement ps = conn.prepareStatement(sql);
		try {
			ps.executeUpdate();
		} finally {
			ps.close();
		}
	}
}
