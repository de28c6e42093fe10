/*
 * Binds one evaluation per list row. The parent HasClickAdapter builds or reuses the row view.
 * getView then fills the star view and the name, time and comment texts from the entry at the same
 * position in its own copy of the list reference. A missing Grade falls back to 5.
 */
package com.dalveno.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import aym.util.json.JsonMap;

import com.dalveno.R;
import com.dalveno.view.LayoutProductCommentStartView;

import java.util.List;
import java.util.Map;

/**
 * 我的评价
 * 
 */
public class EvaluationListAdapter extends HasClickAdapter {
	private List<JsonMap<String, Object>> data;
	private Context context;

	public EvaluationListAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to, int defaultImgResource, int resImgKey,
			ItemOneViewClickListener clickListener) {
		super(context, data, resource, from, to, defaultImgResource, resImgKey,
				clickListener);
		// Callers must pass a list whose elements are JsonMap instances. Other Map types would
		// throw ClassCastException when getView reads an element.
		this.data = (List<JsonMap<String, Object>>) data;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		LayoutProductCommentStartView sv = (LayoutProductCommentStartView) v
				.findViewById(R.id.my_star_evaluate);
		TextView tv_name = (TextView) v.findViewById(R.id.tv_shop_name);
		TextView tv_time = (TextView) v.findViewById(R.id.tv_time);
		TextView tv_info = (TextView) v.findViewById(R.id.tv_info);
		
		// The star count comes straight from Grade. For example, an entry without Grade gives
		// setStartNum(5).
		sv.setStartNum(data.get(position).getInt("Grade",5));
		tv_name.setText(data.get(position).getStringNoNull("VendorName"));
		tv_time.setText(data.get(position).getStringNoNull("CTime"));
		tv_info.setText(data.get(position).getStringNoNull("CommentInfo"));

		return v;
	}

}
