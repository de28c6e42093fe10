// Stands in for the aym utility library: a ListView that asks for the next page when scrolled to its end.
package aym.view.listview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class LoadMoreListView extends ListView {

	public interface OnLoadMoreDataListener {
		void loadMore(View v);

		void loadMoreFinish(View v);
	}

	private OnLoadMoreDataListener listener;
	private OnScrollListener userScrollListener;
	private ListAdapter adapter;
	private View loadMoreView;
	private boolean footerShown;
	private boolean autoLoadMore;
	private boolean autoCorrect;
	private boolean loading;
	/** False once a load returned less than a full page. */
	private boolean hasMore = true;
	private int countBeforeLoad;
	private int pageSize = 10;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged();
		}

		@Override
		public void onInvalidated() {
			dataChanged();
		}
	};

	public LoadMoreListView(Context context) {
		super(context);
		initScroll();
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScroll();
	}

	public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initScroll();
	}

	private void initScroll() {
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (userScrollListener != null) {
					userScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				if (total > 0 && first + visible >= total) {
					tryLoadMore();
				}
				if (userScrollListener != null) {
					userScrollListener.onScroll(view, first, visible, total);
				}
			}
		});
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		userScrollListener = l;
	}

	private void tryLoadMore() {
		if (!autoLoadMore || listener == null || loading || !hasMore || adapter == null || adapter.getCount() == 0) {
			return;
		}
		loading = true;
		countBeforeLoad = adapter.getCount();
		// Posted so the request never starts inside a layout pass.
		post(new Runnable() {
			@Override
			public void run() {
				listener.loadMore(loadMoreView);
			}
		});
	}

	private void dataChanged() {
		if (loading) {
			loading = false;
			hasMore = adapter != null && adapter.getCount() - countBeforeLoad >= pageSize;
			if (listener != null) {
				listener.loadMoreFinish(loadMoreView);
			}
		}
		updateFooter();
	}

	/** The footer shows while another page may follow. */
	private void updateFooter() {
		boolean show = loadMoreView != null && autoLoadMore && hasMore && adapter != null && adapter.getCount() > 0;
		if (show != footerShown) {
			if (show) {
				addFooterView(loadMoreView, null, false);
			} else {
				removeFooterView(loadMoreView);
			}
			footerShown = show;
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		loading = false;
		hasMore = adapter == null || adapter.getCount() >= pageSize;
		super.setAdapter(adapter);
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		updateFooter();
	}

	public void setLoadMoreView(View v) {
		if (footerShown) {
			removeFooterView(loadMoreView);
			footerShown = false;
		}
		loadMoreView = v;
		updateFooter();
	}

	public void setAutoLoadMore(boolean autoLoadMore) {
		this.autoLoadMore = autoLoadMore;
		updateFooter();
	}

	public void setOnLoadMoreDataListener(OnLoadMoreDataListener listener) {
		this.listener = listener;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getPageSize() {
		return pageSize;
	}

	/** Afterwards the current page follows the adapter's item count. */
	public void openAutoCorrectCurrentPage(int pageSize) {
		this.pageSize = pageSize;
		autoCorrect = true;
	}

	/** Pages shown so far (a part page counts); 0 without an adapter or without auto-correction. */
	public int getCurrentPage() {
		if (!autoCorrect || adapter == null) {
			return 0;
		}
		return (adapter.getCount() + pageSize - 1) / pageSize;
	}

	public int getNextPage() {
		return getCurrentPage() + 1;
	}

	/** A load failed: the next scroll to the end may try again. */
	public void loadDataError() {
		loading = false;
	}
}
