/*
 * Lays out product cards for a shop detail grid. Each card gets a price prefixed by a string
 * resource and an image sized to half the app's width. It also gets a title and a container whose
 * visibility depends on the row's "type" value. The first constructor binds only the product list.
 * The second also stores a list of second-level category entries.
 */
package com.dalveno.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.view.asyimgview.AsyImgView;
import aym.view.listview.SimpleAsyImgAdapter;

import com.dalveno.MyApplication;
import com.dalveno.R;
import com.dalveno.util.UnitTransformUtil;

import java.util.List;
import java.util.Map;

/**
 * 类：SmallShopDetailAdapter.java
 * */
public class SmallShopDetailAdapter extends SimpleAsyImgAdapter {

    private List<JsonMap<String, Object>> data;
    private Context context;
    private List<JsonMap<String, Object>> data_type; // 二级目录类型

    private int size1;
    private int size2;

    private String F1Type; // 一级分类
    private String F2Type; // 二级分类
    private String F3Type; // 三级分类 未用到

    public SmallShopDetailAdapter(Context context,
                                  List<? extends Map<String, ?>> data, int resource, String[] from,
                                  int[] to, int defaultImgResource) {
        super(context, data, resource, from, to, defaultImgResource);
        // The list is cast to JsonMap entries, so each element must be a JsonMap or getView fails
        // with a ClassCastException.
        this.data = (List<JsonMap<String, Object>>) data;
        this.context = context;
    }

    // 二级目录 小店详情 适配器
    public SmallShopDetailAdapter(Context context,
                                  List<? extends Map<String, ?>> data, int resource, String[] from,
                                  int[] to, int defaultImgResource, List<JsonMap<String, Object>> _data_list) {
        super(context, data, resource, from, to, defaultImgResource);
        this.data = (List<JsonMap<String, Object>>) data;
        this.context = context;
        this.data_type = _data_list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);

        LinearLayout shop_ll = (LinearLayout) v.findViewById(R.id.product_shop_ll);
        AsyImgView item_pic = (AsyImgView) v.findViewById(R.id.smallshop_goods_iv_item_pic);
        TextView item_title = (TextView) v.findViewById(R.id.smallshop_goods_tx_item_title);
        TextView item_price = (TextView) v.findViewById(R.id.smallshop_goods_tx_item_price);
        item_price.setText(context.getResources().getString(R.string.shopinfo_search_priceunit)
                + data.get(position).getStringNoNull("Price"));
        UnitTransformUtil form = new UnitTransformUtil();
        // Card width is half the app's width in dp minus 20 dp, converted to pixels; for a 360 dp
        // width that is 180 - 20 = 160 dp. The image fills the parent's width, and its height
        // comes from UnitTransformUtil.getHeight for that pixel width.
        int widthdp = ((MyApplication) context.getApplicationContext()).getWidthdp() / 2;
        widthdp = widthdp - 20;
        int width = UnitTransformUtil.dip2px(context, widthdp);
        LinearLayout.LayoutParams image_parames = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, form.getHeight(width));
        item_pic.setLayoutParams(image_parames);
        item_pic.setImgUrl(data.get(position).getStringNoNull("ImagePath"));

        // 类型 1：带标题的行
        if (data.get(position).getInt("type", 0) == 1) {
            // Every branch sets both the title and the shop_ll visibility, because a recycled card
            // keeps whatever state the previous row gave it. Type 1 shows the "TitleType" text and
            // the container.
            item_title.setVisibility(View.VISIBLE);
            item_title.setText(data.get(position).getStringNoNull("TitleType"));
            shop_ll.setVisibility(View.VISIBLE);
        }
        // 类型 2：标题占位但不显示
        else if (data.get(position).getInt("type", 0) == 2) {
            // INVISIBLE keeps the title's space, so type 2 cards line up with titled ones.
            item_title.setVisibility(View.INVISIBLE);
            shop_ll.setVisibility(View.VISIBLE);
        } else if (data.get(position).getInt("type", 0) == 3) {
            // Type 3 removes the title and hides the container while keeping its space.
            item_title.setVisibility(View.GONE);
            shop_ll.setVisibility(View.INVISIBLE);
        } else if (data.get(position).getInt("type", 0) == 4) {
            // Type 4 shows the title above a hidden container that still takes up space.
            item_title.setVisibility(View.VISIBLE);
            item_title.setText(data.get(position).getStringNoNull("TitleType"));
            shop_ll.setVisibility(View.INVISIBLE);
        } else {
            // A missing type reads as 0 and, like any value outside 1 to 4, removes the title and
            // shows the container.
            item_title.setVisibility(View.GONE);
            shop_ll.setVisibility(View.VISIBLE);
        }
        return v;
    }
}
