/*
 * Lets the user pick a payment method from a grid filled by the GetPayType service and returns it
 * to the caller. onCreate starts the request and fills the send-method grid with one placeholder
 * flagged IsDefault, so that entry shows highlighted. The callback stores the parsed "Info" list
 * in data_peisong and builds the payment grid from a second parse of the same response, recording
 * the default entry's index in selectid. Taps on either grid go to list_mlv. finish() returns the
 * entry at selectid as msg1 (Name) and msg2 (Id) when that index lies within the loaded list.
 */
package com.dalveno.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.dalveno.AymActivity;
import com.dalveno.R;
import com.dalveno.adapter.PaymentListAdapter;
import com.dalveno.getdata.GetDataQueue;
import com.dalveno.getdata.ShowGetDataError;
import com.dalveno.view.GridViewNoScroll;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 订单支付送货方式
 * 
 */
public class ShoppingZhifuPeisongWayActivity1 extends AymActivity {
	private final String TAG = this.getClass().getSimpleName();
	@ViewInject(id = R.id.shopping_addorder_gvns_payment,itemClick="list_mlv")
	private GridViewNoScroll gvns_payment;
	@ViewInject(id = R.id.shopping_addorder_gvns_sendmethod,itemClick="list_mlv")
	private GridViewNoScroll gvns_sendmethod;
	@ViewInject(id = R.id.u_i_u_bt_config, click = "config")
	private Button u_bt_config;
	private List<JsonMap<String, Object>> data_peisong;
	/**
	 * Shared by both grids, this field holds whichever adapter was built last. Code that needs a
	 * particular grid's adapter takes it from that grid instead.
	 */
	private PaymentListAdapter adapter;
	/**
	 * The payment entry that finish() returns: the one IsDefault highlighted when the list loads,
	 * then the one tapped in the payment grid.
	 */
	private int selectid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_zhifu_peisong_way1);
		initActivityTitle(R.string.shopping_zhifu_peisong_way_text_title, true);
		getData_zhifupeisong();
		List<JsonMap<String, Object>> ps=new ArrayList<JsonMap<String,Object>>();
		JsonMap<String, Object> m=new JsonMap<String, Object>();
		m.put("Name", getString(R.string.shopping_zhifu_peisong_way_text_def));
		m.put("IsDefault", true);
		ps.add(m);
		setAdapter_peisong(ps);
	}

	/**
	 * Wired to both grids. The highlight goes to the tapped grid; only a payment tap changes the
	 * payment returned.
	 */
	public void list_mlv(AdapterView<?> parent,View view,int position,long id){
		// The two grids are told apart by identity. The cast uses the tapped grid's own adapter
		// rather than the shared adapter field.
		if (parent == gvns_payment) {
			selectid=position;
		}
		((PaymentListAdapter) parent.getAdapter()).setSelected(position);
		
	}
	private void stop() {
	}

	@Override
	public void finish() {
		// the payment list may not be loaded yet
		if (selectid >= 0 && data_peisong != null && selectid < data_peisong.size()) {
			// Example: with five entries loaded and the third tapped, selectid is 2, so entry 2's
			// Name and Id go back. With a null or empty list the check fails and the screen closes
			// with no result set.
			JsonMap<String, Object> selectInfo = data_peisong.get(selectid);
			Intent intent = getIntent();
			intent.putExtra("msg1", selectInfo.getStringNoNull("Name"));
			intent.putExtra("msg2", selectInfo.getStringNoNull("Id"));
			setResult(RESULT_OK, intent);
		}
		super.finish();
	}

	AdapterView.OnItemClickListener onItemlistener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			finish();
		}
	};

	private void setAdapter_zhifu(List<JsonMap<String, Object>> data) {
		if (data != null) {
			// This takes over the field that held the send-way adapter.
			adapter=new PaymentListAdapter(this, data, R.layout.item_shopping_zhifu_peisong_way1, new String[]{"Name"}, new int[]{R.id.item_shopping_addorder_gvns_payment}, 0);
			gvns_payment.setAdapter(adapter);
			// When several entries are flagged IsDefault, the last one stays highlighted and chosen.
			for (int i = 0; i < data.size(); i++) {
				// If no entry is flagged, selectid keeps its initial 0, so finish() returns the
				// first payment entry unless another one is tapped.
				if (data.get(i).getBoolean("IsDefault")){
					adapter.setSelected(i);
					selectid = i;
				}
			}
		}
	}

	private void setAdapter_peisong(List<JsonMap<String, Object>> data) {
		Log.i(TAG, "data.size()="+ data.size());
		if (data != null) {
			adapter=new PaymentListAdapter(this, data, R.layout.item_shopping_zhifu_peisong_way1, new String[]{"Name"}, new int[]{R.id.item_shopping_addorder_gvns_payment}, 0);
			gvns_sendmethod.setAdapter(adapter);
			for (int i = 0; i < data.size(); i++) {
				// The onCreate placeholder carries IsDefault true, so this highlights it at
				// position 0.
				if (data.get(i).getBoolean("IsDefault")){
					adapter.setSelected(i);
				}
			}
		}
	}

	private void getData_zhifupeisong() {
		loadingToast.show();
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/ShoppingCartWebService.asmx/GetPayType");
		queue.setParams(null);
		queue.setCallBack(new GetServicesDataUtil.IGetServicesDataCallBack() {

			@Override
			public void onLoaded(GetServicesDataQueue entity) {
				if (entity.isOk()) {
					if (ShowGetDataError.isCodeIsNot1(
							ShoppingZhifuPeisongWayActivity1.this, entity.getInfo())) {
						// data_peisong and the grid's list come from separate parses of the same
						// "Info" array. A grid position is therefore also a valid index into
						// data_peisong.
						data_peisong = JsonParseHelper
								.getJsonMap_List_JsonMap(entity.getInfo(),
										"Info");
						setAdapter_zhifu(JsonParseHelper
								.getJsonMap_List_JsonMap(entity.getInfo(),
										"Info"));
					}
				} else {
					ShowGetDataError.showNetError(ShoppingZhifuPeisongWayActivity1.this);
				}
				// This runs on every branch, including a rejected response code and a network
				// error.
				loadingToast.dismiss();
			}
		});
		getDataUtil.getData(queue);
	}

	/**
	 * 确定
	 * 
	 * @param v
	 */
	public void config(View v) {
		finish();
	}
}
