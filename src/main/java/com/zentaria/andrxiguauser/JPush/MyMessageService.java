/*
 * While it runs, this service listens on the app's local broadcast bus for
 * MESSAGE_RECEIVED_ACTION_USER, the action MyReceiver sends for each pushed custom message. It
 * passes each such broadcast to a MessageReceiver.
 */
package com.zentaria.andrxiguauser.JPush;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 极光服务: while it runs, the pushed messages that MyReceiver hands on reach MessageReceiver.
 */
public class MyMessageService extends Service {

    private MessageReceiver mMessageReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        mMessageReceiver = new MessageReceiver();
        // The receiver is registered here and unregistered in onDestroy, so it lives exactly as
        // long as the service does.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("MESSAGE_RECEIVED_ACTION_USER"));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service unbindable; it can only be started.
        return null;
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }
}
