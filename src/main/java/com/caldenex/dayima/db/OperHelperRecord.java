/*
 * Creates and migrates the record table of per-day entries, where userid defaults to '0'. onCreate
 * builds the table on a new file, and the two-argument constructor uses version 3, so a file
 * stored at a lower version goes through onUpgrade instead.
 */
package com.caldenex.dayima.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OperHelperRecord extends SQLiteOpenHelper {
	private static final int VERSION = 3; //每次更新数据库，版本号都要增加  
    final String CREAT_TABLE_SQL = "CREATE TABLE record ("
	+"id integer primary key autoincrement, userid Varchar(30) DEFAULT '0', calendar long,"
	+"ovulation integer DEFAULT 0,"    //排卵
	+"love integer DEFAULT 0,"     //同房
	+"mood integer DEFAULT 0,"		//心情
	+"mooddiary Varchar(1000),"
	+"contraception integer DEFAULT 0,"   //避孕
	+"sleep integer DEFAULT 0,"		//睡眠时间
	+"exercise integer DEFAULT 0,"		//锻炼
	+"wc integer DEFAULT 0,"
	+"syncid integer,"		//同步ID
	+"deleteflag Smallint  NOT NULL DEFAULT 0,"
	+"updateflag Smallint  NOT NULL DEFAULT 0,"
	+"weight Varchar(50) default '',"		//标记体重
	+"temperature Varchar(50) default '',"		//标记体温
	+"menstrual integer DEFAULT 0,"		//月经
	+"nausea integer DEFAULT 0,"		//恶心
	+"constipation integer DEFAULT 0,"	//便秘
	+"headache integer DEFAULT 0,"		//头痛
	+"ventosity integer DEFAULT 0,"		//产气
	+"bodyaches integer DEFAULT 0,"		//腰酸背酸
	+"luucorrhea integer DEFAULT 0,"	//白带
	+"breastpain integer DEFAULT 0,"	//乳房疼痛
	+"roommate integer DEFAULT 0,"		//床友
	+"moodimage Varchar(500) default ''"		//心情图片
	+")"; //创建表SQL语句  
	
	private String CREATE_TEMP_BOOK = "alter table record rename to _temp_record";  
	// 旧表数据迁入新表，新增的 moodimage 列填空串
	private String INSERT_DATA = "insert into record select *,'' from _temp_record";
	private String DROP_BOOK = "drop table _temp_record";
	public OperHelperRecord(Context context, String name, int Version) {
		super(context, name, null, Version);
	}

	public OperHelperRecord(Context context, String name) {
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
		// Any version rise runs the same four steps in this order. The rename must come first so
		// the CREATE does not clash with the existing record table, and the drop must come last so
		// no rows are lost. INSERT_DATA copies with select *, so the old table must hold exactly
		// the current columns minus the trailing moodimage, in the same order.
		if(newVersion>oldVersion){
			db.execSQL(CREATE_TEMP_BOOK);
			db.execSQL(CREAT_TABLE_SQL);
			db.execSQL(INSERT_DATA);
			db.execSQL(DROP_BOOK);
		}
	}
}
