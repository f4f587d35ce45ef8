/*
 * Runs a four-state header machine that onTouchEvent advances from the finger's travel and that
 * setState renders as arrow, spinner, text and header padding. The header is hidden by a negative
 * top padding equal to its own height and slides in as that padding shrinks. While refreshing,
 * touches skip the machine, so the state leaves REFRESHING only through onRefreshComplete. Every
 * touch is still passed on to ListView, so the list scrolls normally.
 */
package com.caldenex.dayima.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caldenex.dayima.R;

/**
 * Pull-to-refresh ListView. Its one header (layout head, not selectable, so rows start at
 * position 1) is hidden until the list is pulled down at its top; pulled far enough and let go,
 * it shows "refreshing" and calls the OnRefreshListener. onRefreshComplete hides it again.
 */
public class MyListView extends ListView {
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	/** The header moves one pixel for this many pixels of finger movement */
	private static final int RATIO = 2;

	private View headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextview;
	private int headHeight;
	private int state = DONE;
	/** Where the pull started, -1 while no pull is tracked */
	private int startY = -1;
	private boolean enablePullRefresh = true;
	private OnRefreshListener refreshListener;

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headView = LayoutInflater.from(context).inflate(R.layout.head, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextview = (TextView) headView.findViewById(R.id.head_tipsTextView);
		// The header is measured with no limits, so headHeight is its natural height, which
		// setState needs to hide it before any layout pass.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headHeight = headView.getMeasuredHeight();
		addHeaderView(headView, null, false);
		setState(DONE);
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setEnablePullRefresh(boolean enable) {
		enablePullRefresh = enable;
	}

	/** Shows the header in its "refreshing" state, without calling the listener. */
	public void showRrfreshState() {
		setState(REFRESHING);
	}

	public void onRefreshComplete() {
		setState(DONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (enablePullRefresh && state != REFRESHING) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Position 0 is the header, so a press made while the list is scrolled down starts
				// no pull. The move branch picks one up if the header position later comes into
				// view.
				startY = getFirstVisiblePosition() == 0 ? (int) event.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (startY < 0 && getFirstVisiblePosition() == 0) {
					startY = (int) event.getY();
				}
				if (startY >= 0) {
					// With headHeight 80, a 100 px drag gives pull 50, PULL_TO_REFRESH and padding
					// -30. A 160 px drag gives pull 80, RELEASE_TO_REFRESH and padding 0. Beyond
					// that the padding turns positive and the header is pushed further down.
					int pull = ((int) event.getY() - startY) / RATIO;
					if (pull > 0) {
						setState(pull >= headHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
						headView.setPadding(0, pull - headHeight, 0, 0);
					} else if (state != DONE) {
						// Dragging back above the starting point hides the header again.
						setState(DONE);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Cancel counts as a release, so a pull past the threshold still refreshes if the
				// gesture is taken away.
				if (state == RELEASE_TO_REFRESH) {
					setState(REFRESHING);
					if (refreshListener != null) {
						refreshListener.onRefresh();
					}
				} else if (state == PULL_TO_REFRESH) {
					setState(DONE);
				}
				startY = -1;
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	private void setState(int newState) {
		state = newState;
		arrowImageView.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		arrowImageView.setRotation(state == RELEASE_TO_REFRESH ? 180 : 0);
		progressBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		switch (state) {
		case RELEASE_TO_REFRESH:
			tipsTextview.setText(R.string.p2refresh_release_refresh);
			break;
		case REFRESHING:
			tipsTextview.setText(R.string.p2refresh_doing_head_refresh);
			headView.setPadding(0, 0, 0, 0);
			break;
		default:
			tipsTextview.setText(R.string.p2refresh_pull_to_refresh);
			// PULL_TO_REFRESH keeps the padding that the touch code sets right after this call;
			// only DONE snaps the header back to hidden.
			if (state == DONE) {
				headView.setPadding(0, -headHeight, 0, 0);
			}
			break;
		}
	}
}
