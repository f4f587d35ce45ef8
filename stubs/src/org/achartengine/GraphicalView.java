// Stands in for achartengine's org.achartengine.GraphicalView (the library is served by no registry).
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.chart.XYChart;

/** A view that draws a chart over its whole size and pans it sideways with a finger drag. */
public class GraphicalView extends View {
	private final XYChart mChart;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mLastX;

	public GraphicalView(Context context, XYChart chart) {
		super(context);
		mChart = chart;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mChart.draw(canvas, 0, 0, getWidth(), getHeight(), mPaint);
	}

	/**
	 * Only a sideways drag is handled here; achartengine's own view also zooms with two fingers
	 * and pans up and down when its renderer allows.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mChart.getRenderer().isPanXEnabled()) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A scrolling parent must not take over the sideways drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Dragging to the right shows earlier (smaller) X values.
			mChart.panX(mLastX - event.getX());
			invalidate();
			break;
		default:
			break;
		}
		mLastX = event.getX();
		return true;
	}
}
