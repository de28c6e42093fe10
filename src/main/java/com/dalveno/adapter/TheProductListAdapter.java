/*
 * Fills a product list row, on top of the binding HasClickAdapter does. It adds a star rating from
 * "Grade" and a distance from "Apart" followed by the kilometre unit. It also adds a ￥ price from
 * "ProductPrice" and a logo image from "LogoPath".
 */
package com.dalveno.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.view.asyimgview.AsyImgView;

import com.dalveno.MyActivity;
import com.dalveno.R;
import com.dalveno.view.LayoutProductCommentStartView;

import java.util.List;
import java.util.Map;

public class TheProductListAdapter extends HasClickAdapter {

	private MyActivity myActivity = new MyActivity();
	private List<JsonMap<String, Object>> data;

	public TheProductListAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to, int defaultImgResource) {
		super(context, data, resource, from, to, defaultImgResource);
		// Each element must be a JsonMap, or getView fails when it reads a row.
		this.data = (List<JsonMap<String, Object>>) data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = super.getView(position, convertView, parent);
		LayoutProductCommentStartView sv = (LayoutProductCommentStartView) view.findViewById(R.id.theproduct_aiv_pic_csv_evaluate);
		TextView tv_distance = (TextView) view.findViewById(R.id.theproduct_tv_distance);
		TextView tv_price = (TextView) view.findViewById(R.id.theproduct_aiv_pic_tv_price);
		AsyImgView aiv_pic = (AsyImgView) view.findViewById(R.id.theproduct_aiv_pic);

		// A missing grade shows 5 stars; a missing distance shows "0.0公里", since the double is
		// concatenated without formatting.
		int start = data.get(position).getInt("Grade",5);
		double distance = data.get(position).getDouble("Apart",0);
		
		tv_distance.setText(distance + "公里");
		
		// Price text comes from doubleToString2 on the MyActivity instance this adapter holds; a
		// missing price is passed as 0.
		tv_price.setText("￥"+ myActivity.doubleToString2(data.get(position).getDouble("ProductPrice",0)));
		
		aiv_pic.setImgUrl(data.get(position).getStringNoNull("LogoPath"));
		
		
		sv.setStartNum(start);
		return view;
	}
	
}
