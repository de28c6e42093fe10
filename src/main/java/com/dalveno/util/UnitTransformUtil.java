/*
 * Converts between dp and px using the display density, and derives image heights from a width.
 */
package com.dalveno.util;

import android.content.Context;

/**
 * 单位换算与按屏幕宽度计算图片高度
 */
public class UnitTransformUtil {

	public static int dip2px(Context context, int dp) {
		// Adding 0.5 before truncating rounds to the nearest value for positive inputs, e.g. 3 dp
		// at density 1.5 is 4.5 + 0.5, which gives 5 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int px2dip(Context context, int px) {
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 广告图高度：宽高比 2:1 */
	public int getAdvertiseHeight(int widthPx) {
		return widthPx / 2;
	}

	/** 商品楼层图高度：一行两张，正方形 */
	public int getHeight(int widthPx) {
		return widthPx / 2;
	}
}
