/*
 * Shows a three-level product category browser built from one fetched category tree. Top-level
 * entries fill the left list. Picking one fills the second list from its "GroupCategoryList",
 * collapses the first panel and expands the second through ProductType1Anim. Picking a group fills
 * the third list from its "ProductCategoryList" and collapses the second panel, and a third-level
 * pick opens ProductListActivity. Back undoes one step at a time, handling the second panel before
 * the first. The fetch repeats on each resume until a non-empty top-level list exists.
 */
package com.dalveno.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;
import aym.util.log.Log;
import aym.view.listview.SimpleAsyImgAdapter;

import com.dalveno.AymActivity;
import com.dalveno.R;
import com.dalveno.adapter.ProductType1ListAdapter1;
import com.dalveno.adapter.ProductType2ListAdapter1;
import com.dalveno.anim.ProductType1Anim;
import com.dalveno.getdata.GetDataQueue;
import com.dalveno.getdata.ShowGetDataError;
import com.dalveno.view.MyLoadMoreListView;

import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class ProductActivity1 extends AymActivity {

	private final String TAG = ProductActivity1.class.getSimpleName();

	// 一级分类
	@ViewInject(id = R.id.p_ll_leftmenu)
	private LinearLayout ll_type1;
	@ViewInject(id = R.id.p_lmlv_type1, itemClick = "type1ItemClick")
	private MyLoadMoreListView lmlv_type1;
	private List<JsonMap<String, Object>> data_type1;
	private ProductType1ListAdapter1 adapter_type1;
	
	// 二级分类
	@ViewInject(id = R.id.p_ll_rightcontent)
	private LinearLayout ll_type2;
	@ViewInject(id = R.id.p_lmlv_type2, itemClick = "type2ItemClick")
	private MyLoadMoreListView lmlv_type2;
	private List<JsonMap<String, Object>> data_type2;
	private ProductType2ListAdapter1 adapter_type2;
	
	// 三级分类
	@ViewInject(id = R.id.p_ll_rightcontent3)
	private LinearLayout ll_type3;
	@ViewInject(id = R.id.p_lmlv_type3, itemClick = "type3ItemClick")
	private MyLoadMoreListView lmlv_type3;
	private List<JsonMap<String, Object>> data_type3;
	private BaseAdapter adapter_type3;
	
	/**
	 * Separate animators for the first and second panels; the Back handling reads each panel's
	 * layout width to decide which one to restore.
	 */
	private ProductType1Anim type1Anim;
	private ProductType1Anim type2Anim;
	/**
	 * Screen width in pixels; a panel counts as collapsed once its width is at most a third of it
	 * plus 2.
	 */
	private int width;
	
	// animation
	private Animation anim_type2_in;
	private Animation anim_type2_out;
	
	/** GET PRODUCT ONE AND TWO TYPES */
	public static final int what_getTypes = 1;
	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {

		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			// A new top-level list is stored only when the transfer succeeded and
			// ShowGetDataError.isOK accepts the payload. The loading indicator is closed on every
			// branch.
			if (entity.isOk()) {
				if (ShowGetDataError
						.isOK(ProductActivity1.this, entity.getInfo())) {
					data_type1 = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
					setAdapter_Type1();
				}
			} else {
				ShowGetDataError.showNetError(ProductActivity1.this);
			}
			loadingToast.dismiss();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product1);
		initActivityTitle(R.string.main_tab2);
		try {
			unregisterReceiver(goShoppingCartBroadcastReceiver);
		} catch (Exception e) {
		}
		// Both animations are loaded here but are not started anywhere in this class.
		anim_type2_in = AnimationUtils.loadAnimation(this, R.anim.pruduct_type2_in);
		anim_type2_out = AnimationUtils.loadAnimation(this, R.anim.pruduct_type2_out);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		lmlv_type2.setDividerHeight(0);
		lmlv_type3.setDividerHeight(0);
		type1Anim = ProductType1Anim.init(ll_type1);
		// Each animator is bound to its own panel layout, whose width the Back checks read.
		type2Anim = ProductType1Anim.init(ll_type2);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A null or empty list triggers a new fetch, so a failed load is retried the next time the
		// screen resumes.
		if(data_type1==null) {
			getService_PTypes();
		}else {
			if(data_type1.size()==0) {
				getService_PTypes();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				// On a 720-pixel screen the limit is 720/3+2 = 242, so a second panel 242 pixels
				// wide or narrower is restored first. This lets Back undo the deepest step before
				// touching the first panel.
				if(ll_type2.getLayoutParams().width<=width/3+2) {
					Log.i("*********", "mumu");
					type2Anim.toShow();
					adapter_type2.setSelectPosition(-1);
					adapter_type2.notifyDataSetChanged();
					// Consuming the key keeps the activity open while a panel is being restored.
					return true;
				}
				if(ll_type1.getLayoutParams().width<=width/3+2) {
					type1Anim.toShow();
					Log.i("&&&&&&&&", "yyy");
					adapter_type1.setSelectPosition(-1);
					adapter_type1.notifyDataSetChanged();
					return true;
				}
			} catch (Exception e) {
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/** SET ADAPTER */
	private void setAdapter_Type1() {
		adapter_type1 = new ProductType1ListAdapter1(this, data_type1,
				R.layout.item_product_typelist_type1,
				new String[] { "name", "CategotyMobilePic" }, new int[] {
						R.id.i_p_t_tv_type1, R.id.i_p_t_aiv_pic }, 0);
		lmlv_type1.setAdapter(adapter_type1);
	}

	private void setAdapter_Type2() {
		// Detaching first keeps the previous group list from staying visible when the chosen entry
		// has no "GroupCategoryList".
		lmlv_type2.setAdapter(null);
		if (data_type2 != null) {
			// Rows show each group's "GroupName"; the adapter keeps the selection that
			// type2ItemClick sets.
			adapter_type2 = new ProductType2ListAdapter1(this, data_type2,
					R.layout.item_product_typelist_type21,
					new String[] { "GroupName" },
					new int[] { R.id.i_p_t_tv_type2 }, 0);
			lmlv_type2.setAdapter(adapter_type2);
		}
	}
	
	private void setAdapter_Type3() {
		// As with the second list, the old adapter is detached so a group without
		// "ProductCategoryList" leaves this list empty.
		lmlv_type3.setAdapter(null);
		if (data_type3 != null) {
			adapter_type3 = new SimpleAsyImgAdapter(this, data_type3,
					R.layout.item_product_typelist_type2,
					new String[] { "name" },
					new int[] { R.id.i_p_t_tv_type2 }, 0);
			lmlv_type3.setAdapter(adapter_type3);
		}
	}

	/** ON ITEM CLICK */
	public void type1ItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The groups come from the tapped top-level entry. The adapter is rebuilt before the
		// panels move, so the second panel already holds the new rows when it expands.
		data_type2 = data_type1.get(position).getList_JsonMap(
				"GroupCategoryList");
		setAdapter_Type2();
		adapter_type1.setSelectPosition(position);
		adapter_type1.notifyDataSetChanged();
		type1Anim.toHide();
		type2Anim.toShow();
	}

	public void type2ItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The third level is read from the tapped group, which moves the deepest panel into view
		// by collapsing the second.
		data_type3 = data_type2.get(position).getList_JsonMap("ProductCategoryList");
		setAdapter_Type3();
		adapter_type2.setSelectPosition(position);
		adapter_type2.notifyDataSetChanged();
		type2Anim.toHide();
	}
	
	public void type3ItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i = new Intent(ProductActivity1.this, ProductListActivity.class);
		// ProductListActivity receives the category name as "msg1" and its id as "msg2", the same
		// extras the two-level screen sends.
		i.putExtra("msg1", data_type3.get(position).getString("name"));
		i.putExtra("msg2", data_type3.get(position).getString("id"));
		startActivity(i);
	}

	/** GET PRODUCT ONE AND TWO TYPES */
	private void getService_PTypes() {
		loadingToast.show();
		GetDataQueue d = new GetDataQueue();
		d.setActionName("/ProudctCategroyWebService.asmx/GetProudctCategroyList");
		d.setParams(null);
		d.setCallBack(callBack);
		d.setWhat(what_getTypes);
		getDataUtil.getData(d);
	}
}
