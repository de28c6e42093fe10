/*
 * Shows one product's details and lets the user add it to the cart or follow it. onCreate and
 * onNewIntent read the product id from the launching intent and request the product; callBack
 * routes every reply by its what code, and product replies go to flustProductInfo. That method
 * fills the views, the image carousel and one spec row per SpecLst entry, and tapping any spec
 * value re-requests the product with the selected ids. The quantity is kept as text in pronumber.
 * Adding to the cart either merges into the application's local cart or posts to the server, then
 * raises the badge count kept in MyApplication.
 */
package com.dalveno.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;
import aym.util.log.Log;
import aym.view.asyimgview.AsyImgView;
import aym.view.listview.SimpleAsyImgAdapter;

import com.dalveno.AymActivity;
import com.dalveno.MyApplication;
import com.dalveno.R;
import com.dalveno.getdata.GetDataQueue;
import com.dalveno.getdata.ShowGetDataError;
import com.dalveno.view.LayoutProductInfoParams1;
import com.readystatesoftware.viewbadger.BadgeView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

/**
 * 商品信息
 */
public class ProductInfoActivity extends AymActivity {
	// 获取商品信息
	public static final int what_getProductInfo = 1;
	// 根据商品和规格获取商品
	public static final int what_getProudctInfoByByproidandSpec = 2;
	// 购物车加数量
	public static final int what_addShoppingCart = 3;
	// 关注商品
	public static final int what_addUserLike = 4;
	// 商品参数
	@ViewInject(id = R.id.p_i_ll_pro_params)
	private LinearLayout ll_proParams;
	/**
	 * Shows SalesName; after a spec reply, the name's trailing SpecValue characters are drawn red.
	 */
	@ViewInject(id = R.id.p_i_tv_name)
	private TextView tv_proName;
	@ViewInject(id = R.id.p_i_tv_price)
	private TextView tv_proPrice;
	@ViewInject(id = R.id.p_i_tv_songjifen)
	private TextView tv_proSongjifen;
	@ViewInject(id = R.id.p_i_tv_yishou)
	private TextView tv_proYishou;
	/**
	 * Market price; onCreate gives its paint the strike-through flag.
	 */
	@ViewInject(id = R.id.p_i_tv_yuanjia)
	private TextView tv_proYuanjia;
	@ViewInject(id = R.id.p_i_tv_proInfo)
	private TextView tv_proInfo;
	@ViewInject(id = R.id.p_i_tv_proafterservice)
	private TextView tv_proAfterService;
	/**
	 * Holds one of two stock strings, chosen by whether Stock is above 0. jiaRuGouWuChe compares
	 * this text with the out-of-stock string to refuse adding, so the check depends on the text
	 * here.
	 */
	@ViewInject(id = R.id.p_i_tv_pro_kucun)
	private TextView tv_kucun;
	@ViewInject(id = R.id.p_i_tv_pro_comment_num)
	private TextView tv_proComment;
	@ViewInject(id = R.id.p_i_iv_shopinfo_shoppic)
	private AsyImgView shopinfo_shoppic;
	@ViewInject(id = R.id.p_i_tv_pro_shopinfo_name)
	private TextView pro_shopinfo_name;
	/**
	 * goShopInfo opens the store page only once the store id and name are known.
	 */
	@ViewInject(click = "goShopInfo", id = R.id.p_i_ll_pro_shopinfo)
	private LinearLayout ll_pro_shopinfo;

	// 加入购物车
	@ViewInject(click = "jiaRuGouWuChe", id = R.id.p_i_ib_jiarugouwuche)
	private ImageButton ib_jiarugouwuche;
	// 去购物车
	@ViewInject(click = "goShoppingCart", id = R.id.p_i_ib_qugouwuche)
	private ImageView ib_qugouwuche;
	// 关注
	@ViewInject(click = "guanzhu", id = R.id.p_i_ib_guanzhu)
	private ImageButton ib_guanzhu; // 关注按钮
	// 分享
	@ViewInject(click = "share", id = R.id.p_i_ib_share)
	private ImageButton ib_share; // 分享按钮
	// 加
	@ViewInject(click = "jia", id = R.id.i_s_pl_iv_pronum_jia)
	private ImageView ib_jia;
	// 减
	@ViewInject(click = "jian", id = R.id.i_s_pl_iv_pronum_jian)
	private ImageView ib_jian;
	// 数量
	@ViewInject(click = "updateNum", id = R.id.i_s_pl_tv_pronum)
	private TextView pronumber;
	// 商品信息
	@ViewInject(click = "goInfo", id = R.id.p_i_ll_pro_info)
	private LinearLayout ll_proInfo;
	// 用户评价
	@ViewInject(click = "goComment", id = R.id.p_i_ll_pro_comment)
	private LinearLayout ll_proComment;
	// 商品图片展示
	@ViewInject(id = R.id.p_i_viewflow)
	private ViewFlow vf_proImgs;

	/**
	 * Starts as the intent's msg1 extra and is replaced by SalesName once details arrive; goInfo,
	 * goComment and share pass it on.
	 */
	private String pruductName;
	/**
	 * Sent as proId with every request; it changes only in onCreate and onNewIntent.
	 */
	private String pruductId;
	/**
	 * One selector row per spec group, rebuilt on every product reply; getProductParamsSelect
	 * walks it in order to build the selection string.
	 */
	private List<LayoutProductInfoParams1> pips;
	/**
	 * Last product record shown. It is null until the first reply, which jiaRuGouWuChe uses as its
	 * guard, and it is an empty map when a reply's list is empty.
	 */
	private JsonMap<String, Object> productInfo;
	// 是否已关注，1 为已关注
	int attentionState;
	// 购物车中购物车商品数量浮动框
	private ImageView iv_shopping;
	/**
	 * Badge over the go-to-cart button; it is null when that button is absent, and then both badge
	 * methods do nothing, including the stored-count update in flushShoppingCatrProCountByAdd.
	 */
	private BadgeView bv;
	/**
	 * Store id from the last reply, passed to the store screen as msg2.
	 */
	private String VendorId;
	/**
	 * Working value of the number dialog, re-parsed from its edit box on each click.
	 */
	int pronum;
	TextView dialogNum;
	ImageView dialogJian;
	ImageView dialogJia;
	ImageView dialogCancle;
	ImageView dialogSubmit;
	TextView dialogPrice;
	EditText dialogEdit;
	/**
	 * Built anew on each updateNum call; the dialog fields above point into its current layout.
	 */
	Dialog numberDialog;
	/**
	 * ShowPrice text from the last reply, defaulting to 0; it is null before any reply, and
	 * updateNum then shows an empty price.
	 */
	String productPrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_info);
		initActivityTitle(R.string.product_info_title, true);

		Intent in = getIntent();
		// msg1 is a display name and msg2 the product id, the same keys goInfo and goComment send
		// onward.
		pruductName = in.getStringExtra("msg1");
		pruductId = in.getStringExtra("msg2");
		// Shows number, which only jia and jian update; a count set through the number dialog is
		// not kept in it.
		pronumber.setText(String.valueOf(number));

		getService_getProductInfo();
		tv_proYuanjia.getPaint().setAntiAlias(true);
		tv_proYuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// The badge is built only when the cart button exists, and both badge methods check bv for
		// null.
		if (ib_qugouwuche != null) {
			bv = new BadgeView(this, ib_qugouwuche);
			bv.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
			Log.i("..", "bcbv");
			bv.setBadgeMargin(0, 0);
			bv.setGravity(Gravity.CENTER);
			bv.setSingleLine();
			bv.setBadgeBackgroundColor(Color.parseColor("#d80000"));
			bv.setTextSize(10);
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		pruductName = intent.getStringExtra("msg1");
		pruductId = intent.getStringExtra("msg2");
		pronumber.setText(String.valueOf(number));

		getService_getProductInfo();
		tv_proYuanjia.getPaint().setAntiAlias(true);
		tv_proYuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		if (ib_qugouwuche != null) {
			bv = new BadgeView(this, ib_qugouwuche);
			bv.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
			Log.i("..", "bcbv");
			bv.setBadgeMargin(0, 0);
			bv.setGravity(Gravity.CENTER);
			bv.setSingleLine();
			bv.setBadgeBackgroundColor(Color.parseColor("#d80000"));
			bv.setTextSize(10);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the cart count on each return, so items added on other screens show in the
		// badge.
		flushShoppingCatrProCount();
	}
	/**
	 * 更新购物车商品数量
	 */
	public void flushShoppingCatrProCount() {
		if (bv != null) {
			// The count lives in MyApplication and is shared across screens; a value of 0 or less
			// hides the badge.
			int count = ((MyApplication) getApplicationContext()).getShoppingcartnumber();
			if (count > 0) {
				bv.setText(count + "");
				bv.show();
			} else {
				bv.hide();
			}
		}
	}
	/**
	 * 更新购物车商品数量
	 */
	public void flushShoppingCatrProCountByAdd(int cout) {
		if (bv != null) {
			int count = ((MyApplication) getApplicationContext()).getShoppingcartnumber();
			// Adds the just-added quantity to the stored total and writes it back; for example, 2
			// stored plus 3 added stores and shows 5.
			count = count + cout;
			((MyApplication) getApplicationContext()).setShoppingcartnumber(count);
			if (count > 0) {
				bv.setText(count + "");
				bv.show();
			} else {
				bv.hide();
			}
		}
	}

	public void goInfo(View v) {
		Intent intent = new Intent(this, ProductInfoInfoActivity.class);
		intent.putExtra("msg1", pruductName);
		intent.putExtra("msg2", pruductId);
		// Passes the price as displayed, with its currency sign and two decimals, not the raw
		// ShowPrice.
		intent.putExtra("msg3", tv_proPrice.getText().toString());
		startActivity(intent);
	}

	public void goComment(View v) {
		Intent intent = new Intent(this, ProductInfoCommentListActivity.class);
		intent.putExtra("msg1", pruductName);
		intent.putExtra("msg2", pruductId);
		startActivity(intent);
	}

	public void goShopInfo(View v) {
		Intent intent = new Intent(this, ProductInfoShopInfoActivity.class);
		intent.putExtra("msg1", pro_shopinfo_name.getText().toString());
		intent.putExtra("msg2", VendorId);
		// Both values must be non-empty, so before the first reply a tap does nothing.
		if (!TextUtils.isEmpty(VendorId)
				&& !TextUtils.isEmpty(pro_shopinfo_name.getText().toString())) {
			startActivity(intent);
		}
	}

	/**
	 * 加入购物车
	 * 
	 * @param v
	 */
	public void jiaRuGouWuChe(View v) {
		// Nothing is added before the product has loaded.
		if (productInfo == null) {
			return;
		}
		// Out-of-stock is detected by comparing the displayed stock text with the same string
		// resource that flustProductInfo writes.
		if (getString(R.string.product_info_kucun_wuhuo).equals(tv_kucun.getText().toString())) {
			toast.showToast(R.string.product_info_addshoppingcarterror_kucun_wuhuo);
		} else {
			// An empty user id means no login; the item is then kept in the application's local
			// cart list instead of being sent to the server.
			if ("".equals(getMyApplication().getUserId_2())) {
				// 未登录时加入本地购物车
				JsonMap<String, Object> proInfo = (JsonMap<String, Object>) productInfo.clone();
				// Works on a clone of productInfo so that the cart keys speStr, number and
				// ProductId are added to the copy.
				proInfo.put("speStr", getProductParamsSelect());
				// addAmount must be set before showsuccess, which adds it to the badge count.
				addAmount = Integer.parseInt(pronumber.getText().toString());
				proInfo.put("number", pronumber.getText().toString());
				// The local cart keys its lines by ProductId, copied from the product's Id.
				proInfo.put("ProductId", proInfo.getStringNoNull("Id"));
				String proid = proInfo.getStringNoNull("ProductId");
				boolean has = false;
				// A line with the same product and the same spec string is merged by adding
				// quantities, so 2 in the cart plus 3 gives 5. A different spec string makes a new
				// line.
				for (JsonMap<String, Object> map : getMyApplication().getShoppingCartNoUser()) {
					if (proid.equals(map.getStringNoNull("ProductId"))
							&& proInfo.getStringNoNull("speStr").equals(map.getStringNoNull("speStr"))) {
						has = true;
						int shuliang = map.getInt("number", 0);
						map.put("number", shuliang + Integer.parseInt(pronumber.getText().toString()));
						break;
					}
				}
				if (!has) {
					getMyApplication().addShoppingCartNoUser(proInfo);
				}
				showsuccess();
			} else {
				getData_addShoppingCart();
			}
		}
	}

	/**
	 * 关注
	 * 
	 * @param v
	 */
	public void guanzhu(View v) {
		// An empty or null user id counts as logged out and opens the login screen.
		if ("".equals(getMyApplication().getUserId_2()) || getMyApplication().getUserId_2() == null) {
			toast.showToast(R.string.shopping_nologin);
			Intent intent = new Intent(this, UserLoginActivity.class);
			startActivity(intent);
		} else {
			// State 1 means followed. Unfollowing must be confirmed in showsubmint, while
			// following sends at once and switches the icon without waiting for the reply.
			if (attentionState == 1) {
				showsubmint();
			} else {
				// The same AddUserAttention request is sent for follow here and for unfollow in
				// showsubmint.
				getData_addUserLike();
				attentionState = 1;
				ib_guanzhu.setBackgroundResource(R.drawable.product_info_guanzhu_ok);
				Log.i("一定要看到哟！", "关注啦");
			}
		}
	}

	/**
	 * 分享
	 * 
	 * @param v
	 */
	public void share(View v) {
		Log.i("ssssssssss", "222222222");
		// Plain-text share through the system chooser, with the product name in the message.
		Intent intent = new Intent(Intent.ACTION_SEND); // "android.intent.action.SEND"
		intent.setType("text/plain"); // 纯文本
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		intent.putExtra(Intent.EXTRA_TEXT, "示例商城卖的“" + pruductName + "”不错哦，wap.shop.example");
		intent.putExtra(Intent.EXTRA_TITLE, "分享");
		String dialogTitle = "分享";
		Log.i("ssssssssss", "222222222");
		intent = Intent.createChooser(intent, dialogTitle);
		startActivity(intent);
	}

	/**
	 * 去购物车
	 * 
	 * @param v
	 */
	public void goShoppingCart(View v) {
		// Switches the main screen's tab host to index 3, then sends a broadcast with action
		// GoShoppingCartBroadcastReceiver.
		getMyApplication().getMain().getTabHost().setCurrentTab(3);
		Intent intent = new Intent("GoShoppingCartBroadcastReceiver");
		sendBroadcast(intent);
	}

	/**
	 * jia and jian re-read this from pronumber before changing it, so counts set in the dialog are
	 * picked up.
	 */
	int number = 1;
	/**
	 * Quantity of the latest add-to-cart, kept so that showsuccess can raise the badge by it when
	 * the server reply arrives.
	 */
	int addAmount = 0;

	// 加
	public void jia(View v) {
		// Capped at 999: a tap at 999 leaves it unchanged.
		number = Integer.valueOf(pronumber.getText().toString());
		if (number < 999) {
			number = number + 1;
		}
		pronumber.setText(String.valueOf(number));
	}

	// 减
	public void jian(View v) {
		number = Integer.valueOf(pronumber.getText().toString());
		// Never goes below 1: a tap at 1 leaves it unchanged.
		if (number > 1) {
			number = number - 1;
		}
		pronumber.setText(String.valueOf(number));
	}

	/**
	 * 设置商品信息
	 * 
	 * @param in
	 */
	private void flustProductInfo(JsonMap<String, Object> in, int waht) {
		// Replaces the record that jiaRuGouWuChe and getData_addShoppingCart read.
		this.productInfo = in;
		int gz = in.getInt("userAttentionCount");

		// A userAttentionCount of 1 shows the followed icon; any other value shows the unfollowed
		// one.
		ib_guanzhu.setBackgroundResource(gz == 1 ? R.drawable.product_info_guanzhu_ok
				: R.drawable.product_info_guanzhu_no);
		// 商品图
		setAdapter_proImgs(in.getList_JsonMap("productPicList"));
		// 是否关注
		attentionState = in.getInt("userAttentionCount");

		Log.i("...........,,,,,", "shishishishis" + in.getStringNoNull("SpecValue"));

		// 店铺
		VendorId = in.getStringNoNull("VendorId");
		// SalesName replaces the intent's name, so the share text and the detail screens use the
		// server's name from here on.
		pruductName=in.getStringNoNull("SalesName");
		shopinfo_shoppic.setImgUrl(in.getStringNoNull("ShopMainImage"));
		pro_shopinfo_name.setText(in.getStringNoNull("StoreName"));
		// 商品名称，按规格查询时规格部分标红
		if (2 == waht) {
			SpannableStringBuilder builder = new SpannableStringBuilder(pruductName);
			ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.TextColorRed));
			builder.setSpan(redSpan, pruductName.length() - in.getStringNoNull("SpecValue").length(),
					pruductName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_proName.setText(builder);
		} else {
			tv_proName.setText(pruductName);
		}
		// Defaults to 0 so that Double.valueOf gets a number when the key is absent; a value of
		// 12.5 shows as ￥12.50.
		productPrice = in.getStringNoNull("ShowPrice", "0");
		// 价格
		tv_proPrice.setText("￥" + new DecimalFormat("0.00").format(Double.valueOf(productPrice)));
		// 送积分
		tv_proSongjifen.setText(in.getStringNoNull(""));
		// 已售
		tv_proYishou.setText(in.getStringNoNull(""));
		// 原价
		tv_proYuanjia.setText(getString(R.string.product_info_marketprice)
				+ new DecimalFormat("0.00").format(Double.valueOf(in.getStringNoNull("MarketPrice", "0"))));
		// 商品信息
		tv_proInfo.setText(in.getStringNoNull("Describe"));
		// 售后服务
		tv_proAfterService.setText(in.getStringNoNull("ProductName"));
		// 库存
		tv_kucun.setText(in.getInt("Stock") > 0 ? getString(R.string.product_info_kucun_youhuo)
				: getString(R.string.product_info_kucun_wuhuo));
		// 评论数
		tv_proComment.setText(in.getStringNoNull("totalSum", "0") + getString(R.string.product_info_comment));
		// Spec groups, each with a Name and its values in svLst.
		List<JsonMap<String, Object>> params = in.getList_JsonMap("SpecLst");

		flustProductInfo2(params);
	}

	/**
	 * 商品图信息适配器
	 */
	private void setAdapter_proImgs(List<JsonMap<String, Object>> data) {
		// Maps the Path key of each picture record to the image view of item_product_info_imgs.
		BaseAdapter imgAdapter = new SimpleAsyImgAdapter(this, data, R.layout.item_product_info_imgs,
				new String[] { "Path" }, new int[] { R.id.i_p_i_i_iv_pic }, R.drawable.img_def_product);

		vf_proImgs.setAdapter(imgAdapter);
		// 轮播图
		CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.p_i_viewflowindic);

		// The circle indicator is re-attached to the carousel on every product reply.
		vf_proImgs.setFlowIndicator(indic);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		indic.setLayoutParams(lp);
	}

	/**
	 * 商品参数
	 */
	private void flustProductInfo2(List<JsonMap<String, Object>> in) {
		// 参数
		pips = new ArrayList<LayoutProductInfoParams1>();
		// Old rows are removed so that rows from a spec reply replace the previous rows instead of
		// adding to them.
		ll_proParams.removeAllViews();
		for (JsonMap<String, Object> p : in) {
			LayoutProductInfoParams1 pip = new LayoutProductInfoParams1(this);
			pip.setTitle(p.getStringNoNull("Name"));
			pip.setParamsData(p.getList_JsonMap("svLst"), 0);
			// All rows share one listener, so a tap on any row re-queries using the selection of
			// every row.
			pip.setItemClickListener(itemClickListener);
			ll_proParams.addView(pip);
			pips.add(pip);
		}
	}

	/**
	 * Ignores which row and position were tapped and rebuilds the whole selection string.
	 */
	private LayoutProductInfoParams1.MyOnItemClickListener itemClickListener = new LayoutProductInfoParams1.MyOnItemClickListener() {

		@Override
		public void itemClick(LayoutProductInfoParams1 v, TextView tv, int position) {
			getService_getProudctInfoByByproidandSpec(getProductParamsSelect());
		}

	};

	/**
	 * 拼接已选规格的 Id，以逗号分隔
	 */
	private String getProductParamsSelect() {
		// Joins the Id of each row's selected value with a trailing comma, so ids 12 and 34 give
		// "12,34," before trimming.
		String p = "";
		for (LayoutProductInfoParams1 pa : pips) {
			// Rows with no data or with a position out of range add nothing; with no selection at
			// all, the result is an empty string.
			if (pa.getData() != null && pa.getTv_position() > -1 && pa.getTv_position() < pa.getData().size()) {
				p += pa.getData().get(pa.getTv_position()).getStringNoNull("Id") + ",";
			}
		}
		// A lone comma of length 1 is kept; any longer string loses its last character, which is
		// the trailing comma.
		if (p.length() > 1) {
			p = p.substring(0, p.length() - 1);
		}
		return p;
	}

	/**
	 * 商品信息
	 */
	private void getService_getProductInfo() {
		// callBack dismisses this toast for every reply.
		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "productId");
		params.put("userName", getMyApplication().getUserId_2());
		params.put("proId", pruductId);

		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/ProudctWebService.asmx/GetProductById");
		queue.setParamsNoJson(params);
		queue.setCallBack(callBack);
		queue.setWhat(what_getProductInfo);
		getDataUtil.getData(queue);
	}

	/**
	 * Same request as getService_getProductInfo plus the selection string as Spec; the reply takes
	 * the same fill path, with the spec part of the name highlighted.
	 */
	private void getService_getProudctInfoByByproidandSpec(String sp) {
		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "ProIdandSpec");
		params.put("userName", getMyApplication().getUserId_2());
		params.put("proId", pruductId);
		params.put("Spec", sp);

		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/ProudctWebService.asmx/GetProductByproidandSpec");
		queue.setParamsNoJson(params);
		queue.setCallBack(callBack);
		queue.setWhat(what_getProudctInfoByByproidandSpec);
		getDataUtil.getData(queue);
	}

	/**
	 * 添加购物车
	 */
	private void getData_addShoppingCart() {
		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "addShopping");
		params.put("proId", pruductId);
		// Reads productInfo, which is only reached after jiaRuGouWuChe has checked it for null.
		params.put("proName", productInfo.getStringNoNull("ProductName"));
		params.put("speStr", getProductParamsSelect());
		params.put("Amount", pronumber.getText().toString());
		params.put("UserAccount", getMyApplication().getUserId_2());
		// Saved before the reply so that showsuccess in callBack adds this quantity to the badge.
		addAmount = Integer.parseInt(pronumber.getText().toString());
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/ShoppingCartWebService.asmx/AddShoppingCart");
		queue.setParamsNoJson(params);
		Log.i("guige", params + "");
		queue.setCallBack(callBack);
		queue.setWhat(what_addShoppingCart);
		getDataUtil.getData(queue);
	}

	/**
	 * 关注
	 */
	private void getData_addUserLike() {
		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "userInfo");
		params.put("userName", getMyApplication().getUserId_2());
		params.put("proId", pruductId);
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/UserWebService.asmx/AddUserAttention");
		queue.setParamsNoJson(params);
		queue.setCallBack(callBack);
		queue.setWhat(what_addUserLike);
		getDataUtil.getData(queue);
	}

	/**
	 * 网络请求回调
	 */
	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {

		@Override
		public void onLoaded(GetServicesDataQueue in) {
			// isOk covers the transport; isOkAndCodeIsNot1 then checks the reply body, and what
			// selects the branch.
			if (in.isOk()) {
				if (ShowGetDataError.isOkAndCodeIsNot1(ProductInfoActivity.this, in.getInfo())) {
					if (in.what == what_getProductInfo || in.what == what_getProudctInfoByByproidandSpec) {
						List<JsonMap<String, Object>> lst = JsonParseHelper
								.getJsonMap_List_JsonMap(in.getInfo(), "Info");

						// An empty Info list still runs the fill with an empty map, so the views
						// get default values instead of keeping the old ones.
						if (lst.size() > 0) {
							flustProductInfo(lst.get(0), in.what);
						} else {
							flustProductInfo(new JsonMap<String, Object>(), in.what);
						}
					} else if (in.what == what_addShoppingCart) {
						showsuccess();
					} else if (in.what == what_addUserLike) {
						toast.showToast(JsonParseHelper.getAttribute(in.getInfo(), new String[] { "Msg" }));
					}
				} else {
					// Only a failed initial product load closes the screen; failed spec, cart or
					// follow replies leave it open.
					if (in.what == what_getProductInfo) {
						finish();
					}
				}
			} else {
				ShowGetDataError.showNetError(ProductInfoActivity.this);
			}

			// Runs on every path, matching the show at the start of each request.
			loadingToast.dismiss();
		}

	};
	private void showsubmint()
	{
		// 1.创建对话框 AlertDialog.Builder
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// 2.设置标题
		builder.setTitle(R.string.shopping_prompt);
		// 3.设置提示消息
		builder.setMessage(R.string.user_like_confirm_cancle_attention);
		// 4.设置按钮
		builder.setPositiveButton(R.string.Cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// This button only refreshes the badge through onResume; attentionState stays 1.
				onResume();
			}
		});
		builder.setNegativeButton(R.string.Ensure, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Confirming sends the same request as follow, and the state and icon switch to
				// unfollowed at once.
				getData_addUserLike();
			    attentionState=0;
				ib_guanzhu.setBackgroundResource(R.drawable.product_info_guanzhu_no);
				
			}
		});
		// 5.对话框显示在窗口上 show();
		builder.show();
	}
	
	private void showsuccess() {
		// Raises the badge first; for the local cart this happens at once, and for the server only
		// after a good reply.
		flushShoppingCatrProCountByAdd(addAmount);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// 设置标题
		builder.setTitle(R.string.shopping_prompt);
		// 设置提示消息
		builder.setMessage(R.string.product_info_addshoppingcart);
		// 设置按钮
		builder.setPositiveButton(R.string.product_info_goshoppingcart, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Same tab switch and broadcast as goShoppingCart.
				getMyApplication().getMain().getTabHost().setCurrentTab(3);
				Intent intent = new Intent("GoShoppingCartBroadcastReceiver");
				sendBroadcast(intent);

			}
		});
		builder.setNegativeButton(R.string.product_info_visitagain, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Choosing to keep browsing closes this screen.
				ProductInfoActivity.this.finish();

			}
		});
		// 对话框显示在窗口上 show();
		builder.show();
	}
	public void updateNum(View view) {	
		// A new dialog each time; taps outside do not close it, but Back does.
		numberDialog = new Dialog(ProductInfoActivity.this, R.style.loginDialogTheme);
		numberDialog.setCanceledOnTouchOutside(false);
		numberDialog.setCancelable(true);
		// 获取布局
		View dialogView = LayoutInflater.from(this).inflate(
				R.layout.item_shoppingcart_pronum, null);			
		dialogEdit = (EditText) dialogView.findViewById(R.id.i_s_et_product_pronum);
		dialogJian = (ImageView) dialogView.findViewById(R.id.i_s_iv_pronum_jian);
		dialogJia = (ImageView) dialogView.findViewById(R.id.i_s_iv_pronum_jia);
		dialogCancle = (ImageView) dialogView.findViewById(R.id.i_s_bt_quxiao);
		dialogSubmit = (ImageView) dialogView.findViewById(R.id.i_s_bt_queding);
		dialogPrice = (TextView) dialogView.findViewById(R.id.i_s_tv_price);
		dialogNum = (TextView) dialogView.findViewById(R.id.i_s_tv_pronum);
		// 并设置Dialog的布局
		numberDialog.setContentView(dialogView);

		// 设置各个组件的事件
		dialogJia.setOnClickListener(onClickListener);
		dialogJian.setOnClickListener(onClickListener);
		dialogCancle.setOnClickListener(onClickListener);
		dialogSubmit.setOnClickListener(onClickListener);
		// Shows the unit price, or nothing before the first reply.
		dialogPrice
		.setText(productPrice == null ? "" : "￥" + new DecimalFormat("0.00").format(Double.valueOf(productPrice)));
		// Starts from the current quantity; dialogNum is hidden, so the edit box is the only count
		// shown.
		dialogEdit.setText(pronumber.getText().toString());
		dialogNum.setVisibility(View.GONE);
		numberDialog.show();

	}
	/**
	 * 点击事件
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every click re-parses the box, and empty text reads as 0.
			String numText = dialogEdit.getText().toString();
			pronum = "".equals(numText) ? 0 : Integer.parseInt(numText);
			switch (v.getId()) {
			case R.id.i_s_iv_pronum_jian:
				// Decrement stops at 1, but a 0 from an empty box stays 0.
				if (pronum > 1) {
					pronum--;
				}
				dialogEdit.setText(String.valueOf(pronum));
				break;

			case R.id.i_s_iv_pronum_jia:
				numText = dialogEdit.getText().toString();
				pronum = "".equals(numText) ? 0 : Integer.parseInt(numText);
				// Increment stops at 999, like jia; from an empty box it gives 1.
				if (pronum < 999) {
					pronum++;
				}
				dialogEdit.setText(String.valueOf(pronum));
				break;

			case R.id.i_s_bt_quxiao:
				numberDialog.cancel();
				break;
			case R.id.i_s_bt_queding:
				// Confirm is ignored while the box is empty or 0, which keeps the quantity at
				// least 1.
				if (!"".equals(dialogEdit.getText().toString())
						&& pronum > 0) {
					pronumber.setText(String.valueOf(pronum));
					numberDialog.cancel();
				}
				break;
			default:
				break;
			}
		}
	};
}
