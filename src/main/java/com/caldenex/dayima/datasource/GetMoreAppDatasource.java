/*
 * Loads a list of app entries from a local JSON cache or from the server, turns them into AppInfo
 * objects and serves their fields by index. getAppListFromLocal parses the cached JSON with type
 * 0, which records its "version" as currentVersion. getAppListFromServer fetches through the
 * inherited doGetMoreAppJson/getData and parses with type 1, which skips the list when the server
 * version equals currentVersion. On success it writes the reply back to the cache. Calling the
 * local method first lets an unchanged server version keep the cached list.
 */
package com.caldenex.dayima.datasource;

import android.content.Context;

import com.caldenex.android.util.Errors;
import com.caldenex.dayima.api.net.GetMoreApp;
import com.caldenex.dayima.cache.CacheMoreApp;
import com.caldenex.dayima.model.AppInfo;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetMoreAppDatasource extends GetMoreApp {
    private List<AppInfo> appList = new LinkedList<AppInfo>();
    private List<AppInfo> appListServer = new LinkedList<AppInfo>();
    private Context mContext;
    /**
     * Both versions start at -1 and are read with optInt, which yields 0 when "version" is
     * missing. With no cache, currentVersion stays -1, so a server version of 3 always differs and
     * forces a parse.
     */
    private int currentVersion = -1;
    private int newVersion = -1;
    private String mAppName;

    public GetMoreAppDatasource(final Context context) {
        super(context);
        this.mContext = context;
    }

    public GetMoreAppDatasource(final Context context, final String appName) {
        super(context);
        this.mContext = context;
        mAppName = appName;
    }

    public boolean getAppListFromServer() {
        boolean success = false;
        if (doGetMoreAppJson()) {
            Object result = getData();
            // Only an object of exactly class JSONObject is accepted; any other reply type, such
            // as a string or an array, is reported as a format error.
            if (!result.getClass().equals(JSONObject.class)) {
                setError(Errors.SERVER_REPLY_FORMAT_ERROR);
            } else {
                JSONObject data = (JSONObject) result;
                if (parseFromJson(data, 1)) {
                    // The cache is written only when parsing succeeds, so a reply without "list"
                    // is never stored. When the versions match, parsing returns true early and the
                    // same JSON is written again.
                    CacheMoreApp cache = new CacheMoreApp(mContext, null);
                    cache.WriteContent(data.toString());
                    success = true;
                }
            }
        }
        return success;
    }

    private boolean parseFromJson(final JSONObject data, final int type) {
        boolean success = true;
        switch (type) {
        case 0:// 本地版本
            currentVersion = data.optInt("version");
            break;
        case 1:// 服务器版本
            newVersion = data.optInt("version");
            // Example: cached version 5 and server version 6 clear the staging list and rebuild
            // it. A server version of 5 returns true at once, leaving appList as the cache filled
            // it.
            if (newVersion != currentVersion) {
                appListServer.clear();
            } else {
                return success;
            }
            break;
        default:
        }
        JSONArray questArray = data.optJSONArray("list");
        if (questArray == null) {
            setError(Errors.SERVER_REPLY_FORMAT_ERROR);
            success = false;
        } else {
            for (int i = 0; i < questArray.length(); i++) {
                JSONObject appJson = questArray.optJSONObject(i);
                if (appJson != null) {

                    String id = appJson.optString("app_id");
                    if (id != null) {
                        // Every accepted id gets the "com.caldenex." prefix, so "abc" becomes
                        // "com.caldenex.abc".
                        id = "com.caldenex." + id;
                    }
                    String name = appJson.optString("app_name");
                    String url = appJson.optString("app_url_android");
                    String IconUrl = appJson.optString("app_icon");
                    String appInfoStr = appJson.optString("app_info");
                    String appPackageName = appJson.optString("app_package");

                    // An entry is dropped when its package equals mAppName or its Android url is
                    // empty. With the one-argument constructor mAppName is null, equals(null) is
                    // false, and no entry is dropped for its package.
                    if (id == null
                            || (appPackageName != null && appPackageName
                                    .equals(mAppName)) ||// 不显示自身应用
                            url == null || url.equals("")) {
                        continue;
                    }

                    AppInfo appInfo = new AppInfo();
                    appInfo.setAppId(id);
                    appInfo.setAppName(name);
                    appInfo.setIconPath(IconUrl);
                    appInfo.setAppUrl(url);
                    appInfo.setAppIntro(appInfoStr);
                    appInfo.setAppPackage(appPackageName);

                    appListServer.add(appInfo);
                }
            }
            // appList is replaced only after the whole array has been walked. When "list" is
            // missing, appList keeps its previous contents.
            appList.clear();
            appList.addAll(appListServer);
        }
        return success;
    }

    public int getCount() {
        return appList.size();
    }

    public String getName(final int index) {
        // This getter and the ones below return "" for an out-of-range index instead of throwing.
        return index >= 0 && index < appList.size() ? appList.get(index)
                .getAppName() : "";
    }

    public String getID(final int index) {
        return index >= 0 && index < appList.size() ? appList.get(index)
                .getAppId() : "";
    }

    public String getIconUrl(final int index) {
        return index >= 0 && index < appList.size() ? appList.get(index)
                .getIconPath() : "";
    }

    public String getAppUrl(final int index) {
        return index >= 0 && index < appList.size() ? appList.get(index)
                .getAppUrl() : "";
    }

    public String getAppIntro(final int index) {
        return index >= 0 && index < appList.size() ? appList.get(index)
                .getAppIntro() : "";
    }

    public String getPackageName(final int index) {
        return index >= 0 && index < appList.size() ? appList.get(index)
                .getAppPackage() : "";
    }

    public boolean getAppListFromLocal() {
        boolean success = false;
        CacheMoreApp cache = new CacheMoreApp(mContext, null);
        // Returns false when there is no cached text or it is not valid JSON; the parse exception
        // is printed and swallowed.
        String content = cache.ReadContent();
        if (content != null) {
            try {
                JSONObject data = new JSONObject(content);
                success = parseFromJson(data, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return success;
    }
}
