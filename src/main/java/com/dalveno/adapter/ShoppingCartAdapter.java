/*
 * Binds shopping cart rows (image, two-decimal price, selection icon, plus and minus buttons) and
 * keeps a separate list of selected products whose cost getTotlePrice adds up. Selection starts
 * from each row's "select" flag. The flag is applied in the constructor and again each time the
 * adapter's data set changes. addSelectData and removeSelectData then adjust the selection by
 * position in the bound list. The quantity buttons only report a change through
 * IChangeProNumCallBack, so the caller must update the row data and refresh the adapter itself.
 */
package com.dalveno.adapter;

import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.view.asyimgview.AsyImgView;
import aym.view.listview.SimpleAsyImgAdapter;

import com.dalveno.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ShoppingCartAdapter extends SimpleAsyImgAdapter {
	private final String TAG = this.getClass().getSimpleName();
	/**
	 * 所有数据
	 */
	private List<JsonMap<String, Object>> data;
	/**
	 * 被选中的商品信息
	 */
	private List<JsonMap<String, Object>> selectData;
	// 更改商品数量回调
	private IChangeProNumCallBack callBack;
	Context context;

	Dialog dialogLogin;
	EditText et_product_pronum;// 商品数量
	ImageView iv_pronum_jian;// 加减号
	ImageView iv_pronum_jia;// 加减号
	ImageView bt_queding;
	ImageView bt_quxiao;
	TextView tv_price; // 商品价格
	TextView tv_pronum;
	int pronum;// 商品个数

	/**
	 * Receives quantity button clicks: delta is +1 for the plus button and -1 for the minus
	 * button, and getView always passes flag 1.
	 */
	public static interface IChangeProNumCallBack {
		// delta：变化量 flag:标志位
		public void onNumChange(JsonMap<String, Object> product, int index,
				int delta, int flag);
	}

	/**
	 * 获得选中的商品数据
	 * 
	 * @return
	 */
	public List<JsonMap<String, Object>> getSelectData() {
		// Returns the field itself, so whatever the caller changes in this list is what
		// getTotlePrice sums.
		return selectData;
	}

	/**
	 * 添加一个选中的数据
	 * 
	 * @param dataPosition
	 *            该选中数据在adapter中绑定的data的position
	 */
	public void addSelectData(int dataPosition) {
		JsonMap<String, Object> data = this.data.get(dataPosition);
		// Entries are matched with equals, so a product already selected is not added twice; for
		// that existing entry only the "position" key is set to the given position.
		for (JsonMap<String, Object> j : selectData) { // 已经添加
			if (j.equals(data)) {
				j.put("position", dataPosition);
				return;
			}
		}
		selectData.add(data);
	}

	/**
	 * 删除一个选中的数据
	 * 
	 * @param dataPosition
	 *            该数据在adapter中绑定的data的position
	 */
	public void removeSelectData(int dataPosition) {
		try {
			// Any exception, such as a position outside the list, is swallowed, and nothing
			// further happens.
			data.get(dataPosition).remove("position");
			selectData.remove(data.get(dataPosition));
		} catch (Exception e) {
		}
	}

	/**
	 * 获得选中商品时的总价
	 * 
	 * @return
	 */
	public double getTotlePrice() {
		// Each line is price times quantity, rounded to two decimals by formatting with US symbols
		// (a dot separator that parseDouble accepts) and parsing back; e.g. price 3.333 and number
		// 3 gives 9.999, formatted "10.00", adding 10.0 to the total.
		double totle = 0.0f;
		for (JsonMap<String, Object> j : selectData) { // 计算
			totle += Double.parseDouble(new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US))
					.format(j.getDouble("ProductPrice")
							* Double.parseDouble(new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US))
									.format(j.getInt("number")))));
		}
		return totle;
	}

	/**
	 * 构建一个适配器
	 * 
	 * @param context
	 *            当前上下文
	 * @param data
	 *            数据
	 * @param resource
	 *            布局
	 * @param from
	 *            数据绑定
	 * @param to
	 *            数据绑定到视图组件
	 * @param defaultImgResource
	 *            默认的图片资源
	 * @param callBack
	 *            改变数量的回调
	 */
	public ShoppingCartAdapter(final Context context,
			List<JsonMap<String, Object>> data, int resource, String[] from,
			int[] to, int defaultImgResource, IChangeProNumCallBack callBack) {
		super(context, data, resource, from, to, defaultImgResource);
		this.data = data;
		this.context = context;
		selectData = new ArrayList<JsonMap<String, Object>>(); // 默认选中数组
		// Pre-selects rows whose "select" flag is true; a missing flag counts as false.
		for (int i = 0; i < data.size(); i++) { // 默认选中
			if (data.get(i).getBoolean("select", false)) {
				addSelectData(i);
			}
		}
		this.callBack = callBack;
		// Repeats the pre-selection after each notifyDataSetChanged so rows newly flagged by the
		// caller join selectData; entries already present are not duplicated, and rows whose flag
		// was cleared are not removed here.
		this.registerDataSetObserver(new DataSetObserver() { // 注册监听器
					@Override
					public void onChanged() { // 在Adapter再次绑定数据时调用
						for (int i = 0; i < data.size(); i++) { // 默认选中
							if (data.get(i).getBoolean("select", false)) {
								addSelectData(i);
							}
						}
						super.onChanged();
					}
				});
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 相应item的视图
		View view = super.getView(position, convertView, parent);
		// 选中状态
		final ImageView iv_select = (ImageView) view
				.findViewById(R.id.i_s_iv_xuanze);
		// 视图
		TextView i_s_pl_tv_proprice = (TextView) view
				.findViewById(R.id.i_s_pl_tv_proprice);
		TextView i_s_pl_tv_pronum = (TextView) view
				.findViewById(R.id.i_s_pl_tv_pronum);

		AsyImgView i_s_pl_aiv_pic = (AsyImgView) view
				.findViewById(R.id.i_s_pl_aiv_pic);
		i_s_pl_aiv_pic.setImgUrl(data.get(position).getStringNoNull(
				"ProductPic"));
		String proprice = data.get(position).getStringNoNull("ProductPrice");
		// A price that is not numeric is shown as "0.00".
		i_s_pl_tv_proprice.setText(getDoubleToString(proprice)); // 保留两位小数

		// The icon follows the row's own "select" flag, not membership in selectData.
		boolean select = data.get(position).getBoolean("select");
		iv_select
				.setImageResource(select ? (R.drawable.shopping_select_all)
						: (R.drawable.shopping_select_noall));

		// Listeners are set on every call so a recycled view reports the row it now shows; with no
		// callback, no click handlers are attached.
		if (null != callBack) {
			final ImageView iv_jia;
			// 添加数量改变事件
			// 增加
			iv_jia = (ImageView) view.findViewById(R.id.i_s_pl_iv_pronum_jia);
			if (null != iv_jia) {
				iv_jia.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						callBack.onNumChange(data.get(position), position, 1,
								1);
					}
				});
			}
			// 减少
			final ImageView iv_jian;
			iv_jian = (ImageView) view.findViewById(R.id.i_s_pl_iv_pronum_jian);
			if (null != iv_jian) {
				iv_jian.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						callBack.onNumChange(data.get(position), position, -1,
								1);
					}
				});
			}
		}
		return view;
	}

	/**
	 * 带两位小数转String
	 * 
	 * @param proprice
	 * @return
	 */
	private String getDoubleToString(String proprice) {
		// Uses the default locale, unlike getTotlePrice, so the separator can differ; any parse
		// failure, including null input, returns "0.00".
		String s = "0.00";
		try {
			s = new DecimalFormat("0.00").format(Double.valueOf(proprice));
		} catch (Exception e) {
		}
		return s;
	}

	public void show() {
		et_product_pronum.setText(pronum + "");
	}

}
