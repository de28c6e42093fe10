// Stand-in for the viewbadger library's BadgeView: a small text badge laid over a target view.
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {
	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;
	public static final int POSITION_CENTER = 5;

	// The frame put in the target's place, holding the target and its badge.
	private static class Container extends FrameLayout {
		Container(Context context) {
			super(context);
		}
	}

	private int position = POSITION_TOP_RIGHT;
	private int marginH;
	private int marginV;

	public BadgeView(Context context, View target) {
		super(context);
		setTextColor(Color.WHITE);
		int pad = (int) (4 * context.getResources().getDisplayMetrics().density);
		setPadding(pad, 0, pad, 0);
		setBadgeBackgroundColor(Color.RED);
		setVisibility(View.GONE);
		ViewGroup parent = target == null ? null : (ViewGroup) target.getParent();
		if (parent instanceof Container) {
			// A new badge for the same target replaces the old one.
			for (int i = parent.getChildCount() - 1; i >= 0; i--) {
				if (parent.getChildAt(i) instanceof BadgeView) {
					parent.removeViewAt(i);
				}
			}
		} else if (parent != null) {
			// Like viewbadger, this swaps the target for a FrameLayout holding the target and its
			// badge. viewbadger does this for every new badge, nesting a frame each time and
			// keeping the old badge, but this stub reuses the frame it made earlier.
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams lp = target.getLayoutParams();
			parent.removeView(target);
			Container frame = new Container(context);
			parent.addView(frame, index, lp);
			frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			parent = frame;
		}
		if (parent != null) {
			parent.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			applyPosition();
		}
	}

	public void setBadgePosition(int position) {
		this.position = position;
		applyPosition();
	}

	public void setBadgeMargin(int horizontal, int vertical) {
		marginH = horizontal;
		marginV = vertical;
		applyPosition();
	}

	public void setBadgeBackgroundColor(int color) {
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(color);
		bg.setCornerRadius(8 * getResources().getDisplayMetrics().density);
		setBackground(bg);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	private void applyPosition() {
		if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
			return;
		}
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		switch (position) {
		case POSITION_TOP_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.TOP;
			break;
		case POSITION_BOTTOM_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
			break;
		case POSITION_BOTTOM_RIGHT:
			lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			break;
		case POSITION_CENTER:
			lp.gravity = Gravity.CENTER;
			break;
		default:
			lp.gravity = Gravity.RIGHT | Gravity.TOP;
		}
		lp.setMargins(marginH, marginV, marginH, marginV);
		setLayoutParams(lp);
	}
}
