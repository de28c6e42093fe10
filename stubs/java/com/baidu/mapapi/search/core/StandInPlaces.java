// Stand-in data for the Baidu map search service: the places GeoCoder and PoiSearch look up.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class StandInPlaces {
	private static final Object[][] PLACES = {
			{ "建外SOHO", "北京市朝阳区建国路88号", "北京市", 39.9066, 116.4603 },
			{ "国贸商城", "北京市朝阳区建国门外大街1号", "北京市", 39.9093, 116.4590 },
			{ "三里屯太古里", "北京市朝阳区三里屯路19号", "北京市", 39.9338, 116.4548 },
			{ "王府井百货大楼", "北京市东城区王府井大街255号", "北京市", 39.9142, 116.4108 },
			{ "中关村广场", "北京市海淀区中关村大街15号", "北京市", 39.9840, 116.3160 },
			{ "人民广场", "上海市黄浦区人民大道120号", "上海市", 31.2304, 121.4737 },
			{ "南京路步行街", "上海市黄浦区南京东路300号", "上海市", 31.2360, 121.4800 },
			{ "东方明珠", "上海市浦东新区世纪大道1号", "上海市", 31.2397, 121.4998 } };

	/** Places of the city (any city when it is empty) whose name or address contains the text. */
	public static List<PoiInfo> find(String city, String text) {
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		String t = text == null ? "" : text.trim();
		for (Object[] p : PLACES) {
			String name = (String) p[0], address = (String) p[1], pc = (String) p[2];
			boolean inCity = city == null || city.isEmpty() || pc.contains(city) || city.contains(pc);
			if (inCity && (name.contains(t) || address.contains(t))) {
				PoiInfo info = new PoiInfo();
				info.name = name;
				info.address = address;
				info.city = pc;
				info.location = new LatLng((Double) p[3], (Double) p[4]);
				found.add(info);
			}
		}
		return found;
	}
}
