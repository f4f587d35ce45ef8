/*
 * Shows the glossary layout and closes on the back button; nothing is loaded or passed back.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.caldenex.dayima.R;

/**
 * Explains the calendar's terms and colours; the texts are in the layout.
 */
public class GlossaryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_glossary);
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
