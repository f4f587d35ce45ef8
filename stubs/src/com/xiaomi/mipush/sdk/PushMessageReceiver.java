// Stand-in for the Xiaomi push SDK's com.xiaomi.mipush.sdk.PushMessageReceiver, which no registry
// serves. It is a BroadcastReceiver that turns the host's push broadcasts into the callbacks an app
// overrides, with the message in the extra PushMessageHelper.KEY_MESSAGE:
//   com.xiaomi.mipush.RECEIVE_MESSAGE  MiPushMessage: passThrough 1 -> onReceivePassThroughMessage,
//                                      otherwise (notification clicked) -> onNotificationMessageClicked
//   com.xiaomi.mipush.MESSAGE_ARRIVED  MiPushMessage -> onNotificationMessageArrived
//   com.xiaomi.mipush.ERROR            MiPushCommandMessage -> onCommandResult
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.xiaomi.mipush.RECEIVE_MESSAGE".equals(action)) {
			MiPushMessage message = (MiPushMessage) intent.getSerializableExtra(PushMessageHelper.KEY_MESSAGE);
			if (message.getPassThrough() == 1) {
				onReceivePassThroughMessage(context, message);
			} else {
				onNotificationMessageClicked(context, message);
			}
		} else if ("com.xiaomi.mipush.MESSAGE_ARRIVED".equals(action)) {
			onNotificationMessageArrived(context,
					(MiPushMessage) intent.getSerializableExtra(PushMessageHelper.KEY_MESSAGE));
		} else if ("com.xiaomi.mipush.ERROR".equals(action)) {
			onCommandResult(context,
					(MiPushCommandMessage) intent.getSerializableExtra(PushMessageHelper.KEY_MESSAGE));
		}
	}

	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
	}

	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
	}

	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
	}

	public void onCommandResult(Context context, MiPushCommandMessage message) {
	}
}
