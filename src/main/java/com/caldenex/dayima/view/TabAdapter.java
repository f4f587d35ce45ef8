/*
 * Supplies the View shown at a given tab position.
 */
package com.caldenex.dayima.view;

import android.view.View;

public interface TabAdapter {
	// 获取某一位置的View
	public abstract View getView(int position);
}
