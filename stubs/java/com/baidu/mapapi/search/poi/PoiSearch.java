// Stand-in for the Baidu map SDK's PoiSearch: finds stand-in places of a city by keyword.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.StandInPlaces;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
	private final Handler main = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;
	private boolean destroyed;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Baidu's PoiSearch sends the query to Baidu's servers, but this stub searches only the fixed
	 * StandInPlaces list and posts the result to the main thread.
	 */
	public void searchInCity(PoiCitySearchOption option) {
		final PoiResult result = new PoiResult();
		String keyword = option.keyword == null ? "" : option.keyword.trim();
		List<PoiInfo> found = keyword.isEmpty() ? new ArrayList<PoiInfo>() : StandInPlaces.find(option.city, keyword);
		if (!found.isEmpty()) {
			result.allPoi = found;
		} else {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
			if (!keyword.isEmpty()) {
				// Other cities holding matching places are suggested instead.
				List<CityInfo> cities = new ArrayList<CityInfo>();
				List<String> names = new ArrayList<String>();
				for (PoiInfo p : StandInPlaces.find(null, keyword)) {
					if (!names.contains(p.city)) {
						names.add(p.city);
						CityInfo c = new CityInfo();
						c.city = p.city;
						cities.add(c);
					}
				}
				result.suggestCityList = cities.isEmpty() ? null : cities;
			}
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
	}

	public void destroy() {
		destroyed = true;
	}
}
