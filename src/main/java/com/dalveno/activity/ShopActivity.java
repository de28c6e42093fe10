/*
 * Lists shops near a current coordinate, page by page, in one of two sort orders, and lets the
 * user change that coordinate. The coordinate is kept both in this activity and in application
 * state. onResume reloads when the two differ, OnRefresh switches to the located position, and
 * OnSearchAddress opens SelectAddressActivity, whose msg1–msg3 result becomes the new current
 * address. Each load posts longitude, latitude, page index, page size and sort type to NearShop.
 * The callback parses the "Info" array and either binds a fresh adapter on the first page or
 * appends to the shown rows. Further pages are fetched through the list's load-more listener.
 */
package com.dalveno.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.dalveno.MyActivity;
import com.dalveno.R;
import com.dalveno.adapter.ShopListAdapter;
import com.dalveno.getdata.GetDataQueue;
import com.dalveno.getdata.ShowGetDataError;
import com.dalveno.view.MyLoadMoreListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class ShopActivity extends MyActivity {
	private final String TAG = this.getClass().getSimpleName();
	@ViewInject(id = R.id.shop_lmlv_all, itemClick = "ItemClick")
	private MyLoadMoreListView lmlv_all;
	@ViewInject(id = R.id.shop_tv_curraddress)
	private TextView tv_curraddress;
	@ViewInject(id = R.id.shop_iv_type_price)
	private ImageView iv_type_near;
	@ViewInject(id = R.id.shop_iv_type_null)
	private ImageView iv_type_low;
	private String currentAddress;
	private double currentLon;
	private double currentLat;
	private String Type;
	/**
	 * Tags the NearShop request queue so its response can be told apart.
	 */
	private final int what_getPrductList = 101;
	private List<JsonMap<String, Object>> data;
	private ShopListAdapter adapter;
	private boolean isChangeAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop);
		// Sort type "1" is the default and matches the arrow state set by type_left.
		Type = "1";
		lmlv_all.setAutoLoadMore(true);
		lmlv_all.openAutoCorrectCurrentPage(10);
		lmlv_all.setLoadMoreDataListener(loadMoreDataListener);
	}

	@Override
	protected void onResume() {
		// On the first resume the local coordinates are still 0.0, so a load runs unless the
		// application also holds exactly 0.0, 0.0. After SelectAddressActivity returns,
		// onActivityResult has already copied the new point into both places, so this check finds
		// them equal and no second load runs.
		if (currentLon != getMyApplication().getCurrentLon() || currentLat != getMyApplication().getCurrentLat()) {
			currentAddress = getMyApplication().getCurrentaddress();
			currentLon = getMyApplication().getCurrentLon();
			currentLat = getMyApplication().getCurrentLat();
			tv_curraddress.setText(currentAddress);
			getData_prductList(true);
		}
		Log.i(TAG, "currentAddress=" + currentAddress + "  currentLon=" + currentLon + "  currentLat=" + currentLat);
		super.onResume();
	}

	/**
	 * 恢复为定位地址并刷新
	 */
	public void OnRefresh(View v) {
		// Only the application's current address is cleared here; its current coordinates are not
		// touched.
		getMyApplication().setCurrentaddress(null);
		currentAddress = getMyApplication().getLocationaddress();
		currentLon = getMyApplication().getLocationLon();
		currentLat = getMyApplication().getLocationLat();
		tv_curraddress.setText(currentAddress);
		getData_prductList(true);
	}

	// 搜索地址
	public void OnSearchAddress(View v) {
		Intent in = new Intent(this, SelectAddressActivity.class);
		startActivityForResult(in, 100);
	}

	// 选择地址返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results for other request codes, or a cancelled pick, are ignored.
		if (resultCode == RESULT_OK && requestCode == 100) {
			currentAddress = data.getStringExtra("msg1");
			// Missing coordinate extras keep the coordinates that were already in use.
			currentLon = data.getDoubleExtra("msg2", currentLon);
			currentLat = data.getDoubleExtra("msg3", currentLat);
			getMyApplication().setCurrentLat(currentLat);
			getMyApplication().setCurrentLon(currentLon);
			getMyApplication().setCurrentaddress(currentAddress);
			tv_curraddress.setText(currentAddress);
			isChangeAddress = true;
			getMyApplication().setIschangeother(true);
			getData_prductList(true);
		}
	}

	private void getData_prductList(boolean isClearAllData) {
		// The loading toast is dismissed in callBack on success, server error and network error
		// alike.
		loadingToast.show();
		// A full reload detaches the adapter and empties the rows before requesting; a load-more
		// call passes false and keeps both, so setAdapter appends.
		if (isClearAllData) {
			lmlv_all.setAdapter(null);
			if (data != null)
				data.clear();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "LatLon");
		params.put("Lon", currentLon);
		params.put("Lat", currentLat);
		params.put("PageIndex", lmlv_all.getNextPage());// 第几页面
		params.put("PageSize", lmlv_all.getPageSize());// 每页条数
		params.put("OrderByType", Type);
		GetDataQueue gdq = new GetDataQueue();
		gdq.setActionName("/KLShopOrProduct.asmx/NearShop");
		gdq.setParamsNoJson(params);
		gdq.setWhat(what_getPrductList);
		gdq.setCallBack(callBack);
		getDataUtil.getData(gdq);
	}

	private final GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {
		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			// A transport failure also shows a network error, while a server-side error reported
			// in the payload only marks the list load as failed.
			if (entity.isOk()) {
				if (ShowGetDataError.isOK(ShopActivity.this, entity.getInfo())) {
					List<JsonMap<String, Object>> list = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
					Log.i(TAG, "data.size()=" + list.size());
					setAdapter(list);
				} else {
					lmlv_all.loadDataError();
				}
			} else {
				lmlv_all.loadDataError();
				ShowGetDataError.showNetError(ShopActivity.this);
			}
			loadingToast.dismiss();
		}
	};

	private void setAdapter(List<JsonMap<String, Object>> list) {
		// The first page replaces data with the parsed list; later pages are appended to it and
		// the existing adapter is notified.
		if (lmlv_all.getCurrentPage() == 0) {
			data = list;
			adapter = new ShopListAdapter(this, data, R.layout.item_shop_all, new String[] { "DetailAddress" },
					new int[] { R.id.shop_tv_address }, 0);
			lmlv_all.setAdapter(adapter);
		} else {
			data.addAll(list);
			adapter.notifyDataSetChanged();
		}
	}

	public void ItemClick(AdapterView<?> a, View v, int position, long id) {
		// A row without a "time" value counts as open, while a stored false shows the shop-closed
		// toast instead of opening details.
		if (data.get(position).getBoolean("time", true)) {
			Intent intent = new Intent(this, ShopDetailAcitivty.class);
			intent.putExtra("msg1", data.get(position).getStringNoNull("DetailAddress"));
			intent.putExtra("msg5", data.get(position).getStringNoNull("ProductName"));
			intent.putExtra("msg6", data.get(position).getStringNoNull("Id"));
			intent.putExtra("msg7", data.get(position).getStringNoNull("ProductId"));
			startActivity(intent);
		} else {
			toast.showToast(R.string.shop_rest);
		}
	}

	/**
	 * type_left and type_right swap the arrow images, set sort type "1" or "2" and reload from the
	 * first page.
	 */
	public void type_left(View v) {
		iv_type_near.setImageResource(R.drawable.down);
		iv_type_low.setImageResource(R.drawable.up);
		Type = "1";
		getData_prductList(true);
	}

	public void type_right(View v) {
		iv_type_near.setImageResource(R.drawable.up);
		iv_type_low.setImageResource(R.drawable.down);
		Type = "2";
		getData_prductList(true);
	}

	private final MyLoadMoreListView.LoadMoreDataListener loadMoreDataListener = new MyLoadMoreListView.LoadMoreDataListener() {
		@Override
		public void loadMore() {
			// Passing false keeps the shown rows so the next page is added below them.
			getData_prductList(false);
		}
	};

}
