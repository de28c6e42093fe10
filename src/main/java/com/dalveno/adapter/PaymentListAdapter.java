/*
 * Grid adapter for payment options that marks one cell as chosen, through View.setSelected and a
 * red rather than grey background.
 */
package com.dalveno.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import com.dalveno.R;

import java.util.List;

/**
 * 支付方式表格：突出显示选中的一格
 */
public class PaymentListAdapter extends SimpleAsyImgAdapter {

	/**
	 * -1 leaves every cell unselected until setSelected is called.
	 */
	private int selected = -1;

	public PaymentListAdapter(Context context,
			List<JsonMap<String, Object>> data, int resource, String[] from,
			int[] to, int defaultImgResource) {
		super(context, data, resource, from, to, defaultImgResource);
	}

	/** 选中第 position 格（其余格取消选中） */
	public void setSelected(int position) {
		selected = position;
		// Refreshing here redraws every visible cell, so the old choice loses its highlight.
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		// Set to true or false on every call so that recycled cells do not keep an earlier choice.
		v.setSelected(position == selected);
		v.setBackgroundResource(position == selected ? R.color.main_tv_botton_red : R.color.greyEEEEEE);
		return v;
	}
}
