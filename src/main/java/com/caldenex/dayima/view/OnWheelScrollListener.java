package com.caldenex.dayima.view;

/**
 * Interface defining the callback for client classes to be notified
 * regarding Wheel View scrolling behavior. Interested classes may
 * register as Listener and will be invoked on scroll starting/finishing.
 */
public interface OnWheelScrollListener {
	/**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
	void onScrollingStarted(WheelView wheel);
	
	/**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
	void onScrollingFinished(WheelView wheel);
}
