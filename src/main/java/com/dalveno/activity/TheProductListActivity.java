/*
 * Shows a paged product search list and opens a detail screen for a tapped row. onCreate reads a
 * keyword (msg1), a type (msg2) and a scanned code (msg3) from the intent. Type 1 searches by the
 * code; any other value searches by the keyword. getData_prductList posts the search with the
 * current coordinates, the next page, the page size and the sort order. The shared callback either
 * replaces the list on page 0 or appends to it. The list view calls loadMore for further pages,
 * and the two sort buttons reset the list and search again with order 1 or 2.
 */
package com.dalveno.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.dalveno.AymActivity;
import com.dalveno.R;
import com.dalveno.adapter.TheProductListAdapter;
import com.dalveno.getdata.GetDataQueue;
import com.dalveno.getdata.ShowGetDataError;
import com.dalveno.view.MyLoadMoreListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 产品列表
 */
public class TheProductListActivity extends AymActivity {

	@ViewInject(id = R.id.theproduct_lmlv_all,itemClick = "ItemClick")
	private MyLoadMoreListView lmlv_all;
	@ViewInject(id = R.id.theproduct_iv_type_price)
	private ImageView iv_type_near;
	@ViewInject(id = R.id.theproduct_iv_type_null)
	private ImageView iv_type_low;
	
	private TheProductListAdapter adapter;
    private final int what_getPrductList=102;
    private String pruductName,PnCode;
	private int typeId; //条码扫描的类型1
	
	private String currentLon;
	private String currentLat;
	private String Type;
	/**
	 * These are the rows the adapter shows. ItemClick indexes this list by row position, so it
	 * must hold the same list the adapter was built from.
	 */
	private List<JsonMap<String, Object>> data;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_theproduct_list);
		pruductName=getIntent().getStringExtra("msg1");
		// A missing msg2 defaults to 0, which takes the keyword path.
		typeId=getIntent().getIntExtra("msg2", 0);
		PnCode=getIntent().getStringExtra("msg3");
		if(typeId==1){
			initActivityTitle("扫描结果",true);
		}else{
			initActivityTitle(pruductName, true);
		}
		// Coordinates are read once here and sent as strings with every page request, including
		// re-sorted ones.
		currentLon = getMyApplication().getCurrentLon() + "";
		currentLat = getMyApplication().getCurrentLat() + "";
		Type="1";
		lmlv_all.setAutoLoadMore(true);
		lmlv_all.openAutoCorrectCurrentPage(10);
		lmlv_all.setLoadMoreDataListener(loadMoreDataListener);
		getData_prductList(true);
	}
	
	private void getData_prductList(boolean isClearAllData) {
		loadingToast.show();
		if (isClearAllData) {
			// A fresh search detaches the adapter and empties the current rows before the request
			// goes out. Load-more passes false and keeps the existing rows.
			lmlv_all.setAdapter(null);
			if (data != null) {
				data.clear();
			}
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "KeyWord");
		params.put("Lon", currentLon);
		params.put("Lat", currentLat);
		if(typeId==1){
			params.put("PnCode", PnCode);
		}else{
			params.put("KeyWord", pruductName);
		}
		// Paging values come from the list view itself, so the page it reports as next decides
		// which slice the server returns.
		params.put("PageIndex", lmlv_all.getNextPage());
		params.put("PageSize", lmlv_all.getPageSize());
		// The sort order is "1" at start and after type_left, and "2" after type_right.
		params.put("OrderByType", Type);
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/KLShopOrProduct.asmx/SearchKeyWord");
		queue.setParamsNoJson(params);
		queue.setWhat(what_getPrductList);
		queue.setCallBack(callBack);
		getDataUtil.getData(queue);
	}
	
	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {
		public void onLoaded(GetServicesDataQueue entity) {
			if (entity.isOk()) {
				if (ShowGetDataError.isOK(TheProductListActivity.this,
						entity.getInfo())) {
					// This local list shadows the data field; setAdapter decides whether it
					// replaces that field or extends it.
					List<JsonMap<String, Object>> data = JsonParseHelper
							.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
					// An empty first page shows a toast; an empty later page goes to the list, which
					// ends its paging. loadDataError is called only for a failed code or a network error.
					if (data != null && data.size() > 0 || lmlv_all.getCurrentPage() > 0) {
						setAdapter(data);

					} else {
						toast.showToast(R.string.theproduct_nogood);
					}

				} else {
					lmlv_all.loadDataError();
				}
			} else {
				lmlv_all.loadDataError();
				ShowGetDataError.showNetError(TheProductListActivity.this);
			}
			loadingToast.dismiss();
		}			
	};

	private void setAdapter(List<JsonMap<String, Object>> newData) {
		// Page 0 means first results: data is pointed at the new list and a new adapter is built
		// over it. Example: after a first page of 10 rows, a second page of 10 is added to that
		// same list, and notifyDataSetChanged refreshes the view to 20 rows.
		if (lmlv_all.getCurrentPage() == 0) {
			data = newData;
			adapter = new TheProductListAdapter(this, data,
					R.layout.item_theproduct_list, new String[] {
							"ProductName",
							"DetailAddress" }, new int[] {
							R.id.theproduct_aiv_pic_tv_name,
							R.id.theproduct_tv_address, },
					0);
			lmlv_all.setAdapter(adapter);
		} else {
			data.addAll(newData);
			adapter.notifyDataSetChanged();
		}
	}

	private MyLoadMoreListView.LoadMoreDataListener loadMoreDataListener = new MyLoadMoreListView.LoadMoreDataListener() {

		@Override
		public void loadMore() {
			getData_prductList(false);
		}
	};
	
	/**
	 * item 点击事件
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	public void ItemClick(AdapterView<?> parent,View view,int position,long id){
		Intent intent=new Intent(this,ShopDetailAcitivty.class);
		// Extras msg1 to msg8 carry the row's address, price, a fixed 1, logo, name, Id, ProductId
		// and ProductCategoryId to the detail screen.
		intent.putExtra("msg1", data.get(position).getStringNoNull("DetailAddress"));
		intent.putExtra("msg2", data.get(position).getDouble("ProductPrice"));
		intent.putExtra("msg3", 1);
		intent.putExtra("msg4", data.get(position).getStringNoNull("LogoPath"));
		intent.putExtra("msg5", data.get(position).getStringNoNull("ProductName"));
		intent.putExtra("msg6", data.get(position).getStringNoNull("Id"));
		intent.putExtra("msg7", data.get(position).getStringNoNull("ProductId"));
		intent.putExtra("msg8", data.get(position).getStringNoNull("ProductCategoryId"));
		startActivity(intent);
	}
	
	/**
	 * 最近事件
	 * @param v
	 */
	public void type_left(View v) {
		// Swaps the two arrow icons to mark which order is active, then reloads from scratch.
		iv_type_near.setImageResource(R.drawable.down);
		iv_type_low.setImageResource(R.drawable.up);
		Type = "1";
		getData_prductList(true);
	}
	
	/**
	 * 最低事件
	 * @param v
	 */
	public void type_right(View v) {
		iv_type_near.setImageResource(R.drawable.up);
		iv_type_low.setImageResource(R.drawable.down);
		Type = "2";
		getData_prductList(true);
	}
}
