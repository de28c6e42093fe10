/*
 * Category list adapter that gives a white background to at most one row, chosen by
 * setSelectPosition, and grey to all others.
 */
package com.dalveno.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import aym.view.listview.SimpleAsyImgAdapter;

import com.dalveno.R;

import java.util.List;
import java.util.Map;

/**
 * 分类列表：选中的一行为白底，其余为灰底
 */
public class ProductType1ListAdapter extends SimpleAsyImgAdapter {

	/**
	 * Initially no row is highlighted.
	 */
	private int selectPosition = -1;

	public ProductType1ListAdapter(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to, int defaultImgResource) {
		super(context, data, resource, from, to, defaultImgResource);
	}

	/** -1 不选中任何一行 */
	public void setSelectPosition(int selectPosition) {
		// Stores the index only. The caller must refresh the list for visible rows to change.
		this.selectPosition = selectPosition;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		// Set on every row, not just the selected one, so recycled views lose an old highlight.
		v.setBackgroundResource(position == selectPosition ? R.color.white : R.color.greyEEEEEE);
		return v;
	}
}
