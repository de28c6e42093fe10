/*
 * Builds a block of single-choice option cells. setParamsData turns each JSON map into a padded
 * TextView inside the FixGridLayout, and a shared click listener moves the selected background to
 * the tapped cell and reports it to an optional MyOnItemClickListener. The tvs list and
 * tv_position tie clicks back to indexes in the data. The constructor measures the screen before
 * init, because cell sizes are chosen by screen width. It also starts a background thread that
 * stops once the view is detached.
 */
package com.dalveno.view;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.pxunits.DensityUtil;
import aym.view.gridview.FixGridLayout;

import com.dalveno.R;

import java.util.ArrayList;
import java.util.List;

public class LayoutProductInfoParams1 extends LinearLayout {

	private Context context;
	private TextView tv_title;
	private FixGridLayout pipg_info;
	private MyOnItemClickListener itemClickListener;
	private View.OnClickListener clickListener;
	private List<JsonMap<String, Object>> data;
	/**
	 * Index in tvs of the selected cell; after setParamsData, -1 means no cell is selected.
	 */
	private int tv_position;
	private List<TextView> tvs;
	private float mydp;
	private float width;
	private float height;
	public interface MyOnItemClickListener {
		public void itemClick(LayoutProductInfoParams1 layoutProductInfoParams1,
				TextView tv, int position);
	}


	public void setItemClickListener(
			MyOnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public int getTv_position() {
		return tv_position;
	}

	public List<JsonMap<String, Object>> getData() {
		return data;
	}

	public LayoutProductInfoParams1(Context context) {
		super(context);
		this.context = context;
		thread.start();
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// This is integer division: a screen 1080 pixels wide gives 1080 / 480 = 2, so mydp is 3,
		// and any width under 480 gives 1.
		mydp = dm.widthPixels / 480 + 1;
		width = dm.widthPixels;
		height = dm.heightPixels;
		// Runs after width is set, because init picks the grid cell sizes from it.
		init();
	}

	private void init() {
		clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Clears the old selection first, so a tap on the cell that is already selected
				// clears it and then selects it again.
				if(tv_position>-1){
				tvs.get(tv_position).setBackgroundResource(R.drawable.layout_product_info_param_noselect);
				}
				
				for (int i = 0; i < tvs.size(); i++) {
					if(v.equals(tvs.get(i))){
						tv_position=i;
						tvs.get(tv_position).setBackgroundResource(R.drawable.layout_product_info_param_select);
						if(itemClickListener!=null){
						itemClickListener.itemClick(LayoutProductInfoParams1.this, tvs.get(i), i);
						}
						break;
					}
				}
			}
		};
		tvs = new ArrayList<TextView>();
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.layout_product_info_params1, this);
		tv_title = (TextView) findViewById(R.id.l_p_i_tv_pro_param);
		pipg_info = (FixGridLayout) findViewById(R.id.l_p_i_fgl_pro_param);
		// Widths from 721 to 1000 pixels match no branch, so no cell size is set for them.
		if (width <= 480) {
			pipg_info.setmCellHeight(DensityUtil.px2dip(getContext(), 100));
			pipg_info.setmCellWidth(DensityUtil.px2dip(getContext(), 300));
		} else if (width <= 720) {
			pipg_info.setmCellHeight(DensityUtil.px2dip(getContext(), 200));
			pipg_info.setmCellWidth(DensityUtil.px2dip(getContext(), 360));
		} else if (width > 1000) {
			pipg_info.setmCellHeight(DensityUtil.px2dip(getContext(), 300));
			pipg_info.setmCellWidth(DensityUtil.px2dip(getContext(), 500));
		}
	}

	public void setTitle(String title) {
		tv_title.setText(title);
	}

	public void setParamsData(List<JsonMap<String, Object>> data,
			int defaultSelectPosition) {
		this.data=data;
		// Rebuilds from scratch: the old cells and the selection are dropped before the new data
		// is laid out.
		pipg_info.removeAllViews();
		tvs.clear();
		tv_position=-1;
		int i=0;
		for (JsonMap<String, Object> jsonMap : data) {
			LinearLayout ll=new LinearLayout(context);
			int p=DensityUtil.px2dip(getContext(), 16);
			ll.setPadding(p, p, p, p);
			TextView tv = new TextView(context);
			tv.setGravity(Gravity.CENTER);
			tv.setText(jsonMap.getStringNoNull("Name"));
			tv.setBackgroundResource(R.drawable.layout_product_info_param_noselect);
			if (width <= 480) {
				tv.setWidth(DensityUtil.px2dip(getContext(), 200));
			} else if (width <= 1200) {
				tv.setWidth(DensityUtil.px2dip(getContext(), 300));
			} else if (width > 1200) {
				tv.setWidth(DensityUtil.px2dip(getContext(), 350));
			}
			tv.setWidth(DensityUtil.px2dip(getContext(), 350));
			// Every map with IsChecked true gets the selected background, but tv_position ends on
			// the last of them.
			if(jsonMap.getBoolean("IsChecked")){
				tv.setBackgroundResource(R.drawable.layout_product_info_param_select);
				tv_position=i;
			}
			tv.setOnClickListener(clickListener);
			ll.addView(tv);
			tvs.add(tv);
			pipg_info.addView(ll);
			i++;
			
		}
	}

	private volatile boolean isrunning = true;
	/**
	 * Loops in three-second sleeps until isrunning turns false. Because the flag is volatile, the
	 * write from the UI thread is seen here, so the loop exits within one sleep after the view is
	 * detached.
	 */
	private Thread thread = new Thread() {
		public void run() {
			while (isrunning) {

				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
	};

	/** The thread ends once the view leaves its window (a reload or the screen's end). */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		isrunning = false;
	}

}
