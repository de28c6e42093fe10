/*
 * A Gallery for the ad carousel that adds only the XML constructor and no behaviour of its own.
 */
package com.dalveno.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 广告轮播控件
 */
public class MyGallery extends Gallery {

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
