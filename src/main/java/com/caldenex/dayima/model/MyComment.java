/*
 * All fields are Strings stored as given. The linked article lives in a News object created along
 * with the comment, so callers fill it through getNews() and the News setters rather than
 * replacing it.
 */
package com.caldenex.dayima.model;

/**
 * 我的评论, with the article it belongs to. getNews() is never null: the parser fills it.
 */
public class MyComment {
	private String commentid;
	private String healthid;
	private String createtime;
	private String content;
	private String replycotent;
	private String userid;
	private String username;
	private String userphoto;
	/**
	 * There is no setter for news, so getNews returns the same instance every time; changes made
	 * through it are seen by everyone holding this comment.
	 */
	private News news = new News();

	public String getCommentid() {
		return commentid;
	}

	public void setCommentid(String commentid) {
		this.commentid = commentid;
	}

	public String getHealthid() {
		return healthid;
	}

	public void setHealthid(String healthid) {
		this.healthid = healthid;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getReplycotent() {
		return replycotent;
	}

	public void setReplycotent(String replycotent) {
		this.replycotent = replycotent;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserphoto() {
		return userphoto;
	}

	public void setUserphoto(String userphoto) {
		this.userphoto = userphoto;
	}

	public News getNews() {
		return news;
	}
}
