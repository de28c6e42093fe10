/*
 * Drives the launch screen against the stub server through three cases. On a first run it goes to
 * the guide. A later run, marked by the "second" flag in sp_userinfo, goes to MainActivity, whose
 * four tabs are then opened one by one. A blank PartnerID in the pay config ends the start with
 * the network error toast. Each test restarts the stub in setUp, so changes to its state stay
 * within that test.
 */
package com.dalveno;

import static com.dalveno.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.TabHost;

import com.dalveno.activity.IndexActivity;
import com.dalveno.activity.NavigationActivity;
import com.dalveno.activity.ShopActivity;
import com.dalveno.activity.UserActivity;
import com.dalveno.activity.UserMoreActivity;
import com.dalveno.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	@Test
	public void firstRunShowsTheGuide() {
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		assertEquals(NavigationActivity.class.getName(), next(init).getComponent().getClassName());
		assertTrue(init.isFinishing());
	}

	@Test
	public void laterRunOpensTheFourTabs() {
		// commit() writes synchronously, so the flag is already stored when InitActivity reads its
		// preferences during setup.
		RuntimeEnvironment.getApplication().getSharedPreferences("sp_userinfo", 0).edit().putBoolean("second", true).commit();
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		Intent main = next(init);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

		MainActivity tabs = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		TabHost tabHost = tabs.getTabHost();
		// The shadow TabHost keeps its specs in a private field named tabSpecs, so the count is
		// read by reflection.
		assertEquals(4, ((java.util.List<?>) ReflectionHelpers.getField(shadowOf(tabHost), "tabSpecs")).size());
		Class<?>[] screens = { IndexActivity.class, ShopActivity.class, UserActivity.class, UserMoreActivity.class };
		Activity[] opened = new Activity[4];
		// Robolectric's TabHost starts no screen itself, so each tab's Intent is checked against
		// the expected class and that screen is built by hand. Tab 0 is the home screen and tab 1
		// is the shop list, which the wait below needs.
		for (int i = 0; i < 4; i++) {
			Intent tab = TestSupport.tabIntent(tabHost, i);
			assertEquals(screens[i].getName(), tab.getComponent().getClassName());
			opened[i] = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), tab).setup().get();
		}
		// the home banner and the nearby shops come from the server
		TestSupport.waitUntil(() -> ((AdapterView<?>) opened[0].findViewById(R.id.i_g_guanggao)).getCount() > 0
				&& ((AdapterView<?>) opened[1].findViewById(R.id.shop_lmlv_all)).getCount() > 0);
	}

	@Test
	public void emptyPayConfigEndsTheStart() {
		// With an empty PartnerID, the expected outcome is the network error toast, with no next
		// screen.
		StubServer.state().payConfig().addProperty("PartnerID", "");
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		// The config answer arrives asynchronously on the main looper, so the test waits for the
		// finish instead of asserting right after setup.
		TestSupport.waitUntil(init::isFinishing);
		assertEquals(init.getString(R.string.neterror), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(init).getNextStartedActivity());
	}
}
