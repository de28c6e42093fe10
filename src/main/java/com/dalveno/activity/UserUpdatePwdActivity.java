/*
 * Change-password screen. updatePwd checks the three fields and, if they pass, getData_userUpPwd
 * posts the user id with the old and new passwords to the UpdateUserPassword service. The server's
 * Msg is toasted on reply.
 */
package com.dalveno.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonParseHelper;

import com.dalveno.AymActivity;
import com.dalveno.R;
import com.dalveno.getdata.GetDataQueue;
import com.dalveno.getdata.ShowGetDataError;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class UserUpdatePwdActivity extends AymActivity {

	@ViewInject(id = R.id.u_p_u_et_oldpwd)
	private EditText et_oldpwd;
	@ViewInject(id = R.id.u_p_u_et_newpwd)
	private EditText et_newpwd;
	@ViewInject(id = R.id.u_p_u_et_renpwd)
	private EditText et_renpwd;
	@ViewInject(id = R.id.u_p_u_bt_config, click = "updatePwd")
	private Button bt_config;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_password_update);
		initActivityTitle(R.string.u_p_u_title, true);

	}

	public void updatePwd(View v) {
		// Old and new passwords are checked for emptiness on the raw text; the confirmation must
		// match the new password exactly, as that untrimmed value is what gets sent.
		if (TextUtils.isEmpty(et_oldpwd.getText().toString())
				|| TextUtils.isEmpty(et_newpwd.getText().toString())) {
			// An empty old or new password stops here before any request is made.
			toast.showToast(R.string.u_p_u_alerm_pwd);
			return;
		} else if (TextUtils.isEmpty(et_renpwd.getText().toString().trim())
				|| !(et_newpwd.getText().toString().equals(et_renpwd
						.getText().toString()))) {
			// A new password of "abc" with a confirmation of "abc " is rejected here, because
			// equals compares the untrimmed texts.
			toast.showToast(R.string.u_p_u_alerm_renpwd);
			return;
		}

		// The user id comes from the application object, not from the form.
		getData_userUpPwd(getMyApplication().getUserId_2(), et_oldpwd.getText()
				.toString(), et_newpwd.getText().toString());
	}

	private void getData_userUpPwd(String uname, String oldpwd, String newpwd) {
		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "userInfo");
		params.put("userName", uname);
		// The keys passWrod and xinpassWrod carry the old and new password exactly as named, and
		// the service request is built from these key strings.
		params.put("passWrod", oldpwd);
		params.put("xinpassWrod", newpwd);

		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/UserWebService.asmx/UpdateUserPassword");
		queue.setParamsNoJson(params);
		queue.setCallBack(new GetServicesDataUtil.IGetServicesDataCallBack() {
			@Override
			public void onLoaded(GetServicesDataQueue entity) {
				if (entity.isOk()) {
					// The Msg toast appears only when isOkAndCodeIsNot1 returns true; other
					// replies are left to that helper.
					if (ShowGetDataError.isOkAndCodeIsNot1(
							UserUpdatePwdActivity.this, entity.getInfo())) {
						toast.showToast(JsonParseHelper.getAttribute(
								entity.getInfo(), new String[]{"Msg"}));
					}
				} else {
					ShowGetDataError.showNetError(UserUpdatePwdActivity.this);
				}
				// Dismissed on both paths, pairing with the show() at the start; the screen stays
				// open after success.
				loadingToast.dismiss();
			}
		});

		getDataUtil.getData(queue);
	}

}
