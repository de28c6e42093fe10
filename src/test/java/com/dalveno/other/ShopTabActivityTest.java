/*
 * Exercises the shop screen against the test server: its menu of categories and products, the
 * chosen-product panel, the cart bar, follow, and the comment and info tabs. open() starts the
 * shop with one product preselected and waits until the title and the three products of the first
 * category have arrived. Adds to the cart run a fly-to-cart animation, so flyToCart advances the
 * main looper by one second before counts are read. Tests change server data through
 * StubServer.state() and read the cart from MyApplication's logged-out cart or from the started
 * Shopping1Activity.
 */
package com.dalveno.other;

import static com.dalveno.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalveno.MainActivity;
import com.dalveno.MyApplication;
import com.dalveno.R;
import com.dalveno.TestSupport;
import com.dalveno.activity.ShopTabActivity;
import com.dalveno.activity.Shopping1Activity;
import com.dalveno.activity.UserLoginActivity;
import com.dalveno.server.StubServer;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopTabActivityTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	/** the shop with one of its products chosen (msg3 1 shows the product's panel) */
	private static ShopTabActivity open() {
		// msg6 carries the shop id ("1"), msg2 the panel product's price 28.0, msg5 its name and
		// msg7 its product id.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopTabActivity.class);
		intent.putExtra("msg6", "1");
		intent.putExtra("shopName", "川味小馆");
		intent.putExtra("msg2", 28.0);
		intent.putExtra("msg3", 1);
		intent.putExtra("msg5", "宫保鸡丁");
		intent.putExtra("msg7", "101");
		ShopTabActivity shop = Robolectric.buildActivity(ShopTabActivity.class, intent).setup().get();
		// Both the shop details and the first category's products come from the server, so the
		// wait covers both before any tap.
		TestSupport.waitUntil(() -> text(shop, R.id.title_tv_title).equals("川味小馆")
				&& ((ListView) shop.findViewById(R.id.eatery_menu_mlv_product)).getCount() == 3);
		return shop;
	}

	private static void flyToCart() {
		// One second of looper time lets the add animation end, and that is when the panel number
		// and the cart totals change.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void menuTakesACategoryAndFillsTheCart() {
		ShopTabActivity shop = open();
		// The fee "+5.0元" and the free-shipping line come from the shop's server record.
		assertEquals("+5.0元", text(shop, R.id.shopdetail_tv_addmoney));
		assertEquals("满50.0元免运费,30分钟送达", text(shop, R.id.eatery_menu_tv_delete));
		shop.findViewById(R.id.shopdetail_select_iv_add).performClick();
		flyToCart();
		assertEquals("1", text(shop, R.id.shopdetail_select_tv_number));

		ListView types = shop.findViewById(R.id.eatery_menu_mlv_type);
		types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
		ListView products = shop.findViewById(R.id.eatery_menu_mlv_product);
		TestSupport.waitUntil(() -> products.getCount() == 2);
		// Row 1 of category 1 costs 15.00: added to the panel's 28.00, the total reads ￥43.00 for
		// 2 items.
		products.getAdapter().getView(1, null, products).findViewById(R.id.item_eatery_menu_iv_add).performClick();
		flyToCart();
		assertEquals("￥43.00", text(shop, R.id.shopdetail_tv_totelprice));
		assertEquals("2", text(shop, R.id.shopdetail_tv_amount));

		goToCart(shop);
		// The cart screen receives the shop id "1" in msg6.
		Intent cart = shadowOf(shop).getNextStartedActivity();
		assertEquals(Shopping1Activity.class.getName(), cart.getComponent().getClassName());
		assertEquals("1", cart.getStringExtra("msg6"));
		// With no user logged in, the lines are kept in the application's logged-out cart, in the
		// order they were added.
		assertEquals("[宫保鸡丁, 担担面]", names(((MyApplication) shop.getApplication()).getShoppingCartNoUser()));
	}

	/** the bar's last view: android:onClick="OnGoShoppingCart" */
	private static void goToCart(ShopTabActivity shop) {
		// The cart button has no id of its own, so it is found as the last child of the cart
		// icon's parent.
		ViewGroup bar = (ViewGroup) shop.findViewById(R.id.shopdetail_iv_shoppingcar).getParent();
		bar.getChildAt(bar.getChildCount() - 1).performClick();
	}

	@Test
	public void panelDishFollowsCategoriesAndTheCart() {
		Robolectric.buildActivity(MainActivity.class).setup(); // the cart's counts reach its tab badge
		ShopTabActivity shop = open();
		MyApplication app = (MyApplication) shop.getApplication();
		View add = shop.findViewById(R.id.shopdetail_select_iv_add);
		add.performClick();
		flyToCart();
		// A cut right after the flight takes the panel dish back out, so the cart is empty.
		shop.findViewById(R.id.shopdetail_select_iv_cut).performClick();
		goToCart(shop);
		assertEquals("[]", names(app.getShoppingCartNoUser()));
		// picked while another category shows, the dish still reaches the cart
		ListView types = shop.findViewById(R.id.eatery_menu_mlv_type);
		types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
		TestSupport.waitUntil(() -> ((ListView) shop.findViewById(R.id.eatery_menu_mlv_product)).getCount() == 2);
		add.performClick();
		flyToCart();
		goToCart(shop);
		assertEquals("[宫保鸡丁]", names(app.getShoppingCartNoUser()));
		// 1 to 2 in the cart (￥56.00, shipping waived from ￥50): the panel counts 2, the fee stays waived
		Intent toCart = shadowOf(shop).getNextStartedActivityForResult().intent;
		Shopping1Activity cart = Robolectric.buildActivity(Shopping1Activity.class, toCart).setup().get();
		ListView lines = cart.findViewById(R.id.s_lmlv_shopping_product);
		lines.getAdapter().getView(0, null, lines).findViewById(R.id.i_s_pl_iv_pronum_jia).performClick();
		cart.finish();
		// receiveResult hands the cart's result to the shop as if the cart had just returned, and
		// this is what updates the panel count.
		shadowOf(shop).receiveResult(toCart, shadowOf(cart).getResultCode(), shadowOf(cart).getResultIntent());
		assertEquals("2", text(shop, R.id.shopdetail_select_tv_number));
		TextView fee = shop.findViewById(R.id.shopdetail_tv_addmoney);
		// Clearing the fee first means the wait passes only once the shop has written the fee
		// again after the result.
		fee.setText("");
		TestSupport.waitUntil(() -> fee.length() > 0);
		assertEquals("+0.0元", fee.getText().toString());
	}

	private static String names(java.util.List<aym.util.json.JsonMap<String, Object>> rows) {
		java.util.List<String> names = new java.util.ArrayList<>();
		rows.forEach(r -> names.add(r.getStringNoNull("ProductName")));
		return names.toString();
	}

	@Test
	public void followNeedsTheLogInThenToggles() {
		ShopTabActivity shop = open();
		shop.findViewById(R.id.title_bt_fun).performClick();
		assertEquals(UserLoginActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());

		// The shop takes a name stored under "sp_userinfo" as a logged-in user, so the second tap
		// follows instead of opening the login screen.
		shop.getSharedPreferences("sp_userinfo", 0).edit().putString("name", "zhangsan").commit();
		shop.findViewById(R.id.title_bt_fun).performClick();
		TestSupport.waitUntil(() -> "★   关注成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertTrue(StubServer.state().follows().toString().contains("zhangsan"));
	}

	@Test
	public void commentsAndInfoTabs() {
		ShopTabActivity shop = open();
		// The "accounts" view opens the comment tab; "sended" below opens the info tab.
		shop.findViewById(R.id.accounts).performClick();
		ListView comments = shop.findViewById(R.id.listviewOrderEva);
		TestSupport.waitUntil(() -> comments.getCount() == 1);
		View row = comments.getAdapter().getView(0, null, comments);
		assertEquals("味道正宗，送餐很快。", ((TextView) row.findViewById(R.id.textEvaContent)).getText().toString());
		assertEquals("5分", ((TextView) row.findViewById(R.id.textEvaScore)).getText().toString());

		shop.findViewById(R.id.sended).performClick();
		TestSupport.waitUntil(() -> text(shop, R.id.textShopInfoName).equals("川味小馆"));
		assertEquals("北京市东城区王府井大街88号", text(shop, R.id.textShopInfoAddress));
		assertEquals("00:00-23:59", text(shop, R.id.textShopInfoBusinessHours));
	}

	@Test
	public void panelMinusWaitsForTheFlightAndAFeeWithoutFreeShippingStays() {
		// With OrderFullAmount 0, the first shop has no free-shipping threshold, so the fee stays
		// even at ￥56.00.
		StubServer.state().shops().get(0).getAsJsonObject().addProperty("OrderFullAmount", 0);
		ShopTabActivity shop = open();
		View add = shop.findViewById(R.id.shopdetail_select_iv_add);
		add.performClick();
		flyToCart();
		add.performClick();
		// This cut comes while the second add is still flying and has no effect: the count stays
		// 2, and two items at 28.00 make ￥56.00.
		shop.findViewById(R.id.shopdetail_select_iv_cut).performClick();
		flyToCart();
		assertEquals("2 2 ￥56.00 +5.0元", text(shop, R.id.shopdetail_select_tv_number) + " " + text(shop, R.id.shopdetail_tv_amount)
				+ " " + text(shop, R.id.shopdetail_tv_totelprice) + " " + text(shop, R.id.shopdetail_tv_addmoney));
	}

	@Test
	public void panelPlusOnAMenuLostOnTheNetworkAndARowFlightPastACategorySwitch() {
		// Proxy port 1 makes the app's HTTP requests fail, so this shop's menu never loads and a
		// network-error toast appears.
		System.setProperty("http.proxyPort", "1");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopTabActivity.class).putExtra("msg6", "1")
				.putExtra("msg2", 28.0).putExtra("msg3", 1).putExtra("msg7", "101");
		ShopTabActivity lost = Robolectric.buildActivity(ShopTabActivity.class, intent).setup().get();
		TestSupport.waitUntil(() -> lost.getString(R.string.neterror).equals(ShadowToast.getTextOfLatestToast()));
		lost.findViewById(R.id.shopdetail_select_iv_add).performClick();
		flyToCart();
		// With no menu loaded, the panel add changes neither the panel number nor the cart amount.
		assertEquals("0 0", text(lost, R.id.shopdetail_select_tv_number) + " " + text(lost, R.id.shopdetail_tv_amount));

		TestSupport.startServer();
		ShopTabActivity shop = open();
		ListView types = shop.findViewById(R.id.eatery_menu_mlv_type);
		ListView products = shop.findViewById(R.id.eatery_menu_mlv_product);
		// Row 2 is added and the category is switched before its flight ends, yet the row's
		// product still reaches the cart: one item at ￥18.00.
		products.getAdapter().getView(2, null, products).findViewById(R.id.item_eatery_menu_iv_add).performClick();
		types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
		TestSupport.waitUntil(() -> products.getCount() == 2);
		flyToCart();
		assertEquals("1 ￥18.00", text(shop, R.id.shopdetail_tv_amount) + " " + text(shop, R.id.shopdetail_tv_totelprice));
	}

	@Test
	public void aShopTheServerDoesNotKnowOpensBlank() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopTabActivity.class).putExtra("msg6", "9");
		ShopTabActivity shop = Robolectric.buildActivity(ShopTabActivity.class, intent).setup().get();
		shop.findViewById(R.id.sended).performClick();
		// For a shop id the server does not know, the screen shows nothing new. The test therefore
		// waits two seconds of wall time for any reply that would fill the name, then checks that
		// it is still empty.
		long asked = System.currentTimeMillis();
		TestSupport.waitUntil(() -> System.currentTimeMillis() - asked > 2000);
		assertEquals("", text(shop, R.id.textShopInfoName));
	}
}
