/*
 * Checks the screens that show a web article: a push message broadcast to the app opens an article
 * page with the message title and its content as the URL, and the FAQ page loads either a given
 * URL or the copy shipped in the app's assets. The last test checks that a link no installed app
 * can handle leaves the FAQ page open.
 */
package com.caldenex.dayima.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.caldenex.dayima.R;
import com.caldenex.dayima.testutil.App;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A pushed message opens its article; the FAQ page. */
@RunWith(RobolectricTestRunner.class)
public class TuiSongUrlDetailsTest {

	private static void assertPage(Activity page, String title, String url) {
		assertEquals(title, ((TextView) page.findViewById(R.id.titleText)).getText().toString());
		// The two activities keep their web view under different ids, so the id is chosen by the
		// page's class.
		assertEquals(url, shadowOf((WebView) page.findViewById(page instanceof ShowNewsActivity ? R.id.shownews
				: R.id.tipsdetail_wb)).getLastLoadedUrl());
	}

	@Test
	public void tappedPushMessageOpensItsArticle() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		MiPushMessage message = new MiPushMessage();
		message.setTitle("经期小贴士");
		message.setContent("http://api.dayima.example/sync.php?act=tipsContentdetail&tipscontentid=201");
		// The package is set so only this app's receivers get the broadcast; the message content
		// is a URL.
		app.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName())
				.putExtra(PushMessageHelper.KEY_MESSAGE, message));
		// Idling the main looper delivers the broadcast, and the receiver starts the article
		// activity.
		shadowOf(Looper.getMainLooper()).idle();

		Activity page = App.open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals(TuiSongUrlDetails.class, page.getClass());
		assertPage(page, "经期小贴士", message.getContent());
	}

	@Test
	public void faqPageOpensFromTheWebOrTheAppsOwnCopy() throws Exception {
		Intent faq = new Intent(RuntimeEnvironment.getApplication(), ShowNewsActivity.class).putExtra("ChannelTitle", "常见问题");
		assertPage(App.open(new Intent(faq).putExtra("url", "http://faq.example/ask/faq/")), "常见问题",
				"http://faq.example/ask/faq/");
		// An empty url falls back to the FAQ page bundled in the assets.
		assertPage(App.open(new Intent(faq).putExtra("url", "")), "常见问题", "file:///android_asset/faq/index.html");
	}

	@Test
	public void aLinkNoAppOnThePhoneOpensLeavesThePageOpen() throws Exception {
		Activity page = App.open(new Intent(RuntimeEnvironment.getApplication(), ShowNewsActivity.class)
				.putExtra("ChannelTitle", "常见问题").putExtra("url", ""));
		WebView web = (WebView) page.findViewById(R.id.shownews);
		// With activity checking on, starting an intent that no activity can handle throws instead
		// of being recorded.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// The web view client claims the mailto link rather than letting the web view load it.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:help@caldenex.example"));
		// settle returns the same page, so nothing was started and the page did not close.
		assertEquals(page, App.settle(page));
	}
}
