/*
 * Robolectric tests that drive the seat-buying dialog of the carpool schedule screen against the
 * test backend and check what reaches the backend's store. Both tests log in first and pick
 * schedules by code. The first test also follows the new order on to the pay screen and its Alipay
 * button.
 */
package com.zentaria.andrxiguauser.AlignmentCarpool;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.fragment.AlignmentCarpoolFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J13: buy seats on a schedule, then pay the new order. */
public class AlignmentCarpoolBuyTicketActivityTest extends CarpoolTest {

    @Before
    public void logIn() throws Exception {
        loginAs("13800000001", "123456");
    }

    @Test
    public void twoSeatsMakeAnOrderOnTheServerThatThePayScreenShowsAndAlipayLeavesUnpaid() {
        AlignmentCarpoolBuyTicketActivity screen = search(openTab(), "S101").get();
        tap(screen, "S101");
        Dialog buy = ShadowDialog.getLatestDialog();
        // One plus click takes the count from 1 to 2, and the dialog prices the two seats at 60.
        buy.findViewById(R.id.add_subtract_plus).performClick();
        assertEquals("60", text(buy, R.id.item_buy_ticket_carpool_money));
        EditText count = (EditText) buy.findViewById(R.id.content);
        count.setText(""); // cleared to type the count anew
        // Typing 2 after the clear gives the same count again, so the order must hold 2 seats.
        count.setText("2");
        buy.findViewById(R.id.item_buy_ticket_btn).performClick();
        // The buy screen finishing marks the order as placed before the store is read.
        waitFor(screen::isFinishing);

        List<JSONObject> orders = backend.store().orders();
        JSONObject order = orders.get(orders.size() - 1);
        assertEquals(1, order.getIntValue("orderState"));
        assertEquals(2, order.getIntValue("scale"));
        assertEquals(60.0, order.getDoubleValue("price"), 0);
        // 2 seats are left: the 4 that the other test finds on the untouched schedule, less the 2
        // bought.
        assertEquals(2, schedule("S101").getIntValue("ticketsLeft"));

        // The pay screen is started with the very intent the buy screen sent, so it shows this
        // order.
        AlignmentCarpoolPayIndentActivity pay = Robolectric.buildActivity(AlignmentCarpoolPayIndentActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals("璧山汽车站", ((TextView) pay.findViewById(R.id.carpool_pay_indent_start)).getText());
        assertEquals("2人", ((TextView) pay.findViewById(R.id.carpool_pay_indent_scale)).getText());
        assertEquals("¥60.0", ((TextView) pay.findViewById(R.id.carpool_pay_indent_money)).getText());
        pay.findViewById(R.id.carpool_pay_indent_layout_zhifubao).performClick();
        // Waits for the failure toast; the pay screen staying open shows that an unpaid answer
        // does not close it.
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
    }

    @Test
    public void aSoldOutScheduleAndAMalformedPhoneAreRefused() {
        // The order count before any tap, compared again after the refused buy.
        int orders = backend.store().orders().size();
        AlignmentCarpoolFragment tab = openTab();
        tap(search(tab, "S102").get(), "S102");
        // The sold-out schedule answers the tap with a message dialog.
        assertEquals("此班次以无票，请选择其它时间班次！", text(ShadowDialog.getLatestDialog(), android.R.id.message));

        AlignmentCarpoolBuyTicketActivity screen = search(tab, "S101").get();
        tap(screen, "S101");
        Dialog buy = ShadowDialog.getLatestDialog();
        EditText tel = (EditText) buy.findViewById(R.id.item_buy_ticket_tel);
        // An eleven-digit number that the phone check refuses.
        tel.setText("12345678901");
        buy.findViewById(R.id.item_buy_ticket_btn).performClick();
        assertEquals("请输入正确的手机号码！！！", text(ShadowDialog.getLatestDialog(), android.R.id.message));
        assertEquals(orders, backend.store().orders().size());
        // No order was stored and no seat was taken.
        assertEquals(4, schedule("S101").getIntValue("ticketsLeft"));

        // put right, the phone buys the seat; the refused tap asked the server nothing
        tel.setText("13800000001");
        buy.findViewById(R.id.item_buy_ticket_btn).performClick();
        waitFor(screen::isFinishing);
        // The accepted buy shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
