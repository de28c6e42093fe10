package com.dalveno.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import aym.util.json.JsonMap;

import com.dalveno.R;

import java.util.List;

/**
 * 店铺菜单的分类列表：每行显示分类名（ShopCategory 返回的 "name"），选中的一行高亮。
 * 未指定时第一个分类为选中（未传分类时界面显示的就是第一个分类的商品）。
 */
public class EateryMenuTypeAdapter extends BaseAdapter {

	private List<JsonMap<String, Object>> data;
	private LayoutInflater inflater;
	private Resources resources;
	private int selectedPosition;

	public EateryMenuTypeAdapter(Context context, List<JsonMap<String, Object>> data) {
		this.data = data;
		inflater = LayoutInflater.from(context);
		resources = context.getResources();
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: inflater.inflate(R.layout.item_eatery_menu_type, parent, false);
		TextView tv_name = (TextView) view.findViewById(R.id.item_eatery_menu_type_tv_name);
		tv_name.setText(data.get(position).getStringNoNull("name"));
		boolean selected = position == selectedPosition;
		view.setBackgroundColor(resources.getColor(selected ? R.color.white : R.color.greyEEEEEE));
		tv_name.setTextColor(resources.getColor(selected ? R.color.TextColorRed : R.color.TextColorBlack));
		return view;
	}
}
