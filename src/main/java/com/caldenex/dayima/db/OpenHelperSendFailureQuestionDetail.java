/*
 * Defines a sendfailurequestiondetail table with the same columns as the consultation-detail
 * helper: an autoincrement id, required qid and uid, optional type, createtime and content, a
 * status defaulting to 1, and image. SQLiteOpenHelper calls onCreate once, when the named database
 * file is first created; the caller supplies the context.
 */
package com.caldenex.dayima.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 问题详情的数据库
 *
 */
public class OpenHelperSendFailureQuestionDetail extends SQLiteOpenHelper {

    private static final int VERSION = 1;
    final String CREAT_TABLE_SQL = "CREATE TABLE sendfailurequestiondetail ("
            + "id integer primary key autoincrement,"
            + "qid Varchar(20) NOT NULL,"
            + "uid Varchar(20) NOT NULL,"
            + "type Varchar(80) DEFAULT NULL,"
            + "createtime Varchar(100) DEFAULT NULL,"
            + "content Varchar(500) DEFAULT NULL,"
            + "status integer DEFAULT 1," + "image Varchar(200))";

    public OpenHelperSendFailureQuestionDetail(Context context, String name) {
        this(context, name, VERSION);
    }

    public OpenHelperSendFailureQuestionDetail(Context context, String name,
            int Version) {
        super(context, name, null, Version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREAT_TABLE_SQL);
    }

    /**
     * Does nothing, so a higher version number leaves the table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public synchronized void close() {
        super.close();
    }

}
