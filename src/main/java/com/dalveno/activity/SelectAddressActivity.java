/*
 * Lets the user pick a place in the application's selected city, either from a list of search
 * matches or by geocoding typed text, and hands it back to the caller with its coordinates. Each
 * change to the search field runs a Baidu city POI search with the trimmed text. The results are
 * turned into maps of name, address, longitude and latitude and shown in the list. Tapping a row
 * returns that row's address and coordinates. The search button instead geocodes the typed text
 * and returns the text itself with the geocoded point. Both paths use the result extras msg1
 * (text), msg2 (longitude) and msg3 (latitude), then finish.
 */
package com.dalveno.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import aym.util.json.JsonMap;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.dalveno.MyActivity;
import com.dalveno.R;
import com.dalveno.adapter.MyAddressAdapter;
import com.dalveno.view.MyLoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class SelectAddressActivity extends MyActivity {
	private final String TAG = this.getClass().getSimpleName();
	@ViewInject(id = R.id.select_lv_address, itemClick = "type1ItemClick")
	private MyLoadMoreListView lv_map;
	@ViewInject(id = R.id.person_looking_edit_search)
	private EditText edit_search;
	private String address;
	private List<JsonMap<String, Object>> data_address = new ArrayList<JsonMap<String, Object>>();
	private MyAddressAdapter adapter_address;
	private String keywords;
	/**
	 * 坐标查询
	 */
	private GeoCoder mSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map SDK is initialized with the application context before the layout is set and
		// before the GeoCoder is created.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_index_selectaddress);
		edit_search.addTextChangedListener(textwatcher);
		mSearch = GeoCoder.newInstance();
		// The GeoCoder is only used by iv_search; its answer arrives asynchronously in
		// GeoCodelistener.
		mSearch.setOnGetGeoCodeResultListener(GeoCodelistener);
	}

	OnGetGeoCoderResultListener GeoCodelistener = new OnGetGeoCoderResultListener() {
		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
			// On a failed geocode the user is told the address is wrong, no result is set and the
			// activity stays open for another try.
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				Log.i(TAG, "地址有误，请重新输入");
				toast.showToast("地址有误，请重新输入");
				return;
			} else {
				Log.i(TAG, result.getLocation().latitude + "---" + result.getLocation().longitude);
				Intent intent = new Intent();
				// msg1 carries the typed keyword, not an address text from the geocoder.
				intent.putExtra("msg1", keywords);
				intent.putExtra("msg2", result.getLocation().longitude);
				intent.putExtra("msg3", result.getLocation().latitude);
				setResult(RESULT_OK, intent);
				finish();
			}
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			if (result != null && result.error == ReverseGeoCodeResult.ERRORNO.NO_ERROR) {
			} else {
			}
		}
	};
	// 输入框监听
	TextWatcher textwatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The keyword is read from the whole field rather than from s, so every keystroke,
			// including deleting back to empty, starts a new search with the full current text.
			keywords = edit_search.getText().toString().trim();// 模糊搜索关键词
			CitySearchOption(1);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	private PoiSearch aPoiSearch;// 地址搜索

	// 模糊搜索
	private void CitySearchOption(int num) {
		// The first call creates the PoiSearch; later calls reuse it, and onDestroy releases it.
		if (aPoiSearch == null) {
			aPoiSearch = PoiSearch.newInstance();
		}
		PoiCitySearchOption chOption = new PoiCitySearchOption();
		chOption.keyword(keywords);
		// The city is read from the application on every search, so a change of selected city
		// applies to the next keystroke.
		chOption.city(getMyApplication().getSelectCity());// 城市
		aPoiSearch.searchInCity(chOption);
		aPoiSearch.setOnGetPoiSearchResultListener(listener);
	}

	// 模糊搜索结果输出
	OnGetPoiSearchResultListener listener = new OnGetPoiSearchResultListener() {
		@Override
		public void onGetPoiResult(PoiResult result) {
			Log.e("", "PoiResult:" + (result != null ? result.getSuggestCityList() : null));
			if (result != null) {
				try {
					List<PoiInfo> PoiInfoList = result.getAllPoi();
					// When a search returns no matches, the previously shown rows are left as they
					// are.
					if (PoiInfoList != null && PoiInfoList.size() > 0) {
						data_address.clear();
						// The adapter is detached while data_address is rebuilt from the new
						// matches.
						lv_map.setAdapter(null);
						for (int i = 0; i < PoiInfoList.size(); i++) {
							JsonMap<String, Object> map = new JsonMap<String, Object>();
							Log.i(TAG, "name=" + PoiInfoList.get(i).name + " address=" + PoiInfoList.get(i).address);
							map.put("name", PoiInfoList.get(i).name);
							map.put("address", PoiInfoList.get(i).address);
							// Any exception while building these rows is caught at the end of the
							// try and only logged.
							map.put("longitude", PoiInfoList.get(i).location.longitude);
							map.put("latitude", PoiInfoList.get(i).location.latitude);
							Log.e("", "address" + PoiInfoList.get(i).name + "/n" + PoiInfoList.get(i).address);
							data_address.add(map);
						}
						// data_address itself is passed in, so the adapter built in
						// setAdapter_address is backed by the same list that type1ItemClick
						// indexes.
						setAdapter_address(data_address);
					}
					List<CityInfo> suggestCityList = result.getSuggestCityList();
					if (suggestCityList != null) {
						for (int i = 0; i < suggestCityList.size(); i++) {
							Log.e("", "" + suggestCityList.get(i).city);
						}
					}
				} catch (Exception e) {
					Log.e("", "Exception:" + e);
				}
			}
		}

		@Override
		public void onGetPoiDetailResult(PoiDetailResult result) {
			// Detail results are only logged.
			Log.e("", "PoiDetailResult:" + result.getDetailUrl());
		}
	};

	private void setAdapter_address(List<JsonMap<String, Object>> data) {
		// On page 0 a new adapter is bound to data_address. Otherwise the existing adapter is
		// only notified, since it shares the same list.
		if (lv_map.getCurrentPage() == 0) {
			data_address = data;
			adapter_address = new MyAddressAdapter(this, data, R.layout.item_myaddress, new String[] { "name",
					"address" }, new int[] { R.id.map_textname, R.id.map_text }, 0);
			lv_map.setAdapter(adapter_address);
		} else {
			adapter_address.notifyDataSetChanged();
		}
	}

	public void type1ItemClick(AdapterView<?> a, View v, int position, long id) {
		// The position indexes data_address directly, so it must match the adapter's rows.
		address = data_address.get(position).getStringNoNull("address");
		Intent intent = new Intent();
		intent.putExtra("msg1", address);
		intent.putExtra("msg2", data_address.get(position).getDouble("longitude"));
		intent.putExtra("msg3", data_address.get(position).getDouble("latitude"));
		setResult(RESULT_OK, intent);
		finish();
	}

	public void iv_search(View v) {
		keywords = edit_search.getText().toString().trim();// 模糊搜索关键词
		// An empty or whitespace-only entry just shows a prompt; no geocode request is sent.
		if (TextUtils.isEmpty(keywords)) {
			toast.showToast("请您输入地址");
		} else {
			mSearch.geocode(new GeoCodeOption().city(getMyApplication().getSelectCity()).address(keywords));
		}
	}

	public void OnBack(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		// mSearch always exists after onCreate, while aPoiSearch is only created once the text has
		// changed at least once, hence the null check.
		mSearch.destroy();
		if (aPoiSearch != null) {
			aPoiSearch.destroy();
		}
		super.onDestroy();
	}
}
