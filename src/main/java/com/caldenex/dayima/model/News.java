/*
 * An article record carried between screens in Intents. writeToParcel writes its twelve String
 * fields in declaration order, and CREATOR rebuilds the object through the private Parcel
 * constructor, which reads them back in the same order. Everything else is plain getters and
 * setters with no checks, so any field may be null.
 */
package com.caldenex.dayima.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 健康资讯文章. Parcelable, so a screen can hand it to NewsDetailActivity in an Intent.
 */
public class News implements Parcelable {
	private String nid;
	private String title;
	private String description;
	private String datetime;
	private String categoryid;
	private String largeimage;
	private String smallimage;
	private String url;
	private String favorid;
	private String del;
	private String collectsynflag;
	private String yizhenId;

	/**
	 * A plain constructor for code that fills an article through setters; every field starts null.
	 */
	public News() {
	}

	/**
	 * Must read in exactly the order writeToParcel writes. Because all twelve fields are Strings,
	 * a mismatch does not fail; it silently moves values, for example putting title into nid.
	 */
	private News(Parcel source) {
		nid = source.readString();
		title = source.readString();
		description = source.readString();
		datetime = source.readString();
		categoryid = source.readString();
		largeimage = source.readString();
		smallimage = source.readString();
		url = source.readString();
		favorid = source.readString();
		del = source.readString();
		collectsynflag = source.readString();
		yizhenId = source.readString();
	}

	public String getNid() {
		return nid;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getCategoryid() {
		return categoryid;
	}

	public void setCategoryid(String categoryid) {
		this.categoryid = categoryid;
	}

	public String getLargeimage() {
		return largeimage;
	}

	public void setLargeimage(String largeimage) {
		this.largeimage = largeimage;
	}

	public String getSmallimage() {
		return smallimage;
	}

	public void setSmallimage(String smallimage) {
		this.smallimage = smallimage;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFavorid() {
		return favorid;
	}

	public void setFavorid(String favorid) {
		this.favorid = favorid;
	}

	public String getDel() {
		return del;
	}

	public void setDel(String del) {
		this.del = del;
	}

	public String getCollectsynflag() {
		return collectsynflag;
	}

	public void setCollectsynflag(String collectsynflag) {
		this.collectsynflag = collectsynflag;
	}

	public String getYizhenId() {
		return yizhenId;
	}

	public void setYizhenId(String yizhenId) {
		this.yizhenId = yizhenId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Same order as the Parcel constructor reads them.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeString accepts null, so unset fields come back from the round trip as null.
		dest.writeString(nid);
		dest.writeString(title);
		dest.writeString(description);
		dest.writeString(datetime);
		dest.writeString(categoryid);
		dest.writeString(largeimage);
		dest.writeString(smallimage);
		dest.writeString(url);
		dest.writeString(favorid);
		dest.writeString(del);
		dest.writeString(collectsynflag);
		dest.writeString(yizhenId);
	}

	/**
	 * Android finds this field by the name CREATOR when unparceling, so it must stay public,
	 * static and named this way.
	 */
	public static final Creator<News> CREATOR = new Creator<News>() {

		@Override
		public News createFromParcel(Parcel source) {
			// Each call builds a new News, so changes on the receiving screen do not affect the
			// sender's object.
			return new News(source);
		}

		@Override
		public News[] newArray(int size) {
			// Returns an array of nulls for the framework to fill.
			return new News[size];
		}
	};
}
