/*
 * Runs Run.main end to end against the HTTPS proxy server in stubs/StatsSite.java, then checks the
 * Lua files it writes under output and the table paths the server logged. Before each test,
 * startSite picks a free port and starts the server in a child JVM with its output sent to a
 * temporary log. It waits for the server to print "listening", then points this JVM's HTTPS proxy
 * and trust store at it. After each test, cleanUp stops the server and deletes output and
 * content.txt, so the next test starts empty.
 */
package nnp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Runs the whole export against the stand-in for the statistics site (stubs/StatsSite.java) */
public class RunTest {

	private Process site;
	private File log;
	
	@Before
	public void startSite() throws Exception {
		int port;
		// Binding port 0 lets the OS choose a free port, and the socket closes before the child
		// binds it.
		try(ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		log = File.createTempFile("stats-site", ".log");
		log.deleteOnExit();
		site = new ProcessBuilder(System.getProperty("java.home")+"/bin/java", "stubs/StatsSite.java",
				""+port, "stubs/statistics.csv").redirectErrorStream(true).redirectOutput(log).start();
		// Polls every 100 ms, at most 300 times, which is about 30 seconds; if "listening" never
		// appears, nothing fails here.
		for(int i=0; i<300 && !Files.readString(log.toPath()).contains("listening"); i++) {
			Thread.sleep(100);
		}
		// The proxy settings route the program's HTTPS requests to the child, and the trust store
		// makes its self-signed certificate accepted.
		System.setProperty("https.proxyHost", "localhost");
		System.setProperty("https.proxyPort", ""+port);
		System.setProperty("javax.net.ssl.trustStore", "stubs/site.p12");
		System.setProperty("javax.net.ssl.trustStorePassword", "standin");
	}
	
	@Test
	public void exportsEveryBossAndRoleAsLua() throws Exception {
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Output is captured to check the printed "Added:" line, and finally restores stdout even
		// if main throws.
		System.setOut(new PrintStream(printed, true));
		try {
			Run.main(new String[] {"-r", "Uldir", "-dif", "Mythic", "-per", "95", "-d", "-x"});
		} finally {
			System.setOut(stdout);
		}
		
		String n = System.lineSeparator();
		String healers = Files.readString(Path.of("output/Uldir_Mythic/Healers/Taloc.lua"));
		assertTrue(healers.contains("\t[2144] = {"));
		assertTrue(healers.contains("PRIEST = {"+n+"\t\t\tHoly = {"+n+"\t\t\t\t[385] = {12345, 23456},"));
		assertTrue(healers.contains("PALADIN = {"+n+"\t\t\tHoly = {"+n+"\t\t\t\t[384] = {11020, 20999},"));
		assertTrue(healers.contains("\t\t\t\t[386] = {13000, 1500},"));
		assertFalse(healers.contains("9999"));
		assertTrue(Files.readString(Path.of("output/Uldir_Mythic/DPS/Taloc.lua")).contains("DEATHKNIGHT = {"));
		// A boss with no matching rows still gets its id block, left empty.
		assertTrue(Files.readString(Path.of("output/Uldir_Mythic/Healers/Ghuun.lua")).contains("\t[2122] = {"+n+"\t}"));
		
		String served = Files.readString(log.toPath());
		// split with limit -1 keeps trailing empty pieces, so the piece count minus one is the
		// number of matches: here 24 served requests.
		assertEquals(24, served.split("/zone/statistics/table/", -1).length-1);
		assertTrue(served.contains("/zone/statistics/table/19/hps/2144/5/10/1/95/1/14/0/Healers/"));
		assertTrue(printed.toString().contains("Added:\t     Priest          Holy ilvl: 385 - [12345, 23456]"));
	}
	
	@Test
	public void exportsTheChosenRaidsBosses() throws Exception {
		Run.main(new String[] {"-r", "Antorus", "-dif", "Heroic"});
		
		String garothi = Files.readString(Path.of("output/Antorus_Heroic/DPS/Garothi.lua"));
		assertTrue(garothi.contains("\t[2076] = {"+System.lineSeparator()+"\t\tHUNTER = {"));
		assertFalse(Files.exists(Path.of("output/Antorus_Heroic/DPS/Taloc.lua")));
		assertEquals(33, Files.readString(log.toPath()).split("/zone/statistics/table/17/", -1).length-1);
	}
	
	@After
	public void cleanUp() throws Exception {
		if(site != null) {
			site.destroy();
		}
		if(Files.exists(Path.of("output"))) {
			try(Stream<Path> files = Files.walk(Path.of("output"))) {
				// Reverse order puts children before their parent directory, so each directory is
				// already empty when it is deleted.
				files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
		}
		Files.deleteIfExists(Path.of("content.txt"));
	}
	
}
