/*
 * Picks and refreshes the welcome image for a channel. ishaveImageCahce reads the cached JSON
 * description. It reports true only when today lies inside that description's date range and the
 * image file is already stored, and it keeps the file's path. checkUpdate fetches the description
 * in the background and writes it to the cache. Then, on the main thread, it deletes the old image
 * file if the version changed and starts a download unless the new end date has passed.
 * ishaveImageCahce must run first, because it creates the JSON cache object that the fetch writes
 * to.
 */
package com.caldenex.android.util;

import android.content.Context;
import android.os.AsyncTask;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class WelcomeImageManager {
	
	private Context mContext ;
	private String channel;
	private GetWelcomeImageJson getWelcomeImageJson;
	private ImageJsonInfo serverImageInfo;
	private ImageJsonInfo cacheImageInfo;
	private CacheImageJson imagejsonCache;
	private CacheWelcomIMage cacheImage;
	private String Imagepath;
	
	
	public WelcomeImageManager(Context context, String channel) {
		this.channel=channel;
		this.mContext=context;
		getWelcomeImageJson=new GetWelcomeImageJson(context);
	}
	
	public boolean ishaveImageCahce(){
		loadImageJsonCache();
		if(cacheImageInfo != null && duringShowTime(cacheImageInfo))
		{
			cacheImage = new CacheWelcomIMage(mContext,cacheImageInfo.getImagepath());
			Imagepath = cacheImage.getFilePath();
			if(Imagepath!=null)
			{
				return true;
			}
		}
		return false;
	}
	
	public boolean checkUpdate(){
		getImageJsonTask task =new getImageJsonTask();
		task.execute("");
		// Returns false at once; the fetched result is handled later in onPostExecute.
		return false;
	}
	
	public class getImageJsonTask extends AsyncTask<String,Integer,String> 
	{
		/**
		 * Set in doInBackground and read in onPostExecute on the main thread.
		 */
		boolean bSumitOK=false;
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			
		}
		
		@Override
		protected void onPostExecute(String result){
			
			if(bSumitOK){
				// The old file is deleted only when a cached description exists and its version
				// differs; a failed fetch changes nothing.
				if(!serverImageInfo.equals(cacheImageInfo) 
						&& cacheImageInfo!=null){
				CacheWelcomIMage dele= new CacheWelcomIMage(mContext,cacheImageInfo.getImagepath());
				dele.deletFile();
				}
				dawnloadImage();
			}
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			
			bSumitOK=getImageJsonServer();
	
			return null;
		}
	}
	
	private boolean duringShowTime(ImageJsonInfo imageJson){
		// Dates parse to midnight, local time, and both bounds are strict. So a range whose end
		// equals its start never shows, and the end day itself is left out. If the end date fails
		// to parse, it stays a moment before now, which gives false.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Date enddate=new Date();
		Date startdate = new Date(); 
		try {
			 enddate = df.parse(imageJson.getEndDate());
			 startdate = df.parse(imageJson.getStartDate());
		} catch (Exception e) {
			e.printStackTrace();
		}
		Date nowDate=new Date();
		if(startdate.before(nowDate)&&enddate.after(nowDate))
		{
			return true;
		}
		else{
			return false;
		}
	}
	
	private boolean OutShowTime(ImageJsonInfo imageJson){
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Date enddate=new Date();
		try {
			 enddate = df.parse(imageJson.getEndDate());
		} catch (Exception e) {
			e.printStackTrace();
		}
		Date nowDate=new Date();
		// True from the midnight that starts the end day.
		if(enddate.before(nowDate))
		{
			return true;
		}
		else{
			return false;
		}
	}
	
	
	public String getImagePath(){
		return Imagepath;
	}
	
	public class ImageJsonInfo{
		private int version;
		private String imagePath;
		private String startDate;
		private String endDate;
		
		public void setVersion(int version){
			this.version=version;
		}
		
		public void setImagePath(String imagePath){
			this.imagePath=imagePath;
		}
		
		public void setStartDate(String startDate){
			this.startDate=startDate;
		}
		
		public void setEndDate(String endDate){
			this.endDate=endDate;
		}
		
		public int getVersion(){
			return version;
		}
		
		public String getImagepath(){
			return imagePath;
		}
		
		public String getStartDate(){
			return startDate;
		}
		
		public String getEndDate(){
			return endDate;
		}
		@Override
		public boolean equals(Object o) {
			// Two descriptions are equal when their versions match, whatever their paths and
			// dates.
			if(o!=null && o instanceof ImageJsonInfo){
				ImageJsonInfo other=(ImageJsonInfo) o;
				if(this.version==other.version){
				    return true;
				}
				
			}
			return false;
		}
		
	}
	
	private boolean loadImageJsonCache(){
		boolean ret=false;
		imagejsonCache=new CacheImageJson(mContext);
		
		String content=imagejsonCache.ReadContent();
		if(content!=null){
			try {
				JSONObject dataObject = new JSONObject(content);
				ret=parseFromJson(dataObject,0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	private boolean parseFromJson(JSONObject dataObject,int server) {
		boolean ret=false;
		if(dataObject!=null){
			
			// optInt and optString give 0 and an empty string for missing keys, so the null check
			// passes for any object and this returns true.
			int version = dataObject.optInt("version");
			String imagepath = dataObject.optString("imageurl");
			String startDate=dataObject.optString("startDate");
			String endDate=dataObject.optString("endDate");
			
			
			if(imagepath!=null && startDate!=null && endDate!=null){
				ImageJsonInfo imagejsonInfo=new ImageJsonInfo();
				imagejsonInfo.setVersion(version);
				imagejsonInfo.setImagePath(imagepath );
				imagejsonInfo.setStartDate(startDate);
				imagejsonInfo.setEndDate(endDate);
				// 1 fills the server description; any other value fills the cached one.
				if(server==1)
					serverImageInfo=imagejsonInfo;
				else
					cacheImageInfo=imagejsonInfo;
				ret=true;
			}
		}
		return ret;
	}
	
	
	private boolean getImageJsonServer(){
		boolean ret=false;
		if(getWelcomeImageJson.doGetImageJson(channel)){
			Object o=getWelcomeImageJson.getData();
			// A payload that is not an object only records a format error; the raw reply is cached
			// before it is parsed.
			if(!o.getClass().equals(JSONObject.class)){
				getWelcomeImageJson.setError(Errors.SERVER_REPLY_FORMAT_ERROR);
			}
			else{
				JSONObject dataObject = (JSONObject) o;
				imagejsonCache.WriteContent(dataObject.toString());
				ret=parseFromJson(dataObject,1);
			}
		}
		return ret;
	}
	
	private void dawnloadImage(){
		if(!OutShowTime(serverImageInfo))
		{
			// Reuses cacheImage from ishaveImageCahce when it is set; a download starts only while
			// Imagepath is null.
			if(cacheImage==null){
			cacheImage = new CacheWelcomIMage(mContext, serverImageInfo.getImagepath());
			Imagepath = cacheImage.getFilePath();
			}
				if(Imagepath==null){
					cacheImage.dawnLoadFile();
				}
			
		}
	}
}
