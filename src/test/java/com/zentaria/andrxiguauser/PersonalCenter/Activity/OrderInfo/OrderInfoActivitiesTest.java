package com.zentaria.andrxiguauser.PersonalCenter.Activity.OrderInfo;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListView;
import android.widget.RatingBar;

import com.zentaria.andrxiguauser.PersonalCenter.OrdersTest;
import com.zentaria.andrxiguauser.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J26: the rental and carpool order details, opened from all orders; their actions reload that list. */
public class OrderInfoActivitiesTest extends OrdersTest {

    @Test
    public void cancellingARentalOrderBeingDispatchedFromItsBillReloadsTheRentalList() {
        ListView rental = list(R.id.personal_rental_list, 7);
        PersonalCarRentalOrderInfoActivity bill = screen(PersonalCarRentalOrderInfoActivity.class, open(rental, 0),
                R.id.personal_car_rental_order_info_code, "R0001");
        assertEquals("派单中", text(bill.getWindow().getDecorView(), R.id.personal_car_rental_order_info_state));
        assertEquals("300.0元", text(bill.getWindow().getDecorView(), R.id.personal_car_rental_order_info_rentprice));
        assertEquals("需要司机", text(bill.getWindow().getDecorView(), R.id.personal_car_rental_order_info_hasdriver));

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

        details.findViewById(R.id.personal_done_btn).performClick();
        list(R.id.personal_rental_list, 6);
        assertNull(order("R0006"));
    }

    @Test
    public void deletingACancelledCarpoolOrderFromItsDetailsReloadsTheCarpoolList() {
        tap(R.id.personal_all_carpool);
        ListView carpool = list(R.id.personal_carpool_list, 8);
        PersonalCarpoolOrderInfoActivity details = screen(PersonalCarpoolOrderInfoActivity.class, open(carpool, 6),
                R.id.carpool_done_order, "C0002");
        assertEquals("已取消", text(details.getWindow().getDecorView(), R.id.carpool_done_state));
        assertEquals("¥30.0", text(details.getWindow().getDecorView(), R.id.carpool_done_money));

        details.findViewById(R.id.carpool_done_btn).performClick();
        list(R.id.personal_carpool_list, 7);
        assertNull(order("C0002"));
    }

    @Test
    public void aPushAboutTheOpenCarpoolOrderReloadsIt() {
        tap(R.id.personal_all_carpool);
        PersonalCarpoolOrderInfoActivity details = screen(PersonalCarpoolOrderInfoActivity.class,
                open(list(R.id.personal_carpool_list, 8), 7), R.id.carpool_done_state, "待支付");
        order("C0001").put("orderState", 2);
        // what JPush's MessageReceiver sends for a carpool push
        LocalBroadcastManager.getInstance(details).sendBroadcast(new Intent("ALL_CARPOOL_INFO_MESSAGE")
                .putExtra("CARPOOL_INFO_MESSAGE", "CARPOOL_REFRESH_ORDER"));
        waitFor(() -> "已取消".equals(text(details.getWindow().getDecorView(), R.id.carpool_done_state)));
    }
}
