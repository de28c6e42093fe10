/*
 * A Robolectric test of the coupon screen reached from the user tab: it checks the coupons the
 * server already holds, then redeems a code once and is refused the second time. The server's
 * state carries over within the test, so the redeemed coupon stays as the fourth row after the
 * refused repeat.
 */
package com.dalveno.orders;

import static com.dalveno.TestSupport.open;
import static com.dalveno.orders.OrdersTest.userTab;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalveno.R;
import com.dalveno.TestSupport;
import com.dalveno.activity.DiscountCouponActivity;
import com.dalveno.activity.UserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CouponsTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	private static ListView rows(DiscountCouponActivity coupons, int count) {
		ListView lv = coupons.findViewById(R.id.u_i_discountcoupon_show);
		// Waits for exactly count rows, since coupons arrive from the server after the screen is
		// built.
		TestSupport.waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == count);
		return lv;
	}

	@Test
	public void myCouponsAndRedeemingACode() {
		UserActivity tab = userTab("zhangsan");
		tab.findViewById(R.id.my_favorable).performClick();
		DiscountCouponActivity coupons = open(DiscountCouponActivity.class, tab);
		ListView lv = rows(coupons, 3);
		View first = lv.getAdapter().getView(0, null, lv);
		assertEquals("川味小馆满50减10元", ((TextView) first.findViewById(R.id.u_i_tv_commodity_type)).getText().toString());
		// The first coupon shows its end-date row along with the date.
		assertEquals(View.VISIBLE, first.findViewById(R.id.lntime).getVisibility());
		assertEquals("2030-12-31", ((TextView) first.findViewById(R.id.u_i_e_tv_end_time)).getText().toString());

		EditText code = coupons.findViewById(R.id.shuru_dewcf);
		// An empty code is refused with a toast; a new code adds a fourth coupon with a success
		// toast.
		coupons.findViewById(R.id.dewcfbutton).performClick();
		assertEquals(coupons.getString(R.string.my_dewcf_toast), ShadowToast.getTextOfLatestToast());
		code.setText("DALV2024");
		coupons.findViewById(R.id.dewcfbutton).performClick();
		lv = rows(coupons, 4);
		assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
		assertEquals("全场9折券", ((TextView) lv.getAdapter().getView(3, null, lv).findViewById(R.id.u_i_tv_commodity_type)).getText().toString());
		code.setText("DALV2024");
		// Redeeming the same code again gives the already-redeemed toast, and the list must stay
		// at four rows.
		coupons.findViewById(R.id.dewcfbutton).performClick();
		TestSupport.waitUntil(() -> "该优惠券号码已兑换".equals(ShadowToast.getTextOfLatestToast()));
		rows(coupons, 4);
	}
}
