/*
 * Robolectric tests that drive the expert-booking screens against a stub server, with a newly
 * signed-up account before each test. The main test clicks through the expert profile, slot list,
 * booking form, booking detail, my-appointments list and cancellation, taking each next screen
 * from App.settle. The other tests book straight through ExpertPlusTimeDatasource and SubmitPlus
 * in the book helper, then check certificate collection, the offline list per user and the
 * restored draft. Small helpers type into text fields and drop the header row from the
 * appointments list.
 */
package com.caldenex.dayima.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.caldenex.dayima.R;
import com.caldenex.dayima.doc.datasource.ExpertPlusTimeDatasource;
import com.caldenex.dayima.doc.net.SubmitPlus;
import com.caldenex.dayima.testutil.Accounts;
import com.caldenex.dayima.testutil.App;
import com.caldenex.dayima.testutil.StubServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A slot booked with the ID-card check, its detail, my appointments, cancelling; my consults. */
@RunWith(RobolectricTestRunner.class)
public class ExpertBookingTest {

	@Before
	public void signIn() throws Exception {
		// The stub server is started before sign-up, so each test runs signed in as "plus123".
		StubServer.start();
		Accounts.signUp("plus123");
	}

	@Test
	public void slotBookedShownListedAndCancelled() throws Exception {
		Activity profile = App.open(new Intent(RuntimeEnvironment.getApplication(), ExpertDetailActivity.class).putExtra("docId", 1L));
		profile.findViewById(R.id.PlusAskBtn).performClick();
		Activity slots = App.settle(profile);
		// The first slot row's text is kept so the booking detail can later be matched against the
		// slot's date.
		String day = ExpertListTest.rows(slots, R.id.plustimelist_timelist).get(0);
		((ListView) slots.findViewById(R.id.plustimelist_timelist)).performItemClick(null, 0, 0);
		Activity form = App.settle(slots);
		type(form, R.id.patientName, "王芳");
		type(form, R.id.patientIll, "月经不调");
		type(form, R.id.patientCondition, "月经推迟两周");
		type(form, R.id.phoneNum, "13900001111");
		form.findViewById(R.id.address).performClick();
		ExpandableListView places = ShadowDialog.getLatestDialog().findViewById(R.id.expandable_list);
		places.expandGroup(0);
		// The packed group 0, child 1 position is turned into the flat row index that
		// performItemClick expects, which should pick "北京市东城".
		places.performItemClick(null, places.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)), 0);
		App.settle(form);
		assertEquals("北京市东城", ((TextView) form.findViewById(R.id.address)).getText().toString());

		// This ID number differs from the accepted one below only in its last character, and it
		// must raise the ConsultAsk_IDcard alert instead of submitting.
		type(form, R.id.IDcard, "110105194912310021");
		form.findViewById(R.id.submitBtn).performClick();
		assertEquals(form.getString(R.string.ConsultAsk_IDcard), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		type(form, R.id.IDcard, "11010519491231002X");
		form.findViewById(R.id.submitBtn).performClick();
		String detail = App.describe(App.settle(form));
		assertTrue(detail, detail.contains("林素芬") && detail.contains("等待就诊") && detail.contains("领取预约凭证"));

		Activity mine = App.open(new Intent(RuntimeEnvironment.getApplication(), MyPlusListActivity.class));
		assertEquals(Arrays.asList("林素芬"), rows(mine));
		((ListView) mine.findViewById(R.id.mypluslist_pluslist)).performItemClick(null, 1, 0);
		Activity booking = App.settle(mine);
		// For a slot row starting "05月20日", characters 0–1 give "05" and 3–4 give "20", so the
		// detail must contain "05-20".
		assertTrue(App.describe(booking).contains(day.substring(0, 2) + "-" + day.substring(3, 5))); // "MM月dd日" of the slot
		booking.findViewById(R.id.cancle_plus).performClick();
		// On this dialog the negative button goes ahead with the cancellation, as the success
		// toast checked below shows.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		App.settle(booking);
		assertEquals(booking.getString(R.string.plusdetail_cancelSucceed_text), ShadowToast.getTextOfLatestToast());
		assertTrue(booking.isFinishing());
		mine = App.open(new Intent(RuntimeEnvironment.getApplication(), MyPlusListActivity.class));
		// Row 1 is the cancelled booking, the first row after the header.
		assertEquals("已取消", ((TextView) ((ListView) mine.findViewById(R.id.mypluslist_pluslist)).getAdapter()
				.getView(1, null, null).findViewById(R.id.mypluslist_item_status)).getText().toString());
	}

	@Test
	public void certificateTaken() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		SubmitPlus plus = book(app);
		Activity detail = App.open(new Intent(app, MyPlusDetailActivity.class)
				.putExtra("plusId", ((JSONObject) plus.getData()).optString("plusid")));
		detail.findViewById(R.id.ask_plusCertificate).performClick();
		App.settle(detail);
		assertEquals("已领取成功，请耐心等候短信通知", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Once the certificate is taken, its button is hidden so it can't be asked for twice.
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.ask_plusCertificate).getVisibility());
	}

	/** Offline, my appointments show only what was cached for the user now signed in. */
	@Test
	public void offlineListIsTheSignedInUsers() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		book(app);
		assertEquals(1, rows(App.open(new Intent(app, MyPlusListActivity.class))).size());
		Accounts.signOut();
		Accounts.signUp("plus456");
		// With no active network the list can only come from the cache, where the other user's
		// booking must not show.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(0, rows(App.open(new Intent(app, MyPlusListActivity.class))).size());
	}

	/** A booking form left half filled is kept as a draft, the patient's name with it. */
	@Test
	public void formLeftHalfFilledBringsTheNameBack() throws Exception {
		ActivityController<PlusAskActivity> form = Robolectric.buildActivity(PlusAskActivity.class).setup();
		type(form.get(), R.id.patientName, "王芳");
		// Pausing and stopping is where the draft must be saved, and reopening with the same
		// intent must restore it.
		form.pause().stop(); // the user leaves the form
		Activity again = App.open(form.getIntent());
		assertEquals("王芳", ((TextView) again.findViewById(R.id.patientName)).getText().toString());
	}

	@Test
	public void myConsultsListedForTheUser() throws Exception {
		Activity consults = App.open(new Intent(RuntimeEnvironment.getApplication(), MyConsultListActivity.class));
		// For a new account the empty-list view is expected to show.
		assertEquals(View.VISIBLE, consults.findViewById(R.id.noquestion).getVisibility()); // none yet, not a failure
	}

	/** Books expert 8's first free slot for the signed-in user, without the screens. */
	private static SubmitPlus book(Context app) {
		ExpertPlusTimeDatasource slots = new ExpertPlusTimeDatasource(app);
		// The call returns true once expert 8's slots are loaded, and the slot getters below read
		// them.
		assertTrue(slots.getExpertPlusTime(8));
		SubmitPlus plus = new SubmitPlus(app);
		// The date, pdid and plusid of slot 0 tie the booking to that slot, and the final 8 to the
		// expert.
		assertTrue(plus.doSubmit("王芳", 1, "1949-12-31", "11010519491231002X", "广东省", "广州", "13900001111", "痛经", 2, "",
				"经期腹痛", new ArrayList<String>(), 2, slots.getDate(0), slots.getPdid(0), slots.getPlusid(0), 8));
		return plus;
	}

	private static void type(Activity activity, int field, String text) {
		((TextView) activity.findViewById(field)).setText(text);
	}

	/** The expert names in my appointments (the list's first row is its pull-to-refresh header). */
	private static List<String> rows(Activity mine) {
		List<String> rows = ExpertListTest.rows(mine, R.id.mypluslist_pluslist);
		// Dropping index 0 removes the header, so a list holding a header and one booking gives
		// one name.
		return rows.subList(1, rows.size());
	}
}
