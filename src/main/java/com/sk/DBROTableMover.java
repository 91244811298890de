/*
 * Runs a housekeeping thread that wakes every TranTerm seconds and drives two batch jobs. In BATCH
 * log mode the ended-record batch runs once every EndedMoveTime seconds; in any other mode its
 * real-time pass runs on every wake-up. The time-out batch always runs on the EndedMoveTime
 * schedule. DBROConfig's run-table-mover flag is raised while a scheduled batch runs, and between
 * runs the jobs ping the database once DBPingTime seconds have passed since the last ping. An
 * interrupt or the first exception ends the loop, and then both jobs are cleaned and the flag is
 * cleared.
 */
package com.sk;

import com.sk.common.DBROConfig;
import com.sk.job.EndedBatchProcess;
import com.sk.job.TimeOutBatchProcess;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

public class DBROTableMover extends Thread {
	int threadNumber;
	  
	EndedBatchProcess endedBatch;
	TimeOutBatchProcess timeoutBatch;
	Logger  infoLogger      = DBROConfig.getLogFactory().getSendLogger();
	
	/**
	 * Self reference, used only for the thread name in the log line written by destoryCall.
	 */
	DBROTableMover tableMover = this;
	SimpleDateFormat dateFormat_ = new SimpleDateFormat("yyyyMMddHHmmss");
	
	/**
	 * "0" marks a clock as unset. The first call of the matching update method records the time
	 * and returns without running its batch.
	 */
	String moveTime = "0";
	String timeOutDate = "0";
	String connectionPingTime = "0";
	long connectionPingTerm = 0;
	
	public DBROTableMover getTableMover() {
		return tableMover;
	}
	
	public void setTableMover(DBROTableMover tableMover) {
		this.tableMover = tableMover;
	}
	
	public DBROTableMover(ThreadGroup tg, String str) throws Exception{
	  super(tg, str);
	  
	  infoLogger.info("");
	  infoLogger.info("[" + tg.getName() + "]" + str + " Run");
	    
	    endedBatch     = new EndedBatchProcess();
	    timeoutBatch = new TimeOutBatchProcess();
	}
	
	public void run(){
	    while (true) {if(Thread.currentThread().isInterrupted()) break;
	    try {
	    	// Because the sleep comes first, an interrupt shows up here as InterruptedException
	    	// and ends the loop through the catch below. It also means the first batch check comes
	    	// TranTerm seconds after start.
	    	Thread.sleep(1000 * Integer.parseInt(DBROConfig.getTranTerm()));
	
	    	String nowConnectionPingTime = dateFormat_.format(new Date());
	        if("0".equals(this.getConnectionPingTime())) {
				this.setConnectionPingTime(nowConnectionPingTime);
			}
	            
			Date senderPingTime = null;
	        Date nowPingTime 	= null;
			    
			senderPingTime = dateFormat_.parse(this.getConnectionPingTime());
				
			nowPingTime = dateFormat_.parse(nowConnectionPingTime);
				
			// Computed once per pass and shared by both update methods. Only updateTimeOutRecord
			// resets the ping time, so in BATCH mode both jobs may ping in the same pass.
			connectionPingTerm = ( (nowPingTime.getTime() - senderPingTime.getTime()) / 1000 );
	            
	        if(!"BATCH".equals(DBROConfig.getDBroLogMode())) {  updateEndedRealTime(); } 
	        else updateEndedRec();
	        updateTimeOutRecord();
	        continue;
	    } catch (Exception e) {
	        // Any exception clears the flag through destoryCall and then breaks out; only a
	        // failure inside this handler continues the loop.
	        try {
	            destoryCall();
	            infoLogger.error("Exception Happened TableMover Restart... ");
	            infoLogger.error(e.getMessage(), e);
	        } catch(Exception ex) {
	            continue;
	        }
	    }
	    break;
	    }
	    
	    try {
	        endedBatch.clean();
	        timeoutBatch.clean();
	    } catch (Exception e) {
	        destoryCall();
	        infoLogger.error("Exception Catched in TableMover");
	        infoLogger.error(e.getMessage(), e);
	    } finally {
	        destoryCall();
	    }
	}
	
	public void updateEndedRealTime() throws Exception {
	    endedBatch.EndedRealTimeRun();
	}
	
	public void updateEndedRec() throws Exception {
	    String nowTime = dateFormat_.format(new Date());
	    if("0".equals(this.getMoveTime())) {
	    	this.setMoveTime(nowTime);
	    	return;
	    }
	    
	    Date firstMoveDate = dateFormat_.parse(this.getMoveTime());
	    Date todayMoveDate = dateFormat_.parse(nowTime);
	    long move_time_  = ((todayMoveDate.getTime() - firstMoveDate.getTime()) / 1000);
	    
	    // Example: with EndedMoveTime 600 the batch runs on the first pass at least 600 s after
	    // the last recorded run, and that pass skips the ping.
	    if(move_time_ >= DBROConfig.getEndedMoveTime()) {
	        // The flag stays set while the batch runs. If the batch throws, run calls destoryCall,
	        // which clears it.
	        DBROConfig.setRunTableMover(true);
	        Thread.sleep(5000);
	         endedBatch.EndedBatchRun();
	        this.setMoveTime(nowTime);
	        DBROConfig.setRunTableMover(false);
	    } else if(connectionPingTerm >= DBROConfig.getDBPingTime()) {
	    	endedBatch.connectionPing();
	    }
	}
	
	public void updateTimeOutRecord() throws Exception {
	    String nowTime = dateFormat_.format(new Date());
	    if("0".equals(this.getTimeOutDate())) {
	    	this.setTimeOutDate(nowTime);
	    	return;
	    }
	    
	    Date firstTimeOutDate = dateFormat_.parse(this.getTimeOutDate());
	    Date todayTimeOutDate = dateFormat_.parse(nowTime);
	    long timeOut_time_ = ((todayTimeOutDate.getTime() - firstTimeOutDate.getTime()) / 1000);
	    
	    // Uses the same EndedMoveTime threshold as the ended batch but keeps its own clock, so the
	    // two batches can fall on different passes.
	    if(timeOut_time_ >= DBROConfig.getEndedMoveTime()) {
	        DBROConfig.setRunTableMover(true);
	        Thread.sleep(5000);
	        timeoutBatch.TimeOutRun();
	        this.setTimeOutDate( nowTime );
	        DBROConfig.setRunTableMover(false);
	    } else if(connectionPingTerm >= DBROConfig.getDBPingTime()) {
			timeoutBatch.connectionPing();
			this.setConnectionPingTime( dateFormat_.format(new Date()) );
		}
	}
	
	public String getMoveTime() {
		return moveTime;
	}
	
	public void setMoveTime(String moveTime) {
		this.moveTime = moveTime;
	}
	
	public String getTimeOutDate() {
		return timeOutDate;
	}
	
	public void setTimeOutDate(String timeOutDate) {
		this.timeOutDate = timeOutDate;
	}
	
	public String getConnectionPingTime() {
		return connectionPingTime;
	}
	
	public void setConnectionPingTime(String connectionPingTime) {
		this.connectionPingTime = connectionPingTime;
	}
	
	/**
	 * Only clears the shared flag and logs; it closes nothing.
	 */
	public void destoryCall() {
	    DBROConfig.setRunTableMover(false);
	    infoLogger.info("[" + tableMover.getName() + "] TableMover has been called destoy");
	}
}
