/*
 * Tests the car rental tab inside a plain host activity, as the main pager holds it, with the area
 * stored in the user row before the fragment starts. Setup waits for the first page of twenty
 * cars. Five tests then each change what the list holds: through paging and refresh, an area from
 * the city screen, brand and type from the tab's own pickers, the filter screen, or a pick while
 * logged out. Each waits for the count the backend data gives. The last test rebuilds and removes
 * the fragment and checks that no login receiver is left registered.
 */
package com.zentaria.andrxiguauser.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zentaria.andrxiguauser.AppTest;
import com.zentaria.andrxiguauser.CarRental.CarRentalCityActivity;
import com.zentaria.andrxiguauser.CarRental.CarRentalDemandActivity;
import com.zentaria.andrxiguauser.CarRental.CarRentalFiltrateActivity;
import com.zentaria.andrxiguauser.Model.CarRentalInfo;
import com.zentaria.andrxiguauser.Model.County;
import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.activity.LoginActivity;
import com.zentaria.andrxiguauser.tools.DataBaseHelper;
import com.zentaria.andrxiguauser.view.ToggleSwitch;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;


import static com.zentaria.andrxiguauser.activity.LoginActivityTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J8, J9, J10 and the login gate of a car pick: the rental tab, hosted as the pager hosts it. */
public class CarRentalFragmentTest extends AppTest {

    /**
     * The fragment's host; results of screens started from the tab are delivered to it, and
     * FragmentActivity routes them on to the fragment.
     */
    private FragmentActivity host;
    private CarRentalFragment fragment;
    /**
     * The tab's car list; its adapter count is the main sign that a load has landed.
     */
    private ListView list;

    @Before
    public void showTab() throws Exception {
        areaRow();
        fragment = new CarRentalFragment();
        host = host(fragment);
        list = (ListView) fragment.getView().findViewById(R.id.car_list);
        // Twenty is the first page, so every test starts from that count and any later change
        // comes from the test itself.
        waitFor(() -> list.getAdapter().getCount() == 20);
    }

    @Test
    public void theAreasCarsShowAndASecondPageLoadsAndAPullDownRefreshes() {
        assertEquals("璧山区", text(R.id.car_county));
        // Scrolls to the last of the twenty so that the pull below is a pull up at the list's end.
        list.setSelection(19);
        // An upward drag from y 400 to 100, which loads the next page and brings the count from 20
        // to 24.
        pull(fragment.getView().findViewById(R.id.car_refresh_layout), 400, 100);
        waitFor(() -> list.getAdapter().getCount() == 24);

        // Back to the top; the downward drag from 50 to 350 refreshes, which replaces both pages
        // with the first one again, so 24 goes back to 20.
        list.setSelection(0);
        pull(fragment.getView().findViewById(R.id.car_refresh_layout), 50, 350);
        waitFor(() -> list.getAdapter().getCount() == 20);
    }

    @Test
    public void anAreaPickedInTheCityScreenReloadsTheListAndLandsInTheUserRow() throws Exception {
        fragment.getView().findViewById(R.id.car_county).performClick();
        // The county field asks for a result, so the next for-result intent must be the city
        // screen.
        IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(CarRentalCityActivity.class.getName(), asked.intent.getComponent().getClassName());
        CarRentalCityActivity city = Robolectric.buildActivity(CarRentalCityActivity.class, asked.intent).setup().get();
        ExpandableListView cities = (ExpandableListView) city.findViewById(R.id.carrental_city);
        waitFor(() -> cities.getExpandableListAdapter() != null);
        // Flat positions in the expandable list: tapping group 1 expands it, which puts its first
        // child at position 2.
        cities.performItemClick(null, 1, 1); // 成都市
        cities.performItemClick(null, 2, 0); // its first area, 武侯区

        // The city screen writes the area into the user row itself, before the tab gets any
        // result.
        assertEquals(510107, DataBaseHelper.getInstance().dbFind().getAreaCode());
        assertEquals("武侯区", DataBaseHelper.getInstance().dbFind().getAreaName());
        // Only once the result arrives does the tab reload, with four cars and the new area name
        // on the county field.
        shadowOf(host).receiveResult(asked.intent, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("武侯区", text(R.id.car_county));
    }

    @Test
    public void aBrandAndTypePickedOnTheTabNarrowTheList() {
        // The wait lets the brand dialog open before a row is picked.
        fragment.getView().findViewById(R.id.car_lay_brand).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        pick(1); // 大众
        fragment.getView().findViewById(R.id.car_lay_type).performClick();
        pick(1); // 朗逸

        // Brand and type apply together: two cars, each of the picked series.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("朗逸", car(0).getCarSerial());
        assertEquals("朗逸", car(1).getCarSerial());

        // an area picked in the city screen shows all its cars, on every page
        County county = new County();
        county.setAreaCode(500227);
        county.setAreaName("璧山区");
        // Calls the fragment's result handler directly with request code 1, result code 2 and a
        // County for the same area; the filters must drop, so the list goes back to twenty and
        // paging still gives twenty-four.
        fragment.onActivityResult(1, 2, new Intent().putExtra("county", county));
        waitFor(() -> list.getAdapter().getCount() == 20);
        list.setSelection(19);
        pull(fragment.getView().findViewById(R.id.car_refresh_layout), 400, 100);
        waitFor(() -> list.getAdapter().getCount() == 24);
    }

    @Test
    public void theFilterScreenNarrowsTheList() {
        fragment.getView().findViewById(R.id.car_select).performClick();
        // The filter button opens its screen for a result, and the screen is built from that
        // request.
        IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
        CarRentalFiltrateActivity filter = Robolectric.buildActivity(CarRentalFiltrateActivity.class, asked.intent).setup().get();
        filter.findViewById(R.id.car_rental_select_brand).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        pick(2); // 丰田
        filter.findViewById(R.id.car_rental_select_type).performClick();
        // A type of the first brand, picked only so that changing the brand next has a type to
        // clear.
        pick(1);
        // Kept to tell the type dialog apart from the brand dialog opened next, which the wait
        // below needs before it picks.
        Dialog types = ShadowDialog.getLatestDialog();
        filter.findViewById(R.id.car_rental_select_brand).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != types);
        pick(1); // 大众: the type of the brand before goes
        // Submitting with the type cleared must be refused with a toast.
        filter.findViewById(R.id.car_rental_select_btn).performClick();
        assertEquals("请选择汽车型号", ShadowToast.getTextOfLatestToast());
        filter.findViewById(R.id.car_rental_select_type).performClick();
        pick(1); // 朗逸
        ((ToggleSwitch) filter.findViewById(R.id.car_rental_select_isauto)).getChildAt(2).performClick(); // 手动
        // With brand, type and gearbox set, the submit closes the screen with a result that the
        // host hands to the fragment, which narrows the list to one car.
        filter.findViewById(R.id.car_rental_select_btn).performClick();

        shadowOf(host).receiveResult(asked.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("1.5L 手动风尚版", car(0).getCarType());
    }

    @Test
    public void aLoggedOutCarPickGoesThroughLoginToTheDemandScreen() {
        // The shadow's item click runs the list's listener as a tap would, on row 0, while the
        // user is still logged out.
        shadowOf(list).performItemClick(0);
        IntentForResult login = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // The support library keeps the fragment's index in the upper 16 bits of a request code
        // started from a fragment, so only the low 16 bits, 20000, are the tab's own code.
        assertEquals(20000, login.requestCode & 0xffff);
        // The picked car travels in the login intent, so it is still known when login returns.
        CarRentalInfo picked = (CarRentalInfo) login.intent.getSerializableExtra("car");
        assertEquals(200.0, picked.getDriverSalary(), 0);

        LoginActivity screen = logIn(login.intent, "13800000001", "123456");
        shadowOf(host).receiveResult(login.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // After the login result the tab goes on to the demand screen with the same car.
        Intent demand = shadowOf(host).getNextStartedActivity();
        assertEquals(CarRentalDemandActivity.class.getName(), demand.getComponent().getClassName());
        assertEquals(picked.getCarTypeId(), ((CarRentalInfo) demand.getSerializableExtra("car")).getCarTypeId());
    }

    @Test
    public void aTabWhoseViewWasRebuiltLeavesNoLoginReceiverOnceGone() {
        // Detach and attach destroy and recreate the fragment's view without removing the
        // fragment; remove then ends it, and commitNow runs each step at once, in order.
        host.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        host.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        // LocalBroadcastManager keeps its registrations by action in its private mActions map,
        // read here by reflection; an action stays a key while any receiver for it is registered,
        // so null means none is left.
        Map<String, ?> receivers = ReflectionHelpers.getField(LocalBroadcastManager.getInstance(host), "mActions");
        assertNull(receivers.get("MESSAGE_LOGIN_REFRESH"));
    }

    /**
     * Text of a view on the tab, as a string.
     */
    private String text(int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    /**
     * The car at a list position, read from the adapter so that rows off screen work too.
     */
    private CarRentalInfo car(int position) {
        return (CarRentalInfo) list.getAdapter().getItem(position);
    }

    /** Picks the wheel's entry in the open bottom dialog and confirms. */
    private static void pick(int position) {
        // The row is clicked through the shadow so the dialog's item listener runs, and the sure
        // button then confirms the pick; the position refers to the dialog's list, not to the
        // tab's list.
        Dialog dialog = ShadowDialog.getLatestDialog();
        shadowOf((ListView) dialog.findViewById(R.id.bottom_dialog_list)).performItemClick(position);
        dialog.findViewById(R.id.bottom_dialog_sure).performClick();
    }
}
