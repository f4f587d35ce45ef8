/*
 * Shows the horoscope for one zodiac sign and lets the user switch among twelve signs through a
 * popup grid. The starting sign comes from the user's birthday when one is set, otherwise from the
 * sign last stored in the "Constellation" preferences. Each sign change builds a fresh data source
 * and adapter. A ConstellationTask then fetches JSON off the UI thread, parses it into the data
 * source and fills the red-day and black-day labels and the list. After a load succeeds, leaving
 * through back can hand the sign name, first item text and sign key to the caller as a RESULT_OK
 * result.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.caldenex.dayima.R;
import com.caldenex.dayima.adapter.ConstellationDetailsAdapter;
import com.caldenex.dayima.datasource.GetConstellationDetailsDatasoure;
import com.caldenex.dayima.model.ConstellationDetailsInfo;
import com.caldenex.dayima.util.BackButtonUtil;
import com.caldenex.dayima.util.TitleUtil;
import com.caldenex.dayima.util.UserInfo;
import com.caldenex.dayima.view.MyListViewForScroll;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Implements OnClickListener only for the failure layout, which retries the load.
 */
public class ConstellationDetailsActivity extends Activity implements
		OnClickListener {

	private ConstellationDetailsAdapter mAdapter;

	private GetConstellationDetailsDatasoure mDatasource;

	private MyListViewForScroll constellation_list;

	private View loadingBar, faildLayout;

	private ScrollView constellation_scroll;

	private TextView constellation_red_day, constellation_black_day;

	ImageView loading_progressbar;
	
	private SharedPreferences sp ;
	
	/**
	 * 0 is the value of Context.MODE_PRIVATE, so the preferences file belongs to this app alone.
	 */
	private int MODE_WORLD_PRIVATE =0;
	
	/**
	 * Set in onResume and cleared in onPause; a load that finishes while paused is shown as
	 * failed.
	 */
	private boolean windowIsVisible = false;
	
	/**
	 * birthday is the empty string when the user has none; content, title and image are filled
	 * only after a successful load and are what the back handlers return.
	 */
	private String birthday , content , horos , title , image;
	
	private Bitmap decodeStream;
	
	/**
	 * True once the current sign's data has loaded while visible; it gates whether back returns a
	 * result and is reset on every sign change.
	 */
	private boolean flag = false;
	
	private PopupWindow mPopupWindow;
	
	private View popupView;
	
	private ImageView baiyang,jinniu,shuangzi,juxie,shizi,chunv,tianping,tianxie,sheshou,moxie,shuiping,shuangyu,constellation_image;
	
	private Button homeBtn;
	
	/**
	 * Chinese display name paired with horos; onCreate and every popup handler set the two
	 * together.
	 */
	private String ConstellationName = "";
	
	private View titlelayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_today_constellation);
		sp = getSharedPreferences("Constellation", MODE_WORLD_PRIVATE);
		birthday = UserInfo.getBirthday();
		// With no birthday, fall back to the last sign stored after a load, defaulting to
		// aquarius.
		if("".equals(this.birthday)){
			horos = sp.getString("horos", "aquarius");
			ConstellationName = sp.getString("ConstellationName", "水瓶座");
		}else{
			// Expects a birthday like 1990年3月5日: splitting on 年, 月 and 日 yields month 3 and day 5,
			// which map to pisces. A string without these markers makes the indexing or parseInt
			// throw.
			String sb=birthday.split("年")[1];
			String bir[]= sb.split("月");
			sb=bir[1];
			String date[] = sb.split("日");
			horos = getConstellation(Integer.parseInt(bir[0]), Integer.parseInt(date[0]));
			ConstellationName = getConstellationName(Integer.parseInt(bir[0]), Integer.parseInt(date[0]));
			// Stores the derived sign so that a later launch without a birthday starts from it.
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("horos", horos);
			editor.putString("ConstellationName", ConstellationName);
			editor.commit();
		}
		try {
			// The sign key also names the PNG in assets/constellation; if opening fails,
			// decodeStream stays null and the image view shows nothing.
			decodeStream = BitmapFactory.decodeStream(getAssets().open("constellation/"+horos+".png"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		// findView needs horos and decodeStream set above, since it builds the data source and
		// shows the image.
		findView();
	}
	
	/**
	 * Maps a month (1 to 12) and a day to a sign key by comparing the day with that month's cutoff
	 * in dayArr; on or before the cutoff, the previous entry is used. March 20 is not past 20, so
	 * index 2 gives pisces; March 21 gives index 3, aries. Entries 0 and 12 are both capricorn, so
	 * early January and late December both land on it.
	 */
	public String getConstellation(int month, int day) {
		
		// 星座名称
		String constellation[] = {"capricorn","aquarius","pisces","aries","taurus","gemini","cancer","leo","virgo","libra","scorpio","sagittarius","capricorn"};
		// 日期代码索引
		int[] dayArr = { 20, 18, 20, 20, 20, 21, 22, 22, 22, 22, 21, 21 };
		int index = month;
		// 所查询日期在分割日之前，索引-1，否则不变
		if (day <= dayArr[month - 1]) {
			index = index - 1;
		}
		// 返回索引指向的星座string
		if (index >=0) {
			return constellation[index];
		}else{
			return constellation[11];
		}
		
	}
	
	/**
	 * Uses the same tables and index rule as getConstellation but returns the Chinese name; the
	 * two arrays must stay in the same order for horos and ConstellationName to agree.
	 */
	public String getConstellationName(int month, int day) {
		
		// 星座名称
		String constellation[] = {"摩羯座","水瓶座","双鱼座","白羊座","金牛座","双子座","巨蟹座","狮子座","处女座","天秤座","天蝎座","射手座","摩羯座"};
		// 日期代码索引
		int[] dayArr = { 20, 18, 20, 20, 20, 21, 22, 22, 22, 22, 21, 21 };
		int index = month;
		// 所查询日期在分割日之前，索引-1，否则不变
		if (day <= dayArr[month - 1]) {
			index = index - 1;
		}
		// 返回索引指向的星座string
		if (index >=0) {
			return constellation[index];
		}else{
			return constellation[11];
		}
		
	}

	/**
	 * Wires the title bar, both sign pickers and the list, then starts the first load.
	 */
	private void findView() {
		new TitleUtil(this, R.id.titleText, "星座");
		new BackButtonUtil(this, R.id.backBtn);
		
		homeBtn = (Button) findViewById(R.id.homeBtn);
		homeBtn.setVisibility(View.VISIBLE);
		homeBtn.setBackgroundResource(R.drawable.constelltion_change);
		
		// Replaces any listener already on this button: once flag is true it returns the current
		// title, content and image to the caller whether or not a birthday is set.
		findViewById(R.id.backBtn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(flag){
					Intent intent = new Intent();
					intent.putExtra("title", title);
					intent.putExtra("content",content);
					intent.putExtra("image",image);
					setResult(RESULT_OK, intent);
					finish();
				}else{
					finish();
				}
			}
		});
		
		loadingBar = findViewById(R.id.loadingBar);
		faildLayout = findViewById(R.id.faildLayout);
		faildLayout.setOnClickListener(this);
		
		// The data source and adapter are bound to the current horos; setHoros replaces both.
		mDatasource = new GetConstellationDetailsDatasoure(this,horos);
		mAdapter = new ConstellationDetailsAdapter(this, mDatasource);
		
		constellation_scroll = (ScrollView)findViewById(R.id.Constellation_scroll);
		constellation_red_day = (TextView) findViewById(R.id.constellation_red_day);
		constellation_black_day = (TextView) findViewById(R.id.constellation_black_day);
		constellation_image = (ImageView) findViewById(R.id.constellation_image);
		titlelayout = findViewById(R.id.titlelayout);
		constellation_image.setImageBitmap(decodeStream);
		constellation_image.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A new popup view and window are built on every tap, so findPopupWindowView binds
				// the twelve icons again each time.
				popupView = getLayoutInflater().inflate(R.layout.constellation_12_details, null);
				findPopupWindowView();
				mPopupWindow = new PopupWindow(popupView,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT, true);
				mPopupWindow.setTouchable(true);
				mPopupWindow.setOutsideTouchable(true);
				//背景BitmapDrawable(null)或BitmapDrawable()背景为空时才可以点击外使窗口消失
				mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
				mPopupWindow.showAsDropDown(titlelayout);
			}
		});
		homeBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Opens the same popup as tapping the sign image; here the home button serves as
				// the change-sign control.
				popupView = getLayoutInflater().inflate(R.layout.constellation_12_details, null);
				findPopupWindowView();
				mPopupWindow = new PopupWindow(popupView,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT, true);
				mPopupWindow.setTouchable(true);
				mPopupWindow.setOutsideTouchable(true);
				//背景BitmapDrawable(null)或BitmapDrawable()背景为空时才可以点击外使窗口消失
				mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
				mPopupWindow.showAsDropDown(titlelayout);
			}
		});
		constellation_list = (MyListViewForScroll) findViewById(R.id.constellation_list);
		constellation_list.setAdapter(mAdapter);
		
		loading_progressbar = (ImageView)findViewById(R.id.loading_progressbar);
		// doInBackground ignores the string argument.
		new ConstellationTask().execute("");
		constellation_scroll.smoothScrollTo(0, constellation_scroll.getScrollY());
	}
	
	/**
	 * Requires popupView to be inflated first. Each icon sets horos and ConstellationName to a
	 * matching pair and then calls setHoros, which dismisses the popup and reloads.
	 */
	private void findPopupWindowView(){
		baiyang = (ImageView) popupView.findViewById(R.id.Constellation_baiyang);
		baiyang.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				horos = "aries";
				ConstellationName="白羊座";
				setHoros(horos);
			}
		});
		jinniu = (ImageView) popupView.findViewById(R.id.Constellation_jinniu);
		jinniu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				horos = "taurus";
				ConstellationName="金牛座";
				setHoros(horos);
			}
		});
		shuangzi = (ImageView) popupView.findViewById(R.id.Constellation_shuangzi);
		shuangzi.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				horos = "gemini";
				ConstellationName="双子座";
				setHoros(horos);
			}
		});
		juxie = (ImageView) popupView.findViewById(R.id.Constellation_juxie);
		juxie.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				horos = "cancer";
				ConstellationName="巨蟹座";
				setHoros(horos);
			}
		});
		shizi = (ImageView) popupView.findViewById(R.id.Constellation_shizi);
		shizi.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				horos = "leo";
				ConstellationName="狮子座";
				setHoros(horos);
			}
		});
		chunv = (ImageView) popupView.findViewById(R.id.Constellation_chunv);
		chunv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				horos = "virgo";
				ConstellationName="处女座";
				setHoros(horos);
			}
		});
		tianping = (ImageView) popupView.findViewById(R.id.Constellation_tianping);
		tianping.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				horos = "libra";
				ConstellationName="天秤座";
				setHoros(horos);
			}
		});
		tianxie = (ImageView) popupView.findViewById(R.id.Constellation_tianxie);
		tianxie.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				horos = "scorpio";
				ConstellationName="天蝎座";
				setHoros(horos);
			}
		});
		sheshou = (ImageView) popupView.findViewById(R.id.Constellation_sheshou);
		sheshou.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				horos = "sagittarius";
				ConstellationName="射手座";
				setHoros(horos);
			}
		});
		moxie = (ImageView) popupView.findViewById(R.id.Constellation_moxie);
		moxie.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				horos = "capricorn";
				ConstellationName="摩羯座";
				setHoros(horos);
			}
		});
		shuiping = (ImageView) popupView.findViewById(R.id.Constellation_shuiping);
		shuiping.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				horos = "aquarius";
				ConstellationName = "水瓶座";
				setHoros(horos);
			}
		});
		shuangyu = (ImageView) popupView.findViewById(R.id.Constellation_shuangyu);
		shuangyu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				horos = "pisces";
				ConstellationName = "双鱼座";
				setHoros(horos);
			}
		});
	}
	
	/**
	 * The parameter shadows the field; callers set the field to the same value first. Clearing
	 * flag stops back from returning the old sign's result while the new one loads.
	 */
	private void setHoros(String horos){
		this.mPopupWindow.dismiss();
		mDatasource = new GetConstellationDetailsDatasoure(this,horos);
		mAdapter = new ConstellationDetailsAdapter(this,mDatasource);
		constellation_list.setAdapter(mAdapter);
		flag = false;
		// The fetch runs on a worker thread while the asset decode below runs on the UI thread.
		new ConstellationTask().execute("");
		try {
			// If the asset cannot be opened, decodeStream keeps the previous sign's bitmap.
			decodeStream = BitmapFactory.decodeStream(getAssets().open("constellation/"+horos+".png"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		constellation_image.setImageBitmap(decodeStream);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Unlike the title back button, hardware back returns a result only when there is no
		// birthday and a load has succeeded; otherwise it just finishes. Returning true consumes
		// the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if("".equals(this.birthday)){
				if(flag){
					Intent intent = new Intent();
					intent.putExtra("title", title);
					intent.putExtra("content",content);
					intent.putExtra("image",image);
					setResult(RESULT_OK, intent);
					finish();
				}else{
					finish();
				}
			}else{
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View arg0) {
		// Only the failure layout is registered with this listener; a tap retries the load with
		// the current data source.
		switch (arg0.getId()) {
		case R.id.faildLayout:
			new ConstellationTask().execute("");
			break;
		}
	}

	/**
	 * onPreExecute starts the spinner, doInBackground fetches on a worker thread, and
	 * onPostExecute parses the data and fills the views on the UI thread.
	 */
	class ConstellationTask extends AsyncTask<String, Integer, String> {

		JSONObject data = null;
		private AnimationDrawable animationDrawable;

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected String doInBackground(String... params) {
			// A null result here is treated as a failed load in onPostExecute.
			data = mDatasource.getConstellationFromServer();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			loadingBar.setVisibility(View.GONE);
			constellation_list.setEnabled(true);
			// windowIsVisible is false between onPause and onResume, so a result arriving then
			// shows the failure layout instead of updating the views.
			if (windowIsVisible && data != null) {
				flag = true;
				// Without a birthday, the sign is saved only after a successful load, so the next
				// launch reopens the last sign that loaded.
				if("".equals(birthday)){
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("horos", horos);
					editor.putString("ConstellationName", ConstellationName);
					editor.commit();
				}
				mDatasource.parseConstellation(data);
				// content is the first item's value, or empty when nothing parsed; title and image
				// are the display name and asset key returned by back.
				content = mDatasource.getCount() == 0 ? "" : mDatasource.getIndex(0).getValue();
				title = ConstellationName;
				image = horos;
				// Info 0 and 1 feed the red and black day labels; a null entry leaves only the
				// label prefix.
				ConstellationDetailsInfo redInfo = mDatasource.getInfo(0);
				constellation_red_day.setText("红心日: " + (redInfo == null ? "" : redInfo.getValue()));
				ConstellationDetailsInfo blackInfo = mDatasource.getInfo(1);
				constellation_black_day
						.setText("黑梅日: " + (blackInfo == null ? "" : blackInfo.getValue()));
				// An empty list is hidden rather than shown blank.
				if (mDatasource.getCount() == 0) {
					constellation_list.setVisibility(View.GONE);
				} else {
					mAdapter.notifyDataSetChanged();
					constellation_list.setVisibility(View.VISIBLE);
				}
			} else {
				faildLayout.setVisibility(View.VISIBLE);
				constellation_list.setVisibility(View.GONE);
			}
			// This is the drawable set in onPreExecute, so the same animation is stopped on
			// success and on failure.
			animationDrawable = (AnimationDrawable) loading_progressbar.getDrawable();
			animationDrawable.stop();
		}

		@Override
		protected void onPreExecute() {
			loadingBar.setVisibility(View.VISIBLE);
			faildLayout.setVisibility(View.GONE);
			// The cast below and the one in onPostExecute need this resource to be an
			// AnimationDrawable.
			loading_progressbar
					.setImageResource(R.drawable.common_progressbar_drawable);
			animationDrawable = (AnimationDrawable) loading_progressbar.getDrawable();
			animationDrawable.start();
			super.onPreExecute();
		}
	}
	
	//百度自定义统计
		@Override
		protected void onResume() {
			// Pairs with onPause to report page time to StatService and to let only foreground
			// loads update the screen.
			super.onResume();
			StatService.onResume(this);
			windowIsVisible = true;
		}

		@Override
		protected void onPause() {
			super.onPause();
			StatService.onPause(this);
			windowIsVisible = false;
		}
}
