/*
 * Carries five counter values, set and read through plain accessor pairs with no parsing or
 * validation.
 */
package com.caldenex.dayima.model;

public class HomeBadgeInfo {

	private String comment_num;
	/**
	 * news is the only count held as an int and defaults to 0; comment_num, ask_num, plus_num and
	 * consult_num are strings kept exactly as set and are null until set.
	 */
	private int news;
	private String ask_num;
	private String plus_num;
	private String consult_num;

	public String getComment_num() {
		return comment_num;
	}

	public void setComment_num(String comment_num) {
		this.comment_num = comment_num;
	}

	public int getNews() {
		return news;
	}

	public void setNews(int news) {
		this.news = news;
	}

	public String getAsk_num() {
		return ask_num;
	}

	public void setAsk_num(String ask_num) {
		this.ask_num = ask_num;
	}

	public String getPlus_num() {
		return plus_num;
	}

	public void setPlus_num(String plus_num) {
		this.plus_num = plus_num;
	}

	public String getConsult_num() {
		return consult_num;
	}

	public void setConsult_num(String consult_num) {
		this.consult_num = consult_num;
	}

}
