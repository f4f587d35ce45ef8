/*
 * Asks the server for the certificate status of one plus appointment by its id and maps the
 * returned code to a user message. getPlusFromServer has to succeed first; until then status is
 * -1, so the getters return "" and -1.
 */
package com.caldenex.dayima.doc.datasource;

import android.content.Context;

import com.caldenex.android.util.Errors;
import com.caldenex.dayima.doc.net.GetPlusCertificate;

import org.json.JSONObject;

public class GetPlusCertificateDatasource extends GetPlusCertificate {
	private String plusId = "";
	private int status = -1;
	private String[] content = { "已领取成功，请耐心等候短信通知", "请在就诊前一天16点之前领取预约凭证",
			"您已错过领取预约凭证时间","您已领取过加号,请查收短信"};

	public GetPlusCertificateDatasource(Context ctx,String plusid) {
		super(ctx);
		plusId = plusid;
	}

	public boolean getPlusFromServer() {
		boolean ok = false;
		if (doGetDetail(plusId)) {
			Object result = getData();
			if (!result.getClass().equals(JSONObject.class)) {
				setError(Errors.SERVER_REPLY_FORMAT_ERROR);
			} else {
				JSONObject data = (JSONObject) result;
				ok = parseFromJson(data);
			}
		}
		return ok;
	}

	public boolean parseFromJson(JSONObject data) {
		boolean ok = false;
		status = data.optInt("status");
		// Only codes 0 to 3 count as success. A missing key reads as 0 through optInt and is
		// accepted. Other codes are still stored in status.
		if (status == 1 || status == 2||status==0||status==3) {
			ok = true;
		}
		return ok;
	}
	
	public String getContent(){
		// The status indexes the message array directly, so code 2 gives the third message; codes
		// outside 0 to 3 give "".
		return (status>=0&&status<4)?content[status]:"";
	}

	public int getStatus(){
		return (status>=0&&status<4)?status:-1;
	}
	
}
