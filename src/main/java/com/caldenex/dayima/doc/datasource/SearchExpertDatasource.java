/*
 * Pages through an expert search. getExperts fetches the page held in mCurrentPage for a name,
 * loadMore fetches the next page for the same name, and parseExpertList turns a returned JSON
 * object into ExpertInfo entries in arrayExperts, which the index getters read. The two fetch
 * methods only return the raw reply; the list and the page counters change only when that reply is
 * passed to parseExpertList. That method clears the list only when isFirst is true, so a first
 * page replaces the list and later pages append to it.
 */
package com.caldenex.dayima.doc.datasource;

import android.content.Context;
import android.util.Log;

import com.caldenex.android.util.Errors;
import com.caldenex.dayima.doc.model.ExpertInfo;
import com.caldenex.dayima.doc.net.SearchExpert;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchExpertDatasource extends SearchExpert {

	protected long mCurrentPage = 1;
	/**
	 * The value -1 means no page count is known yet; parseExpertList replaces both counters with
	 * the reply's "pagenum" and "total".
	 */
	protected long mTotalPages = -1;
	String name = "";
	public List<ExpertInfo> arrayExperts = new LinkedList<ExpertInfo>();

	public SearchExpertDatasource(Context context) {
		super(context);
		mTotalPages = -1;
		mCurrentPage = 1;
	}

	/**
	 * Returns true once the current page reaches the page count, and also before any parse, since
	 * 1 >= -1.
	 */
	public boolean isEof() {
		Log.d("mTotalPages", "mTotalPages-" + mTotalPages + "-mCurrentPage"+ mCurrentPage);
		return mCurrentPage >= mTotalPages;
	}

	public JSONObject loadMore() {
		long tCurrentPage = mCurrentPage + 1;
		// The upper bound applies only once a page count is known: with mTotalPages 3 and
		// mCurrentPage 3 the next page, 4, is refused without a request, while with -1 the request
		// is sent.
		if (mTotalPages > 0 && tCurrentPage > mTotalPages)
			return null;

		// Uses the name stored by getExperts, so getExperts must run first for loadMore to
		// continue the same search.
		boolean isok = doSearch(name, tCurrentPage);
		JSONObject content = null;

		if (isok) {
			Object data = getData();
			// A reply that is null or not a JSON object returns here before the page counter
			// moves, so a later loadMore asks for the same page again.
			if (data == null || !data.getClass().equals(JSONObject.class)) {
				setError(Errors.SERVER_REPLY_FORMAT_ERROR);
				return null;
			}
			content = (JSONObject) data;
		}

		if (isok) {

			// The page advances only after a successful request, so a failed doSearch also leaves
			// it unchanged for a retry.
			mCurrentPage = tCurrentPage;
		}
		return content;
	}

	
	public JSONObject getExperts(String name) {
		this.name = name;

		JSONObject content = null;
		// Requests the page held in mCurrentPage, which is 1 until a parse or loadMore changes it;
		// the method returns null both when the request fails and when the reply is not a JSON
		// object.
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

	public int getCount() {
		return arrayExperts.size();
	}

	public ExpertInfo getExpertInfo(int index) {
		// getExpertInfo returns null for an index outside 0..size-1, and the field getters below
		// return 0, an empty string or false in that case.
		return (index >= 0 && index < arrayExperts.size()) ? arrayExperts
				.get(index) : null;
	}
	
	public long getId(int index) {
		return (index >= 0 && index < arrayExperts.size()) ? arrayExperts
				.get(index).getId() : 0;
	}

	public String getName(int index) {
		return (index >= 0 && index < arrayExperts.size()) ? arrayExperts
				.get(index).getName() : "";
	}

	public String getTitle(int index) {
		return (index >= 0 && index < arrayExperts.size()) ? arrayExperts
				.get(index).getTitle() : "";
	}

	public String getEduHistory(int index) {
		return (index >= 0 && index < arrayExperts.size()) ? arrayExperts
				.get(index).getEduHistory() : "";
	}

	public String getHospital(int index) {
		return (index >= 0 && index < arrayExperts.size()) ? arrayExperts
				.get(index).getHospital() : "";
	}

	public String getDepartment(int index) {
		return (index >= 0 && index < arrayExperts.size()) ? arrayExperts
				.get(index).getDepartment() : "";
	}

	public String getSpeciality(int index) {
		return (index >= 0 && index < arrayExperts.size()) ? arrayExperts
				.get(index).getSpeciality() : "";
	}

	public boolean isIs_plus(int index) {
		// The flag is stored as an int, and only the value 1 reads as true.
		return (index >= 0 && index < arrayExperts.size()) ? arrayExperts
				.get(index).isIs_plus() == 1 : false;
	}

	public boolean isIs_consult(int index) {
		return (index >= 0 && index < arrayExperts.size()) ? arrayExperts
				.get(index).isIs_consult() == 1 : false;
	}

	public String getRequirement(int index) {
		return (index >= 0 && index < arrayExperts.size()) ? arrayExperts
				.get(index).getRequirement() : "";
	}

	public String getSynopsis(int index) {
		return (index >= 0 && index < arrayExperts.size()) ? arrayExperts
				.get(index).getSynopsis() : "";
	}

	public String getPhoto_url(int index) {
		return (index >= 0 && index < arrayExperts.size()) ? arrayExperts
				.get(index).getPhoto_url() : "";
	}

	public boolean parseExpertList(JSONObject data, boolean isFirst) {

		JSONObject question;
		if (isFirst) {
			arrayExperts.clear();
		}
		String name = "";
		String id = "";
		String title = "";
		String eduHistory = "";
		String hospital = "";
		long hospitalId = 0;
		String department = "";
		String speciality = "";
		String synopsis = "";
		String requirement = "";
		String photo_url = "";
		String currentPage = "";
		String total = data.optString("total");
		currentPage = data.optString("pagenum");
		// "pagenum" and "total" must be numeric strings, or Long.parseLong throws
		// NumberFormatException; the counters are set before "list" is checked.
		mCurrentPage = Long.parseLong(currentPage);
		mTotalPages = Long.parseLong(total);
		int is_plus = 0;
		int is_consult = 0;
		int plus_num = 0;
		int ask_num = 0;
		JSONArray questArray = data.optJSONArray("list");
		// A reply without "list" returns false after the list may have been cleared and the
		// counters updated.
		if (questArray == null) {
			setError(Errors.SERVER_REPLY_FORMAT_ERROR);
			return false;
		}
		for (int i = 0; i < questArray.length(); i++) {
			question = questArray.optJSONObject(i);
			// Entries that are not JSON objects are skipped instead of failing the page.
			if (question == null)
				continue;
			id = question.optString("id");
			name = question.optString("name");
			title = question.optString("title");
			eduHistory = question.optString("teach");
			hospital = question.optString("hospital");
			hospitalId = question.optLong("hospitalid");
			department = question.optString("department1");
			speciality = question.optString("expert");
			synopsis = question.optString("synopsis");
			requirement = question.optString("plusRequire");
			is_plus = question.optInt("is_plus");
			is_consult = question.optInt("is_consult");
			photo_url = question.optString("photo");
			plus_num = question.optInt("plus_num");
			ask_num = question.optInt("ask_num");

			ExpertInfo e = new ExpertInfo();
			// Each entry's "id" must be numeric, or Long.parseLong throws and the parse stops with
			// the earlier entries already added.
			e.setId(Long.parseLong(id));
			e.setName(name);
			e.setTitle(title);
			e.setEduHistory(eduHistory);
			e.setHospital(hospital);
			e.setHospitalId(hospitalId);
			e.setDepartment(department);
			e.setSpeciality(speciality);
			e.setIs_plus(is_plus);
			e.setIs_consult(is_consult);
			e.setRequirement(requirement);
			e.setSynopsis(synopsis);
			e.setPhoto_url(photo_url);
			e.setAsk_num(ask_num);
			e.setPlus_num(plus_num);

			arrayExperts.add(e);
		}

		return true;
	}
}
