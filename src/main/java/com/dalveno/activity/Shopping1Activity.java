/*
 * Shows the cart kept in the application's no-user cart list and lets the user select items,
 * change quantities, delete the selected items and go to checkout. onResume rebuilds the adapter
 * from that list and marks every entry selected. flustZongJia then sets the empty and non-empty
 * panels, the total text and the checkout and select-all images from the adapter's selection. Item
 * clicks, the select-all button and the quantity callback each write the "select" or "number" keys
 * into the cart entries and then call flustZongJia. Checkout turns the selected entries into a
 * JSON list for ShoppingAddOrderActivity, or opens the login screen when getUserId_2 is empty.
 */
package com.dalveno.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonMapOrListJsonMap2JsonUtil;

import com.dalveno.AymActivity;
import com.dalveno.MainActivity;
import com.dalveno.R;
import com.dalveno.adapter.ShoppingCartAdapter;
import com.dalveno.view.MyLoadMoreListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 购物车
 */
public class Shopping1Activity extends AymActivity {
	private final String TAG = getClass().getSimpleName();
	/**
	 * Read from the "msg6" extra in onCreate and sent as "VendorId" in every checkout entry.
	 */
	private String ShopId;
	private String shoppId="";
	@ViewInject(id = R.id.s_cart_empty)
	private LinearLayout ll_empty;
	@ViewInject(id = R.id.s_cart_notempty)
	private LinearLayout ll_notEmpty;
	@ViewInject(id = R.id.s_tv_zongjia)
	private TextView tv_zongjia;
	@ViewInject(click = "quanXuan", id = R.id.s_ib_quanxuan)
	private ImageButton ib_quanxuan;
	@ViewInject(click = "goShopping", id = R.id.s_ib_goshopping)
	private ImageButton ib_goShopping;
	@ViewInject(id = R.id.s_ib_qujiesuan)
	private Button bt_qujiesuan;
	@ViewInject(id = R.id.s_lmlv_shopping_product, itemClick = "shoppingCartOnItemClick")
	private MyLoadMoreListView lmlv_productList;
	/**
	 * Set in setAdapter_productList, which onResume feeds from getShoppingCartNoUser, so writes to
	 * "select" and "number" go into those cart entries.
	 */
	private List<JsonMap<String, Object>> data_showProductList;
	private ShoppingCartAdapter adapter_showProductList;
	@ViewInject(id = R.id.shopping_rl_commite)
	private RelativeLayout rl_commite;
	
	
	/**
	 * Formats totals to exactly two decimals, so 25.5 is shown as "25.50".
	 */
	DecimalFormat fmt=new DecimalFormat("0.00"); 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping);
		initActivityTitle(R.string.main_tab5, true, R.string.shopping_delete,
				getData_deleteToUserCart, true);
		bt_qujiesuan.setOnClickListener(quJieSuanClickListener);
		ShopId=getIntent().getStringExtra("msg6");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Detaching the adapter first means an emptied cart shows no leftover rows; a non-empty
		// cart gets a new adapter below.
		lmlv_productList.setAdapter(null);
		if(getMyApplication().getShoppingCartNoUser().size()!=0){
			for (JsonMap<String, Object> data : getMyApplication()
					.getShoppingCartNoUser()) {
				// Every entry is marked selected again on each resume, which replaces earlier
				// choices; the select-all image set at the end of this method matches that.
				data.put("select", true);
			}
			setAdapter_productList(getMyApplication().getShoppingCartNoUser());
		}else{
			// bt_fun is inherited from the base class; in the empty state it is hidden along with
			// the list panel and the checkout bar.
			bt_fun.setVisibility(View.INVISIBLE);
			ll_empty.setVisibility(View.VISIBLE);
			ll_notEmpty.setVisibility(View.INVISIBLE);
			rl_commite.setVisibility(View.INVISIBLE);
			// The main screen's tab count follows the emptied cart too.
			getMyApplication().getMain().flushShoppingCatrProCount(true);
		}
		ib_quanxuan.setImageResource(R.drawable.shopping_select_all);
	};

	/**
	 * Called after every selection, quantity or deletion change to bring the panels, total and
	 * button images in line with the cart and the adapter's selection.
	 */
	private void flustZongJia() {
		Log.i(TAG, "ShoppingCartNoUser().size()="+getMyApplication()
		.getShoppingCartNoUser().size());
		if (getMyApplication().getShoppingCartNoUser().size()==0) {
			bt_fun.setVisibility(View.GONE);
			ll_empty.setVisibility(View.VISIBLE);
			ll_notEmpty.setVisibility(View.INVISIBLE);
		}else {
			bt_fun.setVisibility(View.VISIBLE);
			ll_empty.setVisibility(View.INVISIBLE);
			ll_notEmpty.setVisibility(View.VISIBLE);
		}
		// A null adapter means no list has been bound yet, so the total is the label plus ￥0.00
		// and the button images are left as they are.
		if (adapter_showProductList == null) {
			tv_zongjia.setText(getString(R.string.shopping_zongji) + "￥0.00");
			return;
		}else {
			// Only the currency sign and the adapter's total are shown here; for example, 25.5 is
			// displayed as ￥25.50.
			tv_zongjia.setText("￥"+fmt.format(adapter_showProductList.getTotlePrice()));
			
		}
		
		// Any selection brightens the checkout button. The middle branch runs only when nothing is
		// selected, so it matches only when the adapter has no rows. Otherwise the checkout button
		// is dimmed, bt_fun is hidden and the select-all image shows the cleared state.
		if (adapter_showProductList.getSelectData().size() > 0) {
			bt_qujiesuan.setBackgroundResource(R.drawable.shopping_gopay_bj);
			if (getMyApplication().getShoppingCartNoUser().size()== 0) {
				bt_fun.setVisibility(View.INVISIBLE);
			}else{
				bt_fun.setVisibility(View.VISIBLE);
				}
			
		} else if (adapter_showProductList.getCount() == adapter_showProductList
				.getSelectData().size()) {
			ib_quanxuan.setImageResource(R.drawable.shopping_select_all);
		} else {
			bt_qujiesuan.setBackgroundResource(R.drawable.shopping_gopay_bj_no);
			bt_fun.setVisibility(View.INVISIBLE);
			ib_quanxuan
					.setImageResource(R.drawable.shopping_select_noall);
		}
	}

	/**
	 * Binds the four keys to the row text views and passes proNumCallBack so that quantity changes
	 * come back to this activity. Null data leaves the earlier adapter in place.
	 */
	private void setAdapter_productList(List<JsonMap<String, Object>> data) {
		data_showProductList = data;
		if (data_showProductList != null) {
			adapter_showProductList = new ShoppingCartAdapter(this,
					data_showProductList,
					R.layout.item_shoppingcart_product_list,
					new String[] { "ProductName","ProductId", "number", "ShowPrice" },
					new int[] { R.id.i_s_pl_tv_proname,R.id.i_s_pl_tv_prono,
							R.id.i_s_pl_tv_pronum, R.id.i_s_pl_tv_proprice },
					R.drawable.img_def_product,proNumCallBack);
			lmlv_productList.setAdapter(adapter_showProductList);
			flustZongJia();
			// Keeps the cart count on the main screen's tab in step with the newly bound list.
			getMyApplication().getMain().flushShoppingCatrProCount(true);
		}
	}
	/**
	 * 顶部删除按钮：确认后从购物车中删除选中的商品
	 */
	private View.OnClickListener getData_deleteToUserCart = new View.OnClickListener() {
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(Shopping1Activity.this);
			builder.setTitle(R.string.shopping_prompt);
			builder.setMessage(R.string.shopping_confirm_delete);
			// The positive button is labelled Cancel and does nothing; the negative button,
			// labelled Ensure, runs the deletion.
			builder.setPositiveButton(R.string.Cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {}
			});
			builder.setNegativeButton(R.string.Ensure, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					List<JsonMap<String, Object>> weidenglu = getMyApplication().getShoppingCartNoUser();
					List<JsonMap<String, Object>> scInfo = adapter_showProductList.getSelectData();
					int i;
					int j;
					// Walks backwards so that remove(i) never shifts entries not yet visited.
					// Entries match by ProductName, so two cart entries named "A" are both removed
					// when either one is selected.
					for(i=weidenglu.size()-1;i>=0;i--){
						for (j=0;j<scInfo.size();j++){
							if(weidenglu.get(i).getStringNoNull("ProductName").equals(scInfo.get(j).getStringNoNull("ProductName"))){
								weidenglu.remove(i);
								break;
							}
						}
					}
					// onResume rebuilds the list from the shortened cart, selecting everything
					// that remains, or switches to the empty state.
					onResume();
					flustZongJia();//重新选择数量或总价
				}
			});
			builder.show();
	}};
	/**
	 * Works as a toggle. When every row is selected, it clears the adapter's selection list and
	 * sets every flag to false. Otherwise it sets only the flags to true and leaves the adapter's
	 * selection list untouched here.
	 */
	public void quanXuan(View v) {
		if (adapter_showProductList != null) {
			boolean isSelectAll;
			if (adapter_showProductList.getCount() == adapter_showProductList
					.getSelectData().size()) {
				isSelectAll = false;
				adapter_showProductList.getSelectData().clear();
			} else {
				isSelectAll = true;
			}
			for (JsonMap<String, Object> data : data_showProductList) {
				data.put("select", isSelectAll);
			}
			ib_quanxuan
					.setImageResource(isSelectAll ? R.drawable.shopping_select_all
							: R.drawable.shopping_select_noall);
			for (JsonMap<String, Object> data : data_showProductList) {
				data.put("select", isSelectAll);

			}
			adapter_showProductList.notifyDataSetChanged();
			flustZongJia();
		}
	}

	public void shoppingCartOnItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Any exception, such as a row without the i_s_iv_xuanze image, ends the click silently.
		try {
			ImageView iv_select = (ImageView) view
					.findViewById(R.id.i_s_iv_xuanze);
			// Inverts the entry's flag and sets the clicked row's image directly, so the change
			// shows without a full redraw.
			boolean select = data_showProductList.get(position).getBoolean(
					"select") ? false : true;
			iv_select.setImageResource(select ? R.drawable.shopping_select_all
					: R.drawable.shopping_select_noall);
			data_showProductList.get(position).put("select", select);

			// Keeps the adapter's selection list, indexed by position, in step with the flag just
			// written.
			if (select) {
				adapter_showProductList.addSelectData(position);
			} else {
				adapter_showProductList.removeSelectData(position);
			}

			if (adapter_showProductList.getCount() == adapter_showProductList
					.getSelectData().size()) {
				ib_quanxuan.setImageResource(R.drawable.shopping_select_all);

			} else {
				
				ib_quanxuan.setImageResource(R.drawable.shopping_select_noall);
			}
			flustZongJia();
		} catch (Exception e) {

		}
	}
	
	/**
	 * Finishes this screen and uses the main activity reference held by the application to switch
	 * to its first tab.
	 */
	public void goShopping(View v) {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
		getMyApplication().getMain().getTabHost().setCurrentTab(0);
	}
	
	private android.view.View.OnClickListener quJieSuanClickListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (adapter_showProductList != null) {
				// Checkout needs at least one selected item. An empty getUserId_2 shows the
				// shopping_nologin toast and opens UserLoginActivity instead.
				if (adapter_showProductList.getSelectData().size() == 0) {
					toast.showToast(R.string.shopping_noselectpro);
				} else {
					if(!"".equals(getMyApplication().getUserId_2()) ){
						
						// Each selected entry becomes a plain map holding its id, name, speStr,
						// "number" as Amount, the user account and ShopId, plus two fixed values.
						// The list goes as JSON in "msg2" and the adapter total goes in "msg1".
						List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
						for (JsonMap<String, Object> product : adapter_showProductList.getSelectData()) {
						    final Map<String, Object> m = new HashMap<String, Object>();  
						    m.put("ProductId", product.getStringNoNull("ProductId"));
						    m.put("ProductSaleName", product.getStringNoNull("ProductName"));
						    m.put("speStr", product.getStringNoNull("speStr"));
						    m.put("ProductSKU_Id", "16000");
						    m.put("Amount", product.getStringNoNull("number"));
						    m.put("UserAccount", getMyApplication().getUserId_2());
						    m.put("Id", "80209");
						    m.put("VendorId", ShopId);
						    data.add(m);
						    Log.i("", "ProductId="+product.getStringNoNull("ProductId")+";ProductSaleName="+product.getStringNoNull("ProductName")+";speStr="+product.getStringNoNull("speStr")+";number="+product.getStringNoNull("number")+";UserAccount="+getMyApplication().getUserId_2()+";Id="+product.getStringNoNull("Id"));
						}
						JsonMapOrListJsonMap2JsonUtil<String, Object> util = new JsonMapOrListJsonMap2JsonUtil<String, Object>();
						Intent intent = new Intent(Shopping1Activity.this, ShoppingAddOrderActivity.class);	
						intent.putExtra("msg1",adapter_showProductList.getTotlePrice());
						intent.putExtra("msg2",util.listJsonMap2Json(data));	
						startActivity(intent);
					}else{
						toast.showToast(R.string.shopping_nologin);
						Intent intent = new Intent(Shopping1Activity.this, UserLoginActivity.class);	
						startActivity(intent);
					}
				}
			}
		}
		
	};

	/**
	 * A running total that starts at 0 for each activity instance and changes only through
	 * quantity steps, separately from the adapter's getTotlePrice. It is pushed to the application
	 * by setTotleprice.
	 */
	private double totalPrice=0;
	private ShoppingCartAdapter.IChangeProNumCallBack proNumCallBack = new ShoppingCartAdapter.IChangeProNumCallBack() {

		@Override
		public void onNumChange(JsonMap<String, Object> data, int position,
				int isJia,int shoppingNum) {
			String id = data.getStringNoNull("Id");
			int num = data.getInt("number");
			double showPrice = data.getDouble("ShowPrice"); 
			  // 单价截断到两位小数
			  int priceint = (int) (showPrice*100);  
			  double PreferentialPrice= priceint/100.0; 
			// isJia -1 decrements with a floor of 1 and a negative price step, or a zero step at
			// the floor. 1 increments up to a cap of 999, with a zero step at the cap. 2 sets the
			// count straight from shoppingNum with no bounds check, stepping by the difference.
			switch (isJia) {
			case -1:
				if (num > 1) {
					num--;
					PreferentialPrice=-PreferentialPrice;
				}else {
					PreferentialPrice=0;
				}
				break;
			case 1:
				if (num < 999) {
					num++;
				}else {
					PreferentialPrice=0;
				}
				break;
			case 2:
				// With num 3, shoppingNum 5 and a price of 10.00, the step is 20.00 and num
				// becomes 5.
				PreferentialPrice=PreferentialPrice*(shoppingNum-num);
				num=shoppingNum;
				break;
			default:
				break;
			}
			data.put("number", num);
			totalPrice+=PreferentialPrice;
			// Because the total starts at 0 rather than at the cart's value, a first decrement
			// would make it negative, so it is clamped to 0.
			if(totalPrice<=0){
				totalPrice=0;
			}
			getMyApplication().setTotleprice(totalPrice);
			adapter_showProductList.notifyDataSetChanged();
			flustZongJia();
		}
	};
	
	@Override
	public void finish() {
		// Reports RESULT_OK to the caller on every exit, including the goShopping path.
		setResult(RESULT_OK);
		super.finish();
	}

}
