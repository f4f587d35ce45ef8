/*
 * Runs a paged keyword search for questions, shaped like the news search but driven by the
 * server's own paging fields. searchQuestion and loadMore accept the inherited getData reply only
 * when its class is exactly JSONObject. parseQuestionList copies the reply's page number and page
 * total into the counters that loadMore and isEof use, then fills or extends arrayQuestions.
 */
package com.caldenex.dayima.datasource;

import android.content.Context;

import com.caldenex.android.util.Errors;
import com.caldenex.dayima.model.QuestionInfo;
import com.caldenex.dayima.net.SearchQuestion;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchQuestionDatasource extends SearchQuestion {

	protected long mCurrentPage = 1;
	/**
	 * -1 until parseQuestionList copies the server's page total in.
	 */
	protected long mTotalPages = -1;
	String mKeyword = "";
	public List<QuestionInfo> arrayQuestions = new LinkedList<QuestionInfo>();
	
	public SearchQuestionDatasource(Context context) {
		super(context);
		mTotalPages = -1;
		mCurrentPage = 1;
	}
	
	public int getCount() {
		return arrayQuestions.size();
	}
	
	public String getTitle(int index) {
		String ret = "";
		if (index >= 0 && index < arrayQuestions.size()) {
			ret = arrayQuestions.get(index).getTitle();
		}
		return ret;
	}
	
	public String getDatetime(int index) {
		String ret = "";
		if (index >= 0 && index < arrayQuestions.size()) {
			// Like the news search, this keeps only the text before the first space.
			ret = arrayQuestions.get(index).getDateTime().split(" ")[0];
		}
		return ret;
	}
	
	public String getID(int index) {
		String ret = "";
		if (index >= 0 && index < arrayQuestions.size()) {
			ret = arrayQuestions.get(index).getID();
		}
		return ret;
	}
	
	public long getStatus(int index) {
		long ret = 0;
		if (index >= 0 && index < arrayQuestions.size()) {
			ret = arrayQuestions.get(index).getStatus();
		}
		return ret;
	}
	
	public String getImagePath(int index) {
		String ret = "";
		if (index >= 0 && index < arrayQuestions.size()) {
			ret = arrayQuestions.get(index).getImagePath();
		}
		return ret;
	}
	
	public String getReply(int index) {
		String ret = "";
		if (index >= 0 && index < arrayQuestions.size()) {
			ret = arrayQuestions.get(index).getReply();
		}
		return ret;
	}
	
	public String getDocName(int index) {
		String ret = "";
		if (index >= 0 && index < arrayQuestions.size()) {
			ret = arrayQuestions.get(index).getDocName();
		}
		return ret;
	}
	
	public String getDocJob(int index) {
		String ret = "";
		if (index >= 0 && index < arrayQuestions.size()) {
			ret = arrayQuestions.get(index).getDocJob();
		}
		return ret;
	}
	
	/**
	 * Unlike the news search, a page total of 0 or less never counts as the end; with a total of 5
	 * it ends once the counter reaches 5.
	 */
	public boolean isEof() { 
		if (mTotalPages <= 0 || mCurrentPage < mTotalPages)
			return false;
		else
			return true;
	} 
	
	/**
	 * Advances the page before the range check, the same as in the news search. A failed request
	 * steps it back; a reply that is not a JSONObject leaves it advanced.
	 */
	public JSONObject loadMore() {
		mCurrentPage++;  
		JSONObject object = null;
		// This early return leaves the counter advanced past the total.
		if ((mTotalPages > 0) && (mCurrentPage > mTotalPages))
			return object;
		
		if (!doSearch(mKeyword, mCurrentPage)) {
			mCurrentPage--;
			return null;
		}
		
		Object obj = getData();
		// The check compares exact classes, so only a plain JSONObject passes; any other reply
		// sets the format error.
		if (!obj.getClass().equals(JSONObject.class)) {
			setError(Errors.SERVER_REPLY_FORMAT_ERROR);
			return null;
		}
		object = (JSONObject) obj;
		
		return object;
	}
	
	/**
	 * Requests mCurrentPage as it stands; after a parse, that is the server's last reported page.
	 */
	public JSONObject searchQuestion(String keyword) {
		mKeyword = keyword;
		if (!doSearch(keyword, mCurrentPage))
			return null;
		
		JSONObject object = null;
		Object obj = getData();
		if (!obj.getClass().equals(JSONObject.class)) {
			setError(Errors.SERVER_REPLY_FORMAT_ERROR);
			return null;
		}
		object = (JSONObject) obj;
		
		return object;
	}
	
	/**
	 * first=true clears the list before adding; false appends a loadMore page.
	 */
	public boolean parseQuestionList(JSONObject object, boolean first) {
		if (first) {
			arrayQuestions.clear();
		}
		
		long answerTotal = object.optLong("total");
	    long current = object.optLong("pagenum");
	    // The server's "pagenum" replaces the local counter and "total" is taken directly as the
	    // page count, so a reply with pagenum 2 and total 5 makes the next loadMore ask for page
	    // 3. A missing field reads as 0.
	    mCurrentPage = current;
		mTotalPages = answerTotal;
		JSONArray questArray = object.optJSONArray("list");
		// The counters have already been overwritten when this error path returns false.
		if (questArray == null) {
			setError(Errors.SERVER_REPLY_FORMAT_ERROR);
			return false;
		} else {
			for (int i = 0; i < questArray.length(); i++) {
				JSONObject question = questArray.optJSONObject(i);
				if (question != null)
				{	
					String title = question.optString("title");
					String questionID = question.optString("qid");
					String datetime = question.optString("datetime");
					boolean haveNew = question.optBoolean("havenew");
					long status = question.optLong("status");
					// The reply's "photo" becomes the image path, and "username" and "job" become
					// the doctor name and job.
					String imagePath = question.optString("photo");
					String reply = question.optString("reply");
					String doc_name = question.optString("username");
					String doc_job = question.optString("job");
					
					QuestionInfo q = new QuestionInfo();
					q.setDateTime(datetime);
					q.setID(questionID);
					q.setTitle(title);
					q.setNew(haveNew);
					q.setStatus(status);
					q.setImagePath(imagePath);
					q.setReply(reply);
					q.setDocName(doc_name);
					q.setDocJob(doc_job);
					arrayQuestions.add(q);
				}
			}
		}
		
		return true;
	}
}
