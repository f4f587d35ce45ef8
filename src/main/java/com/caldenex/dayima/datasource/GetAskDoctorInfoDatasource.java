/*
 * Loads one doctor's profile for the id given at construction. getNewsFromLocal reads it from a
 * cache entry named docinfo_<id>, and getNewsFromServer fetches it through the inherited
 * doGetDoctorInfo request. Both paths hand the reply's JSON object to parseFromJson, which copies
 * its fields into one shared DoctorInfo that the getters read. Neither load method falls back to
 * the other, so the caller picks the order.
 */
package com.caldenex.dayima.datasource;

import android.content.Context;

import com.caldenex.android.util.Errors;
import com.caldenex.dayima.cache.CacheDortorInfo;
import com.caldenex.dayima.doc.model.DoctorInfo;
import com.caldenex.dayima.net.GetDoctorInfo;

import org.json.JSONObject;

public class GetAskDoctorInfoDatasource extends GetDoctorInfo {
	private Context mContext;
	private String docId;;
	private String cacheName;
	private DoctorInfo docInfo;

	public GetAskDoctorInfoDatasource(Context context, String Id) {
		super(context);
		mContext = context;
		this.docId = Id;
		// Each doctor id gets its own cache entry, so profiles of different doctors do not
		// overwrite one another.
		this.cacheName = "docinfo_" + Id;
		docInfo = new DoctorInfo();
	}

	/**
	 * These getters fall back to an empty string or 0 when docInfo is null; otherwise they return
	 * what the last parseFromJson call stored.
	 */
	public String getTitle() {
		return docInfo == null ? "" : docInfo.getTitle();
	}

	public long getId() {
		return docInfo == null ? 0L : docInfo.getId();
	}

	public long getReplynum() {
		return docInfo == null ? 0L : docInfo.getReplynum();
	}

	public long getGood() {
		return docInfo == null ? 0L : docInfo.getGood();
	}

	public long getComplaint() {
		return docInfo == null ? 0L : docInfo.getComplaint();
	}

	public String getName() {
		return docInfo == null ? "" : docInfo.getName();
	}

	public String getPhoto() {
		return docInfo == null ? "" : docInfo.getPhoto();
	}

	public String getHospital() {
		return docInfo == null ? "" : docInfo.getHospital();
	}

	public String getDepartment() {
		return docInfo == null ? "" : docInfo.getDepartment();
	}

	public String getSpeciality() {
		return docInfo == null ? "" : docInfo.getSpeciality();
	}

	public String getSynopsis() {
		return docInfo == null ? "" : docInfo.getSynopsis();
	}

	public boolean getNewsFromLocal() {
		boolean ok = false;

		CacheDortorInfo cache = new CacheDortorInfo(mContext, cacheName);
		String content = cache.ReadContent();

		if (content != null) {
			try {
				JSONObject array = new JSONObject(content);
				ok = parseFromJson(array);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ok;
	}

	public boolean getNewsFromServer() {
		boolean ok = false;
		if (doGetDoctorInfo(String.valueOf(docId))) {
			try {
				Object result = getData();

				// The class must be exactly JSONObject; a subclass or any other reply type is
				// reported as a format error, and nothing is parsed or cached.
				if (result.getClass().equals(JSONObject.class) == false) {
					setError(Errors.SERVER_REPLY_FORMAT_ERROR);
				} else {
					JSONObject data = (JSONObject) result;
					if (parseFromJson(data)) {
						// The reply is cached only after parseFromJson has returned true, so
						// getNewsFromLocal replays a reply that has already parsed.
						CacheDortorInfo cache = new CacheDortorInfo(mContext,
								cacheName);
						cache.WriteContent(data.toString());
						ok = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ok;
	}

	private boolean parseFromJson(JSONObject obj) {
		// The previous profile goes through cleanData before the null check, so a null input still
		// triggers that reset before returning false.
		docInfo.cleanData();
		if (obj == null) {
			return false;
		}

		// optLong and optString give 0 and an empty string for absent keys, so a reply missing
		// fields still parses and returns true.
		long docId = obj.optLong("docid");
		String name = obj.optString("name");
		String photo = obj.optString("photo");
		String title = obj.optString("job");
		String department = obj.optString("department");
		String hospital = obj.optString("hospital");
		String speciality = obj.optString("speciality");
		String synopsis = obj.optString("synopsis");
		long good = obj.optLong("good");
		long complaint = obj.optLong("complaint");
		long replynum = obj.optLong("replynum");

		docInfo.setReplynum(replynum);
		docInfo.setId(docId);
		docInfo.setName(name);
		docInfo.setTitle(title);
		docInfo.setPhoto(photo);
		docInfo.setHospital(hospital);
		docInfo.setDepartment(department);
		docInfo.setSpeciality(speciality);
		docInfo.setSynopsis(synopsis);
		docInfo.setGood(good);
		docInfo.setComplaint(complaint);
		return true;
	}

}
