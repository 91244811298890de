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
	 * BATCH 모드 : 이번달 레코드는 이번달 로그 테이블로, 이전 레코드는 지난달 로그 테이블로 옮긴 뒤 삭제한다.
	 */
	public void EndedBatchRun() throws Exception {
		if (!isMoveOn()) return;

		String nowDateTime = dateFormat_.format(new Date());
		String boundary = nowDateTime.substring(0, 6) + "01000000";

		infoLogger.info("Moving The Ended Record Set...");

		List sqlList = new ArrayList();
		sqlList.add(toLogTable(commSql.getMoveQuery(boundary), nowDateTime.substring(0, 6)));
		sqlList.add(toLogTable(commSql.getPreMonthMoveQuery(boundary), DateUtil.preYearMonth()));
		sqlList.add(commSql.getDeleteQuery());
		executeAll(sqlList);
	}

	/**
	 * REAL 모드 : 완료된 레코드를 하나씩 자기 tran_date 월의 로그 테이블로 옮기고 삭제한다.
	 */
	public void EndedRealTimeRun() throws Exception {
		if (!isMoveOn()) return;

		String nowDateTime = dateFormat_.format(new Date());
		List sqlList = new ArrayList();
		PreparedStatement ps = conn.prepareStatement(commSql.getMoveDataQuery());
		try {
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				String tranPr = rs.getString("tran_pr");
				String yyyymm = nowDateTime.substring(0, 6);
				if (rs.getString("tran_date") != null) {
					String tranDate = StringUtil.replace(rs.getString("tran_date").trim(), "-", "");
					if (tranDate.length() >= 6) yyyymm = tranDate.substring(0, 6);
				}
				sqlList.add(toLogTable(commSql.getMoveRealTimeQuery(tranPr), yyyymm));
				sqlList.add(commSql.getMoveRealTimeDeleteQuery(tranPr));
			}
			rs.close();
		} finally {
			ps.close();
		}
		executeAll(sqlList);
	}

	/**
	 * em_log_yyyymm 을 대상 로그 테이블 이름으로 바꾸고, 테이블이 없으면 먼저 만든다.
	 * logtable_unify=ON 이면 em_log 하나.
	 */
	private String toLogTable(String moveSql, String yyyymm) throws Exception {
		String logTable = DBROConfig.getMsgLog();
		if (!DBROConfig.isLogTableUnify()) logTable = logTable + "_" + yyyymm;
		commSql.isTable(conn, logTable);
		return StringUtil.replace(moveSql, DBROConfig.getMsgLog() + "_yyyymm", logTable);
	}

	/**
	 * 한 트랜잭션으로 실행한다. 오류가 나면 되돌리고 예외를 던진다 (DBROTableMover 가 다시 시작한다).
	 */
	private void executeAll(List sqlList) throws Exception {
		try {
			conn.setAutoCommit(false);
			for (int i = 0; i < sqlList.size(); i++) {
				String sql = (String) sqlList.get(i);
				infoLogger.debug("ENDED MOVE [" + sql + "]");
				PreparedStatement ps = conn.prepareStatement(sql);
				try {
					ps.executeUpdate();
				} finally {
					ps.close();
				}
			}
			conn.commit();
		} catch (Exception e) {
			conn.rollback();
			throw e;
		} finally {
			conn.setAutoCommit(true);
		}
	}
}
