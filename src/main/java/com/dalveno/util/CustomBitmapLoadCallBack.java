package com.dalveno.util;

import android.widget.ImageView;

import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

/**
 * 图片加载回调：加载完成或失败时设置到控件上
 */
public class CustomBitmapLoadCallBack extends DefaultBitmapLoadCallBack<ImageView> {
}
