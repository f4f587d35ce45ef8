/*
 * Builds an AChartEngine line chart of weights from records, using the base class helpers
 * buildRenderer, setChartSettings and buildDataset. Each record's weight text is parsed into a
 * point, the Y limits come from the parsed values, and every record's date becomes an X label. The
 * chart is returned as a GraphicalView that pans horizontally only.
 */
package com.caldenex.dayima.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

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

/**
 * Weight line chart.
 */
public class LineChartView extends AbstractDemoChart {

	/**
	 * Builds the weight line chart view.
	 * 
	 * @param context the context
	 * @param list the records to plot
	 * @return the chart view
	 */
	public View execute(Context context,List<Record> list)
	{
		String[] titles = new String[] {"体重详情"};
		List<double[]> x = new ArrayList<double[]>();
		List<double[]> values = new ArrayList<double[]>();
		// Starting bounds that real data narrows; if no weight parses they stay, giving Y limits
		// of 90 and 10.
		double yMin = 100;
		double yMax = 0;
		for (int i = 0; i < titles.length; i++) {
			List<Double> tempX = new ArrayList<Double>();
			List<Double> tempY = new ArrayList<Double>();
			for (int j = 0; j < list.size(); j++) {
				if (list.get(j).getWeight().equals("")) {
					continue;
				}
				try {
					String temp = list.get(j).getWeight();
					// Drops a "kg", "KG" or "Kg" suffix, so "52.5kg" becomes 52.5; text that still
					// fails to parse lands in the catch and is skipped.
					Double tempDouble = Double.parseDouble(temp.replace("kg", "").replace("KG", "").replace("Kg", ""));
					// X is the record index minus 173, so record 173 plots at 0; skipped records
					// leave gaps, and this offset must match the labels added below.
					tempX.add((double) (j - 173));
					tempY.add(tempDouble);
					yMin = Math.min(yMin, tempDouble);
					yMax = Math.max(yMax, tempDouble);
				} catch (Exception e) {
					continue;
				}
			}
			double[] tempXTemp = new double[tempX.size()];
			double[] tempYTemp = new double[tempY.size()];
			for (int j = 0; j < tempYTemp.length; j++) {
				tempXTemp[j] = tempX.get(j).doubleValue();
				tempYTemp[j] = tempY.get(j).doubleValue();
			}
			x.add(tempXTemp);
			values.add(tempYTemp);
		}
		int[] colors = new int[] {Color.parseColor("#fea211")};
		PointStyle[] styles = new PointStyle[] {PointStyle.CIRCLE };
		XYMultipleSeriesRenderer renderer = buildRenderer(colors, styles);
		int length = renderer.getSeriesRendererCount();
		for (int i = 0; i < length; i++) {
			((XYSeriesRenderer) renderer.getSeriesRendererAt(i)).setFillPoints(true);
		}
		// The first view shows X from 0 to 7, and Y is padded by 10 on each side with the lower
		// end floored at 0; for example, weights from 48 to 55 give 38 to 65.
		setChartSettings(renderer, "", "", "体重KG", 0, 7, yMin-10>0?yMin-10:0, yMax+10, Color.parseColor("#d2d2d2"),
				Color.parseColor("#d2d2d2"));
		// Zero numeric X labels, so only the date text labels added in the loop below appear.
		renderer.setXLabels(0);
		renderer.setYLabels(5);
		for (int i = 0; i < list.size(); i++) {
			String tempTitle = list.get(i).getCalendar();
			// Dates of ten or more characters are cut to indices 5 to 9; shorter ones are used
			// whole.
			if (tempTitle.length()>=10) {
				tempTitle = tempTitle.substring(5, 10);
			}
			renderer.addXTextLabel(i - 173, tempTitle);
		}
		renderer.setShowGrid(true);
		renderer.setGridColor(Color.parseColor("#d2d2d2"));
		renderer.setXLabelsAlign(Paint.Align.CENTER);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		renderer.setZoomButtonsVisible(false);
		renderer.setZoomEnabled(false,false);
		renderer.setExternalZoomEnabled(false);
		renderer.setPanEnabled(true,false);
		renderer.setApplyBackgroundColor(true);
		renderer.setBackgroundColor(Color.WHITE);
		renderer.setMarginsColor(Color.WHITE);
		renderer.setXLabelsColor(Color.BLACK);
		renderer.setYLabelsColor(0,Color.BLACK);
		// Panning is limited to X from -173 to 7 and Y from 30 to 110.
		renderer.setPanLimits(new double[]{-173,7,30,110});
		XYMultipleSeriesDataset dataset = buildDataset(titles, x, values);
		XYChart chart = new LineChart(dataset, renderer);
		return new GraphicalView(context, chart);
		
	}

}
