/*
 * Stores and reads per-day health log rows in the record table of a local SQLite database, looked
 * up by a userid and a calendar date held as yyyy-MM-dd text. Each data method gets a database
 * from the one shared dbHelper, runs a single statement or a run of queries, and closes it before
 * returning, so calls need no set order on one instance. Readers copy cursor rows into Record
 * objects through the same 25-column projection, and most of them keep only rows whose deleteflag
 * is "0". updateDeletMark flags a row as deleted, while deleltRecord removes it outright. The
 * windowed readers walk consecutive days against date-sorted rows; only the 30-day one fills days
 * that have no row with blank Records.
 */
package com.caldenex.dayima.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dayima.calendar.CalendarHelper;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.model.Record;

import hirondelle.date4j.DateTime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Holds no user state: every method takes the user id it works on, and the only shared state is
 * the helper and the two names set by the constructor.
 */
public class SqlUtilRecord {

    /**
     * Shared by every method below; each one opens a database through it and closes it again
     * before returning, so no connection stays open between calls.
     */
    OperHelperRecord dbHelper = null;

    /**
     * File name handed to the helper; set only in the constructor.
     */
    String DB_NAME;

    /**
     * Table name used by every query, insert, update and delete in this class.
     */
    String RECORD_TABLE;

    public SqlUtilRecord(Context context) {
        DB_NAME = "record.db";
        RECORD_TABLE = "record";
        // The field initializer has already set dbHelper to null, so this branch runs on every
        // construction and each instance gets its own helper.
        if (dbHelper == null) {
            // The helper is given the file name and schema version 3.
            dbHelper = new OperHelperRecord(context, DB_NAME, 3);
        }

    }

    /**
     * 插入一条新的备注
     * 
     * @return 是否成功插入
     */
    public boolean insertRecord(long syncid, String userid, String calendar,
            int ovulation, int love, int mood, String mooddiary,
            int contraception, int sleep, int exercise, int wc,
            String updateflag, String deleteflag, String weight,
            String temperature, int menstrual, int nausea, int constipation,
            int headache, int ventosity, int bodyaches, int luucorrhea,
            int breastpain, int roommate, String moodimage) {
        boolean insert = true;
        // Each argument goes into the column of the same name, so a column renamed in the table
        // must also be renamed here and in every projection below.
        ContentValues cv_record = new ContentValues();
        cv_record.put("syncid", syncid);
        cv_record.put("userid", userid);
        cv_record.put("calendar", calendar);
        cv_record.put("ovulation", ovulation);
        cv_record.put("love", love);
        cv_record.put("mood", mood);
        cv_record.put("mooddiary", mooddiary);
        cv_record.put("contraception", contraception);
        cv_record.put("sleep", sleep);
        cv_record.put("exercise", exercise);
        cv_record.put("wc", wc);
        // Both flags arrive as strings; the readers select live rows with deleteflag = "0", so a
        // row inserted with any other deleteflag value is left out of query, getAllMoodList and
        // the window readers.
        cv_record.put("updateflag", updateflag);
        cv_record.put("deleteflag", deleteflag);

        cv_record.put("weight", weight);
        cv_record.put("temperature", temperature);
        cv_record.put("menstrual", menstrual);
        cv_record.put("nausea", nausea);
        cv_record.put("constipation", constipation);
        cv_record.put("headache", headache);
        cv_record.put("ventosity", ventosity);
        cv_record.put("bodyaches", bodyaches);
        cv_record.put("luucorrhea", luucorrhea);
        cv_record.put("breastpain", breastpain);
        cv_record.put("roommate", roommate);
        cv_record.put("moodimage", moodimage);
        SQLiteDatabase db2 = dbHelper.getWritableDatabase();
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, so only -1
        // counts as failure; the helper is closed on both branches.
        if (db2.insert(RECORD_TABLE, null, cv_record) == -1) {
            insert = false;
            dbHelper.close();
        } else {
            dbHelper.close();
            insert = true;
        }
        return insert;
    }
    
    /**
     * Returns the user's rows that are not marked deleted and carry some mood data: a mood other
     * than "0", a non-empty diary or a non-empty image. Because comparing NULL gives no match in
     * SQL, a NULL in one of these columns does not make the row qualify on its own. Newest date
     * comes first, since yyyy-MM-dd text sorts in date order.
     */
    public List<Record> getAllMoodList(String userid) {
        List<Record> result = new LinkedList<Record>();
        SQLiteDatabase db2 = dbHelper.getReadableDatabase();
        Cursor cursor = db2.query(
                RECORD_TABLE,
                new String[] {
                        "syncid", "calendar", "ovulation", "love", "mood",
                        "mooddiary", "contraception", "sleep", "exercise",
                        "wc", "updateflag", "deleteflag", "userid",

                        "weight", "temperature", "menstrual", "nausea",
                        "constipation", "headache", "ventosity", "bodyaches",
                        "luucorrhea", "breastpain", "roommate", "moodimage"
                }, "userid=? AND deleteflag = ? AND(mood!=? OR mooddiary!=? OR moodimage!=?)",
                        new String[] {
                                userid,
                                "0","0","",""
                        }, null, null, "calendar DESC");
        // The getCount guard only skips the loop; moveToNext would also return false straight away
        // on an empty cursor, giving an empty list.
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                Record r = new Record();
                // Cursor indices follow the projection order, from 0 for syncid up to 24 for
                // moodimage; adding or reordering a column means shifting every index after it.
                r.setSyncid(cursor.getInt(0));
                r.setCalendar(cursor.getString(1));
                r.setOvulation(cursor.getInt(2));
                r.setLove(cursor.getInt(3));
                r.setMood(cursor.getInt(4));
                r.setMooddiary(cursor.getString(5));
                r.setContraception(cursor.getInt(6));
                r.setSleep(cursor.getInt(7));
                r.setExercise(cursor.getInt(8));
                r.setWc(cursor.getInt(9));
                r.setUpdateflag(cursor.getInt(10));
                r.setDeleteflag(cursor.getInt(11));
                r.setUserid(cursor.getString(12));
                r.setWeight(cursor.getString(13));
                r.setTemperature(cursor.getString(14));
                r.setMenstrual(cursor.getInt(15));
                r.setNausea(cursor.getInt(16));
                r.setConstipation(cursor.getInt(17));
                r.setHeadache(cursor.getInt(18));
                r.setVentosity(cursor.getInt(19));
                r.setBodyaches(cursor.getInt(20));
                r.setLuucorrhea(cursor.getInt(21));
                // Index 22 is the breastpain column of the projection.
                r.setBreastpaine(cursor.getInt(22));
                r.setRoommate(cursor.getInt(23));
                r.setMoodimage(cursor.getString(24));
                result.add(r);
            }

        }
        if (!cursor.isClosed()) {

            cursor.close();
        }

        // The cursor is closed before the database it reads from.
        db2.close();
        return result;
    }

    /**
     * 根据userid查询所有备注
     * 
     * @return 要查询的备注的list列表
     */
    public List<Record> query(String userid) {
        List<Record> result = new LinkedList<Record>();

        SQLiteDatabase db2 = dbHelper.getReadableDatabase();
        Cursor cursor = db2.query(
                RECORD_TABLE,
                new String[] {
                        "syncid", "calendar", "ovulation", "love", "mood",
                        "mooddiary", "contraception", "sleep", "exercise",
                        "wc", "updateflag", "deleteflag", "userid",

                        "weight", "temperature", "menstrual", "nausea",
                        "constipation", "headache", "ventosity", "bodyaches",
                        "luucorrhea", "breastpain", "roommate", "moodimage"
                }, "userid=? AND deleteflag = ?", new String[] {
                        userid,"0"
                }, null, null, "calendar DESC");
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                Record r = new Record();
                r.setSyncid(cursor.getInt(0));
                r.setCalendar(cursor.getString(1));
                r.setOvulation(cursor.getInt(2));
                r.setLove(cursor.getInt(3));
                r.setMood(cursor.getInt(4));
                r.setMooddiary(cursor.getString(5));
                r.setContraception(cursor.getInt(6));
                r.setSleep(cursor.getInt(7));
                r.setExercise(cursor.getInt(8));
                r.setWc(cursor.getInt(9));
                r.setUpdateflag(cursor.getInt(10));
                r.setDeleteflag(cursor.getInt(11));
                r.setUserid(cursor.getString(12));

                r.setWeight(cursor.getString(13));
                r.setTemperature(cursor.getString(14));
                r.setMenstrual(cursor.getInt(15));
                r.setNausea(cursor.getInt(16));
                r.setConstipation(cursor.getInt(17));
                r.setHeadache(cursor.getInt(18));
                r.setVentosity(cursor.getInt(19));
                r.setBodyaches(cursor.getInt(20));
                r.setLuucorrhea(cursor.getInt(21));
                r.setBreastpaine(cursor.getInt(22));
                r.setRoommate(cursor.getInt(23));
                r.setMoodimage(cursor.getString(24));
                result.add(r);
            }

        }
        if (!cursor.isClosed()) {

            cursor.close();
        }

        db2.close();
        return result;
    }

    /**
     * 查询今天及之前共30天的数据，没有记录的日期补空记录
     * 
     * @return 要查询的备注的list列表
     */
    public List<Record> getLastMothAll(String userid) {

        List<Record> result = new LinkedList<Record>();

        Date date = new Date();
        // A fixed locale keeps the yyyy-MM-dd output free of the device's default locale, so it
        // compares correctly with the stored calendar text.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd",
                Locale.CHINA);
        String dateTime = "2014-05-05";

        try {
            // Today's date replaces the fallback literal; if formatting throws, the literal is
            // kept and the window is built around it.
            dateTime = simpleDateFormat.format(date);
        } catch (Exception e) {
        }

        SQLiteDatabase db2 = dbHelper.getReadableDatabase();
        Cursor cursor = db2.query(RECORD_TABLE, new String[] {
                "syncid", "calendar", "ovulation", "love", "mood", "mooddiary",
                "contraception", "sleep", "exercise", "wc", "updateflag",
                "deleteflag", "userid",

                "weight", "temperature", "menstrual", "nausea", "constipation",
                "headache", "ventosity", "bodyaches", "luucorrhea",
                "breastpain", "roommate", "moodimage"
        },
                "userid = ? AND deleteflag = ? AND calendar >= ?",
                new String[] {
                        userid,"0",new DateTime(dateTime).plusDays(-29).toString()
                }, null, null, "calendar ASC");

        if (cursor.getCount() > 0) {

            // Puts the cursor on the oldest row in the window before the day-by-day walk starts.
            cursor.moveToNext();

            // Counting i down from 29 to 0 walks the days forward in time, in the same ascending
            // order as the cursor, so one pass merges the two sequences.
            for (int i = 29; i >= 0; i--) {

                // The isAfterLast check must come first so the cursor is not read once every row
                // has been used; rows dated after today also meet the lower bound but are never
                // reached.
                if (!cursor.isAfterLast()
                        && new DateTime(dateTime).plusDays(-i).toString()
                                .equals(cursor.getString(1))) {
                    Record r = new Record();
                    r.setSyncid(cursor.getInt(0));
                    r.setCalendar(cursor.getString(1));
                    r.setOvulation(cursor.getInt(2));
                    r.setLove(cursor.getInt(3));
                    r.setMood(cursor.getInt(4));
                    r.setMooddiary(cursor.getString(5));
                    r.setContraception(cursor.getInt(6));
                    r.setSleep(cursor.getInt(7));
                    r.setExercise(cursor.getInt(8));
                    r.setWc(cursor.getInt(9));
                    r.setUpdateflag(cursor.getInt(10));
                    r.setDeleteflag(cursor.getInt(11));
                    r.setUserid(cursor.getString(12));

                    r.setWeight(cursor.getString(13));
                    r.setTemperature(cursor.getString(14));
                    r.setMenstrual(cursor.getInt(15));
                    r.setNausea(cursor.getInt(16));
                    r.setConstipation(cursor.getInt(17));
                    r.setHeadache(cursor.getInt(18));
                    r.setVentosity(cursor.getInt(19));
                    r.setBodyaches(cursor.getInt(20));
                    r.setLuucorrhea(cursor.getInt(21));
                    r.setBreastpaine(cursor.getInt(22));
                    r.setRoommate(cursor.getInt(23));
                    r.setMoodimage(cursor.getString(24));
                    result.add(r);
                    // Moves to the next row only after the current one has been matched; after the
                    // last row the cursor sits after the end, which the check above then catches.
                    if (!cursor.isAfterLast()) {
                        cursor.moveToNext();
                    }

                } else {
                    // For a day with no row, a blank Record holds only the date, so position i in
                    // the result always stands for one known day. Example: with rows only at
                    // offsets -3 and 0, the result is 26 blanks, the -3 row, two blanks, then
                    // today's row.
                    Record r = new Record();

                    r.setCalendar(new DateTime(dateTime).plusDays(-i)
                            .toString());
                    result.add(r);

                }

            }
        } else {
            // With no rows in the window, all 30 entries are blanks carrying only their dates.
            for (int i = 29; i >= 0; i--) {
                Record r = new Record();

                r.setCalendar(new DateTime(dateTime).plusDays(-i).toString());
                result.add(r);
            }
        }
        // Closing happens on both branches, including the one where the cursor was empty.
        if (!cursor.isClosed()) {

            cursor.close();
        }

        db2.close();
        return result;
    }

    /**
     * 查询今天及之前共90天的数据
     * 
     * @return 要查询的备注的list列表
     */
    public List<Record> getLastHalfYear(String userid) {

        List<Record> result = new LinkedList<Record>();
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd",
                Locale.CHINA);
        String dateTime = "2014-05-05";

        try {
            // Same today-or-fallback date as in getLastMothAll.
            dateTime = simpleDateFormat.format(date);
        } catch (Exception e) {
        }

        SQLiteDatabase db2 = dbHelper.getReadableDatabase();
        Cursor cursor = db2.query(RECORD_TABLE, new String[] {
                "syncid", "calendar", "ovulation", "love", "mood", "mooddiary",
                "contraception", "sleep", "exercise", "wc", "updateflag",
                "deleteflag", "userid",
                "weight", "temperature", "menstrual", "nausea", "constipation",
                "headache", "ventosity", "bodyaches", "luucorrhea",
                "breastpain", "roommate", "moodimage"
        },
                "userid = ? AND deleteflag = ? AND calendar >= ?",
                new String[] {
                        userid,"0",new DateTime(dateTime).plusDays(-89).toString()
                }, null, null, "calendar ASC");
        // With no rows in the window the method returns an empty list rather than padding.
        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            for (int i = 89; i >= 0; i--) {

                // Same guard as the 30-day walk: stop reading once the cursor is past its last
                // row, and take a row only when its date equals the day being visited.
                if (!cursor.isAfterLast()
                        && new DateTime(dateTime).plusDays(-i).toString()
                                .equals(cursor.getString(1))) {
                    Record r = new Record();
                    r.setSyncid(cursor.getInt(0));
                    r.setCalendar(cursor.getString(1));
                    r.setOvulation(cursor.getInt(2));
                    r.setLove(cursor.getInt(3));
                    r.setMood(cursor.getInt(4));
                    r.setMooddiary(cursor.getString(5));
                    r.setContraception(cursor.getInt(6));
                    r.setSleep(cursor.getInt(7));
                    r.setExercise(cursor.getInt(8));
                    r.setWc(cursor.getInt(9));
                    r.setUpdateflag(cursor.getInt(10));
                    r.setDeleteflag(cursor.getInt(11));
                    r.setUserid(cursor.getString(12));
                    r.setWeight(cursor.getString(13));
                    r.setTemperature(cursor.getString(14));
                    r.setMenstrual(cursor.getInt(15));
                    r.setNausea(cursor.getInt(16));
                    r.setConstipation(cursor.getInt(17));
                    r.setHeadache(cursor.getInt(18));
                    r.setVentosity(cursor.getInt(19));
                    r.setBodyaches(cursor.getInt(20));
                    r.setLuucorrhea(cursor.getInt(21));
                    r.setBreastpaine(cursor.getInt(22));
                    r.setRoommate(cursor.getInt(23));
                    r.setMoodimage(cursor.getString(24));
                    result.add(r);
                    // Advances only after a match, so the next row is compared with later days of
                    // the walk.
                    if (!cursor.isAfterLast()) {
                        cursor.moveToNext();
                    }

                }

            }
        }
        if (!cursor.isClosed()) {

            cursor.close();
        }

        db2.close();
        return result;
    }

    /**
     * 查询今天及之前共180天的数据
     * 
     * @return 要查询的备注的list列表
     */
    public List<Record> getLastHalfYear2(String userid) {

        List<Record> result = new LinkedList<Record>();
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd",
                Locale.CHINA);
        String dateTime = "2014-05-05";

        try {
            dateTime = simpleDateFormat.format(date);
        } catch (Exception e) {
        }

        SQLiteDatabase db2 = dbHelper.getReadableDatabase();
        Cursor cursor = db2.query(
                RECORD_TABLE,
                new String[] {
                        "syncid", "calendar", "ovulation", "love", "mood",
                        "mooddiary", "contraception", "sleep", "exercise",
                        "wc", "updateflag", "deleteflag", "userid",
                        "weight", "temperature", "menstrual", "nausea",
                        "constipation", "headache", "ventosity", "bodyaches",
                        "luucorrhea", "breastpain", "roommate", "moodimage"
                },
                "userid = ? AND deleteflag = ? AND calendar >= ?",
                new String[] {
                        userid,"0",new DateTime(dateTime).plusDays(-179).toString()
                }, null, null, "calendar ASC");
        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            // Each of the 180 passes either takes the current row or skips the day, so the list
            // never holds more than 180 entries.
            for (int i = 179; i >= 0; i--) {

                if (!cursor.isAfterLast()
                        && new DateTime(dateTime).plusDays(-i).toString()
                                .equals(cursor.getString(1))) {
                    Record r = new Record();
                    r.setSyncid(cursor.getInt(0));
                    r.setCalendar(cursor.getString(1));
                    r.setOvulation(cursor.getInt(2));
                    r.setLove(cursor.getInt(3));
                    r.setMood(cursor.getInt(4));
                    r.setMooddiary(cursor.getString(5));
                    r.setContraception(cursor.getInt(6));
                    r.setSleep(cursor.getInt(7));
                    r.setExercise(cursor.getInt(8));
                    r.setWc(cursor.getInt(9));
                    r.setUpdateflag(cursor.getInt(10));
                    r.setDeleteflag(cursor.getInt(11));
                    r.setUserid(cursor.getString(12));
                    r.setWeight(cursor.getString(13));
                    r.setTemperature(cursor.getString(14));
                    r.setMenstrual(cursor.getInt(15));
                    r.setNausea(cursor.getInt(16));
                    r.setConstipation(cursor.getInt(17));
                    r.setHeadache(cursor.getInt(18));
                    r.setVentosity(cursor.getInt(19));
                    r.setBodyaches(cursor.getInt(20));
                    r.setLuucorrhea(cursor.getInt(21));
                    r.setBreastpaine(cursor.getInt(22));
                    r.setRoommate(cursor.getInt(23));
                    r.setMoodimage(cursor.getString(24));
                    result.add(r);
                    if (!cursor.isAfterLast()) {
                        cursor.moveToNext();
                    }

                }

            }
        }
        if (!cursor.isClosed()) {

            cursor.close();
        }

        db2.close();
        return result;
    }

    /**
     * 根据userid查询所有备注
     * 
     * @return 要查询的备注的list列表
     */
    public List<Record> getAllRecord(String oldUserId) {
        List<Record> result = new LinkedList<Record>();

        SQLiteDatabase db2 = dbHelper.getReadableDatabase();
        Cursor cursor = db2.query(
                RECORD_TABLE,
                new String[] {
                        "syncid", "calendar", "ovulation", "love", "mood",
                        "mooddiary", "contraception", "sleep", "exercise",
                        "wc", "updateflag", "deleteflag", "userid",
                        "weight", "temperature", "menstrual", "nausea",
                        "constipation", "headache", "ventosity", "bodyaches",
                        "luucorrhea", "breastpain", "roommate", "moodimage"
                }, "userid=?", new String[] {
                        oldUserId
                }, null, null, "calendar ASC");
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                Record r = new Record();
                r.setSyncid(cursor.getInt(0));
                r.setCalendar(cursor.getString(1));
                r.setOvulation(cursor.getInt(2));
                r.setLove(cursor.getInt(3));
                r.setMood(cursor.getInt(4));
                r.setMooddiary(cursor.getString(5));
                r.setContraception(cursor.getInt(6));
                r.setSleep(cursor.getInt(7));
                r.setExercise(cursor.getInt(8));
                r.setWc(cursor.getInt(9));
                r.setUpdateflag(cursor.getInt(10));
                r.setDeleteflag(cursor.getInt(11));
                r.setUserid(cursor.getString(12));
                r.setWeight(cursor.getString(13));
                r.setTemperature(cursor.getString(14));
                r.setMenstrual(cursor.getInt(15));
                r.setNausea(cursor.getInt(16));
                r.setConstipation(cursor.getInt(17));
                r.setHeadache(cursor.getInt(18));
                r.setVentosity(cursor.getInt(19));
                r.setBodyaches(cursor.getInt(20));
                r.setLuucorrhea(cursor.getInt(21));
                r.setBreastpaine(cursor.getInt(22));
                r.setRoommate(cursor.getInt(23));
                r.setMoodimage(cursor.getString(24));
                result.add(r);
            }

        }
        if (!cursor.isClosed()) {

            cursor.close();
        }

        db2.close();
        return result;
    }

    /** 修改数据库中对应备注的标签 */

    public boolean updateRecord(Record record, String userid) {
        boolean update = false;
        ContentValues cv_record = new ContentValues();

        cv_record.put("ovulation", record.getOvulation());
        cv_record.put("syncid", record.getSyncid());
        cv_record.put("love", record.getLove());
        cv_record.put("mood", record.getMood());
        cv_record.put("mooddiary", record.getMooddiary());
        cv_record.put("contraception", record.getContraception());
        cv_record.put("sleep", record.getSleep());
        cv_record.put("exercise", record.getExercise());
        cv_record.put("wc", record.getWc());
        // Both flags are copied from the record as given, so a caller that saves a record read
        // earlier also writes back its old flag values.
        cv_record.put("updateflag", record.getUpdateflag());
        cv_record.put("deleteflag", record.getDeleteflag());

        cv_record.put("weight", record.getWeight());
        cv_record.put("temperature", record.getTemperature());
        cv_record.put("menstrual", record.getMenstrual());
        cv_record.put("nausea", record.getNausea());
        cv_record.put("constipation", record.getConstipation());
        cv_record.put("headache", record.getHeadache());
        cv_record.put("ventosity", record.getVentosity());
        cv_record.put("bodyaches", record.getBodyaches());
        cv_record.put("luucorrhea", record.getLuucorrhea());
        cv_record.put("breastpain", record.getBreastpain());
        cv_record.put("roommate", record.getRoommate());
        cv_record.put("moodimage", record.getMoodimage());
        SQLiteDatabase db2 = dbHelper.getWritableDatabase();
        String whereCause = "userid = ? AND calendar = ?";
        String venue[] = new String[] {
                userid, String.valueOf(record.getCalendar())
        };
        // update returns how many rows matched; zero means no row exists for this user and date,
        // and nothing is inserted in that case.
        if (db2.update(RECORD_TABLE, cv_record, whereCause, venue) <= 0) {
            update = false;
            dbHelper.close();
        } else {

            update = true;
            dbHelper.close();
        }
        return update;
    }

    /**
     * 为新建记录插入数据
     * 
     * @param record
     *            新的备注内容
     * @return 是否成功插入
     */
    public boolean insertForRecord(Record record, String oldUserId,
            String selectData) {
        boolean insert = true;
        ContentValues cv_record = new ContentValues();
        cv_record.put("syncid", record.getSyncid());
        // The stored userid is the current token's id, whatever value the record or the caller's
        // ids hold.
        cv_record.put("userid", Long.valueOf(UserToken.getUserID()));
        cv_record.put("calendar", selectData);
        cv_record.put("ovulation", record.getOvulation());
        cv_record.put("love", record.getLove());
        cv_record.put("mood", record.getMood());
        cv_record.put("mooddiary", record.getMooddiary());
        cv_record.put("contraception", record.getContraception());
        cv_record.put("sleep", record.getSleep());
        cv_record.put("exercise", record.getExercise());
        // updateflag and deleteflag are not written here, so the new row gets whatever the table
        // supplies for them, and that decides whether readers filtering on deleteflag = "0" can
        // see it.
        cv_record.put("wc", record.getWc());

        cv_record.put("weight", record.getWeight());
        cv_record.put("temperature", record.getTemperature());
        cv_record.put("menstrual", record.getMenstrual());
        cv_record.put("nausea", record.getNausea());
        cv_record.put("constipation", record.getConstipation());
        cv_record.put("headache", record.getHeadache());
        cv_record.put("ventosity", record.getVentosity());
        cv_record.put("bodyaches", record.getBodyaches());
        cv_record.put("luucorrhea", record.getLuucorrhea());
        cv_record.put("breastpain", record.getBreastpain());
        cv_record.put("roommate", record.getRoommate());
        cv_record.put("moodimage", record.getMoodimage());
        SQLiteDatabase db2 = dbHelper.getWritableDatabase();
        // Same success rule as insertRecord: only a -1 row id counts as failure.
        if (db2.insert(RECORD_TABLE, null, cv_record) == -1) {
            insert = false;
            dbHelper.close();
        } else {
            dbHelper.close();
            insert = true;
        }
        return insert;
    }

    /** 修改删除标记位 */
    public boolean updateDeletMark(String calendar, String userid) {
        boolean result = false;
        ContentValues cv_record = new ContentValues();
        cv_record.put("deleteflag", "1");

        SQLiteDatabase db2 = dbHelper.getWritableDatabase();
        long temp = db2.update(RECORD_TABLE, cv_record,
                "calendar = ? AND userid = ?", new String[] {calendar,userid});
        // True only when exactly one row changed; if no row or several rows share the date, false
        // is returned, although in the second case all of them have already been flagged.
        if (1 == temp)
            result = true;
        dbHelper.close();
        return result;
    }

    /** 删除对照标签 */
    public boolean deleltRecord(String calendar, String userid) {

        SQLiteDatabase db2 = dbHelper.getWritableDatabase();
        boolean result = false;
        // String.valueOf turns a null calendar into the text "null", which matches no yyyy-MM-dd
        // row, so the delete removes nothing and false is returned.
        int i = db2.delete(RECORD_TABLE, "calendar = ? AND userid = ?",
                new String[] {
                        String.valueOf(calendar),userid
                });
        if (i > 0) {
            result = true;
            dbHelper.close();
        } else {
            dbHelper.close();
        }
        return result;
    }

    /**
     * 判断数据库中是否存在该日期的记录
     * 
     * @return 存在时返回该记录，否则返回null
     */
    public Record getRecordIsExist(String temp, String userid) {
        Record r = null;
        SQLiteDatabase db2 = dbHelper.getReadableDatabase();
        Cursor cursor = db2.query(RECORD_TABLE, new String[] {
                "syncid", "calendar", "ovulation", "love", "mood", "mooddiary",
                "contraception", "sleep", "exercise", "wc", "updateflag",
                "deleteflag", "userid",
                "weight", "temperature", "menstrual", "nausea", "constipation",
                "headache", "ventosity", "bodyaches", "luucorrhea",
                "breastpain", "roommate", "moodimage"
        }, "userid=? AND calendar=?",
                new String[] {
                        userid, temp
                }, null, null, "calendar ASC");
        if (cursor.getCount() > 0) {
            // If several rows share the date, each pass replaces r, so the row the cursor visits
            // last is the one returned.
            while (cursor.moveToNext()) {
                r = new Record();
                r.setSyncid(cursor.getInt(0));
                r.setCalendar(cursor.getString(1));
                r.setOvulation(cursor.getInt(2));
                r.setLove(cursor.getInt(3));
                r.setMood(cursor.getInt(4));
                r.setMooddiary(cursor.getString(5));
                r.setContraception(cursor.getInt(6));
                r.setSleep(cursor.getInt(7));
                r.setExercise(cursor.getInt(8));
                r.setWc(cursor.getInt(9));
                r.setUpdateflag(cursor.getInt(10));
                r.setDeleteflag(cursor.getInt(11));
                r.setUserid(cursor.getString(12));

                r.setWeight(cursor.getString(13));
                r.setTemperature(cursor.getString(14));
                r.setMenstrual(cursor.getInt(15));
                r.setNausea(cursor.getInt(16));
                r.setConstipation(cursor.getInt(17));
                r.setHeadache(cursor.getInt(18));
                r.setVentosity(cursor.getInt(19));
                r.setBodyaches(cursor.getInt(20));
                r.setLuucorrhea(cursor.getInt(21));
                r.setBreastpaine(cursor.getInt(22));
                r.setRoommate(cursor.getInt(23));
                r.setMoodimage(cursor.getString(24));
            }

        }
        if (!cursor.isClosed()) {

            cursor.close();
        }
        db2.close();
        return r;
    }

    /*
     * 逐日查询记录，没有记录的日期补一条空记录
     */
    public List<Record> getRecordListIsExist(ArrayList<DateTime> list,
            String olduserId) {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd",
                Locale.CHINA);
        List<Record> listRecord = new LinkedList<Record>();
        // One database is opened for the whole loop and closed only after the last date, while
        // each cursor is closed within its own pass.
        SQLiteDatabase db2 = dbHelper.getReadableDatabase();
        for (DateTime d : list) {
            Cursor cursor = db2.query(
                    RECORD_TABLE,
                    new String[] {
                            "syncid", "calendar", "ovulation", "love", "mood",
                            "mooddiary", "contraception", "sleep", "exercise",
                            "wc", "updateflag", "deleteflag", "userid",

                            "weight", "temperature", "menstrual", "nausea",
                            "constipation", "headache", "ventosity",
                            "bodyaches", "luucorrhea", "breastpain",
                            "roommate", "moodimage"
                    }, "userid=? AND calendar=?", new String[] {
                            olduserId,
                            simpleDateFormat.format(CalendarHelper
                                    .convertDateTimeToDate(d))
                    }, null, null, "calendar ASC");
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Record result = new Record();
                    result.setSyncid(cursor.getInt(0));
                    result.setCalendar(cursor.getString(1));
                    result.setOvulation(cursor.getInt(2));
                    result.setLove(cursor.getInt(3));
                    result.setMood(cursor.getInt(4));
                    result.setMooddiary(cursor.getString(5));
                    result.setContraception(cursor.getInt(6));
                    result.setSleep(cursor.getInt(7));
                    result.setExercise(cursor.getInt(8));
                    result.setWc(cursor.getInt(9));
                    result.setUpdateflag(cursor.getInt(10));
                    result.setDeleteflag(cursor.getInt(11));
                    result.setUserid(cursor.getString(12));
                    result.setWeight(cursor.getString(13));
                    result.setTemperature(cursor.getString(14));
                    result.setMenstrual(cursor.getInt(15));
                    result.setNausea(cursor.getInt(16));
                    result.setConstipation(cursor.getInt(17));
                    result.setHeadache(cursor.getInt(18));
                    result.setVentosity(cursor.getInt(19));
                    result.setBodyaches(cursor.getInt(20));
                    result.setLuucorrhea(cursor.getInt(21));
                    result.setBreastpaine(cursor.getInt(22));
                    result.setRoommate(cursor.getInt(23));
                    result.setMoodimage(cursor.getString(24));
                    listRecord.add(result);
                }

            } else {
                // This blank has no date set, unlike the blanks of getLastMothAll, so the caller
                // can tell which day it stands for only by its position.
                Record result = new Record();
                listRecord.add(result);
            }
            if (!cursor.isClosed()) {

                cursor.close();
            }
        }
        db2.close();
        return listRecord;
    }

    /** 修改未登录用户为已登录id用户 */
    public void claimAnonymity(String newUserId) {
        ContentValues values = new ContentValues();
        values.put("userid", newUserId);
        SQLiteDatabase db2 = dbHelper.getWritableDatabase();
        // The count returned by update is not read, so the caller learns neither whether any row
        // moved nor how many.
        db2.update(RECORD_TABLE, values, " userid = ?", new String[] {
                "0"
        });
        dbHelper.close();
    }

}
