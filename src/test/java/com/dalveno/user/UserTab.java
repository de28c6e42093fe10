package com.dalveno.user;

import static com.dalveno.TestSupport.next;

import android.app.Activity;
import android.content.Intent;
import android.widget.TabHost;
import android.widget.TextView;

import com.dalveno.MainActivity;
import com.dalveno.TestSupport;
import com.dalveno.activity.UserActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Opens the user tab from the main tabs and follows the screens it starts. */
final class UserTab {
	/** the Intent of the screen follow opened last */
	static Intent followed;

	private UserTab() {
	}

	/** the user tab as MainActivity's third tab opens it; user null: logged out */
	static ActivityController<UserActivity> open(String user) {
		if (user != null) {
			TestSupport.logIn(user);
		}
		TabHost tabHost = Robolectric.buildActivity(MainActivity.class).setup().get().getTabHost();
		return Robolectric.buildActivity(UserActivity.class, TestSupport.tabIntent(tabHost, 2)).setup();
	}

	/** clicks the view and opens the screen from the Intent the app made */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T follow(Activity from, int viewId) {
		from.findViewById(viewId).performClick();
		Intent intent = followed = next(from);
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}
}
