/*
 * Receives JPush broadcasts and acts only on custom messages. It resends the message text under
 * KEY_MESSAGE_USER, and any extras under KEY_EXTRAS_USER, as a local MESSAGE_RECEIVED_ACTION_USER
 * broadcast.
 */
package com.zentaria.andrxiguauser.JPush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送的接收器: hands a custom message on inside the app as MESSAGE_RECEIVED_ACTION_USER,
 * which MessageReceiver takes.
 */
public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Any other JPush action, or an intent that carries no extras, is dropped without a trace.
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction()) && bundle != null) {
            Intent msgIntent = new Intent("MESSAGE_RECEIVED_ACTION_USER");
            msgIntent.putExtra("KEY_MESSAGE_USER", bundle.getString(JPushInterface.EXTRA_MESSAGE));
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            // Null or blank extras are left out entirely, so listeners see no KEY_EXTRAS_USER key
            // rather than an empty one.
            if (!isEmpty(extras)) {
                msgIntent.putExtra("KEY_EXTRAS_USER", extras);
            }
            LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
        }
    }

    public static boolean isEmpty(String s) {
        // Because of trim, a string of spaces such as "   " counts as empty, just like null and
        // "".
        return s == null || s.trim().length() == 0;
    }
}
