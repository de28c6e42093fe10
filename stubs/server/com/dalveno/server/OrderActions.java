// Stand-in for the app's web-service backend (the orders, addresses, coupons, complaints and comments actions).
package com.dalveno.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class OrderActions {
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm[:ss]");
	private static final DateTimeFormatter SHOW = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private OrderActions() {
	}

	public static void register() {
		// ShoppingAllOrderListActivity: the user's orders of the last month (num 1) or three months (num 2), newest
		// first, paged; rows: OrderNum, StrOrderStatus, RealTotal, StrCreateTime
		Actions.register("GetOrderByCreateTime", (p, s) -> {
			LocalDateTime since = LocalDateTime.now().minusMonths("2".equals(p.str("num")) ? 3 : 1);
			List<JsonObject> rows = new ArrayList<>();
			for (JsonElement e : s.orders()) {
				JsonObject o = e.getAsJsonObject();
				LocalDateTime created = created(o);
				if (State.text(o, "UserName").equalsIgnoreCase(p.str("userName", "")) && created != null
						&& !created.isBefore(since)) {
					JsonObject row = o.deepCopy();
					row.addProperty("StrOrderStatus", State.text(o, "OrderStatus"));
					row.addProperty("StrCreateTime", SHOW.format(created));
					row.addProperty("RealTotal", String.format(Locale.ROOT, "%.2f", Double.parseDouble(State.text(o, "RealTotal"))));
					rows.add(row);
				}
			}
			rows.sort(Comparator.comparing((JsonObject r) -> r.get("StrCreateTime").getAsString()).reversed());
			return Answer.ok("获取成功", page(rows, p));
		});
		// ShoppingOrderDetailActivity: the order with its pay type's name and its shop's phone and address
		Actions.register("GetOrderByOrderNum", (p, s) -> {
			JsonObject o = State.find(s.orders(), "OrderNum", p.str("orderNum", ""));
			if (o == null) {
				return Answer.refuse("订单不存在");
			}
			JsonObject row = o.deepCopy();
			JsonObject payType = State.find(s.payTypes(), "Id", State.text(o, "PayTypeId"));
			row.addProperty("PayTypeStr", payType == null ? "" : payType.get("Name").getAsString());
			JsonObject shop = State.find(s.shops(), "Id", State.text(o, "VendorId"));
			row.addProperty("VendorPhone", shop == null ? "" : shop.get("Phone").getAsString());
			row.addProperty("VendorAddress", shop == null ? "" : shop.get("DetailAddress").getAsString());
			LocalDateTime created = created(o);
			row.addProperty("StrCreateTime", created == null ? "" : SHOW.format(created));
			return Answer.ok("获取成功", List.of(row));
		});

		// ShoppingUserRecipientActivity: the address book
		Actions.register("GetAddresslistByUsername", (p, s) -> {
			List<JsonObject> rows = new ArrayList<>();
			for (JsonElement e : s.addresses()) {
				if (e.getAsJsonObject().get("userName").getAsString().equalsIgnoreCase(p.str("userName", ""))) {
					rows.add(e.getAsJsonObject().deepCopy());
				}
			}
			return Answer.ok("获取成功", rows);
		});
		Actions.register("DeleteAddressById", (p, s) -> {
			JsonObject a = State.find(s.addresses(), "id", p.str("Id", ""));
			if (a == null) {
				return Answer.refuse("地址不存在");
			}
			s.addresses().remove(a);
			return Answer.ok("删除成功", new JsonArray());
		});
		// ShoppingNewRecipientAddressActivity: the pickers and the save
		Actions.register("GetProvince", (p, s) -> Answer.ok("获取成功", s.provinces().deepCopy()));
		Actions.register("GetCityByProvinceID",
				(p, s) -> Answer.ok("获取成功", rows(s.cities(), "ProvinceID", p.str("ProvinceID", ""))));
		Actions.register("GetDistrictByCityID",
				(p, s) -> Answer.ok("获取成功", rows(s.districts(), "CityID", p.str("CityID", ""))));
		Actions.register("InserAddressById", (p, s) -> {
			String user = p.str("userName", "");
			if (State.find(s.users(), "UserName", user) == null) {
				return Answer.refuse("请先登录");
			}
			JsonObject a = new JsonObject();
			a.addProperty("id", State.nextId(s.addresses(), "id"));
			a.addProperty("userName", user);
			String refused = fill(s, a, p);
			if (refused != null) {
				return Answer.refuse(refused);
			}
			a.addProperty("isDefault", rows(s.addresses(), "userName", user).isEmpty());
			s.addresses().add(a);
			return Answer.ok("添加成功", new JsonArray());
		});
		Actions.register("UpdateAddressById", (p, s) -> {
			JsonObject a = State.find(s.addresses(), "id", p.str("Id", ""));
			if (a == null || !a.get("userName").getAsString().equalsIgnoreCase(p.str("userName", ""))) {
				return Answer.refuse("地址不存在");
			}
			JsonObject changed = a.deepCopy();
			String refused = fill(s, changed, p);
			if (refused != null) {
				return Answer.refuse(refused);
			}
			changed.entrySet().forEach(en -> a.add(en.getKey(), en.getValue()));
			return Answer.ok("修改成功", new JsonArray());
		});

		// ProductComplainActivity
		Actions.register("UserComplaint", (p, s) -> {
			String user = p.str("UserName", "");
			if (State.find(s.users(), "UserName", user) == null) {
				return Answer.refuse("请先登录");
			}
			JsonObject shop = State.find(s.shops(), "Id", p.str("VendorId", ""));
			if (shop == null) {
				return Answer.refuse("商家不存在");
			}
			String text = p.str("PlaintInfo", "").trim();
			if (text.isEmpty()) {
				return Answer.refuse("投诉内容不能为空");
			}
			JsonObject c = new JsonObject();
			c.addProperty("Id", State.nextId(s.complaints(), "Id"));
			c.addProperty("UserName", user);
			c.add("VendorId", shop.get("Id"));
			c.addProperty("PlaintInfo", text);
			c.addProperty("CreateTime", State.now());
			s.complaints().add(c);
			return Answer.ok("投诉成功，我们会尽快处理", new JsonArray());
		});
		// ProductAddCommentActivity: rates a completed order of the user's, once
		Actions.register("OrdersComment", (p, s) -> {
			String user = p.str("UserName", "");
			JsonObject o = State.find(s.orders(), "OrderNum", p.str("OrderNumber", ""));
			if (o == null || !State.text(o, "UserName").equalsIgnoreCase(user)) {
				return Answer.refuse("订单不存在");
			}
			if (!"已完成".equals(State.text(o, "OrderStatus"))) {
				return Answer.refuse("请您完成订单后评价");
			}
			if ("1".equals(State.text(o, "IsComment"))) {
				return Answer.refuse("该订单已评价");
			}
			int grade = p.integer("Grade", 0);
			if (grade < 1 || grade > 5) {
				return Answer.refuse("请选择评分");
			}
			// one comment on each of the order's products, so it shows among the product's comments
			for (JsonElement line : o.getAsJsonArray("OrderDetailVOList")) {
				JsonObject c = new JsonObject();
				c.addProperty("Id", State.nextId(s.comments(), "Id"));
				c.addProperty("UserName", State.text(o, "UserName"));
				c.add("VendorId", o.get("VendorId"));
				c.add("ProductId", line.getAsJsonObject().get("ProductId"));
				c.addProperty("OrderNumber", o.get("OrderNum").getAsString());
				c.addProperty("Grade", grade);
				c.addProperty("CommentInfo", p.str("CommentcInfo", ""));
				c.addProperty("CrateTime", DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").format(LocalDateTime.now()));
				s.comments().add(c);
			}
			o.addProperty("IsComment", 1);
			return Answer.ok("评价成功", new JsonArray());
		});

		// DiscountCouponActivity: the user's unused coupons (row Id: the user's coupon), paged when asked
		Actions.register("SelectCouponItem", (p, s) -> {
			List<JsonObject> rows = new ArrayList<>();
			for (JsonElement e : s.couponItems()) {
				JsonObject item = e.getAsJsonObject();
				JsonObject coupon = State.find(s.coupons(), "Id", item.get("CouponId").getAsString());
				if (item.get("UserName").getAsString().equalsIgnoreCase(p.str("userName", ""))
						&& !item.get("IsUsed").getAsBoolean() && coupon != null) {
					JsonObject row = coupon.deepCopy();
					row.add("Id", item.get("Id"));
					row.add("CouponId", item.get("CouponId"));
					rows.add(row);
				}
			}
			return Answer.ok("获取成功", page(rows, p));
		});
		// a coupon code is redeemed once; its coupon then belongs to the user
		Actions.register("CouponNumberSendEdit", (p, s) -> {
			String user = p.str("UserName", "");
			if (State.find(s.users(), "UserName", user) == null) {
				return Answer.refuse("请先登录");
			}
			JsonObject code = State.find(s.couponCodes(), "CouponNumber", p.str("CouponNumber", "").trim());
			if (code == null) {
				return Answer.refuse("优惠券号码不存在");
			}
			if (code.get("IsUsed").getAsBoolean()) {
				return Answer.refuse("该优惠券号码已兑换");
			}
			code.addProperty("IsUsed", true);
			JsonObject item = new JsonObject();
			item.addProperty("Id", State.nextId(s.couponItems(), "Id"));
			item.add("CouponId", code.get("CouponId"));
			item.addProperty("UserName", user);
			item.addProperty("IsUsed", false);
			s.couponItems().add(item);
			return Answer.ok("兑换成功", new JsonArray());
		});
	}

	/**
	 * When the order was made: a seed order may give DaysAgo, counted back from today at CreateTime's clock
	 * time, so that it stays within the lists' month windows; null when unreadable
	 */
	static LocalDateTime created(JsonObject order) {
		try {
			LocalDateTime t = LocalDateTime.parse(order.get("CreateTime").getAsString().trim(), TIME);
			if (order.has("DaysAgo")) {
				return LocalDate.now().minusDays(order.get("DaysAgo").getAsInt()).atTime(LocalTime.from(t));
			}
			return t;
		} catch (DateTimeParseException | NullPointerException e) {
			return null;
		}
	}

	/** the rows of page currentPage (from 1) of pageSize rows; all rows when no page is asked */
	private static List<JsonObject> page(List<JsonObject> rows, Params p) {
		return State.page(rows, p.integer("currentPage", 1), p.integer("pageSize", 0));
	}

	private static List<JsonObject> rows(JsonArray all, String key, String value) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement e : all) {
			JsonElement v = e.getAsJsonObject().get(key);
			if (v != null && v.getAsString().equalsIgnoreCase(value)) {
				rows.add(e.getAsJsonObject().deepCopy());
			}
		}
		return rows;
	}

	/**
	 * Sets consignee, phone, street and, when DistrictID is sent or the address has none yet, the region from the
	 * ids (the city in the province, the district in the city); the refusal's message or null
	 */
	private static String fill(State s, JsonObject a, Params p) {
		for (String key : new String[] { "consignee", "phone", "address" }) {
			String v = p.str(key, "").trim();
			if (v.isEmpty()) {
				return "请填写完整的收货信息";
			}
			a.addProperty(key, v);
		}
		if (p.str("DistrictID") != null || !a.has("DistrictID")) {
			JsonObject province = State.find(s.provinces(), "ProvinceID", p.str("ProvinceID", ""));
			JsonObject city = State.find(s.cities(), "CityID", p.str("CityID", ""));
			JsonObject district = State.find(s.districts(), "DistrictID", p.str("DistrictID", ""));
			if (province == null || city == null || district == null
					|| !city.get("ProvinceID").equals(province.get("ProvinceID"))
					|| !district.get("CityID").equals(city.get("CityID"))) {
				return "请选择正确的省市区";
			}
			a.add("ProvinceID", province.get("ProvinceID"));
			a.add("CityID", city.get("CityID"));
			a.add("DistrictID", district.get("DistrictID"));
			a.add("province", province.get("ProvinceName"));
			a.add("city", city.get("CityName"));
			a.add("district", district.get("DistrictName"));
		}
		String province = a.get("province").getAsString();
		String city = a.get("city").getAsString();
		a.addProperty("consigneeAddress", province + (city.equals(province) ? "" : city)
				+ a.get("district").getAsString() + a.get("address").getAsString());
		return null;
	}
}
