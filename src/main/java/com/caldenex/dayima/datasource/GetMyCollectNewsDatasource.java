/*
 * Keeps the user's favourite news in step between a local SQL table and the server.
 * getNewsFromServer fills arrayNewsServer from the reply, reloads arrayNews from the table, then
 * runs syncDatabase. syncDatabase sends removals for locally deleted favourites, posts unsynced
 * local favourites in background tasks, and inserts or updates local rows from the server copies
 * before reloading arrayNews. userId is fixed at construction and stays 0 when no user is signed
 * in, so that case reads and writes rows under "0".
 */
package com.caldenex.dayima.datasource;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.caldenex.android.util.Errors;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.db.SqlUtilCollectNews;
import com.caldenex.dayima.model.News;
import com.caldenex.dayima.net.AddMyCollectNews;
import com.caldenex.dayima.net.GetMyCollectNews;
import com.caldenex.dayima.net.RemoveMyCollect;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetMyCollectNewsDatasource extends GetMyCollectNews {
	public List<News> arrayNews = new LinkedList<News>();
	public List<News> arrayNewsServer = new LinkedList<News>();
	private long userId;
	private SqlUtilCollectNews sqlNews;
	private Context mContext;

	public GetMyCollectNewsDatasource(Context context) {
		super(context);
		mContext = context;
		// userId keeps its default 0 unless a user is authenticated at construction time; later
		// sign-ins do not change it.
		if (!UserToken.isUnAuthed()) {
			userId = UserToken.getUserID();
		}

		sqlNews = new SqlUtilCollectNews(context);
	}

	public int getCount() {
		return arrayNews.size();
	}

	public News getNews(final int index) {
		return (index >= 0 && index < arrayNews.size()) ? arrayNews.get(index)
				: null;
	}

	public String getTitle(final int index) {
		return index >= 0 && index < arrayNews.size() ? arrayNews.get(index)
				.getTitle() : "";
	}

	public String getDescription(final int index) {
		return index >= 0 && index < arrayNews.size() ? arrayNews.get(index)
				.getDescription() : "";
	}

	public String getDatetime(final int index) {
		return index >= 0 && index < arrayNews.size() ? arrayNews.get(index)
				.getDatetime() : "";
	}

	public String getID(final int index) {
		return index >= 0 && index < arrayNews.size() ? arrayNews.get(index)
				.getNid() : "";
	}

	public String getCategoryid(final int index) {
		return index >= 0 && index < arrayNews.size() ? arrayNews.get(index)
				.getCategoryid() : "";
	}

	public String getLargeimage(final int index) {
		return index >= 0 && index < arrayNews.size() ? arrayNews.get(index)
				.getLargeimage() : "";
	}

	public String getSmallimage(final int index) {
		return index >= 0 && index < arrayNews.size() ? arrayNews.get(index)
				.getSmallimage() : "";
	}

	public boolean getQuestionsFromLocalTable() {
		String userId = getUserid();
		// For a signed-in user the table is first given the user id through
		// claimAnonymityFavority; for the anonymous id "0" that step is skipped.
		if (!"0".equals(userId)) {
			sqlNews.claimAnonymityFavority(userId);
		}
		// arrayNews is replaced wholesale by the query result, so index getters reflect the table,
		// not the server reply.
		arrayNews = sqlNews.query(userId);
		return true;
	}

	public boolean refreshData() {
		return getNewsFromServer();
	}

	public boolean getNewsFromServer() {
		boolean success = false;
		// A failed fetch returns false and leaves both lists and the table untouched.
		if (!doGetNews()) {

		} else {
			Object result = getData();
			// An empty reply means the server has no favourites: the server list is emptied and
			// syncing still runs.
			if(result.equals("")){
				arrayNewsServer.clear();
			}else{
				if (!result.getClass().equals(JSONObject.class)) {
					setError(Errors.SERVER_REPLY_FORMAT_ERROR);
					return false;
				} else {
					JSONArray questArray = ((JSONObject) result)
							.optJSONArray("list");
					if (questArray == null) {
						setError(Errors.SERVER_REPLY_FORMAT_ERROR);
						return false;
					} else {
						arrayNewsServer.clear();
						for (int i = 0; i < questArray.length(); i++) {
							JSONObject question = questArray.optJSONObject(i);
							if (question != null) {
								String title = question.optString("title");
								String description = question
										.optString("briefinfo");
								String nid = question.optString("healthid");
								String datetime = question.optString("time");
								String categoryid = question
										.optString("categoryid");
								String smallimage = question
										.optString("smallimg");
								String url = question.optString("url");
								// The server's "id" is the favourite record id, which DeletTask
								// needs to remove the entry; "healthid" is the news id used for
								// matching.
								String favorid = question.optString("id");
								News n = new News();
								n.setDatetime(datetime);
								n.setNid(nid);
								n.setTitle(title);
								n.setDescription(description);
								n.setCategoryid(categoryid);
								n.setUrl(url);
								n.setSmallimage(smallimage);
								n.setFavorid(favorid);
								arrayNewsServer.add(n);
							}
						}
					}
				}
			}
			// The local list is reloaded before syncing so arrayNews matches the table even if
			// syncing changes nothing.
			getQuestionsFromLocalTable();
			syncDatabase();
			success = true;
		}
		return success;
	}

	/**
	 * Linear search by news id that returns the first match, or null when none matches.
	 */
	public News arrayHaveQid(List<News> array, String nid) {
		News info = null;
		for (int i = 0; i < array.size(); i++) {
			info = array.get(i);
			if (info.getNid().equals(nid)) {
				System.out.println("return info=" + info.getTitle());
				return info;
			}
		}
		return null;
	}

	public void syncDatabase() {
		List<String> synList = new LinkedList<String>();
		News info;
		News infoServer;
		// Rows from getAllNews carry the del flag, which the branches below test; a local row
		// marked deleted and absent from the server is purged only when the server list is
		// non-empty.
		List<News> arrayLocal = sqlNews.getAllNews(userId);
		// 遍历本地缓存
		for (int i = 0; i < arrayLocal.size(); i++) {
			info = arrayLocal.get(i);

			infoServer = arrayHaveQid(arrayNewsServer, info.getNid());
			if (infoServer != null) {
				// The row is on the server but marked deleted locally, so the removal is sent with
				// the server copy's favourite id. Otherwise the local row is refreshed from it.
				if (info.getDel().equals("1")) {
					// 本地有收藏记录，服务器有，但是被标记删除了，向服务器删除该收藏记录
					DeletTask dt = new DeletTask();
					dt.execute(infoServer.getFavorid());
				} else {
					sqlNews.updateNews(infoServer, String.valueOf(userId));
				}
			} else if ((arrayNewsServer != null && arrayNewsServer.size() > 0)
					&& info.getDel().equals("1")) {
				// 本地有纪录，服务器上没有，但是标记了删除，那么就删除本地纪录
				sqlNews.deletfavor(info.getNid(), String.valueOf(userId));
			}
		}
		// The table is re-read because the first loop may have updated or deleted rows.
		arrayLocal = sqlNews.getAllNews(userId);
		// 收集未同步的本地收藏，提交到服务器
		for (News n : arrayLocal) {
			// A row is posted when its sync flag is not "1" and it is not marked deleted. Each
			// such row gets its own AddFavoritesTask, so three unsynced rows start three tasks.
			if (!n.getCollectsynflag().equals("1") && !n.getDel().equals("1")) {
				synList.add(String.valueOf(n.getNid()));
			}
		}
		if (synList.size() > 0) {
			for (int i = 0; i < synList.size(); i++) {
				AddFavoritesTask add = new AddFavoritesTask();
				add.execute(synList.get(i));
			}
		}
		// 服务器上的收藏写入本地
		for (int i = 0; i < arrayNewsServer.size(); i++) {
			 infoServer = arrayNewsServer.get(i);
			
			// Server favourites missing locally are inserted under the current user id; those
			// already present are overwritten with the server copy.
			if (arrayHaveQid(arrayLocal, infoServer.getNid()) == null) {
				sqlNews.insertNewsFromServer(infoServer.getNid(),
						infoServer.getFavorid(), getUserid(),
						infoServer.getTitle(), infoServer.getDescription(),
						infoServer.getDatetime(), infoServer.getCategoryid(),
						infoServer.getLargeimage(), infoServer.getSmallimage(),
						infoServer.getUrl());
			} else {
				sqlNews.updateNews(infoServer, getUserid());
			}
		}
		// Final reload so arrayNews shows the merged result.
		getQuestionsFromLocalTable();
	}

	/**
	 * 删除本地记录，并加入删除列表
	 * 
	 * @param positionArray
	 */
	public void deletData(Set<String> positionArray) {
		// Each id in the set is handled by the single-id overload, in the set's iteration order.
		String qid;
		Iterator<String> ite = positionArray.iterator();
		while (ite.hasNext()) {
			qid = ite.next();
			deletData(qid);
		}
	}

	public void deletData(String id) {
		// The row leaves the in-memory list at once. markDeleted returns the stored favourite id;
		// only a non-zero id triggers a server removal. With 0, the row stays marked deleted for
		// syncDatabase to resolve later.
		remove(id);
		long favorid = sqlNews.markDeleted(id, String.valueOf(userId));
		if (favorid != 0) {
			Log.d("\u522a\u9664222", favorid + "favorid");
			DeletTask dt = new DeletTask();
			dt.execute(String.valueOf(favorid));
		}
	}

	private void remove(String id) {
		// Removes only the first entry with a matching news id.
		for (int i = 0; i < arrayNews.size(); i++) {
			if (arrayNews.get(i).getNid().equals(id)) {
				arrayNews.remove(i);
				return;
			}
		}
	}

	private String getUserid() {
		return String.valueOf(userId);
	}

	/**
	 * Calls RemoveMyCollect.doRemove with a favourite id on a background thread. The outcome is
	 * kept in bDeletOK; the other callbacks only call super.
	 */
	private class DeletTask extends AsyncTask<String, Integer, String> {
		boolean bDeletOK = false;
		private RemoveMyCollect rq = new RemoveMyCollect(mContext);

		@Override
		protected String doInBackground(String... params) {
			bDeletOK = rq.doRemove(params[0]);
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

	/**
	 * Posts one news id through AddMyCollectNews.addNews on a background thread, keeping the
	 * outcome in bUpdateOK.
	 */
	private class AddFavoritesTask extends AsyncTask<String, Integer, String> {
		boolean bUpdateOK = false;
		AddMyCollectNews add = new AddMyCollectNews(mContext);

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			bUpdateOK = add.addNews(params[0]);
			return null;
		}
	}

}
