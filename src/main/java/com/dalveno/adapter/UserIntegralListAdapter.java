/*
 * Shows a points record row. The "Point" value goes in the first view with the minus prefix when
 * "IsAdd" is "false". It goes in the second view with the plus prefix when "IsAdd" is "true".
 */
package com.dalveno.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import com.dalveno.R;

import java.util.List;

public class UserIntegralListAdapter extends SimpleAsyImgAdapter {
	private List<JsonMap<String, Object>> data;

	public UserIntegralListAdapter(Context context,
			List<JsonMap<String, Object>> data, int resource, String[] from,
			int[] to, int defaultImgResource) {
		super(context, data, resource, from, to, defaultImgResource);
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		TextView tv_integral1 = (TextView) v.findViewById(R.id.i_s_o_a_o_tv_integral1);
		TextView tv_integral2 = (TextView) v.findViewById(R.id.i_s_o_a_o_tv_integral2);
		
		// Layouts lacking either view get only the base binding.
		if(null!=tv_integral1&&null!=tv_integral2){
			// IsAdd is compared as text, so a missing value, which defaults to "0", matches
			// neither branch and both views keep their recycled state.
			String type =  data.get(position).getStringNoNull("IsAdd","0");
			String point = data.get(position).getStringNoNull("Point","0");
			if(type.equals("false")){				
				// Unlike cash amounts, points are shown exactly as stored, with no number
				// formatting.
				point = new StringBuilder(v.getContext().getString(R.string.cash_minus)).append(point).toString();
				tv_integral1.setVisibility(View.VISIBLE);
				tv_integral1.setText(point);
				tv_integral2.setVisibility(View.GONE);
			}else if(type.equals("true")){
				point = new StringBuilder(v.getContext().getString(R.string.cash_add)).append(point).toString();
				tv_integral1.setVisibility(View.GONE);
				tv_integral2.setVisibility(View.VISIBLE);
				tv_integral2.setText(point);
			}
		}
		return v;
	}

}
