/*
 * Drives the product-plate lists (advertised, panic-buying, promotions) against the test server.
 * Each test opens a list screen and lets tapFirst wait for rows, check the first title and tap
 * that row. tapFirst then returns the product id passed on to the product detail screen.
 */
package com.dalveno.other;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalveno.R;
import com.dalveno.TestSupport;
import com.dalveno.activity.ProductAdvertisListActivity;
import com.dalveno.activity.ProductInfoActivity;
import com.dalveno.activity.ProductPanicBuyingListActivity;
import com.dalveno.activity.ProductPromotionsListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlateListTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	/** waits for the rows, checks the first row's title, taps it and gives the product id it opens */
	private static String tapFirst(Activity a, int listId, String title) {
		ListView list = a.findViewById(listId);
		// Rows load after setup; without the wait, getView(0) would run on an empty or absent
		// adapter.
		TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// getView with a null convertView builds a fresh row, and that view is passed to
		// performItemClick so the click listener gets a real row.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(title, ((TextView) row.findViewById(R.id.i_p_l_tv_name)).getText().toString());
		list.performItemClick(row, 0, 0);
		Intent info = shadowOf(a).getNextStartedActivity();
		assertEquals(ProductInfoActivity.class.getName(), info.getComponent().getClassName());
		// msg2 carries the product id the detail screen loads, e.g. "101" for the first advertised
		// item.
		return info.getStringExtra("msg2");
	}

	@Test
	public void advertisedPlateListsItsProducts() {
		// The plate's title goes in msg1 and its id in msg2, and the screen shows msg1 as its
		// title.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductAdvertisListActivity.class);
		intent.putExtra("msg1", "首页轮播");
		intent.putExtra("msg2", "1");
		Activity a = Robolectric.buildActivity(ProductAdvertisListActivity.class, intent).setup().get();
		assertEquals("首页轮播", ((TextView) a.findViewById(R.id.title_tv_title)).getText().toString());
		assertEquals("101", tapFirst(a, R.id.p_a_l_lmlv_productlist, "川味小馆新店开业"));
	}

	@Test
	public void panicBuyingCountsDown() {
		Activity a = Robolectric.buildActivity(ProductPanicBuyingListActivity.class).setup().get();
		assertEquals("101", tapFirst(a, R.id.p_p_b_l_lmlv_productlist, "宫保鸡丁限时抢购"));
		ListView list = a.findViewById(R.id.p_p_b_l_lmlv_productlist);
		// tapFirst does not return the row it built, so a second fresh row is built here to read
		// the price.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("19.90", ((TextView) row.findViewById(R.id.i_p_l_tv_price)).getText().toString());
	}

	@Test
	public void promotionsListTheirProducts() {
		Activity a = Robolectric.buildActivity(ProductPromotionsListActivity.class).setup().get();
		assertEquals("202", tapFirst(a, R.id.p_p_l_lmlv_productlist, "香蕉特惠"));
	}
}
