/*
 * Keeps the wheel's position as currentItem plus a pixel scrollingOffset. Drags arrive from the
 * GestureDetector, and flings arrive from the Scroller through computeScroll; both feed doScroll.
 * doScroll turns each whole item height of offset into a currentItem change through
 * setCurrentItem, the only place that notifies the changing listeners. justify snaps the leftover
 * offset to the nearest item once movement ends. Item height is always twice TEXT_SIZE.
 */
package com.caldenex.dayima.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * Vertical wheel picker. The items come from a WheelAdapter; the current item sits in the middle
 * band, and a drag or fling turns the wheel. TEXT_SIZE (px) is set by the callers after
 * setAdapter, so it is read only when measuring and drawing.
 */
public class WheelView extends View {
	/** Item text size in pixels */
	public int TEXT_SIZE = 24;
	private static final int VISIBLE_ITEMS = 5;
	private static final int ITEM_COLOR = 0xFF999999;
	private static final int VALUE_COLOR = 0xFF333333;
	private static final int BAND_COLOR = 0xFFFFE4EA;
	private static final int LINE_COLOR = 0xFFFF4F75;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private boolean isCyclic = false;
	private String label;
	/** How far the items are dragged from their rest position, in pixels */
	private int scrollingOffset = 0;
	private int lastScrollY;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Scroller scroller;
	private GestureDetector gestureDetector;
	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			public boolean onDown(MotionEvent e) {
				// A new touch stops a running fling so the finger takes over.
				scroller.forceFinished(true);
				return true;
			}

			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is the previous position minus the current one, so it is negated:
				// dragging down gives a positive delta and moves the items down.
				doScroll((int) -distanceY);
				return true;
			}

			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The fling starts at 0, so lastScrollY is reset for computeScroll's differences.
				// The wide bounds leave stopping to doScroll and the scroller's own slowdown.
				lastScrollY = 0;
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
				invalidate();
				return true;
			}
		});
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * An index out of range wraps round on a cyclic wheel and is ignored otherwise.
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			// This wraps negatives too: with 12 items, -1 becomes 11 and 13 becomes 1.
			index = (index % count + count) % count;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemHeight() {
		return TEXT_SIZE * 2;
	}

	private String getItemText(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return null;
		}
		if (isCyclic) {
			index = (index % count + count) % count;
		} else if (index < 0 || index >= count) {
			return null;
		}
		return adapter.getItem(index);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		paint.setTextSize(TEXT_SIZE);
		int maxLength = adapter == null ? 1 : Math.max(1, adapter.getMaximumLength());
		// One digit width per character of the longest item, TEXT_SIZE of margin on each side,
		// plus the label. The height is five items, for example 240 px at TEXT_SIZE 24.
		int width = (int) (paint.measureText("0") * maxLength) + TEXT_SIZE * 2;
		if (label != null) {
			width += (int) paint.measureText(label);
		}
		int height = getItemHeight() * VISIBLE_ITEMS;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int itemHeight = getItemHeight();
		int centerX = getWidth() / 2;
		int centerY = getHeight() / 2;
		paint.setColor(BAND_COLOR);
		canvas.drawRect(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
		paint.setColor(LINE_COLOR);
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);

		paint.setTextSize(TEXT_SIZE);
		paint.setTextAlign(Paint.Align.CENTER);
		// This offset from the centre line to the baseline centres the text vertically on its row.
		float baseline = -(paint.descent() + paint.ascent()) / 2;
		// One extra row is drawn past each edge of the five visible rows, so rows partly scrolled
		// in are not left blank.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			String text = getItemText(currentItem + i);
			if (text != null) {
				paint.setColor(i == 0 ? VALUE_COLOR : ITEM_COLOR);
				canvas.drawText(text, centerX, centerY + i * itemHeight + scrollingOffset + baseline, paint);
			}
		}
		String value = getItemText(currentItem);
		if (label != null && value != null) {
			paint.setColor(VALUE_COLOR);
			paint.setTextAlign(Paint.Align.LEFT);
			// The label is drawn without scrollingOffset, so it stays in the band just right of
			// the current value.
			canvas.drawText(label, centerX + paint.measureText(value) / 2 + TEXT_SIZE / 4, centerY + baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A plain drag's release is not taken by the detector, so it is justified here. A fling's
		// release is taken, and computeScroll justifies once the fling ends.
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP
				&& scroller.isFinished()) {
			justify();
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			// Only the change since the last frame is applied, because doScroll adds to the
			// offset.
			doScroll(y - lastScrollY);
			lastScrollY = y;
			if (scroller.isFinished()) {
				justify();
			} else {
				invalidate();
			}
		}
	}

	/**
	 * Moves the items by delta pixels; every whole item height passed changes the current item.
	 */
	private void doScroll(int delta) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		scrollingOffset += delta;
		// Integer division truncates toward zero, so only whole items passed count: with item
		// height 48, offset 50 passes one item and leaves 2, and -50 passes minus one.
		int passed = scrollingOffset / itemHeight;
		// A positive offset means the items moved down, so the current item becomes an earlier
		// one.
		int pos = currentItem - passed;
		if (isCyclic) {
			pos = (pos % count + count) % count;
			scrollingOffset -= passed * itemHeight;
		} else if (pos < 0 || pos >= count) {
			// a plain wheel stops at its first and last item
			pos = pos < 0 ? 0 : count - 1;
			// Clearing the offset and stopping the fling pins the wheel on the end item.
			scrollingOffset = 0;
			scroller.forceFinished(true);
		} else {
			scrollingOffset -= passed * itemHeight;
		}
		setCurrentItem(pos);
		invalidate();
	}

	/** Settles on the nearest item once the wheel stops. */
	private void justify() {
		int itemHeight = getItemHeight();
		// More than half an item out, the wheel moves on to the neighbour: offset 30 with height
		// 48 adds 18, doScroll passes one item and the offset ends at 0. Less than half is simply
		// dropped below.
		if (scrollingOffset > itemHeight / 2) {
			doScroll(itemHeight - scrollingOffset);
		} else if (scrollingOffset < -itemHeight / 2) {
			doScroll(-itemHeight - scrollingOffset);
		}
		scrollingOffset = 0;
		invalidate();
	}
}
