/*
 * Overrides two ScrollView hooks. onScrollChanged passes each new vertical position to the
 * listener. overScrollBy swaps in its own vertical over-scroll limit and leaves everything else to
 * ScrollView.
 */
package com.caldenex.dayima.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports every scroll position to its OnScrollListener and springs back
 * after being pulled past its ends.
 */
public class SpringCustomScrollview extends ScrollView {
	/** How far the content may be pulled past an end, in dp */
	private static final int MAX_OVERSCROLL = 60;
	private OnScrollListener onScrollListener;

	public interface OnScrollListener {
		public void onScroll(int scrollY);
	}

	public SpringCustomScrollview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null) {
			// t is the new scrollY and can fall outside the normal range while the content is
			// pulled past an end.
			onScrollListener.onScroll(t);
		}
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		// This is 60 dp in pixels, 180 at density 3. The caller's maxOverScrollY is ignored, while
		// the horizontal limit is passed on unchanged.
		int max = (int) (MAX_OVERSCROLL * getResources().getDisplayMetrics().density);
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
				max, isTouchEvent);
	}
}
