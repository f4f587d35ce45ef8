/*
 * Runs a paged keyword search under the "tagSearch" action and returns whether doSubmit succeeded.
 */
package com.caldenex.dayima.net;

import android.content.Context;

import java.net.URLEncoder;

public class SearchQuestion extends AskHttpGet {
	
	public String PageSize = "20";
	String keyword;
	
	
	public SearchQuestion(Context context) {

		super(context);
		
		this.setAction("tagSearch");
	}

	//调用基类的设置params
	public boolean doSearch(String k,long PageNum)
	{
		keyword = k;
	
		
		this.addParam("keyword", URLEncoder.encode(k));
		this.addParam("pagenum", PageNum+"");
		// PageSize is a public string, so a caller can change it before doSearch. The sign uses
		// the raw keyword rather than the encoded one: "a b" with page 2 gives "a b220".
		this.addParam("pagesize", PageSize);
		
		this.setSign(k+PageNum+PageSize);
		

		return doSubmit();
	}
	

	
}
