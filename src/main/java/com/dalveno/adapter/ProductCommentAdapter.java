/*
 * Comment list adapter that binds fields through from/to and then writes each row's "CrateTime"
 * value into the time view.
 */
package com.dalveno.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import aym.view.listview.SimpleAsyImgAdapter;

import com.dalveno.R;

import java.util.List;
import java.util.Map;

/**
 * 商品评价列表：用户名与内容按 from/to 绑定，评价时间由本类填写
 */
public class ProductCommentAdapter extends SimpleAsyImgAdapter {

	/**
	 * The same list reference given to super, kept so getView can read each row's time by
	 * position.
	 */
	private List<? extends Map<String, ?>> data;

	public ProductCommentAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to) {
		super(context, data, resource, from, to, 0);
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		// A missing or null time becomes an empty string instead of the text "null".
		Object time = data.get(position).get("CrateTime");
		((TextView) v.findViewById(R.id.i_p_i_c_tv_time)).setText(time == null ? "" : String.valueOf(time));
		return v;
	}
}
