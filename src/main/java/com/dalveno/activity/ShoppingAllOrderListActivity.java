/*
 * Shows the user's orders in a paged, auto-loading list, filtered by one of two creation-time
 * ranges chosen through two tab-like text views. onResume and each tab switch call
 * getData_orderList(true), which clears the list and then requests the list view's next page. The
 * list's load-more listener calls it with false to fetch further pages. The shared callback parses
 * the "Info" rows and passes them to setAdatper_orderlist, which either builds the adapter or
 * appends rows. tv_current holds the selected tab, and it decides both the request's "num" value
 * and its what code.
 */
package com.dalveno.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.dalveno.AymActivity;
import com.dalveno.R;
import com.dalveno.adapter.ShoppingAllOrderListAdapter;
import com.dalveno.getdata.GetDataQueue;
import com.dalveno.getdata.ShowGetDataError;
import com.dalveno.view.MyLoadMoreListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 订单列表
 * 
 */
public class ShoppingAllOrderListActivity extends AymActivity {
	@ViewInject(id = R.id.s_o_a_o_l_lmlv_myorderlist, itemClick = "myOrderItemClick")
	private MyLoadMoreListView lmlv_myorderList;
	@ViewInject(id = R.id.s_o_a_o_l_tv_onemonth, click = "oneMonthOrders")
	private TextView l_tv_onemonth;
	@ViewInject(id = R.id.s_o_a_o_l_tv_threemonth, click = "threeMonthOrders")
	private TextView l_tv_threemonth;
	/**
	 * Backing rows for the adapter, shared with myOrderItemClick. It is null after a reset until
	 * the first page arrives.
	 */
	private List<JsonMap<String, Object>> data_orderlist;
	private BaseAdapter adapter_orderlist;
	private TextView tv_current;
	/**
	 * The what codes tag each request with the range it was made for. Both codes lead to the same
	 * parsing in the callback.
	 */
	private final int what_oneData = 1;
	private final int what_treeData = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_order_all_order_list);
		initActivityTitle(R.string.s_o_a_o_l_title,true);
		lmlv_myorderList.setAutoLoadMore(true);
		lmlv_myorderList.openAutoCorrectCurrentPage(10);
		lmlv_myorderList.setLoadMoreDataListener(loadMoreDataListener);
		// This must be set before onResume runs, because getData_orderList compares tv_current
		// with equals and would fail on null.
		tv_current = l_tv_onemonth;
		l_tv_onemonth.setTextColor(getResources().getColor(
				R.color.TextColorRed));
		l_tv_threemonth.setTextColor(getResources().getColor(
				R.color.textcolorgray3));
	}

	@Override
	protected void onResume() {
		// Reloads from scratch on every resume, including the return from the detail screen, so
		// changed order states are shown.
		getData_orderList(true);
		super.onResume();
	}

	/**
	 * 设置列表adatper
	 * 
	 * @param data
	 */
	private void setAdatper_orderlist(List<JsonMap<String, Object>> data) {
		// Page 0 replaces the rows and the adapter. Any later page appends to the existing list
		// and only notifies the adapter, so data_orderlist must already hold a list.
		if (lmlv_myorderList.getCurrentPage() == 0) {
			data_orderlist = data;
			adapter_orderlist = new ShoppingAllOrderListAdapter(this, data_orderlist,R.layout.item_shopping_order_all_order, new String[] {
					"OrderNum", "StrOrderStatus", "RealTotal", "StrCreateTime", },
				new int[] { R.id.i_s_o_a_o_tv_dingdanhao,
					R.id.i_s_o_a_o_tv_state, R.id.i_s_o_a_o_tv_money,
					R.id.i_s_o_a_o_tv_time }, 0);
			lmlv_myorderList.setAdapter(adapter_orderlist);
		} else {
			data_orderlist.addAll(data);
			adapter_orderlist.notifyDataSetChanged();
		}
	}

	public void oneMonthOrders(View v) {
		// Tapping the tab that is already selected does nothing, which avoids a needless reload.
		if (!v.equals(tv_current)) {
			l_tv_onemonth
					.setBackgroundResource(R.drawable.order_all_select);
			l_tv_threemonth
					.setBackgroundResource(R.drawable.order_all_unselect);
			tv_current = l_tv_onemonth;
			l_tv_onemonth.setTextColor(getResources().getColor(
					R.color.TextColorRed));
			l_tv_threemonth.setTextColor(getResources().getColor(
					R.color.textcolorgray3));
			getData_orderList(true);
		}
	}

	public void threeMonthOrders(View v) {
		if (!v.equals(tv_current)) {
			l_tv_onemonth
					.setBackgroundResource(R.drawable.order_all_unselect);
			l_tv_threemonth
					.setBackgroundResource(R.drawable.order_all_select);
			tv_current = l_tv_threemonth;
			l_tv_onemonth.setTextColor(getResources().getColor(
					R.color.textcolorgray3));
			l_tv_threemonth.setTextColor(getResources().getColor(
					R.color.TextColorRed));
			getData_orderList(true);
		}
	}

	public void myOrderItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		Intent intent = new Intent(this, ShoppingOrderDetailActivity.class);
		// The clicked position indexes data_orderlist directly, so the rows and the adapter must
		// stay in step.
		intent.putExtra("msg1", data_orderlist.get(position)
				.getString("OrderNum"));
		startActivityForResult(intent, 1);
	}

	private void getData_orderList(boolean chearAllData) {
		loadingToast.show();
		// 如果是列表第一页，则数据和adapter清空
		if (chearAllData) {
			// Detaching the adapter and dropping the rows ensures that old results are never shown
			// under the newly selected range.
			lmlv_myorderList.setAdapter(null);
			adapter_orderlist = null;
			data_orderlist = null;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "orderCreateTime");
		params.put("userName", getMyApplication().getUserId_2());
		params.put("currentPage", lmlv_myorderList.getNextPage());
		params.put("pageSize", lmlv_myorderList.getPageSize());
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/ShoppingCartWebService.asmx/GetOrderByCreateTime");
		queue.setCallBack(callBack);
		// The one-month tab sends num "1" and the three-month tab sends num "2". If tv_current
		// matched neither, no what code and no num would be set.
		if (tv_current.equals(l_tv_onemonth)) {
			queue.setWhat(what_oneData);
			params.put("num", "1");
		} else if (tv_current.equals(l_tv_threemonth)) {
			queue.setWhat(what_treeData);
			params.put("num", "2");
		}
		queue.setParamsNoJson(params);
		getDataUtil.getData(queue);
	}

	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {

		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			// A transport failure marks the load as failed and shows a network error. A
			// server-reported failure only marks the load as failed. The loading toast is
			// dismissed in every case.
			if (entity.isOk()) {
				if (ShowGetDataError.isOK(
						ShoppingAllOrderListActivity.this, entity.getInfo())) {
					if (entity.what
							== what_oneData) {
						setAdatper_orderlist(JsonParseHelper
								.getJsonMap_List_JsonMap(entity.getInfo(),
										"Info"));
					} else if (entity.what
							== what_treeData) {
						setAdatper_orderlist(JsonParseHelper
								.getJsonMap_List_JsonMap(entity.getInfo(),
										"Info"));
					}
				}else{
					lmlv_myorderList.loadDataError();
				}
			} else {
				lmlv_myorderList.loadDataError();
				ShowGetDataError.showNetError(ShoppingAllOrderListActivity.this);
			}
			loadingToast.dismiss();
		}
	};

	private MyLoadMoreListView.LoadMoreDataListener loadMoreDataListener = new MyLoadMoreListView.LoadMoreDataListener() {

		@Override
		public void loadMore() {
			// Passing false keeps the existing rows, so the next page is appended to them.
			getData_orderList(false);
		}
	};
}
