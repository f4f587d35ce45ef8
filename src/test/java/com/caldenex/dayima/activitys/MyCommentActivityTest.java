package com.caldenex.dayima.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;
import com.caldenex.dayima.model.News;
import com.caldenex.dayima.net.SubComment;
import com.caldenex.dayima.testutil.Accounts;
import com.caldenex.dayima.testutil.App;
import com.caldenex.dayima.testutil.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 34: my comments lists a comment made on an article; a reply to it leads back to the article. */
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
		assertTrue(new SubComment(RuntimeEnvironment.getApplication()).doSub("221", "热敷确实有效", ""));

		Activity comments = App.open(new Intent(RuntimeEnvironment.getApplication(), MyCommentActivity.class));
		ListView list = (ListView) comments.findViewById(R.id.mycomment_list);
		assertTrue(StubServer.idleUntil(() -> list.getAdapter().getCount() == 1 + 1 + 1));
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("热敷确实有效", ((TextView) row.findViewById(R.id.mycomment_content)).getText());

		row.findViewById(R.id.mycomment_reply).performClick();
		assertEquals(View.VISIBLE, comments.findViewById(R.id.mycomment_feedlayout).getVisibility());
		((EditText) comments.findViewById(R.id.mycomment_commentEdt)).setText("补充：每次二十分钟");
		comments.findViewById(R.id.mycomment_subBtn).performClick();
		Activity article = App.settle(comments);
		assertEquals(NewsDetailActivity.class, article.getClass());
		assertEquals("221", ((News) article.getIntent().getParcelableExtra(NewsDetailActivity.NEWS_PAR_KEY)).getNid());

		// Back first closes the reply bar, then leaves the screen
		comments.onBackPressed();
		assertEquals(View.GONE, comments.findViewById(R.id.mycomment_feedlayout).getVisibility());
		assertFalse(comments.isFinishing());
		comments.onBackPressed();
		assertTrue(comments.isFinishing());
	}
}
