package com.caldenex.dayima.model;

/**
 * 折线统计图（FoldLine）的坐标轴信息
 */
public class CharInfo {

	// X 轴刻度数
	int xScaleNum;
	// Y 轴刻度数
	int yScaleNum;
	// X 轴下方的刻度标题（月份），比 xScaleNum 多一个：第一个写在原点
	String[] xScaleDownLable;
	// Y 轴左侧的刻度标题
	String[] yScaleLeftLable;
	// Y 轴右侧的刻度标题
	String[] yScaleRightLable;

	public int getxScaleNum() {
		return xScaleNum;
	}

	public void setxScaleNum(int xScaleNum) {
		this.xScaleNum = xScaleNum;
	}

	public int getyScaleNum() {
		return yScaleNum;
	}

	public void setyScaleNum(int yScaleNum) {
		this.yScaleNum = yScaleNum;
	}

	public String[] getxScaleDownLable() {
		return xScaleDownLable;
	}

	public void setxScaleDownLable(String[] xScaleDownLable) {
		this.xScaleDownLable = xScaleDownLable;
	}

	public String[] getyScaleLeftLable() {
		return yScaleLeftLable;
	}

	public void setyScaleLeftLable(String[] yScaleLeftLable) {
		this.yScaleLeftLable = yScaleLeftLable;
	}

	public String[] getyScaleRightLable() {
		return yScaleRightLable;
	}

	public void setyScaleRightLable(String[] yScaleRightLable) {
		this.yScaleRightLable = yScaleRightLable;
	}
}
