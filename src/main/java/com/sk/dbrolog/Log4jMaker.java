/*
 * Generates a log4j 1.x properties file as text and writes it as log4j.properties under the given
 * log directory. makeFile takes five level names in a fixed order (console, system, send, receive,
 * error) and a prefix for log file names. It builds four log file paths, then appends every
 * setting into one StringBuffer: the root logger with console and system appenders, three named
 * loggers, and a daily-rolling file appender for each of them. Nothing is kept between calls.
 */
package com.sk.dbrolog;

import com.sk.file.FileUtil;

import java.io.File;

/**
 * 
 * 
 * log4j.properties 화일 생성.
 * 
 * String strLogPath   => log 화일이 저장될 기본  경로
 * levels[0]           => 콘솔 Log를 위한 설정,
 * levels[1]           => 일반 System Log를 위한 설정,
 * levels[2]           => Send Thread Log를 위한 설정,
 * levels[3]           => Recv Thread Log를 위한 설정,
 * levels[4]           => Error Thread Log를 위한 설정,
 * String property     => 로그 화일 이름 앞에 붙는 값
 * 
 * === Level의 종류 ===
 * - DEBUG
 * - INFO
 * - WARN
 * - ERROR
 * - FATAL
 * 
 *
 */
public class Log4jMaker {
	
	public Log4jMaker(){};
	
	/**
	 * 
	 * @param strLogPath log 화일과 log4j.properties 가 저장될 경로
	 * @param levels 콘솔, System, Send, Recv, Error 순서의 Level
	 * @param property 로그 화일 이름 앞에 붙는 값
	 * @throws Exception
	 */
	public void makeFile(String strLogPath, String[] levels, String property)throws Exception{	
		// Each of the four names is the prefix, an underscore and a fixed suffix; with prefix
		// "i-heart" the first is "i-heart_SYSTEM.log". The fourth name ends in INFO_LOG.log, yet
		// it is the file used by the ERR appender. Because each name ends in ".log", trim only
		// strips leading blanks of the prefix, and a null prefix yields "null_SYSTEM.log".
		String[] fileNames = {(property+"_"+"SYSTEM.log").trim(), (property+"_"+"SEND_LOG.log").trim(), (property+"_"+"RECV_LOG.log").trim(),(property+"_"+"INFO_LOG.log").trim()};
		
		// levels needs at least five entries or this block throws ArrayIndexOutOfBoundsException;
		// any extra entries are ignored. A null entry fails later with a NullPointerException at
		// its toUpperCase check.
		String conLevel     = levels[0];
		String systemLevel  = levels[1];
		String sendLevel    = levels[2];
		String recvLevel    = levels[3];
		String errLevel     = levels[4];
		
		
		FileUtil.isDir(true, strLogPath);
		
		// Backslashes become forward slashes because a backslash is an escape character in
		// properties files; on Windows, "d:\bundle" with prefix "i-heart" yields
		// d:/bundle/i-heart_SYSTEM.log.
		String systemFile = strLogPath+File.separator+fileNames[0];
		systemFile = systemFile.replace('\\','/');
		
		String sendFile = strLogPath+File.separator+fileNames[1];
		sendFile = sendFile.replace('\\','/');
		
		String recvFile = strLogPath+File.separator+fileNames[2];
		recvFile = recvFile.replace('\\','/');
		
		String errorFile = strLogPath+File.separator+fileNames[3];
		errorFile = errorFile.replace('\\','/');		
		
		StringBuffer fileContent = new StringBuffer();
		/*
		===============================================================
		 
		  ==== control all using debug
		  
		  log4j의 설정을 위한 파일이며, props 형식을 가진다.
		  콘솔과, 파일에 동시에 로깅한다.
		  
		===============================================================
		*/  
		fileContent.append("log4j.debug=false"+"\n");
		fileContent.append("#log4j.disable=INFO"+"\n");
		// Every logger inherits level DEBUG and both the CONSOL and SYSTEM appenders from the
		// root. Since log4j additivity is left at its default, events from the com.send, com.recv
		// and com.err loggers below also reach the console and the system file, unless those
		// appenders' thresholds drop them.
		fileContent.append("log4j.rootLogger=DEBUG, CONSOL, SYSTEM"+"\n");
		fileContent.append("\n");
		fileContent.append("\n");
		fileContent.append("# FILE에 로그 쓰기, 지정한 크기를 넘어서면 파일을 교체 "+"\n");
		
		fileContent.append("log4j.appender.CONSOL=org.apache.log4j.ConsoleAppender"+"\n");
		fileContent.append("\n");
		fileContent.append("# 로그메세지들이 전혀 버퍼되지 않는 것을 의미하며 대부분의 상황에 적당하다."+"\n");
		fileContent.append("log4j.appender.CONSOL.ImmediateFlush=true"+"\n");
		fileContent.append("\n");
		fileContent.append("# 이 appender 는 여기 명시된 priority 와 같거나 높은 메세지만 로깅한다"+"\n");
		// The console Threshold drops events below conLevel. With conLevel WARN, a DEBUG logger
		// still shows only WARN and above on screen.
		fileContent.append("log4j.appender.CONSOL.Threshold="+conLevel+"\n");
		fileContent.append("\n");
		fileContent.append("# Layout 형식 : TTCCLayout, HTMLLayout,  XMLLayout, PatternLayout, SimpleLayout"+"\n");
		fileContent.append("# PatternLayout, SimpleLayout - 자바의 Throwable 에러들과 예외를 무시한다"+"\n");
		fileContent.append("log4j.appender.CONSOL.layout=org.apache.log4j.PatternLayout"+"\n");
		fileContent.append("\n");
		fileContent.append("# %l - 소스코드의 위치정보를 출력한다. %C. %M(%F:%L) 의 축약형이다"+"\n");
		
		// The check ignores case, so "debug" also selects the pattern with %l location info; any
		// other level, including a misspelled one, gets the shorter pattern.
		if(conLevel.toUpperCase().equals("DEBUG")){
			fileContent.append("log4j.appender.CONSOL.layout.ConversionPattern=[%d{yyyy-MM-dd HH:mm:ss}][%-5p][%l] %m%n"+"\n");
		}else{
			fileContent.append("log4j.appender.CONSOL.layout.ConversionPattern=[%d{yyyy-MM-dd HH:mm:ss}][%-5p] %m%n"+"\n");
		}
		
		fileContent.append("\n");
		fileContent.append("\n");
		
		fileContent.append("log4j.appender.SYSTEM=org.apache.log4j.DailyRollingFileAppender"+"\n");
		fileContent.append("log4j.appender.SYSTEM.File="+systemFile+"\n");
		fileContent.append("\n");
		fileContent.append("# 매일 자정에 로그파일을 교체하며 기존파일은 xx.log_20040712"+"\n");
		fileContent.append("# DatePattern 에 아래 와같이 쓰면 로그파일이 매일 자정(12시)에 바뀐다."+"\n");
		// At each daily roll, the old file is renamed with an underscore and the eight-digit year,
		// month and day appended. The SEND, RECV and ERR appenders use the same pattern.
		fileContent.append("log4j.appender.SYSTEM.DatePattern='_'yyyyMMdd"+"\n");
		
		fileContent.append("log4j.appender.SYSTEM.Threshold="+systemLevel+"\n");
		fileContent.append("log4j.appender.SYSTEM.layout=org.apache.log4j.PatternLayout"+"\n");
		
		if(systemLevel.toUpperCase().equals("DEBUG")){
			fileContent.append("log4j.appender.SYSTEM.layout.ConversionPattern=[%d{yyyy-MM-dd HH:mm:ss}][%-5p][%l] %m%n"+"\n");
		}else{
			fileContent.append("log4j.appender.SYSTEM.layout.ConversionPattern=[%d{yyyy-MM-dd HH:mm:ss}][%-5p] %m%n"+"\n");
		}		
		
		fileContent.append("\n");
		fileContent.append("\n");
		/*
		===============================================================
		 
		 == SystemLogger 외에 [ SendLogger, RecvLogger, ErrorLogger ] 추가 
		 
		===============================================================
		*/
		fileContent.append("#Send Thread"+"\n");
		// For these three loggers the logger levels do the filtering, not appender thresholds:
		// SEND, RECV and ERR all have Threshold DEBUG, so each file gets whatever its logger's
		// level lets through.
		fileContent.append("log4j.logger.com.send="+sendLevel+", SEND"+"\n");
		fileContent.append("\n");
		fileContent.append("#Recv Thread"+"\n");
		fileContent.append("log4j.logger.com.recv="+recvLevel+", RECV"+"\n");
		fileContent.append("\n");
		fileContent.append("#Err Thread"+"\n");
		fileContent.append("log4j.logger.com.err="+errLevel+", ERR"+"\n");

		fileContent.append("\n");
		fileContent.append("\n");
		/*
		===============================================================
		 
		 == SendLogger 설정 
		 
		===============================================================
		*/
		fileContent.append("log4j.appender.SEND=org.apache.log4j.DailyRollingFileAppender"+"\n");
		fileContent.append("log4j.appender.SEND.File="+sendFile+"\n");
		fileContent.append("log4j.appender.SEND.DatePattern='_'yyyyMMdd"+"\n");
		fileContent.append("log4j.appender.SEND.Threshold=DEBUG"+"\n");
		fileContent.append("log4j.appender.SEND.layout=org.apache.log4j.PatternLayout"+"\n");
		// As with the console, whether the location pattern is used follows the logger's own
		// level, here sendLevel.
		if(sendLevel.toUpperCase().equals("DEBUG")){
			fileContent.append("log4j.appender.SEND.layout.ConversionPattern=[%d{yyyy-MM-dd HH:mm:ss}][%-5p][%l] %m%n"+"\n");
		}else{
			fileContent.append("log4j.appender.SEND.layout.ConversionPattern=[%d{yyyy-MM-dd HH:mm:ss}][%-5p] %m%n"+"\n");
		}	
		/*
		===============================================================
		 
		 == RecvLogger 설정 
		 
		===============================================================
		*/
		fileContent.append("\n");
		
		fileContent.append("log4j.appender.RECV=org.apache.log4j.DailyRollingFileAppender"+"\n");
		fileContent.append("log4j.appender.RECV.File="+recvFile+"\n");
		fileContent.append("log4j.appender.RECV.DatePattern='_'yyyyMMdd"+"\n");
		fileContent.append("log4j.appender.RECV.Threshold=DEBUG"+"\n");
		fileContent.append("log4j.appender.RECV.layout=org.apache.log4j.PatternLayout"+"\n");
		if(recvLevel.toUpperCase().equals("DEBUG")){
			fileContent.append("log4j.appender.RECV.layout.ConversionPattern=[%d{yyyy-MM-dd HH:mm:ss}][%-5p][%l] %m%n"+"\n");
		}else{
			fileContent.append("log4j.appender.RECV.layout.ConversionPattern=[%d{yyyy-MM-dd HH:mm:ss}][%-5p] %m%n"+"\n");
		}	
		/*
		===============================================================
		 
		 == Error Logger 에 대한 설정 
		 
		===============================================================
		*/
		fileContent.append("\n");
		
		fileContent.append("log4j.appender.ERR=org.apache.log4j.DailyRollingFileAppender"+"\n");
		fileContent.append("log4j.appender.ERR.File="+errorFile+"\n");
		fileContent.append("log4j.appender.ERR.DatePattern='_'yyyyMMdd"+"\n");
		fileContent.append("log4j.appender.ERR.Threshold=DEBUG"+"\n");
		fileContent.append("log4j.appender.ERR.layout=org.apache.log4j.PatternLayout"+"\n");
		if(errLevel.toUpperCase().equals("DEBUG")){
			fileContent.append("log4j.appender.ERR.layout.ConversionPattern=[%d{yyyy-MM-dd HH:mm:ss}][%-5p][%l] %m%n"+"\n");
		}else{
			fileContent.append("log4j.appender.ERR.layout.ConversionPattern=[%d{yyyy-MM-dd HH:mm:ss}][%-5p] %m%n"+"\n");
		}			
		

		// 생성될 파일을 만든다
		FileUtil.makeFile(fileContent.toString(),strLogPath+File.separator+"log4j.properties");
	}
	
	/**
	 * Sample run with all five levels set to DEBUG, writing the log files and log4j.properties
	 * under the Windows path d:\bundle with prefix i-heart.
	 */
	public static void main(String[] args) throws Exception {
		String level[] = new String[]{"DEBUG","DEBUG","DEBUG","DEBUG","DEBUG"};

		Log4jMaker bundleUtil = new Log4jMaker();
		bundleUtil.makeFile("d:\\bundle", level , "i-heart");
		
	}

}
