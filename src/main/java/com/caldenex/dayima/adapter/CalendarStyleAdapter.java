/*
 * Lists calendar background choices. Built-in images come first, with resource ids from
 * BackgroundImageUtil.calendarId, followed by image files found in an album folder on external
 * storage, or in the cache directory when storage is not mounted. Each row shows a thumbnail, a
 * label and a marker. The marker is visible only when the row matches the value saved under
 * "calendar_backgroud" in the preferences of the same name. Built-in rows match by their index
 * written as a string and file rows by absolute path, the same values getItem returns, so storing
 * getItem's result under that key marks that row.
 */
package com.caldenex.dayima.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldenex.dayima.R;
import com.caldenex.dayima.util.BackgroundImageUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class CalendarStyleAdapter extends BaseAdapter {
	Context mContext;
	private String content = "";
	SharedPreferences sp;
	private SharedPreferences.Editor edit;
	
	/**
	 * The album folder is the storage root from getSDPath followed by /Dayima/myCalendarImage/.
	 */
	public String ALBUM_PATH;
	
	File file;
	File[] files;
	
	/**
	 * Built-in image resource ids; their count is the position at which file rows start.
	 */
	int[] data;
	
	public CalendarStyleAdapter(Context context,File[] files) {
		mContext = context;
		// getSDPath reads mContext, so mContext has to be assigned before this line.
		ALBUM_PATH = this.getSDPath() + "/Dayima/myCalendarImage/";
		data = BackgroundImageUtil.calendarId;
		sp = context.getSharedPreferences("calendar_backgroud", Context.MODE_PRIVATE);
	    edit = sp.edit();
	    
	    WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
	    
		file = new File(ALBUM_PATH);
		// Creates the album folder if it is missing, so that later listFiles calls in refresh have
		// a directory to read.
		if (!file.exists()) {
			file.mkdirs();
		}
		// The files argument may be null; getCount then counts only the built-in images.
		this.files = files;
	}

	/**
	 * Returns the external storage root when its state is mounted, otherwise the path of this
	 * app's cache directory.
	 */
	public  String getSDPath() {
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
        String sdDir = null;
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory().toString();// 获取根目录
        } else {
            sdDir = mContext.getCacheDir().getAbsolutePath();
        }
        return sdDir;
    }
    
    /**
     * Replaces files with the album folder's current contents. listFiles yields null if the folder
     * cannot be read, which getCount treats as no files.
     */
    public void refresh(){
    	files = file.listFiles();
    	
    }
	
	@Override
	public int getCount() {
		// Example: 2 built-in ids and 3 files give 5 rows, and positions 2 to 4 map to files[0] to
		// files[2].
		if (files != null)
			return (data.length + files.length);
		else
			return data.length;
	}

	@Override
	public String getItem(int position) {
		
		// Below data.length the index string itself is the item; from there on, position minus
		// data.length indexes files.
		if(position < data.length){
			return String.valueOf(position);
		}else{
			return files[position-data.length].getAbsolutePath();
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		Calendarholder calendarholder;
		if (converView == null) {
			calendarholder = new Calendarholder();
			converView = LayoutInflater.from(mContext).inflate(R.layout.layout_calendarstyle_item, null);
			calendarholder.imageView = (ImageView) converView
					.findViewById(R.id.imageView1);
			calendarholder.textview1 = (TextView) converView
					.findViewById(R.id.textview1);
			calendarholder.point_ImageView = (ImageView) converView
					.findViewById(R.id.point_ImageView);
			
			converView.setTag(calendarholder);
		}else {
			calendarholder = (Calendarholder) converView.getTag();
		}
		
		content = getCalendar_content(position);
		calendarholder.textview1.setText(content);
		
		//读取用户选择
		String name = sp.getString("calendar_backgroud", "");
		
		// A built-in row decodes its thumbnail from the resource id, and the marker shows when the
		// saved value equals this position as a string, e.g. "1" for the second built-in image.
		if(position < data.length){
			
			calendarholder.imageView.setImageBitmap(readBitMap(mContext, data[position]));
			
			if(name.equals(String.valueOf(position))){
				calendarholder.point_ImageView.setVisibility(View.VISIBLE);
			}else{
				calendarholder.point_ImageView.setVisibility(View.GONE);
			}
		}else{
			
			// A file row that is not a regular file, or no longer exists, gets no new thumbnail
			// and no marker change.
			if (files[position - data.length].isFile()) {
				String imagePath = files[position - data.length].getAbsolutePath();
				if(imagePath!=null)
				Log.d("imagePath", imagePath);
				
				try {
					File f = new File(imagePath);
					if(f.exists()){
						calendarholder.imageView.setImageBitmap(readBitMap(mContext, new File(imagePath)));
						
						if(name.equals(imagePath)){
							calendarholder.point_ImageView.setVisibility(View.VISIBLE);
						}else{
							calendarholder.point_ImageView.setVisibility(View.GONE);
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
	  	    }
		}
		 
		return converView;
	}

	/**
	 * Positions 0 and 1 get fixed names, and any other position gets the picture label plus
	 * position minus 1; e.g. position 2 gives "我的图片 - 1".
	 */
	public String getCalendar_content(int position) {
		String name = "";
		switch (position) {
		case 0:
			name = "浅灰色";
			break;
		case 1:
			name = "浅粉色";
			break;
		default:
			name = "我的图片" + " - " + (position - 1);
			break;
		}
		return name;
		
	}
	
	class Calendarholder {
		ImageView imageView;
		ImageView point_ImageView;//点
		TextView textview1;
	}
	int width;
	
	/**
	 * Decodes a raw resource as RGB_565, two bytes per pixel instead of four for ARGB_8888, which
	 * lowers the memory each thumbnail takes.
	 */
	public static Bitmap readBitMap(Context context, int resId){
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565; 
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream is = context.getResources().openRawResource(resId);
		return BitmapFactory.decodeStream(is,null,opt);
	}
	/**
	 * 读取图片文件
	 * @param context
	 * @param f
	 * @return bitmap
	 */
	public static Bitmap readBitMap(Context context, File f){
		
		
		Bitmap bitmap = null;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565; 
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		
		InputStream is = null;
		// Returns null when the file cannot be opened or decoded, and the stream is closed in
		// finally either way.
		try {
			is = new FileInputStream(f);  
			bitmap = BitmapFactory.decodeStream(is,null,opt);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return bitmap;
		
	}

}
