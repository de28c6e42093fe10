// Stand-in for the app's web-service backend (the home tab's actions: ads and keyword search).
package com.dalveno.server;

public final class HomeActions {
	private HomeActions() {
	}

	public static void register() {
	}
}
