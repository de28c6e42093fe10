/*
 * Inflates a titled block that holds a ProductInfoParamsGrid, then fills that grid from a list of
 * JSON maps, one cell per map showing its "Name" value. Callers construct it, then call setTitle
 * and setParamsData in any order.
 */
package com.dalveno.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import aym.util.json.JsonMap;

import com.dalveno.R;

import java.util.List;

public class LayoutProductInfoParams extends LinearLayout {

	private Context context;
	private TextView tv_title;
	private ProductInfoParamsGrid pipg_info;

	public LayoutProductInfoParams(Context context) {
		super(context);
		this.context = context;
		init();
	}

	/**
	 * Inflating with this view as root attaches the layout's children here, so the findViewById
	 * lookups below must come after it.
	 */
	private void init() {
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.layout_product_info_params, this);
		tv_title = (TextView) findViewById(R.id.l_p_i_tv_pro_param);
		pipg_info = (ProductInfoParamsGrid) findViewById(R.id.l_p_i_pipg_pro_param);
	}

	public void setTitle(String title) {
		tv_title.setText(title);
	}

	public void setParamsData(List<JsonMap<String, Object>> data,
			int defaultSelectPosition) {
		BaseAdapter adapter = new SimpleAdapter(context, data,
				R.layout.item_layout_product_info_params, new String[] { "Name" },
				new int[] { R.id.i_l_p_i_p_tv_name });
		pipg_info.setAdapter(adapter);
	}

}
