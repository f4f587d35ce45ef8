/*
 * Serves keyword search results from a prebuilt SQLite file that ships as a raw resource and is
 * copied into the app's databases directory on first use. All state is static: init copies the
 * file if it is absent and opens it into db, and both cursor methods call init when db is still
 * null. Results alias serial to _id, the column name the platform's CursorAdapter expects.
 */
package com.caldenex.dayima.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.caldenex.dayima.R;
import com.caldenex.dayima.app.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class SearchSQLite {

	private static final String DATABASE_FILENAME = "keyword.db";
	/**
	 * Read from MyApplication when the class loads, so the application context must exist before
	 * any member is touched; DATABASE_PATH is built from its package name.
	 */
	static Context context = MyApplication.getAppContext();
	// 数据库所在的目录
	private static final String DATABASE_PATH = "/data/data/" + context.getPackageName() + "/databases";
	// 要用到的数据库的路径就是：DATABASE_PATH+”/"+DATABASE_FILENAME
	static String databaseFilename = DATABASE_PATH + "/"+ DATABASE_FILENAME;
	public static String COLUMS = "serial as _id,name";
	public static String KEY_TITLE = " name";
	static SQLiteDatabase db = null;
	public static boolean bInit=false;
	
	public static void init() {
        if(bInit==false){
			try {
			    File dir = new File(DATABASE_PATH);
			    if (!dir.exists())
			    {
			        dir.mkdir();
			    }
			    Log.d("db:",databaseFilename);
			    // 首次使用时从资源中复制关键词数据库
			    if (!(new File(databaseFilename)).exists())
			    {
			        InputStream is = context.getResources().openRawResource(R.raw.keyword);
			        FileOutputStream fos = new FileOutputStream(databaseFilename);
			        byte[] buffer = new byte[1024];
			        int count = 0;
			        while ((count = is.read(buffer)) > 0)
			        {
			            fos.write(buffer, 0, count);
			        }
			        fos.close();
			        is.close();
			    }
			} catch (Exception e) {
		        e.printStackTrace();
		        new File(databaseFilename).delete();
		        return;
		    }
			// This open happens only when the copy did not throw; a failed copy leaves no file
			// behind, so the next call copies again.
			db = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
        }
		
	}

	public SearchSQLite(Context context) {
	}
	/**
	 * Matches name as a substring: the keyword ab becomes the bound argument %ab%, passed as a
	 * parameter rather than spliced into the SQL.
	 */
	public static Cursor getCursor(String keyword) {
		
		String[] columns = new String[] { "name", "serial as _id" };
		String where = KEY_TITLE + " like ?";
        if(db==null) {
        	init();
		}

		return db.query("keyword", columns, where, new String[] { "%" + keyword + "%" }, null, null, null);
    }
	public static Cursor getAllCursor() {
		String[] columns = new String[] { "name", "serial as _id" };
        if(db==null) {
    		init();
            if(db==null) {
            	return null;
            }
    	}
		return db.query("keyword", columns, null, null, null, null, null);
    }
}
