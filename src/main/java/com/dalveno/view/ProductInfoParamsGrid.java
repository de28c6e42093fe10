/*
 * The product parameter grid: a GridViewNoScroll subclass that adds only the XML constructor and
 * no behaviour.
 */
package com.dalveno.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 商品参数表格（展开全部行）
 */
public class ProductInfoParamsGrid extends GridViewNoScroll {

	public ProductInfoParamsGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
