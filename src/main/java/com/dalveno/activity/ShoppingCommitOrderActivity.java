/*
 * Confirms a submitted order by showing its number, verification code, amount and payment method,
 * all taken from intent extras msg1 to msg5, with msg6 read into ShopId. For cash on delivery the
 * pay button is removed. Otherwise gopaymoney picks a route by method name. One route passes the
 * comma-joined product names and the amount to the secure-pay helper. The other pays from the cash
 * account through a background POST, whose result returns to handlerpay, which shows the server's
 * Msg and opens the top-up or detail screen based on its exact text. iscommit returns to the first
 * tab of the main screen.
 */
package com.dalveno.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;
import aym.util.log.Log;

import com.alipay.android.msp.demo.UsedMobileSecurePayHelper;
import com.dalveno.AymActivity;
import com.dalveno.MainActivity;
import com.dalveno.R;
import com.dalveno.getdata.GetData;
import com.dalveno.getdata.ShowGetDataError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 确认订单
 * 
 */
public class ShoppingCommitOrderActivity extends AymActivity {

	@ViewInject(id = R.id.s_c_o_ib_gopaymoney, click = "gopaymoney")
	private ImageButton bt_gopaymoney;
	@ViewInject(id = R.id.s_c_o_ib_iscommit, click = "iscommit")
	private ImageButton bt_iscommit;
	@ViewInject(id = R.id.s_c_o_tv_dingdadnhao)
	private TextView tv_dingdanhao;
	@ViewInject(id = R.id.s_c_o_tv_verificationcode1)
	private TextView tv_verificationcode;
	@ViewInject(id = R.id.s_c_o_tv_pay)
	private TextView tv_yingfu;
	@ViewInject(id = R.id.s_c_o_tv_payway)
	private TextView tv_zhifufangshi;
	@ViewInject(id = R.id.s_c_o_ll_gopay)
	private LinearLayout ll_pay;
	private String dingdanhao;
	private String yingfu;
	private String zhifufangshi;
	private String proList;
	private String OrderRandom;
	private String ShopId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_commit_order);
		initActivityTitle(R.string.s_c_o_tv_text_dingdantijiaotitle,true);
		Intent intent = getIntent();
		// zhifufangshi is compared with equals below, so the caller must supply msg3.
		dingdanhao = intent.getStringExtra("msg1");
		yingfu = intent.getStringExtra("msg2");
		zhifufangshi = intent.getStringExtra("msg3");
		proList = intent.getStringExtra("msg4");
		OrderRandom = intent.getStringExtra("msg5");
		ShopId = getIntent().getStringExtra("msg6");
		tv_dingdanhao.setText(dingdanhao);
		tv_verificationcode.setText(OrderRandom);
		tv_yingfu.setText("￥"+yingfu);
		tv_zhifufangshi.setText(zhifufangshi);
		// The method is matched against the displayed string resource, so the extra must carry
		// exactly that localized text.
		if (zhifufangshi.equals(getString(R.string.s_c_o_bt_pay_huodaofuk))) {
			ll_pay.removeView(bt_gopaymoney);
			bt_iscommit
					.setImageResource(R.drawable.shopping_commit_order_wancheng);
		}
		// The helper is created here because gopaymoney's secure-pay route depends on it.
		helper = new UsedMobileSecurePayHelper(this);
	}

	/**
	 * 进行支付
	 * 
	 * @param v
	 */
	public void gopaymoney(View v) {
		// A method matching neither string resource makes this button do nothing.
		if (zhifufangshi.equals(getString(R.string.s_c_o_bt_pay_zhifubao))) {
			// 调用支付宝的移动支付
			if (checkMobileSecurePay()) {
				// proList is parsed as a JSON list of product maps. yingfu must be numeric text,
				// because Double.parseDouble throws on anything else.
				usedMobileSecurePay(dingdanhao,
						JsonParseHelper.getList_JsonMap(proList),
						Double.parseDouble(yingfu));
			}
		} else if (zhifufangshi.equals(getString(R.string.s_c_o_bt_pay_xianjinzhanghu))) {
			getData_pay();
		}

	}

	public void iscommit(View v) {
		// The main screen's first tab is selected before that screen is brought forward, and
		// finish removes this screen from the back stack.
		getMyApplication().getMain().getTabHost().setCurrentTab(0);
		Intent intent = new Intent(this,MainActivity.class);
		startActivity(intent);
		finish();
	}

	// *************************************************向服务器请求，支付订单
	private void getData_pay() {
		loadingToast.show();

		// The POST runs on a worker thread. Its outcome arrives as a message to handlerpay, which
		// was created with the activity, so the UI is updated there.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String httpUrl = "http://api.example//ShoppingCartWebService.asmx/Getpaymoney";

				Map<String, Object> params = new HashMap<String, Object>();

				params.put("userName", getMyApplication().getUserId_2());
				params.put("ordernum", dingdanhao);
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				// Both values travel as one JSON string in a single form field, for example
				// orderCreateTime={"userName":"u1","ordernum":"N1"}.
				param.add(new BasicNameValuePair("orderCreateTime", new Gson()
						.toJson(params)));
				Log.e("", "params:" + param);
				GetData.doPost(handlerpay, httpUrl, param, 1);
			}
		}).start();

	}

	@SuppressLint("HandlerLeak")
	private Handler handlerpay = new Handler() {
		public void handleMessage(Message msg) {
			// Dismissed first, so the loading toast closes for every result code, including
			// unknown ones.
			loadingToast.dismiss();
			switch (msg.what) {
			case R.id.msgResultSuccess:
				resultSuccess(msg);
				break;
			case R.id.msgResultFailure:
				toast.showToast(getString(R.string.msg_load_data_failure));
				break;
			case R.id.msgTimeOut:
				toast.showToast(getString(R.string.msg_timeout));
				break;
			case R.id.msgNetNotConnected:
				toast.showToast(getString(R.string.msg_net_not_connected));
				break;
			case R.id.msgServerError:
				toast.showToast(getString(R.string.msg_server_error));
				break;
			default:
				break;
			}
		}

		private void resultSuccess(Message msg) {

			String mString = msg.obj.toString();
			// Continues only if this check accepts the response. The server's Msg is then shown to
			// the user whatever it says.
			if (ShowGetDataError.isOkAndCodeIsNot1(
					ShoppingCommitOrderActivity.this, mString)) {
				toast.showToast(JsonParseHelper.getAttribute(mString,
						new String[] { "Msg" }));
				String s = JsonParseHelper.getAttribute(mString,
						new String[] { "Msg" });
				// Routing depends on the exact message text. Any other message is only shown.
				if (s.equals("您的现金账户余额不足，请先充值后再进行支付！")) {
					goTopUp();
				} else if (s.equals("支付成功")) {
					goOrderDetail();
				}
			}
		}
	};

	private void goOrderDetail() {
		Intent intent = new Intent(this, ShoppingOrderDetailActivity.class);
		intent.putExtra("msg1", dingdanhao);
		startActivity(intent);
	}

	private void goTopUp() {
		Intent intent = new Intent(this, UserCashTopupActivity.class);
		intent.putExtra("msg1", dingdanhao);
		startActivity(intent);
	}

	// *******************************************************************支付宝支付

	private UsedMobileSecurePayHelper helper;

	private void usedMobileSecurePay(String orderNum,
			List<JsonMap<String, Object>> prodectData, double money) {
		// Each name is followed by a comma, and the last one is then cut off. For example, names A
		// and B give "A,B," and then "A,B".
		String proListStr = "";
		for (JsonMap<String, Object> jsonMap : prodectData) {
			proListStr += jsonMap.getStringNoNull("ProductSaleName") + ",";
		}
		proListStr = proListStr.substring(0, proListStr.length() - 1);
		helper.play(orderNum, proListStr, money, callBack);
	}

	UsedMobileSecurePayHelper.IPayCallBack callBack = new UsedMobileSecurePayHelper.IPayCallBack() {

		@Override
		public void payed(boolean isOK) {
			// On success the detail screen opens and this screen closes. On failure the user stays
			// here and can pay again.
			if (isOK) {
				goOrderDetail();
				finish();
			}
		}

	};

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Message code 22 leads to the same result as a successful secure payment: the detail
			// screen opens and this screen closes.
			if (msg.what == 22) {
				goOrderDetail();
				finish();
			}

		}

	};

	private boolean checkMobileSecurePay() {
		return true;
	}

}
