/*
 * SQLiteOpenHelper that creates the statistic table used by SqlUtilStatisticInfo. Each row holds
 * one page visit, with an autoincrement id, text fields and a handletime that defaults to 0.
 */
package com.caldenex.statistics.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OperHelperStatisticInfo extends SQLiteOpenHelper{
	private static final int VERSION = 1;

    /**创建一个的表：统计日志*/
	
	private final String CREAT_STATISTIC_TABLE_SQL = "create table statistic"
			+ "(id integer primary key autoincrement,"
			+ "logdate Varchar(15)," 
			+ "action Varchar(15)," 
			+ "logtime Varchar(50)," 
			+ "uid Varchar(20)," 
			+ "vid Varchar(10)," 
			+ "cid Varchar(10)," 
			+ "os Varchar(10)," 
			+ "model Varchar(20)," 
	        + "ip Varchar(15)," 
	        + "handletime Intenger DEFAULT 0," 
			+ "params Varchar(2000))";
    
	public OperHelperStatisticInfo(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		 // The version argument is ignored and 1 is always passed, so onUpgrade is never triggered
		 // and onCreate runs only for a new database file.
		 super(context, name, factory, 1);
	        //必须通过super调用父类的构造函数
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		 db.execSQL(CREAT_STATISTIC_TABLE_SQL);
		 
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

	@Override
	public synchronized void close() {
		super.close();
	}
}
