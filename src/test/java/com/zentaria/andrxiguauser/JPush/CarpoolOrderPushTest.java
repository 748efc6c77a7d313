package com.zentaria.andrxiguauser.JPush;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.zentaria.andrxiguauser.AppTest;
import com.zentaria.andrxiguauser.PersonalCenter.Activity.OrderInfo.PersonalCarpoolOrderInfoActivity;
import com.zentaria.andrxiguauser.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

/** J32: a push message makes the open carpool order detail screen reload its order. */
public class CarpoolOrderPushTest extends AppTest {

    @Test
    public void aPushWhileTheMessageServiceRunsReloadsTheOpenCarpoolOrder() throws Exception {
        loginAs("13800000001", "123456");
        Context app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(MyMessageService.class).create();
        PersonalCarpoolOrderInfoActivity details = Robolectric.buildActivity(PersonalCarpoolOrderInfoActivity.class,
                new Intent(app, PersonalCarpoolOrderInfoActivity.class).putExtra("orderId", "C0001")).setup().get();
        TextView state = details.findViewById(R.id.carpool_done_state);
        waitFor(() -> "待支付".equals(state.getText().toString()));

        backend.store().order("C0001").put("orderState", 2);
        Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(app.getPackageName());
        push.putExtra(JPushInterface.EXTRA_MESSAGE, "您的拼车订单状态已更新");
        push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"orderId\":\"C0001\"}");
        app.sendBroadcast(push);

        waitFor(() -> "已取消".equals(state.getText().toString()));
    }
}
