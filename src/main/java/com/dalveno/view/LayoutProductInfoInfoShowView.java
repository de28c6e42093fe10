/*
 * A WebView for product detail pages that turns on zoom support in its settings when it is
 * inflated from XML.
 */
package com.dalveno.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 商品详情页（网页）
 */
public class LayoutProductInfoInfoShowView extends WebView {

	public LayoutProductInfoInfoShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setSupportZoom(true);
	}
}
