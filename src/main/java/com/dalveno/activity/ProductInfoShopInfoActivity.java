/*
 * Shows one shop's home page. The shop name and id come from the launching intent's msg1 and msg2
 * extras. A request to the ShopHomeTemplate service then fills the header views, the banner
 * gallery and the product grid from the first entry of the reply's "Info" list. A one-second
 * repeating timer task is started in onCreate, replaced in onNewIntent and cancelled in onDestroy.
 * Products from three floors are tagged with a layout "type" and padded to an even count, then
 * joined into one list that both the grid adapter and the item click handler read by position.
 */
package com.dalveno.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;
import aym.util.log.Log;
import aym.view.asyimgview.AsyImgView;

import com.dalveno.AymActivity;
import com.dalveno.MyActivity;
import com.dalveno.R;
import com.dalveno.adapter.SmallShopDetailAdapter;
import com.dalveno.getdata.GetDataQueue;
import com.dalveno.getdata.ShowGetDataError;
import com.dalveno.view.GridViewNoScroll;
import com.dalveno.view.LayoutProductCommentStartView;
import com.dalveno.view.MyGallery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import net.tsz.afinal.annotation.view.ViewInject;

public class ProductInfoShopInfoActivity extends AymActivity {
	private final String TAG=getClass().getSimpleName();
	/**
	 * Tag set on the request so that the switch in onLoaded can recognise the shop home reply.
	 */
	private final int what_ShopHomeTemplate = 110;
	private List<JsonMap<String, Object>> goodsdata;
	private SmallShopDetailAdapter adapter;
	/**
	 * Shop id from the msg2 extra. It is sent as StoreID and passed on to the shop search screen.
	 */
	private String ShopId;
	private String shopname;
	@ViewInject(id = R.id.shopinfo_g_guanggao,itemClick="guanggaoItemClick")
	private MyGallery g_guanggao;
	@ViewInject(id = R.id.shopinfo_ll_guanggao_zhishiqi)
	private LinearLayout ll_guanggao;
	private Timer timer;
	private MyActivity.FulstTimerTask timerTask;
	@ViewInject(id = R.id.ishopinfo_lpcs_evaluation)
	private LayoutProductCommentStartView evaluation;
	@ViewInject(id = R.id.shopinfo_ll_name)
	private TextView ll_name;
	@ViewInject(id = R.id.shopinfo_ll_shopintroduce)
	private TextView ll_shopintroduce;
	@ViewInject(id = R.id.scrollView1)
	private ScrollView scrollView1;
	@ViewInject(id=R.id.shopinfo_iv_sign)
	private AsyImgView iv_sign;
	@ViewInject(id=R.id.shopinfo_iv_logo)
	private AsyImgView iv_logo;
	@ViewInject(id = R.id.shopinfo_newgoods_gv)
	private GridViewNoScroll newgoods_gv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_info_shopinfo);
		shopname=getIntent().getStringExtra("msg1");
		ShopId = getIntent().getStringExtra("msg2");
		initActivityTitle(shopname, true,R.drawable.search2, OnSearch, false);
		timer = new Timer();
		if (timerTask == null) {
			timerTask = new MyActivity.FulstTimerTask();
		}
		// The first run comes after one second, then the task repeats every second until the timer
		// is cancelled.
		timer.schedule(timerTask, 1000, 1000);
		getData_ShopHomeTemplate();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		shopname=intent.getStringExtra("msg1");
		ShopId = intent.getStringExtra("msg2");
		// The same activity instance is reused for another shop, so the title and the content are
		// rebuilt from the new extras.
		initActivityTitle(shopname, true,R.drawable.search2, OnSearch, false);
		// A cancelled Timer cannot schedule again, so the old one is stopped and a fresh Timer is
		// created.
		if (timer != null)
			timer.cancel();
		timer = new Timer();
		// a TimerTask can only be scheduled once
		timerTask = new MyActivity.FulstTimerTask();
		timer.schedule(timerTask, 1000, 1000);
		getData_ShopHomeTemplate();
	}

	/**
	 * Shows the loading toast and sends an asynchronous request. The toast is dismissed in
	 * onLoaded whatever the outcome.
	 */
	private void getData_ShopHomeTemplate() {
		loadingToast.show();
		Map<String, Object> _params = new HashMap<String, Object>();
		GetDataQueue queue = new GetDataQueue();
		_params.put("Params_key", "ShopVendorID");
		_params.put("StoreID", ShopId);
		queue.setActionName("/ShopWebService.asmx/ShopHomeTemplate");
		queue.setParamsNoJson(_params);
		queue.setWhat(what_ShopHomeTemplate);
		queue.setCallBack(callBack);
		getDataUtil.getData(queue);
	}

	private GetServicesDataUtil. IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {

		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			// A connection failure and a server-reported error both return here without touching
			// any views.
			if (!entity.isOk()) {// 连网失败结束
				ShowGetDataError.showNetError(ProductInfoShopInfoActivity.this);
				loadingToast.dismiss();
				return;
			}
			if (!ShowGetDataError.isOK(ProductInfoShopInfoActivity.this, entity.getInfo())) {// 服务器返回错误信息
				loadingToast.dismiss();
				return;
			}
			switch (entity.what) {

			case what_ShopHomeTemplate:
				List<JsonMap<String, Object>> _data = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
				// A null or empty Info list leaves the page as it was. The break still falls
				// through to the dismiss call below.
				if (_data == null || _data.size() <= 0)
					break;
				refulsh(_data.get(0));
				break;

			}
			loadingToast.dismiss();
		}

	};
	/**
	 * Fills the page from one shop record. The nested HomeContents map holds the keys
	 * F1ProductContents to F3ProductContents and F1TitleType to F3TitleType for the three floors.
	 */
	private void refulsh(JsonMap<String, Object> data) {
		ll_name.setText(data.getStringNoNull("StoreName"));
		ll_shopintroduce.setText(data.getStringNoNull("ShopFeature"));
		iv_sign.setImgUrl(data.getStringNoNull("UrlLink"));
		iv_logo.setImgUrl(data.getStringNoNull("ShopMainImage"));
		// 5 is passed as the fallback for when the record has no Score.
		evaluation.setStartNum(data.getInt("Score", 5));
		List<JsonMap<String, Object>> _data = data.getList_JsonMap("Banner");
		flushGuangGao(_data, ll_guanggao, g_guanggao, 1);
		List<JsonMap<String, Object>> F1Productdata=new ArrayList<JsonMap<String,Object>>();
		List<JsonMap<String, Object>> _data_list=new ArrayList<JsonMap<String,Object>>();
		// Layout types are 1 for a floor's first product, 2 for its second and 0 for the rest. A
		// filler added to a one-item floor gets 4, and a filler that evens an odd count gets 3.
		for (int i = 0; i < 3; i++) {
			String _ProductContents="F"+(i+1)+"ProductContents";
			String _TitleType="F"+(i+1)+"TitleType";
			//数据 置为0
			List<JsonMap<String, Object>> _dataProduct = data.getJsonMap("HomeContents").getList_JsonMap(_ProductContents);
			for (JsonMap<String, Object> jsonMap : _dataProduct) {
				jsonMap.put("type", 0);
				jsonMap.put("TitleType", data.getJsonMap("HomeContents").getStringNoNull(_TitleType));
			}
			// An empty floor is skipped; the other floors are still shown.
			if(_dataProduct.size()==0) continue;
			_dataProduct.get(0).put("type", 1);
			if(_dataProduct.size()>1)_dataProduct.get(1).put("type", 2);
			JsonMap<String, Object> map;
			int _check;
			// Example: a floor with one product is typed [1]. A type-4 copy is appended, making
			// size 2, so the odd check below adds nothing.
			if(1==_dataProduct.size()){
				map=new JsonMap<String, Object>();
				// Each filler copies every key of the first product, then gets its own type and a
				// blank title.
				for (String key : _dataProduct.get(0).keySet()) {
					map.put(key,_dataProduct.get(0).get(key));
				}
				_dataProduct.add(map);
				_check=_dataProduct.size()-1;
				_dataProduct.get(_check).put("type", 4);
				_dataProduct.get(_check).put("TitleType", "     ");
			}
			// Example: three products are typed [1,2,0]. Size 3 is odd, so a type-3 copy of the
			// first is appended, giving [1,2,0,3].
			if(1==_dataProduct.size()%2){
				map=new JsonMap<String, Object>();
				for (String key : _dataProduct.get(0).keySet()) {
					map.put(key,_dataProduct.get(0).get(key));
				}
				_dataProduct.add(map);
				_check=_dataProduct.size()-1;
				_dataProduct.get(_check).put("type", 3);
				_dataProduct.get(_check).put("TitleType", "     ");
			}
			// Floors are appended in the order F1, F2, F3, so grid positions run through them one
			// after another.
			F1Productdata.addAll(_dataProduct);
		}
		Log.e(TAG, "F1Productdata:"+F1Productdata);
		Log.e(TAG, "_data_list:"+_data_list);
		setclassfiyadapter(F1Productdata, newgoods_gv,_data_list);
		// 滚动条顶部
		scrollView1.smoothScrollTo(0, 20);
		newgoods_gv.setOnItemClickListener(listener);
	}
	/**
	 * 小店商品适配器
	 * 
	 * @param data
	 * @param gv
	 */
	private void setclassfiyadapter(List<JsonMap<String, Object>> data,
			GridViewNoScroll gv,List<JsonMap<String, Object>> _data_list) {
		// Kept in a field so the click listener can map a grid position back to its entry, fillers
		// included.
		goodsdata = data;
		adapter = new SmallShopDetailAdapter(this,
				goodsdata,
				R.layout.item_smallshop_goods_adapter,
				new String[] { "ProductName" },
				new int[] { R.id.smallshop_goods_tx_item_icon },
				R.drawable.img_def_product,_data_list);
		gv.setAdapter(adapter);
	}
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Opens the product page with the tapped entry's ProductName and ProductContentID,
			// under the same msg1 and msg2 keys this screen reads.
			Intent intent = new Intent(
					ProductInfoShopInfoActivity.this,
					ProductInfoActivity.class);
			intent.putExtra("msg1",
					goodsdata.get(position).getString(
							"ProductName"));
			intent.putExtra("msg2",
					goodsdata.get(position).getString(
							"ProductContentID"));
			startActivity(intent);
		}
	};

	View.OnClickListener OnSearch = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(
					ProductInfoShopInfoActivity.this,
					ProductShopInfoSearchActivity.class);
			// The shop id is passed to the search screen as msg1.
			intent.putExtra("msg1", ShopId);
			startActivity(intent);
		}
	};

	@Override
	protected void onDestroy() {
		// Stops the repeating task so it does not keep running after the activity is gone.
		if (timer != null)
			timer.cancel();
		super.onDestroy();
	}

}
