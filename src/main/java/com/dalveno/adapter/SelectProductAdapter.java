/*
 * Binds selected product rows. After the parent adapter builds the row, getView shows the product
 * name, the unit price with a ￥ prefix, the amount, and a line total of price times amount. Both
 * ProductPrice and Amount are parsed as doubles, so a value Double.parseDouble cannot read throws
 * NumberFormatException while the row is being bound.
 */
package com.dalveno.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import aym.util.json.JsonMap;

import com.dalveno.R;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

public class SelectProductAdapter extends HasClickAdapter {
	private List<JsonMap<String, Object>> data;

	public SelectProductAdapter(Context context,
			/* 上下文参数 **/
			List<? extends Map<String, ?>> data,
			/* 一个用于显示数据的列表项的XML布局名称 **/
			int resource,
			/* 数据的键名 */
			String[] from,
			/* 将显示数据绑定到布局文件的View的ID */
			int[] to, int defaultImgResource/* 加载图片失败或加载时显示的图片id */) {

		super(context, data, resource, from, to, defaultImgResource);
		// Elements must be JsonMap instances, or reading them in getView throws
		// ClassCastException.
		this.data = (List<JsonMap<String, Object>>) data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);

		TextView tv_proname = (TextView) v
				.findViewById(R.id.i_s_a_o_tv_productname);// 商品名称
		TextView tv_danjia = (TextView) v.findViewById(R.id.tv_danjia);// 价格
		TextView tv_shuliang = (TextView) v
				.findViewById(R.id.i_s_a_o_tv_productnum);// 数量
		TextView tv_zongjia = (TextView) v.findViewById(R.id.tv_zongjia);// 总价

		tv_proname.setText(data.get(position).getStringNoNull(
				"ProductSaleName"));// 商品名称
		// The unit price is shown as received, unformatted, while the total is rounded to two
		// decimals. For example, a price of 9.999 shows as ￥9.999, but its total for amount 1
		// shows as ￥10.00.
		tv_danjia.setText("￥"
				+ data.get(position).getStringNoNull("ProductPrice"));// 商品单价
		tv_shuliang.setText(data.get(position).getStringNoNull("Amount"));// 购买数量
		Double danjia = Double.parseDouble(data.get(position)
				.getStringNoNull("ProductPrice"));
		// Amount is parsed as a double as well, so a fractional amount such as 1.5 still
		// multiplies through into the total.
		Double shuliang = Double.parseDouble(data.get(position)
				.getStringNoNull("Amount"));
		Double zongjia = danjia * shuliang;
		// E.g. 12.5 × 3 = 37.5 shows as ￥37.50, and 0.5 as ￥0.50.
		DecimalFormat df = new DecimalFormat("0.00");
		tv_zongjia.setText("￥" + df.format(zongjia));// 商品总价

		return v;
	}
}
