/*
 * Runs a paged illness search. getIlls fetches the page in mCurrentPage for a name and remembers
 * that name, and loadMore fetches the following page for it. parseIllList turns a reply's "list"
 * array into Ill entries in arrayIll, replacing the list when isFirst is true and appending
 * otherwise. The page counters follow the "pagenum" and "total" of the last parsed reply.
 */
package com.caldenex.dayima.doc.datasource;

import android.content.Context;
import android.util.Log;

import com.caldenex.android.util.Errors;
import com.caldenex.dayima.doc.model.Ill;
import com.caldenex.dayima.doc.net.SearchIll;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchIllDatasource extends SearchIll {

	protected long mCurrentPage = 1;
	protected long mTotalPages = -1;
	String name = "";
	public List<Ill> arrayIll = new LinkedList<Ill>();

	public SearchIllDatasource(Context context) {
		super(context);
		mTotalPages = -1;
		mCurrentPage = 1;
	}

	public boolean isEof() {
		Log.d("mTotalPages", "mTotalPages-" + mTotalPages + "-mCurrentPage"
				+ mCurrentPage);
		// Before any parse mTotalPages is -1, so this returns true; after a reply with pagenum 2
		// and total 5 it returns false.
		return mCurrentPage >= mTotalPages;
	}

	public JSONObject loadMore() {
		long tCurrentPage = mCurrentPage + 1;
		// With no page count yet (-1), the upper bound is skipped and the request is always sent.
		if (mTotalPages > 0 && tCurrentPage > mTotalPages)
			return null;
		boolean isok = doSearch(name, tCurrentPage);
		JSONObject content = null;
		if (isok) {
			Object data = getData();
			if (!data.getClass().equals(JSONObject.class)) {
				setError(Errors.SERVER_REPLY_FORMAT_ERROR);
				return null;
			}
			content = (JSONObject) data;
		}
		if (isok) {
			// Only a successful request advances the page; parseIllList later sets it again from
			// "pagenum".
			mCurrentPage = tCurrentPage;

		}
		return content;
	}

	public JSONObject getIlls(String name) {
		this.name = name;
		JSONObject content = null;
		if (doSearch(name, mCurrentPage)) {
			Object data = getData();
			// Returns null both when the request fails and when the reply is not a JSON object.
			if (data == null || !data.getClass().equals(JSONObject.class)) {
				setError(Errors.SERVER_REPLY_FORMAT_ERROR);
			} else {
				content = (JSONObject) data;
			}
		}
		return content;
	}

	public int getCount() {
		return arrayIll.size();
	}

	public long getId(int index) {
		// Returns the stored uuid as the id, or 0 for an index out of range.
		return (index >= 0 && index < arrayIll.size()) ? arrayIll.get(index)
				.getUuid() : 0;
	}

	public String getName(int index) {
		return (index >= 0 && index < arrayIll.size()) ? arrayIll.get(index)
				.getName() : "";
	}

	public String getImage(int index) {
		return (index >= 0 && index < arrayIll.size()) ? arrayIll.get(index)
				.getImage() : "";
	}

	public String getIntroduction(int index) {
		return (index >= 0 && index < arrayIll.size()) ? arrayIll.get(index)
				.getIntroduction() : "";
	}

	public boolean parseIllList(JSONObject data, boolean isFirst) {
		JSONObject question;
		if (isFirst) {
			arrayIll.clear();
		}
		String name = "";
		String id = "";
		String intro = "";
		String currentPage = "";
		String total = data.optString("total");
		currentPage = data.optString("pagenum");
		// Both values must be numeric strings, or Long.parseLong throws NumberFormatException
		// before "list" is read.
		mCurrentPage = Long.parseLong(currentPage);
		mTotalPages = Long.parseLong(total);
		JSONArray questArray = data.optJSONArray("list");
		if (questArray == null) {
			setError(Errors.SERVER_REPLY_FORMAT_ERROR);
			return false;
		}
		for (int i = 0; i < questArray.length(); i++) {
			question = questArray.optJSONObject(i);
			if (question == null)
				continue;
			id = question.optString("id");
			name = question.optString("name");
			// The introduction text comes from the reply's "info" key.
			intro = question.optString("info");
			Ill ill = new Ill();
			// Each entry's "id" must be numeric, or Long.parseLong throws and stops the parse with
			// the earlier entries already added.
			ill.setUuid(Long.parseLong(id));
			ill.setIntroduction(intro);
			ill.setName(name);
			arrayIll.add(ill);
		}
		return true;
	}
}
