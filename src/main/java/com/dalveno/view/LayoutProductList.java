/*
 * Shows three sort headers that share one click listener. A tap resets every arrow icon, picks the
 * sort direction for the tapped header, and reports the header's index (0, 1 or 2) and that
 * direction to the IFlushDataCallBack. Each header keeps its own direction as a Boolean tag, and
 * ll_current_type records the last header used. A repeated tap on the same header flips its
 * direction, while a tap on a different header reuses that header's stored direction. setCallBack
 * must be called before the first tap, because the listener calls the callback with no null check.
 */
package com.dalveno.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalveno.R;

public class LayoutProductList extends LinearLayout {

    private LinearLayout ll_type1;
    private LinearLayout ll_type2;
    private LinearLayout ll_type3;
    private View.OnClickListener allClickListener;
    private LinearLayout ll_current_type;
    private Context context;
    private ImageView iv_type1;
    private ImageView iv_type2;
    private ImageView iv_type3;
    private IFlushDataCallBack callBack;

    public LayoutProductList(Context context) {
        super(context);
        this.context = context;
        init();
    }

    @SuppressLint("NewApi")
    public LayoutProductList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public LayoutProductList(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
//        小->大，大->小
        allClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_type1.setImageResource(R.drawable.product_list_arrow4);
                iv_type2.setImageResource(R.drawable.product_list_arrow4);
                iv_type3.setImageResource(R.drawable.product_list_arrow4);
                switch (v.getId()) {
                    case R.id.l_p_ll_type1:
                        boolean isSequence = (Boolean) v.getTag();
                        // Flips only when the same header is tapped twice in a row. For example, a
                        // first tap on header 2, with tag false and header 1 current, sends (1,
                        // false) and shows arrow3a; a second tap on header 2 flips to (1, true)
                        // and shows arrow4a.
                        if (ll_current_type.equals(v)) {
                            if (isSequence == true) {
                                isSequence = false;
                            } else {
                                isSequence = true;
                            }
                        }
                        // The callback gets the new direction before the tag and the current
                        // header are updated.
                        callBack.fulshData(0, isSequence);
                        v.setTag(isSequence);
                        ll_current_type = ll_type1;
                        // True shows arrow4a and false shows arrow3a; the other two headers keep
                        // the plain arrow4 set above.
                        if (isSequence) {
                            iv_type1.setImageResource(R.drawable.product_list_arrow4a);
                        } else {
                            iv_type1.setImageResource(R.drawable.product_list_arrow3a);
                        }
                        break;
                    case R.id.l_p_ll_type2:
                        isSequence = (Boolean) v.getTag();
                        if (ll_current_type.equals(v)) {
                            if (isSequence == true) {
                                isSequence = false;
                            } else {
                                isSequence = true;
                            }
                        }
                        callBack.fulshData(1, isSequence);
                        v.setTag(isSequence);
                        ll_current_type = ll_type2;
                        if (isSequence) {
                            iv_type2.setImageResource(R.drawable.product_list_arrow4a);
                        } else {
                            iv_type2.setImageResource(R.drawable.product_list_arrow3a);
                        }
                        break;
                    case R.id.l_p_ll_type3:
                        isSequence = (Boolean) v.getTag();
                        if (ll_current_type.equals(v)) {
                            if (isSequence == true) {
                                isSequence = false;
                            } else {
                                isSequence = true;
                            }
                        }
                        callBack.fulshData(2, isSequence);
                        v.setTag(isSequence);
                        ll_current_type = ll_type3;
                        if (isSequence) {
                            iv_type3.setImageResource(R.drawable.product_list_arrow4a);
                        } else {
                            iv_type3.setImageResource(R.drawable.product_list_arrow3a);
                        }
                        break;
                }
            }
        };
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.layout_productlist_show, this);
        ll_type1 = (LinearLayout) findViewById(R.id.l_p_ll_type1);
        ll_type2 = (LinearLayout) findViewById(R.id.l_p_ll_type2);
        ll_type3 = (LinearLayout) findViewById(R.id.l_p_ll_type3);
        ll_type1.setOnClickListener(allClickListener);
        ll_type2.setOnClickListener(allClickListener);
        ll_type3.setOnClickListener(allClickListener);
        // Every header starts with direction false and header 1 counts as current. So the very
        // first tap on header 1 flips it to true, while a first tap on header 2 or 3 sends false.
        ll_type1.setTag(false);
        ll_type2.setTag(false);
        ll_type3.setTag(false);
        ll_current_type = ll_type1;

        // The icons are looked up after the listeners are attached; this works because no tap can
        // arrive while init is running.
        iv_type1 = (ImageView) findViewById(R.id.l_p_iv_type1);
        iv_type2 = (ImageView) findViewById(R.id.l_p_iv_type2);
        iv_type3 = (ImageView) findViewById(R.id.l_p_iv_type3);
    }
    /**
     * typeIndex is 0, 1 or 2 for the three headers, and isSequence is the direction the tapped
     * header now holds.
     */
    public interface IFlushDataCallBack {
        public void fulshData(int typeIndex, boolean isSequence);
    }

    public void setCallBack(IFlushDataCallBack callBack) {
        this.callBack = callBack;
    }
}
