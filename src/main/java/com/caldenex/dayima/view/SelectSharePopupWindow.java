package com.caldenex.dayima.view;

import android.widget.PopupWindow;

/**
 * Only named as a field type (NewsDetailActivity.menuWindow), which nothing creates or uses.
 */
public class SelectSharePopupWindow extends PopupWindow {
}
