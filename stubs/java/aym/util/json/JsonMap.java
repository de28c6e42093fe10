// Stands in for the aym utility library: a map parsed from JSON, with typed getters.
package aym.util.json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsonMap<K, V> extends HashMap<K, V> {

	/** Text of the value: nested lists and maps as their JSON text, null when missing. */
	public String getString(String key) {
		Object v = get(key);
		if (v == null) {
			return null;
		}
		return v instanceof Map || v instanceof List ? JsonParseHelper.toJson(v) : String.valueOf(v);
	}

	public String getStringNoNull(String key) {
		String s = getString(key);
		return s == null ? "" : s;
	}

	/** def when the value is missing or empty. */
	public String getStringNoNull(String key, String def) {
		String s = getString(key);
		return s == null || s.length() == 0 ? def : s;
	}

	public int getInt(String key) {
		return getInt(key, 0);
	}

	public int getInt(String key, int def) {
		Object v = get(key);
		if (v instanceof Number) {
			return ((Number) v).intValue();
		}
		try {
			return (int) Double.parseDouble(String.valueOf(v).trim());
		} catch (Exception e) {
			return def;
		}
	}

	public double getDouble(String key) {
		return getDouble(key, 0);
	}

	public double getDouble(String key, double def) {
		Object v = get(key);
		if (v instanceof Number) {
			return ((Number) v).doubleValue();
		}
		try {
			return Double.parseDouble(String.valueOf(v).trim());
		} catch (Exception e) {
			return def;
		}
	}

	public float getFloat(String key) {
		return (float) getDouble(key, 0);
	}

	public boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	public boolean getBoolean(String key, boolean def) {
		Object v = get(key);
		if (v instanceof Boolean) {
			return (Boolean) v;
		}
		if (v instanceof String && ("true".equalsIgnoreCase((String) v) || "false".equalsIgnoreCase((String) v))) {
			return Boolean.parseBoolean((String) v);
		}
		return def;
	}

	/** The nested list, an empty list when missing. */
	@SuppressWarnings("unchecked")
	public List<JsonMap<String, Object>> getList_JsonMap(String key) {
		Object v = get(key);
		return v instanceof List ? (List<JsonMap<String, Object>>) v : new ArrayList<JsonMap<String, Object>>();
	}

	/** The nested object, an empty map when missing. */
	@SuppressWarnings("unchecked")
	public JsonMap<String, Object> getJsonMap(String key) {
		Object v = get(key);
		if (v instanceof JsonMap) {
			return (JsonMap<String, Object>) v;
		}
		JsonMap<String, Object> map = new JsonMap<String, Object>();
		if (v instanceof Map) {
			map.putAll((Map<String, Object>) v);
		}
		return map;
	}
}
