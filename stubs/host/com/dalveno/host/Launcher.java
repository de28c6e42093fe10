// Stand-in for the device: starts the backend replacement and opens the app from its launcher in Robolectric.
package com.dalveno.host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** `mvn -q test-compile exec:java`: runs {@link StartApp} and prints each screen the app reaches. */
public final class Launcher {
	private Launcher() {
	}

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(StartApp.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
