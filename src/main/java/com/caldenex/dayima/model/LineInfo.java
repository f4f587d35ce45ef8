/*
 * Getters only, so points and date read null and both colours read 0, which as an ARGB int is
 * fully transparent black.
 */
package com.caldenex.dayima.model;

/**
 * One line of the FoldLine chart: values, their "M-D" dates and colours. Nothing in the app fills
 * it yet.
 */
public class LineInfo {
	private int[] points;
	private String[] date;
	private int pointColor;
	private int lineColor;

	public int[] getPoints() {
		return points;
	}

	public String[] getDate() {
		return date;
	}

	public int getPointColor() {
		return pointColor;
	}

	public int getLineColor() {
		return lineColor;
	}
}
