/*
 * Lets the user file a complaint about a vendor and send it to the server. onCreate takes the
 * vendor id from the launching intent. OnCommite reads and checks the typed text, then
 * getData_UserComplaint queues a request tagged with what_userComplaint. The shared callback shows
 * the server's "Msg" text and closes the screen when the reply passes both checks, and shows a
 * network error when the request fails.
 */
package com.dalveno.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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

public class ProductComplainActivity extends AymActivity {

	@ViewInject(id = R.id.product_et_complaininfo)
	private EditText et_complaininfo;
	/**
	 * Tag stamped on the queued request and compared in onLoaded, so only this request's reply can
	 * close the screen.
	 */
	private final int what_userComplaint = 103;
	private String VendorId;
	private String complaincontext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_add_complain);
		initActivityTitle(R.string.product_complain_title, true);
		Intent intent = getIntent();
		// The "msg2" extra is sent as VendorId exactly as received, including null if the caller
		// did not set it.
		VendorId = intent.getStringExtra("msg2");
	}
	public void OnCommite(View v){
		// Trimming makes whitespace-only input count as empty. The text is stored in a field
		// because getData_UserComplaint reads it from there.
		complaincontext = et_complaininfo.getText().toString().trim();
		if(TextUtils.isEmpty(complaincontext)){
			toast.showToast("举报内容不能为空");
			return;
		}
		getData_UserComplaint();
	}
	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {

		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			// isOk covers the transport; the reply body is then checked by ShowGetDataError.isOK,
			// and the screen finishes only when both checks pass.
			if (entity.isOk()) {
				if (ShowGetDataError
						.isOK(ProductComplainActivity.this,
								entity.getInfo())) {
					if (what_userComplaint == entity.getWhat()) {
						toast.showToast(JsonParseHelper.getAttribute(
								entity.getInfo(), new String[] { "Msg" }));
						ProductComplainActivity.this.finish();
						}
				}
			} else {
				ShowGetDataError
						.showNetError(ProductComplainActivity.this);
			}
			// Runs on every path, so it balances the loadingToast.show() in getData_UserComplaint.
			loadingToast.dismiss();
		}
	};
	/***
	 * 用户举报
	 */
	private void getData_UserComplaint() {
		loadingToast.show();
		Map<String, Object> params = new HashMap<>();
		params.put("Params_key", "UserComplaint");
		params.put("VendorId", VendorId);
		params.put("PlaintInfo", complaincontext);
		params.put("UserName", getMyApplication().getUserId_2());
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/KLShopOrProduct.asmx/UserComplaint");
		queue.setParamsNoJson(params);
		queue.setWhat(what_userComplaint);
		queue.setCallBack(callBack);
		getDataUtil.getData(queue);
	}
}
