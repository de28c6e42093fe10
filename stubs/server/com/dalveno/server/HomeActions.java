// Stand-in for the app's web-service backend (the home tab's actions: ads and keyword search).
package com.dalveno.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class HomeActions {
	private HomeActions() {
	}

	public static void register() {
		// IndexActivity: Info[0].GetMobileHomeMainActiveList, the home banner's ads (Path)
		Actions.register("GetAdContentList", (p, s) -> {
			JsonObject plate = State.find(s.adPlates(), "PlateKey", "HOMEMAIN");
			JsonObject home = new JsonObject();
			home.add("GetMobileHomeMainActiveList",
					plate == null ? new JsonArray() : plate.getAsJsonArray("AdContentList").deepCopy());
			return Answer.ok("获取成功", List.of(home));
		});
		// TheProductListActivity: KeyWord (name) or PnCode (scanned code), Lat, Lon, PageIndex (from 1), PageSize,
		// OrderByType 1 nearest / 2 lowest price; rows: Id (shop), DetailAddress, Grade, Apart (km), ProductId,
		// ProductName, ProductPrice, LogoPath, ProductCategoryId
		Actions.register("SearchKeyWord", (p, s) -> {
			String pnCode = p.str("PnCode");
			String keyWord = p.str("KeyWord", "").trim().toLowerCase(Locale.ROOT);
			double lat = p.dbl("Lat", 0);
			double lon = p.dbl("Lon", 0);
			List<JsonObject> rows = new ArrayList<>();
			for (JsonElement se : s.shops()) {
				JsonObject shop = se.getAsJsonObject();
				double apart = State.distanceKm(lat, lon, shop.get("Lat").getAsDouble(), shop.get("Lon").getAsDouble());
				for (JsonElement ce : shop.getAsJsonArray("categories")) {
					JsonObject category = ce.getAsJsonObject();
					for (JsonElement pe : category.getAsJsonArray("products")) {
						JsonObject product = pe.getAsJsonObject();
						boolean match = pnCode != null ? pnCode.trim().equals(State.text(product, "PnCode"))
								: State.text(product, "ProductName").toLowerCase(Locale.ROOT).contains(keyWord);
						if (match) {
							JsonObject row = new JsonObject();
							row.add("Id", shop.get("Id"));
							row.add("DetailAddress", shop.get("DetailAddress"));
							row.add("Grade", shop.get("Grade"));
							row.addProperty("Apart", apart);
							row.add("ProductId", product.get("ProductId"));
							row.add("ProductName", product.get("ProductName"));
							row.add("ProductPrice", product.get("ProductPrice"));
							row.add("LogoPath", product.get("ProductPic"));
							row.add("ProductCategoryId", category.get("id"));
							rows.add(row);
						}
					}
				}
			}
			String key = "2".equals(p.str("OrderByType")) ? "ProductPrice" : "Apart";
			rows.sort(Comparator.comparingDouble(r -> r.get(key).getAsDouble()));
			return Answer.ok("获取成功", State.page(rows, p.integer("PageIndex", 1), Math.max(1, p.integer("PageSize", 10))));
		});
	}
}
