/*
 * Walks the category menus down to a product list, and searches by keyword, against the test
 * server. A tap on the deepest category starts ProductListActivity. products() opens the started
 * intent as a new activity, waits for rows and checks through StubServer.lastParams that the
 * request filtered by category id. The two- and three-level menus also check that Back, pressed
 * while a pane is collapsed, is consumed and leaves the menu open.
 */
package com.dalveno.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalveno.R;
import com.dalveno.TestSupport;
import com.dalveno.activity.ProductActivity;
import com.dalveno.activity.ProductActivity1;
import com.dalveno.activity.ProductInfoActivity;
import com.dalveno.activity.ProductListActivity;
import com.dalveno.activity.SeachActivity;
import com.dalveno.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProductCategoryTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	/**
	 * Builds a fresh row view for the position and passes the position as both the position and
	 * the id of the click.
	 */
	private static void click(Activity a, int listId, int position) {
		ListView list = a.findViewById(listId);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/**
	 * Reads one TextView from a freshly built row, so it works for rows that are not laid out on
	 * screen.
	 */
	private static String rowText(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** the category list screen opened from the Intent a category made */
	private static ListView products(Intent intent) {
		ProductListActivity products = Robolectric.buildActivity(ProductListActivity.class, intent).setup().get();
		ListView list = products.findViewById(R.id.l_p_lmlv_productsshow);
		// The product list loads after setup; the wait makes sure lastParams below belongs to the
		// product query.
		TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// str with a default of "" makes the check fail, rather than throw, when the request had
		// no conditions parameter.
		assertTrue(StubServer.lastParams().str("conditions", "").contains("StrCategoryIds"));
		return list;
	}

	@Test
	public void twoLevelsOpenTheCategorysProducts() {
		ProductActivity p = Robolectric.buildActivity(ProductActivity.class).setup().get();
		ListView type1 = p.findViewById(R.id.p_lmlv_type1);
		// The first level has three rows from the server. After tapping row 0, the second level's
		// count of 4 is read right away, without waiting.
		TestSupport.waitUntil(() -> type1.getCount() == 3);
		click(p, R.id.p_lmlv_type1, 0);
		ListView type2 = p.findViewById(R.id.p_lmlv_type2);
		assertEquals(4, type2.getCount());
		assertEquals("主食", rowText(type2, 1, R.id.i_p_t_tv_type2));
		click(p, R.id.p_lmlv_type2, 1);

		Intent intent = shadowOf(p).getNextStartedActivity();
		// The chosen category's name travels in msg1 to the list screen.
		assertEquals("主食", intent.getStringExtra("msg1"));
		ListView list = products(intent);
		assertEquals(2, list.getAdapter().getCount());
		// Row 1 of the second level, "主食", is sent as StrCategoryIds 12.
		assertEquals("12", StubServer.lastParams().str("StrCategoryIds", ""));
		// collapsed menu: Back shows it again and stays on the screen
		assertTrue(p.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(p.isFinishing());
	}

	@Test
	public void threeLevelsOpenTheCategorysProducts() {
		ProductActivity1 p = Robolectric.buildActivity(ProductActivity1.class).setup().get();
		ListView type1 = p.findViewById(R.id.p_lmlv_type1);
		TestSupport.waitUntil(() -> type1.getCount() == 3);
		click(p, R.id.p_lmlv_type1, 0);
		ListView type2 = p.findViewById(R.id.p_lmlv_type2);
		assertEquals("夜宵", rowText(type2, 1, R.id.i_p_t_tv_type2));
		click(p, R.id.p_lmlv_type2, 1);
		ListView type3 = p.findViewById(R.id.p_lmlv_type3);
		assertEquals("烧烤", rowText(type3, 0, R.id.i_p_t_tv_type2));
		click(p, R.id.p_lmlv_type3, 0);

		ListView list = products(shadowOf(p).getNextStartedActivity());
		// Third-level row 0, "烧烤", is sent as category id 41.
		assertEquals("41", StubServer.lastParams().str("StrCategoryIds", ""));
		assertEquals("羊肉串", rowText(list, 1, R.id.i_p_l_tv_name));
		// Back unwinds the collapsed middle pane first
		assertTrue(p.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(p.isFinishing());
	}

	@Test
	public void searchWithoutAShopSearchesAllProducts() {
		SeachActivity s = Robolectric.buildActivity(SeachActivity.class).setup().get();
		// Row 3 of the hot-search list is the keyword "方便面". With no shop in the intent, the
		// search is not limited to a shop, and the results appear in the same screen.
		click(s, R.id.l_p_lmlv_hot_search, 3);
		ListView list = s.findViewById(R.id.l_p_lmlv_productsshow);
		TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		assertEquals("方便面", StubServer.lastParams().str("KeyWords", ""));
		assertEquals("红烧牛肉方便面", rowText(list, 0, R.id.i_p_l_tv_name));
		click(s, R.id.l_p_lmlv_productsshow, 0);
		Intent info = shadowOf(s).getNextStartedActivity();
		assertEquals(ProductInfoActivity.class.getName(), info.getComponent().getClassName());
		// The detail screen receives the product id, 303, in msg2.
		assertEquals("303", info.getStringExtra("msg2"));
	}
}
