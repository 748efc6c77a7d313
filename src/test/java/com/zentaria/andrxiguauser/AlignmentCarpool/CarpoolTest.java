/*
 * Shared steps for the carpool tests, built on the app base's login, hosting and waiting. openTab
 * hosts the carpool tab, and search fills its start, end and date the way a user would before
 * following it to the schedules screen. tap clicks a schedule inside that screen's expandable
 * list. schedule and state read the server's store. detail turns a stored order into the extra
 * that the detail screen expects.
 */
package com.zentaria.andrxiguauser.AlignmentCarpool;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.timepickerview.TimePickerDialog;
import com.wheelview.widget.WheelView;
import com.zentaria.andrxiguauser.AppTest;
import com.zentaria.andrxiguauser.Model.CarpoolChild;
import com.zentaria.andrxiguauser.Model.CarpoolInfo;
import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.fragment.AlignmentCarpoolFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import backend.Store;

import static org.robolectric.Shadows.shadowOf;

/** The carpool tests' steps: the tab as MainActivity shows it, a search, the server's data. */
public abstract class CarpoolTest extends AppTest {

    /** The tab as page 1 of the main screen: added, then made the visible page. */
    protected static AlignmentCarpoolFragment openTab() {
        AlignmentCarpoolFragment tab = new AlignmentCarpoolFragment();
        host(tab);
        return tab;
    }

    /** From 璧山汽车站 to 重庆北站 on the day of the schedule: the schedules screen, set up. */
    protected static ActivityController<AlignmentCarpoolBuyTicketActivity> search(AlignmentCarpoolFragment tab, String scheduleId) {
        // The station wheels are only filled once mPassList has arrived from the server; picking
        // earlier would find no stations.
        waitFor(() -> !((List<?>) ReflectionHelpers.getField(tab, "mPassList")).isEmpty());
        pick(tab, R.id.alignment_carpool_start, 0);
        pick(tab, R.id.alignment_carpool_end, 1);
        tab.getView().findViewById(R.id.alignment_carpool_date).performClick();
        tab.getChildFragmentManager().executePendingTransactions();
        TimePickerDialog picker = (TimePickerDialog) tab.getChildFragmentManager().findFragmentByTag("time");
        // The picker is answered by calling onDateSet directly rather than by scrolling. The
        // stored scheduleTime is in seconds: the cast truncates it first, then it is scaled to ms,
        // e.g. 86400.7 → 86400 → 86400000.
        tab.onDateSet(picker, (long) schedule(scheduleId).getDoubleValue("scheduleTime") * 1000);
        picker.dismiss();
        // The pending dismiss is run now, so the picker is gone before the search button is
        // pressed.
        tab.getChildFragmentManager().executePendingTransactions();
        tab.getView().findViewById(R.id.alignment_carpool_btn).performClick();
        ShadowActivity host = shadowOf(tab.getActivity());
        waitFor(() -> host.peekNextStartedActivity() != null);
        // The schedules screen is built from the intent the tab started, so it receives the tab's
        // real search extras.
        return Robolectric.buildActivity(AlignmentCarpoolBuyTicketActivity.class, host.getNextStartedActivity()).setup();
    }

    /**
     * Opens the bottom dialog behind a label, selects wheel item station (0 = first) and confirms
     * it.
     */
    private static void pick(AlignmentCarpoolFragment tab, int label, int station) {
        tab.getView().findViewById(label).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        shadowOf((WheelView) dialog.findViewById(R.id.bottom_dialog_list)).performItemClick(station);
        dialog.findViewById(R.id.bottom_dialog_sure).performClick();
    }

    /** Taps the schedule in the list of routes. */
    protected static void tap(AlignmentCarpoolBuyTicketActivity screen, String scheduleId) {
        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.carpool_buy_ticket_list);
        ExpandableListAdapter routes = list.getExpandableListAdapter();
        // Every group and every child are scanned; each child with the id is clicked. With no
        // match nothing happens, and duplicate ids would each be clicked.
        for (int g = 0; g < routes.getGroupCount(); g++) {
            for (int c = 0; c < routes.getChildrenCount(g); c++) {
                if (((CarpoolChild) routes.getChild(g, c)).getScheduleId().equals(scheduleId)) {
                    // The child's packed position is turned into the list's flat position, which
                    // performItemClick expects; there is no row view, so null and id 0 are passed.
                    list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
                }
            }
        }
    }

    protected static JSONObject schedule(String scheduleId) {
        for (Object route : backend.store().section("carpool").getJSONArray("routes")) {
            for (Object trip : ((JSONObject) route).getJSONArray("schedules")) {
                if (((JSONObject) trip).getString("scheduleId").equals(scheduleId)) {
                    return (JSONObject) trip;
                }
            }
        }
        // Returns null for an unknown id; search then fails on getDoubleValue.
        return null;
    }

    /** The detail screen of a server order, started as the tab starts it. */
    protected static AlignmentCarpoolInfoActivity detail(String orderId) {
        // The work is done on a clone, so the added timeLeft key is put there and not on the
        // store's order.
        JSONObject order = (JSONObject) backend.store().order(orderId).clone();
        // timeLeft is the seconds until departure, never below zero: a start 2 s ahead gives 2,
        // and a start already past gives 0.
        order.put("timeLeft", Math.max(0, order.getDoubleValue("startTime") - Store.now()));
        // The order goes through a JSON string so that fastjson maps its fields onto CarpoolInfo,
        // the type the screen reads from the carpool extra.
        CarpoolInfo info = JSON.parseObject(order.toJSONString(), CarpoolInfo.class);
        return Robolectric.buildActivity(AlignmentCarpoolInfoActivity.class, new Intent().putExtra("carpool", info)).setup().get();
    }

    protected static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    protected static int state(String orderId) {
        return backend.store().order(orderId).getIntValue("orderState");
    }
}
