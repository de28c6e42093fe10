/*
 * Binds each shop row with its star grade, distance in kilometres, business hours and logo, and
 * for every row writes the result of MyActivity.compare_date on StarTime and EndTime into the row
 * map under "time", graying the address when it is false. Unlike ProductListAdapter with resId 1,
 * the distance stays visible. Click handling comes from HasClickAdapter.
 */
package com.dalveno.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import aym.util.json.JsonMap;

import com.dalveno.MyActivity;
import com.dalveno.R;
import com.dalveno.util.CustomBitmapLoadCallBack;
import com.dalveno.view.LayoutProductCommentStartView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;

import java.util.List;
import java.util.Map;

public class ShopListAdapter extends HasClickAdapter {

	MyActivity myActivity = new MyActivity();
	private List<JsonMap<String, Object>> data;
	private Context context;
	private BitmapUtils bitmapUtils;

	@SuppressWarnings("unchecked")
	public ShopListAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to, int defaultImgResource) {
		super(context, data, resource, from, to, defaultImgResource);
		// Rows must be JsonMap instances; the unchecked cast is silenced, and any other map fails
		// when getView reads it.
		this.data = (List<JsonMap<String, Object>>) data;
		this.context = context;
		// The default shop image shows while loading or on failure; logos are decoded as RGB_565
		// and capped to a third of the screen size.
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.img_def_shop);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.img_def_shop);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils.getScreenSize(context).scaleDown(3));
	}
	
	@SuppressLint("ResourceAsColor") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		LayoutProductCommentStartView
				sv = (LayoutProductCommentStartView) view.findViewById(R.id.shop_csv_evaluate);
		TextView tv_distance = (TextView) view.findViewById(R.id.shop_tv_distance);
		TextView tv_address = (TextView) view.findViewById(R.id.shop_tv_address);
		TextView tv_times = (TextView) view.findViewById(R.id.shop_tv_times);
		ImageView aiv_pic = (ImageView) view.findViewById(R.id.shop_aiv_pic);
		// A missing Grade shows 5 stars and a missing Apart shows "0.0公里".
		int start = data.get(position).getInt("Grade",5);
		double distance = data.get(position).getDouble("Apart", 0.0);
		tv_distance.setText(distance+"公里");
		tv_times.setText(data.get(position).getStringNoNull("StarTime")+"—"+data.get(position).getStringNoNull("EndTime"));//营业时间
		//判断是否在营业时间内
		data.get(position).put("time", true);
		if(MyActivity.compare_date(data.get(position).getStringNoNull("StarTime"), data.get(position).getStringNoNull("EndTime"))){
			data.get(position).put("time", true);
			tv_address.setTextColor(context.getResources().getColor(R.color.TextColorBlack));
		}else{
			data.get(position).put("time", false);
			tv_address.setTextColor(context.getResources().getColor(R.color.textcolorgray2));
		}
		// bitmapUtils loads the logo asynchronously, reporting through CustomBitmapLoadCallBack.
		bitmapUtils.display(
				aiv_pic,
				data.get(position).getStringNoNull("LogoPath"),new CustomBitmapLoadCallBack());
		sv.setStartNum(start);
		return view;
	}
	
	

}
