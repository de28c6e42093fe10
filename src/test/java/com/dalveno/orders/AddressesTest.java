/*
 * Robolectric tests cover the recipient address book: adding an address through the province, city
 * and district pickers, editing a row and deleting it with a real long press, and choosing a
 * recipient for checkout. Each test logs a user in through the user-tab helper of the orders
 * tests, then opens the book from the user tab or from a plain Intent. The edit form's results are
 * handed back to the book by hand, and the book is then expected to reload its rows from the
 * server, which the rows helper waits for.
 */
package com.dalveno.orders;

import static com.dalveno.TestSupport.next;
import static com.dalveno.TestSupport.open;
import static com.dalveno.orders.OrdersTest.userTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalveno.R;
import com.dalveno.TestSupport;
import com.dalveno.activity.ShoppingNewRecipientAddressActivity;
import com.dalveno.activity.ShoppingUserRecipientActivity;
import com.dalveno.activity.UserActivity;
import com.dalveno.server.State;
import com.dalveno.server.StubServer;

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
public class AddressesTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	private static ShoppingUserRecipientActivity addressBook() {
		UserActivity tab = userTab("zhangsan");
		tab.findViewById(R.id.u_tr_dizhibo).performClick();
		return open(ShoppingUserRecipientActivity.class, tab);
	}

	private static ListView rows(Activity book, int count) {
		ListView lv = book.findViewById(R.id.s_u_r_lmlv_recipient_list);
		// Waits for exactly count rows, not a minimum.
		TestSupport.waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == count);
		return lv;
	}

	private static String row(ListView lv, int pos, int id) {
		return ((TextView) lv.getAdapter().getView(pos, null, lv).findViewById(id)).getText().toString();
	}

	/**
	 * Opens a picker, waits for its dialog, clicks the item at the given index, then resets the
	 * shadow so the next pick waits for its own dialog and not the one just used.
	 */
	private static void pick(View picker, int item) {
		picker.performClick();
		TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(d).clickOnItem(item);
		ShadowAlertDialog.reset();
	}

	@Test
	public void addAnAddressFromTheUserTab() {
		ShoppingUserRecipientActivity book = addressBook();
		rows(book, 1);
		// bt_fun adds an address here; its Intent both builds the form and is kept for
		// receiveResult.
		book.bt_fun.performClick();
		Intent add = next(book);
		ShoppingNewRecipientAddressActivity form = Robolectric.buildActivity(ShoppingNewRecipientAddressActivity.class, add).setup().get();
		((EditText) form.findViewById(R.id.s_n_r_a_et_consignee)).setText("张三");
		((EditText) form.findViewById(R.id.s_n_r_a_et_phone)).setText("13800138009");
		((EditText) form.findViewById(R.id.s_n_r_a_et_address)).setText("中华大街5号");
		// With the text fields filled but no area picked, saving is refused with the area toast.
		form.findViewById(R.id.s_n_r_a_bt_save).performClick();
		assertEquals(form.getString(R.string.s_n_r_a_toast_area), ShadowToast.getTextOfLatestToast());
		// Province item 1 and then the first city and district are picked, in that order; the
		// saved address joins province, city, district and street with no separators.
		pick(form.findViewById(R.id.s_n_r_a_tv_province), 1);
		pick(form.findViewById(R.id.s_n_r_a_tv_city), 0);
		pick(form.findViewById(R.id.s_n_r_a_tv_district), 0);
		assertEquals("长安区", ((TextView) form.findViewById(R.id.s_n_r_a_tv_district)).getText().toString());
		form.findViewById(R.id.s_n_r_a_bt_save).performClick();
		TestSupport.waitUntil(form::isFinishing);
		// The form's result code is passed back by hand, after which the book must reload and show
		// the new address as its second row.
		shadowOf(book).receiveResult(add, shadowOf(form).getResultCode(), null);
		ListView lv = rows(book, 2);
		assertEquals("河北省石家庄市长安区中华大街5号", row(lv, 1, R.id.i_s_u_r_i_tv_recipient_address));
	}

	@Test
	public void editARowAndDeleteItWithALongPress() {
		ShoppingUserRecipientActivity book = addressBook();
		ListView lv = rows(book, 1);
		// Clicking a row opens the form filled with that address, as the prefilled district shows.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		Intent edit = next(book);
		ShoppingNewRecipientAddressActivity form = Robolectric.buildActivity(ShoppingNewRecipientAddressActivity.class, edit).setup().get();
		assertEquals("东城区", ((TextView) form.findViewById(R.id.s_n_r_a_tv_district)).getText().toString());
		((EditText) form.findViewById(R.id.s_n_r_a_et_consignee)).setText("张小三");
		((EditText) form.findViewById(R.id.s_n_r_a_et_phone)).setText("13800138001");
		((EditText) form.findViewById(R.id.s_n_r_a_et_address)).setText("王府井大街2号");
		form.findViewById(R.id.s_n_r_a_bt_save).performClick();
		TestSupport.waitUntil(form::isFinishing);
		shadowOf(book).receiveResult(edit, shadowOf(form).getResultCode(), null);
		// The reload comes from the server after the result, so the test waits for the name to
		// change before reading the address.
		TestSupport.waitUntil(() -> "张小三".equals(row(lv, 0, R.id.i_s_u_r_i_tv_recipient_name)));
		assertEquals("北京市东城区王府井大街2号", row(lv, 0, R.id.i_s_u_r_i_tv_recipient_address));

		// a long press on the row, as a finger gives it
		View child = lv.getChildAt(0);
		// The touch lands at the middle of the first visible child, in the list's coordinates.
		float x = child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// The looper runs past the long-press timeout with the finger still down, so the long
		// click fires before ACTION_UP; an earlier release would count as a tap and open the edit
		// form.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
		lv.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// The long press must open a confirm dialog and not the edit form.
		assertNull(shadowOf(book).getNextStartedActivity());
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button deletes; afterwards the book is empty and the server holds no
		// address for the user.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		rows(book, 0);
		assertNull(State.find(StubServer.state().addresses(), "userName", "zhangsan"));
	}

	@Test
	public void checkoutChoosesARecipient() {
		userTab("zhangsan");
		// A plain Intent to the book, as in the checkout case, makes a row's choose button finish
		// with RESULT_OK and the recipient's name, phone, full address and an id in msg1 to msg4.
		Intent fromCheckout = new Intent(RuntimeEnvironment.getApplication(), ShoppingUserRecipientActivity.class);
		ShoppingUserRecipientActivity book = Robolectric.buildActivity(ShoppingUserRecipientActivity.class, fromCheckout).setup().get();
		ListView lv = rows(book, 1);
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.i_s_u_r_i_ib_chooice).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(book).getResultCode());
		Intent chosen = shadowOf(book).getResultIntent();
		assertEquals("张三", chosen.getStringExtra("msg1"));
		assertEquals("13800138001", chosen.getStringExtra("msg2"));
		assertEquals("北京市东城区王府井大街1号", chosen.getStringExtra("msg3"));
		assertEquals("1", chosen.getStringExtra("msg4"));
	}
}
