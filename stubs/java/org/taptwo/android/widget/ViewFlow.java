// Stand-in for the viewflow library's ViewFlow: shows one adapter view at a time, paged by a sideways swipe.
package org.taptwo.android.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.FrameLayout;

public class ViewFlow extends FrameLayout {
	private Adapter adapter;
	private FlowIndicator indicator;
	private int current;
	private float downX;
	private final int touchSlop;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			build();
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(Adapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		current = 0;
		build();
	}

	public void setFlowIndicator(FlowIndicator indicator) {
		this.indicator = indicator;
		indicator.setViewFlow(this);
		indicator.onSwitched(getSelectedView(), current);
	}

	public int getViewsCount() {
		return getChildCount();
	}

	public View getSelectedView() {
		return current < getChildCount() ? getChildAt(current) : null;
	}

	/**
	 * Pages switch at once by hiding every other child, with no sliding animation, and build
	 * creates every adapter view up front, unlike viewflow, which scrolls between pages and keeps
	 * only a few views around the current one.
	 */
	public void setSelection(int position) {
		if (getChildCount() == 0) {
			return;
		}
		current = Math.max(0, Math.min(position, getChildCount() - 1));
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(i == current ? View.VISIBLE : View.GONE);
		}
		if (indicator != null) {
			indicator.onSwitched(getSelectedView(), current);
		}
	}

	private void build() {
		removeAllViews();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			addView(adapter.getView(i, null, this));
		}
		setSelection(current);
		if (count == 0 && indicator != null) {
			indicator.onSwitched(null, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		}
		return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - downX;
			if (dx < -touchSlop) {
				setSelection(current + 1);
			} else if (dx > touchSlop) {
				setSelection(current - 1);
			}
			break;
		}
		return true;
	}
}
