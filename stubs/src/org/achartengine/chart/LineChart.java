// Stands in for achartengine's org.achartengine.chart.LineChart (the library is served by no registry).
package org.achartengine.chart;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/** Joins each series' points with lines and marks them with the series' point style. */
public class LineChart extends XYChart {

	public LineChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(dataset, renderer);
	}

	@Override
	protected void drawSeries(Canvas canvas, Paint paint, float[] points, XYSeriesRenderer renderer) {
		float density = Resources.getSystem().getDisplayMetrics().density;
		paint.setColor(renderer.getColor());
		// The line width is fixed at one density-independent pixel here, whereas achartengine
		// takes it from the series renderer's line width.
		paint.setStrokeWidth(density);
		for (int i = 2; i < points.length; i += 2) {
			canvas.drawLine(points[i - 2], points[i - 1], points[i], points[i + 1], paint);
		}
		if (renderer.getPointStyle() == PointStyle.CIRCLE) {
			paint.setStyle(renderer.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
			for (int i = 0; i < points.length; i += 2) {
				canvas.drawCircle(points[i], points[i + 1], 3 * density, paint);
			}
		}
	}
}
