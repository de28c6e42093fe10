/*
 * Robolectric tests of the shop tab: the nearby-shops list with its request parameters, a shop
 * outside its hours, paging on scroll, sorting, and choosing another address before returning to
 * the located one. mainTabs sets the preference the launcher reads and builds MainActivity from
 * the intent InitActivity started. openTabs first builds the home tab and waits until it has a
 * location and banner. shopTab builds the shop tab on top of that and waits for its first page.
 * row and click are shared with the other shop tests, and StubServer.lastParams() shows the
 * parameters of the latest request.
 */
package com.dalveno.shop;

import static com.dalveno.TestSupport.tabIntent;
import static com.dalveno.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dalveno.InitActivity;
import com.dalveno.MainActivity;
import com.dalveno.MyApplication;
import com.dalveno.R;
import com.dalveno.TestSupport;
import com.dalveno.activity.IndexActivity;
import com.dalveno.activity.SelectAddressActivity;
import com.dalveno.activity.ShopActivity;
import com.dalveno.activity.ShopDetailAcitivty;
import com.dalveno.server.StubServer;
import com.dalveno.view.LayoutProductCommentStartView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopTabTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	/** the main tabs, from the launcher (a later run) */
	static TabHost mainTabs() {
		// commit() writes the flag synchronously, so the InitActivity built on the next line
		// already reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("sp_userinfo", 0).edit().putBoolean("second", true).commit();
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		return Robolectric.buildActivity(MainActivity.class, TestSupport.next(init)).setup().get().getTabHost();
	}

	/** the main tabs with the home tab (which locates the device) opened first, as on the device */
	static TabHost openTabs() {
		TabHost tabs = mainTabs();
		IndexActivity home = Robolectric.buildActivity(IndexActivity.class, tabIntent(tabs, 0)).setup().get();
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		// Both conditions are awaited because the shop tab's first request sends this location:
		// the test below checks its Lon parameter.
		TestSupport.waitUntil(() -> app.getLocationLat() != 0
				&& ((AdapterView<?>) home.findViewById(R.id.i_g_guanggao)).getCount() > 0);
		return tabs;
	}

	/** the shop tab with its first page of shops loaded */
	static ActivityController<ShopActivity> shopTab() {
		ActivityController<ShopActivity> c = Robolectric.buildActivity(ShopActivity.class, tabIntent(openTabs(), 1)).setup();
		ListView list = c.get().findViewById(R.id.shop_lmlv_all);
		// The first page loads asynchronously; callers get the controller only once rows exist.
		// The controller is returned so a test can pause and resume the activity.
		TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return c;
	}

	static View row(ListView list, int i) {
		// A null convertView makes the adapter build a new row each call, so each call returns a
		// separate view. Its texts reflect the data, and its buttons run the adapter's handlers.
		return list.getAdapter().getView(i, null, list);
	}

	static void click(ListView list, int i) {
		// Passes i as both position and id to the list's item-click listener.
		list.performItemClick(row(list, i), i, i);
	}

	@Test
	public void nearbyShopsOpenAShop() {
		ShopActivity shops = shopTab().get();
		assertEquals("116.4603", StubServer.lastParams().str("Lon"));
		// The first request sends the located longitude and page index 1.
		assertEquals("1", StubServer.lastParams().str("PageIndex"));
		ListView list = shops.findViewById(R.id.shop_lmlv_all);
		assertEquals(4, list.getAdapter().getCount());
		View first = row(list, 0);
		assertEquals("北京市东城区东单北大街15号", text(first, R.id.shop_tv_address));
		assertEquals("3.75公里", text(first, R.id.shop_tv_distance));
		assertEquals("00:00—23:59", text(first, R.id.shop_tv_times));
		assertEquals(3, ((LayoutProductCommentStartView) first.findViewById(R.id.shop_csv_evaluate)).getStartNum());
		ImageView logo = first.findViewById(R.id.shop_aiv_pic);
		// The logo starts as the default shop image and is replaced once it loads, so the test
		// waits for the resource to change.
		TestSupport.waitUntil(() -> shadowOf(logo.getDrawable()).getCreatedFromResId() != R.drawable.img_def_shop);

		click(list, 0);
		Intent menu = shadowOf(shops).getNextStartedActivity();
		assertEquals(ShopDetailAcitivty.class.getName(), menu.getComponent().getClassName());
		// The menu intent carries the shop as "3" in "msg6" and its address in "msg1".
		assertEquals("3", menu.getStringExtra("msg6"));
		assertEquals("北京市东城区东单北大街15号", menu.getStringExtra("msg1"));
	}

	@Test
	public void aShopOutsideItsHoursIsResting() {
		JsonObject night = StubServer.state().shops().get(3).getAsJsonObject();
		// Hours from 23:59 to 00:00 make this shop resting. Seed shop 3 shows as row 2 of the
		// distance-ordered list, which is why row 2 is clicked.
		night.addProperty("StarTime", "23:59");
		night.addProperty("EndTime", "00:00");
		ShopActivity shops = shopTab().get();
		ListView list = shops.findViewById(R.id.shop_lmlv_all);
		click(list, 2);
		assertEquals(shops.getString(R.string.shop_rest), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(shops).getNextStartedActivity());
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPage() {
		JsonArray seeded = StubServer.state().shops();
		// Eight copies of the seeded shops with ids 10–17 bring the total to 12. The first page
		// shows 10, and scrolling to row 9 fetches page 2 with the remaining 2.
		for (int i = 0; i < 8; i++) {
			JsonObject more = seeded.get(i % 4).getAsJsonObject().deepCopy();
			more.addProperty("Id", 10 + i);
			seeded.add(more);
		}
		ListView list = shopTab().get().findViewById(R.id.shop_lmlv_all);
		list.setSelection(9);
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == 12);
		assertEquals("2", StubServer.lastParams().str("PageIndex"));
	}

	@Test
	public void sortByShippingFeeAndBack() {
		ShopActivity shops = shopTab().get();
		ListView list = shops.findViewById(R.id.shop_lmlv_all);
		((View) shops.findViewById(R.id.shop_iv_type_null).getParent()).performClick();
		// The shipping-fee sort sends OrderByType 2, and the price sort below sends 1. Each
		// reorders the list, as the changed last row shows.
		TestSupport.waitUntil(() -> list.getAdapter() != null);
		assertEquals("2", StubServer.lastParams().str("OrderByType"));
		assertEquals("北京市东城区簋街东直门内大街200号", text(row(list, 3), R.id.shop_tv_address));
		((View) shops.findViewById(R.id.shop_iv_type_price).getParent()).performClick();
		TestSupport.waitUntil(() -> list.getAdapter() != null);
		assertEquals("1", StubServer.lastParams().str("OrderByType"));
		assertEquals("北京市西城区西单北大街120号", text(row(list, 3), R.id.shop_tv_address));
	}

	@Test
	public void pickAnotherAddressThenRefreshToTheLocation() {
		ActivityController<ShopActivity> c = shopTab();
		ShopActivity shops = c.get();
		ListView list = shops.findViewById(R.id.shop_lmlv_all);
		TextView address = shops.findViewById(R.id.shop_tv_curraddress);
		address.performClick();
		// The address picker is started for a result, which is handed back to the tab after a
		// place is tapped.
		Intent pick = shadowOf(shops).getNextStartedActivityForResult().intent;
		SelectAddressActivity select = Robolectric.buildActivity(SelectAddressActivity.class, pick).setup().get();
		((EditText) select.findViewById(R.id.person_looking_edit_search)).setText("中关村");
		ListView places = select.findViewById(R.id.select_lv_address);
		// Typing 中关村 fills the place list asynchronously; the first match is tapped once it
		// appears.
		TestSupport.waitUntil(() -> places.getAdapter() != null && places.getAdapter().getCount() > 0);
		click(places, 0);
		shadowOf(shops).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		// The new address makes the tab reload, and its request sends the chosen place's
		// longitude.
		TestSupport.waitUntil(() -> list.getAdapter() != null);
		assertEquals("北京市海淀区中关村大街15号", address.getText().toString());
		assertEquals("116.316", StubServer.lastParams().str("Lon"));
		assertEquals("北京市西城区西单北大街120号", text(row(list, 0), R.id.shop_tv_address));

		((ViewGroup) address.getParent()).getChildAt(1).performClick();
		// The second child of the address's parent refreshes back to the located position, as Lon
		// 116.4603 shows.
		TestSupport.waitUntil(() -> list.getAdapter() != null);
		// back on the tab (e.g. from a shop's menu) the located address stays
		assertEquals("116.4603", StubServer.lastParams().str("Lon"));
		// Pausing and resuming, as on returning from a menu, keeps the located address and the
		// loaded list.
		c.pause().resume();
		assertEquals("北京市朝阳区建国路88号", address.getText().toString());
		assertNotNull(list.getAdapter());
	}
}
