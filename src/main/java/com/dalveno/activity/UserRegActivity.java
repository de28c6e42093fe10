/*
 * Registers a new account in two steps. sendCode requests a verification code for the entered
 * phone and locks the code button for the code's valid period; reg then posts the user name,
 * password, phone and code. A successful reg stores the returned user name and phone in the
 * application object and in sp under "name" and "phone", then closes the screen. Each request
 * shows loadingToast, and its callback dismisses it on both outcomes.
 */
package com.dalveno.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.dalveno.AymActivity;
import com.dalveno.R;
import com.dalveno.getdata.GetDataConfing;
import com.dalveno.getdata.GetDataQueue;
import com.dalveno.getdata.ShowGetDataError;
import com.dalveno.util.Confing;
import com.fensavik.widget.MyCountTimer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 注册：手机验证码，注册成功即登录
 */
public class UserRegActivity extends AymActivity {

	@ViewInject(id = R.id.u_r_et_uname)
	private EditText et_uname;
	@ViewInject(id = R.id.u_r_et_upwd)
	private EditText et_upwd;
	@ViewInject(id = R.id.u_r_et_phone)
	private EditText et_phone;
	@ViewInject(id = R.id.u_r_et_code)
	private EditText et_code;
	@ViewInject(id = R.id.u_r_bt_code, click = "sendCode")
	private Button bt_code;
	@ViewInject(id = R.id.u_r_bt_reg, click = "reg")
	private Button bt_reg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_reg);
		initActivityTitle(R.string.user_reg_title, true);
	}

	/**
	 * 获取验证码
	 */
	public void sendCode(View v) {
		final String phone = et_phone.getText().toString().trim();
		// If the phone is empty after trimming, a toast is shown and no request is sent.
		if (TextUtils.isEmpty(phone)) {
			toast.showToast(R.string.user_reg_nophone);
			return;
		}
		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", GetDataConfing.Key_userRegSendCode);
		params.put("phone", phone);
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName(GetDataConfing.Action_userRegSendCode);
		queue.setParamsNoJson(params);
		queue.setCallBack(new GetServicesDataUtil.IGetServicesDataCallBack() {
			@Override
			public void onLoaded(GetServicesDataQueue entity) {
				if (entity.isOk()) {
					if (ShowGetDataError.isOkAndCodeIsNot1(UserRegActivity.this, entity.getInfo())) {
						toast.showToast(JsonParseHelper.getAttribute(entity.getInfo(), new String[] { "Msg" }));
						// 有效时间内不能再次获取
						bt_code.setEnabled(false);
						// The duration is ValidationCodeEffectionTime seconds converted to
						// milliseconds, e.g. 30 gives 30000 ms with 1000 ms ticks. The long
						// literal keeps the product from overflowing an int.
						new MyCountTimer(Confing.ValidationCodeEffectionTime * 1000L, 1000, bt_code).start();
					}
				} else {
					ShowGetDataError.showNetError(UserRegActivity.this);
				}
				loadingToast.dismiss();
			}
		});
		getDataUtil.getData(queue);
	}

	/**
	 * 注册
	 */
	public void reg(View v) {
		String uname = et_uname.getText().toString().trim();
		// The password is not trimmed, so leading or trailing spaces are sent as typed. The other
		// three fields are trimmed.
		String upwd = et_upwd.getText().toString();
		String phone = et_phone.getText().toString().trim();
		String code = et_code.getText().toString().trim();
		// All four fields must be non-empty. A password of only spaces still passes, because it is
		// not trimmed.
		if (TextUtils.isEmpty(uname) || TextUtils.isEmpty(upwd) || TextUtils.isEmpty(phone)
				|| TextUtils.isEmpty(code)) {
			toast.showToast(R.string.user_reg_infoisnull);
			return;
		}
		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", GetDataConfing.Key_userReg);
		params.put("userName", uname);
		params.put("passWord", upwd);
		params.put("phone", phone);
		params.put("code", code);
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName(GetDataConfing.Action_userReg);
		queue.setParamsNoJson(params);
		queue.setCallBack(new GetServicesDataUtil.IGetServicesDataCallBack() {
			@Override
			public void onLoaded(GetServicesDataQueue entity) {
				if (entity.isOk()) {
					if (ShowGetDataError.isOkAndCodeIsNot1(UserRegActivity.this, entity.getInfo())) {
						List<JsonMap<String, Object>> data = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(),
								"Info");
						// No "Info" entry means there is no user to log in, and this is reported
						// with the network-error message.
						if (data.size() == 0) {
							ShowGetDataError.showNetError(UserRegActivity.this);
						} else {
							// 注册即登录，与登录界面保存方式相同
							JsonMap<String, Object> json = data.get(0);
							// The application fields and the saved "name" and "phone" values come
							// from the server response, not from the typed input.
							getMyApplication().setUserId(json.getStringNoNull("UserName"));
							getMyApplication().setPhone(json.getStringNoNull("Phone"));
							sp.edit().putString("name", json.getStringNoNull("UserName"))
									.putString("phone", json.getStringNoNull("Phone")).commit();
							toast.showToast(R.string.user_reg_ok);
							// The screen closes only after a fully successful registration. Any
							// failure keeps the form open with the input intact.
							finish();
						}
					}
				} else {
					ShowGetDataError.showNetError(UserRegActivity.this);
				}
				loadingToast.dismiss();
			}
		});
		getDataUtil.getData(queue);
	}
}
