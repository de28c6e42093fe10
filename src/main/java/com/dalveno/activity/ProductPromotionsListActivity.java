/*
 * Shows promoted products fetched from one web-service call and opens a product's details when a
 * row is tapped. onCreate sets the layout and title, then calls getData_prductList, which queues
 * the request with callBack as its handler. On success the callback takes the "Info" list from the
 * response, reads "AdContentList" from its first element, and hands that to
 * setAdapter_ProductList. That method either builds a new adapter or appends rows, depending on
 * the list view's current page. Every callback branch ends by dismissing the loading toast shown
 * when the request started.
 */
package com.dalveno.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.dalveno.AymActivity;
import com.dalveno.R;
import com.dalveno.adapter.ProductListAdapter;
import com.dalveno.getdata.GetDataQueue;
import com.dalveno.getdata.ShowGetDataError;
import com.dalveno.view.MyLoadMoreListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class ProductPromotionsListActivity extends AymActivity {

    /**
     * The view is bound by id, and item clicks are routed to pruductItemClick by name, so renaming
     * that method breaks row taps.
     */
    @ViewInject(id = R.id.p_p_l_lmlv_productlist, itemClick = "pruductItemClick")
    private MyLoadMoreListView lmlv_pruductList;

    /**
     * Backs the adapter and is indexed by pruductItemClick, so its order must match the rows
     * shown.
     */
    private List<JsonMap<String, Object>> data_pruductList;
    private BaseAdapter adapter_pruductList;

    private final int what_getPrductList = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_promotions_list);
        initActivityTitle(R.string.index_caidan_cuxiao, true);

        getData_prductList();
    }

    //region Adapter
    private void setAdapter_ProductList(List<JsonMap<String, Object>> newData) {
        // At page 0 the list and adapter are rebuilt from scratch; otherwise rows are appended.
        // For example, a first response of 10 items shows 10 rows, and a later page of 10 makes
        // 20.
        if (lmlv_pruductList.getCurrentPage() == 0) {
            data_pruductList = newData;
            adapter_pruductList = new ProductListAdapter(this, data_pruductList, R.layout.item_product_list, new String[]{"Path", "Title", "ShowPrice"},
                    new int[]{R.id.i_p_l_aiv_pic, R.id.i_p_l_tv_name, R.id.i_p_l_tv_price}, R.drawable.img_def_product);
            lmlv_pruductList.setAdapter(adapter_pruductList);
        } else {
            // Relies on an earlier page-0 call having set both the list and the adapter.
            data_pruductList.addAll(newData);
            adapter_pruductList.notifyDataSetChanged();
        }
    }
    //endregion

    //region GetData
    private void getData_prductList() {
        // Dismissed at the end of onLoaded in every branch.
        loadingToast.show();
        Map<String, Object> params = new HashMap<>();
        params.put("Params_key", "PlateKey");
        params.put("plateKey", "SALEPALCE");
        GetDataQueue queue = new GetDataQueue();
        queue.setActionName("/ProudctWebService.asmx/GetAdContentByplateinfo");
        queue.setParamsNoJson(params);
        queue.setWhat(what_getPrductList);
        queue.setCallBack(callBack);
        getDataUtil.getData(queue);
    }

    private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {
        @Override
        public void onLoaded(GetServicesDataQueue entity) {
            // There are three outcomes: a transport failure marks the list as failed and shows a
            // network error; a response rejected by isOK only marks the list; otherwise the
            // content is parsed.
            if (entity.isOk()) {
                if (ShowGetDataError.isOK(ProductPromotionsListActivity.this, entity.getInfo())) {
                    List<JsonMap<String, Object>> data = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
                    try {
                        // data.get(0) throws when "Info" is null or empty, and the catch handles
                        // that case as well as any parse failure. An error is then shown only if
                        // isCodeIsNot1 returns true.
                        List<JsonMap<String, Object>> data2 = data.get(0).getList_JsonMap("AdContentList");
                        setAdapter_ProductList(data2);
                    } catch (Exception ex) {
                        if (ShowGetDataError.isCodeIsNot1(ProductPromotionsListActivity.this, entity.getInfo())) {
                            lmlv_pruductList.loadDataError();
                            ShowGetDataError.showNetError(ProductPromotionsListActivity.this);
                        }
                    }
                } else {
                    lmlv_pruductList.loadDataError();
                }
            } else {
                lmlv_pruductList.loadDataError();
                ShowGetDataError.showNetError(ProductPromotionsListActivity.this);
            }
            loadingToast.dismiss();
        }
    };
    //endregion

    //region ListViewItemClick
    public void pruductItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the tapped row's "ProductName" and "ProductId" and passes them as msg1 and msg2.
        Intent intent = new Intent(this, ProductInfoActivity.class);
        intent.putExtra("msg1", data_pruductList.get(position).getString("ProductName"));
        intent.putExtra("msg2", data_pruductList.get(position).getString("ProductId"));
        startActivity(intent);
    }
    //endregion

    //region LoadMore
    private MyLoadMoreListView.LoadMoreDataListener loadMoreDataListener = new MyLoadMoreListView.LoadMoreDataListener() {
        @Override
        public void loadMore() {
            getData_prductList();
        }
    };
    //endregion
}
