/*
 * Robolectric test that drives the news screen against StubServer. It reads the tab titles, waits
 * for the first two pager pages' lists to fill, scrolls to load the second headline page, and
 * pulls down to refresh. It then backdates the category cache file so that the next opening
 * fetches the categories again. StubServer.start must run before the activity opens so that its
 * requests get answers. Every wait goes through StubServer.idleUntil, and its boolean result is
 * asserted.
 */
package com.caldenex.dayima.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.caldenex.dayima.R;
import com.caldenex.dayima.cache.CacheCategory;
import com.caldenex.dayima.cache.CacheNews;
import com.caldenex.dayima.testutil.App;
import com.caldenex.dayima.testutil.StubServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** News tabs from the bundled categories, refreshed from the server; article lists that page. */
@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

	/**
	 * Launches NewsActivity with an explicit intent on the Robolectric application;
	 * NewsDetailActivityTest reuses it.
	 */
	static Activity open() throws Exception {
		return App.open(new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class));
	}

	/** The list of a page (pages 0 and 1 are built first, in that order). */
	static ListView list(Activity news, int page) {
		// getChildAt indexes the pager's current child views, not adapter positions, so this
		// depends on the build order noted above.
		return (ListView) ((ViewGroup) news.findViewById(R.id.viewpager)).getChildAt(page).findViewById(R.id.listView);
	}

	static String tabs(Activity news) {
		// The tab strip is the first child of the scrollable tab view, and each of its children is
		// read as a TextView.
		ViewGroup strip = (ViewGroup) ((ViewGroup) news.findViewById(R.id.scrollabletabview)).getChildAt(0);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < strip.getChildCount(); i++) {
			text.append(((TextView) strip.getChildAt(i)).getText()).append(' ');
		}
		// Titles are joined with single spaces and the trailing space is trimmed; with no tabs the
		// result is an empty string.
		return text.toString().trim();
	}

	@Test
	public void categoriesShowAndArticlesPage() throws Exception {
		StubServer.start();
		Activity news = open();
		// Before any server reply, these tabs come from the bundled categories.
		assertEquals("头条 经期护理 备孕怀孕 妇科健康 饮食营养", tabs(news));
		ListView headlines = list(news, 0);
		// header and footer rows around 20 of the 24 articles, newest first; the second page comes at the end of the list
		assertTrue(StubServer.idleUntil(() -> headlines.getAdapter().getCount() == 2 + 20));
		// Scrolls by half the list height until the last row is visible; reaching the end is what
		// brings in the second page.
		while (headlines.getLastVisiblePosition() < headlines.getCount() - 1) {
			headlines.scrollListBy(headlines.getHeight() / 2);
		}
		// Twenty articles plus the four of the second page, between the header and footer.
		assertTrue(StubServer.idleUntil(() -> headlines.getAdapter().getCount() == 2 + 24));

		// pulled down at its top, the list reloads from the server and drops the cached later pages
		File page2 = new File(new CacheNews(news, "firstnews__2").getCacheDir(), "firstnews__2");
		// The second page was cached in CacheNews's cache directory under its key; the refresh
		// below must delete this file.
		assertTrue(page2.exists());
		// Scrolls back up because the pull only acts at the top.
		while (headlines.getFirstVisiblePosition() > 0) {
			headlines.scrollListBy(-headlines.getHeight() / 2);
		}
		// Each pair is an action and a y coordinate: down at 10, then move and up at 300, a
		// 290-pixel downward drag at x 100.
		for (int[] touch : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 300 }, { MotionEvent.ACTION_UP, 300 } }) {
			headlines.dispatchTouchEvent(MotionEvent.obtain(0, 0, touch[0], 100, touch[1], 0));
		}
		assertTrue(StubServer.idleUntil(() -> !page2.exists() && headlines.getAdapter().getCount() == 2 + 20));

		ListView periods = list(news, 1);
		assertTrue(StubServer.idleUntil(() -> periods.getAdapter().getCount() == 2 + 5));
		assertEquals("痛经热敷有用吗", ((TextView) periods.getAdapter().getView(2, null, periods).findViewById(R.id.title_text)).getText());

		// a day later the categories are fetched again; the next opening shows the server's list
		File categories = new File(new CacheCategory(news, "category.json").getCacheDir(), "category.json");
		// Backdates the file by 25 hours (90,000,000 ms), which is more than a day, so the cache
		// counts as stale.
		categories.setLastModified(System.currentTimeMillis() - 25 * 3600 * 1000L);
		// This opening only starts the fetch, and its activity is discarded.
		open();
		// Waits until the cache file holds the server's list, recognised by its extra category.
		assertTrue(StubServer.idleUntil(() -> new String(Files.readAllBytes(categories.toPath()), "UTF-8").contains("美容瘦身")));
		// A further opening reads the refreshed cache, so the sixth tab appears.
		assertEquals("头条 经期护理 备孕怀孕 妇科健康 饮食营养 美容瘦身", tabs(open()));
	}
}
