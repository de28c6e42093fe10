/*
 * Lets a logged-in user enter an amount, pick a payment type and pay for a recharge. onCreate
 * either sends the user to login when the user id is empty or fetches the payment types. Both
 * server calls share callBack and are told apart by what codes. Confirming first asks the server
 * to create a recharge order, and that reply's order number and amount are passed to the pay
 * helper. A successful payment sets result 1 and closes the screen.
 */
package com.dalveno.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.alipay.android.msp.demo.UsedMobileSecurePayHelper;
import com.dalveno.AymActivity;
import com.dalveno.R;
import com.dalveno.adapter.PaymentListAdapter;
import com.dalveno.getdata.GetDataQueue;
import com.dalveno.getdata.ShowGetDataError;
import com.dalveno.view.GridViewNoScroll;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class UserCashTopupActivity extends AymActivity{
	private final String TAG = getClass().getSimpleName();
	/**
	 * Taps on the payment grid are routed to list_mlv by name.
	 */
	@ViewInject(id = R.id.s_z_p_w_sp_upway, itemClick = "list_mlv")
	private GridViewNoScroll s_zhifu;
	//文本
	@ViewInject(id = R.id.u_i_u_et_upmoney)
	private EditText s_money;              // 充值金额
	//按钮
	@ViewInject(click = "topupmoney", id = R.id.u_p_u_bt_config)
	private Button bt_config;              //去付款
	private PaymentListAdapter adapter;    // GridView的adapter
	/**
	 * Updated by list_mlv to the tapped position; it starts at 0, which matches the adapter's
	 * initial selection.
	 */
	private int selectid;                  // 选中的支付方式的编号
	/**
	 * Both this field and paymoney are filled from the recharge-order reply and then read by
	 * gotopay.
	 */
	String ordernumber=null;               //订单编号
	String paymoney=null;                  //订单付款金额
	private UsedMobileSecurePayHelper helper;//处理alipay的关键代码
	DecimalFormat fmt = new DecimalFormat("0.00");//格式化保留小数点函数
	
	@Override
	protected void onCreate(Bundle savedInstanceState)  {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_cash_top_up1);
		initActivityTitle(R.string.cash_account_top_up, true);
		helper = new UsedMobileSecurePayHelper(this);
		// Only an empty id leads to login here, started with request code 1; in every other case
		// the payment types are fetched.
		if ("".equals(getMyApplication().getUserId_2())) {
			toast.showToast("网络不稳定，请重新登录");
			Intent intent = new Intent(UserCashTopupActivity.this, UserLoginActivity.class);
			startActivityForResult(intent, 1);
		} else {
			
		getData_upway();//请求数据
		}
	}

	/**
	 * 充值
	 * @param v
	 */
	public void topupmoney(View v)
	{
		String money = s_money.getText().toString().trim();
		try
		{
			// The formatted result is discarded; this call only checks that the text parses, so
			// input such as "12a" clears the field and leads to the no-amount toast.
			fmt.format(Float.valueOf(money));
		}
		catch (Exception e)
		{
			money="";
			s_money.setText("");
		}
		if (money.equals("")) 
		{
			Toast.makeText(this, R.string.cash_top_up_nomoney, Toast.LENGTH_SHORT).show();
			return;
		}
		// 充值金额限制在一千万之内，以防意外，即无限制支付
		if (Double.valueOf(money)>=10000000)
		{
			// The limit is exclusive: 10000000 is rejected, while 9999999.99 is accepted.
			toast.showToast("充值金额不能大于一千万");
		}
		else
		{
			loadingToast.show();
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("Params_key", "userInfo");
			params.put("userName", getMyApplication().getUserId_2());
			// The amount is sent as the trimmed text the user typed, not in its formatted form;
			// e.g. "5" is sent as "5".
			params.put("rechargeMoney", money);

			GetDataQueue queue = new GetDataQueue();
			queue.setActionName("/UserWebService.asmx/AddUserCashAccountRechargeOrder");
			queue.setCallBack(callBack);
			queue.setWhat(what_gopay);
			queue.setParamsNoJson(params);
			Log.i("现金充值","params="+params);
			getDataUtil.getData(queue);
		}
	}
	
	/**
	 * 获取支付方式的数据
	 */
	private void getData_upway() {
		loadingToast.show();
	
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/UserWebService.asmx/PayTypeCurrentaccount");
		queue.setParams(null);
		queue.setWhat(what_fangshi);
		queue.setCallBack(callBack);
		getDataUtil.getData(queue);
	}
	
	// 异步请求回调函数
	private final int what_gopay = 0;// 去付款
	private final int what_fangshi = 1;// 支付方式
	/**
	 * Dispatches on entity.what. A payment-type reply fills the grid. A recharge-order reply must
	 * also pass isCodeIsNot1, and an empty Info list ends without starting a payment.
	 */
	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() 
	{

		@Override
		public void onLoaded(GetServicesDataQueue entity) 
		{
			if (entity.isOk())// 请求有没有失败
			{
				if (ShowGetDataError.isOK(UserCashTopupActivity.this,entity.getInfo()))// 报错
				{
					if (entity.what == what_fangshi)// 支付方式
					{
						setAdapter_upway(JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(),"Info"));
					} 
					else if (entity.what == what_gopay)// 去付款
					{
						if (ShowGetDataError.isCodeIsNot1(UserCashTopupActivity.this,entity.getInfo()))// 判断cod值
						{
							List<JsonMap<String, Object>> info = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(),"Info");
							if (info.size()>0) 
							{
								JsonMap<String, Object> data=info.get(0);
								ordernumber=data.getStringNoNull("RechargeOrderNumber");
								paymoney=data.getStringNoNull("RechargeAmount");
                               Log.i("-----","------paymoney="+paymoney);
                               gotopay();
							}
						}
					}
				}
			} else {
				ShowGetDataError.showNetError(UserCashTopupActivity.this);
			}
			loadingToast.dismiss();
		}

		private void gotopay() {
			if (checkMobileSecurePay())
			{
				// Passes the server's order number, its amount parsed as a double and a fixed
				// subject to the pay helper; the outcome arrives in callBack1.
				helper.play(ordernumber,"充值",Double.valueOf(paymoney),callBack1);
			}
		}
	};

	/**
	 * A null list leaves the grid unchanged; otherwise the first payment type is shown as
	 * selected.
	 */
	private void setAdapter_upway(List<JsonMap<String, Object>> data) {
		if (data != null) {
			Log.i(TAG, "data.size()=" + data.size());
			adapter = new PaymentListAdapter(UserCashTopupActivity.this, data,
					R.layout.item_shopping_zhifu_peisong_way1,
					new String[] { "Name" },
					new int[] { R.id.item_shopping_addorder_gvns_payment }, 0);
			s_zhifu.setAdapter(adapter);
			adapter.setSelected(0);
		}
	}

	public void list_mlv(AdapterView<?> parent, View view, int position,
			long id) {// 选择支付方式
		selectid = position;
		adapter.setSelected(position);
	}
	
	/**
	 * Always returns true, so gotopay always starts the payment.
	 */
	private boolean checkMobileSecurePay() {
		// 判断是否具备安全支付组件需要的条件

		return true;
	}
	/**
	 * Finishes the screen when a message with what 22 arrives.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what==22)//支付回执
			{
				finish();
			}
		}
	};
	/**
	 * On success the caller receives result code 1 and the screen closes; a failed payment leaves
	 * it open so the user can try again.
	 */
	UsedMobileSecurePayHelper.IPayCallBack callBack1 = new UsedMobileSecurePayHelper.IPayCallBack() {
		
		@Override
		public void payed(boolean isOK) {
			if (isOK)
			{
				setResult(1);
				finish();
			}
		}
	};
}
