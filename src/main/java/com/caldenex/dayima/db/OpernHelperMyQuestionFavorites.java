/*
 * Creates a myfavorquestion table with the same columns that OpernHelperMyFavorites builds, in
 * onCreate the first time the caller-named database file is opened. The del and favorsynflag
 * columns are NOT NULL and default to 0, and favorid is declared long. The version defaults to 1,
 * and onUpgrade is empty, so a later version keeps the first schema.
 */
package com.caldenex.dayima.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OpernHelperMyQuestionFavorites extends SQLiteOpenHelper {
	private static final int VERSION = 1; 
    final String CREAT_TABLE_SQL = "create table myfavorquestion(id integer primary key autoincrement, qid integer, favorid long,"
    +"title Varchar(250) DEFAULT NULL,"    //帖子主题
    +"reply Varchar(250) DEFAULT NULL,"    //最新回复
    +"datetime Varchar(50) DEFAULT NULL,"   //帖子时间
    +"status integer  NOT NULL DEFAULT 0," 	//帖子状态
    +"del Smallint  NOT NULL DEFAULT 0,"	//删除标志
    +"favorsynflag Smallint  NOT NULL DEFAULT 0,"	//收藏同步标记
    +"userid Varchar(30) DEFAULT NULL ,"		//用户ID
    +"imagepath Varchar(200)"		//图片路径
	+")"; //创建表SQL语句  
    
	public OpernHelperMyQuestionFavorites(Context context, String name, int Version) {
		super(context, name, null, Version);
	}

	public OpernHelperMyQuestionFavorites(Context context, String name) {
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
