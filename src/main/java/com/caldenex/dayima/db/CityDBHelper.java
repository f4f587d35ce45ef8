/*
 * Looks up place names in a SQLite file named city.db in the app's database directory, through one
 * shared instance handed out by getInstance. SelectCity prefix-matches typed text against city and
 * province names and the pinyin and py columns and returns display strings. SelectProvince maps a
 * city name to its province. Both query methods are synchronized on the instance and use the
 * handle the constructor opened.
 */
package com.caldenex.dayima.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CityDBHelper {  
       
    /**
     * Null when opening city.db threw in the constructor; either query method then throws a
     * NullPointerException on it.
     */
    private SQLiteDatabase db;  
    private static CityDBHelper helper = null;  
    
    private final String DBFILE = "city.db"; 
    
    private List<String> results;
    
    private final String DBNAME = "CITY";  
    private final String CITY = "cityname";  
    private final String PROVINCE = "province";  
    private final String CITYPINYIN = "pinyin"; 
    private final String CITYPY = "py";
    private final String PROVINCEPINYIN = "pinyinprovince"; 
    private final String PROVINCEPY = "pyprovince";
   
    /** 
     * 私有构造方法 
     * @param context 
     */  
    private CityDBHelper(Context context) {  
    	try{
    		db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(DBFILE), null);
    	}catch(Exception e){
    		Log.e("DBERROR", "file 'city.db' no found");
    	}
    }  
       
    /** 
     * 单例模式 
     * @param context 
     * @return 
     */  
    public static synchronized CityDBHelper getInstance(Context context){  
        // Only the first call's context is used to open the database; later calls return the same
        // instance whatever context they pass.
        if (helper == null) {  
            helper = new CityDBHelper(context);  
        }  
        return helper;  
    }  
      
    /** 
     * 地点列表 
     * @param city 
     * @return 
     */  
    
    public synchronized List<String> SelectCity(String city) {  
    	// The input is lowercased and given a trailing %, so "Bei" becomes the prefix pattern
    	// "bei%", bound to all four columns alike.
    	city = city.toLowerCase(Locale.getDefault());
    	String selectSql = "select _id,cityname,province from CITY where cityname like ? or province like ? or pinyin like ? or py like ?";  
    	String pattern = city + "%";
        // A new list is built on every call, and the field holds only the latest result.
        results = new ArrayList<String>();  
        String cityname;  
        String province;  
        Cursor cursor = db.rawQuery(selectSql, new String[] { pattern, pattern, pattern, pattern });  
        while(cursor.moveToNext()){  
            cityname = cursor.getString(cursor.getColumnIndex(CITY));  
            province = cursor.getString(cursor.getColumnIndex(PROVINCE)); 
            // Each row becomes "city - province": cityname X with province Y gives "X - Y".
            results.add(cityname + " - " + province);
        }  
        cursor.close();
        return results;  
    }  
    
    /** 
     * 查询城市所在的省份 
     * @return
     */  
    public synchronized String SelectProvince(String city) {  
        String selectSql = "select _id,province from CITY where cityname like ?";  
        // The city string is the LIKE pattern itself, with no wildcard added, so only whole names
        // match, and SQLite's LIKE ignores ASCII case. If several rows match, the first row's
        // province is returned, and null is returned when none does.
        Cursor cursor = db.rawQuery(selectSql, new String[] { String.valueOf(city) }); 
        String province = null;
        if (cursor.moveToNext()) {
            province = cursor.getString(cursor.getColumnIndex(PROVINCE));
        }
        cursor.close();
        return province;

    }  
}
