/*
 * Robolectric tests that walk from a purchased product to its shop's home page and from there to
 * the shop's search screen. They check the home grid's floors, the paging and price sorting of a
 * category list, and keyword search with its empty-input guard. The helpers build on each other:
 * shopPage starts from purchasedProduct, and shopSearch starts from shopPage. Each helper taps a
 * view and then builds the activity that the previous screen started, taken through next(...). The
 * category test edits StubServer.state() before any screen is opened, so the pages load the edited
 * data.
 */
package com.dalveno.product;

import static com.dalveno.TestSupport.next;
import static com.dalveno.TestSupport.text;
import static com.dalveno.product.ProductInfoTest.open;
import static com.dalveno.product.ProductInfoTest.purchasedProduct;
import static com.dalveno.product.ProductInfoTest.shown;
import static com.dalveno.product.ProductInfoTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalveno.R;
import com.dalveno.TestSupport;
import com.dalveno.activity.ProductInfoActivity;
import com.dalveno.activity.ProductInfoShopInfoActivity;
import com.dalveno.activity.ProductListActivity;
import com.dalveno.activity.ProductShopInfoSearchActivity;
import com.dalveno.activity.SeachActivity;
import com.dalveno.server.StubServer;
import com.dalveno.view.LayoutProductCommentStartView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A shop's home page, its categories and its search, reached from a purchased product. */
@RunWith(RobolectricTestRunner.class)
public class ProductShopTest {

	@Before
	public void setUp() {
		// Runs before every test, so each test builds its screens against a freshly started server
		// and its seeded shops and products.
		TestSupport.startServer();
	}

	/**
	 * Tapping the shop-info row on the product page starts the shop page, and open builds that
	 * started activity.
	 */
	private static ProductInfoShopInfoActivity shopPage() {
		ProductInfoActivity info = purchasedProduct();
		info.findViewById(R.id.p_i_ll_pro_shopinfo).performClick();
		return open(ProductInfoShopInfoActivity.class, next(info));
	}

	/**
	 * On the shop page the title bar's function button is the one that starts the shop search.
	 */
	private static ProductShopInfoSearchActivity shopSearch() {
		ProductInfoShopInfoActivity shop = shopPage();
		shop.findViewById(R.id.title_bt_fun).performClick();
		return open(ProductShopInfoSearchActivity.class, next(shop));
	}

	/** the search button beside the keyword field (android:onClick="OnSearch") */
	private static void searchFor(ProductShopInfoSearchActivity search, String keyword) {
		// The search button is taken as the third child (index 2) of the keyword field's parent,
		// so this depends on the layout keeping that child order.
		EditText field = search.findViewById(R.id.shopinfo_search_et_keybod);
		field.setText(keyword);
		((ViewGroup) field.getParent()).getChildAt(2).performClick();
	}

	private static List<String> rowNames(ListView rows) {
		List<String> names = new ArrayList<>();
		// The limit subtracts footer views, so a paging footer is not read as a product: with 12
		// products and one footer the adapter counts 13 and the loop reads 12. The adapter check
		// is repeated on each pass, so a list without an adapter gives an empty list; waitUntil
		// lambdas rely on that.
		for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount() - rows.getFooterViewsCount(); i++) {
			names.add(((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.i_p_l_tv_name)).getText().toString());
		}
		return names;
	}

	@Test
	public void shopHomePageOpensItsProducts() {
		ProductInfoShopInfoActivity shop = shopPage();
		AdapterView<?> grid = shop.findViewById(R.id.shopinfo_newgoods_gv);
		// The grid's data arrives asynchronously, so nothing is read until its adapter is set.
		TestSupport.waitUntil(() -> grid.getAdapter() != null);
		assertEquals("川味小馆", text(shop, R.id.shopinfo_ll_name));
		assertEquals(5, ((LayoutProductCommentStartView) shop.findViewById(R.id.ishopinfo_lpcs_evaluation)).getStartNum());
		assertEquals(2, ((AdapterView<?>) shop.findViewById(R.id.shopinfo_g_guanggao)).getCount());
		// floor 热菜: three products and a padding cell; floor 主食: two products
		assertEquals(6, grid.getAdapter().getCount());
		// Cells 0–2 are the three 热菜 products and cell 3 is padding, so cell 4 is the first
		// product of 主食. Its title view carries the floor name, and tapping it opens 米饭.
		assertEquals("主食", ((TextView) grid.getAdapter().getView(4, null, grid).findViewById(R.id.smallshop_goods_tx_item_title)).getText());

		tapRow(grid, 4);
		ProductInfoActivity rice = shown(open(ProductInfoActivity.class, next(shop)));
		assertEquals("米饭", text(rice, R.id.p_i_tv_name));
	}

	@Test
	public void categoryListIsSortedAndPaged() {
		// The first category (热菜) of the first seeded shop; the products added to it here are what
		// the category list loads.
		JsonArray hot = StubServer.state().shops().get(0).getAsJsonObject().getAsJsonArray("categories")
				.get(0).getAsJsonObject().getAsJsonArray("products");
		// Nine deep copies of the product at index 1 get ids 110–118, names 小炒0–小炒8 and prices
		// 40–48. The copies keep the original unchanged and bring the category to 12 products.
		for (int i = 0; i < 9; i++) {
			JsonObject p = hot.get(1).getAsJsonObject().deepCopy();
			p.addProperty("ProductId", 110 + i);
			p.addProperty("ProductName", "小炒" + i);
			p.addProperty("ProductPrice", 40 + i);
			hot.add(p);
		}
		ProductShopInfoSearchActivity search = shopSearch();
		ListView categories = search.findViewById(R.id.shopinfo_search_lmlv_searchproducts);
		tapRow(categories, 0);
		ProductListActivity list = open(ProductListActivity.class, next(search));
		assertEquals("热菜", text(list, R.id.title_tv_title));
		ListView rows = list.findViewById(R.id.l_p_lmlv_productsshow);
		TestSupport.waitUntil(() -> rows.getAdapter() != null);
		// The first page shows 10 rows. Selecting row 9 scrolls to the end, which loads the second
		// page with the remaining 2 rows.
		assertEquals(10, rowNames(rows).size());
		rows.setSelection(9);
		TestSupport.waitUntil(() -> rowNames(rows).size() == 12);

		// price: first tap highest first, second tap lowest first
		list.findViewById(R.id.l_p_ll_type2).performClick();
		// The empty check matters because the rows may be cleared while the sorted list reloads.
		// 小炒8, at 48, is the highest price.
		TestSupport.waitUntil(() -> !rowNames(rows).isEmpty() && "小炒8".equals(rowNames(rows).get(0)));
		list.findViewById(R.id.l_p_ll_type2).performClick();
		TestSupport.waitUntil(() -> !rowNames(rows).isEmpty() && "麻婆豆腐".equals(rowNames(rows).get(0)));
		// Sorted lowest first, the three seeded dishes lead, all priced below the 40–48 copies.
		assertEquals(List.of("麻婆豆腐", "鱼香肉丝", "宫保鸡丁"), rowNames(rows).subList(0, 3));

		tapRow(rows, 0);
		// The started intent carries the tapped product's id as text in its "msg2" extra.
		assertEquals("103", next(list).getStringExtra("msg2"));
	}

	@Test
	public void keywordSearchStaysInTheShop() {
		ProductShopInfoSearchActivity search = shopSearch();
		// The keyword has spaces around it, yet the search still matches this shop's 担担面.
		searchFor(search, " 面 ");
		SeachActivity found = open(SeachActivity.class, next(search));
		ListView rows = found.findViewById(R.id.l_p_lmlv_productsshow);
		TestSupport.waitUntil(() -> rows.getAdapter() != null);
		// 担担面 of this shop, not the supermarket's 方便面
		assertEquals(List.of("担担面"), rowNames(rows));

		tapRow(rows, 0);
		ProductInfoActivity noodles = shown(open(ProductInfoActivity.class, next(found)));
		assertEquals("担担面", text(noodles, R.id.p_i_tv_name));
	}

	@Test
	public void emptyKeywordIsRefused() {
		ProductShopInfoSearchActivity search = shopSearch();
		// A keyword of spaces only is refused: the empty-keyword toast shows and no activity is
		// started.
		searchFor(search, "  ");
		assertEquals(search.getString(R.string.search_keybod_isnull), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());
	}
}
