/*
 * Adds a load-more footer under MyListView's header and drives it with two flags. canLoadMore is
 * set by the caller; isLoading is set by loadMore and cleared only by onLoadMoreComplete. Every
 * change to either flag goes through updateFooter, which redraws the footer text and spinner. The
 * footer click and the scroll callback both lead into loadMore, which refuses a second call while
 * one is still running.
 */
package com.caldenex.dayima.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caldenex.dayima.R;

/**
 * The pull-to-refresh list (MyListView, one header) with a "load more" footer (layout
 * listfooter_more, not selectable). While more can be loaded, reaching the last row (auto load)
 * or a click on the footer calls the OnLoadMoreListener once, until onLoadMoreComplete.
 */
public class CustomListView extends MyListView {
	private View footView;
	private TextView loadMoreView;
	private ProgressBar loadMoreProgress;
	private boolean canLoadMore = false;
	private boolean autoLoadMore = false;
	private boolean isLoading = false;
	private OnLoadMoreListener loadListener;

	public interface OnLoadMoreListener {
		public void onLoadMore();
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footView = LayoutInflater.from(context).inflate(R.layout.listfooter_more, null);
		loadMoreView = (TextView) footView.findViewById(R.id.load_more);
		loadMoreProgress = (ProgressBar) footView.findViewById(R.id.pull_to_refresh_progress);
		footView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadMore();
			}
		});
		addFooterView(footView, null, false);
		// updateFooter uses loadMoreView and loadMoreProgress, found above, so it has to run last.
		updateFooter();
	}

	public void setCanRefresh(boolean canRefresh) {
		setEnablePullRefresh(canRefresh);
	}

	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
		updateFooter();
	}

	public void setAutoLoadMore(boolean autoLoadMore) {
		this.autoLoadMore = autoLoadMore;
	}

	public void setOnLoadListener(OnLoadMoreListener loadListener) {
		this.loadListener = loadListener;
	}

	public void onLoadMoreComplete() {
		isLoading = false;
		updateFooter();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// ListView calls this after every scroll and layout
		if (autoLoadMore && getCount() > 0 && getLastVisiblePosition() == getCount() - 1) {
			// getCount includes the header and the footer, so the last position is the footer
			// itself: with 20 rows it is 21, reached once the footer scrolls into view.
			loadMore();
		}
	}

	private void loadMore() {
		if (canLoadMore && !isLoading && loadListener != null) {
			// isLoading is set before the listener runs, so scroll callbacks that arrive during
			// onLoadMore find it true and do not call the listener again.
			isLoading = true;
			updateFooter();
			loadListener.onLoadMore();
		}
	}

	private void updateFooter() {
		loadMoreView.setVisibility(canLoadMore ? View.VISIBLE : View.GONE);
		loadMoreView.setText(isLoading ? R.string.p2refresh_doing_end_refresh : R.string.p2refresh_end_load_more);
		loadMoreProgress.setVisibility(canLoadMore && isLoading ? View.VISIBLE : View.GONE);
	}
}
