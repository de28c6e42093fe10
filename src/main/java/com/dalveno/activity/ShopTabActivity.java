/*
 * Runs a shop page with three tabs: a menu for adding products to a cart, the shop's reviews, and
 * the shop's details. The three pages are inflated once and swapped into one container. Startup
 * sends three requests. The shop-info request has its own callback. The category request starts a
 * chain through the shared callBack: categories lead to products, and products lead to shipping
 * and attention state. The what codes tell the replies apart. Cart state is shared by
 * data_selectProduct, data_type, map_all and the totals that refreshPrice moves one unit at a
 * time. Reviews reload on every onResume.
 */
package com.dalveno.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonMapOrListJsonMap2JsonUtil;
import aym.util.json.JsonParseHelper;
import aym.view.asyimgview.AsyImgView;

import com.dalveno.AymActivity;
import com.dalveno.R;
import com.dalveno.adapter.EateryMenuProductAdapter;
import com.dalveno.adapter.EateryMenuTypeAdapter;
import com.dalveno.adapter.OrderEvaAdapter;
import com.dalveno.getdata.GetDataQueue;
import com.dalveno.getdata.ShowGetDataError;
import com.dalveno.view.LayoutProductCommentStartView;
import com.dalveno.view.MyLoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Members such as loadingToast, toast, sp, getDataUtil, initActivityTitle, doubleToString2,
 * setAnim and createAnimLayout are used but not declared here, so they come from the superclass
 * chain.
 */
public class ShopTabActivity extends AymActivity {
	private final String TAG = this.getClass().getName();
	LinearLayout task, accounts, sended; // 定义三个选项卡布局
	TextView taskText, accountsText, sendedText;// 定义三个选项卡的提示TextView
	LinearLayout content; // 定义内容布局
	// 卖家
	private LayoutProductCommentStartView view_star, startShopInfoEvaluate;
	/**
	 * Inflated in onCreate before init() runs, because init() looks up most widgets inside these
	 * three pages rather than in the activity layout.
	 */
	private View menuView, evaView, shopinfoView;
	/**
	 * The count of the product whose id came in the Intent (ProductId). The selection panel shows
	 * it, and it is kept equal to that product's number in the cart entries.
	 */
	private int thenumber;// 商品数量
	private TextView tv_grade, tv_grade_2;
	@ViewInject(id = R.id.shopdetail_select_menu_name)
	private TextView select_menu_name;
	@ViewInject(id = R.id.shopdetail_select_tv_price)
	private TextView select_tv_price;
	@ViewInject(id = R.id.shopdetail_select_tv_number)
	private TextView select_tv_number;
	@ViewInject(id = R.id.shopdetail_tv_totelprice)
	private TextView tv_totelprice;
	@ViewInject(id = R.id.shopdetail_tv_amount)
	private TextView tv_amount;
	@ViewInject(id = R.id.shopdetail_tv_addmoney)
	private TextView tv_addmoney;
	@ViewInject(id = R.id.eatery_menu_tv_delete)
	private TextView tv_delete;

	@ViewInject(id = R.id.eatery_menu_ll_delete)
	private RelativeLayout ll_delete;
	// 商品列表栏部分
	@ViewInject(id = R.id.eatery_menu_mlv_type, itemClick = "mlv_type")
	private MyLoadMoreListView mlv_type;
	@ViewInject(id = R.id.eatery_menu_mlv_product, itemClick = "mlv_product")
	private MyLoadMoreListView mlv_product;
	private EateryMenuProductAdapter productAdapster;
	private EateryMenuTypeAdapter typeAdapter;

	/**
	 * Categories from the ShopCategory reply. A row position in the type list indexes this list to
	 * get the category id.
	 */
	private List<JsonMap<String, Object>> data_classify;

	/**
	 * Raw rows of the category on screen. It is the same list object that map_all stores, so
	 * writing number into these maps also updates the cache.
	 */
	private List<Map<String, Object>> data_type;

	/**
	 * The cart: one map per chosen product, from any category, each carrying its count under
	 * number. OnGoShoppingCart hands it to the application object.
	 */
	private List<JsonMap<String, Object>> data_selectProduct;

	List<JsonMap<String, Object>> data_AdapterShopping;
	List<JsonMap<String, Object>> data_Shopping;
	List<JsonMap<String, Object>> evaList;

	/** 商家的id */
	private String ShopId, typeId;

	/** 选中商品的id */
	private String ProductId;
	/** 选择的商品的名称，图片，还有地址 */
	private String pruductAddress, pruductName, pruductimage, shopName;
	private ImageView buyImg;
	@ViewInject(id = R.id.shopdetail_iv_shoppingcar)
	private ImageView iv_shoppingcar;
	/** 满额免运费金额，配送费 */
	double OrderFullAmount, BaseShippingCost;
	AnimationSet set;
	int star;// 商家星星数
	/**
	 * The running cart totals. The add paths keep totalNumber at 99 or below by refusing to add
	 * once it passes 98.
	 */
	private double pruductprice, totalPrice;
	private int pruducttype, totalNumber;
	@ViewInject(id = R.id.shopdetail_select_ll_pic)
	private LinearLayout select_ll_pic;
	@ViewInject(id = R.id.shopdetail_select_aiv_pic)
	private AsyImgView select_aiv_pic;
	@ViewInject(id = R.id.shopdetail_select_iv_cut, click = "iscut")
	private ImageView select_iv_cut;
	@ViewInject(id = R.id.shopdetail_select_iv_add, click = "isadd")
	private ImageView select_iv_add;

	private AsyImgView imgShoInfologo;
	private MyLoadMoreListView listviewOrderEva;
	private List<JsonMap<String, Object>> orderEvalist, shopinfoJsonMap;
	private BaseAdapter adapterEvalist;

	private TextView textShopInfoName, textShopInfoAvgTime,
			textShopInfoStartPrice, textShopInfoFreight,
			textShopInfoBusinessHours, textShopInfoAddress, textShopInfoNotice;
	/**
	 * Must exist before any product-list reply arrives, since that reply calls toListJsonMap.
	 */
	private JsonMapOrListJsonMap2JsonUtil<String, Object> until;
	/**
	 * Maps a category id to that category's raw product rows, so a category opened again is
	 * rebuilt from memory instead of by a new request.
	 */
	private HashMap<String, Object> map_all = new HashMap<String, Object>();
	/**
	 * False while an add animation is in flight. While false, isadd starts no new flight and iscut
	 * does nothing.
	 */
	private boolean isfinish = true;
	private ViewGroup anim_mask_layout = null;
	private boolean isback = false;

	@Override
	@SuppressLint("InflateParams")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The tab bar and the content container come from this layout. The three pages are
		// inflated with no parent and attached later by addView.
		setContentView(R.layout.activity_shop_tab);
		LayoutInflater factory = LayoutInflater.from(this);
		menuView = factory.inflate(R.layout.activity_shop_detail, null);
		evaView = factory.inflate(R.layout.activity_shop_tab_eva, null);
		shopinfoView = factory.inflate(R.layout.activity_shop_tab_info, null);

		init();
		// The menu page is shown first, matching the highlighted first tab set at the end of
		// onCreate.
		content.addView(menuView);
		select_ll_pic = (LinearLayout) menuView
				.findViewById(R.id.shopdetail_select_ll_pic);
		// Each listener holds its own tab layout and page, so one listener class serves all three
		// tabs.
		task.setOnClickListener(new TabListener(task, taskText, menuView));
		accounts.setOnClickListener(new TabListener(accounts, accountsText,
				evaView));
		sended.setOnClickListener(new TabListener(sended, sendedText,
				shopinfoView));
		// Missing string extras give null and missing numeric extras give 0, so a pruducttype of 0
		// hides the selection panel.
		pruductAddress = getIntent().getStringExtra("msg1");
		pruductprice = getIntent().getDoubleExtra("msg2", 0);
		pruducttype = getIntent().getIntExtra("msg3", 0);
		pruductimage = getIntent().getStringExtra("msg4");
		pruductName = getIntent().getStringExtra("msg5");
		shopName = getIntent().getStringExtra("shopName");
		ShopId = getIntent().getStringExtra("msg6");
		ProductId = getIntent().getStringExtra("msg7");
		typeId = getIntent().getStringExtra("msg8");
		Log.i(TAG, "ShopId=" + ShopId);
		// The shop-info request runs on its own callback and does not wait for the category chain.
		queryDataShopInfo();
		// Created before the category request, because the product-list reply reads it to restore
		// counts.
		data_selectProduct = new ArrayList<JsonMap<String, Object>>();
		// With type 1, the product from the Intent is shown in the panel with a count of 0 until
		// something is added.
		if (pruducttype == 1) {
			select_ll_pic.setVisibility(View.VISIBLE);
			select_aiv_pic.setImgUrl(pruductimage);
			select_menu_name.setText(pruductName);
			select_tv_price.setText("￥" + doubleToString2(pruductprice));
			select_tv_number.setText("0");
		} else {
			select_ll_pic.setVisibility(View.GONE);
		}
		until = new JsonMapOrListJsonMap2JsonUtil<String, Object>();
		// Starts the chain: categories, then products, then shipping and attention state.
		getData_ShopCategory();

		// 默认第一个选项卡颜色更换
		task.setBackgroundResource(R.color.allTitleColor);
	}

	private void init() {
		task = (LinearLayout) findViewById(R.id.task);
		accounts = (LinearLayout) findViewById(R.id.accounts);
		sended = (LinearLayout) findViewById(R.id.sended);
		content = (LinearLayout) findViewById(R.id.content);
		taskText = (TextView) findViewById(R.id.taskText);
		accountsText = (TextView) findViewById(R.id.accountsText);
		sendedText = (TextView) findViewById(R.id.sendedText);

		tv_delete = (TextView) menuView
				.findViewById(R.id.eatery_menu_tv_delete);
		ll_delete = (RelativeLayout) menuView
				.findViewById(R.id.eatery_menu_ll_delete);
		select_ll_pic = (LinearLayout) menuView
				.findViewById(R.id.shopdetail_select_ll_pic);
		select_aiv_pic = (AsyImgView) menuView
				.findViewById(R.id.shopdetail_select_aiv_pic);
		select_menu_name = (TextView) menuView
				.findViewById(R.id.shopdetail_select_menu_name);
		select_tv_price = (TextView) menuView
				.findViewById(R.id.shopdetail_select_tv_price);
		select_iv_cut = (ImageView) menuView
				.findViewById(R.id.shopdetail_select_iv_cut);
		select_iv_add = (ImageView) menuView
				.findViewById(R.id.shopdetail_select_iv_add);
		// @ViewInject binds clicks only in the content view; these buttons are in menuView.
		select_iv_cut.setOnClickListener(this::iscut);
		select_iv_add.setOnClickListener(this::isadd);
		select_tv_number = (TextView) menuView
				.findViewById(R.id.shopdetail_select_tv_number);
		// 商品列表布局
		mlv_type = (MyLoadMoreListView) menuView
				.findViewById(R.id.eatery_menu_mlv_type);
		mlv_product = (MyLoadMoreListView) menuView
				.findViewById(R.id.eatery_menu_mlv_product);
		tv_totelprice = (TextView) menuView
				.findViewById(R.id.shopdetail_tv_totelprice);
		iv_shoppingcar = (ImageView) menuView
				.findViewById(R.id.shopdetail_iv_shoppingcar);
		tv_amount = (TextView) menuView.findViewById(R.id.shopdetail_tv_amount);
		tv_addmoney = (TextView) menuView
				.findViewById(R.id.shopdetail_tv_addmoney);

		// Category taps go to goodsTypeOnItemClick, which switches the product list.
		mlv_type.setOnItemClickListener(goodsTypeOnItemClick);
		// 评价布局
		listviewOrderEva = (MyLoadMoreListView) evaView
				.findViewById(R.id.listviewOrderEva);

		view_star = (LayoutProductCommentStartView) evaView
				.findViewById(R.id.startShopInfoEvaList);
		tv_grade = (TextView) evaView.findViewById(R.id.tv_pingjia_grade);

		// 商家信息布局
		imgShoInfologo = (AsyImgView) shopinfoView
				.findViewById(R.id.imgShoInfologo);
		textShopInfoName = (TextView) shopinfoView
				.findViewById(R.id.textShopInfoName);
		startShopInfoEvaluate = (LayoutProductCommentStartView) shopinfoView
				.findViewById(R.id.startShopInfoEvaluate);
		textShopInfoAvgTime = (TextView) shopinfoView
				.findViewById(R.id.textShopInfoAvgTime);
		textShopInfoStartPrice = (TextView) shopinfoView
				.findViewById(R.id.textShopInfoStartPrice);
		textShopInfoFreight = (TextView) shopinfoView
				.findViewById(R.id.textShopInfoFreight);
		textShopInfoBusinessHours = (TextView) shopinfoView
				.findViewById(R.id.textShopInfoBusinessHours);
		textShopInfoAddress = (TextView) shopinfoView
				.findViewById(R.id.textShopInfoAddress);
		textShopInfoNotice = (TextView) shopinfoView
				.findViewById(R.id.textShopInfoNotice);
		tv_grade_2 = (TextView) shopinfoView.findViewById(R.id.textShopInfoScore);
	}

	// 选项卡点击监听器
	private class TabListener implements View.OnClickListener {
		LinearLayout layout; // 选项卡
		TextView tv;
		View subView;

		TabListener(LinearLayout lay, TextView tex, View sub) {// 构造方法
			layout = lay;
			tv = tex;
			subView = sub;

		}

		/**
		 * The switch has only a default branch, so every click does the same thing: it greys all
		 * three tabs, highlights this listener's tab and shows its page.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			default:
				task.setBackgroundDrawable(null);
				accounts.setBackgroundDrawable(null);
				sended.setBackgroundDrawable(null);
				task.setBackgroundResource(R.color.greyEEEEEE);
				accounts.setBackgroundResource(R.color.greyEEEEEE);
				sended.setBackgroundResource(R.color.greyEEEEEE);
				layout.setBackgroundResource(R.color.allTitleColor);
				// Clearing first matters: a View can have only one parent, and re-adding a page
				// still attached to content would throw IllegalStateException.
				content.removeAllViews();
				content.addView(subView);
				break;
			}

		}
	}

	/** 获取分类 */
	private void getData_ShopCategory() {
		String action_ = "/KLShopOrProduct.asmx/ShopCategory";
		// The callBack dismisses this loading indicator, whichever branch the reply takes.
		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "Shop");
		params.put("VendorId", ShopId);

		GetDataQueue queue = new GetDataQueue();
		queue.setActionName(action_);
		queue.setParamsNoJson(params);
		queue.setWhat(what_getProductType);
		queue.setCallBack(callBack);
		getDataUtil.getData(queue);
	}

	/** 获取商品列表 */
	private void getData_FoodsList(boolean isClearAllData) {
		String action_ = "/KLShopOrProduct.asmx/ShopCategoryProduct";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "Category");
		params.put("CategoryId", typeId);
		params.put("VendorId", ShopId);
		// The page index comes from the product list view. A page size of 1000 asks for the whole
		// category in one page.
		params.put("PageIndex", mlv_product.getNextPage());
		params.put("PageSize", "1000");
		params.put("OrderByType", "1");
		Log.i("My", "商品" + params.toString());
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName(action_);
		queue.setParamsNoJson(params);
		queue.setWhat(what_getProductList);
		queue.setCallBack(callBack);
		getDataUtil.getData(queue);
	}

	/** 获取配送费用 */
	private void getData_VendorLogistical() {
		String action_ = "/KLShopOrProduct.asmx/VendorLogistical";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "Vendor");
		params.put("VendorId", ShopId);
		// The user name is read from preferences and is an empty string when nobody has logged in.
		params.put("UserName", sp.getString("name", ""));
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName(action_);
		queue.setParamsNoJson(params);
		queue.setWhat(what_getVendorLogistical);
		queue.setCallBack(callBack);
		getDataUtil.getData(queue);
	}

	/** 添加取消关注 */
	private void getData_UserIsAttentionVendor() {
		String action_ = "/KLShopOrProduct.asmx/UserIsAttentionVendor";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "UserToVendor");
		params.put("VendorId", ShopId);
		params.put("UserName", sp.getString("name", ""));
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName(action_);
		queue.setParamsNoJson(params);
		queue.setWhat(what_getUserIsAttentionVendor);
		queue.setCallBack(callBack);
		getDataUtil.getData(queue);
	}

	/** 各请求设置的 what 值，共用的 callBack 据此区分返回结果 */
	private final int what_getProductType = 103;
	private final int what_getProductList = 104;
	private final int what_getVendorLogistical = 105;
	private final int what_getUserIsAttentionVendor = 106;

	private List<JsonMap<String, Object>> _ProductAdapter_data;
	private int IsAttention;

	/**
	 * One callback serves all four requests. It branches on the what value each request was given,
	 * and it dismisses the loading indicator in every case.
	 */
	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {

		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			if (entity.isOk()) {
				if (ShowGetDataError.isOK(ShopTabActivity.this, entity.getInfo())) {
					// A missing or empty category list ends the chain here, so no product or
					// shipping request is sent.
					if (what_getProductType == entity.getWhat()) {
						List<JsonMap<String, Object>> data = JsonParseHelper
								.getJsonMap_List_JsonMap(entity.getInfo(),
										"Info");
						if (data != null && data.size() > 0) {
							data_classify = data;
							setTypeAdapter(data);
							// Without a category from the Intent, the first category's id is used.
							// That id then picks the product request and the map_all key.
							if (TextUtils.isEmpty(typeId)) {
								typeId = data_classify.get(0).getStringNoNull(
										"id");
							}
							getData_FoodsList(true);
						}
					} else if (what_getProductList == entity.getWhat()) {
						// Every row starts at 0 and then takes the count of the cart entry with
						// the same ProductId, so counts survive a reload. Example: a cart holding
						// ProductId 7 with number 2 makes row 7 show 2 and every other row show 0.
						List<Map<String, Object>> daHashMaps = JsonParseHelper
								.getMap_List(entity.getInfo(), "Info");
						data_type = daHashMaps;
						// Converted before the loop below sets counts, so this list holds the rows
						// as the server sent them. isadd and iscut write counts into it later.
						_ProductAdapter_data = toListJsonMap(data_type);
						for (Map<String, Object> map : daHashMaps) {
							map.put("number", 0);
							for (JsonMap<String, Object> _map2 : data_selectProduct) {
								if (_map2.getStringNoNull("ProductId").equals(
										map.get("ProductId").toString())) {
									Log.i(TAG,
											"1111111111111"
													+ _map2.getStringNoNull("number"));
									map.put("number", _map2.get("number"));
									break;
								}
							}
						}
						// Cached under the current typeId, so goodsTypeOnItemClick can reuse the
						// rows for this category.
						map_all.put(typeId, daHashMaps);
						Log.i(TAG, "daHashMaps=" + daHashMaps.size());
						setProductAdapter(toListJsonMap(daHashMaps));
						// Shipping settings and attention state are fetched again after every
						// product-list load.
						getData_VendorLogistical();
					} else if (what_getVendorLogistical == entity.getWhat()) {
						List<JsonMap<String, Object>> data = JsonParseHelper
								.getJsonMap_List_JsonMap(entity.getInfo(),
										"Info");
						if (data != null && data.size() > 0) {
							reflushinformation(data.get(0));
						}
					} else if (what_getUserIsAttentionVendor == entity.getWhat()) {
						// The server's Msg text is shown with a star prefix. The icon then flips
						// based on the state before this toggle, and IsAttention flips with it.
						toast.showToast("★   "
								+ JsonParseHelper.getAttribute(
										entity.getInfo(), new String[] { "Msg" }));
						Log.i(TAG, "IsAttention=" + IsAttention);
						if (IsAttention == 0) {
							initActivityTitle(shopName, true,
									R.drawable.isshare, onAttention, false);
							IsAttention = 1;
						} else {
							initActivityTitle(shopName, true,
									R.drawable.noshare, onAttention, false);
							IsAttention = 0;
						}
					}
				}
			} else {
				// Only transport failures reach this branch. Server-side errors are handled inside
				// ShowGetDataError.isOK.
				ShowGetDataError.showNetError(ShopTabActivity.this);
			}
			loadingToast.dismiss();
		}
	};
	/**
	 * Without a stored user name, the login screen opens with request code 200. onActivityResult
	 * then reloads shipping and attention state instead of toggling.
	 */
	View.OnClickListener onAttention = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (TextUtils.isEmpty(sp.getString("name", ""))) {
				Intent intent = new Intent(ShopTabActivity.this,
						UserLoginActivity.class);
				startActivityForResult(intent, 200);
			} else {
				getData_UserIsAttentionVendor();
			}

		}
	};

	/** 刷新配送费，免运费金额和关注状态 */
	private void reflushinformation(JsonMap<String, Object> data) {

		BaseShippingCost = data.getDouble("BaseShippingCost", 0);
		OrderFullAmount = data.getDouble("OrderFullAmount", 0);
		if (BaseShippingCost <= 0) {
			BaseShippingCost = 0;
		}
		IsAttention = data.getInt("IsAttention", 0);
		showShippingFee();
		if (OrderFullAmount > 0) {
			ll_delete.setVisibility(View.VISIBLE);
			tv_delete.setText("满" + OrderFullAmount + "元免运费,30分钟送达");
		} else {
			tv_delete.setText("30分钟送达");
		}
		if (IsAttention == 0) {
			initActivityTitle(shopName, true, R.drawable.noshare, onAttention,
					false);
		} else {
			initActivityTitle(shopName, true, R.drawable.isshare, onAttention,
					false);
		}

	}

	/**
	 * Serialises the maps to JSON through until and parses the result back, giving a new list of
	 * JsonMap objects.
	 */
	private List<JsonMap<String, Object>> toListJsonMap(List<Map<String, Object>> data) {
		return JsonParseHelper.getList_JsonMap(until.listJsonMap2Json(data));
	}

	/** 减少 */
	public void iscut(View v) {
		if (thenumber > 0) {
			// The count drops only when no add animation is pending; a tap during one changes
			// nothing. The three lists and the adapter are then refreshed with the new count.
			if (isfinish) {

				thenumber--;
			} else {
				return;
			}
			select_tv_number.setText(thenumber + "");
			for (JsonMap<String, Object> _map : data_selectProduct) {
				if (ProductId.equals(_map.getStringNoNull("ProductId"))) {
					_map.put("number", thenumber);
					if (thenumber == 0) {
						// The entry leaves the cart when its count reaches 0. The break right
						// after the removal stops the for-each from stepping on past a list it has
						// just changed, which would throw ConcurrentModificationException.
						data_selectProduct.remove(_map);
						break;
					}
				}
			}
			for (JsonMap<String, Object> _map : _ProductAdapter_data) {
				if (ProductId.equals(_map.getStringNoNull("ProductId"))) {
					_map.put("number", thenumber);
				}
			}
			for (Map<String, Object> _map : data_type) {
				if (ProductId.equals(_map.get("ProductId").toString())) {
					_map.put("number", thenumber);
				}
				Log.e(TAG, "productId:" + _map);
			}
			// The adapter is rebuilt from data_type so the list shows the new count for this
			// product.
			setProductAdapter(toListJsonMap(data_type));
			// A negative change also makes refreshPrice take one off totalNumber.
			refreshPrice((-pruductprice), null);
		} else {
			thenumber = 0;
		}

	}

	/** 增加 */
	public void isadd(View v) {
		if (totalNumber > 98) {
			toast.showToast("当前购物车已满");
		} else if (99 > thenumber && data_type != null) { // no entry to count it in before a product list loads
			int[] start_location = new int[2];// 存储距离屏幕左上角的坐标
			// The window position of the tapped view is where the flying image starts.
			v.getLocationInWindow(start_location);// 得到所点击view的坐标(左上角)并存储
			buyImg = new ImageView(this);
			buyImg.setImageResource(R.drawable.sign);// 设置buyImg的图片
			// Only one flight runs at a time. A tap during a flight creates an image but never
			// animates it.
			if (isfinish) {
				isfinish = false;
				anim_mask_layout = createAnimLayout(this);
				set = setAnim(buyImg, start_location, 0, this, iv_shoppingcar,
						anim_mask_layout);
				set.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Clearing the flag first lets the next add or cut act as soon as this
						// flight has landed.
						isfinish = true;
						thenumber +=1;
						// The mask layer holding the flying image is cleared so images do not pile
						// up across adds.
						anim_mask_layout.removeAllViews();
						Log.i(TAG, "thenumber=" + thenumber);
						select_tv_number.setText(thenumber + "");
						boolean _isIn = false;
						// A cart entry that already exists gets the new count here, and _isIn
						// records that it was found.
						for (JsonMap<String, Object> _map : data_selectProduct) {
							if (ProductId.equals(_map
									.getStringNoNull("ProductId"))) {
								_map.put("number", thenumber);
								_isIn = true;
							}
						}
						for (JsonMap<String, Object> _map : _ProductAdapter_data) {
							if (ProductId.equals(_map
									.getStringNoNull("ProductId"))) {
								_map.put("number", thenumber);
							}
						}
						// An item that isn't already selected is added on its first add, taken from
						// whichever loaded category holds it, not only the shown one.
						for (Object _list : map_all.values()) {
							if (_isIn) {
								break;
							}
							for (JsonMap<String, Object> _map : toListJsonMap((List<Map<String, Object>>) _list)) {
								if (!_isIn && ProductId.equals(_map.getStringNoNull("ProductId"))) {
									_map.put("number", thenumber);
									data_selectProduct.add(_map);
									_isIn = true;
								}
							}
						}
						// The rows on screen get the new count too, because the adapter below is
						// rebuilt from data_type.
						for (Map<String, Object> _map : data_type) {
							if (ProductId.equals(_map.get("ProductId")
									.toString())) {
								_map.put("number", thenumber);
							}
							Log.e(TAG, "productId:" + _map);
						}
						setProductAdapter(toListJsonMap(data_type));
						// One unit price is added; refreshPrice also adds one to totalNumber.
						refreshPrice(pruductprice, null);
					}
				});
			}
		}
	}

	/** The shipping line: free once the total reaches a free-shipping amount above 0. */
	private void showShippingFee() {
		tv_addmoney.setText("+" + (OrderFullAmount > 0 && totalPrice >= OrderFullAmount ? 0.0 : BaseShippingCost) + "元");
	}

	/**
	 * Each call stands for one unit. A change of zero or more adds one to totalNumber and a
	 * negative change removes one, and both totals are clamped at 0.
	 */
	private void refreshPrice(double priceChange, JsonMap<String, Object> data) {
		totalPrice += priceChange;
		if (totalPrice < 0) {
			totalPrice = 0;
		}
		Log.i(TAG, "totalPrice=" + totalPrice + "   OrderFullAmount="
				+ OrderFullAmount);
		// Example: with OrderFullAmount 20 and BaseShippingCost 5, a total of 18 shows +5; adding
		// 3 gives 21 and shows +0.0. An OrderFullAmount of 0 means no free-shipping offer, so the
		// fee always shows.
		showShippingFee();
		tv_totelprice.setText("￥" + doubleToString2(totalPrice));
		if (priceChange >= 0) {
			totalNumber++;
		} else {
			totalNumber--;
		}
		if (totalNumber <= 0) {
			totalNumber = 0;
		}
		tv_amount.setText(totalNumber + "");
	}
	

	/**
	 * Marks the row whose numeric id equals typeId, with rows lacking an id read as 1. A typeId
	 * that is not a number throws NumberFormatException, which is caught, so no row is marked.
	 */
	private void setTypeAdapter(List<JsonMap<String, Object>> data) {
		typeAdapter = new EateryMenuTypeAdapter(menuView.getContext(), data);
		// 选中当前分类
		try {
			for (int i = 0; i < data.size(); i++) {
				if (data.get(i).getInt("id", 1) == Integer.parseInt(typeId)) {
					typeAdapter.setSelectedPosition(i);
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		mlv_type.setAdapter(typeAdapter);
	}

	/**
	 * Called by the product adapter. isJia -1 removes one unit, 1 adds one, and 2 sets the count
	 * to shoppingNum. The cart entry, the panel count, data_type and the totals are then brought
	 * in line.
	 */
	private EateryMenuProductAdapter.IProductNumCallBack productNumCallBack = new EateryMenuProductAdapter.IProductNumCallBack() {
		@Override
		public void updateNum(JsonMap<String, Object> data, int position,
				int isJia, int shoppingNum) {

			Log.e(TAG, "isJia:" + isJia);
			Log.i(TAG, "data_type.size()=" + data_type);
			// The row's own map holds its count: a flight may end after data_type shows another
			// category, so data_type is matched by ProductId below.
			int num = data.getInt("number");
			double PreferentialPrice = data.getDouble("ProductPrice");

			Log.e(TAG, "num:" + num);
			switch (isJia) {
			case -1:
				// A count already at 0 stops here, with nothing changed.
				if (num > 0) {
					num -=1;
					PreferentialPrice = -PreferentialPrice;
				} else {
					return;
				}

				break;
			case 1:
				// The same 99-unit cart limit that isadd applies.
				if (totalNumber > 98) {
					toast.showToast("当前购物车已满");
					return;
				} else {
					if (99 > num) {
						num +=1;

					}
				}

				break;
			case 2:
				// refreshPrice moves the totals by one unit a call, so each unit of the change is
				// passed on.
				for (; num < shoppingNum; num++) {
					// Example: with num 2 and shoppingNum 5, three calls add the price,
					// totalNumber rises by 3, and num ends at 5.
					refreshPrice(PreferentialPrice, data);
				}
				for (; num > shoppingNum; num--) {
					refreshPrice(-PreferentialPrice, data);
				}
			// Case 2 falls through to default, which only breaks.
			default:
				break;
			}

			// An existing entry is replaced by the row's own map, so the cart holds the map the
			// row uses. The entry is dropped once its count falls to 0.
			JsonMap<String, Object> isExist = null;
			for (JsonMap<String, Object> _jsoMap : data_selectProduct) {
				if (data.getStringNoNull("ProductId").equals(
						_jsoMap.getStringNoNull("ProductId"))) {
					isExist = _jsoMap;
				}
			}
			if (isExist != null) {
				Log.e(TAG, "contains:" + 1);
				data_selectProduct.remove(isExist);
				data.put("number", num);
				if (num > 0) {
					data_selectProduct.add(data);
				}

			} else {
				data.put("number", num);
				Log.e(TAG, "contains:" + 0);
				data_selectProduct.add(data);
			}
			Log.e(TAG, "data_selectProduct:" + data_selectProduct);
			// When the changed product is the one in the selection panel, the panel and thenumber
			// follow, so a later isadd or iscut starts from this count.
			if (data.getStringNoNull("ProductId").equals(ProductId)) {
				select_tv_number.setText(num + "");
				thenumber = num;
			}
			for (Map<String, Object> _map : data_type) {
				if (data.getStringNoNull("ProductId").equals(_map.get("ProductId").toString())) {
					_map.put("number", num);
				}
			}
			// Case 2 has already moved the totals unit by unit in its loops.
			if (isJia != 2) {
				refreshPrice(PreferentialPrice, data);
			}
			// The adapter is refreshed in place; the rows already hold their new counts.
			productAdapster.notifyDataSetChanged();
		}
	};

	/**
	 * A cached category is rebuilt from map_all, with counts restored from the cart in the same
	 * way as a fresh load. An uncached one is requested, and the reply caches it.
	 */
	private AdapterView.OnItemClickListener goodsTypeOnItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			typeId = data_classify.get(position).getStringNoNull("id");
			if (map_all.get(typeId) != null) {
				data_type = (List<Map<String, Object>>) map_all.get(typeId);
				for (Map<String, Object> map : data_type) {
					map.put("number", 0);
					for (JsonMap<String, Object> _map2 : data_selectProduct) {
						if (_map2.getStringNoNull("ProductId").equals(
								map.get("ProductId").toString())) {
							Log.i(TAG,
									"1111111111111"
											+ _map2.getStringNoNull("number"));
							map.put("number", _map2.get("number"));
							break;
						}
					}
				}
				setProductAdapter(toListJsonMap(data_type));
			} else {
				getData_FoodsList(true);
			}

			// Highlights the tapped category and scrolls the type list to it.
			typeAdapter.setSelectedPosition(position);
			typeAdapter.notifyDataSetChanged();
			mlv_type.setSelection(position);
		}
	};

	public void mlv_product(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * A new adapter is built on every refresh and given the cart icon and the totalNumber of that
	 * moment.
	 */
	private void setProductAdapter(List<JsonMap<String, Object>> data) {
		productAdapster = new EateryMenuProductAdapter(this, data,
				R.layout.item_eatery_menu_product,
				new String[] { "ProductName" },
				new int[] { R.id.item_eatery_menu_name}, 0, 0, productNumCallBack,
				iv_shoppingcar, totalNumber);
		mlv_product.setAdapter(productAdapster);
	}

	public void OnDelete(View v) {

		// Hides the delivery banner that reflushinformation may have shown.
		ll_delete.setVisibility(View.GONE);
	}

	public void OnGoShoppingCart(View v) {
		// The cart goes to the application object before the check below, so it is stored even
		// when the cart screen does not open.
		getMyApplication().setShoppingCartNoUser(data_selectProduct);
		Intent intent = new Intent(ShopTabActivity.this,
				Shopping1Activity.class);
		intent.putExtra("msg6", ShopId);
		if (totalNumber <= 0) {
			toast.showToast(R.string.shopping_toast_nobuy);
		} else {
			// Request code 100: on RESULT_OK, onActivityResult rebuilds the totals from the cart.
			startActivityForResult(intent, 100);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// With request 100, the totals are recomputed from the cart entries, since the cart screen
		// may have changed them. Example: entries of 12.5×2 and 3×1 give a price of 28.0 and a
		// count of 3.
		if (resultCode == RESULT_OK) {
			if (requestCode == 100) {
				Log.e(TAG, "data_selectProduct:" + data_selectProduct);
				double price = 0;
				int number = 0;
				thenumber = 0;
				for (JsonMap<String, Object> _map2 : data_selectProduct) {
					price += _map2.getFloat("ProductPrice")
							* _map2.getInt("number");
					number += _map2.getInt("number");
					if (_map2.getStringNoNull("ProductId").equals(ProductId)) {
						thenumber = _map2.getInt("number");
					}
				}
				select_tv_number.setText(thenumber + "");
				totalPrice = price;
				totalNumber = number;
				if (totalPrice < 0) {
					totalPrice = 0;
				}
				Log.i(TAG, "totalPrice=" + totalPrice + "   OrderFullAmount="
						+ OrderFullAmount);
				showShippingFee();
				tv_totelprice.setText("￥" + doubleToString2(totalPrice));
				tv_amount.setText(totalNumber + "");
				// The product list is reloaded so the rows pick up the new counts from the cart.
				getData_FoodsList(true);
			}
			if (requestCode == 200) {
				// After a login (request 200), the attention state is fetched again for the new
				// user.
				getData_VendorLogistical();
			}
		}
		// A result code of 1, from any request, reloads the reviews.
		if (resultCode == 1) {
			getEvaListDate(true);
		}

	}

	@Override
	protected void onResume() {
		// Runs on every resume, including the first one after onCreate, so the reviews are
		// refreshed each time the page comes back.
		getEvaListDate(true);
		super.onResume();
	}

	/** 获取评价列表数据 */
	private void getEvaListDate(boolean chearAllData) {

		loadingToast.show();
		if (chearAllData) {
			// With chearAllData, the old adapter and data are dropped before the request, so the
			// list is empty until the reply arrives.
			listviewOrderEva.setAdapter(null);
			adapterEvalist = null;
			orderEvalist = null;
		}

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "StrText");
		params.put("VendorId", ShopId);

		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/KLShopOrProduct.asmx/VendorComment");// 访问的方法名
		queue.setParamsNoJson(params);
		// Uses its own callback, so no what value is needed.
		queue.setCallBack(evaListCallBack);
		getDataUtil.getData(queue);
	}

	private GetServicesDataUtil.IGetServicesDataCallBack evaListCallBack = new GetServicesDataUtil.IGetServicesDataCallBack() {

		@Override
		public void onLoaded(GetServicesDataQueue entity) {

			if (entity.isOk()) {// 如果请求成功
				if (ShowGetDataError.isOK(ShopTabActivity.this, entity.getInfo())) {
					// A successful reply replaces the review list. Any failure marks the list view
					// with a load error.
					setAdatper_orderlist(JsonParseHelper
							.getJsonMap_List_JsonMap(entity.getInfo(), "Info"));
				} else {
					listviewOrderEva.loadDataError();
				}
			} else {
				listviewOrderEva.loadDataError();
				ShowGetDataError.showNetError(ShopTabActivity.this);
			}
			loadingToast.dismiss();
		}
	};

	private void setAdatper_orderlist(List<JsonMap<String, Object>> data) {
		orderEvalist = data;
		// Binds each review's user name, time, grade and text to the row's views.
		this.adapterEvalist = new OrderEvaAdapter(evaView.getContext(),
				orderEvalist, R.layout.item_order_eva, new String[] {
						"UserName", "CrateTime", "Grade", "CommentInfo", },
				new int[] { R.id.textUserName, R.id.textEvaTime,
						R.id.textEvaScore, R.id.textEvaContent }, 0);
		listviewOrderEva.setAdapter(adapterEvalist);
	}

	/** 商家信息回调 */
	private GetServicesDataUtil.IGetServicesDataCallBack shopInfoCallBack = new GetServicesDataUtil.IGetServicesDataCallBack() {

		@Override
		public void onLoaded(GetServicesDataQueue entity) {

			if (entity.isOk()) {// 如果请求成功
				if (ShowGetDataError.isOK(ShopTabActivity.this, entity.getInfo())) {
					// Only shopinfoJsonMap is used for display; the JsonMap parsed on the next
					// line is discarded.
					shopinfoJsonMap = JsonParseHelper
							.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
					JsonParseHelper.getJsonMap_JsonMap(entity.getInfo(), "Info");
					writeShopInfo(shopinfoJsonMap);
				} else {
					listviewOrderEva.loadDataError();
				}
			} else {
				listviewOrderEva.loadDataError();
				ShowGetDataError.showNetError(ShopTabActivity.this);
			}
			loadingToast.dismiss();
		}

		private void writeShopInfo(List<JsonMap<String, Object>> shopinfoJsonMap) {

			// Only the first element of Info is read. An empty list leaves the page as it is.
			if (shopinfoJsonMap.isEmpty()) {
				return;
			}
			String imgShoInfologoStr = shopinfoJsonMap.get(0).getStringNoNull(
					"LogoPath");
			String textShopInfoNameStr = shopinfoJsonMap.get(0).getStringNoNull(
					"Name");
			// shopName is replaced by the server's name, and that name is used by the attention
			// title set later.
			shopName = textShopInfoNameStr;
			// A missing Grade reads as 5. The grade feeds both star views and both score labels.
			int startShopInfoEvaluateInt = shopinfoJsonMap.get(0).getInt(
					"Grade", 5);
			star = startShopInfoEvaluateInt;
			view_star.setStartNum(startShopInfoEvaluateInt);
			tv_grade.setText(startShopInfoEvaluateInt + "分");
			tv_grade_2.setText(startShopInfoEvaluateInt + "分");
			// Average time, starting price, freight and notice are fixed text, not taken from the
			// reply.
			String textShopInfoAvgTimeStr = "30";
			String textShopInfoStartPriceStr = "￥ " + "0.0";
			String textShopInfoFreightStr = "￥ " + "5.0";
			String textShopInfoBusinessHoursStr = shopinfoJsonMap.get(0)
					.getStringNoNull("StarTime")
					+ "-"
					+ shopinfoJsonMap.get(0).getStringNoNull("EndTime");
			String textShopInfoAddressStr = shopinfoJsonMap.get(0)
					.getStringNoNull("DetailAddress");
			String textShopInfoNoticeStr = "本店已入驻掌上快来，欢迎光临！";
			imgShoInfologo.setImgUrl(imgShoInfologoStr);
			textShopInfoName.setText(textShopInfoNameStr);
			startShopInfoEvaluate.setStartNum(startShopInfoEvaluateInt);
			textShopInfoAvgTime.setText(textShopInfoAvgTimeStr);
			textShopInfoStartPrice.setText(textShopInfoStartPriceStr);
			textShopInfoFreight.setText(textShopInfoFreightStr);
			textShopInfoBusinessHours.setText(textShopInfoBusinessHoursStr);
			textShopInfoAddress.setText(textShopInfoAddressStr);
			textShopInfoNotice.setText(textShopInfoNoticeStr);
		}
	};

	/** 获取商家信息 */
	public void queryDataShopInfo() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "StrText");
		params.put("VendorId", ShopId);
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/KLShopOrProduct.asmx/GetVendorInfo");// 访问的方法名
		queue.setParamsNoJson(params);
		queue.setCallBack(shopInfoCallBack);
		getDataUtil.getData(queue);
	}

}
