/*
 * Loads a category's news list page by page from a server through the inherited doGetNews and
 * getData calls. Each page's JSON is stored in a CacheNews file named from the category id and
 * page number, and the pages become News items held in arrayNews. A caller gets page 1 from
 * getNewsFromCache or getNewsFromServer, then passes the JSON to parseNewsList with first set to
 * true. Later pages come from loadMore and are appended with first false. parseNewsList sets the
 * page counters that loadMore and isEof read.
 */
package com.caldenex.dayima.datasource;

import android.content.Context;
import android.util.Log;

import com.caldenex.android.util.Errors;
import com.caldenex.dayima.cache.CacheNews;
import com.caldenex.dayima.model.News;
import com.caldenex.dayima.net.GetNews;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetNewsDatasource extends GetNews {

	/**
	 * Holds the parsed items in page order; parseNewsList clears it only when first is true, so
	 * later pages append.
	 */
	public List<News> arrayNews = new LinkedList<News>();
	Context mContext;
	String categoryid;

	/**
	 * Page last fetched or parsed; reset to 1 when page 1 is fetched and overwritten by the
	 * server's pagenum in parseNewsList.
	 */
	protected long mCurrentPage = 1;
	/**
	 * Page count from the server's total; -1 until the first parse, and loadMore treats any value
	 * of zero or less as unknown.
	 */
	protected long mTotalPages = -1;

	public GetNewsDatasource(Context ctx, String _categoryid) {
		super(ctx);
		mContext = ctx;
		categoryid = _categoryid;
	}

	public int getCount() {
		return arrayNews.size();
	}

	/**
	 * Each index getter of this shape returns an empty string for an index outside the list
	 * instead of throwing.
	 */
	public String getUrl(int index) {
		if (index >= 0 && index < arrayNews.size()) {
			return arrayNews.get(index).getUrl();
		}
		return "";
	}

	public String getTitle(int index) {
		if (index >= 0 && index < arrayNews.size()) {
			return arrayNews.get(index).getTitle();
		}
		return "";
	}

	public String getDescription(int index) {
		if (index >= 0 && index < arrayNews.size()) {
			return arrayNews.get(index).getDescription();
		}
		return "";
	}

	public String getDatetime(int index) {
		if (index >= 0 && index < arrayNews.size()) {
			return arrayNews.get(index).getDatetime();
		}
		return "";
	}

	public String getID(int index) {
		if (index >= 0 && index < arrayNews.size()) {
			return arrayNews.get(index).getNid();
		}
		return "";
	}

	public String getCategoryid(int index) {
		if (index >= 0 && index < arrayNews.size()) {
			return arrayNews.get(index).getCategoryid();
		}
		return "";
	}

	public String getLargeimage(int index) {
		if (index >= 0 && index < arrayNews.size()) {
			return arrayNews.get(index).getLargeimage();
		}
		return "";
	}

	public String getSmallimage(int index) {
		if (index >= 0 && index < arrayNews.size()) {
			return arrayNews.get(index).getSmallimage();
		}
		return "";
	}

	/**
	 * Returns null rather than throwing for an out-of-range index.
	 */
	public News getNews(int index) {
		News news = null;
		if (index >= 0 && index < arrayNews.size()) {
			news = arrayNews.get(index);
		}
		return news;
	}

	/**
	 * Unlike the other getters this has no bounds check, so a bad index throws
	 * IndexOutOfBoundsException.
	 */
	public String getYiZhenId(int index) {

		News news = arrayNews.get(index);
		return news.getYizhenId();
	}

	public boolean getYiZhenType(int index) {
		News news = arrayNews.get(index);
		String yizhen_id = news.getYizhenId();
		// Parses the stored id as a decimal int: parseNewsList stores "0" when the key is absent,
		// which gives false, and a non-numeric id throws NumberFormatException.
		int yz_id = Integer.valueOf(yizhen_id).intValue();
		if (yz_id > 0) {
			return true;
		}
		return false;
	}

	public boolean isEof() {
		Log.d("mTotalPages", "mTotalPages-" + mTotalPages + "-mCurrentPage"
				+ mCurrentPage);
		// Before any parse mTotalPages is -1, so this reports the end of the list; after parsing
		// page 2 of 3, 2 < 3 gives false.
		if (mCurrentPage < mTotalPages) {
			return false;
		}
		return true;
	}

	public JSONObject getNewsFromCache() {

		JSONObject content = null;
		String contentStr = null;

		mCurrentPage = 1;
		// The cache key joins the category id, "news_", "_" and the page, so category 7 page 1
		// gives "7news__1"; loadMore and getNewsFromServer build the same form.
		CacheNews cn = new CacheNews(mContext, categoryid + "news_" + "_"
				+ mCurrentPage);

		contentStr = cn.ReadContent();

		// A cached copy wins: if it is present but not valid JSON the method returns null without
		// trying the network.
		if (contentStr != null) {
			try {
				content = new JSONObject(contentStr);
			} catch (Exception e) {
				content = null;
				e.printStackTrace();
			}
		} else {

			if (doGetNews(categoryid, String.valueOf(mCurrentPage))) {

				Object result = getData();

				// The reply must be exactly a JSONObject, not a subclass; anything else records a
				// format error and returns null without caching.
				if (!result.getClass().equals(JSONObject.class)) {
					setError(Errors.SERVER_REPLY_FORMAT_ERROR);
				} else {
					content = (JSONObject) result;

					cn.WriteContent(result.toString());
				}
			}
		}

		return content;
	}

	public JSONObject getNewsFromServer() {
		JSONObject content = null;
		mCurrentPage = 1;
		CacheNews cn = new CacheNews(mContext, categoryid + "news_" + "_"
				+ mCurrentPage);
		// Clear the cached pages before reloading from the server
		File f = new File(cn.getCacheDir());
		File[] fl = f.listFiles();
		// Every file listed in the cache directory is deleted, so later loadMore calls, which
		// prefer a cached page, go to the server.
		if (f.exists() && fl.length != 0) {
			for (int i = 0; i < fl.length; i++) {
				fl[i].delete();
			}
		}

		if (doGetNews(categoryid, String.valueOf(mCurrentPage))) {

			Object result = getData();

			if (!result.getClass().equals(JSONObject.class)) {
				setError(Errors.SERVER_REPLY_FORMAT_ERROR);
			} else {
				content = (JSONObject) result;
				cn.WriteContent(result.toString());
			}
		}
		return content;
	}

	public JSONObject loadMore() {

		JSONObject content = null;
		// The next page number is computed here, but mCurrentPage only advances once a page is
		// obtained; a failed fetch or a bad reply returns null with the counter unchanged.
		long pagenum = mCurrentPage + 1;
		CacheNews cn = new CacheNews(mContext, categoryid + "news_" + "_"
				+ pagenum);

		// After parsing page 2 of 3, pagenum 3 passes and page 4 would not; while the total is
		// still unknown (-1 or 0) the request is always made.
		if (mTotalPages <= 0 || pagenum <= mTotalPages) {

			// A non-null file path is taken as a cached page; a read or JSON failure yields null
			// but still advances the counter below.
			if (cn.getFilePath() != null) {
				try {
					content = new JSONObject(cn.ReadContent());
				} catch (Exception e) {
					content = null;
					e.printStackTrace();
				}
			} else {

				if (!doGetNews(categoryid, String.valueOf(pagenum))) {
					return content;
				}

				Object data = getData();

				if (!data.getClass().equals(JSONObject.class)) {
					setError(Errors.SERVER_REPLY_FORMAT_ERROR);
					return content;
				}

				cn.WriteContent(data.toString());
				content = (JSONObject) data;
			}

			mCurrentPage++;
		}
		return content;
	}

	/**
	 * Reads total and pagenum with optLong, so missing keys become 0. The counters are updated
	 * before the list is checked, so a reply without a list still changes them. Null entries in
	 * the list are skipped.
	 */
	public boolean parseNewsList(JSONObject data, boolean first) {

		boolean result = true;

		if (first) {

			arrayNews.clear();
		}

		long totalpages = data.optLong("total");
		long pnum = data.optLong("pagenum");

		mCurrentPage = pnum;

		mTotalPages = totalpages;

		JSONArray questArray = data.optJSONArray("list");

		if (questArray == null) {
			setError(Errors.SERVER_REPLY_FORMAT_ERROR);
			result = false;
		} else {

			for (int i = 0; i < questArray.length(); i++) {
				JSONObject question = questArray.optJSONObject(i);
				if (question != null) {

					String title = question.optString("title");
					String description = question.optString("briefinfo");
					String nid = question.optString("id");
					String datetime = question.optString("time");
					String categoryid = question.optString("categoryid");
					String largeimage = question.optString("imgurl");
					String smallimage = question.optString("smallimg");
					String url = question.optString("url");
					String yizhenid = null;
					// Items without a yizhenid get "0", which getYiZhenType reads as false.
					if (question.has("yizhenid")) {
						yizhenid = question
								.optString("yizhenid");

					} else {
						yizhenid = "0";
					}

					News news = new News();
					news.setDatetime(datetime);
					news.setNid(nid);
					news.setTitle(title);
					news.setDescription(description);
					news.setCategoryid(categoryid);
					news.setLargeimage(largeimage);
					news.setSmallimage(smallimage);
					news.setUrl(url);
					news.setYizhenId(yizhenid);

					arrayNews.add(news);
				}
			}
		}

		return result;
	}

}
