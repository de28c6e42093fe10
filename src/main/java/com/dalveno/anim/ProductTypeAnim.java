/*
 * Animates a LinearLayout's width between the full screen width and a fraction of it, rewriting
 * its layout params on each animation frame. The constructor reads the screen width once, computes
 * both widths, and immediately sets the layout to full width. toShow and toHide then animate from
 * whatever width the layout currently has.
 */
package com.dalveno.anim;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

/**
 * 分类菜单的宽度动画：展开时占满屏幕宽度，收起时缩到屏幕宽度的 1/hideParts
 */
public class ProductTypeAnim {

	private final LinearLayout layout;
	private final int showWidth;
	private final int hideWidth;
	private ValueAnimator animator;

	/**
	 * The layout must already have LayoutParams, because they are changed in place. Example: a
	 * 1080 px screen with hideParts 4 gives a 270 px collapsed width by integer division.
	 */
	protected ProductTypeAnim(LinearLayout layout, int hideParts) {
		this.layout = layout;
		WindowManager wm = (WindowManager) layout.getContext().getSystemService(Context.WINDOW_SERVICE);
		showWidth = wm.getDefaultDisplay().getWidth();
		hideWidth = showWidth / hideParts;
		// 初始为展开
		ViewGroup.LayoutParams lp = layout.getLayoutParams();
		lp.width = showWidth;
		layout.setLayoutParams(lp);
	}

	public static ProductTypeAnim init(LinearLayout layout) {
		return new ProductTypeAnim(layout, 4);
	}

	/** 展开 */
	public void toShow() {
		animateTo(showWidth);
	}

	/** 收起 */
	public void toHide() {
		animateTo(hideWidth);
	}

	private void animateTo(int width) {
		// Cancelling first stops two animators from writing the width at once. The new animator
		// starts from the width the cancelled one reached, so reversing midway causes no jump.
		if (animator != null) {
			animator.cancel();
		}
		final ViewGroup.LayoutParams lp = layout.getLayoutParams();
		animator = ValueAnimator.ofInt(lp.width, width);
		animator.setDuration(300);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// The same params object is set again on each frame so the layout re-measures with
				// the new width.
				lp.width = (Integer) animation.getAnimatedValue();
				layout.setLayoutParams(lp);
			}
		});
		animator.start();
	}
}
