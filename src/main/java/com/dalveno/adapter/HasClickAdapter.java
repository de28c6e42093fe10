/*
 * Extends the image list adapter so that one child view per row, found by clickViewId, reports
 * clicks with its row position through ItemOneViewClickListener, separately from clicks on the
 * whole row. With the shorter constructor no listener is set, and rows behave as in the base
 * adapter.
 */
package com.dalveno.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;
import java.util.Map;

/**
 * 列表适配器：行内一个控件（clickViewId）可单独点击
 */
public class HasClickAdapter extends SimpleAsyImgAdapter {

	private int clickViewId;
	private ItemOneViewClickListener itemOneViewClickListener;

	public HasClickAdapter(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to, int defaultImgResource) {
		super(context, data, resource, from, to, defaultImgResource);
	}

	public HasClickAdapter(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to, int defaultImgResource,
			int clickViewId, ItemOneViewClickListener itemOneViewClickListener) {
		super(context, data, resource, from, to, defaultImgResource);
		this.clickViewId = clickViewId;
		this.itemOneViewClickListener = itemOneViewClickListener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		View clickView = view.findViewById(clickViewId);
		// Skips hooking when the row lacks that view or no listener was given, as with the first
		// constructor.
		if (clickView != null && itemOneViewClickListener != null) {
			// A fresh listener is attached on each call so that a recycled row reports its current
			// position, not the one it was first created for.
			clickView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					itemOneViewClickListener.onClick(v, position);
				}
			});
		}
		return view;
	}

	public interface ItemOneViewClickListener {
		public void onClick(View v, int position);
	}
}
