/*
 * Creates the schema of a local database holding tables peroid, pregnant and fristperoid, each
 * with an autoincrement key and a userid column. SQLiteOpenHelper runs onCreate only when the
 * named file does not yet exist, and all three tables are created there in one pass. Later schema
 * changes have no path, because onUpgrade is empty.
 */
package com.caldenex.dayima.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OperHelperMyPeroid extends SQLiteOpenHelper {

    private final String CREAT_FRISTPEROID_TABLE_SQL = "create table fristperoid(" +
            "fid integer primary key autoincrement,startperoid," +
            "periodnum integer," +
            "period integer," +
            "userid Varchar(30) DEFAULT NULL" +
            ")";//第一次月经记录

    /**
     * startperoid has no declared type, so SQLite stores each value in the form it was written;
     * DueDate in pregnant works the same way. deleteflag and updateflag are required and default
     * to 0.
     */
    private final String CREAT_PEROID_TABLE_SQL = "create table peroid(" +
            "pid integer primary key autoincrement," +
            "syncid integer," +
            "startperoid," +
            "periodnum integer," +
            "period integer," +
            "deleteflag Smallint  NOT NULL DEFAULT 0," +
            "updateflag Smallint  NOT NULL DEFAULT 0," +
            "userid Varchar(30) DEFAULT NULL" +
            ")";//月经记录

    private final String CREAT_PREGNANT_TABLE_SQL = "create table pregnant(" +
            "did integer primary key autoincrement," +
            "DueDate," +
            "userid Varchar(30) DEFAULT NULL" +
            ")";//怀孕记录

    private static final int VERSION = 1;

    public OperHelperMyPeroid(Context context, String name,
            SQLiteDatabase.CursorFactory factory, int Version) {
        super(context, name, factory, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREAT_PEROID_TABLE_SQL);
        db.execSQL(CREAT_PREGNANT_TABLE_SQL);
        db.execSQL(CREAT_FRISTPEROID_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public synchronized void close() {
        super.close();
    }
}
