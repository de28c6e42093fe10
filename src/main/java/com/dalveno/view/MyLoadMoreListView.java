/*
 * Wraps LoadMoreListView so that its setup runs lazily on the first setAdapter call and load-more
 * requests go to a single LoadMoreDataListener. Page sizes always come from Confing.PageSize.
 */
package com.dalveno.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;

import aym.view.listview.LoadMoreListView;

import com.dalveno.R;
import com.dalveno.util.Confing;

public class MyLoadMoreListView extends LoadMoreListView implements
		LoadMoreListView.OnLoadMoreDataListener {

	private boolean isInited;
	private Context context;
	private LoadMoreDataListener loadMoreDataListener;

	public MyLoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public MyLoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public MyLoadMoreListView(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Runs only once. The load-more footer and auto loading are wired only if
	 * setLoadMoreDataListener was called before the first setAdapter, because later calls never
	 * reach this branch again.
	 */
	private void init() {
		if (isInited) {
			return;
		}
		if (loadMoreDataListener != null) {
			setLoadMoreView(LayoutInflater.from(context).inflate(
					R.layout.layout_loadmore, null));
			setAutoLoadMore(true);
			setOnLoadMoreDataListener(this);
		}
		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);
		setBackgroundDrawable(null);
		isInited = true;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		init();
		super.setAdapter(adapter);
	}

	@Override
	public void loadMore(View view) {
		// Does nothing when no listener is set.
		if (loadMoreDataListener != null) {
			loadMoreDataListener.loadMore();
		}
	}

	@Override
	public void loadMoreFinish(View view) {

	}

	public void setLoadMoreDataListener(
			LoadMoreDataListener loadMoreDataListener) {
		this.loadMoreDataListener = loadMoreDataListener;
	}

	public interface LoadMoreDataListener {
		public void loadMore();
	}

	@Override
	public void setPageSize(int pageSize) {
		// The argument is ignored in favour of Confing.PageSize, and openAutoCorrectCurrentPage
		// below does the same.
		super.setPageSize(Confing.PageSize);
	}

	@Override
	public void openAutoCorrectCurrentPage(int pageSize) {
		super.openAutoCorrectCurrentPage(Confing.PageSize);
	}

}
