// Stand-in for the app's web-service backend (a request's params: query and form fields, plus the keys of fields whose value is a JSON object; keys case-insensitive).
package com.dalveno.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

public final class Params {
	private final Map<String, JsonElement> values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

	public Params(String rawQuery, String formBody) {
		addForm(rawQuery);
		addForm(formBody);
	}

	private void addForm(String form) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = decode(eq < 0 ? pair : pair.substring(0, eq));
			String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
			values.put(key, new JsonPrimitive(value));
			// setParamsNoJson: one field holds the JSON of all the other entries
			JsonElement json = parse(value);
			if (json != null && json.isJsonObject()) {
				for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
					values.put(e.getKey(), e.getValue());
				}
			}
		}
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	private static JsonElement parse(String s) {
		String t = s.trim();
		if (!t.startsWith("{") && !t.startsWith("[")) {
			return null;
		}
		try {
			return JsonParser.parseString(t);
		} catch (JsonParseException e) {
			return null;
		}
	}

	/** the value as text, null when absent */
	public String str(String key) {
		JsonElement e = values.get(key);
		if (e == null || e.isJsonNull()) {
			return null;
		}
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	public String str(String key, String def) {
		String s = str(key);
		return s == null ? def : s;
	}

	public int integer(String key, int def) {
		double d = dbl(key, Double.NaN);
		return Double.isNaN(d) ? def : (int) d;
	}

	public double dbl(String key, double def) {
		String s = str(key);
		if (s == null) {
			return def;
		}
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** a nested JSON value (object, list); a text that holds JSON is parsed; null when absent */
	public JsonElement json(String key) {
		JsonElement e = values.get(key);
		if (e != null && e.isJsonPrimitive()) {
			JsonElement parsed = parse(e.getAsString());
			return parsed != null ? parsed : e;
		}
		return e;
	}

	@Override
	public String toString() {
		JsonObject o = new JsonObject();
		values.forEach(o::add);
		return o.toString();
	}
}
