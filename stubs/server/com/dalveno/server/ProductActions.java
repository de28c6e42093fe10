// Stand-in for the app's web-service backend (the product detail, comments, shop page and product list actions).
package com.dalveno.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ProductActions {
	private ProductActions() {
	}

	/** a product with the shop that sells it */
	private record Found(JsonObject shop, JsonObject product) {
	}

	public static void register() {
		// ProductInfoActivity: the product for the user (userName, proId)
		Actions.register("GetProductById", (p, s) -> productInfo(p, s, new HashSet<>()));
		// ProductInfoActivity: the product with the chosen spec values (Spec: their Ids, comma-joined)
		Actions.register("GetProductByproidandSpec", (p, s) -> productInfo(p, s,
				new HashSet<>(Arrays.asList(p.str("Spec", "").split(",")))));
		// ProductInfoActivity: proId, proName, speStr, Amount, UserAccount; same product and spec add up
		Actions.register("AddShoppingCart", (p, s) -> {
			String user = p.str("UserAccount", "");
			if (State.find(s.users(), "UserName", user) == null) {
				return Answer.refuse("请先登录");
			}
			Found f = find(s, p.str("proId", ""));
			if (f == null) {
				return Answer.refuse("商品不存在");
			}
			int amount = p.integer("Amount", 0);
			if (amount <= 0) {
				return Answer.refuse("购买数量有误");
			}
			String speStr = p.str("speStr", "");
			List<JsonObject> specs = chosenSpecs(f.product(), new HashSet<>(Arrays.asList(speStr.split(","))));
			JsonObject line = null;
			for (JsonElement e : s.cartLines()) {
				JsonObject l = e.getAsJsonObject();
				if (l.get("UserName").getAsString().equalsIgnoreCase(user)
						&& l.get("ProductId").getAsString().equals(f.product().get("ProductId").getAsString())
						&& l.get("speStr").getAsString().equals(speStr)) {
					line = l;
				}
			}
			int had = line == null ? 0 : line.get("Amount").getAsInt();
			if (had + amount > stock(f.product(), specs)) {
				return Answer.refuse("库存不足");
			}
			if (line == null) {
				line = new JsonObject();
				line.addProperty("Id", State.nextId(s.cartLines(), "Id"));
				line.addProperty("UserName", user);
				line.addProperty("ProductId", f.product().get("ProductId").getAsInt());
				line.addProperty("ProductName", f.product().get("ProductName").getAsString());
				line.addProperty("speStr", speStr);
				line.addProperty("SpecValue", specNames(specs));
				line.addProperty("Price", price(f.product(), specs));
				line.addProperty("VendorId", f.shop().get("Id").getAsInt());
				s.cartLines().add(line);
			}
			line.addProperty("Amount", had + amount);
			return Answer.ok("加入购物车成功", List.of(line.deepCopy()));
		});
		// ProductInfoActivity: follows the product, or stops following it (userName, proId)
		Actions.register("AddUserAttention", (p, s) -> {
			String user = p.str("userName", "");
			if (State.find(s.users(), "UserName", user) == null) {
				return Answer.refuse("请先登录");
			}
			Found f = find(s, p.str("proId", ""));
			if (f == null) {
				return Answer.refuse("商品不存在");
			}
			JsonObject follow = follow(s, user, f.product());
			if (follow != null) {
				s.follows().remove(follow);
				return Answer.ok("已取消关注", new JsonArray());
			}
			follow = new JsonObject();
			follow.addProperty("UserName", user);
			follow.addProperty("ProductId", f.product().get("ProductId").getAsInt());
			s.follows().add(follow);
			return Answer.ok("关注成功", new JsonArray());
		});
		// ProductInfoInfoActivity: the product's detail page (query proId)
		Actions.register("ProductDetail.aspx", (p, s) -> {
			Found f = find(s, p.str("proId", ""));
			if (f == null) {
				return "<html><body><p>商品不存在</p></body></html>";
			}
			return "<html><head><meta charset=\"utf-8\"></head><body><h3>"
					+ html(f.product().get("ProductName").getAsString()) + "</h3><p>"
					+ html(State.text(f.product(), "Describe")) + "</p></body></html>";
		});
		// ProductInfoCommentListActivity: comments of one grade (0 all, 1 差评, 2 中评, 3 好评), newest first, paged
		// (currentPage from 1, pageSize)
		Actions.register("GetProductCommentList", (p, s) -> {
			int grade = p.integer("Grade", 0);
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject c : comments(s, p.str("proId", ""))) {
				if (grade == 0 || gradeClass(c) == grade) {
					list.add(c);
				}
			}
			list.sort(Comparator.comparing((JsonObject c) -> State.text(c, "CrateTime")).reversed());
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject c : page(list, p.integer("currentPage", 1), p.integer("pageSize", 10))) {
				JsonObject row = new JsonObject();
				row.addProperty("Id", c.get("Id").getAsInt());
				row.addProperty("Account_User", State.text(c, "UserName"));
				row.addProperty("Grade", c.get("Grade").getAsInt());
				row.addProperty("CommentInfo", State.text(c, "CommentInfo"));
				row.addProperty("CrateTime", State.text(c, "CrateTime"));
				out.add(row);
			}
			return Answer.ok("获取成功", out);
		});
		// ProductInfoCommentListActivity: the shares of good, middling and bad comments (proId)
		Actions.register("GetProCommentByProId", (p, s) -> {
			List<JsonObject> list = comments(s, p.str("proId", ""));
			int[] count = new int[4];
			for (JsonObject c : list) {
				count[gradeClass(c)]++;
			}
			JsonObject row = new JsonObject();
			row.addProperty("totalSum", list.size());
			row.addProperty("ProductGood", share(count[3], list.size()));
			row.addProperty("ProductZP", share(count[2], list.size()));
			row.addProperty("ProductCP", share(count[1], list.size()));
			return Answer.ok("获取成功", List.of(row));
		});
		// ProductInfoShopInfoActivity: a shop's home page (StoreID): banner, stars and up to three product
		// floors, one per category
		Actions.register("ShopHomeTemplate", (p, s) -> {
			JsonObject shop = State.find(s.shops(), "Id", p.str("StoreID", ""));
			if (shop == null) {
				return Answer.refuse("店铺不存在");
			}
			JsonObject page = State.find(s.array("shopPages"), "VendorId", shop.get("Id").getAsString());
			JsonObject row = new JsonObject();
			row.addProperty("StoreName", shop.get("Name").getAsString());
			row.addProperty("ShopFeature", State.text(shop, "ShopFeature"));
			row.addProperty("UrlLink", page == null ? "" : State.text(page, "SignPath"));
			row.addProperty("ShopMainImage", State.text(shop, "LogoPath"));
			row.addProperty("Score", shop.get("Grade").getAsInt());
			row.add("Banner", page == null ? new JsonArray() : page.getAsJsonArray("Banner").deepCopy());
			JsonObject floors = new JsonObject();
			JsonArray categories = shop.getAsJsonArray("categories");
			for (int i = 0; i < 3 && i < categories.size(); i++) {
				JsonObject category = categories.get(i).getAsJsonObject();
				JsonArray products = new JsonArray();
				for (JsonElement e : category.getAsJsonArray("products")) {
					JsonObject product = e.getAsJsonObject();
					JsonObject item = new JsonObject();
					item.addProperty("ProductContentID", product.get("ProductId").getAsInt());
					item.addProperty("ProductName", product.get("ProductName").getAsString());
					item.addProperty("Price", product.get("ProductPrice").getAsDouble());
					item.addProperty("ImagePath", State.text(product, "ProductPic"));
					products.add(item);
				}
				floors.addProperty("F" + (i + 1) + "TitleType", category.get("name").getAsString());
				floors.add("F" + (i + 1) + "ProductContents", products);
			}
			row.add("HomeContents", floors);
			return Answer.ok("获取成功", List.of(row));
		});
		// ProductShopInfoSearchActivity: a shop's categories (storeID)
		Actions.register("ShopTypeContents", (p, s) -> {
			JsonObject shop = State.find(s.shops(), "Id", p.str("storeID", ""));
			if (shop == null) {
				return Answer.refuse("店铺不存在");
			}
			List<JsonObject> out = new ArrayList<>();
			for (JsonElement e : shop.getAsJsonArray("categories")) {
				JsonObject row = new JsonObject();
				row.addProperty("ShopTypeID", e.getAsJsonObject().get("id").getAsInt());
				row.addProperty("ShopTypeName", e.getAsJsonObject().get("name").getAsString());
				out.add(row);
			}
			return Answer.ok("获取成功", out);
		});
		// ProductListActivity, SeachActivity: one shop's products (VendorId) by category and keyword
		Actions.register("ShopTypeSearchProduct", ProductActions::productList);
	}

	/**
	 * OrderType 0: by product number, 1: by price, 2: by sales; Sequence true: ascending. StrCategoryIds:
	 * comma-joined category ids (empty: all); KeyWords: part of the name; PageIndex from 1, PageSize.
	 */
	private static String productList(Params p, State s) {
		String vendor = p.str("VendorId", "");
		String key = p.str("KeyWords", "").trim();
		Set<String> categoryIds = new HashSet<>(Arrays.asList(p.str("StrCategoryIds", "").split(",")));
		categoryIds.remove("");
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement se : s.shops()) {
			JsonObject shop = se.getAsJsonObject();
			if (!vendor.isEmpty() && !shop.get("Id").getAsString().equals(vendor)) {
				continue;
			}
			for (JsonElement ce : shop.getAsJsonArray("categories")) {
				JsonObject category = ce.getAsJsonObject();
				if (!categoryIds.isEmpty() && !categoryIds.contains(category.get("id").getAsString())) {
					continue;
				}
				for (JsonElement pe : category.getAsJsonArray("products")) {
					JsonObject product = pe.getAsJsonObject();
					String name = product.get("ProductName").getAsString();
					if (!name.contains(key)) {
						continue;
					}
					JsonObject row = new JsonObject();
					row.addProperty("ProductId", product.get("ProductId").getAsInt());
					row.addProperty("SalesName", name);
					row.addProperty("Price", product.get("ProductPrice").getAsDouble());
					row.addProperty("ProductPic", State.text(product, "ProductPic"));
					row.addProperty("VendorId", shop.get("Id").getAsInt());
					row.addProperty("Sales", sales(s, product.get("ProductId").getAsString()));
					list.add(row);
				}
			}
		}
		String[] orderKey = { "ProductId", "Price", "Sales" };
		Comparator<JsonObject> order = Comparator.comparingDouble(
				(JsonObject r) -> r.get(orderKey[Math.max(0, Math.min(2, p.integer("OrderType", 0)))]).getAsDouble())
				.thenComparingInt(r -> r.get("ProductId").getAsInt());
		list.sort("true".equalsIgnoreCase(p.str("Sequence", "false")) ? order : order.reversed());
		return Answer.ok("获取成功", page(list, p.integer("PageIndex", 1), p.integer("PageSize", 10)));
	}

	private static String productInfo(Params p, State s, Set<String> specIds) {
		Found f = find(s, p.str("proId", ""));
		if (f == null) {
			return Answer.refuse("商品不存在");
		}
		specIds.remove("");
		List<JsonObject> specs = chosenSpecs(f.product(), specIds);
		if (specs.size() != specIds.size()) {
			return Answer.refuse("该规格不存在");
		}
		JsonObject product = f.product();
		JsonObject row = new JsonObject();
		row.addProperty("Id", product.get("ProductId").getAsInt());
		row.addProperty("ProductName", product.get("ProductName").getAsString());
		String specValue = specNames(specs);
		row.addProperty("SalesName", product.get("ProductName").getAsString() + (specValue.isEmpty() ? "" : " " + specValue));
		row.addProperty("SpecValue", specValue);
		row.addProperty("ShowPrice", price(product, specs));
		row.addProperty("MarketPrice", product.get("MarketPrice").getAsDouble());
		row.addProperty("Stock", stock(product, specs));
		row.addProperty("Describe", State.text(product, "Describe"));
		row.addProperty("VendorId", f.shop().get("Id").getAsInt());
		row.addProperty("StoreName", f.shop().get("Name").getAsString());
		row.addProperty("ShopMainImage", State.text(f.shop(), "LogoPath"));
		JsonArray pics = new JsonArray();
		JsonObject pic = new JsonObject();
		pic.addProperty("Path", State.text(product, "ProductPic"));
		pics.add(pic);
		row.add("productPicList", pics);
		row.addProperty("totalSum", comments(s, product.get("ProductId").getAsString()).size());
		row.addProperty("userAttentionCount", follow(s, p.str("userName", ""), product) == null ? 0 : 1);
		JsonArray specList = product.has("SpecLst") ? product.getAsJsonArray("SpecLst").deepCopy() : new JsonArray();
		for (JsonElement g : specList) {
			for (JsonElement v : g.getAsJsonObject().getAsJsonArray("svLst")) {
				v.getAsJsonObject().addProperty("IsChecked", specIds.contains(v.getAsJsonObject().get("Id").getAsString()));
			}
		}
		row.add("SpecLst", specList);
		return Answer.ok("获取成功", List.of(row));
	}

	private static Found find(State s, String productId) {
		for (JsonElement se : s.shops()) {
			for (JsonElement ce : se.getAsJsonObject().getAsJsonArray("categories")) {
				JsonObject product = State.find(ce.getAsJsonObject().getAsJsonArray("products"), "ProductId", productId);
				if (product != null) {
					return new Found(se.getAsJsonObject(), product);
				}
			}
		}
		return null;
	}

	/** the product's spec values whose Id is chosen */
	private static List<JsonObject> chosenSpecs(JsonObject product, Set<String> ids) {
		List<JsonObject> out = new ArrayList<>();
		if (product.has("SpecLst")) {
			for (JsonElement g : product.getAsJsonArray("SpecLst")) {
				for (JsonElement v : g.getAsJsonObject().getAsJsonArray("svLst")) {
					if (ids.contains(v.getAsJsonObject().get("Id").getAsString())) {
						out.add(v.getAsJsonObject());
					}
				}
			}
		}
		return out;
	}

	private static String specNames(List<JsonObject> specs) {
		List<String> names = new ArrayList<>();
		specs.forEach(v -> names.add(v.get("Name").getAsString()));
		return String.join(" ", names);
	}

	/** the last chosen spec value's price, else the product's */
	private static double price(JsonObject product, List<JsonObject> specs) {
		double price = product.get("ProductPrice").getAsDouble();
		for (JsonObject v : specs) {
			if (v.has("Price")) {
				price = v.get("Price").getAsDouble();
			}
		}
		return price;
	}

	/** the least stock of the chosen spec values, else the product's */
	private static int stock(JsonObject product, List<JsonObject> specs) {
		int stock = product.get("Stock").getAsInt();
		boolean bySpec = false;
		for (JsonObject v : specs) {
			if (v.has("Stock")) {
				stock = bySpec ? Math.min(stock, v.get("Stock").getAsInt()) : v.get("Stock").getAsInt();
				bySpec = true;
			}
		}
		return stock;
	}

	private static JsonObject follow(State s, String user, JsonObject product) {
		for (JsonElement e : s.follows()) {
			JsonObject f = e.getAsJsonObject();
			if (f.has("ProductId") && f.get("UserName").getAsString().equalsIgnoreCase(user)
					&& f.get("ProductId").getAsString().equals(product.get("ProductId").getAsString())) {
				return f;
			}
		}
		return null;
	}

	/** the comments on the product */
	private static List<JsonObject> comments(State s, String productId) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : s.comments()) {
			JsonObject c = e.getAsJsonObject();
			if (c.has("ProductId") && c.get("ProductId").getAsString().equals(productId)) {
				out.add(c);
			}
		}
		return out;
	}

	/** stars 4-5: 3 (好评), 3: 2 (中评), 1-2: 1 (差评) */
	private static int gradeClass(JsonObject comment) {
		int stars = comment.get("Grade").getAsInt();
		return stars >= 4 ? 3 : stars == 3 ? 2 : 1;
	}

	private static double share(int part, int total) {
		return total == 0 ? 0 : Math.round(part * 100.0 / total) / 100.0;
	}

	/** units of the product over all orders' lines (a line without ProductId counts for none) */
	static int sales(State s, String productId) {
		int sold = 0;
		for (JsonElement o : s.orders()) {
			JsonArray lines = o.getAsJsonObject().getAsJsonArray("OrderDetailVOList");
			for (JsonElement l : lines == null ? new JsonArray() : lines) {
				if (State.text(l.getAsJsonObject(), "ProductId").equals(productId)) {
					sold += l.getAsJsonObject().get("Amount").getAsInt();
				}
			}
		}
		return sold;
	}

	/** page index from 1 */
	private static List<JsonObject> page(List<JsonObject> list, int index, int size) {
		return State.page(list, index, Math.max(1, size));
	}

	private static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
