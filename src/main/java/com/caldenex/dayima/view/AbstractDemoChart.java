/*
 * Helpers for achartengine line charts. buildDataset creates the series, buildRenderer creates one
 * style per series, and setChartSettings sets the shared titles, ranges and colours. Series i of
 * the dataset is drawn by renderer i, so titles, xValues, yValues, colors and styles must list the
 * series in the same order.
 */
package com.caldenex.dayima.view;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.List;

/**
 * 折线图表的公共方法：数据集、渲染器和图表设置
 */
public abstract class AbstractDemoChart {

	/**
	 * 每个标题一条曲线，第 i 条取 xValues 和 yValues 的第 i 个数组
	 */
	protected XYMultipleSeriesDataset buildDataset(String[] titles, List<double[]> xValues,
			List<double[]> yValues) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		for (int i = 0; i < titles.length; i++) {
			XYSeries series = new XYSeries(titles[i]);
			// xValues and yValues each need at least titles.length arrays, and each yV must be at
			// least as long as its xV; otherwise get or the index throws. Extra y values are
			// ignored.
			double[] xV = xValues.get(i);
			double[] yV = yValues.get(i);
			for (int k = 0; k < xV.length; k++) {
				series.add(xV[k], yV[k]);
			}
			dataset.addSeries(series);
		}
		return dataset;
	}

	/**
	 * 每种颜色一个曲线渲染器，点的样式取 styles 的同一位置
	 */
	protected XYMultipleSeriesRenderer buildRenderer(int[] colors, PointStyle[] styles) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		// The loop runs over colors, so styles needs at least colors.length entries or styles[i]
		// throws.
		for (int i = 0; i < colors.length; i++) {
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(colors[i]);
			r.setPointStyle(styles[i]);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}

	/**
	 * 设置标题、坐标轴标题、X/Y 显示范围和颜色
	 */
	protected void setChartSettings(XYMultipleSeriesRenderer renderer, String title, String xTitle,
			String yTitle, double xMin, double xMax, double yMin, double yMax, int axesColor,
			int labelsColor) {
		renderer.setChartTitle(title);
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		// Fixes the visible range explicitly instead of letting the chart fit the data.
		renderer.setXAxisMin(xMin);
		renderer.setXAxisMax(xMax);
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);
		renderer.setAxesColor(axesColor);
		renderer.setLabelsColor(labelsColor);
	}
}
