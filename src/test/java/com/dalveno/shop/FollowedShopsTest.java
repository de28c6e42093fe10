/*
 * Tests for the logged-in user's list of followed shops: a tap opens a shop's menu, a long press
 * asks before unfollowing, and a followed product does not add a row. followedShops logs in,
 * builds the user tab (tab index 2), taps its 关注 row and builds the list activity that the tap
 * started, waiting until the list has an adapter. The tests read or change
 * StubServer.state().follows() to set up or check the server side.
 */
package com.dalveno.shop;

import static com.dalveno.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.dalveno.R;
import com.dalveno.TestSupport;
import com.dalveno.activity.ShopDetailAcitivty;
import com.dalveno.activity.UserActivity;
import com.dalveno.activity.UserLikeProductListActivity;
import com.dalveno.server.StubServer;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FollowedShopsTest {

	@Before
	public void setUp() {
		// Each test starts from the server's seeded state, in which zhangsan follows exactly one
		// shop.
		TestSupport.startServer();
	}

	/** zhangsan's followed shops, from the user tab's 关注 row */
	static UserLikeProductListActivity followedShops() {
		// Logs in before the user tab is built, so the 关注 list is loaded for zhangsan.
		TestSupport.logIn("zhangsan", "13800138001");
		UserActivity user = Robolectric.buildActivity(UserActivity.class, TestSupport.tabIntent(ShopTabTest.mainTabs(), 2))
				.setup().get();
		user.findViewById(R.id.u_tr_guanzhu).performClick();
		UserLikeProductListActivity liked = Robolectric
				.buildActivity(UserLikeProductListActivity.class, shadowOf(user).getNextStartedActivity()).setup().get();
		ListView list = liked.findViewById(R.id.u_l_p_l_lmlv_productlist);
		// The list loads asynchronously; callers get the activity only once its adapter is set.
		TestSupport.waitUntil(() -> list.getAdapter() != null);
		return liked;
	}

	@Test
	public void followedShopsOpenAShopAndUnfollow() {
		UserLikeProductListActivity liked = followedShops();
		ListView list = liked.findViewById(R.id.u_l_p_l_lmlv_productlist);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("北京市西城区西单北大街120号", text(ShopTabTest.row(list, 0), R.id.myattention_tv_address));
		ShopTabTest.click(list, 0);
		Intent shop = shadowOf(liked).getNextStartedActivity();
		assertEquals(ShopDetailAcitivty.class.getName(), shop.getComponent().getClassName());
		// The shop to open is handed on in the "msg6" extra as text.
		assertEquals("2", shop.getStringExtra("msg6"));

		// The long-click listener is called directly. In the dialog it opens, the negative button
		// is the one that unfollows, as the toast and the emptied follow list show.
		list.getOnItemLongClickListener().onItemLongClick(list, ShopTabTest.row(list, 0), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The row disappears only after the server answers, so the test waits for the count to
		// reach 0 before checking the toast and the server's follow list.
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == 0);
		assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
		assertEquals(0, StubServer.state().follows().size());
	}

	@Test
	public void aFollowedProductLeavesTheShopListWhole() {
		// A follow record with a ProductId and no VendorId; the list still holds its single shop
		// row with the same address, so product follows are not shown as shops.
		JsonObject product = new JsonObject();
		product.addProperty("UserName", "zhangsan");
		product.addProperty("ProductId", 101);
		StubServer.state().follows().add(product);
		ListView list = followedShops().findViewById(R.id.u_l_p_l_lmlv_productlist);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("北京市西城区西单北大街120号", text(ShopTabTest.row(list, 0), R.id.myattention_tv_address));
	}

	@Test
	public void aLongPressOnlyAsksToUnfollow() {
		UserLikeProductListActivity liked = followedShops();
		ListView list = liked.findViewById(R.id.u_l_p_l_lmlv_productlist);
		// Idles the main looper first so the list is laid out before touch events arrive at (5,
		// 5), inside the first row.
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// Holding the press for 2 seconds of looper time, longer than the long-press timeout,
		// makes the later ACTION_UP end a long press rather than a click. That is why a dialog
		// shows and no activity starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNull(shadowOf(liked).getNextStartedActivity());
	}
}
