/*
 * The filter passes typed text to runQueryOnBackgroundThread. The returned cursor's rows are
 * created by newView and filled by bindView, and convertToString supplies the text placed in the
 * box when a row is picked.
 */
package com.caldenex.dayima.doc.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.caldenex.dayima.R;
import com.caldenex.dayima.db.HospitalSQLite;

/**
 * Hospital-name suggestions from hospital.db for the search box. The filter queries the names
 * containing the typed text, and only while setCanDropdown(true) (hospital mode); otherwise it
 * gives no suggestions.
 */
public class SearchHospitalCursorAdapter extends CursorAdapter {

	private boolean canDropdown = false;

	public SearchHospitalCursorAdapter(Context context, Cursor c) {
		// autoRequery is false, so the adapter never requeries on its own; new cursors arrive only
		// through the filter.
		super(context, c, false);
	}

	public void setCanDropdown(boolean canDropdown) {
		this.canDropdown = canDropdown;
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		if (!canDropdown || constraint == null) {
			// A null cursor gives an empty dropdown. This covers both the disabled gate and a null
			// constraint.
			return null;
		}
		return HospitalSQLite.getCursor(constraint.toString());
	}

	@Override
	public CharSequence convertToString(Cursor cursor) {
		// The cursor must contain a "name" column; otherwise getColumnIndex returns -1 and
		// getString fails.
		return cursor.getString(cursor.getColumnIndex("name"));
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.search_show_text, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		((TextView) view).setText(convertToString(cursor));
	}
}
