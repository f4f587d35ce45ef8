// Stands in for achartengine's org.achartengine.chart.PointStyle (the library is served by no registry).
package org.achartengine.chart;

/** How the points of a series are marked. */
public enum PointStyle {
	/**
	 * achartengine also has X, TRIANGLE, SQUARE, DIAMOND and POINT.
	 */
	CIRCLE
}
