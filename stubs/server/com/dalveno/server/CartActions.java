// Stand-in for the app's web-service backend (the cart and checkout actions).
package com.dalveno.server;

public final class CartActions {
	private CartActions() {
	}

	public static void register() {
	}
}
