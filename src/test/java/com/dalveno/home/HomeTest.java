/*
 * Robolectric tests drive the home tab of the main tab screen and the screens it starts: the ad
 * banner, the cart badge, location fixes and address picks, keyword and barcode searches, and QR
 * scans. Before each test, setUp starts the shared test server, sets the "second" flag in the
 * user-info preferences, opens the init screen and then the main tab screen, and builds the home
 * tab from that tab's own Intent. Screens that a click starts are built by open from the Intent
 * the shadow recorded, and open first checks which class that Intent names. Location and camera
 * input come from system properties, and tearDown clears them and restores the page size so that
 * no test leaks them into the next.
 */
package com.dalveno.home;

import static com.dalveno.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.brareza.Zxing.Demo.CaptureActivity;
import com.dalveno.InitActivity;
import com.dalveno.MainActivity;
import com.dalveno.MyApplication;
import com.dalveno.R;
import com.dalveno.TestSupport;
import com.dalveno.activity.IndexActivity;
import com.dalveno.activity.SelectAddressActivity;
import com.dalveno.activity.ShopActivity;
import com.dalveno.activity.ShopDetailAcitivty;
import com.dalveno.activity.TheProductListActivity;
import com.dalveno.server.Params;
import com.dalveno.server.StubServer;
import com.dalveno.util.Confing;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * The main tab screen built in setUp; home is then built from its first tab.
	 */
	private MainActivity tabs;
	private IndexActivity home;

	@Before
	public void setUp() {
		TestSupport.startServer();
		// Written before the init screen is built so the flag is already set when that screen
		// starts; commit writes it synchronously.
		RuntimeEnvironment.getApplication().getSharedPreferences("sp_userinfo", 0).edit().putBoolean("second", true).commit();
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		tabs = TestSupport.open(MainActivity.class, init);
		home = (IndexActivity) tab(0);
	}

	@After
	public void tearDown() {
		for (String key : new String[] { "lat", "lon", "city", "district", "street", "streetNumber" }) {
			System.clearProperty("baidu.location." + key);
		}
		System.clearProperty("camera.picture");
		Confing.PageSize = 10;
	}

	/**
	 * Checks that the Intent names the expected class before building it, so a click that started
	 * some other screen fails here rather than building the wrong one; setup runs create, start
	 * and resume.
	 */
	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** the tab's screen, opened from the tab's Intent as the device's TabActivity does */
	private Activity tab(int index) {
		// Only index 0 maps to IndexActivity and every other index is built as ShopActivity, so
		// this fits tabs 0 and 1 only; open's class check fails for any other tab.
		Intent intent = TestSupport.tabIntent(tabs.getTabHost(), index);
		Class<? extends Activity> screen = index == 0 ? IndexActivity.class : ShopActivity.class;
		return open(screen, intent);
	}

	private static MyApplication app() {
		return (MyApplication) RuntimeEnvironment.getApplication();
	}

	private static void clickRow(ListView list, int pos) {
		// Builds a fresh row view from the adapter and clicks it with the adapter's own id, so the
		// item-click listener runs even before the list has laid out any children.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getAdapter().getItemId(pos));
	}

	/**
	 * Types the keyword, presses search and builds the product list that the press started; if the
	 * press started nothing, the Intent is null and open fails.
	 */
	private TheProductListActivity searchFor(String keyword) {
		((EditText) home.findViewById(R.id.index_et_search1)).setText(keyword);
		home.findViewById(R.id.index_ib_search1).performClick();
		return open(TheProductListActivity.class, shadowOf(home).getNextStartedActivity());
	}

	private static ListView rowsOf(Activity a, int id, int count) {
		ListView list = a.findViewById(id);
		// Rows come from the server after the screen is built, so this waits until the adapter is
		// set and holds at least count rows.
		TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= count);
		return list;
	}

	private static String rowName(ListView list, int pos) {
		// Reads the name from a freshly inflated row instead of from the list's children, which
		// may not be laid out yet.
		return ((TextView) list.getAdapter().getView(pos, null, list).findViewById(R.id.theproduct_aiv_pic_tv_name)).getText().toString();
	}

	@Test
	public void bannerShowsTheHomeAdsAndPagesOnItsOwn() {
		AdapterView<?> gallery = home.findViewById(R.id.i_g_guanggao);
		// Three ads give three indicator dots, and waiting for the selection to reach position 1
		// shows the banner moves on without any touch.
		TestSupport.waitUntil(() -> gallery.getCount() == 3);
		assertEquals(3, ((LinearLayout) home.findViewById(R.id.i_ll_guanggao_zhishiqi)).getChildCount());
		TestSupport.waitUntil(() -> gallery.getSelectedItemPosition() == 1);
	}

	@Test
	public void cartCountShowsOnTheShoppingTab() {
		app().setShoppingcartnumber(3);
		// The count is set on the application and the tabs are told to refresh; the badge is the
		// second child of the first child of the shopping tab's indicator view.
		tabs.flushShoppingCatrProCount(false);
		tabs.getTabHost().setCurrentTab(1);
		ViewGroup tab = (ViewGroup) shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getIndicatorAsView();
		TextView badge = (TextView) ((ViewGroup) tab.getChildAt(0)).getChildAt(1);
		assertEquals("3", badge.getText().toString());
		assertEquals(View.VISIBLE, badge.getVisibility());
	}

	@Test
	public void relocateStopsTheRunningClient() {
		// The client was started when the home tab opened, and the old reference is checked after
		// the click: refresh must stop it and store a new, started client in mLocationClient.
		LocationClient running = home.mLocationClient;
		assertTrue(running.isStarted());
		home.findViewById(R.id.index_bt_refresh).performClick();
		assertFalse(running.isStarted());
		assertTrue(home.mLocationClient.isStarted());
	}

	@Test
	public void firstFixGivesTheAddressAndTheCoordinatesOfShopTabAndSearch() {
		// The first fix is already in place once the home tab is built.
		assertEquals("北京市朝阳区建国路88号", text(home, R.id.index_tv_curraddress));
		assertEquals(39.9066, app().getCurrentLat(), 1e-9);
		assertEquals(116.4603, app().getCurrentLon(), 1e-9);
		tab(1);
		// The shop tab is built afterwards and must send the same coordinates; the test waits for
		// the LatLon parameter because the request goes out after the tab is built.
		TestSupport.waitUntil(() -> StubServer.lastParams().str("LatLon") != null);
		assertEquals(39.9066, StubServer.lastParams().dbl("Lat", 0), 1e-9);
		assertEquals(116.4603, StubServer.lastParams().dbl("Lon", 0), 1e-9);
	}

	/** OnSearchAddress: the address pick, started for a result */
	private SelectAddressActivity selectScreen() {
		home.findViewById(R.id.index_tv_curraddress).performClick();
		// getNextStartedActivityForResult shows that the address screen was started for a result,
		// which pickPlace answers later.
		return open(SelectAddressActivity.class, shadowOf(home).getNextStartedActivityForResult().intent);
	}

	/** the first place the search in the city finds for the keyword, handed back to the home tab */
	private void pickPlace(String keyword) {
		SelectAddressActivity select = selectScreen();
		// Kept so that receiveResult can match the answer to the home tab's request.
		Intent pick = select.getIntent();
		((EditText) select.findViewById(R.id.person_looking_edit_search)).setText(keyword);
		// Typing alone fills the list, with no button press; clicking the first row must finish
		// the screen with RESULT_OK.
		clickRow(rowsOf(select, R.id.select_lv_address, 1), 0);
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		// The activities are built separately and nothing delivers the result between them, so it
		// is handed to the home tab by hand.
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
	}

	@Test
	public void pickedPlaceGoesToHomeAndShopTab() {
		// After a pick, the home address and the application's coordinates both take the picked
		// place, and a shop tab built afterwards shows that address and sends its latitude.
		pickPlace("三里屯");
		assertEquals("北京市朝阳区三里屯路19号", text(home, R.id.index_tv_curraddress));
		assertEquals(39.9338, app().getCurrentLat(), 1e-9);
		assertEquals(116.4548, app().getCurrentLon(), 1e-9);
		ShopActivity shop = (ShopActivity) tab(1);
		assertEquals("北京市朝阳区三里屯路19号", text(shop, R.id.shop_tv_curraddress));
		TestSupport.waitUntil(() -> StubServer.lastParams().str("LatLon") != null);
		assertEquals(39.9338, StubServer.lastParams().dbl("Lat", 0), 1e-9);
	}

	@Test
	public void relocateAfterAPickTakesAFreshGeocodedFix() {
		pickPlace("三里屯");
		// These properties set the fix the next refresh receives; tearDown clears them.
		System.setProperty("baidu.location.lat", "31.23");
		System.setProperty("baidu.location.lon", "121.47");
		System.setProperty("baidu.location.city", "上海市");
		System.setProperty("baidu.location.district", "黄浦区");
		System.setProperty("baidu.location.street", "人民大道");
		System.setProperty("baidu.location.streetNumber", "120号");
		home.findViewById(R.id.index_bt_refresh).performClick();
		// The expected 31.2304 is not the 31.23 that was fed in, so the test requires the
		// coordinates to come from geocoding the street address, not from the raw fix.
		TestSupport.waitUntil(() -> app().getCurrentLat() == 31.2304);
		assertEquals("上海市黄浦区人民大道120号", text(home, R.id.index_tv_curraddress));
		assertEquals(121.4737, app().getCurrentLon(), 1e-9);
	}

	@Test
	public void typedAddressIsGeocodedOrRefused() {
		SelectAddressActivity select = selectScreen();
		EditText box = select.findViewById(R.id.person_looking_edit_search);
		// An empty box is refused at once with a toast; an address that cannot be placed gets an
		// error toast after the reply; a placeable one finishes the screen with the name in msg1,
		// the longitude in msg2 and the latitude in msg3.
		select.findViewById(R.id.select_ib_search).performClick();
		assertEquals("请您输入地址", ShadowToast.getTextOfLatestToast());
		box.setText("火星");
		select.findViewById(R.id.select_ib_search).performClick();
		TestSupport.waitUntil(() -> "地址有误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
		box.setText("国贸");
		select.findViewById(R.id.select_ib_search).performClick();
		TestSupport.waitUntil(select::isFinishing);
		Intent result = shadowOf(select).getResultIntent();
		assertEquals("国贸", result.getStringExtra("msg1"));
		assertEquals(116.4590, result.getDoubleExtra("msg2", 0), 1e-9);
		assertEquals(39.9093, result.getDoubleExtra("msg3", 0), 1e-9);
	}

	@Test
	public void keywordSearchSortsAndOpensTheShop() {
		// An empty search box toasts and starts nothing, so the later searchFor picks up the
		// Intent from its own press.
		home.findViewById(R.id.index_ib_search1).performClick();
		assertEquals(home.getString(R.string.theproduct_search), ShadowToast.getTextOfLatestToast());
		TheProductListActivity list = searchFor("鸡");
		ListView rows = rowsOf(list, R.id.theproduct_lmlv_all, 2);
		// The request carries the keyword and the latitude of the first fix; in the default order
		// one dish comes first, and after the sort control is pressed the other does, still with
		// two rows.
		Params sent = StubServer.lastParams();
		assertEquals("鸡", sent.str("KeyWord"));
		assertEquals(39.9066, sent.dbl("Lat", 0), 1e-9);
		assertEquals("宫保鸡丁", rowName(rows, 0));
		list.findViewById(R.id.theproduct_ll_type_low).performClick();
		TestSupport.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
		assertEquals("烤鸡翅", rowName(rows, 0));
		// Row 1 after sorting opens the shop detail with its extras, and building that screen from
		// the Intent checks it can start with them.
		clickRow(rows, 1);
		Intent shop = shadowOf(list).getNextStartedActivity();
		assertEquals(ShopDetailAcitivty.class.getName(), shop.getComponent().getClassName());
		assertEquals("宫保鸡丁", shop.getStringExtra("msg5"));
		assertEquals("1", shop.getStringExtra("msg6"));
		assertEquals("101", shop.getStringExtra("msg7"));
		assertEquals("11", shop.getStringExtra("msg8"));
		assertEquals(28.0, shop.getDoubleExtra("msg2", 0), 1e-9);
		Robolectric.buildActivity(ShopDetailAcitivty.class, shop).setup();
	}

	@Test
	public void searchPagesUntilAnEmptyPageAndToastsAnEmptyFirstPage() {
		// With a page size of 1, the two matches arrive over two pages, so PageIndex reaches 3
		// only when a third, empty page is asked for.
		Confing.PageSize = 1;
		TheProductListActivity list = searchFor("鸡");
		// the last row in sight asks for the next page; an empty one ends the paging: no footer, no toast
		ListView rows = rowsOf(list, R.id.theproduct_lmlv_all, 2);
		TestSupport.waitUntil(() -> StubServer.lastParams().integer("PageIndex", 0) == 3 && rows.getFooterViewsCount() == 0);
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("烤鸡翅", rowName(rows, 1));
		// An empty page after earlier rows must not show the no-goods toast; only a search whose
		// first page is empty does.
		assertNotEquals(home.getString(R.string.theproduct_nogood), ShadowToast.getTextOfLatestToast());
		searchFor("火星");
		TestSupport.waitUntil(() -> home.getString(R.string.theproduct_nogood).equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void cameraSees(String text) throws Exception {
		// Encodes the text as a 200 by 200 QR code in UTF-8, which the non-ASCII bookmark title
		// needs, and draws set modules black and the rest white.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200,
				Map.of(EncodeHintType.CHARACTER_SET, "UTF-8"));
		BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 200; y++) {
				img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
			}
		}
		// The PNG goes to a temp file whose path is put in camera.picture; tearDown clears the
		// property.
		File f = File.createTempFile("code", ".png");
		f.deleteOnExit();
		ImageIO.write(img, "png", f);
		System.setProperty("camera.picture", f.getPath());
	}

	/**
	 * Presses the QR button, builds the capture screen, then builds the result screen that the
	 * capture starts after decoding the picture.
	 */
	private Activity scan() {
		home.findViewById(R.id.index_bt_qrcode).performClick();
		CaptureActivity capture = open(CaptureActivity.class, shadowOf(home).getNextStartedActivity());
		return open(com.brareza.Zxing.Demo.MainActivity.class, shadowOf(capture).getNextStartedActivity());
	}

	@Test
	public void scannedProductCodeSearchesByCode() throws Exception {
		// A product code goes to the product list as PnCode and finds exactly one row.
		cameraSees("6900000004029");
		Activity result = scan();
		ListView rows = rowsOf(open(TheProductListActivity.class, shadowOf(result).getNextStartedActivity()),
				R.id.theproduct_lmlv_all, 1);
		assertEquals("6900000004029", StubServer.lastParams().str("PnCode"));
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("烤鸡翅", rowName(rows, 0));
	}

	@Test
	public void scannedLinkShowsAndOpens() throws Exception {
		// A plain link is shown, and clicking it starts ACTION_VIEW with that link as data.
		cameraSees("http://example.com/menu");
		Activity result = scan();
		assertEquals("http://example.com/menu", text(result, R.id.a_m_sm_http));
		result.findViewById(R.id.a_m_sm_http).performClick();
		Intent view = shadowOf(result).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://example.com/menu", view.getDataString());
	}

	@Test
	public void scannedBookmarkShowsItsTitle() throws Exception {
		// The first bookmark must show its title; the second carries an https link, which is shown
		// and opened on click.
		cameraSees("MEBKM:TITLE:夜宵烧烤;URL:http://example.com/bbq;;");
		assertEquals("夜宵烧烤", text(scan(), R.id.a_m_sm_title));
		cameraSees("MEBKM:TITLE:夜宵烧烤;URL:https://example.com/bbq;;");
		Activity result = scan();
		assertEquals("https://example.com/bbq", text(result, R.id.a_m_sm_http));
		result.findViewById(R.id.a_m_sm_http).performClick();
		assertEquals("https://example.com/bbq", shadowOf(result).getNextStartedActivity().getDataString());
	}

	@Test
	public void pictureWithoutCodeIsToasted() {
		// No camera.picture is set in this test, so the capture finds no code, toasts and finishes
		// itself.
		home.findViewById(R.id.index_bt_qrcode).performClick();
		CaptureActivity capture = open(CaptureActivity.class, shadowOf(home).getNextStartedActivity());
		assertEquals(home.getString(R.string.capture_nocode), ShadowToast.getTextOfLatestToast());
		assertTrue(capture.isFinishing());
	}
}
