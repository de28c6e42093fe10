/*
 * A ListView that measures with an AT_MOST height of Integer.MAX_VALUE >> 2 so that it is as tall
 * as all its rows, adds a hidden load-more footer the first time an adapter is set, and keeps
 * simple paging counters. The footer is a StatusView whose state (normal, willrefresh, refreshing)
 * picks its text and whether its progress bar shows. doneMore hides the footer through negative
 * bottom padding equal to its measured height. intPageInfo resets paging, and changPageUp advances
 * it one page at a time.
 */
package com.dalveno.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalveno.util.Confing;

public class MainLoadMoreListView extends ListView{

	private EditText editText;
    /**
     * Kept because the footer views are built later, in init from setAdapter, and need a Context.
     */
    private Context context;
    
	public MainLoadMoreListView(Context context) {
		super(context);
		this.context=context;
	}

	/**
	  * 初始化
	 */	
	public MainLoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
	}

	/**
	  * 初始化
	 */
	public MainLoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting by 2 keeps the size inside the 30-bit size field of a MeasureSpec, whose top
		// two bits hold the mode; AT_MOST with this size lets the list grow to the full height of
		// its rows.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	/**
	 * Makes repeated setAdapter calls add the footer only once.
	 */
	private boolean isInited=false;
	private void init()
	{
		if(isInited==false){
		this.setHorizontalScrollBarEnabled(false);
		this.setVerticalScrollBarEnabled(false);
		this.setBackgroundDrawable(null);
		isInited=true;
		refreshView=new StatusView(context);
		moreView=new StatusView(context);
		moreView.setStatusStrings("继续上拉加载数据...", "松开之后加载数据...", "正在加载数据...");
		// The footer is not selectable and carries no data object.
		this.addFooterView(moreView, null, false);
		// Collapses the new footer at once, so it starts out hidden.
		doneMore();
		}
	}
	
	

	/**
	  * @method 初始设置
	 */
	private void initThis(Context context)
	{
		refreshView=new StatusView(context);
		moreView=new StatusView(context);
		refreshView.setStatusStrings("继续下拉刷新数据...", "松开之后刷新数据...", "正在刷新数据...");
		moreView.setStatusStrings("继续上拉加载数据...", "松开之后加载数据...", "正在加载数据...");
		this.addHeaderView(refreshView, null, false);
		this.addFooterView(moreView, null, false);
		doneMore();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Adding the footer before super.setAdapter matters on older platform versions, which
		// reject footers added after an adapter is set.
		init();
		super.setAdapter(adapter);
	}

	private StatusView refreshView;
	private StatusView moreView;

    /**
     * Resets to page 0 with next page 1, so a following changPageUp gives current 1 and next 2.
     */
    public void intPageInfo()
    {
    	pageSize=Confing.PageSize;
		nextPage=1;
		currentPage=0;
    }
	private int pageSize;
	private int nextPage;
	private int currentPage;
	private boolean doMoreWhenBottom = false;

	public void changPageUp()
	{
		currentPage=nextPage;
		nextPage++;
	}

	public boolean isDoMoreWhenBottom()
	{
		return this.doMoreWhenBottom;
	}

	public void setDoMoreWhenBottom(boolean doMoreWhenBottom)
	{
		this.doMoreWhenBottom = doMoreWhenBottom;
	}

	
	private void doMore()
	{
		moreView.setRefreshStatus(RefreshStatus.refreshing);
		moreView.setPadding(0, 0, 0, 0);
		doneMore();
	}

	/**
	 * Puts the footer back to normal and pulls its content out of sight, e.g. a measured height of
	 * 40 gives a bottom padding of -40.
	 */
	public void doneMore()
	{	
		moreView.setRefreshStatus(RefreshStatus.normal);
		moreView.setPadding(0, 0, 0, -1 * moreView.height);
	
	}

	public RefreshStatus getMoreStatus()
	{
		return this.moreView.getRefreshStatus();
	}

	/**
	 * none is only the starting value of a StatusView; its constructor moves it to normal.
	 */
	enum RefreshStatus
	{
		none, normal, willrefresh, refreshing;
	}

	/**
	 * A horizontal, centered row holding a 30x30 progress bar and a text label; its natural height
	 * and width are measured once, at construction.
	 */
	class StatusView extends LinearLayout {

		private ProgressBar progressBar = null;
		private TextView textView = null;
		/**
		 * Starting at none means the setRefreshStatus(normal) call in initThis differs from it and
		 * so updates the views.
		 */
		private MainLoadMoreListView.RefreshStatus refreshStatus = RefreshStatus.none;
		private String normalString = "下拉刷新";
		private String willrefreshString = "松开刷新";
		private String refreshingString = "正在刷新";
		public int height;
		public int width;

		public StatusView(Context context){
			super(context);
			this.initThis(context);
		}

		public StatusView(Context context, AttributeSet attrs) {
			super(context, attrs);
			this.initThis(context);
		}

		private void initThis(Context context)
		{
			setOrientation(HORIZONTAL);
			setGravity(Gravity.CENTER);
			progressBar = new ProgressBar(context);
			LayoutParams layoutParams = new LayoutParams(30, 30);
			progressBar.setLayoutParams(layoutParams);
			textView = new TextView(context);
			textView.setPadding(5, 0, 0, 0);
			this.addView(progressBar);
			this.addView(textView);
			// An UNSPECIFIED spec yields the natural size with both children added; height is what
			// doneMore hides.
			int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			measure(widthSpec, heightSpec);
			this.height = getMeasuredHeight();
			this.width = getMeasuredWidth();
			setRefreshStatus(RefreshStatus.normal);
		}

		public MainLoadMoreListView.RefreshStatus getRefreshStatus()
		{
			return refreshStatus;
		}

		/**
		 * Does nothing when the status is unchanged; the progress bar is visible only while the
		 * status is refreshing.
		 */
		public void setRefreshStatus(MainLoadMoreListView.RefreshStatus refreshStatus)
		{
			if (this.refreshStatus != refreshStatus) {
				this.refreshStatus = refreshStatus;
				if (this.refreshStatus == RefreshStatus.refreshing) {
					progressBar.setVisibility(VISIBLE);
				} else {
					progressBar.setVisibility(GONE);
				}
				refreshStatusString();
				this.invalidate();
			}
		}

		/**
		 * Only the normal status resets the bar's progress to 0; refreshing falls through to
		 * default, which does nothing more.
		 */
		private void refreshStatusString()
		{
			switch (this.refreshStatus) {
			case normal:
				this.textView.setText(this.normalString);
				this.progressBar.setProgress(0);
				break;
			case willrefresh:
				this.textView.setText(this.willrefreshString);
				break;
			case refreshing:
				this.textView.setText(this.refreshingString);
			default:
				break;
			}
		}

		/**
		 * Re-applies the text for the current status at once, so new strings show without a status
		 * change.
		 */
		public void setStatusStrings(String normalString, String willrefreshString,
				String refreshingString)
		{
			this.normalString = normalString;
			this.willrefreshString = willrefreshString;
			this.refreshingString = refreshingString;
			refreshStatusString();

		}
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getNextPage() {
		return nextPage;
	}

	public void setNextPage(int nextPage) {
		this.nextPage = nextPage;
	}
}
