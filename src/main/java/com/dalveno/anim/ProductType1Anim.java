/*
 * Only init can create it, and it fixes the collapsed width at one third of the screen, e.g. 1080
 * px gives 360 px.
 */
package com.dalveno.anim;

import android.widget.LinearLayout;

/**
 * 三级分类的窗格宽度动画：收起时为屏幕宽度的三分之一
 */
public class ProductType1Anim extends ProductTypeAnim {

	private ProductType1Anim(LinearLayout layout) {
		super(layout, 3);
	}

	public static ProductType1Anim init(LinearLayout layout) {
		return new ProductType1Anim(layout);
	}
}
