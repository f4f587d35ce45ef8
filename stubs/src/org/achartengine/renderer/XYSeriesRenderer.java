// Stands in for achartengine's org.achartengine.renderer.XYSeriesRenderer (the library is served by no registry).
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

/** Colour and point marks of one series. */
public class XYSeriesRenderer {
	private int mColor = Color.BLUE;
	/**
	 * When it is left unset, no points are marked here, whereas achartengine defaults to
	 * PointStyle.POINT.
	 */
	private PointStyle mPointStyle;
	private boolean mFillPoints;

	public int getColor() {
		return mColor;
	}

	public void setColor(int color) {
		mColor = color;
	}

	public PointStyle getPointStyle() {
		return mPointStyle;
	}

	public void setPointStyle(PointStyle style) {
		mPointStyle = style;
	}

	public boolean isFillPoints() {
		return mFillPoints;
	}

	public void setFillPoints(boolean fill) {
		mFillPoints = fill;
	}
}
