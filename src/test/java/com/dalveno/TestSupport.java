package com.dalveno;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalveno.server.StubServer;

import java.util.function.BooleanSupplier;

/** Starts the backend replacement and waits for the app's requests, which answer on the main looper. */
public final class TestSupport {
	private TestSupport() {
	}

	public static void startServer() {
		StubServer.start();
		StubServer.reset();
	}

	/** Runs the main looper until done holds; fails after ten seconds. */
	public static void waitUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
