/*
 * Lets the user pick a payment method fetched from the GetPayType service and returns it to the
 * caller. onCreate starts the request and fills the send-way spinner with one placeholder entry.
 * The network callback stores the parsed "Info" list in data_peisong and fills the payment spinner
 * from a second parse of the same response, so spinner positions and list indexes match. finish()
 * runs from the confirm button or the back key. It looks up the selected spinner position in
 * data_peisong and writes that entry's Name and Id into the result intent as msg1 and msg2.
 */
package com.dalveno.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Spinner;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.dalveno.AymActivity;
import com.dalveno.R;
import com.dalveno.getdata.GetDataQueue;
import com.dalveno.getdata.ShowGetDataError;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 订单支付送货方式
 * 
 */
public class ShoppingZhifuPeisongWayActivity extends AymActivity {
	@ViewInject(id = R.id.s_z_p_w_sp_payway)
	private Spinner s_zhifu;
	@ViewInject(id = R.id.s_z_p_w_rg_iscall)
	private RadioGroup rg_diahua;
	@ViewInject(id = R.id.s_z_p_w_sp_sendway)
	private Spinner s_peisong;
	@ViewInject(id = R.id.s_z_p_w_sp_sendtime)
	private Spinner s_peisong_time;
	@ViewInject(id = R.id.u_i_u_bt_config, click = "config")
	private Button u_bt_config;
	/**
	 * Parsed "Info" entries of the payment response. This stays null until the request succeeds,
	 * and finish() indexes it by the payment spinner's position.
	 */
	private List<JsonMap<String, Object>> data_peisong;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_zhifu_peisong_way);
		initActivityTitle(R.string.shopping_zhifu_peisong_way_text_title, true);
		// The request is asynchronous, so the payment spinner is still empty when onCreate
		// returns. Confirming or going back before it loads closes the screen with no result set.
		getData_zhifupeisong();
		List<JsonMap<String, Object>> ps=new ArrayList<JsonMap<String,Object>>();
		JsonMap<String, Object> m=new JsonMap<String, Object>();
		m.put("Name", getString(R.string.shopping_zhifu_peisong_way_text_def));
		ps.add(m);
		setAdapter_peisong(ps);
	}

	private void stop() {
		Log.i("aaaaaaaaa", "aaaaaaaaa");
		int selectPosition = s_zhifu.getSelectedItemPosition();
		if (s_zhifu.getSelectedItem() != null) {
			Log.i("bbbbbbbbbb", "bbbbbbbb");
			JsonMap<String, Object> map = data_peisong.get(s_zhifu
					.getSelectedItemPosition());
			if (selectPosition != 0) {
				Log.i("cccccccccc", "cccccc");
				finish();
			}
		}
	}

	@Override
	public void finish() {
		// getSelectedItem() is null while the spinner has no adapter or an empty list, so that
		// case skips the result and only closes the screen.
		int selectPosition = s_zhifu.getSelectedItemPosition();
		if (s_zhifu.getSelectedItem() != null) {
			JsonMap<String, Object> selectInfo = data_peisong.get(s_zhifu
					.getSelectedItemPosition());
			if (selectPosition != -1) {
				// The launching intent is reused as the result, so the caller gets back its own
				// extras along with msg1 (Name) and msg2 (Id).
				Intent intent = getIntent();
				intent.putExtra("msg1", selectInfo.getStringNoNull("Name"));
				intent.putExtra("msg2", selectInfo.getStringNoNull("Id"));
				setResult(RESULT_OK, intent);
			}
		}
		super.finish();
	}

	/**
	 * Builds an array of each entry's Name in list order, so spinner position i is data entry i. A
	 * null list leaves the spinner with no adapter at all.
	 */
	private void setAdapter_zhifu(List<JsonMap<String, Object>> data) {
		if (data != null) {
			String[] zhifu = new String[data.size()];
			for (int i = 0; i < data.size(); i++) {
				zhifu[i] = data.get(i).getStringNoNull("Name");
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, zhifu);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			s_zhifu.setPromptId(R.string.shopping_zhifu_peisong_way_text_selete_payway);
			s_zhifu.setAdapter(adapter);
			// Selects the entry flagged IsDefault. If several are flagged, the last one wins; if
			// none is, the spinner stays on position 0. Example: flags false, true, true select
			// position 2.
			for (int i = 0; i < data.size(); i++) {
				if (data.get(i).getBoolean("IsDefault")){
					s_zhifu.setSelection(i);
				}
			}
			s_zhifu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}
	}

	private void setAdapter_peisong(List<JsonMap<String, Object>> data) {
		if (data != null) {
			String[] peisong = new String[data.size()];
			for (int i = 0; i < data.size(); i++) {
				peisong[i] = data.get(i).getStringNoNull("Name");
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, peisong);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			s_peisong.setPromptId(R.string.shopping_zhifu_peisong_way_text_selete_sendway);
			s_peisong.setAdapter(adapter);
		}
	}

	AdapterView.OnItemClickListener onItemlistener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			finish();
		}
	};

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
							ShoppingZhifuPeisongWayActivity.this, entity.getInfo())) {
						// Both lists are parsed from the same "Info" array in the same order,
						// which is what lets finish() use a spinner position as an index into
						// data_peisong.
						data_peisong = JsonParseHelper
								.getJsonMap_List_JsonMap(entity.getInfo(),
										"Info");
						setAdapter_zhifu(JsonParseHelper
								.getJsonMap_List_JsonMap(entity.getInfo(),
										"Info"));
					}
				} else {
					ShowGetDataError.showNetError(ShoppingZhifuPeisongWayActivity.this);
				}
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
