/*
 * Drives the login, registration, password reset, profile and privacy-lock screens against
 * StubServer, the way a user would. It then checks both what the screens show and what is stored
 * in UserToken, UserInfo and the local database. Each test starts signed out with the server
 * running and signs out again afterwards, so no account carries over to the next test. The screens
 * answer only after their server calls return, so toast and dialog wait through
 * StubServer.idleUntil instead of asserting at once.
 */
package com.caldenex.dayima.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;
import com.caldenex.dayima.db.SqlUtilFristPeroid;
import com.caldenex.dayima.net.UserLogin;
import com.caldenex.dayima.testutil.Accounts;
import com.caldenex.dayima.testutil.App;
import com.caldenex.dayima.testutil.StubServer;
import com.caldenex.dayima.util.UserInfo;
import com.caldenex.dayima.view.WheelView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The account screens, opened as the app's own navigation opens them. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Signing out before each test as well as after it also clears any account left by something
	 * that ran earlier in the same process.
	 */
	@Before
	public void newUser() throws Exception {
		StubServer.start();
		// the device as Android 10+ has it: no IMEI for apps (SecurityException)
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		Accounts.signOut();
	}

	@After
	public void signOut() {
		Accounts.signOut();
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Waits until the newest toast reads exactly this text and returns what idleUntil reports, so
	 * an assertTrue around it fails when the toast never shows.
	 */
	private static boolean toast(String text) throws Exception {
		return StubServer.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static boolean dialog() throws Exception {
		return StubServer.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
	}

	/**
	 * Logs in through UserLogin with no screen involved, to find out which password the server
	 * accepts now. A successful call also refreshes UserToken, and changePasswordAndNickname
	 * relies on that to get the nickname back.
	 */
	private boolean canLogin(String phone, String password) {
		return new UserLogin(app).doLogin(phone, password, true, true);
	}

	/**
	 * A first period stored under user id "0" while signed out is anonymous data, and after the
	 * password login it must be found under the account's own id. Before that, the empty attempt
	 * and the wrong-password attempt must each show their own toast and sign nobody in.
	 */
	@Test
	public void passwordLoginTakesOverAnonymousRecords() throws Exception {
		String phone = Accounts.signUp("secret1");
		long id = UserToken.getUserID();
		Accounts.signOut();
		new SqlUtilFristPeroid(app).insertMyFristPreoid("2024-03-01", 5, 28, "0");

		// as the first-run setup opens it
		Activity login = App.open(new Intent(app, LoginActivity.class).putExtra("needSync", true));
		click(login, R.id.loginBtn);
		assertTrue(toast(app.getString(R.string.login_failureprompt)));
		type(login, R.id.loginEditText, phone);
		type(login, R.id.passwordEditText, "wrong12");
		click(login, R.id.loginBtn);
		assertTrue(toast(app.getString(R.string.login_passworderror)));
		assertFalse(UserToken.isLogin());

		type(login, R.id.passwordEditText, "secret1");
		click(login, R.id.loginBtn);
		// The screen finishing is the sign that the login went through, so isLogin is checked only
		// after it.
		assertTrue(StubServer.idleUntil(login::isFinishing));
		assertTrue(UserToken.isLogin());
		assertEquals(id, UserToken.getUserID());
		assertEquals(1, new SqlUtilFristPeroid(app).query(String.valueOf(id)).size());
		// synced (the sync endpoints are not there yet), it goes on to the home tabs
		assertEquals(HomeTabActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Tapping QQ and then Weibo, with no sign-in result coming back, must leave the same login
	 * screen in front, with no toast and no account.
	 */
	@Test
	public void qqAndWeiboSignInCancelledStaysOnLogin() throws Exception {
		// a Weibo client is installed, so the button goes to the Weibo sign-in
		ComponentName weibo = new ComponentName("com.sina.weibo", "com.sina.weibo.Main");
		// The MAIN/LAUNCHER filter makes the package manager report a Weibo client that can be
		// started.
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(weibo);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(weibo, launcher);

		Activity login = App.open(new Intent(app, LoginActivity.class));
		click(login, R.id.qq_login_btn);
		click(login, R.id.sina_login_btn);
		assertSame(login, App.settle(login));
		assertFalse(login.isFinishing());
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(UserToken.isLogin());
	}

	/**
	 * The code button must disable itself once a code is requested. A code other than the one sent
	 * is refused, and the right code signs the new user in with the phone number as user name. A
	 * first period stored while anonymous does not stop the next start from sending this user to
	 * the setup.
	 */
	@Test
	public void registerByPhoneWithTheCodeSent() throws Exception {
		new SqlUtilFristPeroid(app).insertMyFristPreoid("2024-03-01", 5, 28, "0");
		guideSeen();
		Activity login = App.open(new Intent(app, LoginActivity.class));
		click(login, R.id.registerAccount_login_btn);
		Activity register = App.settle(login);
		String phone = Accounts.newPhone();
		type(register, R.id.phoneEditText, phone);
		click(register, R.id.getAccountBtn);
		assertTrue(StubServer.idleUntil(() -> !register.findViewById(R.id.getAccountBtn).isEnabled()));
		type(register, R.id.passwordEditText, "secret1");
		String code = Accounts.smsCode(phone);
		// Uses whichever of 000000 and 111111 differs from the real code; if the server sent
		// 000000 this types 111111, so the attempt is always wrong.
		type(register, R.id.codeEditText, code.equals("000000") ? "111111" : "000000");
		click(register, R.id.Activate_the_account_btn);
		assertTrue(toast("验证码错误"));

		type(register, R.id.codeEditText, code);
		click(register, R.id.Activate_the_account_btn);
		assertTrue(dialog());
		assertTrue(UserToken.isLogin());
		assertEquals(phone, UserToken.getUserName());
		assertTrue(canLogin(phone, "secret1"));
		// the new user has no first period yet
		nextStartGoesToTheSetup();
	}

	/**
	 * The second form shows only after the phone step succeeds. The dialog's positive button
	 * returns to login, and afterwards only the new password works.
	 */
	@Test
	public void forgottenPasswordIsResetWithTheCodeSent() throws Exception {
		String phone = Accounts.signUp("secret1");
		Accounts.signOut();
		Activity login = App.open(new Intent(app, LoginActivity.class));
		click(login, R.id.forgotpassword_login_btn);
		Activity forgot = App.settle(login);
		type(forgot, R.id.forgotpasswordPhoneNum, phone);
		click(forgot, R.id.nextBtn);
		assertTrue(StubServer.idleUntil(() -> forgot.findViewById(R.id.forgotNextLayout).isShown()));
		type(forgot, R.id.newpasswordEdt, "newpass2");
		type(forgot, R.id.verifynewpasswordEdt, "newpass2");
		type(forgot, R.id.verificationCodeEdt, Accounts.smsCode(phone));
		click(forgot, R.id.submitPasswordBtn);
		assertTrue(dialog());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(LoginActivity.class, App.settle(forgot).getClass());
		assertTrue(canLogin(phone, "newpass2"));
		assertFalse(canLogin(phone, "secret1"));
	}

	/**
	 * A wrong old password gives a toast, while the right one gives a dialog and leaves the user
	 * signed in. The nickname is then saved from the same profile screen.
	 */
	@Test
	public void changePasswordAndNickname() throws Exception {
		String phone = Accounts.signUp("secret1");
		Activity mydata = App.open(new Intent(app, MyDataActivity.class).putExtra("comeFlag", "mine"));
		click(mydata, R.id.change_password);
		Activity change = App.settle(mydata);
		type(change, R.id.PasswordEditText, "wrong12");
		type(change, R.id.NewpasswordEditText, "newpass2");
		type(change, R.id.SurepasswordEditText, "newpass2");
		click(change, R.id.changeBtn);
		assertTrue(toast("原密码错误"));
		type(change, R.id.PasswordEditText, "secret1");
		click(change, R.id.changeBtn);
		assertTrue(dialog());
		assertTrue(UserToken.isLogin());
		assertTrue(canLogin(phone, "newpass2"));

		click(mydata, R.id.my_nickname);
		Activity nick = App.settle(mydata);
		type(nick, R.id.my_nickname_edit, "小红");
		click(nick, R.id.save_btn);
		assertTrue(StubServer.idleUntil(nick::isFinishing));
		// the server keeps it: a new login brings it back
		UserToken.setNickName("");
		assertTrue(canLogin(phone, "newpass2"));
		assertEquals("小红", UserToken.getNickName());
	}

	/**
	 * Moving the cycle wheel to item 4 must store a 30-day cycle in place of 28. Confirming the
	 * height and birthday wheels untouched stores 160.0 and the birthday shown. The avatar is then
	 * picked, cropped and uploaded, and logging out must end at the first-run setup.
	 */
	@Test
	public void profileValuesAvatarAndLogout() throws Exception {
		Accounts.signUp("secret1");
		String id = String.valueOf(UserToken.getUserID());
		new SqlUtilFristPeroid(app).insertMyFristPreoid("2024-03-01", 5, 28, id);
		// The controller is kept so the screen can be paused and resumed before the stored values
		// are read. The popups are reached through the activity's own window fields.
		ActivityController<MyDataActivity> screen = Robolectric.buildActivity(MyDataActivity.class,
				new Intent(app, MyDataActivity.class).putExtra("comeFlag", "mine")).setup();
		MyDataActivity mydata = screen.get();
		assertEquals("28天", text(mydata, R.id.cycle_days_text));
		click(mydata, R.id.cycle_days_layout);
		((WheelView) mydata.cycleDaysWindow.getContentView().findViewById(R.id.dialog_cycle_days)).setCurrentItem(4);
		sure(mydata.cycleDaysWindow);
		click(mydata, R.id.high_layout);
		sure(mydata.highWindow);
		click(mydata, R.id.birthday_layout);
		sure(mydata.birthdayWindow);
		screen.pause().resume();
		assertEquals(30, new SqlUtilFristPeroid(app).query(id).get(0).getPeriod());
		assertEquals("160.0", UserInfo.getHigh());
		assertEquals(text(mydata, R.id.birthday_edit), UserInfo.getBirthday());

		click(mydata, R.id.my_photo);
		mydata.menuWindow.getContentView().findViewById(R.id.btn_pick_photo).performClick();
		File picture = new File(app.getCacheDir(), "picked.png");
		// This 300 by 200 PNG is returned as the gallery's pick, which leads to the crop screen.
		Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)
				.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(picture));
		shadowOf(mydata).receiveResult(shadowOf(mydata).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Activity cut = App.settle(mydata);
		click(cut, R.id.sure);
		assertTrue(StubServer.idleUntil(cut::isFinishing));
		// Once the crop is confirmed, the avatar URL comes from the stub server's passport host.
		assertTrue(UserToken.getPhoto().startsWith("http://passport.example/"));
		ImageView photo = (ImageView) App.open(new Intent(app, MyDataActivity.class)).findViewById(R.id.personal_photo);
		// the server's picture replaces the default one
		assertTrue(StubServer.idleUntil(() -> shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.default_photo));

		// Even with the first-run flag set, logging out through the dialog's positive button must
		// open DataPerfectActivity.
		guideSeen();
		click(mydata, R.id.loginBtn);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(StubServer.idleUntil(mydata::isFinishing));
		assertFalse(UserToken.isLogin());
		assertEquals(DataPerfectActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// the setup left unfilled, the next start sets up again
		nextStartGoesToTheSetup();
	}

	/** The first-run flag that the guide or the setup writes. */
	private void guideSeen() throws Exception {
		// The key joins "count" with the installed version code, so the flag belongs to this
		// version. commit writes it at once, before any screen reads it.
		String firstRun = "count" + app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
		app.getSharedPreferences("xywyClient", 0).edit().putInt(firstRun, 1).commit();
	}

	/** Starts the app again: a user with no first period comes through the guide to the setup, not to Today. */
	private void nextStartGoesToTheSetup() throws Exception {
		// Empties the recorded starts so the check below sees only what this app start opens.
		shadowOf(app).clearNextStartedActivities();
		Activity guide = App.start();
		assertEquals(GuidanceActivity.class, guide.getClass());
		// Pressing back is how the guide is left, and the screen it settles on must be the setup.
		guide.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(DataPerfectActivity.class, App.settle(guide).getClass());
	}

	private static void sure(PopupWindow popup) {
		popup.getContentView().findViewById(R.id.btn_datetime_sure).performClick();
	}

	/**
	 * The lock is set by entering the same four digits twice. Opened from home, a wrong code shows
	 * an error and the right one unlocks but keeps the lock. Opened otherwise, the right code
	 * removes the lock.
	 */
	@Test
	public void privacyLockSetUnlockedAndRemoved() throws Exception {
		Accounts.signUp("secret1");
		Activity set = App.open(new Intent(app, PrivacyPasswordActivity.class));
		enter(set, "1234");
		assertEquals("请再输入一次", text(set, R.id.privacy_text));
		enter(set, "1234");
		assertTrue(set.isFinishing());
		assertTrue(UserInfo.getPrivacy());

		Activity lock = App.open(new Intent(app, InputPrivacyPasswordActivity.class).putExtra("from_home", true));
		enter(lock, "4321");
		assertEquals("密码输入错误, 请重新输入", text(lock, R.id.privacy_text));
		enter(lock, "1234");
		assertTrue(lock.isFinishing());
		assertTrue(UserInfo.getPrivacy());

		Activity remove = App.open(new Intent(app, InputPrivacyPasswordActivity.class).putExtra("from_home", false));
		enter(remove, "1234");
		assertTrue(remove.isFinishing());
		assertFalse(UserInfo.getPrivacy());
	}

	// the four one-digit boxes, in order
	private static void enter(Activity screen, String digits) {
		int[] boxes = { R.id.password_1, R.id.password_2, R.id.password_3, R.id.password_4 };
		// Puts one character in each box, so digits needs at least four characters; "1234" puts 1,
		// 2, 3 and 4 in order.
		for (int i = 0; i < 4; i++) {
			type(screen, boxes[i], digits.substring(i, i + 1));
		}
	}
}
