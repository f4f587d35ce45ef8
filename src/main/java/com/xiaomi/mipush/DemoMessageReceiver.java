/*
 * Receives push events. Pass-through messages and notification taps both go to openUrl, which
 * passes the message content and title to TuiSongUrlDetails as the url and title extras. A command
 * result is turned into one line of text and posted to the Handler returned by
 * MyApplication.getHandler. DemoHandler, bound to the main looper, logs such lines under
 * MyApplication.TAG.
 */
package com.xiaomi.mipush;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.caldenex.dayima.activitys.TuiSongUrlDetails;
import com.caldenex.dayima.app.MyApplication;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

/**
 * The app's push receiver. A clicked notification or a pass-through message opens its article in
 * TuiSongUrlDetails: the message content is the article URL and the message title the page title.
 * Command results (errors) are logged through MyApplication's DemoHandler.
 */
public class DemoMessageReceiver extends PushMessageReceiver {

	@Override
	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
		openUrl(context, message);
	}

	@Override
	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
		openUrl(context, message);
	}

	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		Handler handler = MyApplication.getHandler();
		// The text is the command, the result code and the reason joined by spaces. DemoHandler
		// does not read the what value of 0.
		handler.sendMessage(handler.obtainMessage(0, message.getCommand() + " "
				+ message.getResultCode() + " " + message.getReason()));
	}

	private void openUrl(Context context, MiPushMessage message) {
		// The receiver's context is not an activity, so the page starts in a new task.
		Intent intent = new Intent(context, TuiSongUrlDetails.class);
		intent.putExtra("url", message.getContent());
		intent.putExtra("title", message.getTitle());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Logs the push texts sent to it, on the app's main thread.
	 */
	public static class DemoHandler extends Handler {

		public DemoHandler(Context context) {
			// Using the main looper means handleMessage runs on the main thread, whichever thread
			// posts the message.
			super(context.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			// obj is cast to String, so only text may be sent to this handler.
			Log.d(MyApplication.TAG, (String) msg.obj);
		}
	}
}
