/*
 * Keeps the stub server process running for the test JVM. start launches it with this JVM's own
 * java binary, registers a shutdown hook that kills it, and waits until the API host accepts a
 * connection. idleUntil lets tests wait for background requests to post their results. The process
 * field is guarded by start's synchronized.
 */
package com.caldenex.dayima.testutil;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.concurrent.Callable;

/**
 * The server stand-in (stubs/server) for tests: start() launches it once per test JVM as its own process, unless
 * one is already listening, and it is stopped when the JVM exits. Requests reach it through the hosts file
 * (-Djdk.net.hosts.file=stubs/hosts in surefire's argLine).
 */
public final class StubServer {
	private static Process process;

	private StubServer() {
	}

	public static synchronized void start() throws Exception {
		// A server that another JVM left listening is reused as it is, with the data it already
		// holds.
		if (process != null || listening()) {
			return;
		}
		// The server gets the address that the hosts file maps the API host to; its output and
		// errors both go to target/stub-server.log.
		process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				"target/stub-server" + File.pathSeparator + "target/json.jar", "stub.Server",
				InetAddress.getByName("api.dayima.example").getHostAddress())
				.redirectErrorStream(true).redirectOutput(new File("target/stub-server.log")).start();
		// An effectively final copy for the shutdown hook, which destroys only the process this
		// JVM launched.
		final Process started = process;
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				started.destroy();
			}
		});
		// Polls up to 100 times, 100 ms apart, so start gives up after about 10 s.
		for (int i = 0; i < 100 && !listening(); i++) {
			Thread.sleep(100);
		}
		if (!listening()) {
			throw new IllegalStateException("the stub server did not start, see target/stub-server.log");
		}
	}

	private static boolean listening() {
		// Any completed TCP connect to port 80 counts as listening; the socket is closed at once.
		try (Socket socket = new Socket("api.dayima.example", 80)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Runs the main looper until done is true (work on background threads posts its results there), at most 10 s. */
	public static boolean idleUntil(Callable<Boolean> done) throws Exception {
		// 200 rounds of idle plus a 50 ms sleep come to about 10 s. It returns false, without
		// throwing, when done never holds.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}
}
