/*
 * Shows a menstrual-cycle analysis screen. onCreate reads the user's cycle records, turns them
 * into chart arrays and averages, and compares a recent cycle length against the baseline from the
 * first-period table to pick a score, status text and background. A worker thread counts from 1 up
 * to that score, and a main-thread handler writes each step into scoreText. Three tab buttons
 * switch between the detail, analysis and suggestion layouts. init() must run before any view
 * field is used, and handler must exist before clockThread starts.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;
import com.caldenex.dayima.adapter.PeriodDetailAdapter;
import com.caldenex.dayima.adapter.PeriodSuggestAdapter;
import com.caldenex.dayima.db.SqlUtilFristPeroid;
import com.caldenex.dayima.db.SqlUtilMyPeroid;
import com.caldenex.dayima.model.MyPeroid;
import com.caldenex.dayima.util.BackButtonUtil;
import com.caldenex.dayima.util.BitmapUtil;
import com.caldenex.dayima.util.TitleUtil;
import com.caldenex.dayima.view.FoldLine;
import com.caldenex.dayima.view.PeriodLineChartView;

import java.util.List;

public class PeriodActivity extends Activity implements View.OnClickListener{
	int month=2;
	/**
	 * These default arrays are always replaced in onCreate by arrays sized to the number of stored
	 * records.
	 */
	int[] days=new int[]{28,26,30,24,34,20,35};
	String[] dates=new String[]{"9-5","10-5","10-29","11-25","12-26","1-24","2-20"};
	//健康档案数据库
	SqlUtilMyPeroid sql=new SqlUtilMyPeroid(this);
	List<MyPeroid> myPeroid;
	private SqlUtilFristPeroid sFristPeroid=new SqlUtilFristPeroid(this);
	
	FoldLine lineChart;
	
	PeriodDetailAdapter healthAnalysisDetailAdapter;
	PeriodSuggestAdapter psAdapter;
	TextView cycleText,scoreText,statusText,detail_Btn,periodText,analysis_Btn,suggest_Btn,suggest_askBtn;
	LinearLayout score_layout,chart_layout;
	//健康页详细资料
	ListView peroid_list;
	//健康页建议布局
	ListView suggest_list;
	
	//生理期平均
	int mensesPeriod=28;
	//分数
	int score=100;
	Handler handler;
	
	/**
	 * Shared with clockThread. The loop clears it after reaching score, and onStop clears it to
	 * end the counting early.
	 */
	boolean isRunning=true;
	// 分数从 0 逐步计数到 score 的动画线程
	Thread clockThread=new Thread(new Runnable() {
		
		@Override
		public void run() {
			int i=0;
			
			while(isRunning){
				try {
					// Keeps the whole count near 1.5 s: score 100 waits 15 ms per step, and score
					// 50 waits 30 ms per step.
					Thread.currentThread().sleep(1500/score);
					i++;
					Message msg=new Message();
					msg.obj=i;
					// The handler updates scoreText on the main thread, so this worker never
					// touches views directly.
					handler.sendMessage(msg);
					if(i==score){
						isRunning=false;
						
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	});
	
	private TextView askBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_healtanalysis);
		
		myPeroid=sql.query(String.valueOf(UserToken.getUserID()));
		//转化成曲线需要的数据
		days=new int[myPeroid.size()];
		dates=new String[myPeroid.size()];
		try {
			// Takes the second dash-separated field of the last record's start date. If the list
			// is empty or the text does not parse, the exception is swallowed and month keeps its
			// previous value.
			month=Integer.parseInt(myPeroid.get(myPeroid.size()-1).getStartperoid().split("-")[1]);
		} catch (Exception e) {
			// 解析失败时保留默认月份
		}
		for(int i=0;i<myPeroid.size();i++){
			days[days.length-1-i]=myPeroid.get(i).getPeriod();
			String date=myPeroid.get(i).getStartperoid();
			// For a ten-character value shaped like yyyy-MM-dd, substring(5, 10) keeps the MM-dd
			// part. Shorter strings get "1-1" instead.
			if(date.length()>=10){
				dates[dates.length-1-i]=date.substring(5, 10);
			}else{
				dates[dates.length-1-i]="1-1";
			}
		}
		
		// Binds the views that the scoring code below writes to, including askBtn, so it must come
		// first.
		init();
		//显示健康状况和分数
		int peroid=0;
		//生理期
		int periodnum=0;
		List<MyPeroid> myFristPeroid=sFristPeroid.query(String.valueOf(UserToken.getUserID()));
		for(MyPeroid mf:myFristPeroid){
			// If there are several rows, the last one wins.
			mensesPeriod=mf.getPeriod();
		}
		int periodnumForScore;
		
		// Scores the second-to-last record's cycle length. With fewer than two records the
		// baseline itself is used, so the difference is 0 and the score is 100.
		if(myPeroid.size()>=2){
			periodnumForScore=myPeroid.get(myPeroid.size()-2).getPeriod();
		}else{
			periodnumForScore=mensesPeriod;
		}
		for(int i=0;i<myPeroid.size();i++){
			peroid=peroid+myPeroid.get(i).getPeriod();
			periodnum=periodnum+myPeroid.get(i).getPeriodnum();
		}
		if(myPeroid.size()!=0){
			// Integer averages, for example cycle lengths 28, 30 and 29 sum to 87, and 87/3 gives
			// 29. The fields are left untouched when there are no records, which also avoids
			// dividing by zero.
			cycleText.setText(String.valueOf(peroid/myPeroid.size()));
			periodText.setText("  "+String.valueOf(periodnum/myPeroid.size()));
		}
		// The absolute gap in days picks the tier. For example 31 against a baseline of 28 gives
		// 3, which scores 60, and any gap of 4 or more scores 50.
		switch (Math.abs(periodnumForScore-mensesPeriod)) {
		case 0:
			score=100;
			statusText.setText("非常好");
			score_layout.setBackgroundDrawable(new BitmapDrawable(BitmapUtil.readBitMap(this,
			R.drawable.health_score_high100)));
			break;
		case 1:
			score=90;
			statusText.setText("较好");
			score_layout.setBackgroundDrawable(new BitmapDrawable(BitmapUtil.readBitMap(this,
			R.drawable.health_score_high90)));
			break;
		case 2:
			score=80;
			statusText.setText("较好");
			score_layout.setBackgroundDrawable(new BitmapDrawable(BitmapUtil.readBitMap(this,
			R.drawable.health_score_high80)));
			break;
		case 3:
			score=60;
			statusText.setText("一般");
			score_layout.setBackgroundDrawable(new BitmapDrawable(BitmapUtil.readBitMap(this,
			R.drawable.health_score_high60)));
			break;
		default:
			score=50;
			statusText.setText("月经不调");
			score_layout.setBackgroundDrawable(new BitmapDrawable(BitmapUtil.readBitMap(this,
			R.drawable.health_score_high50)));
			break;
		}
		
		// Created after the score is known and before clockThread.start(), because the thread
		// dereferences handler on its first step.
		handler=new Handler(){
			public void handleMessage(android.os.Message msg) {
				scoreText.setText(msg.obj.toString()+"%");
			};
		};
		// The ask button appears only for the two lowest tiers, 60 and 50.
		if(score>60){
		    askBtn.setVisibility(View.GONE);
		}else{
			askBtn.setVisibility(View.VISIBLE);
		}
		
		clockThread.start();
		
		// The chart is built from the raw record list, not from the days and dates arrays.
		chart_layout.addView(new PeriodLineChartView().execute(PeriodActivity.this, myPeroid));
		
	}

	void init(){
		new TitleUtil(this, R.id.titleText, "经期分析");
		new BackButtonUtil(this, R.id.backBtn);
		
		scoreText=(TextView) findViewById(R.id.scoreText);
		statusText=(TextView) findViewById(R.id.statusText);
		cycleText=(TextView) findViewById(R.id.cycleText);
		periodText=(TextView) findViewById(R.id.periodText);
		
		peroid_list=(ListView) findViewById(R.id.peroid_list);
        healthAnalysisDetailAdapter=new PeriodDetailAdapter(this);
        peroid_list.setAdapter(healthAnalysisDetailAdapter);
		
		Button homeBtn = (Button) findViewById(R.id.homeBtn);
		homeBtn.setVisibility(View.VISIBLE);
		homeBtn.setBackgroundResource(R.drawable.health_detail_img);
		homeBtn.setOnClickListener(this);
		askBtn = (TextView) findViewById(R.id.askBtn);
		askBtn.setOnClickListener(this);
		
		detail_layout=findViewById(R.id.detail_layout);
		analysis_layout=findViewById(R.id.analysis_layout);
		
		detail_Btn=(TextView) findViewById(R.id.detail_Btn);
		detail_Btn.setOnClickListener(this);
		
		analysis_Btn=(TextView) findViewById(R.id.analysis_Btn);
		analysis_Btn.setOnClickListener(this);
		
		suggest_Btn=(TextView) findViewById(R.id.suggest_Btn);
		suggest_Btn.setOnClickListener(this);
		
		suggest_list_layout=findViewById(R.id.suggest_list_layout);
		
		score_layout=(LinearLayout) findViewById(R.id.score_layout);

		suggest_list=(ListView) findViewById(R.id.suggest_list);
		suggest_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> p, View data, int pos, long id) {
				Intent intent=new Intent(PeriodActivity.this,HealthSuggestDetailActivity.class);
				intent.putExtra("title", psAdapter.getTitle(pos));
				intent.putExtra("content", psAdapter.getContent(pos));
				startActivity(intent);
			}
		});
		
		chart_layout=(LinearLayout) findViewById(R.id.chart_layout);
		
		psAdapter = new PeriodSuggestAdapter(this);
		suggest_list.setAdapter(psAdapter);
		
		suggest_askBtn=(TextView) findViewById(R.id.suggest_askBtn);
		suggest_askBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(PeriodActivity.this,AskQuestionActivity.class);
				startActivity(intent);
			}
		});
	}

	View detailLayout;
	View detail_layout;
	View analysis_layout;
	
	View tendencyLayout;
	
	View suggest_list_layout;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.askBtn:
			startActivity(new Intent(PeriodActivity.this, AskQuestionActivity.class));
			break;
		case R.id.detail_Btn:
			//详细数据
			detail_Btn.setBackgroundResource(R.color.statistics_text_color);
			analysis_Btn.setBackgroundResource(R.color.transparent);
			suggest_Btn.setBackgroundResource(R.color.transparent);
			detail_layout.setVisibility(View.VISIBLE);
			analysis_layout.setVisibility(View.GONE);
			suggest_list_layout.setVisibility(View.GONE);
			break;	
		case R.id.analysis_Btn:
			//经期分析
			detail_Btn.setBackgroundResource(R.color.transparent);
			analysis_Btn.setBackgroundResource(R.color.statistics_text_color);
			suggest_Btn.setBackgroundResource(R.color.transparent);
			detail_layout.setVisibility(View.GONE);
			analysis_layout.setVisibility(View.VISIBLE);
			suggest_list_layout.setVisibility(View.GONE);
			break;	
		case R.id.suggest_Btn:
			//经期建议
			detail_Btn.setBackgroundResource(R.color.transparent);
			analysis_Btn.setBackgroundResource(R.color.transparent);
			suggest_Btn.setBackgroundResource(R.color.statistics_text_color);
			detail_layout.setVisibility(View.GONE);
			analysis_layout.setVisibility(View.GONE);
			suggest_list.setVisibility(View.VISIBLE);
			suggest_list_layout.setVisibility(View.VISIBLE);
			break;	
			case R.id.homeBtn:
				Intent intent = new Intent(this, HealthHelpActivity.class);
				// Tells HealthHelpActivity which help content to show.
				intent.putExtra("type", "healthanalysis");
				startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	


    @Override
	protected void onResume() {
		super.onResume();

		StatService.onResume(this);
	}


	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}


	@Override
	protected void onStop() {
		super.onStop();
			// Stops the score counter. onCreate starts the thread only once, so the animation does
			// not resume when the activity returns.
			isRunning = false;
		
	}

}
