// Stand-in for the app's web-service backend (the orders, addresses, coupons, complaints and comments actions).
package com.dalveno.server;

public final class OrderActions {
	private OrderActions() {
	}

	public static void register() {
	}
}
