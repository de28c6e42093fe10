/*
 * Supplies banner rows whose picture comes from each ad's "Path" and whose height follows from the
 * app's stored width in dp, converted to pixels and passed to
 * UnitTransformUtil.getAdvertiseHeight. Positions are folded into the list range before the parent
 * binds a row, so wrapped positions reuse the same ads.
 */
package com.dalveno.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import aym.util.json.JsonMap;
import aym.view.asyimgview.AsyImgView;
import aym.view.listview.SimpleAsyImgAdapter;

import com.dalveno.MyApplication;
import com.dalveno.R;
import com.dalveno.util.UnitTransformUtil;

import java.util.List;

/**
 * Ad banner adapter. With check at 0 or below and at least one ad it reports Integer.MAX_VALUE items
 * so the banner can keep scrolling, and it maps each position back into the list with modulo.
 */
public class ShopAdvertisingAdapter extends SimpleAsyImgAdapter{

	private Context context;
	private List<JsonMap<String, Object>> data;
	/**
	 * Above 0, the count is the real number of ads and the banner stops at the last one.
	 */
	private int check;//判断是否轮询的参数
	
	public ShopAdvertisingAdapter(Context context,
			List<JsonMap<String, Object>> data, int resource, String[] from,
			int[] to, int defaultImgResource,int check) {
		super(context, data, resource, from, to, defaultImgResource);
		this.data = data;
		this.check = check;
		this.context = context;
	}

	@Override
	public int getCount() {
		return check>0 || data.size() == 0 ? data.size() : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// With three ads, position 7 maps to 7 % 3 = 1, the second ad; the divisor 1 avoids
		// dividing by zero on an empty list.
		return data.get(position %  (data.size() == 0 ? 1 : data.size()));
	}

	@Override
	public long getItemId(int position) {
		// The raw position is returned, so wrapped rows showing the same ad still get distinct
		// ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position % (data.size() == 0 ? 1 : data.size()), convertView, parent);
		AsyImgView aiv_pic = (AsyImgView) v.findViewById(R.id.i_shop_aiv_guanggao_pic);
		UnitTransformUtil form = new UnitTransformUtil();
		int widthdp=((MyApplication)context.getApplicationContext()).getWidthdp();
		int width=UnitTransformUtil.dip2px(context, widthdp);
		LinearLayout.LayoutParams image_parames = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, form.getAdvertiseHeight(width));
		aiv_pic.setLayoutParams(image_parames);
		// Any exception or OutOfMemoryError while setting the image URL leaves the placeholder
		// picture in place.
		try{
			aiv_pic.setImgUrl(data.get(position%data.size()).getStringNoNull("Path"));
		}catch(OutOfMemoryError | Exception e){
			aiv_pic.setImageResource(R.drawable.index_top_zhanweizhi);
		}
		return v;
	}

}
