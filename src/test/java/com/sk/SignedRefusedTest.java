package com.sk;

import static org.junit.jupiter.api.Assertions.assertEquals;

import gateway.GatewayStub;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * dbro_sign=ON with a wrong password: the gateway refuses and the agent tries again.
 */
public class SignedRefusedTest {

	@TempDir
	static File dir;

	static GatewayStub stub;

	@AfterAll
	static void stop() throws Exception {
		stub.close();
		TestSupport.dropTables();
	}

	@Test
	void wrongPasswordRefusedAndRetried() throws Exception {
		TestSupport.dropTables();
		stub = new GatewayStub(0, "dbro", "otherpass", List.of());
		File conf = TestSupport.conf(dir, stub.getPort(), "dbro_sign=ON\n");
		Thread main = new Thread(() -> DBROMain.main(new String[]{conf.getPath()}), "main");
		main.setDaemon(true);
		main.start();
		TestSupport.waitUntil("three refused connections", 30, () -> stub.acceptedCount() >= 3);
		assertEquals(0, stub.connectionCount());
	}
}
