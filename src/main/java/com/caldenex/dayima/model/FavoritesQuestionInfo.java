/*
 * Adds to a question a favorite record id, 0 until set, and a sync flag, false until set; every
 * QuestionInfo field, including its HTML-filtering title setter, is inherited unchanged.
 */
package com.caldenex.dayima.model;

public class FavoritesQuestionInfo extends QuestionInfo {
	private long FavorID = 0;
	private boolean favorSynflag = false;
	
	public long getFavorID() {
		return FavorID;
	}
	public void setFavorID(long favorID) {
		FavorID = favorID;
	}
	public boolean getFavorSynflag() {
		return favorSynflag;
	}
	public void setFavorSynflag(boolean _favorSynflag) {
		this.favorSynflag = _favorSynflag;
	}
	
}
