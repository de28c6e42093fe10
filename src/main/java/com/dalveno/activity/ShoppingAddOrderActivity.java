/*
 * Builds the order-confirmation screen for products picked from the cart. It takes the product
 * total, the product list JSON and a shop id from the launching intent, then asks the server for a
 * default recipient, payment type and price breakdown. Sub-activities return a recipient (request
 * 1), a payment type (request 2) or a coupon (request 3), and a server call cancels an applied
 * coupon. Submission posts the order on a background thread and, on success, opens the commit
 * screen and finishes. The request and result paths share addressId, payId, couponid, flog and
 * yunfei_double.
 */
package com.dalveno.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonMapOrListJsonMap2JsonUtil;
import aym.util.json.JsonParseHelper;
import aym.util.log.Log;

import com.dalveno.AymActivity;
import com.dalveno.R;
import com.dalveno.adapter.HasClickAdapter;
import com.dalveno.getdata.GetData;
import com.dalveno.getdata.GetDataQueue;
import com.dalveno.getdata.ShowGetDataError;
import com.dalveno.view.ListViewNoScroll;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ShoppingAddOrderActivity extends AymActivity {
	
	@ViewInject(id=R.id.s_a_o_lvns_prolist)
	private ListViewNoScroll lvns_proList;
	@ViewInject(id=R.id.s_a_o_ll_shouhuorenxinxi,click="selectShouHuoRan")
	private LinearLayout ll_shouhuoren;
	@ViewInject(id=R.id.s_a_o_ll_payandsend,click="payandsend")
	private LinearLayout ll_payandsend;
	@ViewInject(id=R.id.s_a_o_ll_youhuiquan,click="coupon")
	private LinearLayout ll_coupon;
	

	@ViewInject(id=R.id.s_a_o_tv_youhuiquan)
    private TextView tv_coupon;
	@ViewInject(id=R.id.s_a_o_tv_shangpinprice)
	private TextView tv_qian_shangpin;
	@ViewInject(id=R.id.s_a_o_tv_fanxian)
	private TextView tv_qian_fanxian;
	@ViewInject(id=R.id.s_a_o_tv_yunfei)
	private TextView tv_qian_yunfei;
	@ViewInject(id=R.id.s_a_o_tv_totalmoney)
	private TextView tv_qian_yingfujine;
	@ViewInject(id=R.id.s_a_o_tv_tatalpay)
	private TextView tv_qian_yingfuzonge;
	@ViewInject(id=R.id.s_a_o_tv_shouhuoren)
	private TextView tv_shouhuren;
	@ViewInject(id=R.id.s_a_o_tv_phone)
	private TextView tv_shouhuren_dianhua;
	@ViewInject(id=R.id.s_a_o_tv_address)
	private TextView tv_shouhuren_dizhi;
	@ViewInject(id=R.id.s_a_o_tv_payway)
	private TextView tv_zhifu;
	@ViewInject(id=R.id.s_a_o_tv_sendway)
	private TextView tv_peisong;
	@ViewInject(id=R.id.s_a_o_tv_iscall)
	private TextView tv_peisong_checkphone;
	@ViewInject(id=R.id.s_a_o_tv_sendtime)
	private TextView tv_peisong_time;
	@ViewInject(id=R.id.s_a_o_tv_privilege_discount)
	private TextView tv_privilege_discount;
	@ViewInject(id=R.id.s_a_o_tv_youhuiquan_name)
	private TextView s_a_o_tv_youhuiquan_name;	
	
	@ViewInject(id=R.id.s_a_o_rg_fapiaoleixing)
	private RadioGroup rg_fapiao_leixing;
	@ViewInject(id=R.id.s_a_o_tv_fapiaoxinxi)
	private TextView tv_fapiao_pugong;
	@ViewInject(id=R.id.s_a_o_et_fapiaotaitou)
    private EditText et_fapiao_taitou;
	@ViewInject(id=R.id.s_a_o_et_note)
    private EditText et_note;
    
	@ViewInject(click="tijiao",id=R.id.s_a_o_ib_commitorder)
	private Button ib_tijiao_dingdan;
    @ViewInject(click="goShoppingCart",id=R.id.s_a_o_tv_backshoppingcart)
    private TextView tv_goshoppingcart;
    
	/**
	 * Parsed from the msg2 extra. It feeds the list view and is sent as the cart list in the
	 * default-info, cancel-coupon and submit requests.
	 */
	private List<JsonMap<String, Object>> selectProduct;
	/**
	 * Product total from the msg1 extra, default 0. It is shown until the server replies and is
	 * used again as the goods price after a coupon is applied.
	 */
	private double zongjia;
	private String selectProJson;
    private final String TAG = Shopping1Activity.class.getSimpleName();
	/**
	 * Filled from the server default in flushDefInfo or from the recipient picker. tijiao refuses
	 * to submit while it is empty.
	 */
	private String addressId;
	/**
	 * Filled from the server default in flushDefInfo or from the payment picker. Like addressId,
	 * it must be non-empty before submitting.
	 */
	private String payId;
	private String couponname = "";

	/**
	 * These codes are set on each queued request and tell callBack which reply it is handling.
	 */
	private final int what_tijiao = 1;
	private final int what_getdefinfo = 2;
	private final int what_cancelcoupon = 3;
	private String ShopId;
	/**
	 * Coupon toggle. 0 means no coupon is applied, so the coupon row opens the picker; 1 means one
	 * is applied, so the row offers cancellation. It is set to 1 by flushJieSuanqingdan2 and back
	 * to 0 by flushJieSuanqingdan.
	 */
	int flog = 0;
	/**
	 * Always prints two decimals, so 12.5 becomes "12.50" and 3 becomes "3.00".
	 */
	DecimalFormat fmt = new DecimalFormat("0.00");
	/**
	 * Sent as couponItemId on submit. It starts as "0", takes the picker's msg3 when a coupon is
	 * applied, and is set to "" when the coupon is cancelled.
	 */
	String couponid = "0";			//优惠劵id
	private String dataFreightPrice = "";
	private String dataTotalPrice = "";
	/**
	 * Freight from the default-info reply. It is kept so the coupon refresh can show it in place
	 * of the coupon reply's freight.
	 */
	private double yunfei_double;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_add_order);
		initActivityTitle(R.string.shopping_add_order_title, true);
		Intent intent = getIntent();
		zongjia = intent.getDoubleExtra("msg1", 0);
		selectProJson = intent.getStringExtra("msg2");
		ShopId = getIntent().getStringExtra("msg6");
		selectProduct = JsonParseHelper.getList_JsonMap(selectProJson);
		setAdapter_porList();
		// These labels use plain string concatenation, so 25.0 shows as the sign plus "25.0" until
		// a server reply replaces them with formatted values.
		tv_qian_shangpin.setText(getString(R.string.money_sign)+zongjia);
		tv_qian_fanxian.setText(getString(R.string.money_sign)+"0");
		tv_qian_yunfei.setText(getString(R.string.money_sign)+"0");
		tv_qian_yingfujine.setText(getString(R.string.money_sign)+zongjia);
		tv_qian_yingfuzonge.setText(getString(R.string.money_sign)+zongjia);
		tv_privilege_discount.setText(getString(R.string.money_sign)+"0");

		// Runs asynchronously. Its reply goes through callBack to flushDefInfo, which overwrites
		// the price labels set above.
		getData_getDefInfo();
		et_fapiao_taitou.setText("");
	}

	@Override protected void onResume () {
	    super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers change nothing.
		if(resultCode==Activity.RESULT_OK){
			if(requestCode==1){
				String shouhuoren = data.getStringExtra("msg1");
				String dianhua = data.getStringExtra("msg2");
				String dizhi = data.getStringExtra("msg3");
				addressId = data.getStringExtra("msg4");
				flushShouHuoRen(shouhuoren,dianhua,dizhi);
			}else if(requestCode==2){
				String zhifu = data.getStringExtra("msg1");
				payId = data.getStringExtra("msg2");
				flushpayandsend(zhifu);
			}else if(requestCode == 3){
				couponname = data.getStringExtra("msg7");
				if(couponname != null && !"".equals(couponname)){
					s_a_o_tv_youhuiquan_name.setText(":"+couponname);
					String Price = data.getStringExtra("msg1");
					if(Price != null){
						couponid = data.getStringExtra("msg3");
						JsonMap<String, Object> data2 = JsonParseHelper.getJsonMap(data.getStringExtra("msg1"));
						flushJieSuanqingdan2(data2);
					}
				}
			}
			// This runs after every request code, not only the coupon one. couponname is re-read
			// from msg7 and may become null if the returning activity sent no name.
			couponname = data.getStringExtra("msg7");
			Log.i("My", "=="+data.getStringExtra("msg7"));
			if(couponname != null && !"".equals(couponname)){
				s_a_o_tv_youhuiquan_name.setText(":"+couponname);
			}
		}
	}

	/**
	 * Shows the prices after a coupon is applied. The goods price comes from zongjia, and the
	 * amounts come from the reply, parsed with Double.valueOf, which throws on non-numeric text.
	 * For example, an ActualPayPrice of "88.5" shows as "88.50". The freight label is first set
	 * from the reply, then overwritten with yunfei_double.
	 */
	private void flushJieSuanqingdan2(JsonMap<String, Object> data) {
		tv_qian_shangpin.setText(getString(R.string.money_sign)+fmt.format(zongjia));
			double ActualPayPrice= Double.valueOf(data.getStringNoNull("ActualPayPrice", "0"));
			double FreightPrice = Double.valueOf(data.getStringNoNull("FreightPrice", "0"));
			double coupon = Double.valueOf(data.getStringNoNull("CouponDiscountMoney", "0"));
			double PreferentialActivities = Double.valueOf(data.getStringNoNull("OrderEventDiscountMoney", "0"));
			tv_qian_fanxian.setText(getString(R.string.money_sign)+fmt.format(PreferentialActivities)); // 返现

			tv_qian_yunfei.setText(getString(R.string.money_sign)+fmt.format(FreightPrice));
			tv_qian_yingfuzonge.setText(getString(R.string.money_sign)+fmt.format(ActualPayPrice));
			tv_qian_yingfujine.setText(getString(R.string.money_sign)+fmt.format(ActualPayPrice));
			tv_privilege_discount.setText(getString(R.string.money_sign)+fmt.format(coupon));
			tv_qian_yunfei.setText(getString(R.string.money_sign)+fmt.format(yunfei_double));
		tv_coupon.setText("取消优惠券");
		flog = 1;
	}
	
	/**
	 * Shows the server's price breakdown after cancelling a coupon. It zeroes the coupon discount,
	 * clears couponid and couponname, restores the row label and resets flog to 0, so the next tap
	 * opens the picker again.
	 */
	private void flushJieSuanqingdan(JsonMap<String, Object> data) {
		double ActualPayPrice= Double.valueOf(data.getStringNoNull("ActualPayPrice", "0"));
		double FreightPrice = Double.valueOf(data.getStringNoNull("FreightPrice", "0"));
		double coupon = Double.valueOf(data.getStringNoNull("CouponDiscountMoney", "0"));
		double PreferentialActivities = Double.valueOf(data.getStringNoNull("OrderEventDiscountMoney", "0"));

		tv_qian_fanxian.setText(getString(R.string.money_sign)+fmt.format(PreferentialActivities)); // 返现
		tv_qian_yunfei.setText(getString(R.string.money_sign)+fmt.format(FreightPrice));
		tv_privilege_discount.setText(getString(R.string.money_sign)+"0.00");
		tv_qian_yingfuzonge.setText(getString(R.string.money_sign)+fmt.format(ActualPayPrice));
		tv_qian_yingfujine.setText(getString(R.string.money_sign)+fmt.format(ActualPayPrice));
		couponid = "";
		couponname = "";
		tv_coupon.setText("优惠券");
		s_a_o_tv_youhuiquan_name.setText(couponname);
		toast.showToast(R.string.my_failure_quxiaoshiyong);
		flog = 0;
	}

	private void flushDefInfo(JsonMap<String, Object> data) {
		// Shows a network error unless the reply has at least four entries. It reads the
		// ShoppingCartHeaderInfo, DeliveryAddress and GetpayType objects.
		if(data==null||data.size()<4){
			ShowGetDataError.showNetError(this);
			return;
		}
		JsonMap<String, Object> priceInfo = data.getJsonMap("ShoppingCartHeaderInfo");
		double TotalPrice = Double.valueOf(priceInfo.getStringNoNull("TotalPrice", "0"));
		double FreightPrice = Double.valueOf(priceInfo.getStringNoNull("FreightPrice", "0"));
		// Cached for flushJieSuanqingdan2.
		yunfei_double = FreightPrice;
		double ActualPayPrice= Double.valueOf(priceInfo.getStringNoNull("ActualPayPrice", "0"));
		double PreferentialActivities = Double.valueOf(priceInfo.getStringNoNull("OrderEventDiscountMoney", "0"));
		tv_qian_shangpin.setText(getString(R.string.money_sign)+fmt.format(TotalPrice));
		tv_qian_fanxian.setText(getString(R.string.money_sign)+fmt.format(PreferentialActivities)); // 返现
		tv_qian_yunfei.setText(getString(R.string.money_sign)+fmt.format(FreightPrice));
		tv_privilege_discount.setText(getString(R.string.money_sign)+"0.00");
		tv_qian_yingfuzonge.setText(getString(R.string.money_sign)+fmt.format(ActualPayPrice));
		tv_qian_yingfujine.setText(getString(R.string.money_sign)+fmt.format(ActualPayPrice));

		JsonMap<String, Object> shouhuorenInfo = data.getJsonMap("DeliveryAddress");
		flushShouHuoRen(shouhuorenInfo.getStringNoNull("consignee"), shouhuorenInfo.getStringNoNull("phone"), shouhuorenInfo.getStringNoNull("consigneeAddress"));
		// Setting addressId here, and payId below, satisfies tijiao's check without the user
		// opening either picker.
		addressId=shouhuorenInfo.getStringNoNull("id");
		JsonMap<String, Object> zhifuInfo = data.getJsonMap("GetpayType");
		flushpayandsend(zhifuInfo.getStringNoNull("Name"));
		payId=zhifuInfo.getStringNoNull("Id");
	}

	private void flushShouHuoRen(String shr, String dh, String dz) {
		tv_shouhuren.setText(shr);
		tv_shouhuren_dianhua.setText(dh);
		tv_shouhuren_dizhi.setText(dz);
		
	}
	private void flushpayandsend(String info){
		tv_zhifu.setText(info);
	}
	/**
	 * Passes the order number, payable amount, payment name, product JSON, random token and shop
	 * id to the commit screen. The amount drops the first character of the label, which is the
	 * money-sign prefix, so a one-character sign plus "88.50" gives "88.50". finish() removes this
	 * screen from the back stack.
	 */
	private void goCommited(String oId,String OrderRandom){
		Intent intent = new Intent(this,ShoppingCommitOrderActivity.class);
		intent.putExtra("msg1",oId);
		intent.putExtra("msg2",tv_qian_yingfujine.getText().toString().substring(1));
		intent.putExtra("msg3", tv_zhifu.getText().toString());
		intent.putExtra("msg4", selectProJson);
		intent.putExtra("msg5", OrderRandom);
		intent.putExtra("msg6", ShopId);
		startActivity(intent);
		finish();
	}

	//设置适配器
	private void setAdapter_porList(){

		// Each row binds ProductSaleName and Amount from a product map into the two item text
		// views.
		BaseAdapter adapter = new HasClickAdapter(this, selectProduct,
				R.layout.item_shopping_addrder, new String[] { "ProductSaleName",
				"Amount" }, new int[] { R.id.i_s_a_o_tv_productname,
				R.id.i_s_a_o_tv_productnum }, 0);
		// 绑定适配器
		lvns_proList.setAdapter(adapter);
	}
	
	/**
	 * Request code 1 is the one onActivityResult reads as a recipient.
	 */
	public void selectShouHuoRan(View v){
		Intent intent = new Intent(this,ShoppingUserRecipientActivity.class);
		startActivityForResult(intent, 1);
	}
	
	/**
	 * Request code 2 is the one onActivityResult reads as a payment type.
	 */
	public void payandsend(View v){
		Intent intent = new Intent(this,ShoppingZhifuPeisongWayActivity1.class);
		startActivityForResult(intent, 2);
	}
    public void goShoppingCart(View v){
    	finish();
    }
	/**
	 * Submits only when both the address and payment ids are known; otherwise it shows a toast.
	 * The invoice title is read here, on the UI thread.
	 */
	public void tijiao(View v){
		if(!TextUtils.isEmpty(addressId)&&!TextUtils.isEmpty(payId)){
			getData_tijiao(et_fapiao_taitou.getText().toString());
		}else{
			toast.showToast(R.string.shopping_add_order_addressorpayisnull);
		}
		
	}
	/**
	 * Builds a map of user, address, invoice title, payment, cart list, coupon id and remark. Gson
	 * encodes it into a single form field, addorderdetail, which is posted with the handler below
	 * so the result comes back to it.
	 */
	private void getData_tijiao(final String fapiaotaitou){
		loadingToast.show();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String httpUrl = "http://appservice.example//ShoppingCartWebService.asmx/AddOrderDetail";
                Map<String,Object> params=new HashMap<String,Object>();
                params.put("userName", getMyApplication().getUserId_2());
                params.put("addressId", addressId);
				params.put("invoiceTitle", fapiaotaitou);
				params.put("payTypeId", payId);
                params.put("shoppingCartList", selectProduct);
                params.put("couponItemId",couponid);
				params.put("Remark",et_note.getText().toString());
                List<NameValuePair> param = new ArrayList<NameValuePair>();
                param.add(new BasicNameValuePair("addorderdetail", new Gson().toJson(params)));
                Log.e("", "params:"+param);
                GetData.doPost(handler,  httpUrl, param, 1);
			}
		}).start();
		
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loadingToast.dismiss();
			switch (msg.what) {
				case R.id.msgResultSuccess:
					resultSuccess(msg);
					break;
				case R.id.msgResultFailure:
					toast.showToast(getString(R.string.msg_load_data_failure));// 加载失败
					break;
				case R.id.msgTimeOut:
					toast.showToast(getString(R.string.msg_timeout));// 超时
					break;
				case R.id.msgNetNotConnected:
					toast.showToast(getString(R.string.msg_net_not_connected));// 未联网
					break;
				case R.id.msgServerError:
					toast.showToast(getString(R.string.msg_server_error));// 服务器错误
					break;
				default:
					break;
			}
		};
		// 联网加载成功，处理数据
		private void resultSuccess(Message msg) {
			String mString = msg.obj.toString();
			if (ShowGetDataError.isOkAndCodeIsNot1(ShoppingAddOrderActivity.this,mString)) {
				JsonMap<String, Object> map = JsonParseHelper.getJsonMap_JsonMap(mString, "Info");
				if(map!=null){
					goCommited(map.getStringNoNull("OrderNum"),map.getStringNoNull("OrderRandom"));
				}
				Log.i(">>>>>>>>>><<<<<<<<<", ">>。。。。。。。"+map);
			}

		}
	};

	/**
	 * Sends the product list under the addorder key. what_getdefinfo routes the reply through
	 * callBack to flushDefInfo.
	 */
	private void getData_getDefInfo(){
		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "addorder");
		params.put("userAccount", getMyApplication().getUserId_2());
		params.put("ShoppingCartList", selectProduct);
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/ShoppingCartWebService.asmx/AddOrderInformation");
		queue.setCallBack(callBack);
		queue.setWhat(what_getdefinfo);
		queue.setParamsNoJson(params);
		getDataUtil.getData(queue);
	}

	/**
	 * Dispatches each queued reply by its what code. A failed request shows a network error. The
	 * loading toast is dismissed after every branch.
	 */
	private GetServicesDataUtil.IGetServicesDataCallBack callBack  = new GetServicesDataUtil.IGetServicesDataCallBack() {
		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			if (entity.isOk()) {
				if(what_tijiao == entity.what){
					if(ShowGetDataError.isOkAndCodeIsNot1(ShoppingAddOrderActivity.this,entity.getInfo())){
						List<JsonMap<String, Object>> info = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
						// An empty Info list is treated as a network error instead of opening the
						// commit screen.
						if (info.size() == 0) {
							ShowGetDataError.showNetError(ShoppingAddOrderActivity.this);
						} else {
							JsonMap<String, Object> order = info.get(0);
							goCommited(order.getStringNoNull("OrderNum"),order.getStringNoNull("OrderRandom"));
						}
						Log.i(">>>>>>>>>><<<<<<<<<", ">>。。。。。。。"+info);
					}
				} else if(what_getdefinfo == entity.what){
					if(ShowGetDataError.isOkAndCodeIsNot1(ShoppingAddOrderActivity.this,entity.getInfo())){
						JsonMap<String, Object> entity_info = JsonParseHelper.getJsonMap_JsonMap(entity.getInfo(), "Info");
						flushDefInfo(entity_info);
					}
				} else if (what_cancelcoupon == entity.what) {
					if(ShowGetDataError.isOkAndCodeIsNot1(ShoppingAddOrderActivity.this,entity.getInfo())){
						List<JsonMap<String, Object>> info = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
						// If the cancel reply has an empty Info list, nothing changes and flog
						// stays 1.
						if (info.size() > 0) {
							flushJieSuanqingdan(info.get(0));
						}
					}
				}
			} else {
				ShowGetDataError.showNetError(
						ShoppingAddOrderActivity.this);
			}
			loadingToast.dismiss();
		}

	};

	/**
	 * When flog is 0, it sends the selected products as JSON to the coupon picker under request
	 * code 3. When flog is 1, it asks for confirmation before cancelling the applied coupon.
	 */
	public void coupon(View v){
		/**
		 * flog记录下单界面许是否选择优惠券，如果没有选择，点击后进行选择，如果已经选择，点击进行优惠券取消
		 * 取消后，flog置为0，在进行下一次判断
		 */
		if(flog==0){
			//获取json
			JsonMapOrListJsonMap2JsonUtil<String, Object> util = new JsonMapOrListJsonMap2JsonUtil<String, Object>();
			Intent intent=new Intent(this,ShoppingRivilegeActivity.class);
			//将所选商品的json传递给优惠券界面，path:ShoppingRivilegeActivity
			intent.putExtra("msg2", util.listJsonMap2Json(selectProduct));
			startActivityForResult(intent, 3);	
		}else if(flog==1){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.shopping_prompt);
			builder.setMessage(R.string.s_y_i_tv_confirm_youhuiquan_quxiao);
			// The positive button carries the Cancel label and only closes the dialog. The
			// negative button, labelled Ensure, sends the cancel request.
			builder.setPositiveButton(R.string.Cancel, new android.content.DialogInterface.OnClickListener() {
						
				@Override
				public void onClick(DialogInterface dialog, int which) {
					return;
				}
			});
			builder.setNegativeButton(R.string.Ensure, new android.content.DialogInterface.OnClickListener() {
								
				@Override
				public void onClick(DialogInterface dialog, int which) {
					loadingToast.show();
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("Params_key", "addorder");
					params.put("userAccount", getMyApplication().getUserId_2());
					params.put("ShoppingCartList", selectProduct);
					GetDataQueue queue = new GetDataQueue();
					// Uses the same parameters as the default-info request. what_cancelcoupon
					// routes the reply to flushJieSuanqingdan.
					queue.setActionName("/ShoppingCartWebService.asmx/CancelCheckUseCoupon");
					queue.setCallBack(callBack);
					queue.setWhat(what_cancelcoupon);
					queue.setParamsNoJson(params);
					getDataUtil.getData(queue);
				}
			});	
			builder.show();			
		}
	}
}
