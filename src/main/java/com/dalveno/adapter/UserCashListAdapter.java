/*
 * Shows a cash record row with its amount in one of two text views chosen by "Type". For "0" the
 * amount goes in the first view with the minus prefix. For "1" it goes in the second view with the
 * plus prefix. Both forms add a money sign and two decimals.
 */
package com.dalveno.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import com.dalveno.R;

import java.text.DecimalFormat;
import java.util.List;

public class UserCashListAdapter extends SimpleAsyImgAdapter {
	private List<JsonMap<String, Object>> data;
	/**
	 * Default locale formatter that always writes two decimals.
	 */
	DecimalFormat fmt = new DecimalFormat("0.00");
	public UserCashListAdapter(Context context,
			List<JsonMap<String, Object>> data, int resource, String[] from,
			int[] to, int defaultImgResource) {
		super(context, data, resource, from, to, defaultImgResource);
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		TextView tv_money1 = (TextView) v.findViewById(R.id.i_s_o_a_o_tv_money1);
		TextView tv_money2 = (TextView) v.findViewById(R.id.i_s_o_a_o_tv_money2);
		TextView tv_qianzhui = (TextView) v.findViewById(R.id.i_s_o_a_o_tv_qianzhui);
		
		// Layouts lacking either money view get only the base binding.
		if(null!=tv_money1&&null!=tv_money2){
			String type =  data.get(position).getStringNoNull("Type","0");
			String money = data.get(position).getStringNoNull("CashAmount","0");
			// A missing Type defaults to "0" and is shown as a deduction; other values leave both
			// views as a recycled row left them.
			if(type.equals("0")){				
				// CashAmount must parse as a float; e.g. "5" becomes the minus string, the money
				// sign and "5.00".
				money = new StringBuilder(v.getContext().getString(R.string.cash_minus)).append(v.getContext().getString(R.string.money_sign)).append(fmt.format(Float.valueOf(money))).toString();
				tv_money1.setVisibility(View.VISIBLE);
				tv_money1.setText(money);
				tv_money2.setVisibility(View.GONE);
			}else if(type.equals("1")){
				money = new StringBuilder(v.getContext().getString(R.string.cash_add)).append(v.getContext().getString(R.string.money_sign)).append(fmt.format(Float.valueOf(money))).toString();
				tv_money1.setVisibility(View.GONE);
				tv_money2.setVisibility(View.VISIBLE);
				tv_money2.setText(money);
			}
		}
		
		return v;
	}

}
