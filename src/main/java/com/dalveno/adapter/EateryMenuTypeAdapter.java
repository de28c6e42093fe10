/*
 * List adapter for menu categories that binds each row's "name" and colours the row by selection.
 * The row at selectedPosition gets a white background and red text; every other row gets grey with
 * black text.
 */
package com.dalveno.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import com.dalveno.R;

import java.util.List;

/**
 * 店铺菜单的分类列表：每行显示分类名（ShopCategory 返回的 "name"），选中的一行高亮。
 * 未指定时第一个分类为选中（未传分类时界面显示的就是第一个分类的商品）。
 */
public class EateryMenuTypeAdapter extends SimpleAsyImgAdapter {

	private Resources resources;
	/**
	 * Not range-checked: a value outside 0 to count minus one highlights no row.
	 */
	private int selectedPosition;

	public EateryMenuTypeAdapter(Context context, List<JsonMap<String, Object>> data) {
		super(context, data, R.layout.item_eatery_menu_type, new String[] { "name" },
				new int[] { R.id.item_eatery_menu_type_tv_name }, 0);
		resources = context.getResources();
	}

	/**
	 * Only stores the index. Call notifyDataSetChanged afterwards so rows already on screen
	 * redraw.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		TextView tv_name = (TextView) view.findViewById(R.id.item_eatery_menu_type_tv_name);
		boolean selected = position == selectedPosition;
		// Both colours are set on every call. Otherwise a recycled convertView would keep the
		// previous row's highlight.
		view.setBackgroundColor(resources.getColor(selected ? R.color.white : R.color.greyEEEEEE));
		tv_name.setTextColor(resources.getColor(selected ? R.color.TextColorRed : R.color.TextColorBlack));
		return view;
	}
}
