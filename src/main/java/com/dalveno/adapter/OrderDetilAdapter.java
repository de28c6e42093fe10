/*
 * Order-item list that adds nothing to HasClickAdapter. The caller's clickViewId and listener
 * decide which view in each item row can be clicked separately.
 */
package com.dalveno.adapter;

import android.content.Context;

import aym.util.json.JsonMap;

import java.util.List;

/**
 * 订单详情的商品列表适配器
 */
public class OrderDetilAdapter extends HasClickAdapter {

	public OrderDetilAdapter(Context context,
			List<JsonMap<String, Object>> data, int resource, String[] from,
			int[] to, int defaultImgResource, int clickViewId,
			ItemOneViewClickListener itemOneViewClickListener) {
		super(context, data, resource, from, to, defaultImgResource,
				clickViewId, itemOneViewClickListener);
	}
}
