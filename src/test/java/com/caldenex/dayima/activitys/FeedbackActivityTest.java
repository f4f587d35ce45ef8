/*
 * Runs a feedback round trip: a signed-up user sends feedback, a console request answers it, the
 * new-reply check counts one reply, and reopening the screen shows both messages and sets the
 * count back to zero. messages() turns the list into one string so that each wait compares against
 * a single expected text. supportReplies() posts to the console using the user's id as devid. The
 * login kept in UserToken is cleared after each test.
 */
package com.caldenex.dayima.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caldenex.android.util.HttpPost;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;
import com.caldenex.dayima.datasource.GetHaveNewFeedBackDatasource;
import com.caldenex.dayima.testutil.Accounts;
import com.caldenex.dayima.testutil.App;
import com.caldenex.dayima.testutil.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Feedback sent is answered by support; the new-reply badge appears and the reply is shown. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

	@After
	public void signOut() {
		UserToken.clear();
	}

	static Activity open() throws Exception {
		return App.open(new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class));
	}

	/** The messages shown, oldest first, each marked by its side: the user's own on the right, support's on the left. */
	static String messages(Activity feedback) throws Exception {
		ListView list = (ListView) feedback.findViewById(R.id.feedback_list);
		StringBuilder text = new StringBuilder();
		// Row 0 is left out of the text, so the expected strings start with the first message.
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
			// The side is read from the horizontal gravity of the row's first child. Only RIGHT
			// counts as the user's own, so left and centre both read as support.
			boolean mine = (((LinearLayout) row.getChildAt(0)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT;
			// Each message ends with '|', so one message reads "我：text|" and a sent message
			// followed by a reply reads "我：a|客服：b|".
			text.append(mine ? "我：" : "客服：").append(((TextView) row.findViewById(R.id.messagedetail_row_text)).getText()).append('|');
		}
		return text.toString();
	}

	/** What support's console sends to answer a user's feedback. */
	static boolean supportReplies(String devid, String reply) {
		// An anonymous HttpPost that only overrides the action URL, so the request goes through
		// the app's own post code to the console.
		HttpPost console = new HttpPost(RuntimeEnvironment.getApplication()) {
			@Override
			public String getActionURL() {
				return "http://feedback.example/console/reply";
			}
		};
		console.addParam("devid", devid);
		console.addParam("reply", reply);
		// The boolean from doSubmit is returned for the caller to assert.
		return console.doSubmit();
	}

	@Test
	public void feedbackGetsItsReplyAndTheBadge() throws Exception {
		StubServer.start();
		Accounts.signUp("secret1");
		Activity feedback = open();
		((EditText) feedback.findViewById(R.id.feedback_edit)).setText("经期提醒能提前两天吗");
		feedback.findViewById(R.id.sub_btn).performClick();
		// Sending runs in the background, so the test idles until the list shows exactly the one
		// sent message.
		assertTrue(StubServer.idleUntil(() -> messages(feedback).equals("我：经期提醒能提前两天吗|")));

		// Passing the user's id as devid ties the reply to this user's feedback.
		assertTrue(supportReplies(String.valueOf(UserToken.getUserID()), "可以，下个版本加上"));
		// the Mine tab asks for new replies and keeps the badge flag
		GetHaveNewFeedBackDatasource badge = new GetHaveNewFeedBackDatasource(RuntimeEnvironment.getApplication());
		// checkFromServer must succeed before getCount is read. The count of 1 is the single
		// unread reply.
		assertTrue(badge.checkFromServer());
		assertEquals(1, badge.getCount());
		// The test writes the hasNew flag into the FeedBack preferences itself, standing in for
		// the Mine tab that keeps the badge flag.
		RuntimeEnvironment.getApplication().getSharedPreferences("FeedBack", Context.MODE_PRIVATE).edit().putBoolean("hasNew", true).commit();

		Activity again = open();
		assertTrue(StubServer.idleUntil(() -> messages(again).equals("我：经期提醒能提前两天吗|客服：可以，下个版本加上|")));
		GetHaveNewFeedBackDatasource read = new GetHaveNewFeedBackDatasource(RuntimeEnvironment.getApplication());
		// A new datasource is polled until the count drops to 0, which shows that opening the
		// screen marked the reply as read on the server.
		assertTrue(StubServer.idleUntil(() -> read.checkFromServer() && read.getCount() == 0));
	}
}
