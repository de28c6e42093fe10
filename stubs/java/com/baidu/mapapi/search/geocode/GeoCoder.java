// Stand-in for the Baidu map SDK's GeoCoder: finds an address among the stand-in places of a city.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.StandInPlaces;

import java.util.List;

public class GeoCoder {
	private final Handler main = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;
	private boolean destroyed;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public void geocode(GeoCodeOption option) {
		String address = option.address == null ? "" : option.address.trim();
		// An empty address, or one naming only the city, stands for the city's first place.
		boolean cityOnly = address.isEmpty() || (option.city != null && option.city.contains(address));
		List<PoiInfo> found = StandInPlaces.find(option.city, cityOnly ? "" : address);
		final GeoCodeResult result = new GeoCodeResult();
		if (found.isEmpty()) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.location = found.get(0).location;
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					listener.onGetGeoCodeResult(result);
				}
			}
		});
	}

	public void destroy() {
		destroyed = true;
	}
}
