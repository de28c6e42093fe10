/*
 * Robolectric tests cover the more screen and the screens it opens: the about text from the
 * server, the feedback form, the version check with its download, and the back button that shows
 * only when the screen is opened from the user tab. Each test starts the shared test server and
 * builds a fresh main screen to take a tab Intent from. The tests read the server's state to check
 * what was stored, or change it beforehand to alter the answer.
 */
package com.dalveno.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalveno.MainActivity;
import com.dalveno.R;
import com.dalveno.TestSupport;
import com.dalveno.activity.UserActivity;
import com.dalveno.activity.UserFeedBackActivity;
import com.dalveno.activity.UserMoreAboutActivity;
import com.dalveno.activity.UserMoreActivity;
import com.dalveno.server.StubServer;
import com.dalveno.util.Confing;
import com.google.gson.JsonObject;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserMoreTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	/** the screen a tab of the main screen opens */
	private static Intent tab(int index) {
		// Builds a whole main screen on each call just to read one tab's Intent; these tests use
		// index 3 for the more screen and 2 for the user tab.
		return TestSupport.tabIntent(Robolectric.buildActivity(MainActivity.class).setup().get().getTabHost(), index);
	}

	private static UserMoreActivity more() {
		return Robolectric.buildActivity(UserMoreActivity.class, tab(3)).setup().get();
	}

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void aboutShowsTheServerText() {
		UserMoreActivity more = more();
		more.findViewById(R.id.u_m_tr_about).performClick();
		UserMoreAboutActivity about = Robolectric
				.buildActivity(UserMoreAboutActivity.class, shadowOf(more).getNextStartedActivity()).setup().get();
		TextView content = about.findViewById(R.id.u_m_a_tv_content);
		TestSupport.waitUntil(() -> content.getText().length() > 0);
		// Compared with whatever text the server holds, so the test does not depend on its
		// wording; the phone line is fixed text.
		assertEquals(StubServer.state().about().get("Content").getAsString(), content.getText().toString());
		assertEquals("客服电话：400-000-0000", ((TextView) about.findViewById(R.id.u_m_a_tv_phone)).getText().toString());
	}

	@Test
	public void feedbackIsStored() {
		UserMoreActivity more = more();
		more.findViewById(R.id.u_m_tr_idea).performClick();
		UserFeedBackActivity feedback = Robolectric
				.buildActivity(UserFeedBackActivity.class, shadowOf(more).getNextStartedActivity()).setup().get();
		View submit = feedback.findViewById(R.id.u_f_b_bt_submit);
		// An empty opinion is refused with a toast and nothing reaches the server's opinions.
		submit.performClick();
		assertEquals("请输入您的意见", ShadowToast.getTextOfLatestToast());
		assertEquals(0, StubServer.state().opinions().size());

		((EditText) feedback.findViewById(R.id.u_f_b_et_opinion)).setText("送餐再快一点");
		submit.performClick();
		// A typed opinion is stored as the first opinion, and the screen finishes.
		TestSupport.waitUntil(feedback::isFinishing);
		assertEquals("提交成功，感谢您的意见", ShadowToast.getTextOfLatestToast());
		JsonObject row = StubServer.state().opinions().get(0).getAsJsonObject();
		assertEquals("送餐再快一点", row.get("Opinion").getAsString());
	}

	@Test
	public void sameVersionIsTheNewest() {
		UserMoreActivity more = more();
		more.findViewById(R.id.u_m_tr_detection).performClick();
		TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// With the server's version left as it is, the dialog says the app is current.
		assertEquals("当前已是最新版本：1.0", message(ShadowAlertDialog.getLatestAlertDialog()));
	}

	@Test
	public void newerVersionIsDownloaded() {
		// Raised before the screen is built so that the check sees a newer version; its
		// description becomes the dialog message.
		JsonObject version = StubServer.state().appVersion();
		version.addProperty("VersionNo", "1.1");
		version.addProperty("Description", "新增优惠券");
		UserMoreActivity more = more();
		more.findViewById(R.id.u_m_tr_detection).performClick();
		TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新增优惠券", message(dialog));

		// Confirming downloads the file under the product path, which must lie on external storage
		// and be non-empty once the completion toast shows.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitUntil(() -> "达维诺 下载完成".equals(ShadowToast.getTextOfLatestToast()));
		File apk = new File(Confing.productPath + "达维诺.apk");
		assertTrue(apk.length() > 0);
		assertTrue(apk.getPath().startsWith(Environment.getExternalStorageDirectory().getPath()));
	}

	@Test
	public void openedFromTheUserTabShowsBack() {
		// Opened as a tab, the back button is invisible; opened from the user tab's function
		// button, it must be visible.
		assertEquals(View.INVISIBLE, more().findViewById(R.id.title_ib_back).getVisibility());
		UserActivity user = Robolectric.buildActivity(UserActivity.class, tab(2)).setup().get();
		user.findViewById(R.id.title_bt_fun).performClick();
		UserMoreActivity more = Robolectric
				.buildActivity(UserMoreActivity.class, shadowOf(user).getNextStartedActivity()).setup().get();
		assertEquals(View.VISIBLE, more.findViewById(R.id.title_ib_back).getVisibility());
	}
}
