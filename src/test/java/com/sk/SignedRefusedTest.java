package com.sk;

import static org.junit.jupiter.api.Assertions.assertEquals;

import gateway.GatewayStub;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * dbro_sign=ON with a wrong password: the gateway refuses and the agent tries again, with a new
 * key for each auth.
 */
public class SignedRefusedTest extends AgentTest {

	@Test
	void wrongPasswordRefusedAndRetriedWithNewKey() throws Exception {
		TestSupport.dropTables();
		stub = new GatewayStub(0, "dbro", "otherpass", List.of());
		File conf = TestSupport.conf(dir, stub.getPort(), "dbro_sign=ON\n");
		Thread main = new Thread(() -> DBROMain.main(new String[]{conf.getPath()}), "main");
		main.setDaemon(true);
		main.start();
		TestSupport.waitUntil("three refused connections", 30, () -> stub.acceptedCount() >= 3);
		assertEquals(0, stub.connectionCount());

		// the same transfer tries again with the key of its new auth
		stub.setPassword("dbropass");
		TestSupport.waitUntil("the lines after the password is right", 30, () -> stub.connectionCount() >= 2);
	}
}
