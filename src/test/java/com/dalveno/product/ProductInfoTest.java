/*
 * Tests the product detail screen and the screens it opens: info, specs, quantity, add to cart,
 * follow, the web detail page with pinch zoom, and the graded comment list. purchasedProduct()
 * reaches the product from the user tab through the purchased-products list, and shown() waits for
 * the shop name the server reply fills. Some tests first change the server, by registering an
 * action, editing StubServer.state() or blocking HTTP through the proxy port. They then read
 * results from the server data, the application's cart, or the latest toast or dialog.
 */
package com.dalveno.product;

import static com.dalveno.TestSupport.logIn;
import static com.dalveno.TestSupport.next;
import static com.dalveno.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalveno.MyApplication;
import com.dalveno.R;
import com.dalveno.TestSupport;
import com.dalveno.activity.ProductInfoActivity;
import com.dalveno.activity.ProductInfoCommentListActivity;
import com.dalveno.activity.ProductInfoInfoActivity;
import com.dalveno.activity.UserActivity;
import com.dalveno.activity.UserLoginActivity;
import com.dalveno.activity.UserShopedProductListActivity;
import com.dalveno.server.Actions;
import com.dalveno.server.Answer;
import com.dalveno.server.ProductActions;
import com.dalveno.server.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Product detail: user tab -> purchased products -> a product. */
@RunWith(RobolectricTestRunner.class)
public class ProductInfoTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	static MyApplication app() {
		return (MyApplication) RuntimeEnvironment.getApplication();
	}

	/**
	 * A null intent opens the activity without extras.
	 */
	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static void tapRow(AdapterView<?> list, int pos) {
		// Waits until the adapter holds row pos, so a row that has not loaded yet is never tapped.
		TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > pos);
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
	}

	/** lisi's purchased 宫保鸡丁, opened from the user tab and shown once the server answered */
	static ProductInfoActivity purchasedProduct() {
		logIn("lisi");
		UserActivity user = open(UserActivity.class, null);
		user.findViewById(R.id.u_tr_pingjia).performClick();
		// next(user) gives the intent the user tab started, opened here as a real activity; the
		// chain continues the same way from the purchased list to the detail.
		UserShopedProductListActivity bought = open(UserShopedProductListActivity.class, next(user));
		tapRow((ListView) bought.findViewById(R.id.u_s_p_l_lmlv_productlist), 0);
		return shown(open(ProductInfoActivity.class, next(bought)));
	}

	static ProductInfoActivity shown(ProductInfoActivity info) {
		// The shop name is filled from the same reply as the rest, so a non-empty name means the
		// product is on screen.
		TestSupport.waitUntil(() -> text(info, R.id.p_i_tv_pro_shopinfo_name).length() > 0);
		return info;
	}

	private static void pickSpec(ProductInfoActivity info, int pos, String price) {
		ViewGroup cells = info.findViewById(R.id.l_p_i_fgl_pro_param);
		((ViewGroup) cells.getChildAt(pos)).getChildAt(0).performClick();
		TestSupport.waitUntil(() -> text(info, R.id.p_i_tv_price).equals(price));
	}

	@Test
	public void showsTheProductAndItsSpecs() {
		ProductInfoActivity info = purchasedProduct();
		assertEquals("宫保鸡丁", text(info, R.id.p_i_tv_name));
		assertEquals("￥28.00", text(info, R.id.p_i_tv_price));
		assertEquals("原价：￥32.00", text(info, R.id.p_i_tv_yuanjia));
		assertEquals("有货", text(info, R.id.p_i_tv_pro_kucun));
		assertEquals("1人评价", text(info, R.id.p_i_tv_pro_comment_num));
		// One child in the viewflow means one product image.
		assertEquals(1, ((ViewGroup) info.findViewById(R.id.p_i_viewflow)).getChildCount());
		assertEquals("份量", text(info, R.id.l_p_i_tv_pro_param));
		// The first spec row's "thread" field is kept so that its end can be checked after the row
		// is replaced.
		Thread specsThread = ReflectionHelpers.getField(((ViewGroup) info.findViewById(R.id.p_i_ll_pro_params)).getChildAt(0), "thread");

		pickSpec(info, 1, "￥36.00");
		// Spec 1 is sent as "1012"; it raises the price from ￥28.00 to ￥36.00 and appends "大份" to
		// the name.
		assertEquals("1012", StubServer.lastParams().str("Spec"));
		assertEquals("宫保鸡丁 大份", text(info, R.id.p_i_tv_name));
		// the replaced spec row's thread ends
		TestSupport.waitUntil(() -> !specsThread.isAlive());
	}

	@Test
	public void emptyProductReplyShowsNoProduct() {
		// For the length of this test, GetProductById answers success with an empty data array.
		Actions.register("GetProductById", (p, s) -> Answer.ok("获取成功", new JsonArray()));
		try {
			Intent intent = new Intent().putExtra("msg1", "宫保鸡丁").putExtra("msg2", "101");
			ProductInfoActivity info = open(ProductInfoActivity.class, intent);
			TestSupport.waitUntil(() -> text(info, R.id.p_i_tv_pro_kucun).length() > 0);
			assertEquals(info.getString(R.string.product_info_kucun_wuhuo), text(info, R.id.p_i_tv_pro_kucun));
		} finally {
			// Registering the product actions again restores the normal GetProductById answer for
			// later tests, even when an assertion fails.
			ProductActions.register();
		}
	}

	@Test
	public void tapsBeforeTheProductHasLoaded() {
		// Proxy port 1 makes the product request fail, so the taps below run with no product data.
		System.setProperty("http.proxyPort", "1");
		Intent intent = new Intent().putExtra("msg1", "宫保鸡丁").putExtra("msg2", "101");
		ProductInfoActivity info = open(ProductInfoActivity.class, intent);
		TestSupport.waitUntil(() -> info.getString(R.string.neterror).equals(ShadowToast.getTextOfLatestToast()));
		info.findViewById(R.id.p_i_ib_jiarugouwuche).performClick();
		// Adding with no product loaded leaves the cart empty.
		assertEquals(0, app().getShoppingCartNoUser().size());
		info.findViewById(R.id.i_s_pl_tv_pronum).performClick();
		// The quantity dialog still opens, but it has no price to show.
		assertEquals("", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.i_s_tv_price)).getText().toString());
	}

	@Test
	public void quantityButtonsAndDialog() {
		ProductInfoActivity info = purchasedProduct();
		// Minus at quantity 1 keeps it at 1; plus then gives 2.
		info.findViewById(R.id.i_s_pl_iv_pronum_jian).performClick();
		assertEquals("1", text(info, R.id.i_s_pl_tv_pronum));
		info.findViewById(R.id.i_s_pl_iv_pronum_jia).performClick();
		assertEquals("2", text(info, R.id.i_s_pl_tv_pronum));

		info.findViewById(R.id.i_s_pl_tv_pronum).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView field = dialog.findViewById(R.id.i_s_et_product_pronum);
		// A quantity of 0 is refused, and confirm leaves the dialog open.
		field.setText("0");
		dialog.findViewById(R.id.i_s_bt_queding).performClick();
		assertTrue(dialog.isShowing());
		field.setText("7");
		// 7 typed, then the dialog's plus, gives 8 once confirmed.
		dialog.findViewById(R.id.i_s_iv_pronum_jia).performClick();
		dialog.findViewById(R.id.i_s_bt_queding).performClick();
		assertEquals("8", text(info, R.id.i_s_pl_tv_pronum));
	}

	@Test
	public void addsToTheUsersCart() {
		ProductInfoActivity info = purchasedProduct();
		pickSpec(info, 1, "￥36.00");
		info.findViewById(R.id.i_s_pl_iv_pronum_jia).performClick();
		info.findViewById(R.id.p_i_ib_jiarugouwuche).performClick();
		// The alert dialog appears after the add has gone through, so the server's cart is read
		// only after it.
		TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		JsonArray lines = StubServer.state().array("cartLines");
		assertEquals(1, lines.size());
		assertEquals("1012", lines.get(0).getAsJsonObject().get("speStr").getAsString());
		assertEquals(2, lines.get(0).getAsJsonObject().get("Amount").getAsInt());
		// The application's cart count follows the line's Amount, 2.
		assertEquals(2, app().getShoppingcartnumber());
	}

	@Test
	public void moreThanTheSpecsStockIsRefused() {
		ProductInfoActivity info = purchasedProduct();
		pickSpec(info, 1, "￥36.00");
		((TextView) info.findViewById(R.id.i_s_pl_tv_pronum)).setText("21");
		info.findViewById(R.id.p_i_ib_jiarugouwuche).performClick();
		TestSupport.waitUntil(() -> "库存不足".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, StubServer.state().array("cartLines").size());
	}

	@Test
	public void loggedOutCartKeepsTheQuantityAsNumber() {
		ProductInfoActivity info = purchasedProduct();
		// An empty user id sends adds to the application's logged-out cart.
		app().setUserId("");
		info.findViewById(R.id.i_s_pl_iv_pronum_jia).performClick();
		info.findViewById(R.id.p_i_ib_jiarugouwuche).performClick();
		info.findViewById(R.id.p_i_ib_jiarugouwuche).performClick();
		assertEquals(1, app().getShoppingCartNoUser().size());
		// Two adds of quantity 2 of the same product merge into one line with a count of 4, so the
		// quantities were summed as numbers.
		assertEquals(4, app().getShoppingCatrProCount());
		assertEquals(0, StubServer.state().array("cartLines").size());
	}

	@Test
	public void soldOutIsNotAdded() {
		logIn("lisi");
		// Product 103 is sold out on the server, so the add only toasts the no-stock message.
		Intent intent = new Intent().putExtra("msg1", "麻婆豆腐").putExtra("msg2", "103");
		ProductInfoActivity info = shown(open(ProductInfoActivity.class, intent));
		info.findViewById(R.id.p_i_ib_jiarugouwuche).performClick();
		assertEquals(info.getString(R.string.product_info_addshoppingcarterror_kucun_wuhuo), ShadowToast.getTextOfLatestToast());
		assertEquals(0, StubServer.state().array("cartLines").size());
	}

	@Test
	public void followsAndUnfollows() {
		ProductInfoActivity info = purchasedProduct();
		// The count is taken first because the server data may already hold follows.
		int before = StubServer.state().array("follows").size();
		info.findViewById(R.id.p_i_ib_guanzhu).performClick();
		TestSupport.waitUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before + 1, StubServer.state().array("follows").size());

		info.findViewById(R.id.p_i_ib_guanzhu).performClick();
		// The second tap asks for confirmation, and here the negative button is the one that
		// unfollows.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestSupport.waitUntil(() -> "已取消关注".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before, StubServer.state().array("follows").size());
	}

	@Test
	public void followNeedsLogIn() {
		ProductInfoActivity info = purchasedProduct();
		// An empty user id counts as logged out: the tap toasts and starts the login screen.
		app().setUserId("");
		info.findViewById(R.id.p_i_ib_guanzhu).performClick();
		assertEquals(info.getString(R.string.shopping_nologin), ShadowToast.getTextOfLatestToast());
		assertEquals(UserLoginActivity.class.getName(), next(info).getComponent().getClassName());
	}

	private static MotionEvent fingers(int action, float... xs) {
		// Builds an event with one pointer per x value, all at y 50 with pointer ids from 0 up, so
		// a test sets the finger distance directly.
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = 50;
		}
		return MotionEvent.obtain(0, 0, action, xs.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void detailPageLoadsAndZooms() throws Exception {
		ProductInfoActivity info = purchasedProduct();
		info.findViewById(R.id.p_i_ll_pro_info).performClick();
		ProductInfoInfoActivity detail = open(ProductInfoInfoActivity.class, next(info));
		assertEquals("￥28.00", text(detail, R.id.p_i_i_tv_proPrice));
		WebView page = detail.findViewById(R.id.p_i_i_sv_info);
		// The page's URL is fetched directly, to check that the WebView was pointed at the
		// server's product text.
		URLConnection c = new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
		assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("鸡丁、花生、干辣椒"));

		// a pinch apart zooms in, a pinch together zooms out
		List<String> zooms = new ArrayList<>();
		// The WebView's provider is swapped for a dynamic proxy that records each zoom call and
		// forwards every call to the original provider.
		Object provider = ReflectionHelpers.getField(page, "mProvider");
		Class<?> type = Class.forName("android.webkit.WebViewProvider");
		ReflectionHelpers.setField(page, "mProvider", Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				(p, m, args) -> {
					if (m.getName().startsWith("zoom")) {
						zooms.add(m.getName());
					}
					return m.invoke(provider, args);
				}));
		// Fingers 100 apart, then 200 apart, zoom in; back to 100 apart, they zoom out.
		page.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_2_DOWN, 100, 200));
		page.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 50, 250));
		page.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 100, 200));
		assertEquals(List.of("zoomIn", "zoomOut"), zooms);
	}

	@Test
	public void commentsByGradeAndPage() {
		JsonArray comments = StubServer.state().comments();
		// Adds eleven copies of the first comment, ids 2 to 12; only the first copy has grade 1,
		// the rest have grade 4.
		for (int i = 0; i < 11; i++) {
			JsonObject c = comments.get(0).getAsJsonObject().deepCopy();
			c.addProperty("Id", 2 + i);
			c.addProperty("Grade", i == 0 ? 1 : 4);
			c.addProperty("CommentInfo", "评价" + i);
			comments.add(c);
		}
		ProductInfoActivity info = purchasedProduct();
		info.findViewById(R.id.p_i_ll_pro_comment).performClick();
		ProductInfoCommentListActivity list = open(ProductInfoCommentListActivity.class, next(info));
		ListView rows = list.findViewById(R.id.p_i_c_lmlv_comment_list);
		// With 12 comments, 11 good and 1 bad, the good rate shows as 92.0% and the two bars as 92
		// and 8.
		TestSupport.waitUntil(() -> rows.getAdapter() != null && text(list, R.id.p_i_c_tv_comment_okdu).equals("92.0%"));
		assertEquals(92, ((ProgressBar) list.findViewById(R.id.p_i_c_pb_comment_ok_pb)).getProgress());
		assertEquals(8, ((ProgressBar) list.findViewById(R.id.p_i_c_pb_comment_no_pb)).getProgress());
		// The first page holds 10 rows; the footer view is left out of the count.
		assertEquals(10, rows.getAdapter().getCount() - rows.getFooterViewsCount());

		// Selecting row 9, the last one loaded, brings in the next page, 12 rows in all.
		rows.setSelection(9);
		TestSupport.waitUntil(() -> rows.getAdapter().getCount() - rows.getFooterViewsCount() == 12);

		// The bad filter leaves only the grade-1 comment, "评价0".
		list.findViewById(R.id.p_i_c_tv_comment_bar_no).performClick();
		TestSupport.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
		assertEquals("评价0", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.i_p_i_c_tv_content)).getText());
	}
}
