/*
 * Runs product keyword searches, either across all products or within one shop, with a sort bar
 * and paged, auto-loading results. Intent extra msg1 picks the mode. Empty means a global search
 * with a hot-keyword list and a hidden back button. Non-empty stores msg4 in the application's
 * search key, which onResume then consumes to fill the box and search. Every query goes through
 * getData_prductList: true clears results for a new keyword or sort order, and false (from
 * load-more) asks for the next page. The callback feeds setAdapter_ProductList, which replaces or
 * appends rows based on the list view's current page.
 */
package com.dalveno.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.dalveno.MyActivity;
import com.dalveno.R;
import com.dalveno.adapter.ProductListAdapter;
import com.dalveno.getdata.GetDataQueue;
import com.dalveno.getdata.ShowGetDataError;
import com.dalveno.view.LayoutProductList;
import com.dalveno.view.MyLoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class SeachActivity extends MyActivity {
    @ViewInject(id = R.id.s_iv_back)
    private ImageView s_iv_back;
    @ViewInject(id = R.id.s_et_keybod)
    private EditText et_keybod;
    @ViewInject(id = R.id.s_btn_seach, click = "seach")
    private ImageButton ib_seach;

    /**
     * Tapping a hot term routes to searchItemClick, which runs a search with that term.
     */
    @ViewInject(id = R.id.l_p_lmlv_hot_search, itemClick = "searchItemClick")
    private MyLoadMoreListView lmlv_hot_searchList;

    @ViewInject(id = R.id.l_p_lmlv_productsshow, itemClick = "pruductItemClick")
    private MyLoadMoreListView lmlv_pruductList;

    LinearLayout ll_hot_search;
    private LayoutProductList sortBar;

    /**
     * These are sent as OrderType and Sequence on every request and are changed only by the sort
     * bar's callback.
     */
    private int type = 0;
    private boolean isSequence = false;

    ArrayList<Map<String, Object>> data;

    private List<JsonMap<String, Object>> data_pruductList;
    private BaseAdapter adapter_pruductList;

    private List<JsonMap<String, Object>> data_hot_searchList;
    private BaseAdapter adapter_hot_searchList;

    /**
     * Shown only in global mode, through a plain ArrayAdapter.
     */
    private String[] hotsearch = new String[]{"水果", "纸巾", "洗面奶", "方便面", "饼干", "牛奶"};

    /**
     * Filled from extras msg1 to msg4; intenttype decides the mode and the endpoint.
     */
    private String intenttype, ShopId, ShopTypeID, keybody;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated by hand so the sort bar can be added to s_ll_bottom before the
        // view is set.
        View v = getLayoutInflater().inflate(R.layout.activity_seach, null);
        LinearLayout ll_bottom = (LinearLayout) v.findViewById(R.id.s_ll_bottom);
        ll_hot_search = (LinearLayout) v.findViewById(R.id.hot_search);
        ll_hot_search.setVisibility(View.GONE);

        // The sort bar stays hidden until a search starts, and its callback re-runs the query with
        // the new order.
        sortBar = new LayoutProductList(this);
        sortBar.setCallBack(flushDataCallBack);
        sortBar.setVisibility(View.GONE);
        ll_bottom.addView(sortBar);
        setContentView(v);


        // When more rows are needed, the list view calls loadMoreDataListener, which fetches
        // without clearing.
        lmlv_pruductList.setAutoLoadMore(true);
        lmlv_pruductList.openAutoCorrectCurrentPage(10);
        lmlv_pruductList.setLoadMoreDataListener(loadMoreDataListener);

        intenttype = getIntent().getStringExtra("msg1");
        ShopId = getIntent().getStringExtra("msg2");
        ShopTypeID = getIntent().getStringExtra("msg3");
        keybody = getIntent().getStringExtra("msg4");

        // In global mode there is no screen to return to, so the back arrow is hidden.
        if (TextUtils.isEmpty(intenttype)) {
            s_iv_back.setVisibility(View.INVISIBLE);
            // Unregistering a receiver that is not registered throws, so the exception is ignored.
            try {
                unregisterReceiver(goShoppingCartBroadcastReceiver);
            } catch (Exception e) {
            }
            lmlv_hot_searchList.setAdapter(new ArrayAdapter<String>(this, R.layout.item_hote_item, hotsearch));
        } else {
            // The keyword is parked in the application so that onResume picks it up and searches
            // once.
            getMyApplication().setSearchKey(keybody);
            s_iv_back.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A pending key is consumed and then cleared, so later resumes do not repeat it. Without
        // one, an empty box shows the hot list, and existing text re-runs that search so the
        // results refresh on return.
        String key = getMyApplication().getSearchKey();
        if (!TextUtils.isEmpty(key)) {
            ll_hot_search.setVisibility(View.GONE);
            et_keybod.setText(key);
            seach(et_keybod);
            getMyApplication().setSearchKey(null);
            sortBar.setVisibility(View.VISIBLE);
            return;
        } else {
            if (TextUtils.isEmpty(et_keybod.getText())) {
                sortBar.setVisibility(View.GONE);
                ll_hot_search.setVisibility(View.VISIBLE);
            } else
                seach(et_keybod);
        }
    }

    //region ListViewItemClick
    public void pruductItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ProductInfoActivity.class);
        // Unlike the promotions list, this reads "SalesName" for msg1.
        intent.putExtra("msg1", data_pruductList.get(position).getString("SalesName"));
        intent.putExtra("msg2", data_pruductList.get(position).getString("ProductId"));
        startActivity(intent);
    }

    public void searchItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter holds the hot-term strings, so the item's toString is the term itself.
        et_keybod.setText(lmlv_hot_searchList.getItemAtPosition(position).toString());
        seach(view);
    }

    //endregion

    //region StartSearch
    public void seach(View v) {
        // The text is not trimmed here, so input of only spaces passes this check and is sent as
        // the keyword.
        if (TextUtils.isEmpty(et_keybod.getText())) {
            toast.showToast(R.string.search_keybod_isnull);
        } else {
            ll_hot_search.setVisibility(View.GONE);
            sortBar.setVisibility(View.VISIBLE);
            getData_prductList(true);
        }
    }
    //endregion

    //region Adapter
    private void setAdapter_ProductList(List<JsonMap<String, Object>> newData) {
        // At page 0 the adapter is rebuilt over "ProductPic", "SalesName" and "Price"; at later
        // pages rows are appended to the existing list.
        if (lmlv_pruductList.getCurrentPage() == 0) {
            data_pruductList = newData;
            adapter_pruductList = new ProductListAdapter(this, data_pruductList, R.layout.item_product_list, new String[]{"ProductPic", "SalesName", "Price"},
                    new int[]{R.id.i_p_l_aiv_pic, R.id.i_p_l_tv_name, R.id.i_p_l_tv_price}, R.drawable.img_def_product, 13, null);
            lmlv_pruductList.setAdapter(adapter_pruductList);
        } else {
            data_pruductList.addAll(newData);
            adapter_pruductList.notifyDataSetChanged();
        }
    }
    //endregion

    private final int what_getPrductList = 101;

    //region GetData
    private void getData_prductList(boolean chearAllData) {
        loadingToast.show();

        // A new query or sort order drops the adapter and empties the old rows before requesting.
        if (chearAllData) {
            lmlv_pruductList.setAdapter(null);
            if (data_pruductList != null)
                data_pruductList.clear();
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("OrderType", type);
        params.put("Sequence", isSequence);
        // The page index and page size both come from the list view, so paging state lives there.
        params.put("PageIndex", lmlv_pruductList.getNextPage());
        params.put("PageSize", lmlv_pruductList.getPageSize());
        params.put("KeyWords", et_keybod.getText().toString());
        params.put("StrCategoryIds", "");

        GetDataQueue queue = new GetDataQueue();

        // Global mode calls GetProductList with "conditions". Shop mode calls
        // ShopTypeSearchProduct and adds the shop id as VendorID.
        if (TextUtils.isEmpty(intenttype)) {
            params.put("Params_key", "conditions");
            queue.setActionName("/ProudctWebService.asmx/GetProductList");
        } else {
            params.put("VendorID", ShopId);
            params.put("Params_key", "ShopVendorID");
            queue.setActionName("/ShopWebService.asmx/ShopTypeSearchProduct");
        }
        queue.setParamsNoJson(params);
        queue.setWhat(what_getPrductList);
        queue.setCallBack(callBack);
        getDataUtil.getData(queue);
    }

    private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {
        @Override
        public void onLoaded(GetServicesDataQueue entity) {
            // Any failure marks the list view's load as failed, and only a transport failure also
            // shows the network error.
            if (entity.isOk()) {
                if (ShowGetDataError.isOK(SeachActivity.this, entity.getInfo())) {
                    List<JsonMap<String, Object>> data = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
                    setAdapter_ProductList(data);
                } else {
                    lmlv_pruductList.loadDataError();
                }
            } else {
                lmlv_pruductList.loadDataError();
                ShowGetDataError.showNetError(SeachActivity.this);
            }
            // Dismissed in every branch, matching the show at the start of getData_prductList.
            loadingToast.dismiss();
        }
    };
    //endregion

    //region LoadMore
    private MyLoadMoreListView.LoadMoreDataListener loadMoreDataListener = new MyLoadMoreListView.LoadMoreDataListener() {
        @Override
        public void loadMore() {
            getData_prductList(false);
        }
    };

    private LayoutProductList.IFlushDataCallBack flushDataCallBack = new LayoutProductList.IFlushDataCallBack() {
        @Override
        public void fulshData(int type, boolean isSequence) {
            SeachActivity.this.type = type;
            SeachActivity.this.isSequence = isSequence;
            getData_prductList(true);
        }
    };

    public void OnBack(View v) {
        finish();
    }
    //endregion
}
