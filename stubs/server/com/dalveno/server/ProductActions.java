// Stand-in for the app's web-service backend (the product detail, comments, shop page and product list actions).
package com.dalveno.server;

public final class ProductActions {
	private ProductActions() {
	}

	public static void register() {
	}
}
