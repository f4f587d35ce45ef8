/*
 * Shows one row per symptom, with a text and three level images, where the row's image tag in
 * GetSymptomDatasource holds a level from 0 to 3 as a string. getView reads the level, lights that
 * many images from the left, and installs tap handlers that write a new level back into the data
 * source and relight the images directly. setDatasource must be called before the list binds,
 * since getCount and getView read the source with no null check. The eight int fields are copies
 * of the tags at positions 0 to 7, refreshed on each bind.
 */
package com.caldenex.dayima.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldenex.dayima.R;
import com.caldenex.dayima.datasource.GetSymptomDatasource;

public class SymptomAdapter extends BaseAdapter {

		Context mContext;
		GetSymptomDatasource symptomDatasource;
		int[] image = new int[] {R.drawable.symptom_menstrual,R.drawable.symptom_nausea,
				R.drawable.symptom_constipation,R.drawable.symptom_headache,R.drawable.symptom_bloating,R.drawable.symptom_body_aches,
				R.drawable.symptom_leucorrhea,R.drawable.symptom_breast};
		/**
		 * Hold the tags of positions 0 to 7 in this order, filled by setDatasource and read by the
		 * switch in getView.
		 */
		int menstrual = 0;
		int nausea =0 ;
		int constipation = 0;
		int headache = 0;
		int ventosity = 0;
		int bodyaches = 0;
		int luucorrhea = 0;
		int breastpain = 0;
		
		public SymptomAdapter(Context context ) {
			mContext = context;
		}

		/**
		 * Takes a snapshot of the tags at positions 0–7. The data source needs at least eight
		 * entries, each an integer string, or this throws. Later taps change the tags; getView
		 * takes this snapshot again on every bind.
		 */
		public void setDatasource(GetSymptomDatasource getSymptomDatasource) {
			this.symptomDatasource = getSymptomDatasource;
			menstrual = Integer.parseInt(symptomDatasource.getImgTag(0));
			nausea = Integer.parseInt(symptomDatasource.getImgTag(1));
			constipation = Integer.parseInt(symptomDatasource.getImgTag(2));
			headache = Integer.parseInt(symptomDatasource.getImgTag(3));
			ventosity = Integer.parseInt(symptomDatasource.getImgTag(4));
			bodyaches = Integer.parseInt(symptomDatasource.getImgTag(5));
			luucorrhea = Integer.parseInt(symptomDatasource.getImgTag(6));
			breastpain = Integer.parseInt(symptomDatasource.getImgTag(7));
		}

		@Override
		public int getCount() {
			return symptomDatasource.getCount();
		}

		@Override
		public Object getItem(int position) {
			// Rows have no item object or stable id; the list gets null and 0 for every position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder=null;
			int symp_num = 0;
			if(convertView==null){
				// The three image views and the text are found once per inflated row and kept in
				// the view's tag, so a recycled row skips findViewById.
				holder = new Holder();
				convertView = LayoutInflater.from(mContext)
						.inflate(R.layout.adapter_symptomitem, null);
				holder.symptom_text = (TextView) convertView.findViewById(R.id.symptom_text);
				holder.stmptom_img1 = (ImageView) convertView.findViewById(R.id.stmptom_img1);
				holder.stmptom_img2 = (ImageView) convertView.findViewById(R.id.stmptom_img2);
				holder.stmptom_img3 = (ImageView) convertView.findViewById(R.id.stmptom_img3);
				convertView.setTag(holder);
				
			}else{
				holder = (Holder) convertView.getTag();
			}
			holder.symptom_text.setText(symptomDatasource.getSymptom(position));
			// If any of the eight values captured in setDatasource is non-zero, rows 0–7 show
			// those captured values instead of this live tag. The capture is refreshed on every
			// bind, so it matches the live tags. The live tag decides only when all eight are
			// zero, or for positions above 7.
			setDatasource(symptomDatasource);
			// The tag must parse as an int; a non-numeric tag throws NumberFormatException here.
			symp_num = Integer.parseInt(symptomDatasource.getImgTag(position));
			Log.d("tag", symp_num+"");
			if(menstrual != 0|| nausea != 0 || constipation != 0 
					|| headache != 0 || ventosity != 0 || bodyaches != 0 || luucorrhea !=0
					|| breastpain != 0){
				switch (position) {
				case 0:
					symp_num = menstrual;
					break;
				case 1:
					symp_num = nausea;
					break;
				case 2:
					symp_num = constipation;
					break;
				case 3:
					symp_num = headache;
					break;
				case 4:
					symp_num = ventosity;
					break;
				case 5:
					symp_num = bodyaches;
					break;
				case 6:
					symp_num = luucorrhea;
					break;
				case 7:
					symp_num = breastpain;
					break;
				}
			}
			// Level n lights the first n images: 0 all dark, 1 the first, 2 the first two, 3 all
			// three; any other number, such as 4 or -1, shows all dark.
			if ( symp_num == 0) {
				holder.stmptom_img1.setImageResource(R.drawable.symptom_dark);
				holder.stmptom_img2.setImageResource(R.drawable.symptom_dark);
				holder.stmptom_img3.setImageResource(R.drawable.symptom_dark);
			}else if ( symp_num == 1 ) {
				holder.stmptom_img1.setImageResource(R.drawable.symptom_light);
				holder.stmptom_img2.setImageResource(R.drawable.symptom_dark);
				holder.stmptom_img3.setImageResource(R.drawable.symptom_dark);
			}else if( symp_num == 2) {
				holder.stmptom_img1.setImageResource(R.drawable.symptom_light);
				holder.stmptom_img2.setImageResource(R.drawable.symptom_light);
				holder.stmptom_img3.setImageResource(R.drawable.symptom_dark);
			}else if(symp_num == 3) {
				holder.stmptom_img1.setImageResource(R.drawable.symptom_light);
				holder.stmptom_img2.setImageResource(R.drawable.symptom_light);
				holder.stmptom_img3.setImageResource(R.drawable.symptom_light);
			}else{
				holder.stmptom_img1.setImageResource(R.drawable.symptom_dark);
				holder.stmptom_img2.setImageResource(R.drawable.symptom_dark);
				holder.stmptom_img3.setImageResource(R.drawable.symptom_dark);
			}
			// Final copy so the anonymous listeners can reach this row's image views.
			final Holder holders = holder ;
			// Listeners are replaced on every bind and capture the current position, so a recycled
			// row writes to the row it now shows. Tapping image k sets the tag to k, unless it
			// already is k, which resets it to "0": with tag "2", tapping the second image gives
			// "0" and all dark, while tapping the third gives "3" and all lit.
			holder.stmptom_img1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The images are relit here without notifyDataSetChanged; the next bind of
					// this row reads the new tag from the source.
					if(!symptomDatasource.getImgTag(position).equals("1")){
						symptomDatasource.setImgTag(position, "1");
						Log.d("tagss", symptomDatasource.getImgTag(position));
						holders.stmptom_img1.setImageResource(R.drawable.symptom_light);
						holders.stmptom_img2.setImageResource(R.drawable.symptom_dark);
						holders.stmptom_img3.setImageResource(R.drawable.symptom_dark);
					}else{
						// Tapping the already chosen level clears it, so each image works as a
						// toggle for its own level.
						symptomDatasource.setImgTag(position, "0");
						holders.stmptom_img1.setImageResource(R.drawable.symptom_dark);
						holders.stmptom_img2.setImageResource(R.drawable.symptom_dark);
						holders.stmptom_img3.setImageResource(R.drawable.symptom_dark);
					}
					
				}
			});
			holder.stmptom_img2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!symptomDatasource.getImgTag(position).equals("2")){
						symptomDatasource.setImgTag(position, "2");
						holders.stmptom_img1.setImageResource(R.drawable.symptom_light);
						holders.stmptom_img2.setImageResource(R.drawable.symptom_light);
						holders.stmptom_img3.setImageResource(R.drawable.symptom_dark);
					}else {
						symptomDatasource.setImgTag(position, "0");
						holders.stmptom_img1.setImageResource(R.drawable.symptom_dark);
						holders.stmptom_img2.setImageResource(R.drawable.symptom_dark);
						holders.stmptom_img3.setImageResource(R.drawable.symptom_dark);
					}
					
				}
			});
			holder.stmptom_img3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!symptomDatasource.getImgTag(position).equals("3")){
						symptomDatasource.setImgTag(position, "3");
						holders.stmptom_img1.setImageResource(R.drawable.symptom_light);
						holders.stmptom_img2.setImageResource(R.drawable.symptom_light);
						holders.stmptom_img3.setImageResource(R.drawable.symptom_light);
					}else {
						symptomDatasource.setImgTag(position, "0");
						holders.stmptom_img1.setImageResource(R.drawable.symptom_dark);
						holders.stmptom_img2.setImageResource(R.drawable.symptom_dark);
						holders.stmptom_img3.setImageResource(R.drawable.symptom_dark);
					}
				}
			});
			return convertView;
		}
		
		class Holder{
			ImageView symptom_image;
			TextView symptom_text;
			ImageView stmptom_img1,stmptom_img2,stmptom_img3;
		}

}
