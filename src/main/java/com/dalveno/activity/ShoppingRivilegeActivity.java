/*
 * Lets the user pick a coupon for the cart items passed in as the JSON extra "msg2", and returns
 * the server-checked result to the caller. Each time the screen resumes, the coupon list is
 * fetched page by page from GetShoppingCartCouponInfoVO and shown in a load-more list. Scrolling
 * further fetches more pages, which are appended. Clicking a row remembers its name and asks for
 * confirmation, and then CheckUseCoupon is called with the cart and the coupon id. Both requests
 * share one callback, told apart by the what code. An accepted check stores the returned row and
 * ends the activity, and finish() packs the coupon id, the name and that row into the result.
 */
package com.dalveno.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonMapOrListJsonMap2JsonUtil;
import aym.util.json.JsonParseHelper;
import aym.util.log.Log;

import com.dalveno.AymActivity;
import com.dalveno.R;
import com.dalveno.adapter.UserPointforCouponAdapter;
import com.dalveno.getdata.GetDataQueue;
import com.dalveno.getdata.ShowGetDataError;
import com.dalveno.view.MyLoadMoreListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class ShoppingRivilegeActivity extends AymActivity {
	
	/**
	 * The itemClick value names shoppingCartOnItemClick below, so that method's name and signature
	 * must stay in step with this annotation.
	 */
	@ViewInject(id = R.id.u_i_exchange_show, itemClick = "shoppingCartOnItemClick")
	private MyLoadMoreListView u_i_exchange_show;

	/**
	 * Rows currently shown: the first page replaces them, later pages extend them, and a full
	 * reload sets them to null.
	 */
	private List<JsonMap<String, Object>> data_shopping_exchange_list;
	private BaseAdapter adapter_shopping_exchange_show;
	
	/**
	 * Request codes that the shared callback compares with entity.what to tell the list fetch
	 * apart from the coupon check.
	 */
	private final int what_huoqujihe = 1;
	private final int what_tijiao = 2;
	private List<JsonMap<String, Object>> selectProduct;
	private String selectProJson;
	/**
	 * These are filled only from an accepted check whose ActualPayPrice is non-empty; finish()
	 * does not read them, and returns the whole reply row through data instead.
	 */
	String ActualPayPrice = null;
	String coupon = null;
	String couponid = null;
	String FreightPrice = null;
	String TotalPrice = null;
	/**
	 * couponname is what finish() returns as msg7, and it stays empty until the server accepts a
	 * check; couponname_clicked holds the name of the last row clicked until then.
	 */
	private String couponname = "";
	private String couponname_clicked = "";
	/**
	 * Starts empty, so finishing before any accepted check still sends an empty map, converted to
	 * JSON, as msg1.
	 */
	private JsonMap<String, Object> data = new JsonMap<String, Object>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_integral_exchange);
		initActivityTitle(R.string.user_favorable_gather, true);
		// The cart is parsed once from this extra, and the same list is sent with every request.
		selectProJson = getIntent().getStringExtra("msg2");
		selectProduct = JsonParseHelper.getList_JsonMap(selectProJson);
		try {
			// Any exception here is ignored, such as the one Android throws when the receiver is
			// not registered.
			unregisterReceiver(goShoppingCartBroadcastReceiver);
		} catch (Exception e) {}
		
		// With auto load-more on, the list calls loadMoreDataListener to fetch the next page
		// without clearing the rows.
		u_i_exchange_show.setAutoLoadMore(true);
		u_i_exchange_show.openAutoCorrectCurrentPage(10);
		u_i_exchange_show.setLoadMoreDataListener(loadMoreDataListener);
	}
	@Override
	protected void onResume() {
		// Reloads with clearing on every resume, first start included, which is why onCreate
		// fetches nothing itself.
		getData_getDefInfo(true);
		super.onResume();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 from a started screen triggers a reload; other codes leave the list
		// as it is.
		if(resultCode == 1){
			getData_getDefInfo(true);
		} 
	}
	/**
	 * 确认使用所选优惠券并提交校验请求
	 * */
	public void  exchange_show(final String id) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.shopping_prompt);  
			builder.setMessage(R.string.s_y_i_tv_confirm_youhuiquan);  
			// The positive button carries the Cancel label and only closes the dialog; the
			// negative one, labelled Ensure, starts the check.
			builder.setPositiveButton(R.string.Cancel, new DialogInterface.OnClickListener(){ 
			   public void onClick(DialogInterface dialog, int which) {  } 
			}); 
			builder.setNegativeButton(R.string.Ensure, new DialogInterface.OnClickListener(){ 
			  public void onClick(DialogInterface dialog, int which) { 
					loadingToast.show();
					// Takes the id, so only a confirmed coupon's id is returned in "msg3"; its name
					// goes to "msg7" only once the server has checked it.
					couponid = id;
					Map<String, Object> params = new HashMap<String, Object>();
					// The check sends the same cart list as the coupon fetch plus the chosen
					// coupon id, under what_tijiao, so the callback routes the reply to the check
					// branch.
					params.put("Params_key", "addorder");
					params.put("userAccount", getMyApplication().getUserId_2());
					params.put("ShoppingCartList", selectProduct);
					params.put("couponItemId", id);
					Log.i("My","优惠券的使用"+params.toString());
					GetDataQueue queue = new GetDataQueue();
					queue.setActionName("/ShoppingCartWebService.asmx/CheckUseCoupon");
					queue.setCallBack(callBack);
					queue.setParamsNoJson(params);
					queue.setWhat(what_tijiao);
					getDataUtil.getData(queue);
			  } 
			} );
			builder.show();
	}
	
	/**
	 * 设置优惠券列表的适配器
	 * @param data
	 */
	private void setAdatper_exchange_show(List<JsonMap<String, Object>> data){
		// The first page builds the list and adapter; later pages are appended to them.
		if (u_i_exchange_show.getCurrentPage() > 0) {
			data_shopping_exchange_list.addAll(data);
			adapter_shopping_exchange_show.notifyDataSetChanged();
			return;
		}
		data_shopping_exchange_list = data;
		// Binds CouponName, DiscountTypeName, StrValidateStart and StrValidateEnd to the four row
		// views, in that order.
		adapter_shopping_exchange_show  = new UserPointforCouponAdapter(this, data_shopping_exchange_list, 
				R.layout.item_shopping_rivilege_list, new String[]{"CouponName","DiscountTypeName", "StrValidateStart","StrValidateEnd"}, new int[]{R.id.u_i_tv_commodity_type,R.id.u_i_tv_favorable_type, R.id.u_i_e_tv_start_time, R.id.u_i_e_tv_end_time},0);
		u_i_exchange_show.setAdapter(adapter_shopping_exchange_show );
	}
	
	/**
	 * 获取优惠券列表
	 */
	private void getData_getDefInfo(boolean chearAllData) {
		loadingToast.show();
		if(chearAllData){
			// With true, the shown rows and the adapter are dropped before the request, so nothing
			// stale stays on screen while it is pending.
			u_i_exchange_show.setAdapter(null);
			adapter_shopping_exchange_show = null;
			data_shopping_exchange_list = null;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "addorder");
		params.put("userAccount", getMyApplication().getUserId_2());
		params.put("ShoppingCartList", selectProduct);
		// Page number and page size come from the list view, so the paging state lives there and
		// not in this activity.
		params.put("currentPage", u_i_exchange_show.getNextPage());
		params.put("pageSize", u_i_exchange_show.getPageSize());
		Log.i("My","传过去的值：userAccount"+getMyApplication().getUserId_2()+ selectProduct.toString());
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/ShoppingCartWebService.asmx/GetShoppingCartCouponInfoVO");
		queue.setCallBack(callBack);
		queue.setWhat(what_huoqujihe);
		queue.setParamsNoJson(params);
		getDataUtil.getData(queue);
	}
	
	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {
		
		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			if(entity.isOk()){
				if(what_huoqujihe == entity.what){
					// The reply's Info array becomes the rows; whether it replaces them or extends
					// them depends on the list's current page.
					setAdatper_exchange_show(JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info"));
					Log.i("My", "===>>"+entity.getInfo());
				} else if(what_tijiao == entity.what){
					JsonMap<String, Object> data_toast = JsonParseHelper.getJsonMap(entity.getInfo());
					// A reply is stored only if isOkAndCodeIsNot1 accepts it and it has at least
					// one Info row; a non-empty ActualPayPrice on that first row is what makes the
					// check count as done.
					if(ShowGetDataError.isOkAndCodeIsNot1(ShoppingRivilegeActivity.this, entity.getInfo())){
								List<JsonMap<String, Object>> info = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
								if(info.size()>0){
									JsonMap<String, Object> data = info.get(0);
									ShoppingRivilegeActivity.this.data = data;
									if(!"".equals(data.getStringNoNull("ActualPayPrice"))){
										FreightPrice = data.getStringNoNull("FreightPrice");
										ActualPayPrice = data.getStringNoNull("ActualPayPrice");
										TotalPrice = data.getStringNoNull("TotalPrice");
										coupon = data.getStringNoNull("coupon");
										// The clicked name is committed only here, so msg7 names a
										// coupon the server has priced.
										couponname = couponname_clicked;
										Log.i("My", "返回来的值..........");
										// finish() runs before the toast below and the loading
										// dismissal, which both still happen in this same call.
										finish();
									}
								}
					}
										// The toast is chosen from Code alone, outside the check
										// above: "0" shows success, and any other value, a missing
										// Code included, shows failure.
										if("0".equals(data_toast.getString("Code"))){
											toast.showToast(R.string.my_succeed_toast_chenggong);
										}else {
											toast.showToast(R.string.my_failure_toast_shibai);
										}
				}
			}else{
				// A transport failure on either request shows the network error; loading is
				// dismissed in every case.
				ShowGetDataError.showNetError(ShoppingRivilegeActivity.this);
			}
			loadingToast.dismiss();
		}
	};

	private MyLoadMoreListView.LoadMoreDataListener  loadMoreDataListener = new MyLoadMoreListView.LoadMoreDataListener(){
			public void loadMore() {
				// Passes false, so rows already shown are kept while the next page is fetched.
				getData_getDefInfo(false);
			}
		};
		
		@Override
		public void finish() {
			// The starting intent is reused for the result, so its own extras, the msg2 cart
			// included, go back along with the new ones.
			Intent intent = getIntent();
			Bundle bundle = new Bundle();
			JsonMapOrListJsonMap2JsonUtil<String, Object> util = new JsonMapOrListJsonMap2JsonUtil<String, Object>();
			// couponid stays null until a dialog is confirmed; once set, it is returned whatever
			// the server check said.
			intent.putExtra("msg3", couponid);
			intent.putExtra("msg7", couponname);
			intent.putExtras(bundle);
			// msg1 carries, as JSON, the first Info row of the last accepted check, or the empty
			// map if there was none.
			intent.putExtra("msg1", util.map2Json(data));
			setResult(RESULT_OK, intent);
			super.finish();
		}
		
		public void shoppingCartOnItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Any failure here, such as a click while no list is loaded, is caught and only
			// printed.
			try {
				// The name is stored before the dialog, so the last clicked row is the one
				// sent on confirm.
				couponname_clicked = data_shopping_exchange_list.get(position).getStringNoNull("CouponName");
			
				exchange_show(data_shopping_exchange_list.get(position).getStringNoNull("Id"));
				
			} catch (Exception e) {
			  e.printStackTrace();
			}
		}
}
