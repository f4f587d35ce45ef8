/*
 * Getters only: with no setters or constructor, both scale counts read 0 and all three label
 * arrays read null, so callers must check for null before indexing them.
 */
package com.caldenex.dayima.model;

/**
 * Axes of the FoldLine chart: scale counts and labels. Nothing in the app fills it yet.
 */
public class CharInfo {
	private int xScaleNum;
	private int yScaleNum;
	private String[] xScaleDownLable;
	private String[] yScaleLeftLable;
	private String[] yScaleRightLable;

	public int getxScaleNum() {
		return xScaleNum;
	}

	public int getyScaleNum() {
		return yScaleNum;
	}

	public String[] getxScaleDownLable() {
		return xScaleDownLable;
	}

	public String[] getyScaleLeftLable() {
		return yScaleLeftLable;
	}

	public String[] getyScaleRightLable() {
		return yScaleRightLable;
	}
}
