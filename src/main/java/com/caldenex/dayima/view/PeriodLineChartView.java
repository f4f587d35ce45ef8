/*
 * Turns a list of period records into a line chart of cycle lengths with one point per record, and
 * returns it as a GraphicalView. The code first builds one series as parallel x and y lists. It
 * then sets up a renderer: the y bounds come from the smallest and largest period, each point gets
 * a date text label, and only horizontal panning is allowed. Last, it pairs the dataset and the
 * renderer in a LineChart.
 */
package com.caldenex.dayima.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.View;

import com.caldenex.dayima.app.MyApplication;
import com.caldenex.dayima.model.MyPeroid;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.GraphicalView;
import org.achartengine.chart.LineChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.chart.XYChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * 周期图表折线界面
 * 
 */
public class PeriodLineChartView extends AbstractDemoChart {

	/**
	 * Builds the period line chart.
	 * 
	 * @param context
	 *            the context
	 * @return the chart view
	 */
	public View execute(Context context, List<MyPeroid> myPeroid) {

		String[] titles = new String[] { "记录详情" };
		List<double[]> x = new ArrayList<double[]>();
		List<double[]> values = new ArrayList<double[]>();
		// Running bounds for the y axis: min starts high and max starts low, so the first period
		// replaces both. With an empty list they stay at 100 and 0, and the y bounds come out as
		// 90 and 10.
		double min=100;
		double max=0;
		for (int i = 0; i < titles.length; i++) {
			List<Double> xp = new ArrayList<Double>();
			List<Double> yp = new ArrayList<Double>();
			for (int j = 0; j < myPeroid.size(); j++) {
				// 最后一条记录位于 x=5
				xp.add((double) j - (double) myPeroid.size() + 6);
				try {
					int period = myPeroid.get(j).getPeriod();
					yp.add((double) period);
					min=Math.min(min, period);
					max=Math.max(max, period);
				} catch (Exception e) {
				}

			}

			double[] xP = new double[xp.size()];
			double[] yP = new double[yp.size()];
			// Copies as many entries as there are y values, so each pair in the arrays is one
			// period that was read without an exception.
			for (int k = 0; k < yP.length; k++) {
				xP[k] = xp.get(k).doubleValue();
				yP[k] = yp.get(k).doubleValue();

			}
			x.add(xP);
			values.add(yP);

		}

		int[] colors = new int[] { Color.parseColor("#fea211") };
		PointStyle[] styles = new PointStyle[] { PointStyle.CIRCLE };
		XYMultipleSeriesRenderer renderer = buildRenderer(colors, styles);
		int length = renderer.getSeriesRendererCount();
		for (int i = 0; i < length; i++) {
			((XYSeriesRenderer) renderer.getSeriesRendererAt(i))
					.setFillPoints(true);
		}
		// The y range pads the data by 10 on each side and stops at 0, so periods 28 and 32 give
		// bounds 18 and 42. The x window of 0 to 7 shows the newest records, which end at x=5.
		setChartSettings(renderer, "", "", "", 0, 7, (min-10>0)?min-10:0, 10+max,
				Color.parseColor("#d2d2d2"), Color.parseColor("#d2d2d2"));
		// Numeric x labels are turned off, so only the date text labels added below appear.
		renderer.setXLabels(0);
		renderer.setYLabels(5);
		String x_label = "";
		for (int i = 0; i < myPeroid.size(); i++) {
			x_label = myPeroid.get(i).getStartperoid();
			// Keeps characters 5 to 9 of a start date string that has at least ten characters;
			// shorter strings are shown whole.
			if (x_label.length() >= 10) {
				x_label = x_label.substring(5, 10);
			}

			// Uses the same x formula as the data points, so each label sits under its own point.
			renderer.addXTextLabel((double) i - (double) myPeroid.size() + 6,
					x_label);
		}
		renderer.setShowGrid(true);
		renderer.setGridColor(Color.parseColor("#d2d2d2"));
		renderer.setXLabelsAlign(Paint.Align.CENTER);
		renderer.setYLabelsAlign(Paint.Align.CENTER);
		DisplayMetrics dm = MyApplication.getAppContext().getResources()
				.getDisplayMetrics();
		renderer.setLabelsTextSize(dm.density * 12);
		renderer.setYTitle("周期天数");
		renderer.setZoomButtonsVisible(false);
		renderer.setZoomEnabled(false, false);
		renderer.setExternalZoomEnabled(false);
		renderer.setPanEnabled(true, false);
		renderer.setApplyBackgroundColor(true);
		renderer.setBackgroundColor(Color.WHITE);
		renderer.setMarginsColor(Color.WHITE);
		renderer.setXLabelsColor(Color.BLACK);
		renderer.setYLabelsColor(0, Color.BLACK);
		// Pan limits are x min, x max, y min, y max. The chart can scroll left to one unit before
		// the first point at 6 minus size, so -5 for ten records, and right only up to 7.
		renderer.setPanLimits(new double[] { (-myPeroid.size())+5, 7, 10, 500 });

		XYMultipleSeriesDataset dataset = buildDataset(titles, x, values);
		XYChart chart = new LineChart(dataset, renderer);

		return new GraphicalView(context, chart);
	}

}
