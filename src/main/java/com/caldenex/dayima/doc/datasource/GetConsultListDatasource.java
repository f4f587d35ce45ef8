/*
 * Loads one doctor's consult questions page by page through the inherited GetConsultList request
 * and keeps them as ConsultInfo entries. getConsultList stores the doctor ID and fetches the
 * current page, and loadMore advances the page and fetches with that stored ID. parseConsultList
 * then reads getData(), updates the page counters from the reply and fills the list. The indexed
 * getters read that list and return "" for an index outside it.
 */
package com.caldenex.dayima.doc.datasource;

import android.content.Context;

import com.caldenex.android.util.Errors;
import com.caldenex.dayima.doc.model.ConsultInfo;
import com.caldenex.dayima.doc.net.GetConsultList;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetConsultListDatasource extends GetConsultList{

    List<ConsultInfo> consultInfo = new LinkedList<ConsultInfo>();
    public GetConsultListDatasource(Context ctx) {
        super(ctx);
        mTotalPages = -1;
        mCurrentPage = 1;
    }
 public int getCount(){
        return consultInfo.size();
    }

    public String getId(int location){
        if ( location >= 0 && location  < consultInfo.size() ){
            return consultInfo.get(location).getId();
        }

        return "";
    }
    public String getTitle(int location){
        if ( location >= 0 && location  < consultInfo.size() ){
            return consultInfo.get(location).getTitle();
        }

        return "";
    }
    public String getDate(int location){
        if ( location >= 0 && location  < consultInfo.size() ){
            return consultInfo.get(location).getAskDate();
        }
        return "";
    }
	protected long mCurrentPage = 1;
	protected long mTotalPages = -1;
	long docid=0;
	public boolean isEof(){
		// The check uses >= 0, so a reply whose total is 0 or absent (optLong gives 0) counts as
		// the end, and only the initial -1 keeps it false. With total 4, reaching page 4 gives
		// true.
		return (mTotalPages >= 0) && (mCurrentPage >= mTotalPages);
	}
	public JSONObject loadMore(){
		JSONObject js= null;
		// The page is advanced before the request and is rolled back if the request fails.
		mCurrentPage ++;
		// A total of 0 or less is treated as unknown, and the request still goes out. Past a known
		// total nothing is fetched, null is returned and the page stays advanced.
		if( mTotalPages <=0 || mCurrentPage <= mTotalPages){
			if (doGetConsult(docid,mCurrentPage)) {
				Object res = getData();
				if(res!=null){
					js = (JSONObject) getData();
					}
			} else {
				mCurrentPage --;
			}
		}
		return js;
	}
	public JSONObject getConsultList(long docid){
		JSONObject js = null;
		this.docid = docid;
		// Requests mCurrentPage as it stands; the page is not reset to 1 here.
		if (!doGetConsult(docid,mCurrentPage)){
			return null;
		}else{
			Object res = getData();
			if(res!=null){
				js = (JSONObject) getData();
			}
		}
		return js;
	}
  public boolean parseConsultList(JSONObject js,boolean pullRefresh){
      // pullRefresh true replaces the list, while false appends the new page to it.
      if (pullRefresh) {
        consultInfo.clear();
      }
        try {
            // The reply comes from getData(), the result of the last request, and must be exactly
            // a JSONObject.
            Object reply = getData();
            if( !reply.getClass().equals(JSONObject.class) ){
                setError(Errors.SERVER_REPLY_FORMAT_ERROR);
                return false;
            }
            
            JSONObject obj = (JSONObject)reply;

            long totalPage = obj.optLong("total");
            long currentPage = obj.optLong("pagenum");
            mCurrentPage = currentPage;
            mTotalPages = totalPage;
            
            JSONArray consultArray = obj.optJSONArray("list");
            
            if (consultArray == null){
                setError(Errors.SERVER_REPLY_FORMAT_ERROR);
                return false;
            }
            
            for (int index = 0; index < consultArray.length(); index++) {
                JSONObject question = consultArray.optJSONObject(index);
                if( question == null ){
                    continue;
                }
                String title = question.optString("title");
                String consultID = question.optString("id");
                String datetime = question.optString("creatime");
                ConsultInfo info = new ConsultInfo();

                try{
                    // Keeps the first ten characters of creatime, which is the date part of a
                    // "yyyy-MM-dd HH:mm:ss" value. A shorter string throws, and the whole string
                    // is stored instead.
                    info.setAskDate(datetime.substring(0,10));
                }catch(Exception e){
                    info.setAskDate(datetime);
                }
                
                info.setId(consultID);
                info.setTitle(title);

                consultInfo.add(info);
            }
        }catch( Exception e){
            e.printStackTrace();
            return false;
        }
        return true;
    }


}
