/*
 * Shows a paged list of product records for the current user, fetched from the
 * GetProductCommentByusername service into a load-more list view. onCreate sets up paging and asks
 * for the first page. Each later page is asked for by the list's load-more listener. Every
 * response goes through the shared callback into setAdapter_ProductList, which either replaces or
 * extends data_pruductList depending on the list's current page. Tapping a row opens
 * ProductInfoActivity. Tapping the item's clickable view opens ProductAddCommentActivity for a
 * result, and returning with request code 1 resets the list and fetches again.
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
import com.dalveno.adapter.HasClickAdapter;
import com.dalveno.adapter.UserShopedProductListAdapter;
import com.dalveno.getdata.GetDataQueue;
import com.dalveno.getdata.ShowGetDataError;
import com.dalveno.view.MyLoadMoreListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class UserShopedProductListActivity extends AymActivity {

    @ViewInject(id = R.id.u_s_p_l_lmlv_productlist, itemClick = "pruductItemClick")
    private MyLoadMoreListView lmlv_pruductList;

    /**
     * Backing rows shared by the adapter and both click handlers; every click position is used as
     * an index into this list, so it must match what the adapter shows.
     */
    private List<JsonMap<String, Object>> data_pruductList;
    private BaseAdapter adapter_pruductList;
    /**
     * Tag set on every page request built in getData_prductList.
     */
    private final int what_getPrductList = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_shoped_product_list);
        initActivityTitle(R.string.user_shoped_product_list_title, true);
        lmlv_pruductList.setAutoLoadMore(true);
        lmlv_pruductList.openAutoCorrectCurrentPage(10);
        lmlv_pruductList.setLoadMoreDataListener(loadMoreDataListener);

        getData_prductList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1:
                lmlv_pruductList.setAdapter(null);// reload from page 1
                getData_prductList();
                break;
        }
    }
    /**
     * The list view's current page decides the path: at page 0 newData becomes the list and a
     * fresh adapter is bound, otherwise newData is appended to the existing list and the adapter
     * is refreshed in place.
     */
    private void setAdapter_ProductList(List<JsonMap<String, Object>> newData) {
        if (lmlv_pruductList.getCurrentPage() == 0) {
            data_pruductList = newData;
            // The keys Path, ProductName and Price feed the picture, name and price views in that
            // order; the extra view id is the per-item view wired to clickListener.
            adapter_pruductList = new UserShopedProductListAdapter(this, data_pruductList, R.layout.item_user_shoped_product_list,
                    new String[]{"Path", "ProductName", "Price"},
                    new int[]{R.id.i_u_s_p_l_aiv_pic, R.id.i_u_s_p_l_tv_name, R.id.i_p_l_tv_price},
                    R.drawable.img_def_product,
                    R.id.i_u_s_p_l_iv_pingjia, clickListener);
            lmlv_pruductList.setAdapter(adapter_pruductList);
        } else {
            // Appending relies on an earlier page-0 call having set data_pruductList.
            data_pruductList.addAll(newData);
            adapter_pruductList.notifyDataSetChanged();
        }
    }
    private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {
        @Override
        public void onLoaded(GetServicesDataQueue entity) {
            if (entity.isOk()) {
                // When ShowGetDataError.isOK rejects the reply, the list is only marked as failed
                // here and no rows are added.
                if (ShowGetDataError.isOK(UserShopedProductListActivity.this, entity.getInfo())) {
                    // Rows are read from the "Info" array of the reply.
                    setAdapter_ProductList(JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info"));
                } else {
                    lmlv_pruductList.loadDataError();
                }
            } else {
                // A transport failure both marks the list load as failed and shows the network
                // error.
                lmlv_pruductList.loadDataError();
                ShowGetDataError.showNetError(UserShopedProductListActivity.this);
            }
            // Runs on every path, pairing with the show() in getData_prductList.
            loadingToast.dismiss();
        }
    };
    /**
     * Called by the list when auto load-more fires; it reuses the same request, which reads the
     * next page number from the list itself.
     */
    private MyLoadMoreListView.LoadMoreDataListener loadMoreDataListener = new MyLoadMoreListView.LoadMoreDataListener() {
        @Override
        public void loadMore() {
            getData_prductList();
        }
    };
    private HasClickAdapter.ItemOneViewClickListener clickListener = new HasClickAdapter.ItemOneViewClickListener() {
        @Override
        public void onClick(View v, int position) {
            Intent intent = new Intent(UserShopedProductListActivity.this, ProductAddCommentActivity.class);
            // Order number and vendor id go out as msg1 and msg2; request code 1 makes
            // onActivityResult reload the list on return.
            intent.putExtra("msg1",data_pruductList.get(position).getString("OrderNumber"));
            intent.putExtra("msg2",data_pruductList.get(position).getString("VendorId"));
            startActivityForResult(intent, 1);
        }
    };

    /**
     * Bound by name through the itemClick attribute of the ViewInject annotation on the list
     * field.
     */
    public void pruductItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ProductInfoActivity.class);
        intent.putExtra("msg1", data_pruductList.get(position).getString("ProductName"));
        intent.putExtra("msg2", data_pruductList.get(position).getString("ProductId"));
        startActivity(intent);
    }

    private void getData_prductList() {
        loadingToast.show();
        Map<String, Object> params = new HashMap<>();
        params.put("Params_key", "productcomment");
        params.put("userName", getMyApplication().getUserId_2());
        // Page number and page size both come from the list view, so page tracking lives in the
        // list, not in this activity.
        params.put("currentPage", lmlv_pruductList.getNextPage());
        params.put("pageSize", lmlv_pruductList.getPageSize());
        GetDataQueue queue = new GetDataQueue();
        queue.setActionName("/ProudctWebService.asmx/GetProductCommentByusername");
        queue.setParamsNoJson(params);
        queue.setWhat(what_getPrductList);
        queue.setCallBack(callBack);
        getDataUtil.getData(queue);
    }
}
