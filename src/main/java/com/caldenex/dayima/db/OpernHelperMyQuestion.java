/*
 * Creates the myquestions table of a user's own posts for a database file named by the caller, in
 * onCreate the first time the file is opened. Besides title and time, it keeps del, isend, status
 * and type flags that are NOT NULL with default 0, an isnew flag that may be null, and the
 * doctor's name and id. The version defaults to 1, and onUpgrade does nothing.
 */
package com.caldenex.dayima.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OpernHelperMyQuestion extends SQLiteOpenHelper {
	private static final int VERSION = 1; 
    final String CREAT_TABLE_SQL = "CREATE TABLE myquestions ("
    +"id integer primary key autoincrement, qid integer, "
    +"title Varchar(250) DEFAULT NULL,"    //帖子主题
    +"datetime Varchar(50) DEFAULT NULL,"   //最新回复时间
    +"del Smallint  NOT NULL DEFAULT 0,"	//删除标志
    +"userid Varchar(30) DEFAULT NULL,"	//用户
    +"isend Smallint NOT NULL DEFAULT 0,"		//是否结束
    +"isnew Smallint DEFAULT 0,"		//是否是新结束的回复
    +"status integer  NOT NULL DEFAULT 0,"	//状态
    +"type integer NOT NULL DEFAULT 0,"		//类型
    +"imagepath Varchar(200) ,"	//个人头像
    +"docname Varchar(20),"	//医生名称
    +"docid Varchar(20)"	//医生ID
	+")"; //创建表SQL语句  
    
	public OpernHelperMyQuestion(Context context, String name, int Version) {
		super(context, name, null, Version);
	}

	public OpernHelperMyQuestion(Context context, String name) {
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
