/*
 * Order list adapter that adds nothing to SimpleAsyImgAdapter. The caller's layout and from/to
 * keys decide each order row's content.
 */
package com.dalveno.adapter;

import android.content.Context;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

/**
 * 订单列表适配器
 */
public class ShoppingAllOrderListAdapter extends SimpleAsyImgAdapter {

	public ShoppingAllOrderListAdapter(Context context,
			List<JsonMap<String, Object>> data, int resource, String[] from,
			int[] to, int defaultImgResource) {
		super(context, data, resource, from, to, defaultImgResource);
	}
}
