/*
 * Shows one consultation thread fetched from the server and lets the user append follow-up text or
 * a single picture to it. onCreate takes the consult ID from the intent, wires the views and
 * starts SearchTask, which fills GetConsultdetailDatasource; ConsultDetailAdapter renders that
 * datasource into the list. Typed text is added to the datasource locally and then sent by
 * AskAppendTask. A gallery or camera photo is downscaled into the askimage file and previewed; its
 * send button copies it to a timestamped file and uploads it with AskAppendPicTask. Both tasks
 * record each outcome in SqlUtilSendFailureConsultDetail (flag 0 sent, 1 failed). The fields
 * content, currRetryPic, isAgainSend, isDetail and isPic carry state from each trigger to the task
 * callbacks.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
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
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.caldenex.dayima.app.MyApplication;
import com.caldenex.dayima.db.SqlUtilMyQuestion;
import com.caldenex.dayima.db.SqlUtilSendFailureConsultDetail;
import com.caldenex.dayima.doc.adapter.ConsultDetailAdapter;
import com.caldenex.dayima.doc.datasource.GetConsultdetailDatasource;
import com.caldenex.dayima.doc.model.AppendConsult;
import com.caldenex.dayima.doc.model.QuestionData;
import com.caldenex.dayima.doc.net.ConsultAppend;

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
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick dispatches every registered click by view id, and onTouch only restores the
 * attachment icons when a finger lifts.
 */
public class MyConsultDetailActivity extends Activity implements View.OnClickListener, View.OnTouchListener {

	private View ques_ask_btn;
	private View illness_expert_btn, cancle_btn;
	/**
	 * Stays empty when the data URI yields nothing; AskAppendTask then skips the request, so the
	 * send is treated as failed.
	 */
	private String consultID = "";
	private View mProgress;
	private ImageView illness_expert_image;
	private ConsultDetailAdapter mAdapter;
	private LinearLayout zhuiwen_layout;
	private EditText zhuiwenEdit;
	private ListView mList;
	private LinearLayout searchSuccess, searchFailure;
	private GetConsultdetailDatasource mDatasource;
	private SqlUtilMyQuestion sqlUtil;
	/**
	 * True only between onResume and onPause; both append tasks return early on failure while it
	 * is false, skipping the failure record, the reload and the handler refresh.
	 */
	private boolean windowIsVisible = false;
	private Handler handler;
	/**
	 * Last bitmap decoded from the gallery or camera; picFromData sets it to null for unsupported
	 * URI schemes, and the gallery branch previews only when it is non-null.
	 */
	private Bitmap pic;
	private Button moreBtn, subBtn;
	private LinearLayout ques_more_layout;
	private LinearLayout ques_camera_layout, ques_picture_layout;
	private LinearLayout ques_bad_layout, ques_good_layout;
	private ImageView ques_camera_img, ques_picture_img;
	/**
	 * Created inside picfile and named after the package; the camera writes its photo here through
	 * EXTRA_OUTPUT, and picfromCamera reads it back.
	 */
	private File capturefile;
	/**
	 * Static fields are initialised before instance fields, so askimagepath is already set here;
	 * the directory itself is only created on demand before a pick or capture.
	 */
	File picfile = new File(askimagepath);
	private long expertID;
	public static final String askimagepath = "/sdcard/Ask/ConsultAppendImage/";
	/**
	 * Single working JPEG that every pick or capture overwrites; the preview reads it, and the
	 * send handler copies it to a unique name so a later pick cannot replace a pending upload.
	 */
	public static final String askimage = "/sdcard/Ask/ConsultAppendImage/ConsultAppendImage.jpg";
	/**
	 * True when the picked image came from a file URI, meaning no cursor is open and no
	 * orientation column is available.
	 */
	private boolean isFile = false;
	private AskAppendPicTask askAppendPicTask;
	private AskAppendTask askAppendTask;
	private RelativeLayout feedlayout;
	Cursor cursor;
	/**
	 * Request codes matched in onActivityResult to tell a camera result from a gallery result.
	 */
	private static final int PHOTO_WITH_CAMERA = 1010;// 拍摄照片
	private static final int PHOTO_WITH_DATA = 1020;// 从SD卡中获取

	Bitmap bmp;
	LinearLayout content_layout;
	LinearLayout showImage;
	String createtime;
	/**
	 * Holds the text typed for a fresh send; SavaSendFailureConsultDetail records it when the send
	 * was not a resend, while content is what AskAppendTask actually transmits.
	 */
	String newcontent = "";
	TextView titletext;
	String content = "";
	/**
	 * isDetail and isPic are set just before SavaSendFailureConsultDetail to choose which failure
	 * row it writes, and that method clears them again.
	 */
	boolean isDetail = false;
	boolean isPic = false;
	boolean isSend;
	private List<String> piclist = new ArrayList<String>();
	/**
	 * Its image path is the file AskAppendPicTask uploads and the copies are made from; it is
	 * created lazily and reused for every later send and resend.
	 */
	private QuestionData currRetryPic;
	private String userID;
	/**
	 * Row id of the failed message handed over by the adapter's resend callback, consumed by
	 * DelFailureQuestionDetail.
	 */
	private int Id;
	private SqlUtilSendFailureConsultDetail SqlUtilSendFailureConsultDetail = new SqlUtilSendFailureConsultDetail();
	/**
	 * True while a failed message is being resent; it makes failure records use content instead of
	 * newcontent, and only a successful send resets it.
	 */
	boolean isAgainSend = false;
	String failureimage = "";
	/**
	 * Static and overwritten by both SaveSendSucceedPicToSdcard overloads, each using a different
	 * timestamp format.
	 */
	public static String piccreatetime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myconsultdetail);
		MyApplication.getInstance().addActivity(this);
		initTitle();
		sqlUtil = new SqlUtilMyQuestion(this);
		mList = (ListView) findViewById(R.id.mList);
		// A deep-link URI supplies the ID as its last '/'-separated segment, so ".../consult/123"
		// gives "123"; String.split drops trailing empty strings, so ".../123/" also gives "123".
		// Without data, the extras must hold "consultID".
		if(getIntent().getData()!=null){
			Uri intentData = getIntent().getData();
			String[] afterSplit = intentData.toString().split("/");
			Log.d("afterSplit", Arrays.toString(afterSplit));
			try{
				if(afterSplit.length>0){
					consultID = afterSplit[afterSplit.length - 1];
				}
			}catch(Exception e){
				
			}
		}else{
			consultID = getIntent().getExtras().getString("consultID");
		}
		userID = String.valueOf(UserToken.getUserID());
		// Message 100 comes from both append tasks at the end of onPostExecute and only asks the
		// adapter to redraw.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 100) {
					mAdapter.notifyDataSetChanged();
				}
				super.handleMessage(msg);
			}
		};
		mAdapter = new ConsultDetailAdapter(this);
		// This datasource is shared: SearchTask fills it from the server, and the text and picture
		// send paths append local entries to it before their requests finish.
		mDatasource = new GetConsultdetailDatasource(this, consultID);
		mAdapter.setDatasource(mDatasource);
		searchSuccess = (LinearLayout) findViewById(R.id.searchSuccess);
		searchFailure = (LinearLayout) findViewById(R.id.searchFailure);

		// The background path is optional; the image is applied only if the file still exists, is
		// decoded at full size, and any failure is logged and ignored.
		SharedPreferences sharedBg = getSharedPreferences(
				"askbackgroundimage", Activity.MODE_PRIVATE);
		String backgroundpath = sharedBg.getString(
				"background_imagePath", null);
		if (backgroundpath != null) {
			try {
				if (new File(backgroundpath).exists()) {
					Bitmap bmp = BitmapFactory.decodeFile(backgroundpath);
					BitmapDrawable bd = new BitmapDrawable(bmp);
					searchSuccess.setBackgroundDrawable(bd);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		feedlayout = (RelativeLayout) this.findViewById(R.id.feedlayout);
		feedlayout.setVisibility(View.VISIBLE);
		zhuiwenEdit = (EditText) findViewById(R.id.zhuiwenEdit);
		zhuiwenEdit.setOnClickListener(this);

		ques_ask_btn = findViewById(R.id.ques_ask_btn);
		ques_ask_btn.setOnClickListener(this);
		
		subBtn = (Button) findViewById(R.id.subBtn);
		subBtn.setOnClickListener(this);
		searchFailure.setOnClickListener(this);
		zhuiwen_layout = (LinearLayout) findViewById(R.id.zhuiwen_layout);

		zhuiwenEdit = (EditText) findViewById(R.id.zhuiwenEdit);
		ques_more_layout = (LinearLayout) findViewById(R.id.ques_more_layout);
		ques_more_layout.setVisibility(View.GONE);
		ques_camera_img = (ImageView) findViewById(R.id.ques_camera_img);
		ques_picture_img = (ImageView) findViewById(R.id.ques_picture_img);
		zhuiwenEdit.setOnClickListener(this);
		showImage = (LinearLayout) findViewById(R.id.showImage);
		content_layout = (LinearLayout) findViewById(R.id.content_layout);
		// Gaining focus hides the attachment panel, so the keyboard and the panel are never shown
		// together from this path.
		zhuiwenEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					ques_more_layout.setVisibility(View.GONE);
				}
			}
		});
		moreBtn = (Button) findViewById(R.id.moreBtn);
		moreBtn.setOnClickListener(this);
		cancle_btn = findViewById(R.id.cancle_btn);
		cancle_btn.setOnClickListener(this);
		
		ques_picture_layout = (LinearLayout) findViewById(R.id.ques_picture_layout);
		ques_camera_layout = (LinearLayout) findViewById(R.id.ques_camera_layout);
		ques_good_layout = (LinearLayout) findViewById(R.id.ques_good_layout);
		ques_bad_layout = (LinearLayout) findViewById(R.id.ques_bad_layout);
		ques_picture_layout.setOnClickListener(this);
		ques_camera_layout.setOnClickListener(this);

		ques_picture_layout.setOnTouchListener(this);
		ques_camera_layout.setOnTouchListener(this);

		// INVISIBLE keeps the rating layouts' space in the layout while hiding them.
		ques_good_layout.setVisibility(View.INVISIBLE);
		ques_bad_layout.setVisibility(View.INVISIBLE);
		// The list gets its adapter only after this load parses successfully in
		// SearchTask.onPostExecute.
		new SearchTask().execute("");

		// Any change in scroll state closes both the attachment panel and the keyboard.
		mList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				ques_more_layout.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(zhuiwenEdit.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		
		// Resend callback from the adapter. content and Id are stored before
		// DelFailureQuestionDetail because it deletes by Id. The row is marked as sent before the
		// retry begins. For a picture the saved local path goes into currRetryPic, so
		// AskAppendPicTask re-uploads that same file.
		mAdapter.setOnSubMessageListener(new ConsultDetailAdapter.OnsubMessageListener() {

			@Override
			public void onSub(String string, int id, boolean isPicture,
					int position, String imagepath) {

				//获取要重发的条目信息
				content = string;
				Id = id;
				//isPicture判断要重发的是否为图片信息，isPicture为true说明为重传图片
				isAgainSend = true;
				// 删除失败的聊天记录
				DelFailureQuestionDetail();
				mAdapter.setStatToSucce(position);
				if (isPicture) {
					if (currRetryPic == null) {
						currRetryPic = new QuestionData();
					}
					currRetryPic.setImage(imagepath);
					mAdapter.setShowProgressIndex(position);
					mAdapter.setUpLoadPic(true, false);
					mAdapter.notifyDataSetChanged();
					ques_more_layout.setVisibility(View.GONE);
					askAppendPicTask = new AskAppendPicTask();
					askAppendPicTask.execute("");
				}
				else {
					mAdapter.setShowProgressIndex(position);
					mAdapter.setUpLoadPic(false, true);
					mAdapter.notifyDataSetChanged();
					askAppendTask = new AskAppendTask();
					askAppendTask.execute("");
				}
			}
		});
	}

	/**
	 * 标题头栏初始化
	 */
	private void initTitle() {
		titletext = (TextView) findViewById(R.id.expertlib_titleText);
		titletext.setText(R.string.conslutTitle);
		View backBtn = findViewById(R.id.expertlib_backBtn);
		backBtn.setOnClickListener(this);

		illness_expert_btn = findViewById(R.id.expertlib_illness_expert_btn);
		illness_expert_btn.setVisibility(View.VISIBLE);
		illness_expert_btn.setOnClickListener(this);

		illness_expert_image = (ImageView) findViewById(R.id.expertlib_illness_expert_image);
		illness_expert_image.setBackgroundResource(R.drawable.refresh_image4);

		mProgress = findViewById(R.id.refreshBtn);
	}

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
		case R.id.searchFailure://点击重试
			
			new SearchTask().execute("");
			break;
		case R.id.ques_ask_btn:

			// Checks connectivity before opening AskQuestionActivity; without a network only a
			// centered toast is shown.
			ConnectivityUtil connectUtil = new ConnectivityUtil(this);
			if (!connectUtil.hasConnectNetwork()) {
				Toast toast = Toast.makeText(getApplicationContext(),
						R.string.Dialog_nonet, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			} else {
				Intent intent = new Intent();
				intent.setClass(this, AskQuestionActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.expertlib_backBtn:
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(zhuiwenEdit.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			finish();
			break;
		case R.id.expertlib_illness_expert_btn:
			// The refresh button stays disabled with the progress view in its place until
			// SearchTask.onPostExecute re-enables it.
			illness_expert_btn.setEnabled(false);
			illness_expert_image.setVisibility(View.GONE);
			mProgress.setVisibility(View.VISIBLE);
			new SearchTask().execute("");
			break;
		case R.id.moreBtn:
			InputMethodManager imm2 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm2.hideSoftInputFromWindow(zhuiwenEdit.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			if(ques_more_layout.isShown()){
				ques_more_layout.setVisibility(View.GONE);
			}else{
				ques_more_layout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.subBtn:
			// Text that is blank after trimming is rejected with a toast. Otherwise the entry is
			// saved locally with isSend true so it shows at once. The trimmed text goes into
			// content and newcontent before the field is cleared, because setText("") would
			// otherwise empty what is sent. The progress index is then set from the count that
			// already includes the new entry.
			if (zhuiwenEdit.getText().toString().trim().length() > 0) {
				subBtn.setEnabled(false);// 设置是否可用
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date curDate = new Date(System.currentTimeMillis());
				createtime = formatter.format(curDate);
				AppendConsult appendlist = new AppendConsult();
				isSend = true;
				appendlist.setContent(zhuiwenEdit.getText().toString().trim());
				appendlist.setCreateDate(createtime);
				appendlist.setType("user");
				appendlist.setisSend(isSend);
				mDatasource.saveAskAppend(appendlist);
				InputMethodManager imm3 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm3.hideSoftInputFromWindow(zhuiwenEdit.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				mAdapter.notifyDataSetChanged();
				mList.setSelection(mDatasource.getCount() - 1);
				newcontent = zhuiwenEdit.getText().toString().trim();
				content = zhuiwenEdit.getText().toString().trim();
				askAppendTask = new AskAppendTask();
				askAppendTask.execute("");
				zhuiwenEdit.setText("");
				mAdapter.setUpLoadPic(false, true);
				mAdapter.setShowProgressIndex(mDatasource.getCount());
			} else {
				Toast.makeText(this, getString(R.string.ques_zhuiwen_text_error),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.zhuiwenEdit:
			ques_more_layout.setVisibility(View.GONE);
			break;
		case R.id.ques_picture_layout:
			// The directory is created first because picFromData writes askimage into it; if no
			// app can handle the pick intent, the exception is caught and a toast is shown.
			if (!picfile.exists()) {
				picfile.mkdirs();
			}
			try {
				Intent it = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(it, PHOTO_WITH_DATA);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, this.getString(R.string.noimagegroup),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.ques_camera_layout:
			// Capturing needs mounted external storage; if creating capturefile fails, the
			// IOException is logged and the camera intent is started anyway.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				if (!picfile.exists()) {
					picfile.mkdirs();
				}
				Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				capturefile = new File(picfile, getPackageName());
				try {
					capturefile.createNewFile();
					i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(capturefile));
				} catch (IOException e) {
					e.printStackTrace();
				}
				startActivityForResult(i, PHOTO_WITH_CAMERA);
			} else {
				Toast.makeText(this, this.getString(R.string.sdcard),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.cancle_btn:
			
			InputMethodManager imm3 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm3.hideSoftInputFromWindow(zhuiwenEdit.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			ques_more_layout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled. The camera branch ignores data because the photo is
		// already in capturefile, while the gallery branch needs the returned URI.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PHOTO_WITH_CAMERA:
				try {
					picfromCamera();
					showImage();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case PHOTO_WITH_DATA:
				if (data != null) {
					picFromData(data);
					if (pic != null) {
						showImage();
					}
				}
				break;
			}
		}
		if (data != null) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * A file URI is decoded straight from its path. A content URI is resolved through a MediaStore
	 * query to its DATA path and later its "orientation" column. Any other scheme leaves pic null.
	 * The result is saved as JPEG quality 70 into askimage; for example, an orientation of "90"
	 * rotates the bitmap 90 degrees before saving.
	 */
	private void picFromData(Intent data) {
		Uri uri = data.getData();
		if (uri != null) {
			String scheme = uri.getScheme();
			if (scheme.equalsIgnoreCase("file")) {
				isFile = true;
				File file = new File(uri.getPath());
				pic = decodeFile(file);
			} else if (scheme.equalsIgnoreCase("content")) {
				cursor = getContentResolver().query(uri, null, null, null, null);
				isFile = false;
				if (cursor == null) {
					return;
				}
				cursor.moveToFirst();

				File file = new File(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
				pic = decodeFile(file);
			} else {
				pic = null;
				return;
			}
			// When decoding fails, the cursor is closed only for content URIs, since the file
			// branch never opened one.
			if (pic == null) {
				if (!isFile) {
					cursor.close();
				}
				return;
			}
			FileOutputStream b = null;
			try {
				b = new FileOutputStream(askimage);
				if (!isFile) {
					String rotation = cursor.getString(cursor.getColumnIndex("orientation"));
					int angle = 0;
					if (rotation != null && !"".equals(rotation)) {
						angle = Integer.parseInt(rotation);
					}
					if (angle != 0) {
						Matrix m = new Matrix();
						int width = pic.getWidth();
						int height = pic.getHeight();
						m.setRotate(angle);
						pic = Bitmap.createBitmap(pic, 0, 0, width, height, m,
								true);
					}
					cursor.close();
				}
				pic.compress(Bitmap.CompressFormat.JPEG, 70, b);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/** 拍摄结果处理 **/
	private void picfromCamera() {
		File file = new File(capturefile.getAbsolutePath());
		pic = decodeFile(file);
		try {
			ExifInterface exif = new ExifInterface(
					capturefile.getAbsolutePath());
			int rotate = 0;
			int orc = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
			if (orc == ExifInterface.ORIENTATION_ROTATE_90) {
				rotate = 90;
			} else if (orc == ExifInterface.ORIENTATION_ROTATE_180) {
				rotate = 180;
			} else if (orc == ExifInterface.ORIENTATION_ROTATE_270) {
				rotate = 270;
			}
			Log.d("image orientation", orc + "");
			if (rotate != 0) {
				Matrix m = new Matrix();
				m.postRotate(rotate);
				pic = Bitmap.createBitmap(pic, 0, 0, pic.getWidth(),
						pic.getHeight(), m, true);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		FileOutputStream b = null;
		try {
			b = new FileOutputStream(askimage);
			pic.compress(Bitmap.CompressFormat.JPEG, 70, b);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (b != null) {
				try {
					b.flush();
					b.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The first pass reads only the bounds. The sample size is 2 raised to round(log2(max side /
	 * 1000)). A 4000x3000 photo gives round(2.0) = 2 and scale 4, so it decodes at 1000x750. A
	 * 1500-pixel side gives round(0.58) = 1 and scale 2. Images with both sides up to 100, or up
	 * to about 1414, decode at scale 1. The method returns null on IOException or undecodable
	 * data.
	 */
	private Bitmap decodeFile(File f) {
		Bitmap b = null;
		int IMAGE_MAX_SIZE = 1000;
		try {
			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			FileInputStream fis = new FileInputStream(f);
			BitmapFactory.decodeStream(fis, null, o);
			fis.close();
			int scale = 1;
			if (o.outHeight > 100 || o.outWidth > 100) {
				scale = (int) Math.pow(
						2,
						(int) Math.round(Math.log(IMAGE_MAX_SIZE
								/ (double) Math.max(o.outHeight, o.outWidth))
								/ Math.log(0.5)));
			}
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

	@Override
	protected void onResume() {
		super.onResume();
		windowIsVisible = true;
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		windowIsVisible = false;
		StatService.onPause(this);
	}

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
		}
		return false;
	}

	/**
	 * Swaps the conversation for the preview panel. The back and send listeners are replaced on
	 * every call, and the preview decodes askimage at full size.
	 */
	private void showImage() {
		showImage.setVisibility(View.VISIBLE);
		content_layout.setVisibility(View.GONE);
		LinearLayout image_back = (LinearLayout) findViewById(R.id.image_back);
		image_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				content_layout.setVisibility(View.VISIBLE);
				showImage.setVisibility(View.GONE);
			}
		});

		LinearLayout image_send = (LinearLayout) findViewById(R.id.image_send);
		image_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The send copies askimage to askimagepath plus a yyMMddHHmmss stamp plus
				// "myconsult.jpg". Two sends in the same second get the same name, and the copy
				// overwrites the earlier file. piclist is cleared first, so the local entry holds
				// exactly one picture.
				content_layout.setVisibility(View.VISIBLE);
				showImage.setVisibility(View.GONE);
				mAdapter.setUpLoadPic(true, false);
				piclist.clear();
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date curDate = new Date(System.currentTimeMillis());
				createtime = formatter.format(curDate);
				if (currRetryPic == null) {
					currRetryPic = new QuestionData();
				}
				currRetryPic.setCeatetime(createtime);
				currRetryPic.setImage(askimagepath
						+ new SimpleDateFormat("yyMMddHHmmss").format(curDate)
						+ "myconsult.jpg");
				// 对发送的图片进行保存
				copyfile(new File(askimage),
						new File(currRetryPic.getImage()), true);
				piclist.add(currRetryPic.getImage());
				isSend = true;
				AppendConsult appendpiclist = new AppendConsult();
				appendpiclist.setPictures(piclist);
				appendpiclist.setCreateDate(createtime);
				appendpiclist.setType("user");
				mDatasource.saveAskAppendPic(appendpiclist);
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(zhuiwenEdit.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				mList.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				mAdapter.setShowProgressIndex(mDatasource.getCount());
				mList.setSelection(mList.getBottom());
				ques_more_layout.setVisibility(View.GONE);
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
	// 将发送的照片复制到cache文件夹下
	private void SaveSendSucceedPicToSdcard() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
		Date curDate1 = new Date(System.currentTimeMillis());
		piccreatetime = sdf.format(curDate1);
		String PicPath = "/sdcard/Ask/MyQuestionCacheImage/"
				+ piccreatetime + "cache.jpg";
		File fromFile = new File(currRetryPic.getImage());
		File toFile = new File(PicPath);
		copyfile(fromFile, toFile, true);
		mAdapter.setSucceedPicPath(PicPath);
	}

	// 图片上传成功返回图片地址
	private String getPicNetPathByJson(String data) {
		String pic_path = null;
		try {
			JSONObject json = new JSONObject(data);
			pic_path = json.optString("data");
			pic_path = pic_path.replace("\\", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return pic_path;
	}

	/**
	 * Stamps currRetryPic with the current time and writes flag-1 rows. A text row uses content on
	 * a resend and newcontent otherwise; a picture row stores currRetryPic's image path. Each
	 * selector flag is cleared so a later call cannot record it again.
	 */
	private void SavaSendFailureConsultDetail() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		createtime = formatter.format(curDate);
		if (currRetryPic == null) {
			currRetryPic = new QuestionData();
		}
		currRetryPic.setCeatetime(createtime);
		if (isDetail) {
			isDetail = false;
			if (isAgainSend) {
				SqlUtilSendFailureConsultDetail.addMessage(consultID, userID,
						"user", createtime, content, 1, "");
			} else {
				SqlUtilSendFailureConsultDetail.addMessage(consultID, userID,
						"user", createtime, newcontent, 1, "");
			}
		}
		if (isPic) {
			isPic = false;
			if (isAgainSend) {
				SqlUtilSendFailureConsultDetail.addMessage(consultID, userID,
						"user", createtime, "", 1, currRetryPic.getImage());
			} else {
				SqlUtilSendFailureConsultDetail.addMessage(consultID, userID,
						"user", createtime, "", 1, currRetryPic.getImage());
			}
		}
	}

	/**
	 * Copies the uploaded picture into the app cache's imgcache directory, under the name
	 * Md5FileNameGenerator derives from the server path the upload returned.
	 */
	private void SaveSendSucceedPicToSdcard(String failureimage) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate1 = new Date(System.currentTimeMillis());
		piccreatetime = sdf.format(curDate1);
		String imgcache = getCacheDir().getPath() + "/imgcache/";
		String PicPath = imgcache
				+ new Md5FileNameGenerator().generate(failureimage);
		File fromFile = new File(currRetryPic.getImage());
		File toFile = new File(PicPath);
		copyfile(fromFile, toFile, true);
	}

	/**
	 * Deletes the failure row matching consultID and the Id captured by the resend callback.
	 */
	private boolean DelFailureQuestionDetail() {
		boolean deltedb = SqlUtilSendFailureConsultDetail.deletConsultDetail(
				consultID, Id);
		return deltedb;
	}

	/** 原文件复制 **/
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

	/** 异步加载咨询详情 **/
	private class SearchTask extends AsyncTask<String, Integer, String> {
		boolean bsearchOk = false;

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected String doInBackground(String... params) {
			return mDatasource.getConsultFromServer(consultID);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			illness_expert_btn.setEnabled(true);
			searchFailure.setEnabled(true);
			illness_expert_image.setVisibility(View.VISIBLE);
			mProgress.setVisibility(View.GONE);
			if (result != null && !result.equals("") && mDatasource.parseFromJson(result)) {
				// If the thread carried a new-reply flag, the home badge counter drops by one, so
				// 3 becomes 2; the code shown sets no lower bound.
				if (sqlUtil.checkHaveNewFlag(consultID, userID)) {
					SharedPreferences mPreferences = getSharedPreferences(
							"homeBadgeinfo", Activity.MODE_PRIVATE);
					int consult_num = mPreferences.getInt(
							"consult_num", 0);
					mPreferences.edit()
							.putInt("consult_num", consult_num - 1)
							.commit();
				}
				zhuiwen_layout.setVisibility(View.VISIBLE);
				mList.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				searchFailure.setVisibility(View.GONE);
				searchSuccess.setVisibility(View.VISIBLE);
				if (mDatasource.getCount() > 0) {
					mList.setSelection(mDatasource.getCount() - 1);
				}
			} else {
				// A network error shows the tappable retry panel, an operation failure shows the
				// error message as a toast, and any other error leaves the views unchanged.
				if (mDatasource.getError() == Errors.NETWORK_NOT_CONNECT_ERROR) {
					searchSuccess.setVisibility(View.GONE);
					searchFailure.setVisibility(View.VISIBLE);
				}
				if (mDatasource.getError() == Errors.OPERATION_FAILURE) {
					Toast.makeText(MyConsultDetailActivity.this,
							mDatasource.getError().getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}
			searchFailure.setEnabled(true);
			mList.setEnabled(true);
		}

		@Override
		protected void onPreExecute() {
			mProgress.setVisibility(View.VISIBLE);
			illness_expert_image.setVisibility(View.GONE);
			super.onPreExecute();
		}
	}

	/**
	 * Sends the text in content as a follow-up to the expert id the datasource parsed.
	 * onPreExecute locks the input controls, and onPostExecute unlocks them before looking at the
	 * outcome.
	 */
	private class AskAppendTask extends AsyncTask<String, Integer, String> {
		boolean bappendSucced = false;
		ConsultAppend ask = new ConsultAppend(MyConsultDetailActivity.this);

		@Override
		protected String doInBackground(String... params) {
			expertID = mDatasource.getExpertId();
			if (consultID != null && !consultID.equals("")) {
				bappendSucced = ask.doAskAppend(consultID,
						String.valueOf(expertID), content, null);
			}
			return null;
		}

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
		protected void onPostExecute(String result) {
			mList.setEnabled(true);
			moreBtn.setClickable(true);
			subBtn.setClickable(true);
			ques_camera_layout.setClickable(true);
			ques_picture_layout.setClickable(true);
			zhuiwenEdit.setEnabled(true);
			mAdapter.setUpLoadPic(false, false);
			mAdapter.setShowProgressIndex(-1);
			mList.setSelection(mDatasource.getCount() - 1);
			subBtn.setEnabled(true);
			mProgress.setVisibility(View.GONE);
			illness_expert_image.setVisibility(View.VISIBLE);
			// On success a flag-0 row with the sent text is recorded and the resend state is
			// cleared. On failure while visible, a flag-1 row is written and the whole thread is
			// reloaded.
			if (bappendSucced) {
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date curDate = new Date(System.currentTimeMillis());
				createtime = formatter.format(curDate);
				SqlUtilSendFailureConsultDetail.addMessage(consultID, userID,
						"user", createtime, content, 0, "");
				zhuiwenEdit.setText("");
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(zhuiwenEdit.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				Toast.makeText(MyConsultDetailActivity.this,
						R.string.ZhuiWen_success, 4000).show();
				isSend = false;
				isAgainSend = false;
			} else {
				// This early return also skips handler message 100, so no extra redraw is
				// requested.
				if (!windowIsVisible) {
					return;
				}
				isSend = false;
				isDetail = true;
				SavaSendFailureConsultDetail();
				new SearchTask().execute("");
			}
			handler.sendEmptyMessage(100);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			ask.stopHttpClient();
		}
	}

	/**
	 * Uploads currRetryPic's file as a multipart POST with text fields uid, qid, username and sign
	 * plus the file part "imgfile". It returns the response body, or "" when there is no network,
	 * no picture or a non-200 status.
	 */
	private class AskAppendPicTask extends AsyncTask<String, Integer, String> {
		boolean bappendSucced = false;
		/**
		 * Appended to uid plus consultID before hashing in setSign.
		 */
		static final String SignKey = "YOUR_SIGN_KEY";
		HttpClient httpclient;
		long totalSize;
		List<NameValuePair> param = new ArrayList<NameValuePair>();

		@Override
		protected String doInBackground(String... params) {
			ConnectivityUtil connectUtil = new ConnectivityUtil(
					MyConsultDetailActivity.this);
			if (!connectUtil.hasConnectNetwork()) {
				return "";
			}
			param.add(new BasicNameValuePair("uid", String.valueOf(UserToken
					.getUserID())));
			param.add(new BasicNameValuePair("qid", consultID));
			param.add(new BasicNameValuePair("username", UserToken
					.getUserName()));
			// The sign is the MD5 of uid plus consultID plus SignKey, written as 32 lowercase hex
			// characters.
			param.add(new BasicNameValuePair("sign", setSign(String
					.valueOf(UserToken.getUserID()) + consultID)));
			String resultResponse = "";
			HttpResponse response;
			StringBuffer content = new StringBuffer();
			try {
				HttpParams httpParameters = new BasicHttpParams();
				// 设置超时
				HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
				HttpConnectionParams.setSoTimeout(httpParameters, 60000);
				httpclient = new DefaultHttpClient(httpParameters);
				String pic_path = getString(R.string.uribasewebdoc)
						+ "act=Get_addask";
				HttpPost httppost = new HttpPost(pic_path);
				String ref = MyApplication.getMarketName();
				PhoneUtil phone = new PhoneUtil(MyConsultDetailActivity.this);
				String deviceID = phone.getUserImei();
				// The REFERER header carries the market name and the device IMEI joined by ':'.
				httppost.setHeader("REFERER", ref + ":" + deviceID);
				httppost.setHeader("Connection", "Keep-Alive");

				Charset charset = Charset.forName("UTF-8");
				CustomMultiPartEntity reqEntity = new CustomMultiPartEntity(
						new CustomMultiPartEntity.ProgressListener() {
							@Override
							public void transferred(long num) {
								// totalSize is read from the finished entity before execute, so
								// progress is bytes sent over total times 100; for example, 50,000
								// of 200,000 bytes gives 25.
								publishProgress((int) ((num / (float) totalSize) * 100));
							}
						});
				for (int i = 0; i < param.size(); i++) {
					StringBody comment = new StringBody(param.get(i).getValue(), charset);
					reqEntity.addPart(param.get(i).getName(), comment);
				}
				// Without a picture the task returns "" before any request, and onPostExecute then
				// handles it as a failed upload.
				if (currRetryPic == null) {
					return "";
				}
				FileBody bin = new FileBody(new File(currRetryPic.getImage()));
				reqEntity.addPart("imgfile", bin);

				httppost.setEntity(reqEntity);
				totalSize = reqEntity.getContentLength();
				try {
					if (!connectUtil.hasConnectNetwork()) {
						return "";
					}
					response = httpclient.execute(httppost);
					StatusLine statusLine = response.getStatusLine();
					int statusCode = statusLine.getStatusCode();
					if (statusCode == HttpStatus.SC_OK) {
						HttpEntity resEntity = response.getEntity();
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(resEntity.getContent(),
										"UTF-8"));
						String line = "";
						// Response lines are concatenated without line breaks before being parsed
						// as JSON.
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
			resultResponse = content.toString();
			return resultResponse;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Writes "NN%" into the row's progress text and hides its spinner, but only when the
			// adapter currently exposes both views.
			if (mAdapter.progress() != null
					&& mAdapter.GetTextViewForProgress() != null) {
				mAdapter.GetTextViewForProgress().setText(values[0] + "%");
				if (mAdapter.getMsg_progress() != null) {
					mAdapter.getMsg_progress().setVisibility(View.GONE);
				}
			}
			super.onProgressUpdate(values);
		}

		private String setSign(String s) {
			String sign = "";
			try {
				s = s + SignKey;
				MessageDigest digest;
				digest = MessageDigest.getInstance("MD5");
				byte[] utf8_bytes = s.getBytes();
				digest.update(utf8_bytes, 0, utf8_bytes.length);
				byte[] messageDigest = digest.digest();
				StringBuffer hexString = new StringBuffer();
				for (int i = 0; i < messageDigest.length; i++) {
					// Masking with 0xFF makes negative bytes print as two hex digits, so byte -1
					// becomes "ff".
					hexString.append(String.format("%02x",
							0xFF & messageDigest[i]));
				}
				sign = hexString.toString();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			return sign;
		}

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
		protected void onPostExecute(String result) {
			Log.d("结束", "结束11111");
			SaveSendSucceedPicToSdcard();
			moreBtn.setClickable(true);
			subBtn.setClickable(true);
			ques_camera_layout.setClickable(true);
			ques_picture_layout.setClickable(true);
			zhuiwenEdit.setEnabled(true);
			mAdapter.setUpLoadPic(false, false);
			mAdapter.setShowProgressIndex(-1);
			mList.setEnabled(true);
			mProgress.setVisibility(View.GONE);
			illness_expert_image.setVisibility(View.VISIBLE);
			subBtn.setEnabled(true);
			HttpCommon mHttpCommon = new HttpCommon(MyConsultDetailActivity.this);
			// HttpCommon.dealResponse decides success from the body. On success a flag-0 row is
			// stored with the local image path and a fresh timestamp, and the file is copied into
			// the image cache under the returned server path.
			bappendSucced = mHttpCommon.dealResponse(result);
			if (bappendSucced) {
				if (!currRetryPic.getImage().equals("")) {
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					Date curDate = new Date(System.currentTimeMillis());
					currRetryPic.setCeatetime(formatter.format(curDate));
					SqlUtilSendFailureConsultDetail.addMessage(consultID,
							userID, "user",
							currRetryPic.getCeatetime(), "",
							0, currRetryPic.getImage());
				}
				SaveSendSucceedPicToSdcard(getPicNetPathByJson(result));
				Toast.makeText(MyConsultDetailActivity.this,
						R.string.ZhuiWen_success, 4000).show();
				isSend = false;
				isAgainSend = false;
			} else {
				// Failure handling mirrors AskAppendTask: isPic selects a picture failure row, and
				// SearchTask reloads the thread.
				if (!windowIsVisible) {
					return;
				}
				isSend = false;
				isPic = true;
				// 保存发送失败图片记录
				SavaSendFailureConsultDetail();
				new SearchTask().execute("");
			}
			mAdapter.setUpLoadPic(false, false);
			mAdapter.setShowProgressIndex(-1);
			handler.sendEmptyMessage(100);
		}

		@Override
		protected void onCancelled() {
			Log.d("结束", "结束");
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
			super.onCancelled();
		}
	}
	
	/**
	 * Empties MyQuestionCacheImage completely. When askimagepath holds more than 100 entries, it
	 * deletes the ".jpg" files among the first half of listFiles order, so with 150 entries the
	 * first 75 are checked. A missing directory makes listFiles return null, and the resulting
	 * exception is caught and logged, which skips the rest of the cleanup.
	 */
	private void DelCachePic() {
		try {
			File sdcard_pictures = new File(
					"/sdcard/Ask/MyQuestionCacheImage/");
			File[] allfile = sdcard_pictures.listFiles();
			for (int i = 0; i < allfile.length; i++) {
				allfile[i].delete();
			}
			sdcard_pictures = new File(askimagepath);
			allfile = sdcard_pictures.listFiles();
			if (allfile.length > 100) {
				for (int i = 0; i < allfile.length / 2; i++) {
					if (allfile[i].getName().contains("jpg")) {
						allfile[i].delete();
					}
				}
			}
		} catch (Exception e) {
			Log.e("FileDeleteError", "MyConsultDetailActivity Delete CachePic Error");
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Running tasks are cancelled with interruption, so their onCancelled runs instead of
		// onPostExecute and no outcome is recorded.
		DelCachePic();
		if (askAppendTask != null
				&& askAppendTask.getStatus() == AsyncTask.Status.RUNNING) {
			askAppendTask.cancel(true);
		}
		if (askAppendPicTask != null
				&& askAppendPicTask.getStatus() == AsyncTask.Status.RUNNING) {
			askAppendPicTask.cancel(true);
		}
	}

}
