/*
 * Turns a list of Records into a pannable line chart of body weight, using the chart helpers
 * inherited from AbstractDemoChart. Record positions are shifted so the last record sits at x = 5
 * inside a fixed window of 0 to 7, and older records are reached by panning left. A record with an
 * empty or unparseable weight is skipped as a point but keeps its date label. The y range follows
 * the data with a 10 kg margin on each side.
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

public class WeightLineChartView extends AbstractDemoChart {


  /**
   * Records are plotted in list order, with the final element at the right edge.
   */
  public View execute(Context context,List<Record> lists) {
    String[] titles = new String[] { "体重详情" };
    List<double[]> x = new ArrayList<double[]>();
    List<double[]> values = new ArrayList<double[]>();
    double min = 100,max =0;
    for (int i = 0; i < titles.length; i++) {
    	List<Double> xp = new ArrayList<Double>();
    	List<Double> yp = new ArrayList<Double>();
    	for (int j = 0; j < lists.size(); j++) {
    		if(!lists.get(j).getWeight().equals("")){
    			try{
    				String weightStr = lists.get(j).getWeight();
    				// Removes any of the three unit casings before parsing, so "55.3Kg" becomes
    				// 55.3. A failure is caught silently and that entry plots nothing.
    				double weight = Double.parseDouble(weightStr.replace("kg", "").replace("KG", "").replace("Kg", ""));
    				// With 8 records, index 7 maps to x = 5 and index 0 maps to x = −2.
    				xp.add((double)(j-lists.size()+6));
    				yp.add(weight);
    				min = Math.min(min, weight);
    				max = Math.max(max, weight);
    			}catch (Exception e) {
				}
    		}
		}
    	double[] xP = new double[xp.size()];
		double[] yP = new double[yp.size()];
		// xp and yp grow together, so one loop copies both into primitive arrays.
		for (int j = 0; j < yP.length; j++) {
			xP[j] = xp.get(j);
			yP[j] = yp.get(j);
		}
		x.add(xP);
		values.add(yP);
	}
    
    int[] colors = new int[] {  Color.parseColor("#fea211") };
    PointStyle[] styles = new PointStyle[] { PointStyle.CIRCLE };
    XYMultipleSeriesRenderer renderer = buildRenderer(colors, styles);
    int length = renderer.getSeriesRendererCount();
    for (int i = 0; i < length; i++) {
      ((XYSeriesRenderer) renderer.getSeriesRendererAt(i)).setFillPoints(true);
    }
    // The y axis spans min − 10 (never below 0) to max + 10; readings of 48.5 and 62 give 38.5 to
    // 72.
    setChartSettings(renderer, "", "", "体重KG", 
    	0, 7, min-10>0?min-10:0, max+10,
    	Color.parseColor("#d2d2d2"),Color.parseColor("#d2d2d2"));
    // Numeric x labels are suppressed, leaving only the date labels added next.
    renderer.setXLabels(0);
    renderer.setYLabels(6);
    for (int i = 0; i < lists.size(); i++) {
    	
				String xStr = lists.get(i).getCalendar();
				// Strings of at least 10 characters keep characters 5 through 9, which is the
				// MM-dd part of a yyyy-MM-dd value.
				if(xStr.length()>=10)
					xStr = xStr.substring(5, 10);
				// Every record gets a label at its shifted x, even when its weight was skipped.
				renderer.addXTextLabel(i-lists.size()+6, xStr);
			
		}

    renderer.setShowGrid(true);
    renderer.setGridColor(Color.parseColor("#d2d2d2"));
    DisplayMetrics dm = MyApplication.getAppContext()
			.getResources().getDisplayMetrics();
    float textSize = 12;
    textSize = textSize * dm.density;
    renderer.setLabelsTextSize(textSize);
    renderer.setXLabelsAlign(Paint.Align.CENTER);
    renderer.setYLabelsAlign(Paint.Align.CENTER);
    renderer.setZoomButtonsVisible(false);
    renderer.setZoomEnabled(false,false);
    renderer.setExternalZoomEnabled(false);
    // Only horizontal panning is allowed, and zooming is disabled.
    renderer.setPanEnabled(true,false);
    renderer.setApplyBackgroundColor(true);
    renderer.setBackgroundColor(Color.WHITE);
    renderer.setMarginsColor(Color.WHITE);
    renderer.setXLabelsColor(Color.BLACK);
    renderer.setYLabelsColor(0,Color.BLACK);
    // Panning stops one unit left of the first record (−size + 5) and at 7 on the right. The y pan
    // range is 30 to 110.
    renderer.setPanLimits(new double[]{-lists.size()+5,7,30,110});
    XYMultipleSeriesDataset dataset = buildDataset(titles, x, values);
    XYChart chart = new LineChart(dataset, renderer);
    return new GraphicalView(context, chart);
  }



}
