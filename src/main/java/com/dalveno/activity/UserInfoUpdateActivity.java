/*
 * Shows and edits the signed-in user's profile. Each onResume fetches the profile for
 * getUserId_2(), fills the photo, name, phone and real-name views, and stores the photo URL in
 * userPicUrl. updatePhoto passes that URL to UserUpdatePhotoActivity, and save posts the edited
 * real name under the same user id. Both requests show loadingToast before sending, and their
 * callbacks dismiss it on the success path and on the network-error path.
 */
package com.dalveno.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;
import aym.view.asyimgview.AsyImgView;

import com.dalveno.AymActivity;
import com.dalveno.R;
import com.dalveno.getdata.GetDataConfing;
import com.dalveno.getdata.GetDataQueue;
import com.dalveno.getdata.ShowGetDataError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 修改资料
 */
public class UserInfoUpdateActivity extends AymActivity {

	@ViewInject(id = R.id.u_i_up_aiv_uphoto)
	private AsyImgView aiv_uphoto;
	@ViewInject(id = R.id.u_i_up_bt_photo, click = "updatePhoto")
	private Button bt_photo;
	@ViewInject(id = R.id.u_i_up_tv_uname)
	private TextView tv_uname;
	@ViewInject(id = R.id.u_i_up_tv_phone)
	private TextView tv_phone;
	@ViewInject(id = R.id.u_i_up_et_realname)
	private EditText et_realname;
	@ViewInject(id = R.id.u_i_up_bt_config, click = "save")
	private Button bt_config;

	/**
	 * Set only by a successful profile load. It is null until the first load finishes, so
	 * updatePhoto sends null if tapped earlier.
	 */
	private String userPicUrl;// 头像地址

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info_update);
		initActivityTitle(R.string.user_info_update_title, true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从修改头像返回时重新获取
		getData_userInfo();
	}

	/**
	 * 修改头像
	 */
	public void updatePhoto(View v) {
		Intent intent = new Intent(UserInfoUpdateActivity.this, UserUpdatePhotoActivity.class);
		// The current photo URL travels to the photo screen under the extra key "msg1".
		intent.putExtra("msg1", userPicUrl);
		startActivity(intent);
	}

	/**
	 * 保存资料
	 */
	public void save(View v) {
		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", GetDataConfing.Key_userUpdateUserInfo);
		params.put("userName", getMyApplication().getUserId_2());
		// The real name is trimmed before sending, and nothing checks it locally, so a blank field
		// sends an empty string.
		params.put("realName", et_realname.getText().toString().trim());
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName(GetDataConfing.Action_userUpdateUserInfo);
		queue.setParamsNoJson(params);
		queue.setCallBack(new GetServicesDataUtil.IGetServicesDataCallBack() {
			@Override
			public void onLoaded(GetServicesDataQueue entity) {
				if (entity.isOk()) {
					// The server's "Msg" attribute is shown only when isOkAndCodeIsNot1 returns
					// true. The views are not reloaded after saving.
					if (ShowGetDataError.isOkAndCodeIsNot1(UserInfoUpdateActivity.this, entity.getInfo())) {
						toast.showToast(JsonParseHelper.getAttribute(entity.getInfo(), new String[] { "Msg" }));
					}
				} else {
					ShowGetDataError.showNetError(UserInfoUpdateActivity.this);
				}
				loadingToast.dismiss();
			}
		});
		getDataUtil.getData(queue);
	}

	/**
	 * Fetches the profile for the current user id and copies the first "Info" entry into the
	 * views. Because onResume calls it, it runs on first display and again on every return to this
	 * screen.
	 */
	private void getData_userInfo() {
		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", GetDataConfing.Key_userGetUserInfoByuserName);
		params.put("userName", getMyApplication().getUserId_2());
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName(GetDataConfing.Action_userGetUserInfoByuserName);
		queue.setParamsNoJson(params);
		queue.setCallBack(new GetServicesDataUtil.IGetServicesDataCallBack() {
			@Override
			public void onLoaded(GetServicesDataQueue entity) {
				if (entity.isOk()) {
					if (ShowGetDataError.isOkAndCodeIsNot1(UserInfoUpdateActivity.this, entity.getInfo())) {
						List<JsonMap<String, Object>> list = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(),
								"Info");
						// An empty "Info" list is reported with the network-error message instead
						// of leaving the views blank without notice.
						if (list.size() == 0) {
							ShowGetDataError.showNetError(UserInfoUpdateActivity.this);
						} else {
							JsonMap<String, Object> info = list.get(0);
							// Stored before it is displayed, so a later updatePhoto call hands on
							// the freshly loaded URL.
							userPicUrl = info.getStringNoNull("photo");
							aiv_uphoto.setImgUrl(userPicUrl);
							tv_uname.setText(info.getStringNoNull("UserName"));
							tv_phone.setText(info.getStringNoNull("Phone"));
							// Overwrites any unsaved edit in the real-name field, since this runs
							// on each resume.
							et_realname.setText(info.getStringNoNull("RealName"));
						}
					}
				} else {
					ShowGetDataError.showNetError(UserInfoUpdateActivity.this);
				}
				loadingToast.dismiss();
			}
		});
		getDataUtil.getData(queue);
	}
}
