/*
 * Creates the myplus table in a SQLite database whose file name the caller passes, through the
 * platform SQLiteOpenHelper lifecycle, so the table is built in onCreate the first time the file
 * is opened. The two-argument constructor fixes the schema version at 1, and onUpgrade does
 * nothing, so raising the version leaves the schema as it is.
 */
package com.caldenex.dayima.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OperHelperMyPlus extends SQLiteOpenHelper {
	private static final int VERSION = 1; 
    final String CREAT_TABLE_SQL = "CREATE TABLE myplus ("
    +"id integer primary key autoincrement, pid integer, userid Varchar(30) DEFAULT NULL,"
    +"expertname Varchar(250) DEFAULT NULL,"    	
    +"patientname Varchar(250) DEFAULT NULL,"    	
    +"appointment Varchar(50) DEFAULT NULL,"  
    +"state Varchar(50) DEFAULT NULL,"      
    +"status integer  NOT NULL DEFAULT 0,"
    +"cancle Smallint  NOT NULL DEFAULT 0"
	+")"; //创建表SQL语句  
    
	public OperHelperMyPlus(Context context, String name, int Version) {
		super(context, name, null, Version);
	}

	public OperHelperMyPlus(Context context, String name) {
		this(context, name, VERSION);
	}

	public synchronized void close() {
		super.close();
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREAT_TABLE_SQL);
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
