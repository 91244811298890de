package com.sk.file;

import com.sk.util.StringUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * 두 번째 경로(LGU MMS)로 재전송할 tran_pr 목록. 모든 스레드가 한 인스턴스를 함께 쓰며, 먼저 넣은 것이
 * 먼저 나간다.
 */
public class TranPrCheck {

	private static TranPrCheck instance = new TranPrCheck();

	private List tranPrList = new LinkedList();

	public static TranPrCheck getInstance() {
		return instance;
	}

	/**
	 * 리포트 KEY 의 마지막 '_' 뒤 숫자만 tran_pr 로 담는다. 예: "A1_57" 은 "57".
	 */
	public synchronized void putTranPr(String key) {
		String[] pk = key.split("_");
		tranPrList.add(StringUtil.getIsNumber(pk[pk.length - 1]));
	}

	public synchronized int tranPrSize() {
		return tranPrList.size();
	}

	public synchronized String getTranPr() {
		return (String) tranPrList.remove(0);
	}
}
