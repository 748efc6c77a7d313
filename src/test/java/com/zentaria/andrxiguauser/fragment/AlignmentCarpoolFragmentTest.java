/*
 * Exercises the carpool tab through CarpoolTest's helpers. A search between two stations on a date
 * opens the ticket screen, whose first route group is the direct one. Buying a seat while logged
 * out detours through login, after which the seat dialog opens with the user's phone filled in.
 * The second test logs in first, finds that user's one pending order on the tab, opens its detail
 * and confirms arrival, which the backend must record.
 */
package com.zentaria.andrxiguauser.fragment;

import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zentaria.andrxiguauser.AlignmentCarpool.AlignmentCarpoolBuyTicketActivity;
import com.zentaria.andrxiguauser.AlignmentCarpool.AlignmentCarpoolInfoActivity;
import com.zentaria.andrxiguauser.AlignmentCarpool.CarpoolTest;
import com.zentaria.andrxiguauser.Model.CarpoolGroup;
import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.zentaria.andrxiguauser.activity.LoginActivityTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J12: stations and a date find the schedules; J14: the pending order on the tab. */
public class AlignmentCarpoolFragmentTest extends CarpoolTest {

    @Test
    public void twoStationsAndADateFindTheSchedulesAndBuyingAsksForLoginThenOffersTheSeats() throws Exception {
        // areaRow runs before openTab, so the tab is built with the area already stored.
        areaRow();
        AlignmentCarpoolFragment tab = openTab();

        // search returns the controller, not just the screen, because the screen must be stopped
        // and restarted around the login below.
        ActivityController<AlignmentCarpoolBuyTicketActivity> controller = search(tab, "S101");
        AlignmentCarpoolBuyTicketActivity screen = controller.get();
        assertEquals("璧山汽车站", ((TextView) tab.getView().findViewById(R.id.alignment_carpool_start)).getText());
        ExpandableListAdapter routes = ((ExpandableListView) screen.findViewById(R.id.carpool_buy_ticket_list)).getExpandableListAdapter();
        CarpoolGroup direct = (CarpoolGroup) routes.getGroup(0);
        assertEquals("重庆北站", direct.getEndAddress());
        assertEquals(30.0, direct.getPrice(), 0);
        assertTrue(routes.getChildrenCount(0) >= 1);

        tap(screen, "S101");
        Intent gate = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), gate.getComponent().getClassName());
        // Stopped while login covers it and restarted after, so the screen sees the logged-in user
        // when it comes back; the same tap then opens the seat dialog instead of login.
        controller.pause().stop();
        logIn(gate, "13800000001", "123456");
        controller.restart().resume();
        tap(screen, "S101");
        assertEquals("13800000001", text(ShadowDialog.getLatestDialog(), R.id.item_buy_ticket_tel));
    }

    @Test
    public void thePendingOrderShowsOnTheTabAndItsDetailConfirmsArrival() throws Exception {
        loginAs("13800000001", "123456");
        AlignmentCarpoolFragment tab = openTab();
        ListView orders = (ListView) tab.getView().findViewById(R.id.alignment_carpool_list);
        // Exactly one order is listed for this user; the tap below takes row 0.
        waitFor(() -> orders.getAdapter().getCount() == 1);

        // An item click at position 0 with no view, which is enough for the list's listener to
        // open the detail.
        orders.performItemClick(null, 0, 0);
        Intent open = shadowOf(tab.getActivity()).getNextStartedActivity();
        AlignmentCarpoolInfoActivity detail = Robolectric.buildActivity(AlignmentCarpoolInfoActivity.class, open).setup().get();
        assertEquals("C0006", ((TextView) detail.findViewById(R.id.carpool_info_order)).getText());
        assertEquals("行驶中", ((TextView) detail.findViewById(R.id.carpool_info_state)).getText());

        detail.findViewById(R.id.carpool_info_btn).performClick();
        waitFor(detail::isFinishing);
        assertEquals("确认到达！", ShadowToast.getTextOfLatestToast());
        // Confirming arrival must change the order's state in the backend store, not just show the
        // toast.
        assertEquals(7, state("C0006"));
    }
}
