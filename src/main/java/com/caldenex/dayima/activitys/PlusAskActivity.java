/*
 * Collects a patient's details and up to three pictures for an appointment request, then submits
 * them in the background. onCreate binds the form and pre-fills it from two preference files: the
 * "plus" file, which holds the appointment date and ids, and a per-user file of earlier input that
 * onStop writes back whenever the user is authed or fake-authed. Pictures arrive from the gallery
 * or the camera through onActivityResult. Each one is scaled by decodeFile, rotated and
 * recompressed into one of three fixed JPEG files, and tracked by the slotNFree flags and the
 * picPath list, which the removeImageN methods undo. The submit button runs InputValidate, which
 * either opens login or starts SubmitTask; a successful task clears the form, opens the detail
 * screen with the returned id and finishes this one.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.caldenex.android.util.Errors;
import com.caldenex.android.util.IdcardInfoExtractor;
import com.caldenex.android.util.IdcardValidator;
import com.caldenex.android.util.PhoneUtil;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;
import com.caldenex.dayima.app.MyApplication;
import com.caldenex.dayima.doc.net.SubmitPlus;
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
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * Acts as the click listener for every form view registered in onCreate. The two buttons inside
 * the picture menu get their own listeners from getImage instead.
 */
public class PlusAskActivity extends Activity implements View.OnClickListener {
    private EditText address, phoneNum, IDcard, patientIll, patientCondition, patientName;
    private Button submitBtn, photoBtn, cameraBtn;
    TextView showText;
    /**
     * Appointment date taken from the "plus" preferences in onCreate; it is "" when the key is
     * absent and is passed to doSubmit unchanged.
     */
    String todate = "";
    /**
     * Appointment identifiers, overwritten in onCreate from the "plus" preferences, where a
     * missing key yields 0 rather than the -1 set here. All three go to SubmitPlus.doSubmit as
     * they are.
     */
    long pdid = -1, plusid = -1, expid = -1;
    String expName = "";
    private ImageView voiceBtn,
            plusaskImage1,
            plusaskImage2,
            plusaskImage3,
            dropImage1,
            dropImage2,
            dropImage3;
    private RelativeLayout plusaskImagelayout1, plusaskImagelayout2, plusaskImagelayout3;
    private LinearLayout plusaskImage, plusaskText;
    private View uploadBtn, menuView;
    /**
     * Filled from the ID card number only after every check in InputValidate passes; SubmitTask
     * sends it together with sex.
     */
    private String birthday;
    private AlertDialog dialog;
    /**
     * Target file for the camera app, created when the camera button is tapped and read back by
     * picfromCamera after a RESULT_OK.
     */
    private File capturefile;
    /**
     * Both values are recomputed from the ID card field on each InputValidate call, so they always
     * reflect the text at the last submit attempt.
     */
    private boolean isIdcard;
    private String idCardNum;
    /**
     * Set from saved preferences, from the location manager or from the city dialog. onStop saves
     * them only when they are non-null, and doSubmit sends them separately from the address text.
     */
    String sProvince, sCity;

    // 性别
    private int sex = 1;
    // 类型
    private int purpose = 2;
    // 图片
    private final static int PHOTO_WITH_CAMERA = 1010, PHOTO_WITH_DATA = 1020;

    /**
     * Base name only: onCreate appends the user ID before opening the preferences, so each user
     * gets a separate file, e.g. user ID 42 gives "PlusAskDatabase42".
     */
    private String DATABASE = "PlusAskDatabase";
    SharedPreferences sp;
    /**
     * Paths of the slots that hold a picture, in the order they were filled. Removal goes by
     * value, and each slot path enters only while its slot is free, so it appears at most once.
     */
    private ArrayList<String> picPath = new ArrayList<String>();
    AlertDialog menuDialog;
    /**
     * Opened by the gallery content query in picFromData and closed inside the same method once
     * the orientation column has been read.
     */
    Cursor cursor;
    Uri uri;
    private VoiceUtil voiceUtil;

    /**
     * Folder for all stored pictures, created on demand before a gallery or camera intent is
     * started. Each slot always writes to its own fixed path below, so a new picture in a slot
     * replaces the previous file there.
     */
    File picfile = new File(Environment.getExternalStorageDirectory().getPath() + "/Dayima/PlusaskImage/");
    public static final String plusaskimage1 = Environment.getExternalStorageDirectory().getPath()
            + "/Dayima/PlusaskImage/plusaskImage1.jpg";
    public static final String plusaskimage2 = Environment.getExternalStorageDirectory().getPath()
            + "/Dayima/PlusaskImage/plusaskImage2.jpg";
    public static final String plusaskimage3 = Environment.getExternalStorageDirectory().getPath()
            + "/Dayima/PlusaskImage/plusaskImage3.jpg";

    /**
     * Whether slot N is free. Filling a slot sets it false and removing the picture sets it back
     * to true.
     */
    private boolean slot1Free = true;
    private boolean slot2Free = true;
    private boolean slot3Free = true;

    /**
     * 检测是否離開activity
     */
    private boolean windowIsVisible = false;
    /**
     * True when the last gallery result was a file URI. In that case no cursor is opened, so
     * picFromData must skip both the orientation column and cursor.close().
     */
    private boolean isFile = false;

    // 声明日历
    Calendar calendar;
    // 年
    int mYear;
    // 月
    int mMonth;
    // 日
    int mDay;
    Handler handler = null;

    /**
     * DATABASE gets the user ID appended before getSharedPreferences opens it, so the restored
     * fields belong to the current user. Saved values are applied only for authed or fake-authed
     * users, which is the same condition onStop uses when writing them. The date fields at the end
     * default to 1980-01-01.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plusask);
        MyApplication.getInstance().addActivity(this);
        // Must run before getSharedPreferences below; otherwise sp would open the shared base file
        // instead of the user's own.
        DATABASE = DATABASE + UserToken.getUserID();
        initTitle();

        sp = getSharedPreferences(DATABASE, 0);
        // Appointment context comes from a separate file named "plus"; missing keys give "" for
        // strings and 0 for the ids.
        SharedPreferences _sp = getSharedPreferences("plus", 0);
        todate = _sp.getString("todate", "");
        pdid = _sp.getLong("pdid", 0);
        plusid = _sp.getLong("plusid", 0);
        expid = _sp.getLong("expid", 0);
        expName = _sp.getString("docName", "");
        // 提交
        submitBtn = (Button) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);
        // 地址
        address = (EditText) findViewById(R.id.address);
        address.setOnClickListener(this);
        // 联系方式
        phoneNum = (EditText) findViewById(R.id.phoneNum);
        // 激活本机手机号
        if (new PhoneUtil(this).getUserTel() != null) {
            // The device number is prefilled with its +86 prefix removed, which leaves the
            // national digits that InputValidate checks for a length of at least 11. A non-empty
            // saved number replaces it further down.
            phoneNum.setText(new PhoneUtil(this).getUserTel().replace("+86", ""));
        }
        phoneNum.setOnClickListener(this);
        // 身份证号
        IDcard = (EditText) findViewById(R.id.IDcard);
        IDcard.setOnClickListener(this);
        voiceBtn = (ImageView) findViewById(R.id.voiceBtn);
        voiceBtn.setOnClickListener(this);
        // 疾病
        patientIll = (EditText) findViewById(R.id.patientIll);
        patientIll.setOnClickListener(this);
        // Shows the edit_image drawable on the left of the illness field only while the field is
        // empty. The drawable is loaded and sized once into the drawable field and reused after
        // that. setBounds is required because setCompoundDrawables draws with the bounds already
        // set on the drawable.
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
                if (s.length() > 0) {
                    patientIll.setCompoundDrawables(null, null, null, null);
                } else {
                    if (drawable == null) {
                        drawable = PlusAskActivity.this.getResources().getDrawable(
                                R.drawable.edit_image);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                drawable.getMinimumHeight());
                    }
                    patientIll.setCompoundDrawables(drawable, null, null, null);
                }
            }
        });
        // 问题描述
        patientCondition = (EditText) findViewById(R.id.patientCondition);
        patientCondition.setOnClickListener(this);
        // voiceUtil is bound to patientCondition. Its dismiss listener re-enables voiceBtn, which
        // onClick disables while the voice view is showing.
        voiceUtil = new VoiceUtil(this, patientCondition);
        voiceUtil.setOnVoiceViewDissmissListener(new VoiceUtil.OnVoiceViewDissmissListener() {

            @Override
            public void onDissmiss() {
                voiceBtn.setEnabled(true);
            }
        });
        plusaskImage = (LinearLayout) findViewById(R.id.plusaskImage);
        plusaskText = (LinearLayout) findViewById(R.id.plusaskText);
        // 姓名
        patientName = (EditText) findViewById(R.id.patientName);
        patientName.setOnClickListener(this);
        plusaskImage1 = (ImageView) findViewById(R.id.plusaskImage1);
        plusaskImage1.setOnClickListener(this);
        plusaskImage2 = (ImageView) findViewById(R.id.plusaskImage2);
        plusaskImage2.setOnClickListener(this);
        plusaskImage3 = (ImageView) findViewById(R.id.plusaskImage3);
        plusaskImage3.setOnClickListener(this);

        dropImage1 = (ImageView) findViewById(R.id.dropImage1);
        dropImage1.setOnClickListener(this);
        dropImage2 = (ImageView) findViewById(R.id.dropImage2);
        dropImage2.setOnClickListener(this);
        dropImage3 = (ImageView) findViewById(R.id.dropImage3);
        dropImage3.setOnClickListener(this);

        plusaskImagelayout1 = (RelativeLayout) findViewById(R.id.plusaskImagelayout1);
        plusaskImagelayout2 = (RelativeLayout) findViewById(R.id.plusaskImagelayout2);
        plusaskImagelayout3 = (RelativeLayout) findViewById(R.id.plusaskImagelayout3);

        showText = (TextView) findViewById(R.id.showText);
        // Hides showText three seconds after creation. This is a local Handler; the handler field
        // itself stays null.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                showText.setVisibility(View.GONE);
            }
        }, 3 * 1000);

        uploadBtn = findViewById(R.id.uploadBtn);
        uploadBtn.setOnClickListener(this);
        // The picture menu is inflated and built once and then reused. getImage replaces the
        // listeners of its two buttons each time the menu opens, so the activity listeners set
        // here are never the ones that run.
        menuView = View.inflate(this, R.layout.askquestiondialog, null);
        // 相册
        photoBtn = (Button) menuView.findViewById(R.id.photoBtn);
        photoBtn.setOnClickListener(this);
        // 拍照
        cameraBtn = (Button) menuView.findViewById(R.id.cameraBtn);
        cameraBtn.setOnClickListener(this);
        menuDialog = new AlertDialog.Builder(this).setView(menuView)
                .setTitle(R.string.askqusetion_image).create();
        //如果已登录
        if (UserToken.isAuthed() || UserToken.isFakeAuthed()) {
            String patienttext = sp.getString("patienttext", null);
            String addresstext = sp.getString("addresstext", null);
            String phoneNumtext = sp.getString("phoneNumtext", null);
            String IDcardtext = sp.getString("IDcardtext", null);
            String patientIlltext = sp.getString("patientIlltext", null);
            String patientConditionEditext = sp.getString("patientConditionEditext", null);
            sProvince = sp.getString("province", "");
            sCity = sp.getString("city", "");

            // When neither a province nor a city was saved, as on a first visit or after a
            // successful submit has cleared them, the address comes from the location manager
            // instead of the saved text.
            if (sProvince.equals("") && sCity.equals("")) {
                loadPositionInfo();
            } else {
                address.setText(addresstext);
            }
            patientName.setText(patienttext);
            // 激活本机手机号
            if (phoneNumtext != null && !phoneNumtext.equals("")) {
                phoneNum.setText(phoneNumtext);
            }
            IDcard.setText(IDcardtext);
            patientIll.setText(patientIlltext);
            patientCondition.setText(patientConditionEditext);
        }
        // 获取日历对象
        calendar = Calendar.getInstance();
        // 默认日期 1980-01-01（月份从0开始）
        mYear = 1980;
        mMonth = 0;
        mDay = 1;
    }

    /**
     * Sets the province, the city and the address text from the application's location manager.
     * Unlike selectCity, it does not collapse a province and city that share the same name.
     */
    private void loadPositionInfo() {
        PositionInfo positionInfo = MyApplication.mLocaltionManager.getLoactionInfo();
        sProvince = positionInfo.getProvince();
        sCity = positionInfo.getCity();
        address.setText(sProvince + sCity);
    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        new TitleUtil(this, R.id.titleText, R.string.reservePlus);

        // The home button is made INVISIBLE rather than GONE, so it still takes up its space in
        // the title bar.
        View btn = findViewById(R.id.backBtn);
        btn.setOnClickListener(this);

        btn = findViewById(R.id.homeBtn);
        btn.setVisibility(View.INVISIBLE);
    }

    /**
     * Dispatches on the view id. Text fields other than address have no case here, so their clicks
     * do nothing. Tapping a thumbnail only disables that ImageView.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submitBtn) {
            InputValidate();
        } else if (v.getId() == R.id.uploadBtn) {
            // Focus moves to the illness field before the picture menu opens.
            patientIll.requestFocus();
            getImage();
        } else if (v.getId() == R.id.plusaskImage1) {
            plusaskImage1.setEnabled(false);
        } else if (v.getId() == R.id.plusaskImage2) {
            plusaskImage2.setEnabled(false);
        } else if (v.getId() == R.id.plusaskImage3) {
            plusaskImage3.setEnabled(false);
        } else if (v.getId() == R.id.dropImage1) {
            // Each remove button first asks for confirmation. Only the positive button deletes the
            // picture of its own slot; the neutral button just closes the dialog.
            dialog = new AlertDialog.Builder(this)
                    .setMessage(R.string.Dialog_drop)
                    .setPositiveButton(R.string.Dialog_yes,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(
                                        DialogInterface dialoginterface, int i) {
                                    removeImage1();
                                }
                            })
                    .setNeutralButton(R.string.Dialog_no,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(
                                        DialogInterface dialoginterface, int i) {
                                    dialog.dismiss();
                                }
                            }).show();

        } else if (v.getId() == R.id.dropImage2) {
            dialog = new AlertDialog.Builder(this)
                    .setMessage(R.string.Dialog_drop)
                    .setPositiveButton(R.string.Dialog_yes,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(
                                        DialogInterface dialoginterface, int i) {
                                    removeImage2();
                                }
                            })
                    .setNeutralButton(R.string.Dialog_no,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(
                                        DialogInterface dialoginterface, int i) {
                                    dialog.dismiss();
                                }
                            }).show();
        } else if (v.getId() == R.id.dropImage3) {
            dialog = new AlertDialog.Builder(this)
                    .setMessage(R.string.Dialog_drop)
                    .setPositiveButton(R.string.Dialog_yes,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(
                                        DialogInterface dialoginterface, int i) {
                                    removeImage3();
                                }
                            })
                    .setNeutralButton(R.string.Dialog_no,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(
                                        DialogInterface dialoginterface, int i) {
                                    dialog.dismiss();
                                }
                            }).show();
        } else if (v.getId() == R.id.address) {
            selectCity();

        }  else if (v.getId() == R.id.backBtn) {
            // The window token of patientIll serves for the whole window, so the keyboard hides
            // whichever field currently has focus.
            closeInputMethod();
            finish();
        } else if (v.getId() == R.id.voiceBtn) {
            // voiceBtn stays disabled while the voice view is showing. If showView returns false,
            // no view was opened and the button is re-enabled at once; otherwise the dismiss
            // listener from onCreate re-enables it.
            voiceBtn.setEnabled(false);
            if (!voiceUtil.showView()) {
                voiceBtn.setEnabled(true);
            }
        }
    }

    private void closeInputMethod() {
        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(patientIll.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 数据验证
     */
    private Boolean InputValidate() {
        Boolean b = false;
        idCardNum = IDcard.getText().toString();
        // 判断是否是身份证
        isIdcard = (new IdcardValidator()).isValidatedAllIdcard(idCardNum);
        if (patientIll.getText().toString().equals("")) {
            dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.Dialog_warning)
                    .setMessage(getString(R.string.ConsultAsk_illness))
                    .setPositiveButton(R.string.Dialog_yes,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(
                                        DialogInterface dialoginterface, int i) {
                                    dialog.dismiss();
                                }
                            }).show();
        } else if (patientCondition.getText().toString().trim().equals("")) {
            dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.Dialog_warning)
                    .setMessage(getString(R.string.ConsultAsk_illdetail))
                    .setPositiveButton(R.string.Dialog_yes,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(
                                        DialogInterface dialoginterface, int i) {
                                    dialog.dismiss();
                                }
                            }).show();
        } else if (patientName.getText().toString().equals("")) {
            dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.Dialog_warning)
                    .setMessage(getString(R.string.ConsultAsk_name))
                    .setPositiveButton(R.string.Dialog_yes, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(
                                DialogInterface dialoginterface, int i) {
                            dialog.dismiss();
                        }
                    }).show();
        } else if (address.getText().toString().equals("")) {
            dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.Dialog_warning)
                    .setMessage(getString(R.string.ConsultAsk_address))
                    .setPositiveButton(R.string.Dialog_yes, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(
                                DialogInterface dialoginterface, int i) {
                            dialog.dismiss();
                        }
                    }).show();
        } else if (phoneNum.getText().toString().length() < 11) {
            dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.Dialog_warning)
                    .setMessage(getString(R.string.ConsultAsk_phnumber))
                    .setPositiveButton(R.string.Dialog_yes, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(
                                DialogInterface dialoginterface, int i) {
                            dialog.dismiss();
                        }
                    }).show();

        } else if (!isIdcard) {
            dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.Dialog_warning)
                    .setMessage(getString(R.string.ConsultAsk_IDcard))
                    .setPositiveButton(R.string.Dialog_yes, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(
                                DialogInterface dialoginterface, int i) {
                            dialog.dismiss();
                        }
                    }).show();
        } else {
            // Gender and birthday are derived from the ID number, so the form needs no separate
            // fields for them. The new sex value is also what the next onStop saves.
            IdcardInfoExtractor ie = new IdcardInfoExtractor(idCardNum);
            sex = ie.getGender();
            birthday = ie.getBirthday();

            // A user who is not logged in is sent to LoginActivity and nothing is submitted; they
            // must tap submit again after coming back.
            if (UserToken.isUnAuthed()) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            } else {
                // Disabled to block a second concurrent submit. onPostExecute enables it again
                // whether or not the request succeeded.
                submitBtn.setEnabled(false);
                new SubmitTask().execute("");
            }
            b = true;
        }
        return b;
    }

    /**
     * 获取地址数据
     */
    private void selectCity() {
        // The chosen province and city are read from static fields of DialogCitySelect once the
        // dialog closes with bCancel false.
        final DialogCitySelect dlg = new DialogCitySelect(this);
        dlg.show();
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                address.setEnabled(true);
                if (!dlg.bCancel) {
                    sProvince = DialogCitySelect.mProvince;
                    sCity = DialogCitySelect.mCity;
                    // A province and city with the same name are shown once, so province X with
                    // city X gives X rather than XX.
                    if (sCity.equals(sProvince)) {
                        address.setText(sProvince);
                    } else {
                        address.setText(sProvince + sCity);
                    }

                }
            }
        });

        // Cancelling disables the address field. A cancelled Dialog is also dismissed, though, so
        // the dismiss listener above then enables the field again.
        dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                address.setEnabled(false);
            }
        });
    }

    /**
     * Opens the picture menu only while at least one slot is free; with all three slots taken, the
     * upload button does nothing. Both menu listeners are recreated each time the menu opens.
     */
    private void getImage() {
        if (slot1Free || slot2Free || slot3Free) {
            menuDialog.show();
            photoBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PlusAskActivity.this.menuDialog.dismiss();
                    // Stored pictures are later written into this folder, so it is created before
                    // the gallery opens.
                    if (!picfile.exists()) {
                        picfile.mkdirs();
                    }

                    try {
                        Intent intentFromGallery = new Intent(
                                Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intentFromGallery, PHOTO_WITH_DATA);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(PlusAskActivity.this, getString(R.string.noimagegroup),
                                0).show();
                    }
                }
            });

            cameraBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PlusAskActivity.this.menuDialog.dismiss();
                    // Capture runs only while external storage is mounted, because the photo is
                    // written to a file there. Otherwise the tap just closes the menu.
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        if (!picfile.exists()) {
                            picfile.mkdirs();
                        }
                        Intent intentFromCapture = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        // 判断存储卡是否可用，存储照片文件
                        capturefile = new File(picfile, getPackageName());
                        try {
                            capturefile.createNewFile();
                            intentFromCapture.putExtra(
                                    MediaStore.EXTRA_OUTPUT,
                                    Uri.fromFile(capturefile));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        startActivityForResult(intentFromCapture,
                                PHOTO_WITH_CAMERA);
                    }
                }
            });
        }
    }

    /**
     * Only RESULT_OK is handled, so a cancelled pick or capture leaves every slot unchanged. The
     * camera case needs no intent, because the photo is read from capturefile; the gallery case
     * needs the returned URI.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PHOTO_WITH_CAMERA:
                    try {
                        picfromCamera();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case PHOTO_WITH_DATA:
                    if (intent != null) {
                        picFromData(intent);
                    }
                    break;
            }
        }
        if (intent != null)
            super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * 如果是相册 操作此方法
     *
     * @param intent
     */
    private void picFromData(Intent intent) {
        Uri uri = intent.getData();
        Bitmap bmap = null;
        if (uri != null) {
            String scheme = uri.getScheme();
            if (scheme.equalsIgnoreCase("file")) {
                isFile = true;
                File file = new File(uri.getPath());
                bmap = decodeFile(file);
            } else if (scheme.equalsIgnoreCase("content")) {
                cursor = getContentResolver().query(uri, null, null, null, null);
                isFile = false;
                if (cursor == null) {
                    return;
                }
                cursor.moveToFirst();
                File file;
                bmap = decodeFile(file = new File(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))));
            } else {
                return;
            }
            // The cursor is closed here only in the content case, the only case in which one was
            // opened.
            if (bmap == null) {
                if (!isFile) {
                    cursor.close();
                }
                return;
            }
            // Filling slot 1 also swaps the placeholder text for the picture strip. Slot 2 or 3
            // can be filled only while slot 1 is taken, and the strip is already visible then.
            if (slot1Free) {
                plusaskImagelayout1.setVisibility(View.VISIBLE);
                slot1Free = false;
                FileOutputStream output = null;
                try {
                    output = new FileOutputStream(plusaskimage1);
                    if (!isFile) {
                        // The orientation column holds degrees, and a missing or empty value
                        // counts as 0, which leaves the bitmap as decoded. A value of 90, for
                        // example, rotates the decoded bitmap by 90 degrees and swaps its width
                        // and height.
                        String orientation = cursor.getString(cursor.getColumnIndex("orientation"));
                        int degree = 0;
                        if (orientation != null && !"".equals(orientation)) {
                            degree = Integer.parseInt(orientation);
                        }
                        if (degree != 0) {
                            Matrix m = new Matrix();
                            int width = bmap.getWidth();
                            int height = bmap.getHeight();
                            m.setRotate(degree); // 旋转angle度
                            bmap = Bitmap.createBitmap(bmap, 0, 0, width, height, m, true);// 从新生成图片
                        }
                        cursor.close();
                    }
                    // The stored JPEG uses quality 70 and replaces any earlier file at this slot's
                    // path. That copy, not the original picture, is the file listed in picPath.
                    bmap.compress(Bitmap.CompressFormat.JPEG, 70, output);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                plusaskImage1.setImageBitmap(bmap);
                picPath.add(plusaskimage1);
                plusaskText.setVisibility(View.GONE);
                plusaskImage.setVisibility(View.VISIBLE);
            } else if (slot2Free) {
                plusaskImagelayout2.setVisibility(View.VISIBLE);
                slot2Free = false;
                FileOutputStream output = null;
                try {
                    output = new FileOutputStream(plusaskimage2);
                    if (!isFile) {
                        String orientation = cursor.getString(cursor.getColumnIndex("orientation"));
                        int degree = 0;
                        if (orientation != null && !"".equals(orientation)) {
                            degree = Integer.parseInt(orientation);
                        }
                        if (degree != 0) {
                            Matrix m = new Matrix();
                            int width = bmap.getWidth();
                            int height = bmap.getHeight();
                            m.setRotate(degree); // 旋转angle度
                            bmap = Bitmap.createBitmap(bmap, 0, 0, width, height, m, true);// 从新生成图片
                        }
                        cursor.close();
                    }
                    bmap.compress(Bitmap.CompressFormat.JPEG, 70, output);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                plusaskImage2.setImageBitmap(bmap);
                picPath.add(plusaskimage2);
            } else if (slot3Free) {
                plusaskImagelayout3.setVisibility(View.VISIBLE);
                FileOutputStream output = null;
                try {
                    output = new FileOutputStream(plusaskimage3);
                    if (!isFile) {
                        String orientation = cursor.getString(cursor.getColumnIndex("orientation"));
                        int degree = 0;
                        if (orientation != null && !"".equals(orientation)) {
                            degree = Integer.parseInt(orientation);
                        }
                        if (degree != 0) {
                            Matrix m = new Matrix();
                            int width = bmap.getWidth();
                            int height = bmap.getHeight();
                            m.setRotate(degree); // 旋转angle度
                            bmap = Bitmap.createBitmap(bmap, 0, 0, width, height, m, true);// 从新生成图片
                        }
                        cursor.close();
                    }
                    bmap.compress(Bitmap.CompressFormat.JPEG, 70, output);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                slot3Free = false;
                plusaskImage3.setImageBitmap(bmap);
                picPath.add(plusaskimage3);
            }
        }
    }

    /**
     * 如果是相机 操作此方法
     */
    private void picfromCamera() {
        // Reads the photo back from capturefile, scales it with decodeFile and rotates it by the
        // EXIF orientation tag. ROTATE_90, ROTATE_180 and ROTATE_270 map to those angles, and any
        // other value leaves the bitmap unrotated; that includes the -1 default used when the tag
        // is absent. Slots fill in the same order as in picFromData.
        FileOutputStream output = null;
        File file = new File(capturefile.getAbsolutePath());
        Bitmap bmap = decodeFile(file);

        try {

            // An IOException while reading EXIF skips the rotation, but the unrotated bitmap is
            // still stored below.
            ExifInterface exif = new ExifInterface(capturefile.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            int rotationAngle = 0;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
                rotationAngle = 90;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
                rotationAngle = 180;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
                rotationAngle = 270;

            Log.d("image orientation", orientation + "_)" + ExifInterface.ORIENTATION_ROTATE_90);
            if (rotationAngle != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotationAngle);
                bmap = Bitmap.createBitmap(bmap, 0, 0, bmap.getWidth(), bmap.getHeight(), matrix, true);
            }
        } catch (IOException e2) {
            e2.printStackTrace();
        }

        // Here the thumbnail is shown before the file is written, and the stream is flushed and
        // closed in finally.
        if (slot1Free) {
            plusaskImagelayout1.setVisibility(View.VISIBLE);
            plusaskImage1.setImageBitmap(bmap);
            slot1Free = false;
            try {
                output = new FileOutputStream(plusaskimage1);
                bmap.compress(Bitmap.CompressFormat.JPEG, 70, output);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    output.flush();
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            picPath.add(plusaskimage1);
            plusaskText.setVisibility(View.GONE);
            plusaskImage.setVisibility(View.VISIBLE);
        } else if (slot2Free) {
            plusaskImagelayout2.setVisibility(View.VISIBLE);
            plusaskImage2.setImageBitmap(bmap);
            slot2Free = false;
            try {
                output = new FileOutputStream(plusaskimage2);
                bmap.compress(Bitmap.CompressFormat.JPEG, 70, output);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    output.flush();
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            picPath.add(plusaskimage2);
        } else if (slot3Free) {
            plusaskImagelayout3.setVisibility(View.VISIBLE);
            plusaskImage3.setImageBitmap(bmap);
            slot3Free = false;
            try {
                output = new FileOutputStream(plusaskimage3);
                bmap.compress(Bitmap.CompressFormat.JPEG, 70, output);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    output.flush();
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            picPath.add(plusaskimage3);
        }
    }

    /**
     * Decodes in two passes. The first pass reads only the dimensions through inJustDecodeBounds;
     * the second decodes with a power-of-two inSampleSize chosen so the longer side ends up near
     * 1000 pixels.
     */
    private Bitmap decodeFile(File file) {
        Bitmap b = null;
        int width = 100;
        int height = 100;
        try {

            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            FileInputStream fis = new FileInputStream(file);
            BitmapFactory.decodeStream(fis, null, o);
            fis.close();
            int scale = 1;
            // Sampling is considered only when a side exceeds 100 pixels. The exponent is
            // round(log2(max/1000)): a 4000-pixel side gives 2 and scale 4, which decodes to 1000,
            // and a 1500-pixel side gives round(0.58) = 1 and scale 2, which decodes to 750. For a
            // side of about 1414 or less, the cast yields 1 or 0, and BitmapFactory treats an
            // inSampleSize of 1 or less as 1.
            if (o.outHeight > height || o.outWidth > width) {
                scale = (int) Math.pow(
                        2,
                        (int) Math.round(Math.log(1000d
                                / (double) Math.max(o.outHeight, o.outWidth))
                                / Math.log(0.5)));
            }

            // Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            fis = new FileInputStream(file);
            b = BitmapFactory.decodeStream(fis, null, o2);
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Null when the file cannot be opened or decoded. The camera path uses the result directly.
        return b;
    }

    /**
     * 删除图片Image1
     */
    private void removeImage1() {
        // Deletes the slot's stored JPEG, drops its path from picPath and frees the slot. The
        // placeholder text returns only when all three slots are free, so removing slot 1 while
        // slot 2 holds a picture keeps the strip visible.
        File file = new File(plusaskimage1);
        file.delete();
        picPath.remove(plusaskimage1);
        plusaskImagelayout1.setVisibility(View.GONE);
        slot1Free = true;
        if (!slot1Free || !slot2Free || !slot3Free) {
            plusaskText.setVisibility(View.GONE);
            plusaskImage.setVisibility(View.VISIBLE);
        } else {
            plusaskText.setVisibility(View.VISIBLE);
            plusaskImage.setVisibility(View.GONE);
        }
    }

    /**
     * 删除图片Image2
     */
    private void removeImage2() {
        // Same steps as removeImage1, applied to slot 2.
        File file = new File(plusaskimage2);
        file.delete();
        picPath.remove(plusaskimage2);
        plusaskImagelayout2.setVisibility(View.GONE);
        slot2Free = true;
        if (!slot1Free || !slot2Free || !slot3Free) {
            plusaskText.setVisibility(View.GONE);
            plusaskImage.setVisibility(View.VISIBLE);
        } else {
            plusaskText.setVisibility(View.VISIBLE);
            plusaskImage.setVisibility(View.GONE);
        }
    }

    /**
     * 删除图片image3
     */
    private void removeImage3() {
        // Same steps as removeImage1, applied to slot 3.
        File file = new File(plusaskimage3);
        file.delete();
        picPath.remove(plusaskimage3);
        plusaskImagelayout3.setVisibility(View.GONE);
        slot3Free = true;
        if (!slot1Free || !slot2Free || !slot3Free) {
            plusaskText.setVisibility(View.GONE);
            plusaskImage.setVisibility(View.VISIBLE);
        } else {
            plusaskText.setVisibility(View.VISIBLE);
            plusaskImage.setVisibility(View.GONE);
        }
    }

    /**
     * Empties every text field and resets the province and city to "". It is called only after a
     * successful submit, so if the onStop that follows finish() saves the form, it stores empty
     * values, and the next visit starts blank with an address taken from the location manager.
     */
    private void clearCache() {
        patientName.setText("");
        address.setText("");
        phoneNum.setText("");
        IDcard.setText("");
        patientIll.setText("");
        patientCondition.setText("");
        sProvince = "";
        sCity = "";

    }

    /**
     * Runs SubmitPlus.doSubmit off the main thread, between a progress dialog shown in
     * onPreExecute and dismissed in onPostExecute. Each task has its own SubmitPlus, so getData
     * and getError in onPostExecute read the outcome of that task's own request, and bSubOK
     * carries the success flag across the threads.
     */
    private class SubmitTask extends AsyncTask<String, Integer, String> implements DialogInterface.OnDismissListener {
        SubmitPlus sub = new SubmitPlus(PlusAskActivity.this);
        boolean bSubOK = false;

        private void startProgressDialog() {
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog
                        .createDialog(PlusAskActivity.this);
            }
            progressDialog.show();

        }

        /**
         * Setting progressDialog to null makes the next startProgressDialog create a fresh dialog
         * instead of reusing one.
         */
        private void stopProgressDialog() {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();

                }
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
                // On success, the returned data is read as a JSON object, and its plusid is passed
                // on as the plusId extra; optString gives "" when the key is absent.
                String plusId = ((JSONObject) sub.getData()).optString("plusid");

                clearCache();

                StatService.onEvent(PlusAskActivity.this, "PlusAskActivity", "专家挂号提交问题成功");

                Intent intent = new Intent(PlusAskActivity.this, MyPlusDetailActivity.class);
                intent.putExtra("plusId", plusId);
                intent.putExtra("comeflag", "plusask");

                PlusAskActivity.this.startActivity(intent);
                PlusAskActivity.this.finish();
            } else {
                // windowIsVisible is set in onResume and cleared in onStop, so a failure that
                // arrives while the screen is stopped shows no dialog at all.
                if (windowIsVisible) {
                    // OPERATION_FAILURE shows the returned message and also records it as a
                    // StatService event. Any other error shows the generic network message.
                    if (sub.getError() == Errors.OPERATION_FAILURE) {
                        StatService.onEvent(PlusAskActivity.this, "PlusAskActivity", sub.getError().getMessage());

                        new AlertDialog.Builder(PlusAskActivity.this)
                                .setMessage(sub.getError().getMessage())
                                .setPositiveButton(R.string.Dialog_yes, null).show();
                    } else {

                        new AlertDialog.Builder(PlusAskActivity.this)
                                .setMessage(R.string.Dialog_net)
                                .setPositiveButton(R.string.Dialog_yes, null).show();
                    }

                }
            }
            submitBtn.setEnabled(true);

        }

        @Override
        protected void onPreExecute() {
            startProgressDialog();
        }

        /**
         * Blocks this worker thread until the request ends. The boolean result is the only thing
         * onPostExecute checks before reading sub's data or error.
         */
        protected String doInBackground(String... params) {
            bSubOK = sub.doSubmit(patientName.getText().toString(), sex, birthday,
                    IDcard.getText().toString(), sProvince, sCity,
                    phoneNum.getText().toString(), patientIll.getText().toString(), 2,
                    "", patientCondition.getText().toString(), picPath, purpose, todate, pdid, plusid, expid);

            return null;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {

        }

    }

    /**
     * Created and released only by SubmitTask's startProgressDialog and stopProgressDialog.
     */
    private CustomProgressDialog progressDialog = null;
    /**
     * Created lazily by the illness field's TextWatcher and reused for every later empty state.
     */
    private Drawable drawable = null;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Saves the current form to the per-user preferences each time the activity stops, including
     * after finish(), so that onCreate can restore it. Nothing is saved for users who are neither
     * authed nor fake-authed. Values are trimmed, so text made only of spaces is saved as empty,
     * and commit writes synchronously before onStop returns.
     */
    @Override
    protected void onStop() {
        super.onStop();
        windowIsVisible = false;
        if (UserToken.isAuthed() || UserToken.isFakeAuthed()) {
            File file = new File(Environment.getExternalStorageDirectory()
                    .getPath() + "/Dayima/PlusAskDatabase/");
            if (!file.exists()) {
                file.mkdirs();
            }
            SharedPreferences.Editor editor = sp.edit();
            String addresstext = address.getText().toString().trim();
            String phoneNumtext = phoneNum.getText().toString().trim();
            String IDcardtext = IDcard.getText().toString().trim();
            String patientIlltext = patientIll.getText().toString().trim();
            String patientConditionEditext = patientCondition.getText().toString().trim();

            // 姓名
            editor.putString("patienttext", patientName.getText().toString().trim());
            // 地址
            editor.putString("addresstext", addresstext);
            // 联系方式
            editor.putString("phoneNumtext", phoneNumtext);
            // 身份证号
            editor.putString("IDcardtext", IDcardtext);
            // 疾病
            editor.putString("patientIlltext", patientIlltext);
            // 问题描述
            editor.putString("patientConditionEditext",
                    patientConditionEditext);
            editor.putInt("sex", sex);
            editor.putInt("purpose", purpose);

            // A null province or city is not written, which leaves any previously saved value in
            // place.
            if (sProvince != null) {
                editor.putString("province", sProvince);
            }
            if (sCity != null) {
                editor.putString("city", sCity);
            }
            editor.commit();

        }
    }

    @Override
    protected void onResume() {
        // windowIsVisible becomes true here and false in onStop; SubmitTask reads it before
        // showing an error dialog.
        super.onResume();
        windowIsVisible = true;
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The voice helper is released together with the activity.
        voiceUtil.onDestroy();
    }

    /**
     * Back first closes the voice view when it is showing, and finishes the activity only when it
     * is not. The method returns true for every key code, so every key press is consumed here and
     * none reaches the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (voiceUtil.isShowing()) {
                voiceUtil.gone();
            } else {
                finish();
            }
        }
        return true;
    }

}
