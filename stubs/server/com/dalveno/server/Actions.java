// Stand-in for the app's web-service backend (the registry of actions, found by the last segment of the request path).
package com.dalveno.server;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Actions {
	private static final Map<String, Action> actions = new ConcurrentHashMap<>();

	private Actions() {
	}

	/** name: an ASMX action ("CheckLogin") or any path's last segment ("ProductDetail.aspx"); case-insensitive */
	public static void register(String name, Action a) {
		actions.put(name.toLowerCase(Locale.ROOT), a);
	}

	static Action find(String name) {
		return actions.get(name.toLowerCase(Locale.ROOT));
	}
}
