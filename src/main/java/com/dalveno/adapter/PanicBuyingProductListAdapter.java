/*
 * Reuses the product list row and adds flash-sale details: MarketingPrice as a struck-through old
 * price with the money sign, ShowPrice as the current price, and a countdown fed from
 * EventLimitTime.
 */
package com.dalveno.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import aym.util.json.JsonMap;

import com.dalveno.R;
import com.dalveno.view.LayoutPanicBuyingView;

import java.text.DecimalFormat;
import java.util.List;

public class PanicBuyingProductListAdapter extends ProductListAdapter {

	private List<JsonMap<String, Object>> data;
	/**
	 * Two fixed decimals, e.g. "12.5" becomes "12.50" and the missing-value default "0" becomes
	 * "0.00".
	 */
	DecimalFormat fmt = new  DecimalFormat("0.00");
	public PanicBuyingProductListAdapter(Context context,
			List<JsonMap<String, Object>> data, int resource, String[] from,
			int[] to, int defaultImgResource) {
		super(context, data, resource, from, to, defaultImgResource);
		this.data = data;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v =  super.getView(position, convertView, parent);
		//从布局中找出 控件 对控件赋值
		TextView tv_old = (TextView)v.findViewById(R.id.i_p_l_tv_oldprice);
		TextView tv_price = (TextView)v.findViewById(R.id.i_p_l_tv_price);
		//设置原价格
		if(tv_old != null){
			// 设置划线
			tv_old.getPaint().setAntiAlias(true);//抗锯齿
			tv_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //设置中划线
			//设置价格
			String marketingPrice = data.get(position).getStringNoNull("MarketingPrice", "0");
			marketingPrice = v.getContext().getString(R.string.money_sign)+fmt.format(Float.valueOf(marketingPrice));
			tv_old.setText(marketingPrice);
		}
		// Unlike the old price, the current price gets no money sign here.
		if(tv_price != null){
			//设置现价格
			String showPrice = data.get(position).getStringNoNull("ShowPrice", "0");
			showPrice = fmt.format(Float.valueOf(showPrice));
			tv_price.setText(showPrice);
		}
		LayoutPanicBuyingView lpb = (LayoutPanicBuyingView)v.findViewById(R.id.i_p_l_tv_time);
		// A missing EventLimitTime gives 0, which is passed to the countdown view as is.
		int time = data.get(position).getInt("EventLimitTime", 0);
		lpb.setTime(time);
		return v;
	}

}
