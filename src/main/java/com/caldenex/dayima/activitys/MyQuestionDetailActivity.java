/*
 * Shows one of the user's questions as a conversation and lets the user send follow-up text or
 * pictures, rate the doctor's reply, or resend messages that failed. SearchTask loads the thread
 * through QuestionDetailDatasource. From the result it picks the bottom bar and copies the first
 * doctor's reply IDs into MyQuestionDetailAdapter, and the send and rating paths read those IDs
 * back. Text goes through AskSupplyTask while no doctor has replied and through AskAppendTask
 * afterwards. A picture is picked or shot, rewritten into askimage, previewed by showImage and
 * uploaded by AskAppendPicTask. Send outcomes are stored through SqlUtilSendFailureQuestionDetail
 * with status 0 or 1, and fields such as content, Id, currRetryPic and the
 * isDetail/isPic/isAgainSend flags carry state from the click handlers into the tasks, so they
 * must be set before a task starts.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.caldenex.android.util.ConnectivityUtil;
import com.caldenex.android.util.CustomMultiPartEntity;
import com.caldenex.android.util.Errors;
import com.caldenex.android.util.HttpCommon;
import com.caldenex.android.util.PhoneUtil;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;
import com.caldenex.dayima.adapter.MyQuestionDetailAdapter;
import com.caldenex.dayima.adapter.MyQuestionDetailAdapter.OnsubMessageListener;
import com.caldenex.dayima.app.MyApplication;
import com.caldenex.dayima.datasource.QuestionDetailDatasource;
import com.caldenex.dayima.db.SqlUtilMyQuestion;
import com.caldenex.dayima.db.SqlUtilSendFailureQuestionDetail;
import com.caldenex.dayima.doc.model.QuestionData;
import com.caldenex.dayima.net.AcceptReply;
import com.caldenex.dayima.net.AskAppend;
import com.caldenex.dayima.net.AskSupply;
import com.caldenex.dayima.net.SetQuestionHaveRead;
import com.caldenex.statistics.XywyAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the click and touch listeners itself, so onClick and onTouch dispatch by view ID for
 * every button and layout registered in onCreate.
 */
public class MyQuestionDetailActivity extends Activity implements
        OnClickListener,OnTouchListener {
    /**
     * True between onResume and onPause. Task callbacks check it, so failure recording, reloading
     * and the deleted-question dialog only happen while this screen is in front.
     */
    private boolean windowIsVisible = false;
    private ListView mList;
    private QuestionDetailDatasource mDatasource;
    private MyQuestionDetailAdapter mAdapter;
    private View cancle_btn;
    private View illness_expert_btn;
    private View mProgress;
    private ImageView illness_expert_image;
    private LinearLayout searchSuccess, searchFailure;
    /**
     * Query-style text that each SearchTask result extends with qid, rid and status. onPause
     * passes the accumulated string, after the agent header, to XywyAgent. It is never reset, so
     * it grows with every search.
     */
    String xywyParams;
    private String questionID;
    /**
     * Read from the launching extras; when true, onCreate starts SetQuestionHaveReadTask once.
     */
    private boolean haveNew;
    private Button subBtn;
    private Button moreBtn;
    private LinearLayout zhuiwen_layout;
    private LinearLayout ques_more_layout;
    private LinearLayout ques_picture_layout, ques_camera_layout,
            ques_good_layout, ques_bad_layout;
    private EditText zhuiwenEdit;
    TextView titletext;
    private AskAppendPicTask askAppendPicTask;
    private AskAppendTask askAppendTask;
    private SqlUtilMyQuestion sqlUtil = new SqlUtilMyQuestion(this);
    private File capturefile;
    private ImageView ques_camera_img;
    private ImageView ques_good_img;
    private ImageView ques_bad_img;
    private ImageView ques_picture_img;
    private String userID;
    /**
     * The message currently being sent or resent. showImage and the retry callback store its image
     * path or text here, AskAppendPicTask uploads its image file, and the save and failure helpers
     * copy or record that same path. It is created lazily and reused, so each later send
     * overwrites the earlier values.
     */
    private QuestionData currRetryPic;
    private String title;
    private Button ques_ask_btn;
    private LinearLayout ask_layout;
    /**
     * Request codes passed to startActivityForResult so onActivityResult can tell the camera
     * result from the gallery result; they only need to differ from each other.
     */
    private static final int PHOTO_WITH_CAMERA = 0x3f2;
    private static final int PHOTO_WITH_DATA = 0x3fc;
    private Bitmap pic;
    /**
     * Working folder for pictures. askimage inside it is the single file that every camera shot or
     * gallery pick is rewritten into before the preview, which is why each send first copies it to
     * a file with its own name.
     */
    public static final String askimagepath = "/sdcard/Ask/AskAppendImage/";
    public static final String askimage = "/sdcard/Ask/AskAppendImage/AskAppendImage.jpg";
    LinearLayout showImage;
    LinearLayout content_layout;
    Bitmap bmp;
    Cursor cursor;
    /**
     * Folder under the app's cache directory where a picture is copied after a successful upload,
     * under a name derived from its server path.
     */
    private String imgcache = MyApplication.getAppContext().getCacheDir().getPath() + "/imgcache/";
    String createtime;
    boolean isSend;
    ImageView subfailure_image;
    File picfile = new File(askimagepath);
    private boolean isFile = false;
    private int good = 0;
    private int complaint = 0;
    boolean isAuther = true;
    /**
     * Static timestamp rewritten by both SaveSendSucceedPicToSdcard overloads, each with its own
     * date format, so its format depends on which overload ran last.
     */
    public static String piccreatetime;
    private String DATABASE = "BackgroundImageDatabase";
    /**
     * Reused list holding the one path of the picture being sent; it is cleared before each
     * picture send.
     */
    private List<String> piclist = new ArrayList<String>();
    private SqlUtilSendFailureQuestionDetail sqlUtilSendFailureQuestionDetail = new SqlUtilSendFailureQuestionDetail(
            this);
    /**
     * newcontent is the text of the last first-time send. content is the text the text tasks
     * actually send, set either by the send button or by the retry callback. Id is the stored
     * failure row that the retry callback deletes.
     */
    String newcontent = "";
    int Id;
    String content = "";
    /**
     * One-shot flags read by SavaSendFailureQuestionDetail. isDetail asks it to record a failed
     * text and isPic a failed picture. isAgainSend makes it store content instead of newcontent
     * for the text.
     */
    boolean isDetail = false;
    boolean isPic = false;
    boolean isAgainSend = false;
    String failureimage = "";
    private boolean canSearch = false;
    private boolean isCanBack = true;
    private boolean sendstatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myquestiondetail);
        MyApplication.getInstance().addActivity(this);
        mList = (ListView) findViewById(R.id.mList);
        if (getIntent().getData() != null) {
            // A deep link is handled by taking the last path segment and splitting it at dots. A
            // segment such as 123.abc gives questionID 123 and title abc. A segment with no dot
            // sets only questionID and leaves title null. Any further dot-separated parts are
            // ignored.
            String[] afterSplit = getIntent().getData().toString().split("/");
            Log.d("afterSplit", Arrays.toString(afterSplit));
            String filename = afterSplit[afterSplit.length - 1];
            Log.d("filename", filename);
            String[] afterSplitQues = filename.split("\\.");
            if (afterSplitQues.length > 1) {
                questionID = afterSplitQues[0];
                title = afterSplitQues[1];
            } else if (afterSplitQues.length > 0) {
                questionID = afterSplitQues[0];
            }
        } else {
            // Without link data, the ID, the unread flag and the title come from the extras, and
            // an unread question is marked read on the server at once.
            Bundle bundle = getIntent().getExtras();
            questionID = bundle.getString("questionId");
            haveNew = bundle.getBoolean("haveNew", false);
            if (haveNew) {
                new SetQuestionHaveReadTask().execute();
            }
            title = bundle.getString("questionTitle");
        }

        // The datasource is built for this questionID and handed to the adapter, so questionID
        // must be settled above before this point.
        userID = String.valueOf(UserToken.getUserID());
        mAdapter = new MyQuestionDetailAdapter(this);
        mDatasource = new QuestionDetailDatasource(this, questionID);
        mAdapter.setDatasource(mDatasource);
        initTitle();
        searchSuccess = (LinearLayout) findViewById(R.id.searchSuccess);
        searchFailure = (LinearLayout) findViewById(R.id.searchFailure);
        // A user-chosen background image path is read from preferences and decoded at full size. A
        // missing file is skipped, and any decode error is only printed, which leaves the default
        // background.
        String imagePath = getSharedPreferences("askbackgroundimage", 0).getString("background_imagePath", null);
        if (imagePath != null) {
            try {
                File file = new File(imagePath);
                if (file.exists()) {
                    Bitmap bmp = BitmapFactory.decodeFile(imagePath);
                    BitmapDrawable bd = new BitmapDrawable(bmp);
                    searchSuccess.setBackgroundDrawable(bd);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        zhuiwen_layout = (LinearLayout) findViewById(R.id.zhuiwen_layout);
        zhuiwenEdit = (EditText) findViewById(R.id.zhuiwenEdit);
        ques_more_layout = (LinearLayout) findViewById(R.id.ques_more_layout);
        ques_more_layout.setVisibility(View.GONE);
        ask_layout = (LinearLayout) findViewById(R.id.ask_layout);
        // The button in ask_layout opens AskQuestionActivity after a network check. SearchTask
        // shows this layout only for an ended question.
        ques_ask_btn = (Button) findViewById(R.id.ques_ask_btn);
        ques_ask_btn.setText("免费咨询");
        ques_ask_btn.setOnClickListener(this);
        ask_layout.setOnClickListener(this);
        zhuiwenEdit.setOnClickListener(this);
        showImage = (LinearLayout) findViewById(R.id.showImage);
        content_layout = (LinearLayout) findViewById(R.id.content_layout);

        // Focusing the text box closes the extra panel, so the keyboard and the panel are not open
        // together.
        zhuiwenEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ques_more_layout.setVisibility(View.GONE);
                }
            }
        });

        subBtn = (Button) findViewById(R.id.subBtn);
        moreBtn = (Button) findViewById(R.id.moreBtn);
        moreBtn.setOnClickListener(this);
        subBtn.setOnClickListener(this);
        searchFailure.setOnClickListener(this);

        ques_picture_layout = (LinearLayout) findViewById(R.id.ques_picture_layout);
        ques_camera_layout = (LinearLayout) findViewById(R.id.ques_camera_layout);
        ques_good_layout = (LinearLayout) findViewById(R.id.ques_good_layout);
        ques_bad_layout = (LinearLayout) findViewById(R.id.ques_bad_layout);
        ques_picture_layout.setOnClickListener(this);

        ques_good_img = (ImageView) findViewById(R.id.ques_good_img);
        ques_camera_img = (ImageView) findViewById(R.id.ques_camera_img);
        ques_bad_img = (ImageView) findViewById(R.id.ques_bad_img);
        ques_picture_img = (ImageView) findViewById(R.id.ques_picture_img);

        cancle_btn = findViewById(R.id.cancle_btn);
        cancle_btn.setOnClickListener(this);
        // The touch listeners only restore the icons when the finger is lifted and never consume
        // the event, so the click listeners set on the same layouts still get the tap.
        ques_picture_layout.setOnTouchListener(this);
        ques_camera_layout.setOnTouchListener(this);
        ques_bad_layout.setOnTouchListener(this);
        ques_good_layout.setOnTouchListener(this);
        ques_camera_layout.setOnClickListener(this);
        ques_good_layout.setOnClickListener(this);
        ques_bad_layout.setOnClickListener(this);
        // Any change of scroll state, including the list coming to rest, closes the extra panel
        // and hides the keyboard.
        mList.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                ques_more_layout.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(zhuiwenEdit.getWindowToken(), 2); // 强制隐藏键盘
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
        // Retry callback from the adapter for a failed message at position. It first deletes the
        // stored failure row identified by questionID and id, then marks that row as succeeded and
        // resends it. isAgainSend makes a repeated failure store content, the retried text, rather
        // than newcontent.
        mAdapter.setOnSubMessageListener(new OnsubMessageListener() {
            @Override
            public void onSub(String message, int id, boolean isPicture,
                              int position, String imagepath) {
                content = message;
                Id = id;
                isAgainSend = true;
                DelFailureQuestionDetail();
                mAdapter.setStatToSucce(position);
                // A picture retry reuses the stored image path as the upload file. A text retry
                // picks the endpoint the same way the send button does, by whether any doctor has
                // replied.
                if (isPicture) {
                    if (currRetryPic == null) {
                        currRetryPic = new QuestionData();
                    }
                    currRetryPic.setImage(imagepath);
                    // The first-send paths use the same setUpLoadPic flag pairs: true, false for
                    // pictures and false, true for text. Each task passes false, false when it
                    // ends.
                    mAdapter.setShowProgressIndex(position);
                    mAdapter.setUpLoadPic(true, false);
                    mAdapter.notifyDataSetChanged();
                    ques_more_layout.setVisibility(View.GONE);
                    canSearch = false;
                    askAppendPicTask = new AskAppendPicTask();
                    askAppendPicTask.execute("");
                } else {
                    if (currRetryPic == null) {
                        currRetryPic = new QuestionData();
                    }
                    currRetryPic.setContent(message);
                    mAdapter.setShowProgressIndex(position);
                    mAdapter.setUpLoadPic(false, true);
                    mAdapter.notifyDataSetChanged();
                    canSearch = false;
                    if (mDatasource.getdoctorCount() == 0) {
                        new AskSupplyTask().execute("");
                    } else {
                        askAppendTask = new AskAppendTask();
                        askAppendTask.execute("");
                    }
                }
            }
        });
    }

    /**
     * Sets up the title bar. The refresh image and the progress view share one spot, and the tasks
     * swap their visibility while work is running.
     */
    private void initTitle() {
        titletext = (TextView) findViewById(R.id.expertlib_titleText);
        titletext.setText(R.string.questionTitle);
        View backBtn = findViewById(R.id.expertlib_backBtn);
        backBtn.setOnClickListener(this);
        illness_expert_btn = findViewById(R.id.expertlib_illness_expert_btn);
        illness_expert_btn.setVisibility(View.VISIBLE);
        illness_expert_btn.setOnClickListener(this);
        illness_expert_image = (ImageView) findViewById(R.id.expertlib_illness_expert_image);
        illness_expert_image
                .setBackgroundResource(R.drawable.refresh_image4);
        mProgress = findViewById(R.id.refreshBtn);
    }

    /**
     * Back first closes the extra panel, then the picture preview, and only then leaves the
     * screen. Returning true stops the default back handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        if (keyCode == KeyEvent.KEYCODE_BACK && ques_more_layout.isShown()) {
            ques_more_layout.setVisibility(View.GONE);
            ret = true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && showImage.isShown()) {
            content_layout.setVisibility(View.VISIBLE);
            showImage.setVisibility(View.GONE);
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retry after a failed load. The panel stays disabled until SearchTask finishes, and
            // the preference key questionID + "isend" is written as false before the reload.
            case R.id.searchFailure: {
                searchFailure.setEnabled(false);
                SharedPreferences mPreferences = getSharedPreferences(
                        "ques_detail", MODE_PRIVATE);
                mPreferences.edit().putBoolean(questionID + "isend", false).commit();
                canSearch = false;
                new SearchTask().execute("");
                break;
            }
            case R.id.ques_ask_btn: {
                ConnectivityUtil connectionTag = new ConnectivityUtil(this);
                if (!connectionTag.hasConnectNetwork()) {
                    Toast toast = Toast.makeText(getApplicationContext(),
                            R.string.Dialog_nonet, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    break;
                }
                Intent intent1 = new Intent();
                intent1.setClass(this, AskQuestionActivity.class);
                StatService.onEvent(this, "AskquestionClick",
                        "我的问题详情页面问题过期后点击快速提问次数");
                startActivity(intent1);
                break;
            }
            case R.id.expertlib_backBtn: {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(zhuiwenEdit.getWindowToken(), 2);// 强制隐藏键盘
                finish();
                break;
            }
            // Manual refresh. It does the same reload as the failure panel, with the button
            // disabled and the spinner shown until SearchTask's onPostExecute restores them.
            case R.id.expertlib_illness_expert_btn: {
                illness_expert_btn.setEnabled(false);
                illness_expert_image.setVisibility(View.GONE);
                mProgress.setVisibility(View.VISIBLE);
                SharedPreferences mPreferences = getSharedPreferences(
                        "ques_detail", MODE_PRIVATE);
                mPreferences.edit().putBoolean(questionID + "isend", false).commit();
                canSearch = false;
                new SearchTask().execute("");
                break;
            }
            case R.id.moreBtn: {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(zhuiwenEdit.getWindowToken(), 2);// 强制隐藏键盘
                if (ques_more_layout.isShown()) {
                    ques_more_layout.setVisibility(View.GONE);
                } else {
                    ques_more_layout.setVisibility(View.VISIBLE);
                }
                break;
            }
            case R.id.subBtn: {
                // Empty or whitespace-only text is ignored. Otherwise the message is added to the
                // datasource first, so it shows at once with a progress marker. The text is copied
                // into content before the box is cleared, because the task reads content in the
                // background.
                if (zhuiwenEdit.getText().toString().trim().length() > 0) {
                    subBtn.setEnabled(false);
                    StatService.onEvent(this, "QuestionDetial", "追问发送按钮");
                    SimpleDateFormat formatter = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");
                    Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                    createtime = formatter.format(curDate);
                    QuestionData appendlist = new QuestionData();
                    isSend = true;
                    appendlist.setDetail(zhuiwenEdit.getText().toString().trim());
                    appendlist.setCeatetime(createtime);
                    appendlist.setType("user");
                    appendlist.setisSend(isSend);
                    mDatasource.saveAskAppend(appendlist);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(zhuiwenEdit.getWindowToken(), 2);// 强制隐藏键盘
                    mAdapter.setUpLoadPic(false, true);
                    // The progress marker index is the datasource count, taken after the new
                    // message was saved, and the list scrolls to its last row.
                    mAdapter.setShowProgressIndex(mDatasource.getCount());
                    mAdapter.notifyDataSetChanged();
                    mList.setSelection(mDatasource.getCount() - 1);
                    canSearch = false;
                    newcontent = zhuiwenEdit.getText().toString().trim();
                    content = zhuiwenEdit.getText().toString().trim();
                    // Before any doctor reply, the text is sent as a supplement to the question.
                    // Once a doctor has replied, it is sent as an append against that reply's IDs.
                    if (mDatasource.getdoctorCount() == 0) {
                        new AskSupplyTask().execute("");
                    } else {
                        askAppendTask = new AskAppendTask();
                        askAppendTask.execute("");
                    }
                    zhuiwenEdit.setText("");
                }
                break;
            }
            case R.id.zhuiwenEdit: {
                ques_more_layout.setVisibility(View.GONE);
                break;
            }
            case R.id.ques_picture_layout:
                // The working folder must exist before a picture arrives, because picFromData
                // writes askimage into it.
                if (!picfile.exists()) {
                    picfile.mkdirs();
                }
                try {
                    StatService.onEvent(this, "QuestionDetial", "照片按钮");
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // If no gallery app can handle the pick, startActivityForResult throws. The
                    // exception is caught and shown as a toast.
                    startActivityForResult(intent, PHOTO_WITH_DATA);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, getString(R.string.noimagegroup), 0).show();
                    break;
                }
                break;
            case R.id.ques_camera_layout:
                // Camera capture needs mounted external storage. The capture file, named after the
                // package, is created in the working folder and passed as the output extra. If
                // creating it fails, the camera still starts without that extra.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    if (!picfile.exists()) {
                        picfile.mkdirs();
                    }
                    StatService.onEvent(this, "QuestionDetial", "拍照按钮");
                    Intent i = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    capturefile = new File(picfile, getPackageName());
                    try {
                        capturefile.createNewFile();
                        i.putExtra("output", Uri.fromFile(capturefile));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    startActivityForResult(i, PHOTO_WITH_CAMERA);
                } else {
                    Toast.makeText(this, getString(R.string.sdcard), 0).show();
                    break;
                }
                break;
            case R.id.ques_good_layout: {
                // A reply that already has a good rating or a complaint cannot be rated again.
                // Both checks show the same toast and stop here.
                if (mAdapter.getGood() != 0) {
                    Toast toast = Toast.makeText(this,
                            getString(R.string.doctorEvaluation),
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    break;
                }
                if (mAdapter.getComplaint() != 0) {
                    Toast toast = Toast.makeText(this,
                            getString(R.string.doctorEvaluation),
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    break;
                }
                StatService.onEvent(this, "QuestionDetial", "好评按钮");
                new AcceptReplyTask().execute("");
                // The button stays disabled until AcceptReplyTask's onPostExecute enables it
                // again, so a second request cannot start while one is running.
                ques_good_layout.setEnabled(false);
                break;
            }
            case R.id.ques_bad_layout: {
                if (mAdapter.getGood() != 0) {
                    Toast toast = Toast.makeText(this,
                            getString(R.string.doctorEvaluation),
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    break;
                }
                if (mAdapter.getComplaint() != 0) {
                    Toast toast = Toast.makeText(this,
                            getString(R.string.doctorEvaluation),
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    break;
                }
                StatService.onEvent(this, "QuestionDetial", "差评按钮");
                // A bad rating is handled on a separate screen. That screen gets the question ID
                // plus the first doctor's reply IDs and name, which SearchTask stored in the
                // adapter.
                Intent intent = new Intent(this, ComplaintsActivity.class);
                intent.putExtra("questionID", questionID);
                intent.putExtra("replyID", mAdapter.getReplyID());
                intent.putExtra("replyUserID", mAdapter.getReplyUserID());
                intent.putExtra("replyUserName", mAdapter.getReplyUserName());
                intent.putExtra("questionTitle", title);
                startActivity(intent);
                break;
            }
            case R.id.cancle_btn:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(zhuiwenEdit.getWindowToken(), 2);// 强制隐藏键盘
                ques_more_layout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    // MD5加密签名
    public String setSign(String signString) {
        // Builds the request signature. It is the MD5 digest of signString followed by SignKey,
        // written as 32 lowercase hex digits, two per byte. %02x keeps the leading zero, so a byte
        // 0x0a becomes 0a. The string bytes use the platform default charset. If MD5 is
        // unavailable, the empty string is returned.
        String mResult = "";
        try {
            String temp = signString + SignKey;
            MessageDigest mMd = MessageDigest.getInstance("MD5");
            mMd.update(temp.getBytes(), 0, temp.getBytes().length);
            byte[] mD = mMd.digest();
            StringBuffer tmpMd5 = new StringBuffer();
            for (int i = 0; i < mD.length; i++) {
                tmpMd5.append(String.format("%02x", mD[i] & 0xff));
            }
            mResult = tmpMd5.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return mResult;
    }

    /**
     * Appended to every input before hashing in setSign.
     */
    static final String SignKey = "YOUR_SIGN_KEY";

    /**
     * -1 is Activity.RESULT_OK, so a cancelled camera or picker changes nothing. super is only
     * called when an Intent came back.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == -1) {
            switch (requestCode) {
                case PHOTO_WITH_CAMERA:
                    try {
                        // picfromCamera writes the scaled, upright photo to askimage and showImage
                        // then previews that file, so the order matters. Any exception shows a
                        // failure toast instead of the preview.
                        picfromCamera();
                        showImage();
                    } catch (Exception e) {
                        Toast.makeText(this, R.string.good_failure, Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    break;
                case PHOTO_WITH_DATA:
                    if (data != null) {
                        // The preview opens only when a bitmap was decoded.
                        picFromData(data);
                        if (pic != null) {
                            showImage();
                        }
                    }
                    break;
            }
        }
        if (data != null)
            super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Turns a gallery result into askimage. A file URI is decoded directly. A content URI is
     * queried through the content resolver for the file path in its DATA column and for its
     * ORIENTATION column. Any other scheme clears pic. The bitmap is scaled by decodeFile, rotated
     * by the stored orientation for content URIs, and written as JPEG at quality 70.
     */
    private void picFromData(Intent data) {
        Uri uri = data.getData();
        if (uri != null) {
            String mScheme = uri.getScheme();
            if (mScheme.equalsIgnoreCase("file")) {
                // isFile records which branch ran, so later steps know whether a cursor is open
                // and needs closing.
                isFile = true;
                File file = new File(uri.getPath());
                pic = decodeFile(file);
            } else if (mScheme.equalsIgnoreCase("content")) {
                cursor = this
                        .getContentResolver()
                        .query(uri, null, null, null, null);
                isFile = false;
                if (cursor == null) {
                    return;
                }
                // Only the first row is read, and the picked image's path comes from its DATA
                // column.
                cursor.moveToFirst();
                File file = new File(cursor.getString(cursor
                        .getColumnIndex(MediaStore.Images.Media.DATA)));
                pic = decodeFile(file);
            } else {
                pic = null;
                return;
            }
            // When decoding fails, the cursor is closed and pic stays null, so onActivityResult
            // does not open the preview.
            if (pic == null) {
                if (!isFile) {
                    cursor.close();
                }
                return;
            }
            try {
                FileOutputStream out = new FileOutputStream(
                        askimage);
                if (!isFile) {
                    String rotation = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Images.Media.ORIENTATION));
                    int rotate = 0;
                    // A missing or empty orientation counts as 0, and 0 skips the rotation. A
                    // value of 90, for example, turns the bitmap a quarter turn with filtering.
                    if (rotation != null && !"".equals(rotation)) {
                        rotate = Integer.parseInt(rotation);
                    }
                    if (rotate != 0) {
                        Matrix m = new Matrix();
                        int width = pic.getWidth();
                        int height = pic.getHeight();
                        m.setRotate(rotate);
                        pic = Bitmap.createBitmap(pic, 0, 0, width, height, m,
                                true);
                    }

                    cursor.close();
                }
                pic.compress(Bitmap.CompressFormat.JPEG, 70, out);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the photo the camera wrote to capturefile, scales it with decodeFile, and turns it
     * upright using the EXIF orientation tag. Rotate-90, rotate-180 and rotate-270 map to those
     * degrees. Any other value, including the default -1 for a missing tag, leaves it as is. If
     * EXIF reading fails, the unrotated bitmap is still written.
     */
    private void picfromCamera() {
        File f = new File(capturefile.getAbsolutePath());

        pic = decodeFile(f);
        try {
            ExifInterface exifInterface = new ExifInterface(
                    capturefile.getAbsolutePath());
            int orc = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, -1);
            int degree = 0;
            if (orc == ExifInterface.ORIENTATION_ROTATE_90) {
                degree = 90;
            } else if (orc == ExifInterface.ORIENTATION_ROTATE_180) {
                degree = 180;
            } else if (orc == ExifInterface.ORIENTATION_ROTATE_270) {
                degree = 270;
            }
            Log.d("image orientation", "" + orc);
            if (degree != 0) {
                // 旋转图片
                Matrix m = new Matrix();
                m.postRotate(degree);
                int width = pic.getWidth();
                int height = pic.getHeight();
                pic = Bitmap.createBitmap(pic, 0, 0, width, height, m, true);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The result always goes to askimage as JPEG at quality 70. The stream is flushed and
        // closed in finally, so showImage reads a complete file.
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(
                    askimage);
            pic.compress(Bitmap.CompressFormat.JPEG, 70, out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    /**
     * Decodes f in two passes: first only the bounds, then the pixels with a power-of-two sample
     * size that brings the longer side near IMAGE_MAX_SIZE. For 4000x3000, the ratio 1000/4000 is
     * 0.25 and log(0.25)/log(0.5) is 2, so inSampleSize is 4 and about 1000x750 comes back. For a
     * longer side of 1500, the exponent 0.58 rounds to 1, which gives 2. Returns null on an I/O
     * error or undecodable data.
     */
    private Bitmap decodeFile(File f) {
        Bitmap b = null;
        int IMAGE_MAX_SIZE = 1000;
        // 以下为缩小图片

        try {
            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            FileInputStream fis = new FileInputStream(f);
            BitmapFactory.decodeStream(fis, null, o);
            fis.close();
            int scale = 1;
            // Images no larger than 100 pixels on both sides keep scale 1. Images under 1000 get a
            // negative exponent: 600 gives about -0.74, which rounds to -1, and 2^-1 cast to int
            // is 0. BitmapFactory treats a sample size below 1 as 1, so these decode at full size.
            if (o.outHeight > 100 || o.outWidth > 100) {
                scale = (int) Math.pow(
                        2,
                        (int) Math.round(Math.log(IMAGE_MAX_SIZE
                                / (double) Math.max(o.outHeight, o.outWidth))
                                / Math.log(0.5)));
            }

            // Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            fis = new FileInputStream(f);

            b = BitmapFactory.decodeStream(fis, null, o2);
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return b;
    }

    /**
     * Loads the thread only on the first resume, because isAuther starts true and is cleared here.
     * If the user is signed out, the login screen opens and isAuther is set back to true, so the
     * resume after signing in does the load and clears the question's new flag in the local table.
     */
    @Override
    protected void onResume() {
        super.onResume();
        windowIsVisible = true;
        if (UserToken.isUnAuthed()) {
            isAuther = true;
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            if (isAuther) {
                isAuther = false;
                new SearchTask().execute("");
                Log.d("questionID", "" + questionID);
                sqlUtil.updateIsNewFlag(questionID, userID);
            }
        }
        StatService.onResume(this);
        XywyAgent.onResume(this);
    }

    /**
     * Clearing windowIsVisible makes tasks that finish in the background skip dialogs and failure
     * handling.
     */
    @Override
    protected void onPause() {
        super.onPause();
        windowIsVisible = false;
        StatService.onPause(this);
        XywyAgent.onPause(this, MyApplication.getInstance().getAgentHeader() + xywyParams);
    }

    /**
     * Cleans up picture files and cancels running uploads. cancel(true) interrupts the worker
     * thread, and each task's onCancelled shuts down its HTTP client.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        DelCachePic();
        if (askAppendTask != null) {
            if (askAppendTask.getStatus() == AsyncTask.Status.RUNNING) {
                askAppendTask.cancel(true);
            }
        }
        if (askAppendPicTask != null) {
            if (askAppendPicTask.getStatus() == AsyncTask.Status.RUNNING) {
                askAppendPicTask.cancel(true);
            }
        }
    }

    /**
     * Empties the folder of pictures copied after sends, then trims the working folder. When it
     * holds more than 100 entries, files whose names contain jpg among the first half of the
     * listing are deleted; with 150 entries, indices 0 to 74 are checked. listFiles gives no
     * guaranteed order. Any exception, such as a missing folder, ends the cleanup and is only
     * logged.
     */
    private void DelCachePic() {
        try {
            File[] allfile = new File("/sdcard/Ask/MyQuestionCacheImage/")
                    .listFiles();
            for (int i = 0; i < allfile.length; i++) {
                allfile[i].delete();
            }
            allfile = new File(askimagepath)
                    .listFiles();
            if (allfile.length > 100) {
                for (int i = 0; i < allfile.length / 2; i++) {
                    if (allfile[i].getName().contains("jpg")) {
                        allfile[i].delete();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("FileDeleteError", "MyquestionDetailActivity Delete CachePic Error");
        }
    }

    /**
     * On finger release, each layout gets its normal icon back.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.ques_picture_layout:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        ques_picture_img.setImageResource(R.drawable.ques_picture);
                        break;
                }
                break;
            case R.id.ques_camera_layout:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        ques_camera_img.setImageResource(R.drawable.ques_camera);
                        break;
                }
                break;
            case R.id.ques_good_layout:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        ques_good_img.setImageResource(R.drawable.ques_good);
                        break;
                }
                break;
            case R.id.ques_bad_layout:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        ques_bad_img.setImageResource(R.drawable.ques_bad);
                        break;
                }
                break;
        }

        return false;
    }

    /**
     * Switches to the preview panel showing askimage, decoded at full size, and binds its back and
     * send buttons. The listeners are set again on each call and replace the earlier ones.
     */
    private void showImage() {
        showImage.setVisibility(View.VISIBLE);
        content_layout.setVisibility(View.GONE);
        final LinearLayout image_back = (LinearLayout) findViewById(R.id.image_back);
        image_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                content_layout.setVisibility(View.VISIBLE);
                showImage.setVisibility(View.GONE);
            }
        });

        final LinearLayout image_send = (LinearLayout) findViewById(R.id.image_send);
        image_send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                content_layout.setVisibility(View.VISIBLE);
                showImage.setVisibility(View.GONE);
                // Sending copies askimage to a new file named with a yyMMddHHmmss timestamp
                // followed by myquest.jpg. The next pick overwrites askimage, so this copy keeps
                // the uploaded or retried picture unchanged. Two sends within the same second
                // would get the same name.
                piclist.clear();
                SimpleDateFormat formatter = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                createtime = formatter.format(curDate);
                if (currRetryPic == null) {
                    currRetryPic = new QuestionData();
                }
                currRetryPic.setCeatetime(createtime);
                currRetryPic.setImage(askimagepath+new SimpleDateFormat("yyMMddHHmmss")
                        .format(curDate)
                        + "myquest.jpg");
                copyfile(new File(askimage),
                        new File(currRetryPic.getImage()),
                        true);
                piclist.add(currRetryPic.getImage());
                isSend = true;
                // The local copy is added to the datasource as a user message before the upload,
                // so it shows at once with a progress marker.
                QuestionData appendpiclist = new QuestionData();
                appendpiclist.setPictures(piclist);
                appendpiclist.setCeatetime(createtime);
                appendpiclist.setType("user");
                mDatasource.saveAskAppendPic(appendpiclist);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(zhuiwenEdit.getWindowToken(), 2);// 强制隐藏键盘
                mAdapter.setShowProgressIndex(mDatasource.getCount());
                mAdapter.setUpLoadPic(true, false);
                // The adapter is set again before notifying, which rebuilds the list with the new
                // row.
                mList.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
                mList.setSelection(mList.getBottom());
                ques_more_layout.setVisibility(View.GONE);
                canSearch = false;
                askAppendPicTask = new AskAppendPicTask();
                askAppendPicTask.execute("");
            }
        });

        ImageView imgae = (ImageView) findViewById(R.id.image);

        try {
            Bitmap bm = BitmapFactory.decodeFile(askimage);
            imgae.setImageBitmap(bm);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Takes the picture's server path from the JSON data field and removes every backslash. A
     * missing field gives an empty string, and invalid JSON gives null.
     */
    private String getPicNetPathByJson(String result) {
        JSONObject jsonOb;
        String path = null;
        try {
            jsonOb = new JSONObject(result);
            path = jsonOb.optString("data");
            path = path.replace("\\", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Copies the sent picture into the cache-image folder under a timestamped name and gives that
     * path to the adapter. It runs after every upload attempt, successful or not, and DelCachePic
     * empties this folder when the screen is destroyed.
     */
    private void SaveSendSucceedPicToSdcard() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
        Date curDate1 = new Date(System.currentTimeMillis());//获取当前时间
        piccreatetime = sdf.format(curDate1);
        String PicPath = "/sdcard/Ask/MyQuestionCacheImage/" + piccreatetime + "cache.jpg";
        File fromFile = new File(currRetryPic.getImage());
        File toFile = new File(PicPath);
        copyfile(fromFile, toFile, true);
        mAdapter.setSucceedPicPath(PicPath);
    }

    /**
     * After a successful upload, copies the picture into imgcache. The name comes from
     * Md5FileNameGenerator applied to the server path returned by getPicNetPathByJson, so the file
     * name follows from that path.
     */
    private void SaveSendSucceedPicToSdcard(String path) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate1 = new Date(System.currentTimeMillis());//获取当前时间
        piccreatetime = sdf.format(curDate1);
        String PicPath = imgcache+new Md5FileNameGenerator().generate(path);
        File fromFile = new File(currRetryPic.getImage());
        File toFile = new File(PicPath);
        copyfile(fromFile, toFile, true);
    }

    /**
     * Stores a failed send with status 1; the success paths store status 0. Each flag is cleared
     * as it is used, so one call writes at most one text row and one picture row. A failed text
     * stores content on a retry and newcontent on a first send. A picture stores currRetryPic's
     * path either way.
     */
    private void SavaSendFailureQuestionDetail() {
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        createtime = formatter.format(curDate);
        if (currRetryPic == null) {
            currRetryPic = new QuestionData();
        }
        currRetryPic.setCeatetime(createtime);
        if (isDetail == true) {
            isDetail = false;
            if (isAgainSend) {
                sqlUtilSendFailureQuestionDetail.addMessage(questionID, userID,
                        "user", createtime, content, 1, "");
            } else {
                sqlUtilSendFailureQuestionDetail.addMessage(questionID, userID,
                        "user", createtime, newcontent, 1, "");
            }
        }
        if (isPic == true) {
            isPic = false;
            if (isAgainSend) {
                sqlUtilSendFailureQuestionDetail.addMessage(questionID, userID,
                        "user", createtime, "", 1, currRetryPic.getImage());
            } else {
                sqlUtilSendFailureQuestionDetail.addMessage(questionID, userID,
                        "user", createtime, "", 1, currRetryPic.getImage());
            }
        }
    }

    /**
     * Deletes this question's stored failure row whose id the retry callback placed in Id, and
     * returns the helper's result.
     */
    private boolean DelFailureQuestionDetail() {
        return sqlUtilSendFailureQuestionDetail.deletQuestionDetail(
                questionID, Id);

    }

    /**
     * Marks the question read on the server. On success, the home badge counter ask_num in
     * preferences goes down by one, so 3 becomes 2.
     */
    private class SetQuestionHaveReadTask extends AsyncTask<String, Integer, String> {
        private SetQuestionHaveRead mark = new SetQuestionHaveRead(MyQuestionDetailActivity.this);
        private boolean isMark;

        @Override
        protected String doInBackground(String... params) {
            isMark = mark.setHaveRead(questionID);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (isMark) {
                SharedPreferences mPreferences = getSharedPreferences("homeBadgeinfo", MODE_PRIVATE);
                int ask_num = mPreferences.getInt("ask_num", 0);
                mPreferences.edit().putInt("ask_num", ask_num - 1).commit();
                System.out.println("-------ask_num------" + ask_num);
            }
            Log.d("MarkQuestion", String.valueOf(isMark));
        }

    }

    /**
     * Uploads currRetryPic's image as a multipart POST with the user, question and reply IDs and a
     * signature, and disables input while it runs. The raw response body goes to onPostExecute,
     * where HttpCommon decides success. The empty string returned when there is no network, no
     * picture or a non-200 status counts as a failed send.
     */
    private class AskAppendPicTask extends AsyncTask<String, Integer, String> {
        boolean bappendSucced = false;
        HttpClient httpclient;

        @Override
        protected void onPreExecute() {
            mProgress.setVisibility(View.VISIBLE);
            illness_expert_image.setVisibility(View.GONE);
            mList.setEnabled(false);
            moreBtn.setClickable(false);
            subBtn.setClickable(false);
            ques_camera_layout.setClickable(false);
            ques_picture_layout.setClickable(false);
            zhuiwenEdit.setEnabled(false);
        }

        String end = "\r\n";
        String twoHyphens = "--";
        String boundary = "*****";
        long totalSize ;
        List<NameValuePair> param = new ArrayList<NameValuePair>();

        @Override
        protected String doInBackground(String... arg0) {
            StringBuffer content = new StringBuffer();
            ConnectivityUtil connectionTag = new ConnectivityUtil(
                    MyQuestionDetailActivity.this);
            if (!connectionTag.hasConnectNetwork()) {
                return "";
            }
            // The signature hashes uid + qid + ruid + rid in that order, which differs from the
            // order in which the form fields are added.
            param.add(new BasicNameValuePair("uid", String
                    .valueOf(UserToken.getUserID())));
            param.add(new BasicNameValuePair("rid", mAdapter.getReplyID()));
            param.add(new BasicNameValuePair("qid", questionID));
            param.add(new BasicNameValuePair("ruid", mAdapter
                    .getReplyUserID()));
            param.add(new BasicNameValuePair("sign", setSign(String
                    .valueOf(UserToken.getUserID())
                    + questionID
                    + mAdapter.getReplyUserID() + mAdapter.getReplyID())));
            try {
                BasicHttpParams httpParams = new BasicHttpParams();
                // Both the connect timeout and the read timeout are 60 seconds.
                HttpConnectionParams.setConnectionTimeout(httpParams, 60000);
                HttpConnectionParams.setSoTimeout(httpParams, 60000);
                httpclient = new DefaultHttpClient(httpParams);
                String pic_path = getString(R.string.uribasewebnew) + "act" + "=" + "zhuiwen_img";
                HttpPost httppost = new HttpPost(pic_path);
                String ref = MyApplication.getMarketName();
                PhoneUtil phone = new PhoneUtil(MyQuestionDetailActivity.this);
                String deviceID = phone.getUserImei();
                // REFERER holds the market name and the device ID from PhoneUtil, joined by a
                // colon.
                httppost.setHeader("REFERER", new StringBuilder().append(ref)
                        .append(":").append(deviceID).toString());
                httppost.setHeader("Connection", "Keep-Alive");
                Charset charset = Charset.forName("UTF-8");
                CustomMultiPartEntity reqEntity = new CustomMultiPartEntity(
                        new CustomMultiPartEntity.ProgressListener() {
                            @Override
                            public void transferred(long num) {
                                // Progress is bytes written divided by totalSize; 50000 of 200000
                                // gives 25. totalSize is set after the entity is built and before
                                // execute, so the callback sees the real length.
                                publishProgress((int) ((num / (float) totalSize) * 100));
                            }
                        });
                for (int i = 0; i < param.size(); i++) {
                    StringBody comment = new StringBody(param.get(i).getValue(), charset);
                    reqEntity.addPart(param.get(i).getName(), comment);
                }
                if (currRetryPic == null) {
                    return "";
                }
                FileBody bin = new FileBody(new File(currRetryPic.getImage()));
                reqEntity.addPart("imgfile", bin);
                httppost.setEntity(reqEntity);
                totalSize = reqEntity.getContentLength();
                try {
                    ConnectivityUtil connectionTag1 = new ConnectivityUtil(MyQuestionDetailActivity.this);
                    if (!connectionTag1.hasConnectNetwork()) {
                        return "";
                    }
                    HttpResponse response = httpclient.execute(httppost);
                    int statusCode = response.getStatusLine().getStatusCode();
                    // Only a 200 response has its body read; any other status leaves content
                    // empty.
                    if (statusCode == HttpStatus.SC_OK) {
                        HttpEntity resEntity = response.getEntity();
                        String line;
                        BufferedReader reader = new BufferedReader(new InputStreamReader(
                                resEntity.getContent(), "UTF-8"));
                        while ((line = reader.readLine()) != null) {
                            content.append(line);
                        }
                        if (resEntity != null) {
                            resEntity.consumeContent();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return content.toString();
        }


        /**
         * The UI is restored and the progress row cleared before the result is judged, so a
         * failure still gives back the inputs.
         */
        @Override
        protected void onPostExecute(String result) {
            SaveSendSucceedPicToSdcard();
            canSearch = true;
            mList.setEnabled(true);
            moreBtn.setClickable(true);
            subBtn.setClickable(true);
            ques_camera_layout.setClickable(true);
            ques_picture_layout.setClickable(true);
            zhuiwenEdit.setEnabled(true);
            mAdapter.setUpLoadPic(false, false);
            mAdapter.setShowProgressIndex(-1);
            mAdapter.notifyDataSetChanged();
            mProgress.setVisibility(View.GONE);
            illness_expert_image.setVisibility(View.VISIBLE);
            subBtn.setEnabled(true);
            HttpCommon httpcommon = new HttpCommon(MyQuestionDetailActivity.this);
            // On success, a status-0 row with the image path and the current time is stored, and
            // the picture is cached under its server path. On failure, and only while the screen
            // is visible, the picture is recorded as failed and the thread is reloaded.
            bappendSucced = httpcommon.dealResponse(result);
            if (bappendSucced) {
                if (currRetryPic != null && !currRetryPic.getImage().equals("")) {
                    SimpleDateFormat formatter = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");
                    Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                    currRetryPic.setCeatetime(formatter.format(curDate));
                    sqlUtilSendFailureQuestionDetail.addMessage(questionID, userID, "user", currRetryPic.getCeatetime(), "", 0, currRetryPic.getImage());
                }
                SaveSendSucceedPicToSdcard(getPicNetPathByJson(result));
                Toast.makeText(MyQuestionDetailActivity.this,
                        R.string.ZhuiWen_success, 4000).show();
                isSend = false;
                isAgainSend = false;
            } else {
                if (windowIsVisible) {
                    isSend = false;
                    sendstatus = false;
                    isPic = true;
                    SavaSendFailureQuestionDetail();
                    canSearch = false;
                    new SearchTask().execute("");
                }
            }
        }


        /**
         * Shows the percentage in the adapter's progress text and hides the adapter's other
         * progress view, but only when the adapter currently holds those views.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (mAdapter.progress() != null
                    && mAdapter.GetTextViewForProgress() != null) {
                mAdapter.GetTextViewForProgress().setText(values[0] + "%");
                if (mAdapter.getMsg_progress() != null) {
                    mAdapter.getMsg_progress().setVisibility(View.GONE);
                }
            }
        }

        /**
         * Shutting down the connection manager aborts the upload in progress.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (httpclient != null) {
                httpclient.getConnectionManager().shutdown();
            }
        }


    }

    /**
     * Sends content as a supplement to the question and is used while no doctor has replied. An
     * empty questionID skips the request, and the send is then treated as failed.
     */
    private class AskSupplyTask extends AsyncTask<String, Integer, String> {
        boolean bappendSucced = false;
        AskSupply ask = new AskSupply(MyQuestionDetailActivity.this);

        @Override
        protected void onPreExecute() {

            mProgress.setVisibility(View.VISIBLE);
            illness_expert_image.setVisibility(View.GONE);
            mList.setEnabled(false);
            moreBtn.setClickable(false);
            subBtn.setClickable(false);
            ques_camera_layout.setClickable(false);
            ques_picture_layout.setClickable(false);
            zhuiwenEdit.setEnabled(false);
        }

        @Override
        protected String doInBackground(String... arg0) {
            if (!questionID.equals("")) {
                bappendSucced = ask.doAskAppend(questionID, content);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            canSearch = true;
            moreBtn.setClickable(true);
            subBtn.setClickable(true);
            ques_camera_layout.setClickable(true);
            ques_picture_layout.setClickable(true);
            zhuiwenEdit.setEnabled(true);
            mAdapter.setUpLoadPic(false, false);
            mAdapter.setShowProgressIndex(-1);
            mList.setSelection(mDatasource.getCount() - 1);
            mProgress.setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();
            illness_expert_image.setVisibility(View.VISIBLE);
            subBtn.setEnabled(true);
            mList.setEnabled(true);
            // Success stores a status-0 row with content and clears the text box. A failure while
            // the screen is visible sets isDetail, records the text as failed and reloads.
            if (bappendSucced) {
                SimpleDateFormat formatter = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                sqlUtilSendFailureQuestionDetail.addMessage(questionID, userID,
                        "user", formatter.format(curDate), content, 0, "");
                StatService.onEvent(MyQuestionDetailActivity.this,
                        "submitzhuiwen", "succed");
                Toast.makeText(MyQuestionDetailActivity.this,
                        R.string.ZhuiWen_success, 4000).show();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(zhuiwenEdit.getWindowToken(), 2);// 强制隐藏键盘
                zhuiwenEdit.setText("");
                ques_more_layout.setVisibility(View.GONE);
                isSend = false;
                isAgainSend = false;
            } else {
                if (windowIsVisible) {
                    isSend = false;
                    sendstatus = false;
                    isDetail = true;
                    SavaSendFailureQuestionDetail();
                    canSearch = false;
                    new SearchTask().execute("");
                }
            }
        }

        @Override
        protected void onCancelled() {
            ask.stopHttpClient();
            super.onCancelled();
        }
    }

    /**
     * Sends content as a follow-up to the first doctor's reply, using the reply ID and reply user
     * ID that SearchTask stored in the adapter. When questionID or the reply ID is empty, no
     * request is made and the send counts as failed. The result is handled the same way as in
     * AskSupplyTask.
     */
    private class AskAppendTask extends AsyncTask<String, Integer, String> {
        boolean bappendSucced = false;
        AskAppend ask = new AskAppend(MyQuestionDetailActivity.this);

        @Override
        protected void onPreExecute() {

            mProgress.setVisibility(View.VISIBLE);
            illness_expert_image.setVisibility(View.GONE);
            mList.setEnabled(false);
            moreBtn.setClickable(false);
            subBtn.setClickable(false);
            ques_camera_layout.setClickable(false);
            ques_picture_layout.setClickable(false);
            zhuiwenEdit.setEnabled(false);

        }

        @Override
        protected String doInBackground(String... arg0) {
            if (!questionID.equals("")) {
                if (!mAdapter.getReplyID().equals("")) {
                    Log.d("content", "--" + content);
                    bappendSucced = ask.doAskAppend(questionID,
                            mAdapter.getReplyID(), mAdapter.getReplyUserID(),
                            content, null);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            canSearch = true;
            moreBtn.setClickable(true);
            subBtn.setClickable(true);
            ques_camera_layout.setClickable(true);
            ques_picture_layout.setClickable(true);
            zhuiwenEdit.setEnabled(true);
            mAdapter.setUpLoadPic(false, false);
            mAdapter.setShowProgressIndex(-1);
            mList.setSelection(mDatasource.getCount() - 1);
            mProgress.setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();
            illness_expert_image.setVisibility(View.VISIBLE);
            subBtn.setEnabled(true);
            mList.setEnabled(true);
            if (bappendSucced) {
                SimpleDateFormat formatter = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                sqlUtilSendFailureQuestionDetail.addMessage(questionID, userID,
                        "user", formatter.format(curDate), content, 0, "");
                StatService.onEvent(MyQuestionDetailActivity.this,
                        "submitzhuiwen", "succed");
                Toast.makeText(MyQuestionDetailActivity.this,
                        R.string.ZhuiWen_success, 4000).show();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(zhuiwenEdit.getWindowToken(), 2);// 强制隐藏键盘
                zhuiwenEdit.setText("");
                ques_more_layout.setVisibility(View.GONE);
                isSend = false;
                isAgainSend = false;
            } else {
                if (windowIsVisible) {
                    isSend = false;
                    sendstatus = false;
                    isDetail = true;
                    SavaSendFailureQuestionDetail();
                    canSearch = false;
                    new SearchTask().execute("");
                }
            }
        }

        @Override
        protected void onCancelled() {
            ask.stopHttpClient();
            super.onCancelled();
        }
    }

    /**
     * Sends a good rating for the first doctor's reply. Success reloads the thread, which
     * refreshes the good and complaint values that the rating buttons check. Failure shows the
     * error message from AcceptReply.
     */
    private class AcceptReplyTask extends AsyncTask<String, Integer, String> {
        AcceptReply accept = new AcceptReply(MyQuestionDetailActivity.this);
        boolean bok = false;

        @Override
        protected void onPreExecute() {
            illness_expert_image.setVisibility(View.GONE);
            mProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... arg0) {
            bok = accept.doAccept(questionID, mAdapter.getReplyUserID());
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            illness_expert_image.setVisibility(View.VISIBLE);
            mProgress.setVisibility(View.GONE);
            ques_good_layout.setEnabled(true);
            if (bok) {
                canSearch = false;
                new SearchTask().execute("");
                Toast toast = Toast.makeText(MyQuestionDetailActivity.this,
                        "好评成功", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                Toast toast = Toast.makeText(MyQuestionDetailActivity.this,
                        accept.getError().getMessage(), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }

    }

    /**
     * Fetches the thread text on the worker thread, parses it on the UI thread, and then lays out
     * the screen from the parsed datasource. Callers disable the refresh controls first, and this
     * task turns them back on when it finishes.
     */
    private class SearchTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            mProgress.setVisibility(View.VISIBLE);
            illness_expert_image.setVisibility(View.GONE);
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

        }

        @Override
        protected String doInBackground(String... params) {
            return mDatasource.getGetFromServer();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            canSearch = true;
            illness_expert_btn.setEnabled(true);
            searchFailure.setEnabled(true);
            illness_expert_image.setVisibility(View.VISIBLE);
            mProgress.setVisibility(View.GONE);
            // A null or empty body, or a parse failure, counts as a failed load. The retry panel
            // appears only for a network error. A deleted question gets a dialog that closes the
            // screen, shown only while visible. Other operation errors show a toast.
            if (result == null || result.equals("")
                    || !mDatasource.parseFromJson(result)) {
                // xywyParams gets an empty rid and status=0 on failure, and the reply ID with
                // status=1 on success.
                xywyParams = xywyParams + "qid=" + questionID + "&rid=" + "&status=0";
                if (mDatasource.getError() == Errors.NETWORK_NOT_CONNECT_ERROR) {
                    searchSuccess.setVisibility(View.GONE);
                    searchFailure.setVisibility(View.VISIBLE);
                }
                if (mDatasource.getError() == Errors.OPERATION_FAILURE) {
                    if (mDatasource.getError().getMessage()
                            .equals(getString(R.string.quesitionisdeleted))) {
                        if (windowIsVisible) {
                            new AlertDialog.Builder(MyQuestionDetailActivity.this)
                                    .setTitle(getString(R.string.Dialog_prompt))
                                    .setMessage(
                                            mDatasource.getError().getMessage())
                                    .setPositiveButton(
                                            getString(R.string.Dialog_yes),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                    finish();
                                                }
                                            }).setCancelable(false)
                                    .show();
                        }
                    } else {
                        Toast.makeText(MyQuestionDetailActivity.this,
                                mDatasource.getError().getMessage(),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                xywyParams = xywyParams + "qid=" + questionID + "&rid=" + mAdapter.getReplyID() + "&status=1";
                searchFailure.setVisibility(View.GONE);
                searchSuccess.setVisibility(View.VISIBLE);
                // When a doctor has replied and the question is still open, the first doctor's
                // reply ID, user ID, name and rating state are copied into the adapter for the
                // send and rating paths. Otherwise the extra panel is closed and its button
                // disabled.
                if (mDatasource.getdoctorCount() != 0) {
                    if (!mDatasource.isEnd()) {
                        zhuiwen_layout.setVisibility(View.VISIBLE);
                        mAdapter.setReplyID(mDatasource.getDoctorReplyid(0));
                        mAdapter.setReplyUserID(mDatasource.getDoctorRuid(0));
                        mAdapter.setReplyUserName(mDatasource.getNickname(0));
                        mAdapter.setGood(mDatasource.getGood(0));
                        mAdapter.setComplaint(mDatasource.getComplaint(0));
                        moreBtn.setEnabled(true);
                    } else {
                        ques_more_layout.setVisibility(View.GONE);
                        moreBtn.setEnabled(false);
                    }
                } else {
                    ques_more_layout.setVisibility(View.GONE);
                    moreBtn.setEnabled(false);
                }

                // An ended question shows the new-question bar, and an open one shows the
                // follow-up bar.
                if (mDatasource.isEnd()) {
                    ask_layout.setVisibility(View.VISIBLE);
                } else {
                    zhuiwen_layout.setVisibility(View.VISIBLE);
                }
                // The adapter is set again and the list scrolled to its last row, so the newest
                // message is visible after every reload.
                mList.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
                mList.setSelection(mDatasource.getCount() - 1);
            }
            searchFailure.setEnabled(true);
            mList.setEnabled(true);
        }

    }

    /**
     * Copies fromFile to toFile in 1 KB chunks. A source that is missing, not a regular file or
     * unreadable makes it return without copying. The target's parent folders are created, and
     * with rewrite true an existing target is deleted first. Errors are only logged, so callers
     * cannot tell whether the copy happened.
     */
    public static void copyfile(File fromFile, File toFile, Boolean rewrite) {
        if (!fromFile.exists() || !fromFile.isFile() || !fromFile.canRead()) {
            return;
        }
        if (!toFile.getParentFile().exists()) {
            toFile.getParentFile().mkdirs();
        }
        if (toFile.exists() && rewrite) {
            toFile.delete();
        }
        try {
            FileInputStream fosfrom = new FileInputStream(fromFile);
            FileOutputStream fosto = new FileOutputStream(toFile);
            byte bt[] = new byte[1024];
            int c;
            while ((c = fosfrom.read(bt)) > 0) {
                fosto.write(bt, 0, c);
            }
            fosfrom.close();
            fosto.close();

        } catch (Exception ex) {
            Log.e("readfile", ex.getMessage());
        }
    }
}
