/*
 * Lists eatery menu items from JsonMap rows, showing each item's picture, price in yuan and
 * ordered count, and keeps a second list, selectData, of the rows whose "select" flag is true.
 * When built with a callback, each row's add button flies a small dot image toward the shopping
 * cart view and reports +1 only when that animation ends, while the cut button reports -1 at once;
 * the caller changes the counts and refreshes. getTotlePrice sums the selected rows, and
 * addSelectData and removeSelectData keep selectData in step with the caller's choices.
 */
package com.dalveno.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.view.asyimgview.AsyImgView;
import aym.view.listview.SimpleAsyImgAdapter;

import com.dalveno.MyActivity;
import com.dalveno.R;
import com.dalveno.util.CustomBitmapLoadCallBack;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EateryMenuProductAdapter extends SimpleAsyImgAdapter {
	private final String TAG=this.getClass().getName();
	/**
	 * Used only for its helpers doubleToString2, createAnimLayout and setAnim.
	 */
	private MyActivity myActivity = new MyActivity();
	private List<JsonMap<String, Object>> data;
	private Context context;
	private BitmapUtils bitmapUtils;
	private int type;
	private int int_number;
	private ImageView buyImg;// 小红点
	ImageView iv_add;
	ImageView iv_cut;
	TextView tv_current_price;
	TextView tv_menu_name;
	TextView tv_number;
	AnimationSet set;// 动画
	ImageView iv_shoppingcar;// 购物车按钮
	private ViewGroup anim_mask_layout = null;// 动画的父布局
	/**
	 * True while no cart animation runs; the add button checks and clears it, so a second tap
	 * during a flight starts no new animation and reports nothing.
	 */
	private boolean isfinish = true;
	private IProductNumCallBack callBack;
	private int totalNumber;
	private List<JsonMap<String, Object>> selectData;
	/**
	 * Display-only form: callBack stays null, so getView attaches no click listeners, and
	 * selectData is not created.
	 */
	public EateryMenuProductAdapter(Context context,
			List<JsonMap<String, Object>> data, int resource, String[] from,
			int[] to, int defaultImgResource) {
		super(context, data, resource, from, to, defaultImgResource);
		this.data = data;
		this.context = context;
		// Placeholder img_def_product covers loading and failure; RGB_565 and a cap of a third of
		// the screen size keep decoded pictures small.
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.img_def_product);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.img_def_product);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils
				.getScreenSize(context).scaleDown(3));
	}

	public EateryMenuProductAdapter(Context context,
			List<JsonMap<String, Object>> data, int resource, String[] from,
			int[] to, int defaultImgResource, int type,
			IProductNumCallBack callBack, ImageView iv_shoppingcar,
			int totalNumber) {
		super(context, data, resource, from, to, defaultImgResource);
		this.type = type;
		this.data = data;
		this.context = context;
		this.callBack = callBack;
		this.iv_shoppingcar = iv_shoppingcar;
		this.totalNumber = totalNumber;
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.img_def_product);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.img_def_product);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils
				.getScreenSize(context).scaleDown(3));
		// Seeds selectData from rows already flagged "select", in the order of data.
		selectData = new ArrayList<JsonMap<String, Object>>();
		for(int i = 0;i<data.size();i++){
			if(data.get(i).getBoolean("select",false)){
				addSelectData(i);
			}
		}
		// Every notifyDataSetChanged rescans the rows; addSelectData skips rows it already holds,
		// so only newly flagged rows are appended, and rows whose flag went false stay until
		// removeSelectData takes them out.
		registerDataSetObserver(
				 new DataSetObserver() {
					@Override
					public void onChanged() {
						for(int i = 0;i<data.size();i++){
							if(data.get(i).getBoolean("select",false)){
								addSelectData(i);
							}
						}
						super.onChanged();
					}
				});
	}
	public interface IProductNumCallBack {
		// 更新页面数据
		void updateNum(JsonMap<String, Object> child, int postion, int isJia,
				int shoppingNum);
	}

	public List<JsonMap<String, Object>> getSelectData() {
		return selectData;
	}
	/**
	 * Looks for an entry equal to the row; a match gets the row index stored under "position" and
	 * nothing is added, so this method never adds a duplicate by equals. A new row is appended
	 * without a "position" key.
	 */
	public void addSelectData(int dataPosition) {
		JsonMap<String, Object> data = this.data.get(dataPosition);
		for(JsonMap<String, Object> j:selectData){
			if(j.equals(data)){
				j.put("position", dataPosition);
				return;
			}
		}
		selectData.add(data);
	}
	/**
	 * Drops the row's "position" key, then removes the row from selectData; any exception, such as
	 * an index outside data, is swallowed before either list changes.
	 */
	public void removeSelectData(int dataPosition){
		try{
			data.get(dataPosition).remove("position");
			selectData.remove(data.get(dataPosition));
		}catch(Exception e){
			
		}
	}
	/**
	 * Each selected line is ProductPrice times number, rounded to two decimals before it is added.
	 * Example: 12.5 × 3 gives 37.50.
	 */
	public double getTotlePrice(){
		double totle = 0;
		for(JsonMap<String, Object> j:selectData){
			// Locale.US symbols keep '.' as the decimal point, so Double.parseDouble can read the
			// formatted text on devices whose locale writes a comma; the count goes through the
			// same format, e.g. 3 gives "3.00" and then 3.0.
			totle +=  Double.parseDouble(new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(j.getDouble("ProductPrice") *
					Double.parseDouble(new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(j.getInt("number")))));
		}
		return totle;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View conView = super.getView(position, convertView, parent);
		tv_current_price = (TextView) conView.findViewById(R.id.shopdetail_aiv_pic_tv_price);
		tv_menu_name = (TextView) conView.findViewById(R.id.item_eatery_menu_name);
		tv_number = (TextView) conView.findViewById(R.id.item_eatery_menu_tv_number);
		iv_add = (ImageView) conView.findViewById(R.id.item_eatery_menu_iv_add);
		iv_cut = (ImageView) conView.findViewById(R.id.item_eatery_menu_iv_cut);
		AsyImgView aiv_pic =(AsyImgView) conView.findViewById(R.id.shopdetail_aiv_pic);
		bitmapUtils.display(aiv_pic, data.get(position).getStringNoNull("ProductPic"),new CustomBitmapLoadCallBack());
		tv_current_price.setText("￥" + myActivity.doubleToString2(data.get(position).getDouble("ProductPrice", 0.0)));
		// The count is kept in a shared field, so it holds the value of whichever row was bound
		// last; the click handlers only log it.
		int_number = data.get(position).getInt("number");
		tv_number.setText(int_number+"");
		// Listeners are set only when a callback exists; position is final, so each listener
		// reports the row it was bound for.
		if (callBack != null) {
			iv_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.e(TAG, "int_number:" + int_number);
					// 抛物线动画效果
					int[] start_location = new int[2];
					// The flight starts from the tapped button's position in window coordinates.
					v.getLocationInWindow(start_location);
					buyImg = new ImageView(context);// buyImg是动画的图片，我的是一个小球（R.drawable.sign）
					buyImg.setImageResource(R.drawable.sign);
					// While a flight runs, a tap still builds a new buyImg but skips both the
					// animation and the callback.
					if (isfinish) {
						isfinish = false;
						anim_mask_layout = myActivity.createAnimLayout(context);
						set = myActivity.setAnim(buyImg, start_location, position,
								context, iv_shoppingcar, anim_mask_layout);
						set.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}
							@Override
							public void onAnimationRepeat(Animation animation) {
							}
							@Override
							public void onAnimationEnd(Animation animation) {
								// Reset the flag first, then report +1 (isJia 1, shoppingNum 1)
								// for this row, then clear the overlay so the dot disappears.
								isfinish = true;
								callBack.updateNum(data.get(position), position, 1,1);
								anim_mask_layout.removeAllViews();
							}
						});
					}
				}
			});
			iv_cut.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.e(TAG, "int_number:" + int_number);
					// Decrements report at once with isJia -1 and shoppingNum 1, with no animation
					// and no isfinish check.
					callBack.updateNum(data.get(position), position, -1,1);
				}
			});
		}
		return conView;
	}
}
