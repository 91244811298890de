/*
 * Holds three log4j loggers in one shared instance, built the first time getInstance runs. The
 * constructor has Log4jMaker write log4j.properties into the given directory, loads that file with
 * PropertyConfigurator, then fetches the loggers named com.send, com.recv and com.err. Once the
 * instance exists, the arguments of later getInstance calls are ignored. The setters let callers
 * replace any of the loggers afterwards.
 */
package com.sk.dbrolog;

import java.io.File;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * 
 *  ILogFactory의 구현체
 *  this Class is implements to <code>ILogFactory</code> Interface.
 *
 */
public class LogFactoryImpl implements ILogFactory{
	
	/**
	 * volatile lets the unsynchronized first check in getInstance see a fully built object. The
	 * field stays null if the constructor throws, so a later call tries again.
	 */
	public static volatile LogFactoryImpl instance = null;
	
	private Logger sendLogger = null;
	private Logger recvLogger = null;
	private Logger infoLogger = null;
	
	private LogFactoryImpl(String strLogPath, String[] levels, String property)throws Exception{
		Log4jMaker log4jMaker = new Log4jMaker();
		log4jMaker.makeFile(strLogPath, levels, property);
		String logFilePath = strLogPath+File.separator+"log4j.properties";
		// Must follow makeFile, because configure reads the file just written; the path is the
		// same directory and name that makeFile writes to.
		PropertyConfigurator.configure(logFilePath) ;
		this.sendLogger = LogManager.getLogger("com.send"); 
		this.recvLogger = LogManager.getLogger("com.recv");
		// infoLogger is bound to com.err, so it writes to the ERR appender's INFO_LOG.log file as
		// well as to the root appenders.
		this.infoLogger = LogManager.getLogger("com.err");

	}
	
	/**
	 * 객체의 생성은 클래스당 하나만 가능하다.
	 * instance 값이 존재할 경우 가져오고 
	 * 없을 경우 생성해 가져온다.
	 * @return instance LogFactory 
	 */
	public static LogFactoryImpl getInstance(String strLogPath, String[] levels, String property) throws Exception {
		// Double-checked locking: only callers that see null take the lock, and the inner check
		// stops two racing threads from each writing the file and reconfiguring log4j.
		if(instance == null) {
			synchronized(LogFactoryImpl.class) {
				if(instance == null) {
					instance = new LogFactoryImpl(strLogPath, levels, property);
				}
			}
			
		}
		
		return instance;
	}

	public Logger getInfoLogger() {
		return infoLogger;
	}

	public void setInfoLogger(Logger infoLogger) {
		this.infoLogger = infoLogger;
	}

	public Logger getSendLogger() {
		return sendLogger;
	}

	public void setSendLogger(Logger sendLogger) {
		this.sendLogger = sendLogger;
	}

	public Logger getRecvLogger() {
		return recvLogger;
	}

	public void setRecvLogger(Logger recvLogger) {
		this.recvLogger = recvLogger;
	}
	
	public static void main(String[] args) throws Exception {
		// Demo writing to the root of the d: drive. Each logger is driven at all five levels,
		// first through the overloads that take a Throwable (passed as null), then through the
		// single-argument ones.
		ILogFactory log = LogFactoryImpl.getInstance("d:\\", new String[]{"DEBUG","DEBUG","DEBUG","DEBUG","DEBUG"}, "i-heart");
		Logger sendFatalLogger   = log.getSendLogger();
		Logger recvFatalLogger   = log.getRecvLogger();
		Logger errorFatalLogger  = log.getInfoLogger();
		
		sendFatalLogger.fatal("testttttttttttttt sendFatal", null);
		sendFatalLogger.error("testttttttttttttt sendError", null);
		sendFatalLogger.warn("testttttttttttttt sendWarn", null);
		sendFatalLogger.info("testttttttttttttt sendInfo", null);
		sendFatalLogger.debug("testttttttttttttt sendDebug", null);
		
		recvFatalLogger.fatal("testttttttttttttt recvFatal", null);
		recvFatalLogger.error("testttttttttttttt recvError", null);
		recvFatalLogger.warn("testttttttttttttt recvWarn", null);
		recvFatalLogger.info("testttttttttttttt recvInfo", null);
		recvFatalLogger.debug("testttttttttttttt recvDebug", null);
		
		errorFatalLogger.fatal("testttttttttttttt errorFatal", null);
		errorFatalLogger.error("testttttttttttttt errorError", null);
		errorFatalLogger.warn("testttttttttttttt errorWarn", null);
		errorFatalLogger.info("testttttttttttttt errorInfo", null);
		errorFatalLogger.debug("testttttttttttttt errorDebug", null);
		
		sendFatalLogger.fatal("testttttttttttttt sendFatal");
		sendFatalLogger.error("testttttttttttttt sendError");
		sendFatalLogger.warn("testttttttttttttt sendWarn");
		sendFatalLogger.info("testttttttttttttt sendInfo");
		sendFatalLogger.debug("testttttttttttttt sendDebug");
		
		recvFatalLogger.fatal("testttttttttttttt recvFatal");
		recvFatalLogger.error("testttttttttttttt recvError");
		recvFatalLogger.warn("testttttttttttttt recvWarn");
		recvFatalLogger.info("testttttttttttttt recvInfo");
		recvFatalLogger.debug("testttttttttttttt recvDebug");
		
		errorFatalLogger.fatal("testttttttttttttt errorFatal");
		errorFatalLogger.error("testttttttttttttt errorError");
		errorFatalLogger.warn("testttttttttttttt errorWarn");
		errorFatalLogger.info("testttttttttttttt errorInfo");
		errorFatalLogger.debug("testttttttttttttt errorDebug");
		
		// test1 calls test2, which throws, so the debug entry carries the exception's stack trace
		// through test2 and test1.
		try{
			test1();
		}catch(Exception e){
			sendFatalLogger.debug("이거 익셉션인데.........", e);
		}
	}
	

	
	public static void test1() throws Exception{
		test2();
	}
	
	public static void test2()throws Exception{
		throw new Exception("아~~~~~~~익셉션이다...............");
	}
	
}
