/*
 * Collects a star rating and comment text for an order and posts them to the order-comment web
 * service. The order number and vendor id come from the launching intent. Submitting sends the
 * request, and a response accepted by ShowGetDataError.isOkAndCodeIsNot1 shows the server's "Msg",
 * returns RESULT_FIRST_USER and closes the screen. Any other result leaves the screen open so the
 * user can submit again.
 */
package com.dalveno.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonParseHelper;

import com.dalveno.AymActivity;
import com.dalveno.R;
import com.dalveno.getdata.GetDataQueue;
import com.dalveno.getdata.ShowGetDataError;
import com.dalveno.view.LayoutProductCommentStartView;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class ProductAddCommentActivity extends AymActivity {
	private final String TAG = getClass().getSimpleName();

	@ViewInject(id = R.id.p_a_c_et_commentinfo)
	private EditText et_pinglun;
	@ViewInject(id = R.id.p_a_c_sv_startview)
	private LayoutProductCommentStartView sv_pingfen;
	@ViewInject(id = R.id.p_a_c_ib_tijiao, click = "pinglun")
	private ImageButton ib_pinglun;

	private String proId;
	private String proName;
	private String VendorId;
	private String ordernumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_add_comment);

		ordernumber = getIntent().getStringExtra("msg1");
		Log.i(TAG,"ordernumber1="+ordernumber);
		// When the caller passes no "msg2", a fixed vendor id is used so the request always
		// carries one.
		VendorId = getIntent().getStringExtra("msg2");
		if (TextUtils.isEmpty(VendorId)) {
			VendorId = "34";
		}
		
		proName = "评价订单";
		initActivityTitle(proName, true);
		// The rating starts at five stars, and setOpenChange(true) lets the user change it.
		sv_pingfen.setStartNum(5);
		sv_pingfen.setOpenChange(true);
	}

	public void pinglun(View v) {
		String pl = et_pinglun.getText().toString();
		// An empty comment is replaced by a default text from string resources, so the service
		// never receives blank content.
		if (TextUtils.isEmpty(pl)) {
			pl = getString(R.string.product_add_comment_pinglun_defvalue);
		}
		getData_pingLun(sv_pingfen.getStartNum(), pl);
	}

	private void getData_pingLun(int start, String pinglun) {
		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		// "Params_key" names the request kind and the other entries are its fields. UserName is
		// the application's second user id.
		params.put("Params_key", "CommentcContent");
		params.put("OrderNumber", ordernumber);
		params.put("VendorId", VendorId);
		params.put("Grade", start);
		params.put("CommentcInfo", pinglun);
		params.put("UserName", getMyApplication().getUserId_2());
		GetDataQueue g = new GetDataQueue();
		g.setActionName("/KLShopOrProduct.asmx/OrdersComment");
		g.setParamsNoJson(params);
		g.setCallBack(new GetServicesDataUtil.IGetServicesDataCallBack() {

			@Override
			public void onLoaded(GetServicesDataQueue entity) {
				if (entity.isOk()) {
					if (ShowGetDataError.isOkAndCodeIsNot1(
							ProductAddCommentActivity.this, entity.getInfo())) {
						toast.showToast(JsonParseHelper.getAttribute(
								entity.getInfo(), new String[] { "Msg" }));
						// RESULT_FIRST_USER tells the caller that the comment was accepted, so it
						// can react, for example by refreshing its order list.
						setResult(RESULT_FIRST_USER);
						finish();
					}
				} else {
					ShowGetDataError.showNetError(ProductAddCommentActivity.this);
				}
				// Closes the indicator on both success and failure, matching the show at the start
				// of the request.
				loadingToast.dismiss();
			}
		});
		getDataUtil.getData(g);
	}
}
