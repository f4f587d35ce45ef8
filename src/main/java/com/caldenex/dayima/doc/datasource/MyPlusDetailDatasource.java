/*
 * Loads the details of one plus appointment by its id, either from a local cache file
 * (getPlusFromLocal) or from the server through the inherited GetPlusDetail call
 * (getPlusFromServer). Either copy is parsed by parseFromJson into the PlusDetails returned by
 * getPlusDetail. The server path writes the raw reply to the cache before parsing, so a later
 * local load sees the same data. parseFromJson turns the raw half-day code, date and fee into
 * display strings, using getWeekday for the weekday name.
 */
package com.caldenex.dayima.doc.datasource;

import android.content.Context;

import com.caldenex.android.util.Errors;
import com.caldenex.dayima.doc.cache.CachePlusDetail;
import com.caldenex.dayima.doc.model.PlusDetails;
import com.caldenex.dayima.doc.net.GetPlusDetail;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyPlusDetailDatasource extends GetPlusDetail {
	private Context mContext;
	private PlusDetails plusDetail = new PlusDetails();
	private String plusId = "";
	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus 1, so the array must start with Sunday.
	 */
	private String[] weekArrays = new String[] { "周日", "周一", "周二", "周三", "周四",
			"周五", "周六" };

	public MyPlusDetailDatasource(Context ctx,String plusid) {
		super(ctx);
		mContext = ctx;
		plusId = plusid;
		plusDetail.setPlusId(plusid);
	}

	public boolean parseFromJson(JSONObject data) {
		boolean ok = false;
		long id = data.optLong("id");
		// A missing or zero id rejects the reply before plusDetail is touched.
		if (id == 0) {
			return ok;
		}
		List<String> orderList = new ArrayList<String>();
		orderList.clear();
		String experName = data.optString("realname");
		String hospital = data.optString("hospital");
		int noon = data.optInt("halfday");
		String noonStr = "";
		// halfday 1 and 2 get the morning and afternoon labels; any other value leaves the label
		// empty.
		if (noon == 1) {
			noonStr = "上午";
		} else if (noon == 2) {
			noonStr = "下午";
		}
		String datetime = data.optString("todate");
		String times = "";
		// Keeps the first ten characters, the yyyy-MM-dd part. A shorter value throws, the
		// exception is swallowed and the date stays empty, which getWeekday resolves to today.
		try {
			times = datetime.substring(0, 10);
		} catch (Exception e) {

		}
		datetime = times;
		String orthopedicsType = data.optString("type");
		String plusaddress = data.optString("address");
		String hospitalpath = data.optString("way");
		String register = data.optString("register");
		int getplus = data.optInt("getplus");
		String state = data.optString("state");
		JSONArray pulsdetailArray = data.optJSONArray("list");
		// Without "list" nothing is stored and false is returned, even though the server path has
		// already cached the reply.
		if (pulsdetailArray == null) {
			setError(Errors.SERVER_REPLY_FORMAT_ERROR);
		} else {
			for (int i = 0; i < pulsdetailArray.length(); i++) {
				orderList.add(pulsdetailArray.optString(i));
			}
			plusDetail.setExpertName(experName);
			plusDetail.setExpertHospital(hospital);
			plusDetail.setOrthopedicsType(orthopedicsType);
			plusDetail.setAppointment(datetime);
			plusDetail.setPlusAddress(plusaddress);
			plusDetail.setHospitalPath(hospitalpath);
			// The fee text gets the yuan suffix appended.
			plusDetail.setRegistration(register + "元");
			plusDetail.setGetplus(getplus);
			plusDetail.setOrderList(orderList);
			plusDetail.setState(state);
			plusDetail.setWeekDay(getWeekday(times));
			plusDetail.setNoon(noonStr);
			ok = true;
		}
		return ok;
	}

	public boolean getPlusFromLocal() {
		boolean ok = false;
		CachePlusDetail cachePlusDetail = new CachePlusDetail(mContext, plusId);
		String content = cachePlusDetail.ReadContent();
		if (content != null) {
			try {
				JSONObject data = new JSONObject(content);
				ok = parseFromJson(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ok;

	}

	public boolean getPlusFromServer() {
		boolean ok = false;
		if (doGetDetail(plusId)) {
			Object result = getData();
			if (!result.getClass().equals(JSONObject.class)) {
				setError(Errors.SERVER_REPLY_FORMAT_ERROR);
			} else {
				JSONObject data = (JSONObject) result;
				CachePlusDetail cachePlusDetail = new CachePlusDetail(mContext,
						plusId);
				// The reply is written before parsing, so even one that parseFromJson rejects is
				// cached and later handed to getPlusFromLocal.
				cachePlusDetail.WriteContent(data.toString());
				ok = parseFromJson(data);
			}
		}
		return ok;
	}

	public PlusDetails getPlusDetail(){
		return plusDetail;
	}
	
	/**
	 * 根据 yyyy-MM-dd 格式的日期得到星期几，无法解析时用当天
	 */
	private String getWeekday(String date){
		String week = null;
		int year=0,month=0,day=0;
		try {
			String array[] =date.split("-");
			int arrayInt[] = new int[array.length];
			for(int i=0;i<array.length;i++){
				arrayInt[i] = Integer.parseInt(array[i]);
				if(i==0){
					year = arrayInt[0];
				}else if(i == 1){
					month = arrayInt[1];
				}else if(i==2){
					day = arrayInt[2];
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		Calendar cal = Calendar.getInstance();
		// Calendar months start at 0, hence month-1. If parsing failed before the year was read,
		// the calendar stays at the current moment. A date falling on a Monday gives DAY_OF_WEEK 2
		// and so weekArrays[1].
		if(year>0&&month>=0&&day>=0){
			cal.set(year, month-1, day);
		}
		int weekday = cal.get(Calendar.DAY_OF_WEEK);
		if (weekday > 0 && weekday < 8) {
			week = weekArrays[weekday - 1];
		}
		return week;
	}
	
}
