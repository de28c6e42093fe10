// Stand-in for the app's web-service backend (the shop tab's actions: nearby shops, a shop's menu and terms, follows).
package com.dalveno.server;

public final class ShopActions {
	private ShopActions() {
	}

	public static void register() {
	}
}
