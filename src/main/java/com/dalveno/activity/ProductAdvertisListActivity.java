/*
 * Lists the products behind a home-page advertisement. The intent supplies the screen title as
 * "msg1" and the plate id as "msg2", and the plate id is sent to the web service. Each response's
 * "Info" array either replaces the list, when the list view reports page 0, or is appended to it.
 * A tapped product opens ProductInfoActivity with its name and id.
 */
package com.dalveno.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.dalveno.AymActivity;
import com.dalveno.R;
import com.dalveno.adapter.ProductListAdapter;
import com.dalveno.getdata.GetDataQueue;
import com.dalveno.getdata.ShowGetDataError;
import com.dalveno.view.MyLoadMoreListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class ProductAdvertisListActivity extends AymActivity {
	@ViewInject(id = R.id.p_a_l_lmlv_productlist, itemClick = "pruductItemClick")
	private MyLoadMoreListView lmlv_pruductList;

	// 主页图片点击进入查看数据
	private String msg1_prductList;
	/**
	 * Plate id from the intent; it is the only parameter of every list request.
	 */
	private String msg2_prductList;

	/** GET DATA:PRODUCT LIST */
	private List<JsonMap<String, Object>> data_pruductList;
	private BaseAdapter adapter_pruductList;
	/**
	 * Request code attached to each list query and passed back with the response.
	 */
	private final int what_getPrductList = 101;
	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {

		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			// Both a transfer failure and a payload rejected by ShowGetDataError.isOK call
			// loadDataError on the list, but only a transfer failure also shows the network-error
			// message.
			if (entity.isOk()) {
				if (ShowGetDataError.isOK(ProductAdvertisListActivity.this,
						entity.getInfo())) {
					List<JsonMap<String, Object>> data = JsonParseHelper
							.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
					setAdapter_ProductList(data);
				} else {
					lmlv_pruductList.loadDataError();
				}
			} else {
				lmlv_pruductList.loadDataError();
				ShowGetDataError.showNetError(ProductAdvertisListActivity.this);
			}
			loadingToast.dismiss();
		}
	};
	/**
	 * Each load-more request re-sends the same plate-id query through getData_prductList.
	 */
	private MyLoadMoreListView.LoadMoreDataListener loadMoreDataListener = new MyLoadMoreListView.LoadMoreDataListener() {

		@Override
		public void loadMore() {
			getData_prductList();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_advertis_list);

		Intent i = getIntent();
		msg1_prductList = i.getStringExtra("msg1");
		msg2_prductList = i.getStringExtra("msg2");
		initActivityTitle(msg1_prductList, true);

		// The first page is requested right away, with no wait for onResume.
		getData_prductList();
	}

	/** GET ADAPTER: PRODUCT LIST */
	private void setAdapter_ProductList(List<JsonMap<String, Object>> newData) {
		// On page 0 the list and adapter are created afresh. For later pages the rows are appended
		// to the same list object the adapter holds, so notifyDataSetChanged is enough. For
		// example, 10 rows followed by a 10-row page gives 20 rows.
		if (lmlv_pruductList.getCurrentPage() == 0) {
			data_pruductList = newData;
			// "Path", "Title" and "ShowPrice" are bound in order to the picture, name and price
			// views. img_def_product is passed as the default product image.
			adapter_pruductList = new ProductListAdapter(this,
					data_pruductList, R.layout.item_product_list, new String[] {
							"Path", "Title", "ShowPrice" }, new int[] {
							R.id.i_p_l_aiv_pic, R.id.i_p_l_tv_name,
							R.id.i_p_l_tv_price }, R.drawable.img_def_product);
			lmlv_pruductList.setAdapter(adapter_pruductList);
		} else {
			data_pruductList.addAll(newData);
			adapter_pruductList.notifyDataSetChanged();
		}
	}

	/** GET ITEM CLICK: PRODUCT LIST */

	public void pruductItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		Intent i = new Intent(this, ProductInfoActivity.class);
		// The product's "ProductName" is passed as "msg1" and its "ProductId" as "msg2".
		i.putExtra("msg1", data_pruductList.get(position).getString(
				"ProductName"));
		i.putExtra("msg2", data_pruductList.get(position).getString("ProductId"));
		startActivity(i);
	}

	/** GET DATA:PRODUCT LIST */
	private void getData_prductList() {
		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		// "Params_key" names the query kind for the service, and "PlateInfoId" carries the plate
		// id.
		params.put("Params_key", "addPlateInfoId");
		params.put("PlateInfoId", msg2_prductList);
		GetDataQueue g = new GetDataQueue();
		g.setActionName("/ProudctWebService.asmx/GetAdContentByPlateInfoIdList");
		g.setParamsNoJson(params);
		g.setWhat(what_getPrductList);
		g.setCallBack(callBack);
		getDataUtil.getData(g);
	}
}
