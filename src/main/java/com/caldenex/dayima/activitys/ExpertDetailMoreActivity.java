/*
 * Shows a doctor's longer details from the extras ExpertDetailActivity sends: the name for the
 * title, a synopsis, notes and an address. It sets the title and back button, then fills three
 * text views.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.caldenex.dayima.R;
import com.caldenex.dayima.util.BackButtonUtil;
import com.caldenex.dayima.util.TitleUtil;

public class ExpertDetailMoreActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expertdetailmore);
		Bundle expertbBundle=getIntent().getExtras();
		String docName = expertbBundle.getString("docName");
		String synopsis = expertbBundle.getString("synopsis");
		String notes = expertbBundle.getString("notes");
		String adress = expertbBundle.getString("adress");
		new TitleUtil(this, R.id.titleText, docName+"医生");
		new BackButtonUtil(this,R.id.backBtn);
		View expert_synopsis_layout=findViewById(R.id.expert_synopsis_layout);
		TextView synopsistText=(TextView)findViewById(R.id.synopsis);
		// An empty synopsis hides its whole block; otherwise the text is indented with four
		// spaces.
		if (!synopsis.equals("")){
			synopsistText.setText("    "+synopsis);
		}else{
			expert_synopsis_layout.setVisibility(View.GONE);
		}
		
		TextView notesText=(TextView)findViewById(R.id.notes);
		// Notes and address are always shown, each prefixed by its label string, even when the
		// value is empty.
		notesText.setText(getString(R.string.expertdetail_notes_text)+notes);
		TextView adressText=(TextView)findViewById(R.id.table_adress);
		adressText.setText(getString(R.string.expertdetail_adress_text)+adress);
	}
	  @Override  
	  protected void onResume() {  
	      super.onResume();  
	      // Pairs with StatService.onPause for Baidu page statistics.
	      StatService.onResume(this);  
	  }  
	  @Override  
	  protected void onPause() {  
	      super.onPause();  
	      StatService.onPause(this);  
	  } 
	

}
