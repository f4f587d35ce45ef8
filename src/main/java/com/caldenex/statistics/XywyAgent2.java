/*
 * Static facade that forwards calls to the LoggerThread singleton held in log. The event overloads
 * fill in defaults (no label, count 1, no extra map) and funnel into two methods that wrap the
 * data in a PostEvent. Plain events get duration 0, and timed events get the measured or given
 * duration. The remaining methods pass session, page, error, config and reporting-policy calls
 * straight through.
 */
package com.caldenex.statistics;

import android.content.Context;

import com.caldenex.statistics.model.PostEvent;
import com.caldenex.statistics.util.Ln;

import java.util.HashMap;

public class XywyAgent2 {

	/**
	 * Assigned when the class is initialised.
	 */
	private static LoggerThread log = LoggerThread.getInstance();

	private XywyAgent2() {
		log = LoggerThread.getInstance();
	}

	/**
	 * 设置上报的地址
	 * 
	 * @param url
	 */
	public static void setBaseURL(String url) {
		log.setBaseURL(url);
	}

	/**
	 * session的时间间隔时间
	 * 
	 * @param interval
	 */
	public static void setSessionContinueMillis(long interval) {
		// Zero or negative intervals are ignored, leaving the logger's current setting in place.
		if (interval > 0) {
			log.setSessionContinueMillis(interval);
		}
	}

	/**
	 * 调试使用，release版改成false
	 * 
	 * @param isdebug
	 */
	public static void setDebugMode(boolean isdebug) {
		// Sets the shared Ln.DebugMode flag directly instead of going through log.
		Ln.DebugMode = isdebug;
	}

	public static void onError(Context context) {
		log.onError(context);
	}

	public static void onError(Context context, String info) {
		log.onError(context, info);
	}

	public static void reportError(Context context, String info) {
		// Takes the same path as onError with info; only the Throwable overload reaches
		// log.reportError.
		log.onError(context, info);
	}

	public static void reportError(Context context, Throwable e) {
		log.reportError(context, e);
	}

	public static void onEvent(Context context, String event_id) {
		onEvent(context, event_id, 1);
	}

	public static void onEvent(Context context, String event_id, int acc) {
		onEvent(context, event_id, null, acc);
	}

	public static void onEvent(Context context, String event_id, String label) {
		onEvent(context, event_id, label, 1);
	}

	public static void onEvent(Context context, String event_id, String label, int acc) {
		onEvent(context, event_id, label, acc, null);
	}

	public static void onEvent(Context context, String event_id, HashMap<String, String> stringMap) {
		onEvent(context, event_id, null, 1, stringMap);
	}

	/**
	 * 
	 * @param context
	 * @param event_id
	 * @param label
	 * @param acc
	 *            次数
	 * @param stringMap
	 */
	public static void onEvent(Context context, String event_id, String label, int acc, HashMap<String, String> stringMap) {
		// The count is sent as text, so acc 3 becomes "3", and the duration is 0 for a plain
		// event.
		log.onEvent(context, new PostEvent(context, event_id, label, acc + "", 0, stringMap));
	}

	public static void onEventBegin(Context context, String event_id) {
		log.onEventBegin(context, event_id);
	}

	public static void onEventEnd(Context context, String event_id) {
		// Reports the value LoggerThread.onEventEnd returns for this event_id as the event's
		// duration, with count 1 and no label.
		onEventDuration(context, event_id, log.onEventEnd(context, event_id));
	}

	public static void onEventBegin(Context context, String event_id, String label) {
		log.onEventBegin(context, event_id, label);
	}

	public static void onEventEnd(Context context, String event_id, String label) {
		// Works like the overload above, but is keyed by event_id and label together.
		onEventDuration(context, event_id, label, log.onEventEnd(context, event_id, label));
	}

	public static void onEventDuration(Context context, String event_id, long duration) {
		onEventDuration(context, event_id, null, duration);
	}

	public static void onEventDuration(Context context, String event_id, String label, long duration) {
		onEventDuration(context, event_id, label, 1, duration, null);
	}

	public static void onEventDuration(Context context, String event_id, long duration, HashMap<String, String> stringMap) {
		onEventDuration(context, event_id, null, 1, duration, stringMap);
	}

	private static void onEventDuration(Context context, String event_id, String label, int acc, long duration, HashMap<String, String> stringMap) {
		// Private sink for all the duration overloads; the public ones fix acc at 1.
		log.onEventDuration(context, new PostEvent(context, event_id, label, acc + "", duration, stringMap));
	}

	public static void onPageStart(String pageName) {
		log.onPageStart(pageName);
	}

	public static void onPageEnd(String pageName) {
		log.onPageEnd(pageName);
	}

	public static void onPause(Context context) {
		log.onPause(context);
	}

	public static void onResume(Context context) {
		log.onResume(context);
	}

	public static void update(Context c) {
		log.isUpdate(c);
	}

	/**
	 * 更新在线配置
	 * 
	 * @param c
	 */
	public static void updateOnlineConfig(Context c) {
		log.updateOnlineConfig(c);
	}

	/**
	 * 设置是否只在wifi下上报
	 * 
	 * @param c
	 * @param isUpdateonlyWifi
	 */
	public static void setUpdateOnlyWifi(Context c, boolean isUpdateonlyWifi) {
		log.setWifiReportPolicy(c, isUpdateonlyWifi);
	}
}
