// Stand-in for the app's web-service backend (the start screen's actions: the server config and the app version).
package com.dalveno.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public final class StartActions {
	private StartActions() {
	}

	public static void register() {
		// InitActivity: PartnerID, SellerNo, PrivateKey, AlipayPublicKey, NotifyUrl, ValidationCodeEffectionTime,
		// PageSize, StudentPriceDiscount
		Actions.register("GetWebAlipayConfig", (p, s) -> Answer.ok("获取成功", rows(s.payConfig())));
		// InitActivity, UserMoreActivity: VersionNo, VersionPath, Description
		Actions.register("SelectAppVersionInfo", (p, s) -> {
			JsonObject v = s.appVersion();
			if (v == null || !v.has("VersionNo")) {
				return Answer.refuse("暂无版本信息");
			}
			return Answer.ok("获取成功", rows(v));
		});
	}

	private static JsonArray rows(JsonObject row) {
		JsonArray a = new JsonArray();
		a.add(row.deepCopy());
		return a;
	}
}
