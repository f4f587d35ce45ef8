/*
 * Draws the image clipped to a circle centred in the view, then strokes an optional ring over the
 * circle's edge. The setters only store a value and invalidate, so onDraw works out all the
 * geometry again from the current size.
 */
package com.caldenex.dayima.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its picture in a circle, with an optional ring of the inside colour
 * (SetInsideColor) and thickness (SetBorderThickness, px) round it.
 */
public class CircleImageView extends ImageView {
	private int insideColor = 0;
	private int borderThickness = 0;
	private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path clip = new Path();

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	public void SetInsideColor(int color) {
		insideColor = color;
		invalidate();
	}

	public void SetBorderThickness(int thickness) {
		borderThickness = thickness;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius is half the shorter side, so a 100x80 view gets a circle of radius 40 at
		// (50,40).
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		clip.reset();
		clip.addCircle(cx, cy, radius, Path.Direction.CW);
		// save and restore limit the clip to the image, so the ring drawn afterwards is not
		// clipped.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
		if (borderThickness > 0) {
			borderPaint.setColor(insideColor);
			borderPaint.setStrokeWidth(borderThickness);
			// A stroke is centred on its circle, so the radius is pulled in by half the thickness
			// to keep the ring inside: thickness 6 at radius 40 covers 34 to 40.
			canvas.drawCircle(cx, cy, radius - borderThickness / 2f, borderPaint);
		}
	}
}
