/*
 * Adds no behaviour of its own. As a separate type, it uses the row highlighting of
 * ProductType1ListAdapter unchanged.
 */
package com.dalveno.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * 三级分类的第二级（分组）列表：选中行的显示同 ProductType1ListAdapter
 */
public class ProductType2ListAdapter1 extends ProductType1ListAdapter {

	public ProductType2ListAdapter1(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to, int defaultImgResource) {
		super(context, data, resource, from, to, defaultImgResource);
	}
}
