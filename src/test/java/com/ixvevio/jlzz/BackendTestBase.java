package com.ixvevio.jlzz;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import stubserver.BackendServer;

/** Starts the backend stand-in on a free port and points the app's server addresses at it. */
public abstract class BackendTestBase {
	protected BackendServer server;
	protected pubapplication app;
	protected String base;

	@Before
	public void startBackend() throws Exception {
		server = BackendServer.start(0, Paths.get("stubs/backend/data"));
		base = "http://127.0.0.1:" + server.port();
		app = (pubapplication) RuntimeEnvironment.getApplication();
		app.c_pub_webdomain_m = base;
		app.c_cur_wby_domain = base;
	}

	@After
	public void stopBackend() {
		server.stop();
	}

	/** Runs the main looper until the condition holds (worker threads and Glide post to it). */
	protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			Thread.sleep(10);
		}
		fail("condition not reached");
	}

	/** Whether a live thread still runs code of the screen's inner classes, such as its load threads. */
	protected static boolean workerAlive(Class<?> screen) {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement frame : stack)
				if (frame.getClassName().startsWith(screen.getName() + "$"))
					return true;
		return false;
	}
}
