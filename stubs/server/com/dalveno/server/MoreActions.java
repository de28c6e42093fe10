// Stand-in for the app's web-service backend (the cash account, purchased products and More tab actions).
package com.dalveno.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class MoreActions {
	private MoreActions() {
	}

	public static void register() {
		// UserMoreAboutActivity: Content, Phone
		Actions.register("SelectAppAbout", (p, s) -> {
			JsonObject about = s.about();
			if (about == null) {
				return Answer.refuse("暂无信息");
			}
			return Answer.ok("获取成功", List.of(about.deepCopy()));
		});
		// UserFeedBackActivity: userOpinion = {userName (empty when not logged in), opinion}
		Actions.register("AddUserOpinion", (p, s) -> {
			String opinion = p.str("opinion", "").trim();
			if (opinion.isEmpty()) {
				return Answer.refuse("请输入您的意见");
			}
			JsonObject row = new JsonObject();
			row.addProperty("Id", State.nextId(s.opinions(), "Id"));
			row.addProperty("UserName", p.str("userName", ""));
			row.addProperty("Opinion", opinion);
			row.addProperty("CreateTime", State.now());
			s.opinions().add(row);
			return Answer.ok("提交成功，感谢您的意见", new JsonArray());
		});
		// UserCashTopupActivity: the pay types a top-up can use (Name)
		Actions.register("PayTypeCurrentaccount", (p, s) -> {
			List<JsonElement> rows = new ArrayList<>();
			for (JsonElement e : s.payTypes()) {
				JsonElement recharge = e.getAsJsonObject().get("Recharge");
				if (recharge != null && recharge.getAsBoolean()) {
					rows.add(e.deepCopy());
				}
			}
			return Answer.ok("获取成功", rows);
		});
		// UserCashTopupActivity: userInfo = {userName, rechargeMoney}; an unpaid recharge order
		Actions.register("AddUserCashAccountRechargeOrder", (p, s) -> {
			String user = p.str("userName", "");
			if (State.find(s.users(), "UserName", user) == null) {
				return Answer.refuse("请先登录");
			}
			double money = p.dbl("rechargeMoney", Double.NaN);
			if (!(money > 0)) {
				return Answer.refuse("请输入正确的充值金额");
			}
			JsonObject order = new JsonObject();
			order.addProperty("RechargeOrderNumber", s.newOrderNumber());
			order.addProperty("UserName", user);
			order.addProperty("RechargeAmount", String.format(Locale.ROOT, "%.2f", money));
			order.addProperty("IsPay", false);
			order.addProperty("CreateTime", State.now());
			s.rechargeOrders().add(order);
			return Answer.ok("充值订单已生成", List.of(order.deepCopy()));
		});
		// CashAccountActivity: selectMemberInfo = {userName, currentPage, pageSize};
		// rows Type ("1" top-up, "0" payment), CashAmount, Remark, CreateTime; newest first
		Actions.register("SelectUserCashAccount", (p, s) -> {
			String user = p.str("userName", "");
			if (State.find(s.users(), "UserName", user) == null) {
				return Answer.refuse("请先登录");
			}
			List<JsonObject> rows = new ArrayList<>();
			for (JsonElement e : s.rechargeOrders()) {
				JsonObject r = e.getAsJsonObject();
				if (user.equalsIgnoreCase(State.text(r, "UserName")) && r.get("IsPay").getAsBoolean()) {
					rows.add(cashRow("1", r.get("RechargeAmount").getAsDouble(), "现金充值",
							State.text(r, "CreateTime")));
				}
			}
			JsonObject cashPay = State.find(s.payTypes(), "Name", "现金账户");
			for (JsonElement e : s.orders()) {
				JsonObject o = e.getAsJsonObject();
				if (cashPay != null && user.equalsIgnoreCase(State.text(o, "UserName"))
						&& "已支付".equals(State.text(o, "PayStatus"))
						&& State.text(o, "PayTypeId").equals(State.text(cashPay, "Id"))) {
					rows.add(cashRow("0", o.get("RealTotal").getAsDouble(), "订单支付 " + State.text(o, "OrderNum"),
							State.text(o, "CreateTime")));
				}
			}
			rows.sort(Comparator.comparing((JsonObject r) -> State.text(r, "CreateTime")).reversed());
			return Answer.ok("获取成功", page(rows, p));
		});
		// UserShopedProductListActivity: productcomment = {userName, currentPage, pageSize}; one row per
		// product line of the user's paid or completed orders, Id = the order's comment Id (0: not commented)
		Actions.register("GetProductCommentByusername", (p, s) -> {
			String user = p.str("userName", "");
			if (State.find(s.users(), "UserName", user) == null) {
				return Answer.refuse("请先登录");
			}
			List<JsonObject> orders = new ArrayList<>();
			for (JsonElement e : s.orders()) {
				JsonObject o = e.getAsJsonObject();
				if (user.equalsIgnoreCase(State.text(o, "UserName"))
						&& ("已支付".equals(State.text(o, "PayStatus"))
								|| "已完成".equals(State.text(o, "OrderStatus")))) {
					orders.add(o);
				}
			}
			orders.sort(Comparator.comparing((JsonObject o) -> State.text(o, "CreateTime")).reversed());
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject o : orders) {
				String orderNum = State.text(o, "OrderNum");
				int commentId = 0;
				for (JsonElement c : s.comments()) {
					JsonObject co = c.getAsJsonObject();
					if (orderNum.equals(State.text(co, "OrderNumber"))
							&& user.equalsIgnoreCase(State.text(co, "UserName"))) {
						commentId = co.get("Id").getAsInt();
					}
				}
				JsonArray lines = o.getAsJsonArray("OrderDetailVOList");
				for (JsonElement d : lines == null ? new JsonArray() : lines) {
					JsonObject line = d.getAsJsonObject();
					JsonObject row = new JsonObject();
					row.addProperty("Id", commentId);
					row.add("ProductId", line.get("ProductId"));
					row.add("ProductName", line.get("ProductName"));
					row.add("Path", line.get("Path"));
					row.add("Price", line.get("FactPrice"));
					row.addProperty("OrderNumber", orderNum);
					row.add("VendorId", o.get("VendorId"));
					rows.add(row);
				}
			}
			return Answer.ok("获取成功", page(rows, p));
		});
	}

	private static JsonObject cashRow(String type, double amount, String remark, String time) {
		JsonObject row = new JsonObject();
		row.addProperty("Type", type);
		row.addProperty("CashAmount", amount);
		row.addProperty("Remark", remark);
		row.addProperty("CreateTime", time);
		return row;
	}

	/** the rows of page currentPage (from 1) of pageSize rows */
	private static List<JsonObject> page(List<JsonObject> rows, Params p) {
		return State.page(rows, p.integer("currentPage", 1), Math.max(1, p.integer("pageSize", 10)));
	}
}
