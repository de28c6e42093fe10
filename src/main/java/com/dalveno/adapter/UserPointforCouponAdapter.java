/*
 * Shows a coupon's validity as start and end strings when "ValidateType" is "0", or as a length
 * when it is "1". It toggles the two containers so only the matching one is visible.
 */
package com.dalveno.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import com.dalveno.R;

import java.util.List;

/**
 * 类：UserPointforCouponAdapter.java
 * */
public class UserPointforCouponAdapter extends SimpleAsyImgAdapter{
	
	private List<JsonMap<String,Object>> data;
	
	public UserPointforCouponAdapter(Context context,
			List<JsonMap<String, Object>> data, int resource, String[] from,
			int[] to, int defaultImgResource) {
		super(context, data, resource, from, to, defaultImgResource);
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		
		
		LinearLayout ln_time = (LinearLayout) v.findViewById(R.id.lntime);
		TextView starttime = (TextView) v.findViewById(R.id.u_i_e_tv_start_time);
		TextView endtime = (TextView) v.findViewById(R.id.u_i_e_tv_end_time);
		
		LinearLayout ln_day  = (LinearLayout) v.findViewById(R.id.lnday);
		TextView days = (TextView) v.findViewById(R.id.u_i_e_tv_start_day);
		
		
		// A missing type defaults to "0", the date range form; any other value leaves both
		// containers as the recycled row had them.
		String type = data.get(position).getStringNoNull("ValidateType","0");
		
		if(type.equals("0")){
			ln_time.setVisibility(View.VISIBLE);
			ln_day.setVisibility(View.GONE);
			
			// Both strings are shown as stored, with no date parsing here.
			starttime.setText(data.get(position).getStringNoNull("StrValidateStart"));
			endtime.setText(data.get(position).getStringNoNull("StrValidateEnd"));
			
		}
		if(type.equals("1")){
			ln_day.setVisibility(View.VISIBLE);
			ln_time.setVisibility(View.GONE);
			
			// ValidateLength is shown as stored; this code adds no unit.
			days.setText(data.get(position).getStringNoNull("ValidateLength"));
		}
			
		return v;
	}
	
}
