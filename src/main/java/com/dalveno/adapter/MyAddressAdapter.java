/*
 * Passes its arguments straight to SimpleAsyImgAdapter. The caller's row layout and from/to
 * mapping decide what each address row shows.
 */
package com.dalveno.adapter;

import android.content.Context;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

/**
 * 选择地址的搜索结果（名称、地址）
 */
public class MyAddressAdapter extends SimpleAsyImgAdapter {

	public MyAddressAdapter(Context context,
			List<JsonMap<String, Object>> data, int resource, String[] from,
			int[] to, int defaultImgResource) {
		super(context, data, resource, from, to, defaultImgResource);
	}

}
