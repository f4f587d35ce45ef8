/*
 * Lets the user pick a calendar background from a list built over the image files in ALBUM_PATH,
 * or add their own picture from the camera or the gallery. Choices are stored in the
 * "calendar_backgroud" SharedPreferences under three keys: the image path, the "hasNew" flag and
 * the item's label. A custom picture is decoded at a reduced size and rotated upright. It is then
 * sent as JPEG bytes, with a timestamp file name, to CuttingBackgroundPicActivity. When the crop
 * returns OK, that name is stored as the new background. The activity requests and the handling of
 * their results share the capturefile, pic, cursor and name fields.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.caldenex.dayima.R;
import com.caldenex.dayima.adapter.CalendarStyleAdapter;
import com.caldenex.dayima.util.BackButtonUtil;
import com.caldenex.dayima.util.BackgroundImageUtil;
import com.caldenex.dayima.util.TitleUtil;
import com.caldenex.dayima.view.SelectPicPopupWindow;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 更换日历背景主页
 *
 */
public class ChangeCalendarStyle extends Activity {
	/**
	 * The camera writes its output to this file; it is set just before the camera is launched and
	 * read back in picfromCamera.
	 */
	private File capturefile;
	SharedPreferences sp;
	private Cursor cursor;
	private String filePath;
	public String ALBUM_PATH;
	/**
	 * Snapshot of the ALBUM_PATH listing that the adapter is built from; it is taken before
	 * setListeners and again in InitTask.
	 */
	File[] files;
	// 更改日历背景样式的Listview和adapter
	private ListView listView;
	private CalendarStyleAdapter cStyleAdapter;
	// 调用相机相关常量
	private final static int PHOTO_WITH_CAMERA = 1010;
	private final static int PHOTO_WITH_DATA = 1020;
	private final static int CUT_PHOTO = 1030;

	View calendarStyle_layout,loading;
	ImageView loading_progressbar;
	private AnimationDrawable animationDrawable;
	ImageView customPic_tv;
	
	// 定义文件相关变量
	File picfile;
	private Bitmap pic;
	public String myAvatar;
	private SelectPicPopupWindow menuWindow; // 弹出框
	/**
	 * True when the gallery returned a file Uri and false for a content Uri; only in the false
	 * case is there a cursor to read orientation from and close.
	 */
	private boolean isFile = false;
	
	/**
	 * Timestamp file name made before the crop is launched and read again when CUT_PHOTO returns,
	 * so it links the request to its result.
	 */
	String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendarstyle);
		// getSDPath falls back to the app cache directory when external storage is not mounted, so
		// both folders may live there.
		filePath = getSDPath() + "/Dayima/myCalendar/";
		ALBUM_PATH = getSDPath() + "/Dayima/myCalendarImage/";
		picfile = new File(filePath);
		myAvatar = filePath + "backgroud.jpg";
		sp = getSharedPreferences("calendar_backgroud", 0);
		// Views must be found before setListeners runs, because the listeners and the adapter use
		// them.
		findViews();
		File file = new File(ALBUM_PATH);
		if (!file.exists()) {
			file.mkdirs();
		}
		// This must run before setListeners, which builds the adapter from files.
		files = file.listFiles();
		calendarStyle_layout.setVisibility(View.VISIBLE);
		setListeners();
	}

	/**
	 * 为view添加Listener
	 */
	private void setListeners(){
		new BackButtonUtil(this, R.id.backBtn);
		new TitleUtil(this, R.id.titleText, "更换日历背景");
		// Opens the camera/gallery popup at the bottom of the screen; itemsOnClick handles its
		// buttons.
		customPic_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 实例化SelectPicPopupWindow
				menuWindow = new SelectPicPopupWindow(
						ChangeCalendarStyle.this, itemsOnClick);
				// 显示窗口
				menuWindow
						.showAtLocation(
								(View) findViewById(R.id.calendarStyle_layout),
								Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
								0); // 设置layout在PopupWindow中显示的位置
			}
		});
		// 设置可选的更换背景
		cStyleAdapter = new CalendarStyleAdapter(ChangeCalendarStyle.this,
				files);
		listView.setAdapter(cStyleAdapter);
		// 为listView设置itemlistener
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Three separate commits store the item's path, set hasNew and store the item's
				// label; the adapter is then refreshed and redrawn.
				Toast.makeText(
						ChangeCalendarStyle.this,
						"设置"
								+ cStyleAdapter.getCalendar_content(position)+ "成功",
						Toast.LENGTH_SHORT).show();
				sp.edit().putString("calendar_backgroud",
						cStyleAdapter.getItem(position)).commit();
				sp.edit().putBoolean("hasNew", true).commit();
				String calendar_content = cStyleAdapter
						.getCalendar_content(position);
				sp.edit()
						.putString("calendar_content",
								calendar_content).commit();
				cStyleAdapter.refresh();
				cStyleAdapter.notifyDataSetChanged();
			}
		});
		// 长按删除自定义背景
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View view,
					final int position, long arg3) {
				// Only positions at or past the length of calendarId can be deleted; for lower
				// positions false is returned, so the long press is not consumed. E.g. with 5 ids,
				// positions 5 and up open the dialog.
				if (position >= BackgroundImageUtil.calendarId.length) {
					new AlertDialog.Builder(ChangeCalendarStyle.this)
							.setMessage("你确定要删除吗")
							.setPositiveButton(
									getString(R.string.Dialog_yes),
									new DialogInterface.OnClickListener() {
										// Set when the deleted item was the current background, so
										// the position-0 label written then is not overwritten
										// below.
										private boolean content_flag = false;

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											File file = new File(
													cStyleAdapter
															.getItem(position));
											// If the item being deleted is the stored background,
											// the path is reset to "0" and the label to that of
											// position 0.
											if (cStyleAdapter
													.getItem(position)
													.equals(sp
															.getString(
																	"calendar_backgroud",
																	""))) {
												sp.edit()
														.putString(
																"calendar_backgroud",
																"0")
														.commit();
												sp.edit()
														.putBoolean(
																"hasNew",
																true).commit();
												String calendar_content = cStyleAdapter
														.getCalendar_content(0);
												sp.edit()
														.putString(
																"calendar_content",
																calendar_content)
														.commit();
												content_flag = true;
											}
											// The file is deleted and the list refreshed only when
											// the file still exists.
											if (file.exists()) {
												if (content_flag == false) {
													String calendar_content = cStyleAdapter
															.getCalendar_content(position);
													sp.edit()
															.putString(
																	"calendar_content",
																	calendar_content)
															.commit();
												}
												file.delete();
												// 更新列表
												cStyleAdapter.refresh();
												cStyleAdapter.notifyDataSetChanged();
											}
										}
									})
							.setNegativeButton(getString(R.string.Dialog_no),
									null).show();
					return true;
				}
				return false;
			}
		});
	}
	
	private void findViews(){
		customPic_tv = (ImageView) findViewById(R.id.customPic_tv);
		listView = (ListView) findViewById(R.id.listView1);
		calendarStyle_layout = findViewById(R.id.calendarStyle_layout);
		loading = findViewById(R.id.loading);
		loading_progressbar = (ImageView) findViewById(R.id.loading_progressbar);
	}

	// popupwindow的点击事件监听器
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			// The camera needs mounted external storage. It gets an empty file named after the
			// package, passed as EXTRA_OUTPUT, and writes the full-size photo into it.
			case R.id.btn_take_photo:
				// 调用相机
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					if (!picfile.exists()) {// 如果该picfile文件夹不存在
						picfile.mkdirs();// 创建该文件夹
					}
					// 创建一个Intent对象,action设置为MediaStore.ACTION_IMAGE_CAPTURE，调用系统相机
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// 在picfile文件夹下以包名为文件名创建拍照输出文件
					capturefile = new File(picfile, getPackageName());
					try {
						capturefile.createNewFile();// 生成该文件
					} catch (IOException e) {
						e.printStackTrace();
					}
					// 让相机把照片写入capturefile
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(capturefile));
					startActivityForResult(intent, PHOTO_WITH_CAMERA);

				} else {
					Toast.makeText(ChangeCalendarStyle.this, getString(R.string.sdcard),
							Toast.LENGTH_SHORT).show();
				}
				break;
			// Any exception from launching ACTION_PICK, for example when no gallery app can handle
			// it, only shows the noimagegroup toast.
			case R.id.btn_pick_photo:
				// 调用相册
				if (!picfile.exists()) {// 如果该picfile文件夹不存在
					picfile.mkdirs();// 创建该文件夹
				}
				try {
					Intent i1 = new Intent(
							Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					// 打开系统相册选择图片，结果在onActivityResult中处理
					startActivityForResult(i1, PHOTO_WITH_DATA);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(ChangeCalendarStyle.this, getString(R.string.noimagegroup),
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(final int request, final int result,
			final Intent data) {
		switch (request) {
		// The result code is not checked here. Any exception thrown while decoding, rotating or
		// saving the capture is only logged, and the crop is then not started.
		case PHOTO_WITH_CAMERA:
			try {
				picfromCamera();// 调用相机时从Camera中获得图片并截取剪切
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case PHOTO_WITH_DATA:
			// A null Intent means the gallery returned no picture, so nothing is done.
			if (data != null) {
				picFromData(data);// 调用gallery时获得图片并截取剪切
			}
			break;
		case CUT_PHOTO:
			// 取消裁剪时没有图片，保持原来的背景
			if (result != RESULT_OK)
				break;
			/* 更新当前界面日历背景缓存 */
			sp.edit()
					.putString("calendar_backgroud",
							ALBUM_PATH + name).commit();
			sp.edit().putBoolean("hasNew", true).commit();
			// The label is requested for position getCount(), read before refresh runs.
			String calendar_content = cStyleAdapter.getCalendar_content(cStyleAdapter.getCount());
			sp.edit()
					.putString("calendar_content",
							calendar_content).commit();
			cStyleAdapter.refresh();
			cStyleAdapter.notifyDataSetChanged();
			// Scrolls to the last row of the refreshed list.
			listView.setSelection(cStyleAdapter.getCount() - 1);
			break;
		}
		// The superclass is called only when data is non-null.
		if (data != null) {
			super.onActivityResult(request, result, data);
		}
	}

	// 从gallery中获得图片
	private void picFromData(Intent data) {
		// 获取gallery的返回信息
		Uri uri = data.getData();
		// file Uris are decoded straight from their path and content Uris through a MediaStore
		// query. Any other scheme clears pic and stops.
		String scheme = uri.getScheme();// 获得获取资源的位置方式
		if (scheme.equalsIgnoreCase("file")) {// 判断是否是文件资源
			isFile = true;
			File file = new File(uri.getPath());
			pic = decodeFile(file);// 将图片转变为Bitmap格式
		} else if (scheme.equalsIgnoreCase("content")) {
			// 用相册时的返回信息
			cursor = getContentResolver().query(uri, null, null, null, null);// 获取该资源在本地文件系统中的地址
			isFile = false;
			if (cursor == null) {
				return;
			}
			// The DATA column of the first row is taken as the image's file path.
			cursor.moveToFirst();
			File file = new File(cursor.getString(cursor
					.getColumnIndex(MediaStore.Images.Media.DATA)));// new文件对象
			pic = decodeFile(file);// 将地址转换为Bitmap格式
		} else {
			pic = null;
			return;
		}
		// If decoding fails, the content cursor is closed and no crop is started.
		if (pic == null) {
			if (isFile == false) {
				cursor.close();
			}
			return;
		}
		try {
			FileOutputStream out = new FileOutputStream(myAvatar);
			pic.compress(Bitmap.CompressFormat.JPEG, 70, out);// 把bitmap对象装到自定义背景中
			if (isFile == false) {
				String orientation = cursor.getString(cursor
						.getColumnIndex("orientation"));
				int angle = 0;
				// A null or empty orientation column counts as 0, so no rotation is done.
				if (orientation != null && !"".equals(orientation)) {
					angle = Integer.parseInt(orientation);
				}
				if (angle != 0) {
					// 下面的方法主要作用是把图片转一个角度，也可以放大缩小等
					Matrix m = new Matrix();
					int width = pic.getWidth();
					int height = pic.getHeight();
					m.setRotate(angle); // 旋转angle度
					pic = Bitmap.createBitmap(pic, 0, 0, width, height, m,
							true);// 从新生成图片
				}
				cursor.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		// The bitmap is re-encoded at full JPEG quality for the crop screen. hh in the name
		// pattern is a 12-hour field, so hour 14 formats as 02.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		pic.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] bitmapByte = baos.toByteArray();
		Intent intent = new Intent();
		intent.setClass(ChangeCalendarStyle.this,
				CuttingBackgroundPicActivity.class);
		intent.putExtra("bitmap", bitmapByte);
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd-hh-mm-ss");
		name = sDateFormat.format(new Date()) + ".jpg";
		intent.putExtra("name", name);
		startActivityForResult(intent, CUT_PHOTO);// 切割图片
	}

	// 将图片文件转换成bitmap.
	private Bitmap decodeFile(File f) {
		Bitmap b = null;
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;

			FileInputStream fis = new FileInputStream(f);
			BitmapFactory.decodeStream(fis, null, o);
			fis.close();

			int scale = 1;
			// scale = 2^round(log2(max side / 1000)). A 4000px side gives 4 (about 1000px), and a
			// 3000px side gives log2(3)=1.58, which rounds to 2, so scale is 4 (750px). A 500px
			// side gives 2^-1, which the int cast turns into 0; BitmapFactory treats any value up
			// to 1 as 1.
			if (o.outHeight > 100 || o.outWidth > 100) {
				scale = (int) Math.pow(
						2,
						(int) Math.round(Math.log(1000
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

	@SuppressWarnings("deprecation")
	private void picfromCamera() {
		// 由于BitmapFactory.decodeFile(picPath)会出现OOM异常，这里调用了decodeFile()方法
		File file = new File(capturefile.getAbsolutePath());
		pic = decodeFile(file);// 设置图片
		// 这里开始的第二部分，获取图片的旋转角度，然后旋转图片
		try {
			ExifInterface exifInterface = new ExifInterface(
					capturefile.getAbsolutePath());
			// 获取图片的旋转角度，有些系统把拍照的图片旋转了，有的没有旋转
			int orc = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, -1);
			int digree = 0;
			// Only the 90, 180 and 270 rotation tags change digree. Normal, flipped or missing
			// (-1) orientation leaves it at 0.
			switch (orc) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				digree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				digree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				digree = 270;
				break;
			}
			// 旋转图片
			if (digree != 0) {
				// 旋转图片
				Matrix m = new Matrix();
				m.postRotate(digree);
				// createBitmap with filter true builds a rotated copy; a 90 or 270 degree turn
				// swaps width and height.
				pic = Bitmap.createBitmap(pic, 0, 0, pic.getWidth(),
						pic.getHeight(), m, true);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		FileOutputStream out = null;
		// The finally block flushes and closes the stream even if compress throws.
		try {
			out = new FileOutputStream(myAvatar);
			pic.compress(Bitmap.CompressFormat.JPEG, 70, out);// 把bitmap对象装到自定义背景中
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
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		pic.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] bitmapByte = baos.toByteArray();
		Intent intent = new Intent();
		intent.setClass(ChangeCalendarStyle.this,
				CuttingBackgroundPicActivity.class);
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd-hh-mm-ss");
		name = sDateFormat.format(new Date()) + ".jpg";
		intent.putExtra("bitmap", bitmapByte);
		intent.putExtra("name", name);
		startActivityForResult(intent, CUT_PHOTO);// 切割图片
	}

	// 获取SD卡空间路径。
	public String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取SD卡根目录
		} else {
			sdDir = getCacheDir();
		}
		return sdDir.toString();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// StatService is told of every resume and pause, so these two calls stay paired.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * 后台读取日历背景图片目录
	 */
	class InitTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected String doInBackground(String... params) {
			File file = new File(ALBUM_PATH);
			if (!file.exists()) {
				file.mkdirs();
			}
			// Runs on the worker thread; files is read in onPostExecute on the main thread.
			files = file.listFiles();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The same AnimationDrawable that onPreExecute started is fetched and stopped.
			animationDrawable = (AnimationDrawable) loading_progressbar
					.getDrawable();
			animationDrawable.stop();
			loading.setVisibility(View.GONE);
			calendarStyle_layout.setVisibility(View.VISIBLE);
			setListeners();
		}

		@Override
		protected void onPreExecute() {
			loading.setVisibility(View.VISIBLE);
			loading_progressbar
					.setImageResource(R.drawable.common_progressbar_drawable);
			// The drawable must be set as the image before getDrawable can return the animation to
			// start.
			animationDrawable = (AnimationDrawable) loading_progressbar
					.getDrawable();
			animationDrawable.start();
			super.onPreExecute();
		}
	}
}
