/*
 * Collects a consultation question (illness name, details of at most 500 characters, birth date,
 * province and city, phone number and up to three pictures) and submits it in the background.
 * onCreate wires the views to onClick. It then either restores the draft that onStop saved in the
 * ConsultAskDatabase preferences or, in alter mode, fills fields from the intent extras. Pictures
 * come from the gallery or the camera through onActivityResult; decodeFile scales them, they are
 * turned upright and written as JPEG into one of three fixed slot files whose paths collect in
 * picPath. InputValidate checks the fields in a fixed order and starts SubmitTask, which hands
 * everything to SubmitConsult and, on success, clears the fields and opens the success screen.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.baidu.mobstat.StatService;
import com.caldenex.android.util.Errors;
import com.caldenex.android.util.PhoneUtil;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;
import com.caldenex.dayima.app.MyApplication;
import com.caldenex.dayima.doc.net.SubmitConsult;
import com.caldenex.dayima.model.PositionInfo;
import com.caldenex.dayima.util.CustomProgressDialog;
import com.caldenex.dayima.util.TitleUtil;
import com.caldenex.dayima.util.VoiceUtil;
import com.caldenex.dayima.view.DialogCitySelect;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Every click on the form is handled by onClick, which dispatches on the view id. Slot flags,
 * draft fields and the submit task's results all live in instance fields of this activity.
 */
public class ConsultAskActivity extends Activity implements OnClickListener {
	private View rlBirthDay;
	View rlAddress, rlMobile;
	ToggleButton sex_tb;

	private AlertDialog dialog;

	double dCurrentlatitude = 0; // 纬度
	double dCurrentlongitude = 0; // 经度

	/**
	 * Passed as the sex argument of doSubmit; nothing in this class assigns it any value other
	 * than 1.
	 */
	private int sex = 1;

	/**
	 * Fixed target files for slots 1, 2 and 3. Each new picture in a slot overwrites that slot's
	 * file, and the matching drop method deletes it.
	 */
	public final static String plusaskimage1 = Environment
			.getExternalStorageDirectory().getPath()
			+ "/Dayima/ConsultaskImage/consultaskImage1.jpg";
	public final static String plusaskimage2 = Environment
			.getExternalStorageDirectory().getPath()
			+ "/Dayima/ConsultaskImage/consultaskImage2.jpg";
	public final static String plusaskimage3 = Environment
			.getExternalStorageDirectory().getPath()
			+ "/Dayima/ConsultaskImage/consultaskImage3.jpg";

	private Button submitBtn;

	/**
	 * Name of the preferences file that holds the unsubmitted draft; onStop writes it and
	 * editTextInitchange reads it back.
	 */
	private String DATABASE = "ConsultAskDatabase";

	SharedPreferences sp;
	SharedPreferences spConsultInfo;

	private ImageView subImage;
	private EditText patientIll;
	private EditText illDetail;
	private TextView ageedit;
	private TextView address;
	private EditText phoneNum;

	/**
	 * Paths of the filled slots in the order they were filled, handed to doSubmit as attachments.
	 * The drop methods remove entries by value, so the order can differ from slot order: fill 1
	 * and 2, drop 1, pick again, and the list becomes [image2, image1].
	 */
	private ArrayList<String> picPath = new ArrayList<String>();
	private LinearLayout consultaskImage;
	private LinearLayout consultaskText;

	private ImageView consultaskImage1;
	private ImageView consultaskImage2;
	private ImageView consultaskImage3;
	// 删除图片按钮
	private ImageView dropImage1;
	private ImageView dropImage2;
	private ImageView dropImage3;

	/**
	 * Directory holding the three slot files and the camera capture file; it is created on demand
	 * before a pick or a capture starts.
	 */
	File picfile = new File(Environment.getExternalStorageDirectory().getPath()
			+ "/Dayima/ConsultaskImage/");

	/**
	 * Whether each picture slot is free. Each picker fills the first free slot in the order 1, 2, 3,
	 * and the drop methods set the flag back to true.
	 */
	private boolean slot1Free = true;
	private boolean slot2Free = true;
	private boolean slot3Free = true;

	View menuView;
	AlertDialog menuDialog;
	private Button photoBtn;
	private Button cameraBtn;
	private ImageView voiceBtn;//语音按钮
	
	private RelativeLayout consultaskImagelayout1;
	private RelativeLayout consultaskImagelayout2;
	private RelativeLayout consultaskImagelayout3;
	/**
	 * Target of the camera intent's EXTRA_OUTPUT; picfromCamera reads the photo back from this
	 * file.
	 */
	private File capturefile;// 拍摄照片文件

	private TextView redText;
	Cursor cursor;
	private long docID;
	private String YiZhenId;
	/**
	 * Maximum length that the illDetail TextWatcher enforces on the details text.
	 */
	private int num = 500;
	String illname = "";
	private String questionID = "";
	/**
	 * True between onResume and onPause; SubmitTask shows its failure dialogs only while this is
	 * true.
	 */
	private boolean windowIsVisible = false;

	/**
	 * Read from the yizhenInfo preferences. A value of 1 or 2 swaps the red hint text, a value
	 * below 3 combined with a stored illname hides the illness field, and the value is forwarded
	 * to the success screen.
	 */
	private int yizhenState;
	//语音
	private VoiceUtil voiceUtil;
	/**
	 * Request codes that onActivityResult uses to tell a camera capture from a gallery pick.
	 */
	private static final int PHOTO_WITH_CAMERA = 1010;// 从相机获取
	private static final int PHOTO_WITH_DATA = 1020;//从图库中获取图片

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consultask);

		MyApplication.getInstance().addActivity(this);

		// docID falls back to 0 when the consult preferences hold none; in alter mode
		// editTextInitchange replaces it with the intent's value.
		SharedPreferences tempsp = getSharedPreferences("consult", Context.MODE_PRIVATE);
		docID = tempsp.getLong("docID", 0);
		System.out.println("--consult-docID---" + docID);

		spConsultInfo = this.getSharedPreferences("yizhenInfo", Context.MODE_PRIVATE);
		YiZhenId = spConsultInfo.getString("YiZhenId", "");
		illname = spConsultInfo.getString("illname", "");
		yizhenState = spConsultInfo.getInt("yizhenState",0);

		sp = getSharedPreferences(DATABASE, MODE_PRIVATE); // xml

		initTitle();

		submitBtn = (Button) findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(this);

		subImage = (ImageView) findViewById(R.id.subImage);
		subImage.setOnClickListener(this);

		illDetail = (EditText) findViewById(R.id.illDetail);
		illDetail.setOnClickListener(this);

		//语音输入
		voiceUtil = new VoiceUtil(this, illDetail);
		// The voice button is disabled while the voice view is open, and this dismiss callback is
		// what enables it again.
		voiceUtil.setOnVoiceViewDissmissListener(new VoiceUtil.OnVoiceViewDissmissListener() {

			@Override
			public void onDissmiss() {
				voiceBtn.setEnabled(true);//设置语音按钮为可用
			}
		});

		//设置默认时间
		c = Calendar.getInstance();
		mYear = 1980;
		mMonth = 0;
		mDay = 1;
		//设置时间选择
		rlBirthDay = findViewById(R.id.ageLayout);
		rlBirthDay.setOnClickListener(this);
		rlBirthDay.setBackgroundColor(getResources().getColor(
				R.color.sex_bg_color));
		ageedit = (TextView) findViewById(R.id.ageedit);

		address = (TextView) findViewById(R.id.address);
		rlAddress = findViewById(R.id.address_layout);
		rlAddress.setOnClickListener(this);// 修改地址

		phoneNum = (EditText) findViewById(R.id.phone);
		// 获取电话号码
		if (new PhoneUtil(this).getUserTel() != null)
			phoneNum.setText(new PhoneUtil(this).getUserTel().replace("+86", ""));// 去掉86
		rlMobile = findViewById(R.id.phone_layout);
		phoneNum.setOnClickListener(this);

		patientIll = (EditText) findViewById(R.id.patientIll);
		patientIll.setOnClickListener(this);
		patientIll.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The edit_image hint icon shows on the left only while the field is empty. The
				// drawable is created once and given bounds, because setCompoundDrawables draws
				// nothing without bounds.
				if (s.length() > 0) {
					patientIll.setCompoundDrawables(null, null, null, null);
				} else {
					if (drawable == null) {
						drawable = getResources().getDrawable(
								R.drawable.edit_image);
						drawable.setBounds(0, 0,
								drawable.getMinimumWidth(),
								drawable.getMinimumHeight());
					}
					patientIll.setCompoundDrawables(drawable, null, null, null);
				}
			}
		});
		
		consultaskImage = (LinearLayout) findViewById(R.id.consultaskImage);
		consultaskText = (LinearLayout) findViewById(R.id.consultaskText);
		consultaskImage1 = (ImageView) findViewById(R.id.consultaskImage1);
		consultaskImage1.setOnClickListener(this);
		consultaskImage2 = (ImageView) findViewById(R.id.consultaskImage2);
		consultaskImage2.setOnClickListener(this);
		consultaskImage3 = (ImageView) findViewById(R.id.consultaskImage3);
		consultaskImage3.setOnClickListener(this);
		dropImage1 = (ImageView) findViewById(R.id.dropImage1);
		dropImage1.setOnClickListener(this);
		dropImage2 = (ImageView) findViewById(R.id.dropImage2);
		dropImage2.setOnClickListener(this);
		dropImage3 = (ImageView) findViewById(R.id.dropImage3);
		dropImage3.setOnClickListener(this);
		consultaskImagelayout1 = (RelativeLayout) findViewById(R.id.consultaskImagelayout1);
		consultaskImagelayout2 = (RelativeLayout) findViewById(R.id.consultaskImagelayout2);
		consultaskImagelayout3 = (RelativeLayout) findViewById(R.id.consultaskImagelayout3);

		redText = (TextView) findViewById(R.id.consultask_redtext);
		// 医真提问时显示对应的提示
		if (yizhenState == 1 || yizhenState == 2)
			redText.setText(getResources().getString(
					R.string.ConsultAsk_personalcenterprompt_yizhen));

		// The picture-source menu is built once and reused. getImage replaces the click listeners
		// of its two buttons each time it opens the menu.
		menuView = View.inflate(this, R.layout.askquestiondialog, null);
		menuDialog = new AlertDialog.Builder(this).setView(menuView)
				.setTitle(R.string.askqusetion_image).create();
		photoBtn = (Button) menuView.findViewById(R.id.photoBtn);
		photoBtn.setOnClickListener(this);
		cameraBtn = (Button) menuView.findViewById(R.id.cameraBtn);
		cameraBtn.setOnClickListener(this);
		
		voiceBtn = (ImageView) findViewById(R.id.voiceBtn);
		voiceBtn.setOnClickListener(this);

		illDetail.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Keeps the text from before the edit so that afterTextChanged can test its
				// length.
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				selectionStart = illDetail.getSelectionStart();
				selectionEnd = illDetail.getSelectionEnd();

				// When temp is longer than num (500), the text from just before the cursor up to
				// the selection end is deleted. For example, with the cursor at 501 and no
				// selection, delete(500, 501) drops the last typed character. setText and
				// setSelection then put back the text and the cursor position.
				if (temp.length() > num) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					illDetail.setText(s);
					illDetail.setSelection(tempSelection);
				}
			}
		});

		// With a stored illness name and a state below 3, the name is filled in, the field is
		// hidden (8 is View.GONE) and no draft is restored. Otherwise the field is shown (0 is
		// View.VISIBLE) and either the draft or the alter-mode values are loaded.
		if (!illname.equals("") && yizhenState < 3) {
			patientIll.setText(illname);
			patientIll.setVisibility(8);
		} else {
			patientIll.setVisibility(0);
			editTextInitchange();
		}
	}

	/** 获取输入框值 】 */
	private void editTextInitchange() {
		/** 修改提问信息 获得上次提交的提问信息 】 */
		Bundle bundle = this.getIntent().getExtras();
		// isAlter stays false when the intent carries no extras, which selects restoring the
		// draft.
		if (bundle != null) {
			isAlter = bundle.getBoolean("isAlter", false);
		}
		if (!isAlter) {
			String birthDaytext = sp.getString("birthDaytext", null);
			String addresstext = sp.getString("addresstext", null);
			String phoneNumtext = sp.getString("phoneNumtext", null);
			String patientIlltext = sp.getString("patientIlltext", null);
			String illDetailEditext = sp.getString("illDetailEditext", null);
			// 恢复省市
			sProvince = sp.getString("province", "");
			sCity = sp.getString("city", "");

			// A draft with neither province nor city falls back to the current location through
			// loadPositionInfo; otherwise the saved address text is shown as it was.
			if (sProvince.equals("") && sCity.equals("")) {
				loadPositionInfo();
			} else {
				address.setText(addresstext);
			}

			ageedit.setText(birthDaytext);
			// InputValidate refuses to submit without haveAge, so a restored non-empty birth date
			// counts as already chosen.
			if (birthDaytext != null && !birthDaytext.equals("")) {
				haveAge = true;
			}
			if (phoneNumtext != null && !phoneNumtext.equals("")) {
				phoneNum.setText(phoneNumtext);
			}
			patientIll.setText(patientIlltext);
			illDetail.setText(illDetailEditext);
		} else {
			/** 修改提问使用 】 */
			docID = this.getIntent().getExtras().getLong("docID");
			questionID = this.getIntent().getExtras().getString("questionID");
			illDetail.setText(getIntent().getExtras().getString("illDetail"));
			String birthDaytext = this.getIntent().getExtras()
					.getString("birthDaytext");
			if (birthDaytext != null && !birthDaytext.equals("")) {
				ageedit.setText(birthDaytext);
				haveAge = true;
			}
		}
	}

	// 初始化头部
	private void initTitle() {
		TitleUtil titleUtil = new TitleUtil(this, R.id.titleText,
				R.string.consultAskTitle);
		View backBtn = findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);
	}

	public void onClick(View v) {
		// Back hides the soft keyboard before finishing, so it does not stay up over the previous
		// screen.
		if (v.getId() == R.id.backBtn) {
			closeInputMethod();
			finish();
		} else if (v.getId() == R.id.submitBtn) {
			InputValidate();
		} else if (v.getId() == R.id.ageLayout) {
			// The birth date row is disabled while the date dialog is open so that a second tap
			// cannot open another dialog; both the dismiss and the cancel listeners enable it
			// again.
			rlBirthDay.setEnabled(false);

			DatePickerDialog dateDialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
			Calendar c = Calendar.getInstance();
			// age is the current year minus mYear, the picker's starting year, not the year the
			// user chooses.
			age = String.valueOf(c.get(Calendar.YEAR) - mYear);

			//设置对话框消失时的监听
			dateDialog.setOnDismissListener(new OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					rlBirthDay.setEnabled(true);
				}
			});
			
			//设置对话框取消时的监听
			dateDialog.setOnCancelListener(new OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					rlBirthDay.setEnabled(true);					
				}
			});
			
			dateDialog.show();
			rlBirthDay.setBackgroundColor(getResources().getColor(R.color.sex_bg_color));
            
		} else if (v.getId() == R.id.subImage) {
			getImage();
		} else if (v.getId() == R.id.consultaskImage1) {
			// Tapping a picture only disables that picture view; nothing else happens.
			consultaskImage1.setEnabled(false);

		} else if (v.getId() == R.id.consultaskImage2) {
			consultaskImage2.setEnabled(false);
		} else if (v.getId() == R.id.consultaskImage3) {
			consultaskImage3.setEnabled(false);

		} else if (v.getId() == R.id.dropImage1) {
			// Each drop button asks for confirmation first. Yes calls the drop method for the
			// matching slot: dropImage1's button calls dropImage0, dropImage2's calls dropImage1,
			// and dropImage3's calls dropImage2.
			dialog = new AlertDialog.Builder(this).setMessage(R.string.Dialog_drop).setPositiveButton(R.string.Dialog_yes, new DialogInterface.OnClickListener() {
				
					public void onClick(DialogInterface dialoginterface, int i){
						dropImage0();
					}
				}).setNeutralButton(R.string.Dialog_no, new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialoginterface, int i){
						dialog.dismiss();
					}
				}).show();

		} else if (v.getId() == R.id.dropImage2) {
			dialog = new AlertDialog.Builder(this).setMessage(R.string.Dialog_drop).setPositiveButton(R.string.Dialog_yes,new DialogInterface.OnClickListener() {
				
					public void onClick(DialogInterface dialoginterface, int i){
						dropImage1();
					}
				}).setNeutralButton(R.string.Dialog_no, new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialoginterface, int i){
						dialog.dismiss();
					}
				}).show();

		} else if (v.getId() == R.id.dropImage3) {
			dialog = new AlertDialog.Builder(this).setMessage(R.string.Dialog_drop).setPositiveButton(R.string.Dialog_yes, new DialogInterface.OnClickListener() {
				
					public void onClick(DialogInterface dialoginterface, int i){
						dropImage2();
					}
				}).setNeutralButton(R.string.Dialog_no, new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialoginterface, int i){
						dialog.dismiss();
					}
				}).show();

		} else if (v.getId() == R.id.address_layout) {
			selectCity();
		} else if (v.getId() == R.id.voiceBtn) {
			// The button stays disabled while the voice view is showing. If showView returns
			// false, the button is enabled again right away, since no dismiss callback will come.
			voiceBtn.setEnabled(false);//语音按钮禁用

			// 语音输入控件未能显示时恢复按钮
			if (voiceUtil.showView()){
				
			}else {
				voiceBtn.setEnabled(true);
			}
		}
	}

	private void closeInputMethod() {
		// Uses illDetail's window token to hide the soft keyboard for this window.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(illDetail.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	boolean isAlter = false;
	private int mYear;
	private int mMonth;
	private int mDay;
	Calendar c;
	/**
	 * Writes the chosen date into Calendar c and displays it through updateDate. c is created in
	 * onCreate, so this listener depends on onCreate having run first.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener =

	        new DatePickerDialog.OnDateSetListener()
		{
	            public void onDateSet(DatePicker view, int year, 
	            		int monthOfYear, int dayOfMonth) 
	            {
	                c.set(Calendar.YEAR, year);
	                c.set(Calendar.MONTH, monthOfYear);
	                c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
	                updateDate();
	            }
	        };
	

        /**
         * Formats c as yyyy-MM-dd (for example, 1 March 1990 becomes 1990-03-01) and sets haveAge
         * so that validation accepts the birth date.
         */
        private void updateDate() 
        {        	
        	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());                    

            ageedit.setText(df.format(c.getTime()));
            haveAge = true;
        }

	private void getImage() {
		// Opens the source menu only while at least one slot is free; with all three slots filled,
		// tapping does nothing.
		if (slot1Free || slot2Free || slot3Free) {
			menuDialog.show();

			photoBtn.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					menuDialog.dismiss();
					if (!picfile.exists()) {
						picfile.mkdirs();
					}

					try {
						// Opens the system gallery picker; any exception while starting it is
						// printed and reported with a toast.
						Intent intent = new Intent(Intent.ACTION_PICK,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intent, PHOTO_WITH_DATA);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(ConsultAskActivity.this,
								getString(R.string.noimagegroup),
								Toast.LENGTH_SHORT).show();
					}

				}
			});

			cameraBtn.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {

					menuDialog.dismiss();

					// A capture starts only when external storage is mounted; otherwise the menu
					// closes and nothing is launched.
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {// 存在外部SD卡
						if (!picfile.exists()) {
							picfile.mkdirs();
						}

						Intent i = new Intent(
								"android.media.action.IMAGE_CAPTURE");
						// The capture file is named after the package and reused for every photo.
						// If creating it fails, the intent is still sent, but without
						// EXTRA_OUTPUT.
						capturefile = new File(picfile, getPackageName());
						try {
							capturefile.createNewFile();
							i.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(capturefile));
						} catch (IOException e) {
							e.printStackTrace();
						}
						startActivityForResult(i, PHOTO_WITH_CAMERA);
					}

				}
			});
		}
	}

	/**
	 * Set by picFromData so that the slot code knows whether a cursor is open (false) or the
	 * picture came from a file URI (true).
	 */
	private boolean isFile = false;
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled, so a cancelled pick or capture leaves the slots
		// untouched. Exceptions from picfromCamera are caught and printed here.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case PHOTO_WITH_CAMERA:
				try {

					picfromCamera();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case PHOTO_WITH_DATA:
				if (data == null) {
					return;
				} else {
					picFromData(data);
				}
				break;
			}
		}
		// When the result intent is null, the method returns without calling super.
		if (data == null) {
			return;
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void picFromData(Intent data) {
		// Decodes the picked image from a file or content URI, then writes it into the first free
		// slot. For content URIs it is first rotated by the media row's orientation.
		Uri uri = data.getData();
		Bitmap pic = null;
		 String path;
		if (uri != null) {
			String scheme = uri.getScheme(); 
			 // A file URI is decoded directly and opens no cursor, a content URI is looked up
			 // through the content resolver, and any other scheme is ignored.
			 if (scheme.equalsIgnoreCase("file")) {
				 isFile = true;
				 File file = new File(uri.getPath());
				 pic = decodeFile(file);
			 } else if (scheme.equalsIgnoreCase("content")) {
				 cursor = this.getContentResolver().query(uri, null, null,
							null, null);
					isFile = false;
					if (cursor == null) {
						return;
					} else {
						cursor.moveToFirst();
					}
					// The DATA column of the picked row is taken as the file path. The same cursor is
					// read again below for the orientation column, so it must stay open until
					// after that read.
					path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
					File file = new File(path);
					pic = decodeFile(file);
			 } else
				 return;

			// A picture that fails to decode fills no slot; if a cursor was opened, it is closed
			// first.
			if (pic == null) {
				if (!isFile)
					cursor.close();
				return;
			}

			// Fills the first free slot. Slot 1 also swaps the placeholder text for the picture
			// row, which is already visible by the time slots 2 or 3 are used.
			if (slot1Free) {
				consultaskImagelayout1.setVisibility(View.VISIBLE);
				slot1Free = false;
				OutputStream b = null;
				try {
					b = new FileOutputStream(plusaskimage1);
					if (!isFile) {
						// The orientation column is read as degrees, so "90" rotates the bitmap by
						// 90 degrees; a null or empty value means 0 and no rotation.
						String orientation = cursor.getString(cursor.getColumnIndex("orientation"));
						int angle = 0;
						if (orientation != null && !"".equals(orientation)) {
							angle = Integer.parseInt(orientation);
						}
						 if (angle != 0) { // 旋转图片
			                  Matrix m = new Matrix();
			                  int width = pic.getWidth();
			                  int height = pic.getHeight();
			                  m.setRotate(angle); // 旋转angle度
			                  
			                  pic = Bitmap.createBitmap(pic, 0, 0, width, height, m, true);// 从新生成图片
			                  
			              }
						cursor.close();
					}
					
					// Compressed at JPEG quality 70 into the slot file whose path is then added to
					// picPath for upload.
					pic.compress(Bitmap.CompressFormat.JPEG, 70, b);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				consultaskImage1.setImageBitmap(pic);
				picPath.add(plusaskimage1);

				consultaskText.setVisibility(View.GONE);
				consultaskImage.setVisibility(View.VISIBLE);

			} else if (slot2Free) {
				consultaskImagelayout2.setVisibility(View.VISIBLE);
				slot2Free = false;
				OutputStream b = null;
				try {
					b = new FileOutputStream(plusaskimage2);
					if (!isFile) {
						String orientation = cursor.getString(cursor.getColumnIndex("orientation"));
						int angle = 0;
						if (orientation != null && !"".equals(orientation)) {
							angle = Integer.parseInt(orientation);
						}
						 if (angle != 0) { // 旋转图片
			                  Matrix m = new Matrix();
			                  int width = pic.getWidth();
			                  int height = pic.getHeight();
			                  m.setRotate(angle); // 旋转angle度
			                  
			                  pic = Bitmap.createBitmap(pic, 0, 0, width, height, m, true);//从新生成图片
			                  
			              }
						cursor.close();
					}
					
					pic.compress(Bitmap.CompressFormat.JPEG, 70, b);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				consultaskImage2.setImageBitmap(pic);
				picPath.add(plusaskimage2);

			} else if (slot3Free) {
				consultaskImagelayout3.setVisibility(View.VISIBLE);
				OutputStream b = null;
				try {
					b = new FileOutputStream(plusaskimage3);
					if (!isFile) {
						String orientation = cursor.getString(cursor.getColumnIndex("orientation"));
						int angle = 0;
						if (orientation != null && !"".equals(orientation)) {
							angle = Integer.parseInt(orientation);
						}
						 if (angle != 0) { // 旋转图片
			                  Matrix m = new Matrix();
			                  int width = pic.getWidth();
			                  int height = pic.getHeight();
			                  m.setRotate(angle); // 旋转angle度
			                  pic = Bitmap.createBitmap(pic, 0, 0, width, height, m, true);//从新生成图片	                  
			              }
						cursor.close();
					}
					
					
					pic.compress(Bitmap.CompressFormat.JPEG, 70, b);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

				slot3Free = false;
				consultaskImage3.setImageBitmap(pic);
				picPath.add(plusaskimage3);
			}
		}
	}

	private void picfromCamera() {
		
		File file;

		try {
			FileOutputStream b = null;

			file = new File(capturefile.getAbsolutePath());
			Bitmap pic = decodeFile(file);

			try {
				ExifInterface exifInterface = new ExifInterface(capturefile.getAbsolutePath());
				// A missing tag gives -1. Only the three plain rotations map to a degree value;
				// every other value, mirrored ones included, leaves degree at 0. For example,
				// ORIENTATION_ROTATE_90 rotates the bitmap by 90 degrees.
				int orc = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
		        int degree = 0;
		        
		        if ( orc == ExifInterface.ORIENTATION_ROTATE_90 ) {
		        	degree = 90;
		        } else if ( orc == ExifInterface.ORIENTATION_ROTATE_180 ) {
		        	degree = 180;
		        } else if ( orc == ExifInterface.ORIENTATION_ROTATE_270 ) {
		        	degree = 270;
		        }
		        
		        Log.d("image orientation", "" + orc);
		        
		        /* 如果是非正常方向，则旋转图片 */
		        if ( degree != 0 ) {
		        	Matrix matrix = new Matrix();
					matrix.postRotate(degree);

					/* 创建新的图片 */
					pic = Bitmap.createBitmap(pic, 0, 0,
							pic.getWidth(), pic.getHeight(), matrix, true);		        
		        }
			} catch (IOException e1) {
				// If the EXIF data cannot be read, the unrotated bitmap is kept and stored.
				e1.printStackTrace();
			}
			
			// Same first-free-slot order as picFromData. Here the stream is flushed and closed in
			// finally after the JPEG is written.
			if (slot1Free) {

				consultaskImagelayout1.setVisibility(View.VISIBLE);
				consultaskImage1.setImageBitmap(pic);
				slot1Free = false;
				try {
					b = new FileOutputStream(plusaskimage1);
					pic.compress(Bitmap.CompressFormat.JPEG, 70, b);

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					try {
						b.flush();
						b.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				picPath.add(plusaskimage1);

				consultaskText.setVisibility(View.GONE);
				consultaskImage.setVisibility(View.VISIBLE);

			} else if (slot2Free) {
				consultaskImagelayout2.setVisibility(View.VISIBLE);
				consultaskImage2.setImageBitmap(pic);
				slot2Free = false;
				try {
					b = new FileOutputStream(plusaskimage2);
					pic.compress(Bitmap.CompressFormat.JPEG, 70, b);

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					try {
						b.flush();
						b.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				picPath.add(plusaskimage2);

			} else if (slot3Free) {
				consultaskImagelayout3.setVisibility(View.VISIBLE);
				consultaskImage3.setImageBitmap(pic);
				slot3Free = false;
				try {
					b = new FileOutputStream(plusaskimage3);
					pic.compress(Bitmap.CompressFormat.JPEG, 70, b);

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					try {
						b.flush();
						b.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				picPath.add(plusaskimage3);
			}

		} finally {

		}

	}

	/**
	 * Decodes the file at a reduced size so large photos fit in memory. Returns null if the file
	 * cannot be opened or read, and picfromCamera passes that null on to compress and setImageBitmap.
	 */
	private Bitmap decodeFile(File f) {
		Bitmap b = null;
		// Only the threshold above which scaling is considered; the sample size itself is derived
		// from 1000 below.
		int IMAGE_MAX_SIZE = 100;
		try {
			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			// The first pass reads only outWidth and outHeight, without allocating pixels.
			o.inJustDecodeBounds = true;// 让其只返回边界

			FileInputStream fis = new FileInputStream(f);
			BitmapFactory.decodeStream(fis, null, o);
			fis.close();

			// 把真实图片与目标图片的边界进行比较，如果过大则压缩
			int scale = 1;
			if (o.outHeight > IMAGE_MAX_SIZE || o.outWidth > IMAGE_MAX_SIZE) {
				// scale is 2 raised to round(log2(longest side / 1000)). A 4000 px side gives
				// log(0.25)/log(0.5) = 2, so scale 4; a 1500 px side gives 0.585, which rounds to
				// 1, so scale 2. A 500 px side gives -1, and casting 0.5 to int yields 0, which
				// BitmapFactory treats like 1, so the image decodes at full size.
				scale = (int) Math.pow(
						2,
						(int) Math.round(Math.log(1000.0
								/ (double) Math.max(o.outHeight, o.outWidth))
								/ Math.log(0.5)));
			}

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;

			// 这里一定要重新定义一个FileInputStream，否则得到的bitmap将是一个空值
			FileInputStream fis1 = new FileInputStream(f);
			b = BitmapFactory.decodeStream(fis1, null, o2);
			fis1.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return b;
	}

	// 删除上传图片
	private void dropImage0() {
		// Clears slot 1: deletes its file, removes its path from picPath and hides its view. When
		// all three slots are free again, the placeholder text replaces the picture row.
		new File(plusaskimage1).delete();
		picPath.remove(plusaskimage1);
		consultaskImagelayout1.setVisibility(View.GONE);
		slot1Free = true;

		if (slot1Free && slot2Free && slot3Free) {
			consultaskText.setVisibility(View.VISIBLE);
			consultaskImage.setVisibility(View.GONE);

		} else {
			consultaskText.setVisibility(View.GONE);
			consultaskImage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Clears slot 2 in the same way as dropImage0 clears slot 1, including the placeholder check.
	 */
	private void dropImage1() {
		new File(plusaskimage2).delete();
		picPath.remove(plusaskimage2);
		consultaskImagelayout2.setVisibility(View.GONE);
		slot2Free = true;
		if (slot1Free && slot2Free && slot3Free) {
			consultaskText.setVisibility(View.VISIBLE);
			consultaskImage.setVisibility(View.GONE);

		} else {
			consultaskText.setVisibility(View.GONE);
			consultaskImage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Clears slot 3 in the same way, including the placeholder check.
	 */
	private void dropImage2() {
		new File(plusaskimage3).delete();
		picPath.remove(plusaskimage3);
		consultaskImagelayout3.setVisibility(View.GONE);
		slot3Free = true;
		if (slot1Free && slot2Free && slot3Free) {
			consultaskText.setVisibility(View.VISIBLE);
			consultaskImage.setVisibility(View.GONE);

		} else {
			consultaskText.setVisibility(View.GONE);
			consultaskImage.setVisibility(View.VISIBLE);
		}
	}

	/** 返回键关闭 】 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the voice view if it is open, and only a press while it is closed
		// finishes the activity. The method returns true for every key code.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(voiceUtil.isShowing()) {//隐藏语音输入控件
				voiceUtil.gone();
			} else {
				finish();
			}			
		}
		return true;
	}

	/** 输入验证 】 */
	private Boolean InputValidate() {
		// Checks the fields in order and stops at the first failure with a warning dialog: illness
		// name, details of at least 5 non-space characters, birth date, address, then phone. A
		// user who is not logged in is sent to LoginActivity instead of submitting.
		if (patientIll.getText().toString().equals("")) {
			dialog = new AlertDialog.Builder(this).setTitle(R.string.Dialog_warning).setMessage(R.string.ConsultAsk_illness)
					.setPositiveButton(R.string.Dialog_yes, null).show();
			return false;
		} else if (illDetail.getText().toString().trim().length() < 5) {
			dialog = new AlertDialog.Builder(this).setTitle(R.string.Dialog_warning).setMessage(R.string.Dialog_consultdetailwrong)
					.setPositiveButton(R.string.Dialog_yes, null).show();
			return false;
		} else if (illDetail.getText().toString().equals("")) {
			dialog = new AlertDialog.Builder(this).setTitle(R.string.Dialog_warning).setMessage(R.string.ConsultAsk_illdetail)
							.setPositiveButton(R.string.Dialog_yes,	new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialoginterface, int i){
											dialog.dismiss();
										}
							}).show();
			return false;
		} else if (!haveAge) {
			dialog = new AlertDialog.Builder(this).setTitle(R.string.Dialog_warning).setMessage(R.string.ConsultAsk_birth)
							.setPositiveButton(R.string.Dialog_yes,	new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialoginterface,	int i){
											dialog.dismiss();
										}
									}).show();
			return false;
		} else if (address.getText().toString().equals("")) {

			dialog = new AlertDialog.Builder(this).setTitle(R.string.Dialog_warning).setMessage(R.string.ConsultAsk_address)
							.setPositiveButton(R.string.Dialog_yes,	new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialoginterface,int i){
											dialog.dismiss();
										}
								}).show();
			return false;
		} else if (phoneNum.getText().length() < 1) {
			dialog = new AlertDialog.Builder(this).setTitle(R.string.Dialog_warning).setMessage(R.string.ConsultAsk_phnumber)
						.setPositiveButton(R.string.Dialog_yes, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialoginterface, int i){
											dialog.dismiss();
									}
								}).show();

			return false;
		} else if (UserToken.isUnAuthed()) {
			Intent it = new Intent(ConsultAskActivity.this, LoginActivity.class);
			startActivity(it);
		} else {
			// The button stays disabled until onPostExecute enables it again, so repeated taps
			// cannot start a second submission.
			submitBtn.setEnabled(false);


			new SubmitTask().execute("");
		}
		return true;
	}

	// 地址相关
	String sProvince, sCity;
	String age = "";
	/**
	 * Set by updateDate or by a restored non-empty birth date, and cleared by clearCache;
	 * InputValidate requires it.
	 */
	private boolean haveAge = false;
	private Drawable drawable = null;
	String title = "";

	/**
	 * Shows the city dialog. Unless it was cancelled, it copies the static
	 * DialogCitySelect.mProvince and mCity into sProvince and sCity, which onStop saves and
	 * doSubmit sends.
	 */
	private void selectCity() {
		DialogCitySelect dlg = new DialogCitySelect(this);
		dlg.show();
		// 对话框消失时所作的操作
		dlg.setOnDismissListener(new OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				rlAddress.setEnabled(true);
				if (!dlg.bCancel) {
					sProvince = DialogCitySelect.mProvince;
					sCity = DialogCitySelect.mCity;
					// When the city equals the province (for example both "X"), the address shows
					// it once rather than "XX".
					if (sCity.equals(sProvince))
						address.setText(sProvince);
					else
						address.setText(sProvince + sCity);
				}
			}
		});
		
		//取消
		dlg.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling also dismisses the dialog, so the dismiss listener runs afterwards,
				// enables rlAddress again and keeps the old address when bCancel is set.
				rlAddress.setEnabled(false);
			}
		});
	}

	/**
	 * Shows a progress dialog, submits through SubmitConsult in doInBackground, and in
	 * onPostExecute either moves to AskSucceedActivity or reports the error. In both cases
	 * submitBtn is enabled again at the end.
	 */
	private class SubmitTask extends AsyncTask<String, Integer, String>
			implements OnDismissListener

	{
		SubmitConsult sub = new SubmitConsult(ConsultAskActivity.this);
		/**
		 * Written by doInBackground and read in onPostExecute, which AsyncTask runs after the
		 * background work returns.
		 */
		boolean bSubOK = false;
		private void startProgressDialog() {
			if (progressDialog == null){
				progressDialog = CustomProgressDialog.createDialog(ConsultAskActivity.this);
			}
			progressDialog.show();
		}

		private void stopProgressDialog() {
			if (progressDialog != null) {
				if (progressDialog.isShowing())
					progressDialog.dismiss();
				// Set to null after dismissing, so the next submission creates a fresh dialog.
				progressDialog = null;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(String result) {
			stopProgressDialog();

			if (bSubOK) {
				StatService.onEvent(ConsultAskActivity.this,
						"ConsultAskActivity", "咨询专家问题提交成功");

				// Because the fields are cleared before finish, onStop saves empty strings as the
				// draft. The next open therefore starts blank and looks up the location again.
				clearCache();

				Intent intent = new Intent(ConsultAskActivity.this,
						AskSucceedActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("comFlag", "consult");
				intent.putExtra("yizhenState", yizhenState);
				
				startActivity(intent);
				finish();

			} else {
				// Failure dialogs are skipped while the activity is not in the foreground.
				// OPERATION_FAILURE shows the error's own message and is also logged as a
				// statistics event; any other error shows the generic network message.
				if (windowIsVisible) {
					if (sub.getError() == Errors.OPERATION_FAILURE) {
						StatService.onEvent(ConsultAskActivity.this,
								"ConsultAskActivity", sub.getError()
										.getMessage());
						new AlertDialog.Builder(ConsultAskActivity.this)
								.setMessage(sub.getError().getMessage())
								.setPositiveButton(R.string.Dialog_yes, null)
								.show();
					} else {
						new AlertDialog.Builder(ConsultAskActivity.this)
								.setMessage(R.string.Dialog_net)
								.setPositiveButton(R.string.Dialog_yes, null)
								.show();
					}
				}
			}
			submitBtn.setEnabled(true);
		}

		@Override
		protected void onPreExecute() {

			startProgressDialog();

		}

		@Override
		protected String doInBackground(String... params) {
			
					// title is the first 15 characters of the details; a 40-character text, for
					// example, gives characters 0 to 14, and shorter text is used whole. The same
					// title is passed to the success screen.
					title = illDetail.getText().toString();
					if (title.length() > 15)
						title = title.substring(0, 15);
					else
						title = title.substring(0, title.length());

					// docID, questionID and YiZhenId come from preferences or from the alter
					// intent; the literal 1 and the user name given twice are sent exactly as
					// written.
					bSubOK = sub.doSubmit(title, patientIll.getText()
							.toString().trim(), illDetail.getText().toString()
							.trim(), picPath, UserToken.getUserName(), phoneNum
							.getText().toString(), ageedit.getText().toString(),
							sex, sProvince, sCity, 1, UserToken.getUserID(),
							UserToken.getUserName(), docID, questionID,
							YiZhenId);

			return null;
		}

		public void onDismiss(DialogInterface dialog) {

		}
	}

	/**
	 * These hold the text and cursor from around each illDetail edit, which the length watcher
	 * compares against num.
	 */
	private CharSequence temp; // 监听前的文本
	private int selectionStart; // 光标开始位置
	private int selectionEnd; // 光标结束位置

	private CustomProgressDialog progressDialog = null;

	/**
	 * Empties the form fields, province and city, and resets haveAge, so the next validation
	 * requires a new birth date.
	 */
	private void clearCache() {
		ageedit.setText("");
		address.setText("");
		phoneNum.setText("");
		patientIll.setText("");
		illDetail.setText("");
		// 省市清空
		sProvince = "";
		sCity = "";
		haveAge = false;
	}

	/**
	 * On every stop outside alter mode, saves the trimmed field values plus province and city as
	 * the draft, so leaving the screen, even with back, keeps what was typed.
	 */
	protected void onStop() {
		super.onStop();

		if (!isAlter) {
			// Creates a directory on external storage; the draft itself is written through the
			// SharedPreferences editor below.
			File SPfile = new File(Environment.getExternalStorageDirectory()
					.getPath() + "/Dayima/ConsultAskDatabase/");
			if (!SPfile.exists()) {
				SPfile.mkdirs();
			}

			SharedPreferences.Editor editor = sp.edit();

			// 提问信息保持
			String birthDaytext = ageedit.getText().toString().trim();
			String addresstext = address.getText().toString().trim();
			String phoneNumtext = phoneNum.getText().toString().trim();
			String patientIlltext = patientIll.getText().toString().trim();
			String illDetailEditext = illDetail.getText().toString().trim();

			editor.putString("birthDaytext", birthDaytext);
			editor.putString("addresstext", addresstext);
			editor.putString("phoneNumtext", phoneNumtext);
			editor.putString("patientIlltext", patientIlltext);
			editor.putString("illDetailEditext", illDetailEditext);

			// 保持省市数据
			if (sProvince != null)
				editor.putString("province", sProvince);
			if (sCity != null)
				editor.putString("city", sCity);

			editor.commit(); // 提交修改
		}
	}

	String sStreet;
	String sStreetNumber;
	String sDistrict;
	private void loadPositionInfo() {

		// Fills the province, city, district, street and coordinates from the application's
		// location manager, then shows province followed by city; province "A" and city "B", for
		// example, give "AB".
		PositionInfo positionInfo = MyApplication.mLocaltionManager.getLoactionInfo();

		if (MyApplication.mLocaltionManager != null) {
			dCurrentlatitude = positionInfo.getLatitude();
			dCurrentlongitude = positionInfo.getLongitude();
			sProvince = positionInfo.getProvince();
			sCity = positionInfo.getCity();
			sDistrict = positionInfo.getDistrict();
			sStreet = positionInfo.getStreet();
			sStreetNumber = positionInfo.getStreetNumber();

			address.setText(sProvince + sCity);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Marks the screen as visible so that SubmitTask may show its failure dialogs.
		windowIsVisible = true;
		StatService.onResume(this);
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		// Marks the screen as hidden; a submission that ends in this state shows no failure
		// dialog.
		windowIsVisible = false;
		StatService.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();		
		// Releases the voice input helper together with the activity.
		voiceUtil.onDestroy();
	}
}
