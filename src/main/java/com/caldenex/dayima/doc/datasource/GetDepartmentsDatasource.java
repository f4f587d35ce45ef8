/*
 * Loads a hospital's department tree and gives indexed access to it. getDepartments returns the
 * cached content when the cache has a file path; otherwise it fetches, caches and returns the
 * network data. parseHospitalList turns that content into Department entries, each with its
 * sub-departments. The index getters do no bounds check, so an index outside the list throws
 * IndexOutOfBoundsException.
 */
package com.caldenex.dayima.doc.datasource;

import android.content.Context;
import android.util.Log;

import com.caldenex.dayima.doc.cache.CacheDepartments;
import com.caldenex.dayima.doc.model.Department;
import com.caldenex.dayima.doc.net.GetDepartments;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetDepartmentsDatasource extends GetDepartments {

	/**
	 * Top-level departments in server order, each holding its sub-departments in arraySubjects.
	 * Only parseHospitalList refills it.
	 */
	public List<Department> arrayDepartments = new LinkedList<Department>();// 都在这个列表中
	private Context mContext;
	long hosid;

	public GetDepartmentsDatasource(Context context) {
		super(context);
		mContext = context;
	}

	public int getCount() {
		return arrayDepartments.size();

	}
//根据科室的排列顺序返回id和名字
	public long getId(int i) {
		return arrayDepartments.get(i).getId();// 返回指定位置的id、值（i）。
	}

	public String getName(int i) {// 指定位置的名字分别
		return arrayDepartments.get(i).getName();
	}

	public int getSubjectCount(int index) {// 子科室列表
		return arrayDepartments.get(index).arraySubjects.size();
	}
//将子科室的名字和id分别输出就是sub里面的内容
	public String getSubjectName(int index, int subindex) {
		return arrayDepartments.get(index).arraySubjects.get(subindex)
				.getName();
	}

	public long getSubjectId(int index, int subindex) {
		return arrayDepartments.get(index).arraySubjects.get(subindex).getId();
	}

	/**
	 * The return is an Object: cached text, the network data, or Boolean false when the fetch
	 * fails. A false passed on to parseHospitalList turns into the text "false", which is not a
	 * JSON array, so that method returns false.
	 */
	public Object getDepartments(long hosid) {
		this.hosid = hosid;

		CacheDepartments cache = new CacheDepartments(mContext, hosid);
		Object Content;
		// Whether to read or fetch depends only on the cache having a file path.
		if (cache.getFilePath() != null) {
			Content = cache.ReadContent();// 读取相应的缓存路径
		} else {//用到了网络
			if (!doGetDepartments(hosid))
				return false;
			Object data = getData();
			Content = data;
			cache.WriteContent(data.toString());// 将文件内容写入缓存
		}
		return Content;
	}
	
	public boolean parseHospitalList(Object result) {
		Log.d("json", result.toString());
		try {
			//每次都调用极清空列表
			arrayDepartments.clear();
			JSONArray consultArray = new JSONArray(result.toString());//一级科室列表
			for (int i = 0; i < consultArray.length(); i++) {
				// An element that is not an object gives null here, and the next call throws into
				// the catch, returning false.
				JSONObject dapartment = consultArray.optJSONObject(i);
				String name = dapartment.optString("name");// 一级科室名字:呼吸内科
				long id = dapartment.optLong("id");// 一级科室id：3
				Department d1 = new Department();
				d1.setId(id);
				d1.setName(name);
				
				JSONArray sub = dapartment.optJSONArray("sub");
				
				// A department without a "sub" array makes sub null and gets no sub-departments.
				for (int j = 0; sub != null && j < sub.length(); j++) {
					JSONObject subject = sub.optJSONObject(j);
					String subname = subject.optString("name");
					long subid = subject.optLong("id");
					
					d1.addSubject(subname, subid);//子列表对象set进Department里
				}
				arrayDepartments.add(d1);//列表add进一级科列表里
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}
}
