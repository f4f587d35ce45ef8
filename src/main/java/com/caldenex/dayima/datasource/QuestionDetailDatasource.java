/*
 * Loads one question and its answer thread and exposes it to callers through bounds-checked
 * indexed getters. getGetFromServer returns the reply as a JSON string, either from a per-question
 * cache or from the inherited doGetDetail. parseFromJson must then run to fill the header fields,
 * the answer rows and the doctor list. isEnd reads the parsed createtime and stores an ended flag
 * in the "ques_detail" preferences, and getGetFromServer later reads that flag to decide whether
 * the cache alone is enough. After the server answers, parsing appends rows that
 * SqlUtilSendFailureQuestionDetail holds for this question and the current user.
 */
package com.caldenex.dayima.datasource;

import android.content.Context;

import com.caldenex.android.util.Errors;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.cache.CacheQuestionDetail;
import com.caldenex.dayima.db.SqlUtilSendFailureQuestionDetail;
import com.caldenex.dayima.doc.model.QuestionData;
import com.caldenex.dayima.model.AdInfo;
import com.caldenex.dayima.net.GetQuestionDetail;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionDetailDatasource extends GetQuestionDetail {
	/**
	 * Rows shown to the caller: server answers that have text or pictures, then the stored rows
	 * for this question, then anything appended through saveAskAppend or saveAskAppendPic.
	 */
	private List<QuestionData> lists = new ArrayList<QuestionData>();
	/**
	 * Scratch list used only while rebuilding lists in the two append methods.
	 */
	private List<QuestionData> oldlists = new ArrayList<QuestionData>();
	/**
	 * One ruid per run of consecutive doctor answers, in thread order; Replyidlists, goods and
	 * complaints are filled in the same step, so the same index lines up across all four lists.
	 */
	private List<String> Doctorlists = new ArrayList<String>();
	private List<String> Replyidlists = new ArrayList<String>();
	private List<Integer> goods = new ArrayList<Integer>();
	private List<Integer> complaints = new ArrayList<Integer>();
	private String qid;
	private String title;
	private String sex;
	private String age;
	private String detail;
	private String createtime;
	private AdInfo adinfo = null;
	private Context mContext;
	private SqlUtilSendFailureQuestionDetail sqlUtilSendFailureQuestionDetail;
	/**
	 * Key for the cache name, the preference flag and the stored-row lookup; it is set once in the
	 * constructor and is separate from qid.
	 */
	private String QuestionID;
	public QuestionDetailDatasource(Context context,String QuestionID) {
		super(context);
		mContext = context;
		sqlUtilSendFailureQuestionDetail = new SqlUtilSendFailureQuestionDetail(
				context);
		this.QuestionID = QuestionID;
	}
	public AdInfo getAdinfo() {
		return adinfo;
	}
	public void setAdinfo(AdInfo adinfo) {
		this.adinfo = adinfo;
	}
	
	public String getQid()
	{
		return qid;
	}
	
	public String getTitile()
	{
		return title;
	}
	
	public String getSex()
	{
		return sex;
	}
	
	public String getAge()
	{
		return age;
	}
	
	public String getQuestionDetail()
	{
		return detail;
	}
	
	public String getQuestionCreatetime()
	{
		return createtime;
	}
	
	public int getdoctorCount()
	{
		return Doctorlists.size();
	}
	
	public String getDoctorRuid(int index) {
		String ret = "";
		if (index >= 0 && index < Doctorlists.size())
			ret = Doctorlists.get(index);
		return ret;
	}
	
	/**
	 * The bound is checked against Doctorlists, which is safe only because Replyidlists always
	 * grows alongside it.
	 */
	public String getDoctorReplyid(int index) {
		String ret = "";
		if (index >= 0 && index < Doctorlists.size())
			ret = Replyidlists.get(index);
		return ret;
	}
	
	public int getCount() {
		return lists.size();
	}
	/**
	 * Like the other per-index getters, this returns a neutral value ("" here) for an out-of-range
	 * index instead of throwing.
	 */
	public String getRid(int index) {
		String ret = "";
		if (index >= 0 && index < lists.size())
			ret = lists.get(index).getRid();
		return ret;
	}
	public String getRuid(int index) {
		String ret = "";
		if (index >= 0 && index < lists.size())
			ret = lists.get(index).getRuid();
		return ret;
	}
	public String getDetail(int index) {
		String ret = "";
		if (index >= 0 && index < lists.size())
			ret = lists.get(index).getDetail();
		return ret;
	}
	public String getCeatetime(int index) {
		String ret = "";
		if (index >= 0 && index < lists.size())
			ret = lists.get(index).getCeatetime();
		return ret;
	}
	public String getType(int index) {
		String ret = "";
		if (index >= 0 && index < lists.size())
			ret = lists.get(index).getType();
		return ret;
	}
	public String getNickname(int index) {
		String ret = "";
		if (index >= 0 && index < lists.size())
			ret = lists.get(index).getNickname();
		return ret;
	}
	public String getJob(int index) {
		String ret = "";
		if (index >= 0 && index < lists.size())
			ret = lists.get(index).getJob();
		return ret;
	}
	public String getHospital(int index) {
		String ret = "";
		if (index >= 0 && index < lists.size())
			ret = lists.get(index).getHospital();
		return ret;
	}
	public String getPhoto(int index) {
		String ret = "";
		if (index >= 0 && index < lists.size())
			ret = lists.get(index).getPhoto();
		return ret;
	}
	
	public int getGood(int index) {
		int ret = 0;
		if (index >= 0 && index < lists.size())
			ret = lists.get(index).getGood();
		return ret;
	}
	
	public int getComplaint(int index) {
		int ret = 0;
		if (index >= 0 && index < lists.size())
			ret = lists.get(index).getComplaint();
		return ret;
	}
	
	/**
	 * Returns null, not an empty list, when the index is out of range.
	 */
	public List<String> getPictures(int index) {
		List<String> ret = null;
		if (index >= 0 && index < lists.size())
			ret = lists.get(index).getPictures();
		return ret;
	}
	
	public int getStatus(int index) {
		int ret = 0;
		if (index >= 0 && index < lists.size()) {
			ret = lists.get(index).getStatus();
		}
		return ret;
	}
	
	/**
	 * There is no bounds check here, so an out-of-range index throws IndexOutOfBoundsException.
	 */
	public void setStatus(int index, int status) {
		lists.get(index).setStatus(status);
	}
	
	/**
	 * Replaces any pictures on the row with a single-element list holding path.
	 */
	public void setPictures(int index, String path) {
		List<String> list = new ArrayList<String>();
		list.add(path);
		lists.get(index).setPictures(list);
	}
	
	public int getId(int index) {
		int ret = 0;
		if (index >= 0 && index < lists.size())
			ret = lists.get(index).getId();
		return ret;
	}
	
	/**
	 * There is no bounds check, unlike the getters above.
	 */
	public boolean getSendStatus(int index) {
		return lists.get(index).getSendStatus();
	}
	
	public boolean getisSend(int index) {
		return lists.get(index).getisSend();
	}
	

	/**
	 * The net effect is to append qData to the end of lists; nothing is written to the cache or to
	 * the stored rows, so the next parseFromJson drops it.
	 */
	public void saveAskAppend(QuestionData qData) {
		oldlists.clear();
		oldlists.addAll(lists);
		oldlists.add(qData);
		lists.clear();
		lists.addAll(oldlists);
	}
	
	/**
	 * Same append as saveAskAppend, used for a picture row.
	 */
	public void saveAskAppendPic(QuestionData picData) {
		oldlists.clear();
		oldlists.addAll(lists);
		oldlists.add(picData);
		lists.clear();
		lists.addAll(oldlists);
	}
	
	/**
	 * Needs parseFromJson to have run first, because before that createtime is null.
	 */
	public boolean isEnd()
	{
		boolean isend = false;
		Calendar c = Calendar.getInstance();
		long now = System.currentTimeMillis();
		long current = 0;
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    // If parsing fails, current stays 0, so now-current is the whole epoch offset and the
	    // question counts as ended.
	    try {
			c.setTime(sdf.parse(getQuestionCreatetime()));
			current = c.getTimeInMillis();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	    // a question counts as ended three days after it was created
	    if(now-current>3*24*3600*1000)
	    {
	    	// The threshold is 3*24*3600*1000 = 259,200,000 ms, which still fits in int arithmetic
	    	// before it is widened.
	    	isend = true;
	    	// Both branches write the flag, so a question that is not yet ended also overwrites
	    	// any older value; commit writes it synchronously before getGetFromServer may read it.
	    	mContext.getSharedPreferences("ques_detail", 0).edit().putBoolean(QuestionID+"isend", isend).commit();
	    }
	    else
	    {
	    	isend = false;
	    	mContext.getSharedPreferences("ques_detail", 0).edit().putBoolean(QuestionID+"isend",isend).commit();
	    }
	    return isend;
	}
	
	/**
	 * Null or empty content returns false without touching any state; otherwise all state is
	 * cleared first, so a failed parse leaves empty fields instead of the previous question's
	 * data.
	 */
	public boolean parseFromJson(String content) {
		 
		boolean isSucess = true;
		if (content == null || content.equals("")) {
			return false;
		}
		// When "question" is missing, the lists are still cleared here, but the doctor lists below
		// keep their old contents.
		lists.clear();
		qid = "";
		title = "";
	    sex = "";
	    age = "";
		detail = "";
		createtime = "";
		
		try {
			JSONObject rtn = new JSONObject(content);
			JSONObject question  = rtn.optJSONObject("question");
			JSONArray array = rtn.optJSONArray("answerdata");
			if (question == null) {
				isSucess = false;
			}else
			{
				JSONObject ad = rtn.optJSONObject("ad");
				if (ad != null) {
					// adinfo is replaced only when the reply has an "ad" object; otherwise the
					// previous value stays.
					adinfo = AdInfo.fromJSONObject(ad);
				}
		
				title = question.optString("title");
                if(title!=null)
                title = title.replace("\\'", "");
				detail = question.optString("detail");
				createtime = question.optString("createtime");
				sex = question.optString("sex");
				age = question.optString("age");
				// A JSON null age reads back from optString as the text "null", and that is mapped
				// to "0".
				if(age.equals("null"))
					age="0";
				String last_ruid = "";
				String ruid = "";
				int good = 0;
				int complaint = 0;
				Doctorlists.clear();
				Replyidlists.clear();
				goods.clear();
				complaints.clear();
				if(null != array)
				{
					// A non-object element gives item == null, and the next call throws; the outer
					// catch then returns false with lists partly filled.
					for(int i=0;i<array.length();i++)
					{
						JSONObject item = array.optJSONObject(i);
						List<String> pictures = new ArrayList<String>();
						String rid = item.optString("rid");
						ruid = item.optString("ruid");
						String detail =item.optString("detail");
						String createtime =item.optString("createtime");
						String type =item.optString("type");
						String nickname =item.optString("nickname");
						String job =item.optString("job");
						String hospital =item.optString("hospital");
						String photo =item.optString("photo");
						// The key is read as spelled here; optString turns an array into its JSON
						// text, so a non-empty result means the key is present, and it is then
						// read again as an array.
						String pi =  item.optString("picutres");
						good = item.optInt("good");
						complaint = item.optInt("complaint");
						if (!pi.equals("")) {
							try{
							JSONArray array1 = item.optJSONArray("picutres");
								for(int j=0;j< array1.length();j++){
									pictures.add(array1.optString(j));
							   }
						   } catch (Exception e) {
							   e.printStackTrace();
						    }
						}
						QuestionData q = new QuestionData();
						q.setRid(rid);
						q.setRuid(ruid);
						q.setDetail(detail);
						q.setCeatetime(createtime);
						q.setType(type);
						q.setNickname(nickname);
						q.setJob(job);
						q.setHospital(hospital);
		        		q.setPhoto(photo);
		        		q.setPictures(pictures);
		        		q.setGood(good);
		        		q.setComplaint(complaint);
		        		
		        		// Rows with neither detail text nor pictures are left out of lists, but
		        		// they still take part in the doctor grouping below.
		        		if (!detail.equals("") || (pictures.size() > 0)) {
		        			lists.add(q);
		        		}
		        		
						if(type.equalsIgnoreCase("doctor"))
						{
							// last_ruid changes only on doctor rows, so only repeats of the same
							// doctor collapse: A, user, A gives one entry, while A, B, A gives
							// three.
							if(!last_ruid.equalsIgnoreCase(ruid))
							{
								last_ruid = ruid;
								Doctorlists.add(ruid);
								Replyidlists.add(rid);
								goods.add(good);
								complaints.add(complaint);
							}
						}
					}
					
					// The stored rows are appended only when "answerdata" was present, so they
					// always come after the server answers.
					String uid = String.valueOf(UserToken.getUserID());
					List<QuestionData> qm = new LinkedList<QuestionData>();
					qm = sqlUtilSendFailureQuestionDetail.getQuestionDetail(QuestionID, uid);
					lists.addAll(qm);
				}
			}
			} catch (Exception e) {
				e.printStackTrace();
				isSucess = false;
			}
			
		return isSucess;
	}
	
	/**
	 * Returns null when the request fails or the reply is not a JSONObject; the caller must check
	 * before passing the result to parseFromJson.
	 */
	public String getGetFromServer() {
		CacheQuestionDetail cache = new CacheQuestionDetail(mContext,"quesiton"+QuestionID);
		String content = cache.ReadContent();
		// The cache is used only when this question was flagged as ended by an earlier isEnd and
		// the cached text is non-empty; in every other case the server is asked again.
		if(!mContext.getSharedPreferences("ques_detail", 0).getBoolean(QuestionID+"isend",false)||content==null||content.equals(""))	
		{
			if(!doGetDetail(QuestionID))
				return null;
			// Runs once the server request has succeeded and before the reply is checked or
			// cached.
			sqlUtilSendFailureQuestionDetail.deletQuestionSucePic(QuestionID);
			Object data = getData();
			// The reply is cached before its type is checked, so a reply that is not a JSONObject
			// is still written under this key.
			cache.WriteContent(data.toString());
			if (!data.getClass().equals(JSONObject.class)) {
				setError(Errors.SERVER_REPLY_FORMAT_ERROR);
				return null;
			}
			return data.toString();
		}
		else
		{
			return content;
		}
	}
}
