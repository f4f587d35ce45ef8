/*
 * Draws a chart of the records whose roommate value is not zero, places each one on one of four
 * labelled y levels, and returns it as a pannable GraphicalView. Points and x labels share the
 * position formula j minus size plus 6, so the newest record sits at x=5. A point's level comes
 * from the entry of types at the same index as its record. A renderer with fixed 0 to 5 bounds and
 * text y labels is then paired with the dataset in a LineChart.
 */
package com.caldenex.dayima.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.View;

import com.caldenex.dayima.app.MyApplication;
import com.caldenex.dayima.model.Record;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.GraphicalView;
import org.achartengine.chart.LineChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.chart.XYChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class RoommateLineChartView extends AbstractDemoChart {
	/**
	 * Builds the roommate line chart.
	 * 
	 * @param context
	 *            the context
	 * @return the chart view
	 */

	public View execute(Context context, List<Record> lists,
			List<Integer> types) {

		String[] titles = new String[] { "爱爱详情" };
		List<double[]> x = new ArrayList<double[]>();
		List<double[]> values = new ArrayList<double[]>();

		for (int i = 0; i < titles.length; i++) {
			List<Double> xp = new ArrayList<Double>();
			List<Double> yp = new ArrayList<Double>();
			for (int j = 0; j < lists.size(); j++) {
				// A record with roommate 0 gets no point, but its date label is still added below,
				// so that x position stays empty.
				if (lists.get(j).getRoommate() == 0)
					continue;
				xp.add(((double) j - (double) lists.size() + 6));
				try {
					double roommate = lists.get(j).getRoommate();
					double position = 0;
					// The level depends on the type at the same index. With roommate 1, type 0
					// gives 2, type 2 gives 3 and type 3 gives 4. Any other roommate value, or
					// type 1, gives 1, and a type not listed leaves 0.
					switch (types.get(j)) {
					case 0:
						position = (roommate == 1) ? 2 : 1;
						break;
					case 1:
						position = 1;
						break;
					case 2:
						position = (roommate == 1) ? 3 : 1;
						break;
					case 3:
						position = (roommate == 1) ? 4 : 1;
						break;
					}
					yp.add(position);

				} catch (Exception e) {
				}
			}

			double[] xP = new double[xp.size()];
			double[] yP = new double[yp.size()];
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
		// Fixed y bounds of 0 to 5 frame the four levels, which use the values 1 to 4.
		setChartSettings(renderer, "", "", "", 0, 7, 0, 5,
				Color.parseColor("#d2d2d2"), Color.parseColor("#d2d2d2"));
		renderer.setXLabels(0);
		renderer.setYLabels(6);
		String x_label = "";
		for (int i = 0; i < lists.size(); i++) {

			x_label = lists.get(i).getCalendar();
			if (x_label.length() >= 10)
				x_label = x_label.substring(5, 10);
			renderer.addXTextLabel((double) i - (double) lists.size() + 6,
					x_label);
		}
		// Text labels replace the numbers on the y axis. Positions 0 and 5 are blank, so only
		// levels 1 to 4 carry a label, each split onto two lines by a newline.
		renderer.addYTextLabel(0, "");
		renderer.addYTextLabel(1, "极\n低");
		renderer.addYTextLabel(2, "中\n等");
		renderer.addYTextLabel(3, "偏\n高");
		renderer.addYTextLabel(4, "极\n高");
		renderer.addYTextLabel(5, "");
		renderer.setShowGrid(true);
		renderer.setGridColor(Color.parseColor("#d2d2d2"));
		renderer.setXLabelsAlign(Paint.Align.CENTER);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		DisplayMetrics dm = MyApplication.getAppContext().getResources()
				.getDisplayMetrics();
		renderer.setLabelsTextSize(dm.density * 12);
		renderer.setZoomButtonsVisible(false);
		renderer.setZoomEnabled(false, false);
		renderer.setExternalZoomEnabled(false);
		renderer.setPanEnabled(true, false);
		renderer.setApplyBackgroundColor(true);
		renderer.setBackgroundColor(Color.WHITE);
		renderer.setMarginsColor(Color.WHITE);
		renderer.setXLabelsColor(Color.BLACK);
		renderer.setYLabelsColor(0, Color.BLACK);
		// The vertical pan range matches the fixed 0 to 5 axis. Horizontally it reaches one unit
		// to the left of the first record, which sits at 6 minus size.
		renderer.setPanLimits(new double[] { (-lists.size()) + 5, 7, 0, 5 });

		XYMultipleSeriesDataset dataset = buildDataset(titles, x, values);
		XYChart chart = new LineChart(dataset, renderer);

		return new GraphicalView(context, chart);
	}
}
