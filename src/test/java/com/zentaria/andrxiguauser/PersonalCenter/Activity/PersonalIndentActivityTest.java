/*
 * Exercises my orders, whose tabs host unpaid, to-review and all-orders lists for rental, carpool
 * and logistics orders. The tests start from the shared indent activity and the OrdersTest
 * helpers. They read rows, click row buttons and check the started intents, the empty-data views
 * and the orders in the test backend. They also cover the lists' lifecycle: a refresh after an
 * empty load, back presses, a list view remade by detach and attach, closing my orders, and paging
 * by pull-up.
 */
package com.zentaria.andrxiguauser.PersonalCenter.Activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSONObject;
import com.zentaria.andrxiguauser.AlignmentCarpool.AlignmentCarpoolCommentActivity;
import com.zentaria.andrxiguauser.AlignmentCarpool.AlignmentCarpoolPaymentActivity;
import com.zentaria.andrxiguauser.PersonalCenter.Activity.AppraisalInfo.PersonaUnpaidInfoActivity;
import com.zentaria.andrxiguauser.PersonalCenter.OrdersTest;
import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.tools.SerializableMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J25: my orders — unpaid, to review and all orders of the three kinds, paging and delete. */
public class PersonalIndentActivityTest extends OrdersTest {

    @Test
    public void theUnpaidListShowsTheUnpaidCarpoolOrderAndItsPayButtonOpensThePayScreen() {
        tap(R.id.personal_remain_pay);
        ListView unpaid = list(R.id.personal_pay_list, 1);
        // The single unpaid order is C0001, from "璧山汽车站" at 30.0.
        View row = row(unpaid, 0);
        assertEquals("璧山汽车站", text(row, R.id.item_personal_carpool_start));
        assertEquals("30.0", text(row, R.id.item_personal_carpool_money));

        row.findViewById(R.id.item_personal_carpool_function).performClick();
        // The row's pay button starts the pay screen, read here as the next started intent.
        Intent pay = started();
        assertEquals(AlignmentCarpoolPaymentActivity.class.getName(), pay.getComponent().getClassName());
        Map<String, Object> paymap = ((SerializableMap) pay.getSerializableExtra("paymap")).getMap();
        assertEquals("C0001", paymap.get("orderId"));
        assertEquals(30.0, paymap.get("money"));
        // Besides the order id and the Double amount, the map carries REFRESH_TYPE set to
        // "unpaid".
        assertEquals("unpaid", paymap.get("REFRESH_TYPE"));
        // The pay screen built from this very intent shows its amount.
        AlignmentCarpoolPaymentActivity payScreen = Robolectric.buildActivity(AlignmentCarpoolPaymentActivity.class, pay).setup().get();
        assertEquals("30.0", text(payScreen.getWindow().getDecorView(), R.id.carpool_payment_money));

        // Opening the row itself, rather than its button, leads to PersonaUnpaidInfoActivity with
        // the order id.
        Intent detail = open(unpaid, 0);
        assertEquals(PersonaUnpaidInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("C0001", detail.getStringExtra("orderId"));
    }

    @Test
    public void theToReviewListsShowEachKindsOrderAwaitingReviewAndAReviewLeavesItsList() {
        // Each tab holds one order awaiting review. The tabs are checked in turn, and the
        // logistics review intent is kept.
        tap(R.id.personal_remain_appraisal);
        assertReview(list(R.id.personal_rental_appraisal_list, 1), R.id.item_personal_rental_appraisal_function, "R0004", "rentalAppraisal");
        tap(R.id.personal_appraisal_carpool);
        assertReview(list(R.id.personal_carpool_appraisal_list, 1), R.id.item_personal_carpool_appraisal_function, "C0007", "carpoolAppraisal");
        tap(R.id.personal_appraisal_logistics);
        Intent review = assertReview(list(R.id.personal_logistics_appraisal_list, 1), R.id.item_personal_logistics_appraisal_function, "L0005", "logisticsAppraisal");

        // A rating of 4 with text, submitted on the comment screen, moves L0005 to state 7. The
        // logistics to-review list then drops to zero rows and shows its empty-data view.
        AlignmentCarpoolCommentActivity comment = Robolectric.buildActivity(AlignmentCarpoolCommentActivity.class, review).setup().get();
        ((RatingBar) comment.findViewById(R.id.carpool_comment_bar)).setRating(4);
        ((EditText) comment.findViewById(R.id.carpool_comment_content)).setText("很快");
        comment.findViewById(R.id.carpool_comment_btn).performClick();
        list(R.id.personal_logistics_appraisal_list, 0);
        assertTrue(view(R.id.personal_logistics_appraisal_data).isShown());
        assertEquals(7, order("L0005").getIntValue("orderState"));
    }

    /**
     * Clicks the review button on the list's first row and checks the comment intent's order id
     * and its kind under "ALL_ORDER". The intent is returned so the caller can build the comment
     * screen from it.
     */
    private Intent assertReview(ListView list, int button, String orderId, String kind) {
        row(list, 0).findViewById(button).performClick();
        Intent review = started();
        assertEquals(AlignmentCarpoolCommentActivity.class.getName(), review.getComponent().getClassName());
        assertEquals(orderId, review.getStringExtra("orderId"));
        assertEquals(kind, review.getStringExtra("ALL_ORDER"));
        return review;
    }

    @Test
    public void aListThatFoundNoOrdersShowsThoseARefreshFinds() {
        // Both rental lists are loaded and waited for before any list's orders are removed.
        list(R.id.personal_rental_list, 7);
        list(R.id.personal_rental_appraisal_list, 1);
        // Each call passes a method reference on indent that refreshes that one list.
        showsOrdersOnRefresh(R.id.personal_all_carpool, R.id.personal_carpool_list, 8, R.id.personal_carpool_data, indent::refreshAllCarpoolOrderUI);
        showsOrdersOnRefresh(R.id.personal_all_rural_logistics, R.id.personal_logistics_list, 6, R.id.personal_logistics_data, indent::refreshAllLogisticsOrderUI);
        showsOrdersOnRefresh(R.id.personal_all_car_rental, R.id.personal_rental_list, 7, R.id.personal_rental_data, indent::refreshAllRentalOrderUI);
        showsOrdersOnRefresh(R.id.personal_appraisal_carpool, R.id.personal_carpool_appraisal_list, 1, R.id.personal_carpool_appraisal_data, indent::refreshCarpoolAppraisalOrderUI);
        showsOrdersOnRefresh(R.id.personal_appraisal_rental, R.id.personal_rental_appraisal_list, 1, R.id.personal_rental_appraisal_data, indent::refreshRentalAppraisalOrderUI);
    }

    /** The tab's list loads while the user has no orders; then there are some, and its refresh comes. */
    private void showsOrdersOnRefresh(int tab, int listId, int rows, int data, Runnable refresh) {
        // The orders are copied first, because clear empties the same backend list that addAll
        // then fills again.
        List<JSONObject> orders = new ArrayList<>(backend.store().orders());
        backend.store().orders().clear();
        tap(tab);
        // The load finds no orders, which shows as the empty-data view.
        waitFor(() -> view(data).isShown());
        backend.store().orders().addAll(orders);
        // The refresh is called directly on indent. The list must then show the expected rows and
        // hide the empty-data view.
        refresh.run();
        assertTrue(list(listId, rows).isShown());
        assertFalse(view(data).isShown());
    }

    @Test
    public void backOnTheListsDoesNotTakeAwayTheListShown() {
        // For each of the two tabs, a back press on the activity hosting it must leave one
        // fragment in its support fragment manager.
        for (int tab : new int[]{R.id.personal_appraisal_rental, R.id.personal_all_car_rental}) {
            waitFor(() -> view(tab) != null);
            // The tab's view has the activity that hosts the lists as its context.
            FragmentActivity lists = (FragmentActivity) view(tab).getContext();
            lists.onBackPressed();
            assertEquals(1, lists.getSupportFragmentManager().getFragments().size());
        }
    }

    @Test
    public void aListWhoseViewIsMadeAgainListensForItsRefreshOnce() {
        tap(R.id.personal_all_rural_logistics);
        FragmentManager fragments = ((FragmentActivity) view(R.id.personal_all_layout).getContext()).getSupportFragmentManager();
        Fragment list = fragments.findFragmentById(R.id.personal_all_layout);
        // as a pager leaves the page and comes back to it: the list's view made again
        fragments.beginTransaction().detach(list).commitNow();
        fragments.beginTransaction().attach(list).commitNow();
        // mActions is LocalBroadcastManager's private map from action to registered receivers,
        // read by reflection.
        Map<String, List<?>> actions = ReflectionHelpers.getField(LocalBroadcastManager.getInstance(indent), "mActions");
        // One entry shows the remade view did not add a second registration for the logistics
        // refresh.
        assertEquals(1, actions.get("MESSAGE_ALL_LOGISTICS_ORDER_REFRESH").size());
    }

    @Test
    public void theAllOrdersListsShowTheUsersOrdersOfEachKindInEveryState() {
        ListView rental = list(R.id.personal_rental_list, 7);
        // Expected states are tied to row positions, so changing the backend's seeded orders
        // shifts them.
        String[] rentalStates = {"派单中", "待验车", "租用中", "待评价", "已评价", "已完成", "已取消"};
        for (int i = 0; i < 7; i++) {
            assertEquals(rentalStates[i], text(row(rental, i), R.id.item_personal_rental_state));
        }
        assertEquals("5座", text(row(rental, 0), R.id.item_personal_rental_seating));
        tap(R.id.personal_all_carpool);
        ListView carpool = list(R.id.personal_carpool_list, 8);
        String[] carpoolStates = {"已完成", "待评价", "行驶中", "待上车", "已退款", "退款中", "已取消", "待支付"};
        for (int i = 0; i < 8; i++) {
            assertEquals(carpoolStates[i], text(row(carpool, i), R.id.item_personal_pay_state));
        }
        tap(R.id.personal_all_rural_logistics);
        ListView logistics = list(R.id.personal_logistics_list, 6);
        String[] logisticsStates = {"已取消", "等待揽件", "配送中", "待取件", "待评价", "已完成"};
        for (int i = 0; i < 6; i++) {
            assertEquals(logisticsStates[i], text(row(logistics, i), R.id.item_personal_logistics_state));
        }
    }

    @Test
    public void closingMyOrdersClosesItsListsToo() {
        // A controller of its own lets the test drive pause, stop and destroy, and indent is set
        // to this new instance.
        ActivityController<PersonalIndentActivity> closing = Robolectric.buildActivity(PersonalIndentActivity.class).setup();
        indent = closing.get();
        // The activity hosting the rental list is taken from the list's context.
        Activity all = (Activity) list(R.id.personal_rental_list, 7).getContext();
        indent.finish();
        // finish is called before the lifecycle is run down, as when the user closes the screen.
        closing.pause().stop().destroy();
        // The lists' activity must be destroyed along with my orders.
        assertTrue(all.isDestroyed());
    }

    @Test
    public void aListLoadsMoreWhenPulledUpAtItsEndUntilAllAreLoaded() {
        JSONObject user = backend.store().userByPhone("13800000001");
        // Twenty carpool orders in state 1, with distinct start points and rising orderTime, are
        // added for the first user. The one order added for the second user must not show in this
        // list.
        for (int i = 0; i < 20; i++) {
            JSONObject order = new JSONObject();
            order.put("orderState", 1);
            order.put("startPoint", "新站" + i);
            backend.store().addOrder("carpool", user, order).put("orderTime", 1000.0 + i);
        }
        backend.store().addOrder("carpool", backend.store().userByPhone("13800000002"), new JSONObject());
        tap(R.id.personal_all_carpool);
        // The user now has 28 carpool orders, the eight already listed plus twenty. The first page
        // shows 20, and one pull-up loads the remaining 8.
        ListView carpool = list(R.id.personal_carpool_list, 20);
        pullUp(carpool, R.id.personal_carpool_layout);
        list(R.id.personal_carpool_list, 28);

        pullUp(carpool, R.id.personal_carpool_layout);
        // A further pull-up finds nothing more and shows the "全部加载完成" toast, and the count stays
        // 28.
        waitFor(() -> "全部加载完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(28, carpool.getCount());
    }

    @Test
    public void deletingACancelledOrderFromItsListRemovesItAndReloadsTheList() {
        tap(R.id.personal_all_rural_logistics);
        ListView logistics = list(R.id.personal_logistics_list, 6);
        // Only the cancelled order in row 0 shows a delete button, and row 1's is hidden.
        assertFalse(row(logistics, 1).findViewById(R.id.item_personal_logistics_delete).isShown());
        row(logistics, 0).findViewById(R.id.item_personal_logistics_delete).performClick();
        // Deleting the order reloads the list from six to five rows and removes L0001 from the
        // backend.
        list(R.id.personal_logistics_list, 5);
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertNull(order("L0001"));
    }
}
