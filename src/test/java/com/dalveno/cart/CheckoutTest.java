/*
 * Walks the path from cart to order form to order confirmation against the stub server, checking
 * screen texts and the orders the stub stores. openOrder logs a user in, fills shop 1's cart and
 * checks out. The pickers for recipient, payment and coupon are opened from the Intents the order
 * form starts. Their results reach the form only through giveBack, because every screen here is
 * built separately. lastOrder reads the newest order the stub recorded. setUp builds MainActivity,
 * so cash on delivery can be checked to return it to the home tab.
 */
package com.dalveno.cart;

import static com.dalveno.TestSupport.logIn;
import static com.dalveno.TestSupport.next;
import static com.dalveno.TestSupport.open;
import static com.dalveno.TestSupport.text;
import static com.dalveno.cart.CartTest.openCart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalveno.MainActivity;
import com.dalveno.R;
import com.dalveno.TestSupport;
import com.dalveno.activity.ShoppingAddOrderActivity;
import com.dalveno.activity.ShoppingCommitOrderActivity;
import com.dalveno.activity.ShoppingOrderDetailActivity;
import com.dalveno.activity.ShoppingRivilegeActivity;
import com.dalveno.activity.ShoppingUserRecipientActivity;
import com.dalveno.activity.ShoppingZhifuPeisongWayActivity1;
import com.dalveno.activity.UserCashTopupActivity;
import com.dalveno.server.StubServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {
	private MainActivity main;

	@Before
	public void setUp() {
		TestSupport.startServer();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The user checks out 鱼香肉丝 x2 and 麻婆豆腐 (70.00, no freight) from shop 1's cart. */
	private static ShoppingAddOrderActivity openOrder(String user) {
		logIn(user, "13800138001");
		Activity cart = openCart(1, 1, 2);
		cart.findViewById(R.id.s_ib_qujiesuan).performClick();
		ShoppingAddOrderActivity order = Robolectric.buildActivity(ShoppingAddOrderActivity.class, next(cart))
				.setup().get();
		// An empty pay-way label means the default payment has not yet come back from the server.
		TestSupport.waitUntil(() -> text(order, R.id.s_a_o_tv_payway).length() > 0);
		return order;
	}

	/** Hands the picker's result back to the screen that asked for it. */
	private static void giveBack(Activity from, Activity picker) {
		// Takes the order form's pending start-for-result request and feeds it the picker's result
		// code and Intent. This runs the form's result handling as a real return would.
		Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
		shadowOf(from).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	private static void choosePayment(ShoppingAddOrderActivity order, int row) {
		order.findViewById(R.id.s_a_o_ll_payandsend).performClick();
		ShoppingZhifuPeisongWayActivity1 pay = open(ShoppingZhifuPeisongWayActivity1.class, order);
		AdapterView<?> grid = pay.findViewById(R.id.shopping_addorder_gvns_payment);
		TestSupport.waitUntil(() -> grid.getAdapter() != null);
		// Row 0 is 支付宝, the default. Row 1 is 现金账户 (PayTypeId 2). Row 2 is the cash-on-delivery
		// choice, which shows no pay button. The confirm button sets the picker's result.
		grid.performItemClick(grid.getAdapter().getView(row, null, grid), row, row);
		pay.findViewById(R.id.u_i_u_bt_config).performClick();
		giveBack(order, pay);
	}

	private static ShoppingCommitOrderActivity submit(ShoppingAddOrderActivity order) {
		order.findViewById(R.id.s_a_o_ib_commitorder).performClick();
		return Robolectric.buildActivity(ShoppingCommitOrderActivity.class, next(order)).setup().get();
	}

	private static JsonObject lastOrder() {
		// The stub appends each submitted order, so the last element is the one this test just
		// submitted.
		return StubServer.state().orders().get(StubServer.state().orders().size() - 1).getAsJsonObject();
	}

	@Test
	public void orderOpensWithTheCartTotalsAndDefaultsAndIsSubmitted() {
		ShoppingAddOrderActivity order = openOrder("zhangsan");
		assertEquals("￥70.00", text(order, R.id.s_a_o_tv_tatalpay));
		assertEquals("北京市东城区王府井大街1号", text(order, R.id.s_a_o_tv_address));
		assertEquals("支付宝", text(order, R.id.s_a_o_tv_payway));
		ShoppingCommitOrderActivity commit = submit(order);
		JsonObject stored = lastOrder();
		// The order number and verification code are made by the stub, so the screen is compared
		// with the stored order, not with fixed text.
		assertEquals(stored.get("OrderNum").getAsString(), text(commit, R.id.s_c_o_tv_dingdadnhao));
		assertEquals(stored.get("VerificationCode").getAsString(), text(commit, R.id.s_c_o_tv_verificationcode1));
		assertEquals("￥70.00", text(commit, R.id.s_c_o_tv_pay));
		assertEquals(70.0, stored.get("RealTotal").getAsDouble(), 0.001);
		assertEquals(2, stored.getAsJsonArray("OrderDetailVOList").size());
		assertEquals("未支付", stored.get("PayStatus").getAsString());
	}

	@Test
	public void chosenRecipientAndPaymentGoWithTheOrder() {
		// A copy of the stored address gets id 9 and is marked non-default, so the picker lists
		// two rows. Choosing row 1 must then send AddressId 9 instead of the default's id.
		JsonObject office = StubServer.state().addresses().get(0).getAsJsonObject().deepCopy();
		office.addProperty("id", 9);
		office.addProperty("consigneeAddress", "北京市朝阳区建国路88号");
		office.addProperty("isDefault", false);
		StubServer.state().addresses().add(office);
		ShoppingAddOrderActivity order = openOrder("zhangsan");
		order.findViewById(R.id.s_a_o_ll_shouhuorenxinxi).performClick();
		ShoppingUserRecipientActivity recipients = open(ShoppingUserRecipientActivity.class, order);
		AdapterView<?> list = recipients.findViewById(R.id.s_u_r_lmlv_recipient_list);
		TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		list.getAdapter().getView(1, null, list).findViewById(R.id.i_s_u_r_i_ib_chooice).performClick();
		giveBack(order, recipients);
		assertEquals("北京市朝阳区建国路88号", text(order, R.id.s_a_o_tv_address));
		choosePayment(order, 1);
		assertEquals("现金账户", text(order, R.id.s_a_o_tv_payway));
		ShoppingCommitOrderActivity commit = submit(order);
		assertEquals("现金账户", text(commit, R.id.s_c_o_tv_payway));
		assertEquals(9, lastOrder().get("AddressId").getAsInt());
		assertEquals(2, lastOrder().get("PayTypeId").getAsInt());
	}

	/** Opens the order's coupon picker and waits for its coupons. */
	private static ShoppingRivilegeActivity coupons(ShoppingAddOrderActivity order) {
		order.findViewById(R.id.s_a_o_ll_youhuiquan).performClick();
		ShoppingRivilegeActivity coupons = open(ShoppingRivilegeActivity.class, order);
		AdapterView<?> list = coupons.findViewById(R.id.u_i_exchange_show);
		TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return coupons;
	}

	/** Opens the coupons, taps the one that fits (川味小馆满50减10元) and answers the dialog with button. */
	private static ShoppingRivilegeActivity tapCoupon(ShoppingAddOrderActivity order, int button) {
		ShoppingRivilegeActivity coupons = coupons(order);
		AdapterView<?> list = coupons.findViewById(R.id.u_i_exchange_show);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return coupons;
	}

	@Test
	public void couponLowersThePayableAndCancellingRestoresIt() {
		ShoppingAddOrderActivity order = openOrder("zhangsan");
		// The only fitting coupon takes 10 off once 50 is reached: 70 - 10 = 60. The negative
		// button applies it, after which the picker finishes with a success toast.
		ShoppingRivilegeActivity coupons = tapCoupon(order, DialogInterface.BUTTON_NEGATIVE);
		TestSupport.waitUntil(coupons::isFinishing);
		assertEquals(order.getString(R.string.my_succeed_toast_chenggong), ShadowToast.getTextOfLatestToast());
		giveBack(order, coupons);
		assertEquals("￥60.00", text(order, R.id.s_a_o_tv_tatalpay));
		assertEquals("￥10.00", text(order, R.id.s_a_o_tv_privilege_discount));

		// With a coupon applied, tapping the coupon row asks whether to cancel it. The negative
		// button cancels, and the total returns to 70 once the answer arrives.
		order.findViewById(R.id.s_a_o_ll_youhuiquan).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestSupport.waitUntil(() -> text(order, R.id.s_a_o_tv_tatalpay).equals("￥70.00"));
		assertEquals(order.getString(R.string.my_failure_quxiaoshiyong), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void couponNotConfirmedIsNotUsed() {
		ShoppingAddOrderActivity order = openOrder("zhangsan");
		// The positive button leaves the coupon unused. Going back returns no msg3, and the
		// submitted order keeps the full 70.
		ShoppingRivilegeActivity coupons = tapCoupon(order, DialogInterface.BUTTON_POSITIVE);
		coupons.findViewById(R.id.title_ib_back).performClick();
		assertNull(shadowOf(coupons).getResultIntent().getStringExtra("msg3"));
		giveBack(order, coupons);
		submit(order);
		assertEquals(70.0, lastOrder().get("RealTotal").getAsDouble(), 0.001);
	}

	@Test
	public void couponCheckLostOnTheNetworkIsNotUsed() {
		ShoppingAddOrderActivity order = openOrder("zhangsan");
		ShoppingRivilegeActivity coupons = coupons(order);
		AdapterView<?> list = coupons.findViewById(R.id.u_i_exchange_show);
		// This property is how the test makes the coupon check that follows fail on the network.
		// That failure ends in the neterror toast, with no coupon name and the total still 70.
		System.setProperty("http.proxyPort", "1");
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestSupport.waitUntil(() -> coupons.getString(R.string.neterror).equals(ShadowToast.getTextOfLatestToast()));
		coupons.findViewById(R.id.title_ib_back).performClick();
		giveBack(order, coupons);
		assertEquals("￥70.00", text(order, R.id.s_a_o_tv_tatalpay));
		assertEquals("", text(order, R.id.s_a_o_tv_youhuiquan_name));
	}

	@Test
	public void cartCouponsComeInPages() {
		// The original coupon plus eleven copies with new Ids make 12. The first page shows 10.
		// Selecting the last loaded row fetches the remaining 2, with currentPage "2" in the
		// request. Footer rows are subtracted because getCount includes them.
		for (int i = 0; i < 11; i++) { // eleven more of 川味小馆满50减10元
			JsonObject item = StubServer.state().couponItems().get(0).getAsJsonObject().deepCopy();
			item.addProperty("Id", 100 + i);
			StubServer.state().couponItems().add(item);
		}
		ShoppingAddOrderActivity order = openOrder("zhangsan");
		order.findViewById(R.id.s_a_o_ll_youhuiquan).performClick();
		ShoppingRivilegeActivity coupons = open(ShoppingRivilegeActivity.class, order);
		ListView list = coupons.findViewById(R.id.u_i_exchange_show);
		TestSupport.waitUntil(() -> list.getAdapter() != null && list.getCount() - list.getFooterViewsCount() == 10);
		list.setSelection(9); // scrolled to the end
		TestSupport.waitUntil(() -> list.getCount() - list.getFooterViewsCount() == 12);
		assertEquals("2", StubServer.lastParams().str("currentPage"));
	}

	@Test
	public void defaultPaymentIsReturnedAndASendWayTapKeepsIt() {
		// Only pay type 1 (现金账户) is marked default. Tapping a send way must leave that payment
		// selected and returned as msg1.
		for (int i = 0; i < 2; i++) {
			StubServer.state().payTypes().get(i).getAsJsonObject().addProperty("IsDefault", i == 1);
		}
		ShoppingAddOrderActivity order = openOrder("zhangsan");
		order.findViewById(R.id.s_a_o_ll_payandsend).performClick();
		ShoppingZhifuPeisongWayActivity1 pay = open(ShoppingZhifuPeisongWayActivity1.class, order);
		AdapterView<?> grid = pay.findViewById(R.id.shopping_addorder_gvns_payment);
		AdapterView<?> send = pay.findViewById(R.id.shopping_addorder_gvns_sendmethod);
		TestSupport.waitUntil(() -> grid.getAdapter() != null);
		send.performItemClick(send.getAdapter().getView(0, null, send), 0, 0);
		assertTrue(grid.getAdapter().getView(1, null, grid).isSelected());
		pay.findViewById(R.id.u_i_u_bt_config).performClick();
		assertEquals("现金账户", shadowOf(pay).getResultIntent().getStringExtra("msg1"));
	}

	@Test
	public void submitWithoutAnAddressIsRefused() {
		// The test counts on wangwu having no address in the stub, so submit shows the
		// address-or-payment toast and opens no screen.
		ShoppingAddOrderActivity order = openOrder("wangwu");
		order.findViewById(R.id.s_a_o_ib_commitorder).performClick();
		assertEquals(order.getString(R.string.shopping_add_order_addressorpayisnull), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(order).getNextStartedActivity());
	}

	@Test
	public void alipayAnswersUnpaidSoTheOrderStaysUnpaid() {
		// With the default 支付宝, the pay tap starts no screen and the stub still holds the order as
		// 未支付.
		ShoppingCommitOrderActivity commit = submit(openOrder("zhangsan"));
		commit.findViewById(R.id.s_c_o_ib_gopaymoney).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(commit).getNextStartedActivity());
		assertEquals("未支付", lastOrder().get("PayStatus").getAsString());
	}

	/** The user's order, submitted with the cash account and its pay button tapped. */
	private static ShoppingCommitOrderActivity payFromCash(String user) {
		ShoppingAddOrderActivity order = openOrder(user);
		choosePayment(order, 1);
		ShoppingCommitOrderActivity commit = submit(order);
		commit.findViewById(R.id.s_c_o_ib_gopaymoney).performClick();
		return commit;
	}

	@Test
	public void cashAccountPaysWhenTheBalanceIsEnough() {
		ShoppingCommitOrderActivity commit = payFromCash("zhangsan");
		Intent detail = next(commit);
		assertEquals(ShoppingOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		// zhangsan's balance drops by the 70 order to 130, which puts the starting balance at 200.
		// The order is then marked 已支付 and its detail screen opens.
		assertEquals(130.0, StubServer.state().users().get(0).getAsJsonObject().get("canUseCashAmount").getAsDouble(), 0.001);
		assertEquals("已支付", lastOrder().get("PayStatus").getAsString());
	}

	@Test
	public void cashAccountTooShortOpensTheTopUp() {
		ShoppingCommitOrderActivity commit = payFromCash("lisi");
		assertEquals(UserCashTopupActivity.class.getName(), next(commit).getComponent().getClassName());
		// lisi's balance of 5 can't cover 70, so the top-up screen opens, and the balance and the
		// unpaid status stay as they were.
		assertEquals(5.0, StubServer.state().users().get(1).getAsJsonObject().get("canUseCashAmount").getAsDouble(), 0.001);
		assertEquals("未支付", lastOrder().get("PayStatus").getAsString());
	}

	@Test
	public void cashOnDeliveryHasNoPayButtonAndDoneGoesHome() {
		main.getTabHost().setCurrentTab(1);
		ShoppingAddOrderActivity order = openOrder("zhangsan");
		choosePayment(order, 2);
		ShoppingCommitOrderActivity commit = submit(order);
		assertNull(commit.findViewById(R.id.s_c_o_ib_gopaymoney));
		commit.findViewById(R.id.s_c_o_ib_iscommit).performClick();
		assertEquals(MainActivity.class.getName(), next(commit).getComponent().getClassName());
		assertEquals(0, main.getTabHost().getCurrentTab());
		assertTrue(commit.isFinishing());
	}
}
