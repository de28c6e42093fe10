/*
 * Shows the signed-in user's saved delivery addresses and lets the user add, edit, delete or pick
 * one. The list comes from GetAddresslistByUsername. It is fetched again after each add or edit
 * that returns RESULT_OK and after each delete reply; both requests share one callback keyed by
 * the what code. The title button opens ShoppingNewRecipientAddressActivity empty, and a row tap
 * opens it with that row's id, district and city. A long press asks for confirmation before
 * DeleteAddressById is called. Tapping a row's choose button marks that row selected and closes
 * the screen, and finish() hands its consignee, phone, address and id back to the caller.
 */
package com.dalveno.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.dalveno.AymActivity;
import com.dalveno.R;
import com.dalveno.adapter.HasClickAdapter;
import com.dalveno.adapter.ShoppingUserRecipientAdapter;
import com.dalveno.getdata.GetDataQueue;
import com.dalveno.getdata.ShowGetDataError;
import com.dalveno.view.MyLoadMoreListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 收货人列表
 *
 */
public class ShoppingUserRecipientActivity extends AymActivity {
	/**
	 * itemClick and itemLongClick name the handler methods below, so renaming either method means
	 * changing this annotation as well.
	 */
	@ViewInject(id = R.id.s_u_r_lmlv_recipient_list, itemClick = "shouhuarenItemClick", itemLongClick = "shouhuarenItemLongClick")
	private MyLoadMoreListView lmlv_shouhuaren;
	@ViewInject(click = "chooiceInfo",id = R.id.s_u_r_i_ib_chooice)
	private ImageButton ib_chooice;
	
	private List<JsonMap<String, Object>> data_shouhuaren;
	private ShoppingUserRecipientAdapter adapter_shouhuaren;
	/**
	 * Holds the caller's msg1 extra; only the value "UserActivity" changes anything, switching the
	 * adapter's mode argument from 0 to 1.
	 */
	private String activity_parameter;
	
	public static final int what_dizhi = 1;
	public static final int what_deletedizhi = 2;
    /**
     * Id of the last long-pressed row; the delete request reads this value when the dialog is
     * confirmed.
     */
    private String addressId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_user_recipient_list);
		initActivityTitle(R.string.s_u_r_recipient_info, true, R.drawable.shopping_user_recipient_address_add,
				clickListener);
		activity_parameter = getIntent().getStringExtra("msg1");
		// The list is fetched here once, then again only after a child screen returns RESULT_OK or
		// a delete reply arrives.
		getData_ShouHuoRenList();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is used for both the new-address and the edit launches, so either one
		// returning RESULT_OK reloads the list.
		if(requestCode == 1 && resultCode == RESULT_OK){
			getData_ShouHuoRenList();
		}
	}
	
	@Override
	public void finish() { 
		// With no adapter, or with getSelectPosition() at -1, no result is set and the caller gets
		// the default RESULT_CANCELED. Back navigation also ends here, so it returns a selected
		// row the same way.
		if(null != adapter_shouhuaren){
			int selectPosition = adapter_shouhuaren.getSelectPosition();
			if(-1 != selectPosition){
				Intent intent = getIntent();
				// The result maps msg1 to consignee, msg2 to phone, msg3 to consigneeAddress and
				// msg4 to id.
				intent.putExtra("msg1", data_shouhuaren.get(selectPosition).getStringNoNull("consignee"));
				intent.putExtra("msg2", data_shouhuaren.get(selectPosition).getStringNoNull("phone"));
				intent.putExtra("msg3", data_shouhuaren.get(selectPosition).getStringNoNull("consigneeAddress"));
				intent.putExtra("msg4", data_shouhuaren.get(selectPosition).getStringNoNull("id"));
				setResult(RESULT_OK, intent);
			}
		}
		super.finish();
	}
	
	public void chooiceInfo(View v) {
		
	}
	 
	public void shouhuarenItemClick(AdapterView<?> parent, View view,int position, long id) {
		Intent intent = new Intent(ShoppingUserRecipientActivity.this,ShoppingNewRecipientAddressActivity.class);
		// A row with no id sends null as msg1 and leaves out msg2 and msg3; with an id, its
		// district and city go along to the edit screen.
		intent.putExtra("msg1", data_shouhuaren.get(position).getString("id"));
		if(data_shouhuaren.get(position).getString("id")!=null){
		intent.putExtra("msg2", data_shouhuaren.get(position).getString("district"));
		intent.putExtra("msg3", data_shouhuaren.get(position).getString("city"));
		}
		startActivityForResult(intent,1);
	}
	
	public boolean shouhuarenItemLongClick(AdapterView<?> parent, View view,int position, long id) {
		addressId = data_shouhuaren.get(position).getStringNoNull("id");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.user_like_cancle_delete_address);  
		builder.setMessage(R.string.user_like_confirm_cancle_delete_address);  
		// The positive button is labelled Cancel and only closes the dialog; the negative Ensure
		// button sends the delete.
		builder.setPositiveButton(R.string.Cancel, new DialogInterface.OnClickListener(){ 
		   public void onClick(DialogInterface dialog, int which) {  } 
		}); 
		builder.setNegativeButton(R.string.Ensure, new DialogInterface.OnClickListener(){ 
		  public void onClick(DialogInterface dialog, int which) { 
			  getData_deleteShouHuoRen();
		  } 
		} );
		builder.show();
		// 长按已处理，松手时不再打开编辑
		return true;
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ShoppingUserRecipientActivity.this,ShoppingNewRecipientAddressActivity.class);
			startActivityForResult(intent,1);
		}
	};
	
	private HasClickAdapter.ItemOneViewClickListener selectClickListener = new HasClickAdapter.ItemOneViewClickListener() {
		@Override
		public void onClick(View v, int position) {
			// The previously selected row, if any, has isSelect set back to false before the
			// tapped row is set, so the selection moves instead of adding a second one; finish()
			// then reads it.
			int selectPosition = adapter_shouhuaren.getSelectPosition();
			if(selectPosition != -1){
				JsonMap<String, Object> d = (JsonMap<String, Object>) adapter_shouhuaren.getItem(selectPosition);
				d.put("isSelect", false);
			}
			JsonMap<String, Object> d = (JsonMap<String, Object>) adapter_shouhuaren.getItem(position);
			d.put("isSelect", true);
			adapter_shouhuaren.notifyDataSetChanged();
			finish();
		}
	};
	
	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {
		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			if(entity.isOk()){
				if(entity.what == what_dizhi){//收货地址列表
					// A list reply must also pass ShowGetDataError.isOK before it replaces the
					// adapter.
					if(ShowGetDataError.isOK(ShoppingUserRecipientActivity.this, entity.getInfo())){
						setAdatper_shouHuoRenList(JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info"));
					}
				}else if(entity.what == what_deletedizhi){//删除收货地址
					// The server's Msg is shown and the list is fetched again without checking the
					// reply's outcome.
					toast.showToast(JsonParseHelper.getAttribute(entity.getInfo(), new String[]{"Msg"}));
					getData_ShouHuoRenList();
				}
			}else{
				ShowGetDataError.showNetError(ShoppingUserRecipientActivity.this);
			}
			loadingToast.dismiss();
		}
	}; 
	
	/**
	 * 设置收货人列表的适配器
	 * @param data
	 */
	private void setAdatper_shouHuoRenList(List<JsonMap<String, Object>> data){
		// A null list keeps the adapter that is already showing, and the list it shows.
		if(null != data){
			data_shouhuaren = data;
			int resId = 0;
			// resId is 1 only when the screen was opened with msg1 "UserActivity", otherwise 0. It
			// goes to the adapter together with the choose button id and selectClickListener.
			if("UserActivity".equals(activity_parameter)){
				resId = 1;
			}
			adapter_shouhuaren = new ShoppingUserRecipientAdapter(this, data_shouhuaren, R.layout.item_shopping_user_recipient, 
					new String[]{"consignee","phone", "consigneeAddress"}, 
					new int[]{R.id.i_s_u_r_i_tv_recipient_name, R.id.i_s_u_r_i_tv_recipient_phone, R.id.i_s_u_r_i_tv_recipient_address},
					resId, R.id.i_s_u_r_i_ib_chooice, selectClickListener);
			lmlv_shouhuaren.setAdapter(adapter_shouhuaren);
		}
	}
	
	/**
	 * 获取收货人列表数据
	 */
	private void getData_ShouHuoRenList(){
		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "addressbyuserid");
		// The user id is sent under the key userName.
		params.put("userName", getMyApplication().getUserId_2());
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/UserWebService.asmx/GetAddresslistByUsername");
		queue.setParamsNoJson(params);
		queue.setCallBack(callBack);
		queue.setWhat(what_dizhi);
		getDataUtil.getData(queue);
	}
	
	private void getData_deleteShouHuoRen(){
		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "addressId");
		// Sends addressId under the key Id, so the row deleted is whichever one was long-pressed
		// last.
		params.put("Id", addressId);
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/UserWebService.asmx/DeleteAddressById");
		queue.setParamsNoJson(params);
		queue.setCallBack(callBack);
		queue.setWhat(what_deletedizhi);
		getDataUtil.getData(queue);
	}
}
