/*
 * Pages through the signed-in user's comments, caching each page's JSON under the key
 * "<userId>Comment__<page>". getCommentFromCache serves page 1 from the cache or fetches it.
 * getCommentFromServer empties the cache directory and refetches page 1, and loadMore obtains the
 * next page. These methods return raw JSON; the caller must pass it to parseCommentList, with
 * isFirst true for page 1, to fill arrayComment and set mCurrentPage and mTotalPages. isEof and
 * loadMore rely on those two counters.
 */
package com.caldenex.dayima.datasource;

import android.content.Context;
import android.util.Log;

import com.caldenex.android.util.Errors;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.cache.CacheComment;
import com.caldenex.dayima.model.MyComment;
import com.caldenex.dayima.net.GetMyCommentList;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMyCommentListDatasource extends GetMyCommentList {
    private List<MyComment> arrayComment = new LinkedList<MyComment>();
    protected int mCurrentPage = 1;
    /**
     * mTotalPages is -1 until a page has been parsed, which lets loadMore fetch without knowing
     * the total.
     */
    protected int mTotalPages = -1;
    private Context mContext;

    public GetMyCommentListDatasource(Context context) {
        super(context);
        mContext = context;
    }

    public int getCount() {
        return arrayComment.size();
    }

    public MyComment getComment(int index) {
        return index >= 0 && index < arrayComment.size() ? arrayComment
                .get(index) : null;
    }

    public String getCommentid(int index) {
        return index >= 0 && index < arrayComment.size() ? arrayComment
                .get(index).getCommentid() : null;
    }

    public String getHealthid(int index) {
        return index >= 0 && index < arrayComment.size() ? arrayComment
                .get(index).getHealthid() : null;
    }

    public String getCreatetime(int index) {
        return index >= 0 && index < arrayComment.size() ? arrayComment
                .get(index).getCreatetime() : null;
    }

    public String getContent(int index) {
        return index >= 0 && index < arrayComment.size() ? arrayComment
                .get(index).getContent() : null;
    }

    public String getReplycotent(int index) {
        return index >= 0 && index < arrayComment.size() ? arrayComment
                .get(index).getReplycotent() : null;
    }

    public String getUserid(int index) {
        return index >= 0 && index < arrayComment.size() ? arrayComment
                .get(index).getUserid() : null;
    }

    public String getUrl(int index) {
        return index >= 0 && index < arrayComment.size() ? arrayComment
                .get(index).getNews().getUrl() : null;
    }

    public String getUsername(int index) {
        return index >= 0 && index < arrayComment.size() ? arrayComment
                .get(index).getUsername() : null;
    }

    public String getUserphoto(int index) {
        return index >= 0 && index < arrayComment.size() ? arrayComment
                .get(index).getUserphoto() : null;
    }

    public boolean isEof() {
        Log.d("mTotalPages", "mTotalPages-" + mTotalPages + "-mCurrentPage"
                + mCurrentPage);
        // Example: total 3 and current 3 gives true. Before any parse, current 1 and total -1 also
        // give true.
        return mCurrentPage >= mTotalPages;
    }

    public JSONObject getCommentFromCache() {
        JSONObject content = null;
        mCurrentPage = 1;
        // Example: user 42 reads page 1 from key "42Comment__1".
        CacheComment cache = new CacheComment(mContext, UserToken.getUserID()
                + "Comment__" + mCurrentPage);
        String contentStr = cache.ReadContent();
        // A cached page 1 is returned without any network call; unreadable cached JSON yields
        // null.
        if (contentStr != null) {
            try {
                content = new JSONObject(contentStr);
            } catch (Exception e) {
                content = null;
                e.printStackTrace();
            }
        } else {
            if (doGetCommentList(String.valueOf(mCurrentPage))) {
                Object result = getData();
                // An empty reply becomes an empty JSONObject and is not cached. Parsing it sets
                // both page counters to 0, then reports a format error because "list" is absent.
                if (String.valueOf(result).equals("")) {
                    content = null;
                    try {
                        JSONObject jsonObject = new JSONObject("{}");
                        content = jsonObject;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (!result.getClass().equals(JSONObject.class)) {
                    setError(Errors.SERVER_REPLY_FORMAT_ERROR);
                } else {
                    content = (JSONObject) result;
                    cache.WriteContent(result.toString());
                }
            }
        }
        return content;
    }

    public JSONObject getCommentFromServer() {
        JSONObject content = null;
        mCurrentPage = 1;
        CacheComment cache = new CacheComment(mContext, UserToken.getUserID()
                + "Comment__" + mCurrentPage);
        // Every file in the cache directory is deleted before fetching, including cached later
        // pages, even if the fetch then fails.
        File f = new File(cache.getCacheDir());
        File[] fl = f.listFiles();
        if (f.exists()) {
            if (fl.length != 0) {
                for (int i = 0; i < fl.length; i++) {
                    fl[i].delete();
                }
            }
        }
        if (doGetCommentList(String.valueOf(mCurrentPage))) {
            Object data = getData();
            if (!data.getClass().equals(JSONObject.class)) {
                setError(Errors.SERVER_REPLY_FORMAT_ERROR);
            } else {
                // Only a JSONObject reply is cached as the new page 1; anything else sets a format
                // error and returns null.
                cache.WriteContent(data.toString());
                content = (JSONObject) data;
            }
        }
        return content;
    }

    public JSONObject loadMore() {
        JSONObject content = null;
        long pagenum = mCurrentPage + 1;
        CacheComment cache = new CacheComment(mContext, UserToken.getUserID()
                + "Comment__" + pagenum);
        // The next page is tried when the total is unknown (0 or less) or still in range. With
        // total 3 and current 3, pagenum 4 returns null and the counters stay unchanged.
        if (mTotalPages <= 0 || pagenum <= mTotalPages) {
            // A non-null file path counts as a cache hit, and the page is read from disk instead
            // of the network.
            if (cache.getFilePath() != null) {
                try {
                    content = new JSONObject(cache.ReadContent());
                } catch (Exception e) {
                    content = null;
                    e.printStackTrace();
                }
            } else {
                if (doGetCommentList(String.valueOf(pagenum))) {
                    Object data = getData();
                    if (!data.getClass().equals(JSONObject.class)) {
                        setError(Errors.SERVER_REPLY_FORMAT_ERROR);
                        return content;
                    }
                    cache.WriteContent(data.toString());
                    content = (JSONObject) data;
                } else {
                    return content;
                }
            }
            // The page counter advances after a cache read, even one whose JSON failed to parse,
            // and after a successful fetch. Failed fetches return before reaching it.
            mCurrentPage++;
        }
        return content;
    }

    public boolean parseCommentList(final JSONObject data, final boolean isFirst) {
        boolean success = false;
        // Null data returns false and leaves the list and counters untouched.
        if (data == null || data.toString().equals("")) {
            return success;
        }
        if (isFirst) {
            arrayComment.clear();
        }
        // Both counters are overwritten from the reply before "list" is checked; a missing key
        // gives 0.
        int totalPage = data.optInt("total");
        int currentPage = data.optInt("pagenum");
        mCurrentPage = currentPage;
        mTotalPages = totalPage;

        JSONArray questArray = data.optJSONArray("list");
        if (questArray == null) {
            setError(Errors.SERVER_REPLY_FORMAT_ERROR);
        } else {
            for (int i = 0; i < questArray.length(); i++) {
                JSONObject object = questArray.optJSONObject(i);
                if (object != null) {
                    MyComment myComment = new MyComment();
                    myComment.setCommentid(object.optString("commentid"));
                    myComment.setHealthid(object.optString("healthid"));
                    myComment.setCreatetime(object.optString("createtime"));
                    myComment.setContent(object.optString("content"));
                    myComment.setReplycotent(object.optString("replycotent"));
                    myComment.setUserid(object.optString("userid"));
                    myComment.setUsername(object.optString("username"));
                    myComment.setUserphoto(object.optString("userphoto"));
                    // A missing "healthinfo" is replaced by an empty object, so the News fields
                    // become "" rather than failing.
                    JSONObject news = object.optJSONObject("healthinfo");
                    if (news == null) {
                        news = new JSONObject();
                    }
                    myComment.getNews().setNid(news.optString("id"));
                    myComment.getNews().setTitle(news.optString("title"));
                    myComment.getNews().setCategoryid(
                            news.optString("categoryid"));
                    myComment.getNews().setSmallimage(news.optString("smallimg"));
                    myComment.getNews().setLargeimage(news.optString("imgurl"));
                    myComment.getNews().setDatetime(news.optString("time"));
                    myComment.getNews().setUrl(news.optString("url"));
                    arrayComment.add(myComment);
                }
            }
            // Success only requires a "list" array; an empty array still counts.
            success = true;
        }
        return success;
    }
}
