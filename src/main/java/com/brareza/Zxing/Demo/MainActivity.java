package com.brareza.Zxing.Demo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonParseHelper;

import com.dalveno.MyActivity;
import com.dalveno.R;
import com.dalveno.activity.ProductInfoActivity;
import com.dalveno.activity.TheProductListActivity;
import com.dalveno.getdata.GetDataQueue;
import com.dalveno.getdata.ShowGetDataError;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends MyActivity{
	
	
	Context context;
	private LinearLayout ll;

	private String erweima;

	private TextView http;

	private TextView title;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_soumiao);
		context = this;
		// The extra must be present, because each branch below calls indexOf on it.
		erweima = getIntent().getStringExtra("code");
		http = (TextView) findViewById(R.id.a_m_sm_http);
		title = (TextView) findViewById(R.id.a_m_sm_title);
		ll = (LinearLayout) findViewById(R.id.erwei);
		Log.i("", "erweima="+erweima+"%%%%%%%%%%%");
		  // Bookmark payload: the title runs up to the first ';' and the URL from "URL:" up to the
		  // next unescaped ';', with its '\' escapes removed.
		  if(erweima.indexOf("MEBKM:TITLE:")>-1){
			// Index 12 is the length of "MEBKM:TITLE:", so the title is read as if the payload
			// starts with that prefix.
			title.setText(erweima.substring(12, erweima.indexOf(";")));
			String url=erweima.substring(erweima.indexOf("URL:")+4, erweima.length());
			url=url.split("(?<!\\\\);", 2)[0].replaceAll("\\\\(.)", "$1");
			http.setText(url);
			http.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				String link = http.getText().toString();
				// A link without a scheme opens as http.
				Uri content_url = Uri.parse(link.contains("://") ? link : "http://" + link);
				Intent returnIt = new Intent(Intent.ACTION_VIEW, content_url);
				MainActivity.this.startActivity(returnIt);
				}
			});
		}else if(erweima.indexOf("http://")==0){
			title.setVisibility(View.GONE);
			http.setText(erweima);
			http.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Uri content_url = Uri.parse("http://"
							+ http.getText().toString().substring(7));
					Intent returnIt = new Intent(Intent.ACTION_VIEW, content_url);
					MainActivity.this.startActivity(returnIt);
				}
			});
		}
		else {
			// Any other code goes to the product list as "msg3" with "msg2" set to 1, and finish()
			// removes this screen from the back stack.
			ll.setVisibility(View.GONE);
			Intent i = new Intent(this, TheProductListActivity.class);
			i.putExtra("msg2", 1);
			i.putExtra("msg3", erweima);
			startActivity(i);
			finish();
		}
		
	
		
		
		
	}

	private void getProductId(String erweima) {
		// The toast is dismissed at the end of the callback on every path, including when the
		// error check fails.
		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "pnCode");
		params.put("pnCode", erweima);
		final GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/ProudctWebService.asmx/GetProductIdByPnCode");
		queue.setParamsNoJson(params);
		queue.setCallBack(new GetServicesDataUtil.IGetServicesDataCallBack() {
			@Override
			public void onLoaded(GetServicesDataQueue entity) {
				if (entity.isOk()) {
					if (ShowGetDataError.isOkAndCodeIsNot1(context,
							entity.getInfo())) {
						String code = JsonParseHelper.getJsonMap(
								entity.getInfo()).getString("Info");
						Log.i("222", code+"");
						// 取 '[' 与 ']' 之间的商品 id
						int endIndex =code.indexOf(']');
					     // The id is read as if '[' is the first character; for Info "[57]",
					     // endIndex is 3 and productId is "57".
					     String productId=code.substring(1, endIndex);
					     Log.i("222", productId+"");
						godetail(productId);
					}

				} else {
					// 会有网络问题提示
					ShowGetDataError.showNetError(context);
				}
				loadingToast.dismiss();
			}
			private void godetail(String p_id) {
				Intent it=new Intent(context, ProductInfoActivity.class);
				it.putExtra("msg1", "");
				it.putExtra("msg2", p_id);
				startActivity(it);
				// Finishing here means going back from the detail screen skips this activity.
				finish();
				
			}
		});
		getDataUtil.getData(queue);
	}

}
