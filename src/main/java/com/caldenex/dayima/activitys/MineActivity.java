/*
 * Shows the "我的" profile screen: onCreate wires the menu rows, avatar and login button, and every
 * onResume refreshes the login-dependent views, reads badge counts from the "homeBadgeinfo"
 * preferences and may start a background check for new feedback. Each menu click logs an event to
 * StatService and appends a label to xywyParams. It then either opens another screen or, for the
 * cloud row, starts a sync that the iscloudSync flag guards. onPause sends the collected
 * xywyParams, prefixed by the application's agent header, to XywyAgent. The static isPhotoRefresh
 * flag, settable through setPhoto, decides whether the avatar image is downloaded again.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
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
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;
import com.caldenex.dayima.app.MyApplication;
import com.caldenex.dayima.datasource.GetHaveNewFeedBackDatasource;
import com.caldenex.dayima.db.SqlUtilMyPregnant;
import com.caldenex.dayima.util.BitmapUtil;
import com.caldenex.dayima.util.CloudSyncUtil;
import com.caldenex.dayima.util.QuitDialogUtil;
import com.caldenex.dayima.util.TitleUtil;
import com.caldenex.dayima.util.UserInfo;
import com.caldenex.dayima.view.CircleImageView;
import com.caldenex.statistics.XywyAgent;

import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Mine主页 MineActivity
 */
public class MineActivity extends Activity implements View.OnClickListener {


    /**我的问答*/
    private RelativeLayout my_ask;
    /**我的收藏*/
    private RelativeLayout my_favorites;
    /**我的评论*/
    private RelativeLayout my_comment;
    /**云端存储*/
    private RelativeLayout my_cloud;
    /**关于我们*/
    private RelativeLayout about_us;
    /**设置*/
    private RelativeLayout setting;
    /**数据库连接对象*/
    private SqlUtilMyPregnant sPregnant = new SqlUtilMyPregnant(this);
    /**是否需要更新头像*/
    static boolean isPhotoRefresh = true;
    /**获取用户头像*/
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**加载图片监听*/
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**显示头像的配置*/
    DisplayImageOptions options;   
    /**头像*/
    private CircleImageView avatar;
    /**V*/
    private CircleImageView avatar1;
    /**背景图*/
    private ImageView mine_bg_iv;
    /**用户名*/
    private TextView userNameText;
    /**链接*/
    private Intent intent;
    /**小红点*/
    private View comment_point,ask_point;
    /**
     * Built in onCreate and used by onKeyDown, so the back key calls its exit() instead of closing
     * the screen directly.
     */
    private QuitDialogUtil quitDialogUtil;
    /**未登录时登录按钮*/
    private Button homeBtn;
    /**宝宝生日日期*/
    private Date dueDateStart;
    /**
     * 云同步工具类
     */
    CloudSyncUtil cloudSync;
    /**
     * 判断当前是否是云同步状态  中
     */
    boolean iscloudSync = false;
    
    
    /**小红点数据*/
    SharedPreferences mPreferences;
    /**
     * Unread counts read from the "homeBadgeinfo" preferences in onResume; ask_num plus
     * consult_num drives ask_point, while comment_num drives comment_point and is also passed to
     * the comment screen.
     */
    private int ask_num, consult_num, comment_num;
    
    /**
     * Click labels gathered between onResume, which resets this to "", and onPause, which sends
     * it; tapping the avatar and then settings gives "&点击=点击头像&点击=系统设置".
     */
    private String xywyParams;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        quitDialogUtil = new QuitDialogUtil(this);
		// default_photo is shown while loading, for an empty URI and on failure, and loaded images
		// are cached both in memory and on disc.
		options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_photo)
                .showImageForEmptyUri(R.drawable.default_photo)
                .showImageOnFail(R.drawable.default_photo).cacheInMemory()
                .cacheOnDisc().build();
		 // init() must run before the login check because both branches use homeBtn, avatar and
		 // userNameText, which it looks up.
		 init();
        // onResume runs this same login branch right after onCreate, so the first start sets these
        // views twice.
        if(UserToken.isUnAuthed()){
            initNotLoggedInUserInfo();
            homeBtn.setVisibility(View.VISIBLE);
            homeBtn.setText("登录");
            homeBtn.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MineActivity.this, LoginActivity.class));
                }
            });
        }else{
            initUserInfo();
            homeBtn.setVisibility(View.GONE);
        }
    }
    /**
     * 初始化界面
     */
    public void init() {
        new TitleUtil(this, R.id.titleText,"我的");
        ((Button)findViewById(R.id.backBtn)).setVisibility(View.GONE);
        homeBtn = (Button) findViewById(R.id.homeBtn);
        // The success callback only clears iscloudSync, which lets the cloud row start another
        // sync; nothing else in this class clears the flag.
        cloudSync=new CloudSyncUtil(this);
        cloudSync.setOnSyncSuccessLinster(new CloudSyncUtil.OnSyncSuccessLinster() {
            
            @Override
            public void onScuccess(String msg) {
                iscloudSync = false;
            }
        });
        avatar = (CircleImageView) findViewById(R.id.avatar);
        // The avatar is drawn with a fixed inside color and a border 5 thick.
        avatar.SetInsideColor(0xfffdfdfc);
        avatar.SetBorderThickness(5);
        avatar.setOnClickListener(this);
        avatar1 = (CircleImageView) findViewById(R.id.avatar1);
        
        my_ask = (RelativeLayout) findViewById(R.id.my_ask);
        // Each row is wired only if its id is found in the layout; a missing row leaves the field
        // null and is skipped.
        if(my_ask != null){
            my_ask.setOnClickListener(this);
        }
        my_favorites = (RelativeLayout) findViewById(R.id.my_favorites);
        if(my_favorites != null){
            my_favorites.setOnClickListener(this);
        }
        my_comment = (RelativeLayout) findViewById(R.id.my_comment);
        if(my_comment != null){
            my_comment.setOnClickListener(this);
        }
        my_cloud = (RelativeLayout)findViewById(R.id.my_cloud);
        if(my_cloud != null){
            my_cloud.setOnClickListener(this);
        }
        about_us = (RelativeLayout) findViewById(R.id.about_us);
        if(about_us != null){
            about_us.setOnClickListener(this);
        }
        setting = (RelativeLayout)findViewById(R.id.setting);
        if(setting != null){
            setting.setOnClickListener(this);
        }
        comment_point = findViewById(R.id.comment_point);
        ask_point = findViewById(R.id.ask_point);
        // One shared Intent used by several click cases; each case sets its own target class
        // before starting it, overwriting the previous target.
        intent = new Intent();
        
        mine_bg_iv = (ImageView) findViewById(R.id.mine_bg_iv);
        // Banner height is width * 296 / 640 in integer math; a 1080-pixel-wide display gives
        // 319680 / 640 = 499 pixels.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				width, width * 296 / 640);
		mine_bg_iv.setLayoutParams(params);
		// If decoding the background bitmap throws, the error is only printed and no background is
		// set here.
		try {
			mine_bg_iv.setBackgroundDrawable(new BitmapDrawable(
					BitmapUtil.readBitMap(this, R.drawable.mine_bg)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		userNameText = (TextView) findViewById(R.id.userNameText);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.avatar:
            xywyParams += "&点击=点击头像";
            StatService.onEvent(this, "Mine", "点击头像");
            // Logged-out users go to login; logged-in users open MyDataActivity with comeFlag
            // "mine", using a fresh Intent rather than the shared one.
            if(UserToken.isUnAuthed()){
                Intent loginIntent = new Intent();
                loginIntent.setClass(this, LoginActivity.class);
                startActivity(loginIntent);
            }else{
                Intent intent = new Intent();
                intent.setClass(this, MyDataActivity.class);
                intent.putExtra("comeFlag", "mine");
                startActivity(intent);
            }
            break;
        case R.id.my_ask:
            xywyParams += "&点击=我的问答";
            StatService.onEvent(this, "Mine", "我的问答");
            if(UserToken.isUnAuthed()){
                intent.setClass(this, LoginActivity.class);
            }else{
                intent.setClass(this, MyQuestionListActivity.class);
            }
            startActivity(intent);
            break;
        case R.id.my_comment:
            xywyParams += "&点击=我的评论";
            StatService.onEvent(this, "Mine", "我的评论");
            if(UserToken.isUnAuthed()){
                intent.setClass(this, LoginActivity.class);
            }else{
                intent.setClass(this, MyCommentActivity.class);
            }
            // A copy of the shared intent carries comment_num as "updata", so the extra does not
            // stay on the shared intent for later rows.
            startActivity(new Intent(intent).putExtra("updata", comment_num));
            break;
        case R.id.my_favorites:
            xywyParams += "&点击=我的收藏";
            StatService.onEvent(this, "Mine", "我的收藏");
                // Unlike the avatar, questions, comments and cloud rows, favorites opens without a
                // login check.
                intent.setClass(this, MyFavoritesActivity.class);
            startActivity(intent);
            break;
        case R.id.my_cloud:
            xywyParams += "&点击=云端存储";
            StatService.onEvent(this, "Mine", "云端存储");
            if (UserToken.isUnAuthed()) {
                Intent loginIntent = new Intent();
                loginIntent.setClass(this, LoginActivity.class);
                startActivity(loginIntent);
            } else {               
                    // The first tap sets iscloudSync and calls doSync; later taps only show a
                    // toast until the success callback set in init clears the flag.
                    if (!iscloudSync) {
                        iscloudSync = true;
                        Toast.makeText(this, "同步中...", Toast.LENGTH_SHORT).show();
                        cloudSync.doSync();
                    } else {
                        Toast.makeText(this, "已在同步中...", Toast.LENGTH_SHORT).show();
                   
                }
                
            }
            break;
        case R.id.about_us:
            xywyParams += "&点击=关于我们";
            StatService.onEvent(this, "Mine", "关于我们");
            intent.setClass(this, AboutUsActivity.class);
            startActivity(intent);
            break;
        case R.id.setting:
            xywyParams += "&点击=系统设置";
            StatService.onEvent(this, "Mine", "系统设置");
            intent.setClass(this, SystemSettingsActivity.class);
            startActivity(intent);
            break;
        }
    }
    
    /**
     * 加载用户信息
     */
    private void initUserInfo() {
        userNameText.setVisibility(View.VISIBLE);
	    userNameText.setText(UserToken.getNickName());
        // The photo is fetched only while isPhotoRefresh is true and a non-empty URL exists;
        // issuing the request clears the flag, so later resumes skip it until setPhoto(true). An
        // empty URL shows default_photo and leaves the flag true.
        if(isPhotoRefresh){
	        if (!UserToken.getPhoto().equals("")) {
	            imageLoader.displayImage(UserToken.getPhoto(), avatar, options, animateFirstListener);
	            isPhotoRefresh = false;
	        }else{
		        avatar.setImageResource(R.drawable.default_photo);
		    }
        }
		// avatar1 is hidden when UserInfo.getStatus() is 0 and shown for any other value.
		if(UserInfo.getStatus()==0){
			avatar1.setVisibility(View.GONE);
		}else{
			avatar1.setVisibility(View.VISIBLE);
		}
    }
    
    private void initNotLoggedInUserInfo(){
        avatar.setImageResource(R.drawable.default_photo);
        
    }
    
    /**
     * back按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so only the quit dialog's exit() handles it; other
        // keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            quitDialogUtil.exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
        
    }
    
    /**
     * Fades an image in over 500 ms only the first time its URI finishes loading; the static
     * synchronized list keeps the URIs across all listener instances, so later loads of the same
     * URI appear at once.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
    
    /**
     * Lets other code ask the next initUserInfo call to reload the avatar from the user's photo
     * URL.
     */
    public static void setPhoto(boolean isPhotoRefresh) {
		MineActivity.isPhotoRefresh = isPhotoRefresh;
	}
    
    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        XywyAgent.onResume(this);
        // Starts a fresh label collection for this visible period, matched by the send in onPause.
        xywyParams = "";
        if(UserToken.isUnAuthed()){
            initNotLoggedInUserInfo();
            userNameText.setVisibility(View.GONE);
            homeBtn.setVisibility(View.VISIBLE);
            homeBtn.setText("登录");
            homeBtn.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MineActivity.this, LoginActivity.class));
                }
            });
        }else{
            initUserInfo();
            homeBtn.setVisibility(View.GONE);
            // Badge counts default to 0 when a key was never stored, which hides both dots.
            mPreferences = getSharedPreferences("homeBadgeinfo", Context.MODE_PRIVATE);
            ask_num = mPreferences.getInt("ask_num", 0);
            consult_num = mPreferences.getInt("consult_num", 0);
            comment_num = mPreferences.getInt("comment_num", 0);
            showBadges();
            // The server check runs only while no new feedback is recorded; once the task stores
            // hasNew as true, later resumes skip it.
            SharedPreferences pf = getSharedPreferences("FeedBack",Context.MODE_PRIVATE);
            boolean hasNew = pf.getBoolean("hasNew", false);
            if(!hasNew&&!UserToken.isUnAuthed()){
                new GetHasNewFeedTask().execute("");
            }
        }
    }
    
    /**
     * 根据点击问问和评论后存的数据设置小红点显示
     */
    private void showBadges() {
        // For example, ask_num 0 and consult_num 2 shows ask_point; all three counts at 0 hide
        // both dots.
        if(ask_num + consult_num>0){
            ask_point.setVisibility(View.VISIBLE);
        } else {
            ask_point.setVisibility(View.GONE);
        }
        if(comment_num>0){
            comment_point.setVisibility(View.VISIBLE);
        } else {
            comment_point.setVisibility(View.GONE);
        }
        
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
        // Sends the agent header followed by the labels clicked since onResume.
        XywyAgent.onPause(this, MyApplication.getInstance().getAgentHeader()+xywyParams);
    }
    
    /**
     * 获取当前是否有未读消息
     *
     */
    private class GetHasNewFeedTask extends AsyncTask<String, Integer, String> {

        /**
         * Written in doInBackground on the worker thread and read in onPostExecute, which
         * AsyncTask runs on the UI thread afterwards.
         */
        private boolean isOk;
        GetHaveNewFeedBackDatasource gDatasource = new GetHaveNewFeedBackDatasource(MineActivity.this);
        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            // hasNew is saved only when the server call succeeded and the datasource reports a
            // positive count; otherwise it stays false and the next onResume checks again.
            if(isOk && gDatasource.getCount() >0){
                getSharedPreferences("FeedBack",Context.MODE_PRIVATE).edit().putBoolean("hasNew", true).commit();
            }
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            // The returned String is always null and unused; the result travels through isOk and
            // gDatasource instead.
            isOk = gDatasource.checkFromServer();
            return null;
        }

    }

}
