/*
 * Keeps the user's favorite questions in a local table and reconciles it with the server copy.
 * getQuestionsFromServer parses the server list into arrayQuestionsServer, reloads arrayQuestions
 * from the table, then runs syncDatabase. syncDatabase updates, removes and inserts rows and
 * starts background add or remove requests. deletData marks a row deleted and asks the server to
 * drop it, while the index getters read arrayQuestions for display and userId, with 0 for a
 * signed-out user, scopes the table calls.
 */
package com.caldenex.dayima.datasource;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.caldenex.android.util.Errors;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.db.SqlUtilMyFavorites;
import com.caldenex.dayima.model.FavoritesQuestionInfo;
import com.caldenex.dayima.net.AddMyFavorites;
import com.caldenex.dayima.net.GetMyFavorites;
import com.caldenex.dayima.net.RemoveMyFavorites;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFavoritesListDatasource extends GetMyFavorites {

	/**
	 * The displayed list. Each local-table query replaces it wholesale, and deletData trims it in
	 * place.
	 */
	public List<FavoritesQuestionInfo> arrayQuestions = new LinkedList<FavoritesQuestionInfo>();
	/**
	 * The most recently parsed server list; syncDatabase matches local rows against it by question
	 * id.
	 */
	public List<FavoritesQuestionInfo> arrayQuestionsServer = new LinkedList<FavoritesQuestionInfo>();
	private SqlUtilMyFavorites sqlMyFavorites;
	/**
	 * Stays 0 when UserToken reports an unauthenticated user, since it is assigned only in that
	 * branch.
	 */
	private long userId;

	private Context mContext;

	public MyFavoritesListDatasource(Context mContext) {
		super(mContext);
		this.mContext = mContext;
		if (!UserToken.isUnAuthed()) {
			userId = UserToken.getUserID();
		}
		sqlMyFavorites = new SqlUtilMyFavorites(mContext);
	}

	public int getCount() {
		return arrayQuestions.size();
	}

	/**
	 * The index getters share one rule: an index outside 0..size-1 returns "", or 0 for getStatus.
	 */
	public String getTitle(int index) {
		return (index >= 0) && (index < arrayQuestions.size()) ? arrayQuestions
				.get(index).getTitle() : "";
	}

	public String getDetail(int index) {
		return (index >= 0) && (index < arrayQuestions.size()) ? arrayQuestions
				.get(index).getReply() : "";
	}

	public String getDatetime(int index) {
		return (index >= 0) && (index < arrayQuestions.size()) ? arrayQuestions
				.get(index).getDateTime() : "";
	}

	public String getID(int index) {
		return (index >= 0) && (index < arrayQuestions.size()) ? arrayQuestions
				.get(index).getID() : "";
	}

	public long getStatus(int index) {
		return (index >= 0) && (index < arrayQuestions.size()) ? arrayQuestions
				.get(index).getStatus() : 0;
	}

	public String getImagePath(int index) {
		return (index >= 0) && (index < arrayQuestions.size()) ? arrayQuestions
				.get(index).getImagePath() : "";
	}

	/**
	 * 获取本地数据库记录
	 */
	public boolean getQuestionsFromLocalTable() {
		// For a signed-in user, claimAnonymityFavority runs before the query so that the loaded
		// list reflects any rows it changes; the id "0" skips it.
		String userId = this.getUserid();
		if (!"0".equals(userId)) {
			sqlMyFavorites.claimAnonymityFavority(userId);
		}
		arrayQuestions = sqlMyFavorites.query(userId);
		return true;
	}

	public boolean refreshData() {
		return getQuestionsFromServer();
	}

	/**
	 * 获取服务器数据
	 */
	public boolean getQuestionsFromServer() {
		if (!this.doGetFavorites())
			return false;

		// An empty-string payload counts as an empty favorite list and still goes on to the sync
		// below.
		Object result = this.getData();
		if (result.equals("")) {
			arrayQuestionsServer.clear();
		} else {
			JSONObject szRetData;
			// Format errors return before arrayQuestionsServer is cleared, so a bad reply leaves
			// the previous server list in place.
			if (!result.getClass().equals(JSONObject.class)) {
				this.setError(Errors.SERVER_REPLY_FORMAT_ERROR);
				return false;
			}
			szRetData = (JSONObject) result;
			JSONArray questArray = szRetData.optJSONArray("list");
			if (questArray == null) {
				this.setError(Errors.SERVER_REPLY_FORMAT_ERROR);
				return false;
			}
			arrayQuestionsServer.clear();
			for (int i = 0; i < questArray.length(); i++) {
				JSONObject question = questArray.optJSONObject(i);
				if (question != null) {
					String title = question.optString("title");
					if (title != null) {
						// Strips every backslash-apostrophe pair from the text.
						title = title.replace("\\'", "");
					}
					String detail = question.optString("detail");
					if (detail!=null) {
						detail = detail.replace("\\'", "");
					}
					String questionID = question.optString("qid");
					String datetime = question.optString("createtime");
					long favorid = question.optLong("id");
					long status = question.optLong("status");
					String imagePath = question.optString("photo");

					FavoritesQuestionInfo q = new FavoritesQuestionInfo();
					q.setDateTime(datetime);
					q.setID(questionID);
					q.setTitle(title);
					q.setFavorID(favorid);
					q.setStatus(status);
					q.setImagePath(imagePath);
					q.setReply(detail);

					arrayQuestionsServer.add(q);
				}
			}
		}
		// The local list must be current before syncDatabase runs; syncDatabase reloads it again
		// once rows have changed.
		getQuestionsFromLocalTable();
		syncDatabase();
		return true;
	}

	/**
	 * Linear scan that returns the first entry whose id equals questionId, or null when none does.
	 */
	public FavoritesQuestionInfo arrayHaveQid(
			List<FavoritesQuestionInfo> array, String questionId) {
		FavoritesQuestionInfo info;
		for (int i = 0; i < array.size(); i++) {
			info = array.get(i);
			if (info.getID().equals(questionId)) {
				return info;
			}
		}
		return null;
	}

	public void syncDatabase() {

		List<String> synList = new LinkedList<String>();
		int i;
		FavoritesQuestionInfo info, infoServer;
		List<FavoritesQuestionInfo> arrayLocal = sqlMyFavorites
				.getAllQuestion(userId);
		// 本地有、服务器有的更新记录；本地有、服务器没有且已标记删除的从数据库删除
		for (i = 0; i < arrayLocal.size(); i++) {
			info = arrayLocal.get(i);
			infoServer = arrayHaveQid(arrayQuestionsServer, info.getID());
			if (infoServer != null) {
				// Marked deleted locally but still on the server: resend the removal with the server
				// copy's id and leave the row unchanged.
				if (info.isDel()) {
					DeletTask dt = new DeletTask();
					dt.favorid = infoServer.getFavorID();
					dt.execute("");
				} else {
					sqlMyFavorites.updateQuestionInfo(infoServer,
							String.valueOf(userId));
				}
			} else {
				// A local row missing from the server is removed only if it is marked deleted and
				// the server list is non-empty. An empty reply, such as an empty-string payload,
				// removes nothing.
				if (arrayQuestionsServer != null
						&& arrayQuestionsServer.size() > 0) {
					if (info.isDel()) {
						System.out.println("run delete db");
						sqlMyFavorites.deletfavor(String.valueOf(info.getID()),
								String.valueOf(userId));
					}
				}
			}
		}

		// Re-read after the first pass so that the unsynced scan and the insert check see the rows
		// just updated or deleted.
		arrayLocal = sqlMyFavorites.getAllQuestion(userId);
		// 找出所有未同步的记录并请求服务端加入同步
		for (FavoritesQuestionInfo quesinfo : arrayLocal) {
			// Each row that lacks the sync flag and is not marked deleted gets its own
			// AddFavoritesTask. These tasks run in the background, and syncDatabase returns
			// without waiting for them.
			if (!quesinfo.getFavorSynflag() && !quesinfo.isDel())
				synList.add(String.valueOf(quesinfo.getID()));
		}
		if (synList.size() > 0) {
			for (i = 0; i < synList.size(); i++) {
				(new AddFavoritesTask()).execute(synList.get(i));
			}
		}
		// 服务器有、本地没有就插入数据库
		for (i = 0; i < arrayQuestionsServer.size(); i++) {
			infoServer = arrayQuestionsServer.get(i);
			info = arrayHaveQid(arrayLocal, infoServer.getID());
			if (info == null) {
				// Inserted rows take their user id from UserToken, while the lookups above use the
				// userId field.
				sqlMyFavorites.insertFavorFromServer(
						String.valueOf(infoServer.getID()),
						String.valueOf(UserToken.getUserID()),
						infoServer.getTitle(), infoServer.getReply(),
						infoServer.getDateTime(), infoServer.getStatus(),
						infoServer.getFavorID(), infoServer.getImagePath());
			}
		}
		// Leaves arrayQuestions matching the table after the inserts and deletes.
		getQuestionsFromLocalTable();
	}

	public void deletData(Set<String> positionArray) {
		String qid;
		Iterator<String> ite = positionArray.iterator();
		while (ite.hasNext()) {
			qid = ite.next();
			deletData(qid);
		}
	}

	/**
	 * Removes the entry from arrayQuestions first, then marks the table row. A remote removal is
	 * sent only when markDeleted returns a non-zero favor id; with 0, the row stays marked until a
	 * sync finds it absent from a non-empty server list and deletes it.
	 */
	public void deletData(String qid) {
		remove(qid);
		long favorid = sqlMyFavorites.markDeleted(qid, getUserid());
		if (favorid != 0) {
			DeletTask dt = new DeletTask();
			dt.favorid = favorid;
			dt.execute("");
		}
	}

	/**
	 * Drops only the first entry with a matching id.
	 */
	private void remove(String qid) {
		for (int i = 0; i < arrayQuestions.size(); i++) {
			if (arrayQuestions.get(i).getID().equals(qid)) {
				arrayQuestions.remove(i);
				break;
			}
		}
	}

	/**
	 * Sends one removal request for favorid on a background thread. favorid must be set before
	 * execute, and the outcome is only logged.
	 */
	private class DeletTask extends AsyncTask<String, Integer, String> {
		boolean bDeletOK = false;
		private RemoveMyFavorites rq = new RemoveMyFavorites(mContext);
		public long favorid;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... params) {
			bDeletOK = rq.doRemove(favorid);
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(String result) {
			Log.d("delet", "Result " + favorid + " " + bDeletOK);
		}
	}

	private String getUserid() {
		return String.valueOf(userId);
	}

	/**
	 * Takes the question id as its single parameter and asks the server, in the background, to add
	 * that question as a favorite.
	 */
	private class AddFavoritesTask extends AsyncTask<String, Integer, String> {
		boolean bUpdateOK = false;
		private String qid;

		AddMyFavorites favUtil = new AddMyFavorites(mContext);

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... params) {
			qid = params[0];
			bUpdateOK = favUtil.addFavorites(qid);
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(String result) {
		}
	}

}
