/*
 * Both setters call initTabs, which clears the strip. It rebuilds one tab per pager page only once
 * the tab adapter, the pager and the pager's adapter are all present, so the setters may be called
 * in either order. A tab click only moves the pager; the highlight and the scroll change only when
 * selectTab is called.
 */
package com.caldenex.dayima.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A horizontal strip of tabs, one per page of the ViewPager, each made by the TabAdapter. A click
 * on a tab shows its page; selectTab marks a tab selected and scrolls it into the middle.
 */
public class ScrollableTabView extends HorizontalScrollView {
	private TabAdapter mAdapter;
	private ViewPager mPager;
	private LinearLayout mContainer;

	public ScrollableTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mContainer = new LinearLayout(context);
		addView(mContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(TabAdapter adapter) {
		mAdapter = adapter;
		initTabs();
	}

	public void setViewPage(ViewPager pager) {
		mPager = pager;
		initTabs();
	}

	private void initTabs() {
		mContainer.removeAllViews();
		if (mAdapter == null || mPager == null || mPager.getAdapter() == null) {
			return;
		}
		for (int i = 0; i < mPager.getAdapter().getCount(); i++) {
			final int index = i;
			View tab = mAdapter.getView(i);
			tab.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mPager.setCurrentItem(index);
				}
			});
			mContainer.addView(tab);
		}
		selectTab(mPager.getCurrentItem());
	}

	public void selectTab(int position) {
		for (int i = 0; i < mContainer.getChildCount(); i++) {
			mContainer.getChildAt(i).setSelected(i == position);
		}
		// A position past the last tab deselects every tab and scrolls nothing.
		View tab = mContainer.getChildAt(position);
		if (tab != null) {
			// Lines up the tab's centre with the view's centre: with width 400, a tab at 500 that
			// is 100 wide gives 350, which places it at 150 to 250 on screen.
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
	}
}
