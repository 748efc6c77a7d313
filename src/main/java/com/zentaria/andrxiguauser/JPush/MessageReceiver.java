/*
 * Relays a matching broadcast as an in-app refresh signal. When the action is
 * MESSAGE_RECEIVED_ACTION_USER, it logs the message and any non-empty extras. It then sends
 * ALL_CARPOOL_INFO_MESSAGE carrying CARPOOL_REFRESH_ORDER through LocalBroadcastManager, so only
 * receivers in this app's process get it.
 */
package com.zentaria.andrxiguauser.JPush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

public class MessageReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			if ("MESSAGE_RECEIVED_ACTION_USER".equals(intent.getAction())) {
				String messge = intent.getStringExtra("KEY_MESSAGE_USER");
				String extras = intent.getStringExtra("KEY_EXTRAS_USER");
				StringBuilder showMsg = new StringBuilder();
				showMsg.append("KEY_MESSAGE_USER" + " : " + messge + "\n");
				// The message line is added every time, even when the extra is missing, in which
				// case it reads "null". Extras are added only when MyReceiver.isEmpty says they
				// are not empty.
				if (!MyReceiver.isEmpty(extras)) {
					showMsg.append("KEY_EXTRAS_USER" + " : " + extras + "\n");
				}
				Log.e("MessageReceiver接收到的消息：", showMsg.toString());
				//接收到消息
				Intent msgIntent = new Intent();
				msgIntent.setAction("ALL_CARPOOL_INFO_MESSAGE");
				// The relayed intent holds none of the received text, only this fixed marker, so
				// listeners must fetch fresh data on their own.
				msgIntent.putExtra("CARPOOL_INFO_MESSAGE","CARPOOL_REFRESH_ORDER");
				LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
			}
		} catch (Exception e) {
		}
	}
}
