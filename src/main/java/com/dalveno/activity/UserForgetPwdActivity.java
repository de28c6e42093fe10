/*
 * Resets a password in two requests. sendCode asks the server to send a code for the given user
 * name and phone. updatePwd then sends the name, phone, code and new password, and closes the
 * screen on success. Both buttons are bound by name through @ViewInject, and both requests show
 * the loading dialog, apply the isOkAndCodeIsNot1 check and toast the returned Msg. Nothing on the
 * client requires sendCode to run first; updatePwd only needs all four fields filled.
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
import com.dalveno.getdata.GetDataConfing;
import com.dalveno.getdata.GetDataQueue;
import com.dalveno.getdata.ShowGetDataError;
import com.dalveno.util.Confing;
import com.fensavik.widget.MyCountTimer;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 忘记密码：用户名与手机号，手机验证码，新密码
 */
public class UserForgetPwdActivity extends AymActivity {

	@ViewInject(id = R.id.u_f_p_et_uname)
	private EditText et_uname;
	@ViewInject(id = R.id.u_f_p_et_phone)
	private EditText et_phone;
	@ViewInject(id = R.id.u_f_p_et_code)
	private EditText et_code;
	@ViewInject(id = R.id.u_f_p_bt_code, click = "sendCode")
	private Button bt_code;
	@ViewInject(id = R.id.u_f_p_et_newpwd)
	private EditText et_newpwd;
	@ViewInject(id = R.id.u_f_p_bt_config, click = "updatePwd")
	private Button bt_config;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_forget_pwd);
		initActivityTitle(R.string.user_forget_pwd_title, true);
	}

	/**
	 * 发送验证码到注册手机
	 */
	public void sendCode(View v) {
		String uname = et_uname.getText().toString().trim();
		String phone = et_phone.getText().toString().trim();
		// Both fields are trimmed, so blank input shows one shared toast and sends nothing.
		if (TextUtils.isEmpty(uname) || TextUtils.isEmpty(phone)) {
			toast.showToast(R.string.user_forget_pwd_nophone);
			return;
		}
		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", GetDataConfing.Key_SumitForgetRegistPhone);
		params.put("userName", uname);
		params.put("phone", phone);
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName(GetDataConfing.Action_SumitForgetRegistPhone);
		queue.setParamsNoJson(params);
		queue.setCallBack(new GetServicesDataUtil.IGetServicesDataCallBack() {
			@Override
			public void onLoaded(GetServicesDataQueue entity) {
				if (entity.isOk()) {
					if (ShowGetDataError.isOkAndCodeIsNot1(UserForgetPwdActivity.this, entity.getInfo())) {
						toast.showToast(JsonParseHelper.getAttribute(entity.getInfo(), new String[] { "Msg" }));
						// Disabled only after the server accepts, so a failed or refused request
						// leaves the button usable for another try.
						bt_code.setEnabled(false);
						// The long literal keeps the product in long arithmetic: a value of 60 is
						// passed as 60000 ms with a 1000 ms interval.
						new MyCountTimer(Confing.ValidationCodeEffectionTime * 1000L, 1000, bt_code).start();
					}
				} else {
					ShowGetDataError.showNetError(UserForgetPwdActivity.this);
				}
				loadingToast.dismiss();
			}
		});
		getDataUtil.getData(queue);
	}

	/**
	 * 修改密码
	 */
	public void updatePwd(View v) {
		String uname = et_uname.getText().toString().trim();
		String phone = et_phone.getText().toString().trim();
		String code = et_code.getText().toString().trim();
		// The password is not trimmed, so leading or trailing spaces are sent as typed, unlike the
		// other three fields.
		String newpwd = et_newpwd.getText().toString();
		if (TextUtils.isEmpty(uname) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)
				|| TextUtils.isEmpty(newpwd)) {
			toast.showToast(R.string.user_reg_infoisnull);
			return;
		}
		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", GetDataConfing.Key_userUpdatepasswordByphotoanduserName);
		params.put("userName", uname);
		params.put("phone", phone);
		params.put("code", code);
		params.put("passWord", newpwd);
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName(GetDataConfing.Action_userUpdatepasswordByphotoanduserName);
		queue.setParamsNoJson(params);
		queue.setCallBack(new GetServicesDataUtil.IGetServicesDataCallBack() {
			@Override
			public void onLoaded(GetServicesDataQueue entity) {
				if (entity.isOk()) {
					if (ShowGetDataError.isOkAndCodeIsNot1(UserForgetPwdActivity.this, entity.getInfo())) {
						toast.showToast(JsonParseHelper.getAttribute(entity.getInfo(), new String[] { "Msg" }));
						// Closes only on success; a refused code or a network error keeps the
						// entered values for another attempt.
						finish();
					}
				} else {
					ShowGetDataError.showNetError(UserForgetPwdActivity.this);
				}
				// Dismissed after every response, whatever its outcome.
				loadingToast.dismiss();
			}
		});
		getDataUtil.getData(queue);
	}
}
