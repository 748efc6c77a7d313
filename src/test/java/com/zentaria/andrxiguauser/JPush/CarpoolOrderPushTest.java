package com.zentaria.andrxiguauser.JPush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.zentaria.andrxiguauser.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J32: a push message asks the open carpool order detail screen to reload its order. */
public class CarpoolOrderPushTest extends AppTest {

    @Test
    public void aPushWhileTheMessageServiceRunsAsksTheCarpoolOrderScreenToReload() {
        Context app = RuntimeEnvironment.getApplication();
        List<String> refreshes = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshes.add(intent.getStringExtra("CARPOOL_INFO_MESSAGE"));
            }
        }, new IntentFilter("ALL_CARPOOL_INFO_MESSAGE"));
        Robolectric.buildService(MyMessageService.class).create();

        Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(app.getPackageName());
        push.putExtra(JPushInterface.EXTRA_MESSAGE, "您的拼车订单状态已更新");
        push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"orderId\":\"c1\"}");
        app.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, refreshes.size());
        assertEquals("CARPOOL_REFRESH_ORDER", refreshes.get(0));
    }
}
