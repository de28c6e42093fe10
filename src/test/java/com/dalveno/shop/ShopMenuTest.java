/*
 * Robolectric tests of a shop's menu screen. They cover its categories and products, the bottom
 * bar of count, total and shipping fee, the dish panel reached from a search, the 99-item cart
 * limit, following with a log-in, network failure, and two adapters used on plain data. openMenu
 * reaches 川味小馆 from the shop tab, and loaded treats the fee text appearing as the sign that the
 * menu's terms are in. tap idles one second so the add animation ends before counts are read. The
 * cart checked by cart() is application-wide and is read after the menu's cart button has been
 * pressed.
 */
package com.dalveno.shop;

import static com.dalveno.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalveno.MyApplication;
import com.dalveno.R;
import com.dalveno.TestSupport;
import com.dalveno.activity.IndexActivity;
import com.dalveno.activity.ShopActivity;
import com.dalveno.activity.ShopDetailAcitivty;
import com.dalveno.activity.Shopping1Activity;
import com.dalveno.activity.TheProductListActivity;
import com.dalveno.activity.UserLoginActivity;
import com.dalveno.adapter.EateryMenuProductAdapter;
import com.dalveno.adapter.ShopAdvertisingAdapter;
import com.dalveno.server.StubServer;
import com.google.gson.JsonObject;

import aym.util.json.JsonMap;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopMenuTest {

	@Before
	public void setUp() {
		// Each test starts from the seeded server data, in which 川味小馆's free-shipping threshold is
		// 50.
		TestSupport.startServer();
	}

	/** 川味小馆's menu (the second nearest shop) with its terms loaded */
	static ShopDetailAcitivty openMenu() {
		ShopActivity shops = ShopTabTest.shopTab().get();
		// Row 1 of the nearby-shops list is 川味小馆; its click starts the menu activity built below.
		ShopTabTest.click((ListView) shops.findViewById(R.id.shop_lmlv_all), 1);
		return loaded(shadowOf(shops).getNextStartedActivity());
	}

	static ShopDetailAcitivty loaded(Intent intent) {
		ShopDetailAcitivty menu = Robolectric.buildActivity(ShopDetailAcitivty.class, intent).setup().get();
		// The fee text is filled only when the shop's terms arrive, so an empty fee means the menu
		// is not ready.
		TestSupport.waitUntil(() -> text(menu, R.id.shopdetail_tv_addmoney).length() > 0);
		return menu;
	}

	/** the bottom bar: count, total, shipping fee */
	static String bar(Activity a) {
		// Joins the three bar texts with spaces, for example "2 ￥56.00 +0.0元" for two 28.00 dishes
		// with the fee waived.
		return text(a, R.id.shopdetail_tv_amount) + " " + text(a, R.id.shopdetail_tv_totelprice) + " "
				+ text(a, R.id.shopdetail_tv_addmoney);
	}

	static View row(ShopDetailAcitivty menu, int i) {
		return ShopTabTest.row((ListView) menu.findViewById(R.id.eatery_menu_mlv_product), i);
	}

	/** taps the view and lets the fly-to-cart animation end */
	static void tap(View button) {
		button.performClick();
		// Counts are applied when the flying dish lands, so a bare performClick would leave the
		// bar unchanged for the moment. Idling one second of looper time lets the animation
		// finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	static View goToCart(ShopDetailAcitivty menu) {
		// The cart button is the fourth child (index 3) of the cart icon's parent, so this depends
		// on the layout's child order.
		return ((ViewGroup) menu.findViewById(R.id.shopdetail_iv_shoppingcar).getParent()).getChildAt(3);
	}

	/** opens the cart the menu started, taps + on its first line, closes it and hands its result back to the menu */
	static void oneMoreInTheCart(ShopDetailAcitivty menu, Intent toCart) {
		Shopping1Activity cartScreen = Robolectric.buildActivity(Shopping1Activity.class, toCart).setup().get();
		ListView lines = cartScreen.findViewById(R.id.s_lmlv_shopping_product);
		ShopTabTest.row(lines, 0).findViewById(R.id.i_s_pl_iv_pronum_jia).performClick();
		cartScreen.finish();
		// Hands the cart's result code and intent back to the menu as onActivityResult would
		// receive them. The menu then refreshes its counts from the cart.
		shadowOf(menu).receiveResult(toCart, shadowOf(cartScreen).getResultCode(), shadowOf(cartScreen).getResultIntent());
	}

	static List<JsonMap<String, Object>> cart() {
		// The application's cart for a user who is not logged in; the menu writes to it when its
		// cart button opens the cart.
		return ((MyApplication) RuntimeEnvironment.getApplication()).getShoppingCartNoUser();
	}

	static int drawable(View v) {
		// Gives the resource id the view's background was made from, which tells noshare (not
		// followed) from isshare (followed).
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void menuShowsCategoriesProductsAndTerms() {
		ShopDetailAcitivty menu = openMenu();
		ListView types = menu.findViewById(R.id.eatery_menu_mlv_type);
		ListView products = menu.findViewById(R.id.eatery_menu_mlv_product);
		assertEquals(2, types.getAdapter().getCount());
		TextView first = (TextView) ShopTabTest.row(types, 0);
		assertEquals("热菜", first.getText().toString());
		// The selected category is shown in red; it is checked again for row 1 after switching.
		assertEquals(menu.getResources().getColor(R.color.TextColorRed), first.getCurrentTextColor());
		assertEquals(3, products.getAdapter().getCount());
		assertEquals("宫保鸡丁", text(row(menu, 0), R.id.item_eatery_menu_name));
		assertEquals("￥28.00", text(row(menu, 0), R.id.shopdetail_aiv_pic_tv_price));
		// Nothing picked yet, so count 0 and total 0.00 are shown with the fee of 5.0. The icon
		// shows noshare because no one is logged in.
		assertEquals("0 ￥0.00 +5.0元", bar(menu));
		assertEquals("满50.0元免运费,30分钟送达", text(menu, R.id.eatery_menu_tv_delete));
		assertEquals(R.drawable.noshare, drawable(menu.findViewById(R.id.title_bt_fun)));

		ShopTabTest.click(types, 1);
		// The second category is fetched from the server, so the test waits for its two products.
		TestSupport.waitUntil(() -> products.getAdapter().getCount() == 2);
		assertEquals("米饭", text(row(menu, 0), R.id.item_eatery_menu_name));
		assertEquals(menu.getResources().getColor(R.color.TextColorRed),
				((TextView) ShopTabTest.row(types, 1)).getCurrentTextColor());
		// a category seen before comes from the cache, at once
		ShopTabTest.click(types, 0);
		// No wait here: a category already shown is served from the cache during the click itself.
		assertEquals(3, products.getAdapter().getCount());
	}

	@Test
	public void pickDishesGoToTheCartAndBack() {
		ShopDetailAcitivty menu = openMenu();
		goToCart(menu).performClick();
		// With an empty cart, the cart button only shows the nothing-bought toast and starts
		// nothing.
		assertEquals(menu.getString(R.string.shopping_toast_nobuy), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(menu).getNextStartedActivity());

		View dish = row(menu, 0);
		tap(dish.findViewById(R.id.item_eatery_menu_iv_add));
		tap(dish.findViewById(R.id.item_eatery_menu_iv_add));
		// Two 宫保鸡丁 at 28.00 make 56.00, which reaches the 50 threshold, so the fee drops to 0.0.
		// One removed leaves 28.00, and the 5.0 fee returns.
		assertEquals("2 ￥56.00 +0.0元", bar(menu));
		tap(dish.findViewById(R.id.item_eatery_menu_iv_cut));
		assertEquals("1 ￥28.00 +5.0元", bar(menu));
		assertEquals("1", text(row(menu, 0), R.id.item_eatery_menu_tv_number));
		((ViewGroup) menu.findViewById(R.id.eatery_menu_ll_delete)).getChildAt(1).performClick();
		// The second child of the terms bar, tapped just above, hides the bar.
		assertEquals(View.GONE, menu.findViewById(R.id.eatery_menu_ll_delete).getVisibility());

		goToCart(menu).performClick();
		// The cart is started for a result, which oneMoreInTheCart later hands back. Its "msg6" is
		// "1", the same value used below to open 川味小馆's menu directly.
		Intent toCart = shadowOf(menu).getNextStartedActivityForResult().intent;
		assertEquals(Shopping1Activity.class.getName(), toCart.getComponent().getClassName());
		assertEquals("1", toCart.getStringExtra("msg6"));
		assertEquals(1, cart().size());
		assertEquals("宫保鸡丁", cart().get(0).getStringNoNull("ProductName"));
		// one more in the cart; back on the menu the bar counts it
		oneMoreInTheCart(menu, toCart);
		assertEquals("2 ￥56.00 +0.0元", bar(menu));
		// the menu loads again, and the shop's terms with it: the fee stays waived
		TextView fee = menu.findViewById(R.id.shopdetail_tv_addmoney);
		// Clearing the fee and waiting for it to refill detects the reload that follows the cart's
		// result. The bar must still show two dishes with the fee waived afterwards.
		fee.setText("");
		TestSupport.waitUntil(() -> fee.length() > 0);
		assertEquals("2 ￥56.00 +0.0元", bar(menu));
	}

	@Test
	public void theCartHoldsNinetyNineItems() {
		ShopDetailAcitivty menu = openMenu();
		View add = row(menu, 2).findViewById(R.id.item_eatery_menu_iv_add);
		// Row 2 is 麻婆豆腐 at 18.00, so 99 taps give 99 × 18 = 1782.00 with the fee waived. The
		// hundredth tap only shows the cart-full toast and leaves the bar as it was.
		for (int i = 0; i < 99; i++) {
			tap(add);
		}
		assertEquals("99 ￥1782.00 +0.0元", bar(menu));
		tap(add);
		assertEquals("当前购物车已满", ShadowToast.getTextOfLatestToast());
		assertEquals("99 ￥1782.00 +0.0元", bar(menu));
	}

	/** 担担面's menu (category 主食) with its panel, from a keyword search on the home tab */
	static ShopDetailAcitivty searched() {
		// Builds the home tab (index 0) and searches it for 担担面. The first result's click starts
		// the menu, which opens with 担担面's panel.
		IndexActivity home = Robolectric.buildActivity(IndexActivity.class, TestSupport.tabIntent(ShopTabTest.mainTabs(), 0))
				.setup().get();
		((EditText) home.findViewById(R.id.index_et_search1)).setText("担担面");
		home.findViewById(R.id.index_ib_search1).performClick();
		TheProductListActivity found = Robolectric
				.buildActivity(TheProductListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		ListView list = found.findViewById(R.id.theproduct_lmlv_all);
		TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		ShopTabTest.click(list, 0);
		return loaded(shadowOf(found).getNextStartedActivity());
	}

	@Test
	public void aSearchedDishOpensItsPanel() {
		ShopDetailAcitivty menu = searched();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.shopdetail_select_ll_pic).getVisibility());
		assertEquals("担担面 ￥15.00", text(menu, R.id.shopdetail_select_menu_name) + " " + text(menu, R.id.shopdetail_select_tv_price));

		tap(menu.findViewById(R.id.shopdetail_select_iv_add));
		assertEquals("1", text(menu, R.id.shopdetail_select_tv_number));
		// 担担面 is row 1 of 主食 (after 米饭), and the panel's count is mirrored in that row. At 15.00
		// the total is under 50, so the fee stays 5.0.
		assertEquals("1", text(row(menu, 1), R.id.item_eatery_menu_tv_number));
		assertEquals("1 ￥15.00 +5.0元", bar(menu));
		// Taking the dish out needs no animation, so a plain click is enough before reading the
		// counts.
		menu.findViewById(R.id.shopdetail_select_iv_cut).performClick();
		assertEquals("0", text(menu, R.id.shopdetail_select_tv_number));
		assertEquals("0 ￥0.00 +5.0元", bar(menu));
		// the dish taken back out is not handed to the cart
		tap(row(menu, 0).findViewById(R.id.item_eatery_menu_iv_add));
		goToCart(menu).performClick();
		assertEquals(1, cart().size());
		assertEquals("米饭", cart().get(0).getStringNoNull("ProductName"));
	}

	@Test
	public void thePanelsDishReachesTheCartFromAnyCategoryAndFollowsIt() {
		ShopDetailAcitivty menu = searched();
		View add = menu.findViewById(R.id.shopdetail_select_iv_add);
		ListView types = menu.findViewById(R.id.eatery_menu_mlv_type);
		// The panel keeps adding 担担面 while 热菜, which does not list it, is shown. After switching
		// back, the two adds end up as one cart line with number 2.
		ShopTabTest.click(types, 0);
		TestSupport.waitUntil(() -> ((ListView) menu.findViewById(R.id.eatery_menu_mlv_product)).getCount() == 3);
		tap(add);
		ShopTabTest.click(types, 1); // from the cache
		tap(add);
		goToCart(menu).performClick();
		assertEquals("担担面", cart().get(0).getStringNoNull("ProductName"));
		assertEquals(2, cart().get(0).getInt("number"));
		// 2 to 3 in the cart: back on the menu the panel counts 3, and its + makes 4
		Intent toCart = shadowOf(menu).getNextStartedActivityForResult().intent;
		// The cart's + raises 2 to 3, and the panel takes 3 from the returned result. Its next +
		// therefore makes 4, not 3.
		oneMoreInTheCart(menu, toCart);
		assertEquals("3", text(menu, R.id.shopdetail_select_tv_number));
		tap(add);
		goToCart(menu).performClick();
		assertEquals(4, cart().get(0).getInt("number"));
	}

	@Test
	public void followNeedsALogInThenToggles() {
		// Adds a follow of shop 1 (川味小馆) for zhangsan to the seeded one, making two follow records
		// on the server.
		JsonObject follow = new JsonObject();
		follow.addProperty("UserName", "zhangsan");
		follow.addProperty("VendorId", 1);
		StubServer.state().follows().add(follow);
		ShopDetailAcitivty menu = openMenu();
		View star = menu.findViewById(R.id.title_bt_fun);
		star.performClick();
		// Pressing the star while logged out starts the log-in screen for a result instead of
		// following.
		Intent login = shadowOf(menu).getNextStartedActivityForResult().intent;
		UserLoginActivity user = Robolectric.buildActivity(UserLoginActivity.class, login).setup().get();
		((EditText) user.findViewById(R.id.u_l_et_uname)).setText("zhangsan");
		((EditText) user.findViewById(R.id.u_l_et_upwd)).setText("123456");
		user.findViewById(R.id.u_l_ib_login).performClick();
		TestSupport.waitUntil(user::isFinishing);
		// Handing the log-in result back reloads the terms for zhangsan, and the icon then shows
		// the follow added above.
		shadowOf(menu).receiveResult(login, shadowOf(user).getResultCode(), shadowOf(user).getResultIntent());
		// the terms come again, for the logged-in user, who follows this shop
		TestSupport.waitUntil(() -> drawable(menu.findViewById(R.id.title_bt_fun)) == R.drawable.isshare);

		menu.findViewById(R.id.title_bt_fun).performClick();
		TestSupport.waitUntil(() -> drawable(menu.findViewById(R.id.title_bt_fun)) == R.drawable.noshare);
		assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
		// The first press unfollows, taking the records from 2 to 1. The second follows again,
		// taking them back to 2.
		assertEquals(1, StubServer.state().follows().size());
		menu.findViewById(R.id.title_bt_fun).performClick();
		TestSupport.waitUntil(() -> drawable(menu.findViewById(R.id.title_bt_fun)) == R.drawable.isshare);
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		assertEquals(2, StubServer.state().follows().size());
	}

	@Test
	public void aShopWithoutFreeShippingChargesItsFee() {
		// With OrderFullAmount set to 0 on 川味小馆, the fee is charged at any total: 56.00 still pays
		// 5.0, before and after the cart returns RESULT_OK with no data.
		StubServer.state().shops().get(0).getAsJsonObject().addProperty("OrderFullAmount", 0);
		ShopDetailAcitivty menu = openMenu();
		assertEquals("0 ￥0.00 +5.0元", bar(menu));
		View add = row(menu, 0).findViewById(R.id.item_eatery_menu_iv_add);
		tap(add);
		tap(add);
		assertEquals("2 ￥56.00 +5.0元", bar(menu));
		goToCart(menu).performClick();
		shadowOf(menu).receiveResult(shadowOf(menu).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		assertEquals("2 ￥56.00 +5.0元", bar(menu));
	}

	@Test
	public void aMenuLostOnTheNetworkSaysSoAndClosesTheLoadingDialog() {
		// With http.proxyPort set to 1 the menu's load fails. The test waits for the network-error
		// toast and checks that the loading dialog shown during setup has been dismissed.
		System.setProperty("http.proxyPort", "1");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopDetailAcitivty.class).putExtra("msg6", "1");
		ShopDetailAcitivty menu = Robolectric.buildActivity(ShopDetailAcitivty.class, intent).setup().get();
		Dialog loading = ShadowDialog.getLatestDialog();
		TestSupport.waitUntil(() -> menu.getString(R.string.neterror).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(loading.isShowing());
	}

	@Test
	public void thePanelsPlusOnAMenuLostOnTheNetworkChangesNothing() {
		System.setProperty("http.proxyPort", "1");
		// Opens the menu with panel extras in addition to "msg6" while the network fails. The
		// panel's + then leaves its count, the bar count and the total at zero.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopDetailAcitivty.class).putExtra("msg6", "1")
				.putExtra("msg2", 15.0).putExtra("msg3", 1).putExtra("msg7", "105");
		ShopDetailAcitivty menu = Robolectric.buildActivity(ShopDetailAcitivty.class, intent).setup().get();
		TestSupport.waitUntil(() -> menu.getString(R.string.neterror).equals(ShadowToast.getTextOfLatestToast()));
		tap(menu.findViewById(R.id.shopdetail_select_iv_add));
		assertEquals("0 0 ￥0.00", text(menu, R.id.shopdetail_select_tv_number) + " " + text(menu, R.id.shopdetail_tv_amount)
				+ " " + text(menu, R.id.shopdetail_tv_totelprice));
	}

	@Test
	public void aDishWhoseFlightEndsAfterACategorySwitchCountsForItself() {
		// Opens 川味小馆's menu directly by its "msg6" value instead of going through the shop tab.
		ShopDetailAcitivty menu = loaded(new Intent(RuntimeEnvironment.getApplication(), ShopDetailAcitivty.class)
				.putExtra("msg6", "1"));
		ListView types = menu.findViewById(R.id.eatery_menu_mlv_type);
		ListView products = menu.findViewById(R.id.eatery_menu_mlv_product);
		// The first 麻婆豆腐 lands before the switch. The second is still in flight when the
		// categories change, and it must count for 麻婆豆腐 when it lands: 2 × 18 = 36.00 with fee
		// 5.0, 米饭 stays at 0, the 热菜 row shows 2, and the cart line has 2.
		tap(row(menu, 2).findViewById(R.id.item_eatery_menu_iv_add)); // 麻婆豆腐
		ShopTabTest.click(types, 1);
		TestSupport.waitUntil(() -> products.getCount() == 2);
		ShopTabTest.click(types, 0); // from the cache
		row(menu, 2).findViewById(R.id.item_eatery_menu_iv_add).performClick();
		ShopTabTest.click(types, 1); // from the cache, while the dish flies
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("2 ￥36.00 +5.0元", bar(menu));
		assertEquals("0", text(row(menu, 0), R.id.item_eatery_menu_tv_number));
		ShopTabTest.click(types, 0);
		assertEquals("2", text(row(menu, 2), R.id.item_eatery_menu_tv_number));
		goToCart(menu).performClick();
		assertEquals(2, cart().get(0).getInt("number"));
	}

	@Test
	public void menuAndBannerAdaptersOnPlainData() {
		// A dish at 12.5 with number 3, marked as picked with addSelectData(0), must total 3 ×
		// 12.5 = 37.5.
		JsonMap<String, Object> dish = new JsonMap<String, Object>();
		dish.put("ProductPrice", 12.5);
		dish.put("number", 3);
		List<JsonMap<String, Object>> rows = new ArrayList<JsonMap<String, Object>>();
		rows.add(dish);
		EateryMenuProductAdapter menu = new EateryMenuProductAdapter(RuntimeEnvironment.getApplication(), rows,
				R.layout.item_eatery_menu_product, new String[] { "ProductName" }, new int[] { R.id.item_eatery_menu_name },
				0, 0, null, null, 0);
		menu.addSelectData(0);
		Locale locale = Locale.getDefault();
		// The German locale writes decimals with a comma, so the total must not depend on locale
		// number formatting. The default locale is restored in finally so later tests are
		// unaffected.
		Locale.setDefault(Locale.GERMANY); // a comma decimal separator
		try {
			assertEquals(37.5, menu.getTotlePrice(), 0.001);
		} finally {
			Locale.setDefault(locale);
		}
		// a looping banner with no ads has no rows
		assertEquals(0, new ShopAdvertisingAdapter(RuntimeEnvironment.getApplication(), new ArrayList<JsonMap<String, Object>>(),
				R.layout.item_guanggao, new String[] { "Path" }, new int[] { R.id.i_shop_aiv_guanggao_pic }, 0, 0).getCount());
	}
}
