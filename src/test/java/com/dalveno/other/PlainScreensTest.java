/*
 * Opens screens that need little input, under Robolectric with the test server started before each
 * test, and checks their titles and fixed texts. The pay-way test waits for the spinner to fill
 * from the server, picks a row and reads back the result the screen hands to its caller. The other
 * test checks three titles and one help text, and checks that three more screens are not finishing
 * after setup.
 */
package com.dalveno.other;

import static com.dalveno.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Spinner;

import com.dalveno.R;
import com.dalveno.TestSupport;
import com.dalveno.activity.MobilePhoneRechargeHelpActivity;
import com.dalveno.activity.MyMessageActivity;
import com.dalveno.activity.ShopEvaluationActivity;
import com.dalveno.activity.ShopInfoActivity;
import com.dalveno.activity.ShoppingYouhuiquanActivity;
import com.dalveno.activity.ShoppingZhifuPeisongWayActivity;
import com.dalveno.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlainScreensTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	@Test
	public void payTypeComesBackAsNameAndId() {
		ShoppingZhifuPeisongWayActivity a = Robolectric.buildActivity(ShoppingZhifuPeisongWayActivity.class).setup().get();
		assertEquals("支付及配送方式", text(a, R.id.title_tv_title));
		Spinner payWay = a.findViewById(R.id.s_z_p_w_sp_payway);
		// The three pay ways arrive from the server after setup, so the count is awaited before
		// the default selection is read.
		TestSupport.waitUntil(() -> payWay.getCount() == 3);
		assertEquals("支付宝", payWay.getSelectedItem());
		// Position 2 comes back with id "3" in msg2, so the id is taken from the row's data and
		// not from its position in the spinner.
		payWay.setSelection(2);
		a.findViewById(R.id.u_i_u_bt_config).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("货到付款", shadowOf(a).getResultIntent().getStringExtra("msg1"));
		assertEquals("3", shadowOf(a).getResultIntent().getStringExtra("msg2"));
	}

	@Test
	public void screensOpenWithTitleAndContent() {
		assertEquals("优惠券", text(Robolectric.buildActivity(ShoppingYouhuiquanActivity.class).setup().get(), R.id.title_tv_title));
		assertEquals("消息中心", text(Robolectric.buildActivity(MyMessageActivity.class).setup().get(), R.id.title_tv_title));
		Activity help = Robolectric.buildActivity(MobilePhoneRechargeHelpActivity.class).setup().get();
		assertEquals("充值帮助", text(help, R.id.title_tv_title));
		assertEquals("有效期内的优惠券仅适用于当前帐户绑定手机号码话费充值。优惠券金额可直接抵扣您所选择的充值金额。", text(help, R.id._tv_8));
		// These screens are only required to get through create, start and resume without
		// finishing.
		for (Class<? extends Activity> c : java.util.List.of(ShopEvaluationActivity.class, ShopInfoActivity.class, WXEntryActivity.class)) {
			assertFalse(Robolectric.buildActivity(c).setup().get().isFinishing());
		}
	}
}
