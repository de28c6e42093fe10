/*
 * Shows a two-level product category browser. One web-service call fetches the whole category
 * tree, and its top-level entries fill the left menu. Tapping an entry collapses that menu through
 * ProductTypeAnim, fills the right list from the entry's "SubCategoryList" and highlights the row.
 * Tapping a sub-entry opens ProductListActivity. Back or a rightward fling restores the menu and
 * clears the highlight while the menu is narrower than the screen. The fetch is repeated on each
 * resume until a non-empty list has arrived.
 */
package com.dalveno.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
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
import com.dalveno.adapter.ProductType1ListAdapter;
import com.dalveno.anim.ProductTypeAnim;
import com.dalveno.getdata.GetDataQueue;
import com.dalveno.getdata.ShowGetDataError;
import com.dalveno.view.MyLoadMoreListView;

import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class ProductActivity extends AymActivity {

	private final String TAG = ProductActivity.class.getSimpleName();

	// 一级分类
	@ViewInject(id = R.id.p_ll_leftmenu)
	private LinearLayout ll_type1;
	@ViewInject(id = R.id.p_lmlv_type1, itemClick = "type1ItemClick")
	private MyLoadMoreListView lmlv_type1;
	/**
	 * Top-level categories parsed from the response's "Info" array; it stays null until the first
	 * successful load, and each sub-list is read from one of its entries.
	 */
	private List<JsonMap<String, Object>> data_type1;
	private ProductType1ListAdapter adapter_type1;

	// 二级分类
	@ViewInject(id = R.id.p_ll_rightcontent)
	private LinearLayout ll_type2;
	@ViewInject(id = R.id.p_lmlv_type2, itemClick = "type2ItemClick")
	private MyLoadMoreListView lmlv_type2;
	private List<JsonMap<String, Object>> data_type2;
	private BaseAdapter adapter_type2;

	private ProductTypeAnim anim;
	/**
	 * Screen width in pixels, read once in onCreate; the menu's layout width is compared with it
	 * to tell whether the menu is collapsed.
	 */
	private int width;
	private GestureDetector gestureDetector;

	/** GET PRODUCT ONE AND TWO TYPES */
	public static final int what_getTypes = 1;
	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {

		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			// The list is replaced only when the transfer succeeded and ShowGetDataError.isOK also
			// accepts the payload; otherwise the old list stays, so onResume fetches again while
			// it is null or empty.
			if (entity.isOk()) {
				if (ShowGetDataError
						.isOK(ProductActivity.this, entity.getInfo())) {
					data_type1 = JsonParseHelper.getJsonMap_List_JsonMap(
							entity.getInfo(), "Info");
					setAdapter_Type1();
				}
			} else {
				ShowGetDataError.showNetError(ProductActivity.this);
			}
			// Runs on every branch, so the loading indicator shown by getService_PTypes is always
			// closed.
			loadingToast.dismiss();
		}
	};

	/** A right fling brings the first-level menu back */
	private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			Log.i("?????", "???0");
			// A fling needs more than 100 pixels of horizontal travel and more than 200 pixels per
			// second. For example, from x=300 to x=150 at 500 px/s is a left fling, and only the
			// reverse direction acts.
			if (e1.getX() - e2.getX() > 100.0F
					&& Math.abs(velocityX) > 200.0F) {
				Log.i("MyGesture", "Fling left");
			} else if (e2.getX() - e1.getX() > 100.0F
					&& Math.abs(velocityX) > 200.0F) {
				Log.i("MyGesture", "Fling right");
				// On a 720-pixel screen any menu width up to 718 counts as collapsed, so a
				// full-width menu is left alone.
				if (ll_type1.getLayoutParams().width < width - 1) {
					anim.toShow();
					adapter_type1.setSelectPosition(-1);
					adapter_type1.notifyDataSetChanged();
				}
			}
			// Returning false leaves the event unconsumed, so onTouchEvent still passes it to the
			// superclass.
			return false;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product);
		initActivityTitle(R.string.main_tab2);

		try {
			// unregisterReceiver throws when the receiver is not registered; the empty catch makes
			// the call harmless in that case.
			unregisterReceiver(goShoppingCartBroadcastReceiver);
		} catch (Exception e) {
		}

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();

		lmlv_type2.setDividerHeight(0);

		// The animator is bound to the left menu layout, whose layout width the Back and fling
		// checks read.
		anim = ProductTypeAnim.init(ll_type1);
		gestureDetector = new GestureDetector(this, gestureListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (data_type1 == null) {
			getService_PTypes();
		} else {
			if (data_type1.size() == 0) {
				getService_PTypes();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean r = false;
		// Back is taken over only while the menu is collapsed: it re-expands the menu and consumes
		// the key. Otherwise the default Back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& ll_type1.getLayoutParams().width < width - 1) {
			anim.toShow();
			adapter_type1.setSelectPosition(-1);
			adapter_type1.notifyDataSetChanged();
			r = true;
		} else {
			r = super.onKeyDown(keyCode, event);
		}
		return r;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees each touch first, and the superclass handles the event whenever the
		// detector reports it as unhandled.
		return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}

	/** SET ADAPTER */
	private void setAdapter_Type1() {
		// "name" and "CategotyMobilePic" are bound in order to the title text and the picture view
		// of each row.
		adapter_type1 = new ProductType1ListAdapter(this, data_type1,
				R.layout.item_product_typelist_type1,
				new String[] { "name", "CategotyMobilePic" }, new int[] {
						R.id.i_p_t_tv_type1, R.id.i_p_t_aiv_pic }, 0);
		lmlv_type1.setAdapter(adapter_type1);
	}

	private void setAdapter_Type2() {
		// The old adapter is detached first, so an entry without "SubCategoryList" leaves the
		// right list empty and does not keep showing the previous sub-categories.
		lmlv_type2.setAdapter(null);
		if (data_type2 != null) {
			adapter_type2 = new SimpleAsyImgAdapter(this, data_type2,
					R.layout.item_product_typelist_type2,
					new String[] { "name" },
					new int[] { R.id.i_p_t_tv_type2 }, 0);
			lmlv_type2.setAdapter(adapter_type2);
		}
	}

	/** ON ITEM CLICK */
	public void type1ItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		anim.toHide();
		data_type2 = data_type1.get(position).getList_JsonMap(
				"SubCategoryList");
		setAdapter_Type2();
		// The tapped row is highlighted; the Back and fling paths reset the selection to -1 when
		// the menu returns.
		adapter_type1.setSelectPosition(position);
		adapter_type1.notifyDataSetChanged();
	}

	public void type2ItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent i = new Intent(ProductActivity.this, ProductListActivity.class);
		// ProductListActivity receives the sub-category name as "msg1" and its id as "msg2".
		i.putExtra("msg1", data_type2.get(position).getString("name"));
		i.putExtra("msg2", data_type2.get(position).getString("id"));
		startActivity(i);
	}

	/** GET PRODUCT ONE AND TWO TYPES */
	private void getService_PTypes() {
		loadingToast.show();
		GetDataQueue d = new GetDataQueue();
		d.setActionName("/ProudctCategroyWebService.asmx/GetProudctCategroyList");
		// No parameters are sent. The response arrives in callBack with request code
		// what_getTypes.
		d.setParams(null);
		d.setCallBack(callBack);
		d.setWhat(what_getTypes);
		getDataUtil.getData(d);
	}
}
