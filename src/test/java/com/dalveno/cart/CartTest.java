/*
 * Covers the shop 1 cart: row selection, quantity buttons, the total label, deleting rows, the
 * empty-cart state and the check-out gate. openCart builds the shop menu from an Intent, taps + on
 * the chosen menu rows, then presses the button labelled shopdetail_go_cart and builds the cart
 * from the Intent it starts. Row views come fresh from the adapter, which carries the listeners,
 * so no layout pass is needed. setUp also builds MainActivity, so the test can check that leaving
 * an empty cart switches MainActivity to tab 0.
 */
package com.dalveno.cart;

import static com.dalveno.TestSupport.logIn;
import static com.dalveno.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalveno.MainActivity;
import com.dalveno.R;
import com.dalveno.TestSupport;
import com.dalveno.activity.ShopDetailAcitivty;
import com.dalveno.activity.Shopping1Activity;
import com.dalveno.activity.ShoppingAddOrderActivity;
import com.dalveno.activity.UserLoginActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CartTest {
	private MainActivity main;

	@Before
	public void setUp() {
		TestSupport.startServer();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Depth-first search for the first TextView whose text equals text, in child order. It returns
	 * null when none matches. Here it finds the cart button by its label.
	 */
	private static View withText(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = withText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Taps + on the menu rows of shop 1 (川味小馆: 宫保鸡丁 28, 鱼香肉丝 26, 麻婆豆腐 18), then its cart button. */
	static Shopping1Activity openCart(int... rows) {
		// msg6 "1" picks shop 1, whose menu is loaded from the stub. The wait below holds until
		// that answer fills the adapter.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopDetailAcitivty.class);
		intent.putExtra("msg1", "北京市东城区王府井大街88号");
		intent.putExtra("msg6", "1");
		ShopDetailAcitivty menu = Robolectric.buildActivity(ShopDetailAcitivty.class, intent).setup().get();
		ListView products = menu.findViewById(R.id.eatery_menu_mlv_product);
		TestSupport.waitUntil(() -> products.getAdapter() != null && products.getAdapter().getCount() > 0);
		for (int row : rows) {
			products.getAdapter().getView(row, null, products).findViewById(R.id.item_eatery_menu_iv_add).performClick();
			// Advances the main looper's clock by a second, so work a tap posts with a delay of up
			// to a second has run before the next tap.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		withText(menu.getWindow().getDecorView(), menu.getString(R.string.shopdetail_go_cart)).performClick();
		return Robolectric.buildActivity(Shopping1Activity.class, next(menu)).setup().get();
	}

	private static void tapRow(Activity cart, int row) {
		ListView list = cart.findViewById(R.id.s_lmlv_shopping_product);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	private static void tapInRow(Activity cart, int row, int id) {
		ListView list = cart.findViewById(R.id.s_lmlv_shopping_product);
		list.getAdapter().getView(row, null, list).findViewById(id).performClick();
	}

	private static String total(Activity cart) {
		return ((TextView) cart.findViewById(R.id.s_tv_zongjia)).getText().toString();
	}

	/**
	 * The negative button of the dialog raised by bt_fun is the one that deletes. The idle lets
	 * the removal and the total refresh run.
	 */
	private static void confirmDelete(Shopping1Activity cart) {
		cart.bt_fun.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void cartSelectsRowsChangesNumbersAndTotals() {
		// Rows 1, 1, 2 give 鱼香肉丝 x2 (52) and 麻婆豆腐 (18), all selected at first, so the total is 70.
		// Deselecting row 0 leaves 18. Select-all restores 70. Adding one to row 1 and removing
		// one from row 0 gives 26 + 36 = 62. A second select-all press clears the selection,
		// giving 0.
		Shopping1Activity cart = openCart(1, 1, 2);
		assertEquals(2, ((ListView) cart.findViewById(R.id.s_lmlv_shopping_product)).getAdapter().getCount());
		assertEquals("￥70.00", total(cart));
		tapRow(cart, 0);
		assertEquals("￥18.00", total(cart));
		cart.findViewById(R.id.s_ib_quanxuan).performClick();
		assertEquals("￥70.00", total(cart));
		tapInRow(cart, 1, R.id.i_s_pl_iv_pronum_jia);
		tapInRow(cart, 0, R.id.i_s_pl_iv_pronum_jian);
		assertEquals("￥62.00", total(cart));
		cart.findViewById(R.id.s_ib_quanxuan).performClick();
		assertEquals("￥0.00", total(cart));
	}

	@Test
	public void deleteRemovesEverySelectedRow() {
		Shopping1Activity cart = openCart(0, 1, 2);
		tapRow(cart, 0);
		tapRow(cart, 1);
		tapRow(cart, 0); // selected in the order 麻婆豆腐, 宫保鸡丁
		confirmDelete(cart);
		// Only 鱼香肉丝 survives, in the application's logged-out cart, and the total becomes its
		// single price of 26.
		assertEquals(1, cart.getMyApplication().getShoppingCartNoUser().size());
		assertEquals("鱼香肉丝", cart.getMyApplication().getShoppingCartNoUser().get(0).getStringNoNull("ProductName"));
		assertEquals("￥26.00", total(cart));
	}

	@Test
	public void emptiedCartKeepsShoppingOnTheHomeTab() {
		// Moving MainActivity off the home tab first shows that "go shopping" switches it back to
		// tab 0.
		main.getTabHost().setCurrentTab(1);
		Shopping1Activity cart = openCart(1);
		confirmDelete(cart);
		assertEquals(View.VISIBLE, cart.findViewById(R.id.s_cart_empty).getVisibility());
		cart.findViewById(R.id.s_ib_goshopping).performClick();
		assertEquals(MainActivity.class.getName(), next(cart).getComponent().getClassName());
		assertEquals(0, main.getTabHost().getCurrentTab());
		assertTrue(cart.isFinishing());
	}

	@Test
	public void emptiedCartClearsTheTabCount() {
		Shopping1Activity cart = openCart(1, 2);
		// The application's cart count follows the two rows added, and deleting every row brings
		// it to 0.
		assertEquals(2, cart.getMyApplication().getShoppingcartnumber());
		confirmDelete(cart);
		assertEquals(0, cart.getMyApplication().getShoppingcartnumber());
	}

	@Test
	public void checkOutNeedsASelectionAndALogIn() {
		// One row (鱼香肉丝, 26). The first tap deselects it, so check-out refuses with
		// shopping_noselectpro. The second tap reselects it, so check-out asks for a log-in and
		// starts the log-in screen. After logIn, check-out passes the selected total 26.0 as msg1.
		Shopping1Activity cart = openCart(1);
		tapRow(cart, 0);
		cart.findViewById(R.id.s_ib_qujiesuan).performClick();
		assertEquals(cart.getString(R.string.shopping_noselectpro), ShadowToast.getTextOfLatestToast());
		tapRow(cart, 0);
		cart.findViewById(R.id.s_ib_qujiesuan).performClick();
		assertEquals(cart.getString(R.string.shopping_nologin), ShadowToast.getTextOfLatestToast());
		assertEquals(UserLoginActivity.class.getName(), next(cart).getComponent().getClassName());
		logIn("zhangsan", "13800138001");
		cart.findViewById(R.id.s_ib_qujiesuan).performClick();
		Intent order = next(cart);
		assertEquals(ShoppingAddOrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals(26.0, order.getDoubleExtra("msg1", 0), 0.001);
	}
}
