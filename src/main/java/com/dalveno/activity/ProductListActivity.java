/*
 * Shows a paged, sortable product list. The title, category id, vendor id and a mode flag arrive
 * in the msg1 to msg4 intent extras. A non-empty msg4 routes requests to the shop product search
 * with the vendor id; otherwise the general product list is queried. The list's load-more listener
 * requests the next page, while the layout's sort callback stores the new order type and direction
 * and reloads from scratch. Each reply's "Info" list either starts a new adapter on page zero or
 * is appended to the held list.
 */
package com.dalveno.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.dalveno.view.LayoutProductList;
import com.dalveno.view.MyLoadMoreListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 商品列表
 * 
 */
public class ProductListActivity extends AymActivity {
	private final int what_getPrductList = 101;
	@ViewInject(id = R.id.l_p_lmlv_productsshow, itemClick = "pruductItemClick")
	private MyLoadMoreListView lmlv_pruductList;
	private BaseAdapter adapter_pruductList;
	private List<JsonMap<String, Object>> data_pruductList;
	/**
	 * Order type and direction, sent as OrderType and Sequence. Only the layout's sort callback
	 * changes them.
	 */
	private int type = 0;
	private boolean isSequence = false;
	private String pruductType,pTypeId;
	private String VendorId,intenttype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutProductList view = new LayoutProductList(this);
		view.setCallBack(callBack2);
		setContentView(view);
		Intent intent=getIntent();
		pruductType = intent.getStringExtra("msg1");
		pTypeId = intent.getStringExtra("msg2");
		VendorId = intent.getStringExtra("msg3");
		intenttype = intent.getStringExtra("msg4");
		initActivityTitle(pruductType, true);
		lmlv_pruductList.setAutoLoadMore(true);
		lmlv_pruductList.openAutoCorrectCurrentPage(10);
		lmlv_pruductList.setLoadMoreDataListener(loadMoreDataListener);
		getData_prductList(false);
	}

	private MyLoadMoreListView.LoadMoreDataListener loadMoreDataListener = new MyLoadMoreListView.LoadMoreDataListener() {

		@Override
		public void loadMore() {
			getData_prductList(false);
		}
	};

	private LayoutProductList.IFlushDataCallBack callBack2=new LayoutProductList.IFlushDataCallBack() {
		
		@Override
		public void fulshData(int type, boolean isSequence) {
			// The parameters shadow these fields, so the qualified names are needed to store the
			// values.
			ProductListActivity.this.type=type;
			ProductListActivity.this.isSequence=isSequence;
			// Passing true clears the current rows before the reordered list is requested.
			getData_prductList(true);
		}
	};

	private GetServicesDataUtil. IGetServicesDataCallBack callBack=new GetServicesDataUtil.IGetServicesDataCallBack() {

		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			if (!entity.isOk()) {// 连网失败结束
				// Both failure paths tell the list that the load failed before dismissing the
				// toast.
				lmlv_pruductList.loadDataError();
				ShowGetDataError.showNetError(ProductListActivity.this);
				loadingToast.dismiss();
				return;
			}
			if (!ShowGetDataError.isOK(ProductListActivity.this, entity.getInfo())) {// 服务器返回错误信息
				lmlv_pruductList.loadDataError();
				loadingToast.dismiss();
				return;
			}
			List<JsonMap<String, Object>> _data = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
			setAdapter_ProductList(_data);
			loadingToast.dismiss();
		}
	};

	/**
	 * 获取列表
	 */
	private void getData_prductList(boolean chearAllData) {
		loadingToast.show();
		// Removing the adapter and emptying the held list drops the rows of the old ordering.
		if (chearAllData) {
			lmlv_pruductList.setAdapter(null);
			if (data_pruductList != null) {
				data_pruductList.clear();
			}
		}
		Map<String, Object> _params = new HashMap<String, Object>();
		_params.put("Params_key", "conditions");
		_params.put("OrderType", type);
		_params.put("Sequence", isSequence);
		// The page number comes from the list view, so successive calls walk through the pages.
		_params.put("PageIndex", lmlv_pruductList.getNextPage());
		_params.put("KeyWords", "");
		_params.put("StrCategoryIds", pTypeId);
		GetDataQueue queue = new GetDataQueue();
		 // Putting Params_key again replaces the "conditions" value set above, because map keys
		 // are unique.
		 if (!(TextUtils.isEmpty(intenttype))){
			_params.put("PageSize", lmlv_pruductList.getPageSize());
			_params.put("VendorId", VendorId);
			_params.put("Params_key", "ShopVendorID");
			queue.setActionName("/ShopWebService.asmx/ShopTypeSearchProduct");
		}else{
			_params.put("Params_key", "conditions");
			_params.put("PageSize", lmlv_pruductList.getPageSize());
			queue.setActionName("/ProudctWebService.asmx/GetProductList");
			
		}
		queue.setParamsNoJson(_params);
		queue.setWhat(what_getPrductList);
		queue.setCallBack(callBack);
		getDataUtil.getData(queue);
	}

	private void setAdapter_ProductList(List<JsonMap<String, Object>> newData) {
		// On page zero the reply replaces the data and a new adapter is built. Later pages are
		// appended to the same list and the adapter is refreshed.
		if (lmlv_pruductList.getCurrentPage() == 0) {
			data_pruductList = newData;
			adapter_pruductList = new ProductListAdapter(this, data_pruductList,
					R.layout.item_product_list, new String[] { "ProductPic", "SalesName", "Price" },
					new int[] { R.id.i_p_l_aiv_pic, R.id.i_p_l_tv_name, R.id.i_p_l_tv_price }, R.drawable.img_def_product, 11, null);
			lmlv_pruductList.setAdapter(adapter_pruductList);
		} else {
			data_pruductList.addAll(newData);
			adapter_pruductList.notifyDataSetChanged();
		}
	}

	/**
	 * The position indexes the held list, so it matches the row the adapter shows.
	 */
	public void pruductItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ProductInfoActivity.class);
		intent.putExtra("msg1", data_pruductList.get(position).getString("SalesName"));
		intent.putExtra("msg2", data_pruductList.get(position).getString("ProductId"));
		startActivity(intent);
	}

}
