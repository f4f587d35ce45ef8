/*
 * Loads hot-word entries, each with a name, an id and an include value, from JSON and serves them
 * by index. getCategoryFromCache takes the cached text, or the bundled asset of the same name when
 * the cache read returns null, and passes it to parseHotQuestion, which rebuilds the shared
 * arrayQuestions list. The index getters read that list.
 */
package com.caldenex.dayima.datasource;

import android.content.Context;

import com.caldenex.dayima.app.MyApplication;
import com.caldenex.dayima.cache.CacheHotQuestion;
import com.caldenex.dayima.model.HotWordsInfo;
import com.caldenex.dayima.net.GetHotQuestion;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotWordsDatasource extends GetHotQuestion {

    /**
     * Rebuilt by parseHotQuestion, which clears it first so entries from two parses never mix.
     */
    public List<HotWordsInfo> arrayQuestions = new LinkedList<HotWordsInfo>();

    public HotWordsDatasource(Context mContext) {
        super(mContext);
    }

    public int getCount() {
        return arrayQuestions.size();
    }

    /**
     * An index outside 0..size-1, such as -1 or getCount(), yields "" rather than an exception;
     * getID and getInclude follow the same rule.
     */
    public String getName(int index) {
        return (index >= 0) && (index < arrayQuestions.size()) ? arrayQuestions.get(index).getName() : "";
    }

    public String getID(int index) {
        return (index >= 0) && (index < arrayQuestions.size()) ? arrayQuestions.get(index).getID() : "";
    }

    public String getInclude(int index) {
        return (index >= 0) && (index < arrayQuestions.size()) ? arrayQuestions.get(index).getInclude() : "";
    }

    public boolean getCategoryFromCache() {
        String cachestr = null;
        CacheHotQuestion cache = new CacheHotQuestion(MyApplication.getAppContext(), "hotquestion.json");
        // A non-null cached text wins; the asset is opened only when the cache read returns null.
        String statds_of_my_question = cache.ReadContent();
        if (statds_of_my_question != null) {
            cachestr = statds_of_my_question;
        } else {
            InputStream stream;
            try {
                stream = MyApplication.getAppContext().getAssets().open("hotquestion.json");
                // The buffer is sized from available() and filled by a single read call, then
                // decoded with the platform default charset.
                int leg = stream.available();
                byte[] buffer = new byte[leg];
                stream.read(buffer);
                String json = new String(buffer);
                cachestr = json;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return parseHotQuestion(cachestr);
    }

    public boolean parseHotQuestion(String jsonString) {
        // Clearing before parsing means a failed parse leaves the list empty, so getCount() then
        // reports 0.
        arrayQuestions.clear();
        JSONArray questArray = null;
        try {
            questArray = new JSONObject(jsonString).optJSONArray("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // False when the text is not a JSON object or has no array under "data"; an empty array
        // still returns true with zero entries.
        if (questArray == null) {
            return false;
        } else {
            for (int i = 0; i < questArray.length(); i++) {
                // Non-object elements are skipped, and missing keys become "" because optString
                // defaults to an empty string.
                JSONObject question = questArray.optJSONObject(i);
                if (question != null) {
                    String name = question.optString("name");
                    String ID = question.optString("id");
                    String include = question.optString("include");
                    HotWordsInfo q = new HotWordsInfo();
                    q.setName(name);
                    q.setID(ID);
                    q.setInclude(include);
                    arrayQuestions.add(q);
                }
            }
        }
        return true;
    }
}
