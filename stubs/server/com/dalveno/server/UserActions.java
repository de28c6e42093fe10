// Stand-in for the app's web-service backend (the user account actions).
package com.dalveno.server;

public final class UserActions {
	private UserActions() {
	}

	public static void register() {
	}
}
