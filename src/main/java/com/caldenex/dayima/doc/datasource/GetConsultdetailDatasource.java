/*
 * Loads one consultation's details and holds them for the screen. getConsultFromServer returns the
 * raw JSON text. It reads the cache file for the consultation unless the "consult_detail"
 * preference flag for that id is false or the cache is empty; in those cases it fetches from the
 * network and rewrites the cache. parseFromJson then fills the shared consult object and
 * appendList. Entries kept in the local database for this consultation and the current user go
 * after the server's replies. The indexed getters and setters reach appendList entries by position
 * and fall back to a default when the index is out of range.
 */
package com.caldenex.dayima.doc.datasource;

import android.content.Context;
import android.content.SharedPreferences;

import com.caldenex.android.util.Errors;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.db.SqlUtilSendFailureConsultDetail;
import com.caldenex.dayima.doc.cache.CacheConsultDetail;
import com.caldenex.dayima.doc.model.AppendConsult;
import com.caldenex.dayima.doc.model.ConsultInfo;
import com.caldenex.dayima.doc.model.ExpertInfo;
import com.caldenex.dayima.doc.net.GetConsultDetail;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetConsultdetailDatasource extends GetConsultDetail {

	/**
	 * getConsultInfo hands out this same object, and parseFromJson clears and refills it in place,
	 * so a caller that holds it sees each new parse.
	 */
	ConsultInfo consult = new ConsultInfo(); // 将解析后的信息专递给该实体类consult
	/**
	 * Server replies come first, then locally stored entries. The index i in every indexed getter
	 * and setter counts in this order.
	 */
	List<AppendConsult> appendList = new LinkedList<AppendConsult>();// 问题的信息
	/**
	 * Scratch list used only by saveAskAppend and saveAskAppendPic while they rebuild appendList.
	 */
	private List<AppendConsult>oldlists=new ArrayList<AppendConsult>();//原本的问题信息
	
	/**
	 * Set by the constructor and by getConsultFromServer. parseFromJson uses it for the local
	 * database lookup, not the id found in the JSON.
	 */
	private String consultID = "";
	private Context mcContext;
	
	private SqlUtilSendFailureConsultDetail sqlUtilSendFailureConsultDetail=new SqlUtilSendFailureConsultDetail();

	public GetConsultdetailDatasource(Context context,String id) {
		super(context);
		mcContext = context;
		consultID=id;
	}

	/**
	 * 解析信息
	 * 
	 * @param content
	 */
	public boolean parseFromJson(String content) {
		// The clear happens before the null check, so a null input leaves consult emptied and
		// returns false.
		consult.cleanData();
		if (content == null)
			return false;
		try {
			JSONObject data = new JSONObject(content);
			// If "question" is missing, question is null and the next optString throws. The outer
			// catch turns that into a false return.
			JSONObject question = data.optJSONObject("question");
			// 专家
			ExpertInfo e = new ExpertInfo();
			// 问题
			String questionID = question.optString("id");// 问题的id
			String title = question.optString("title");// 问题的主题
			String detail = question.optString("detail");// 问题的内容
			String createtime = question.optString("creatime");// 问题的创建时间

			// The question's pictures arrive as one string with paths split by '|'; for example
			// "a.jpg|b.jpg" gives two paths. When it is empty, setImagePath is not called.
			String imagePath = question.optString("pictures");
			if (imagePath != null && !imagePath.equalsIgnoreCase("")) {

				String[] images = imagePath.split("\\|");
				consult.setImagePath(images);
			}


			consult.setId(questionID);
			consult.setTitle(title);
			consult.setAskContent(detail);
			consult.setAskDate(createtime);

			// 专家信息
			JSONObject doctorinfo = data.optJSONObject("doctorinfo");
			// Without "doctorinfo", the consultation gets a fresh ExpertInfo whose fields were
			// never set.
			if (doctorinfo != null) {

				String teach = doctorinfo.optString("teach");
				String hospital = doctorinfo.optString("hospital");
				String Department = doctorinfo.optString("department");
				String realname = doctorinfo.optString("realname");
				String department = doctorinfo.optString("title");
				// The expert id is read from the "departmentid" key.
				long expertID = doctorinfo.optLong("departmentid");

				e.setId(expertID);
				e.setName(realname);
				e.setDepartment(Department);
				e.setTitle(department);
				e.setHospital(hospital);
				e.setEduHistory(teach);
			}
			// 专家信息
			consult.setExpertInfo(e);
			// 问题的回复
			JSONArray append = data.optJSONArray("answerdata");
			if (append != null) {
				for (int i = 0; i < append.length(); i++) {
					JSONObject askappend = append.optJSONObject(i);
					String createTime = askappend.optString("creatime");// 回复的时间
					String isexpert = askappend.optString("type");// 判断是不是专家
					String Consultcontent = askappend.optString("detail", "");// 回复的内容
					AppendConsult a = new AppendConsult();
					a.setContent(Consultcontent);

					a.setCreateDate(createTime);

					// 取图片完整路径
					List<String> pictures = new ArrayList<String>();
					try {
						// optJSONArray gives null when "pictures" is absent or not an array.
						// pic.length() then throws, and the catch leaves this reply with an empty
						// picture list.
						JSONArray pic = askappend.optJSONArray("pictures");//服务器返回的picture是一个array类型
						for (int j = 0; j < pic.length(); j++) {
							pictures.add(pic.optString(j));
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}

					a.setPictures(pictures);


					// Only the type "doctor" marks a reply as the expert's. Any other value,
					// including a missing one (""), counts as not expert.
					if (isexpert.equals("doctor"))

						a.setIsexpert(true);

					else
						a.setIsexpert(false);

					// Replies with neither text nor pictures are dropped, so positions in
					// appendList can differ from positions in "answerdata".
					if (!Consultcontent.equals("")||pictures.size()>0)

					{

						appendList.add(a);
					}
				}
			}
			
		// The local query is keyed by the consultID field and the logged-in user's id.
		String uid = String.valueOf(UserToken.getUserID());
			List<AppendConsult> qm = new LinkedList<AppendConsult>();
			qm = sqlUtilSendFailureConsultDetail.getConsultDetail(consultID,
					uid);

			// After setAppendList, consult's list is appendList itself, so the consult.cleanData()
			// that starts the next parse empties it and that parse starts afresh.
			appendList.addAll(qm);
			consult.setAppendList(appendList);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;

	}

	/**
	 * Returns JSON text, or null when there is no usable cache and the fetch fails or the reply is
	 * not a JSONObject. The cache is used only when the preference flag for the id is true and the
	 * cached text is non-empty. When the fetch fails but cached text exists, that text is
	 * returned.
	 */
	public String getConsultFromServer(String id) {
		final String consultID = id;

		CacheConsultDetail cache = new CacheConsultDetail(mcContext, "consult"
				+ consultID);

		String content = cache.ReadContent();
		SharedPreferences constultDetailSharedPre = mcContext
				.getSharedPreferences("consult_detail",
						Context.MODE_PRIVATE);
		// 加载读取
		if (constultDetailSharedPre.getBoolean(consultID, false) == false
				|| content == null || content.equals("")) {
			this.consultID = consultID;
			getConsultInfo().setId(consultID);

			// A failed fetch falls back to the cached content read above.
			if (!doGetDetail(consultID)) {
				if (content == null || content.equals(""))
					return null;
			} else {
				// 成功从网络获取内容后，清除
				sqlUtilSendFailureConsultDetail.deletConsultSucePic(consultID);

				Object data = getData();
				// The reply must be exactly a JSONObject; any other class sets the format error.
				if (!data.getClass().equals(JSONObject.class)) {
					setError(Errors.SERVER_REPLY_FORMAT_ERROR);
					return null;
				}
				// The cache is rewritten only after a successful fetch, and the freshly fetched
				// text is what gets returned.
				cache.WriteContent(data.toString());
				content = data.toString();
			}

		}
		return content;

	}

	public ConsultInfo getConsultInfo() {
		return consult;
	}
	
	public String getQid() { 
		return consult.getId(); 
	}
	public String getTitile() {
		return consult.getTitle();
	}
	public String getQuestionDetail() {//问题的内容
		return consult.getAskContent();
	}

	public String getQuestionCreatetime() {//问题的时间
		return consult.getAskDate();// 获得问题的创建时间
	}

	public int getCount() { // 加载问题信息的数量
		return appendList.size();
	}

	public String getDetail(int i) {// 问题的详细信息
		if (i >= 0 && i < appendList.size())
			return appendList.get(i).getContent();// 问题的内容
		else
			return "";
	}

	/**
	 * Entry ids are stored as strings and converted with Integer.parseInt here.
	 */
	public int getId(int i) { // 问题id
		if (i >= 0 && i < appendList.size())
			return Integer.parseInt(appendList.get(i).getId());// 将问题的id强制转化为int类型由输入
		else
			return 0;
	}

	public String getCeatetime(int i) {// 问题的创建时间
		if (i >= 0 && i < appendList.size())
			return appendList.get(i).getCreateDate();// 获得问题的创建时间
		else
			return "";
	}

	public boolean getType(int i) {
		if (i >= 0 && i < appendList.size())
			return appendList.get(i).isExpert();
		else
			return false;
	}

	/**
	 * Unlike the other indexed getters, this returns null rather than an empty value when the
	 * index is out of range.
	 */
	public List<String> getPictures(int i) {
		if (i >= 0 && i < appendList.size())
			return appendList.get(i).getPictures();
		else
			return null;
	}

	/**
	 * The expert getters read the ExpertInfo that parseFromJson attached to consult.
	 */
	public String getExpertname() {
		return consult.getExpertInfo().getName();
	}

	public String getExpertHospital() {
		return consult.getExpertInfo().getHospital();
	}

	public String getExpertTitle() {
		return consult.getExpertInfo().getTitle();
	}

	public String getExpertEduHistory() {
		return consult.getExpertInfo().getEduHistory();
	}

	public long getExpertId() {
		return consult.getExpertInfo().getId();
	}
	/**
	 * 得到图片的状态
	 * @param i
	 * @return
	 */
	public int getStatus(int i)
	{
		if (i >= 0 && i <appendList.size())
		{
			return appendList.get(i).getStatus();
		}
		return 0;
	}
	/**
	 * 设置图片的路径
	 */
	public void  setPictures(int i,String path)
	{
		if (i >= 0 && i < appendList.size())
		{
		    List<String>tmpPathList=new ArrayList<String>();
		    tmpPathList.add(path);
		    appendList.get(i).setPictures(tmpPathList);
		}
	}
	
	/**
	 * 设置图片的状态
	 * @param i
	 * @param status
	 */
	public void  setStatus(int i,int status)
	{
		if (i >= 0 && i < appendList.size())
		{
		    appendList.get(i).setStatus(status);
		}
	}
	/**
	 * 获取追问内容的isSend
	 */

	public boolean getisSend(int i)
	{
		if (i >= 0 && i < appendList.size())
			return appendList.get(i).getisSend();

		return false;
	}
	
	/**
	 * 以前的数据和新加入对象保存
	 */
	public void saveAskAppend(AppendConsult qData) {
		oldlists.clear();
		oldlists.addAll(appendList);
		oldlists.add(qData);
		appendList.clear();
		appendList.addAll(oldlists);
	}
	
	/**
	 * 以前的数据和新加入的图片对象保存
	 * @param picData
	 */
	public void saveAskAppendPic(AppendConsult picData) {
		oldlists.clear();
		oldlists.addAll(appendList);
		oldlists.add(picData);
		appendList.clear();
		appendList.addAll(oldlists);
	}
}
