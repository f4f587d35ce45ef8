/*
 * Works out what tapping a calendar day may do to the user's stored periods, then saves it. The
 * constructor loads default period and cycle lengths, seeds a period row if none exist, and lets
 * recordMoreTemp classify the date into the code returned by getJudgeMenes. That step already
 * edits the neighbouring MyPeroid objects in memory; only checkBoxMenesTemp, called afterwards
 * with an action code, writes them to the database for UserToken.getUserID().
 */
package com.caldenex.dayima.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.db.SqlUtilFristPeroid;
import com.caldenex.dayima.db.SqlUtilMyPeroid;
import com.caldenex.dayima.db.SqlUtilRecord;
import com.caldenex.dayima.model.MyPeroid;
import com.caldenex.dayima.model.Record;

import hirondelle.date4j.DateTime;

import java.util.List;

public class RecordMenes {
	 /**
	  * True when a new start is handled by moving the next period's start earlier instead of
	  * inserting a row; case 12 of checkBoxMenesTemp reads it.
	  */
	 private boolean commingChange;
	    private int defaultMensesDays;
	    private int defaultMensesPeriod;
	    DateTime recordDateTime;
	    DateTime menesDateTime;
	    String recordDate;
	    Context mContext; 
	    Record record;
	    MyPeroid beforResult=null;
	    MyPeroid nextResult = null;
	    MyPeroid result = null;
	    boolean defaultComeChecked =false;
	    /**
	     * Outcome of recordMoreTemp: 1 the tapped day is a period start, 4 the earlier period's
	     * end moved, 5 the tapped day is that end, 0 a start can be set, and 6, 7 and 8 mean
	     * neither a longer nor a new period fits.
	     */
	    int judgeMenesTemp;
	    
	    private List<MyPeroid> peroidListData;
	    SqlUtilFristPeroid sFristPeroid;
	    SqlUtilRecord sqlUtilRecord;
	    SqlUtilMyPeroid sPeroid;
	    public RecordMenes(Activity activity,String recordDate){
	    	this.recordDate = recordDate;
	    	mContext = activity;
	    	recordDateTime = new DateTime(recordDate);
	    	sFristPeroid=new SqlUtilFristPeroid(activity);
	    	sqlUtilRecord = new SqlUtilRecord(activity);
	    	sPeroid = new SqlUtilMyPeroid(activity);
	    	
   		 	// With several rows the loop keeps the last row's values; with none both defaults stay
   		 	// 0.
   		 	List<MyPeroid> fristPeroidData=sFristPeroid.query(String.valueOf(UserToken.getUserID()));
   		 	if(fristPeroidData.size()>0){
   		 		for(MyPeroid mf:fristPeroidData){
   		    		defaultMensesDays=mf.getPeriodnum();
   		    		defaultMensesPeriod=mf.getPeriod();
   		    	}
   		 	}
   		 	peroidListData=sPeroid.query(String.valueOf(UserToken.getUserID()));
   		 	if(!peroidListData.isEmpty()){
   		 		recordMoreTemp();
   		 	}else{
   		 		// With no periods yet, one is seeded at the tapped date from the defaults, so the
   		 		// classification below has a row to compare against.
   		 		setInsertMyPeroid();
   		 		recordMoreTemp();
   		 	}
	    }
	    private void setInsertMyPeroid(){

   			sPeroid.insertMyPeroid(0,recordDate, defaultMensesDays, defaultMensesPeriod, "0",  "0",String.valueOf(UserToken.getUserID()));
   		
	    }
	    private void recordMoreTemp(){
    		// Must run before the three getters, which return what this lookup found: the period
    		// starting on the tapped date and the ones before and after it.
    		sPeroid.getPropertyMyperoid(String.valueOf(UserToken.getUserID()),recordDateTime);
    		beforResult = sPeroid.getBeaforResult();
    		nextResult = sPeroid.getNextResult();
    		result = sPeroid.getResult();
			if (result != null) {
				//点击的是姨妈来的当天 ，可以取消姨妈来
				judgeMenesTemp =1;
				Log.d("1","点击的为姨妈来的当天 ，可以取消姨妈来 ");
				
			} else if (beforResult != null) {
				// day+1 is the tapped date's 1-based position in the earlier period: a start 3
				// days back with periodnum 5 gives 4, so the period is shortened to 4 days (code
				// 4).
				int day = Math.abs(recordDateTime.numDaysFrom(new DateTime(beforResult.getStartperoid())));
				menesDateTime = new DateTime(beforResult.getStartperoid());
					if (nextResult == null) {
						if (day + 1 < beforResult.getPeriodnum()) {
							//设置姨妈走   修改的before
							beforResult.setPeriodnum(day + 1);
							// Only rows with a non-zero syncid get the update flag.
							if(beforResult.getSyncid()!=0){
								 beforResult.setUpdateflag("1");
							}
							judgeMenesTemp=4;	
							Log.d("2","点击的经期内部，可以设置姨妈走 修改的before");
						} else if (day + 1 == beforResult.getPeriodnum()) {
							
							//点击的姨妈走的当天，不能做任何操作
							judgeMenesTemp=5;
							Log.d("3","点击的姨妈走的当天，不能做任何操作");
						} else if (day + 1 <= beforResult.getPeriodnum() + 5 && day + 1 <= 14) {
							//设置姨妈走，延长姨妈走修改的before
							beforResult.setPeriodnum(day + 1);
							if(beforResult.getSyncid()!=0){
								 beforResult.setUpdateflag("1");
							}
							judgeMenesTemp=4;
							Log.d("4","设置姨妈走，延长姨妈走修改的before ");
							
						} else if (day + 1 <= beforResult.getPeriodnum() + 5 && day + 1 > 14) {
							judgeMenesTemp=7;
							Log.d("14","延长会超过14天，但是时间不足以插入新的周期");
							//延长会超过14天，但是时间不足以插入新的周期
						} else {
							//设置姨妈来 ，插入新的经期
							commingChange = false;
							// Far enough for a new period: the earlier one's cycle becomes the
							// gap, e.g. 12 days after its start gives period 12, and case 12 later
							// inserts the new row.
							int period = Math.abs(new DateTime(beforResult.getStartperoid()).numDaysFrom(recordDateTime));
							beforResult.setPeriod(period);
							if(beforResult.getSyncid()!=0){
								 beforResult.setUpdateflag("1");
							}
							judgeMenesTemp=0;
							Log.d("14","设置姨妈来，插入新的周期");
						}
					} else {
						//前后经期都存在
						int nextsday = Math.abs(recordDateTime.numDaysFrom(new DateTime(nextResult.getStartperoid())));
						if (day + 1 < beforResult.getPeriodnum()) {
							beforResult.setPeriodnum(day + 1);
							if(beforResult.getSyncid()!=0){
								 beforResult.setUpdateflag("1");
							}
							judgeMenesTemp=4;
							Log.d("5","在此经期内部，可以设置姨妈走 修改的before");
						} else if (day + 1 == beforResult.getPeriodnum()) {
							//点击的姨妈走的当天，不能做任何操作
							judgeMenesTemp=5;
							Log.d("6","点击的姨妈走的当天，不能做任何操作");
						} else if (day + 1 <= beforResult.getPeriodnum() + 5 && nextsday > 5 && day + 1 <= 14) {
							//设置姨妈走，延长姨妈走 修改的before
							beforResult.setPeriodnum(day + 1);
							if(beforResult.getSyncid()!=0){
								 beforResult.setUpdateflag("1");
							}
							judgeMenesTemp=4;
							Log.d("7","设置姨妈走，延长姨妈走");
						} else if (day + 1 > beforResult.getPeriodnum() + 5 && (nextResult.getPeriodnum() + nextsday) <= 14) {
							//提前
							commingChange = true;
							// The next period starts early: its start moves to the tapped date and
							// its length and cycle grow by the gap, e.g. periodnum 5 tapped 3 days
							// before becomes 8, allowed only while that stays within 14.
							int period = Math.abs(new DateTime(beforResult.getStartperoid()).numDaysFrom(recordDateTime));
							beforResult.setPeriod(period);
							if(beforResult.getSyncid()!=0){
								 beforResult.setUpdateflag("1");
							}
							int days = Math.abs(new DateTime(nextResult.getStartperoid()).numDaysFrom(recordDateTime));
							nextResult.setStartperoid(recordDate);
							nextResult.setPeriodnum(nextResult.getPeriodnum() + days);
							nextResult.setPeriod(nextResult.getPeriod() + days);
							if(nextResult.getSyncid()!=0){
								 nextResult.setUpdateflag("1");
							}
							judgeMenesTemp=0;
							Log.d("8","设置姨妈来，为修改nextResult");
						} else if(day + 1 > beforResult.getPeriodnum() + 5&&(nextsday-defaultMensesDays)>=5){
							commingChange = false;
							int period = Math.abs(new DateTime(beforResult.getStartperoid()).numDaysFrom(recordDateTime));
							beforResult.setPeriod(period);
							if(beforResult.getSyncid()!=0){
								 beforResult.setUpdateflag("1");
							}
							judgeMenesTemp=0;
							Log.d("9","设置姨妈来，插入新的周期");
						}else {
							
							//不做任何操作 时间不足以创建一个新的周期
							judgeMenesTemp=6;
							Log.d("10","不做任何操作 时间不足以创建一个新的周期");
						}
					}
			} else {
				//前面经期不存在
				int day = Math.abs(recordDateTime.numDaysFrom(new DateTime(nextResult.getStartperoid())));
				if ((nextResult.getPeriodnum() + day) <= 14) {
					commingChange = true;
					int days = Math.abs(new DateTime(nextResult.getStartperoid()).numDaysFrom(recordDateTime));
					nextResult.setStartperoid(recordDate);
					nextResult.setPeriodnum(nextResult.getPeriodnum() + days);
					nextResult.setPeriod(nextResult.getPeriod() + days);
					if(nextResult.getSyncid()!=0){
						 nextResult.setUpdateflag("1");
					}
					Log.d("11","设置姨妈来了，修改next姨妈来提前");
					judgeMenesTemp=0;
				} else if ((day - defaultMensesDays) >=5) {
					commingChange = false;
					judgeMenesTemp=0;
					Log.d("12","插入新的周期");
				}else{
					judgeMenesTemp=8;
					Log.d("13"," 合并则会超出14天的经期范围");
				}
			
			}
	    	
	    }
	    public int getJudgeMenes(){
	    	return judgeMenesTemp;
	    }
	    /**
	     * Persists what recordMoreTemp prepared: 12 sets a start, 14 cancels the start on the
	     * tapped date, 16 saves the shortened or extended earlier period.
	     */
	    public void checkBoxMenesTemp(int temp){
			
			
			switch(temp){
		    case 12://设置姨妈来
		    	if(commingChange){
		    		if(beforResult!=null){
		    			sPeroid.updateMyPeroid(beforResult,String.valueOf(UserToken.getUserID()));
						}
		    			if(nextResult!=null){
		    				sPeroid.updateMyPeroid(nextResult,String.valueOf(UserToken.getUserID()));
		    			}
						
    		    }else{
		    		if(beforResult!=null){
		    			sPeroid.updateMyPeroid(beforResult,String.valueOf(UserToken.getUserID()));
		    			}
		    			if(nextResult!=null){
		    				sPeroid.updateMyPeroid(nextResult,String.valueOf(UserToken.getUserID()));
		    			}
		    			// The new row's cycle runs up to the next start, or takes the default
		    			// cycle when there is no later period.
		    			int period = defaultMensesPeriod;
		    			if(nextResult!=null){
		    				period = Math.abs(recordDateTime.numDaysFrom(new DateTime(nextResult.getStartperoid())));
		    			}
					
					sPeroid.insertMyPeroid(0,recordDate,  defaultMensesDays,   period,"0","0",String.valueOf(UserToken.getUserID()));
		    	}
		    	break;
		    case 14://取消姨妈来，删除该经期
		    	if (beforResult != null) {
		    		// The removed period's cycle is folded into the earlier one, e.g. 28 plus 30
		    		// gives 58; this case expects result to be set, as with code 1.
		    		beforResult.setPeriod(beforResult.getPeriod()+result.getPeriod());
		    		if(beforResult.getSyncid()!=0){
						 beforResult.setUpdateflag("1");
					}
		    		if(sPeroid.updateMyPeroid(beforResult,String.valueOf(UserToken.getUserID()))){
				}
				}
				// Synced rows are kept and flagged as deleted; unsynced rows are removed by their
				// start date.
				if(result.getSyncid()!=0){//如果已经同步了 执行修改操作
					result.setDeleteflag("1");
					sPeroid.updateMyPeroid(result,String.valueOf(UserToken.getUserID()));

				}else{//未同步操作删除操作
					sPeroid.deleltMyPeroid(recordDate,String.valueOf(UserToken.getUserID()));
				}
		    	break;
		   case 16:
			   //保存修改后的前一个经期
			   sPeroid.updateMyPeroid(beforResult,String.valueOf(UserToken.getUserID()));
			   break;
		    }
		
	    }
	
}
