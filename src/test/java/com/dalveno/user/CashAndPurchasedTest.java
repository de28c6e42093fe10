/*
 * Robolectric tests for the top-up, cash-account and purchased-product screens, each reached from
 * the user tab with zhangsan logged in. The assertions rest on the server's seeded data: two
 * recharge orders, a balance of 200.0, a paid top-up of 200.00 and one bought product. Each test
 * follows a screen from the tab and waits for its asynchronous replies. It then checks what the
 * screen shows or what StubServer.state() now holds.
 */
package com.dalveno.user;

import static com.dalveno.TestSupport.next;
import static com.dalveno.user.UserTab.follow;
import static com.dalveno.user.UserTab.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalveno.R;
import com.dalveno.TestSupport;
import com.dalveno.activity.CashAccountActivity;
import com.dalveno.activity.ProductAddCommentActivity;
import com.dalveno.activity.ProductInfoActivity;
import com.dalveno.activity.UserActivity;
import com.dalveno.activity.UserCashTopupActivity;
import com.dalveno.activity.UserShopedProductListActivity;
import com.dalveno.server.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CashAndPurchasedTest {
	private UserActivity tab;

	@Before
	public void setUp() {
		TestSupport.startServer();
		// open("zhangsan") logs the user in through TestSupport before the tab is built, so every
		// screen followed from it is logged in.
		tab = UserTab.open("zhangsan").get();
	}

	@Test
	public void topUpMakesAnOrderThatStaysUnpaid() {
		UserCashTopupActivity topUp = follow(tab, R.id.u_btn_top_up);
		AdapterView<?> payTypes = topUp.findViewById(R.id.s_z_p_w_sp_upway);
		// The submit only works after the payment-type spinner has loaded its single entry from
		// the server, so the test waits for it.
		TestSupport.waitUntil(() -> payTypes.getCount() == 1);
		type(topUp, R.id.u_i_u_et_upmoney, "50");
		topUp.findViewById(R.id.u_p_u_bt_config).performClick();
		JsonArray orders = StubServer.state().rechargeOrders();
		// The seed holds two recharge orders, so a third one, at index 2, is the order this top-up
		// made.
		TestSupport.waitUntil(() -> orders.size() == 3);
		// Idling the main looper runs the screen's handling of the reply before the screen state
		// is checked.
		shadowOf(Looper.getMainLooper()).idle();
		JsonObject order = orders.get(2).getAsJsonObject();
		// The typed "50" is stored with two decimals, "50.00".
		assertEquals("50.00", order.get("RechargeAmount").getAsString());
		assertFalse(order.get("IsPay").getAsBoolean());
		// Alipay answers unpaid: the screen stays and the balance is unchanged
		assertFalse(topUp.isFinishing());
		// Index 0 of the users table is zhangsan; the seeded 200.0 balance is unchanged because
		// the order is unpaid.
		assertEquals(200.0, StubServer.state().users().get(0).getAsJsonObject().get("canUseCashAmount").getAsDouble(), 0);
	}

	@Test
	public void topUpNeedsAnAmountBelowTenMillion() {
		UserCashTopupActivity topUp = follow(tab, R.id.u_btn_top_up);
		// A non-numeric amount is refused on the screen, shown by the toast assertion that follows
		// with no wait.
		type(topUp, R.id.u_i_u_et_upmoney, "abc");
		topUp.findViewById(R.id.u_p_u_bt_config).performClick();
		assertEquals(topUp.getString(R.string.cash_top_up_nomoney), ShadowToast.getTextOfLatestToast());
		// Exactly ten million is refused as well, so the accepted amount must be strictly below
		// it.
		type(topUp, R.id.u_i_u_et_upmoney, "10000000");
		topUp.findViewById(R.id.u_p_u_bt_config).performClick();
		assertEquals("充值金额不能大于一千万", ShadowToast.getTextOfLatestToast());
		// Neither refused amount reached the server: the seeded two orders remain.
		assertEquals(2, StubServer.state().rechargeOrders().size());
	}

	@Test
	public void cashAccountListsThePaidTopUp() {
		CashAccountActivity cash = follow(tab, R.id.u_tr_xianjin);
		ListView list = cash.findViewById(R.id.c_a_lmlv_cashlist);
		// The list's adapter stays null until the first page arrives, so both the adapter and its
		// count are polled.
		TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// Building row 0 directly through the adapter gives its views without any layout pass.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("现金充值", ((TextView) row.findViewById(R.id.i_u_c_l_tv_remark)).getText().toString());
		// The amount line is built as the cash_add string, then the money sign, then the amount
		// with two decimals.
		assertEquals(cash.getString(R.string.cash_add) + cash.getString(R.string.money_sign) + "200.00",
				((TextView) row.findViewById(R.id.i_s_o_a_o_tv_money2)).getText().toString());
	}

	@Test
	public void purchasedProductOpensTheProductAndTheCommentScreen() {
		UserShopedProductListActivity bought = follow(tab, R.id.u_tr_pingjia);
		ListView list = bought.findViewById(R.id.u_s_p_l_lmlv_productlist);
		TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("红富士苹果", ((TextView) row.findViewById(R.id.i_u_s_p_l_tv_name)).getText().toString());
		// An item click starts ProductInfoActivity with the product's id, "201", in msg2.
		list.performItemClick(row, 0, 0);
		Intent product = next(bought);
		assertEquals(ProductInfoActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("201", product.getStringExtra("msg2"));
		// The row's comment icon starts the comment screen with the order number in msg1 and "2"
		// in msg2.
		row.findViewById(R.id.i_u_s_p_l_iv_pingjia).performClick();
		Intent comment = next(bought);
		assertEquals(ProductAddCommentActivity.class.getName(), comment.getComponent().getClassName());
		assertEquals("20240503183000002", comment.getStringExtra("msg1"));
		assertEquals("2", comment.getStringExtra("msg2"));
		// back from the comment screen, the list reloads from its first page
		JsonObject made = new JsonObject();
		// A comment for that order is put straight into the server's state, so the reloaded list
		// sees the product as already commented.
		made.addProperty("Id", 9);
		made.addProperty("OrderNumber", "20240503183000002");
		made.addProperty("UserName", "zhangsan");
		StubServer.state().comments().add(made);
		// Returning RESULT_OK for the comment Intent makes the list reload from its first page.
		shadowOf(bought).receiveResult(comment, Activity.RESULT_OK, null);
		// The wait ends only when the reloaded row 0 hides its comment icon, which shows the
		// reload read the new comment.
		TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0 && list.getAdapter()
				.getView(0, null, list).findViewById(R.id.i_u_s_p_l_iv_pingjia).getVisibility() == View.INVISIBLE);
	}
}
