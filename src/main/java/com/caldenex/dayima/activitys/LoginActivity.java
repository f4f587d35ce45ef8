/*
 * Drives sign-in for the app by one of three routes: a typed account and password sent through
 * UserLogin, a QQ login through the Tencent SDK, or a Sina Weibo single sign-on followed by a
 * profile fetch. Both third-party routes end in OtherLoginTask, which posts nickname, photo,
 * gender, openid and channel from shared fields. After a successful login, local anonymous rows
 * are claimed for the user ID. Then either the activity finishes, or two background refresh tasks
 * run and the sync listeners report back through a main-thread Handler. Once both have reported,
 * the next screen is chosen from the local first-period table.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.sso.SsoHandler;
import com.weibo.sdk.android.util.AccessTokenKeeper;
import com.caldenex.android.util.ConnectivityUtil;
import com.caldenex.android.util.Errors;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;
import com.caldenex.dayima.app.MyApplication;
import com.caldenex.dayima.datasource.SyncidPeriod;
import com.caldenex.dayima.datasource.SyncidRecord;
import com.caldenex.dayima.db.SqlUtilFristPeroid;
import com.caldenex.dayima.db.SqlUtilMyPeroid;
import com.caldenex.dayima.db.SqlUtilMyPregnant;
import com.caldenex.dayima.db.SqlUtilRecord;
import com.caldenex.dayima.model.MyPeroid;
import com.caldenex.dayima.net.GetWeiBoUserInfo;
import com.caldenex.dayima.net.OtherLogin;
import com.caldenex.dayima.net.UserLogin;
import com.caldenex.dayima.util.CustomProgressDialog;
import com.caldenex.dayima.util.OnSyncidResultLinster;
import com.caldenex.dayima.util.TitleUtil;
import com.caldenex.statistics.XywyAgent;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息登录ui层
 */
public class LoginActivity extends Activity implements View.OnClickListener,
        TextWatcher {
    /**
     * Single progress dialog shared by every task and listener below. It is created lazily on
     * first use, and stopProgressDialog dismisses it and sets it back to null, so any later show
     * creates a fresh one.
     */
    private CustomProgressDialog progressDialog = null;
    /**
     * Tencent SDK instance created in onCreate. It is used for QQ login, logout, the user-info
     * request and re-auth, and it receives activity results in onActivityResult.
     */
    private Tencent mTencent;
    /**
     * Rebuilt on every QQ tap, and dismissed in showResult only if it is showing.
     */
    private Dialog mProgressDialog;
    private Handler mHandler;
    /**
     * Third-party user ID shared by both routes: the QQ openid, or the Weibo uid taken from SSO or
     * from cached preferences. It is read by GetWeiBoUserInfoTask and OtherLoginTask.
     */
    private String openid;
    /**
     * Weibo access token from SSO completion, later passed to the profile fetch.
     */
    String token;
    private SsoHandler mSsoHandler;
    /**
     * "SinaoAuthInfo" preferences. They cache the Weibo token, Uid and expiry, plus the nickname,
     * photo and gender fetched later. A non-empty Uid lets a Sina tap skip authorization.
     */
    private SharedPreferences preference_sina;
    public static final String CONSUMER_KEY = "YOUR_WEIBO_APP_KEY";
    public static final String REDIRECT_URL = "http://open.weibo.com/apps/YOUR_WEIBO_APP_KEY/info/advanced";
    private View qq_login_btn;
    private View sina_login_btn;
    /**
     * Profile values filled by whichever third-party route ran last and read by
     * OtherLoginTask.doInBackground. Gender is normalised to "0" or "1" when it is recognised.
     */
    private String photo;
    private String nickname;
    private String gender;
    private String channel;
    // 登陆的用户名
    private EditText loginEditText;
    // 登陆的用户密码
    private EditText passwordEditText;
    // 忘记密码按钮
    private TextView forgotPassword;
    // 注册的用户
    private TextView registerAccount;
    // 密码登录用户名
    private String userName;
    // 密码登录密码
    private String userPassword;
    private String xywyParams;// 统计参数

    /**
     * Passed unchanged to UserLogin.doLogin together with autoLogin. Nothing in this activity
     * changes either flag.
     */
    private boolean savePassword = true;// 是否记住密码
    // 是否自动登录
    private boolean autoLogin = true;
    public View mProgress = null;

    /**
     * Request code that onActivityResult does not forward to the Tencent SDK.
     */
    public static final int REQUEST_AUTH_ACTIVITY_CODE = 2;
    private final static String APP_ID = "YOUR_QQ_APP_ID";
    /**
     * Comma-separated permission list requested when QQ login starts.
     */
    private static final String SCOPE = "get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,upload_photo,add_share,add_topic,list_album,upload_pic,add_album,set_user_face,get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo";

    /**
     * Main-thread handler built at the end of onCreate. The sync listeners send it message 1, and
     * it routes that to syncSuccess.
     */
    Handler handler;
    private Weibo mWeibo;

    /**
     * Filled from the launching intent's extras in onCreate, and also used when building the
     * statistics parameters after a login attempt.
     */
    private String username = "";
    private String password = "";
    int time = 0;

    /**
     * Wires up views, the QQ and Weibo SDK objects and the sync listeners. The sync handler is
     * assigned last, but the listeners only read the field when they fire, which is after a login
     * has completed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // 初始化title
        initTitle();

        // Weibo client bound to the app key and redirect URL, later handed to SsoHandler in
        // AuthorizeNow.
        mWeibo = Weibo.getInstance(CONSUMER_KEY, REDIRECT_URL);

        preference_sina = getSharedPreferences("SinaoAuthInfo",
                Context.MODE_PRIVATE);
        loginEditText = (EditText) findViewById(R.id.loginEditText);
        // Prefills the account field only when a stored password is non-empty, so a user who chose
        // not to keep a password starts with a blank form.
        if (!UserToken.getUserPassWord().equals("")) {
            loginEditText.setText(UserToken.getUserName());
        }
        passwordEditText = (EditText) findViewById(R.id.passwordEditText);

        // Extras from the launching screen override the stored account, but only when both
        // username and password are present and non-empty.
        Intent intent = getIntent();
        username = intent.getStringExtra("username");
        password = intent.getStringExtra("password");
        // 该参数控制登录成功后是否进行同步
        needSync = intent.getBooleanExtra("needSync", false);

        if (username != null && password != null && !username.equals("")
                && !password.equals("")) {
            loginEditText.setText(username);
            passwordEditText.setText(password);
        }

        forgotPassword = (TextView) findViewById(R.id.forgotpassword_login_btn);
        if (forgotPassword != null) {
            forgotPassword.setOnClickListener(this);
        }
        registerAccount = (TextView) findViewById(R.id.registerAccount_login_btn);
        registerAccount.setOnClickListener(this);
        loginEditText = (EditText) findViewById(R.id.loginEditText);
        // onClick login button
        TextView loginBtn = (TextView) findViewById(R.id.loginBtn);
        if (loginBtn != null) {
            loginBtn.setOnClickListener(this);
        }

        // Moves the cursor to the end of any prefilled account text so typing continues after it.
        CharSequence text = loginEditText.getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }

        // 创建mTencent，第一个参数是appid
        mTencent = Tencent.createInstance(APP_ID, getApplicationContext());
        // Its callback returns false, so it does no dispatching of its own. showResult uses it
        // only to post work onto the main thread.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                return false;
            }
        });

        // QQ and Sina buttons share the onClick dispatcher below.
        qq_login_btn = findViewById(R.id.qq_login_btn);
        qq_login_btn.setOnClickListener(this);

        sina_login_btn = findViewById(R.id.sina_login_btn);
        sina_login_btn.setOnClickListener(this);

        // 同步 周期表 （观察者模式）
        syncidPeroid = new SyncidPeriod(this);
        // When the period sync reports back, its flag is marked done whatever the result, and
        // message 1 is sent so syncSuccess can check whether both syncs are finished.
        syncidPeroid.setOnSyncidResultLinster(new OnSyncidResultLinster() {
            public void onResult(boolean result, String msg) {
                syncidPeroidOK = true;
                handler.sendEmptyMessage(1);
            }
        });
        // 同步记录
        syncidRecord = new SyncidRecord(this);
        // Same for the record sync. Both listeners feed the same handler, and syncSuccess waits
        // until both flags are true.
        syncidRecord.setOnSyncidResultLinster(new OnSyncidResultLinster() {
            public void onResult(boolean result, String msg) {
                syncidRecordOK = true;
                handler.sendEmptyMessage(1);
            }
        });

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Message 1 is the only code sent by the shown listeners. Any other code is
                // treated as an error whose obj carries a message, where an empty string means no
                // network.
                if (msg.what == 1) {
                    syncSuccess("同步成功");
                } else {
                    if (msg.obj.equals("")) {
                        syncSuccess(getString(R.string.Dialog_nonet));
                    } else {
                        syncSuccess("msg.obj.toString()");
                    }
                }
            }
        };
    }

    /**
     * Runs on the main thread after each sync report. It acts only once both syncs have reported
     * and the activity has not stopped. It then picks the next screen and finishes; the message
     * argument is not read.
     */
    void syncSuccess(String message) {

        // Cleared in onStop, so a sync that finishes while the activity is in the background is
        // dropped and the screen stays open.
        if (isRunning) {
            // The first of the two reports returns here without doing anything; the second one
            // carries on.
            if (syncidRecordOK && syncidPeroidOK) {

                stopProgressDialog();

                SqlUtilFristPeroid sFristPeroid = new SqlUtilFristPeroid(this);
                List<MyPeroid> fristPeroidData = sFristPeroid.query(String
                        .valueOf(UserToken.getUserID()));
                // Existing first-period rows for this user mean setup was already done, so the
                // home tabs open.
                if (fristPeroidData.size() > 0) {
                    // 标示一下当前版本的count 的值
                    SharedPreferences perference = getSharedPreferences(
                            "xywyClient", Context.MODE_PRIVATE);

                    // Stays -1 if the package lookup fails, which gives a key of "count-1".
                    int versioncode = -1;
                    try {
                        PackageManager manager = getPackageManager();
                        PackageInfo info = manager.getPackageInfo(
                                getPackageName(), 0);
                        versioncode = info.versionCode;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    // For example, versionCode 7 gives the key "count7" in "xywyClient", set to 1
                    // to mark this version.
                    String clumName = "count" + versioncode;
                    SharedPreferences.Editor editor = perference.edit();
                    editor.putInt(clumName, 1);
                    editor.commit();

                    Intent intent = new Intent(this, HomeTabActivity.class);
                    startActivity(intent);
                } else {

                    // No first-period data: the setup screen opens only when the "PrivacyPassword"
                    // flag in "dayima" preferences is true. Otherwise the activity just finishes.
                    SharedPreferences perferenc = getSharedPreferences(
                            "dayima", Context.MODE_PRIVATE);
                    boolean isFirst = perferenc
                            .getBoolean("PrivacyPassword", false);

                    if (isFirst) {
                        Intent intent = new Intent(this,
                                DataPerfectActivity.class);
                        startActivity(intent);
                    }

                }
                // Finishes whichever branch ran, so back navigation does not return to the login
                // form.
                finish();
            }

        }
    }

    /**
     * Click dispatcher for back, register, login, forgot password, QQ and Sina. Most branches also
     * record a Baidu statistics event.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn: // 返回
                // Hides the soft keyboard before closing, so it does not linger over the previous
                // screen.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(loginEditText.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                finish();
                break;
            case R.id.registerAccount_login_btn:
                StatService.onEvent(this, "Login", getString(R.string.register)
                        + "按钮点击事件");
                Intent loginIntent = new Intent();
                loginIntent.setClass(this, PhoneRegisterActivity.class);
                startActivity(loginIntent);
                break;
            // Typed login: the fields are validated in onLogin, which starts LoginTask.
            case R.id.loginBtn: {
                sendStatEvent(getString(R.string.login));
                onLogin();
                break;
            }
            case R.id.forgotpassword_login_btn: { // 忘记密码
                sendStatEvent(getString(R.string.forgotpassword));
                StatService.onEvent(this, "Login", "点击找回密码");
                // Marks the registration flow as started from login, then closes this screen
                // behind the password-recovery one.
                loginIntent = new Intent();
                loginIntent.setClass(this, ForgetPasswordActivity.class);
                MyApplication.setRegisterBack("login");
                startActivity(loginIntent);
                finish();
            }
            break;

            case R.id.qq_login_btn: {
                sendStatEvent("点击QQ登录");
                // This dialog is only ever dismissed, never shown, by showResult on QQ callbacks.
                mProgressDialog = new ProgressDialog(this);

                // With no valid QQ session the tap starts login. With one it logs out instead, so
                // a second tap is needed to log in again.
                if (!mTencent.isSessionValid()) {
                    IUiListener listener = new BaseUiListener() {
                        @Override
                        protected void doComplete(JSONObject values) {
                            // Runs after QQ authorizes. It shows the shared progress dialog while
                            // the profile request is in flight; BaseApiListener later stops it.
                            if (progressDialog == null) {
                                progressDialog = CustomProgressDialog
                                        .createDialog(LoginActivity.this);
                            }
                            progressDialog.show();
                            // The openid must be captured before the profile request, because
                            // OtherLoginTask sends it with the profile fields.
                            openid = mTencent.getOpenId();
                            // The listener is built with needReAuth false, so its re-auth branch
                            // does not run for this request.
                            mTencent.requestAsync("user/get_user_info", null,
                                    "GET", new BaseApiListener(
                                    "get_simple_userinfo", false),
                                    null);// 获取用户信息
                        }
                    };
                    // The result of the QQ login screen comes back through onActivityResult, which
                    // forwards it to mTencent.
                    mTencent.login(this, SCOPE, listener);// 登录QQ
                } else {
                    mTencent.logout(this);// 注销
                }
            }
            break;

            case R.id.sina_login_btn: {
                sendStatEvent("点击新浪登录");

                // A null launch intent means the Weibo client is not installed; the user is told
                // to install it and nothing else happens.
                Intent intent = MyApplication.getAppContext()
                        .getPackageManager()
                        .getLaunchIntentForPackage("com.sina.weibo");
                if (intent == null) {
                    Toast.makeText(this, "请下载新浪微博客户端", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                // A cached Uid skips authorization and the profile fetch, and logs in with the
                // values saved by an earlier GetWeiBoUserInfoTask. Any value never saved reads as
                // an empty string.
                if (!preference_sina.getString("Uid", "").equals("")) {
                    nickname = preference_sina.getString("nickname", "");
                    photo = preference_sina.getString("photo", "");
                    gender = preference_sina.getString("gender", "");
                    channel = "sina";
                    openid = preference_sina.getString("Uid", "");
                    new OtherLoginTask().execute("");
                } else {
                    AuthorizeNow();
                }
            }
            break;
        }
    }

    /**
     * Starts Weibo single sign-on when a network is available. On success it stores the token, uid
     * and expiry, then fetches the profile. Errors and cancel are ignored, so the screen simply
     * stays as it was.
     */
    public void AuthorizeNow() {
        ConnectivityUtil cu = new ConnectivityUtil(this);
        if (!cu.hasConnectNetwork()) {
            Toast.makeText(this, R.string.Dialog_nonet, Toast.LENGTH_SHORT)
                    .show();
            return;
        } else {
            // Kept in a field so onActivityResult can pass the SSO result back through
            // authorizeCallBack.
            mSsoHandler = new SsoHandler(this, mWeibo);
            mSsoHandler.authorize(new WeiboAuthListener() {

                @Override
                public void onWeiboException(WeiboException we) {
                }

                @Override
                public void onError(WeiboDialogError e) {
                }

                @Override
                public void onComplete(Bundle values) {
                    // 从 Bundle 中解析 Token
                    token = values.getString("access_token");
                    // The uid becomes openid for both the profile fetch and OtherLoginTask.
                    openid = values.getString("uid");
                    // Saving Uid here makes later Sina taps take the cached path in onClick.
                    SharedPreferences.Editor edit = preference_sina.edit();
                    edit.putString("token", token);
                    edit.putString("Uid", openid);

                    final String expires_in = values.getString("expires_in");
                    edit.putString("expires_in", expires_in);
                    edit.commit();

                    // Also handed to the SDK's AccessTokenKeeper along with the raw values saved
                    // above.
                    Oauth2AccessToken accessToken_s = new Oauth2AccessToken(
                            token, expires_in);
                    AccessTokenKeeper.keepAccessToken(LoginActivity.this,
                            accessToken_s);

                    // Continues the chain: the profile fetch, then OtherLoginTask.
                    new GetWeiBoUserInfoTask().execute("");
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    /**
     * Records a Baidu statistics event under one fixed event ID, labelled with the button name.
     */
    private void sendStatEvent(String btnName) {
        StatService.onEvent(this, "LoginActivitySate", // 事件名称
                btnName);
    }

    // 字符串转化 不同效果 注册字符串
    private Spannable convertStr(String str) {
        // Spans the whole string with an absolute text size parsed from a string resource; a
        // non-numeric resource would throw NumberFormatException.
        Spannable word = new SpannableString(str);
        word.setSpan(
                new AbsoluteSizeSpan(Integer.parseInt(
                        getString(R.string.registeruser_hint_size))), 0,
                str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return word;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Starts LoginTask only when both fields have text; otherwise it shows a centred prompt toast.
     */
    private void onLogin() {
        // The inputs are copied into fields here because doInBackground must not read the views
        // from its worker thread.
        if (loginEditText.length() > 0 && passwordEditText.length() > 0) {
            userName = loginEditText.getText().toString();
            userPassword = passwordEditText.getText().toString();

            new LoginTask().execute("");
        } else {
            Toast toast = Toast.makeText(getApplicationContext(),
                    R.string.login_failureprompt, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Background password login. doInBackground sets bLoginOK, and onPostExecute either continues
     * to claiming and syncing or shows an error matched to UserLogin's error.
     */
    private class LoginTask extends AsyncTask<String, Integer, String> {
        /**
         * Created with the task, so each attempt has its own error state for onPostExecute to
         * read.
         */
        public UserLogin logUtil = new UserLogin(
                LoginActivity.this);
        boolean bLoginOK = false;

        private void startProgressDialog() {
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog
                        .createDialog(LoginActivity.this);
            }
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String result) {

            // Stopped first, because the success paths below may create and show a fresh dialog
            // for the sync.
            try {
                stopProgressDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String purchase = "";
            // On success the credentials are remembered and anonymous local data is claimed before
            // any sync starts, so the sync works on rows already owned by the user.
            if (bLoginOK) {
                // xywyParams was reset to "" in onResume, so with username "abc" it becomes
                // "&mobile=abc&status=1". onPause then sends it after the agent header.
                xywyParams = xywyParams + "&mobile=" + username + "&status="
                        + 1;
                purchase = "成功";
                // 需要记住_用户名和密码
                UserToken.rememberPref();

                // 添加这行代码，让自动认领时库中的信息一并添加
                claimAnonymity();
                // 更新UI
                if (needSync) {

                    // A sync was requested by the caller. Both downloads start together, and
                    // syncSuccess closes the screen once both listeners have reported.
                    if (progressDialog == null) {
                        progressDialog = CustomProgressDialog
                                .createDialog(LoginActivity.this);
                    }

                    try {
                        progressDialog.show();
                    } catch (Exception e) {
                    }

                    // 从服务器下载周期表
                    new PeroidSyncTask().execute("");
                    // 从服务器下载记录表
                    new ReocrdSyncTask().execute("");

                } else {

                    // No sync was requested: the same downloads still run when "PrivacyPassword"
                    // is true in "dayima" preferences. Otherwise the activity finishes straight
                    // away.
                    SharedPreferences perferenc = getSharedPreferences(
                            "dayima", Context.MODE_PRIVATE);
                    boolean isFirst = perferenc.getBoolean("PrivacyPassword",
                            false);

                    if (isFirst) {

                        /**
                         * 这里需要做下载表的操作，写在这个判断中
                         */

                        if (progressDialog == null) {
                            progressDialog = CustomProgressDialog
                                    .createDialog(LoginActivity.this);
                        }
                        progressDialog.show();

                        // 从服务器下载周期表
                        new PeroidSyncTask().execute("");
                        // 从服务器下载记录表
                        new ReocrdSyncTask().execute("");

                    } else {
                        finish();
                    }

                }
            } else {
                // Failure overwrites rather than appends; for username "abc" this gives
                // "&mobile=abc&status=0".
                xywyParams = "&mobile=" + username + "&status=" + 0;
                if (logUtil.getError() != null) {
                    purchase = "失败 " + logUtil.getError();
                } else {
                    purchase = "失败 ";
                }
                // Errors are matched by identity against the Errors constants. Any unmatched
                // error, or none at all, falls through to the generic network-error toast.
                if (logUtil.getError() == com.caldenex.android.util.Errors.SERVER_REPLY_USERNAMEERROR) {
                    showErrorToast(R.string.userregister_usernameishave);
                } else if (logUtil.getError() == com.caldenex.android.util.Errors.SERVER_REPLY_PASSWORDERROR) {
                    showErrorToast(R.string.login_passworderror);
                } else if (logUtil.getError() == com.caldenex.android.util.Errors.USER_AUTHOR_ERROR) {
                    showErrorToast(R.string.login_failure);
                } else if (logUtil.getError() == Errors.OPERATION_FAILURE) {
                    // For OPERATION_FAILURE the error's own message text is shown instead of a
                    // string resource.
                    Toast toast = Toast.makeText(getApplicationContext(),
                            logUtil.getError().getMessage(),
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.show();
                } else {
                    showErrorToast(R.string.Dialog_net);
                }
            }
            // Reports the outcome label, either "成功" or "失败" plus the error, as a Baidu event
            // under "Login".
            StatService.onEvent(LoginActivity.this, "Login", // 事件名称
                    purchase);

        }

        /**
         * Shows a short toast, vertically centred, for the given string resource.
         */
        private void showErrorToast(int res) {
            Toast toast = Toast
                    .makeText(getApplicationContext(), res, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.show();
        }

        @Override
        protected void onPreExecute() {
            startProgressDialog();
        }

        @Override
        protected String doInBackground(String... url) {
            // Runs on the worker thread. The boolean result is read only in onPostExecute, after
            // doInBackground has returned.
            bLoginOK = logUtil.doLogin(userName, userPassword, autoLogin,
                    savePassword);
            return null;
        }

    }

    /**
     * Dismisses the shared dialog if it is showing and drops the reference, so the next start
     * creates a new one. Calling it when the field is null does nothing.
     */
    private void stopProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    // 初始化标题
    private void initTitle() {
        // Sets the title text and routes the back button into onClick.
        new TitleUtil(this, R.id.titleText, R.string.login);
        View backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);
    }

    /**
     * Passes focus changes straight to Button without other behaviour.
     */
    class MyButton extends Button {
        public MyButton(Context context) {
            super(context);
        }

        @Override
        protected void onFocusChanged(boolean focused, int direction,
                                      Rect previouslyFocusedRect) {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        }
    }

    /**
     * 按下键盘上返回按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the activity directly and returns true so the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Forwards results to whichever SDK may have started an activity. Tencent gets every request
     * code except REQUEST_AUTH_ACTIVITY_CODE, and SsoHandler gets everything once AuthorizeNow has
     * created it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_AUTH_ACTIVITY_CODE) {
            mTencent.onActivityResult(requestCode, resultCode, data);
        }
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Base QQ UI listener: completion goes to an overridable doComplete hook, and error or cancel
     * only closes the dialogs through showResult.
     */
    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(JSONObject response) {
            // The JSON response is passed on unchanged; the base hook does nothing, so only the
            // subclass in onClick acts on it.
            doComplete(response);
        }

        protected void doComplete(JSONObject values) {
        }

        @Override
        public void onError(UiError e) {
            // The error code, message and detail are formatted, but showResult does not use its
            // arguments, so the only effect is dismissing the dialogs.
            showResult("onError:", "code:" + e.errorCode + ", msg:"
                    + e.errorMessage + ", detail:" + e.errorDetail);
        }

        @Override
        public void onCancel() {
            showResult("onCancel", "");
        }
    }

    /**
     * 关闭正在显示的进度对话框
     *
     * @param base 操作结果的基本信息（未使用）
     * @param msg  操作结果的具体信息（未使用）
     */
    private void showResult(final String base, final String msg) {
        // Posted to mHandler, which was built on the main thread, so SDK callbacks from other
        // threads can dismiss the dialogs.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Assumes a QQ tap has already created mProgressDialog, which holds for callbacks
                // started from that branch.
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                stopProgressDialog();
            }
        });
    }

    /**
     * Handles the QQ profile request. On success it extracts the photo, nickname and gender and
     * starts OtherLoginTask; every exception callback just closes the dialogs through showResult.
     */
    private class BaseApiListener implements IRequestListener {
        /**
         * Scope reused by reAuth when ret is 100030 and re-auth was requested.
         */
        private String mScope = "all";
        private Boolean mNeedReAuth = false;

        public BaseApiListener(String scope, boolean needReAuth) {
            mScope = scope;
            mNeedReAuth = needReAuth;
        }

        /**
         * The dialogs are closed before the response is parsed, so errors thrown while parsing
         * leave no spinner behind.
         */
        @Override
        public void onComplete(final JSONObject response, Object state) {
            showResult("IRequestListener.onComplete:", response.toString());
            doComplete(response, state);
        }

        protected void doComplete(final JSONObject response, Object state) {
            try {
                stopProgressDialog();
            } catch (Exception e) {
            }
            try {
                // getInt and getString throw JSONException when a key is missing. That exception
                // is caught below, and no login starts.
                int ret = response.getInt("ret");
                // With needReAuth true, re-auth is scheduled on the UI thread, but parsing still
                // continues below.
                if (ret == 100030 && mNeedReAuth) {
                    Runnable r = new Runnable() {
                        public void run() {
                            mTencent.reAuth(LoginActivity.this, mScope,
                                    new BaseUiListener());
                        }
                    };
                    LoginActivity.this.runOnUiThread(r);

                }

                // figureurl_qq_2 is used as the photo URL.
                photo = response.getString("figureurl_qq_2");
                nickname = response.getString("nickname");
                gender = response.getString("gender");
                // Gender "男" becomes "0" and "女" becomes "1"; any other value is sent unchanged.
                if (gender.equals("男")) {
                    gender = "0";
                } else if (gender.equals("女")) {
                    gender = "1";
                }
                channel = "qq";
                // The SDK calls this listener outside a guaranteed UI context, so the task is
                // started through runOnUiThread.
                Runnable r = new Runnable() {
                    public void run() {
                        new OtherLoginTask().execute("");
                    }
                };
                LoginActivity.this.runOnUiThread(r);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        /**
         * Each failure type below is routed to showResult, so no error message reaches the user.
         */
        @Override
        public void onIOException(final IOException e, Object state) {
            showResult("IRequestListener.onIOException:", e.getMessage());
        }

        @Override
        public void onMalformedURLException(final MalformedURLException e,
                                            Object state) {
            showResult("IRequestListener.onMalformedURLException", e.toString());
        }

        @Override
        public void onJSONException(final JSONException e, Object state) {
            showResult("IRequestListener.onJSONException:", e.getMessage());
        }

        @Override
        public void onConnectTimeoutException(
                ConnectTimeoutException arg0, Object arg1) {
            showResult("IRequestListener.onConnectTimeoutException:",
                    arg0.getMessage());
        }

        @Override
        public void onSocketTimeoutException(
                SocketTimeoutException arg0, Object arg1) {
            showResult("IRequestListener.SocketTimeoutException:",
                    arg0.getMessage());
        }

        @Override
        public void onUnknowException(Exception arg0, Object arg1) {
            showResult("IRequestListener.onUnknowException:", arg0.getMessage());
        }

        @Override
        public void onHttpStatusException(HttpStatusException arg0,
                                          Object arg1) {
            showResult("IRequestListener.HttpStatusException:",
                    arg0.getMessage());
        }

        @Override
        public void onNetworkUnavailableException(
                NetworkUnavailableException arg0, Object arg1) {
            showResult("IRequestListener.onNetworkUnavailableException:",
                    arg0.getMessage());
        }
    }

    /**
     * Background login for QQ or Weibo. It posts the shared profile fields and openid with the
     * channel, then follows the same success path as LoginTask.
     */
    private class OtherLoginTask extends AsyncTask<String, Integer, String> {
        OtherLogin otherLogin = new OtherLogin(
                LoginActivity.this);
        boolean bLoginOK = false;

        private void startProgressDialog() {
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog
                        .createDialog(LoginActivity.this);
            }
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                stopProgressDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The success branch mirrors LoginTask: remember, claim anonymous rows, then sync or
            // finish depending on needSync and "PrivacyPassword".
            if (bLoginOK) {
                // Unlike LoginTask this assigns rather than appends, e.g. "&mobile=abc&status=1"
                // for username "abc".
                xywyParams = "&mobile=" + username + "&status=" + 1;
                UserToken.rememberPref();

                // 添加这行代码，让自动认领时库中的信息一并添加
                claimAnonymity();
                // 更新UI
                if (needSync) {

                    if (progressDialog == null) {
                        progressDialog = CustomProgressDialog
                                .createDialog(LoginActivity.this);
                    }

                    try {
                        progressDialog.show();
                    } catch (Exception e) {
                    }

                    // 从服务器下载周期表
                    new PeroidSyncTask().execute("");
                    // 从服务器下载记录表
                    new ReocrdSyncTask().execute("");

                } else {

                    SharedPreferences perferenc = getSharedPreferences(
                            "dayima", Context.MODE_PRIVATE);
                    boolean isFirst = perferenc.getBoolean("PrivacyPassword",
                            false);

                    if (isFirst) {

                        /**
                         * 这里需要做下载表的操作，写在这个判断中
                         */

                        if (progressDialog == null) {
                            progressDialog = CustomProgressDialog
                                    .createDialog(LoginActivity.this);
                        }
                        progressDialog.show();

                        // 从服务器下载周期表
                        new PeroidSyncTask().execute("");
                        // 从服务器下载记录表
                        new ReocrdSyncTask().execute("");

                    } else {
                        finish();
                    }

                }
            } else {
                xywyParams = "&mobile=" + username + "&status=" + 0;
                // When OtherLogin reports no error object, the failure produces no toast at all.
                if (otherLogin.getError() != null) {
                    if (otherLogin.getError() == Errors.SERVER_REPLY_USERNAMEERROR) {
                        showErrorToast(R.string.userregister_usernameishave);
                    } else if (otherLogin.getError() == Errors.SERVER_REPLY_PASSWORDERROR) {
                        showErrorToast(R.string.login_passworderror);
                    } else if (otherLogin.getError() == Errors.USER_AUTHOR_ERROR) {
                        showErrorToast(R.string.login_failure);
                    } else {
                        showErrorToast(R.string.Dialog_net);
                    }
                }
            }
        }

        private void showErrorToast(int res) {
            Toast toast = Toast
                    .makeText(getApplicationContext(), res, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.show();
        }

        @Override
        protected void onPreExecute() {
            startProgressDialog();
        }

        @Override
        protected String doInBackground(String... url) {
            // All five arguments come from fields set on the UI thread before this task was
            // started.
            bLoginOK = otherLogin.doLogin(nickname, photo, gender, openid,
                    channel);
            return null;
        }
    }

    /**
     * Fetches the Weibo profile for openid and token. It then caches nickname, gender and photo in
     * "SinaoAuthInfo" and continues with OtherLoginTask.
     */
    private class GetWeiBoUserInfoTask extends AsyncTask<String, Integer, String> {
        public GetWeiBoUserInfo getWeiBoUserInfo = new GetWeiBoUserInfo(
                LoginActivity.this);

        private void startProgressDialog() {
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog
                        .createDialog(LoginActivity.this);
            }
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                stopProgressDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }

            JSONObject data;
            try {
                // Parses the raw server reply. A reply that is not valid JSON lands in the catch
                // block, and the login chain stops there.
                data = new JSONObject(getWeiBoUserInfo.getServerReply());
                nickname = data.optString("screen_name", "");
                photo = data.optString("avatar_large", "");
                gender = data.optString("gender", "");
                // Weibo reports "m" or "f" in either case, mapped to "0" and "1" to match the QQ
                // route. Other values pass through unchanged.
                if (gender.equalsIgnoreCase("m")) {
                    gender = "0";
                } else if (gender.equalsIgnoreCase("f")) {
                    gender = "1";
                }
                channel = "sina";

                // Cached so the next Sina tap can skip both authorization and this fetch.
                SharedPreferences.Editor editor = preference_sina.edit();
                editor.putString("nickname", nickname);
                editor.putString("gender", gender);
                editor.putString("photo", photo);

                editor.commit();
                new OtherLoginTask().execute("");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        protected void onPreExecute() {
            startProgressDialog();
        }

        @Override
        protected String doInBackground(String... url) {
            // Only stores the reply inside GetWeiBoUserInfo; onPostExecute reads it on the main
            // thread.
            getWeiBoUserInfo.doGetUserInfo(openid, token);
            return null;
        }

    }

    /**
     * Marks the activity visible for syncSuccess and resumes both statistics agents.
     */
    @Override
    public void onResume() {
        super.onResume();
        isRunning = true;
        StatService.onResume(this);
        XywyAgent.onResume(this);
        // Cleared on every resume, so each visit starts its statistics parameters fresh.
        xywyParams = "";
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
        // Sends the agent header followed by whatever parameters the last login attempt built.
        XywyAgent.onPause(this, MyApplication.getInstance().getAgentHeader()
                + xywyParams);
    }

    /**
     * True between onResume and onStop; read by syncSuccess.
     */
    private boolean isRunning = false;

    @Override
    protected void onStop() {
        // Cleared before the superclass call, so any sync report handled after this point is
        // ignored.
        isRunning = false;
        super.onStop();
    }

    public void onDestory() {
        super.onDestroy();
        stopProgressDialog();
    }

    /**
     * Created in onCreate with listeners attached, then refreshed by the two sync tasks.
     */
    private SyncidPeriod syncidPeroid;
    private SyncidRecord syncidRecord;
    /**
     * Set true by the listeners and never reset in this activity; syncSuccess needs both before it
     * acts.
     */
    boolean syncidPeroidOK = false;
    boolean syncidRecordOK = false;

    /**
     * Read from the launching intent; it forces the post-login download whatever the
     * "PrivacyPassword" flag says.
     */
    private boolean needSync = false;

    /**
     * Runs the period refresh off the main thread. Its outcome reaches the UI through the listener
     * registered in onCreate, not through onPostExecute.
     */
    private class PeroidSyncTask extends AsyncTask<String, Integer, String> {
        private boolean isOk;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on the worker thread; the result is kept only in isOk.
            isOk = syncidPeroid.refreshData();

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (isOk) {

            }

        }

    }

    /**
     * Twin of PeroidSyncTask for the record table, started in the same places and reported through
     * its own listener.
     */
    private class ReocrdSyncTask extends AsyncTask<String, Integer, String> {
        private boolean isOk;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on the worker thread in parallel with the period refresh, since each AsyncTask
            // is started separately.
            isOk = syncidRecord.refreshData();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            if (isOk) {

            }

        }

    }

    /**
     * Assigns anonymous local rows in four tables (first period, records, periods and pregnancy)
     * to the current user ID. It is called only after doLogin has returned true, and it runs on
     * the main thread inside onPostExecute.
     */
    private void claimAnonymity() {
        SqlUtilFristPeroid f = new SqlUtilFristPeroid(this);
        f.claimAnonymity(String.valueOf(UserToken.getUserID()));

        SqlUtilRecord r = new SqlUtilRecord(this);
        r.claimAnonymity(String.valueOf(UserToken.getUserID()));

        SqlUtilMyPeroid p = new SqlUtilMyPeroid(this);
        p.claimAnonymity(String.valueOf(UserToken.getUserID()));

        SqlUtilMyPregnant myPregnant = new SqlUtilMyPregnant(this);
        myPregnant.claimAnonymity(String.valueOf(UserToken.getUserID()));
    }
}
