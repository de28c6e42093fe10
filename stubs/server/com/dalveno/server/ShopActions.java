// Stand-in for the app's web-service backend (the shop tab's actions: nearby shops, a shop's menu and terms, follows).
package com.dalveno.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class ShopActions {
	private ShopActions() {
	}

	public static void register() {
		// ShopActivity: LatLon {Lon, Lat, PageIndex (from 1), PageSize, OrderByType "1" nearest first, "2" lowest
		// shipping fee first}; rows: the shop's fields and Apart (km)
		Actions.register("NearShop", (p, s) -> {
			double lat = p.dbl("Lat", 0);
			double lon = p.dbl("Lon", 0);
			List<JsonObject> rows = new ArrayList<>();
			for (JsonElement e : s.shops()) {
				JsonObject row = shopRow(e.getAsJsonObject());
				row.addProperty("Apart", State.distanceKm(lat, lon, row.get("Lat").getAsDouble(), row.get("Lon").getAsDouble()));
				rows.add(row);
			}
			Comparator<JsonObject> nearest = Comparator.comparingDouble(r -> r.get("Apart").getAsDouble());
			if ("2".equals(p.str("OrderByType"))) {
				rows.sort(Comparator.comparingDouble((JsonObject r) -> r.get("BaseShippingCost").getAsDouble())
						.thenComparing(nearest));
			} else {
				rows.sort(nearest);
			}
			return Answer.ok("获取成功", page(rows, p));
		});
		// ShopDetailAcitivty: Shop {VendorId}; rows: id, name
		Actions.register("ShopCategory", (p, s) -> {
			JsonObject shop = shop(p, s);
			if (shop == null) {
				return Answer.refuse("店铺不存在");
			}
			List<JsonObject> rows = new ArrayList<>();
			for (JsonElement e : shop.getAsJsonArray("categories")) {
				JsonObject c = e.getAsJsonObject();
				JsonObject row = new JsonObject();
				row.add("id", c.get("id"));
				row.add("name", c.get("name"));
				row.add("VendorId", shop.get("Id"));
				rows.add(row);
			}
			return Answer.ok("获取成功", rows);
		});
		// ShopDetailAcitivty: Category {CategoryId, VendorId, PageIndex, PageSize}; rows: the category's products
		Actions.register("ShopCategoryProduct", (p, s) -> {
			JsonObject shop = shop(p, s);
			JsonObject category = shop == null ? null
					: State.find(shop.getAsJsonArray("categories"), "id", p.str("CategoryId", ""));
			if (category == null) {
				return Answer.refuse("分类不存在");
			}
			List<JsonObject> rows = new ArrayList<>();
			for (JsonElement e : category.getAsJsonArray("products")) {
				JsonObject row = e.getAsJsonObject().deepCopy();
				row.add("VendorId", shop.get("Id"));
				row.add("CategoryId", category.get("id"));
				rows.add(row);
			}
			return Answer.ok("获取成功", page(rows, p));
		});
		// ShopDetailAcitivty: Vendor {VendorId, UserName}; BaseShippingCost, OrderFullAmount (free shipping from),
		// IsAttention (1 when the user follows the shop)
		Actions.register("VendorLogistical", (p, s) -> {
			JsonObject shop = shop(p, s);
			if (shop == null) {
				return Answer.refuse("店铺不存在");
			}
			JsonObject row = new JsonObject();
			row.add("VendorId", shop.get("Id"));
			row.add("BaseShippingCost", shop.get("BaseShippingCost"));
			row.add("OrderFullAmount", shop.get("OrderFullAmount"));
			row.addProperty("IsAttention", follow(s, p.str("UserName", ""), shop) == null ? 0 : 1);
			return Answer.ok("获取成功", List.of(row));
		});
		// ShopDetailAcitivty (follow / unfollow), UserLikeProductListActivity (unfollow): UserToVendor {VendorId,
		// UserName}; toggles the follow; Msg tells the new state, Info[0].IsAttention holds it
		Actions.register("UserIsAttentionVendor", (p, s) -> {
			String user = p.str("UserName", "");
			if (State.find(s.users(), "UserName", user) == null) {
				return Answer.refuse("请先登录");
			}
			JsonObject shop = shop(p, s);
			if (shop == null) {
				return Answer.refuse("店铺不存在");
			}
			JsonObject row = new JsonObject();
			row.add("VendorId", shop.get("Id"));
			JsonObject f = follow(s, user, shop);
			if (f != null) {
				s.follows().remove(f);
				row.addProperty("IsAttention", 0);
				return Answer.ok("已取消关注", List.of(row));
			}
			f = new JsonObject();
			f.addProperty("UserName", user);
			f.add("VendorId", shop.get("Id"));
			s.follows().add(f);
			row.addProperty("IsAttention", 1);
			return Answer.ok("关注成功", List.of(row));
		});
		// UserLikeProductListActivity: UserNames {UserName, PageIndex and PageSize when paged}; rows: the followed
		// shops' fields
		Actions.register("UserAttention", (p, s) -> {
			String user = p.str("UserName", "");
			if (State.find(s.users(), "UserName", user) == null) {
				return Answer.refuse("请先登录");
			}
			List<JsonObject> rows = new ArrayList<>();
			for (JsonElement e : s.follows()) {
				JsonObject f = e.getAsJsonObject();
				// a product's follow (ProductInfoActivity) names no shop
				JsonObject shop = f.has("VendorId") ? State.find(s.shops(), "Id", f.get("VendorId").getAsString()) : null;
				if (f.get("UserName").getAsString().equalsIgnoreCase(user) && shop != null) {
					rows.add(shopRow(shop));
				}
			}
			return Answer.ok("获取成功", page(rows, p));
		});
	}

	private static JsonObject shop(Params p, State s) {
		return State.find(s.shops(), "Id", p.str("VendorId", ""));
	}

	/** the user's follow of the shop, or null */
	private static JsonObject follow(State s, String user, JsonObject shop) {
		for (JsonElement e : s.follows()) {
			JsonObject f = e.getAsJsonObject();
			if (f.has("VendorId") && f.get("UserName").getAsString().equalsIgnoreCase(user)
					&& f.get("VendorId").getAsString().equals(shop.get("Id").getAsString())) {
				return f;
			}
		}
		return null;
	}

	/** the shop's own fields, without its menu */
	static JsonObject shopRow(JsonObject shop) {
		JsonObject row = shop.deepCopy();
		row.remove("categories");
		return row;
	}

	/** page PageIndex (from 1) of PageSize rows; all rows when no PageSize is sent */
	private static List<JsonObject> page(List<JsonObject> rows, Params p) {
		return State.page(rows, p.integer("PageIndex", 1), p.integer("PageSize", 0));
	}
}
