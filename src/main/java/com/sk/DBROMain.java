/*
 * Starts and supervises a set of worker threads whose settings all come from the static
 * DBROConfig. The constructor loads the property file into DBROConfig, logs the settings and loads
 * the JDBC driver. main then starts sender, receiver, LGUMMS, table-mover and send-data threads
 * according to the config flags. Each kind of worker lives in its own static ThreadGroup, and main
 * loops forever, comparing active counts or isAlive with what is expected and interrupting and
 * restarting workers that fall short. configSet must run before any thread-creation helper reads
 * socket counts, names or sleep times.
 */
package com.sk;

import com.sk.common.DBROConfig;

import org.apache.log4j.Logger;

public class DBROMain 
{
	/**
	 * Holds the most recently started sender; when several are started in a loop only the last one
	 * is kept, so the supervisor tracks senders by group count, not through this field.
	 */
	private DBROSender sender; 
	private DBROReceiver receiver;
	/**
	 * The supervisor reads the LGUMMS, send-data and table-mover references on every pass to call
	 * isAlive, so each must be set by its create method before the supervision loop starts.
	 */
	private DBROSenderLGUMMS senderLGUMMS;
	private DBROReceiverLGUMMS receiverLGUMMS;
	private DBROSendData sendData;
	private DBROTableMover tableMover;
	
	/**
	 * Expected number of live receiver threads, filled by resetReceiverCount with the same rule
	 * createThreadReceiver uses; the supervisor compares it with the receiver group's active
	 * count.
	 */
	static int receiverCount = 0;
	
	/**
	 * These groups are built during class initialization, so their names are read from DBROConfig
	 * before the constructor's configSet call has run; each group holds one kind of worker so
	 * activeCount and enumerate can count and find them.
	 */
	private static ThreadGroup threadGroupSender = new ThreadGroup(DBROConfig.getThreadNameSender());
	private static ThreadGroup threadGroupReceiver = new ThreadGroup(DBROConfig.getThreadNameReceiver());
	private static ThreadGroup threadGroupSenderLGUMMS = new ThreadGroup(DBROConfig.getThreadNameSenderLGUMMS());
	private static ThreadGroup threadGroupReceiverLGUMMS = new ThreadGroup(DBROConfig.getThreadNameReceiverLGUMMS());
	private static ThreadGroup threadGroupTableMover = new ThreadGroup(DBROConfig.getThreadNameTableMover());
	
	Logger infoLogger = null;
	
	public DBROSender getSender() {
		return sender;
	}

	public void setSender(DBROSender sender) {
		this.sender = sender;
	}

	public DBROReceiver getReceiver() {
		return receiver;
	}

	public void setReceiver(DBROReceiver receiver) {
		this.receiver = receiver;
	}
	
	public DBROSenderLGUMMS getSenderLGUMMS() {
		return senderLGUMMS;
	}

	public void setSenderLGUMMS(DBROSenderLGUMMS senderLGUMMS) {
		this.senderLGUMMS = senderLGUMMS;
	}

	public DBROReceiverLGUMMS getReceiverLGUMMS() {
		return receiverLGUMMS;
	}

	public void setReceiverLGUMMS(DBROReceiverLGUMMS receiverLGUMMS) {
		this.receiverLGUMMS = receiverLGUMMS;
	}

	public DBROTableMover getTableMover() {
		return tableMover;
	}

	public void setTableMover(DBROTableMover tableMover) {
		this.tableMover = tableMover;
	}

	public DBROSendData getSendData() {
		return sendData;
	}

	public void setSendData(DBROSendData sendData) {
		this.sendData = sendData;
	}

	public Logger getInfoLogger() {
		return infoLogger;
	}
	
	public static ThreadGroup getThreadGroupReceiver() {
        return threadGroupReceiver;
    }

	public void setInfoLogger(Logger infoLogger) {
		this.infoLogger = infoLogger;
	}
	/**
	 * Waits until every thread of tGroup has ended, polling every ThreadSleepTime seconds, then
	 * starts MaxActiveSocket new senders numbered from 1. Waiting first keeps old and new senders
	 * out of the group at the same time, which would otherwise skew the supervisor's count
	 * comparison.
	 */
	public static void createThreadSender(DBROMain main, ThreadGroup tGroup) throws Exception
	{
		//기존 Sender 쓰레드가 모두 종료될 때까지 대기
		for (;;)
		{
			try
			{
				if (tGroup.activeCount()  > 0)
				{
					int howManyGroup = tGroup.activeCount();
					main.getInfoLogger().info("");
					main.getInfoLogger().info("Thread Group Sender Active Count : " + howManyGroup);
					// ThreadSleepTime is in seconds; for example 5 gives a 5000 ms pause between
					// polls.
					Thread.sleep(1000 * DBROConfig.getThreadSleepTime());
					continue;
				}
				break;
			}
			catch (Exception e)
			{	
				// A failure here, such as an interrupted sleep, is only logged and the wait
				// resumes, so this method does not return until the group is empty.
				main.getInfoLogger().info("");
				main.getInfoLogger().info("Thread Group Create don't!!!");
				main.getInfoLogger().info(e.getMessage()); 
				main.getInfoLogger().info(e.toString());
				continue;
			}
		}
		
		// Records the size of the new sender pool in the shared config before the threads start.
		DBROConfig.setThreadGroupSenderCount(DBROConfig.getMaxActiveSocket());
		
		for (int i = 1 ; i <= DBROConfig.getMaxActiveSocket(); i++)
		{ 	 		
			// Each name is the configured sender name plus the index, e.g. suffixes 1 to 3 for
			// three sockets; interruptThreadSender finds these threads by that base name as a
			// substring.
			main.setSender(new DBROSender(tGroup,DBROConfig.getThreadNameSender()+i,i)); 
			main.getSender().start();
		}
	}
	
	/**
	 * Stores the current active count in the config, then interrupts every live thread in tGroup
	 * whose name contains the sender base name. Interrupting only asks the threads to stop;
	 * createThreadSender's wait loop is what holds off new senders until they have ended.
	 */
	public static void interruptThreadSender(DBROMain main, ThreadGroup tGroup) throws Exception
	{
		DBROConfig.setThreadGroupSenderCount(tGroup.activeCount());
		
		// activeCount is an estimate, so the array may not match the real set; enumerate copies at
		// most the array length and returns how many it copied, which bounds the loop.
		Thread[] tarray = new Thread[tGroup.activeCount()];
		int ecount = tGroup.enumerate(tarray);
		for (int i = 0; i < ecount; i++)
		{
			if (tarray[i].getName().indexOf(DBROConfig.getThreadNameSender()) != -1 && tarray[i].isAlive())
			{
				main.getInfoLogger().debug("");
				main.getInfoLogger().debug("Interrupt : " + tarray[i].getName());
				
				tarray[i].interrupt();
			}
		}
	}
	
	/**
	 * In multi mode one receiver per active socket is started; otherwise the count is the smaller
	 * of MaxActiveSocket and HostInfoCount, e.g. 4 sockets and 2 hosts give receivers 1 and 2.
	 * resetReceiverCount repeats this rule and must change along with it.
	 */
	public static void createThreadReceiver(DBROMain main, ThreadGroup tGroup) throws Exception
	{
		if (DBROConfig.isReceiverMulti())
		{
			for (int i = 1; i <= DBROConfig.getMaxActiveSocket(); i++)
	        { 
				main.setReceiver(new DBROReceiver(tGroup,DBROConfig.getThreadNameReceiver()+i,i));
				main.getReceiver().start();
	        }
		}
		else
		{
			int maxCount = 0;
			if (DBROConfig.getMaxActiveSocket() < DBROConfig.getHostInfoCount())
				maxCount = DBROConfig.getMaxActiveSocket();
			else
				maxCount = DBROConfig.getHostInfoCount();
			
			for (int i = 1 ; i <=  maxCount; i++)
			{ 	 		
				main.setReceiver(new DBROReceiver(tGroup,DBROConfig.getThreadNameReceiver()+i,i)); 
				main.getReceiver().start();
			}
		}
	}
	public static void createThreadSenderLGUMMS(DBROMain main, ThreadGroup tGroup) throws Exception
	{
		main.setSenderLGUMMS(new DBROSenderLGUMMS(tGroup,DBROConfig.getThreadNameSenderLGUMMS(),1)); 
		main.getSenderLGUMMS().start();
	}
	public static void createThreadReceiverLGUMMS(DBROMain main, ThreadGroup tGroup) throws Exception
	{
		main.setReceiverLGUMMS(new DBROReceiverLGUMMS(tGroup,DBROConfig.getThreadNameReceiverLGUMMS(),1)); 
		main.getReceiverLGUMMS().start();
	}
	public static void createThreadSendData(DBROMain main) throws Exception
	{
		main.setSendData(new DBROSendData()); 
		main.getSendData().start();
	}
	/**
	 * Sets receiverCount to the number createThreadReceiver starts, so the supervisor knows how
	 * many receivers should be alive.
	 */
	public static void resetReceiverCount()
	{
		if (DBROConfig.isReceiverMulti())
			receiverCount = DBROConfig.getMaxActiveSocket();
		else
		{
			if (DBROConfig.getMaxActiveSocket() < DBROConfig.getHostInfoCount())
				receiverCount = DBROConfig.getMaxActiveSocket();
			else
				receiverCount = DBROConfig.getHostInfoCount();
		}
	}
	/**
	 * Same name-substring filter as interruptThreadSender, using the receiver base name; unlike
	 * that method it updates no count in the config.
	 */
	public static void interruptThreadReceiver(DBROMain main, ThreadGroup tGroup) throws Exception
	{
			Thread[] tarray = new Thread[tGroup.activeCount()];
			int ecount = tGroup.enumerate(tarray);
			for (int i = 0; i < ecount; i++)
			{
				if (tarray[i].getName().indexOf(DBROConfig.getThreadNameReceiver()) != -1 && tarray[i].isAlive())
				{
					main.getInfoLogger().debug("");
					main.getInfoLogger().debug("Interrupt : " + tarray[i].getName());
					tarray[i].interrupt();
				}
			}	
	}
	/**
	 * Only one table mover is started; its name is the base name with suffix 1.
	 */
	public static void createThreadTableMover(DBROMain main, ThreadGroup tGroup) throws Exception
	{
		main.setTableMover(new DBROTableMover(tGroup,DBROConfig.getThreadNameTableMover()+1)); 
		main.getTableMover().start();
	}
	/**
	 * configSet must run first because the logger and every value logged below come from
	 * DBROConfig.
	 */
	public DBROMain(String propertyFile) throws Exception
	{
		super();
		DBROConfig.configSet(propertyFile);
		this.infoLogger = DBROConfig.getLogFactory().getInfoLogger();

		
		infoLogger.info("[ DBRO Start      ] START");
		infoLogger.info("[ DBro INFO       ]");
		infoLogger.info("[ DBro INFO       ][ SMS_IP          ][" + DBROConfig.getSmsIp() + "]");
		infoLogger.info("[ DBro INFO       ][ SMS_POPT        ][" + DBROConfig.getSmsPort() + "]");
		infoLogger.info("[ DBro INFO       ][ SMS_ID          ][" + DBROConfig.getSmsId() + "]");
		infoLogger.info("[ DBro INFO       ][ SMS_SOCKET      ][" + DBROConfig.getMaxActiveSocket() + "]");
		infoLogger.info("[ DBro INFO       ]");
		infoLogger.info("[ DBro SENDER     ][ ON              ][" + DBROConfig.isOnSender() + "]");
		infoLogger.info("[ DBro RECEVIER   ][ ON              ][" + DBROConfig.isOnReceiver() + "]");
		infoLogger.info("[ DBro DUPLEX     ][ ON              ][" + DBROConfig.isOnDuplex() + "]");
		infoLogger.info("[ DBro Sign          ][ ON              ][" + DBROConfig.isSign() + "]");
		
		infoLogger.info("[ DB INFO         ]");
		infoLogger.info("[ DB INFO         ][ DB_NAME           ][" + DBROConfig.getDbName() + "]");
		infoLogger.info("[ DB INFO         ][ DB_USERID         ][" + DBROConfig.getDbUserid() + "]");
		infoLogger.info("[ DB INFO         ][ DB_DRIVER         ][" + DBROConfig.getDbDriver() + "]");
		infoLogger.info("[ DB INFO         ][ DB_URL            ][" + DBROConfig.getDbUrl() + "]");
		infoLogger.info("[ DB INFO         ][ DB_CHARSET        ][" + DBROConfig.getDBCharSet() + "]");
		infoLogger.info("[ DB INFO         ][ LOGTBUNIFY        ][" + DBROConfig.isLogTableUnify() + "]");
		infoLogger.info("[ DB INFO         ][ SEND_TB           ][" + DBROConfig.getMsgData() + "]");
		infoLogger.info("[ DB INFO         ][ DB_CASE           ][" + DBROConfig.isDBcase() + "]");
		// When log tables are not unified the name is logged with a literal _yyyymm suffix
		// appended.
		if (DBROConfig.isLogTableUnify())
			infoLogger.info("[ DB INFO         ][ LOG_TB            ][" + DBROConfig.getMsgLog() + "]");
		else
			infoLogger.info("[ DB INFO         ][ LOG_TB            ][" + DBROConfig.getMsgLog() + "_yyyymm]");
		infoLogger.info("[ DB INFO         ][ MMS_TB            ][" + DBROConfig.getMmsContentsInfo() + "]");
		/* DB_INDEX_HINT 에 내용이 있을 경우에만 출력 */
		if (DBROConfig.getDBIndexHint().length() > 0)
			infoLogger.info("[ DB INFO         ][ DB_INDEX_HINT ][" + DBROConfig.getDBIndexHint() + "]");
		
		// Each DBFiled entry is a String array read at indexes 0 to 2, so entries need at least
		// three elements; DBIndex entries below need at least two.
		for (int i = 0 ; i < DBROConfig.getDBFiled().size(); i++)
		{
			String [] tmpStr = (String[])DBROConfig.getDBFiled().get(i);
			infoLogger.info("[ DB INFO         ][ " + tmpStr[0].toUpperCase() + " ][" + tmpStr[1] +" " + tmpStr[2] + "]");
		}
		
		for (int i = 0 ; i < DBROConfig.getDBIndex().size(); i++)
		{
			String [] tmpStr = (String[])DBROConfig.getDBIndex().get(i);
			
			infoLogger.info("[ DB INFO         ][ " + tmpStr[0].toUpperCase() + " ][" + tmpStr[1] + "]");
		}
		
		infoLogger.info("[ ETC             ]");
		if (DBROConfig.isOnDuplex())
			infoLogger.info("[ ETC             ][ DBRO ID            ][" + DBROConfig.getDBroDuplexId() + "]");
		infoLogger.info("[ ETC             ][ TRAN TERM       ][" + DBROConfig.getTranTerm() + "]");
		infoLogger.info("[ ETC             ][ PING TERM       ][" + DBROConfig.getPingTerm() + "]");
		infoLogger.info("[ ETC             ][ DB PING TERM  ][" + DBROConfig.getDBPingTime() + "]");
		infoLogger.info("[ ETC             ][ LIMIT TIME ZONE ][" + DBROConfig.getLimitStart() + " ~ " + DBROConfig.getLimitEnd() + "]");
		infoLogger.info("[ ETC             ][ BEFORE TIME     ][" + DBROConfig.getLimitTranDate() + "]");
		infoLogger.info("[ ETC             ][ DB NOMOVE       ][" + DBROConfig.getDBNomove() + "]");
		infoLogger.info("[ ETC             ][ DB NOBATCH      ][" + DBROConfig.getDBNobatch() + "]");
		infoLogger.info("[ ETC             ][ DB ORDERBY      ][" + DBROConfig.isDBOrderBy() + "]");
		
		// Loads and instantiates the driver class; a missing class raises ClassNotFoundException,
		// which main catches and reports without calling System.exit.
		Class.forName(DBROConfig.getDbDriver()).newInstance();
		infoLogger.info("[ DB DRIVER       ] SUCCESS TO LOAD DB DRIVER");
		infoLogger.info("[ KOR LANG OUTPUT ] 한글출력확인");
		
		
	}
		
	/**
	 * Expects exactly one argument: help prints version details, anything else is taken as the
	 * property file path. Startup order is fixed: config and driver, then workers, then
	 * resetReceiverCount, then the endless supervision loop.
	 */
	public static void main(String[] args)
	{
		try
		{
			if (1 != args.length)
			{
				System.out.println("Usage: java -jar dbro.jar [option]");
				System.out.println("[option]");
				System.out.println("  dbro.conf");
				System.out.println("\t-- excute process");
				System.out.println("  help");
				System.out.println("\t-- version info.. etc..");
				
				// Both the usage and help paths exit with status 1.
				System.exit(1);
			}
			
			String option = args[0];
			
			if (option.equals("help"))
			{
				System.out.println("JDK Version : " + DBROConfig.getJdkVersion());
				System.out.println("ReleaseVersion : " + DBROConfig.getReleaseVersion());
				System.out.println("Version Form : " + DBROConfig.getVersionForm());
				System.exit(1);
			}
				
			DBROMain main = null;
			
			main = new DBROMain(option);
			
			if (DBROConfig.isOnSender())
				createThreadSender(main, threadGroupSender);
			
			if (DBROConfig.isOnReceiver())
				createThreadReceiver(main, threadGroupReceiver);
			
			if (DBROConfig.isOnLGUMMS())
			{
				createThreadSenderLGUMMS(main, threadGroupSenderLGUMMS);
				createThreadReceiverLGUMMS(main, threadGroupReceiverLGUMMS);
			}
			// The table mover and send-data threads start regardless of the config flags.
			createThreadTableMover(main, threadGroupTableMover);
			createThreadSendData(main);
			
			/* 각 쓰레드를 감시하여 종료된 쓰레드를 재시작 */
			resetReceiverCount();
			// Each pass checks every worker kind in turn, restarts those that fall short after a
			// ThreadSleepTime pause, then sleeps once more; the loop never exits.
			for (;;)
			{
				try
				{
					if (DBROConfig.isOnSender())
					{
						// A sender pool whose active count differs from MaxActiveSocket triggers a
						// full restart: send data is interrupted too, all senders are interrupted,
						// and createThreadSender then waits for the group to empty before starting
						// a fresh set. If send data ends from that interrupt, its own check later
						// in this pass restarts it.
						if (DBROConfig.getMaxActiveSocket() != threadGroupSender.activeCount())
						{
							main.getSendData().interrupt();
							interruptThreadSender(main, threadGroupSender);
							
							main.getInfoLogger().debug("Before DBro Sender Restart Sleep : " + DBROConfig.getThreadSleepTime());
							Thread.sleep(1000 * DBROConfig.getThreadSleepTime());
							
							createThreadSender(main, threadGroupSender);
						}
						else
							main.getInfoLogger().debug("DBro Sender is Alive");
					}
					
					if (DBROConfig.isOnReceiver())
					{
						// Receivers are restarted only while no table move is running; otherwise a
						// short count is left for a later pass. Unlike senders, the new receivers
						// are started after one sleep without waiting for the old group to empty.
						if (receiverCount == threadGroupReceiver.activeCount())
						{
							main.getInfoLogger().debug("DBro Receiver is Alive");
						}
						else if (!DBROConfig.isRunTableMover())
						{
							interruptThreadReceiver(main, threadGroupReceiver);
							
							main.getInfoLogger().debug("Before DBro Receiver Restart Sleep : " + DBROConfig.getThreadSleepTime());
							Thread.sleep(1000 * DBROConfig.getThreadSleepTime());
							
							createThreadReceiver(main, threadGroupReceiver);
						}
					}
					
					if (DBROConfig.isOnLGUMMS())
					{
						// The LGUMMS workers, table mover and send data are single threads checked
						// with isAlive; interrupting a thread that has already ended has no
						// effect, and the create call replaces the stored reference.
						if (main.getSenderLGUMMS().isAlive())
						{
							main.getInfoLogger().debug("DBro Sender LGU+ MMS is Alive");
						}
						else
						{
							main.getSenderLGUMMS().interrupt();
							
							main.getInfoLogger().debug("Before DBro Sender LGU+ MMS Restart Sleep : " + DBROConfig.getThreadSleepTime());
							Thread.sleep(1000 * DBROConfig.getThreadSleepTime());
							
							createThreadSenderLGUMMS(main, threadGroupSenderLGUMMS);
						}
						
						if (main.getReceiverLGUMMS().isAlive())
						{
							main.getInfoLogger().debug("DBro Receiver LGU+ MMS is Alive");
						}
						else
						{
							main.getReceiverLGUMMS().interrupt();
							
							main.getInfoLogger().debug("Before DBro Receiver LGU+ MMS Restart Sleep : " + DBROConfig.getThreadSleepTime());
							Thread.sleep(1000 * DBROConfig.getThreadSleepTime());
							
							createThreadReceiverLGUMMS(main, threadGroupReceiverLGUMMS);
						}
					}
						
					if (main.getTableMover().isAlive())
					{
						main.getInfoLogger().debug("DBro TableMover is Alive");
					}
					else
					{
						main.getTableMover().interrupt();
						
						main.getInfoLogger().debug("Before DBro TableMover Restart Sleep : " + DBROConfig.getThreadSleepTime());
						Thread.sleep(1000 * DBROConfig.getThreadSleepTime());
						
						createThreadTableMover(main, threadGroupTableMover);
					}
					
					if (main.getSendData().isAlive())
					{
						main.getInfoLogger().debug("DBro SendData is Alive");
					}
					else
					{
						main.getSendData().interrupt();
						
						main.getInfoLogger().debug("Before DBro SendData Restart Sleep : " + DBROConfig.getThreadSleepTime());
						Thread.sleep(1000 * DBROConfig.getThreadSleepTime());
						
						createThreadSendData(main);
					}		
					
					Thread.sleep(1000 * DBROConfig.getThreadSleepTime());
					main.getInfoLogger().debug("Main Thread Alive...");
				}
				catch (Exception e)	
				{
					// Any exception in a pass is logged after a pause and the loop continues, so
					// one failing check does not stop supervision.
					Thread.sleep(1000 * DBROConfig.getThreadSleepTime());
					main.getInfoLogger().error( e.getMessage(), e);
				}
			}
		}
		catch (ClassNotFoundException e)
		{
			System.out.println("JDBC 드라이버를 찾을수 없습니다.");
		}
		catch(Exception e)
		{
			// Any other exception reaching here prints its message and stack trace and exits with
			// status 1.
			System.out.println(e.getMessage());
			e.printStackTrace();
			System.exit(1);
		}
	}
}
