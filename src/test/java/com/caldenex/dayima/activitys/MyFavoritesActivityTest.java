/*
 * Covers the favourites screen's question and news tabs and how collected articles are kept in
 * step with the server. Articles are collected by clicking the collect button on pages opened with
 * NewsDetailActivityTest.openArticle, and the databases are reset before each test so that
 * favourites from another test do not show. synced() opens the news tab, which starts a sync, and
 * waits until the app's serial task queue has run past it. collectedOnServer() asks the server
 * directly for the collected health ids. The tests check that collecting, un-collecting and
 * collecting again leave the device list and the server in agreement.
 */
package com.caldenex.dayima.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;
import com.caldenex.dayima.db.SqlUtilMyFavorites;
import com.caldenex.dayima.model.News;
import com.caldenex.dayima.net.GetMyCollectNews;
import com.caldenex.dayima.testutil.Accounts;
import com.caldenex.dayima.testutil.App;
import com.caldenex.dayima.testutil.StubServer;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Favourites, questions and news. */
@RunWith(RobolectricTestRunner.class)
public class MyFavoritesActivityTest {

	@After
	public void signOut() {
		UserToken.clear();
	}

	@Before
	public void freshDatabases() {
		NewsDetailActivityTest.resetDatabases();
	}

	static Activity open() throws Exception {
		return App.open(new Intent(RuntimeEnvironment.getApplication(), MyFavoritesActivity.class));
	}

	/** The titles a tab lists, or "" when it shows none. */
	static String titles(Activity favourites, int title) throws Exception {
		ListView list = (ListView) favourites.findViewById(R.id.myfavorites_infolist);
		// The loading layout hides when the tab has loaded. The result of the wait is not
		// asserted, so a load that never ends just gives whatever the list holds.
		StubServer.idleUntil(() -> favourites.findViewById(R.id.myfavorites_loadingLayout).getVisibility() != View.VISIBLE);
		StringBuilder text = new StringBuilder();
		// A hidden list counts as empty and gives "", rather than the rows of a stale adapter.
		for (int i = 0; list.isShown() && i < list.getAdapter().getCount(); i++) {
			text.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(title)).getText()).append(' ');
		}
		// Titles are joined by single spaces and trimmed, so two titles read "a b" and an empty
		// tab reads "".
		return text.toString().trim();
	}

	static String newsTab(Activity favourites) throws Exception {
		favourites.findViewById(R.id.myfavorites_mynewsBtn).performClick();
		return titles(favourites, R.id.myfavorites_item_newstitle_text);
	}

	static void collect(int row) throws Exception {
		// Each click toggles the article, so clicking a collected article un-collects it, and the
		// last test relies on this.
		NewsDetailActivityTest.openArticle(row).findViewById(R.id.ques_collect).performClick();
	}

	@Test
	public void questionsAndNewsAreListed() throws Exception {
		StubServer.start();
		UserToken.clear(); // signed out: both tabs read what this device keeps
		// a question favourite is kept the way the question page keeps it
		new SqlUtilMyFavorites(RuntimeEnvironment.getApplication()).addFavorites("88", "经期能运动吗", "", "2014-05-20 10:00:00", 1, "0", "");
		// Row 1 is the article 经期为什么容易犯困 with id 224, and row 2 is 备孕前要做哪些检查 with id 223.
		collect(1);
		Activity favourites = open();
		// The question favourite was written straight to the device table, so the question tab
		// lists it without any server call.
		assertEquals("经期能运动吗", titles(favourites, R.id.myfavorites_item_questionTitle));
		assertEquals("经期为什么容易犯困", newsTab(favourites));

		((ListView) favourites.findViewById(R.id.myfavorites_infolist)).performItemClick(null, 0, 0);
		// Position 0 on the news tab is the only article listed, id 224, collected from row 1.
		Activity article = App.settle(favourites);
		assertEquals(NewsDetailActivity.class, article.getClass());
		assertEquals("224", ((News) article.getIntent().getParcelableExtra(NewsDetailActivity.NEWS_PAR_KEY)).getNid());
	}

	static String collectedOnServer() throws Exception {
		GetMyCollectNews request = new GetMyCollectNews(RuntimeEnvironment.getApplication());
		assertTrue(request.doGetNews());
		// The response's list array holds one object per collected article, and only healthid is
		// read from each.
		JSONArray list = ((JSONObject) request.getData()).getJSONArray("list");
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < list.length(); i++) {
			ids.append(list.getJSONObject(i).getString("healthid")).append(' ');
		}
		return ids.toString().trim();
	}

	/** Opens the news tab and waits for the requests its sync started (the app's tasks run one after another). */
	static String synced() throws Exception {
		String titles = newsTab(open());
		AtomicBoolean done = new AtomicBoolean();
		// A marker task is queued on AsyncTask's serial executor. Tasks there run one at a time in
		// order, so the marker runs only after the sync tasks queued before it.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
		assertTrue(StubServer.idleUntil(done::get));
		return titles;
	}

	/** Un-collected and collected again before the next sync, an article stays in favourites and on the server. */
	@Test
	public void anArticleCollectedAgainStaysCollected() throws Exception {
		StubServer.start();
		Accounts.signUp("secret1");
		collect(1);
		collect(2);
		// Two titles, so splitting on spaces gives a length of 2, and the server holds both ids.
		assertEquals(2, synced().split(" ").length);
		assertEquals("223 224", collectedOnServer());
		// A second sync runs before the un-collect so the device has learnt the server ids for
		// both articles.
		synced();

		Activity article = NewsDetailActivityTest.openArticle(1);
		// Two clicks un-collect and then collect again on the same page before any sync.
		article.findViewById(R.id.ques_collect).performClick();
		article.findViewById(R.id.ques_collect).performClick();
		synced();
		// After two more syncs, the article is still listed and the server still holds both ids.
		assertTrue(synced().contains("经期为什么容易犯困"));
		assertEquals("223 224", collectedOnServer());
	}

	/** Un-collected on its page before the device learnt its id, an article stays removed, here and on the server. */
	@Test
	public void anArticleRemovedBeforeItsIdStaysRemoved() throws Exception {
		StubServer.start();
		Accounts.signUp("secret1");
		collect(1);
		collect(2);
		synced(); // sends both up; the device learns their ids on a later visit
		collect(1); // un-collected on its page
		// Only 223 is left on the device and on the server, and one more sync does not bring 224
		// back.
		assertEquals("备孕前要做哪些检查", synced());
		assertEquals("223", collectedOnServer());
		assertEquals("备孕前要做哪些检查", synced());
		assertEquals("223", collectedOnServer());
	}
}
