/*
 * Shows the signed-in user's followed shops in a load-more list and lets the user unfollow one
 * with a long press. Each onResume requests the follow list from the web service. That request and
 * the unfollow request each carry a what code and share one callback, which dispatches on that
 * code. The list and adapter are created when page 0 arrives and appended to afterwards. The
 * unfollow flow keeps the chosen shop Id in a field so the callback can find the row to remove,
 * and an item click opens the shop page unless the row's "time" flag is false.
 */
package com.dalveno.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.dalveno.InitActivity;
import com.dalveno.R;
import com.dalveno.adapter.ProductListAdapter;
import com.dalveno.getdata.GetDataQueue;
import com.dalveno.getdata.JsonKeys;
import com.dalveno.getdata.ShowGetDataError;
import com.dalveno.view.MyLoadMoreListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class UserLikeProductListActivity extends AymActivity {
    
    /**
     * These what codes tag each request so the shared callback's switch can tell a list page from
     * an unfollow answer.
     */
    public static final int what_guangzhu = 1;
    public static final int what_deleteUserLike = 2;

    private final String TAG = InitActivity.class.getSimpleName();
    
    private BaseAdapter adapter_productlist;// 适配器
    private List<JsonMap<String, Object>> data_productlist;// 数据
    /**
     * Shop Id picked for unfollow: set in the confirm handler before the request is sent and read
     * again when the answer arrives, so it must still hold that shop's Id at that point.
     */
    private String Id;
    
    /**
     * ViewInject binds this list and wires its item click and long click to the public methods
     * named in the strings, so renaming those methods means changing the strings too.
     */
    @ViewInject(id=R.id.u_l_p_l_lmlv_productlist, itemClick="pruductItemClick", itemLongClick="pruductItemLongClick")
    private MyLoadMoreListView lmlv_productList;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_like_product_list);
        initActivityTitle(R.string.user_like_product_title, true);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so coming back from the shop page asks for the list again;
        // setAdatper decides from the list's current page whether to replace or append.
        getData_userLikeProducts();// 开始获取数据
    }
    
    
    /**
     * item点击事件 跳转至商家页面
     * 
     * @param p
     * @param v
     * @param position
     * @param id
     */
    public void pruductItemClick(AdapterView<?> p, View v, int position, long id) {
        // A row without a "time" key counts as true and opens the shop; only an explicit false
        // shows the shop-rest toast.
        if (data_productlist.get(position).getBoolean("time", true)) {
            Intent intent = new Intent(UserLikeProductListActivity.this,
                    ShopDetailAcitivty.class);
            // The shop Id goes in extra "msg6" and its address in "msg1"; these are the keys
            // ShopDetailAcitivty is handed.
            intent.putExtra("msg6", data_productlist.get(position)
                    .getString("Id"));
            intent.putExtra("msg1", data_productlist.get(position)
                    .getString("DetailAddress"));
            // 地址
            startActivity(intent);
        } else {
            toast.showToast(R.string.shop_rest);
        }
    }

    /**
     * item长按事件 弹出对话框取消关注
     * 
     * @param p
     * @param v
     * @param position
     * @param id
     */
    public boolean pruductItemLongClick(AdapterView<?> p, final View v, int position, long id) {
        // The position is copied to a final local so the anonymous dialog listener can capture it.
        final int index = position;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.user_like_cancle_attention);
        builder.setMessage(R.string.user_like_confirm_cancle_attention);
        // The positive button carries the Cancel label and does nothing, while the negative button
        // below carries Ensure and sends the unfollow.
        builder.setPositiveButton(R.string.Cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.setNegativeButton(R.string.Ensure,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Id = data_productlist.get(index).getStringNoNull("Id");
                        getData_deleteUserLike();
                    }
                });

        builder.show();
        // Returning true consumes the long press, so the normal item click does not also fire.
        return true;
    }
    
    /**
     * 初始化用户关注的商品的适配器
     * 
     * @param objects
     */
    private void setAdatper_userLikeProducts(List<JsonMap<String, Object>> objects) {
        // Page 0 means a fresh load: the received rows become the backing list and a new adapter
        // is built. A later page is appended to the same list instead, e.g. 10 rows from page 0
        // plus 5 from page 1 give 15 rows under one adapter.
        if (lmlv_productList.getCurrentPage() == 0) {
            data_productlist = objects;
            // The DetailAddress key is mapped to the address text view, and img_def_shop serves as
            // the default image.
            adapter_productlist = new ProductListAdapter(UserLikeProductListActivity.this,
                    data_productlist, 
                    R.layout.item_product_list,
                    new String[] { "DetailAddress" }, new int[] { R.id.myattention_tv_address },
                    R.drawable.img_def_shop, 1, null);
            lmlv_productList.setAdapter(adapter_productlist);
        }else{
            data_productlist.addAll(objects);
            adapter_productlist.notifyDataSetChanged();
        }
    }
    
    /**
     * 获取用户关注的商家
     */
    private void getData_userLikeProducts() {
        loadingToast.show();
        Map<String, Object> params = new HashMap<String, Object>();
        // Params_key names the parameter group the service reads, and the user name comes from the
        // application's getUserId_2.
        params.put("Params_key", "UserNames");
        params.put("UserName", getMyApplication().getUserId_2());
        GetDataQueue queue = new GetDataQueue();
        queue.setActionName("/KLShopOrProduct.asmx/UserAttention");
        queue.setParamsNoJson(params);
        queue.setCallBack(callBack);
        // With what_guangzhu set, the shared callback passes the answer to setAdatper as a list
        // page.
        queue.setWhat(what_guangzhu);
        getDataUtil.getData(queue);
    }
    
    /**
     * 取消关注商家
     */
    private void getData_deleteUserLike() {
        loadingToast.show();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Params_key", "UserToVendor");
        // VendorId is the Id field saved by the confirm handler, so it has to be set before this
        // method is called.
        params.put("VendorId", Id);
        params.put("UserName", getMyApplication().getUserId_2());
        GetDataQueue queue = new GetDataQueue();
        queue.setActionName("/KLShopOrProduct.asmx/UserIsAttentionVendor");
        queue.setParamsNoJson(params);
        queue.setWhat(what_deleteUserLike);
        queue.setCallBack(callBack);
        getDataUtil.getData(queue);
    }
    
    // 获取数据回调接口
    private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {

        @Override
        public void onLoaded(GetServicesDataQueue entity) {
            // isOk reports only that the request itself succeeded; each case then checks the
            // service's own answer in the body.
            if (entity.isOk()) {
                switch (entity.what) {
                case what_guangzhu:
                    // The list is updated only when ShowGetDataError.isOK accepts the body; the
                    // "Info" array holds one map per shop row.
                    if (ShowGetDataError.isOK(UserLikeProductListActivity.this, entity.getInfo())) {
                        setAdatper_userLikeProducts(JsonParseHelper
                                .getJsonMap_List_JsonMap(entity.getInfo(), "Info"));
                    }
                    break;
                case what_deleteUserLike:
                    // only a successful unfollow takes the product off the list
                    if (JsonParseHelper.getJsonMap(entity.getInfo()).getInt(JsonKeys.Key_Code, -1) == 0) {
                        // Each row whose Id equals the stored Id is removed from the backing list
                        // the adapter shows.
                        for (int i = 0; i < data_productlist.size(); i++) {
                            if (data_productlist.get(i).getStringNoNull("Id").equals(Id)) {
                                data_productlist.remove(i);
                            }
                        }
                    }
                    // The refresh and the server's Msg toast run whether or not the code was 0, so
                    // a failed unfollow still shows its message.
                    adapter_productlist.notifyDataSetChanged();
                    toast.showToast(JsonParseHelper.getAttribute(entity.getInfo(),
                            new String[] { "Msg" }));
                    break;
                }

            } else {
                ShowGetDataError.showNetError(UserLikeProductListActivity.this);
            }
            // The loading indicator shown by each request method is dismissed here after success
            // and after network failure alike.
            loadingToast.dismiss();
        }
    };
    
    /**
     * Loading more calls the same list request, and setAdatper appends the result because the
     * list's current page is then above 0.
     */
    private MyLoadMoreListView.LoadMoreDataListener loadMoreDataListener = new MyLoadMoreListView.LoadMoreDataListener() {
        @Override
        public void loadMore() {
            getData_userLikeProducts();
        }
    };
}
