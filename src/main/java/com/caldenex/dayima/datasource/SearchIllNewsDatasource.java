/*
 * Runs a paged keyword search for news items. searchNews fetches the page held in mCurrentPage,
 * and parseNewsList either replaces or extends arrays and derives the page count from the reply's
 * item total. loadMore moves the shared page counter forward and fetches the next page, and isEof
 * compares the counter with the derived count.
 */
package com.caldenex.dayima.datasource;

import android.content.Context;

import com.caldenex.android.util.Errors;
import com.caldenex.dayima.model.IllNews;
import com.caldenex.dayima.net.SearchIllNews;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchIllNewsDatasource extends SearchIllNews {

	protected long mCurrentPage = 1;
	/**
	 * -1 means the page count is not yet known; it is set by the first parseNewsList.
	 */
	protected long mTotalPages = -1;
	String mKeyword = "";
	public List<IllNews> arrays = new LinkedList<IllNews>();
	
	public SearchIllNewsDatasource(Context context) {
		super(context);
		mTotalPages = -1;
		mCurrentPage = 1;
	}
	
	public int getCount() {
		return arrays.size();
	}
	
	public String getTitle(int index) {
		String ret = "";
		if (index >= 0 && index < arrays.size())
			ret = arrays.get(index).getTitle();
		return ret;
	}
	
	public String getTime(int index) {
		String ret = "";
		// Keeps only the part before the first space, so a "day time" value yields just the day.
		if (index >= 0 && index < arrays.size())
			ret = arrays.get(index).getTime().split(" ")[0];
		return ret;
	}
	
	public String getID(int index) {
		String ret = "";
		if (index >= 0 && index < arrays.size())
			ret = arrays.get(index).getId();
		return ret;
	}
	
	public String getContent(int index) {
		String ret = "";
		if (index >= 0 && index < arrays.size())
			ret = arrays.get(index).getContent();
		return ret;
	}
	
	public String getExpert_name(int index) {
		String ret = "";
		if (index >= 0 && index < arrays.size())
			ret = arrays.get(index).getExpert_name();
		return ret;
	}
	
	/**
	 * Always false until a reply has set the page count; with 3 pages it becomes true once the
	 * counter reaches 3. A total of 0 gives 0 pages, which counts as the end at once.
	 */
	public boolean isEof() { 
		if (mTotalPages >= 0 && mCurrentPage >= mTotalPages)
			return true;
		else
			return false;
	} 
	
	/**
	 * The page counter advances before the fetch, also past the last page, and steps back when
	 * the fetch fails, so a retry asks for the same page.
	 */
	public JSONObject loadMore() {
		mCurrentPage++;  
		JSONObject object = null;
		if ((mTotalPages > 0) && (mCurrentPage > mTotalPages))
			return object;
		
		if (!doSearch(mKeyword, mCurrentPage)) {
			mCurrentPage--;
			return object;
		}
		else
		{
			String result = getServerReply();
			try {
				object = new JSONObject(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return object;
		}
	}
	
	/**
	 * Asks for whatever page mCurrentPage holds, which is 1 only until loadMore has moved it.
	 */
	public JSONObject searchNews(String keyword) {
		mKeyword = keyword;
		if (!doSearch(keyword, mCurrentPage))
			return null;
		
		JSONObject object = null;
		String result = getServerReply();
		try {
			object = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		
		return object;
	}
	
	/**
	 * first=true replaces the list for a new search; false appends a loadMore page after the
	 * existing items.
	 */
	public boolean parseNewsList(JSONObject object, boolean first) {
		if (first) {
			arrays.clear();
		}
		
		// A missing "total" reads as 0 and gives 0 pages; with a PageSize of 10 and a total of 25,
		// the formula below gives (10+25-1)/10 = 3.
		long answerTotal = object.optLong("total");
	    
		// "total" is an item count; round up to whole pages
		mTotalPages = (PageSize + answerTotal - 1) / PageSize;
		
		JSONArray questArray = object.optJSONArray("data");
		// The page count is already updated, and a first-page list already cleared, when this
		// error path returns false.
		if (questArray == null) {
			setError(Errors.SERVER_REPLY_FORMAT_ERROR);
			return false;
		} else {
			for (int i = 0; i < questArray.length(); i++) {
				JSONObject question = questArray.optJSONObject(i);
				// Elements that are not objects are skipped without ending the parse.
				if (question != null)
				{	
					String title = question.optString("ac_title");
					String content = question.optString("ac_content");
					String id = question.optString("ac_id");
					String time = question.optString("sub_time");
					String expert_name = question.optString("expert_name");
					
					IllNews news = new IllNews();
					news.setContent(content);
					news.setExpert_name(expert_name);
					news.setId(id);
					news.setTime(time);
					news.setTitle(title);
					arrays.add(news);
				}
			}
		}
		
		return true;
	}
}
