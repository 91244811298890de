/*
 * Runs DBROMain in a separate JVM on the test's class path and checks what it prints. run builds
 * the java command line and merges stderr into a temp file. It waits up to 60 seconds, keeps the
 * exit code in a field and returns the output decoded as UTF-8 for each test to assert on.
 */
package com.sk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * DBROMain.main as a user starts it, in its own process.
 */
public class DBROMainTest {

	@TempDir
	File dir;

	int exitCode;

	String run(String... args) throws Exception {
		String[] cmd = new String[args.length + 5];
		cmd[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
		// Forces UTF-8 standard output so the Korean driver message still matches after the file
		// is decoded as UTF-8.
		cmd[1] = "-Dsun.stdout.encoding=UTF-8";
		cmd[2] = "-cp";
		cmd[3] = System.getProperty("java.class.path");
		cmd[4] = "com.sk.DBROMain";
		System.arraycopy(args, 0, cmd, 5, args.length);
		File out = new File(dir, "out.txt");
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out).start();
		assertTrue(p.waitFor(60, TimeUnit.SECONDS), "the program did not end");
		exitCode = p.exitValue();
		return new String(Files.readAllBytes(out.toPath()), "UTF-8");
	}

	@Test
	void noArgumentPrintsUsage() throws Exception {
		String out = run();
		assertEquals(1, exitCode);
		assertTrue(out.startsWith("Usage: java -jar dbro.jar [option]"), out);
		assertTrue(out.contains("  help"), out);
	}

	@Test
	void helpPrintsVersions() throws Exception {
		String out = run("help");
		assertEquals(1, exitCode);
		assertTrue(out.contains("JDK Version : "), out);
		assertTrue(out.contains("ReleaseVersion : [DBro 3.2 Multi]"), out);
		assertTrue(out.contains("Version Form : Standard"), out);
	}

	@Test
	void missingDriverStartsNoWorker() throws Exception {
		TestSupport.dropTables();
		File conf = TestSupport.conf(dir, 1, "");
		String text = new String(Files.readAllBytes(conf.toPath()), "UTF-8");
		// Replacing the driver class with a name that cannot be found makes driver loading fail
		// before any worker connects.
		Files.write(conf.toPath(), text.replace("org.mariadb.jdbc.Driver", "no.such.Driver").getBytes("UTF-8"));

		String out = run(conf.getPath());
		assertTrue(out.contains("JDBC 드라이버를 찾을수 없습니다."), out);
		// The first connection creates the tables, so a missing em_tran shows that no worker ever
		// opened one.
		assertFalse(TestSupport.tables().contains("em_tran"), "a worker made the tables");
	}
}
