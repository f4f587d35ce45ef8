/*
 * Uploads one day's diary entry for the current user to the sync path under action dayadd.
 * addRecord copies each Record field into a request parameter, turning numbers into text with
 * String.valueOf, then signs with the user ID plus the calendar day and submits. DateToCalendar
 * parses a yyyy-MM-dd string into epoch milliseconds.
 */
package com.caldenex.dayima.net;

import android.content.Context;

import com.caldenex.android.util.HttpGet;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;
import com.caldenex.dayima.model.Record;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AddRecord extends HttpGet {
	Context mContext;

	public AddRecord(Context context) {
		super(context);
		setAction("dayadd");
		mContext = context;
	}

	public boolean addRecord(Record record) {
		addParam("userid", String.valueOf(UserToken.getUserID()));
		addParam("calendar", record.getCalendar());
		addParam("love", String.valueOf(record.getLove()));
		addParam("contraception",
				String.valueOf(record.getContraception()));
		addParam("mood", String.valueOf(record.getMood()));
		// Only the free-text mood diary is URL-encoded here; every other value is a number
		// rendered by String.valueOf.
		addParam("mooddiary",
				URLEncoder.encode(record.getMooddiary()));
		addParam("exercise", String.valueOf(record.getExercise()));
		addParam("ovulation", String.valueOf(record.getOvulation()));
		addParam("sleep", String.valueOf(record.getSleep()));
		addParam("wc", String.valueOf(record.getWc()));
		addParam("weight", String.valueOf(record.getWeight()));
		addParam("temperature", String.valueOf(record.getTemperature()));
		addParam("roommate", String.valueOf(record.getRoommate()));
		addParam("menstrual", String.valueOf(record.getMenstrual()));
		addParam("nausea", String.valueOf(record.getNausea()));
		addParam("constipation",
				String.valueOf(record.getConstipation()));
		addParam("headache", String.valueOf(record.getHeadache()));
		addParam("ventosity", String.valueOf(record.getVentosity()));
		addParam("bodyaches", String.valueOf(record.getBodyaches()));
		addParam("leucorrhea", String.valueOf(record.getLuucorrhea()));
		addParam("breastpain", String.valueOf(record.getBreastpain()));

		// The sign covers only the user ID and the calendar day, not the symptom values, so user 3
		// with calendar string C signs as 3C.
		setSign(String.valueOf(UserToken.getUserID()) + record.getCalendar());
		return doSubmit();
	}

	/**
	 * Parses with a yyyy-MM-dd pattern in the default time zone and returns milliseconds since the
	 * epoch.
	 */
	private long DateToCalendar(String date) {
		// 将字符串转为时间日期型
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date date1 = null;
		try {
			date1 = formatter.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// A parse failure leaves date1 null, so the result is 0 instead of a thrown exception.
		return date1 == null ? 0 : date1.getTime();
	}

	@Override
	public String getBaseWebPath() {
		return mContext.getString(R.string.uribasesync);
	}

}
