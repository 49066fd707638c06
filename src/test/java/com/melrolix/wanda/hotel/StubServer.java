/*
 * Manages one python child process at a time. start ends the previous process and launches a fresh
 * one, while stop and the JVM shutdown hook end the current one. The properties object doubles as
 * the lock for start and stop, so those calls cannot interleave even when they come from different
 * sandboxes. launch decides readiness by reading the log file it redirects the process into.
 */
package com.melrolix.wanda.hotel;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Test helper: runs the stub back-end (stubs/server.py, the stand-in for the app's server) as a
 * child process on 127.0.0.1 ports 80 and 443, fresh from stubs/data.json at every start, and
 * ends it on the next start or when the JVM exits. Its output goes to target/stub-server.log.
 * The running process is kept in the system properties, which every Robolectric sandbox shares.
 */
public class StubServer {
	/**
	 * Redirect.to truncates this file at each launch, so the wait loop only ever reads the current
	 * process's output.
	 */
	private static final File LOG = new File("target/stub-server.log");
	private static final String KEY = "stub.server.process";

	static {
		// Each class load in a sandbox may add its own hook. stop removes the entry under the
		// lock, so only the first hook to run finds and destroys the process.
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				StubServer.stop();
			}
		});
	}

	/**
	 * (Re)starts the stub. Each change sets one value of the data before it starts, as
	 * "path=value" with dots between the keys and list indexes, e.g. "version.version=99" brings
	 * the update dialog and "users.1.userPassword=secret" changes a password.
	 */
	public static void start(String... changes) {
		// Stop and launch happen under one lock, so no other caller can start a second server
		// between them while the old one still holds the ports.
		synchronized (System.getProperties()) {
			stop();
			launch(changes);
		}
	}

	private static void launch(String... changes) {
		try {
			// Every launch gets a new temporary state directory, so nothing written by an earlier
			// run carries over. Each change becomes its own pair, e.g. start("a.b=1") appends
			// --set and a.b=1.
			List<String> command = new ArrayList<String>(Arrays.asList("python3", "stubs/server.py",
					"--state-dir", Files.createTempDirectory("stub-state").toString()));
			for (String change : changes) {
				command.add("--set");
				command.add(change);
			}
			// Redirecting output into a missing directory would make start fail, so the target
			// directory is created first.
			LOG.getParentFile().mkdirs();
			// Stderr is merged into stdout so a crash trace lands in the same log the wait loop
			// reads and reports.
			Process process = new ProcessBuilder(command).redirectErrorStream(true)
					.redirectOutput(ProcessBuilder.Redirect.to(LOG)).start();
			// Stored before the wait, so even if the wait throws, the next start or the shutdown
			// hook still ends this process.
			System.getProperties().put(KEY, process);
			// The stub writes its first line once both ports listen.
			for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50)) {
				String log = new String(Files.readAllBytes(LOG.toPath()), Charset.forName("UTF-8"));
				if (log.startsWith("stub back-end on")) {
					return;
				}
				// A process that died is reported with its whole log at once rather than after the
				// full timeout.
				if (!process.isAlive()) {
					throw new IllegalStateException("stub back-end did not start:\n" + log);
				}
			}
			throw new IllegalStateException("stub back-end did not answer in time, see " + LOG);
		} catch (IOException e) {
			// Checked exceptions are wrapped so start can be called without a throws clause.
			throw new IllegalStateException(e);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Ends the stub if it runs. */
	public static void stop() {
		synchronized (System.getProperties()) {
			// Removing the entry rather than reading it makes a second stop do nothing.
			Process process = (Process) System.getProperties().remove(KEY);
			if (process != null) {
				process.destroy();
				try {
					// Waiting for the exit ensures the old server is gone before a following
					// launch binds the same ports. An interrupt cuts the wait short and is set on
					// the thread again.
					process.waitFor();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
	}
}
