/*
 * Checks the carpool order detail's actions against the server's store after logging in before
 * each test. An unpaid order whose departure has passed is cancelled; reopened, it offers
 * deletion, which removes it from the store. A paid order walks the refund path through two
 * dialogs: a reasons dialog, with a link to the refund rules page, and an amounts dialog filled
 * from the server. After confirming, both the screen and the stored order show the order as
 * refunding.
 */
package com.zentaria.andrxiguauser.AlignmentCarpool;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zentaria.andrxiguauser.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J14: the order detail cancels, deletes and refunds, each on the server. */
public class AlignmentCarpoolInfoActivityTest extends CarpoolTest {

    @Before
    public void logIn() throws Exception {
        loginAs("13800000001", "123456");
    }

    @Test
    public void anUnpaidOrderIsCancelledAndThenDeleted() {
        // The start is set 2 s ahead, so the 3 s idle below carries the screen past departure
        // while it stays open.
        backend.store().order("C0001").put("startTime", Store.now() + 2);
        AlignmentCarpoolInfoActivity unpaid = detail("C0001");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // its departure time comes
        assertEquals("待支付", ((TextView) unpaid.findViewById(R.id.carpool_info_state)).getText());
        assertEquals("立即支付", ((TextView) unpaid.findViewById(R.id.carpool_info_btn)).getText());
        unpaid.findViewById(R.id.carpool_info_cancel).performClick();
        waitFor(unpaid::isFinishing);
        // The asserts expect a cancelled order to be stored as state 2.
        assertEquals(2, state("C0001"));

        // A fresh detail is opened, because the cancelled order shows a different button from the
        // one the unpaid order showed.
        AlignmentCarpoolInfoActivity cancelled = detail("C0001");
        TextView button = (TextView) cancelled.findViewById(R.id.carpool_info_btn);
        assertEquals("删除订单", button.getText());
        button.performClick();
        waitFor(cancelled::isFinishing);
        assertNull(backend.store().order("C0001"));
    }

    @Test
    public void aRefundShowsTheAmountsTheServerComputedAndTheOrderIsRefunding() throws Exception {
        AlignmentCarpoolInfoActivity screen = detail("C0005");
        screen.findViewById(R.id.carpool_info_btn).performClick();
        Dialog reasons = ShadowDialog.getLatestDialog();
        reasons.findViewById(R.id.item_refund_order_rule).performClick();
        String rules = shadowOf(screen).getNextStartedActivity().getStringExtra("url");
        // The rules link carries the user row's area code; the direct post checks that the same
        // page really serves the rules text.
        assertTrue(rules.endsWith("/RefundNoti?areacode=500227"));
        assertTrue(post("/ApiPassenger/RefundNoti?areacode=500227", "").contains("退票规则"));

        reasons.findViewById(R.id.item_refund_order_one).performClick();
        // The amounts come from the server, so the test waits until a dialog other than the
        // reasons dialog is the latest one.
        waitFor(() -> ShadowDialog.getLatestDialog() != reasons);
        Dialog amounts = ShadowDialog.getLatestDialog();
        assertEquals("30.0元", text(amounts, R.id.item_reimburse_money));
        assertEquals("6.0元", text(amounts, R.id.item_reimburse_service_charge));
        // The refund is the price less the fee, as the server computed it: 30.0 − 6.0 = 24.0.
        assertEquals("24.0元", text(amounts, R.id.item_reimburse_refund_amount));
        amounts.findViewById(R.id.item_reimburse_confirm).performClick();
        assertEquals("退款中", ((TextView) screen.findViewById(R.id.carpool_info_state)).getText());
        assertEquals(View.GONE, screen.findViewById(R.id.carpool_info_btn).getVisibility());
        // State 3 is the refunding state these asserts expect, and the stored refund matches the
        // amount shown.
        assertEquals(3, state("C0005"));
        assertEquals(24.0, backend.store().order("C0005").getDoubleValue("refundMoney"), 0);
    }
}
