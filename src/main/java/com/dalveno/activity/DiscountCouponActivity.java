/*
 * Shows the signed-in user's coupon list and lets the user redeem a coupon code. The list reloads
 * from the start on every resume and whenever a child activity returns result code 1. The redeem
 * button posts the typed code; once the server answers, the screen shows its message, clears the
 * field and reloads the list. Both requests share one callback and are told apart by the what
 * value set on each queue, so the two request constants must stay distinct. A list response builds
 * a new adapter when the list view reports page 0 and otherwise appends to the rows already held.
 */
package com.dalveno.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.dalveno.AymActivity;
import com.dalveno.R;
import com.dalveno.adapter.UserPointforCouponAdapter;
import com.dalveno.getdata.GetDataQueue;
import com.dalveno.getdata.ShowGetDataError;
import com.dalveno.view.MyLoadMoreListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

//我的优惠卷互换接口
public class DiscountCouponActivity extends AymActivity{
    
    /**
     * The annotation binds clicks on this button to getEditTextValue(View), so that method's name
     * and signature must match the click value.
     */
    @ViewInject(click = "getEditTextValue", id = R.id.dewcfbutton)
    private Button dewcfbutton; 
    
    @ViewInject(id = R.id.shuru_dewcf)
    private EditText shuru_dewcf;
    
    String ActualPayPrice = null;
    /**
     * Tags each request queue; the shared callback compares entity.what against these two values
     * to decide how to read the response.
     */
    private final int what_huoqujihe =1;
    private final int what_cdkey =2;
    
    @ViewInject(id = R.id.u_i_discountcoupon_show, itemClick = "discountCoupon_Show")
	private MyLoadMoreListView u_i_discountcoupon_show;
    
    private List<JsonMap<String, Object>> data_shopping_exchange_list;
    
    private BaseAdapter adapter_shopping_exchange_show;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discountcoupon);
        initActivityTitle(R.string.my_favorable_name, true);
        // The length filter cuts off typed or pasted codes at 28 characters before they can be
        // sent.
        shuru_dewcf.setFilters(new InputFilter[]{new InputFilter.LengthFilter(28)});  
        
        u_i_discountcoupon_show.setAutoLoadMore(true);
        u_i_discountcoupon_show.openAutoCorrectCurrentPage(10);
    }
    
    @Override
    protected void onResume()
    {
        // Runs on every resume, including the first one after onCreate, so the coupon list is
        // always fetched from scratch when the screen comes back to the foreground.
        getData_orderList(true);
    	super.onResume();
    }
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 triggers a reload; any other result leaves the current list as it is.
        if(resultCode == 1){
            getData_orderList(true);
        }
    }
    
    public void getEditTextValue(View view){
        String couponNumber = shuru_dewcf.getText().toString();
        // An empty field shows a hint toast instead of sending a request; text made only of spaces
        // is not empty and is sent as typed.
        if( (!( "".equals(shuru_dewcf.getText().toString())) )&&(shuru_dewcf.getText().toString() != null) ){
            getData_text(couponNumber);
        } else {
            Toast.makeText(this, R.string.my_dewcf_toast, Toast.LENGTH_LONG).show();
            shuru_dewcf.setFocusable(true);
        }
    }
    
    /**
     * Posts the code together with the user id; the reply comes back through callback tagged
     * what_cdkey.
     */
    private void getData_text(String couponNumber){
        loadingToast.show();
        Map<String,Object> params = new HashMap<String, Object>();
        params.put("Params_key", "CouponNumberByUserName");
        params.put("CouponNumber",couponNumber);
        params.put("UserName",getMyApplication().getUserId_2());
        GetDataQueue queue = new GetDataQueue();
        queue.setActionName("/ProudctWebService.asmx/CouponNumberSendEdit");
        queue.setCallBack(callBack);
        queue.setWhat(what_cdkey);
        queue.setParamsNoJson(params);
        getDataUtil.getData(queue);
    }
    
    private void getData_orderList(boolean chearAllData)
    {
        loadingToast.show();
        // A full reload detaches the adapter and drops the held rows, so stale coupons are not
        // shown while the request runs; with false the loaded rows are kept for appending.
        if (chearAllData)
        {
            u_i_discountcoupon_show.setAdapter(null);
            adapter_shopping_exchange_show = null;
            data_shopping_exchange_list = null;
        }
        
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Params_key", "couponItem");
        params.put("userName", getMyApplication().getUserId_2());
        Log.i("My","id=" + getMyApplication().getUserId_2());
        Log.i("My","id=" + getMyApplication().getPhone());
        
        GetDataQueue queue = new GetDataQueue();
        queue.setActionName("/UserWebService.asmx/SelectCouponItem");
        queue.setCallBack(callBack);
        queue.setWhat(what_huoqujihe);
        queue.setParamsNoJson(params);
        getDataUtil.getData(queue);
    }
    
    private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack()
    {
        
        @Override
        public void onLoaded(GetServicesDataQueue entity)
        {
            // A transport failure marks the list load as failed and shows the network error; a
            // server-level refusal from ShowGetDataError.isOK only marks the list load as failed.
            if (entity.isOk())
            {
               if (ShowGetDataError.isOK(DiscountCouponActivity.this, entity.getInfo()))
               {
            	   if (what_huoqujihe == entity.what)
                   {
                   //获取集合
                   List<JsonMap<String,Object>> data = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
                   setAdatper_exchange_show(data);
                   } else if (what_cdkey == entity.what)
                   {
                   // The redeem reply is read as a single object whose Msg text is shown; the
                   // field is then cleared and the list reloaded so a newly added coupon appears.
                   JsonMap<String,Object> data = JsonParseHelper.getJsonMap(entity.getInfo());
				   toast.showToast(data.getString("Msg"));
				   shuru_dewcf.setText("");
				   Log.i("My","===>>>"+entity.getInfo());
				   getData_orderList(true);
                   }
               } else
               {
            	   u_i_discountcoupon_show.loadDataError();
               }
            } else
            {
            	u_i_discountcoupon_show.loadDataError();
                ShowGetDataError.showNetError(DiscountCouponActivity.this);
            }
            // Reached on every branch, so the loading toast shown by either request is always
            // dismissed.
            loadingToast.dismiss();
        }
    };

    private void setAdatper_exchange_show(List<JsonMap<String, Object>> data)
    {
        // On page 0 a new adapter binds CouponName, DiscountTypeName, StrValidateStart and
        // StrValidateEnd, in that order, to the four view ids. On later pages the rows are added
        // to the existing list, which needs an earlier page-0 load to have set both fields.
        if (u_i_discountcoupon_show.getCurrentPage() == 0)
        {
            data_shopping_exchange_list = data;
            adapter_shopping_exchange_show = new UserPointforCouponAdapter(this, data_shopping_exchange_list, R.layout.item_shopping_rivilege_list, new String[] { "CouponName", "DiscountTypeName", "StrValidateStart", "StrValidateEnd" }, new int[] { R.id.u_i_tv_commodity_type, R.id.u_i_tv_favorable_type, R.id.u_i_e_tv_start_time,
                    R.id.u_i_e_tv_end_time }, 0);
            u_i_discountcoupon_show.setAdapter(adapter_shopping_exchange_show);
        } else
        {
            data_shopping_exchange_list.addAll(data);
            adapter_shopping_exchange_show.notifyDataSetChanged();
        }
    }
    
    /**
     * Requests the next page without clearing, so setAdatper_exchange_show appends the rows.
     */
    private MyLoadMoreListView.LoadMoreDataListener loadMoreDataListener = new MyLoadMoreListView.LoadMoreDataListener()
    {
        @Override
        public void loadMore()
        {
            getData_orderList(false);
        }
    };
}
