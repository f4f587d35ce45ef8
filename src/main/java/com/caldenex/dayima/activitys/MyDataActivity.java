/*
 * Shows and edits the signed-in user's profile: avatar, nickname, mode, cycle or due-date data,
 * birthday and height, plus a logout action. Values come from UserToken, UserInfo and the period
 * and pregnancy tables; initUserInfo paints them from init and again on every onResume, so edits
 * made in child screens show up on return. A new avatar comes from the camera or the gallery
 * through onActivityResult, is decoded at reduced size, turned upright, written to the fixed
 * avatar path and handed as JPEG bytes to CuttingPicActivity. onPause parses the two day-count
 * labels back to numbers and writes them to the first-period table only when they differ from the
 * values initUserInfo loaded.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;
import com.caldenex.dayima.app.MyApplication;
import com.caldenex.dayima.db.SqlUtilFristPeroid;
import com.caldenex.dayima.db.SqlUtilMyPeroid;
import com.caldenex.dayima.db.SqlUtilMyPregnant;
import com.caldenex.dayima.model.MyPeroid;
import com.caldenex.dayima.model.MyPregnant;
import com.caldenex.dayima.util.BackButtonUtil;
import com.caldenex.dayima.util.TitleUtil;
import com.caldenex.dayima.util.UserInfo;
import com.caldenex.dayima.view.CircleImageView;
import com.caldenex.dayima.view.SelectBirthdayPopupWindow;
import com.caldenex.dayima.view.SelectCycleDaysPopupWindow;
import com.caldenex.dayima.view.SelectHighPopupWindow;
import com.caldenex.dayima.view.SelectMenstrualDaysPopupWindow;
import com.caldenex.dayima.view.SelectPicPopupWindow;
import com.caldenex.statistics.XywyAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MyDataActivity extends Activity implements View.OnClickListener {
	/**
	 * One Intent shared by the mode, nickname, password and due-date branches of onClick; each
	 * branch sets its target class before starting it, and the due-date branch also adds an extra.
	 */
	private Intent intent;				//intent跳转
	
	SelectPicPopupWindow menuWindow;
	SelectBirthdayPopupWindow birthdayWindow;  
	SelectMenstrualDaysPopupWindow menstrualDaysWindow;	//经期天数
	SelectCycleDaysPopupWindow cycleDaysWindow;			//周期天数
	CircleImageView personal_photo; 
	
	RelativeLayout expected_date_layout;        //预产期
	RelativeLayout my_photo;
	RelativeLayout my_mode;
	RelativeLayout my_nickname;
	RelativeLayout change_password;
	
	RelativeLayout menstrual_days_layout;       //经期天数
	RelativeLayout cycle_days_layout;           //周期天数 
	View expected_date_line;                    //预产期-line
	View menstrual_days_line;                   //经期天数-line
	View cycle_days_line;                       //周期天数-line
	/**
	 * Loaded by initUserInfo from the last first-period record; onPause compares the parsed label
	 * values against these two to decide whether to write to the database.
	 */
	public int MensesDays;		//经期天数
	public int MensesPeriod;		//周期天数
	/**
	 * Only read by the log line in onPause.
	 */
	private String customTime;  //开始经期的日期
	private String dueDate;    //预产期日期
	TextView menstrual_days_text;               //经期天数
	TextView cycle_days_text;                   //周期天数                                        
	
	RelativeLayout birthday_layout;
	RelativeLayout high_layout;
	SelectHighPopupWindow highWindow;
	TextView my_mode_text;
	TextView my_nickname_edit;                 //昵称
	TextView expected_date_edit;
	TextView birthday_edit;
	TextView high_edit;
	TextView loginBtn;                         //退出登录
	/**相机**/
	private File capturefile;	//拍照回来的文件
	/**
	 * Request codes that onActivityResult uses to tell a camera result from a gallery pick.
	 */
	private static final int PHOTO_WITH_CAMERA = 1010;	//拍照
	private static final int PHOTO_WITH_DATA = 1020;	//照相图库
	/**
	 * Directory for both the camera capture file and the saved avatar; it is created on demand
	 * before either picker is launched.
	 */
	File picfile = new File("/sdcard/Dayima/myAvatar/");
	public static final String myAvatar = "/sdcard/Dayima/myAvatar/myAvatar.jpg";
	/**相机**/
	private Bitmap pic;
	private Bitmap newphoto;
	/**
	 * Records which branch picFromData took, so that it closes the media cursor only on the
	 * content-URI path.
	 */
	private boolean isFile = false;
	private boolean isPic = false;
	/**
	 * Held in a field because picFromData reads the file path and later the orientation column
	 * from the same row before closing it.
	 */
	Cursor cursor;
	
	/**加载网络图片**/
	private ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	/**
	 * Runs the fade-in on each image URI the first time it completes loading.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	private List<MyPeroid> fristPeroidData;
	/**
	 * Reads the cycle data in initUserInfo and writes it back in onPause.
	 */
	private SqlUtilFristPeroid sFristPeroid = new SqlUtilFristPeroid(this);
	private List<MyPregnant> pregnantData;
	private SqlUtilMyPregnant sPregnant = new SqlUtilMyPregnant(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mydata);
		// A stub, an empty URI and a failed load all fall back to the default photo, and loaded
		// avatars get corner rounding of 2.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_photo).showImageForEmptyUri(R.drawable.default_photo).showImageOnFail(R.drawable.default_photo).displayer(new RoundedBitmapDisplayer(2)).build();
		initTitle();
		init();
	}
	private void initTitle() {
		new TitleUtil(this, R.id.titleText, R.string.mydata);
		new BackButtonUtil(this, R.id.backBtn);
	}
	/**
	 * Binds every view, registers this activity as the click handler for the clickable rows and
	 * the logout button, and then fills them with initUserInfo.
	 */
	public void init(){
		my_photo = (RelativeLayout)findViewById(R.id.my_photo);
		my_photo.setOnClickListener(this);
		my_mode = (RelativeLayout)findViewById(R.id.my_mode);
		my_mode.setOnClickListener(this);
		my_nickname = (RelativeLayout)findViewById(R.id.my_nickname);
		my_nickname.setOnClickListener(this);
		change_password = (RelativeLayout)findViewById(R.id.change_password);
		change_password.setOnClickListener(this);
		menstrual_days_layout = (RelativeLayout)findViewById(R.id.menstrual_days_layout);
		menstrual_days_layout.setOnClickListener(this);
		cycle_days_layout = (RelativeLayout)findViewById(R.id.cycle_days_layout);
		cycle_days_layout.setOnClickListener(this);
		expected_date_layout = (RelativeLayout)findViewById(R.id.expected_date_layout);
		expected_date_layout.setOnClickListener(this);
		expected_date_line = findViewById(R.id.expected_date_line);
		menstrual_days_line = findViewById(R.id.menstrual_days_line);
		cycle_days_line = findViewById(R.id.cycle_days_line);
		birthday_layout = (RelativeLayout)findViewById(R.id.birthday_layout);
		birthday_layout.setOnClickListener(this);
		high_layout = (RelativeLayout)findViewById(R.id.high_layout);
		high_layout.setOnClickListener(this);
		personal_photo = (CircleImageView)findViewById(R.id.personal_photo); 
		my_mode_text = (TextView)findViewById(R.id.my_mode_text);
		my_nickname_edit = (TextView)findViewById(R.id.my_nickname_edit);
		menstrual_days_text = (TextView)findViewById(R.id.menstrual_days_text);      //经期天数text
        cycle_days_text = (TextView)findViewById(R.id.cycle_days_text);              //周期天数text  
		expected_date_edit = (TextView)findViewById(R.id.expected_date_edit);
		birthday_edit = (TextView)findViewById(R.id.birthday_edit);
		high_edit = (TextView)findViewById(R.id.high_edit);
		loginBtn = (TextView)findViewById(R.id.loginBtn);
		loginBtn.setOnClickListener(this);
		
		intent=new Intent();
		initUserInfo();
	}
	/**
	 * 拍照或从图库选择
	 */
	private View.OnClickListener itemsOnClick =new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Dismissing menuWindow first means the chooser closes before the camera or gallery
			// screen opens.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				// The camera writes straight to the external-storage file, so that branch only
				// runs when storage is mounted; otherwise a short toast is shown.
				if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
					if(!picfile.exists()){
						picfile.mkdirs();
					}
					Intent phontIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
					// The capture file is named after the package and placed in the avatar
					// directory; picfromCamera later reads it back through this same field.
					capturefile = new File(picfile, getPackageName());    
					try {
						capturefile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// With EXTRA_OUTPUT set the camera saves its photo into capturefile, so its
					// result carries no usable Intent data.
					phontIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(capturefile));  
					startActivityForResult(phontIntent, PHOTO_WITH_CAMERA);
				}else{
					Toast.makeText(MyDataActivity.this, getString(R.string.sdcard), 0).show();
				}
				break;
			case R.id.btn_pick_photo:
				if(!picfile.exists()){
					picfile.mkdirs();
				}
				try{
					// Starting the activity is wrapped because no gallery app may be installed; in
					// that case a short toast is shown.
					Intent picIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(picIntent, PHOTO_WITH_DATA);
				}catch(Exception e){
					e.printStackTrace();
					Toast.makeText(MyDataActivity.this, getString(R.string.noimagegroup), 0).show();
				}
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loginBtn:  //退出登录
			StatService.onEvent(MyDataActivity.this, "mydataclick", "退出登录");
			// On confirmation the logout handler removes the push alias for the current user id,
			// clears the stored user token and info and saves the cleared state.
			new AlertDialog.Builder(this)
			.setMessage(R.string.Dialog_quit)
			.setPositiveButton(R.string.Dialog_yes , new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog,int which)
				{
					MiPushClient.unsetAlias(MyApplication.getAppContext(), String.valueOf(UserToken.getUserID()), null);
					UserToken.clear();
					UserInfo.clear();
					UserToken.rememberPref();
					UserInfo.rememberPref();
					Toast toast = Toast.makeText(MyDataActivity.this.getApplicationContext(), R.string.Toast_successquit, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show(); //显示
					// Sets the photo flags on TodayActivity and MineActivity, then resets the
					// saved message UID to 0, empties the auth-info preferences, opens
					// DataPerfectActivity and finishes this screen.
					TodayActivity.setPhoto(true);
					MineActivity.setPhoto(true);
					getSharedPreferences("SystemMessage", MODE_PRIVATE).edit().putLong("UID", 0).commit();
					getSharedPreferences("SinaoAuthInfo", 0).edit().clear().commit();
					startActivity(new Intent(MyDataActivity.this, DataPerfectActivity.class));
					
					finish();
				}
			})
			.setNeutralButton(R.string.Dialog_no, null)
			.show();			
			break;
		case R.id.my_photo: //头像
			StatService.onEvent(MyDataActivity.this, "mydataclick", "设置头像");
			// A new chooser window is built on each tap, and its items go to itemsOnClick.
			menuWindow = new 	SelectPicPopupWindow(MyDataActivity.this, itemsOnClick);
			menuWindow.showAtLocation((View) findViewById(R.id.mydata_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.my_mode:   //模式转换
			StatService.onEvent(MyDataActivity.this, "mydataclick", "设置模式");
			intent.setClass(this, MyModeActivity.class);
			startActivity(intent);
			break;
		case R.id.my_nickname: //昵称
			StatService.onEvent(MyDataActivity.this, "mydataclick", "设置昵称");
			intent.setClass(this, ChangeNickNameActivity.class);
			startActivity(intent);
			break;
		case R.id.change_password: //修改密码
			StatService.onEvent(MyDataActivity.this, "mydataclick", "修改密码");
			intent.setClass(this, ChangePasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.menstrual_days_layout:  //经期天数
			StatService.onEvent(MyDataActivity.this, "mydataclick", "设置经期天数");
			// The menstrual-days, cycle-days and birthday windows are also given itemsOnClick.
			menstrualDaysWindow = new 	SelectMenstrualDaysPopupWindow(MyDataActivity.this, itemsOnClick);
			menstrualDaysWindow.showAtLocation((View) findViewById(R.id.mydata_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.cycle_days_layout:    //周期天数
			StatService.onEvent(MyDataActivity.this, "mydataclick", "设置周期天数");
			cycleDaysWindow = new 	SelectCycleDaysPopupWindow(MyDataActivity.this, itemsOnClick);
			cycleDaysWindow.showAtLocation((View) findViewById(R.id.mydata_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.expected_date_layout:  //预产期
			StatService.onEvent(MyDataActivity.this, "mydataclick", "设置预产期");
			SqlUtilMyPeroid myPeroid = new SqlUtilMyPeroid(this);
			String Startperoid = "";
			// When the user has several period records the loop leaves the start date of the last
			// one, which is passed on to preselect a day in the due-date calendar.
			List<MyPeroid> listMyPeroids = myPeroid.query(String.valueOf(UserToken.getUserID()));
			if(listMyPeroids.size() > 0){
				for(MyPeroid mPeroid : listMyPeroids){
					Startperoid = mPeroid.getStartperoid();
				}
				intent.setClass(this, CalculatedExpectedDateActivity.class);
				intent.putExtra("Startperoid", Startperoid);  //开始经期日，用于弹出的日历中被选日期
				startActivity(intent);
			}else{
				//设置预产期前，先完善经期信息
				intent.setClass(this, PregnantModelActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.birthday_layout:  //生日
			StatService.onEvent(MyDataActivity.this, "mydataclick", "设置生日");
			birthdayWindow = new 	SelectBirthdayPopupWindow(MyDataActivity.this, itemsOnClick);
			birthdayWindow.showAtLocation((View) findViewById(R.id.mydata_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.high_layout:  //身高
			StatService.onEvent(MyDataActivity.this, "mydataclick", "设置身高");
			// The height window is the only chooser built without a click listener.
			highWindow = new 	SelectHighPopupWindow(MyDataActivity.this);
			highWindow.showAtLocation((View) findViewById(R.id.mydata_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK, so a cancelled camera or gallery returns nothing here.
		if (resultCode == -1){
			switch (requestCode) {
			// Any exception from the camera path, for example a failed decode, is caught and
			// logged so the screen stays open.
			case PHOTO_WITH_CAMERA:    //直接拍照没有返回值的。   
				try {
					picfromCamera();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case PHOTO_WITH_DATA:    //图库选图有返回值的
				if (data != null) {
					picFromData(data);
				}	
				break;
			default:
				break;
			}
		}
		// super is reached only when an Intent came back, which the camera path does not return.
		if (data!=null) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	/**
	 * Turns the gallery result into a bitmap from either a file URI or a media content URI, saves
	 * a copy to the avatar path and sends full-quality JPEG bytes to the crop screen; any other
	 * URI scheme sets pic to null and stops.
	 */
	private void picFromData(Intent data) {
		Uri uri = data.getData();
		String scheme = uri.getScheme();
		if(scheme.equalsIgnoreCase("file")){   //文件(file)
			isFile = true;
			File f = new File(uri.getPath());
			pic = decodeFile(f);
		}else if(scheme.equalsIgnoreCase("content")){		//内容提供者(content)
			cursor = this.getContentResolver().query(uri, null, null, null,null);
			isFile = false;
			if(cursor == null){
				return;
			}
			cursor.moveToFirst();
			// The DATA column of the media row is read as the file path of the picked image.
			File f = new File(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
			pic = decodeFile(f);
		}else{
			pic = null;
			return;
		}
		// A null result from decodeFile, for example a missing file, ends here, and the cursor is
		// closed when one is open.
		if(pic == null){
			if(!isFile){
				cursor.close();
			}
			return;
		}
		try {
			// Writes the decoded bitmap at quality 70 before any rotation, so only the bitmap sent
			// to cropping and kept in newphoto is turned upright.
			FileOutputStream out = new FileOutputStream(myAvatar);
			pic.compress(Bitmap.CompressFormat.JPEG, 70, out);
			//解决图库照片转正
			if(!isFile){
				// The media row's orientation column holds degrees; an empty or null value leaves
				// rotation at 0, and a value such as 90 turns the bitmap by 90 degrees.
				String orientation = cursor.getString(cursor.getColumnIndex("orientation"));
				int rotation = 0;
				if(orientation != null && !"".equals(orientation)){
					rotation = Integer.parseInt(orientation);
				}
				if(rotation != 0){
					Matrix m = new Matrix();
					int x = pic.getWidth();
					int y = pic.getHeight();
					m.setRotate(rotation);
					// createBitmap with the rotation matrix returns a new bitmap whose width and
					// height are swapped for 90 or 270 degrees.
					pic = Bitmap.createBitmap(pic, 0, 0, x, y, m, true);
				}
				cursor.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// The crop screen receives the image as a byte array in the "bitmap" extra, compressed at
		// quality 100 to keep the most detail.
		ByteArrayOutputStream baos =new ByteArrayOutputStream();
		pic.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] bitmapByte = baos.toByteArray();
		Intent intent = new Intent();
		intent.setClass(this, CuttingPicActivity.class);
		intent.putExtra("bitmap", bitmapByte);
		startActivity(intent);
		newphoto = pic;
		isPic = true;
	}
	/**
	 * Reads the photo the camera wrote into capturefile, decodes it at reduced size, rotates it
	 * from its EXIF tag, saves it at quality 70 to the avatar path and hands it on like
	 * picFromData.
	 */
	private void picfromCamera() {
		/*先把路径转换为一般文件*/
		File f = new File(capturefile.getAbsolutePath());		//拍照图片回来后进行压缩的操作
		pic = decodeFile(f);
		/**对照相旋转存储的代码  *start**/
		//根据EXIF信息，判断图片旋转角度
		try {
			int rotation = 0;
			ExifInterface exif = new ExifInterface(capturefile.getAbsolutePath());
			// A missing orientation tag returns -1, which matches none of the three cases and
			// leaves rotation at 0.
			int orc = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
			if (orc == ExifInterface.ORIENTATION_ROTATE_90) {
				rotation = 90;
			} else if (orc == ExifInterface.ORIENTATION_ROTATE_180) {
				rotation = 180;
			} else if (orc == ExifInterface.ORIENTATION_ROTATE_270) {
				rotation = 270;
			}
			if (rotation!= 0) {
				// 下面的方法主要作用是把图片转一个角度
				Matrix m = new Matrix();
				m.postRotate(rotation);
				// postRotate on a fresh matrix gives the same single rotation as setRotate in
				// picFromData.
				pic = Bitmap.createBitmap(pic, 0, 0, pic.getWidth(), pic.getHeight(), m, true);
			}  
		} catch (IOException e) {
			e.printStackTrace();
		} 
		/***对照相旋转存储的代码  *  end**/
		/***下面的try catch 中的代码  把照片从 原始存储地址 存储到 我们的存储地址   *start**/
		FileOutputStream out = null;	
		try {
			// This literal is the same path as the myAvatar constant.
			out = new FileOutputStream("/sdcard/Dayima/myAvatar/myAvatar.jpg");
			pic.compress(Bitmap.CompressFormat.JPEG, 70, out);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}finally {
			try {
				if (out != null) {
					out.flush();
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		/***下面的try catch 中的代码  把照片从 原始存储地址 存储到 我们的存储地址    *end**/
		ByteArrayOutputStream baos =new ByteArrayOutputStream();
		pic.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] bitmapByte = baos.toByteArray();
		Intent intent = new Intent();
		intent.setClass(this, CuttingPicActivity.class);
		intent.putExtra("bitmap", bitmapByte);
		startActivity(intent);
		newphoto = pic;
		isPic = true;
	}
	/**
	 * Decodes an image at a power-of-two sample size that brings its longer side close to 1000
	 * pixels; returns null when the file cannot be opened or decoded.
	 */
	private Bitmap decodeFile(File f) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			// The first pass reads only the dimensions and allocates no pixels; the stream is then
			// reopened for the real decode.
			o.inJustDecodeBounds = true;
			FileInputStream fis = new FileInputStream(f);
			BitmapFactory.decodeStream(fis, null, o);
			fis.close();
			int scale = 1;
			if(o.outHeight > 100 || o.outWidth > 100){
				// The exponent is round(log2(longest side / 1000)): for 4000 px it is 2, so scale
				// is 4 and about 1000 px are decoded; for 3000 px, log2 3 rounds to 2, giving 750
				// px; for 1000 px or less the exponent is 0 or negative, and the int cast gives 1
				// or 0.
				scale = (int) Math.pow(2,(int) Math.round(Math.log(1000/(double)Math.max(o.outHeight, o.outWidth))/Math.log(0.5)));
			}
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			// BitmapFactory treats an inSampleSize of 1 or less as 1, so images of 1000 px or
			// under decode at full size.
			o2.inSampleSize = scale;
			fis = new FileInputStream(f);
			bitmap = BitmapFactory.decodeStream(fis, null, o2);
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	//展示UI
	@SuppressWarnings("deprecation")
	private void initUserInfo(){
		// An empty photo URL shows the default drawable; otherwise the image loader fetches it
		// with the options built in onCreate.
		if(!UserToken.getPhoto().equals("")){
			imageLoader.displayImage(UserToken.getPhoto(), personal_photo, options, animateFirstListener); //头像
		}else{
			personal_photo.setImageResource(R.drawable.default_photo);
		}
		
		// Nicknames longer than 8 characters are cut to their first 8 characters, so a
		// 12-character name shows 8.
		if(UserToken.getNickName().length() > 8){
			my_nickname_edit.setText(UserToken.getNickName().substring(0, 8)); 
		}else{
			my_nickname_edit.setText(UserToken.getNickName());
		}
		
		// Status 0 shows the menstrual and cycle rows and hides the due-date row; any other status
		// does the reverse.
		if(UserInfo.getStatus() == 0){      //一般模式
			my_mode_text.setText("一般模式");
			expected_date_layout.setVisibility(View.GONE);         //预产期
			expected_date_line.setVisibility(View.GONE);
			menstrual_days_layout.setVisibility(View.VISIBLE);     //经期天数
			menstrual_days_line.setVisibility(View.VISIBLE);
			cycle_days_layout.setVisibility(View.VISIBLE);         //周期天数
			cycle_days_line.setVisibility(View.VISIBLE);
			//获取经期，周期天数
			fristPeroidData = sFristPeroid.query(String.valueOf(UserToken.getUserID()));
			if(fristPeroidData.size() > 0){
				for(MyPeroid mf : fristPeroidData){
					MensesDays = mf.getPeriodnum();
					MensesPeriod = mf.getPeriod();
					customTime = mf.getStartperoid();
				}
			}
			// The "N天" format set here is what onPause strips back to a number.
			menstrual_days_text.setText(MensesDays + "天");                //天数
			cycle_days_text.setText(MensesPeriod + "天");                  //天数
		}else{                                 //孕妇模式
			my_mode_text.setText("孕妇模式");
			menstrual_days_layout.setVisibility(View.GONE);        //经期天数
			menstrual_days_line.setVisibility(View.GONE);
			cycle_days_layout.setVisibility(View.GONE);            //周期天数
			cycle_days_line.setVisibility(View.GONE);
			expected_date_layout.setVisibility(View.VISIBLE);      //预产期
			expected_date_line.setVisibility(View.VISIBLE);
			//获取预产期
			pregnantData = sPregnant.query(String.valueOf(UserToken.getUserID()));
			if(pregnantData.size() > 0){
				for(MyPregnant mp : pregnantData){
					dueDate = mp.getDuedate();
				}
			}
			expected_date_edit.setText(dueDate);
		}
		// An empty birthday or height shows a prompt asking the user to fill it in.
		if(!UserInfo.getBirthday().equals("")){
			birthday_edit.setText(UserInfo.getBirthday());  //生日
		}else{
			birthday_edit.setText("您还未填写生日信息");
		}
		if(!UserInfo.getHigh().equals("")){
			high_edit.setText(UserInfo.getHigh());   //身高
		}else{
			high_edit.setText("您还未填写身高信息");
		}
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// Repainting here refreshes the values after returning from the nickname, mode or due-date
		// screens, so a first launch paints twice, once from init and once here.
		initUserInfo();
		XywyAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		String agentInfo = MyApplication.getInstance().getAgentHeader() + "&status=1";
		XywyAgent.onPause(this, agentInfo);
		// When either label is empty, nothing is saved.
		if(menstrual_days_text.getText().toString().equals("") || cycle_days_text.getText().toString().equals("")){
			
		}else{
			 String menstrual_days = menstrual_days_text.getText().toString();
			 int newMensesDays = 0;
			 if(menstrual_days.length() == 2){
				 // Removing "天" from a label such as "5天" leaves "5"; both branches parse the text
				 // the same way.
				 newMensesDays = Integer.parseInt(menstrual_days != null ? menstrual_days.replaceAll("天", "") : "5");
			 }else{
					 newMensesDays = Integer.parseInt(menstrual_days != null ? menstrual_days.replaceAll("天", "") : "5"); 
			 }
			 String cycle_days = cycle_days_text.getText().toString();
	         // A cycle label of "28天" parses to 28.
	         int newMensesPeriod = Integer.parseInt(cycle_days != null ? cycle_days.replaceAll("天", "") : "28");
	         // Only a change from the values loaded in initUserInfo writes to the database and
	         // marks the calendar for refresh, so leaving the screen unchanged costs no write.
	         if(MensesDays != newMensesDays || MensesPeriod != newMensesPeriod){
	        	 sFristPeroid.updateMyFristPreoid(newMensesDays, newMensesPeriod); //更新数据库经期数据
	        	 CalendarActivity.isNeedRefresh = true;
	         }
             Log.i("MyDataActivity保存经期数据到数据库", "customTime: " + customTime + " mensesDays: " + newMensesDays + " mensesPeriod: " + newMensesPeriod);
		}
		
	}
	/**
	 * Fades each image in for 500 ms the first time its URI finishes loading.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		/**
		 * A static, synchronized list, so a URI seen once in the process is not faded again, even
		 * on a new instance of this screen.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Null bitmaps are skipped, and a URI is recorded only after its fade has started.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
}
