/*
 * Covers the my-comments screen against StubServer. A comment posted with SubComment on article
 * 221 is listed, and its reply bar sends a reply and opens that article. Back first closes the bar
 * and then the screen. The second test has another user reply to the comment and signs the first
 * user in again. It then checks that Mine's comment dot lights, that the list shows the reply, and
 * that the dot is gone on the next start.
 */
package com.caldenex.dayima.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;
import com.caldenex.dayima.model.News;
import com.caldenex.dayima.net.SubComment;
import com.caldenex.dayima.net.UserLogin;
import com.caldenex.dayima.testutil.Accounts;
import com.caldenex.dayima.testutil.App;
import com.caldenex.dayima.testutil.HomeTabs;
import com.caldenex.dayima.testutil.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My comments lists a comment made on an article; a reply to it leads back to the article. */
@RunWith(RobolectricTestRunner.class)
public class MyCommentActivityTest {

	@After
	public void signOut() {
		UserToken.clear();
	}

	@Test
	public void commentIsListedAndRepliedTo() throws Exception {
		StubServer.start();
		Accounts.signUp("secret1");
		// The third argument is empty for a top-level comment. In the next test the reply passes
		// the first comment's id there.
		assertTrue(new SubComment(RuntimeEnvironment.getApplication()).doSub("221", "热敷确实有效", ""));

		Activity comments = App.open(new Intent(RuntimeEnvironment.getApplication(), MyCommentActivity.class));
		ListView list = (ListView) comments.findViewById(R.id.mycomment_list);
		// The list fills in the background, three rows are expected, and the comment is read from
		// position 1.
		assertTrue(StubServer.idleUntil(() -> list.getAdapter().getCount() == 1 + 1 + 1));
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("热敷确实有效", ((TextView) row.findViewById(R.id.mycomment_content)).getText());

		// The row's reply button opens the reply bar on the same screen rather than starting a new
		// screen.
		row.findViewById(R.id.mycomment_reply).performClick();
		assertEquals(View.VISIBLE, comments.findViewById(R.id.mycomment_feedlayout).getVisibility());
		((EditText) comments.findViewById(R.id.mycomment_commentEdt)).setText("补充：每次二十分钟");
		comments.findViewById(R.id.mycomment_subBtn).performClick();
		Activity article = App.settle(comments);
		assertEquals(NewsDetailActivity.class, article.getClass());
		// The article opened is the one the comment was made on, id 221, read from the
		// NewsDetailActivity extra.
		assertEquals("221", ((News) article.getIntent().getParcelableExtra(NewsDetailActivity.NEWS_PAR_KEY)).getNid());

		// Back first closes the reply bar, then leaves the screen
		comments.onBackPressed();
		assertEquals(View.GONE, comments.findViewById(R.id.mycomment_feedlayout).getVisibility());
		// The screen is not finishing after the first back, which shows the press went to the bar.
		assertFalse(comments.isFinishing());
		comments.onBackPressed();
		assertTrue(comments.isFinishing());
	}

	/** A reply to a comment lights Mine's dot; my comments, opened from there, fetches it, and the dot clears. */
	@Test
	public void aReplyShowsWhileItsDotIsOnAndTheDotClears() throws Exception {
		StubServer.start();
		HomeTabs.newUser(false);
		// signUp returns the phone number, which is kept so the first user can log in again after
		// the second user has signed up.
		String phone = Accounts.signUp("secret1");
		SubComment comment = new SubComment(RuntimeEnvironment.getApplication());
		assertTrue(comment.doSub("221", "热敷确实有效", ""));
		ListView seen = (ListView) App.open(new Intent(RuntimeEnvironment.getApplication(), MyCommentActivity.class))
				.findViewById(R.id.mycomment_list);
		// The list is opened once so the comment is seen and cached before the reply arrives.
		assertTrue(StubServer.idleUntil(() -> seen.getAdapter().getCount() == 1 + 1 + 1)); // seen once, kept in the cache

		Accounts.signUp("secret2"); // another user replies to it
		// The reply targets the first comment through the commentid field of the first
		// SubComment's response data.
		assertTrue(new SubComment(RuntimeEnvironment.getApplication()).doSub("221", "我也试过，管用",
				((JSONObject) comment.getData()).optString("commentid")));
		// The first user signs back in before the tab screen opens, so the dot reflects replies to
		// that user's comments.
		assertTrue(new UserLogin(RuntimeEnvironment.getApplication()).doLogin(phone, "secret1", true, true));
		UserToken.rememberPref();
		TabActivity home = HomeTabs.open(3);
		Activity mine = HomeTabs.tab(home, 4);
		assertEquals(View.VISIBLE, mine.findViewById(R.id.comment_point).getVisibility());
		mine.findViewById(R.id.my_comment).performClick();
		ListView list = (ListView) App.settle(home).findViewById(R.id.mycomment_list);
		// The wait continues until the fetch has filled the row's reply field with the reply text.
		assertTrue(StubServer.idleUntil(() -> ((TextView) list.getAdapter().getView(1, null, list)
				.findViewById(R.id.mycomment_replycontent)).getText().toString().contains("我也试过，管用")));
		// A fresh start reads the badges again, and the visit to the list has cleared the comment
		// dot.
		mine = HomeTabs.tab((TabActivity) App.start(), 4);
		assertEquals(View.GONE, mine.findViewById(R.id.comment_point).getVisibility());
	}
}
