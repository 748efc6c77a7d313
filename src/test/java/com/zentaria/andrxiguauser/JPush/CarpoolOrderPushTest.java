/*
 * Drives the open carpool order detail screen with a JPush message broadcast. The test logs in,
 * creates MyMessageService and opens order C0001, then waits until the screen shows "待支付". It
 * changes that order's state in the test backend and broadcasts a received-message intent that
 * names the order. It expects the state to become "已取消", then destroys the screen and checks that
 * the remaining-time text stops changing.
 */
package com.zentaria.andrxiguauser.JPush;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zentaria.andrxiguauser.AppTest;
import com.zentaria.andrxiguauser.PersonalCenter.Activity.OrderInfo.PersonalCarpoolOrderInfoActivity;
import com.zentaria.andrxiguauser.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J32: a push message makes the open carpool order detail screen reload its order. */
public class CarpoolOrderPushTest extends AppTest {

    @Test
    public void aPushWhileTheMessageServiceRunsReloadsTheOpenCarpoolOrder() throws Exception {
        loginAs("13800000001", "123456");
        Context app = RuntimeEnvironment.getApplication();
        // Only create is run on the service, and it must exist before the broadcast is sent.
        Robolectric.buildService(MyMessageService.class).create();
        ActivityController<PersonalCarpoolOrderInfoActivity> screen = Robolectric.buildActivity(PersonalCarpoolOrderInfoActivity.class,
                new Intent(app, PersonalCarpoolOrderInfoActivity.class).putExtra("orderId", "C0001")).setup();
        PersonalCarpoolOrderInfoActivity details = screen.get();
        TextView state = details.findViewById(R.id.carpool_done_state);
        waitFor(() -> "待支付".equals(state.getText().toString()));

        // The backend row changes before the push, so the reload the push causes reads state 2,
        // which the screen shows as "已取消".
        backend.store().order("C0001").put("orderState", 2);
        // The intent is addressed to the app by its package as category, and its EXTRA_EXTRA JSON
        // carries the orderId of the open screen.
        Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(app.getPackageName());
        push.putExtra(JPushInterface.EXTRA_MESSAGE, "您的拼车订单状态已更新");
        push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"orderId\":\"C0001\"}");
        app.sendBroadcast(push);

        waitFor(() -> "已取消".equals(state.getText().toString()));

        // the reload's countdown replaced the first, and closing the screen stops it
        TextView left = details.findViewById(R.id.carpool_done_time_remaining);
        // The text is captured only after destroy.
        screen.pause().stop().destroy();
        String shown = left.getText().toString();
        // Idling three simulated seconds would advance a countdown that was still running, so
        // equal text shows the timer stopped with the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(shown, left.getText().toString());
    }
}
