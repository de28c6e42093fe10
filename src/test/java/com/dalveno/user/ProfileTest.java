/*
 * Robolectric tests for the profile, avatar and password screens, with zhangsan logged in on the
 * user tab. setUp keeps the tab's ActivityController so a test can pause and resume the tab, which
 * makes it ask the server for the user again. picture() builds the reply a photo or crop screen
 * returns: an 8-pixel bitmap in the "data" extra. The server's placeholder avatar is 64 pixels
 * wide, so an image's width shows which picture the avatar displays. Server-side results are read
 * from the first user record.
 */
package com.dalveno.user;

import static com.dalveno.TestSupport.next;
import static com.dalveno.TestSupport.text;
import static com.dalveno.user.UserTab.follow;
import static com.dalveno.user.UserTab.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.dalveno.MyApplication;
import com.dalveno.R;
import com.dalveno.TestSupport;
import com.dalveno.activity.UserActivity;
import com.dalveno.activity.UserInfoUpdateActivity;
import com.dalveno.activity.UserSecurityCenter;
import com.dalveno.activity.UserUpdatePhotoActivity;
import com.dalveno.activity.UserUpdatePwdActivity;
import com.dalveno.server.StubServer;
import com.dalveno.util.Confing;
import com.google.gson.JsonObject;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	/**
	 * Kept so tests can call pause().resume() on the tab to trigger its reload.
	 */
	private ActivityController<UserActivity> tabController;
	private UserActivity tab;

	@Before
	public void setUp() {
		TestSupport.startServer();
		tabController = UserTab.open("zhangsan");
		tab = tabController.get();
	}

	/**
	 * Index 0 of the seeded users table is zhangsan's record.
	 */
	private static JsonObject zhangsan() {
		return StubServer.state().users().get(0).getAsJsonObject();
	}

	private static Intent picture() {
		// The 8x8 size makes this picture distinguishable from the server's 64-pixel placeholder.
		return new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
	}

	@Test
	public void profileShowsAndSavesTheUsersData() {
		UserInfoUpdateActivity profile = follow(tab, R.id.u_tr_ziliao);
		// The fields fill in only after the server's reply, so the username text is polled.
		TestSupport.waitUntil(() -> text(profile, R.id.u_i_up_tv_uname).equals("zhangsan"));
		assertEquals("13800138001", text(profile, R.id.u_i_up_tv_phone));
		assertEquals("张三", text(profile, R.id.u_i_up_et_realname));
		type(profile, R.id.u_i_up_et_realname, "张三丰");
		profile.findViewById(R.id.u_i_up_bt_config).performClick();
		TestSupport.waitUntil(() -> "资料修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("张三丰", zhangsan().get("RealName").getAsString());
	}

	@Test
	public void profilePhotoUploadsAndShowsOnTheTab() {
		UserInfoUpdateActivity profile = follow(tab, R.id.u_tr_ziliao);
		TestSupport.waitUntil(() -> text(profile, R.id.u_i_up_tv_uname).equals("zhangsan"));
		UserUpdatePhotoActivity photo = follow(profile, R.id.u_i_up_bt_photo);
		photo.findViewById(R.id.u_p_u_bt_select_photo).performClick();
		// The Intent the select button started is answered with the bitmap, as a picker would.
		shadowOf(photo).receiveResult(next(photo), Activity.RESULT_OK, picture());
		TestSupport.waitUntil(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
		String url = zhangsan().get("photo").getAsString();
		// The stored URL differs from the seeded zhangsan.png, so the upload stored a new file
		// name.
		assertEquals("http://appservice.example/upload/avatar/zhangsan_1.png", url);
		// The server also keeps the uploaded image content, which must be non-empty.
		assertFalse(zhangsan().get("PhotoContent").getAsString().isEmpty());
		// back on the user tab
		tabController.pause().resume();
		// After the tab resumes, the avatar view's private url field, read by reflection, must
		// name the new upload.
		TestSupport.waitUntil(() -> url.equals(ReflectionHelpers.getField(tab.findViewById(R.id.u_aiv_uphoto), "url")));
	}

	@Test
	public void tabAvatarIsPickedCroppedSavedAndUploaded() {
		new File(Confing.productPath).mkdirs(); // as InitActivity does at the start
		// The tab's avatar click starts a pick Intent; the picked Uri is then passed on to a crop
		// Intent.
		tab.findViewById(R.id.u_aiv_uphoto).performClick();
		Intent pick = next(tab);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(tab).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = next(tab);
		assertEquals(picked, crop.getData());
		shadowOf(tab).receiveResult(crop, Activity.RESULT_OK, picture());
		TestSupport.waitUntil(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("http://appservice.example/upload/avatar/zhangsan_1.png", zhangsan().get("photo").getAsString());
		// Besides uploading, the tab writes the cropped picture to avatar.jpg under
		// Confing.imgCache.
		assertTrue(new File(Confing.imgCache, "avatar.jpg").length() > 0);
	}

	@Test
	public void aPickedAvatarOutlivesAnEarlierPhotoReply() {
		ImageView avatar = tab.findViewById(R.id.u_aiv_uphoto);
		// the seed's avatar: the server's 64-pixel placeholder
		TestSupport.waitUntil(() -> avatar.getDrawable() != null && avatar.getDrawable().getIntrinsicWidth() == 64);
		avatar.performClick();
		shadowOf(tab).receiveResult(next(tab), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/7")));
		Intent crop = next(tab);
		// the tab resumes and asks for the photo before the upload is stored: that reply names the old picture
		tabController.pause().resume();
		// The crop result is delivered after the resume, so the older photo reply, naming the old
		// picture, is already in flight.
		shadowOf(tab).receiveResult(crop, Activity.RESULT_OK, picture());
		TestSupport.waitUntil(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// A width of 8 means the picked picture stayed shown and was not replaced by the
		// placeholder from the earlier reply.
		assertEquals(8, avatar.getDrawable().getIntrinsicWidth());
	}

	@Test
	public void theNextUserAfterAnAvatarChangeSeesTheirOwnAvatar() {
		ImageView avatar = tab.findViewById(R.id.u_aiv_uphoto);
		avatar.performClick();
		shadowOf(tab).receiveResult(next(tab), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/7")));
		shadowOf(tab).receiveResult(next(tab), Activity.RESULT_OK, picture());
		TestSupport.waitUntil(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// Logging out, then setting lisi and resuming, makes the tab load the next user.
		tab.findViewById(R.id.u_l_ib_exit).performClick();
		((MyApplication) tab.getApplication()).setUserId("lisi"); // as the log-in screen does
		tabController.pause().resume();
		// The avatar must show lisi's URL and a 64-pixel image, not zhangsan's freshly uploaded
		// 8-pixel one.
		TestSupport.waitUntil(() -> "http://appservice.example/upload/avatar/lisi.png".equals(ReflectionHelpers.getField(avatar, "url"))
				&& avatar.getDrawable().getIntrinsicWidth() == 64);
	}

	@Test
	public void aCropReplyWithoutItsPictureLeavesTheAvatar() {
		String before = zhangsan().get("photo").getAsString();
		tab.findViewById(R.id.u_aiv_uphoto).performClick();
		shadowOf(tab).receiveResult(next(tab), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/7")));
		// The crop reply carries only an "output" extra and no "data" bitmap.
		shadowOf(tab).receiveResult(next(tab), Activity.RESULT_OK, new Intent().putExtra("output", "content://media/8"));
		// Idling runs anything the reply queued before the stored photo is compared.
		shadowOf(Looper.getMainLooper()).idle();
		// The URL is unchanged, so no upload happened.
		assertEquals(before, zhangsan().get("photo").getAsString());
	}

	@Test
	public void passwordChangedInTheSecurityCenter() {
		UserSecurityCenter security = follow(tab, R.id.u_tr_uppwd);
		// The password screen is reached through the security center, two follows deep.
		UserUpdatePwdActivity pwd = follow(security, R.id.u_s_c_tr_uppwd);
		type(pwd, R.id.u_p_u_et_oldpwd, "123456");
		type(pwd, R.id.u_p_u_et_newpwd, "abcdef");
		type(pwd, R.id.u_p_u_et_renpwd, "abcdef");
		pwd.findViewById(R.id.u_p_u_bt_config).performClick();
		TestSupport.waitUntil(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("abcdef", zhangsan().get("Password").getAsString());
	}

	@Test
	public void wrongOldPasswordOrMismatchIsRefused() {
		UserUpdatePwdActivity pwd = follow(follow(tab, R.id.u_tr_uppwd), R.id.u_s_c_tr_uppwd);
		type(pwd, R.id.u_p_u_et_oldpwd, "000000");
		type(pwd, R.id.u_p_u_et_newpwd, "abcdef");
		type(pwd, R.id.u_p_u_et_renpwd, "abcdeg");
		pwd.findViewById(R.id.u_p_u_bt_config).performClick();
		// A mismatched repeat is refused on the screen before any request is sent, so no wait is
		// needed.
		assertEquals(pwd.getString(R.string.u_p_u_alerm_renpwd), ShadowToast.getTextOfLatestToast());
		type(pwd, R.id.u_p_u_et_renpwd, "abcdef");
		pwd.findViewById(R.id.u_p_u_bt_config).performClick();
		// Once the repeat matches, the wrong old password is refused by the server.
		TestSupport.waitUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// The seeded password, 123456, is kept.
		assertEquals("123456", zhangsan().get("Password").getAsString());
	}
}
