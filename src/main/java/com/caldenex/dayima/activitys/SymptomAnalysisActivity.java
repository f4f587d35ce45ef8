/*
 * Shows how often each of eight symptoms was recorded for the current user, with a count label and
 * a proportional bar for each. onCreate loads three record lists once from SqlUtilRecord, then
 * FlagPress picks one list by the Press field, resets the eight counter fields, counts records
 * with a nonzero value for each symptom, and sizes the bars against the largest count. Three range
 * buttons only change Press and re-render from the cached lists; the database is not queried
 * again. Tapping a symptom row opens SymptomDetailsActivity with that row's title as an extra.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;
import com.caldenex.dayima.db.SqlUtilRecord;
import com.caldenex.dayima.model.Record;
import com.caldenex.dayima.util.BackButtonUtil;
import com.caldenex.dayima.util.TitleUtil;

import java.util.List;

public class SymptomAnalysisActivity extends Activity{
	
	
	View succed_layout;
	ImageView loading_progressbar;
	View loading;
	
	/**
	 * Result of sql.query for the user; shown when Press is 0 and the only list checked for the
	 * no-data panel.
	 */
	private  List<Record> lists;
	private  List<Record> lastHalfYear;
	private  List<Record>  lastMothAll ;
	
	 /**
	  * Built with this activity as its argument during field initialisation, before onCreate runs.
	  */
	 SqlUtilRecord sql = new SqlUtilRecord(this);
	
	
	
	private TextView symptom_layout_30;
	private TextView symptom_layout_180;
	private TextView symptom_layout_360;
	
	private TextView symptom_nodata_tx;
	private FrameLayout symptom_nodata_layout;
	
	private LinearLayout symptom_layout_luucorrhea;
	private LinearLayout symptom_layout_breastpain;
	private LinearLayout symptom_layout_bodyaches;
	private LinearLayout symptom_layout_nausea;
	private LinearLayout symptom_layout_constipation;
	private LinearLayout symptom_layout_headache;
	private LinearLayout symptom_layout_ventosity;
	private LinearLayout symptom_layout_menstrual;
	
	private TextView symptom_luucorrhea;
	private TextView symptom_breastpain;
	private TextView symptom_bodyaches;
	private TextView symptom_nausea;
	private TextView symptom_constipation;
	private TextView symptom_headache;
	private TextView symptom_ventosity;
	private TextView symptom_menstrual;
	
	private ImageView symptom_luucorrhea_image;
	private ImageView symptom_breastpain_image;
	private ImageView symptom_bodyaches_image;
	private ImageView symptom_nausea_image;
	private ImageView symptom_constipation_image;
	private ImageView symptom_headache_image;
	private ImageView symptom_ventosity_image;
	private ImageView symptom_menstrual_image;
	
	private View symptom_luucorrhea_view;
	private View symptom_breastpain_view;
	private View symptom_bodyaches_view;
	private View symptom_nausea_view;
	private View symptom_constipation_view;
	private View symptom_headache_view;
	private View symptom_ventosity_view;
	private View symptom_menstrual_view;
	
	/**
	 * Per-symptom counts for the list being shown; shared by setViewText, reslutMax and setView
	 * and reset by clearInt before each render.
	 */
	int luucorrhea =0;
	int breastpain =0;
	int bodyaches =0;
	int nausea =0;
	int constipation =0;
	int headache =0;
	int ventosity =0;
	int menstrual =0;
	
	/**
	 * Selects the list FlagPress renders: 0 for lists, 1 for lastMothAll, 2 for lastHalfYear; it
	 * starts at 0, so the first render uses lists.
	 */
	int Press = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_analysis_symptom);
		// Must run before FlagPress, since clearInt and setViewText write to the text views it
		// looks up.
		findView();
		
		lists = sql.query(String.valueOf(UserToken.getUserID()));
		lastMothAll = sql.getLastMothAll(String.valueOf(UserToken.getUserID()));
		lastHalfYear = sql.getLastHalfYear2(String.valueOf(UserToken.getUserID()));
		
		// A record counts as having a symptom if any one of the eight getters is nonzero; an empty
		// list leaves this false and shows the no-data panel.
		boolean hasSymptom = false;
		for (Record info:lists) {
			if(info.getMenstrual()!=0||info.getNausea()!=0||
					info.getConstipation()!=0||info.getHeadache()!=0||
					info.getVentosity()!=0||info.getBodyaches()!=0||
					info.getLuucorrhea()!=0||info.getBreastpain()!=0){
				hasSymptom = true;
			}
		}
		// Decided only here, from lists; switching ranges later does not update the panel.
		if(!hasSymptom){
			symptom_nodata_layout.setVisibility(View.VISIBLE);
		}else{
			symptom_nodata_layout.setVisibility(View.GONE);
		}
		succed_layout.setVisibility(View.VISIBLE);
		FlagPress();
		
	}
	
	/**
	 * Without this reset, switching ranges would add the new list's counts on top of the previous
	 * ones; the labels are reset too because setViewText only rewrites a label when its count goes
	 * up.
	 */
	private void clearInt(){
		luucorrhea =0;
		breastpain =0;
		bodyaches =0;
		nausea =0;
		constipation =0;
		headache =0;
		ventosity =0;
		menstrual=0;
		
		symptom_breastpain.setText("记录了0次");
		symptom_luucorrhea.setText("记录了0次");
		symptom_menstrual.setText("记录了0次");
		symptom_bodyaches.setText("记录了0次");
		symptom_nausea.setText("记录了0次");
		symptom_constipation.setText("记录了0次");
		symptom_headache.setText("记录了0次");
		symptom_ventosity.setText("记录了0次");
	}
	
	
	/**
	 * Returns the largest of the eight counters, or 0 when all are zero.
	 */
	private int reslutMax(){
		int[] num = new int[]{luucorrhea,breastpain,bodyaches,nausea,constipation,headache,ventosity,menstrual};
		int max = 0;
		for(int i=0;i<num.length;i++){
			if(max < num[i]){
				max = num[i];
			}
		}
		return max ;
	}

	/**
	 * Splits one row between the image (fs1) and the bar view (fs2) by layout weight, with a fixed
	 * height of 30 in both cases.
	 */
	private void setWeight(int pi,ImageView fs1,View  fs2){
		// A zero count collapses both views to zero width and zero weight, and also keeps
		// reslutMax, which may be 0 here, out of the division below.
		if(pi<=0){
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, 30, 0) ;
			fs1.setLayoutParams(layoutParams);
			LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, 30, 0) ;
			fs2.setLayoutParams(layoutParams2);
		}else{
			// The division is done in int before widening to float, so a count of 3 against a
			// maximum of 8 gives 300 / 8 = 37, not 37.5; pi > 0 guarantees the maximum is at least
			// 1.
			float percent = (pi*100 )/reslutMax();
			// The image takes the remaining weight: in the 3-of-8 case the image gets 63 and the
			// bar 37, and the symptom with the largest count gets 0 and 100.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 30, 100-percent) ;
			fs1.setLayoutParams(layoutParams);
			LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 30, percent) ;
			fs2.setLayoutParams(layoutParams2);
		}
		
	}
	
	
	/**
	 * Called only after all records are counted, because each bar is scaled against the maximum of
	 * all eight final counts.
	 */
	private void setView(){
		
		setWeight(luucorrhea,symptom_luucorrhea_image,symptom_luucorrhea_view);
		setWeight(breastpain,symptom_breastpain_image,symptom_breastpain_view);
		setWeight(bodyaches,symptom_bodyaches_image,symptom_bodyaches_view);
		setWeight(nausea,symptom_nausea_image,symptom_nausea_view);
		setWeight(constipation,symptom_constipation_image,symptom_constipation_view);
		setWeight(headache,symptom_headache_image,symptom_headache_view);
		setWeight(ventosity,symptom_ventosity_image,symptom_ventosity_view);
		setWeight(menstrual,symptom_menstrual_image,symptom_menstrual_view);
		
	}
	
	
	/**
	 * Each record adds at most one to each counter, whatever the size of the nonzero value, so a
	 * counter is the number of records with that symptom.
	 */
	private void setViewText(Record info){
		if(info.getLuucorrhea()!=0){
			symptom_luucorrhea.setText("记录了"+(++luucorrhea)+"次");
		}
		if(info.getBreastpain()!=0){
			symptom_breastpain.setText("记录了"+(++breastpain)+"次");
		}
		if(info.getBodyaches()!=0){
			symptom_bodyaches.setText("记录了"+(++bodyaches)+"次");
		}
		if(info.getNausea()!=0){
			symptom_nausea.setText("记录了"+(++nausea)+"次");
		}
		if(info.getConstipation()!=0){
			symptom_constipation.setText("记录了"+(++constipation)+"次");
		}
		if(info.getHeadache()!=0){
			symptom_headache.setText("记录了"+(++headache)+"次");
		}
		if(info.getVentosity()!=0){
			symptom_ventosity.setText("记录了"+(++ventosity)+"次");
		}
		if(info.getMenstrual()!=0){
			symptom_menstrual.setText("记录了"+(++menstrual)+"次");
		}
	}
	
	
	/**
	 * Renders the list selected by Press, always in the order reset, count, size the bars.
	 */
	private void FlagPress(){
		switch (Press) {
		case 0:
			clearInt();
			for (Record info:lists) {
				setViewText(info);
			}
			setView();
			break;
		case 1:
			clearInt();
			for (Record info:lastMothAll) {
				setViewText(info);
			}
			setView();
			break;
		case 2:
			clearInt();
			for (Record info:lastHalfYear) {
				setViewText(info);
			}
			setView();
			break;

		// Any other Press value leaves the current labels and bars unchanged.
		default:
			break;
		}
	}
	
	
	
	/**
	 * Looks up all views and attaches click handlers; it sets no counts or bar sizes itself.
	 */
	private void findView(){
		
		new TitleUtil(this, R.id.titleText,"症状分析");
		new BackButtonUtil(this, R.id.backBtn);
		
		symptom_nodata_layout = (FrameLayout) findViewById(R.id.symptom_nodata_layout);
		
		symptom_nodata_tx = (TextView) findViewById(R.id.symptom_nodata_tx);
		// Tapping the no-data text closes this screen with RESULT_OK.
		symptom_nodata_tx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
		
		
		succed_layout = findViewById(R.id.succed_layout);
		
		loading = findViewById(R.id.loading);
		
		symptom_layout_30 = (TextView) findViewById(R.id.symptom_layout_30);
		// This handler uses symptom_layout_180 and symptom_layout_360, which are assigned further
		// down; that works because it runs only on click, after findView has finished.
		symptom_layout_30.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Highlights only the tapped button and clears the other two before re-rendering.
				Press = 1;
				symptom_layout_30.setBackgroundResource(R.color.statistics_text_color);
				symptom_layout_180.setBackgroundResource(R.color.transparent);
				symptom_layout_360.setBackgroundResource(R.color.transparent);
				FlagPress();
			}
		});
		
		symptom_layout_180 = (TextView) findViewById(R.id.symptom_layout_180);
		symptom_layout_180.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Press 2 renders lastHalfYear.
				Press = 2;
				symptom_layout_180.setBackgroundResource(R.color.statistics_text_color);
				symptom_layout_30.setBackgroundResource(R.color.transparent);
				symptom_layout_360.setBackgroundResource(R.color.transparent);
				FlagPress();
			}
		});
		
		symptom_layout_360 = (TextView) findViewById(R.id.symptom_layout_360);
		symptom_layout_360.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Press 0 renders the list from sql.query, the same list shown on first load.
				Press = 0;
				symptom_layout_360.setBackgroundResource(R.color.statistics_text_color);
				symptom_layout_180.setBackgroundResource(R.color.transparent);
				symptom_layout_30.setBackgroundResource(R.color.transparent);
				FlagPress();
			}
		});
		
		
		
		// Each of the eight symptom rows starts SymptomDetailsActivity with a "title" extra; only
		// the title string differs between them.
		symptom_layout_luucorrhea = (LinearLayout) findViewById(R.id.symptom_layout_luucorrhea);
		symptom_layout_luucorrhea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SymptomAnalysisActivity.this,SymptomDetailsActivity.class);
				intent.putExtra("title", "白带异常");
				startActivity(intent);
			}
		});
		symptom_layout_breastpain = (LinearLayout) findViewById(R.id.symptom_layout_breastpain);
		symptom_layout_breastpain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SymptomAnalysisActivity.this,SymptomDetailsActivity.class);
				intent.putExtra("title", "乳房胀痛");
				startActivity(intent);
			}
		});
		symptom_layout_bodyaches = (LinearLayout) findViewById(R.id.symptom_layout_bodyaches);
		symptom_layout_bodyaches.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SymptomAnalysisActivity.this,SymptomDetailsActivity.class);
				intent.putExtra("title", "身体酸痛");
				startActivity(intent);
			}
		});
		symptom_layout_nausea = (LinearLayout) findViewById(R.id.symptom_layout_nausea);
		symptom_layout_nausea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SymptomAnalysisActivity.this,SymptomDetailsActivity.class);
				intent.putExtra("title", "恶心");
				startActivity(intent);
			}
		});
		symptom_layout_constipation = (LinearLayout) findViewById(R.id.symptom_layout_constipation);
		symptom_layout_constipation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SymptomAnalysisActivity.this,SymptomDetailsActivity.class);
				intent.putExtra("title", "便秘");
				startActivity(intent);
			}
		});
		symptom_layout_headache = (LinearLayout) findViewById(R.id.symptom_layout_headache);
		symptom_layout_headache.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SymptomAnalysisActivity.this,SymptomDetailsActivity.class);
				intent.putExtra("title", "头痛");
				startActivity(intent);
			}
		});
		symptom_layout_ventosity = (LinearLayout) findViewById(R.id.symptom_layout_ventosity);
		symptom_layout_ventosity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SymptomAnalysisActivity.this,SymptomDetailsActivity.class);
				intent.putExtra("title", "腹胀");
				startActivity(intent);
			}
		});
		symptom_layout_menstrual = (LinearLayout) findViewById(R.id.symptom_layout_menstrual);
		symptom_layout_menstrual.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SymptomAnalysisActivity.this,SymptomDetailsActivity.class);
				intent.putExtra("title", "经量");
				startActivity(intent);
			}
		});
		
		//文字提示
		symptom_luucorrhea = (TextView) findViewById(R.id.symptom_luucorrhea);
		symptom_breastpain= (TextView) findViewById(R.id.symptom_breastpain);
		symptom_bodyaches= (TextView) findViewById(R.id.symptom_bodyaches);
		symptom_nausea= (TextView) findViewById(R.id.symptom_nausea);
		symptom_constipation= (TextView) findViewById(R.id.symptom_constipation);
		symptom_headache= (TextView) findViewById(R.id.symptom_headache);
		symptom_ventosity= (TextView) findViewById(R.id.symptom_ventosity);
		symptom_menstrual= (TextView) findViewById(R.id.symptom_menstrual);
		
		//图片变化
		symptom_menstrual_image= (ImageView) findViewById(R.id.symptom_menstrual_image);
		symptom_ventosity_image= (ImageView) findViewById(R.id.symptom_ventosity_image);
		symptom_headache_image= (ImageView) findViewById(R.id.symptom_headache_image);
		symptom_constipation_image= (ImageView) findViewById(R.id.symptom_constipation_image);
		symptom_nausea_image= (ImageView) findViewById(R.id.symptom_nausea_image);
		symptom_bodyaches_image= (ImageView) findViewById(R.id.symptom_bodyaches_image);
		symptom_breastpain_image= (ImageView) findViewById(R.id.symptom_breastpain_image);
		symptom_luucorrhea_image= (ImageView) findViewById(R.id.symptom_luucorrhea_image);
		
		//权重赋位置
		symptom_menstrual_view= findViewById(R.id.symptom_menstrual_view);
		symptom_ventosity_view= findViewById(R.id.symptom_ventosity_view);
		symptom_headache_view= findViewById(R.id.symptom_headache_view);
		symptom_constipation_view= findViewById(R.id.symptom_constipation_view);
		symptom_nausea_view= findViewById(R.id.symptom_nausea_view);
		symptom_bodyaches_view= findViewById(R.id.symptom_bodyaches_view);
		symptom_breastpain_view= findViewById(R.id.symptom_breastpain_view);
		symptom_luucorrhea_view= findViewById(R.id.symptom_luucorrhea_view);
		
		
		loading_progressbar = (ImageView) findViewById(R.id.loading_progressbar);
		
	}
	
	protected void onResume() {
	    super.onResume();
	    // Baidu StatService page tracking: onResume here is paired with onPause below.
	    StatService.onResume(this);
	}
	protected void onPause() {
	    super.onPause();
	    StatService.onPause(this);
	}

}
