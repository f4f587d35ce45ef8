/*
 * Uploads one day's record under "dayUpdate" to the uribasesync address. Each field of the record
 * becomes a query parameter, the sync ID is sent as "id", and the request is signed with only the
 * user ID and the sync ID. The method returns whether doSubmit succeeded.
 */
package com.caldenex.dayima.net;

import android.content.Context;

import com.caldenex.android.util.HttpGet;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;
import com.caldenex.dayima.model.Record;

import java.net.URLEncoder;

public class UpdateRecord extends HttpGet {

	Context mContext = null;
	
	public UpdateRecord(Context context) {

		super(context);
		
		this.setAction("dayUpdate");
		mContext = context;
	}

	public boolean updateRecord(Record record)
	{
		this.addParam("userid", String.valueOf(UserToken.getUserID()));
		// The key here is "id", although the signed value below is the same sync ID.
		this.addParam("id",String.valueOf(record.getSyncid()));
		this.addParam("calendar",String.valueOf(record.getCalendar()));
		this.addParam("love",String.valueOf(record.getLove()));
		this.addParam("contraception",String.valueOf(record.getContraception()));
		this.addParam("mood",String.valueOf(record.getMood()));
		// Only the mood diary is URL-encoded, because it holds free text. Every other field goes
		// through String.valueOf and is sent as is.
		this.addParam("mooddiary",URLEncoder.encode(record.getMooddiary()));
		this.addParam("exercise",String.valueOf(record.getExercise()));
		this.addParam("ovulation",String.valueOf(record.getOvulation()));
		this.addParam("sleep",String.valueOf(record.getSleep()));
		this.addParam("wc",String.valueOf(record.getWc()));
		this.addParam("weight",String.valueOf(record.getWeight()));
		this.addParam("temperature",String.valueOf(record.getTemperature()));
		this.addParam("roommate",String.valueOf(record.getRoommate()));
		this.addParam("menstrual",String.valueOf(record.getMenstrual()));
		this.addParam("nausea",String.valueOf(record.getNausea()));
		this.addParam("constipation",String.valueOf(record.getConstipation()));
		this.addParam("headache",String.valueOf(record.getHeadache()));
		this.addParam("ventosity",String.valueOf(record.getVentosity()));
		this.addParam("bodyaches",String.valueOf(record.getBodyaches()));
		// The key is "leucorrhea" while the getter is getLuucorrhea; the request uses the key
		// spelled here.
		this.addParam("leucorrhea",String.valueOf(record.getLuucorrhea()));
		this.addParam("breastpain",String.valueOf(record.getBreastpain()));
		
		// Only the user ID and the sync ID are signed, so user 42 with sync ID 7 gives "427"
		// whatever the day's fields hold.
		this.setSign(UserToken.getUserID() + String.valueOf(record.getSyncid()));
		
		return doSubmit();
	}
	
	@Override
	public String getBaseWebPath() {

		return mContext.getString(R.string.uribasesync);
	}

}
