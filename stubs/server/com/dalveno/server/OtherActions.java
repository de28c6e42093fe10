// Stand-in for the app's web-service backend (the actions of the screens from other versions: product categories, product lists by category or keyword, ad plates with their products, comments per shop and per user, shop info).
package com.dalveno.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class OtherActions {
	private OtherActions() {
	}

	public static void register() {
		// ProductActivity (SubCategoryList: id, name), ProductActivity1 (GroupCategoryList: GroupName,
		// ProductCategoryList: id, name); first level: id, name, CategotyMobilePic
		Actions.register("GetProudctCategroyList", (p, s) -> Answer.ok("获取成功", categories(s)));
		// ProductListActivity (category mode), SeachActivity (all shops): the JSON "conditions"
		Actions.register("GetProductList", OtherActions::productList);
		// ProductAdvertisListActivity: the plate's rows
		Actions.register("GetAdContentByPlateInfoIdList", (p, s) -> {
			JsonObject plate = State.find(s.adPlates(), "PlateInfoId", p.str("PlateInfoId", ""));
			if (plate == null) {
				return Answer.refuse("没有该广告板块");
			}
			return Answer.ok("获取成功", plateRows(s, plate));
		});
		// ProductPanicBuyingListActivity (TODAYRUSH), ProductPromotionsListActivity (SALEPALCE): Info[0].AdContentList
		Actions.register("GetAdContentByplateinfo", (p, s) -> {
			JsonObject plate = State.find(s.adPlates(), "PlateKey", p.str("plateKey", ""));
			if (plate == null) {
				return Answer.refuse("没有该广告板块");
			}
			JsonObject row = new JsonObject();
			row.add("PlateInfoId", plate.get("PlateInfoId"));
			row.add("PlateKey", plate.get("PlateKey"));
			row.add("Name", plate.get("Name"));
			row.add("AdContentList", plateRows(s, plate));
			return Answer.ok("获取成功", List.of(row));
		});
		// ShopTabActivity comments page: UserName, CrateTime, Grade, CommentInfo, Photo
		Actions.register("VendorComment", (p, s) -> {
			String vendorId = p.str("VendorId", "");
			if (State.find(s.shops(), "Id", vendorId) == null) {
				return Answer.refuse("没有该商家");
			}
			List<JsonObject> rows = new ArrayList<>();
			for (JsonElement e : s.comments()) {
				JsonObject c = e.getAsJsonObject();
				if (State.text(c, "VendorId").equals(vendorId)) {
					JsonObject row = c.deepCopy();
					JsonObject user = State.find(s.users(), "UserName", State.text(c, "UserName"));
					row.addProperty("Photo", user == null ? "" : State.text(user, "photo"));
					rows.add(row);
				}
			}
			rows.sort(Comparator.comparing((JsonObject r) -> State.text(r, "CrateTime")).reversed());
			return Answer.ok("获取成功", rows);
		});
		// UserEvaluation: the user's comments with VendorName, CTime, Grade, CommentInfo
		Actions.register("UserComment", (p, s) -> {
			String userName = p.str("UserId", "");
			if (State.find(s.users(), "UserName", userName) == null) {
				return Answer.refuse("请先登录");
			}
			List<JsonObject> rows = new ArrayList<>();
			for (JsonElement e : s.comments()) {
				JsonObject c = e.getAsJsonObject();
				if (State.text(c, "UserName").equalsIgnoreCase(userName)) {
					JsonObject row = c.deepCopy();
					JsonObject shop = State.find(s.shops(), "Id", State.text(c, "VendorId"));
					row.addProperty("VendorName", shop == null ? "" : State.text(shop, "Name"));
					row.addProperty("CTime", State.text(c, "CrateTime"));
					rows.add(row);
				}
			}
			rows.sort(Comparator.comparing((JsonObject r) -> State.text(r, "CTime")).reversed());
			return Answer.ok("获取成功", rows);
		});
		// ShopTabActivity shop page: LogoPath, Name, Grade, StarTime, EndTime, DetailAddress
		Actions.register("GetVendorInfo", (p, s) -> {
			JsonObject shop = State.find(s.shops(), "Id", p.str("VendorId", ""));
			if (shop == null) {
				return Answer.refuse("没有该商家");
			}
			return Answer.ok("获取成功", List.of(ShopActions.shopRow(shop)));
		});
	}

	/** A leaf category's id is the id of a shop's menu category: its products are that category's. */
	private static JsonArray categories(State s) {
		JsonArray info = new JsonArray();
		for (JsonElement e : s.array("productCategories")) {
			JsonObject top = e.getAsJsonObject().deepCopy();
			JsonArray sub = new JsonArray();
			for (JsonElement g : top.getAsJsonArray("GroupCategoryList")) {
				sub.addAll(g.getAsJsonObject().getAsJsonArray("ProductCategoryList"));
			}
			top.add("SubCategoryList", sub);
			info.add(top);
		}
		return info;
	}

	/**
	 * OrderType 0: by product id, 1: by units sold (from the orders), 2: by price; Sequence true ascending,
	 * false descending. StrCategoryIds (ids separated by commas) and KeyWords (part of the name) filter when given.
	 * PageIndex counts from 1.
	 */
	private static String productList(Params p, State s) {
		Set<String> categoryIds = new HashSet<>();
		for (String id : p.str("StrCategoryIds", "").split(",")) {
			if (!id.trim().isEmpty()) {
				categoryIds.add(id.trim());
			}
		}
		String keyWords = p.str("KeyWords", "").trim();
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement shop : s.shops()) {
			for (JsonElement category : shop.getAsJsonObject().getAsJsonArray("categories")) {
				if (!categoryIds.isEmpty() && !categoryIds.contains(State.text(category.getAsJsonObject(), "id"))) {
					continue;
				}
				for (JsonElement product : category.getAsJsonObject().getAsJsonArray("products")) {
					if (State.text(product.getAsJsonObject(), "ProductName").contains(keyWords)) {
						JsonObject row = productRow(shop.getAsJsonObject(), product.getAsJsonObject());
						row.addProperty("SaleCount", ProductActions.sales(s, State.text(row, "ProductId")));
						rows.add(row);
					}
				}
			}
		}
		String key = p.integer("OrderType", 0) == 1 ? "SaleCount" : p.integer("OrderType", 0) == 2 ? "Price" : "ProductId";
		Comparator<JsonObject> order = Comparator.comparingDouble((JsonObject r) -> r.get(key).getAsDouble());
		rows.sort("true".equalsIgnoreCase(p.str("Sequence", "false")) ? order : order.reversed());
		int size = p.integer("PageSize", 10) > 0 ? p.integer("PageSize", 10) : 10;
		return Answer.ok("获取成功", State.page(rows, p.integer("PageIndex", 1), size));
	}

	/** A product with the keys the lists read (SalesName, Price) and its shop's (Grade, hours, logo). */
	private static JsonObject productRow(JsonObject shop, JsonObject product) {
		JsonObject row = product.deepCopy();
		row.remove("SpecLst");
		row.addProperty("SalesName", State.text(product, "ProductName"));
		row.add("Price", product.get("ProductPrice"));
		row.add("VendorId", shop.get("Id"));
		row.add("VendorName", shop.get("Name"));
		row.add("Grade", shop.get("Grade"));
		row.add("StarTime", shop.get("StarTime"));
		row.add("EndTime", shop.get("EndTime"));
		row.add("LogoPath", shop.get("LogoPath"));
		return row;
	}

	/**
	 * The plate's rows with their product (ProductName, MarketingPrice = the product's price, ShowPrice when the
	 * row has none) and shop keys; EventLimitTime (an end time) becomes the seconds left, 0 when over.
	 */
	private static JsonArray plateRows(State s, JsonObject plate) throws ParseException {
		JsonArray rows = new JsonArray();
		for (JsonElement e : plate.getAsJsonArray("AdContentList")) {
			JsonObject ad = e.getAsJsonObject();
			JsonObject row = new JsonObject();
			for (JsonElement shop : s.shops()) {
				for (JsonElement category : shop.getAsJsonObject().getAsJsonArray("categories")) {
					for (JsonElement product : category.getAsJsonObject().getAsJsonArray("products")) {
						if (State.text(product.getAsJsonObject(), "ProductId").equals(State.text(ad, "ProductId"))) {
							row = productRow(shop.getAsJsonObject(), product.getAsJsonObject());
							row.add("MarketingPrice", row.get("ProductPrice"));
							row.add("ShowPrice", row.get("ProductPrice"));
						}
					}
				}
			}
			for (String key : ad.keySet()) {
				row.add(key, ad.get(key));
			}
			if (ad.has("EventLimitTime")) {
				long end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(State.text(ad, "EventLimitTime"))
						.getTime();
				row.addProperty("EventLimitTime", Math.max(0, (end - System.currentTimeMillis()) / 1000));
			}
			rows.add(row);
		}
		return rows;
	}
}
