/*
 * Shows one shop's menu: a category list, that category's products, a cart summary and, when the
 * intent asks for it, a panel for one chosen product. Startup chains requests through the shared
 * callback. Categories come first and settle typeId, then the products, which are cached per
 * category in map_all with cart counts merged in, then the vendor's shipping and attention data. A
 * product's count is written into data_selectProduct (the cart), data_type and
 * _ProductAdapter_data together, and refreshPrice moves totalPrice and totalNumber by one unit a
 * call. After the cart screen returns OK, both totals are recomputed from data_selectProduct.
 */
package com.dalveno.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.AdapterView;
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
import com.dalveno.getdata.GetDataQueue;
import com.dalveno.getdata.ShowGetDataError;
import com.dalveno.view.MyLoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class ShopDetailAcitivty extends AymActivity {
	private final String TAG = getClass().getName();

	/**
	 * itemClick names the handler method mlv_type below, so renaming either one breaks the
	 * row-click binding.
	 */
	@ViewInject(id = R.id.eatery_menu_mlv_type, itemClick = "mlv_type")
	private MyLoadMoreListView mlv_type;
	@ViewInject(id = R.id.eatery_menu_mlv_product, itemClick = "mlv_product")
	private MyLoadMoreListView mlv_product;
	@ViewInject(id = R.id.shopdetail_iv_shoppingcar)
	private ImageView iv_shoppingcar;// 购物车
	/**
	 * Shows totalNumber, which refreshPrice and onActivityResult keep up to date.
	 */
	@ViewInject(id = R.id.shopdetail_tv_amount)
	private TextView tv_amount;// 购物车数量
	@ViewInject(id = R.id.shopdetail_tv_totelprice)
	private TextView tv_totelprice;// 总价
	@ViewInject(id = R.id.shopdetail_tv_addmoney)
	private TextView tv_addmoney;// 配送费
	/**
	 * Both stay 0 until the vendor reply reaches reflushinformation. Until then, refreshPrice
	 * shows no shipping fee. An OrderFullAmount of 0 means the shop offers no free shipping.
	 */
	double BaseShippingCost, OrderFullAmount;
	/**
	 * Made visible by reflushinformation only when the free-shipping amount is above 0, and hidden
	 * by OnDelete.
	 */
	@ViewInject(id = R.id.eatery_menu_ll_delete)
	private RelativeLayout ll_delete;
	@ViewInject(id = R.id.eatery_menu_tv_delete)
	private TextView tv_delete;
	/**
	 * ShopId, ProductId and typeId come from the intent. typeId changes whenever another category
	 * is picked.
	 */
	private String ShopId;// 店铺id
	private String ProductId;// 商品id
	private String typeId;
	private EateryMenuTypeAdapter typeAdapter;
	private EateryMenuProductAdapter productAdapster;
	/**
	 * Categories from the ShopCategory reply. A row position in mlv_type indexes this list.
	 */
	private List<JsonMap<String, Object>> data_classify;
	/**
	 * Raw maps of the category on screen. It is the same list object stored in map_all under
	 * typeId, so counts written here also land in the cache.
	 */
	private List<Map<String, Object>> data_type;
	List<JsonMap<String, Object>> data_AdapterShopping;
	List<JsonMap<String, Object>> data_Shopping;
	/**
	 * Used only by toListJsonMap, which converts the raw maps to JsonMaps by way of JSON.
	 */
	private JsonMapOrListJsonMap2JsonUtil<String, Object> until; // 需要将model中的数据转换成json
	/**
	 * Category id to its raw product list, so returning to a loaded category needs no request.
	 */
	private HashMap<String, Object> map_all = new HashMap<String, Object>();
	/**
	 * Set from the vendor reply and flipped after each answered attention request. It picks the
	 * title icon.
	 */
	private int IsAttention; // 是否关注该店铺（0：未收藏，1:已收藏）

	/**
	 * The click names must match the public methods iscut and isadd.
	 */
	@ViewInject(click = "iscut", id = R.id.shopdetail_select_iv_cut)
	private ImageView select_iv_cut;// 减号图标
	@ViewInject(click = "isadd", id = R.id.shopdetail_select_iv_add)
	private ImageView select_iv_add;// 加号图标
	/**
	 * Visible only when the intent's msg3 is 1.
	 */
	@ViewInject(id = R.id.shopdetail_select_ll_pic)
	private LinearLayout select_ll_pic;
	@ViewInject(id = R.id.shopdetail_select_aiv_pic)
	private AsyImgView select_aiv_pic;// 菜的图片
	@ViewInject(id = R.id.shopdetail_select_menu_name)
	private TextView select_menu_name;
	@ViewInject(id = R.id.shopdetail_select_tv_price)
	private TextView select_tv_price;
	@ViewInject(id = R.id.shopdetail_select_tv_number)
	private TextView select_tv_number;
	private List<JsonMap<String, Object>> data_selectProduct;
	/**
	 * Count of the panel's product (ProductId) in the cart.
	 */
	private int thenumber;
	/**
	 * No add is accepted once this exceeds 98, so the cart holds at most 99 units.
	 */
	private int totalNumber; // 保存当前购买的商品数量
	private double totalPrice; // 保存当前购买的商品总价格
	private String pruductAddress;
	private String pruductimage;
	private String pruductName;
	private double pruductprice;
	private int pruducttype;
	/**
	 * False while a fly-to-cart animation runs. iscut and isadd then change nothing.
	 */
	private boolean isfinish = true;
	/**
	 * Overlay that carries the flying image. It is emptied when the flight ends.
	 */
	private ViewGroup anim_mask_layout = null;
	private boolean isback = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_detail);
		// The extras msg1 to msg8 give the title text, price, panel flag, image, name, shop,
		// product and optional category. A missing price or flag becomes 0.
		pruductAddress = getIntent().getStringExtra("msg1");
		pruductprice = getIntent().getDoubleExtra("msg2", 0);
		pruducttype = getIntent().getIntExtra("msg3", 0);
		pruductimage = getIntent().getStringExtra("msg4");
		pruductName = getIntent().getStringExtra("msg5");
		ShopId = getIntent().getStringExtra("msg6");
		ProductId = getIntent().getStringExtra("msg7");
		typeId = getIntent().getStringExtra("msg8");

		Log.i(TAG, "ShopId=" + ShopId);
		// The icon starts as "not followed" until the vendor reply says otherwise.
		initActivityTitle(pruductAddress, true, R.drawable.noshare,
				onAttention, false);
		data_selectProduct = new ArrayList<JsonMap<String, Object>>();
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
		// Starts the chain: categories, then products, then vendor info.
		getData_ShopCategory();
	}

	/**
	 * The shared callback uses these codes to tell which request a reply belongs to.
	 */
	private final int what_getProductType = 103;
	private final int what_getProductList = 104;
	private final int what_getVendorLogistical = 105;
	private final int what_getUserIsAttentionVendor = 106;

	/** 获取店铺分类 **/
	private void getData_ShopCategory() {
		String action_ = "/KLShopOrProduct.asmx/ShopCategory";
		// Only this request shows the loading toast. The callback dismisses it after every reply,
		// failed ones included.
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

	/** 获取产品列表 */
	private void getData_FoodsList(boolean isClearAllData) {
		String action_ = "/KLShopOrProduct.asmx/ShopCategoryProduct";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "Category");
		params.put("CategoryId", typeId);
		params.put("VendorId", ShopId);
		// PageSize 1000 with the next page index asks for the whole category in one reply.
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

	/** 获取店铺信息 */
	private void getData_VendorLogistical() {
		String action_ = "/KLShopOrProduct.asmx/VendorLogistical";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "Vendor");
		params.put("VendorId", ShopId);
		// UserName can be empty when nobody is logged in. After a login, request 200 sends this
		// request again.
		params.put("UserName", getMyApplication().getUserId_2());

		GetDataQueue queue = new GetDataQueue();
		queue.setActionName(action_);
		queue.setParamsNoJson(params);
		queue.setWhat(what_getVendorLogistical);
		queue.setCallBack(callBack);
		getDataUtil.getData(queue);
	}

	// ==================关注商家
	private void getData_UserIsAttentionVendor() {
		// The reply's new state is not read. The callback flips IsAttention and the icon itself.
		String action_ = "/KLShopOrProduct.asmx/UserIsAttentionVendor";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "UserToVendor");
		params.put("VendorId", ShopId);
		params.put("UserName", getMyApplication().getUserId_2());

		GetDataQueue queue = new GetDataQueue();
		queue.setActionName(action_);
		queue.setParamsNoJson(params);
		queue.setWhat(what_getUserIsAttentionVendor);
		queue.setCallBack(callBack);
		getDataUtil.getData(queue);
	}

	// =====================================================
	// 回调数据
	// =====================================================
	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {
		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			// Transport failures show a network error. Replies that ShowGetDataError rejects reach
			// no branch.
			if (entity.isOk()) {
				if (ShowGetDataError.isOK(ShopDetailAcitivty.this,
						entity.getInfo())) {
					if (what_getProductType == entity.getWhat()) {
						List<JsonMap<String, Object>> data = JsonParseHelper
								.getJsonMap_List_JsonMap(entity.getInfo(),
										"Info");
						// An empty category list ends the chain, so no products or vendor info are
						// fetched.
						if (data != null && data.size() > 0) {
							data_classify = data;
							setTypeAdapter(data_classify);
							// A category passed in the intent wins. Otherwise the first category
							// is shown.
							if (TextUtils.isEmpty(typeId)) {
								typeId = data_classify.get(0).getStringNoNull(
										"id");
							}
							getData_FoodsList(true);
						}
					} else if (what_getProductList == entity.getWhat()) {
						List<Map<String, Object>> daHashMaps = JsonParseHelper
								.getMap_List(entity.getInfo(), "Info");
						data_type = daHashMaps;
						_ProductAdapter_data = toListJsonMap(data_type);
						// Each product's count is reset and then taken from the matching cart
						// entry. A product with 3 in the cart shows 3 after a reload, and any
						// other product shows 0.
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
						// Cached under the category the request was made for, since typeId has not
						// changed since the request.
						map_all.put(typeId, daHashMaps);
						Log.i(TAG, "daHashMaps=" + daHashMaps.size());
						setProductAdapter(toListJsonMap(daHashMaps));

						// 根据返回的分类数据重新更新店铺信息
						getData_VendorLogistical();
					} else if (what_getVendorLogistical == entity.getWhat()) {
						List<JsonMap<String, Object>> data = JsonParseHelper
								.getJsonMap_List_JsonMap(entity.getInfo(),
										"Info");
						if (data != null && data.size() > 0) {
							// Only the first vendor entry is used.
							reflushinformation(data.get(0));
						}
					} else if (what_getUserIsAttentionVendor == entity
							.getWhat()) {
						toast.showToast(JsonParseHelper.getAttribute(
								entity.getInfo(), new String[] { "Msg" })); // ==================提示
						Log.i(TAG, "IsAttention=" + IsAttention);
						// The icon and flag flip only on a reply that passes the error check, so a
						// failed request leaves both as they were.
						if (IsAttention == 0) {
							initActivityTitle(pruductAddress, true,
									R.drawable.isshare, onAttention, false);
							IsAttention = 1;
						} else {
							initActivityTitle(pruductAddress, true,
									R.drawable.noshare, onAttention, false);
							IsAttention = 0;
						}
					}
				}
			} else {
				ShowGetDataError.showNetError(ShopDetailAcitivty.this);
			}
			loadingToast.dismiss();
		}
	};

	private void reflushinformation(JsonMap<String, Object> data) {
		// Missing values become 0. A negative shipping cost is raised to 0 below.
		BaseShippingCost = data.getDouble("BaseShippingCost", 0);// 配送费
		OrderFullAmount = data.getDouble("OrderFullAmount", 0);// 免运费的额度
		if (BaseShippingCost <= 0) {
			BaseShippingCost = 0;
		}
		IsAttention = data.getInt("IsAttention", 0); // 是否关注店铺
		showShippingFee();
		// The banner is made visible only for a positive amount. Otherwise only its text changes
		// and its visibility stays as it was.
		if (OrderFullAmount > 0) {
			ll_delete.setVisibility(View.VISIBLE);
			tv_delete.setText("满" + OrderFullAmount + "元免运费,30分钟送达");
		} else {
			tv_delete.setText("30分钟送达");
		}
		// Any nonzero IsAttention counts as followed.
		if (IsAttention == 0) {
			initActivityTitle(pruductAddress, true, R.drawable.noshare,
					onAttention, false);
		} else {
			initActivityTitle(pruductAddress, true, R.drawable.isshare,
					onAttention, false);
		}
	}

	// =====================================================
	// 其他处理
	// =====================================================
	/**
	 * 关注或取消关注商家，未登录时先登录
	 **/
	View.OnClickListener onAttention = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Without a user id the login screen opens with request code 200. The follow itself is
			// not sent; onActivityResult only reloads vendor info.
			if (TextUtils.isEmpty(getMyApplication().getUserId_2())) { // 未登录
				Intent intent = new Intent(ShopDetailAcitivty.this,
						UserLoginActivity.class);
				startActivityForResult(intent, 200);
			} else {
				getData_UserIsAttentionVendor();
			}
		}
	};

	private List<JsonMap<String, Object>> toListJsonMap(
			List<Map<String, Object>> data) {
		// The result is a list of JsonMaps built from the JSON of the given raw maps.
		return JsonParseHelper.getList_JsonMap(until.listJsonMap2Json(data));
	}

	/**
	 * Minus button of the single-product panel. It writes the new count into all three lists,
	 * rebuilds the product list from data_type, and passes a negative price so refreshPrice lowers
	 * both totals. While a fly-to-cart animation runs it changes nothing.
	 */
	public void iscut(View v) {
		// At 0 the button does nothing.
		if (thenumber > 0) {
			// During a flight onAnimationEnd is about to add one, so a cut now would race it.
			if (isfinish) {
				thenumber--;
			} else {
				return;
			}
			select_tv_number.setText(thenumber + "");

			/************** 保存当前页面的数量 *************/
			// 更新data_selectProduct
			for (JsonMap<String, Object> _map : data_selectProduct) {
				if (ProductId.equals(_map.getStringNoNull("ProductId"))) {
					_map.put("number", thenumber);
					// The entry leaves the cart at 0. Breaking right after the removal keeps the
					// for-each loop from stepping on after the list has changed.
					if (thenumber == 0) {
						data_selectProduct.remove(_map);
						break;
					}
				}
			}
			// 更新_ProductAdapter_data
			for (JsonMap<String, Object> _map : _ProductAdapter_data) {
				if (ProductId.equals(_map.getStringNoNull("ProductId"))) {
					_map.put("number", thenumber);
				}
			}
			// 更新data_type
			for (Map<String, Object> _map : data_type) {
				if (ProductId.equals(_map.get("ProductId").toString())) {
					_map.put("number", thenumber);
				}
				Log.e(TAG, "productId:" + _map);
			}
			// The adapter is rebuilt from data_type so the row counts match the panel.
			setProductAdapter(toListJsonMap(data_type)); // 更新_productAdapter_data原始数据。
			// A negative change makes refreshPrice take one unit and its price off the totals.
			refreshPrice(-pruductprice, null);
		} else {
			thenumber = 0;
		}
	}

	/**
	 * Plus button of the panel. The count, cart entry and totals change only when the fly-to-cart
	 * animation ends, and only one flight runs at a time.
	 */
	public void isadd(View v) {
		// totalNumber 99 means the cart is full.
		if (totalNumber > 98) {
			toast.showToast("当前购物车已满");
		} else {
			// Until a product list has loaded there is no entry to count the product in.
			if (99 > thenumber && data_type != null) {
				// 创建飞向购物车的动画图标
				int[] start_location = new int[2];
				// The flight starts at the tapped button's position in the window.
				v.getLocationInWindow(start_location);
				buyImg = new ImageView(this);
				buyImg.setImageResource(R.drawable.sign);
				// A tap during a flight creates the image but starts nothing, so taps do not
				// queue.
				if (isfinish) {
					isfinish = false;
					anim_mask_layout = createAnimLayout(ShopDetailAcitivty.this);
					set = setAnim(buyImg, start_location, 0,
							ShopDetailAcitivty.this, iv_shoppingcar,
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
							// The guard is cleared before counting, so the next tap can start a
							// new flight.
							isfinish = true;
							thenumber++;
							anim_mask_layout.removeAllViews();
							Log.i(TAG, "thenumber=" + thenumber);
							select_tv_number.setText(thenumber + "");
							boolean _isIn = false;
							// 更新data_selectProduct
							for (JsonMap<String, Object> _map : data_selectProduct) {
								if (ProductId.equals(_map
										.getStringNoNull("ProductId"))) {
									_map.put("number", thenumber);
									_isIn = true;
								}
							}
							// 更新_ProductAdapter_data
							for (JsonMap<String, Object> _map : _ProductAdapter_data) {
								if (ProductId.equals(_map
										.getStringNoNull("ProductId"))) {
									_map.put("number", thenumber);
								}
							}
							// The product enters data_selectProduct only on its first add. The entry
							// taken comes from whichever loaded category holds it, not only the shown one.
							for (Object _list : map_all.values()) {
								if (_isIn) {
									break;
								}
								// map_all holds raw lists, which are converted before an entry is
								// taken.
								for (JsonMap<String, Object> _map : toListJsonMap((List<Map<String, Object>>) _list)) {
									if (!_isIn && ProductId.equals(_map.getStringNoNull("ProductId"))) {
										_map.put("number", thenumber);
										data_selectProduct.add(_map);
										_isIn = true;
									}
								}
							}
							// 更新data_type
							for (Map<String, Object> _map : data_type) {
								if (ProductId.equals(_map.get("ProductId")
										.toString())) {
									_map.put("number", thenumber);
								}
								Log.e(TAG, "productId:" + _map);
							}
							// 更新原始数据。
							setProductAdapter(toListJsonMap(data_type));

							// A positive change adds one unit and its price.
							refreshPrice(pruductprice, null);
						}
					});
				}
			}
		}
	}

	/**
	 * The current flight, created by setAnim, which carries the end listener.
	 */
	AnimationSet set;
	private ImageView buyImg;

	/** The shipping line: free once the total reaches a free-shipping amount above 0. */
	private void showShippingFee() {
		// With BaseShippingCost 5 and OrderFullAmount 20, a total of 19.5 shows "+5.0元" and a
		// total of 20 shows "+0.0元".
		tv_addmoney.setText("+" + (OrderFullAmount > 0 && totalPrice >= OrderFullAmount ? 0.0 : BaseShippingCost) + "元");
	}

	/**
	 * Call once per unit. The sign of priceChange decides whether the item count goes up or down.
	 * Example: two adds at 12.5 give totalPrice 25 and totalNumber 2, and with OrderFullAmount 20
	 * the shipping fee shows as +0.0.
	 */
	private void refreshPrice(double priceChange, JsonMap<String, Object> data) {
		totalPrice += (priceChange);
		// Totals never go below 0, even after a cut that was not counted in.
		if (totalPrice < 0)
			totalPrice = 0;
		Log.i(TAG, "totalPrice=" + totalPrice + "   OrderFullAmount="
				+ OrderFullAmount);
		showShippingFee();
		tv_totelprice.setText("￥" + doubleToString2(totalPrice));
		// A change of 0 counts as an add, so a free product still raises the count.
		if (priceChange >= 0)
			totalNumber++;
		else
			totalNumber--;
		if (totalNumber <= 0)
			totalNumber = 0;
		tv_amount.setText(totalNumber + "");
	}

	// ==========================================================
	// 选择分类时的处理
	// ==========================================================

	private List<JsonMap<String, Object>> _ProductAdapter_data;

	private void setTypeAdapter(List<JsonMap<String, Object>> data) {
		typeAdapter = new EateryMenuTypeAdapter(this, data);

		// A typeId that is not a number throws NumberFormatException, which is caught, so no
		// category is highlighted.
		try {
			for (int i = 0; i < data.size(); i++) {
				// A category with no id is treated as id 1.
				int id = data.get(i).getInt("id", 1);
				if (id == Integer.parseInt(typeId)) {
					typeAdapter.setSelectedPosition(i);
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		mlv_type.setAdapter(typeAdapter);
	}

	// ==========================================================
	// 选择商品时的处理（加减）
	// ==========================================================
	private void setProductAdapter(List<JsonMap<String, Object>> data) {
		// A new adapter is made on each call. It gets the totalNumber value at that moment, and
		// its row buttons report back through productNumCallBack.
		productAdapster = new EateryMenuProductAdapter(this, data,
				R.layout.item_eatery_menu_product, new String[] { "ProductName" },
				new int[] { R.id.item_eatery_menu_name }, 0, 0, productNumCallBack,
				iv_shoppingcar, totalNumber);
		mlv_product.setAdapter(productAdapster);
	}

	/**
	 * A cached category gets its counts merged from the cart again and is shown without a request.
	 * An uncached one is fetched, and data_type keeps the previous category until the reply
	 * arrives.
	 */
	public void mlv_type(AdapterView<?> parent, View view, int position, long id) {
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
		typeAdapter.setSelectedPosition(position);
		typeAdapter.notifyDataSetChanged();
		mlv_type.setSelection(position);
	}

	/**
	 * Bound by the annotation, but row clicks do nothing. Counting goes through
	 * productNumCallBack.
	 */
	public void mlv_product(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/** 删除该提示 */
	public void OnDelete(View v) {
		// The banner stays hidden until a vendor reply with a positive free-shipping amount shows
		// it again.
		ll_delete.setVisibility(View.GONE);
	}

	/** 点击前往购物车 */
	public void OnGoShoppingCart(View v) {

		// The cart is handed to the application before the empty check, so even an empty cart is
		// stored.
		getMyApplication().setShoppingCartNoUser(data_selectProduct);
		Intent intent = new Intent(ShopDetailAcitivty.this,
				Shopping1Activity.class);
		intent.putExtra("msg6", ShopId);
		// The cart screen opens with request code 100 only when it holds at least one unit.
		if (totalNumber <= 0) {
			toast.showToast(R.string.shopping_toast_nobuy);
		} else {
			startActivityForResult(intent, 100);
		}
	}

	// ==========================================================
	// 接收回调数据
	// ==========================================================
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK acts. Any other result leaves the totals as they were.
		switch (resultCode) {
		case RESULT_OK:
			if (requestCode == 100) {
				Log.e(TAG, "data_selectProduct:" + data_selectProduct);
				double price = 0;
				int number = 0;
				thenumber = 0;
				// The totals are rebuilt from the cart the cart screen may have changed. Entries
				// at 12.5 × 2 and 3 × 1 give totalPrice 28 and totalNumber 3.
				for (JsonMap<String, Object> _map2 : data_selectProduct) {
					price += _map2.getFloat("ProductPrice") * _map2.getInt("number");
					number += _map2.getInt("number");
					// The panel count is 0 when its product is no longer in the cart.
					if (_map2.getStringNoNull("ProductId").equals(ProductId))
						thenumber = _map2.getInt("number");
				}
				select_tv_number.setText(thenumber + "");
				totalPrice = price;
				totalNumber = number;
				if (totalPrice < 0)
					totalPrice = 0;
				Log.i(TAG, "totalPrice=" + totalPrice + "   OrderFullAmount="
						+ OrderFullAmount);
				showShippingFee();
				tv_totelprice.setText("￥" + doubleToString2(totalPrice));
				tv_amount.setText(totalNumber + "");
				// Reloads the current category so each row shows the counts from the cart.
				getData_FoodsList(true);
			} else if (requestCode == 200) {
				// After a login, vendor info is reloaded so the icon reflects the new user.
				getData_VendorLogistical();
			}
			break;
		default:
			break;
		}
	}

	// ==========================
	// 回调接口将添加的商品，传过来。
	// ==========================
	private EateryMenuProductAdapter.IProductNumCallBack productNumCallBack = new EateryMenuProductAdapter.IProductNumCallBack() {
		@Override
		public void updateNum(JsonMap<String, Object> data, int position,
				int isJia, int shoppingNum) {
			Log.e(TAG, "isJia:" + isJia);
			Log.i(TAG,
					"data_type.size()="
							+ String.valueOf(data_type));
			// The row's own map holds its count: a flight may end after data_type shows another category.
			int num = data.getInt("number");
			double PreferentialPrice = data.getDouble("ProductPrice");
			Log.e(TAG, "num:" + num);
			switch (isJia) {
			case -1: // 点击减号
				// Minus at 0 is ignored, and the cart and totals are left alone.
				if (num > 0) {
					num--;
					PreferentialPrice = -PreferentialPrice;
				} else {
					return;
				}

				break;
			case 1: // 点击加号
				if (totalNumber > 98) {
					toast.showToast("当前购物车已满");
					return;
				}
				if (99 > num) {
					num++;
				}
				break;
			case 2: // 直接设置数量
				// refreshPrice moves the totals by one unit a call, so each unit of the change is passed on.
				for (; num < shoppingNum; num++)
					refreshPrice(PreferentialPrice, data);
				for (; num > shoppingNum; num--)
					refreshPrice(-PreferentialPrice, data);
				break;
			}
			// Finds the cart entry with the row's ProductId. If more than one matches, the last is
			// taken.
			JsonMap<String, Object> isExist = null;
			for (JsonMap<String, Object> _jsoMap : data_selectProduct) {
				if (data.getStringNoNull("ProductId").equals(
						_jsoMap.getStringNoNull("ProductId"))) {
					isExist = _jsoMap;
				}
			}
			// The old entry is replaced by the row's own map, and it is dropped from the cart at
			// 0.
			if (isExist != null) {
				Log.e(TAG, "contains:1");
				data_selectProduct.remove(isExist);
				data.put("number", num);
				if (num > 0) {
					data_selectProduct.add(data);
				}
			} else {
				data.put("number", num);
				Log.e(TAG, "contains:0");
				data_selectProduct.add(data);
			}
			Log.e(TAG, "data_selectProduct:"
					+ String.valueOf(data_selectProduct));
			// Keeps the panel in step when the row is the panel's product.
			if (data.getStringNoNull("ProductId").equals(ProductId)) {
				select_tv_number.setText(num + "");
				thenumber = num;
			}
			// data_type may hold another category by now, in which case nothing here matches.
			for (Map<String, Object> _map : data_type) {
				if (data.getStringNoNull("ProductId").equals(_map.get("ProductId").toString()))
					_map.put("number", num);
			}
			// Case 2 has already updated the totals once per unit.
			if (isJia != 2)
				refreshPrice(PreferentialPrice, data);
			// The row maps are already changed, so notifying is enough and no rebuild is needed.
			productAdapster.notifyDataSetChanged();
		}
	};
}
