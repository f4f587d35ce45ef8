/*
 * Runs a paged hospital search. getHospitals searches a name at mCurrentPage and remembers it,
 * loadMore requests the next page for that stored name, and parseHospitalList reads a reply into
 * Hospital entries in arrayHospitals for the index getters. The page counters are taken from each
 * parsed reply, and the list is cleared only for a first page, so later pages append.
 */
package com.caldenex.dayima.doc.datasource;

import android.content.Context;
import android.util.Log;

import com.caldenex.android.util.Errors;
import com.caldenex.dayima.doc.model.Department;
import com.caldenex.dayima.doc.model.Hospital;
import com.caldenex.dayima.doc.net.SearchHospital;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchHospitalDatasource extends SearchHospital {

	public List<Hospital> arrayHospitals = new LinkedList<Hospital>();
	String name = "";
	protected long mCurrentPage = 1;
	/**
	 * Stays -1 until a reply is parsed, so before that isEof returns true and loadMore skips its
	 * upper-bound check.
	 */
	protected long mTotalPages = -1;

	public SearchHospitalDatasource(Context context) {
		super(context);
		mTotalPages = -1;
		mCurrentPage = 1;
	}

	public boolean isEof() {
		Log.d("mTotalPages", "mTotalPages-" + mTotalPages + "-mCurrentPage"
				+ mCurrentPage);
		return mCurrentPage >= mTotalPages;
	}

	public int getCount() {
		return arrayHospitals.size();
	}

	public long getId(int index) {
		return (index >= 0 && index < arrayHospitals.size()) ? arrayHospitals
				.get(index).getId() : 0;
	}

	public String getName(int index) {
		return (index >= 0 && index < arrayHospitals.size()) ? arrayHospitals
				.get(index).getName() : "";
	}

	/**
	 * Unlike the string getters, an index out of range yields null here rather than an empty
	 * value.
	 */
	public List<Department> getDepartments(int index) {
		return (index >= 0 && index < arrayHospitals.size()) ? arrayHospitals
				.get(index).getDepartments() : null;
	}

	public String getPresentation(int index) {
		return (index >= 0 && index < arrayHospitals.size()) ? arrayHospitals
				.get(index).getPresentation() : "";
	}

	public String getAddress(int index) {
		return (index >= 0 && index < arrayHospitals.size()) ? arrayHospitals
				.get(index).getAddress() : "";
	}

	public String getCoordinate(int index) {
		return (index >= 0 && index < arrayHospitals.size()) ? arrayHospitals
				.get(index).getCoordinate() : "";
	}

	public long getAreaId(int index) {
		return (index >= 0 && index < arrayHospitals.size()) ? arrayHospitals
				.get(index).getAreaId() : 0;
	}

	public String getPhonel(int index) {
		return (index >= 0 && index < arrayHospitals.size()) ? arrayHospitals
				.get(index).getPhone() : "";
	}

	public String getLevel(int index) {
		return (index >= 0 && index < arrayHospitals.size()) ? arrayHospitals
				.get(index).getLevel() : "";
	}

	public String getKind(int index) {
		// Returns the value that parseHospitalList stores through setType from the reply's "kind"
		// key.
		return (index >= 0 && index < arrayHospitals.size()) ? arrayHospitals
				.get(index).getType() : "";
	}

	public JSONObject getHospitals(String name) {
		this.name = name;
		JSONObject content = null;
		// Returns null both when the request fails and when the reply is not a JSON object.
		if (doSearch(name, mCurrentPage)) {
			Object data = getData();
			if (data == null || !data.getClass().equals(JSONObject.class)) {
				setError(Errors.SERVER_REPLY_FORMAT_ERROR);
			} else {
				content = (JSONObject) data;
			}
		}
		return content;
	}

	public JSONObject loadMore() {
		long tCurrentPage = mCurrentPage + 1;
		// For example, on page 2 of 2 the next page, 3, exceeds the count, so null is returned and
		// no request is sent.
		if (mTotalPages > 0 && tCurrentPage > mTotalPages)
			return null;
		JSONObject content = null;
		// Searches again with the name last given to getHospitals.
		boolean isok = doSearch(name, tCurrentPage);
		if (isok) {
			Object data = getData();
			if (!data.getClass().equals(JSONObject.class)) {
				setError(Errors.SERVER_REPLY_FORMAT_ERROR);
				return null;
			}
			content = (JSONObject) data;
		}
		if (isok) {
			// The page counter moves only when the request succeeded, so a failed request can be
			// retried for the same page.
			mCurrentPage = tCurrentPage;
		}
		return content;
	}

	public boolean parseHospitalList(Object result, boolean isFirst) {
		JSONObject data, question;
		JSONArray questArray;
		String name = "";
		String id = "";
		String address = "";
		String type = "";
		String level = "";
		if (isFirst) {
			// Clearing happens before the type check, so a first-page call with a result that is
			// not a JSON object still empties the list.
			arrayHospitals.clear();
		}
		if (!result.getClass().equals(JSONObject.class)) {
			setError(Errors.SERVER_REPLY_FORMAT_ERROR);
			return false;
		}
		data = (JSONObject) result;
		String currentPage = "";
		String total = data.optString("total");
		currentPage = data.optString("pagenum");
		// Both values must be numeric strings, or Long.parseLong throws NumberFormatException; the
		// counters are set before "list" is checked.
		mCurrentPage = Long.parseLong(currentPage);
		mTotalPages = Long.parseLong(total);
		questArray = data.optJSONArray("list");
		if (questArray == null) {
			setError(Errors.SERVER_REPLY_FORMAT_ERROR);
			return false;
		}
		for (int i = 0; i < questArray.length(); i++) {
			question = questArray.optJSONObject(i);
			// Entries that are not JSON objects are skipped.
			if (question == null)
				continue;
			name = question.optString("name");
			id = question.optString("id");
			address = question.optString("address");
			type = question.optString("kind");
			level = question.optString("level");
			Hospital h = new Hospital();
			// Only name, id, address, kind and level are read from each entry, and "id" must be
			// numeric for Long.parseLong.
			h.setId(Long.parseLong(id));
			h.setName(name);
			h.setAddress(address);
			h.setLevel(level);
			h.setType(type);
			arrayHospitals.add(h);
		}
		return true;
	}
}
