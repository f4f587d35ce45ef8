/*
 * Builds a five-tab bottom bar in which each tab hosts its own activity, and repaints every tab
 * label through moveTopSelect whenever the selection changes. The selected index is kept in
 * whichTap. A one-time guide image can cover the screen for each tab, gated by flags in the
 * "homeprompt" preferences. On every resume for an authed user, GetHomeBadgeTask fetches badge
 * counts off the main thread, saves them to "homeBadgeinfo", swaps the news and mine drawable ids
 * for their badge variants and repaints around the current tab. setNewsHomeBadge clears the news
 * badge the same way.
 */
package com.caldenex.dayima.activitys;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;
import com.caldenex.dayima.app.MyApplication;
import com.caldenex.dayima.datasource.GetHomeBadgeDatasource;
import com.caldenex.dayima.util.BitmapUtil;
import com.caldenex.dayima.util.UserInfo;

/**
 * 应用主页
 */
public class HomeTabActivity extends TabActivity {

	private TabHost mTabHost;
	private TextView today_tv, calender_tv, news_tv, mine_tv, statistics_tv;
	/**
	 * Badge counts parsed in GetHomeBadgeTask.onPostExecute; ask_num plus comment_num decide the
	 * mine badge, while consult_num is only stored.
	 */
	private int ask_num, comment_num, consult_num;
	private int news;
	/**
	 * Assigned anew on the background thread by each GetHomeBadgeTask run, then read by that run's
	 * onPostExecute through its getters.
	 */
	private GetHomeBadgeDatasource homeDatasource;
	/** 状态引导图片 */
	private ImageView promptImageView;

	/**
	 * Drawable ids for the news and mine tabs in normal and pressed state; moveTopSelect reads
	 * these fields instead of fixed ids, so the badge code can swap in the badge variants and have
	 * them survive every later repaint.
	 */
	int newsId;
	int newsId_press;
	int personID;
	int personID_press;
	/**
	 * Index 0 to 4 of the selected tab, matching the moveTopSelect cases, so badge updates can
	 * repaint without losing which tab is highlighted.
	 */
	int whichTap = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hometab);
		MyApplication.getInstance().addActivity(HomeTabActivity.this);
		newsId = R.drawable.hometab_news_normal;
		personID = R.drawable.hometab_mycenter_normal;
		newsId_press = R.drawable.hometab_news_pressed;
		personID_press = R.drawable.hometab_mycenter_pressed;
		
		promptImageView = (ImageView)findViewById(R.id.promptImageView);
		// The PrivacyPassword flag in the "dayima" preferences is reset to false every time this
		// screen is created.
		getSharedPreferences("dayima", 0).edit()
		.putBoolean("PrivacyPassword", false).commit();
		
		// Tab i gets a "cat_id" extra of i + 1 and the tag string i + 1; the change listener maps
		// tags back to indices, e.g. i = 3 gets tag "4", runs NewsActivity, and selecting it sets
		// whichTap to 3.
		Intent[] mIntent = new Intent[5];
		int[] cat_ids = { 1, 2, 3, 4, 5 };
		mTabHost = getTabHost();
		for (int i = 0; i < cat_ids.length; i++) {
			mIntent[i] = new Intent();
			mIntent[i].putExtra("cat_id", cat_ids[i]);

			View v = LayoutInflater.from(mTabHost.getContext()).inflate(
					R.layout.home_tab_item, null);
			TextView tab_itemText = (TextView) v
					.findViewById(R.id.tv_tab_label);

			if (i == 0) {
				mIntent[i].setClass(HomeTabActivity.this, TodayActivity.class);
				today_tv = tab_itemText;
				// The first tab added becomes the current one, so it starts in its pressed
				// drawable while the others start normal.
				today_tv.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.hometab_today_pressed));
			}
			if (i == 1) {
				mIntent[i]
						.setClass(HomeTabActivity.this, CalendarActivity.class);
				calender_tv = tab_itemText;
				calender_tv.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.hometab_home_normal));
			}
			if (i == 2) {
				mIntent[i].setClass(HomeTabActivity.this,
						HealthStatisticsActivity.class);
				statistics_tv = tab_itemText;
				statistics_tv.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.hometab_statistics_normal));
			}
			if (i == 3) {
				mIntent[i].setClass(HomeTabActivity.this, NewsActivity.class);
				news_tv = tab_itemText;
				news_tv.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.hometab_news_normal));
			}
			if (i == 4) {
				mIntent[i].setClass(HomeTabActivity.this, MineActivity.class);
				mine_tv = tab_itemText;
				mine_tv.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.hometab_mycenter_normal));
			}
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec("" + (i + 1))
					.setIndicator(v).setContent(mIntent[i]);
			mTabHost.addTab(tabSpec);

			// Every loop pass sets an identical listener, and the TabHost keeps the last one set.
			mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
				@Override
				public void onTabChanged(String tabId) {
					// Each guide flag defaults to true, so the image shows on the first visit, and
					// it is written false at once so that it does not show again while the
					// preferences persist.
					if (tabId.equalsIgnoreCase("1")) {
						if (getSharedPreferences("homeprompt", 0).getBoolean(
								"promptShowToday", true)) {
							promptImageView.setVisibility(View.VISIBLE);
							getSharedPreferences("homeprompt", 0).edit()
									.putBoolean("promptShowToday", false)
									.commit();
							promptImageView.setBackgroundDrawable(
									new BitmapDrawable(BitmapUtil.readBitMap(HomeTabActivity.this, R.drawable.today_prompt)));
						}
						whichTap = 0;
						moveTopSelect(0);
					} else if (tabId.equalsIgnoreCase("2")) {
						if (getSharedPreferences("homeprompt", 0).getBoolean(
								"promptShowHome", true)) {
							promptImageView.setVisibility(View.VISIBLE);
							getSharedPreferences("homeprompt", 0).edit()
							.putBoolean("promptShowHome", false)
							.commit();
							promptImageView.setBackgroundDrawable(
									new BitmapDrawable(BitmapUtil.readBitMap(HomeTabActivity.this, R.drawable.home_prompt)));
						}
						whichTap = 1;
						moveTopSelect(1);
					} else if (tabId.equalsIgnoreCase("3")) {
						if (getSharedPreferences("homeprompt", 0).getBoolean(
								"promptShowStatistics", true)) {
							promptImageView.setVisibility(View.VISIBLE);
							getSharedPreferences("homeprompt", 0).edit()
							.putBoolean("promptShowStatistics", false)
							.commit();
							promptImageView.setBackgroundDrawable(
									new BitmapDrawable(BitmapUtil.readBitMap(HomeTabActivity.this, R.drawable.statistics_prompt)));
						}
						whichTap = 2;
						moveTopSelect(2);
					} else if (tabId.equalsIgnoreCase("4")) {
						// The news tab has no guide image and only repaints.
						whichTap = 3;
						moveTopSelect(3);
					} else if (tabId.equalsIgnoreCase("5")) {
						if (getSharedPreferences("homeprompt", 0).getBoolean(
								"promptShowMine", true)) {
							promptImageView.setVisibility(View.VISIBLE);
							getSharedPreferences("homeprompt", 0).edit()
							.putBoolean("promptShowMine", false)
							.commit();
							promptImageView.setBackgroundDrawable(
									new BitmapDrawable(BitmapUtil.readBitMap(HomeTabActivity.this, R.drawable.mine_prompt)));
						}
						whichTap = 4;
						moveTopSelect(4);
					}
				}
			});
		}
		
		
		// The change listener is registered only after the first addTab, so it never ran for the
		// initial Today selection and that tab's one-time guide is checked here instead.
		if (getSharedPreferences("homeprompt", 0).getBoolean(
				"promptShowToday", true)) {
			promptImageView.setVisibility(View.VISIBLE);
			getSharedPreferences("homeprompt", 0).edit()
					.putBoolean("promptShowToday", false)
					.commit();
			promptImageView.setBackgroundDrawable(
					new BitmapDrawable(BitmapUtil.readBitMap(HomeTabActivity.this, R.drawable.today_prompt)));
		}

		// Tapping the guide is the only thing that hides it again.
		promptImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				promptImageView.setVisibility(View.GONE);
			}
		});
		
		// When privacy is on, the password screen is started on top, with "from_home" telling it
		// where it was launched from.
		if (UserInfo.getPrivacy()) {
			Intent mainIntent = new Intent(this,
					InputPrivacyPasswordActivity.class);
			mainIntent.putExtra("from_home", true);
			startActivity(mainIntent);
		}
	}

	/**
	 * 不同标签的切换时设置
	 * 
	 * @param selectIndex
	 */
	public void moveTopSelect(int selectIndex) {

		// Each case sends a StatService event with the tab's label and then sets all five
		// backgrounds, with only the selected one pressed; news and mine use the id fields so that
		// badge variants stay. An index outside 0 to 4 changes nothing.
		switch (selectIndex) {
		case 0:
			StatService.onEvent(this, "homeTableBar", "今日");
			setView(calender_tv, getResources().getDrawable(
					R.drawable.hometab_home_normal));
			setView(today_tv, getResources().getDrawable(
					R.drawable.hometab_today_pressed));
			setView(news_tv, getResources().getDrawable(newsId));
			setView(mine_tv, getResources().getDrawable(personID));
			setView(statistics_tv, getResources().getDrawable(
					R.drawable.hometab_statistics_normal));
			break;
		case 1:
			Log.d("日历", "日历");
			StatService.onEvent(this, "homeTableBar", "日历");
			setView(calender_tv, getResources().getDrawable(
					R.drawable.hometab_home_pressed));
			setView(today_tv, getResources().getDrawable(
					R.drawable.hometab_today_normal));
			setView(news_tv, getResources().getDrawable(newsId));
			setView(mine_tv, getResources().getDrawable(personID));
			setView(statistics_tv, getResources().getDrawable(
					R.drawable.hometab_statistics_normal));
			break;

		case 2:
			StatService.onEvent(this, "homeTableBar", "统计");
			setView(calender_tv, getResources().getDrawable(
					R.drawable.hometab_home_normal));
			setView(today_tv, getResources().getDrawable(
					R.drawable.hometab_today_normal));
			setView(news_tv, getResources().getDrawable(newsId));
			setView(mine_tv, getResources().getDrawable(personID));
			setView(statistics_tv, getResources().getDrawable(
					R.drawable.hometab_statistics_pressed));
			break;
		case 3:
			StatService.onEvent(this, "homeTableBar", "资讯");
			setView(calender_tv, getResources().getDrawable(
					R.drawable.hometab_home_normal));
			setView(today_tv, getResources().getDrawable(
					R.drawable.hometab_today_normal));
			setView(news_tv, getResources().getDrawable(newsId_press));
			setView(mine_tv, getResources().getDrawable(personID));
			setView(statistics_tv, getResources().getDrawable(
					R.drawable.hometab_statistics_normal));
			break;
		case 4:
			StatService.onEvent(this, "homeTableBar", "我的");
			setView(calender_tv, getResources().getDrawable(
					R.drawable.hometab_home_normal));
			setView(today_tv, getResources().getDrawable(
					R.drawable.hometab_today_normal));
			setView(news_tv, getResources().getDrawable(newsId));
			setView(mine_tv, getResources().getDrawable(personID_press));
			setView(statistics_tv, getResources().getDrawable(
					R.drawable.hometab_statistics_normal));
			break;

		default:
			break;
		}
	}

	private void setView(TextView tView, Drawable drawable) {
		tView.setBackgroundDrawable(drawable);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Badges are fetched only for an authed user; otherwise the drawables from the last fetch
		// stay as they are.
		if (!UserToken.isUnAuthed()) {
			// The argument is not read by doInBackground.
			new GetHomeBadgeTask().execute("");
		}
	}

	/**
	 * 
	 * 功能描述：1、获取主页面角标数据 2、赋值给底部导航栏
	 * 
	 */
	public class GetHomeBadgeTask extends AsyncTask<String, Integer, String> {

		/**
		 * Written in doInBackground and read in onPostExecute, which runs on the main thread after
		 * doInBackground returns.
		 */
		boolean isOk;

		@Override
		protected String doInBackground(String... params) {
			homeDatasource = new GetHomeBadgeDatasource(
					HomeTabActivity.this);
			isOk = homeDatasource.getHomeBadgeFromServer();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// When the fetch fails, nothing is stored and the bar is not repainted.
			if (isOk) {
				SharedPreferences mPreferences = getSharedPreferences(
						"homeBadgeinfo", MODE_PRIVATE);

				// 获取新的数据
				news = homeDatasource.getNews(); 
				// If any count fails to parse, all are reset to 0. For example, ask "3" with
				// comment "x" gives 0 and 0, which hides the mine badge.
				try {
					ask_num = Integer.parseInt(homeDatasource.getAsk_num());
					comment_num = Integer.parseInt(homeDatasource.getComment_num());
					consult_num = Integer.parseInt(homeDatasource.getConsult_num());
				} catch (Exception e) {
					ask_num = 0;
					comment_num = 0;
					consult_num = 0;
				}

				// 把获取的角标信息保存数据存储到SharedPreferences
				SharedPreferences.Editor editor = mPreferences.edit();
				// The counts are stored even after a parse failure, so the saved values become
				// zeros.
				editor.putInt("news" , news);
				editor.putInt("ask_num", ask_num);
				editor.putInt("comment_num", comment_num);
				editor.putInt("consult_num", consult_num);
				editor.commit();
				// Any nonzero news count, negative included, selects the badge variants.
				if (news != 0) {
					newsId = R.drawable.hometab_news_normal_new;
					newsId_press = R.drawable.hometab_news_pressed_new;
				} else {
					newsId = R.drawable.hometab_news_normal;
					newsId_press = R.drawable.hometab_news_pressed;
				}

				// For example, ask 0 and comment 2 give a sum of 2, which shows the mine badge;
				// consult_num has no effect here.
				if ((ask_num + comment_num) > 0) {
					personID = R.drawable.hometab_mycenter_normal_new;
					personID_press = R.drawable.hometab_mycenter_pressed_new;
				} else {
					personID = R.drawable.hometab_mycenter_normal;
					personID_press = R.drawable.hometab_mycenter_pressed;
				}
				// Repaints with the current whichTap so the selected tab stays pressed while the
				// new ids take effect.
				moveTopSelect(whichTap);
			}
		}
	}

	/**
	 * Zeroes the stored news count, restores the plain news drawables and repaints the current tab
	 * so the badge disappears at once.
	 */
	public void setNewsHomeBadge() {
		getSharedPreferences("homeBadgeinfo", MODE_PRIVATE).edit().putInt("news", 0).commit();
		newsId = R.drawable.hometab_news_normal;
		newsId_press = R.drawable.hometab_news_pressed;
		moveTopSelect(whichTap);
		Log.d("succed", "okokok");
	}
	
	/**
	 * Takes an index 0 to 4, which fires the change listener when the selection actually changes.
	 */
	public void setCurrentTab(int tabId){
		mTabHost.setCurrentTab(tabId);
	}

}
