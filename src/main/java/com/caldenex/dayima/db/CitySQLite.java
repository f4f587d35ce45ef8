/*
 * Loads a province-to-city list from a bundled SQLite file into static memory and serves it by
 * index to callers that ask for counts and names. init gets the file through getDataBaseFile,
 * which reuses a copy in internal storage or on the SD card, or else rebuilds one from split asset
 * parts with mergeFile. It then reads every row of table city into provinceArray and cityMap. The
 * count and name getters call init themselves while provinceArray is empty, so callers need no
 * setup step; all state is static and shared across instances.
 */
package com.caldenex.dayima.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.caldenex.android.util.GetFreeMemorySize;
import com.caldenex.dayima.R;
import com.caldenex.dayima.app.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 省市数据库操作
 * 
 * 
 */
public class CitySQLite {

    /**
     * Overwrites the shared static context for every user of the class, not just for this
     * instance.
     */
    public CitySQLite(Context context) {
        super();
        mContext = context;
    }

    /**
     * Set from the application context when the class loads, so the static methods work without
     * any instance being created.
     */
    static Context mContext = MyApplication.getAppContext();
    static SQLiteDatabase db = null;

    /**
     * A copy is attempted on either storage only when more than 10 * 1024 * 1024 = 10485760 bytes
     * are free there.
     */
    static final long DBFILESIZE = 10 * 1024 * 1024;
    /**
     * An existing file is reused only when it is larger than this many bytes; an equal or smaller
     * file is deleted and rebuilt.
     */
    static final long REALDBFILESIZE = 8933300;

    /**
     * Provinces in the order they first appear in the query results, without duplicates; a
     * province's position here is the index the getters take.
     */
    public static List<String> provinceArray = new LinkedList<String>();

    /**
     * Keyed by province name; each list holds the province itself at index 0, followed by its
     * cities in row order.
     */
    public static Map<String, List<String>> cityMap = new HashMap<String, List<String>>();

    public static boolean bInit = false;

    /**
     * 初始化数据
     */
    public static void init() {
        // Loading is skipped only when bInit is true; separately, the getters stop calling init
        // once provinceArray has entries.
        if (bInit) {
            return;
        }
        File db2 = getDataBaseFile();
        if (db2 != null) {
            // The handle is opened once and kept in the static field for later calls.
            if (db == null) {
                db = SQLiteDatabase.openOrCreateDatabase(db2, null);
            }
            String[] columns = {
                    "province", "city"
            };
            Cursor cursor = db.query("city", columns, null, null, null,
                    null, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String province = cursor.getString(0);
                    String city = cursor.getString(1);
                    // contains on a LinkedList walks the list, so each row costs one pass over the
                    // provinces read so far.
                    if (!provinceArray.contains(province)) {
                        provinceArray.add(province);
                    }
                    if (!cityMap.containsKey(province)) {
                        cityMap.put(province,
                                new LinkedList<String>());
                        // 每个省的城市列表以省名开头
                        cityMap.get(province).add(province);
                    }
                    // Trace: rows (A, x) and (A, y) give provinceArray [A] and cityMap A -> [A, x,
                    // y].
                    cityMap.get(province).add(city);
                }
            }
            cursor.close();
        } else {
            // Reached when no file could be found or built; the lists stay empty, so each later
            // getter call runs init again. The duration value 1 is Toast.LENGTH_LONG.
            Toast toast = Toast.makeText(mContext, R.string.noMemmoryError,
                    1);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * 获取数据库文件,1. 内存, 2. sd卡 3. 拷贝数据到内存 4. 拷贝数据到sd卡
     * 
     * @return
     */
    private static File getDataBaseFile() {
        // Tries, in order, an existing internal copy, an existing SD card copy, a new internal
        // copy and a new SD card copy; returns the first that succeeds, or null if none does.
        File db2 = mContext.getDatabasePath("hospital.db");
        // 1. 内存
        if (db2.exists()) {
            // Deleting an undersized file lets a later step write a fresh copy, because mergeFile
            // leaves any existing destination as it is.
            if (db2.length() > REALDBFILESIZE) {
                return db2;
            } else {
                db2.delete();
            }
        }
        // 2. sd卡
        String sdFilePath = null;
        if (GetFreeMemorySize.externalMemoryAvailable()) {
            // The SD card copy lives in a directory named after the package at the card's root
            // path.
            sdFilePath = GetFreeMemorySize.getSDPath() + "/"
                    + mContext.getPackageName() + "/hospital.db";
            File sdFile = new File(sdFilePath);
            if (sdFile.exists()) {
                if (sdFile.length() > REALDBFILESIZE) {
                    return sdFile;
                } else {
                    sdFile.delete();
                }
            }
        }
        // 3. 拷贝数据到内存
        if (GetFreeMemorySize.getAvailableInternalMemorySize() > DBFILESIZE) {
            try {
                // 拷贝文件
                File parentFile = db2.getParentFile();
                if (!parentFile.exists()) {
                    // mkdir creates only the last directory level; if a higher level is missing,
                    // opening the output stream fails and control moves to the catch.
                    parentFile.mkdir();
                }
                Log.d("db:", db2.getPath());
                // The parts are merged in the order AssetManager.list returns the names in the
                // hospital asset folder.
                String[] partFileList = mContext.getAssets().list("hospital");
                mergeFile(partFileList, "hospital", db2.getAbsolutePath());
                return db2;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 4. 拷贝数据到sd卡
        if (GetFreeMemorySize.externalMemoryAvailable()
                && GetFreeMemorySize.getAvailableExternalMemorySize() > DBFILESIZE) {
            try {
                // 拷贝文件
                db2 = new File(sdFilePath);
                File parentFile = db2.getParentFile();
                if (!parentFile.exists()) {
                    parentFile.mkdir();
                }
                Log.d("db:", db2.getPath());
                String[] partFileList = mContext.getAssets().list("hospital");
                mergeFile(partFileList, "hospital", db2.getAbsolutePath());
                return db2;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 合并文件
     * 
     * @throws IOException
     */
    public static void mergeFile(String[] partFileList, String name, String desFile)
            throws IOException {
        // An existing destination is kept as it is, and the method returns without reading any
        // asset.
        File file = new File(desFile);
        if (file.exists()) {
            return;
        }
        OutputStream out = new FileOutputStream(desFile);

        // Each part is streamed through a 1024-byte buffer and appended, so the output is the
        // parts joined byte for byte in array order.
        byte[] buf = new byte[1024];
        for (int i = 0; i < partFileList.length; i++) {
            InputStream in = mContext.getAssets().open(name + "/" + partFileList[i]);
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
            in.close();
        }
        out.close();
    }

    /**
     * 获取省份数量
     */
    public static int getProvinceCount() {
        // An empty list, including one left by an earlier failed load, triggers init.
        if (provinceArray.size() == 0) {
            init();
        }
        return provinceArray.size();
    }

    /**
     * 获取省名称
     */
    public static String getProvinceName(int location) {
        if (provinceArray.size() == 0) {
            init();
        }
        // An out-of-range index returns an empty string rather than throwing.
        if (location >= 0 && location < provinceArray.size()) {
            return provinceArray.get(location);
        }
        return "";
    }

    /**
     * 获取城市数量
     */
    public static int getCityCount(int location) {
        if (provinceArray.size() == 0) {
            init();
        }
        if (location >= 0 && location < provinceArray.size()) {
            String pname = provinceArray.get(location);
            List<String> cityList = cityMap.get(pname);
            if (cityList != null) {
                // The count includes the leading province entry, so a province with two cities
                // reports 3.
                return cityList.size();
            }
        }
        return 0;
    }

    /**
     * 获取城市名称
     */
    public static String getCityName(int cindex, int location) {
        if (provinceArray.size() == 0) {
            init();
        }
        String cityName = "";
        if (cindex >= 0 && cindex < provinceArray.size()) {
            String pname = provinceArray.get(cindex);
            List<String> cityList = cityMap.get(pname);
            if (cityList != null) {
                // location 0 returns the province name itself; the cities start at index 1.
                if (location >= 0 && location < cityList.size()) {
                    cityName = cityList.get(location);
                }
            }
        }
        return cityName;
    }

}
