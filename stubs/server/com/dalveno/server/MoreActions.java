// Stand-in for the app's web-service backend (the cash account, purchased products and More tab actions).
package com.dalveno.server;

public final class MoreActions {
	private MoreActions() {
	}

	public static void register() {
	}
}
