/*
 * Reads and writes saved news items in the collectnews table through one OpernHelperCollectNews
 * shared by all instances. Every method opens the database from that helper and closes the helper
 * before returning, so no connection stays open between calls. Rows are scoped by userid. Items
 * saved locally get collectsynflag 0, and items from the server or refreshed by updateNews get 1.
 * Removal either deletes a row or sets del to 1, depending on its favorid. The listing readers
 * skip rows with del = 1, while getAllNews returns them along with their flags.
 */
package com.caldenex.dayima.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caldenex.dayima.model.News;

import java.util.LinkedList;
import java.util.List;

public class SqlUtilCollectNews {
	/**
	 * Static and created only by the first constructor call, so the context and version given then
	 * apply to every later instance.
	 */
	private static OpernHelperCollectNews dbHelper = null;
	public static String table_collectnews = "collectnews";
	public static String db_collectnews = "news";
	int VERSION = 1;

	public SqlUtilCollectNews(Context context) {
		if (dbHelper == null)
			dbHelper = new OpernHelperCollectNews(context, db_collectnews,
					VERSION);
	}

	// 删除收藏
	public boolean deletfavor(String newsid, String userid) {
		boolean res = true;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int result = -1;
		result = db.delete(table_collectnews, "newsid = ? AND userid = ?",
				new String[] { newsid, userid });
		// Returns true when at least one row for this news id and user was removed, and false when
		// none matched.
		if (result > 0) {
			dbHelper.close();
		} else {
			dbHelper.close();
			res = false;
		}
		return res;
	}

	// 服务器新闻收藏
	public boolean insertNewsFromServer(String newsid, String favorid,
			String userid, String title, String description, String datetime,
			String categoryid, String largeimagepath, String smallimagepath,
			String url) {
		boolean res = false;
		ContentValues values = new ContentValues();
		values.put("userid", userid);
		values.put("newsid", newsid);
		values.put("favorid", favorid);
		values.put("title", title);
		values.put("description", description);
		values.put("datetime", datetime);
		values.put("categoryid", categoryid);
		values.put("largeimagepath", largeimagepath);
		// Marks the row as already known to the server, unlike insertNews, which stores 0.
		values.put("collectsynflag", "1");
		values.put("smallimagepath", smallimagepath);
		values.put("url", url);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long id = db.insert(table_collectnews, null, values);
		if (id != -1) {
			res = true;
			dbHelper.close();
		} else {
			dbHelper.close();
		}
		return res;
	}

	// 本地新闻收藏
	public boolean insertNews(String newsid, int favorid, String userid,
			String title, String description, String datetime,
			String categoryid, String largeimagepath, String smallimagepath,
			String url) {
		boolean res = false;
		ContentValues values = new ContentValues();
		values.put("userid", userid);
		values.put("favorid", favorid);
		// The news id is parsed to an int, so a non-numeric newsid throws NumberFormatException
		// before anything is written.
		values.put("newsid", Integer.parseInt(newsid));
		values.put("title", title);
		values.put("description", description);
		values.put("datetime", datetime);
		values.put("categoryid", categoryid);
		values.put("largeimagepath", largeimagepath);
		values.put("collectsynflag", 0);
		values.put("smallimagepath", smallimagepath);
		values.put("url", url);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long id = db.insert(table_collectnews, null, values);
		dbHelper.close();
		if (id != -1)
			res = true;
		return res;
	}

	// 更新删除标记
	public boolean updateDeletMark(String newsid, String userid) {
		boolean res = true;
		ContentValues values = new ContentValues();
		values.put("del", 1);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long result = 0;
		result = db.update(table_collectnews, values,
				"newsid = ? AND userid = ?", new String[] { newsid, userid });
		// Only exactly one updated row counts as success. Zero matches, or several rows for the
		// same news and user, return false, even though the flag was still set on every match.
		if (result == 1) {
			dbHelper.close();
		} else {
			dbHelper.close();
			res = false;
		}
		return res;
	}

	// 标记删除
	public long markDeleted(String qid, String userid) {
		// A missing row or a stored favorid of 0 gives 0, and such rows are deleted outright; any
		// other favorid keeps the row with del set to 1. The returned favorid shows the caller
		// which of the two happened.
		long fid = getFavorID(qid, userid);
		if (fid == 0) {
			deletfavor(qid, userid);
		} else {
			updateDeletMark(qid, userid);
		}
		return fid;
	}

	// 通过newsid获取favorid
	public long getFavorID(String newsid, String userid) {
		long favorid = 0;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(table_collectnews, new String[] { "newsid",
				"favorid" }, "newsid = ? AND userid = ? ", new String[] {
				newsid, userid }, null, null, null);
		if (cursor.getCount() < 1) {
			closeCursor(cursor);
			dbHelper.close();
		} else if (cursor.moveToFirst()) {
			// Index 1 is favorid in the projection newsid, favorid; when there are duplicates,
			// only the first row is read.
			favorid = cursor.getLong(1);
			closeCursor(cursor);
			dbHelper.close();
		} else {
			closeCursor(cursor);
			dbHelper.close();
		}
		return favorid;

	}

	// 通过newsid获取此收藏状态
	public boolean getNewsIsExist(String newsid, String userid) {
		boolean status = true;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Only rows with del = '0' count, so an item soft-deleted by markDeleted reads as not
		// saved.
		Cursor cursor = db.query(table_collectnews, new String[] { "newsid" },
				"newsid = ? AND userid = ? AND del = ?", new String[] { newsid,
						userid, "0" }, null, null, null);
		if (cursor.getCount() < 1) {
			closeCursor(cursor);
			dbHelper.close();
			status = false;
		} else {
			closeCursor(cursor);
			dbHelper.close();
		}
		return status;

	}

	public List<News> query(String userid) {
		List<News> news = new LinkedList<News>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Results come newest first by datetime, which is stored as text, so the order is string
		// order and matches time order only for a sortable format.
		Cursor cursor = db.query(table_collectnews, new String[] { "newsid",
				"title", "description", "datetime", "categoryid",
				"largeimagepath", "smallimagepath", "favorid", "url" },
				"userid=? AND del = ?", new String[] { userid, "0" }, null,
				null, "datetime DESC");
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				News newss = new News();
				newss.setNid(cursor.getString(0));
				newss.setTitle(cursor.getString(1));
				newss.setDescription(cursor.getString(2));
				newss.setDatetime(cursor.getString(3));
				newss.setCategoryid(cursor.getString(4));
				newss.setLargeimage(cursor.getString(5));
				newss.setSmallimage(cursor.getString(6));
				newss.setFavorid(cursor.getString(7));
				newss.setUrl(cursor.getString(8));
				news.add(newss);
			}
		}
		closeCursor(cursor);
		dbHelper.close();
		return news;
	}

	public List<News> getAllNews(long userId) {
		List<News> news = new LinkedList<News>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// There is no del filter here, so deleted rows are returned too, with their del and
		// collectsynflag values; userId is turned into its decimal string to match the text
		// column.
		Cursor cursor = db.query(table_collectnews, new String[] { "newsid",
				"title", "description", "datetime", "categoryid",
				"largeimagepath", "smallimagepath", "favorid", "del",
				"collectsynflag", "url" }, "userid=?",
				new String[] { String.valueOf(userId) }, null, null, null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				News newss = new News();
				newss.setNid(cursor.getString(0));
				newss.setTitle(cursor.getString(1));
				newss.setDescription(cursor.getString(2));
				newss.setDatetime(cursor.getString(3));
				newss.setCategoryid(cursor.getString(4));
				newss.setLargeimage(cursor.getString(5));
				newss.setSmallimage(cursor.getString(6));
				newss.setFavorid(cursor.getString(7));
				newss.setDel(cursor.getString(8));
				newss.setCollectsynflag(cursor.getString(9));
				newss.setUrl(cursor.getString(10));
				news.add(newss);
			}
		}
		closeCursor(cursor);
		dbHelper.close();
		return news;
	}

	private void closeCursor(Cursor c) {
		if (!c.isClosed())
			c.close();
	}

	public void claimAnonymityFavority(String userid) {
		// 0 登录前的匿名数据
		ContentValues values = new ContentValues();
		values.put("userid", userid);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Moves every row stored under userid '0', which the comment above marks as data saved
		// before login, to the given user; rows with a null userid are not matched.
		db.update(table_collectnews, values, " userid = ?", new String[] { "0" });
		dbHelper.close();

	}

	public void updateNews(News news, String userid) {
		ContentValues values = new ContentValues();
		values.put("title", news.getTitle());
		values.put("favorid", news.getFavorid());
		values.put("description", news.getDescription());
		values.put("datetime", news.getDatetime());
		values.put("categoryid", news.getCategoryid());
		values.put("largeimagepath", news.getLargeimage());
		// Refreshing from a news object marks the row as synced; newsid is used only in the match
		// and is never changed.
		values.put("collectsynflag", "1");
		values.put("smallimagepath", news.getSmallimage());
		values.put("url", news.getUrl());
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.update(table_collectnews, values,
				" userid = ? AND newsid = ?",
				new String[] { userid, news.getNid() + "" });
		dbHelper.close();
	}
}
