/*
 * Binds shop rows for a list: a star grade, distance in kilometres, business hours, and a logo
 * loaded through bitmapUtils, with click handling from HasClickAdapter. Built with resId 1, it
 * also hides the distance, records in each row map under "time" whether MyActivity.compare_date
 * accepts the row's StarTime and EndTime, and grays the address when it does not. Callers can read
 * that "time" flag from the same maps once the row has been shown.
 */
package com.dalveno.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.view.asyimgview.AsyImgView;

import com.dalveno.MyActivity;
import com.dalveno.R;
import com.dalveno.util.CustomBitmapLoadCallBack;
import com.dalveno.view.LayoutProductCommentStartView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;

import java.util.List;
import java.util.Map;

public class ProductListAdapter extends HasClickAdapter {

	private List<JsonMap<String, Object>> data;
	private Context context;
	private BitmapUtils bitmapUtils;
	/**
	 * Display mode: 1 turns on the hours check, while the default 0 keeps the distance visible and
	 * leaves "time" unset.
	 */
	private int resId = 0;

	public ProductListAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to, int defaultImgResource) {
		super(context, data, resource, from, to, defaultImgResource);
		// The rows must be JsonMap instances, since getView calls JsonMap getters on them; other
		// maps fail with ClassCastException when read.
		this.data = (List<JsonMap<String, Object>>) data;
		this.context = context;
		// Placeholder img_def_shop covers loading and failure; RGB_565 and a cap of a third of the
		// screen size keep decoded logos small.
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.img_def_shop);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.img_def_shop);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils.getScreenSize(context).scaleDown(3));
	}

	public ProductListAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to, int defaultImgResource,int resId, ItemOneViewClickListener clickListener) {
		super(context, data, resource, from, to, defaultImgResource,resId,clickListener);
		this.data = (List<JsonMap<String, Object>>) data;
		this.context = context;
		this.resId = resId;
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.img_def_shop);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.img_def_shop);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils.getScreenSize(context).scaleDown(3));
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		
		LinearLayout ll_distance = (LinearLayout) v.findViewById(R.id.myattention_ll_distance);
		LayoutProductCommentStartView sv = (LayoutProductCommentStartView)v.findViewById(R.id.myattention_csv_evaluate);
		TextView tv_distance = (TextView) v.findViewById(R.id.myattention_tv_distance);//距离
		TextView tv_times = (TextView) v.findViewById(R.id.myattention_tv_times);//营业时间
		TextView tv_address = (TextView) v.findViewById(R.id.myattention_tv_address);//地址
		
		AsyImgView aiv_pic = (AsyImgView) v.findViewById(R.id.myattention_aiv_pic);
		
		// A missing Grade shows 5 stars and a missing Apart shows 0.0.
		int start = data.get(position).getInt("Grade",5);
		double distance = data.get(position).getDouble("Apart", 0.0);
		if(resId==1){
			ll_distance.setVisibility(View.GONE);
			// The flag is written while the row is bound, so it reflects the check as of the row's
			// last bind.
			data.get(position).put("time", true);
			//判断是否在营业时间内
			if(MyActivity.compare_date(data.get(position).getStringNoNull("StarTime"), data.get(position).getStringNoNull("EndTime"))){
				data.get(position).put("time", true);
				tv_address.setTextColor(context.getResources().getColor(R.color.TextColorBlack));
			}else{
				data.get(position).put("time", false);
				tv_address.setTextColor(context.getResources().getColor(R.color.textcolorgray2));
			}
		}
		// Plain double-to-string, e.g. 1.5 gives "1.5公里" and 2 gives "2.0公里".
		tv_distance.setText(distance+"公里");
		tv_times.setText(data.get(position).getStringNoNull("StarTime")+"—"+data.get(position).getStringNoNull("EndTime"));//营业时间
		bitmapUtils.display(
				aiv_pic,
				data.get(position).getStringNoNull("LogoPath"),new CustomBitmapLoadCallBack());
		sv.setStartNum(start);
		return v;
	}

}
