/*
 * Measures and places the children in the same left-to-right pass. onMeasure and onLayout must
 * apply the same wrap rule, or the measured height would not match the rows laid out. GONE
 * children take neither space nor a gap.
 */
package com.caldenex.dayima.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and wraps to a new row when one is full, with a fixed gap
 * between them.
 */
public class FixGridLayout extends ViewGroup {
	/** Gap between items, in dp */
	private static final int GAP = 10;

	public FixGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private int gap() {
		// GAP is in dp; at density 2 the gap is 20 px, truncated to whole pixels.
		return (int) (GAP * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int rowHeight = 0;
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			child.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// x > 0 lets a child wider than the row start a row of its own instead of leaving an
			// empty row. With maxWidth 300, gap 20 and children 120 px wide, the second child ends
			// at 260 and x becomes 280, so the third child wraps.
			if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
				height += rowHeight + gap();
				x = 0;
				rowHeight = 0;
			}
			x += child.getMeasuredWidth() + gap();
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		height += rowHeight + getPaddingTop() + getPaddingBottom();
		// The width asked for is always the whole available width, so under wrap_content the
		// layout still takes the parent's full AT_MOST size.
		setMeasuredDimension(resolveSize(maxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int y = getPaddingTop();
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
				y += rowHeight + gap();
				x = 0;
				rowHeight = 0;
			}
			child.layout(getPaddingLeft() + x, y, getPaddingLeft() + x + child.getMeasuredWidth(),
					y + child.getMeasuredHeight());
			x += child.getMeasuredWidth() + gap();
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
	}
}
