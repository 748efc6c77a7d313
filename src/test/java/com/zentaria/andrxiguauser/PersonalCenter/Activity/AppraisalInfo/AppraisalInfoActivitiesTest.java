/*
 * Opens the detail screens that my orders leads to for unpaid, to-review and logistics orders, and
 * checks what each shows and where its buttons lead. The tests use the OrdersTest helpers to tap a
 * tab, take a list with an expected row count, get a row's intent and build the screen once a
 * given view shows a given text. A button's effect is checked in two places: the next started
 * activity captured by the shadow, and the order as the test backend holds it.
 */
package com.zentaria.andrxiguauser.PersonalCenter.Activity.AppraisalInfo;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zentaria.andrxiguauser.AlignmentCarpool.AlignmentCarpoolCommentActivity;
import com.zentaria.andrxiguauser.AlignmentCarpool.AlignmentCarpoolPaymentActivity;
import com.zentaria.andrxiguauser.PersonalCenter.OrdersTest;
import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.tools.SerializableMap;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J26: the unpaid, to-review and logistics order details. */
public class AppraisalInfoActivitiesTest extends OrdersTest {

    @Test
    public void anUnpaidOrderPaysOnThePayScreenOrIsCancelledAndLeavesTheUnpaidList() {
        tap(R.id.personal_remain_pay);
        // The unpaid list has one row, and its intent is kept so the same detail screen can be
        // built twice.
        Intent open = open(list(R.id.personal_pay_list, 1), 0);
        // The screen counts as ready when the order-number view reads "C0001".
        PersonaUnpaidInfoActivity details = screen(PersonaUnpaidInfoActivity.class, open, R.id.carpool_depart_order, "C0001");
        assertEquals("¥30.0", text(details.getWindow().getDecorView(), R.id.carpool_depart_money));
        assertEquals("刘师傅", text(details.getWindow().getDecorView(), R.id.carpool_depart_driver_name));
        details.findViewById(R.id.carpool_depart_btn).performClick();
        // The pay intent carries the amount in a SerializableMap under "paymap", as the Double
        // 30.0 that matches the shown "¥30.0".
        Intent pay = shadowOf(details).getNextStartedActivity();
        assertEquals(AlignmentCarpoolPaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(30.0, ((SerializableMap) pay.getSerializableExtra("paymap")).getMap().get("money"));

        // A second screen is built from the same intent for the cancel path.
        details = screen(PersonaUnpaidInfoActivity.class, open, R.id.carpool_depart_order, "C0001");
        details.findViewById(R.id.carpool_depart_cancel).performClick();
        // After the cancel, the unpaid list is expected to reload to zero rows. Its empty-data
        // view then shows, and the backend order is at state 2.
        list(R.id.personal_pay_list, 0);
        assertTrue(view(R.id.personal_pay_data).isShown());
        assertEquals(2, order("C0001").getIntValue("orderState"));
    }

    @Test
    public void theToReviewDetailsShowTheOrderAndOpenItsReview() {
        // Each kind's to-review tab holds one order: rental R0004, carpool C0007 and logistics
        // L0005.
        tap(R.id.personal_remain_appraisal);
        PersonalRentalAppraisalInfoActivity rental = screen(PersonalRentalAppraisalInfoActivity.class,
                open(list(R.id.personal_rental_appraisal_list, 1), 0), R.id.personal_remain_order, "R0004");
        assertEquals("车辆完好，按时归还", text(rental.getWindow().getDecorView(), R.id.personal_remain_appraisal_info));
        assertReview(rental, R.id.personal_remain_btn, "R0004", "rentalAppraisal");

        tap(R.id.personal_appraisal_carpool);
        PersonalCarpoolAppraisaInfoActivity carpool = screen(PersonalCarpoolAppraisaInfoActivity.class,
                open(list(R.id.personal_carpool_appraisal_list, 1), 0), R.id.carpool_pay_order, "C0007");
        assertEquals("重庆北站", text(carpool.getWindow().getDecorView(), R.id.carpool_pay_end));
        assertReview(carpool, R.id.carpool_pay_btn, "C0007", "carpoolAppraisal");

        tap(R.id.personal_appraisal_logistics);
        // Readiness for the logistics details is the state view reading "待评价", not an order-number
        // view.
        PersonalLogisticsAppraisalInfoActivity logistics = screen(PersonalLogisticsAppraisalInfoActivity.class,
                open(list(R.id.personal_logistics_appraisal_list, 1), 0), R.id.personal_logistics_order_state, "待评价");
        // The button that opens the review here is the same view that deletes a finished order in
        // the last test.
        assertReview(logistics, R.id.personal_logistics_order_btn, "L0005", "logisticsAppraisal");
    }

    /**
     * Clicks the button, then checks that the comment screen was started with the order id and,
     * under "ALL_ORDER", the kind. It also checks that the details screen finished itself.
     */
    private static void assertReview(android.app.Activity details, int button, String orderId, String kind) {
        details.findViewById(button).performClick();
        Intent review = shadowOf(details).getNextStartedActivity();
        assertEquals(AlignmentCarpoolCommentActivity.class.getName(), review.getComponent().getClassName());
        assertEquals(orderId, review.getStringExtra("orderId"));
        assertEquals(kind, review.getStringExtra("ALL_ORDER"));
        assertTrue(details.isFinishing());
    }

    @Test
    public void aLogisticsOrderShowsItsDeliveryStepsNewestFirstAndDeletingItReloadsTheList() {
        tap(R.id.personal_all_rural_logistics);
        // The all-logistics list has six orders, and the one at position 5 is L0007.
        ListView logistics = list(R.id.personal_logistics_list, 6);
        PersonalLogisticsAppraisalInfoActivity details = screen(PersonalLogisticsAppraisalInfoActivity.class,
                open(logistics, 5), R.id.personal_logistics_order, "L0007");
        View screen = details.getWindow().getDecorView();
        assertEquals("已完成", text(screen, R.id.personal_logistics_order_state));
        assertEquals("李华", text(screen, R.id.personal_logistics_order_end_name));
        assertEquals("送货很快，包装完好", text(screen, R.id.personal_logistics_order_appraisal));
        // The stored rating is 4, compared with zero tolerance.
        assertEquals(4, ((RatingBar) details.findViewById(R.id.personal_logistics_order_bar)).getRating(), 0);

        details.findViewById(R.id.personal_logistics_order_info).performClick();
        // The delivery-steps screen counts as ready when its back view reads "返回".
        PersonalLogisticsInfoActivity info = screen(PersonalLogisticsInfoActivity.class,
                shadowOf(details).getNextStartedActivity(), R.id.personal_logistics_info_back, "返回");
        ViewGroup steps = info.findViewById(R.id.personal_logistics_info_nodeprogressview);
        // The five steps are expected newest first, from signed for back to placed.
        String[] texts = {"已签收", "包裹已到达龙凤村代收点，请凭取件码取件", "包裹已到达璧山物流点", "快递员已揽件", "寄件人已下单"};
        assertEquals(texts.length, steps.getChildCount());
        for (int i = 0; i < texts.length; i++) {
            // Each step's text starts with its description, then a newline and a time beginning
            // with "20".
            assertTrue(((TextView) steps.getChildAt(i)).getText().toString().startsWith(texts[i] + "\n20"));
        }

        // On this finished order the button deletes it. The list reloads from six to five rows,
        // and the backend no longer holds L0007.
        details.findViewById(R.id.personal_logistics_order_btn).performClick();
        list(R.id.personal_logistics_list, 5);
        assertEquals(null, order("L0007"));
    }
}
