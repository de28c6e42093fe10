/*
 * Shows one shopping order's details. onCreate reads an order number from the launching intent and
 * requests that order from the shopping-cart web service; the callback passes the first "Info"
 * record to flushOrderDetail, which fills the views and the product list and stores the fields
 * later clicks use. Those fields (server order number, vendor id and phone, pay type, amount,
 * status) are set only by that load, so the pay, complain, call, evaluate and shop handlers depend
 * on it having finished. Paying goes through either the secure pay helper, whose callback reloads
 * the order, or a background POST whose reply reaches handlerpay on the main thread.
 */
package com.dalveno.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.alipay.android.msp.demo.UsedMobileSecurePayHelper;
import com.dalveno.AymActivity;
import com.dalveno.R;
import com.dalveno.adapter.OrderDetilAdapter;
import com.dalveno.getdata.GetData;
import com.dalveno.getdata.GetDataQueue;
import com.dalveno.getdata.ShowGetDataError;
import com.dalveno.view.ListViewNoScroll;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 订单详情Activity.
 * 
 */
public class ShoppingOrderDetailActivity extends AymActivity {

    /**
     * Tag for the Log calls in onService and onEvaluate.
     */
    private final String TAG = this.getClass().getSimpleName();

    /** 订单号 */
    private String ordernumber;
    /** 1 为 支付宝支付 */
    private String PayTypeId;

    /**
     * Filled from the order's "VerificationCode" value.
     */
    @ViewInject(id = R.id.s_o_d_tv_verificationcode1)
    private TextView tv_verificationcode;
    @ViewInject(id = R.id.s_o_d_tv_peisong_fangshi_info)
    private TextView tv_peisong_info;
    @ViewInject(id = R.id.s_o_d_tv_fapiao_info)
    private TextView tv_fapiao_info;
    @ViewInject(id = R.id.s_o_d_tv_fapiao_taitou)
    private TextView tv_fapiao_taitou;
    @ViewInject(id = R.id.s_o_d_tv_peisong_fangshi)
    private TextView tv_peisongfangshi;

    /** 状态 */
    @ViewInject(id = R.id.s_o_d_tv_zhuangtai)
    private TextView tv_zhuangtai;
    /** 订单号 */
    @ViewInject(id = R.id.s_o_d_tv_hao)
    private TextView tv_dingdanhao;
    /** 收货人地址 */
    @ViewInject(id = R.id.s_o_d_tv_shouhuoren_dizhi)
    private TextView tv_shouhuren_dizhi;
    /** 收货人电话 */
    @ViewInject(id = R.id.s_o_d_tv_shouhuoren_dianhua)
    private TextView tv_shouhuren_dianhua;
    /** 收货人 */
    @ViewInject(id = R.id.s_o_d_tv_shouhuoren)
    private TextView tv_shouhuren;
    /** 支付方式 */
    @ViewInject(id = R.id.s_o_d_tv_zhifu_fangshi)
    private TextView tv_zhifufangshi;
    /** 支付状态 */
    @ViewInject(id = R.id.s_o_d_tv_zhifu_zhuangtai)
    private TextView tv_zhifuzhuangtai;
    /** 给商家留言 */
    @ViewInject(id = R.id.s_a_o_tv_note)
    private TextView tv_note;
    /** 发票 */
    @ViewInject(id = R.id.s_o_d_tv_fapiao)
    private TextView tv_fapiao;
    /** 总额 */
    @ViewInject(id = R.id.s_o_d_tv_yingfujine)
    private TextView tv_yingfujine;
    /** 运费 */
    @ViewInject(id = R.id.s_o_d_tv_yunfei)
    private TextView tv_yunfei;
    /** 商品金额 */
    @ViewInject(id = R.id.s_o_d_tv_shangpinjine)
    private TextView tv_shangpinjine;
    /** 返现 */
    @ViewInject(id = R.id.s_o_d_tv_fanxian)
    private TextView tv_fanxian;
    /** 优惠折扣 */
    @ViewInject(id = R.id.s_o_d_tv_privilege_discount)
    private TextView tv_privilege_discount;
    /** 应付总额 */
    @ViewInject(id = R.id.s_o_d_tv_yingfuzonge)
    private TextView tv_yingfuzonge;

    /** 商品列表 */
    @ViewInject(id = R.id.s_o_d_lvns_prolist, itemClick = "proListItemClick")
    private ListViewNoScroll lvns_productList;

    /** 商品列表 */
    private List<JsonMap<String, Object>> proList;
    /** 商品列表 */
    private List<JsonMap<String, Object>> data_proList;
    /** 商品列表 */
    private BaseAdapter adapter_proList;
    /**
     * Vendor id from the loaded order; passed as "msg2" to the complaint and comment screens and
     * as "msg6" to the shop screen.
     */
    private String VendorId;
    /** 0未评价1已评价 */
    private int IsComment;
    /** 订单状态 */
    private String OrderStatus;
    /** 电话 */
    private String Tel;
    /**
     * Raw "RealTotal" string; it is formatted for the two total views and parsed to a double when
     * the secure pay path runs.
     */
    private String paymoney;
    /** 收货地址 */
    private String Address;
    /** 商家地址 */
    private String VendorAddress;
    @ViewInject(id = R.id.order_detail_scrollView1)
    private ScrollView scrollView1;

    @ViewInject(id = R.id.s_o_d_ll_info)
    private LinearLayout ll_info;
    /**
     * afinal binds this button's click to the method named "onStilleat"; bt_evaluate below binds
     * "onEvaluate" the same way.
     */
    @ViewInject(click = "onStilleat", id = R.id.order_detail_bt_stilleat)
    private Button bt_stilleat;
    @ViewInject(click = "onEvaluate", id = R.id.order_detail_bt_evaluate)
    private Button bt_evaluate;
    /**
     * Order number from the intent extra, used only to request the order; the lowercase-n
     * ordernumber field holds the server's OrderNum and is what paying and evaluating send.
     */
    private String orderNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_order_detail);
        // The title's right button starts with the pay label and the share listener;
        // flushOrderDetail later resets bt_fun's text and listener from the order's pay state.
        initActivityTitle(R.string.shopping_order_detail_title, true, R.string.orderdetail_payoff, onShare, true);
        // Null if the launcher gave no "msg1" extra; it is sent unchanged as the orderNum
        // parameter.
        orderNumber = getIntent().getStringExtra("msg1");
        scrollView1.smoothScrollTo(0, 20);
        getData_orderDetail();
        // The info block stays hidden until flushOrderDetail makes it visible after a successful
        // load.
        ll_info.setVisibility(View.INVISIBLE);
        // Helper kept for usedMobileSecurePay; it must exist before the pay button can be tapped.
        helper = new UsedMobileSecurePayHelper(ShoppingOrderDetailActivity.this);
    }

    /**
     * 刷新数据.
     */
    private void flushOrderDetail(JsonMap<String, Object> info) {
        // Kept so onEvaluate can allow a comment only for the status 已完成.
        OrderStatus = info.getStringNoNull("OrderStatus");
        tv_zhuangtai.setText(OrderStatus);
        // The server's order number replaces the intent value for all later requests.
        ordernumber = info.getStringNoNull("OrderNum");// 订单号
        tv_dingdanhao.setText(ordernumber);
        tv_shouhuren_dizhi.setText(info.getStringNoNull("Address"));
        tv_shouhuren_dianhua.setText(info.getStringNoNull("Tel"));
        tv_shouhuren.setText(info.getStringNoNull("Consignee"));
        tv_zhifufangshi.setText(info.getStringNoNull("PayTypeStr"));
        tv_zhifuzhuangtai.setText(info.getStringNoNull("PayStatus"));
        tv_note.setText(info.getStringNoNull("Remark"));
        tv_fapiao.setText("");
        // RealTotal must be a numeric string; DecimalFormat("0.00") renders 12.5 as 12.50 and 3 as
        // 3.00, shown in both the amount and total views.
        paymoney = info.getStringNoNull("RealTotal");
        tv_yingfujine.setText(getString(R.string.money_sign)
                + new DecimalFormat("0.00").format(Double.valueOf(paymoney)));
        tv_yingfuzonge.setText(getString(R.string.money_sign)
                + new DecimalFormat("0.00").format(Double.valueOf(paymoney)));
        // Freight gets the cash_add prefix and the discount below gets cash_minus, so the lines
        // read as additions and deductions.
        tv_yunfei.setText(getString(R.string.cash_add) + getString(R.string.money_sign)
                + new DecimalFormat("0.00").format(Double.valueOf(info.getStringNoNull("Freight"))));
        tv_shangpinjine.setText(getString(R.string.money_sign)
                + new DecimalFormat("0.00").format(Double.valueOf(info.getStringNoNull("ProTotalMoney"))));
        tv_fanxian.setText(getString(R.string.cash_minus) + getString(R.string.money_sign)
                + new DecimalFormat("0.00").format(Double.valueOf(info.getStringNoNull("OrderTypeDiscount"))));
       
        // An empty CouponDiscount is shown as a literal 0.00 instead of being parsed.
        String coupon = info.getStringNoNull("CouponDiscount");
        Log.i(".............", "coupon="+coupon);
        if(coupon.equals("")){
            tv_privilege_discount.setText(getString(R.string.cash_minus)+getString(R.string.money_sign)+"0.00");
        }else{
            tv_privilege_discount.setText(getString(R.string.cash_minus) + getString(R.string.money_sign)
                + new DecimalFormat("0.00").format(Double.valueOf(coupon)));
        }
        
        // 商家电话
        Tel = info.getStringNoNull("VendorPhone");
        // 商家ID
        VendorId = info.getStringNoNull("VendorId");
        // 是否评价//0未评价1已评价
        IsComment = info.getInt("IsComment", 1);
        // 收货地址
        Address = info.getStringNoNull("Address");
        // 商家地址
        VendorAddress = info.getStringNoNull("VendorAddress");
        tv_verificationcode.setText(info.getStringNoNull("VerificationCode"));// 验证码
        tv_peisongfangshi.setText(R.string.shopping_tv_sendway_def);
        tv_peisong_info.setText("");
        tv_fapiao_info.setText("");
        tv_fapiao_taitou.setText(info.getStringNoNull("Invoice"));
        // Product rows feed the list adapter and are kept in proList to build the payment
        // description.
        proList = info.getList_JsonMap("OrderDetailVOList");
        setAdapter_productList(proList);
        // gopay branches on this: "1" uses the secure pay helper, "4" posts to the pay service,
        // and any other value does nothing.
        PayTypeId = info.getStringNoNull("PayTypeId");
        ll_info.setVisibility(View.VISIBLE);
        // 需要付款直接显示去付款
        if (info.getStringNoNull("PayStatus").equals("未支付") && info.getStringNoNull("PayTypeStr").equals("支付宝")) {
            // Reached only when PayStatus is 未支付 and PayTypeStr is 支付宝; any other combination,
            // including a paid order, gets the share action.
            bt_fun.setText(R.string.orderdetail_payoff);
            bt_fun.setOnClickListener(gopay);
            bt_fun.setVisibility(View.VISIBLE);
        } else {
            bt_fun.setText(R.string.orderdetail_share);
            bt_fun.setOnClickListener(goshare);
            bt_fun.setVisibility(View.VISIBLE);
        }

        // 是否评价
        if (IsComment == 0) {
            // IsComment 0 means not yet commented; a missing value defaults to 1, which takes the
            // disabled branch.
            bt_evaluate.setText(R.string.order_detail_evaluate);
            bt_evaluate.setClickable(true);
        } else {
            bt_evaluate.setText(R.string.order_detail_evaluates);
            // setClickable(false) stops taps after the click listener was bound, so a commented
            // order cannot open the comment screen again.
            bt_evaluate.setClickable(false);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    /**
     * 设置商品列表的适配器.
     */
    private void setAdapter_productList(List<JsonMap<String, Object>> data) {

        // Stores the same list reference the adapter uses.
        data_proList = data;
        // The keys Path, ProductName, FactPrice and Amount map in order onto the picture, name,
        // price and quantity views, with img_def_product as the default picture.
        adapter_proList = new OrderDetilAdapter(this, data_proList, R.layout.item_shopping_order_detail_product_list,
                new String[] { "Path", "ProductName", "FactPrice", "Amount" }, new int[] {
                        R.id.i_s_o_d_p_l_aiv_pic, R.id.i_u_s_p_l_tv_name, R.id.i_p_l_tv_price,
                        R.id.i_p_l_tv_shuliang }, R.drawable.img_def_product, 0, null);
        lvns_productList.setAdapter(adapter_proList);
    }

    /**
     * Named in the itemClick binding of lvns_productList; a tap on a product takes no action.
     */
    public void proListItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * 获取订单详情
     */
    private void getData_orderDetail() {
        // Shown here and dismissed at the end of the callback on every branch.
        loadingToast.show();
        Map<String, Object> params = new HashMap<String, Object>();
        // The service takes the key name in "Params_key" and its value under "orderNum".
        params.put("Params_key", "OrderNum");
        params.put("orderNum", orderNumber);
        GetDataQueue queue = new GetDataQueue();
        queue.setActionName("/ShoppingCartWebService.asmx/GetOrderByOrderNum");
        queue.setParamsNoJson(params);
        queue.setCallBack(new GetServicesDataUtil.IGetServicesDataCallBack() {
            @Override
            public void onLoaded(GetServicesDataQueue entity) {
                if (entity.isOk()) {
                    // When this check fails, the views keep their previous contents.
                    if (ShowGetDataError.isOkAndCodeIsNot1(ShoppingOrderDetailActivity.this, entity.getInfo())) {
                        List<JsonMap<String, Object>> list = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(),
                                "Info");
                        // An empty Info array is reported like a network failure, so the info
                        // block stays hidden.
                        if (list.size() == 0) {// 没有数据
                            ShowGetDataError.showNetError(ShoppingOrderDetailActivity.this);
                        } else {
                            // Only the first record is used even if the service returns several.
                            JsonMap<String, Object> info = list.get(0);
                            flushOrderDetail(info);
                        }
                    }
                } else {
                    ShowGetDataError.showNetError(ShoppingOrderDetailActivity.this);
                }
                loadingToast.dismiss();
            }
        });
        getDataUtil.getData(queue);
    }

    /**
     * Same action as onShare; flushOrderDetail installs it on bt_fun when no payment is due.
     */
    View.OnClickListener goshare = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            getMyApplication().addShare(ShoppingOrderDetailActivity.this);
        }
    };
    /**
     * Posts the server order number to UpdateOrdersbyOrderNum, shows the reply's Msg and closes
     * this screen when the service reports success.
     */
    private View.OnClickListener goconfing = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            loadingToast.show();
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("Params_key", "OrderNum");
            params.put("orderNum", ordernumber);
            GetDataQueue queue = new GetDataQueue();
            queue.setActionName("/ShoppingCartWebService.asmx/UpdateOrdersbyOrderNum");
            queue.setParamsNoJson(params);
            queue.setCallBack(new GetServicesDataUtil.IGetServicesDataCallBack() {
                @Override
                public void onLoaded(GetServicesDataQueue entity) {
                    if (entity.isOk()) {
                        if (ShowGetDataError.isOkAndCodeIsNot1(ShoppingOrderDetailActivity.this, entity.getInfo())) {
                            toast.showToast(JsonParseHelper.getAttribute(entity.getInfo(), new String[] { "Msg" }));
                            // Closing happens only after a successful reply; on failure the screen
                            // stays open.
                            finish();
                        }
                    } else {
                        ShowGetDataError.showNetError(ShoppingOrderDetailActivity.this);
                    }
                    loadingToast.dismiss();
                }
            });
            getDataUtil.getData(queue);
        }
    };
    private View.OnClickListener gopay = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Constant-first equals keeps a null PayTypeId, before any load, on the no-action
            // path.
            if ("1".equals(PayTypeId)) {
                if (checkMobileSecurePay()) {
                    // Sends the server order number, the product rows and the RealTotal amount
                    // parsed to a double.
                    usedMobileSecurePay(ordernumber, proList, Double.parseDouble(paymoney));
                }
            } else if ("4".equals(PayTypeId)) {
                getData_pay();
            }
        }
    };
    
    /**
     * Listener given to the title button in onCreate, before any order data is loaded.
     */
    View.OnClickListener onShare = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            getMyApplication().addShare(ShoppingOrderDetailActivity.this);
        }
    };

    private UsedMobileSecurePayHelper helper;

    /**
     * Created during field initialisation on the main thread, so handleMessage runs there even
     * though getData_pay posts from a worker thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handlerpay = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dismisses the loading toast started in getData_pay whatever the message code.
            loadingToast.dismiss();
            switch (msg.what) {
            case R.id.msgResultSuccess:
                resultSuccess(msg);
                break;
            case R.id.msgResultFailure:
                toast.showToast(getString(R.string.msg_load_data_failure));
                break;
            case R.id.msgTimeOut:
                toast.showToast(getString(R.string.msg_timeout));
                break;
            case R.id.msgNetNotConnected:
                toast.showToast(getString(R.string.msg_net_not_connected));
                break;
            case R.id.msgServerError:
                toast.showToast(getString(R.string.msg_server_error));
                break;
            }
        }

        private void resultSuccess(Message msg) {
            // The reply body arrives as msg.obj; its "Msg" attribute is toasted only when the
            // status check passes.
            String mString = msg.obj.toString();
            if (ShowGetDataError.isOkAndCodeIsNot1(ShoppingOrderDetailActivity.this, mString)) {
                toast.showToast(JsonParseHelper.getAttribute(mString, new String[] { "Msg" }));
            }
        }
    };

    private void getData_pay() {

        loadingToast.show();
        // The POST runs on a new thread because Android does not allow network calls on the main
        // thread; results come back through handlerpay.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // This path posts to a fixed absolute address rather than using the action-name
                // queue of the other requests.
                String httpUrl = "http://appservice.example//ShoppingCartWebService.asmx/Getpaymoney";
                // 参数
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("userName", getMyApplication().getUserId_2());// 用户名
                params.put("ordernum", ordernumber);// 订单号

                List<NameValuePair> param = new ArrayList<NameValuePair>();
                // Both values are sent as one JSON object inside a single form field named
                // "orderCreateTime", for example with userName and ordernum as its keys.
                param.add(new BasicNameValuePair("orderCreateTime", new Gson().toJson(params)));
                Log.e("", "params:" + param);
                GetData.doPost(handlerpay, httpUrl, param, 1);
            }
        }).start();

    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            }

        }

    };

    /**
     * 调用支付宝快捷支付
     * 
     * @param outTradeNo
     * @param prodectData
     * @param money
     */
    private void usedMobileSecurePay(String outTradeNo, List<JsonMap<String, Object>> prodectData, double money) {
        // Joins product names with commas, e.g. Tea and Cake become "Tea,Cake," and then
        // "Tea,Cake" after the trim below.
        String proListStr = "";
        for (JsonMap<String, Object> jsonMap : prodectData) {
            proListStr = proListStr + jsonMap.getStringNoNull("ProductName") + ",";
        }
        // Drops the trailing comma, so at least one product row is expected here.
        proListStr = proListStr.substring(0, proListStr.length() - 1);

        // The helper reports the outcome through callBack.
        helper.play(outTradeNo, proListStr, money, callBack);
    }

    // 检查是否可用快捷支付
    private boolean checkMobileSecurePay() {
        return true;
    }

    /**
     * On success the order is reloaded so the pay status and button refresh, and result code 1 is
     * set for the launching screen.
     */
    UsedMobileSecurePayHelper.IPayCallBack callBack = new UsedMobileSecurePayHelper.IPayCallBack() {

        @Override
        public void payed(boolean isOK) {
            if (isOK) {
                getData_orderDetail();
                // 返回成功标识
                setResult(1);
            }
        }
    };

    /**
     * 投诉.
     * @param view
     */
    public void onComplain(View view) {
        // Opens the complaint screen for this order's vendor.
        Intent intent = new Intent(ShoppingOrderDetailActivity.this, ProductComplainActivity.class);
        intent.putExtra("msg2", VendorId);
        startActivity(intent);
    }

    /**
     * 拨打客服.
     * @param view
     */
    public void onService(View view) {
        // ACTION_CALL dials immediately rather than opening the dialer and needs the CALL_PHONE
        // permission; Tel is null until the order has loaded.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        Log.i(TAG, "tel:" + Tel);
        intent.setData(Uri.parse("tel:" + Tel));
        startActivity(intent);
    }

    /**
     * 评价.
     * @param view
     */
    public void onEvaluate(View view) {
        Log.i(TAG, "ordernumber=" + ordernumber);
        try {
            // Before a load OrderStatus is null; the exception is caught below and printed, so the
            // tap does nothing.
            if (OrderStatus.equals("已完成")) {// 已完成的订单才可以评价
                Intent intent = new Intent(ShoppingOrderDetailActivity.this, ProductAddCommentActivity.class);
                intent.putExtra("msg1", ordernumber);
                intent.putExtra("msg2", VendorId);
                // Request code 100 is matched in onActivityResult to mark the order as commented.
                startActivityForResult(intent, 100);
            } else {
                toast.showToast("请您完成订单后评价");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 进入店铺.
     * @param view
     */
    public void onStilleat(View view) {
        // Opens the shop page with the vendor's address as "msg1" and its id as "msg6".
        Intent intent = new Intent(ShoppingOrderDetailActivity.this, ShopDetailAcitivty.class);
        intent.putExtra("msg1", VendorAddress);// 商家位置
        intent.putExtra("msg6", VendorId);// 商家Id
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // RESULT_FIRST_USER from the comment screen means a comment was saved; the button switches
        // to its commented state without reloading the order.
        if (requestCode == 100 && resultCode == AymActivity.RESULT_FIRST_USER) {

            bt_evaluate.setText(R.string.order_detail_evaluates);
            bt_evaluate.setClickable(false);

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
