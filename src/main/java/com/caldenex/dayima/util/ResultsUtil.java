/*
 * Joins the first candidate word of each recognized segment into one string, reading the "ws"
 * array from the "cnt" object or, failing that, from the top level; malformed input yields an
 * empty or partial string.
 */
package com.caldenex.dayima.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 语音识别工具类
 */
public class ResultsUtil {
	public static String getAsrResult(String resStr){
		
    	String sJSON=resStr;
		
    	String content = "";
		
		JSONTokener tokener = new JSONTokener(sJSON);
		JSONObject joResult = null;
		try {
			joResult = new JSONObject(tokener);
		} catch (JSONException e) {
			
		}
		
		if (joResult != null) {
			try{
				JSONObject joWords;
				try{
					joWords = joResult.getJSONObject("cnt");
				}
				catch (Exception e){
					joWords = new JSONObject(new JSONTokener(sJSON));
				}

				JSONArray jaWords = joWords.getJSONArray("ws");
				

				// E.g. ws [{cw:[{w:ab}]},{cw:[{w:c}]}] gives abc; a segment with an empty cw adds
				// nothing.
				for (int i = 0; i < jaWords.length(); i++) {
					JSONArray jaCandidateWord = jaWords.getJSONObject(i)
							.getJSONArray("cw");
					if (jaCandidateWord.length() > 0) {
						JSONObject joCWord = jaCandidateWord
								.getJSONObject(0);
						content += joCWord.getString("w");

					}
				}
				
				
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		
		return content;
    	
    }
}
