/*
 * Robolectric tests cover a user's orders: the order list with its one- and three-month ranges and
 * its paging, and the order detail with its share, shop, call, pay, complain and rate actions.
 * userTab logs a user in and builds the user tab; the address and coupon tests in this package use
 * it too. placeOrder adds orders straight to the server's state by copying one of the user's
 * orders, so tests get unpaid or many orders without going through checkout. Detail screens are
 * reached through the list, and results are handed back by hand with receiveResult.
 */
package com.dalveno.orders;

import static com.dalveno.TestSupport.logIn;
import static com.dalveno.TestSupport.next;
import static com.dalveno.TestSupport.open;
import static com.dalveno.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.android.msp.demo.UsedMobileSecurePayHelper;
import com.dalveno.R;
import com.dalveno.TestSupport;
import com.dalveno.activity.ProductAddCommentActivity;
import com.dalveno.activity.ProductComplainActivity;
import com.dalveno.activity.ShopDetailAcitivty;
import com.dalveno.activity.ShoppingAllOrderListActivity;
import com.dalveno.activity.ShoppingOrderDetailActivity;
import com.dalveno.activity.UserActivity;
import com.dalveno.server.State;
import com.dalveno.server.StubServer;
import com.google.gson.JsonObject;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	/** the user tab with the user logged in, as the log-in leaves it */
	static UserActivity userTab(String name) {
		logIn(name);
		return Robolectric.buildActivity(UserActivity.class).setup().get();
	}

	private static ShoppingAllOrderListActivity orderList(String user) {
		UserActivity tab = userTab(user);
		tab.findViewById(R.id.u_tr_allorder).performClick();
		return open(ShoppingAllOrderListActivity.class, tab);
	}

	private static ListView rows(ShoppingAllOrderListActivity list, int count) {
		ListView lv = list.findViewById(R.id.s_o_a_o_l_lmlv_myorderlist);
		// getCount includes the footer shown while more pages may follow, so the footer is
		// subtracted to count only order rows.
		TestSupport.waitUntil(() -> lv.getAdapter() != null && lv.getCount() - lv.getFooterViewsCount() == count);
		return lv;
	}

	/** the detail screen of the user's newest order, through the order list */
	private static ShoppingOrderDetailActivity detail(String user) {
		ShoppingAllOrderListActivity list = orderList(user);
		ListView lv = list.findViewById(R.id.s_o_a_o_l_lmlv_myorderlist);
		TestSupport.waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		ShoppingOrderDetailActivity d = open(ShoppingOrderDetailActivity.class, list);
		// The detail is ready once the server's answer has filled the order number.
		TestSupport.waitUntil(() -> text(d, R.id.s_o_d_tv_hao).length() > 0);
		return d;
	}

	/** an unpaid Alipay order of zhangsan's, placed now (as checkout stores it) */
	private static void placeOrder(String orderNum) {
		State s = StubServer.state();
		// Holds the state's lock during the copy and the append, so a request served meanwhile
		// never sees a half-built order.
		synchronized (s) {
			// deepCopy leaves the stored order untouched; the copy drops DaysAgo and gets today's
			// CreateTime, a new number, and unpaid, unfinished statuses.
			JsonObject o = State.find(s.orders(), "UserName", "zhangsan").deepCopy();
			o.remove("DaysAgo");
			o.addProperty("OrderNum", orderNum);
			o.addProperty("CreateTime", LocalDate.now() + " 10:00:00");
			o.addProperty("OrderStatus", "未完成");
			o.addProperty("PayStatus", "未支付");
			s.orders().add(o);
		}
	}

	@Test
	public void myOrdersOfOneOrThreeMonthsOpenTheDetail() {
		ShoppingAllOrderListActivity list = orderList("lisi");
		// This user has no orders in the default range; the three-month button sends num 2 and
		// finds one, whose total, status, consignee, payment method and verification code the
		// detail shows.
		rows(list, 0);
		list.findViewById(R.id.s_o_a_o_l_tv_threemonth).performClick();
		ListView lv = rows(list, 1);
		assertEquals("2", StubServer.lastParams().str("num"));
		TextView money = lv.getAdapter().getView(0, null, lv).findViewById(R.id.i_s_o_a_o_tv_money);
		assertEquals("56.00", money.getText().toString());
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		ShoppingOrderDetailActivity d = open(ShoppingOrderDetailActivity.class, list);
		TestSupport.waitUntil(() -> text(d, R.id.s_o_d_tv_hao).equals("20240501120000001"));
		assertEquals("已完成", text(d, R.id.s_o_d_tv_zhuangtai));
		assertEquals("李四", text(d, R.id.s_o_d_tv_shouhuoren));
		assertEquals("现金账户", text(d, R.id.s_o_d_tv_zhifu_fangshi));
		assertEquals("￥56.00", text(d, R.id.s_o_d_tv_yingfuzonge));
		assertEquals("4821", text(d, R.id.s_o_d_tv_verificationcode1));
		assertEquals(1, ((ListView) d.findViewById(R.id.s_o_d_lvns_prolist)).getAdapter().getCount());
	}

	@Test
	public void ordersComeInPages() {
		// Eleven new orders plus the user's existing one make twelve: the first page shows ten,
		// and scrolling to row 9 asks for currentPage 2, which brings the last two.
		for (int i = 0; i < 11; i++) {
			placeOrder("2099000000000" + (10 + i));
		}
		ShoppingAllOrderListActivity list = orderList("zhangsan");
		ListView lv = rows(list, 10);
		lv.setSelection(9); // scrolled to the end
		rows(list, 12);
		assertEquals("2", StubServer.lastParams().str("currentPage"));
	}

	@Test
	public void detailSharesOpensTheShopAndCallsIt() {
		ShoppingOrderDetailActivity d = detail("zhangsan");
		// For a finished order the function button shares by starting a chooser; eat-again opens
		// the shop detail with the order's shop id, and the service button starts a tel: Intent.
		assertEquals(d.getString(R.string.orderdetail_share), d.bt_fun.getText().toString());
		d.bt_fun.performClick();
		assertEquals(Intent.ACTION_CHOOSER, next(d).getAction());
		d.findViewById(R.id.order_detail_bt_stilleat).performClick();
		Intent shop = next(d);
		assertEquals(ShopDetailAcitivty.class.getName(), shop.getComponent().getClassName());
		assertEquals("2", shop.getStringExtra("msg6"));
		d.findViewById(R.id.order_detail_bt_service).performClick();
		assertEquals("tel:010-66010002", next(d).getDataString());
	}

	@Test
	public void unpaidAlipayOrderIsPaidThroughAlipayAndRatedOnlyWhenFinished() {
		placeOrder("20990101000000001");
		UserActivity tab = userTab("zhangsan");
		tab.findViewById(R.id.u_tr_allorder).performClick();
		// Built through a controller so the list can be paused, stopped and later restarted, like
		// a screen left for the detail and returned to.
		ActivityController<ShoppingAllOrderListActivity> listScreen = Robolectric.buildActivity(ShoppingAllOrderListActivity.class, next(tab)).setup();
		ShoppingAllOrderListActivity list = listScreen.get();
		ListView lv = rows(list, 2);
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		Intent opened = next(list);
		listScreen.pause().stop();
		ShoppingOrderDetailActivity d = Robolectric.buildActivity(ShoppingOrderDetailActivity.class, opened).setup().get();
		TestSupport.waitUntil(() -> text(d, R.id.s_o_d_tv_hao).equals("20990101000000001"));
		// For an unpaid order the function button pays: the first press gets an unpaid answer and
		// leaves RESULT_CANCELED, and the second, with the answer set to paid, must set result
		// code 1.
		assertEquals(d.getString(R.string.orderdetail_payoff), d.bt_fun.getText().toString());
		d.bt_fun.performClick(); // the stand-in answers unpaid
		TestSupport.waitUntil(() -> true); // its answer is posted to the main looper
		assertEquals(Activity.RESULT_CANCELED, shadowOf(d).getResultCode());
		UsedMobileSecurePayHelper.setAnswerForTest(true);
		try {
			d.bt_fun.performClick();
			TestSupport.waitUntil(() -> shadowOf(d).getResultCode() == 1);
		} finally {
			// Reset in finally so that later tests get the unpaid answer again, even if the wait
			// fails.
			UsedMobileSecurePayHelper.setAnswerForTest(false);
		}
		// Even after payment the order is not finished, so rating is refused with a toast and
		// starts no screen.
		d.findViewById(R.id.order_detail_bt_evaluate).performClick();
		assertEquals("请您完成订单后评价", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(d).getNextStartedActivity());
		// back in the list: each order once
		shadowOf(list).receiveResult(opened, 1, null);
		// Returning with result 1 and then restarting and resuming may each ask for the list; the
		// check after the settle wait catches a doubled reload.
		listScreen.restart().resume();
		rows(list, 2);
		long settle = System.currentTimeMillis() + 500; // a second reply would land by then
		TestSupport.waitUntil(() -> System.currentTimeMillis() > settle);
		assertEquals(2, lv.getCount() - lv.getFooterViewsCount());
	}

	@Test
	public void complainAboutTheShop() {
		ShoppingOrderDetailActivity d = detail("zhangsan");
		d.findViewById(R.id.order_detail_bt_complain).performClick();
		ProductComplainActivity c = open(ProductComplainActivity.class, d);
		// An empty complaint is refused; the typed text is stored trimmed, with the order's shop
		// id as VendorId, and the screen finishes.
		c.findViewById(R.id.product_bt_complain_commit).performClick();
		assertEquals("举报内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) c.findViewById(R.id.product_et_complaininfo)).setText(" 送餐太慢 ");
		c.findViewById(R.id.product_bt_complain_commit).performClick();
		TestSupport.waitUntil(c::isFinishing);
		assertEquals("投诉成功，我们会尽快处理", ShadowToast.getTextOfLatestToast());
		JsonObject stored = StubServer.state().complaints().get(0).getAsJsonObject();
		assertEquals("2", stored.get("VendorId").getAsString());
		assertEquals("送餐太慢", stored.get("PlaintInfo").getAsString());
	}

	@Test
	public void complaintLostOnTheNetworkSaysSoAndClosesTheLoadingDialog() {
		ShoppingOrderDetailActivity d = detail("zhangsan");
		d.findViewById(R.id.order_detail_bt_complain).performClick();
		ProductComplainActivity c = open(ProductComplainActivity.class, d);
		((EditText) c.findViewById(R.id.product_et_complaininfo)).setText("送餐太慢");
		// The proxy port is set so that the commit's request fails on the network; the
		// network-error toast must show, the loading dialog must be dismissed and the screen must
		// stay open.
		System.setProperty("http.proxyPort", "1");
		c.findViewById(R.id.product_bt_complain_commit).performClick();
		// Taken right after the press, while the request is in flight, so that its later dismissal
		// can be checked.
		Dialog loading = ShadowDialog.getLatestDialog();
		TestSupport.waitUntil(() -> c.getString(R.string.neterror).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(loading.isShowing());
		assertFalse(c.isFinishing());
	}

	@Test
	public void rateAFinishedOrder() {
		ShoppingOrderDetailActivity d = detail("zhangsan");
		d.findViewById(R.id.order_detail_bt_evaluate).performClick();
		Intent rate = next(d);
		ProductAddCommentActivity c = Robolectric.buildActivity(ProductAddCommentActivity.class, rate).setup().get();
		((ViewGroup) c.findViewById(R.id.p_a_c_sv_startview)).getChildAt(3).performClick();
		((EditText) c.findViewById(R.id.p_a_c_et_commentinfo)).setText("苹果很甜");
		// Tapping star child 3 gives Grade 4; the comment is stored at index 1, after the server's
		// existing one, with the order's product id, and the screen finishes with result 1.
		c.findViewById(R.id.p_a_c_ib_tijiao).performClick();
		TestSupport.waitUntil(c::isFinishing);
		assertEquals(1, shadowOf(c).getResultCode());
		JsonObject comment = StubServer.state().comments().get(1).getAsJsonObject();
		assertEquals(4, comment.get("Grade").getAsInt());
		assertEquals("201", comment.get("ProductId").getAsString());
		// Handing result 1 back to the detail changes the rate button's label to the rated text.
		shadowOf(d).receiveResult(rate, 1, null);
		assertEquals(d.getString(R.string.order_detail_evaluates), text(d, R.id.order_detail_bt_evaluate));
	}
}
