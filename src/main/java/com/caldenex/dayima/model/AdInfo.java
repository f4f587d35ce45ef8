/*
 * Holds one advertisement's title, link URL, image and telephone, built either through setters or
 * from a JSON object by fromJSONObject, which can decline to build one.
 */
package com.caldenex.dayima.model;

import org.json.JSONObject;

public class AdInfo {
	private String title;
	private String url;
	private String image;
	private String telephone;

	public AdInfo() {

	}

	public AdInfo(String title, String url, String image, String telephone) {
		super();
		this.title = title;
		this.url = url;
		this.image = image;
		this.telephone = telephone;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getImage() {
		return image;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTitle(String name) {
		this.title = name;
	}

	public void setUrl(String id) {
		this.url = id;
	}

	public void setImage(String imagePath) {
		this.image = imagePath;

	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;

	}

	/**
	 * True for any non-null telephone, including an empty string; isImage applies the same test to
	 * image.
	 */
	public boolean isTelephone() {
		return telephone != null ? true : false;
	}

	public boolean isImage() {
		return image != null ? true : false;
	}

	/**
	 * Reads all four keys with optString and returns a new AdInfo only if title or image is
	 * non-null and telephone or url is non-null; otherwise it returns null, so callers must check
	 * the result. The first AdInfo created here is replaced or dropped, never returned.
	 */
	public static AdInfo fromJSONObject(JSONObject adObj) {
		AdInfo _ad = new AdInfo();
		String _title = adObj.optString("title");
		String _url = adObj.optString("url");
		String _image = adObj.optString("image");
		String _telephone = adObj.optString("telephone");
		if ((_title != null || _image != null)
				&& (_telephone != null || _url != null)) {

			_ad = new AdInfo(_title, _url, _image, _telephone);

			return _ad;
		}

		return null;
	}

}
