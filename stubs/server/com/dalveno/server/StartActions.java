// Stand-in for the app's web-service backend (the start screen's actions: the server config and the app version).
package com.dalveno.server;

import com.google.gson.JsonObject;

import java.util.List;

public final class StartActions {
	private StartActions() {
	}

	public static void register() {
		// InitActivity: PartnerID, SellerNo, PrivateKey, AlipayPublicKey, NotifyUrl, ValidationCodeEffectionTime,
		// PageSize, StudentPriceDiscount
		Actions.register("GetWebAlipayConfig", (p, s) -> Answer.ok("获取成功", List.of(s.payConfig().deepCopy())));
		// InitActivity, UserMoreActivity: VersionNo, VersionPath, Description
		Actions.register("SelectAppVersionInfo", (p, s) -> {
			JsonObject v = s.appVersion();
			if (v == null || !v.has("VersionNo")) {
				return Answer.refuse("暂无版本信息");
			}
			return Answer.ok("获取成功", List.of(v.deepCopy()));
		});
	}
}
