/*
 * Holds one news item's text fields as plain strings, all null until set.
 */
package com.caldenex.dayima.doc.model;

public class NewsData {
    private String title;
    private String url;
    private String descript;
    /**
     * Exposed as setImage and getImage rather than under this field's name.
     */
    private String imagepath;
    private String date;
    private String contents;
    /**
     * Every setter stores its argument as is, so null or empty values pass through unchanged.
     */
    public void setTitle(String arg){
    	title=arg;
    }
    public void setUrl(String arg){
    	url=arg;
    }
    public void setDescript(String arg){
    	descript=arg;
    }
    public void setImage(String arg){
    	imagepath=arg;
    }
    public void setDate(String arg){
    	date=arg;
    }
    public void setContents(String arg){
    	contents=arg;
    }
    public String getTitle(){
    	return title;
    }
    public String getUrl(){
    	return url;
    }
    public String getDescript(){
    	return descript;
    }
    public String getImage(){
    	return imagepath;
    }
    public String getDate(){
    	return date;
    }
    public String getContents(){
    	return contents;
    }
}
