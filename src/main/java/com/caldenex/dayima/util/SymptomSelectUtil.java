/*
 * Shows a dialog listing eight symptoms for one date, prefilled from the current user's stored
 * record, and on OK writes the chosen values back. The constructor loads the record and copies its
 * eight values, in a fixed order, into the datasource's image tags before binding the list.
 * onOkclick reads the tags back in the same order, then updates, deletes or inserts the row. The
 * OK handler runs onOkclick before telling the click listener and dismissing, so the listener's
 * refresh flag already reflects the write. Cancel only notifies and dismisses.
 */
package com.caldenex.dayima.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;
import com.caldenex.dayima.adapter.SymptomAdapter;
import com.caldenex.dayima.datasource.GetSymptomDatasource;
import com.caldenex.dayima.db.SqlUtilRecord;
import com.caldenex.dayima.model.Record;

import java.util.ArrayList;
import java.util.List;

public class SymptomSelectUtil {
	Dialog dialog;
	private Button dialog_button_ok;
	private Button dialog_button_cancle;
	private ListView symptom_list;
	int width;
	int height;
	GetSymptomDatasource getSymptomDatasource;
	String datetime;
	OnMyClickListener onMyClickListener;
	OnMyDismissListener onMyDismissListener;
	/**
	 * Symptom values for the date, 0 when nothing is stored; the constructor fills them from the
	 * record and onOkclick overwrites them from the list.
	 */
	int menstrual = 0;
	int nausea = 0;
	int constipation = 0;
	int headache = 0;
	int ventosity = 0;
	int bodyaches = 0;
	int luucorrhea = 0;
	int breastpain = 0;
	/**
	 * Values read back from the datasource in onOkclick; indices 0 to 7 follow the same order as
	 * oldlist.
	 */
	List<Integer> list = new ArrayList<Integer>();
	/**
	 * Values loaded at construction in the fixed order menstrual, nausea, constipation, headache,
	 * ventosity, bodyaches, luucorrhea, breastpain; datasource row i gets entry i as its tag.
	 */
	List<Integer> oldlist = new ArrayList<Integer>();
	SqlUtilRecord sqlUtilRecord;
	Record record;
	/**
	 * Set true whenever onOkclick writes to the database, then passed to the click listener.
	 */
	boolean isNeedRefresh = false;
	SymptomAdapter sAdapter; 

	public SymptomSelectUtil(Context context, String datetime) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.activity_symptom, null);
		dialog = new Dialog(context, R.style.MyDialog);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
		// Content is sized to 90% of screen width and 80% of height; multiplying before dividing
		// keeps integer precision, e.g. a 1080 by 1920 screen gives 972 by 1536.
		dialog.setContentView(view, new RelativeLayout.LayoutParams(width * 9
				/ 10, height * 8 / 10));
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (onMyDismissListener != null) {
					onMyDismissListener.onDismiss(dialog);
				}
			}
		});
		this.datetime = datetime;
		symptom_list = (ListView) view.findViewById(R.id.symptom_list);
		getSymptomDatasource = new GetSymptomDatasource(context);
		sqlUtilRecord = new SqlUtilRecord(context);
		// Null when no row exists for this date and user; then every symptom stays 0 and onOkclick
		// takes the insert path.
		record = sqlUtilRecord.getRecordIsExist(datetime,
				String.valueOf(UserToken.getUserID()));
		if (null != record) {
			menstrual = record.getMenstrual();
			nausea = record.getNausea();
			constipation = record.getConstipation();
			headache = record.getHeadache();
			ventosity = record.getVentosity();
			bodyaches = record.getBodyaches();
			luucorrhea = record.getLuucorrhea();
			breastpain = record.getBreastpain();
		}
		oldlist.add(menstrual);
		oldlist.add(nausea);
		oldlist.add(constipation);
		oldlist.add(headache);
		oldlist.add(ventosity);
		oldlist.add(bodyaches);
		oldlist.add(luucorrhea);
		oldlist.add(breastpain);
		// Each stored value becomes a string tag; the datasource may have at most eight rows
		// because oldlist holds exactly eight, and onOkclick needs at least eight.
		for (int index = 0; index < getSymptomDatasource.getCount(); index++) {
			getSymptomDatasource.setImgTag(index,
					String.valueOf(oldlist.get(index)));
		}
		sAdapter=new SymptomAdapter(context);
		sAdapter.setDatasource(getSymptomDatasource);
		symptom_list.setAdapter(sAdapter);
		dialog_button_ok = (Button) view.findViewById(R.id.dialog_button_ok);
		dialog_button_cancle = (Button) view
				.findViewById(R.id.dialog_button_cancle);
		dialog_button_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Writes before notifying so isNeedRefresh is already set when the listener runs.
				onOkclick();
				if (onMyClickListener != null) {
					onMyClickListener.onClick(true, isNeedRefresh);
				}
				dialog.dismiss();
			}
		});
		dialog_button_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel writes nothing and reports false for isOk.
				if (onMyClickListener != null) {
					onMyClickListener.onClick(false, isNeedRefresh);
				}
				dialog.dismiss();
			}
		});
	}

	public void show() {
		dialog.show();
	}

	/**
	 * Returns this so the setters can be chained; the listener is read only when a button is
	 * pressed, so it can be set any time before that.
	 */
	public SymptomSelectUtil setOnMyClickListener(OnMyClickListener l) {
		this.onMyClickListener = l;
		return this;
	}

	public SymptomSelectUtil setOnMyDismissListener(OnMyDismissListener l) {
		this.onMyDismissListener = l;
		return this;
	}

	/**
	 * Each tag must parse as an integer, or parseInt throws NumberFormatException.
	 */
	public void onOkclick() {
		for (int index = 0; index < getSymptomDatasource.getCount(); index++) {
			list.add(Integer.parseInt(getSymptomDatasource.getImgTag(index)));
		}
		menstrual = list.get(0);
		nausea = list.get(1);
		constipation = list.get(2);
		headache = list.get(3);
		ventosity = list.get(4);
		bodyaches = list.get(5);
		luucorrhea = list.get(6);
		breastpain = list.get(7);
		if (null != record) {
			// Nothing is written when all eight values equal the stored ones, leaving
			// isNeedRefresh unchanged.
			if (menstrual != record.getMenstrual()
					|| nausea != record.getNausea()
					|| constipation != record.getConstipation()
					|| headache != record.getHeadache()
					|| ventosity != record.getVentosity()
					|| bodyaches != record.getBodyaches()
					|| luucorrhea != record.getLuucorrhea()
					|| breastpain != record.getBreastpain()) {
				// Rows with a nonzero sync id get updateflag 1 before their values change;
				// unsynced rows keep their flag.
				if (record.getSyncid() != 0) {
					record.setUpdateflag(1);
				}
				record.setMenstrual(menstrual);
				record.setNausea(nausea);
				record.setConstipation(constipation);
				record.setHeadache(headache);
				record.setVentosity(ventosity);
				record.setBodyaches(bodyaches);
				record.setLuucorrhea(luucorrhea);
				record.setBreastpaine(breastpain);
				// isDefault is checked after the new values are set, so it sees the edited record:
				// an unsynced default row is deleted outright, while a synced one is kept with
				// deleteflag 1 below.
				if (record.isDefault() && record.getSyncid() == 0) {
					sqlUtilRecord.deleltRecord(datetime,
							String.valueOf(UserToken.getUserID()));
					isNeedRefresh = true;
				} else {
					// A record soft-deleted when emptied is shown again once it has a value.
					record.setDeleteflag(0);
					if (record.isDefault() && record.getSyncid() != 0) {
						record.setDeleteflag(1);
					}
					sqlUtilRecord.updateRecord(record,
							String.valueOf(UserToken.getUserID()));
					isNeedRefresh = true;
				}
			}
		} else {
			// With no existing row, an all-zero selection writes nothing; any nonzero value
			// inserts a new row carrying all eight values.
			if (menstrual != 0 || nausea != 0 || constipation != 0
					|| headache != 0 || ventosity != 0 || bodyaches != 0
					|| luucorrhea != 0 || breastpain != 0) {
				sqlUtilRecord.insertRecord(0,
						String.valueOf(UserToken.getUserID()), datetime, -1, -1,
						0, "", -1, 0, 0, 0, "0", "0", "", "", menstrual,
						nausea, constipation, headache, ventosity, bodyaches,
						luucorrhea, breastpain, 0, "");
				isNeedRefresh = true;
			}
		}
		
	}

	/**
	 * isOk is true for the OK button and false for cancel.
	 */
	public interface OnMyClickListener {
		public void onClick(boolean isOk, boolean isNeedRefresh);
	}

	public interface OnMyDismissListener {
		public void onDismiss(DialogInterface dialog);
	}
}
