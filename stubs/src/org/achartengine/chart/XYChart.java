// Stands in for achartengine's org.achartengine.chart.XYChart (the library is served by no registry).
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.text.DecimalFormat;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Draws the frame of an XY chart (margins, titles, axes, grid, numeric and text labels) for the
 * renderer's visible X/Y ranges; subclasses draw the series themselves.
 */
public abstract class XYChart {
	protected final XYMultipleSeriesDataset mDataset;
	protected final XYMultipleSeriesRenderer mRenderer;
	/** The plot area of the last draw, in pixels. */
	private final Rect mPlot = new Rect();

	protected XYChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		mDataset = dataset;
		mRenderer = renderer;
	}

	public XYMultipleSeriesRenderer getRenderer() {
		return mRenderer;
	}

	/** Draws one series; points holds x0, y0, x1, y1, ... in pixels. */
	protected abstract void drawSeries(Canvas canvas, Paint paint, float[] points, XYSeriesRenderer renderer);

	/**
	 * No legend is drawn here, whereas achartengine draws one unless the renderer turns it off.
	 */
	public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
		XYMultipleSeriesRenderer r = mRenderer;
		double minX = r.getXAxisMin(), maxX = r.getXAxisMax();
		double minY = r.getYAxisMin(), maxY = r.getYAxisMax();
		float ts = r.getLabelsTextSize();
		float pad = ts / 2;
		paint.setTextSize(ts);
		paint.setStrokeWidth(0);
		paint.setStyle(Paint.Style.FILL);

		Map<Double, String> yLabels = labels(minY, maxY, r.getYLabels(), r.getYTextLabels());
		Map<Double, String> xLabels = labels(minX, maxX, r.getXLabels(), r.getXTextLabels());
		float yLabelsWidth = 0;
		for (String label : yLabels.values()) {
			for (String line : label.split("\n")) {
				yLabelsWidth = Math.max(yLabelsWidth, paint.measureText(line));
			}
		}
		float yTitleWidth = r.getYTitle().length() > 0 ? ts * 1.5f : 0;
		int left = (int) (x + pad + yTitleWidth + yLabelsWidth + pad);
		int top = (int) (y + (r.getChartTitle().length() > 0 ? ts * 2.5f : ts));
		int right = (int) (x + width - ts);
		int bottom = (int) (y + height - (r.getXTitle().length() > 0 ? ts * 3.5f : ts * 2));
		mPlot.set(left, top, right, bottom);
		double xScale = (right - left) / (maxX - minX);
		double yScale = (bottom - top) / (maxY - minY);

		if (r.isApplyBackgroundColor()) {
			paint.setColor(r.getMarginsColor());
			canvas.drawRect(x, y, x + width, y + height, paint);
			paint.setColor(r.getBackgroundColor());
			canvas.drawRect(mPlot, paint);
		}

		Align yAlign = r.getYLabelsAlign();
		float yLabelX = x + pad + yTitleWidth
				+ (yAlign == Align.LEFT ? 0 : yAlign == Align.CENTER ? yLabelsWidth / 2 : yLabelsWidth);
		paint.setTextAlign(yAlign);
		for (Map.Entry<Double, String> label : yLabels.entrySet()) {
			float py = (float) (bottom - (label.getKey() - minY) * yScale);
			if (r.isShowGridX()) {
				paint.setColor(r.getGridColor());
				canvas.drawLine(left, py, right, py, paint);
			}
			paint.setColor(r.getYLabelsColor());
			drawString(canvas, label.getValue(), yLabelX, py, paint);
		}
		paint.setTextAlign(r.getXLabelsAlign());
		for (Map.Entry<Double, String> label : xLabels.entrySet()) {
			float px = (float) (left + (label.getKey() - minX) * xScale);
			if (r.isShowGridY()) {
				paint.setColor(r.getGridColor());
				canvas.drawLine(px, top, px, bottom, paint);
			}
			paint.setColor(r.getXLabelsColor());
			drawString(canvas, label.getValue(), px, bottom + ts, paint);
		}

		paint.setColor(r.getLabelsColor());
		paint.setTextAlign(Align.CENTER);
		canvas.drawText(r.getChartTitle(), (left + right) / 2f, y + ts * 1.5f, paint);
		canvas.drawText(r.getXTitle(), (left + right) / 2f, bottom + ts * 3, paint);
		float titleX = x + pad + ts;
		float titleY = (top + bottom) / 2f;
		canvas.save();
		canvas.rotate(-90, titleX, titleY);
		canvas.drawText(r.getYTitle(), titleX, titleY, paint);
		canvas.restore();

		// Points a little outside the plot area are still drawn whole.
		canvas.save();
		canvas.clipRect(left - pad, top - pad, right + pad, bottom + pad);
		for (int i = 0; i < mDataset.getSeriesCount() && i < r.getSeriesRendererCount(); i++) {
			XYSeries series = mDataset.getSeriesAt(i);
			float[] points = new float[series.getItemCount() * 2];
			for (int k = 0; k < series.getItemCount(); k++) {
				points[2 * k] = (float) (left + (series.getX(k) - minX) * xScale);
				points[2 * k + 1] = (float) (bottom - (series.getY(k) - minY) * yScale);
			}
			drawSeries(canvas, paint, points, r.getSeriesRendererAt(i));
			paint.setStrokeWidth(0);
			paint.setStyle(Paint.Style.FILL);
		}
		canvas.restore();

		paint.setColor(r.getAxesColor());
		canvas.drawLine(left, bottom, right, bottom, paint);
		canvas.drawLine(left, top, left, bottom, paint);
	}

	/**
	 * Moves the visible X range by dx pixels of the last drawn plot width (positive = to larger X),
	 * not beyond the renderer's pan limits.
	 */
	public void panX(float dx) {
		// In achartengine, panning is done by its touch tools and not by a method of the chart;
		// here only X moves, and the Y pan limits are never read.
		if (mPlot.width() <= 0) {
			return;
		}
		double min = mRenderer.getXAxisMin(), max = mRenderer.getXAxisMax();
		double d = dx * (max - min) / mPlot.width();
		double[] limits = mRenderer.getPanLimits();
		if (limits != null) {
			if (d < 0) {
				d = Math.min(0, Math.max(d, limits[0] - min));
			} else {
				d = Math.max(0, Math.min(d, limits[1] - max));
			}
		}
		mRenderer.setXAxisMin(min + d);
		mRenderer.setXAxisMax(max + d);
	}

	/**
	 * The labels inside min..max: about count round numeric ones (those at a text label's value
	 * give way to it), then the text labels.
	 */
	private static Map<Double, String> labels(double min, double max, int count, Map<Double, String> texts) {
		Map<Double, String> labels = new LinkedHashMap<Double, String>();
		if (count > 0 && max > min) {
			double raw = (max - min) / count;
			double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
			double f = raw / magnitude;
			double step = (f > 5 ? 10 : f > 2 ? 5 : f > 1 ? 2 : 1) * magnitude;
			DecimalFormat format = new DecimalFormat("0.##");
			for (long k = (long) Math.ceil(min / step - 1e-9); k * step <= max + step * 1e-9; k++) {
				double value = Math.round(k * step * 1e6) / 1e6;
				if (!texts.containsKey(value)) {
					labels.put(value, format.format(value));
				}
			}
		}
		for (Map.Entry<Double, String> text : texts.entrySet()) {
			if (text.getKey() >= min && text.getKey() <= max) {
				labels.put(text.getKey(), text.getValue());
			}
		}
		return labels;
	}

	/** Draws text whose lines ("\n") are centred vertically on y. */
	private static void drawString(Canvas canvas, String text, float x, float y, Paint paint) {
		String[] lines = text.split("\n");
		float lineHeight = paint.getTextSize() * 1.2f;
		for (int i = 0; i < lines.length; i++) {
			float baseline = y + (i - (lines.length - 1) / 2f) * lineHeight + paint.getTextSize() / 3;
			canvas.drawText(lines[i], x, baseline, paint);
		}
	}
}
