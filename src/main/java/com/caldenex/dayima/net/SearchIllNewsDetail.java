/*
 * Fetches the body text of one news item by id. doSearch adds the id and cache=false, submits the
 * request, then reads the "data" field from the JSON reply. getActionURL builds the request
 * address from getBaseWebPath plus every added parameter.
 */
package com.caldenex.dayima.net;

import android.content.Context;

import com.caldenex.android.util.HttpGet;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchIllNewsDetail extends HttpGet {

	public SearchIllNewsDetail(Context context) {

		super(context);
	}
	
	//调用基类的设置params
	//请求数据并调用http接口
	public String doSearch(String id)
	{
		// Stays empty when the reply is not valid JSON, and optString also returns an empty string
		// when "data" is absent.
		String NewsDetail = "";
		addParam("id", id);
		addParam("cache", "false");
		doSubmit();

		//json reply
		String reply = this.getServerReply();
		try {
			JSONObject jsonObj = new JSONObject(reply);

			//获取data字段
			NewsDetail = jsonObj.optString("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return NewsDetail;
	}

	//基础路径后依次拼接所有参数
	@Override
	public String getActionURL() {

		String result = this.getBaseWebPath();
		for(int i=0;i<params.size();i++)
		{
			// Each parameter appends "&name=value" after the path, which already ends in "?". So
			// id 5 and cache false give "...body?&id=5&cache=false".
			result += "&" + params.get(i).getName() + "=";
			result += params.get(i).getValue();
		}
		return result;
	}
	
	@Override
	public String getBaseWebPath() {
		return "http://api.so.example/so/appart/body?";
	}
}
