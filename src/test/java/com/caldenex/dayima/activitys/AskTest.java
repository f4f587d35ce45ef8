/*
 * Exercises the ask-a-doctor screens against StubServer. It covers asking with age and photos, the
 * related questions shown afterwards, hot words leading to search, disease and article pages, and
 * a public question with its doctor. Photos are picked through the popup's gallery button and a
 * faked activity result carrying a file or content uri. The tests then decode the files named by
 * AskQuestionActivity's static fields plusaskimage1 and plusaskimage2. Text that comes from the
 * server is awaited with shows.
 */
package com.caldenex.dayima.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;
import com.caldenex.dayima.db.SqlUtilMyFavorites;
import com.caldenex.dayima.testutil.Accounts;
import com.caldenex.dayima.testutil.App;
import com.caldenex.dayima.testutil.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Ask a doctor, hot words and search, a public question and its doctor. */
@RunWith(RobolectricTestRunner.class)
public class AskTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void server() throws Exception {
		StubServer.start();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Waits until the screen shows the text (its data comes from the server). */
	private static boolean shows(Activity screen, String text) throws Exception {
		// Searches the whole text dump from App.describe, so the text may appear anywhere on the
		// screen.
		return StubServer.idleUntil(() -> App.describe(screen).contains(text));
	}

	/**
	 * Without a speech engine the voice button offers a download. The question goes out with age
	 * item 40 and a 4 by 4 photo. It must come back as the first related question and keep its
	 * photo when opened.
	 */
	@Test
	public void aQuestionAskedWithAgeAndPhotoLeadsToRelatedQuestions() throws Exception {
		Accounts.signUp("secret1");
		Activity ask = App.open(new Intent(app, AskQuestionActivity.class));
		ask.findViewById(R.id.voiceBtn).performClick(); // no speech engine: the app offers its download
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("下载"));
		((EditText) ask.findViewById(R.id.detailsEditText)).setText("每次来月经都痛经得厉害，怎么办呢");
		ask.findViewById(R.id.ageLayout).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(40);
		ask.findViewById(R.id.plusaskImage1).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
		File photo = new File(ask.getCacheDir(), "photo.png");
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(photo));
		shadowOf(ask).receiveResult(shadowOf(ask).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(photo)));
		ask.findViewById(R.id.submitbtn).performClick();

		// Submitting waits on the server, so this idles until an activity start is recorded; the
		// result is left unchecked because the class assertion after settle covers it.
		StubServer.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		Activity done = App.settle(ask);
		assertEquals(AskSucceedActivity.class, done.getClass());
		assertTrue(shows(done, "每次来月经都痛经怎么办"));
		// the newest related question is the one just asked, with its photo
		((ListView) done.findViewById(R.id.mList)).performItemClick(null, 0, 0);
		Activity asked = App.settle(done);
		ListView messages = (ListView) asked.findViewById(R.id.mList);
		assertTrue(shows(asked, "每次来月经都痛经得厉害，怎么办呢"));
		// The message row at adapter position 1 must show its first image slot.
		assertEquals(View.VISIBLE, messages.getAdapter().getView(1, null, messages).findViewById(R.id.message_image1).getVisibility());
	}

	/** A width x height photo in the app's cache, as a file: uri. */
	private static Uri photo(Activity ask, String name, int width, int height) throws Exception {
		File photo = new File(ask.getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Uri.fromFile(photo);
	}

	/** Taps a picture slot of the ask screen, chooses the gallery and picks the photo there. */
	private void pick(Activity ask, int slot, Uri photo) {
		// Relies on the slot opening a popup whose gallery button starts an activity for result,
		// which the faked result then answers.
		ask.findViewById(slot).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
		shadowOf(ask).receiveResult(shadowOf(ask).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(photo));
	}

	/**
	 * Removing the first of two photos moves the second, 6 wide, into slot one. A photo then added
	 * in slot two, 8 wide, goes to the second file. The different widths tell the files apart.
	 */
	@Test
	public void theSecondPhotoStaysToBeSentWhenTheFirstIsRemovedAndAnotherAdded() throws Exception {
		Activity ask = App.open(new Intent(app, AskQuestionActivity.class));
		pick(ask, R.id.plusaskImage1, photo(ask, "first.png", 4, 4));
		pick(ask, R.id.plusaskImage2, photo(ask, "second.png", 6, 6));
		ask.findViewById(R.id.dropImage1).performClick();
		pick(ask, R.id.plusaskImage2, photo(ask, "third.png", 8, 8));
		assertEquals(6, BitmapFactory.decodeFile(AskQuestionActivity.plusaskimage1).getWidth());
		assertEquals(8, BitmapFactory.decodeFile(AskQuestionActivity.plusaskimage2).getWidth());
		ask.findViewById(R.id.backBtn).performClick();
	}

	/**
	 * The content uri resolves through the faked gallery row to an 8 by 4 file marked orientation
	 * 90. The file sent must therefore be the turned photo, 4 wide and 8 tall.
	 */
	@Test
	public void aGalleryPhotoIsSentTurnedAsTheGalleryRecordsIt() throws Exception {
		Activity ask = App.open(new Intent(app, AskQuestionActivity.class));
		RoboCursor gallery = new RoboCursor();
		gallery.setColumnNames(Arrays.asList("_id", "_display_name", "_data", "orientation"));
		gallery.setResults(new Object[][] {{1L, "photo.png", photo(ask, "photo.png", 8, 4).getPath(), "90"}});
		// The resolver answers queries with this one-row cursor.
		shadowOf(app.getContentResolver()).setCursor(gallery);
		pick(ask, R.id.plusaskImage1, Uri.parse("content://gallery/images/1"));
		Bitmap sent = BitmapFactory.decodeFile(AskQuestionActivity.plusaskimage1);
		assertEquals(4, sent.getWidth());
		assertEquals(8, sent.getHeight());
		ask.findViewById(R.id.backBtn).performClick();
	}

	@Test
	public void aPickedPhotoThatCannotBeReadAddsNothing() throws Exception {
		Activity ask = App.open(new Intent(app, AskQuestionActivity.class));
		// The file was never written, so reading it fails and slot one's remove button stays
		// hidden.
		pick(ask, R.id.plusaskImage1, Uri.fromFile(new File(ask.getCacheDir(), "gone.png")));
		assertEquals(View.GONE, ask.findViewById(R.id.dropImage1).getVisibility());
	}

	/** "Load more" tapped offline leaves the related questions open to a tap. */
	@Test
	public void loadMoreOfflineLeavesTheRelatedQuestionsOpen() throws Exception {
		Activity done = App.open(new Intent(app, AskSucceedActivity.class).putExtra("title", "每次来月经都痛经得厉害"));
		assertTrue(shows(done, "每次来月经都痛经怎么办"));
		// With no active network the app sees itself as offline before load more is tapped.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ListView related = (ListView) done.findViewById(R.id.mList);
		HeaderViewListAdapter rows = (HeaderViewListAdapter) related.getAdapter();
		// The load button sits in the footer, which is the adapter's last row.
		rows.getView(rows.getCount() - 1, null, related).findViewById(R.id.bt_load).performClick();
		assertTrue(related.isEnabled());
	}

	@Test
	public void aQuestionUnderTenCharactersGetsTheAppsMessage() throws Exception {
		Activity ask = App.open(new Intent(app, AskQuestionActivity.class));
		EditText details = (EditText) ask.findViewById(R.id.detailsEditText);
		details.requestFocus();
		// With its spaces the text is ten characters, but trimmed it is eight, so the refusal
		// expected here counts the trimmed text.
		details.setText(" 痛经怎么办呢，急 ");
		ask.findViewById(R.id.submitbtn).performClick();
		assertEquals(ask.getString(R.string.Dialog_detailwrong), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Settling on the same activity shows the refusal kept the user on the ask screen.
		assertEquals(ask, App.settle(ask));
	}

	/**
	 * Hot word kind 1, first word, opens search filled with 阴道炎. The illness tab's row at position
	 * 2 opens the symptoms section, and the news tab's row at position 1 opens the matching
	 * article.
	 */
	@Test
	public void aHotWordFindsArticlesDiseasesAndQuestionsToRead() throws Exception {
		Activity hot = App.open(new Intent(app, HotQuestionActivity.class));
		((ListView) hot.findViewById(R.id.kinds_list)).performItemClick(null, 1, 1);
		((GridView) hot.findViewById(R.id.content_list)).performItemClick(null, 0, 0);
		Activity search = App.settle(hot);
		assertEquals("阴道炎", text(search, R.id.seach_edit));
		assertTrue(shows(search, "如何预防阴道炎反复发作"));

		search.findViewById(R.id.illDetail_Text).performClick();
		assertTrue(shows(search, "阴道炎的概述"));
		((ListView) search.findViewById(R.id.ill_list)).performItemClick(null, 2, 2);
		Activity section = App.settle(search);
		assertEquals("阴道炎的症状", text(section, R.id.titleText));
		assertTrue(shows(section, "白带增多、颜色异常"));

		search.findViewById(R.id.question_Text).performClick();
		assertTrue(shows(search, "白带发黄有异味是阴道炎吗"));
		search.findViewById(R.id.news_Text).performClick();
		((ListView) search.findViewById(R.id.news_list)).performItemClick(null, 1, 1);
		Activity article = App.settle(search);
		assertEquals("如何预防阴道炎反复发作", text(article, R.id.titleText));
		assertTrue(shows(article, "阴道炎反复发作与不良卫生习惯"));
	}

	/**
	 * The collect button adds the question to SqlUtilMyFavorites under the current user id, and a
	 * second tap removes it. The photo in the reply row opens the doctor's page with name and
	 * favourable-answer count.
	 */
	@Test
	public void aPublicQuestionShowsItsRepliesIsFavouritedAndOpensItsDoctor() throws Exception {
		Activity search = App.open(new Intent(app, SearchQuestionActivity.class).putExtra("question", "乳腺增生"));
		search.findViewById(R.id.question_Text).performClick();
		assertTrue(shows(search, "经期乳房胀痛是乳腺增生吗"));
		((ListView) search.findViewById(R.id.search_question_list)).performItemClick(null, 1, 1);
		Activity question = App.settle(search);
		assertTrue(shows(question, "可能是乳腺增生，建议做乳腺B超检查"));
		assertTrue(App.describe(question).contains("每次月经前乳房胀痛") && App.describe(question).contains("何雪"));

		SqlUtilMyFavorites favourites = new SqlUtilMyFavorites(app);
		String user = String.valueOf(UserToken.getUserID());
		question.findViewById(R.id.ques_collect).performClick();
		assertEquals("经期乳房胀痛是乳腺增生吗", favourites.query(user).get(0).getTitle());
		question.findViewById(R.id.ques_collect).performClick();
		assertTrue(favourites.query(user).isEmpty());

		ListView messages = (ListView) question.findViewById(R.id.mList);
		messages.getAdapter().getView(1, null, messages).findViewById(R.id.photo).performClick();
		Activity doctor = App.settle(question);
		assertTrue(shows(doctor, "区中心医院"));
		assertEquals("何雪", text(doctor, R.id.doctor_name));
		assertEquals("3", text(doctor, R.id.favorable_answer));
	}

	/**
	 * A search with no results must toast its message and also clear the previous search's
	 * articles from the screen.
	 */
	@Test
	public void aSearchWithoutArticlesLeavesNoneOfTheLastOnes() throws Exception {
		Activity search = App.open(new Intent(app, SearchQuestionActivity.class).putExtra("question", "阴道炎"));
		assertTrue(shows(search, "如何预防阴道炎反复发作"));
		((EditText) search.findViewById(R.id.seach_edit)).setText("火星旅行");
		search.findViewById(R.id.seach_btn).performClick();
		assertTrue(StubServer.idleUntil(() -> "沒有搜索到結果".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(App.describe(search).contains("如何预防阴道炎反复发作"));
	}
}
