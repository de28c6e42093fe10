// Stand-in for the device: opens the app from the launcher activity its manifest names, follows each screen it starts
// to the main tabs (opening each tab's screen from its Intent, as a device's TabActivity would) and prints what each
// screen shows.
package com.dalveno.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

import com.dalveno.server.StubServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void run() throws Exception {
		StubServer.start();
		// a device with its storage mounted
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
		Intent next = new Intent(launch).setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
		// The walk stops after ten screens, when nothing more is started, or at the first
		// TabActivity; a device would keep the app running.
		for (int screens = 0; next != null && screens < 10; screens++) {
			Activity activity = open(next);
			next = shadowOf(activity).getNextStartedActivity();
			if (activity instanceof TabActivity) {
				TabHost tabHost = ((TabActivity) activity).getTabHost();
				int count = ((List<?>) ReflectionHelpers.getField(shadowOf(tabHost), "tabSpecs")).size();
				for (int i = 0; i < count; i++) {
					tabHost.setCurrentTab(i);
					System.out.println("--- tab " + (i + 1));
					open(shadowOf(shadowOf(tabHost).getCurrentTabSpec()).getContentAsIntent());
				}
				break;
			}
			if (next == null && !activity.isFinishing()) {
				// a screen that waits for the user: tap its first button, as a user going on would
				Button button = firstButton(activity.getWindow().getDecorView());
				if (button != null) {
					System.out.println("(tap \"" + button.getText() + "\")");
					button.performClick();
					settle();
					next = shadowOf(activity).getNextStartedActivity();
				}
			}
		}
	}

	private static Activity open(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		System.out.println("=== " + type.getName());
		print(activity.getWindow().getDecorView(), "");
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("(toast) " + ShadowToast.getTextOfLatestToast());
			ShadowToast.reset();
		}
		return activity;
	}

	/** lets the app's requests and location fixes come back */
	private static void settle() throws InterruptedException {
		// settle gives replies about two seconds of wall time (forty looper idles with 50 ms
		// sleeps) rather than waiting for each request to finish.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	private static Button firstButton(View view) {
		if (view instanceof Button && view.isShown()) {
			return (Button) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				Button b = firstButton(group.getChildAt(i));
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() == View.GONE) {
			return;
		}
		String line = view.getClass().getSimpleName();
		if (view.getId() != View.NO_ID && (view.getId() >>> 24) == 0x7f) {
			line += " #" + view.getResources().getResourceEntryName(view.getId());
		}
		if (view.getVisibility() == View.INVISIBLE) {
			line += " (invisible)";
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			line += " \"" + ((TextView) view).getText() + "\"";
		}
		boolean named = line.contains("#") || line.contains("\"");
		if (named) {
			System.out.println(indent + line);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), named ? indent + "  " : indent);
			}
		}
	}
}
