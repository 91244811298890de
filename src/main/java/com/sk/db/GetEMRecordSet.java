/*
 * Turns the current row of a ResultSet, which carries both send-table and MMS-table columns, into
 * a TransData. getEmData copies every column and then, for MMS rows (tran_type 6), calls
 * resetFileListAndFileCount. That call builds the part list, recounts file_cnt and computes
 * totContentSize, filling a six-slot type array as it goes. getChargeType then folds that array
 * into a three-letter charge code for every row. If an MMS row has neither a first attachment name
 * nor a body, the row is marked as an error through ICommonSQL.updateErrRecord on the caller's
 * connection, and an exception is thrown. The caller must position the ResultSet on a row before
 * calling getEmData.
 */
package com.sk.db;

import com.sk.common.DBROConfig;
import com.sk.file.FileUtil;
import com.sk.util.StringUtil;

import java.io.FileNotFoundException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * ResultSet에서 데이터를 읽어 TransData를 만들기 위한 Class
 */
public class GetEMRecordSet {


    /**
     * Class-wide send logger, taken from DBROConfig's log factory once when the class loads.
     */
    static Logger sendLogger = DBROConfig.getLogFactory().getSendLogger();

    /**
     * ResultSet --> TransData
     *
     * @return TransData
     * @param rset
     *            (ResultSet 설명)
     * @param commonSql
     *            (ICommonSQL 설명)
     * @param conn
     *            (Connection 설명)
     * @exception Exception
     *                (Exception 설명)
     */
    public TransData getEmData(ResultSet rset, ICommonSQL commonSql, Connection conn) throws Exception {

        // A fresh TransData per call; nothing is shared between rows, so one instance of this
        // class can serve any number of rows.
        TransData transData = new TransData();

        // main table record
        transData.setTran_pr(rset.getLong("tran_pr"));                                          //시퀀스 (PK)
        transData.setTran_refkey(StringUtil.null2void(rset.getString("tran_refkey")));          //요청측에서부여한고유번호
        transData.setTran_id(StringUtil.null2void(rset.getString("tran_id")));
        transData.setTran_phone(StringUtil.null2void(rset.getString("tran_phone")));            //전화번호
        transData.setTran_callback(StringUtil.null2void(rset.getString("tran_callback")));      //CallBack전화번호
        transData.setTran_status(StringUtil.null2void(rset.getString("tran_status")));          //전송상태
        transData.setTran_date(StringUtil.null2void(rset.getString("tran_date")));              //전송요청시간
        transData.setTran_rsltdate(StringUtil.null2void(rset.getString("tran_rsltdate")));      //결과 시간
        transData.setTran_reportdate(StringUtil.null2void(rset.getString("tran_reportdate")));  //리포트 시간
        transData.setTran_rslt(StringUtil.null2void(rset.getString("tran_rslt")));              //전송결과코드값
        transData.setTran_net(StringUtil.null2void(rset.getString("tran_net")));                //망 정보
        // The getDBCharSet value is compared in upper case, so "euc-kr" also takes the first
        // branch. With EUC-KR the text is stored as read; any other charset sends it through
        // StringUtil.toKor first. The same test is repeated for mms_body and mms_subject.
        if (DBROConfig.getDBCharSet().toUpperCase().equals("EUC-KR")) {                         //전송할 메세지
            transData.setTran_msg(StringUtil.null2void(rset.getString("tran_msg")));
        } else {
            transData.setTran_msg(StringUtil.toKor(StringUtil.null2void(rset.getString("tran_msg"))));
        }
        transData.setTran_etc1(StringUtil.null2void(rset.getString("tran_etc1")));
        transData.setTran_etc2(StringUtil.null2void(rset.getString("tran_etc2")));
        transData.setTran_etc3(StringUtil.null2void(rset.getString("tran_etc3")));
        // tran_etc4 and tran_type are read as strings and converted by StringUtil helpers.
        // setTran_type also sets the isMMS flag.
        transData.setTran_etc4(StringUtil.null2zeroLong(rset.getString("tran_etc4")));          //NUMBER
        transData.setTran_type(StringUtil.null2zero(rset.getString("tran_type")));              //전송구분값  6(MMS)

        // mms table record
        transData.setMms_seq(rset.getLong("mms_seq"));                                          //MMS 시퀀스
        // This is the count stored in the database. For MMS rows, resetFileListAndFileCount later
        // uses it as an upper bound and then overwrites it with the number of parts actually
        // accepted.
        transData.setFile_cnt(StringUtil.null2zero(rset.getString("file_cnt")));                //첨부파일개수
        transData.setBuild_yn(StringUtil.null2void(rset.getString("build_yn")));

        if (DBROConfig.getDBCharSet().toUpperCase().equals("EUC-KR")) {                         //MMS 본문내용
            // replaceCRLF is applied after null2void and, when needed, toKor, so its input has
            // already been through null2void.
            transData.setMms_body(StringUtil.replaceCRLF(StringUtil.null2void(rset.getString("mms_body"))));
        } else {
            transData.setMms_body(StringUtil.replaceCRLF(StringUtil.toKor(StringUtil.null2void(rset.getString("mms_body")))));
        }
        if (DBROConfig.getDBCharSet().toUpperCase().equals("EUC-KR")) {                         //MMS 제목
            transData.setMms_subject(StringUtil.null2void(rset.getString("mms_subject")));
        } else {
            transData.setMms_subject(StringUtil.toKor(StringUtil.null2void(rset.getString("mms_subject"))));
        }
        transData.setFile_type1(StringUtil.null2void(rset.getString("file_type1")));            //TXT,IMG,MOV,VID,AUD,ADO 첨부파일1
        transData.setFile_type2(StringUtil.null2void(rset.getString("file_type2")));            //"
        transData.setFile_type3(StringUtil.null2void(rset.getString("file_type3")));            //"
        transData.setFile_type4(StringUtil.null2void(rset.getString("file_type4")));            //"
        transData.setFile_type5(StringUtil.null2void(rset.getString("file_type5")));            //"

        // mms 파일명
        transData.setFile_name1(StringUtil.null2void(rset.getString("file_name1")));            //MMS 첨부파일명1
        transData.setFile_name2(StringUtil.null2void(rset.getString("file_name2")));            //"
        transData.setFile_name3(StringUtil.null2void(rset.getString("file_name3")));            //"
        transData.setFile_name4(StringUtil.null2void(rset.getString("file_name4")));            //"
        transData.setFile_name5(StringUtil.null2void(rset.getString("file_name5")));            //"

        transData.setService_dep1(StringUtil.null2void(rset.getString("service_dep1")));        //MMS 첨부파일 서비스명
        transData.setService_dep2(StringUtil.null2void(rset.getString("service_dep2")));        //"
        transData.setService_dep3(StringUtil.null2void(rset.getString("service_dep3")));        //"
        transData.setService_dep4(StringUtil.null2void(rset.getString("service_dep4")));        //"
        transData.setService_dep5(StringUtil.null2void(rset.getString("service_dep5")));        //"
        transData.setSknFileName(StringUtil.null2void(rset.getString("skn_file_name")));        //SKN 파일명

        // Slot 0 holds "TXT" when there is a body, and slots 1 to 5 hold the accepted attachment
        // types. Every slot starts as "" so that getChargeType can call toUpperCase on each slot
        // and match nothing for empty ones. For non-MMS rows all slots stay "", which yields the
        // charge code "NULL".
        String[] typeArr = new String[6];   //0: 본문 TXT, 1~5: 첨부파일 타입
        for (int i = 0; i < typeArr.length; i++) {
            typeArr[i] = "";
        }

        // Only MMS rows get a recomputed file list and size. Other rows keep the database
        // file_cnt, a null fileList and a totContentSize of 0.
        if (transData.getTran_type() == 6) {                    //MMS 전송건이면
            try {
                // This check uses the untrimmed body length, so a body of only spaces passes it.
                // resetFileListAndFileCount trims before deciding whether the body counts as text,
                // so such a body is not counted.
                if (transData.getFile_name1().equals("") && transData.getMms_body().length() <= 0) {      //첫 번째 첨부파일과 본문이 모두 없으면 오류 처리
                    throw new FileNotFoundException();
                }
                // May also throw other exceptions. Only FileNotFoundException leads to the
                // error-record update; anything else reaches the caller without touching the row.
                resetFileListAndFileCount(transData, typeArr);  //파일 리스트, file_cnt, 전체 크기 재설정

            } catch (FileNotFoundException fnfe) {
                // The update runs on the caller's connection before the exception is raised, so
                // the caller gets no TransData, but the row is already marked.
                commonSql.updateErrRecord(conn, transData);         // 오류 레코드로 update
                throw new Exception("Error occurred because there is no file... so reselect ");
            }
        }

        // Runs for every row, whether or not it is MMS, using the slots filled above.
        String chargeType = getChargeType(typeArr);         //첨부파일 과금구분값
        transData.setChargeType(chargeType);

        return transData;
    }

    /**
     * file_cnt 갯수만큼 첨부파일을 Check하여 파일 리스트와 file_cnt, 전체 크기를 재설정
     *
     * @param transData
     *            (TransData 설명)
     * @param typeArr
     *            본문 및 첨부파일 타입이 채워지는 배열 (과금구분값 산정용)
     * @exception Exception
     *                (Exception 설명)
     */
    public void resetFileListAndFileCount(TransData transData, String[] typeArr) throws Exception {

        // Each entry is a String[4] of type, content or file name, service name, and size in
        // bytes. For the body, the content is the body text and the service name is "MMSBODY".
        List fileList = new ArrayList();

        boolean isText = false;
        int fileCount = 0;
        // Caps how many parts are taken. The body, when present, uses one of these places, so a
        // body with file_cnt 1 leaves no room for any attachment.
        int file_cnt = transData.getFile_cnt();  //첨부파일 갯수

        // This value is added once for each accepted part when totContentSize is computed.
        int headerSize = 216; //헤더크기
        int mmsBodyByte = 0;
        int totContentSize = 0;
        int file1Size = 0;
        int file2Size = 0;
        int file3Size = 0;
        int file4Size = 0;
        int file5Size = 0;


        // A negative count is clamped to 0. Then no attachment can pass the fileCount < file_cnt
        // test, though a body is still counted.
        if (0 > file_cnt) {                 //음수이면 0으로
            file_cnt = 0;
        }

        // TEXT as First file 이면
        if (transData.getMms_body().trim().length() > 0) {       //MMS 본문이 있으면

            isText = true;
            fileCount++;
            typeArr[0] = "TXT";

            // for check total file size
            mmsBodyByte = transData.getMms_body().getBytes().length;  //MMS 본문 TEXT 용량

            // set file list
            fileList.add(new String[]{"TXT", transData.getMms_body(), "MMSBODY", String.valueOf(mmsBodyByte)});
        }

        // Each slot is checked in order 1 to 5. A slot is taken only if its type is non-empty, the
        // part count is still below file_cnt, and it is not a second text part. A skipped slot
        // uses no place. Once a TXT attachment is accepted, later TXT slots are skipped too.
        if (0 < transData.getFile_type1().length() && fileCount < file_cnt               //첨부파일이 있고, 파일 갯수를 OVER 하지않았을때
                && !(isText && transData.getFile_type1().toUpperCase().equals("TXT"))) { //텍스트가 이미 있으면 TXT 첨부는 제외

            if (transData.getFile_type1().toUpperCase().equals("TXT"))                   //첨부가 텍스트일때
                isText = true;

            fileCount++;

            typeArr[1] = transData.getFile_type1();                                   //첨부파일 타입 설정
            // The size comes from FileUtil.getFileSize on the stored file name. It is used both in
            // the list entry and in totContentSize.
            file1Size = FileUtil.getFileSize(transData.getFile_name1());              //첨부파일 크기

            /* 파일리스트 생성 (타입, 파일명, 서비스명, 크기) */
            fileList.add(new String[]{transData.getFile_type1(), transData.getFile_name1(), transData.getService_dep1(),
                    String.valueOf(file1Size)});
        }

        // Same rules as slot 1, applied to slot 2.
        if (0 < transData.getFile_type2().length() && fileCount < file_cnt
                && !(isText && transData.getFile_type2().toUpperCase().equals("TXT"))) {

            if (transData.getFile_type2().toUpperCase().equals("TXT"))
                isText = true;

            fileCount++;
            typeArr[2] = transData.getFile_type2();

            file2Size = FileUtil.getFileSize(transData.getFile_name2());

            fileList.add(new String[]{transData.getFile_type2(), transData.getFile_name2(), transData.getService_dep2(),
                    String.valueOf(file2Size)});

        }

        // Same rules as slot 1, applied to slot 3.
        if (0 < transData.getFile_type3().length() && fileCount < file_cnt
                && !(isText && transData.getFile_type3().toUpperCase().equals("TXT"))) {

            if (transData.getFile_type3().toUpperCase().equals("TXT"))
                isText = true;

            fileCount++;
            typeArr[3] = transData.getFile_type3();

            file3Size = FileUtil.getFileSize(transData.getFile_name3());

            fileList.add(new String[]{transData.getFile_type3(), transData.getFile_name3(), transData.getService_dep3(),
                    String.valueOf(file3Size)});

        }

        // Same rules as slot 1, applied to slot 4.
        if (0 < transData.getFile_type4().length() && fileCount < file_cnt
                && !(isText && transData.getFile_type4().toUpperCase().equals("TXT"))) {

            if (transData.getFile_type4().toUpperCase().equals("TXT"))
                isText = true;

            fileCount++;
            typeArr[4] = transData.getFile_type4();

            file4Size = FileUtil.getFileSize(transData.getFile_name4());

            fileList.add(new String[]{transData.getFile_type4(), transData.getFile_name4(), transData.getService_dep4(),
                    String.valueOf(file4Size)});


        }

        // Same rules as slot 1, applied to slot 5.
        if (0 < transData.getFile_type5().length() && fileCount < file_cnt
                && !(isText && transData.getFile_type5().toUpperCase().equals("TXT"))) {

            if (transData.getFile_type5().toUpperCase().equals("TXT"))
                isText = true;

            fileCount++;
            typeArr[5] = transData.getFile_type5();

            file5Size = FileUtil.getFileSize(transData.getFile_name5());

            fileList.add(new String[]{transData.getFile_type5(), transData.getFile_name5(), transData.getService_dep5(),
                    String.valueOf(file5Size)});

        }

        // Six parts are reached only when a body is present and all five attachments are accepted,
        // which needs file_cnt of 6 or more. The list entry removed is then slot 5's, and zeroing
        // file5Size keeps its bytes out of the total.
        if (5 < fileCount) {                    //최대 5개까지만 전송
            fileCount = 5;

            file5Size = 0;
            fileList.remove(fileList.size()-1);
        }

        // - set transData and return
        totContentSize = headerSize * fileCount + mmsBodyByte + file1Size + file2Size + file3Size + file4Size + file5Size;
        // Worked example: a 10-byte body, a 1000-byte IMG in slot 1 and file_cnt 2. This gives
        // fileCount 2 and totContentSize 216*2 + 10 + 1000 = 1442.
        transData.setFile_cnt(fileCount);
        transData.setTotContentSize(totContentSize);     // set new total content size
        transData.setFileList(fileList);

    }

    /**
     * IMAGE, MOVIE, TEXT, AUDIO 타입의 조합으로 과금구분값을 내는 메서드
     *
     * @param typeArr
     *            (String[] 설명)
     * @return String Type 
     */
    public String getChargeType(String[] typeArr) {

        // 과금구분값
        String rtnType = "";
        // Each flag holds its bit value or 0. VID shares MOV's bit and AUD shares ADO's bit, so
        // either member of a pair gives the same codes.
        int IMG = 0;        //IMG --> 1
        int MOV = 0;        //MOV --> 2
        int VID = 0;        //VID --> 2 (MOV와 동일)
        int TXT = 0;        //TXT --> 4
        int ADO = 0;        //ADO --> 8
        int AUD = 0;        //AUD --> 8 (ADO와 동일)

        // 단독 값
        // IMG 0001  1
        // MOV 0010  2
        // VID 0010  2
        // TXT 0100  4
        // AUD 1000  8
        // ADO 1000  8
        // 조합값은 각 비트의 OR, 0 과 15 는 NULL


        // 개별 타입 Set
        for (int i = 0; i < typeArr.length; i++) {

            // Type matching ignores case. Slot order does not matter, and duplicates set the same
            // bit again.
            if (typeArr[i].toUpperCase().equals("IMG")) {
                IMG = 1;
            } else if (typeArr[i].toUpperCase().equals("VID")) {
                VID = 2;
            } else if (typeArr[i].toUpperCase().equals("MOV")) {
                MOV = 2;
            } else if (typeArr[i].toUpperCase().equals("TXT")) {
                TXT = 4;
            } else if (typeArr[i].toUpperCase().equals("AUD")) {
                AUD = 8;
            } else if (typeArr[i].toUpperCase().equals("ADO")) {
                ADO = 8;
            }

        }

        // 모든 합 Set
        int comType = IMG | VID | TXT | MOV | ADO | AUD;        //comType 에 모든 비트를 넣는다.


        // comType ranges from 0 to 15. For example, TXT in slot 0 and IMG in slot 1 give 4|1 = 5,
        // which is "IMT". IMG with AUD gives 1|8 = 9, which is "IMA".
        switch (comType) {

            case 1:
                rtnType = "IMG";    //0001
                break;

            case 2:
                rtnType = "MOV";    //0010 == VID
                break;

            case 3:
                rtnType = "MOI";    //0011
                break;

            case 4:
                rtnType = "TXT";    //0100
                break;

            case 8:
                rtnType = "ADO";
                break;

            case 9:
                rtnType = "IMA";
                break;

            case 10:
                rtnType = "MDO";
                break;

            case 12:
                rtnType = "TXA";   //1100
                break;

            case 5:
                rtnType = "IMT";   //0101
                break;

            case 6:
                rtnType = "MOT";   //0110 == VID
                break;

            case 13:
                rtnType = "ITA";
                break;

            case 14:
                rtnType = "MTA";
                break;

            case 7:
                rtnType = "MIT";   //0111
                break;

            case 11:
                rtnType = "MIA";
                break;

            // Reached for 0, meaning no recognised type, and for 15, meaning all four bits are
            // set.
            default:
                rtnType = "NULL";   //해당 없음
                break;

        }

        return rtnType;
    }


}
