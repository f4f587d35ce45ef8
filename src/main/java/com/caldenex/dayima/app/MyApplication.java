/*
 * Sets up process-wide services when the app starts. onCreate copies the bundled city database
 * when the available byte counts differ, adds the version to the http.agent system property, reads
 * the checkUpdate meta-data flag and calls init. init runs once per process, guarded by bInited.
 * It sets up the image loader, the user token and profile managers, a toast handler for debug
 * messages, the location manager and a stored device id. It also registers push in the main
 * process only and installs the push logger. Static fields hold the context, flags and managers
 * for other classes to reach through static getters.
 */
package com.caldenex.dayima.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.weibo.sdk.android.WeiboAuthListener;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.DemoMessageReceiver;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.util.MyLocaltionManager;
import com.caldenex.dayima.util.UserInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MyApplication extends Application {

    public static final String APP_ID = "YOUR_MIPUSH_APP_ID";
    public static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";

    public static final String TAG = "com.xiaomi.mipushdemo";
    static Handler baiduHandler;
    /**
     * Set in onCreate; getInstance creates a bare instance only if this is still null.
     */
    public static MyApplication mApplication;
    /**
     * mContext = getApplicationContext(); //返回的此 Context对象的应用程序上下文 -->全程序的上下文
     * (应用中全局都有效的上下文信息)
     */
    private static Context mContext;
    private static boolean checksetup = true;// 是否需要步骤展示
    /**
     * Filled in onCreate from checkUpdate meta-data: true unless that value is something other
     * than 1.
     */
    private static boolean checkupdate;
    private static String registerBack = "personalCenter";
    private static String loginOKtap = "personalCenter";
    /**
     * Empty until getMarketName first loads it, then cached for the life of the process.
     */
    private static String marketName = "";
    public static MyLocaltionManager mLocaltionManager;
    /**
     * Guards init so that only the first call in a process does any work.
     */
    static boolean bInited = false;
    private static Handler showMessageHandler = null;
    static WeiboAuthListener listener;
    public static BMapManager mBMapMan = null;
    public static String mStrKey = "YOUR_BAIDU_MAP_KEY";
    /**
     * Cleared when the map permission callback reports error 300.
     */
    public static boolean m_bKeyRight = true;
    private static DemoMessageReceiver.DemoHandler handler = null;
    /**
     * Activities registered through addActivity; exit finishes each one before ending the process.
     */
    private List<Activity> activityList = new LinkedList<Activity>();
    public boolean isFirst = true;

    @Override
    public void onCreate() {
        super.onCreate();
        // The static context is set before the calls below because getVersionName and init read
        // mContext.
        mApplication = this;
        mContext = getApplicationContext(); // 返回的此 Context对象的应用程序上下文 -->全程序的上下文
        // (应用中全局都有效的上下文信息)

        // 将城市数据库从assets复制到数据库目录
        MoveCityDB();
        String oldUserAgent = System.getProperty("http.agent");
        String userAgent = oldUserAgent + " xywydayima" + getVersionName();
        // The system user agent is replaced for the whole process, so later HTTP clients that read
        // http.agent send the suffix and version.
        System.setProperty("http.agent", userAgent);

        int checkUpdate = 1;
        try {
            ApplicationInfo ai = this
                    .getPackageManager()
                    .getApplicationInfo(this.getPackageName(),
                            PackageManager.GET_META_DATA);
            // Missing meta-data leaves ai.metaData null; the caught NullPointerException then
            // keeps the default of 1, so update checks stay on.
            checkUpdate = ai.metaData.getInt("checkUpdate", 1);
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NullPointerException e) {

        }
        if (checkUpdate == 1) {
            checkupdate = true;
        } else {
            checkupdate = false;
        }
        init();

    }

    public void init() {
        if (!bInited) {
            initImageLoader(mContext);
            bInited = true;

            UserToken userToken = new UserToken(mContext); // 用户登录Token管理器
            userToken.UserTokenInit(); // 用户登录信息初始化

            UserInfo userInfo = new UserInfo(mContext); // 用户资料管理器
            userInfo.UserInfoInit(); // 用户资料管理器初始化
            if (showMessageHandler == null) {
                // The handler binds to the looper of the thread calling init, which is the main
                // thread from onCreate; it strips <br> from the message text before showing a long
                // toast.
                showMessageHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        String ms = (String) msg.obj;
                        ms = ms.replaceAll("<br>", "");
                        Toast.makeText(mContext, ms, Toast.LENGTH_LONG).show();
                    }
                };
            }
            initLocationManager();
            //设置设备id
            creatDeviceid();
            // Registration runs only in the main process, so any other process of this app that
            // creates the Application skips it.
            if (shouldInit()) {
                MiPushClient.registerPush(mContext, APP_ID, APP_KEY);
            }
            LoggerInterface newLogger = new LoggerInterface() {
                @Override
                public void setTag(String tag) {
                    // ignore
                }

                @Override
                public void log(String content, Throwable t) {
                    Log.d(TAG, content, t);
                }

                @Override
                public void log(String content) {
                    Log.d(TAG, content);
                }
            };
            // Sends the push SDK's log output to logcat under TAG.
            Logger.setLogger(mContext, newLogger);
            if (handler == null) {
                handler = new DemoMessageReceiver.DemoHandler(mContext);
            }
        }
    }

    /**
     * Returns true only when a running process has this pid and is named exactly after the
     * package, as the default main process is.
     */
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public String getAgentHeader() {
        SharedPreferences maplocaltion = mContext.getSharedPreferences("location", 0); // 获取存储位置信息坐标的数据
        // Coordinates are read as ints under dLat and dLng, defaulting to 0, and joined as
        // msg:latitude=..&longitude=..&username=..& with a trailing ampersand.
        String header = "msg:" + "latitude=" + maplocaltion.getInt("dLat", 0) + "&longitude=" + maplocaltion.getInt("dLng", 0) + "&username=" + UserToken.getUserName() + "&";
        return header;
    }

    public static DemoMessageReceiver.DemoHandler getHandler() {
        return handler;
    }

    /**
     * 为获取 ApplicationContext提供的借口
     */
    public static Context getAppContext() {
        return mContext;
    }

    /**
     * 显示调试信息（仅限xywymarket渠道）
     */
    public static void showDebugMessage(String strmsg) {
        String market = getMarketName();
        // Messages are posted only after init has created the handler, and only for the channel
        // name that getMarketName also uses as its default.
        if (showMessageHandler != null && (market.equals("xywymarket"))) {
            Message msg = showMessageHandler.obtainMessage(1, strmsg);
            showMessageHandler.sendMessage(msg);
        }
    }

    /**
     * 获取是否需要步骤显示
     */
    public static boolean getAppChecksetup() {

        return checksetup;
    }

    public static boolean isCheckupdate() {
        return checkupdate;
    }

    /**
     * Creates an empty target file first so it can be opened for comparison. The asset is copied
     * over only when the two streams report different available byte counts, using one buffer
     * sized to the asset's count. Any failure is printed, and the target path is still returned.
     */
    private String MoveCityDB() {
        File outFile = this.getDatabasePath("city.db");

        try {

            if (outFile != null && !outFile.exists()) {
                outFile.getParentFile().mkdirs();
                outFile.createNewFile();
            }

            InputStream in = this.getApplicationContext().getAssets()
                    .open("city.db");
            InputStream oldin = new FileInputStream(outFile);
            if (in.available() != oldin.available()) {

                OutputStream out = new FileOutputStream(outFile);

                byte[] buf = new byte[in.available()];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                in.close();
                out.close();
                if (oldin != null) {
                    oldin.close();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (outFile == null) {
            outFile = this.getDatabasePath("city.db");
        }
        return outFile.getAbsolutePath();
    }

    public void addActivity(Activity activity) {
        // Nothing here removes entries, so each added activity stays listed until exit.
        activityList.add(activity);
    }

    public static String getRegisterBack() {
        return registerBack;
    }

    public static void setRegisterBack(String registerBack) {
        MyApplication.registerBack = registerBack;
    }

    public static String getLoginOKtap() {
        return loginOKtap;
    }

    public static void setLoginOKtap(String loginOKtap) {
        MyApplication.loginOKtap = loginOKtap;
    }

    /**
     * Finishes every registered activity and then ends the process with System.exit, so code after
     * this call does not run.
     */
    public void exit() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        System.exit(0);
    }

    public static MyApplication getInstance() {
        // A fallback instance made here has not gone through onCreate and has no base context
        // attached.
        if (mApplication == null) {
            mApplication = new MyApplication();
        }

        return mApplication;
    }

    public static String getMarketName() {
        // Reads the market meta-data once. A missing value, a missing meta-data bundle or a failed
        // lookup all fall back to the default channel, so the result is never null.
        if (marketName.length() < 1) {
            try {
                ApplicationInfo ai = mContext.getPackageManager()
                        .getApplicationInfo(mContext.getPackageName(),
                                PackageManager.GET_META_DATA);
                marketName = ai.metaData.getString("market");
                if (marketName == null) {
                    marketName = "xywymarket";
                }
            } catch (PackageManager.NameNotFoundException | NullPointerException e) {
                marketName = "xywymarket";
            }
        }
        return marketName;
    }

    public static String getVersionName() {
        // Builds " name vcode": name 3.2 with code 45 gives " 3.2 v45", and any failure returns a
        // single space.
        String versionInfo = " ";
        try {

            // 获取packagemanager的实例
            PackageManager packageManager = mContext.getPackageManager();

            // getPackageName()是你当前类的包名，0代表是获取版本信息
            PackageInfo packInfo = packageManager.getPackageInfo(
                    mContext.getPackageName(), 0);

            versionInfo += packInfo.versionName;
            versionInfo += " v";
            versionInfo += packInfo.versionCode;
        } catch (Exception e) {
        }
        return versionInfo;
    }

    public static void setListener(WeiboAuthListener wlistener) {
        listener = wlistener;
    }

    public static WeiboAuthListener getListener() {
        return listener;
    }

    public static void initImageLoader(Context context) {
        // The cache path comes from the static context, not the argument, so onCreate must have
        // set mContext first.
        String mRootDir = mContext.getCacheDir().getPath() + "/imgcache/";

        File cacheDir = new File(mRootDir);
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }
        // Uses one worker thread below normal priority, newest requests first, one cached size per
        // image in memory, and an MD5-named disk cache in imgcache; the builder is also given a 50
        // MB (52,428,800-byte) size and a 1000-file count.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCache(
                        new UnlimitedDiscCache(cacheDir,
                                new Md5FileNameGenerator()))
                .discCacheSize(50 * 1024 * 1024).discCacheFileCount(1000)
                .threadPoolSize(1).build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * 定位初始化
     */
    public synchronized static void initLocationManager() {
        if (mBMapMan == null) {
            mBMapMan = new BMapManager(mContext);
            mBMapMan.init(mStrKey, new MyGeneralListener());
        }
        if (mLocaltionManager == null) {
            mLocaltionManager = new MyLocaltionManager();
            mLocaltionManager.initMan(mContext, mBMapMan);
            Timer timer = new Timer();
            baiduHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (mLocaltionManager != null) {
                        mLocaltionManager.actionLocate();
                    }
                }
            };
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    Message msg = baiduHandler.obtainMessage(1);
                    baiduHandler.sendMessage(msg);
                }
            };
            timer.schedule(task, 1000);
        }
    }

    /**
     * 设备id生成机制：随机数+日期时间，仅在preferences中尚未保存时写入，如果卸载重装则重新生成
     */
    public static void creatDeviceid() {
        try {
            Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
            // The prefix is an int from 0 to 998 with no padding in front of the 14-digit
            // yyyyMMddHHmmss timestamp, so the id is 15 to 17 characters long.
            String deciveID = ((int) (Math.random() * 999) + formatter
                    .format(curDate));
            SharedPreferences sp = mContext.getSharedPreferences("DaYiMa",
                    Context.MODE_PRIVATE);
            String blankID = sp.getString("deviceid", "");
            if (blankID.equals("")) {
                sp.edit().putString("deviceid", deciveID).commit();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives map SDK status callbacks: every network-state callback shows an error toast, and
     * permission error 300 also shows a toast and clears m_bKeyRight.
     */
    public static class MyGeneralListener implements MKGeneralListener {
        @Override
        public void onGetNetworkState(int iError) {
            Log.d("MyGeneralListener", "onGetNetworkState error is " + iError);
            Toast.makeText(mContext, "您的网络出错啦！",
                    Toast.LENGTH_LONG).show();
        }

        @Override
        public void onGetPermissionState(int iError) {
            Log.d("MyGeneralListener", "onGetPermissionState error is "
                    + iError);
            if (iError == 300) {

                Toast.makeText(mContext,
                        "请在BMapApiDemoApp.java文件输入正确的授权Key！",
                        Toast.LENGTH_LONG).show();
                m_bKeyRight = false;
            }
        }

    }

}
