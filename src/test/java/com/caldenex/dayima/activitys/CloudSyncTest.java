/*
 * Exercises CloudSyncUtil and CloudSyncActivity against StubServer for a freshly signed-up
 * account. Local first-period, period and day-record rows are uploaded, the local databases are
 * deleted and refilled from the server, and later syncs must carry edits both ways without
 * duplicating rows. Before each test, signUp starts the stub and takes uid from UserToken; every
 * row is written under that uid so the sync finds it. sync() installs a listener and waits on
 * StubServer.idleUntil, because doSync reports through that listener. forgetUser clears UserInfo
 * so the next test's sign-up starts clean.
 */
package com.caldenex.dayima.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.db.SqlUtilFristPeroid;
import com.caldenex.dayima.db.SqlUtilMyPeroid;
import com.caldenex.dayima.db.SqlUtilRecord;
import com.caldenex.dayima.model.MyPeroid;
import com.caldenex.dayima.model.Record;
import com.caldenex.dayima.net.GetMyPeroid;
import com.caldenex.dayima.net.GetRecord;
import com.caldenex.dayima.net.UpdateMyPeriod;
import com.caldenex.dayima.testutil.Accounts;
import com.caldenex.dayima.testutil.App;
import com.caldenex.dayima.testutil.StubServer;
import com.caldenex.dayima.util.CloudSyncUtil;
import com.caldenex.dayima.util.UserInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Cloud sync of periods and day records. */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private String uid;
	/**
	 * Last message given to the sync listener; it is null while a sync is still running.
	 */
	private String reported;

	@Before
	public void signUp() throws Exception {
		StubServer.start();
		Accounts.signUp("secret1");
		uid = String.valueOf(UserToken.getUserID());
	}

	@After
	public void forgetUser() {
		UserInfo.clear();
	}

	/** Syncs as the Mine tab does and returns what the listener was told. */
	private String sync(CloudSyncUtil cloud) throws Exception {
		// Reset before each sync so that a message left over from an earlier sync cannot end the
		// wait at once.
		reported = null;
		cloud.setOnSyncSuccessLinster(message -> reported = message);
		cloud.doSync();
		// The wait's outcome is asserted, so a sync that never reports fails the test instead of
		// returning null.
		assertTrue(StubServer.idleUntil(() -> reported != null));
		return reported;
	}

	@Test
	public void periodsAndRecordsComeBackToAnInstallWithoutThem() throws Exception {
		// set up, then changed in general-mode setup (which adds a row: the last one counts)
		new SqlUtilFristPeroid(app).insertMyFristPreoid("2023-12-01", 5, 28, uid);
		new SqlUtilFristPeroid(app).insertMyFristPreoid("2024-01-01", 6, 30, uid);
		// A first argument of 0 is a syncid the server has not assigned yet; the restore test
		// later expects a non-zero one.
		new SqlUtilMyPeroid(app).insertMyPeroid(0, "2024-01-01", 6, 30, "0", "0", uid);
		new SqlUtilMyPeroid(app).insertMyPeroid(0, "2024-01-31", 5, 30, "0", "0", uid);
		Record day = new Record();
		day.setWeight("52.5");
		day.setMood(2);
		// Spaces, & and % in the diary text check that the text survives the upload encoding
		// unchanged.
		day.setMooddiary("心情 不错 & 100%");
		day.setHeadache(2);
		new SqlUtilRecord(app).insertForRecord(day, uid, "2024-01-03");
		assertEquals("同步成功", sync(new CloudSyncUtil(app)));

		// Deleting both database files acts like a new install while the same user stays signed
		// in.
		app.deleteDatabase("dayima.db");
		app.deleteDatabase("record.db");
		// CloudSyncActivity syncs on its own when opened and reports the outcome in an alert
		// dialog.
		App.open(new Intent(app, CloudSyncActivity.class));
		assertTrue(StubServer.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("同步成功", shadowOf(done).getMessage().toString());

		List<MyPeroid> first = new SqlUtilFristPeroid(app).query(uid);
		assertEquals("2024-01-01 6 30", text(first.get(first.size() - 1)));
		List<MyPeroid> periods = new SqlUtilMyPeroid(app).query(uid);
		assertEquals(2, periods.size());
		assertEquals("2024-01-01 6 30", text(periods.get(0)));
		assertEquals("2024-01-31 5 30", text(periods.get(1)));
		// A restored period carries the server's syncid, so a later sync can update that row
		// rather than upload it as new.
		assertNotEquals(0, periods.get(1).getSyncid());
		Record back = new SqlUtilRecord(app).getRecordIsExist("2024-01-03", uid);
		assertEquals("52.5", back.getWeight());
		assertEquals(2, back.getMood());
		assertEquals("心情 不错 & 100%", back.getMooddiary());
		assertEquals(2, back.getHeadache());
	}

	private static String text(MyPeroid p) {
		return p.getStartperoid() + " " + p.getPeriodnum() + " " + p.getPeriod();
	}

	/** One CloudSyncUtil, as MineActivity keeps, syncs again and again; an edited day goes up as written. */
	@Test
	public void laterSyncsCompleteAndCarryEdits() throws Exception {
		new SqlUtilFristPeroid(app).insertMyFristPreoid("2024-02-01", 5, 28, uid);
		new SqlUtilMyPeroid(app).insertMyPeroid(0, "2024-02-01", 5, 28, "0", "0", uid);
		SqlUtilRecord records = new SqlUtilRecord(app);
		Record day = new Record();
		day.setMood(1);
		day.setMooddiary("开心");
		day.setMoodimage("/sdcard/Dayima/mood.jpg");
		records.insertForRecord(day, uid, "2024-02-02");
		CloudSyncUtil cloud = new CloudSyncUtil(app);
		assertEquals("同步成功", sync(cloud));

		day = records.getRecordIsExist("2024-02-02", uid);
		day.setMooddiary("a b&c=d 100%");
		// Update flag 1 marks the edited row as changed, so the next sync sends it; it is 0 again
		// after the third sync.
		day.setUpdateflag(1);
		records.updateRecord(day, uid);
		assertEquals("同步成功", sync(cloud));
		GetRecord onServer = new GetRecord(app);
		// Page "1" of the server's records holds this user's only day, so entry 0 of its list is
		// the edited one.
		assertTrue(onServer.doGetRecord("1"));
		JSONObject sent = ((JSONObject) onServer.getData()).getJSONArray("list").getJSONObject(0);
		assertEquals("a b&c=d 100%", sent.getString("mooddiary"));

		// nothing new to send
		assertEquals("同步成功", sync(cloud));
		day = records.getRecordIsExist("2024-02-02", uid);
		assertEquals("a b&c=d 100%", day.getMooddiary());
		assertEquals(0, day.getUpdateflag());
		// The mood image path is kept locally across all three syncs.
		assertEquals("/sdcard/Dayima/mood.jpg", day.getMoodimage());
	}

	@Test
	public void aPeriodChangedByAnotherInstallComesDown() throws Exception {
		SqlUtilMyPeroid periods = new SqlUtilMyPeroid(app);
		periods.insertMyPeroid(0, "2024-04-01", 5, 28, "0", "0", uid);
		CloudSyncUtil cloud = new CloudSyncUtil(app);
		// no day records on the server: its empty page ends the record sync
		assertEquals("同步成功", sync(cloud));
		// After the first sync this local row holds the server's syncid, so UpdateMyPeriod changes
		// the server copy just as another install would.
		MyPeroid other = periods.query(uid).get(0);
		other.setPeriodnum(7);
		assertTrue(new UpdateMyPeriod(app).updateMyPeroid(other));

		assertEquals("同步成功", sync(cloud));
		// The next sync brings down the server's period length of 7 in place of the local 5.
		assertEquals("2024-04-01 7 28", text(periods.query(uid).get(0)));
	}

	/** A new install enters the period and the day the server already holds: each stays one on the server. */
	@Test
	public void whatTheServerHoldsIsNotUploadedAgainFromANewInstall() throws Exception {
		new SqlUtilMyPeroid(app).insertMyPeroid(0, "2024-05-01", 5, 28, "0", "0", uid);
		Record day = new Record();
		day.setWeight("50.0");
		new SqlUtilRecord(app).insertForRecord(day, uid, "2024-05-02");
		assertEquals("同步成功", sync(new CloudSyncUtil(app)));

		app.deleteDatabase("dayima.db");
		app.deleteDatabase("record.db");
		// The same date and values are entered again with syncid 0 on the new install; the server
		// must still hold exactly one period and one day.
		new SqlUtilMyPeroid(app).insertMyPeroid(0, "2024-05-01", 5, 28, "0", "0", uid);
		new SqlUtilRecord(app).insertForRecord(day, uid, "2024-05-02");
		assertEquals("同步成功", sync(new CloudSyncUtil(app)));
		GetMyPeroid periods = new GetMyPeroid(app);
		assertTrue(periods.doGetMyPeroid());
		assertEquals(1, ((JSONArray) periods.getData()).length());
		GetRecord days = new GetRecord(app);
		assertTrue(days.doGetRecord("1"));
		assertEquals(1, ((JSONObject) days.getData()).getJSONArray("list").length());
	}

	@Test
	public void aFailedUploadIsReportedWithTheServersText() throws Exception {
		// a synced period changed here that is no longer on the server
		new SqlUtilMyPeroid(app).insertMyPeroid(999999, "2024-03-01", 5, 28, "1", "0", uid);
		assertEquals("没有这条周期记录", sync(new CloudSyncUtil(app)));

		App.open(new Intent(app, CloudSyncActivity.class));
		assertTrue(StubServer.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		assertEquals("没有这条周期记录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
