/*
 * Callback for one sync's outcome: a success flag plus a message text.
 */
package com.caldenex.dayima.util;

public interface OnSyncidResultLinster {

	public void onResult(boolean result, String msg);
}
