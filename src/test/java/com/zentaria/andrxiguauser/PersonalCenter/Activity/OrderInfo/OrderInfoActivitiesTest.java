/*
 * Opens rental and carpool order details from the all-orders lists. It checks that each action
 * there (cancel, delete, refund, confirm arrival) changes the order in the test backend and
 * reloads the list the details came from. The rental list holds seven orders and the carpool list
 * eight. The row opened decides the order's state, and with it what the details screen's main
 * button does.
 */
package com.zentaria.andrxiguauser.PersonalCenter.Activity.OrderInfo;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;

import com.zentaria.andrxiguauser.PersonalCenter.OrdersTest;
import com.zentaria.andrxiguauser.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J26: the rental and carpool order details, opened from all orders; their actions reload that list. */
public class OrderInfoActivitiesTest extends OrdersTest {

    @Test
    public void cancellingARentalOrderBeingDispatchedFromItsBillReloadsTheRentalList() {
        // Rental all-orders is used without tapping a tab, while the carpool helper taps its tab
        // first.
        ListView rental = list(R.id.personal_rental_list, 7);
        // Row 0 is R0001, which is still being dispatched.
        PersonalCarRentalOrderInfoActivity bill = screen(PersonalCarRentalOrderInfoActivity.class, open(rental, 0),
                R.id.personal_car_rental_order_info_code, "R0001");
        assertEquals("派单中", text(bill.getWindow().getDecorView(), R.id.personal_car_rental_order_info_state));
        assertEquals("300.0元", text(bill.getWindow().getDecorView(), R.id.personal_car_rental_order_info_rentprice));
        assertEquals("需要司机", text(bill.getWindow().getDecorView(), R.id.personal_car_rental_order_info_hasdriver));

        // While the order is dispatching, the bill's button cancels it. Row 0 of the list turns
        // "已取消", the backend state becomes 7 and the bill finishes.
        bill.findViewById(R.id.personal_car_rental_order_info_btn).performClick();
        waitFor(() -> "已取消".equals(text(row(rental, 0), R.id.item_personal_rental_state)));
        assertEquals(7, backend.store().order("R0001").getIntValue("orderState"));
        assertTrue(bill.isFinishing());
    }

    @Test
    public void deletingAFinishedRentalOrderFromItsDetailsReloadsTheRentalList() {
        ListView rental = list(R.id.personal_rental_list, 7);
        PersonalRentalOrderInfoActivity details = screen(PersonalRentalOrderInfoActivity.class, open(rental, 5),
                R.id.personal_done_order, "R0006");
        assertEquals("已完成", text(details.getWindow().getDecorView(), R.id.personal_done_state));
        assertEquals("陈师傅", text(details.getWindow().getDecorView(), R.id.personal_done_car_name));
        assertEquals("¥300.0", text(details.getWindow().getDecorView(), R.id.personal_done_rent));
        assertEquals("车况很好，司机很准时", text(details.getWindow().getDecorView(), R.id.personal_done_appraisal));
        assertEquals(5, ((RatingBar) details.findViewById(R.id.personal_done_bar)).getRating(), 0);

        // For this finished order the button deletes it, and the rental list drops from seven to
        // six rows.
        details.findViewById(R.id.personal_done_btn).performClick();
        list(R.id.personal_rental_list, 6);
        assertNull(order("R0006"));
    }

    @Test
    public void deletingACancelledCarpoolOrderFromItsDetailsReloadsTheCarpoolList() {
        // Row 6 of the carpool list is C0002, cancelled.
        PersonalCarpoolOrderInfoActivity details = carpool(6, "已取消");
        assertEquals("C0002", text(details.getWindow().getDecorView(), R.id.carpool_done_order));
        assertEquals("¥30.0", text(details.getWindow().getDecorView(), R.id.carpool_done_money));

        // Deleting the order drops the carpool list from eight to seven rows.
        details.findViewById(R.id.carpool_done_btn).performClick();
        list(R.id.personal_carpool_list, 7);
        assertNull(order("C0002"));
    }

    @Test
    public void refundingACarpoolOrderWaitingToBoardReloadsTheCarpoolList() {
        PersonalCarpoolOrderInfoActivity details = carpool(3, "待上车");
        // On an order waiting to board, the button opens a dialog of refund reasons.
        details.findViewById(R.id.carpool_done_btn).performClick();
        Dialog reasons = ShadowDialog.getLatestDialog();
        ((RadioButton) reasons.findViewById(R.id.item_refund_order_one)).setChecked(true);
        // Checking a reason brings up a second dialog, so the wait ends when the latest dialog is
        // no longer the reasons one.
        waitFor(() -> ShadowDialog.getLatestDialog() != reasons);
        ShadowDialog.getLatestDialog().findViewById(R.id.item_reimburse_confirm).performClick();
        // The refund leaves the row at position 3 reading "退款中" and C0005 at state 3.
        waitFor(() -> "退款中".equals(text(row(view(R.id.personal_carpool_list), 3), R.id.item_personal_pay_state)));
        assertEquals(3, order("C0005").getIntValue("orderState"));
    }

    @Test
    public void confirmingArrivalOfACarpoolOrderOnTheRoadReloadsTheCarpoolList() {
        PersonalCarpoolOrderInfoActivity details = carpool(2, "行驶中");
        details.findViewById(R.id.carpool_done_btn).performClick();
        // Confirming arrival moves C0006 to state 7, shown as "待评价" in row 2, and the details
        // screen finishes.
        waitFor(() -> "待评价".equals(text(row(view(R.id.personal_carpool_list), 2), R.id.item_personal_pay_state)));
        assertEquals(7, order("C0006").getIntValue("orderState"));
        assertTrue(details.isFinishing());
    }

    /** The carpool order in that row of all orders, opened. */
    private PersonalCarpoolOrderInfoActivity carpool(int position, String state) {
        // Switches to the carpool tab, waits for its eight rows and builds the details for the row
        // at position. The screen counts as ready when its state view shows the expected text.
        tap(R.id.personal_all_carpool);
        return screen(PersonalCarpoolOrderInfoActivity.class, open(list(R.id.personal_carpool_list, 8), position),
                R.id.carpool_done_state, state);
    }
}
