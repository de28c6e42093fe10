// Stands in for the aym utility library: parses JSON text into JsonMap objects and lists.
package aym.util.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JsonParseHelper {

	private static final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

	/** The array under key as maps; empty when missing or not JSON. */
	@SuppressWarnings("unchecked")
	public static List<JsonMap<String, Object>> getJsonMap_List_JsonMap(String json, String key) {
		Object v = getJsonMap(json).get(key);
		return v instanceof List ? (List<JsonMap<String, Object>>) v : new ArrayList<JsonMap<String, Object>>();
	}

	/** The top-level object; empty when not JSON. */
	@SuppressWarnings("unchecked")
	public static JsonMap<String, Object> getJsonMap(String json) {
		Object v = parse(json);
		return v instanceof JsonMap ? (JsonMap<String, Object>) v : new JsonMap<String, Object>();
	}

	/** The object under key, or null. */
	@SuppressWarnings("unchecked")
	public static JsonMap<String, Object> getJsonMap_JsonMap(String json, String key) {
		Object v = getJsonMap(json).get(key);
		return v instanceof JsonMap ? (JsonMap<String, Object>) v : null;
	}

	/** A top-level array of objects; empty when not a JSON array. */
	@SuppressWarnings("unchecked")
	public static List<JsonMap<String, Object>> getList_JsonMap(String jsonArray) {
		Object v = parse(jsonArray);
		return v instanceof List ? (List<JsonMap<String, Object>>) v : new ArrayList<JsonMap<String, Object>>();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static List<Map<String, Object>> getMap_List(String json, String key) {
		return (List) getJsonMap_List_JsonMap(json, key);
	}

	/** The value at the key path as text, or null. */
	public static String getAttribute(String json, String[] path) {
		JsonMap<String, Object> map = getJsonMap(json);
		for (int i = 0; i < path.length - 1; i++) {
			map = map.getJsonMap(path[i]);
		}
		return map.getString(path[path.length - 1]);
	}

	static String toJson(Object o) {
		return gson.toJson(o);
	}

	private static Object parse(String json) {
		try {
			return toJava(JsonParser.parseString(json));
		} catch (Exception e) {
			return null;
		}
	}

	/** Objects become JsonMap, arrays ArrayList, integral numbers Integer (Long when too big). */
	private static Object toJava(JsonElement e) {
		if (e == null || e.isJsonNull()) {
			return null;
		}
		if (e.isJsonObject()) {
			JsonMap<String, Object> map = new JsonMap<String, Object>();
			for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
				map.put(en.getKey(), toJava(en.getValue()));
			}
			return map;
		}
		if (e.isJsonArray()) {
			List<Object> list = new ArrayList<Object>();
			for (JsonElement item : e.getAsJsonArray()) {
				list.add(toJava(item));
			}
			return list;
		}
		JsonPrimitive p = e.getAsJsonPrimitive();
		if (p.isBoolean()) {
			return p.getAsBoolean();
		}
		if (!p.isNumber()) {
			return p.getAsString();
		}
		String s = p.getAsString();
		if (s.indexOf('.') < 0 && s.indexOf('e') < 0 && s.indexOf('E') < 0) {
			try {
				return Integer.valueOf(s);
			} catch (NumberFormatException ex) {
				try {
					return Long.valueOf(s);
				} catch (NumberFormatException ex2) {
					// larger than a long: falls through to double
				}
			}
		}
		return p.getAsDouble();
	}
}
