/*
 * Shows recipient rows with the name in red for the default recipient and black otherwise, plus a
 * selection icon driven by each row's "isSelect" flag. getSelectPosition reports the selected row
 * by scanning those same flags.
 */
package com.dalveno.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import aym.util.json.JsonMap;

import com.dalveno.R;

import java.util.List;

/**
 * 在shopping购物岔路口转向shopping收货人适配器
 */
public class ShoppingUserRecipientAdapter extends HasClickAdapter {
	private int selectPosition;
	private List<JsonMap<String, Object>> data;
	private int defaultImgResource;
	
	
	public int getSelectPosition() {
		// Scans every row and keeps the last index whose "isSelect" is true, so -1 means none and,
		// with several selected, the highest index wins.
		selectPosition=-1;
		for(int i=0;i<data.size();i++){
			if(data.get(i).getBoolean("isSelect"))
				selectPosition=i;
		}
		return selectPosition;
	}
	public ShoppingUserRecipientAdapter(Context context,
			List<JsonMap<String, Object>> data, int resource, String[] from,
			int[] to, int defaultImgResource, int resId,
			ItemOneViewClickListener clickListener) {
		super(context, data, resource, from, to, defaultImgResource, resId,
				clickListener);
		this.data = data;
		this.defaultImgResource = defaultImgResource;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		
		ImageView iv = (ImageView) v.findViewById(R.id.i_s_u_r_i_ib_chooice);
		TextView name=(TextView) v.findViewById(R.id.i_s_u_r_i_tv_recipient_name);
		// Both colours are set on each call because list rows are recycled.
		if(data.get(position).getBoolean("isDefault"))
			name.setTextColor(name.getResources().getColor(R.color.TextColorRed));
		else
			name.setTextColor(name.getResources().getColor(R.color.TextColorBlack));
		// A defaultImgResource of exactly 1 hides the selection icon; any other value shows the
		// selected or unselected drawable.
		if (1 == defaultImgResource) {
			iv.setVisibility(View.GONE);
		} else if (null != iv) {
		boolean isSelect = data.get(position).getBoolean("isSelect");
			//设置数据
			if (isSelect) {
				iv.setImageResource(R.drawable.shopping_select_all);
			} else {
				iv.setImageResource(R.drawable.shopping_select_noall);
			}
		}
		return v;
	}

}
