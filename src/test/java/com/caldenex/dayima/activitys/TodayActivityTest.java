/*
 * Checks the Today dashboard in period mode, in pregnancy mode and offline, then follows its
 * links: the daily tip page and its share popup, and the phase, column and star-sign explainers.
 * Each test signs up a new user through the home-tab helpers, opens the Today tab for a period
 * that began a given number of days ago and reads texts off the decor view. The expected tip is
 * checked against the app's own tipslist.json asset rather than a fixed string, so any tip from
 * the menstrual-phase category passes.
 */
package com.caldenex.dayima.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caldenex.dayima.R;
import com.caldenex.dayima.db.SqlUtilMyPregnant;
import com.caldenex.dayima.testutil.App;
import com.caldenex.dayima.testutil.HomeTabs;
import com.caldenex.dayima.testutil.StubServer;
import com.caldenex.dayima.util.UserInfo;

import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The Today dashboard (period and pregnancy modes), a tip page and its sharing, the column and phase explainers. */
@RunWith(RobolectricTestRunner.class)
public class TodayActivityTest {

	@After
	public void noBirthdayNorPregnancy() {
		UserInfo.setBirthday("");
		UserInfo.setStatus(0);
	}

	private static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The Today tab of a user born on 1 April (an aries) whose period started three days ago. */
	private TabActivity home() throws Exception {
		StubServer.start();
		HomeTabs.newUser(false);
		// The birthday uses the year-month-day characters the app stores and gives the aries sign
		// checked below.
		UserInfo.setBirthday("1990年4月1日");
		return HomeTabs.open(3);
	}

	/** The menstrual-phase tips the app ships, by text: their page URLs. */
	private static JSONObject menstrualTips() throws Exception {
		JSONArray categories = new JSONObject(new Scanner(RuntimeEnvironment.getApplication().getAssets()
				.open("tipslist.json"), "UTF-8").useDelimiter("\\A").next()).getJSONArray("data");
		JSONObject tips = new JSONObject();
		for (int i = 0; i < categories.length(); i++) {
			JSONObject category = categories.getJSONObject(i);
			JSONArray list = category.getJSONArray("data");
			// The category test sits in the loop condition, so the inner loop runs only for the
			// menstrual-phase category; a repeated description keeps the last URL.
			for (int j = 0; category.getString("category").equals("月经期") && j < list.length(); j++) {
				// A tip's page URL is its category's url followed by the tip's id.
				tips.put(list.getJSONObject(j).getString("description"), category.getString("url") + list.getJSONObject(j).get("id"));
			}
		}
		return tips;
	}

	@Test
	public void dashboardIsComputedFromTheStoredPeriodAndTheServer() throws Exception {
		View today = home().getCurrentActivity().getWindow().getDecorView();

		// The label and the day number are concatenated; a period that began 3 days ago is on day
		// 4.
		assertEquals("经期的第 4", text(today, R.id.today_Period_text_left) + text(today, R.id.today_Period_day));
		assertEquals("处于月经期", text(today, R.id.today_Period_State).trim());
		assertEquals("10%", text(today, R.id.today_Period_Pregnant_count));
		assertTrue(text(today, R.id.today_Period_Appropriate).startsWith("适宜 : "));
		assertEquals("女生月经期间注意事项", text(today, R.id.today_Period_attention_title));
		assertTrue(menstrualTips().has(text(today, R.id.today_Period_read_content)));
		assertEquals("白羊座", text(today, R.id.today_Period_Constellation));
		assertTrue(text(today, R.id.today_Period_Constellation_content).length() > 0);
		ListView columns = (ListView) today.findViewById(R.id.today_list);
		assertEquals(4, columns.getAdapter().getCount());
		// getChildAt reads a row that is already laid out, so the list must have been drawn by the
		// time the tab opens.
		assertEquals("妇科疾病", text(columns.getChildAt(0), R.id.item_today_Period_left_title));
	}

	@Test
	public void aPeriodStartingTodayIsItsFirstDay() throws Exception {
		StubServer.start();
		HomeTabs.newUser(false);
		View today = HomeTabs.open(0).getCurrentActivity().getWindow().getDecorView();

		// The day count starts at 1: a period that began today is on day 1, not day 0.
		assertEquals("经期的第 1", text(today, R.id.today_Period_text_left) + text(today, R.id.today_Period_day));
		assertEquals("处于月经期", text(today, R.id.today_Period_State).trim());
	}

	@Test
	public void pregnancyModeCountsDownToTheDueDateWithThatWeeksTip() throws Exception {
		StubServer.start();
		HomeTabs.newUser(false);
		// Status 1 switches Today to pregnancy mode, which is driven by the stored due date.
		UserInfo.setStatus(1);
		// due in 100 days: day 181 of 280, week 26
		new SqlUtilMyPregnant(RuntimeEnvironment.getApplication()).insertMyPregnant(HomeTabs.daysAgo(-100), "0");
		View today = HomeTabs.open(3).getCurrentActivity().getWindow().getDecorView();

		// The countdown shows 99 for a due date 100 days away.
		assertEquals("99", text(today, R.id.today_Period_day));
		assertEquals("处于孕中期", text(today, R.id.today_Period_State));
		assertEquals("怀孕第26周注意事项", text(today, R.id.today_Period_attention_title));
		assertTrue(text(today, R.id.today_Period_read_content).startsWith("孕26周"));
	}

	@Test
	public void offlineTodayStillShowsThePeriodAndOffersARetry() throws Exception {
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the dashboard is built while offline; this must be set before the
		// tab opens.
		shadowOf(network).setActiveNetworkInfo(null);
		View today = home().getCurrentActivity().getWindow().getDecorView();

		assertEquals("处于月经期", text(today, R.id.today_Period_State).trim());
		// The period is still worked out from local data, and the retry layout is shown for the
		// server part.
		assertEquals(View.VISIBLE, today.findViewById(R.id.faildLayout).getVisibility());
	}

	@Test
	public void tipOpensItsPageWhichSharesToWeChat() throws Exception {
		TabActivity home = home();
		Activity today = home.getCurrentActivity();
		String tip = text(today.getWindow().getDecorView(), R.id.today_Period_read_content);
		today.findViewById(R.id.today_Period_read_layout).performClick();
		Activity page = App.settle(home);

		assertEquals(HomeCommonTipsDetails.class, page.getClass());
		assertEquals("女生月经期间注意事项", text(page.getWindow().getDecorView(), R.id.titleText));
		// The page loads the URL that the asset pairs with the tip text shown on the dashboard.
		assertEquals(menstrualTips().getString(tip),
				shadowOf((WebView) page.findViewById(R.id.tipsdetail_wb)).getLastLoadedUrl());

		page.findViewById(R.id.homeBtn).performClick();
		View share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		share.findViewById(R.id.share_weixin).performClick();
		// Without WeChat installed, sharing stops at a toast asking the user to download it.
		assertEquals("请下载微信客户端", ShadowToast.getTextOfLatestToast());

		// with WeChat on the phone, the page goes to WeChat (its SDK stand-in) while "分享中" shows
		ComponentName weChat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
		shadowOf(page.getPackageManager()).addActivityIfNotPresent(weChat);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		// Registering a launcher activity for the WeChat package makes the app find WeChat
		// installed.
		shadowOf(page.getPackageManager()).addIntentFilterForActivity(weChat, launcher);
		share.findViewById(R.id.share_pengyouquan).performClick();
		final View sharing = page.findViewById(R.id.loadLayout);
		assertEquals(View.VISIBLE, sharing.getVisibility());
		// The sharing overlay is polled until it hides once the share completes.
		assertTrue(StubServer.idleUntil(() -> sharing.getVisibility() == View.GONE));
	}

	@Test
	public void phaseAndColumnsAndSignAreExplained() throws Exception {
		TabActivity home = home();
		Activity today = home.getCurrentActivity();

		today.findViewById(R.id.today_Period_State).performClick();
		Activity phase = App.settle(home);
		// Tapping the phase label opens an explainer titled with the current phase and showing its
		// image.
		assertEquals("月经期", text(phase.getWindow().getDecorView(), R.id.titleText));
		assertNotNull(((ImageView) phase.findViewById(R.id.column_details_image)).getDrawable());

		((ListView) today.findViewById(R.id.today_list)).getChildAt(0).findViewById(R.id.item_today_Period_left_image)
				.performClick();
		Activity column = App.settle(home);
		assertEquals("妇科疾病专栏", text(column.getWindow().getDecorView(), R.id.introduction_Column_title));
		// The first column's icon opens that column's introduction.
		assertTrue(text(column.getWindow().getDecorView(), R.id.introduction_Column_content_text).contains("妇科疾病"));

		today.findViewById(R.id.today_Period_Constellation_image).performClick();
		Activity sign = App.settle(home);
		assertEquals("星座专栏", text(sign.getWindow().getDecorView(), R.id.introduction_Column_title));
		assertNotNull(((ImageView) sign.findViewById(R.id.introduction_Column_icon)).getDrawable());
	}
}
