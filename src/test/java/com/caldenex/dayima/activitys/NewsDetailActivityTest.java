/*
 * Test of the article screen that opens when a headline row is clicked. A signed-up user posts a
 * comment through StubServer and then collects and uncollects the article. openArticle builds on
 * NewsActivityTest.open and list, and App.settle returns the activity that the click started. The
 * favourites helpers hold static database helpers, so they are reset before each test, and the
 * UserToken sign-in is cleared after each test.
 */
package com.caldenex.dayima.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;
import com.caldenex.dayima.db.SqlUtilCollectNews;
import com.caldenex.dayima.db.SqlUtilMyFavorites;
import com.caldenex.dayima.testutil.Accounts;
import com.caldenex.dayima.testutil.App;
import com.caldenex.dayima.testutil.StubServer;

import java.net.URL;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** An article opened from the news list is commented on and collected. */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {

	@After
	public void signOut() {
		// Clears the sign-in made through Accounts.signUp, which would otherwise carry into later
		// tests.
		UserToken.clear();
	}

	/** The app keeps its favourites databases in static helpers; each test's application gets its own. */
	@Before
	public void freshDatabases() {
		resetDatabases();
	}

	static void resetDatabases() {
		// Sets the static field named dbHelper to null by reflection.
		ReflectionHelpers.setStaticField(SqlUtilCollectNews.class, "dbHelper", null);
		ReflectionHelpers.setStaticField(SqlUtilMyFavorites.class, "dbHelper", null);
	}

	/** Opens the article in a row of the headline list (row 1 is the newest). */
	static Activity openArticle(int row) throws Exception {
		Activity news = NewsActivityTest.open();
		ListView headlines = NewsActivityTest.list(news, 0);
		// count > row + 1 makes sure the position exists and is not the last entry, the footer;
		// row 2 needs at least four entries: header, two articles, footer.
		assertTrue(StubServer.idleUntil(() -> headlines.getAdapter().getCount() > row + 1));
		// No view is passed; the position and the id are both the row.
		headlines.performItemClick(null, row, row);
		return App.settle(news);
	}

	@Test
	public void articleIsCommentedOnAndCollected() throws Exception {
		StubServer.start();
		// Commenting and collecting both use the signed-in user's ID.
		Accounts.signUp("secret1");
		Activity article = openArticle(2);
		assertEquals(NewsDetailActivity.class, article.getClass());

		// Opens the comment input.
		article.findViewById(R.id.feedlayout).performClick();
		((EditText) article.findViewById(R.id.sina_content)).setText("写得很实用，谢谢");
		article.findViewById(R.id.sina_subBtn).performClick();
		// The success toast appears once the stub server has answered the post.
		assertTrue(StubServer.idleUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(View.GONE, article.findViewById(R.id.commentLayout).getVisibility());
		String page = shadowOf((WebView) article.findViewById(R.id.shownews)).getLastLoadedUrl();
		// The web view reloads article 223 with an extra query and jumps to the new-comment
		// anchor; row 2 of the stub data is that article.
		assertTrue(page, page.startsWith("http://news.example/article.php?id=223&") && page.endsWith("#newcomment"));
		// Reads the page straight from the stub server to show that the comment was stored there;
		// the \A delimiter returns the whole stream as one token.
		try (Scanner served = new Scanner(new URL("http://news.example/article.php?id=223").openStream(), "UTF-8")) {
			assertTrue(served.useDelimiter("\\A").next().contains("写得很实用，谢谢"));
		}

		// The collect table is queried by the user ID as a string.
		String user = String.valueOf(UserToken.getUserID());
		// The same button toggles: the first click adds the row and the second removes it.
		article.findViewById(R.id.ques_collect).performClick();
		assertTrue(new SqlUtilCollectNews(article).getNewsIsExist("223", user));
		article.findViewById(R.id.ques_collect).performClick();
		assertFalse(new SqlUtilCollectNews(article).getNewsIsExist("223", user));
	}
}
