// Stand-in for the app's web-service backend (its data in memory: the seed's sections and what the app stores; one lock, the State itself).
package com.dalveno.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Sections are live Gson trees: read and change them while holding the State's lock
 * (the server runs every action inside synchronized (state)).
 */
public final class State {
	/** lists the app fills through the actions; empty unless the seed has rows for them */
	private static final String[] STORED = { "orders", "addresses", "follows", "comments", "complaints",
			"opinions", "cartLines", "rechargeOrders", "smsCodes" };

	private JsonObject data = new JsonObject();
	private int orderSeq;

	synchronized void load(JsonObject seed) {
		data = seed.deepCopy();
		for (String name : STORED) {
			if (!data.has(name)) {
				data.add(name, new JsonArray());
			}
		}
		orderSeq = 0;
	}

	/** any top-level section of the seed, null when absent */
	public synchronized JsonElement section(String name) {
		return data.get(name);
	}

	public synchronized JsonArray array(String name) {
		return data.getAsJsonArray(name);
	}

	public synchronized JsonObject object(String name) {
		return data.getAsJsonObject(name);
	}

	public JsonArray users() {
		return array("users");
	}

	public JsonArray shops() {
		return array("shops");
	}

	public JsonArray adPlates() {
		return array("adPlates");
	}

	public JsonArray coupons() {
		return array("coupons");
	}

	/** coupons owned by users: Id, CouponId, UserName, IsUsed */
	public JsonArray couponItems() {
		return array("couponItems");
	}

	public JsonArray couponCodes() {
		return array("couponCodes");
	}

	public JsonArray payTypes() {
		return array("payTypes");
	}

	public JsonArray provinces() {
		return array("provinces");
	}

	public JsonArray cities() {
		return array("cities");
	}

	public JsonArray districts() {
		return array("districts");
	}

	public JsonObject appVersion() {
		return object("appVersion");
	}

	public JsonObject payConfig() {
		return object("payConfig");
	}

	public JsonObject about() {
		return object("about");
	}

	public JsonArray orders() {
		return array("orders");
	}

	public JsonArray addresses() {
		return array("addresses");
	}

	public JsonArray follows() {
		return array("follows");
	}

	public JsonArray comments() {
		return array("comments");
	}

	public JsonArray complaints() {
		return array("complaints");
	}

	public JsonArray opinions() {
		return array("opinions");
	}

	public JsonArray cartLines() {
		return array("cartLines");
	}

	public JsonArray rechargeOrders() {
		return array("rechargeOrders");
	}

	public JsonArray smsCodes() {
		return array("smsCodes");
	}

	/** the first row whose key has the value (compared as text, ignoring case), or null */
	public static JsonObject find(JsonArray rows, String key, String value) {
		for (JsonElement e : rows) {
			JsonElement v = e.getAsJsonObject().get(key);
			if (v != null && !v.isJsonNull() && v.isJsonPrimitive() && v.getAsString().equalsIgnoreCase(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** one more than the largest number under key in rows */
	public static int nextId(JsonArray rows, String key) {
		int max = 0;
		for (JsonElement e : rows) {
			JsonElement v = e.getAsJsonObject().get(key);
			if (v != null && v.isJsonPrimitive()) {
				max = Math.max(max, v.getAsInt());
			}
		}
		return max + 1;
	}

	/** a new order number: the time to the second and a running number */
	public synchronized String newOrderNumber() {
		orderSeq++;
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date())
				+ String.format(Locale.ROOT, "%03d", orderSeq);
	}
}
