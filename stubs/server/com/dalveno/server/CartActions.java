// Stand-in for the app's web-service backend (the cart and checkout actions).
package com.dalveno.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public final class CartActions {
	static final String PAID = "支付成功";
	static final String SHORT = "您的现金账户余额不足，请先充值后再进行支付！";
	private static final Random random = new Random();

	private CartActions() {
	}

	public static void register() {
		// ShoppingAddOrderActivity: the cart's amounts, the user's default address and the default pay type
		Actions.register("AddOrderInformation", (p, s) -> {
			Cart c = cart(p, s);
			if (c.lines.size() == 0) {
				return Answer.refuse(c.error);
			}
			JsonObject info = new JsonObject();
			info.add("ShoppingCartHeaderInfo", c.header(0));
			info.add("DeliveryAddress", defaultAddress(s, p.str("userAccount", "")));
			JsonObject payType = new JsonObject();
			for (JsonElement e : s.payTypes()) {
				if (e.getAsJsonObject().get("IsDefault").getAsBoolean()) {
					payType = e.getAsJsonObject().deepCopy();
				}
			}
			info.add("GetpayType", payType);
			info.add("ShoppingCartList", c.lines);
			return Answer.ok("获取成功", info);
		});
		// ShoppingZhifuPeisongWayActivity1: Name, Id, IsDefault
		Actions.register("GetPayType", (p, s) -> Answer.ok("获取成功", s.payTypes().deepCopy()));
		// ShoppingRivilegeActivity: the user's coupons that fit the cart's shop and total, paged when asked
		// (currentPage from 1, pageSize)
		Actions.register("GetShoppingCartCouponInfoVO", (p, s) -> {
			Cart c = cart(p, s);
			List<JsonElement> rows = new ArrayList<>();
			for (JsonElement e : s.couponItems()) {
				JsonObject item = e.getAsJsonObject();
				JsonObject coupon = usable(s, c, p.str("userAccount", ""), item.get("Id").getAsString());
				if (coupon != null) {
					JsonObject row = new JsonObject();
					row.add("Id", item.get("Id"));
					for (String k : new String[] { "CouponName", "DiscountTypeName", "StrValidateStart",
							"StrValidateEnd" }) {
						row.add(k, coupon.get(k));
					}
					rows.add(row);
				}
			}
			return Answer.ok("获取成功", State.page(rows, p.integer("currentPage", 1), p.integer("pageSize", 0)));
		});
		// ShoppingRivilegeActivity: the amounts with the coupon's discount
		Actions.register("CheckUseCoupon", (p, s) -> {
			Cart c = cart(p, s);
			JsonObject coupon = usable(s, c, p.str("userAccount", ""), p.str("couponItemId", ""));
			if (coupon == null) {
				return Answer.refuse(c.lines.size() == 0 ? c.error : "该优惠券不能用于本次购物");
			}
			return Answer.ok("优惠券可以使用", List.of(c.header(discount(coupon, c.total))));
		});
		// ShoppingAddOrderActivity: the amounts without a coupon
		Actions.register("CancelCheckUseCoupon", (p, s) -> {
			Cart c = cart(p, s);
			if (c.lines.size() == 0) {
				return Answer.refuse(c.error);
			}
			return Answer.ok("已取消使用优惠券", List.of(c.header(0)));
		});
		// ShoppingAddOrderActivity (field addorderdetail): stores the order, unpaid; answers OrderNum, OrderRandom
		Actions.register("AddOrderDetail", (p, s) -> {
			String user = p.str("userName", "");
			Cart c = cart(p, s);
			if (c.lines.size() == 0) {
				return Answer.refuse(c.error);
			}
			JsonObject address = State.find(s.addresses(), "id", p.str("addressId", ""));
			if (address == null || !user.equalsIgnoreCase(address.get("userName").getAsString())) {
				return Answer.refuse("请选择收货地址");
			}
			JsonObject payType = State.find(s.payTypes(), "Id", p.str("payTypeId", ""));
			if (payType == null) {
				return Answer.refuse("请选择支付方式");
			}
			String itemId = p.str("couponItemId", "");
			double couponDiscount = 0;
			JsonObject couponItem = null;
			if (!itemId.isEmpty() && !"0".equals(itemId)) {
				JsonObject coupon = usable(s, c, user, itemId);
				if (coupon == null) {
					return Answer.refuse("该优惠券不能用于本次购物");
				}
				couponDiscount = discount(coupon, c.total);
				couponItem = State.find(s.couponItems(), "Id", itemId);
				couponItem.addProperty("IsUsed", true);
			}
			JsonObject header = c.header(couponDiscount);
			JsonObject order = new JsonObject();
			order.addProperty("OrderNum", s.newOrderNumber());
			order.addProperty("UserName", user);
			order.add("VendorId", c.shop.get("Id"));
			order.addProperty("CreateTime", State.now());
			order.addProperty("OrderStatus", "未完成");
			order.addProperty("PayStatus", "未支付");
			order.add("PayTypeId", payType.get("Id"));
			order.add("AddressId", address.get("id"));
			order.add("Consignee", address.get("consignee"));
			order.add("Tel", address.get("phone"));
			order.add("Address", address.get("consigneeAddress"));
			order.addProperty("Invoice", p.str("invoiceTitle", ""));
			order.addProperty("Remark", p.str("Remark", ""));
			order.addProperty("VerificationCode", String.format(Locale.ROOT, "%04d", random.nextInt(10000)));
			order.addProperty("IsComment", 0);
			order.add("CouponItemId", couponItem == null ? new JsonPrimitive(0) : couponItem.get("Id"));
			order.addProperty("ProTotalMoney", c.total);
			order.add("Freight", header.get("FreightPrice"));
			order.addProperty("OrderTypeDiscount", 0.0);
			order.addProperty("CouponDiscount", couponDiscount);
			order.add("RealTotal", header.get("ActualPayPrice"));
			JsonArray details = new JsonArray();
			for (JsonElement e : c.lines) {
				JsonObject line = e.getAsJsonObject();
				JsonObject d = new JsonObject();
				for (String k : new String[] { "ProductId", "ProductName", "SpecValue", "Path", "FactPrice",
						"Amount" }) {
					d.add(k, line.get(k));
				}
				details.add(d);
			}
			order.add("OrderDetailVOList", details);
			s.orders().add(order);
			JsonObject info = new JsonObject();
			info.add("OrderNum", order.get("OrderNum"));
			info.add("OrderRandom", order.get("VerificationCode"));
			return Answer.ok("下单成功", info);
		});
		// ShoppingCommitOrderActivity, ShoppingOrderDetailActivity (field orderCreateTime): pays from the cash account
		Actions.register("Getpaymoney", (p, s) -> {
			String user = p.str("userName", "");
			JsonObject order = State.find(s.orders(), "OrderNum", p.str("ordernum", ""));
			JsonObject account = State.find(s.users(), "UserName", user);
			if (order == null || account == null || !user.equalsIgnoreCase(order.get("UserName").getAsString())) {
				return Answer.refuse("订单不存在");
			}
			if (!"未支付".equals(order.get("PayStatus").getAsString())) {
				return Answer.refuse("该订单已支付");
			}
			double balance = account.get("canUseCashAmount").getAsDouble();
			double money = order.get("RealTotal").getAsDouble();
			if (balance < money) {
				return Answer.ok(SHORT, new JsonArray());
			}
			account.addProperty("canUseCashAmount", round(balance - money));
			order.addProperty("PayStatus", "已支付");
			return Answer.ok(PAID, new JsonArray());
		});
	}

	/** The cart's lines priced from the seed, its shop and its goods total; no lines and an error when it fails. */
	private static final class Cart {
		JsonArray lines = new JsonArray();
		JsonObject shop;
		double total;
		String error = "购物车中没有商品";

		/** TotalPrice, FreightPrice (free from the shop's OrderFullAmount; 0 there: no such offer), discounts and ActualPayPrice */
		JsonObject header(double couponDiscount) {
			double full = shop.get("OrderFullAmount").getAsDouble();
			double freight = full > 0 && total >= full ? 0
					: shop.get("BaseShippingCost").getAsDouble();
			JsonObject h = new JsonObject();
			h.addProperty("TotalPrice", total);
			h.addProperty("FreightPrice", freight);
			h.addProperty("OrderEventDiscountMoney", 0.0);
			h.addProperty("CouponDiscountMoney", couponDiscount);
			h.addProperty("coupon", couponDiscount);
			h.addProperty("ActualPayPrice", round(total + freight - couponDiscount));
			return h;
		}
	}

	private static Cart cart(Params p, State s) {
		Cart c = new Cart();
		JsonElement list = p.json("ShoppingCartList");
		if (list == null || !list.isJsonArray()) {
			return c;
		}
		for (JsonElement e : list.getAsJsonArray()) {
			JsonObject item = e.getAsJsonObject();
			String id = item.has("ProductId") ? item.get("ProductId").getAsString() : "";
			int amount = item.has("Amount") ? (int) Double.parseDouble(item.get("Amount").getAsString()) : 0;
			JsonObject product = null;
			for (JsonElement sh : s.shops()) {
				for (JsonElement cat : sh.getAsJsonObject().getAsJsonArray("categories")) {
					JsonObject found = State.find(cat.getAsJsonObject().getAsJsonArray("products"), "ProductId", id);
					if (found != null) {
						product = found;
						if (c.shop == null) {
							c.shop = sh.getAsJsonObject();
						} else if (c.shop != sh) {
							return fail(c, "一个订单只能包含一家店铺的商品");
						}
					}
				}
			}
			if (product == null) {
				return fail(c, "商品不存在");
			}
			if (amount < 1) {
				return fail(c, "商品数量有误");
			}
			// the chosen spec values (speStr: their Ids) set the price
			double price = product.get("ProductPrice").getAsDouble();
			String spec = "";
			if (product.has("SpecLst") && item.has("speStr")) {
				for (String valueId : item.get("speStr").getAsString().split(",")) {
					for (JsonElement group : product.getAsJsonArray("SpecLst")) {
						JsonObject value = State.find(group.getAsJsonObject().getAsJsonArray("svLst"), "Id", valueId);
						if (value != null) {
							price = value.get("Price").getAsDouble();
							spec = spec.isEmpty() ? value.get("Name").getAsString() : spec + "," + value.get("Name").getAsString();
						}
					}
				}
			}
			JsonObject line = new JsonObject();
			line.add("ProductId", product.get("ProductId"));
			line.add("ProductName", product.get("ProductName"));
			line.addProperty("SpecValue", spec);
			line.add("Path", product.get("ProductPic"));
			line.addProperty("FactPrice", price);
			line.addProperty("Amount", amount);
			c.lines.add(line);
			c.total = round(c.total + round(price * amount));
		}
		return c;
	}

	private static Cart fail(Cart c, String error) {
		c.lines = new JsonArray();
		c.error = error;
		return c;
	}

	/** The user's default address (else the first one): id, consignee, phone, consigneeAddress; empty when none */
	private static JsonObject defaultAddress(State s, String user) {
		JsonObject found = new JsonObject();
		for (JsonElement e : s.addresses()) {
			JsonObject a = e.getAsJsonObject();
			if (user.equalsIgnoreCase(a.get("userName").getAsString())
					&& (found.size() == 0 || a.has("isDefault") && a.get("isDefault").getAsBoolean())) {
				found = a;
			}
		}
		return found.deepCopy();
	}

	/** The coupon of the user's unused coupon item when it is valid today for the cart's shop and total, else null */
	private static JsonObject usable(State s, Cart c, String user, String itemId) {
		JsonObject item = State.find(s.couponItems(), "Id", itemId);
		if (c.lines.size() == 0 || item == null || item.get("IsUsed").getAsBoolean()
				|| !user.equalsIgnoreCase(item.get("UserName").getAsString())) {
			return null;
		}
		JsonObject coupon = State.find(s.coupons(), "Id", item.get("CouponId").getAsString());
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
		int vendor = coupon.get("VendorId").getAsInt();
		if ((vendor != 0 && vendor != c.shop.get("Id").getAsInt()) || c.total < coupon.get("MinTotal").getAsDouble()
				|| today.compareTo(coupon.get("StrValidateStart").getAsString()) < 0
				|| today.compareTo(coupon.get("StrValidateEnd").getAsString()) > 0) {
			return null;
		}
		return coupon;
	}

	/** DiscountType 1: Value off; 2: pay Value of the goods total */
	private static double discount(JsonObject coupon, double total) {
		double value = coupon.get("Value").getAsDouble();
		double d = coupon.get("DiscountType").getAsInt() == 2 ? total * (1 - value) : value;
		return round(Math.min(d, total));
	}

	static double round(double d) {
		return Math.round(d * 100) / 100.0;
	}
}
