/*
 * Holds one send request: the send-table columns, the MMS-table columns, and the values derived
 * from them. GetEMRecordSet.getEmData fills every column field from a ResultSet row. For MMS rows,
 * resetFileListAndFileCount then overwrites file_cnt and sets fileList and totContentSize;
 * chargeType is set last. setTran_type keeps the isMMS flag in step with tran_type, so tran_type
 * should be set through that setter rather than by calling setMMS alone.
 */
package com.sk.db;

import java.util.List;

/**
 * The getters and setters do no checking or copying, apart from setTran_type updating isMMS.
 */
public class TransData {

	// main table field
	private String chargeType;      //첨부파일 과금구분값
	/**
	 * Long primary key, read with ResultSet.getLong, so a SQL NULL arrives as 0.
	 */
	private long tran_pr;			//시퀀스 (PK)
	private String tran_refkey;		//요청측에서부여한고유번호
	private String tran_id;
	private String tran_phone;		//전화번호
	private String tran_callback;	//CallBack전화번호
	private String tran_status;		//전송상태
	private String tran_date;		//전송요청시간
	private String tran_rsltdate;	//결과 시간
	private String tran_reportdate;	//리포트 시간
	private String tran_rslt;		//전송결과코드값
	private String tran_net;		//망 정보
	private String tran_msg;		//전송할 메세지
	private String tran_etc1;
	private String tran_etc2;
	private String tran_etc3;
	/**
	 * Stored as a long after GetEMRecordSet converts the string column with null2zeroLong.
	 */
	private long tran_etc4;		//NUMBER
	/**
	 * The value 6 marks an MMS row. getEmData recomputes parts only for that value.
	 */
	private int tran_type;		//전송구분값  6(MMS)

	// mms table field
	private long mms_seq;			//MMS 시퀀스
	/**
	 * Holds the database count until resetFileListAndFileCount replaces it with the number of
	 * accepted parts, between 0 and 5.
	 */
	private int file_cnt;			//첨부파일개수
	private String build_yn;
	/**
	 * When a non-blank body is present it becomes the first part, typed "TXT", in fileList.
	 */
	private String mms_body;		//MMS 본문내용
	private String mms_subject;		//MMS 제목
	/**
	 * Matched without regard to case against TXT, IMG, MOV, VID, AUD and ADO by getChargeType. An
	 * empty value means the slot is unused.
	 */
	private String file_type1;		//TXT,IMG,MOV,VID,AUD,ADO 첨부파일1
	private String file_type2;		//"
	private String file_type3;		//"
	private String file_type4;		//"
	private String file_type5;		//"
	/**
	 * getEmData treats an empty first name together with an empty body as a missing file and marks
	 * the row as an error.
	 */
	private String file_name1;		//MMS 첨부파일명1
	private String file_name2;		//"
	private String file_name3;		//"
	private String file_name4;		//"
	private String file_name5;		//"
	/**
	 * Copied as the third element of the slot's fileList entry.
	 */
	private String service_dep1;	//MMS 첨부파일 서비스명
	private String service_dep2;	//"
	private String service_dep3;	//"
	private String service_dep4;	//"
	private String service_dep5;	//"

	// SKN File Name
	private String sknFileName;

	// etc Field
	private List fileList;				//null allow
	/**
	 * Header allowance per part plus body bytes plus attachment sizes. It stays 0 for rows whose
	 * parts were not recomputed.
	 */
	private int totContentSize;
	/**
	 * Only setTran_type and setMMS change this flag. It stays false until tran_type is set.
	 */
	private boolean isMMS = false;		//tran_type 이 6 이면 true

	public String getBuild_yn() {
		return build_yn;
	}

	public void setBuild_yn(String build_yn) {
		this.build_yn = build_yn;
	}

	public String getMms_body() {
		return mms_body;
	}

	public void setMms_body(String mms_body) {
		this.mms_body = mms_body;
	}

	public String getMms_subject() {
		return mms_subject;
	}

	public void setMms_subject(String mms_subject) {
		this.mms_subject = mms_subject;
	}

	public int getFile_cnt() {
		return file_cnt;
	}

	/**
	 * resetFileListAndFileCount calls this to replace the database count with the accepted count.
	 */
	public void setFile_cnt(int file_cnt) {
		this.file_cnt = file_cnt;
	}

	public String getFile_name1() {
		return file_name1;
	}

	public void setFile_name1(String file_name1) {
		this.file_name1 = file_name1;
	}

	public String getFile_name2() {
		return file_name2;
	}

	public void setFile_name2(String file_name2) {
		this.file_name2 = file_name2;
	}

	public String getFile_name3() {
		return file_name3;
	}

	public void setFile_name3(String file_name3) {
		this.file_name3 = file_name3;
	}

	public String getFile_name4() {
		return file_name4;
	}

	public void setFile_name4(String file_name4) {
		this.file_name4 = file_name4;
	}

	public String getFile_name5() {
		return file_name5;
	}

	public void setFile_name5(String file_name5) {
		this.file_name5 = file_name5;
	}

	public String getFile_type1() {
		return file_type1;
	}

	public void setFile_type1(String file_type1) {
		this.file_type1 = file_type1;
	}

	public String getFile_type2() {
		return file_type2;
	}

	public void setFile_type2(String file_type2) {
		this.file_type2 = file_type2;
	}

	public String getFile_type3() {
		return file_type3;
	}

	public void setFile_type3(String file_type3) {
		this.file_type3 = file_type3;
	}

	public String getFile_type4() {
		return file_type4;
	}

	public void setFile_type4(String file_type4) {
		this.file_type4 = file_type4;
	}

	public String getFile_type5() {
		return file_type5;
	}

	public void setFile_type5(String file_type5) {
		this.file_type5 = file_type5;
	}

	public long getMms_seq() {
		return mms_seq;
	}

	public void setMms_seq(long mms_seq) {
		this.mms_seq = mms_seq;
	}

	public String getService_dep1() {
		return service_dep1;
	}

	public void setService_dep1(String service_dep1) {
		this.service_dep1 = service_dep1;
	}

	public String getService_dep2() {
		return service_dep2;
	}

	public void setService_dep2(String service_dep2) {
		this.service_dep2 = service_dep2;
	}

	public String getService_dep3() {
		return service_dep3;
	}

	public void setService_dep3(String service_dep3) {
		this.service_dep3 = service_dep3;
	}

	public String getService_dep4() {
		return service_dep4;
	}

	public void setService_dep4(String service_dep4) {
		this.service_dep4 = service_dep4;
	}

	public String getService_dep5() {
		return service_dep5;
	}

	public void setService_dep5(String service_dep5) {
		this.service_dep5 = service_dep5;
	}

	public String getTran_callback() {
		return tran_callback;
	}

	public void setTran_callback(String tran_callback) {
		this.tran_callback = tran_callback;
	}

	public String getTran_date() {
		return tran_date;
	}

	public void setTran_date(String tran_date) {
		this.tran_date = tran_date;
	}

	public String getTran_etc1() {
		return tran_etc1;
	}

	public void setTran_etc1(String tran_etc1) {
		this.tran_etc1 = tran_etc1;
	}

	public String getTran_etc2() {
		return tran_etc2;
	}

	public void setTran_etc2(String tran_etc2) {
		this.tran_etc2 = tran_etc2;
	}

	public String getTran_etc3() {
		return tran_etc3;
	}

	public void setTran_etc3(String tran_etc3) {
		this.tran_etc3 = tran_etc3;
	}

	public long getTran_etc4() {
		return tran_etc4;
	}

	public void setTran_etc4(long tran_etc4) {
		this.tran_etc4 = tran_etc4;
	}

	public String getTran_id() {
		return tran_id;
	}

	public void setTran_id(String tran_id) {
		this.tran_id = tran_id;
	}

	public String getTran_msg() {
		return tran_msg;
	}

	public void setTran_msg(String tran_msg) {
		this.tran_msg = tran_msg;
	}

	public String getTran_net() {
		return tran_net;
	}

	public void setTran_net(String tran_net) {
		this.tran_net = tran_net;
	}

	public String getTran_phone() {
		return tran_phone;
	}

	public void setTran_phone(String tran_phone) {
		this.tran_phone = tran_phone;
	}

	public long getTran_pr() {
		return tran_pr;
	}

	public void setTran_pr(long tran_pr) {
		this.tran_pr = tran_pr;
	}

	public String getTran_refkey() {
		return tran_refkey;
	}

	public void setTran_refkey(String tran_refkey) {
		this.tran_refkey = tran_refkey;
	}

	public String getTran_reportdate() {
		return tran_reportdate;
	}

	public void setTran_reportdate(String tran_reportdate) {
		this.tran_reportdate = tran_reportdate;
	}

	public String getTran_rslt() {
		return tran_rslt;
	}

	public void setTran_rslt(String tran_rslt) {
		this.tran_rslt = tran_rslt;
	}

	public String getTran_rsltdate() {
		return tran_rsltdate;
	}

	public void setTran_rsltdate(String tran_rsltdate) {
		this.tran_rsltdate = tran_rsltdate;
	}

	public String getTran_status() {
		return tran_status;
	}

	public void setTran_status(String tran_status) {
		this.tran_status = tran_status;
	}

	public int getTran_type() {
		return tran_type;
	}

	/**
	 * Setting tran_type also sets isMMS: true for 6, false for any other value.
	 */
	public void setTran_type(int tran_type) {
		this.tran_type = tran_type;

		if(tran_type == 6)
			setMMS(true);
		else
			setMMS(false);
	}

	public boolean isMMS() {
		return isMMS;
	}

	/**
	 * A direct call can make isMMS disagree with tran_type until setTran_type is called again.
	 */
	public void setMMS(boolean isMMS) {
		this.isMMS = isMMS;
	}

	/**
	 * Returns null unless setFileList has been called, which getEmData does only for MMS rows.
	 */
	public List getFileList() {
		return fileList;
	}

	/**
	 * Keeps the given list reference itself. Each element is a String[4] of type, content or file
	 * name, service name, and size.
	 */
	public void setFileList(List fileList) {
		this.fileList = fileList;
	}

	public int getTotContentSize() {
		return totContentSize;
	}

	/**
	 * Set by resetFileListAndFileCount after any part beyond five has been dropped.
	 */
	public void setTotContentSize(int totContentSize) {
		this.totContentSize = totContentSize;
	}

	public String getSknFileName() {
		return sknFileName;
	}

	public void setSknFileName(String sknFileName) {
		this.sknFileName = sknFileName;
	}

	public String getChargeType() {
		return chargeType;
	}

	/**
	 * getEmData stores the code here; "NULL" means no recognised type combination.
	 */
	public void setChargeType(String chargeType) {
		this.chargeType = chargeType;
	}
}
