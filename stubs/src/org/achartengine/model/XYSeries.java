// Stands in for achartengine's org.achartengine.model.XYSeries (the library is served by no registry).
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/** One series of (x, y) points, in the order they were added. */
public class XYSeries {
	private final List<double[]> mPoints = new ArrayList<double[]>();

	/** This stand-in draws no legend, so the title is not kept. */
	public XYSeries(String title) {
	}

	public void add(double x, double y) {
		mPoints.add(new double[] { x, y });
	}

	public int getItemCount() {
		return mPoints.size();
	}

	public double getX(int index) {
		return mPoints.get(index)[0];
	}

	public double getY(int index) {
		return mPoints.get(index)[1];
	}
}
