/*
 * Defines the SQLite schema for a table of consultation details that failed to upload. Each row
 * holds question and user ids, type, creation time, content, status and an image field. Android's
 * SQLiteOpenHelper runs onCreate when the named database file is first created, and the
 * application context is used, so callers pass only the file name.
 */
package com.caldenex.dayima.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.caldenex.dayima.app.MyApplication;

/**
 * 创建上传失败的咨询详情的数据库
 *
 */
public class OpenHelperSendFailureConsultDetail extends SQLiteOpenHelper {
    private static final int VERSION = 1;
    final String CREAT_TABLE_SQL = "CREATE TABLE sendfailureconsultdetail (id integer primary key autoincrement," +
            "qid Varchar(20) NOT NULL," +
            "uid Varchar(20) NOT NULL," +
            "type Varchar(80) DEFAULT NULL," +
            "createtime Varchar(100) DEFAULT NULL," +
            "content Varchar(500) DEFAULT NULL," +
            "status integer DEFAULT 1," +
            "image Varchar(200))";

    public OpenHelperSendFailureConsultDetail(String name) {
        this(name, VERSION);
    }

    public OpenHelperSendFailureConsultDetail(String name, int Version) {
        super(MyApplication.getAppContext(), name, null, Version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREAT_TABLE_SQL);
    }

    /**
     * Empty, so opening with a higher version number leaves the existing table as it was.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public synchronized void close() {
        super.close();
    }

}
