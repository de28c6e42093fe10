/*
 * Shows the user's cash account records in a load-more list. onCreate loads the first page, and
 * the list view's load-more listener asks for each next one. Both go through getData_cashList,
 * which sends the page number and size taken from the list view. Its callback passes the rows to
 * setAdapter_cashList or reports a load error to the list.
 */
package com.dalveno.activity;

import android.os.Bundle;
import android.widget.BaseAdapter;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.dalveno.AymActivity;
import com.dalveno.R;
import com.dalveno.adapter.UserCashListAdapter;
import com.dalveno.getdata.GetDataConfing;
import com.dalveno.getdata.GetDataQueue;
import com.dalveno.getdata.ShowGetDataError;
import com.dalveno.view.MyLoadMoreListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 现金账户明细：充值与支付记录，分页
 */
public class CashAccountActivity extends AymActivity {

	@ViewInject(id = R.id.c_a_lmlv_cashlist)
	private MyLoadMoreListView lmlv_cashList;

	private List<JsonMap<String, Object>> data_cashList;
	private BaseAdapter adapter_cashList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cash_account);
		initActivityTitle(R.string.cash_account, true);
		lmlv_cashList.openAutoCorrectCurrentPage(10);
		lmlv_cashList.setLoadMoreDataListener(new MyLoadMoreListView.LoadMoreDataListener() {
			@Override
			public void loadMore() {
				getData_cashList();
			}
		});
		getData_cashList();
	}

	private void setAdapter_cashList(List<JsonMap<String, Object>> newData) {
		// Later pages append to data_cashList and adapter_cashList, so they depend on a first-page
		// load having set both.
		if (lmlv_cashList.getCurrentPage() == 0) {
			data_cashList = newData;
			adapter_cashList = new UserCashListAdapter(this, data_cashList, R.layout.item_user_cash_list,
					new String[] { "Remark", "CreateTime" },
					new int[] { R.id.i_u_c_l_tv_remark, R.id.i_u_c_l_tv_time }, 0);
			lmlv_cashList.setAdapter(adapter_cashList);
		} else {
			data_cashList.addAll(newData);
			adapter_cashList.notifyDataSetChanged();
		}
	}

	private void getData_cashList() {
		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", GetDataConfing.Key_cashAccount);
		params.put("userName", getMyApplication().getUserId_2());
		// Page number and size both come from the list view, so the page bookkeeping lives there
		// rather than here.
		params.put("currentPage", lmlv_cashList.getNextPage());
		params.put("pageSize", lmlv_cashList.getPageSize());
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName(GetDataConfing.Action_cashAccount);
		queue.setParamsNoJson(params);
		queue.setCallBack(new GetServicesDataUtil.IGetServicesDataCallBack() {
			@Override
			public void onLoaded(GetServicesDataQueue entity) {
				if (entity.isOk()) {
					if (ShowGetDataError.isOkAndCodeIsNot1(CashAccountActivity.this, entity.getInfo())) {
						setAdapter_cashList(JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info"));
					} else {
						// A response that fails the isOkAndCodeIsNot1 check is reported to the
						// list with loadDataError, the same as a network failure.
						lmlv_cashList.loadDataError();
					}
				} else {
					lmlv_cashList.loadDataError();
					ShowGetDataError.showNetError(CashAccountActivity.this);
				}
				// Dismissed on every path, including both error branches.
				loadingToast.dismiss();
			}
		});
		getDataUtil.getData(queue);
	}
}
