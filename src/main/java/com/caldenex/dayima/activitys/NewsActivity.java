/*
 * Shows health news as swipeable pages, one per category read from the cache, with a scrolling tab
 * strip tied to the same pager. On resume it may mark news as read on the server and update the
 * home badge in the parent tab activity. It also jumps to the last page when a stored marker asks
 * for it. Back opens a quit dialog, and page selections are logged and appended to a statistics
 * string sent on pause.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.caldenex.dayima.R;
import com.caldenex.dayima.adapter.ScrollingTabsAdapter;
import com.caldenex.dayima.app.MyApplication;
import com.caldenex.dayima.datasource.GetCategoryDatasource;
import com.caldenex.dayima.model.NewsView;
import com.caldenex.dayima.net.SetNewsHaveRead;
import com.caldenex.dayima.util.QuitDialogUtil;
import com.caldenex.dayima.util.TitleUtil;
import com.caldenex.dayima.view.ScrollableTabView;
import com.caldenex.statistics.XywyAgent;

import java.util.ArrayList;

/**
 * 健康资讯界面
 */
public class NewsActivity extends Activity {

	/**
	 * One page per cached category in datasource order, so page, tab and category indexes line up.
	 */
	private NewsView[] newsView;

	private GetCategoryDatasource mDatasource;
	SharedPreferences mPreferences;
	SharedPreferences yPreferences;
	private boolean havenew = false;
	private ScrollableTabView mScrollableTabView;
	private ViewPager viewpager;
	private ScrollingTabsAdapter mScrollingTabsAdapter;
	private int page = 0;
	String xywyParams;

	QuitDialogUtil quitDialogUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		mPreferences = getSharedPreferences("homeBadgeinfo",
				Context.MODE_PRIVATE);
		new TitleUtil(this, R.id.titleText, R.string.health_information);

		mDatasource = new GetCategoryDatasource(this);
		quitDialogUtil = new QuitDialogUtil(this);
		// Categories must be loaded from the cache before init sizes the page array from their
		// count.
		mDatasource.getCategoryFromCache();
		init();
	}

	void init() {
		findViewById(R.id.backBtn).setVisibility(View.INVISIBLE);
		viewpager =  (ViewPager) findViewById(R.id.viewpager);
		newsView = new NewsView[mDatasource.getCount()];
		viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
		final ArrayList<View> views = new ArrayList<View>();
		for (int i = 0; i < newsView.length; i++) {
			newsView[i] = new NewsView(this, mDatasource.getCategoryId(i));
			views.add(newsView[i].getView());
		}
		// Pages are built once and reused; the pager adds and removes the same View instances,
		// which is why isViewFromObject compares by identity.
		final PagerAdapter mPagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public int getCount() {

				return views.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(views.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {

				((ViewPager) container).addView(views.get(position));
				return views.get(position);
			}
		};
		viewpager.setAdapter(mPagerAdapter);

		initScrollableTabs();

	}

	private void initScrollableTabs() {
		mScrollableTabView = (ScrollableTabView) findViewById(R.id.scrollabletabview);
		mScrollingTabsAdapter = new ScrollingTabsAdapter(this);
		mScrollingTabsAdapter.setDatasource(mDatasource);
		mScrollableTabView.setAdapter(mScrollingTabsAdapter);
		// Tabs and pager share the datasource, which keeps tab labels and pages in the same order.
		mScrollableTabView.setViewPage(viewpager);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back shows the quit dialog instead of closing this screen, and the event is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			quitDialogUtil.exit();
	
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	protected void onResume() {
		super.onResume();
		// A nonzero news badge count triggers marking news as read on the server.
		if (mPreferences.getInt("news", 0) != 0)
			new GetNewsReadTask().execute("");

		yPreferences = getSharedPreferences("YiZhenJump", Context.MODE_PRIVATE);
		// A stored jump marker selects the last category page; the whole preference file is then
		// cleared so the jump happens once.
		if (yPreferences.getString("oldTime", "").equals("oldTimeJump")) {
			viewpager.setCurrentItem(newsView.length - 1);
			yPreferences.edit().clear().commit();
		}

		// Refreshes only the page last selected; page starts at 0.
		newsView[page].notifyDataSetChanged();
		
		StatService.onResume(this);
		XywyAgent.onResume(this);
		// Cleared after the resume events and filled by page selections until onPause sends it.
		xywyParams="";
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		XywyAgent.onPause(NewsActivity.this, MyApplication.getInstance().getAgentHeader()+xywyParams);
		
	}

	private class GetNewsReadTask extends AsyncTask<String, Integer, String> {
		boolean isOk;

		@Override
		protected String doInBackground(String... params) {
			isOk = new SetNewsHaveRead(NewsActivity.this).doGetNews();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			if (isOk) {

				((HomeTabActivity) getParent()).setNewsHomeBadge();

			} 
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			mScrollableTabView.selectTab(position);
			// Stored so that onResume refreshes the visible page.
			page = position;
			StatService.onEvent(NewsActivity.this, "newsSelect", mDatasource.getCategory(position));
			
			// Each page change appends the selected category to the statistics suffix.
			xywyParams+="sheet=" + mDatasource.getCategory(position);
			if (havenew)
				newsView[position].refresh();
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

	}

}
