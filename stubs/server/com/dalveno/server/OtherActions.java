// Stand-in for the app's web-service backend (the actions of the screens from other versions).
package com.dalveno.server;

public final class OtherActions {
	private OtherActions() {
	}

	public static void register() {
	}
}
