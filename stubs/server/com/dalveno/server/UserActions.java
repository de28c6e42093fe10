// Stand-in for the app's web-service backend (the user account actions; the text-message service is a stand-in that prints the code to the server's log).
package com.dalveno.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public final class UserActions {
	private static final Random random = new Random();

	private UserActions() {
	}

	public static void register() {
		// UserLoginActivity: UserAccount, Password -> UserName, Phone
		Actions.register("CheckLogin", (p, s) -> {
			JsonObject u = user(s, p.str("UserAccount"));
			if (u == null || !u.get("Password").getAsString().equals(p.str("Password"))) {
				return Answer.refuse("用户名或密码错误");
			}
			return Answer.ok("登录成功", row(u, "UserName", "Phone"));
		});
		// UserActivity: userName -> RealName, TotalPoint, canUseCashAmount
		Actions.register("UserInfoPointTotalCashrealName", (p, s) -> {
			JsonObject u = user(s, p.str("userName"));
			if (u == null) {
				return Answer.refuse("用户不存在");
			}
			return Answer.ok("获取成功", row(u, "UserName", "RealName", "TotalPoint", "canUseCashAmount"));
		});
		// UserActivity, UserInfoUpdateActivity: userName -> UserName, RealName, Phone, photo
		Actions.register("GetUserInfoByuserName", (p, s) -> {
			JsonObject u = user(s, p.str("userName"));
			if (u == null) {
				return Answer.refuse("用户不存在");
			}
			return Answer.ok("获取成功", row(u, "UserName", "RealName", "Phone", "photo"));
		});
		// UserRegActivity: phone
		Actions.register("SendRegisterCode", (p, s) -> {
			sendCode(s, p.str("phone", "").trim());
			return Answer.ok("验证码已发送", new JsonArray());
		});
		// UserRegActivity: userName, passWord, phone, code -> UserName, Phone (logged in)
		Actions.register("CheckRegister", (p, s) -> {
			String name = p.str("userName", "").trim();
			String phone = p.str("phone", "").trim();
			if (user(s, name) != null) {
				return Answer.refuse("用户名已存在");
			}
			if (!useCode(s, phone, p.str("code"))) {
				return Answer.refuse("验证码错误");
			}
			JsonObject u = new JsonObject();
			u.addProperty("UserName", name);
			u.addProperty("Password", p.str("passWord"));
			u.addProperty("Phone", phone);
			u.addProperty("RealName", "");
			u.addProperty("TotalPoint", 0);
			u.addProperty("canUseCashAmount", 0.0);
			u.addProperty("photo", "");
			s.users().add(u);
			return Answer.ok("注册成功", row(u, "UserName", "Phone"));
		});
		// UserForgetPwdActivity: userName, phone
		Actions.register("SumitForgetRegistPhone", (p, s) -> {
			JsonObject u = user(s, p.str("userName"));
			String phone = p.str("phone", "").trim();
			if (u == null || !u.get("Phone").getAsString().equals(phone)) {
				return Answer.refuse("用户名与手机号不匹配");
			}
			sendCode(s, phone);
			return Answer.ok("验证码已发送", new JsonArray());
		});
		// UserForgetPwdActivity: userName, phone, code, passWord
		Actions.register("UpdatepasswordByphotoanduserName", (p, s) -> {
			JsonObject u = user(s, p.str("userName"));
			String phone = p.str("phone", "").trim();
			if (u == null || !u.get("Phone").getAsString().equals(phone)) {
				return Answer.refuse("用户名与手机号不匹配");
			}
			if (!useCode(s, phone, p.str("code"))) {
				return Answer.refuse("验证码错误");
			}
			u.addProperty("Password", p.str("passWord"));
			return Answer.ok("密码修改成功", new JsonArray());
		});
		// UserInfoUpdateActivity: userName, realName
		Actions.register("UpdateUserInfo", (p, s) -> {
			JsonObject u = user(s, p.str("userName"));
			if (u == null) {
				return Answer.refuse("用户不存在");
			}
			u.addProperty("RealName", p.str("realName", ""));
			return Answer.ok("资料修改成功", new JsonArray());
		});
		// UserActivity, UserUpdatePhotoActivity: userName, headerPicContent (Base64), headerPicType.
		// The picture is kept with the user; its new path (where the server hands these bytes back) becomes the photo.
		Actions.register("UpdateUserHeaderPic", (p, s) -> {
			JsonObject u = user(s, p.str("userName"));
			if (u == null) {
				return Answer.refuse("用户不存在");
			}
			int no = u.has("PhotoNo") ? u.get("PhotoNo").getAsInt() + 1 : 1;
			u.addProperty("PhotoNo", no);
			u.addProperty("PhotoContent", p.str("headerPicContent", ""));
			u.addProperty("photo", "http://appservice.example/upload/avatar/" + u.get("UserName").getAsString() + "_" + no
					+ "." + p.str("headerPicType", "png").toLowerCase(Locale.ROOT));
			return Answer.ok("头像修改成功", new JsonArray());
		});
		// UserUpdatePwdActivity: userName, passWrod (old), xinpassWrod (new)
		Actions.register("UpdateUserPassword", (p, s) -> {
			JsonObject u = user(s, p.str("userName"));
			if (u == null) {
				return Answer.refuse("用户不存在");
			}
			if (!u.get("Password").getAsString().equals(p.str("passWrod"))) {
				return Answer.refuse("原密码错误");
			}
			u.addProperty("Password", p.str("xinpassWrod"));
			return Answer.ok("密码修改成功", new JsonArray());
		});
	}

	private static JsonObject user(State s, String name) {
		return name == null ? null : State.find(s.users(), "UserName", name.trim());
	}

	/** one row with the named fields of the user */
	private static List<JsonObject> row(JsonObject u, String... keys) {
		JsonObject r = new JsonObject();
		for (String k : keys) {
			r.add(k, u.get(k));
		}
		return List.of(r);
	}

	/** a new code for the phone replaces the old one; the text message goes to the server's log */
	private static void sendCode(State s, String phone) {
		String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
		removeCode(s, phone);
		JsonObject c = new JsonObject();
		c.addProperty("Phone", phone);
		c.addProperty("Code", code);
		s.smsCodes().add(c);
		System.out.println("短信 " + phone + "：您的验证码是" + code);
	}

	/** true when the code is the one sent to the phone; the code is then used up */
	private static boolean useCode(State s, String phone, String code) {
		JsonObject c = State.find(s.smsCodes(), "Phone", phone);
		if (c == null || code == null || !c.get("Code").getAsString().equals(code.trim())) {
			return false;
		}
		removeCode(s, phone);
		return true;
	}

	private static void removeCode(State s, String phone) {
		for (Iterator<JsonElement> it = s.smsCodes().iterator(); it.hasNext();) {
			if (phone.equals(it.next().getAsJsonObject().get("Phone").getAsString())) {
				it.remove();
			}
		}
	}
}
