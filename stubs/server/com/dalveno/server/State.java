// Stand-in for the app's web-service backend (its data in memory: the seed's sections and what the app stores; one lock, the State itself).
package com.dalveno.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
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

	/** page index (from 1) of size rows; all rows when size is 0 or less */
	public static <T> List<T> page(List<T> rows, int index, int size) {
		if (size <= 0) {
			return rows;
		}
		int from = (Math.max(index, 1) - 1) * size;
		return rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()));
	}

	/** great-circle distance in km, to 2 decimals */
	public static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return Math.round(6371.0 * 2 * Math.asin(Math.sqrt(a)) * 100) / 100.0;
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

	/** a field of a row as text, "" when absent or null */
	public static String text(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/** the time now, as the stored rows give it: yyyy-MM-dd HH:mm:ss */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	/** a new order number: the time to the second and a running number */
	public synchronized String newOrderNumber() {
		orderSeq++;
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date())
				+ String.format(Locale.ROOT, "%03d", orderSeq);
	}
}
