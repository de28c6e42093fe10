/*
 * A vertical LinearLayout that, on each computeScroll pass, reads the sizes and positions of a top
 * bar, a search bar, a load-more footer and a ScrollView handed in through setStayView. It reports
 * three results to a StayViewListener: an alpha from 0 to 255, whether the footer is fully
 * scrolled into view, and a VISIBLE or GONE status when the search bar crosses the top bar.
 * Nothing is computed until setStayView has supplied all five references.
 */
package com.dalveno.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class MainBusinessListView extends LinearLayout {
	private RelativeLayout relativeTop;
	private RelativeLayout relativeSearcher;
	private TextView textLoadMore;
	private ScrollView scrollView;
	private StayViewListener stayViewListener;
	/**
	 * Must be called before scrolling matters; if any argument is null, computeScroll skips all of
	 * its checks.
	 */
	public void setStayView(RelativeLayout relativeTop,RelativeLayout relativeSeachView,TextView textLoadMore,ScrollView scrollView,StayViewListener stayViewListener){
		this.relativeTop=relativeTop;
		this.relativeSearcher=relativeSeachView;
		this.textLoadMore=textLoadMore;
		this.scrollView=scrollView;
		this.stayViewListener=stayViewListener;
	}
	public MainBusinessListView(Context context) {
		super(context);
		init();
	}

	public MainBusinessListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// 初始化对象
		init();
	}
	/**
	 * True while the last reported status was GONE, or none has been sent yet, so the first
	 * crossing reports VISIBLE.
	 */
	boolean up=true;
	private void init() {
		setOrientation(LinearLayout.VERTICAL);
	}
	/**
	 * Called by the framework while drawing, so the alpha and load-more callbacks fire on every
	 * redraw, not only when a value changes.
	 */
	@Override
	public void computeScroll() {
		if(relativeTop!=null&&relativeSearcher!=null&&textLoadMore!=null&&scrollView!=null&&stayViewListener!=null){
			int topheight=relativeTop.getHeight();
			int footerheight=textLoadMore.getHeight();
			int viewheight=scrollView.getHeight();
			
			int bottom=textLoadMore.getTop();
			
			int searchertop=relativeSearcher.getTop();
			
			int scrolly=scrollView.getScrollY();
			// Scroll offset measured from the bottom edge of the top bar.
			int scrollbelowtop=scrolly+topheight;
			int result=0;
			// Once the search bar has reached the top bar, alpha stays at its maximum of 255.
			if(scrollbelowtop>=searchertop){
				result=255;
			}else{
				// Alpha grows linearly until the search bar reaches the top bar, e.g. topheight
				// 100, searchertop 500, scrolly 200 gives 255*200/400 = 127; multiplying first keeps
				// integer precision.
				result=(255*scrolly)/(searchertop-topheight);
			}
			stayViewListener.changeAlpha(result);
			
			// Load more only once the viewport bottom reaches the footer bottom, e.g. scrolly 900 +
			// viewheight 600 >= bottom 1400 + footerheight 100.
			if ((scrollbelowtop > 0) && (scrolly + viewheight >= bottom + footerheight)) {
				stayViewListener.isLoadMore(true);
			} else {
				stayViewListener.isLoadMore(false);
			}
		
			// Adding the search bar's own height makes VISIBLE fire one bar height early, e.g.
			// topheight 100, bar height 80 and bar top 500 give VISIBLE from scrolly 320.
			int scrollvalue=scrolly+topheight+relativeSearcher.getHeight();
			// The up flag makes each status fire once per crossing, not every frame.
			if (this.up) {
				if (scrollvalue >=relativeSearcher.getTop()) {
					stayViewListener.onStayViewStatus(View.VISIBLE);
					
					this.up = false;
				}
			}
	 		if (!(this.up)) {
				if (scrollvalue < relativeSearcher.getTop()) {
					stayViewListener.onStayViewStatus(View.GONE);
					this.up = true;
				}
			}
		}

		
	}
	public interface StayViewListener{
		public void changeAlpha(int result);
		public void isLoadMore(boolean isloadmore);
		public void onStayViewStatus(int status);
	}
}
