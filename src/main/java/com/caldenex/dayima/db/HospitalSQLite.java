/*
 * Gives access to a bundled hospital database: lists hospitals by city or province, fetches one by
 * id, finds those near a coordinate and supplies name cursors for list widgets. init finds or
 * rebuilds the database file from split assets in a hospital folder, using the same four-step
 * search as the province loader, and opens it once into the static db handle. Every query method
 * calls init first when db is null, and returns null or an empty result if db is still null
 * afterwards. All state is static, so every caller shares one open handle.
 */
package com.caldenex.dayima.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.caldenex.android.util.GetFreeMemorySize;
import com.caldenex.dayima.R;
import com.caldenex.dayima.app.MyApplication;
import com.caldenex.dayima.doc.model.HospitalInfo;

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
 * 医院数据库操作
 * 
 * 
 */
public class HospitalSQLite {

    /**
     * Taken from the application context when the class loads; used for file paths, assets and the
     * toast.
     */
    static Context context = MyApplication.getAppContext();
    static SQLiteDatabase db = null;

    /**
     * A new copy is written only where more than 10485760 bytes are free.
     */
    static final long DBFILESIZE = 10 * 1024 * 1024;
    /**
     * An existing file must be larger than this to be reused; otherwise it is deleted and rebuilt.
     */
    static final long REALDBFILESIZE = 8933300;

    public static List<String> provinceArray = new LinkedList<String>();

    public static Map<String, List<String>> cityMap = new HashMap<String, List<String>>();

    public static boolean bInit = false;

    /**
     * 初始化数据
     */
    public static void init() {
        // init only opens the database and reads no rows; when bInit is true it does nothing.
        if (!bInit) {
            File databaseFile = getDataBaseFile();
            if (databaseFile != null) {
                if (db == null) {
                    // Opened once; later calls keep the existing handle.
                    db = SQLiteDatabase.openOrCreateDatabase(databaseFile, null);
                }
            } else {
                // init also runs on background threads (the hospital list's task); a toast needs the main thread
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        Toast toast = Toast.makeText(context, R.string.noMemmoryError, 1);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                });
            }
        }
    }

    /**
     * 获取数据库文件,1. 内存, 2. sd卡 3. 拷贝数据到内存 4. 拷贝数据到sd卡
     * 
     * @return
     */
    private static File getDataBaseFile() {
        // Reuses an internal or SD card copy above the size threshold, else builds one in internal
        // storage, else on the SD card; returns null when every step fails.
        File db = context.getDatabasePath("hospital.db");
        // 1. 内存
        if (db.exists()) {
            if (db.length() > REALDBFILESIZE) {
                return db;
            } else {
                // Deleting the undersized file matters because mergeFile leaves any existing
                // destination untouched.
                db.delete();
            }
        }
        // 2. sd卡
        String sdFilePath = null;
        if (GetFreeMemorySize.externalMemoryAvailable()) {
            sdFilePath = GetFreeMemorySize.getSDPath() + "/"
                    + context.getPackageName() + "/hospital.db";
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
                File parentFile = db.getParentFile();
                if (!parentFile.exists()) {
                    parentFile.mkdir();
                }
                Log.d("db:", db.getPath());
                String[] partFileList = context.getAssets().list("hospital");
                // Joins the asset parts in listing order into the database path.
                mergeFile(partFileList, "hospital", db.getAbsolutePath());
                return db;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 4. 拷贝数据到sd卡
        if (GetFreeMemorySize.externalMemoryAvailable()
                && GetFreeMemorySize.getAvailableExternalMemorySize() > DBFILESIZE) {
            try {
                // 拷贝文件
                db = new File(sdFilePath);
                File parentFile = db.getParentFile();
                if (!parentFile.exists()) {
                    parentFile.mkdir();
                }
                Log.d("db:", db.getPath());
                String[] partFileList = context.getAssets().list("hospital");
                mergeFile(partFileList, "hospital", db.getAbsolutePath());
                return db;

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
        File file = new File(desFile);
        if (file.exists()) {
            return;
        }
        OutputStream out = new FileOutputStream(desFile);

        byte[] buf = new byte[1024];
        for (int i = 0; i < partFileList.length; i++) {
            InputStream in = context.getAssets().open(name + "/" + partFileList[i]);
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
     * Both columns must match exactly; ordering and row filtering come from getHospitals.
     */
    public static List<HospitalInfo> getHospitalsByCity(String city, String provinceStr) {

        return getHospitals("city = ? AND province = ? ", new String[] {
                city, provinceStr
        });
    }

    /**
     * Matches the province column exactly, through the same path as the city lookup.
     */
    public static List<HospitalInfo> getHospitalsByProvince(String provinceStr) {

        return getHospitals("province = ?  ", new String[] {
                provinceStr
        });
    }

    /**
     * Returns a hospital only when exactly one row has this id; no match, several matches or a
     * query error all give null.
     */
    public static HospitalInfo getHospitalsById(String id) {
        if (db == null) {
            Map<String, String> parmsMap = new HashMap<String, String>();
            parmsMap.put("type", "db is null");
            parmsMap.put("id", "1");
            init();
            // init could not provide a file, so there is nothing to query.
            if (db == null) {
                parmsMap.put("type", "db is null");
                parmsMap.put("id", "2");
                return null;
            }
        }
        HospitalInfo hi = null;
        try {
            String[] columns = {
                    "id", "name", "dlng", "dlat", "address", "telephone", "info", "level"
            };
            Cursor cursor = db.query("hospital", columns, "id = ? ", new String[] {
                    id
            }, null, null, null);
            if (cursor.getCount() == 1) {
                hi = new HospitalInfo();
                if (cursor.moveToNext()) {
                    long idn = cursor.getLong(0);
                    String name = cursor.getString(1);
                    hi.setId(idn);
                    hi.setName(name);
                    // Column 7, level, is stored as the type, and column 6, info, becomes the
                    // intro.
                    int leave = cursor.getInt(7);
                    double dlng = cursor.getDouble(2);
                    double dlat = cursor.getDouble(3);
                    String address = cursor.getString(4);
                    hi.setLat(dlat);
                    hi.setLng(dlng);
                    hi.setAddress(address);
                    hi.setIntro(cursor.getString(6));
                    hi.setType(leave);

                } else {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            hi = null;
        }
        return hi;
    }

    /**
     * Runs the given WHERE clause with its bound params against table hospital, highest weight
     * first, and maps each row to a HospitalInfo. Returns null, not an empty list, when no
     * database could be opened.
     */
    public static List<HospitalInfo> getHospitals(String conditions, String[] params) {
        if (db == null) {
            Map<String, String> parmsMap = new HashMap<String, String>();
            parmsMap.put("type", "db is null");
            parmsMap.put("id", "1");
            init();
            if (db == null) {
                parmsMap.put("type", "db is null");
                parmsMap.put("id", "2");
                return null;
            }
        }
        List<HospitalInfo> his = new LinkedList<HospitalInfo>();
        String[] columns = {
                "id", "name", "dlng", "dlat", "address", "telephone"
        };
        Cursor cursor = db.query("hospital", columns, conditions, params, null, null,
                "weight DESC");
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                HospitalInfo hi = new HospitalInfo();
                long id = cursor.getLong(0);
                String name = cursor.getString(1);
                hi.setId(id);
                hi.setName(name);
                double dlng = cursor.getDouble(2);
                double dlat = cursor.getDouble(3);
                // Address and telephone are joined by a line break into the single address field.
                String address = cursor.getString(4) + "\n" + cursor.getString(5);
                hi.setLat(dlat);
                hi.setLng(dlng);
                hi.setAddress(address);
                // Rows with ids 45, 541 and 966 are left out of the result.
                if (id != 45 && id != 541 && id != 966) {
                    his.add(hi);
                }
            }
        }
        cursor.close();

        return his;
    }

    /**
     * Returns up to 150 hospitals nearest the given point, each with its distance set. The list is
     * empty when no database is available.
     */
    public static List<HospitalInfo> getHospitalsNear(double lng, double lat) {
        List<HospitalInfo> his = new LinkedList<HospitalInfo>();
        if (db == null) {
            Map<String, String> parmsMap = new HashMap<String, String>();
            parmsMap.put("type", "db is null");
            parmsMap.put("id", "1");
            init();
            if (db == null) {
                parmsMap.put("type", "db is null");
                parmsMap.put("id", "2");
                return his;
            }
        }
        try {
            // dis is the sum of the squared longitude and latitude differences times 110 * 110 =
            // 12100. Example: a hospital 0.05 off in both gives (0.0025 + 0.0025) * 12100 = 60.5,
            // which is below 100, so it is kept.
            String dis = " ((dlng-" + lng + " )* (dlng-" + lng + " ) +  (dlat-" + lat + " )*(dlat-" + lat
                    + " ) )* (110 * 110)   as dis";
            // The coordinates are written into the SQL text as Java's text form of the doubles.
            // Only rows with dis below 100 are kept, nearest first, at most 150 of them.
            String sql = "select id,name,dlng,dlat, " + dis
                    + ",address,telephone,level,province,city from hospital where"
                    + " dis < 100 order by dis limit 150";
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    HospitalInfo hi = new HospitalInfo();
                    long id = cursor.getLong(0);
                    String name = cursor.getString(1);

                    double dlng = cursor.getDouble(2);
                    double dlat = cursor.getDouble(3);
                    double ddis = cursor.getDouble(4);
                    // The square root gives the reported distance: 60.5 becomes about 7.78. The
                    // dis < 100 filter therefore keeps distances below 10.
                    ddis = Math.sqrt(ddis);
                    String address = cursor.getString(5);
                    String telephone = cursor.getString(6);
                    int leval = cursor.getInt(7);
                    String province = cursor.getString(8);
                    String city = cursor.getString(9);
                    Log.d("near Hos:", id + " " + name + " " + dlng + " " + dlat + " " + ddis
                            + " " + province + " " + city);
                    hi.setId(id);
                    hi.setName(name);
                    hi.setDistince(ddis);
                    hi.setLat(dlat);
                    hi.setLng(dlng);
                    hi.setAddress(address);
                    hi.setType(leval);
                    hi.setProvince(province);
                    hi.setCity(city);
                    hi.setTelephone(telephone);
                    his.add(hi);
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return his;
    }

    /**
     * Substring match on name. id is aliased to _id because Android's CursorAdapter requires a
     * column named _id. The caller owns the returned cursor and must close it; null when no
     * database is open.
     */
    public static Cursor getCursor(String name) {
        String[] columns = {
                "name", "id as _id"
        };
        if (db == null) {
            init();
            if (db == null) {
                return null;
            }
        }

        // A name of abc is bound as the pattern %abc%.
        return db.query("hospital", columns, " name like ?", new String[] {
                "%" + name + "%"
        }, null, null, null);

    }

    /**
     * Returns every hospital row with the same name and _id columns, or null when no database
     * could be opened; the caller closes the cursor.
     */
    public static Cursor getAllCursor() {

        String[] columns = {
                "name", "id as _id"
        };
        Cursor cursor = null;
        if (db == null) {
            init();
            if (db == null) {
                return cursor;
            }
        }
        cursor = db.query("hospital", columns, null, null, null, null, null);
        return cursor;
    }
}
