// Stands in for the aym utility library: writes a map or a list of maps as JSON text.
package aym.util.json;

import java.util.List;
import java.util.Map;

public class JsonMapOrListJsonMap2JsonUtil<K, V> {

	public String map2Json(Map<K, V> map) {
		return JsonParseHelper.toJson(map);
	}

	public String listJsonMap2Json(List<? extends Map<K, V>> list) {
		return JsonParseHelper.toJson(list);
	}
}
