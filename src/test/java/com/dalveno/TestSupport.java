package com.dalveno;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.dalveno.server.StubServer;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the backend replacement, waits for the app's requests, which answer on the main looper, and follows the screens they start. */
public final class TestSupport {
	private TestSupport() {
	}

	public static void startServer() {
		StubServer.start();
		StubServer.reset();
	}

	/** Runs the main looper until done holds; fails after ten seconds. */
	public static void waitUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** the user logged in as the log-in screen leaves it: the name in sp_userinfo and the application's user id */
	public static void logIn(String name) {
		logIn(name, null);
	}

	/** as logIn(name), and the phone number in sp_userinfo too unless phone is null */
	public static void logIn(String name, String phone) {
		SharedPreferences.Editor userInfo = RuntimeEnvironment.getApplication().getSharedPreferences("sp_userinfo", 0).edit()
				.putString("name", name);
		if (phone != null) {
			userInfo.putString("phone", phone);
		}
		userInfo.commit();
		((MyApplication) RuntimeEnvironment.getApplication()).setUserId(name);
	}

	/** the text the activity's TextView id shows */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** the text the TextView id inside view (a list row, say) shows */
	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** the Intent of tab i, made the current tab: Robolectric's TabHost starts no screen, so the caller opens it */
	public static Intent tabIntent(TabHost tabs, int i) {
		tabs.setCurrentTab(i);
		return shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
	}

	/** the next Intent the activity starts; fails after ten seconds */
	public static Intent next(Activity activity) {
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** the screen that from starts next, opened from its Intent once that is checked to name screen */
	public static <T extends Activity> T open(Class<T> screen, Activity from) {
		Intent intent = next(from);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}
}
