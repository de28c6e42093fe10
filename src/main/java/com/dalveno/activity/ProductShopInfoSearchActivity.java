/*
 * Lists one shop's product categories and starts either a category listing or a keyword search
 * within that shop. onCreate reads the shop id from intent extra msg1 and requests the categories.
 * The callback builds the list only when the "Info" array is non-empty. A row tap opens
 * ProductListActivity with the category name and id, the shop id and the marker "Shop". OnSearch
 * opens SeachActivity with "Shop" as msg1, which makes that activity use its shop-scoped search
 * endpoint with the shop id as VendorID.
 */
package com.dalveno.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;
import aym.view.listview.SimpleAsyImgAdapter;

import com.dalveno.MyActivity;
import com.dalveno.R;
import com.dalveno.getdata.GetDataQueue;
import com.dalveno.getdata.ShowGetDataError;
import com.dalveno.view.MyLoadMoreListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class ProductShopInfoSearchActivity extends MyActivity {

    /**
     * Item clicks are routed to ItemClickSearch by name.
     */
    @ViewInject(id = R.id.shopinfo_search_lmlv_searchproducts, itemClick = "ItemClickSearch")
    private MyLoadMoreListView lmlv_searchproducts;

    @ViewInject(id = R.id.shopinfo_search_et_keybod)
    private EditText et_keybod;

    /**
     * Taken from extra msg1; it is null when the extra is absent and is passed on as-is to the
     * request and to every outgoing intent.
     */
    private String ShopId;

    /**
     * Set only by setadapter, so it stays null until the first non-empty response.
     */
    List<JsonMap<String, Object>> data_list;
    private SimpleAsyImgAdapter adapter;

    private final String TAG = getClass().getSimpleName();
    private final int what_ShopTypeContents = 111;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_info_shopinfo_search);
        ShopId = getIntent().getStringExtra("msg1");
        getData_ShopTypeContents();
    }

    //region GetDataFromNet

    private void getData_ShopTypeContents() {
        // Dismissed at the end of onLoaded in every branch.
        loadingToast.show();
        Map<String, Object> params = new HashMap<String, Object>();
        GetDataQueue queue = new GetDataQueue();
        params.put("Params_key","ShopVendorID" );
        params.put("storeID",ShopId );
        queue.setActionName("/ShopWebService.asmx/ShopTypeContents")  ;
        queue.setParamsNoJson(params);
        queue.setWhat(what_ShopTypeContents);
        queue.setCallBack(callBack);
        getDataUtil.getData(queue) ;
    }

    private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {
        @Override
        public void onLoaded(GetServicesDataQueue entity) {
            // When the transport succeeds but isOK rejects the response, nothing is shown beyond
            // dismissing the loading toast.
            if (entity.isOk()) {
                if (ShowGetDataError.isOK(ProductShopInfoSearchActivity.this, entity.getInfo())) {
                    // Dispatches on the request code passed to setWhat; only the category request
                    // is handled.
                    switch (entity.what) {

                        case  what_ShopTypeContents :
                        {
                            List<JsonMap<String, Object>> data = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
                            // A null or empty "Info" leaves any earlier list untouched.
                            if (data != null && data.size() > 0) {
                                setadapter(data);
                            }
                            break;
                        }
                    }
                }
            } else {
                ShowGetDataError.showNetError(ProductShopInfoSearchActivity.this);
            }
            loadingToast.dismiss();
        }

        // Replaces both the data and the adapter on each call, binding "ShopTypeName" to the row's
        // name view.
        private void setadapter(List<JsonMap<String, Object>> data) {
            data_list = data;
            adapter = new SimpleAsyImgAdapter(ProductShopInfoSearchActivity.this, data_list, R.layout.item_product_searchproduct, new String[]{"ShopTypeName"},
                    new int[]{R.id.item_searchproduct_name ,}, 0);
            lmlv_searchproducts.setAdapter(adapter);
        }
    };

    //endregion

    String[] name;

    //region ListViewItemClick
    public void ItemClickSearch(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ProductListActivity.class);
        // getStringNoNull is used for both category fields before they are passed on.
        intent.putExtra("msg1", data_list.get(position).getStringNoNull("ShopTypeName"));
        intent.putExtra("msg2", data_list.get(position).getStringNoNull("ShopTypeID"));
        intent.putExtra("msg3", ShopId);
        intent.putExtra("msg4", "Shop");
        startActivity(intent);
    }
    //endregion


    public void OnSearch(View v) {
        // The text is trimmed first, so input of only spaces counts as empty and shows the prompt
        // toast.
        if (TextUtils.isEmpty(et_keybod.getText().toString().trim())) {
            toast.showToast(R.string.search_keybod_isnull);
        } else {
            Intent intent = new Intent(this, SeachActivity.class);
            intent.putExtra("msg1", "Shop");
            intent.putExtra("msg2",ShopId);
            // msg3 is sent empty, so the search is not tied to a category.
            intent.putExtra("msg3","");
            intent.putExtra("msg4", et_keybod.getText().toString().trim());
            startActivity(intent);
        }
    }


    public void OnBack(View v){
        finish();
    }
}
