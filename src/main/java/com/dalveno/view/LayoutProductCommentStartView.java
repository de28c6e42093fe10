/*
 * Row of five star images showing a rating. setStartNum clamps the value and lights that many
 * stars from the left, and taps change the rating only after setOpenChange(true).
 */
package com.dalveno.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalveno.R;

/**
 * 星级（0-5 颗星）；setOpenChange(true) 后可点击改变
 */
public class LayoutProductCommentStartView extends LinearLayout {

	private static final int MAX = 5;
	private int startNum;
	private boolean openChange;

	public LayoutProductCommentStartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		for (int i = 0; i < MAX; i++) {
			// Captured per star, so tapping the third star sets the rating to 3.
			final int num = i + 1;
			ImageView star = new ImageView(context);
			star.setPadding(2, 0, 2, 0);
			star.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// openChange starts false, so stars ignore taps by default.
					if (openChange) {
						setStartNum(num);
					}
				}
			});
			addView(star);
		}
		// Must come after all five stars are added, because setStartNum casts each child to
		// ImageView by index.
		setStartNum(0);
	}

	public void setStartNum(int startNum) {
		// Out-of-range values are clamped, e.g. 7 becomes 5 and -1 becomes 0. Star i is lit when i
		// is below the stored count.
		this.startNum = Math.max(0, Math.min(MAX, startNum));
		for (int i = 0; i < MAX; i++) {
			((ImageView) getChildAt(i)).setImageResource(i < this.startNum ? R.drawable.star_on : R.drawable.star_off);
		}
	}

	public int getStartNum() {
		return startNum;
	}

	public void setOpenChange(boolean openChange) {
		this.openChange = openChange;
	}
}
