/*
 * Collects a question text, an age and up to three pictures, then sends them through AskQuestion
 * on a background task. Pictures come from the camera or the gallery. Each is decoded at reduced
 * size by decodeFile, turned upright when orientation data asks for it, and saved as a JPEG in a
 * fixed slot file. Three things are kept in step: the slot files, picPath and bmplist, and
 * uploadImage redraws the slot views from bmplist. For signed-in users the text and age are saved
 * to per-user preferences in onStop and restored in onCreate. A successful submit moves on to
 * AskSucceedActivity and clears the slot files and the saved text, and leaving through back
 * deletes the slot files too.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.caldenex.android.util.ConnectivityUtil;
import com.caldenex.android.util.DownloadManagerAsync;
import com.caldenex.android.util.Errors;
import com.caldenex.android.util.PhoneUtil;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;
import com.caldenex.dayima.app.MyApplication;
import com.caldenex.dayima.model.PositionInfo;
import com.caldenex.dayima.net.AskQuestion;
import com.caldenex.dayima.util.TitleUtil;
import com.caldenex.dayima.util.VoiceUtil;
import com.caldenex.dayima.view.SelectPicPopupWindow;
import com.caldenex.statistics.XywyAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Every click on the screen's own views is handled in onClick. The picture-source popup has its
 * own listener, itemsOnClick, and the upload runs in the inner AskQuestionTask.
 */
public class AskQuestionActivity extends Activity implements
        OnClickListener
{

    private View canclebtn;
    private Button photoBtn;
    private Button cameraBtn;
    private ImageView voiceBtn;
    private View submitbtn;

    private EditText detailsEditText;
    private TextView ageEditText;
    /**
     * Selected age text, including the month or year unit built by onInputAge. It is null until
     * restored or chosen and is sent as is with the question.
     */
    private String age = null;
    /**
     * Passed to AskUtil.doAsk unchanged; nothing in this class assigns it another value.
     */
    private int sex = 1;

    /**
     * Decoded bitmaps of the attached pictures, in slot order. Its size (0 to 3) is all
     * uploadImage uses to lay out the slots, and picPath must have the same length.
     */
    private ArrayList<Bitmap> bmplist = new ArrayList<Bitmap>();
    private View consult_layout;
    private View patientInformation;
    private View ageLayout;
    private TextView departmenttext;
    private TextView numTextView;
    private TextView askquestionPrompt;
    private ImageView plusaskImage1;
    private ImageView plusaskImage2;
    private ImageView plusaskImage3;
    private ImageView dropImage1;
    private ImageView dropImage2;
    private ImageView dropImage3;
    /**
     * Whether each picture slot is free. uploadImage keeps these flags in step with bmplist.
     */
    private boolean slot1Free = true;
    private boolean slot2Free = true;
    private boolean slot3Free = true;
    /**
     * Set when a non-empty age is restored or picked; InputValidate refuses to submit while it is
     * false.
     */
    private boolean haveAge = false;
    private boolean isMan = true;
    private CharSequence temp;

    private TextView pic_text;

    private RelativeLayout plusaskImagelayout1;
    private RelativeLayout plusaskImagelayout2;
    private RelativeLayout plusaskImagelayout3;
    /**
     * Working bitmap shared by the decode, rotate and save steps of picFromData and picfromCamera.
     * It is replaced by a rotated copy when a rotation is applied.
     */
    private Bitmap pic;
    // 需要上传的图片地址
    public static final String plusaskimage1 = "/sdcard/Dayima/myImage/myImage1.jpg";
    public static final String plusaskimage2 = "/sdcard/Dayima/myImage/myImage2.jpg";
    public static final String plusaskimage3 = "/sdcard/Dayima/myImage/myImage3.jpg";

    /**
     * Directory holding the slot files and the camera capture file; itemsOnClick creates it on
     * demand before a camera or gallery request.
     */
    File picfile = new File("/sdcard/Dayima/myImage/");
    /**
     * Request codes that onActivityResult switches on to tell a camera result from a gallery
     * result.
     */
    private static final int PHOTO_WITH_CAMERA = 1010;// 从摄像头获取
    private static final int PHOTO_WITH_DATA = 1020;// 从图库选择

    private TextView submitbtn_text;
    /**
     * Rebuilt each time the age dialog opens. The dialog callback indexes into this list, so it
     * must match the array handed to setItems.
     */
    private List<String> ages;
    private VoiceUtil voiceUtil;

    /**
     * 初始化视图
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_askquestion);
        MyApplication.getInstance().addActivity(this);

        // Extras are optional. When present, did is read from them and later sent with the
        // question in doInBackground.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null)
        {
            did = bundle.getString("did");
        }

        detailsEditText = (EditText) this.findViewById(R.id.detailsEditText);
        detailsEditText
                .setHint("请输入：1.发病时间、症状\n                 2.曾经是否治疗\n                 3.想得到什么帮助");

        detailsEditText.setOnClickListener(this);
        // VoiceUtil writes recognised speech into detailsEditText. voiceBtn is disabled while the
        // voice view is open, and this listener enables it again when the view goes away.
        voiceUtil = new VoiceUtil(this, detailsEditText);
        voiceUtil.setOnVoiceViewDissmissListener(new VoiceUtil.OnVoiceViewDissmissListener()
        {
            @Override
            public void onDissmiss()
            {
                voiceBtn.setEnabled(true);
            }
        });
        this.initTitle();

        patientInformation = this.findViewById(R.id.patientInformation);
        patientInformation.setOnClickListener(this);

        ageLayout = this.findViewById(R.id.ageLayout);
        ageLayout.setOnClickListener(this);

        pic_text = (TextView) this.findViewById(R.id.pic_text);
        plusaskImage1 = (ImageView) this.findViewById(R.id.plusaskImage1);
        plusaskImage1.setOnClickListener(this);
        plusaskImage2 = (ImageView) this.findViewById(R.id.plusaskImage2);
        plusaskImage2.setOnClickListener(this);
        plusaskImage3 = (ImageView) this.findViewById(R.id.plusaskImage3);
        plusaskImage3.setOnClickListener(this);

        dropImage1 = (ImageView) this.findViewById(R.id.dropImage1);
        dropImage1.setOnClickListener(this);
        dropImage2 = (ImageView) this.findViewById(R.id.dropImage2);
        dropImage2.setOnClickListener(this);
        dropImage3 = (ImageView) this.findViewById(R.id.dropImage3);
        dropImage3.setOnClickListener(this);

        voiceBtn = (ImageView) this.findViewById(R.id.voiceBtn);
        voiceBtn.setOnClickListener(this);

        plusaskImagelayout1 = (RelativeLayout) this
                .findViewById(R.id.plusaskImagelayout1);
        plusaskImagelayout2 = (RelativeLayout) this
                .findViewById(R.id.plusaskImagelayout2);
        plusaskImagelayout3 = (RelativeLayout) this
                .findViewById(R.id.plusaskImagelayout3);

        ageEditText = (TextView) this.findViewById(R.id.ageedit);

        // 读取年龄和问题详情
        UserToken.UserTokenInit();
        if (UserToken.isAuthed() || UserToken.isFakeAuthed())
        {
            // Suffixing the user ID gives each signed-in user a separate preferences file, so one
            // account's draft is not shown to another. onStop and questionCommitComplete use the
            // same suffixed name.
            DATABASE += UserToken.getUserID();
        }
        UserToken.UserTokenInit();
        if (UserToken.isAuthed() || UserToken.isFakeAuthed())
        {
            // Restores the draft that onStop wrote. A stored non-empty age counts as chosen, so
            // submit does not ask for it again.
            SharedPreferences sp = getSharedPreferences(DATABASE, 0);
            String details = sp.getString("details", null);
            age = sp.getString("age", null);
            if (details != null)
            {
                details = details.trim();
            }

            detailsEditText.setText(details);
            ageEditText.setText(age);

            if (age != null && !age.equals(""))
            {
                haveAge = true;

            }

        }

        // Location is taken only if the location manager already has it. Otherwise
        // havaloadposition stays false and doInBackground sends fallback place names.
        if (MyApplication.mLocaltionManager != null)
        {
            havaloadposition = MyApplication.mLocaltionManager.IsGetedLocationInfo();
            if (havaloadposition)
            {
                loadPositionInfo();
            }
        }

    }

    /**
     * True only when loadPositionInfo has filled the location fields; doInBackground checks it
     * before reading them.
     */
    private boolean havaloadposition;

    /**
     * Copies coordinates and address parts from the shared location manager into the fields read
     * by doInBackground. onCreate calls it only after the manager reports that location info is
     * loaded.
     */
    private void loadPositionInfo()
    {
        PositionInfo pInfo = MyApplication.mLocaltionManager.getLoactionInfo();
        dCurrentlatitude = pInfo.getLatitude();
        dCurrentlongitude = pInfo.getLongitude();
        sProvince = pInfo.getProvince();
        sCity = pInfo.getCity();
        sDistrict = pInfo.getDistrict();
        sStreet = pInfo.getStreet();
        sStreetNumber = pInfo.getStreetNumber();
    }

    /**
     * Redraws the three picture slots from bmplist.size() alone, without reading the flags. For a
     * list of size n, slots 1 to n show bmplist.get(0..n-1). The next slot shows the ask_ph
     * placeholder and stays clickable, and later slots stay invisible. The slotNFree flags are
     * set to match, so call this after every add or remove.
     */
    private void uploadImage()
    {
        // The four size branches are exclusive. Each one sets the visibility of all three slot
        // layouts and all three drop buttons, so the result does not depend on the order of
        // earlier adds or drops.
        if (bmplist.size() == 0)
        {
            pic_text.setVisibility(View.VISIBLE);
            plusaskImagelayout1.setVisibility(View.VISIBLE);
            plusaskImagelayout2.setVisibility(View.INVISIBLE);
            plusaskImagelayout3.setVisibility(View.INVISIBLE);

            dropImage1.setVisibility(View.GONE);
            dropImage2.setVisibility(View.GONE);
            dropImage3.setVisibility(View.GONE);
            // The placeholder is set again because slot 1 may still show a bitmap from before a
            // drop.
            plusaskImage1.setImageResource(R.drawable.ask_ph);
            slot1Free = true;
            slot2Free = true;
            slot3Free = true;

            // All three are enabled although only slot 1 is visible; invisible views receive no
            // taps.
            plusaskImage1.setEnabled(true);
            plusaskImage2.setEnabled(true);
            plusaskImage3.setEnabled(true);

        }

        if (bmplist.size() == 1)
        {

            pic_text.setVisibility(View.GONE);
            plusaskImagelayout1.setVisibility(View.VISIBLE);
            plusaskImage1.setImageBitmap(bmplist.get(0));

            dropImage1.setVisibility(View.VISIBLE);
            dropImage2.setVisibility(View.GONE);
            dropImage3.setVisibility(View.GONE);

            plusaskImagelayout2.setVisibility(View.VISIBLE);
            plusaskImagelayout3.setVisibility(View.INVISIBLE);
            plusaskImage2.setImageResource(R.drawable.ask_ph);
            slot1Free = false;
            slot2Free = true;
            slot3Free = true;

            // An occupied slot is disabled, so tapping its picture does not open the source popup;
            // only its drop button acts on it.
            plusaskImage1.setEnabled(false);
            plusaskImage2.setEnabled(true);
            plusaskImage3.setEnabled(true);

        }

        if (bmplist.size() == 2)
        {
            pic_text.setVisibility(View.GONE);
            plusaskImagelayout1.setVisibility(View.VISIBLE);
            plusaskImage1.setImageBitmap(bmplist.get(0));

            plusaskImagelayout2.setVisibility(View.VISIBLE);
            plusaskImage2.setImageBitmap(bmplist.get(1));

            plusaskImagelayout3.setVisibility(View.VISIBLE);

            dropImage1.setVisibility(View.VISIBLE);
            dropImage2.setVisibility(View.VISIBLE);
            dropImage3.setVisibility(View.GONE);
            plusaskImage3.setImageResource(R.drawable.ask_ph);
            slot1Free = false;
            slot2Free = false;
            slot3Free = true;

            plusaskImage1.setEnabled(false);
            plusaskImage2.setEnabled(false);
            plusaskImage3.setEnabled(true);
        }

        if (bmplist.size() == 3)
        {
            pic_text.setVisibility(View.GONE);
            plusaskImagelayout1.setVisibility(View.VISIBLE);
            plusaskImage1.setImageBitmap(bmplist.get(0));

            plusaskImagelayout2.setVisibility(View.VISIBLE);
            plusaskImage2.setImageBitmap(bmplist.get(1));

            plusaskImagelayout3.setVisibility(View.VISIBLE);
            plusaskImage3.setImageBitmap(bmplist.get(2));

            dropImage1.setVisibility(View.VISIBLE);
            dropImage2.setVisibility(View.VISIBLE);
            dropImage3.setVisibility(View.VISIBLE);
            slot1Free = false;
            slot2Free = false;
            slot3Free = false;

            plusaskImage1.setEnabled(false);
            plusaskImage2.setEnabled(false);
            plusaskImage3.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v)
    {

        switch (v.getId())
        {

            // Submitting needs valid input and a network connection. Without a connection only a
            // centred toast is shown and nothing is sent.
            case R.id.submitbtn:
                if (InputValidate())
                {
                    ConnectivityUtil conn = new ConnectivityUtil(this);
                    if (!conn.hasConnectNetwork())
                    {
                        Toast toast = Toast.makeText(getApplicationContext(), R.string.Dialog_nonet, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        break;
                    }

                    submitQuestion();
                    sendBaiduEvent("提交次数");
                }
                break;

            case R.id.backBtn:
                // While the voice view is open, the back button only closes it.
                if (voiceUtil.isShowing())
                {
                    voiceUtil.gone();
                    break;
                }
                closeInputMethod();

                UserToken.UserTokenInit();
                // Unauthenticated users lose the draft. With no text, the pictures and fields are
                // cleared at once; otherwise showExitDialog asks first. Authenticated users lose
                // only the pictures, because onStop saves the text and age to preferences.
                if (UserToken.isUnAuthed())
                {
                    if (detailsEditText.getText().toString().equals("") || detailsEditText.getText().toString() == null)
                    {
                        File myImage1 = new File(
                                "/sdcard/Dayima/myImage/myImage1.jpg");
                        myImage1.delete();

                        File myImage2 = new File(
                                "/sdcard/Dayima/myImage/myImage2.jpg");
                        myImage2.delete();

                        File myImage3 = new File(
                                "/sdcard/Dayima/myImage/myImage3.jpg");
                        myImage3.delete();
                        ageEditText.setText("");
                        haveAge = false;
                        detailsEditText.setText("");

                        finish();
                    }
                    else
                    {
                        showExitDialog();
                    }
                }
                else
                {

                    File myImage1 = new File(
                            "/sdcard/Dayima/myImage/myImage1.jpg");
                    myImage1.delete();

                    File myImage2 = new File(
                            "/sdcard/Dayima/myImage/myImage2.jpg");
                    myImage2.delete();

                    File myImage3 = new File(
                            "/sdcard/Dayima/myImage/myImage3.jpg");
                    myImage3.delete();
                    finish();
                }

                break;

            case R.id.patientInformation:
                closeInputMethod();

                break;

            // The button stays disabled until the voice view is dismissed or fails to show.
            case R.id.voiceBtn:
                voiceBtn.setEnabled(false);
                showVoiceView();
                break;
            case R.id.ageLayout:
            case R.id.ageedit:
                // The age field is disabled until the picker closes, so further taps on it cannot
                // open a second picker.
                ageEditText.setEnabled(false);
                closeInputMethod();
                onInputAge();
                ageLayout.setBackgroundColor(getResources().getColor(R.color.sex_bg_color));
                break;

            // All three picture slots open the same source popup. The slot that receives the
            // result is chosen later from the slotNFree flags, not from the view tapped.
            case R.id.plusaskImage1:
                getImage();
                break;

            // Each drop button removes the picture at its own position: 0, 1 or 2.
            case R.id.dropImage1:
                dropImage0();
                break;

            case R.id.plusaskImage2:
                getImage();
                break;

            case R.id.dropImage2:
                dropImage1();
                break;

            case R.id.plusaskImage3:
                getImage();
                break;

            case R.id.dropImage3:
                dropImage2();
                break;

            default:
                break;
        }

    }

    private void showVoiceView()
    {
        // Re-enables voiceBtn at once when showView returns false, so the button is not left
        // disabled by the click handler.
        if (!voiceUtil.showView())
        {
            voiceBtn.setEnabled(true);
        }
    }

    /**
     * 输入年龄
     */
    private String onInputAge()
    {
        // Builds 16 month entries followed by 109 year entries, 125 in all, and shows them in a
        // list dialog. The return value is always null and the caller ignores it.
        ages = new ArrayList<String>();
        for (int i = 1; i <= 16; ++i)
        {
            ages.add(i + getString(R.string.askqusetion_month));
        }

        for (int i = 1; i < 110; ++i)
        {
            ages.add(i + getString(R.string.askqusetion_year));
        }

        final String[] strarray = ages.toArray(new String[0]);
        AlertDialog dlg = new AlertDialog.Builder(this)
                .setTitle(R.string.askqusetion_selectage)
                .setItems(strarray, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // which is a position in ages, so index 0 is the 1-month entry and index
                        // 16 the 1-year entry. The chosen text, unit included, becomes the age
                        // sent with the question.
                        age = ages.get(which);
                        String b = age;
                        ageEditText.setText(b);
                        haveAge = true;
                    }
                }).show();
        // Dismiss and cancel both re-enable the age field disabled in onClick, whether or not an
        // age was chosen.
        dlg.setOnDismissListener(new OnDismissListener()
        {

            @Override
            public void onDismiss(DialogInterface dialog)
            {
                ageEditText.setEnabled(true);

            }
        });
        dlg.setOnCancelListener(new DialogInterface.OnCancelListener()
        {

            @Override
            public void onCancel(DialogInterface dialog)
            {
                ageEditText.setEnabled(true);

            }
        });
        // Index 40 is the 16 month entries plus 24 more, which is the 25-year entry, so the list
        // opens scrolled to it.
        dlg.getListView().setSelection(40);

        return null;
    }

    private AlertDialog dialog;

    private Boolean InputValidate()
    {

        // The rules are checked in order: non-empty text, at least 10 characters after trimming,
        // then a chosen age, and the first failing rule returns false. The text dialogs appear
        // only when the text field has focus, so a failed text check can be silent. For example,
        // twelve spaces pass the first check but trim to length 0 and fail the second.
        if (detailsEditText.getText().toString().equals(""))
        {
            if (detailsEditText.isFocused())
            {
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.Dialog_warning)
                        .setMessage(R.string.Dialog_questiondetail)
                        .setPositiveButton(R.string.Dialog_yes,
                                new android.content.DialogInterface.OnClickListener()
                                {

                                    @Override
                                    public void onClick(
                                            DialogInterface dialog, int which)
                                    {
                                        // Both the OK button and a cancel put focus back in the
                                        // text field.
                                        detailsEditText.requestFocus();

                                    }
                                }).setOnCancelListener(new OnCancelListener()
                        {

                            @Override
                            public void onCancel(DialogInterface dialog)
                            {
                                detailsEditText.requestFocus();

                            }

                        }).show();
            }
            return false;
        }

        else if (detailsEditText.getText().toString().trim().length() < 10)
        {
            if (detailsEditText.isFocused())
            {
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.Dialog_wrong)
                        .setMessage(R.string.Dialog_detailwrong)
                        .setPositiveButton(R.string.Dialog_yes,
                                new android.content.DialogInterface.OnClickListener()
                                {

                                    @Override
                                    public void onClick(
                                            DialogInterface dialog, int which)
                                    {
                                        detailsEditText.requestFocus();

                                    }
                                }).setOnCancelListener(new OnCancelListener()
                        {

                            @Override
                            public void onCancel(DialogInterface dialog)
                            {
                                detailsEditText.requestFocus();

                            }

                        }).show();
            }
            return false;
        }

        else if (!haveAge)
        {
            // Unlike the text checks, the missing-age dialog is shown regardless of focus.
            dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.Dialog_prompt)
                    .setMessage(R.string.Dialog_agewrong)
                    .setPositiveButton(R.string.Dialog_yes, null).show();
            return false;
        }
        else
        {
            return true;
        }
    }

    private void initTitle()
    {
        // Sets the title text and wires the back and submit buttons to onClick. getImage later
        // anchors its popup to the back button, so this must run before any picture slot is
        // tapped.
        new TitleUtil(this, R.id.titleText, R.string.askquestion_title);

        canclebtn = this.findViewById(R.id.backBtn);
        canclebtn.setOnClickListener(this);

        submitbtn = this.findViewById(R.id.submitbtn);
        submitbtn.setOnClickListener(this);

        submitbtn_text = (TextView) this.findViewById(R.id.submitbtn_text);
    }

    SelectPicPopupWindow menuWindow;

    private void getImage()
    {
        // Opens the camera/gallery popup only while a slot is free; with three pictures a tap does
        // nothing.
        if (slot1Free || slot2Free || slot3Free)
        {
            menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
            menuWindow
                    .showAtLocation(canclebtn, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);// 显示窗口

        }
    }

    /**
     * File the camera app is told to write into. It is set just before the camera request and read
     * back in picfromCamera.
     */
    private File capturefile;
    /**
     * Media row for a gallery pick. It is opened in picFromData and closed there after the
     * orientation is read, or when decoding fails.
     */
    Cursor cursor;
    /**
     * True when the gallery returned a file URI. No cursor exists then, so the rotation and
     * cursor.close steps are skipped.
     */
    private boolean isFile = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Cancelled or failed requests are ignored. picfromCamera reads capturefile rather than
        // the intent, so the camera case does not need data, while the gallery case needs the URI
        // in data.
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case PHOTO_WITH_CAMERA:
                    try
                    {
                        picfromCamera();
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                case PHOTO_WITH_DATA:
                    if (data != null)
                    {
                        picFromData(data);
                    }

                    break;
            }
        }
        if (data != null)
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void picFromData(Intent data)
    {
        // Resolves the picked URI to a file and decodes it at reduced size. For content URIs it
        // rotates the bitmap by the media store orientation. It then saves the bitmap as
        // quality-70 JPEG to the first free slot file and appends the path and bitmap. URIs with a
        // scheme other than file or content are dropped.
        Uri uri = data.getData();
        String scheme = uri.getScheme();
        if (scheme.equalsIgnoreCase("file"))
        {
            isFile = true;
            File file = new File(uri.getPath());
            pic = decodeFile(file);
        }
        else if (scheme.equalsIgnoreCase("content"))
        {
            cursor = getContentResolver().query(uri, null, null, null, null);
            isFile = false;
            if (cursor == null)
            {
                return;
            }
            cursor.moveToFirst();
            // The DATA column gives the file path of the media row; that file is then read
            // directly rather than through the resolver.
            File file = new File(cursor.getString(cursor
                    .getColumnIndex(MediaStore.Images.Media.DATA)));
            pic = decodeFile(file);
        }
        else
        {
            pic = null;
            return;
        }

        // A file that cannot be decoded adds nothing, so the lists and slot files stay unchanged.
        if (pic == null)
        {
            if (!isFile)
            {
                cursor.close();
            }
            return;
        }

        // Slots are taken lowest first. uploadImage marks slots 1..n as used for n pictures, so
        // the free slot found here is slot n+1 and the file path lines up with the bitmap's index.
        if (slot1Free)
        {
            try
            {
                FileOutputStream out = new FileOutputStream(plusaskimage1);
                if (!isFile)
                {
                    // The orientation column holds degrees. For example, 90 turns the bitmap a
                    // quarter turn clockwise before saving, and a null or empty value leaves it as
                    // it is.
                    String orientation = cursor.getString(cursor
                            .getColumnIndex("orientation"));

                    int angle = 0;

                    if (orientation != null && !"".equals(orientation))
                    {
                        angle = Integer.parseInt(orientation);
                    }

                    if (angle != 0)
                    {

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
                // The file written here is what picPath later hands to the upload; bmplist keeps
                // the in-memory bitmap for the thumbnail.
                pic.compress(Bitmap.CompressFormat.JPEG, 70, out);
            } catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }

            // The path and bitmap are appended together, then uploadImage marks the slot used.
            // Without uploadImage the slot would stay flagged free and the next picture would
            // overwrite this file.
            picPath.add(plusaskimage1);
            bmplist.add(pic);
            uploadImage();
            plusaskImage1
                    .setBackgroundResource(R.color.askquestion_iamgebackground_color);
        }
        else if (slot2Free)
        {
            // Same steps as the first slot, writing to the second slot file.
            try
            {
                FileOutputStream out = new FileOutputStream(plusaskimage2);
                if (!isFile)
                {
                    String orientation = cursor.getString(cursor
                            .getColumnIndex("orientation"));

                    int angle = 0;

                    if (orientation != null && !"".equals(orientation))
                    {
                        angle = Integer.parseInt(orientation);
                    }

                    if (angle != 0)
                    {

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
                pic.compress(Bitmap.CompressFormat.JPEG, 70, out);
            } catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }

            picPath.add(plusaskimage2);
            bmplist.add(pic);
            uploadImage();
            plusaskImage2
                    .setBackgroundResource(R.color.askquestion_iamgebackground_color);

        }
        else if (slot3Free)
        {
            // Same steps again for the third and last slot.
            try
            {
                FileOutputStream out = new FileOutputStream(plusaskimage3);
                if (!isFile)
                {
                    String orientation = cursor.getString(cursor
                            .getColumnIndex("orientation"));

                    int angle = 0;

                    if (orientation != null && !"".equals(orientation))
                    {
                        angle = Integer.parseInt(orientation);
                    }

                    if (angle != 0)
                    {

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
                pic.compress(Bitmap.CompressFormat.JPEG, 70, out);
            } catch (FileNotFoundException e1)
            {
                e1.printStackTrace();
            }

            picPath.add(plusaskimage3);
            bmplist.add(pic);
            uploadImage();
            plusaskImage3
                    .setBackgroundResource(R.color.askquestion_iamgebackground_color);

        }

    }

    private void picfromCamera()
    {
        // Decodes the captured file at reduced size, turns it by its EXIF orientation, and saves
        // it to the first free slot the same way picFromData does. Here the output stream is
        // closed in finally.
        File file = new File(capturefile.getAbsolutePath());
        pic = decodeFile(file);

        try
        {
            ExifInterface exif = new ExifInterface(
                    capturefile.getAbsolutePath());
            // Only the three plain rotations are mapped. Other orientation values, and the -1
            // default when the tag is absent, leave degree at 0.
            int orc = exif
                    .getAttributeInt("Orientation", -1);

            // 角度信息
            int degree = 0;
            if (orc == ExifInterface.ORIENTATION_ROTATE_90)
            {
                degree = 90;
            }
            else if (orc == ExifInterface.ORIENTATION_ROTATE_180)
            {
                degree = 180;
            }
            else if (orc == ExifInterface.ORIENTATION_ROTATE_270)
            {
                degree = 270;
            }
            // For a 90-degree turn, a 1000x750 bitmap comes out as 750x1000.
            if (degree != 0)
            {
                // 旋转图片
                Matrix m = new Matrix();
                m.postRotate(degree);
                pic = Bitmap.createBitmap(pic, 0, 0, pic.getWidth(),
                        pic.getHeight(), m, true);
            }
        } catch (IOException e1)
        {
            e1.printStackTrace();
        }

        FileOutputStream stream = null;
        // Slot choice and list updates follow the same rule as in picFromData.
        if (slot1Free)
        {

            try
            {
                stream = new FileOutputStream(plusaskimage1);
                pic.compress(Bitmap.CompressFormat.JPEG, 70, stream);
            } catch (FileNotFoundException e)
            {
                e.printStackTrace();
            } finally
            {
                // Flush and close run whenever the stream was opened, even if compress was not
                // reached.
                if (stream != null)
                {
                    try
                    {
                        stream.flush();
                        stream.close();
                    } catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            picPath.add(plusaskimage1);
            bmplist.add(pic);
            uploadImage();
            plusaskImage1
                    .setBackgroundResource(R.color.askquestion_iamgebackground_color);

        }
        else if (slot2Free)
        {
            try
            {
                stream = new FileOutputStream(plusaskimage2);
                pic.compress(Bitmap.CompressFormat.JPEG, 70, stream);
            } catch (FileNotFoundException e)
            {
                e.printStackTrace();
            } finally
            {
                if (stream != null)
                {
                    try
                    {
                        stream.flush();
                        stream.close();
                    } catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            picPath.add(plusaskimage2);
            bmplist.add(pic);
            uploadImage();
            plusaskImage2
                    .setBackgroundResource(R.color.askquestion_iamgebackground_color);

        }
        else if (slot3Free)
        {
            try
            {
                stream = new FileOutputStream(plusaskimage3);
                pic.compress(Bitmap.CompressFormat.JPEG, 70, stream);
            } catch (FileNotFoundException e1)
            {
                e1.printStackTrace();
            } finally
            {
                if (stream != null)
                {
                    try
                    {
                        stream.flush();
                        stream.close();
                    } catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            picPath.add(plusaskimage3);
            bmplist.add(pic);
            uploadImage();
            plusaskImage3
                    .setBackgroundResource(R.color.askquestion_iamgebackground_color);

        }
    }

    private Bitmap decodeFile(File f)
    {
        // Decodes in two passes: the first reads only the size, the second decodes with a
        // power-of-two inSampleSize aimed at a longest side near 1000 pixels. It returns null when
        // the file cannot be opened or decoded.
        Bitmap b = null;
        // 图片的最大宽高，传进来可以为可本控件的宽高，如果因为内容多，为了节省内存
        // 此处设置不同的值，比如说按钮，没必要那么清晰，
        int IMAGE_MAX_SIZE = 100;

        try
        {
            // 加载图片的边缘
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;

            FileInputStream fis = new FileInputStream(f);
            BitmapFactory.decodeStream(fis, null, o);
            fis.close();

            // 按2的幂计算采样比例
            int scale = 1;
            // Only images with a side above IMAGE_MAX_SIZE (100) are sampled. The exponent is
            // round(log2(max/1000)), so a 4000-pixel side gives 2^2 = 4 and a 1500-pixel side
            // gives round(0.58) = 1, scale 2. Up to 707 pixels the exponent is negative and the
            // int cast makes scale 0. BitmapFactory treats inSampleSize values of 1 or less as
            // full size.
            if (o.outHeight > IMAGE_MAX_SIZE || o.outWidth > IMAGE_MAX_SIZE)
            {
                scale = (int) Math.pow(
                        2,
                        (int) Math.round(Math.log(1000.0
                                / Math.max(o.outHeight, o.outWidth))
                                / Math.log(0.5)));
            }

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            FileInputStream fis1 = new FileInputStream(f);
            b = BitmapFactory.decodeStream(fis1, null, o2);
            fis1.close();

        } catch (IOException e)
        {
            e.printStackTrace();
        }

        return b;
    }

    // 为弹出窗口实现监听类
    private OnClickListener itemsOnClick = new OnClickListener()
    {

        public void onClick(View v)
        {
            // The popup is dismissed first, then the chosen source is started. Its result comes
            // back through onActivityResult with the matching request code.
            menuWindow.dismiss();
            switch (v.getId())
            {
                case R.id.btn_take_photo:

                    // 利用系统自带的相机应用:拍照
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED))
                    {
                        // Without mounted external storage the camera is not started and only a
                        // toast is shown.
                        if (picfile != null)
                        {

                            if (!picfile.exists())
                            {
                                picfile.mkdirs();// 创建照片的存储目录
                            }
                        }
                        Intent intent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        // The capture file is named after the package and reused for each shot, so
                        // every photo overwrites the previous capture. The saved slot copy is a
                        // separate file.
                        capturefile = new File(picfile, getPackageName());
                        try
                        {
                            capturefile.createNewFile();
                        } catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(capturefile));
                        startActivityForResult(intent, PHOTO_WITH_CAMERA);
                    }
                    else
                    {
                        Toast.makeText(AskQuestionActivity.this,
                                getString(R.string.sdcard), Toast.LENGTH_SHORT)
                                .show();
                    }
                    break;

                case R.id.btn_pick_photo:
                    if (!picfile.exists())
                    {
                        picfile.mkdirs();// 创建照片的存储目录
                    }
                    try
                    {
                        // Any failure to start the picker, such as no app handling it, is caught
                        // and reported with a toast.
                        Intent intent = new Intent("android.intent.action.PICK",
                                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, PHOTO_WITH_DATA);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                        Toast.makeText(AskQuestionActivity.this,
                                getString(R.string.noimagegroup),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * Paths of the slot files holding the attached pictures, in slot order. doAsk receives this
     * list, so it must name exactly the files for slots 1..n.
     */
    private ArrayList<String> picPath = new ArrayList<String>();

    /**
     * Preferences file name; onCreate appends the user ID for signed-in users.
     */
    private String DATABASE = "AskQuestionDatabase";

    /**
     * The bitmap is removed by position, the later slot files move down one place and the last
     * path is dropped. uploadImage then moves the remaining bitmaps into the lower slots.
     */
    private void dropImage0()
    {
        File myImage1 = new File("/sdcard/Dayima/myImage/myImage1.jpg");
        myImage1.delete();
        // Renames run from low to high, so slot 2 moves into the freed slot 1 before slot 3 moves
        // into slot 2. For example, with pictures a, b, c the files become b, c and picPath goes
        // from three paths to the first two.
        new File(plusaskimage2).renameTo(myImage1);
        new File(plusaskimage3).renameTo(new File(plusaskimage2));

        picPath.remove(picPath.size() - 1);
        bmplist.remove(0);

        uploadImage();
    }

    private void dropImage1()
    {
        // Removes the second picture: its file is deleted and slot 3's file moves into slot 2. The
        // last path is dropped because after the shift the files still occupy slots 1..n.
        File myImage2 = new File("/sdcard/Dayima/myImage/myImage2.jpg");
        myImage2.delete();
        new File(plusaskimage3).renameTo(myImage2);

        picPath.remove(picPath.size() - 1);
        bmplist.remove(1);

        uploadImage();
    }

    private void dropImage2()
    {
        // Removes the third picture. This is only reachable with three pictures, because the third
        // drop button is shown only then, so the path removed by value is also the last one.
        File myImage3 = new File("/sdcard/Dayima/myImage/myImage3.jpg");
        myImage3.delete();

        picPath.remove(plusaskimage3);
        bmplist.remove(2);

        uploadImage();
    }

    // 当前的经度与纬度
    private double dCurrentlatitude = 0.0;
    private double dCurrentlongitude = 0.0;

    // 定位中获取到当前的省市区信息
    private String province;
    private String city;
    private String sProvince;
    private String sCity;
    private String sDistrict;
    private String sStreet;
    private String sStreetNumber;

    // 表示AC是否显示
    private boolean windowIsVisible = false;

    private void showExitDialog()
    {
        // Asks before discarding a non-empty draft. Confirming deletes the slot files, clears the
        // fields and finishes; the neutral button only closes the dialog and stays on the screen.
        dialog = new AlertDialog.Builder(this)
                .setMessage(R.string.Dialog_exit)
                .setPositiveButton(R.string.Dialog_yes,
                        new android.content.DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialoginterface,
                                    int i)
                            {
                                File myImage1 = new File(
                                        "/sdcard/Dayima/myImage/myImage1.jpg");
                                myImage1.delete();

                                File myImage2 = new File(
                                        "/sdcard/Dayima/myImage/myImage2.jpg");
                                myImage2.delete();

                                File myImage3 = new File(
                                        "/sdcard/Dayima/myImage/myImage3.jpg");
                                myImage3.delete();
                                ageEditText.setText("");
                                haveAge = false;
                                detailsEditText.setText("");

                                finish();
                            }

                        })
                .setNeutralButton(R.string.Dialog_no, null).show();
    }

    /**
     * Owned by the running AskQuestionTask: shown in onPreExecute, then dismissed and cleared in
     * onPostExecute.
     */
    ProgressDialog progressDialog = null;

    private void submitQuestion()
    {
        // Submit is disabled before the task starts, so a second tap cannot start a parallel
        // upload. It is enabled again on failure or cancel, and success leaves it disabled.
        submitbtn.setEnabled(false);
        askQuestionTask = new AskQuestionTask();
        askQuestionTask.execute("");
    }

    AskQuestionTask askQuestionTask;

    /**
     * Runs doAsk off the UI thread. onPreExecute shows a cancelable progress dialog,
     * doInBackground sends the question and stores the outcome in bAskOK, and onPostExecute acts
     * on it on the UI thread.
     */
    private class AskQuestionTask extends AsyncTask<String, Integer, String>
            implements OnDismissListener
    {
        /**
         * Written by doInBackground, also set to true by the cancel listener in show, and read in
         * onPostExecute.
         */
        boolean bAskOK = false;

        /**
         * After doAsk it holds the reply data and any error, which onPostExecute reads.
         */
        public AskQuestion AskUtil = new AskQuestion(AskQuestionActivity.this);

        @Override
        protected void onProgressUpdate(Integer... values)
        {

        }

        @Override
        protected void onPostExecute(String result)
        {

            // Dismiss can throw if the window is gone, so the error is caught and the reference is
            // cleared either way.
            if (progressDialog != null && progressDialog.isShowing())
            {
                try
                {
                    progressDialog.dismiss();
                } catch (Exception e)
                {
                    // 忽略view没有的异常
                    e.printStackTrace();
                }
                progressDialog = null;
            }

            if (bAskOK)
            {
                // 提交成功
                if (UserToken.isUnAuthed())
                {
                    DownloadManagerAsync downmanage = new DownloadManagerAsync(
                            AskQuestionActivity.this);
                    String url = "http://stat-m.example/m.png?";
                    String ref = MyApplication.getMarketName();
                    PhoneUtil phoneUtil = new PhoneUtil(AskQuestionActivity.this);
                    String deviceID = phoneUtil.getUserImei();
                    url += "market=" + ref;
                    url += "&action=ask";
                    url += "&deivce=" + deviceID;
                    downmanage.download(url);
                    if (windowIsVisible)
                    {
                        Intent intent = new Intent(AskQuestionActivity.this,
                                AskSucceedActivity.class);
                        String title = detailsEditText.getText().toString()
                                .trim();
                        // The title passed to the next screen is the trimmed text cut to 15
                        // characters; a 40-character question passes only its first 15.
                        if (title.length() > 15)
                        {
                            title = title.substring(0, 15);
                        }

                        intent.putExtra("title", title);
                        intent.putExtra("comFlag", "ask");
                        startActivity(intent);
                        finish();
                    }
                    // Cleanup runs even when the screen was hidden and the next screen was not
                    // started.
                    questionCommitComplete();
                }
                else
                {
                    Object data = AskUtil.getData();
                    // A reply that is not a JSON object is recorded as a format error, but the
                    // success path continues with an empty object, so qid becomes the empty
                    // string.
                    if (!(data instanceof JSONObject))
                    {
                        AskUtil.setError(Errors.SERVER_REPLY_FORMAT_ERROR);
                    }

                    JSONObject json = data instanceof JSONObject ? (JSONObject) data : new JSONObject();
                    String qid = json.optString("qid");

                    if (windowIsVisible)
                    {
                        Intent intent = new Intent(AskQuestionActivity.this,
                                AskSucceedActivity.class);
                        String title = detailsEditText.getText().toString()
                                .trim();
                        if (title.length() > 15)
                        {
                            title = title.substring(0, 15);
                        }

                        intent.putExtra("title", title);
                        intent.putExtra("comFlag", "ask");
                        intent.putExtra("questionId", qid);
                        startActivity(intent);
                        finish();
                    }

                    String image = "0";
                    if (picPath.size() > 0)
                    {
                        image = "1";
                    }
                    // Appends the question id, the age, a picture flag (1 when any picture is
                    // attached) and status 1 to xywyParams, which onPause hands to XywyAgent.
                    xywyParams += "&qid=" + qid + "&age=" + age + "&image="
                            + image + "&status=1";
                    questionCommitComplete();
                }

            }
            else
            {

                String image = "0";
                if (picPath.size() > 0)
                {
                    image = "1";
                }

                // A failure reports an empty qid and status 0 in the same format.
                xywyParams += "&qid=" + "" + "&age=" + age + "&image=" + image
                        + "&status=0";

                // 提交失败
                if (AskUtil.getError() != null)
                {
                    sendBaiduEvent("失败 " + AskUtil.getError());
                }
                else
                {
                    sendBaiduEvent("失败");
                }

                if (windowIsVisible)
                {
                    // An operation failure shows the message carried by the error; any other error
                    // shows the generic network message.
                    if (AskUtil.getError() == Errors.OPERATION_FAILURE)
                    {
                        new AlertDialog.Builder(AskQuestionActivity.this)
                                .setMessage(AskUtil.getError().getMessage())
                                .setPositiveButton(R.string.Dialog_yes, null)
                                .show();
                    }
                    else
                    {
                        new AlertDialog.Builder(AskQuestionActivity.this)
                                .setMessage(R.string.Dialog_net)
                                .setPositiveButton(R.string.Dialog_yes, null)
                                .show();
                    }
                }
                submitbtn.setEnabled(true);
            }
        }

        @Override
        protected void onPreExecute()
        {
            show();
        }

        @Override
        protected String doInBackground(String... params)
        {
            String stret = "";
            int ischecked;
            // ischecked is 1 or 0 from the static Checked flag, which nothing in this class sets
            // to true.
            if (Checked)
            {
                ischecked = 1;
            }
            else
            {
                ischecked = 0;
            }
            // Real place names are sent only when location was loaded and both province and city
            // are non-empty. Otherwise fixed province and city names are sent, together with an
            // empty stret and whatever coordinates are held.
            if (havaloadposition && !sProvince.equals("") && !sCity.equals(""))
            {

                // The district is skipped when it equals the city. For example, city C, district
                // D, street S and number 5 give stret DS5.
                if (!sCity.equals(sDistrict))
                {
                    stret += sDistrict;
                }

                stret = stret + sStreet + sStreetNumber;
                bAskOK = AskUtil.doAsk(detailsEditText.getText().toString()
                        .trim(), ischecked, 345L, 510L, age, sex, picPath, String
                        .valueOf(dCurrentlongitude), String
                        .valueOf(dCurrentlatitude), sProvince, sCity, stret, did);
            }
            else
            {

                bAskOK = AskUtil.doAsk(detailsEditText.getText().toString()
                        .trim(), ischecked, 345L, 510L, age, sex, picPath, String
                        .valueOf(dCurrentlongitude), String
                        .valueOf(dCurrentlatitude), "北京市", "海淀区", stret, did);
            }
            // The returned string is always null; onPostExecute reads only bAskOK and AskUtil.
            return null;
        }

        @Override
        public void onDismiss(DialogInterface dialog)
        {
        }

        public void show()
        {
            // The progress dialog can be cancelled with back but not by touching outside it.
            // Cancelling stops the HTTP client, cancels the task and enables submit again.
            progressDialog = ProgressDialog.show(AskQuestionActivity.this,
                    getString(R.string.proDialog_later),
                    getString(R.string.proDialog_questionsubmit), true, true);

            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnDismissListener(this);
            progressDialog.setOnCancelListener(new OnCancelListener()
            {

                @Override
                public void onCancel(DialogInterface dialog)
                {
                    AskUtil.stopHttpClient();
                    askQuestionTask.cancel(true);
                    bAskOK = true;
                    submitbtn.setEnabled(true);

                }
            });

        }

    }

    private static boolean Checked = false;
    /** 复诊号 **/
    String did = "";

    /**
     * 问题提交完成后的处理操作
     */
    private void questionCommitComplete()
    {
        // Deletes the three slot files, clears the text field and its saved copy, and logs the
        // upload and success events. The saved age is kept.
        if (picPath != null)
        {
            sendBaiduEvent("上传图片");
        }
        File file = new File("/sdcard/Dayima/myImage/myImage1.jpg");
        file.delete();

        File file1 = new File("/sdcard/Dayima/myImage/myImage2.jpg");
        file1.delete();

        File file2 = new File("/sdcard/Dayima/myImage/myImage3.jpg");
        file2.delete();

        detailsEditText.setText("");
        // Writing empty details keeps onCreate from restoring the submitted question; onStop later
        // stores the now empty field as well.
        SharedPreferences sp = getSharedPreferences(DATABASE, 0);
        Editor editor = sp.edit();
        editor.putString("details", "");
        editor.commit();
        sendBaiduEvent("成功");
    }

    /**
     * Query fragment built in onPostExecute and appended to the agent header in onPause. It stays
     * null until a submit finishes.
     */
    String xywyParams;

    @Override
    protected void onStop()
    {
        super.onStop();

        UserToken.UserTokenInit();
        // Only signed-in users keep a draft. The current text and age text are written to the
        // per-user preferences on every stop, so onCreate can bring them back.
        if (UserToken.isAuthed() || UserToken.isFakeAuthed())
        {
            File SPfile = new File("/sdcard/Ask/AskQuestionDatabase/");
            if (!SPfile.exists())
            {
                SPfile.mkdirs();
            }
            SharedPreferences sp = getSharedPreferences(DATABASE, 0);
            Editor editor = sp.edit();
            String details = detailsEditText.getText().toString();

            String ageedit = ageEditText.getText().toString();

            editor.putString("details", details);
            editor.putString("age", ageedit);

            editor.commit();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {

        // Hardware back follows the same rules as the on-screen back button. It returns true on
        // every back path, so the activity closes only through the explicit finish calls.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (voiceUtil.isShowing())
            {
                voiceUtil.gone();
                return true;
            }
            UserToken.UserTokenInit();
            if (UserToken.isUnAuthed())
            {
                if (detailsEditText.getText().toString().equals("")
                        || detailsEditText.getText().toString() == null)
                {
                    File myImage1 = new File(
                            "/sdcard/Dayima/myImage/myImage1.jpg");
                    myImage1.delete();

                    File myImage2 = new File(
                            "/sdcard/Dayima/myImage/myImage2.jpg");
                    myImage2.delete();

                    File myImage3 = new File(
                            "/sdcard/Dayima/myImage/myImage3.jpg");
                    myImage3.delete();
                    ageEditText.setText("");
                    haveAge = false;
                    detailsEditText.setText("");
                    finish();
                }
                else
                {
                    showExitDialog();
                    return true;
                }
            }
            else
            {
                File myImage1 = new File(
                        "/sdcard/Dayima/myImage/myImage1.jpg");
                myImage1.delete();
                File myImage2 = new File(
                        "/sdcard/Dayima/myImage/myImage2.jpg");
                myImage2.delete();
                File myImage3 = new File(
                        "/sdcard/Dayima/myImage/myImage3.jpg");
                myImage3.delete();
                finish();
            }

            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void closeInputMethod()
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The flag value 2 is InputMethodManager.HIDE_NOT_ALWAYS, so a keyboard the user opened
        // explicitly stays up.
        imm.hideSoftInputFromWindow(detailsEditText.getWindowToken(), 2);
    }

    private void sendBaiduEvent(String btnName)
    {
        // All events of this screen share one event id, and the label tells them apart.
        StatService.onEvent(this, "AskquestionClick", btnName);

    }

    /**
     * AC页面统计
     */
    @Override
    public void onResume()
    {
        super.onResume();
        // Marks the screen visible for onPostExecute and starts page timing in both statistics
        // services.
        windowIsVisible = true;
        StatService.onResume(this);
        XywyAgent.onResume(this);
    }

    /**
     * AC页面统计
     */
    @Override
    public void onPause()
    {
        super.onPause();
        windowIsVisible = false;
        StatService.onPause(this);
        // The agent receives the shared header plus xywyParams from the last finished submit, if
        // there was one.
        XywyAgent.onPause(this, MyApplication.getInstance().getAgentHeader() + xywyParams);
    }

    /**
     * Activity 横竖屏切换的时候的回调
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Releases the voice helper once the activity is being destroyed.
        voiceUtil.onDestroy();
    }
}
