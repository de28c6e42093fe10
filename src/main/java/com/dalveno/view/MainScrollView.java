/*
 * A ScrollView that reports its vertical scroll position to an OnScrollListener, both during touch
 * events and after the finger lifts. On ACTION_UP it posts a message after 5 ms. The Handler then
 * compares getScrollY with lastScrollY and posts again every 5 ms while the position keeps
 * changing, reporting the position each time. lastScrollY is shared by the touch handler and the
 * Handler.
 */
package com.dalveno.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;


public class MainScrollView extends ScrollView 
{
	private OnScrollListener onScrollListener;
	/**
	 * Polling stops at the first unchanged reading, which is still reported, e.g. readings 300,
	 * 340, 340 after an ACTION_UP at 300 report 340 twice and then stop.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg)
		{
			int scrollY = getScrollY();

			if (lastScrollY != scrollY) {
				lastScrollY = scrollY;
				handler.sendMessageDelayed(handler.obtainMessage(), 5);
			}
			if (onScrollListener != null)
			{
				onScrollListener.onScroll(scrollY);
			}
		}
	};

	private int lastScrollY;

	public MainScrollView(Context context)
	{
		this(context, null);
	}

	public MainScrollView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public MainScrollView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener)
	{
		this.onScrollListener = onScrollListener;
	}

	public interface OnScrollListener
	{
		public void onScroll(int scrollY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		// lastScrollY is updated here only while a listener is set.
		if (onScrollListener != null) {
			lastScrollY = getScrollY();
			onScrollListener.onScroll(lastScrollY);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			handler.sendMessageDelayed(handler.obtainMessage(), 5);
			break;

		}
		// The parent class still does the actual scrolling and fling.
		return super.onTouchEvent(ev);
	}
}
