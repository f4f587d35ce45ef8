/*
 * Creates the collectnews table of saved news items for a database file named by the caller,
 * building it in onCreate the first time the file is opened. Each row carries the news id, the
 * server favorite id, display fields, image paths and url, plus del and collectsynflag columns
 * that are NOT NULL and default to 0. The two-argument constructor uses version 1, and onUpgrade
 * is empty.
 */
package com.caldenex.dayima.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OpernHelperCollectNews extends SQLiteOpenHelper {
	private static final int VERSION = 1; 
    final String CREAT_TABLE_SQL = "create table collectnews(id integer primary key autoincrement, newsid integer, favorid integer,"
    +" title Varchar(250) DEFAULT NULL,"    //新闻标题
    +" description Varchar(250) DEFAULT NULL,"    //新闻描述
    +" datetime Varchar(50) DEFAULT NULL,"   //新闻时间
    +" categoryid Varchar(50) DEFAULT NULL,"		//分类ID
    +" del Smallint  NOT NULL DEFAULT 0,"	//删除标志
    +" collectsynflag Smallint  NOT NULL DEFAULT 0,"	//收藏同步标记
    +"userid Varchar(30) DEFAULT NULL ,"		//用户ID
    +" largeimagepath Varchar(300),"
    +" smallimagepath Varchar(300),"
    +" url Varchar(300)"
	+")"; //创建表SQL语句  
    
	public OpernHelperCollectNews(Context context, String name, int Version) {
		super(context, name, null, Version);
	}

	public OpernHelperCollectNews(Context context, String name) {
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
