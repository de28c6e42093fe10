/*
 * Shows today's rush-buy products. On create, one request is sent for the ad content of the plate
 * "TODAYRUSH". The first Info entry of the reply holds an AdContentList, which fills a list whose
 * rows open the product page with ProductName and ProductId as msg1 and msg2. A loading toast is
 * shown for each request and dismissed on every outcome in onLoaded.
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
import com.dalveno.adapter.PanicBuyingProductListAdapter;
import com.dalveno.getdata.GetDataQueue;
import com.dalveno.getdata.ShowGetDataError;
import com.dalveno.view.MyLoadMoreListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 抢购——商品列表
 * 
 */
public class ProductPanicBuyingListActivity extends AymActivity {
	private final int what_getPrductList = 101;
	@ViewInject(id = R.id.p_p_b_l_lmlv_productlist, itemClick = "pruductItemClick")
	private MyLoadMoreListView lmlv_pruductList;
	private BaseAdapter adapter_pruductList;
	private List<JsonMap<String, Object>> data_pruductList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_panic_buying_list);
		initActivityTitle(R.string.index_qiangou_jinriqianggou, true);
		getData_prductList();
	}

	private MyLoadMoreListView.LoadMoreDataListener loadMoreDataListener = new MyLoadMoreListView.LoadMoreDataListener() {

		@Override
		public void loadMore() {
			getData_prductList();
		}
	};

	/**
	 * Handles every reply for this screen. There is only one request type, so the what tag is not
	 * checked.
	 */
	private GetServicesDataUtil. IGetServicesDataCallBack callBack=new GetServicesDataUtil.IGetServicesDataCallBack() {

		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			if (!entity.isOk()) {// 连网失败结束
				lmlv_pruductList.loadDataError();
				ShowGetDataError.showNetError(ProductPanicBuyingListActivity.this);
				loadingToast.dismiss();
				return;
			}
			if (!ShowGetDataError.isOK(ProductPanicBuyingListActivity.this, entity.getInfo())) {// 服务器返回错误信息
				lmlv_pruductList.loadDataError();
				loadingToast.dismiss();
				return;
			}
			List<JsonMap<String, Object>> _data = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
			// get(0) throws when Info is null or empty, and the catch block handles that case. The
			// failure is shown as an error only when isCodeIsNot1 returns true.
			try {
				_data = _data.get(0).getList_JsonMap("AdContentList");
				setAdapter_ProductList(_data);
			} catch (Exception e) {
				if(ShowGetDataError.isCodeIsNot1(ProductPanicBuyingListActivity.this, entity.getInfo())){
					lmlv_pruductList.loadDataError();
					ShowGetDataError.showNetError(ProductPanicBuyingListActivity.this);
				}
			}

			// This line is also reached after the catch block, so the toast closes even when
			// parsing failed.
			loadingToast.dismiss();
		}
	};

	/**
	 * The position indexes the list that was last given to the adapter or appended to it.
	 */
	public void pruductItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ProductInfoActivity.class);
		intent.putExtra("msg1", data_pruductList.get(position).getString("ProductName"));
		intent.putExtra("msg2", data_pruductList.get(position).getString("ProductId"));
		startActivity(intent);
	}

	private void setAdapter_ProductList(List<JsonMap<String, Object>> newData) {
		// On page zero the parsed list becomes the data of a new adapter. Otherwise it is appended
		// and the adapter is refreshed.
		if (lmlv_pruductList.getCurrentPage() == 0) {
			data_pruductList = newData;
			adapter_pruductList = new PanicBuyingProductListAdapter(this, data_pruductList,
					R.layout.item_qinggou_product_list, new String[] { "Path", "Title" },
					new int[] { R.id.i_p_l_aiv_pic, R.id.i_p_l_tv_name }, R.drawable.img_def_product);
			lmlv_pruductList.setAdapter(adapter_pruductList);
		} else {
			data_pruductList.addAll(newData);
			adapter_pruductList.notifyDataSetChanged();
		}
	}

	/**
	 * 获取抢购列表
	 */
	private void getData_prductList() {
		loadingToast.show();
		Map<String, Object> _params = new HashMap<String, Object>();
		_params.put("Params_key", "PlateKey");
		// The request names the TODAYRUSH plate and sends no paging parameters.
		_params.put("plateKey", "TODAYRUSH");
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/ProudctWebService.asmx/GetAdContentByplateinfo");
		queue.setParamsNoJson(_params);
		queue.setWhat(what_getPrductList);
		queue.setCallBack(callBack);
		getDataUtil.getData(queue);
	}

}
