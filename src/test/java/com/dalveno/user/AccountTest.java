/*
 * Robolectric tests for the log-in, registration and forgotten-password screens reached from the
 * logged-out user tab. They drive the real activities against StubServer and check two things:
 * what the screens show (toasts, finishing, result codes) and what the server stored. setUp starts
 * the server, opens the tab with nobody logged in and follows its landing button into the log-in
 * screen, so every test begins there. askCode is the shared step for the screens that text a code:
 * it clicks, waits for the reply's toast and reads the code from the server's smsCodes table.
 */
package com.dalveno.user;

import static com.dalveno.user.UserTab.follow;
import static com.dalveno.user.UserTab.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.dalveno.MyApplication;
import com.dalveno.R;
import com.dalveno.TestSupport;
import com.dalveno.activity.UserActivity;
import com.dalveno.activity.UserForgetPwdActivity;
import com.dalveno.activity.UserLoginActivity;
import com.dalveno.activity.UserRegActivity;
import com.dalveno.server.State;
import com.dalveno.server.StubServer;
import com.dalveno.util.Confing;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Kept so logInWithTheRightPassword can hand the log-in result back to the tab that started
	 * it.
	 */
	private UserActivity tab;
	/**
	 * The log-in screen built in setUp; register and forgotten-password screens are followed from
	 * it.
	 */
	private UserLoginActivity login;

	@Before
	public void setUp() {
		// The server starts before any screen is built, and tests read what it stored through
		// StubServer.state().
		TestSupport.startServer();
		// open(null) skips TestSupport.logIn, so the tab comes up logged out and its landing
		// button leads to the log-in screen.
		tab = UserTab.open(null).get();
		// follow also records the log-in Intent in UserTab.followed, which the first test passes
		// back to the tab.
		login = follow(tab, R.id.bt_user_landing);
	}

	/**
	 * An empty string here means nobody is logged in, as the refusal tests assert.
	 */
	private static String userId() {
		return ((MyApplication) RuntimeEnvironment.getApplication()).getUserId_2();
	}

	/**
	 * Gives null when no user record has that UserName, which takeNameOrWrongCodeIsRefused relies
	 * on.
	 */
	private static JsonObject user(String name) {
		return State.find(StubServer.state().users(), "UserName", name);
	}

	/** clicks the code button and waits for the server's answer; the code texted to the phone, or null */
	private static String askCode(Activity screen, int buttonId, String phone) {
		// Counting toasts before the click lets the wait see a new toast even when its text equals
		// the previous one.
		int shown = ShadowToast.shownToastCount();
		screen.findViewById(buttonId).performClick();
		TestSupport.waitUntil(() -> ShadowToast.shownToastCount() > shown);
		// No stored code for the phone gives null, as when the server refuses the request.
		JsonObject sms = State.find(StubServer.state().smsCodes(), "Phone", phone);
		return sms == null ? null : sms.get("Code").getAsString();
	}

	@Test
	public void logInWithTheRightPassword() {
		type(login, R.id.u_l_et_uname, "zhangsan");
		type(login, R.id.u_l_et_upwd, "123456");
		login.findViewById(R.id.u_l_ib_login).performClick();
		// The reply arrives asynchronously, so the test polls until the screen finishes itself
		// after a successful log-in.
		TestSupport.waitUntil(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("zhangsan", userId());
		// zhangsan's phone comes from the server's record and is saved under "phone" in the
		// sp_userinfo preferences.
		assertEquals("13800138001", login.getSharedPreferences("sp_userinfo", 0).getString("phone", null));
		// back on the user tab, the account shows
		shadowOf(tab).receiveResult(UserTab.followed, Activity.RESULT_OK, null);
		// The log-in Intent comes back to the tab with RESULT_OK, and the tab then shows the
		// logged-in block.
		assertEquals(View.VISIBLE, tab.findViewById(R.id.u_rl_yidenglu).getVisibility());
	}

	@Test
	public void wrongPasswordOrEmptyFieldIsRefused() {
		type(login, R.id.u_l_et_uname, "zhangsan");
		// With the password field empty the refusal is local: the toast is asserted right after
		// the click, without waiting for the server.
		login.findViewById(R.id.u_l_ib_login).performClick();
		assertEquals(login.getString(R.string.user_login_infoisnull), ShadowToast.getTextOfLatestToast());
		type(login, R.id.u_l_et_upwd, "000000");
		// A filled but wrong password reaches the server, so the test waits for the server's
		// refusal toast.
		login.findViewById(R.id.u_l_ib_login).performClick();
		TestSupport.waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		// The refused attempt leaves the application's user id empty.
		assertEquals("", userId());
	}

	@Test
	public void registerWithTheTextedCode() {
		UserRegActivity reg = follow(login, R.id.u_l_ib_reg);
		type(reg, R.id.u_r_et_phone, "13900000009");
		String code = askCode(reg, R.id.u_r_bt_code, "13900000009");
		View button = reg.findViewById(R.id.u_r_bt_code);
		// Right after the code is sent the button is disabled while its count-down runs.
		assertFalse(button.isEnabled());
		type(reg, R.id.u_r_et_uname, "zhaoliu");
		type(reg, R.id.u_r_et_upwd, "abc123");
		type(reg, R.id.u_r_et_code, code);
		reg.findViewById(R.id.u_r_bt_reg).performClick();
		TestSupport.waitUntil(reg::isFinishing);
		assertEquals("zhaoliu", userId());
		assertEquals("zhaoliu", reg.getSharedPreferences("sp_userinfo", 0).getString("name", null));
		// The server keeps the password exactly as typed.
		assertEquals("abc123", user("zhaoliu").get("Password").getAsString());
		// the code can be asked for again once the count-down has run
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Confing.ValidationCodeEffectionTime + 1));
		// The main looper is idled one second past ValidationCodeEffectionTime, so the count-down
		// has ended and the button is enabled again.
		assertTrue(button.isEnabled());
	}

	@Test
	public void takenNameOrWrongCodeIsRefused() {
		UserRegActivity reg = follow(login, R.id.u_l_ib_reg);
		type(reg, R.id.u_r_et_phone, "13900000009");
		String code = askCode(reg, R.id.u_r_bt_code, "13900000009");
		// zhangsan is a seeded user, so the server refuses the name even though the code is right.
		type(reg, R.id.u_r_et_uname, "zhangsan");
		type(reg, R.id.u_r_et_upwd, "abc123");
		type(reg, R.id.u_r_et_code, code);
		reg.findViewById(R.id.u_r_bt_reg).performClick();
		TestSupport.waitUntil(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
		type(reg, R.id.u_r_et_uname, "zhaoliu");
		// Appending "1" guarantees a code that differs from the one texted.
		type(reg, R.id.u_r_et_code, code + "1");
		reg.findViewById(R.id.u_r_bt_reg).performClick();
		TestSupport.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// Neither refusal created a record for zhaoliu.
		assertEquals(null, user("zhaoliu"));
		assertEquals("", userId());
	}

	@Test
	public void forgottenPasswordWithTheTextedCode() {
		UserForgetPwdActivity forget = follow(login, R.id.u_l_tv_login_forgetpwd);
		type(forget, R.id.u_f_p_et_uname, "lisi");
		type(forget, R.id.u_f_p_et_phone, "13800138002");
		// 13800138002 is the phone the server holds for lisi, so a code is texted.
		String code = askCode(forget, R.id.u_f_p_bt_code, "13800138002");
		type(forget, R.id.u_f_p_et_code, code);
		type(forget, R.id.u_f_p_et_newpwd, "newpass");
		forget.findViewById(R.id.u_f_p_bt_config).performClick();
		TestSupport.waitUntil(forget::isFinishing);
		assertEquals("newpass", user("lisi").get("Password").getAsString());
	}

	@Test
	public void forgottenPasswordNeedsTheUsersPhone() {
		UserForgetPwdActivity forget = follow(login, R.id.u_l_tv_login_forgetpwd);
		type(forget, R.id.u_f_p_et_uname, "lisi");
		// 13800138001 is zhangsan's phone (see logInWithTheRightPassword), not lisi's, so the
		// server texts no code and askCode returns null.
		type(forget, R.id.u_f_p_et_phone, "13800138001");
		assertEquals(null, askCode(forget, R.id.u_f_p_bt_code, "13800138001"));
		assertEquals("用户名与手机号不匹配", ShadowToast.getTextOfLatestToast());
	}
}
