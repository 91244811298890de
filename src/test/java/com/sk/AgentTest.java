package com.sk;

import gateway.GatewayStub;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.io.TempDir;

/**
 * A test class whose agent runs against one gateway stand-in (account dbro / dbropass).
 */
public abstract class AgentTest {

	@TempDir
	static File dir;

	static GatewayStub stub;

	/** Starts the stand-in and the agent with the extra settings, and waits for its lines. */
	static void start(List unreachable, String settings, int lines) throws Exception {
		start(new GatewayStub(0, "dbro", "dbropass", unreachable), settings, lines);
	}

	/** Starts the agent against the given stand-in. */
	static void start(GatewayStub gateway, String settings, int lines) throws Exception {
		TestSupport.dropTables();
		stub = gateway;
		TestSupport.startAgent(TestSupport.conf(dir, stub.getPort(), settings), stub, lines);
	}

	@AfterAll
	static void stop() throws Exception {
		stub.close();
		TestSupport.dropTables();
	}
}
