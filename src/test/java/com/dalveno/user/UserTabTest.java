/*
 * Robolectric tests for the user tab itself: what it shows logged out and logged in, and logging
 * out. They also check the share chooser and which screen each row starts. Each test opens its own
 * tab, logged out or as zhangsan, after setUp starts the server. Started Intents are taken one at
 * a time with TestSupport.next.
 */
package com.dalveno.user;

import static com.dalveno.TestSupport.next;
import static com.dalveno.TestSupport.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.dalveno.MyApplication;
import com.dalveno.R;
import com.dalveno.TestSupport;
import com.dalveno.activity.CashAccountActivity;
import com.dalveno.activity.DiscountCouponActivity;
import com.dalveno.activity.ShoppingAllOrderListActivity;
import com.dalveno.activity.ShoppingUserRecipientActivity;
import com.dalveno.activity.UserActivity;
import com.dalveno.activity.UserCashTopupActivity;
import com.dalveno.activity.UserInfoUpdateActivity;
import com.dalveno.activity.UserLikeProductListActivity;
import com.dalveno.activity.UserLoginActivity;
import com.dalveno.activity.UserMoreActivity;
import com.dalveno.activity.UserSecurityCenter;
import com.dalveno.activity.UserShopedProductListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UserTabTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	@Test
	public void loggedOutOffersLogIn() {
		UserActivity tab = UserTab.open(null).get();
		// Logged out, the not-logged-in block is visible and the exit button is gone.
		assertEquals(View.VISIBLE, tab.findViewById(R.id.u_ll_weidhenglu).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.u_l_ib_exit).getVisibility());
		tab.findViewById(R.id.bt_user_landing).performClick();
		assertEquals(UserLoginActivity.class.getName(), next(tab).getComponent().getClassName());
		// a row asks for the log-in first
		tab.findViewById(R.id.u_tr_ziliao).performClick();
		assertEquals(tab.getString(R.string.user_nologin), ShadowToast.getTextOfLatestToast());
		assertEquals(UserLoginActivity.class.getName(), next(tab).getComponent().getClassName());
	}

	@Test
	public void loggedInShowsNamePointsCashAndAvatar() {
		UserActivity tab = UserTab.open("zhangsan").get();
		// The cash text appears only after the server's reply, so the test waits on it; name and
		// points are then already filled.
		TestSupport.waitUntil(() -> text(tab, R.id.u_tv_money).equals("200.00"));
		assertEquals("张三", text(tab, R.id.u_tv_uname));
		assertEquals("120", text(tab, R.id.u_tv_score));
		// The avatar view's private url field, read by reflection, must hold the seeded avatar
		// URL.
		TestSupport.waitUntil(() -> "http://appservice.example/upload/avatar/zhangsan.png"
				.equals(ReflectionHelpers.getField(tab.findViewById(R.id.u_aiv_uphoto), "url")));
	}

	@Test
	public void logOutClearsTheUser() {
		UserActivity tab = UserTab.open("zhangsan").get();
		tab.findViewById(R.id.u_l_ib_exit).performClick();
		// Logging out leaves an empty string, not null, as the application's user id.
		assertEquals("", ((MyApplication) RuntimeEnvironment.getApplication()).getUserId_2());
		// The saved name in sp_userinfo is overwritten with an empty string.
		assertEquals("", tab.getSharedPreferences("sp_userinfo", 0).getString("name", null));
		assertEquals(tab.getString(R.string.user_exitok), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.u_ll_weidhenglu).getVisibility());
	}

	@Test
	public void shareOpensTheShareChooser() {
		UserActivity tab = UserTab.open("zhangsan").get();
		tab.findViewById(R.id.u_tr_share).performClick();
		assertEquals(Intent.ACTION_CHOOSER, next(tab).getAction());
	}

	@Test
	public void eachRowOpensItsScreen() {
		UserActivity tab = UserTab.open("zhangsan").get();
		// rows and screens are matched by index: row i must start screens[i].
		int[] rows = { R.id.u_tr_allorder, R.id.my_favorable, R.id.u_tr_xianjin, R.id.u_tr_dizhibo, R.id.u_tr_ziliao,
				R.id.u_tr_guanzhu, R.id.u_tr_uppwd, R.id.u_btn_top_up, R.id.u_tr_pingjia, R.id.title_bt_fun };
		Class<?>[] screens = { ShoppingAllOrderListActivity.class, DiscountCouponActivity.class,
				CashAccountActivity.class, ShoppingUserRecipientActivity.class, UserInfoUpdateActivity.class,
				UserLikeProductListActivity.class, UserSecurityCenter.class, UserCashTopupActivity.class,
				UserShopedProductListActivity.class, UserMoreActivity.class };
		for (int i = 0; i < rows.length; i++) {
			tab.findViewById(rows[i]).performClick();
			// Each click's Intent is taken right after it, so an Intent left over from an earlier
			// row cannot be matched to a later one.
			assertEquals(screens[i].getName(), next(tab).getComponent().getClassName());
		}
	}
}
