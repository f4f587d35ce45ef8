/*
 * Shows one doctor's profile. onCreate sets up the photo options and takes the doctor id either
 * from the last path segment of a data URI or from the "docId" extra. It then starts
 * GetExpertDetailInfoTask, which calls getExpertInfo on the datasource off the main thread. On
 * success onPostExecute reveals the detail layout, fills the text, photo and buttons from the
 * datasource with initDataView, and writes the weekly grid with setTime. On failure it shows the
 * retry view, and clicking that view runs the task again. onClick reads the same datasource to
 * open the booking, consulting, record and more-info screens, and some of these also get the name
 * or id through shared preferences.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.caldenex.android.util.Errors;
import com.caldenex.dayima.R;
import com.caldenex.dayima.app.MyApplication;
import com.caldenex.dayima.doc.datasource.GetExpertInfoDatasource;
import com.caldenex.dayima.util.TitleUtil;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ExpertDetailActivity extends Activity implements View.OnClickListener{
	private ImageView expertDetail_headerImg;
	private TextView plus_num, ask_num;
	private TextView expert_title, expert_name, expert_department,expert_hospital;
	private TextView requirement, speciality;
	private View backBtn, PlusAskBtn,ConsultBtn;
	private TableLayout tableLayout;
	private View expert_info_layout,expert_speciality_layout;
	private RelativeLayout expertdetail_layout;
	private LinearLayout Btn_layout;
	public static final String PAR_KEY = "com.caldenex.expertlib.doc.model.expertinfo";
	/**
	 * Filled by doInBackground, then read on the UI thread by initDataView, setTime and every
	 * onClick branch that opens another screen.
	 */
	private GetExpertInfoDatasource eInfoDatasource;
	/**
	 * Stays 0 when neither the URI nor the extra gives a usable number.
	 */
	private long docId;
	/**
	 * Overlays the task toggles: loading is hidden after every run, and netfaild is shown only
	 * when a load fails.
	 */
	private View loading,netfaild;

	SharedPreferences spConsultInfo;
	boolean isCollected;
	DisplayImageOptions options; 
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * One instance is enough, because the list of URIs it has already animated is static.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	String quesitionTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expertdetail);
		MyApplication.getInstance().addActivity(this);
		initView();
		
		// The bundled doctor_photo stands in while loading, for an empty URI and on failure.
		// Loaded photos are cached in memory and on disk and drawn with corners rounded by 2.
		options = new DisplayImageOptions.Builder() 
		.showStubImage(R.drawable.doctor_photo) 
		.showImageForEmptyUri(R.drawable.doctor_photo) 
		.showImageOnFail(R.drawable.doctor_photo) 
		.cacheInMemory() 
		.cacheOnDisc() 
		.displayer(new RoundedBitmapDisplayer(2)) 
		.build();
		// A data URI takes priority over the extra; for example ".../doctor/123.htm" gives 123.
		if (getIntent().getData() != null) {
			// the doctor id is the file name (without extension) of the last path segment
			String url = getIntent().getData().toString();	
			// split drops trailing empty strings, so ".../123.htm" and ".../123.htm/" both give
			// "123.htm", and docId becomes 123. A name that is not numeric before its first dot
			// leaves docId at 0.
			String [] afterSplit = url.split("/");
			Log.d("afterSplit", url);
			String filename = afterSplit[afterSplit.length-1];
			Log.d("filename", filename);
			// The dot is escaped because split takes a regular expression. "123" with no dot gives
			// the single element "123".
			String [] afterSplitQues = filename.split("\\.");
			if (afterSplitQues.length > 0) {
				try {
					docId = Long.parseLong(afterSplitQues[0]);
				} catch (NumberFormatException e) {
					docId = 0;
				}
			} else {
				docId = 0;
			}						
			
		} else {
			// Defaults to 0 when the extra is absent.
			docId = getIntent().getLongExtra("docId", 0);
		}				
		// The datasource must exist before the task runs, since doInBackground uses it. The ""
		// argument passed to execute is ignored.
		eInfoDatasource=new GetExpertInfoDatasource(this);
		new GetExpertDetailInfoTask().execute("");
	}
	
	
	/**
	 * Looks up the views once and wires the retry, info, ask-count and back clicks. The booking
	 * and consult buttons get their listeners later, in initDataView, only after a successful
	 * load.
	 */
	private void initView(){
		loading = findViewById(R.id.loading);
		netfaild = findViewById(R.id.netfaild);
		netfaild.setOnClickListener(this);
		expertdetail_layout = (RelativeLayout)findViewById(R.id.expertdetail_layout);
		tableLayout = (TableLayout)findViewById(R.id.tableLayout);
		findViewById(R.id.expertInfo_layout).setOnClickListener(this);
		LinearLayout expert_asknum_layout = (LinearLayout)findViewById(R.id.expert_asknum_layout);
		Btn_layout=(LinearLayout)findViewById(R.id.expertBtn_layout);
		expert_asknum_layout.setOnClickListener(this);
		backBtn=findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);
		this.expertDetail_headerImg=(ImageView)findViewById(R.id.expertDetail_headerImg);
		this.plus_num=(TextView)findViewById(R.id.expert_plusnum);
		this.ask_num=(TextView)findViewById(R.id.expert_asknum);
		this.expert_title=(TextView)findViewById(R.id.expert_title);		
		this.expert_name=(TextView)findViewById(R.id.expert_name);
		this.expert_department=(TextView)findViewById(R.id.expert_department);
		this.expert_hospital=(TextView)findViewById(R.id.expert_hospital);
		this.speciality=(TextView)findViewById(R.id.speciality);
		this.PlusAskBtn=findViewById(R.id.PlusAskBtn);
		this.ConsultBtn=findViewById(R.id.ConsultBtn);
		expert_info_layout=findViewById(R.id.expert_RegRequire_layout);
		expert_speciality_layout=findViewById(R.id.expert_speciality_layout);
		
		
	}
	private void initDataView(){
		// The title is the doctor's name followed by the "医生" suffix.
		new TitleUtil(this, R.id.titleText, eInfoDatasource.getName()+"医生");
		if(plus_num!=null)
			plus_num.setText(String.valueOf(eInfoDatasource.getPlus_num()));
		if(ask_num!=null)
			ask_num.setText(String.valueOf(eInfoDatasource.getAsk_num()));
		
		// The stub image shows until the photo arrives. animateFirstListener fades it in only on
		// the first display of that URI.
		imageLoader.displayImage(eInfoDatasource.getPhoto_url(), expertDetail_headerImg, options, animateFirstListener);
		
		if(expert_title!=null)
			expert_title.setText(eInfoDatasource.getTitle());
		if(expert_name!=null)
			expert_name.setText(eInfoDatasource.getName());
		if(expert_department!=null)
			expert_department.setText(eInfoDatasource.getDepartment());
		if(expert_hospital!=null)
			expert_hospital.setText(eInfoDatasource.getHospital());
		
		requirement = (TextView)findViewById(R.id.requirement);
		// An empty requirement hides the whole requirement block; 8 is View.GONE. The same rule
		// applies to speciality below.
		if(!eInfoDatasource.getRequirement().equals(""))
		    requirement.setText(eInfoDatasource.getRequirement());
		else 
			expert_info_layout.setVisibility(8);
		
		if(!eInfoDatasource.getSpeciality().equals(""))
		    speciality.setText(eInfoDatasource.getSpeciality());
		else 
			expert_speciality_layout.setVisibility(8);
		if(PlusAskBtn!=null)
			this.PlusAskBtn.setOnClickListener(this);
		// Booking is hidden unless the doctor accepts it. Consult is first set visible and then
		// hidden unless consulting is allowed. When neither is allowed, the whole button bar goes.
		if(!eInfoDatasource.isIs_Plus())
			this.PlusAskBtn.setVisibility(8);
		if(ConsultBtn!=null){
			ConsultBtn.setVisibility(View.VISIBLE);
			ConsultBtn.setOnClickListener(this);
		}
		if(!eInfoDatasource.isIs_Consult())
			ConsultBtn.setVisibility(8);
		if(!eInfoDatasource.isIs_Consult()&&!eInfoDatasource.isIs_Plus())
			Btn_layout.setVisibility(8);
		
	}
	
	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; ids not listed do nothing.
		if(v.getId()==R.id.PlusAskBtn)
		{	
			// Counts the click as a named Baidu statistics event.
			StatService.onEvent(ExpertDetailActivity.this,  "ExpertDetailActivity",  "预约挂号按钮点击次数");
			Intent intent =new Intent();
			intent.setClass(this, ExpertPlusTimeActivity.class);
			intent.putExtra("docID", eInfoDatasource.getId());
			intent.putExtra("docName",eInfoDatasource.getName());
			intent.putExtra("docTitle",eInfoDatasource.getTitle());
			intent.putExtra("docHospital",eInfoDatasource.getHospital());
			intent.putExtra("docDepartment",eInfoDatasource.getDepartment());
			intent.putExtra("docEduHistory", eInfoDatasource.getEduHistory());
			// The counts are sent as strings, the id as a long.
			intent.putExtra("docAsk_num", ""+eInfoDatasource.getAsk_num());
			intent.putExtra("docPlus_num", ""+eInfoDatasource.getPlus_num());
			intent.putExtra("docPhoto",eInfoDatasource.getPhoto_url());
			
			// The name is also committed to the "plus" preferences before the next screen starts,
			// so it is stored by the time that screen opens.
			SharedPreferences sp = getSharedPreferences("plus", MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("docName", eInfoDatasource.getName());			
			editor.commit();			
			startActivity(intent);
		
		}else if(v.getId()==R.id.expertInfo_layout){
			Intent intent =new Intent(this,ExpertDetailMoreActivity.class);
			intent.putExtra("docName", eInfoDatasource.getName());
			intent.putExtra("synopsis", eInfoDatasource.getSynopsis());
			// Notes and phone travel joined into one "notes" extra. The key "adress" matches the
			// one ExpertDetailMoreActivity reads.
			intent.putExtra("notes", eInfoDatasource.getNotes()+eInfoDatasource.getPhone());
			intent.putExtra("adress", eInfoDatasource.getAddress());
			startActivity(intent);
		}else if(v.getId()==R.id.ConsultBtn){
			StatService.onEvent(ExpertDetailActivity.this,  "ExpertDetailActivity",  "咨询专家按钮点击次数");
			Intent intent =new Intent();
			// The consult screen gets no extras; the doctor id reaches it only through the
			// "consult" preferences key "docID".
			intent.setClass(this, ConsultAskActivity.class);	
			SharedPreferences sp = getSharedPreferences("consult", MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putLong("docID", eInfoDatasource.getId());			
			editor.commit();			
			startActivity(intent);
		}else if(v.getId()==R.id.expert_asknum_layout)
		{
			StatService.onEvent(ExpertDetailActivity.this,  "ExpertDetailActivity",  "咨询记录列表点击");
			Intent intent =new Intent();
			intent.setClass(this, ConsultRecordActivity.class);
			intent.putExtra("docID", eInfoDatasource.getId());
			intent.putExtra("docName",eInfoDatasource.getName());
			intent.putExtra("docTitle",eInfoDatasource.getTitle());
			intent.putExtra("docHospital",eInfoDatasource.getHospital());
			intent.putExtra("docDepartment",eInfoDatasource.getDepartment());
			intent.putExtra("docEduHistory", eInfoDatasource.getEduHistory());
			intent.putExtra("docAsk_num", ""+eInfoDatasource.getAsk_num());
			intent.putExtra("docPlus_num", ""+eInfoDatasource.getPlus_num());
			intent.putExtra("docPhoto",eInfoDatasource.getPhoto_url());
			// The record screen also gets both permission flags, unlike the booking screen.
			intent.putExtra("is_consult",eInfoDatasource.isIs_Consult());
			intent.putExtra("is_plus",eInfoDatasource.isIs_Plus());
			
			SharedPreferences sp = getSharedPreferences("plus", MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("docName", eInfoDatasource.getName());			
			editor.commit();			
			startActivity(intent);
			
		}
		else if(v.getId()==R.id.netfaild)
		{	
			// Shows loading over the failure view and reloads. netfaild stays visible until a
			// successful onPostExecute hides it.
			loading.setVisibility(View.VISIBLE);
			new GetExpertDetailInfoTask().execute("");
		}
		else if(v.getId()==R.id.backBtn)
		{
			this.finish();
		}

	}
	// row 0 and column 0 of the table are headers, so cells are offset by one
	private void setTime(String[][] mSchedule) {
		// Element [i-1][j-1] goes to row i, cell j; for example mSchedule[0][2] lands in row 1,
		// cell 3. The table needs at least mSchedule.length + 1 rows and enough cells per row.
		// Null or empty entries keep the cell's existing text.
		for (int i = 1; i <= mSchedule.length; i++) {
			for (int j = 1; j <= mSchedule[i - 1].length; j++) {
				TableRow t = (TableRow) tableLayout.getChildAt(i);
				TextView tv = (TextView) t.getChildAt(j);
				if (mSchedule[i - 1][j - 1] != null
						&& !mSchedule[i - 1][j - 1].equals("")) {
					tv.setText(mSchedule[i - 1][j - 1]);
				}
			}
		}

	}
	  @Override  
	  protected void onResume() {  
	      super.onResume();  
	      // Pairs with StatService.onPause so Baidu statistics can track time on this page.
	      StatService.onResume(this);  
	  }  
	  @Override  
	  protected void onPause() {  
	      super.onPause();  
	      StatService.onPause(this);  
	  } 
	  
	
	/**
	 * isGetOk is written in doInBackground and read in onPostExecute. AsyncTask runs these in that
	 * order, so the flag is set before it is read.
	 */
	private class GetExpertDetailInfoTask extends AsyncTask<String, Integer, String> {
		boolean isGetOk;

		@Override
		protected void onPostExecute(String result) {

			loading.setVisibility(View.GONE);
			// The datasource is rendered only on success, so after a failed load the detail layout
			// is not shown.
			if (isGetOk) {
				netfaild.setVisibility(View.GONE);//隐藏网络异常
				expertdetail_layout.setVisibility(View.VISIBLE);
				initDataView();
				setTime(eInfoDatasource.getmSchedule());
			} else {
				loading.setVisibility(View.GONE);
				netfaild.setVisibility(View.VISIBLE);
			}

		}

		@Override
		protected String doInBackground(String... params) {
			// Runs on a worker thread; only the success flag matters, so the result string is
			// null.
			isGetOk = eInfoDatasource.getExpertInfo(docId);
			return null;
		}
	}
    /**
     * Fades each photo in over 500 ms the first time its URI finishes loading in this process. The
     * URI list is static and synchronized, so reopening the same doctor shows the photo without
     * the fade.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
}
