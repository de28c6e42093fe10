/*
 * Feedback form. submit is bound to the button through @ViewInject and sends the trimmed text with
 * the current user id. When the response passes the isOkAndCodeIsNot1 check, it shows the returned
 * Msg and closes the screen.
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

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 意见反馈：成功后提示服务端消息并关闭
 */
public class UserFeedBackActivity extends AymActivity {

	@ViewInject(id = R.id.u_f_b_et_opinion)
	private EditText et_opinion;
	@ViewInject(id = R.id.u_f_b_bt_submit, click = "submit")
	private Button bt_submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_feedback);
		initActivityTitle(R.string.user_more_idea, true);
	}

	public void submit(View v) {
		String opinion = et_opinion.getText().toString().trim();
		// The text is trimmed first, so input made only of spaces is refused before any request.
		if (TextUtils.isEmpty(opinion)) {
			toast.showToast(R.string.feedback_empty);
			return;
		}
		// Shown before the request; the callback is the only place it is dismissed.
		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", GetDataConfing.Key_userFeedBack);
		// 未登录时用户名为空
		params.put("userName", getMyApplication().getUserId_2());
		params.put("opinion", opinion);
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName(GetDataConfing.Action_userFeedBack);
		queue.setParamsNoJson(params);
		queue.setCallBack(new GetServicesDataUtil.IGetServicesDataCallBack() {
			@Override
			public void onLoaded(GetServicesDataQueue entity) {
				if (entity.isOk()) {
					// When the check fails, the screen stays open with the text intact, so the
					// user can retry.
					if (ShowGetDataError.isOkAndCodeIsNot1(UserFeedBackActivity.this, entity.getInfo())) {
						toast.showToast(JsonParseHelper.getAttribute(entity.getInfo(), new String[] { "Msg" }));
						finish();
					}
				} else {
					ShowGetDataError.showNetError(UserFeedBackActivity.this);
				}
				// Dismissed on every path so the loading dialog never stays up.
				loadingToast.dismiss();
			}
		});
		getDataUtil.getData(queue);
	}
}
