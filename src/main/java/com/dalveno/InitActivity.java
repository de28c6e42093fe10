/*
 * Splash screen that fetches payment settings from the web service, stores them in Confing and
 * Keys, then checks for a newer app version before moving on. Control runs onCreate → next() → the
 * GetWebAlipayConfig callback → upversion() → isUpdate or netError → showNewVersion or
 * goMainActivity. A failed or empty config step shows a network error and closes the screen. Every
 * other path ends in goMainActivity, which picks MainActivity or NavigationActivity from the
 * "second" flag in the sp_userinfo preferences.
 */
package com.dalveno;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;
import aym.util.log.Log;
import aym.util.sdcard.SdcardHelper;
import aym.util.versionup.IVersionSelectedCallBack;
import aym.util.versionup.VersionUpdateUtil;
import aym.view.asyimgview.AsyImgConfig;
import aym.view.toast.Toast;

import com.alipay.android.msp.demo.Keys;
import com.dalveno.activity.NavigationActivity;
import com.dalveno.getdata.GetDataQueue;
import com.dalveno.getdata.ShowGetDataError;
import com.dalveno.util.Confing;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;

import net.tsz.afinal.annotation.view.ViewInject;

public class InitActivity extends MyActivity {
	private final String TAG = InitActivity.class.getSimpleName();

	private MyApplication application;

	/**
	 * Created in onCreate and used by the update dialog to start the download; upversion() makes
	 * its own local instance for the version query.
	 */
	private VersionUpdateUtil util;

	private SdcardHelper sdHelper;

	@ViewInject(id = R.id.init_pic)
	private ImageView init_pic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Full-screen and no-title must be set before setContentView adds content, because
		// requestWindowFeature fails once content exists.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_init);

		try {
			// The receiver field is inherited; unregisterReceiver throws IllegalArgumentException
			// when it was never registered, and the catch absorbs that so startup continues.
			unregisterReceiver(goShoppingCartBroadcastReceiver);
		} catch (Exception e) {
			// 如果没有注册，则报错，不处理
		}

		application = (MyApplication) getApplication();

		// 初始化异步图片加载
		AsyImgConfig.init(true, 6);
		// 初始化版本更新工具
		util = VersionUpdateUtil.init(this);

		sdHelper = new SdcardHelper();
		// Without external storage only a toast is shown; startup still goes on, and next() then
		// skips creating the cache folder.
		if (!sdHelper.ExistSDCard()) {
			Toast.makeText(InitActivity.this, R.string.nosdcard, Toast.LENGTH_SHORT).show();

		}

		next();
	}

	/**
	 * Returning false without calling super skips the default back handling, so the splash cannot
	 * be left with the back key while loading.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 禁用退出
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 逻辑分级
	 */
	private void next() {

		// 创建缓存路径
		if (sdHelper.ExistSDCard()) {
			File downLoadDir = new File(Confing.productPath);
			if (!downLoadDir.exists()) {
				// mkdir creates only the last directory of Confing.productPath, so its parent must
				// already exist.
				downLoadDir.mkdir();
			}
		}

		// 创建请求
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/ShoppingCartWebService.asmx/GetWebAlipayConfig");
		// The config action takes no parameters, so an empty map is sent.
		queue.setParams(new HashMap<String, String>());
		queue.setCallBack(new GetServicesDataUtil.IGetServicesDataCallBack() {

			@Override
			public void onLoaded(GetServicesDataQueue entity) {
				if (entity.isOk()) {
					List<JsonMap<String, Object>> data = JsonParseHelper
							.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
					// An empty Info list means no configuration came back, which is treated like a
					// network failure: error toast, then the screen closes.
					if (data.size() == 0) {
						toast.showToast(R.string.neterror);
						finish();
					} else {
						JsonMap<String, Object> jsonMap = data.get(0);
						// The settings go into static Confing fields so later screens read them
						// without another request; the integer and discount lookups below pass 30,
						// 10 and 1.0 as their fallback arguments.
						Confing.PayPartnerID = jsonMap
								.getStringNoNull("PartnerID");
						Confing.PaySellerNo = jsonMap
								.getStringNoNull("SellerNo");
						Confing.PayPrivateKey = jsonMap
								.getStringNoNull("PrivateKey");
						Confing.RSA_ALIPAY_PUBLIC = jsonMap
								.getStringNoNull("AlipayPublicKey");
						Confing.PayNotifyUrl = jsonMap
								.getStringNoNull("NotifyUrl");
						// 获取验证码生效时间
						Confing.ValidationCodeEffectionTime = jsonMap.getInt(
								"ValidationCodeEffectionTime", 30);

						// 获取分页长度
						Confing.PageSize = jsonMap.getInt("PageSize", 10);

						// 获取学生折扣
						getMyApplication().setStudentdiscount(
								jsonMap.getDouble("StudentPriceDiscount", 1.0));

						Log.i(TAG,
								"StudentPriceDiscount="
										+ getMyApplication()
												.getStudentdiscount());

						// The five payment values are checked only after they have been stored.
						// The Keys assignments below run in both branches, so Keys receives the
						// values even when finish() was called.
						if ("".equals(Confing.PayPartnerID)
								|| "".equals(Confing.PaySellerNo)
								|| "".equals(Confing.PayPrivateKey)
								|| "".equals(Confing.PayNotifyUrl)
								|| "".equals(Confing.RSA_ALIPAY_PUBLIC)) {
							toast.showToast(R.string.neterror);
							finish();
						} else {
							// 获取版本号
							upversion();
						}

						// 支付宝参数
						Keys.PRIVATE = Confing.PayPrivateKey;
						Keys.DEFAULT_PARTNER = Confing.PayPartnerID;
						Keys.DEFAULT_SELLER = Confing.PaySellerNo;
						Keys.URL = Confing.PayNotifyUrl;
						Keys.PUBLIC = Confing.RSA_ALIPAY_PUBLIC;
					}

				} else {
					// A failed request (isOk false) takes the same error-and-close path as an
					// empty result.
					toast.showToast(R.string.neterror);
					finish();
				}
			}

		});
		// The request runs through the inherited getDataUtil; onLoaded is the only continuation,
		// so nothing after this line waits for the result.
		getDataUtil.getData(queue);
	}

	/**
	 * 逻辑二级
	 */
	private void upversion() {
		VersionUpdateUtil util = VersionUpdateUtil.init(this);
		util.doSelectVersion("http://appservice.example/",
				"/UserWebService.asmx/SelectAppVersionInfo", null, false,
				new IVersionSelectedCallBack() {

					@Override
					public void netError(String info) {
						// A failed version check does not stop startup; it goes straight on to the
						// main flow.
						goMainActivity();
					}

					@Override
					public boolean isUpdate(String info, String versionName,
							int versionCode) {
						/*************************************************************************
						 * 解析返回数据
						 *************************************************************************/
						// 去除此服务器返回过多数据,剔除[<?xml version="1.0"
						// encoding="utf-8"?> <string
						// xmlns="http://tempuri.org/">]这些信息
						if (info != null) {
							// Example: '<?xml version="1.0"?> <string
							// xmlns="...">{"Info":[...]}</string>' loses the declaration up to the
							// first '>', then the <string ...> opening tag, then the trailing
							// </string>, leaving '{"Info":[...]}'. Each step runs only if the
							// previous prefix matched, so plain JSON passes through unchanged.
							if (info.startsWith("<?xml")) {
								int begin = info.indexOf(">") + 1;
								info = info.substring(begin).trim();
								if (info.startsWith("<string")) {
									begin = info.indexOf(">") + 1;
									info = info.substring(begin).trim();
									if (info.endsWith("</string>")) {
										int len = info.length();
										info = info.substring(0,
												len - "</string>".length());
									}
								}
							}
						}

						// 解析code
						if (ShowGetDataError.isCodeIsNot1(InitActivity.this,
								info)) {
							// Reached only when ShowGetDataError.isCodeIsNot1 returns true for the
							// stripped text; a false result goes straight to goMainActivity.
							List<JsonMap<String, Object>> data = JsonParseHelper
									.getJsonMap_List_JsonMap(info, "Info");
							if (data.size() == 0) {
								goMainActivity();
							} else {
								JsonMap<String, Object> jsonMap = data
										.get(0);
								// No update is offered when the server's VersionNo equals the
								// installed versionName, or when VersionNo or VersionPath is
								// empty. Example: server 1.2 with installed 1.2 skips the dialog,
								// while server 1.3 with a VersionPath shows it. This is plain
								// string equality, so any difference counts as newer.
								if (jsonMap
										.getStringNoNull("VersionNo")
										.equals(versionName)
										|| "".equals(jsonMap
												.getStringNoNull("VersionNo"))
										|| "".equals(jsonMap
												.getStringNoNull("VersionPath"))) {
									goMainActivity();
								} else {
									// 提示升级
									showNewVersion(jsonMap, versionName,
											versionCode);
								}
							}
						} else {
							goMainActivity();
						}

						// Returns false in every path; navigation is already handled inside this
						// callback.
						return false;
					}
				});

	}

	/**
	 * 显示升级参数
	 */
	private void showNewVersion(final JsonMap<String, Object> jsonMap,
			String versionName, int versionCode) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.app_version_select);
		builder.setMessage(jsonMap.getStringNoNull("Description"));
		builder.setPositiveButton(R.string.app_version_update,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String appName = getString(R.string.app_name);
						// Downloads VersionPath to productPath + app name + ".apk" through the
						// util field from onCreate, then continues to the main flow at once
						// instead of waiting for the download.
						util.doUpdateVersion(
								jsonMap.getStringNoNull("VersionPath"),
								Confing.productPath + appName + ".apk", appName,
								R.drawable.icon, true);
						goMainActivity();
					}
				});
		builder.setNegativeButton(R.string.app_version_iknow,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						goMainActivity();
					}
				});
		builder.show();
	}

	private void goMainActivity() {
		// Restores userId and phone from the saved preferences, as empty strings when absent, so
		// the next screen finds them in MyApplication.
		SharedPreferences sp = getSharedPreferences("sp_userinfo",
				MODE_APPEND);
		getMyApplication().setUserId(sp.getString("name", ""));
		getMyApplication().setPhone(sp.getString("phone", ""));
		Log.i(TAG, "sp=" + sp.getBoolean("second", false));
		// "second" is false on a first run, which sends the user to NavigationActivity;
		// MainActivity.onCreate sets it to true, so later launches go directly to MainActivity.
		if (sp.getBoolean("second", false)) {
			Intent intent = new Intent(InitActivity.this, MainActivity.class);
			sp.edit().putBoolean("second", true).commit();
			startActivity(intent);

		} else {
			Intent intent = new Intent(InitActivity.this,
					NavigationActivity.class);
			startActivity(intent);

		}
		InitActivity.this.finish();
	}

	/**
	 * Plays the a2 animation on the splash image and then leaves through goMainActivity.
	 */
	private class MyTimerTask extends TimerTask {

		@Override
		public void run() {

			Animation anim = AnimationUtils.loadAnimation(InitActivity.this,
					R.anim.a2);
			init_pic.startAnimation(anim);
			goMainActivity();
		}
	}

}
