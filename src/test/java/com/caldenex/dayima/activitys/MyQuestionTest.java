/*
 * Runs the my-questions and consult screens end to end against StubServer. Questions and consults
 * are created through the app's own request classes, doctors and experts answer through console
 * requests the test sends, and the screens are then opened and driven as a user would. Each test
 * starts the server, sets up the device and signs up a user first, so every question belongs to
 * that user. The screens load in background tasks, so the helpers wait on the main looper with
 * StubServer.idleUntil for text, toasts, finished loading or badge counts. The badge tests read
 * the homeBadgeinfo preferences and the Mine tab's icon to check that an answer stays marked as
 * new until it is read.
 */
package com.caldenex.dayima.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.caldenex.android.util.HttpGet;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;
import com.caldenex.dayima.doc.net.SubmitConsult;
import com.caldenex.dayima.net.AcceptReply;
import com.caldenex.dayima.net.AskQuestion;
import com.caldenex.dayima.net.GetMyQuestions;
import com.caldenex.dayima.testutil.Accounts;
import com.caldenex.dayima.testutil.App;
import com.caldenex.dayima.testutil.HomeTabs;
import com.caldenex.dayima.testutil.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** My questions and consults, a question's supply, follow-ups, rating and complaint, the consult form. */
@RunWith(RobolectricTestRunner.class)
public class MyQuestionTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void server() throws Exception {
		StubServer.start();
		App.device(); // the app sends the device id with each question and photo
		// The user signed up here owns every question and consult the test creates.
		Accounts.signUp("secret1");
	}

	/** Asks a question as the signed-in user, through the app's ask request; returns its id. */
	private String ask(String text) {
		AskQuestion ask = new AskQuestion(app);
		// Only the text changes between questions, and every other argument stays fixed.
		assertTrue(ask.doAsk(text, 0, 0, 0, "25岁", 1, null, "", "", "", "", "", ""));
		// The id comes from the qid field of the response, and optString gives "" when the field
		// is missing.
		return ((JSONObject) ask.getData()).optString("qid");
	}

	/** A doctor answers through the doctors' console (no part of the app). */
	private void doctorReplies(String qid, String docid, String text) throws Exception {
		// Builds the console query act=reply with the question id, the doctor id and the reply
		// text, for example docid 3101 for the first doctor.
		console("act=reply&qid=" + qid + "&docid=" + docid + "&con=" + text);
	}

	/** The doctors' and experts' console (no part of the app) does what the query asks. */
	private void console(String query) throws Exception {
		// An anonymous HttpGet that appends the query to the console address, so each call is a
		// single GET through the app's request class.
		HttpGet console = new HttpGet(app) {
			@Override
			public String getActionURL() {
				return "http://club.example/doctor_console.php?" + query;
			}
		};
		// A failed console request fails the test straight away.
		assertTrue(console.doSubmit());
	}

	/** Sends a consult to expert 3101 as the signed-in user, through the form's request; returns its id. */
	private String consult(String illdetail) {
		SubmitConsult submit = new SubmitConsult(app);
		// Apart from illdetail every field is fixed, including the disease 痛经, the birth date
		// 1990-03-07, the province and city, and the signed-in user's id and name.
		assertTrue(submit.doSubmit("", "痛经", illdetail, new ArrayList<String>(), "小红", "13900001111", "1990-03-07", 2,
				"广东省", "广州", 0, UserToken.getUserID(), UserToken.getUserName(), 3101, "", ""));
		// The consult's id is read from the id field of the response.
		return ((JSONObject) submit.getData()).optString("id");
	}

	/** The app started again (HomeTabs.open the first time) and its Mine tab, once the badges came. */
	private static Activity mine(TabActivity home) throws Exception {
		SharedPreferences badges = home.getSharedPreferences("homeBadgeinfo", 0);
		// consult_num arrives with the other badges, so its presence means they have all been
		// written.
		assertTrue(StubServer.idleUntil(() -> badges.contains("consult_num")));
		return HomeTabs.tab(home, 4);
	}

	private static boolean tabDot(TabActivity home) {
		// The Mine tab shows a dot only when its icon is the pressed-new drawable.
		return HomeTabs.icon(home, 4) == R.drawable.hometab_mycenter_pressed_new;
	}

	/** The first row of My questions, as it shows once the list is synced with the server. */
	private static View firstRow(Activity list) {
		ListView rows = (ListView) list.findViewById(R.id.myquestionlist);
		// The first question sits at position 1, so a count of 1 or less means nothing is listed
		// yet, and null is returned.
		return rows.getAdapter().getCount() > 1 ? rows.getAdapter().getView(1, null, rows) : null;
	}

	private static boolean newRow(Activity list) {
		View row = firstRow(list);
		// A visible new_Icon marks the row as unread.
		return row != null && row.findViewById(R.id.new_Icon).getVisibility() == View.VISIBLE;
	}

	private static boolean shows(Activity screen, String text) throws Exception {
		// App.describe turns the screen into text, which is searched again on each idle step until
		// the text shows.
		return StubServer.idleUntil(() -> App.describe(screen).contains(text));
	}

	/** Waits for the toast (the end of a request), then forgets the toasts shown. */
	private static boolean toast(int text) throws Exception {
		boolean shown = StubServer.idleUntil(() -> RuntimeEnvironment.getApplication().getString(text)
				.equals(ShadowToast.getTextOfLatestToast()));
		// The toasts are reset so the next toast() cannot match this same toast.
		ShadowToast.reset();
		return shown;
	}

	/** Waits until a question or consult page has finished loading. */
	private static boolean loaded(Activity page) throws Exception {
		// A page counts as loaded once its refresh button is no longer shown.
		return StubServer.idleUntil(() -> !page.findViewById(R.id.refreshBtn).isShown());
	}

	/** Picks a photo from the gallery for the screen's last request. */
	private static void pickPhoto(Activity screen) throws Exception {
		File photo = new File(screen.getCacheDir(), "photo.png");
		// A real 4x4 PNG in the cache, so the screen can open the Uri. The result answers the last
		// activity the screen started for a result.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(photo));
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(photo)));
	}

	private Activity myQuestions() throws Exception {
		return App.open(new Intent(app, MyQuestionListActivity.class)); // as the Mine tab opens it
	}

	@Test
	public void theQuestionsAskedAreListedAndOneIsDeleted() throws Exception {
		String late = ask("月经推迟一周了，会不会是怀孕了");
		String pain = ask("经期肚子疼可以吃止痛药吗，吃什么好");
		Activity list = myQuestions();
		assertTrue(shows(list, "月经推迟一周了，会不会是怀孕了") && shows(list, "经期肚子疼可以吃止痛药吗，吃什么好"));

		ListView rows = (ListView) list.findViewById(R.id.myquestionlist);
		View first = rows.getAdapter().getView(1, null, rows);
		String deleted = ((TextView) first.findViewById(R.id.detail_text)).getText().toString();
		// The long-click listener is called directly for position 1, the first question.
		rows.getOnItemLongClickListener().onItemLongClick(rows, first, 1, 1);
		// The neutral button of the dialog is the delete choice here.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		App.settle(list);
		// The order of the list decides which question is first, so the deleted text is read from
		// the row instead of being assumed.
		assertFalse(App.describe(list).contains(deleted));

		GetMyQuestions server = new GetMyQuestions(app); // gone on the server too
		assertTrue(server.doGetQuestions());
		assertFalse(server.getData().toString().contains(deleted));
		// Exactly one question is left on the server.
		assertEquals(1, ((JSONObject) server.getData()).getJSONArray("list").length());

		// The id is chosen by matching the start of the deleted text, so the page opened is the
		// deleted question's page.
		Activity gone = App.open(new Intent(app, MyQuestionDetailActivity.class) // its page says so and closes
				.putExtra("questionId", deleted.startsWith("月经推迟") ? late : pain));
		// The page shows the question-deleted message in a dialog, and its OK button then finishes
		// the page.
		assertTrue(StubServer.idleUntil(() -> gone.getString(R.string.quesitionisdeleted)
				.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()))));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(StubServer.idleUntil(gone::isFinishing));
	}

	@Test
	public void aQuestionTakesASupplyFollowUpsARatingAndAComplaint() throws Exception {
		String qid = ask("最近白带有异味，外阴有点痒，是什么原因");
		Activity list = myQuestions();
		assertTrue(shows(list, "最近白带有异味"));
		((ListView) list.findViewById(R.id.myquestionlist)).performItemClick(null, 1, 1);
		Activity detail = App.settle(list);
		assertTrue(shows(detail, "最近白带有异味，外阴有点痒，是什么原因"));

		EditText edit = (EditText) detail.findViewById(R.id.zhuiwenEdit);
		edit.setText("已经持续一周了，没有发烧"); // no doctor has replied: a supply
		detail.findViewById(R.id.subBtn).performClick();
		// toast() waits for the success toast and then clears it, so each send is checked against
		// its own toast.
		assertTrue(toast(R.string.ZhuiWen_success));

		doctorReplies(qid, "3101", "可能是阴道炎，建议做白带常规检查");
		// This button makes the page load again, and the doctor's reply then shows next to the
		// supply.
		detail.findViewById(R.id.expertlib_illness_expert_btn).performClick();
		assertTrue(shows(detail, "可能是阴道炎，建议做白带常规检查") && shows(detail, "已经持续一周了，没有发烧"));
		// Now that a reply exists, the same edit box sends a follow-up instead of a supply.
		edit.setText("需要空腹去检查吗");
		detail.findViewById(R.id.subBtn).performClick();
		assertTrue(toast(R.string.ZhuiWen_success));

		// The photo follow-up goes through the more menu, the picture entry, the gallery result
		// and then the send button.
		detail.findViewById(R.id.moreBtn).performClick();
		detail.findViewById(R.id.ques_picture_layout).performClick();
		pickPhoto(detail);
		detail.findViewById(R.id.image_send).performClick();
		assertTrue(toast(R.string.ZhuiWen_success));

		detail.findViewById(R.id.ques_good_layout).performClick();
		// The good rating is confirmed by its toast text.
		assertTrue(StubServer.idleUntil(() -> "好评成功".equals(ShadowToast.getTextOfLatestToast())));
		ListView messages = (ListView) detail.findViewById(R.id.mList);
		// refreshed: question, supply, the reply (now rated best), the text and the photo follow-ups
		assertTrue(StubServer.idleUntil(() -> messages.getAdapter().getView(2, null, messages)
				.findViewById(R.id.new_imageView).getVisibility() == View.VISIBLE));
		// The five rows are the question, the supply, the reply, the text follow-up and the photo
		// follow-up. Row 2 carries the best badge and row 4 the photo.
		assertEquals(5, messages.getAdapter().getCount());
		assertEquals(View.VISIBLE, messages.getAdapter().getView(4, null, messages).findViewById(R.id.message_image1).getVisibility());

		// a second doctor answers; the complaint is about that answer
		doctorReplies(qid, "3102", "也要排除霉菌感染");
		detail.findViewById(R.id.expertlib_illness_expert_btn).performClick();
		assertTrue(shows(detail, "也要排除霉菌感染") && loaded(detail));
		// Tapping zhuiwenBtn in row 5, the sixth row, selects the second doctor's reply before the
		// complaint button is pressed.
		messages.getAdapter().getView(5, null, messages).findViewById(R.id.zhuiwenBtn).performClick();
		detail.findViewById(R.id.ques_bad_layout).performClick();
		Activity complaint = App.settle(detail);
		// Reason 4 is picked and a text is added. A successful submit shows a toast and finishes
		// the complaint screen.
		complaint.findViewById(R.id.complaints_reason4).performClick();
		((EditText) complaint.findViewById(R.id.complaintcontext)).setText("回复太简单了");
		complaint.findViewById(R.id.submitbtn).performClick();
		assertTrue(toast(R.string.complaints_success));
		assertTrue(complaint.isFinishing());
	}

	/** A tap as the screen delivers it (a disabled view takes no click), then the click it posts. */
	private static void tap(View view) {
		// The down and up events go through dispatchTouchEvent, so a disabled view drops them,
		// while performClick would skip that check. Idling then runs the click the view posted.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Submit is disabled while the complaint is on its way, so a quick second tap sends nothing. */
	@Test
	public void aQuickSecondTapSendsTheComplaintOnce() throws Exception {
		String qid = ask("经期头痛是怎么回事，要吃药吗");
		doctorReplies(qid, "3101", "多休息，疼得厉害可以吃布洛芬");
		Activity detail = App.open(new Intent(app, MyQuestionDetailActivity.class).putExtra("questionId", qid));
		assertTrue(shows(detail, "多休息") && loaded(detail));
		detail.findViewById(R.id.ques_bad_layout).performClick();
		Activity complaint = App.settle(detail);
		complaint.findViewById(R.id.complaints_reason1).performClick();
		// The second tap follows the first click straight away while its request is still pending,
		// so the button must already be disabled.
		tap(complaint.findViewById(R.id.submitbtn));
		tap(complaint.findViewById(R.id.submitbtn));
		AtomicBoolean sent = new AtomicBoolean(); // the app's requests run one after another
		// A marker task on the serial executor runs only after the complaint request queued before
		// it.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> sent.set(true));
		assertTrue(StubServer.idleUntil(sent::get));
		assertTrue(toast(R.string.complaints_success)); // and no 提交失败 after it
	}

	@Test
	public void aConsultWithAPhotoAndACityIsListedAndTakesAFollowUp() throws Exception {
		// room on the device for the city list (assets/hospital)
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
		// The device storage is registered with StatFs before the form opens, so the city list can
		// be copied.
		Activity form = App.open(new Intent(app, ConsultAskActivity.class));
		((EditText) form.findViewById(R.id.patientIll)).setText("痛经");
		((EditText) form.findViewById(R.id.illDetail)).setText("每次来月经第一天都疼得厉害");
		((EditText) form.findViewById(R.id.phone)).setText("13900001111");
		form.findViewById(R.id.ageLayout).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so month 2 is March and the field reads 1990-03-07.
		date.updateDate(1990, 2, 7);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.settle(form);
		assertEquals("1990-03-07", ((TextView) form.findViewById(R.id.ageedit)).getText().toString());

		form.findViewById(R.id.address_layout).performClick();
		ExpandableListView cities = (ExpandableListView) ShadowDialog.getLatestDialog().findViewById(R.id.expandable_list);
		cities.expandGroup(2);
		// In the flattened list, groups 0, 1 and 2 take positions 0 to 2 and the expanded group's
		// children start at position 3, so position 4 is its second child.
		cities.performItemClick(null, 4, 0); // 广东省, its second city
		App.settle(form);
		assertEquals("广东省广州", ((TextView) form.findViewById(R.id.address)).getText().toString());

		form.findViewById(R.id.subImage).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.photoBtn).performClick();
		// pickPhoto answers the gallery request that the photo button started.
		pickPhoto(form);
		assertEquals(View.VISIBLE, form.findViewById(R.id.consultaskImagelayout1).getVisibility());
		form.findViewById(R.id.submitBtn).performClick();
		// Submitting runs in the background. peekNextStartedActivity leaves the intent in place,
		// so settle can still open the next screen.
		assertTrue(StubServer.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
		assertEquals(AskSucceedActivity.class, App.settle(form).getClass());

		Activity list = myQuestions();
		assertTrue(shows(list, "每次来月经第一天都疼得厉害"));
		((ListView) list.findViewById(R.id.myquestionlist)).performItemClick(null, 1, 1);
		Activity detail = App.settle(list);
		assertEquals(MyConsultDetailActivity.class, detail.getClass());
		// The detail page shows the disease and the detail text joined by a colon.
		assertTrue(shows(detail, "痛经：每次来月经第一天都疼得厉害"));
		ListView messages = (ListView) detail.findViewById(R.id.mList);
		// Row 1 carries the photo sent with the form.
		assertEquals(View.VISIBLE, messages.getAdapter().getView(1, null, messages).findViewById(R.id.message_image1).getVisibility());

		((EditText) detail.findViewById(R.id.zhuiwenEdit)).setText("吃了止痛药也没用");
		detail.findViewById(R.id.subBtn).performClick();
		assertTrue(toast(R.string.ZhuiWen_success));
		// Reopening from the same intent makes the follow-up show from a fresh load, not from what
		// the page kept in memory.
		Activity again = App.open(detail.getIntent()); // as the server keeps it
		assertTrue(shows(again, "吃了止痛药也没用"));
		assertTrue(loaded(again));
	}

	/** Only the reply rated best shows the badge, also in a row the list reuses for another reply. */
	@Test
	public void onlyTheBestReplyShowsTheBadge() throws Exception {
		String qid = ask("经期可以喝咖啡和浓茶吗");
		doctorReplies(qid, "3101", "经期最好少喝咖啡");
		doctorReplies(qid, "3102", "浓茶也要少喝");
		// The first doctor's reply is accepted before the page is opened.
		assertTrue(new AcceptReply(app).doAccept(qid, "3101"));
		Activity detail = App.open(new Intent(app, MyQuestionDetailActivity.class).putExtra("questionId", qid));
		assertTrue(shows(detail, "浓茶也要少喝") && loaded(detail));
		ListView messages = (ListView) detail.findViewById(R.id.mList);
		View best = messages.getAdapter().getView(1, null, messages);
		assertEquals(View.VISIBLE, best.findViewById(R.id.new_imageView).getVisibility());
		// The best row's view is passed back as convertView for position 2, so the badge must be
		// hidden again when a recycled row shows another reply.
		assertEquals(View.GONE, messages.getAdapter().getView(2, best, messages).findViewById(R.id.new_imageView).getVisibility());
	}

	// an answered question is new (dots, 新) until it is read
	@Test
	public void anAnsweredQuestionIsNewUntilItIsRead() throws Exception {
		doctorReplies(ask("经期可以去游泳和跑步吗"), "3101", "经期不建议游泳，可以散步");
		TabActivity home = HomeTabs.open(3);
		Activity mine = mine(home);
		// The new answer shows both as the ask dot in Mine and as the dotted tab icon.
		assertTrue(mine.findViewById(R.id.ask_point).isShown() && tabDot(home));
		mine.findViewById(R.id.my_ask).performClick();
		Activity list = App.settle(home);
		assertTrue(StubServer.idleUntil(() -> newRow(list)));
		((ListView) list.findViewById(R.id.myquestionlist)).performItemClick(null, 1, 1);
		Activity detail = App.settle(list);
		assertTrue(shows(detail, "经期不建议游泳，可以散步"));
		// Opening the detail drops ask_num to 0.
		assertTrue(StubServer.idleUntil(() -> detail.getSharedPreferences("homeBadgeinfo", 0).getInt("ask_num", -1) == 0));

		home = (TabActivity) App.start();
		// After a fresh start neither dot shows.
		assertFalse(mine(home).findViewById(R.id.ask_point).isShown() || tabDot(home));
		Activity again = myQuestions();
		// The row is still listed but no longer marked as new.
		assertTrue(StubServer.idleUntil(() -> firstRow(again) != null && !newRow(again)));
	}

	// an expert's reply to a consult lights the dot until the consult is read
	@Test
	public void anExpertsReplyToAConsultIsNewUntilItIsRead() throws Exception {
		// act=consult_reply answers the consult whose id consult() returned.
		console("act=consult_reply&consid=" + consult("每次来月经第一天都疼得厉害") + "&con=可以热敷小腹，必要时服用布洛芬");
		TabActivity home = HomeTabs.open(3);
		Activity mine = mine(home);
		assertTrue(mine.findViewById(R.id.ask_point).isShown());
		mine.findViewById(R.id.my_ask).performClick();
		Activity list = App.settle(home);
		// The row must be marked as new and must show the replied status.
		assertTrue(StubServer.idleUntil(() -> newRow(list) && App.describe(list).contains("已回复")));
		((ListView) list.findViewById(R.id.myquestionlist)).performItemClick(null, 1, 1);
		Activity detail = App.settle(list);
		assertEquals(MyConsultDetailActivity.class, detail.getClass());
		assertTrue(shows(detail, "可以热敷小腹，必要时服用布洛芬"));
		// By the time the reply shows on the page, consult_num is already 0.
		assertEquals(0, detail.getSharedPreferences("homeBadgeinfo", 0).getInt("consult_num", -1));

		assertFalse(mine((TabActivity) App.start()).findViewById(R.id.ask_point).isShown());
	}

	// a consult the expert asks to complete opens the consult form with its values
	@Test
	public void aConsultToBeCompletedOpensTheFormWithItsValues() throws Exception {
		// act=consult_complete puts the consult in the state the list shows as 待补充完善.
		console("act=consult_complete&consid=" + consult("痛经三年了，想问怎么调理"));
		Activity list = myQuestions();
		assertTrue(shows(list, "待补充完善"));
		((ListView) list.findViewById(R.id.myquestionlist)).performItemClick(null, 1, 1);
		Activity form = App.settle(list);
		// A row in that state opens the consult form instead of a detail page, and the form is
		// filled with the consult's detail text.
		assertEquals(ConsultAskActivity.class, form.getClass());
		assertEquals("痛经三年了，想问怎么调理", ((TextView) form.findViewById(R.id.illDetail)).getText().toString());
	}

	@Test
	public void aPickedPhotoThatCannotBeReadIsNotOfferedToSend() throws Exception {
		Intent question = new Intent(app, MyQuestionDetailActivity.class).putExtra("questionId", ask("经期可以去游泳和跑步吗"));
		Intent consult = new Intent(app, MyConsultDetailActivity.class).putExtra("consultID", consult("痛经三年了，想问怎么调理"));
		// The same steps run on a question page and then on a consult page.
		for (Intent page : new Intent[] {question, consult}) {
			Activity detail = App.open(page);
			detail.findViewById(R.id.ques_picture_layout).performClick();
			// The result points at a file that was never written.
			shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
					new Intent().setData(Uri.fromFile(new File(detail.getCacheDir(), "gone.png"))));
			// The file cannot be read, so the preview stays hidden and nothing is offered to send.
			assertEquals(View.GONE, detail.findViewById(R.id.showImage).getVisibility());
		}
	}
}
