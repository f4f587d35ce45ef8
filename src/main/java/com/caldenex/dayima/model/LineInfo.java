package com.caldenex.dayima.model;

/**
 * 折线统计图（FoldLine）的一条线：每个点的天数和日期（"月-日"），点和线的颜色
 */
public class LineInfo {

	int[] points;
	String[] date;
	int pointColor;
	int lineColor;

	public int[] getPoints() {
		return points;
	}

	public void setPoints(int[] points) {
		this.points = points;
	}

	public String[] getDate() {
		return date;
	}

	public void setDate(String[] date) {
		this.date = date;
	}

	public int getPointColor() {
		return pointColor;
	}

	public void setPointColor(int pointColor) {
		this.pointColor = pointColor;
	}

	public int getLineColor() {
		return lineColor;
	}

	public void setLineColor(int lineColor) {
		this.lineColor = lineColor;
	}
}
