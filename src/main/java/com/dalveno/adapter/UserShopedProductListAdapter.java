/*
 * Lists bought products and shows the evaluation view only for rows whose "Id" is 0, hiding it for
 * the rest.
 */
package com.dalveno.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import aym.util.json.JsonMap;

import com.dalveno.R;

import java.util.List;

/**
 * 已购商品
 */
public class UserShopedProductListAdapter extends HasClickAdapter {
	private List<JsonMap<String, Object>> data;

	public UserShopedProductListAdapter(Context context,
			List<JsonMap<String, Object>> data, int resource, String[] from,
			int[] to, int defaultImgResource, int resId,
			ItemOneViewClickListener clickListener) {
		super(context, data, resource, from, to, defaultImgResource, resId,
				clickListener);
		this.data = data;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		
		View iv_pingjia = v.findViewById(R.id.i_u_s_p_l_iv_pingjia);
		// The view is set on every call because rows are recycled; INVISIBLE rather than GONE
		// keeps the row layout the same either way.
		if(data.get(position).getInt("Id")==0){
			iv_pingjia.setVisibility(View.VISIBLE);
		}else{
			iv_pingjia.setVisibility(View.INVISIBLE);
		}
		return v;
	}

}
