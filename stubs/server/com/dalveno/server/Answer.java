// Stand-in for the app's web-service backend (the answer's JSON text {"Code","Msg","Info"} and its ASMX wrapper).
package com.dalveno.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collection;

public final class Answer {
	private Answer() {
	}

	/** Code 0: success; info is a list of rows or one object */
	public static String ok(String msg, JsonElement info) {
		return make(0, msg, info);
	}

	public static String ok(String msg, Collection<? extends JsonElement> rows) {
		JsonArray info = new JsonArray();
		rows.forEach(info::add);
		return make(0, msg, info);
	}

	/** Code 1: refused, the app shows msg */
	public static String refuse(String msg) {
		return make(1, msg, new JsonArray());
	}

	/** Code -1: error */
	public static String error(String msg) {
		return make(-1, msg, new JsonArray());
	}

	private static String make(int code, String msg, JsonElement info) {
		JsonObject o = new JsonObject();
		o.addProperty("Code", code);
		o.addProperty("Msg", msg);
		o.add("Info", info == null ? new JsonArray() : info);
		return o.toString();
	}

	/** The ASMX wrapper; the JSON stays as it is, since the app strips the wrapper without unescaping */
	static String wrap(String json) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/\">"
				+ json + "</string>";
	}
}
