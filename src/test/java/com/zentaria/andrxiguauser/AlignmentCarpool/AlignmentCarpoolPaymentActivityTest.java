/*
 * Checks the carpool pay screen as an unpaid order's detail opens it. payIntent logs in and
 * captures the intent that the detail of order C0001 starts. The pay screen then loads the order
 * from the server before Alipay may be used. In the first test the Alipay switch is set to paid,
 * so the tap completes the payment, finishes the screen, shows a toast and sends one carpool
 * refresh broadcast. In the second test the stored order is cancelled before the screen opens, so
 * the server bills nothing and the Alipay tap is refused.
 */
package com.zentaria.andrxiguauser.AlignmentCarpool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.alipay.sdk.app.AlipayTestSwitch;
import com.zentaria.andrxiguauser.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J15: an unpaid order's detail hands it to the pay screen, which Alipay pays. */
public class AlignmentCarpoolPaymentActivityTest extends CarpoolTest {

    @Test
    public void anExistingOrderIsPaidAndTheCarpoolListsAreRefreshed() throws Exception {
        AlignmentCarpoolPaymentActivity pay = Robolectric.buildActivity(AlignmentCarpoolPaymentActivity.class, payIntent()).setup().get();
        assertEquals("30.0", ((TextView) pay.findViewById(R.id.carpool_payment_money)).getText());
        List<Intent> refreshes = new ArrayList<>();
        // The receiver is registered before paying, so the refresh broadcast is caught; exactly
        // one is expected.
        LocalBroadcastManager.getInstance(pay).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshes.add(intent);
            }
        }, new IntentFilter("MESSAGE_ALL_CARPOOL_ORDER_REFRESH"));
        // Tapping before mOrderInfo is loaded would hit the refusal path, so the test waits for
        // the server's order info first.
        waitFor(() -> ReflectionHelpers.getField(pay, "mOrderInfo") != null);

        // The switch is reset in the finally block, so a failing test cannot leave later tests
        // paying automatically.
        AlipayTestSwitch.setPaid(true);
        try {
            pay.findViewById(R.id.carpool_payment_layout_zhifubao).performClick();
            waitFor(pay::isFinishing);
        } finally {
            AlipayTestSwitch.setPaid(false);
        }
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        waitFor(() -> refreshes.size() == 1);
    }

    @Test
    public void anOrderTheServerWillNotBillIsNotHandedToAlipay() throws Exception {
        Intent asked = payIntent();
        // The intent is captured first, while the order is still unpaid; only then does the store
        // change under it.
        backend.store().order("C0001").put("orderState", 2); // cancelled meanwhile
        AlignmentCarpoolPaymentActivity pay = Robolectric.buildActivity(AlignmentCarpoolPaymentActivity.class, asked).setup().get();
        waitFor(() -> "该订单无需支付".equals(ShadowToast.getTextOfLatestToast()));
        pay.findViewById(R.id.carpool_payment_layout_zhifubao).performClick();
        // mOrderInfo was never filled, so the tap shows the missing-order toast instead of
        // reaching Alipay.
        assertEquals("未获取到订单信息", ShadowToast.getTextOfLatestToast());
    }

    /** What the detail of the unpaid order C0001 asks the pay screen for. */
    private static Intent payIntent() throws Exception {
        // Each test logs in here, since this class has no @Before of its own.
        loginAs("13800000001", "123456");
        AlignmentCarpoolInfoActivity unpaid = detail("C0001");
        unpaid.findViewById(R.id.carpool_info_btn).performClick();
        return shadowOf(unpaid).getNextStartedActivity();
    }
}
