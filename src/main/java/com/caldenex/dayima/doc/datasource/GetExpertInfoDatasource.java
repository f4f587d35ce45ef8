/*
 * Loads one expert's profile and weekly clinic schedule. getExpertInfo reads the cache for the
 * doctor id, or fetches and caches the reply when there is none, then runs parseFromJson.
 * parseFromJson fills expertInfo and cheduleInfo, which every getter reads. Schedule entries are
 * placed by day of week (1 to 7) and time of day (1 to 3).
 */
package com.caldenex.dayima.doc.datasource;

import android.content.Context;
import android.util.Log;

import com.caldenex.android.util.Errors;
import com.caldenex.dayima.doc.cache.CacheExpertDetail;
import com.caldenex.dayima.doc.model.ExpertInfo;
import com.caldenex.dayima.doc.model.OutpatientSchedule;
import com.caldenex.dayima.doc.net.GetExpertInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetExpertInfoDatasource extends GetExpertInfo {
	public ExpertInfo expertInfo = new ExpertInfo();
	/**
	 * parseFromJson never clears this object, so notes and schedule slots from an earlier parse
	 * stay unless the new data sets them again.
	 */
	OutpatientSchedule cheduleInfo = new OutpatientSchedule();

	private Context mContext;

	public GetExpertInfoDatasource(Context context) {
		super(context);
		mContext = context;
	}

	public boolean getExpertInfo(long docID) {
		JSONObject content = null;
		CacheExpertDetail cDetail = new CacheExpertDetail(mContext, "docId_"
				+ docID);
		// Any cached text is used as is; the network is asked only when the cache returns null.
		String contentStr = cDetail.ReadContent();
		Log.d("缓存", contentStr + "++");
		if (contentStr != null) {
			try {
				content = new JSONObject(contentStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if (!doGetDetail(docID))
				return false;

			try {
				// The reply text is parsed here, and a parse failure is caught, leaving content
				// null. parseFromJson then returns false for that null.
				Object result = new JSONObject(getServerReply());
				Log.d("网络", result.toString());
				if (!result.getClass().equals(JSONObject.class)) {
					setError(Errors.SERVER_REPLY_FORMAT_ERROR);
					return false;
				}
				content = (JSONObject) result;
				cDetail.WriteContent(result.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return parseFromJson(content);
	}

	public boolean parseFromJson(JSONObject data) {
		if (data == null)
			return false;
		try {

			// A missing "data" object makes the next call throw into the catch, which returns
			// false.
			JSONObject expertData = data.optJSONObject("data");
			long id = expertData.optLong("id");
			String name = expertData.optString("name");
			String title = expertData.optString("title");
			String eduHistory = expertData.optString("teach");
			String hospital = expertData.optString("hospital");
			long hospitalId = expertData.optLong("hospitalid");
			String department = expertData.optString("department1");
			String speciality = expertData.optString("expert");
			String synopsis = expertData.optString("synopsis");
			String plusRequire = expertData.optString("plusRequire");
			int is_plus = expertData.optInt("is_plus");
			int is_consult = expertData.optInt("is_consult");
			String photo_url = expertData.optString("photo");
			int plus_num = expertData.optInt("plus_num");
			int ask_num = expertData.optInt("ask_num");
			JSONObject otherInfo = data.optJSONObject("otherinfo");
			// "otherinfo" is optional; without it, notes, address and phone keep their earlier
			// values.
			if (otherInfo != null) {
				String notes = otherInfo.optString("notes");
				String address = otherInfo.optString("address");
				String phone = otherInfo.optString("telephone");
				System.out.println("---" + notes + "---" + address);
				cheduleInfo.setNotes(notes);

				cheduleInfo.setAddress(address);

				cheduleInfo.setPhone(phone);

			}
			// A missing "schedule" returns false before any expertInfo setter runs, so the earlier
			// expert values remain.
			JSONArray timeArray = data.optJSONArray("schedule");
			if (timeArray == null) {
				setError(Errors.SERVER_REPLY_FORMAT_ERROR);
				return false;
			}
			for (int i = 0; i < timeArray.length(); i++) {
				JSONObject time = timeArray.optJSONObject(i);

				if (time != null) {
					int uuiddoctor = time.optInt("uuidDoctor");
					String type = time.optString("type");
					int dayofweek = time.optInt("dayofweek");
					int dayoftime = time.optInt("dayoftime");
					// The id is set from every object entry, even one skipped below, so the last
					// such entry's value wins.
					cheduleInfo.setId(uuiddoctor);

					// Entries outside the ranges are skipped; for example, dayofweek 8 or
					// dayoftime 0.
					if (!(dayofweek > 0 && dayofweek < 8 && dayoftime > 0 && dayoftime < 4))
						continue;

					cheduleInfo.setmSchedule(dayofweek, dayoftime, type);

				}
			}

			expertInfo.setId(id);
			expertInfo.setName(name);
			expertInfo.setTitle(title);
			expertInfo.setEduHistory(eduHistory);
			expertInfo.setHospital(hospital);
			expertInfo.setHospitalId(hospitalId);
			expertInfo.setDepartment(department);
			expertInfo.setSpeciality(speciality);
			expertInfo.setIs_plus(is_plus);
			expertInfo.setIs_consult(is_consult);
			expertInfo.setRequirement(plusRequire);
			expertInfo.setSynopsis(synopsis);
			expertInfo.setPhoto_url(photo_url);
			expertInfo.setAsk_num(ask_num);
			expertInfo.setPlus_num(plus_num);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public String getName() {
		return expertInfo.getName();
	}

	public String getTitle() {
		return expertInfo.getTitle();
	}

	public String getEduHistory() {
		return expertInfo.getEduHistory();
	}

	public String getHospital() {
		return expertInfo.getHospital();
	}

	public String getDepartment() {
		return expertInfo.getDepartment();
	}

	public String getSpeciality() {
		return expertInfo.getSpeciality();
	}

	/**
	 * Only a stored value of 1 reads as true.
	 */
	public boolean isIs_Plus() {
		return expertInfo.isIs_plus() == 1;
	}

	public boolean isIs_Consult() {
		return expertInfo.isIs_consult() == 1;
	}

	public String getRequirement() {
		return expertInfo.getRequirement();
	}

	public String getSynopsis() {
		return expertInfo.getSynopsis();
	}

	public String getPhoto_url() {
		return expertInfo.getPhoto_url();
	}

	public int getPlus_num() {
		return expertInfo.getPlus_num();
	}

	public int getAsk_num() {
		return expertInfo.getAsk_num();
	}

	public String getmSchedule(int dayofweek, int dayoftime) {
		return cheduleInfo.getmSchedule(dayofweek, dayoftime);
	}

	public String[][] getmSchedule() {
		return cheduleInfo.getmSchedule();
	}

	public long getId() {
		return expertInfo.getId();
	}

	public String getNotes() {
		return cheduleInfo.getNotes();
	}

	public String getAddress() {
		return cheduleInfo.getAddress();
	}

	public String getPhone() {
		return cheduleInfo.getPhone();
	}

}
