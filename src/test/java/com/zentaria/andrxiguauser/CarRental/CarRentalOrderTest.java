/*
 * Checks car rental from the demand screen to cancelling the order. demand loads the area's first
 * car type from the server and opens the demand screen with it; pickTimes answers both time
 * pickers. The first test sets 30 hours and two cars, checks the estimate, agrees to the notice
 * and places the order. It then checks the stored order and the bill and cancels from the bill,
 * which goes back to the main screen. The second test checks the refusals: a return before the
 * start, the notice box left unticked and an empty renter name, none of which stores an order.
 */
package com.zentaria.andrxiguauser.CarRental;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.timepickerview.TimePickerDialog;
import com.zentaria.andrxiguauser.AppTest;
import com.zentaria.andrxiguauser.Model.CarRentalInfo;
import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J11: times, driver and count → estimate → order on the server → bill → cancel; and the refusals. */
public class CarRentalOrderTest extends AppTest {

    /**
     * One hour in ms; the picked times are epoch ms.
     */
    private static final long HOUR = 3600 * 1000L;

    @Test
    public void aCarIsRentedAndTheOrderCancelled() throws Exception {
        loginAs("13800000001", "123456");
        CarRentalDemandActivity demand = demand();
        long start = System.currentTimeMillis() + 24 * HOUR;
        // The expected amounts treat these 30 hours as 1.5 car days and 2 driver days.
        pickTimes(demand, start, start + 30 * HOUR); // 1.5 car days, 2 driver days
        demand.findViewById(R.id.add_subtract_plus).performClick(); // 2 cars, driver as by default
        demand.findViewById(R.id.car_demand_btn).performClick();

        CarRentalEstimateActivity estimate = Robolectric.buildActivity(CarRentalEstimateActivity.class,
                shadowOf(demand).getNextStartedActivity()).setup().get();
        // 150 × 1.5 = 225 for the car plus 200 × 2 = 400 for the driver gives 625.
        assertEquals("625.0元", text(estimate, R.id.car_estimate_forecast)); // 150 × 1.5 + 200 × 2
        assertEquals("6000.0元", text(estimate, R.id.car_estimate_deposit)); // 3000 × 2
        ((CheckBox) estimate.findViewById(R.id.car_estimate_checkbox)).setChecked(true);
        estimate.findViewById(R.id.car_estimate_btn).performClick();
        // Placing the order is asynchronous; the bill is only started once the server has
        // answered.
        waitFor(() -> shadowOf(estimate).peekNextStartedActivity() != null);

        // The new order is taken as the last one in the store's list.
        JSONObject order = backend.store().orders().get(backend.store().orders().size() - 1);
        assertEquals("rental", order.getString("kind"));
        assertEquals("T01", order.getString("carTypeId"));
        assertEquals(1, order.getIntValue("orderState"));
        assertEquals(2, order.getIntValue("numberOfCars"));
        assertEquals(true, order.getBoolean("hasDriver"));
        // The pickers give ms, but the store keeps seconds: start / 1000.
        assertEquals(start / 1000, order.getLongValue("rentTime"));
        CarRentalIndentActivity bill = Robolectric.buildActivity(CarRentalIndentActivity.class,
                shadowOf(estimate).getNextStartedActivity()).setup().get();
        assertEquals(order.getString("orderId"), text(bill, R.id.car_indent_code));
        assertEquals("张明", text(bill, R.id.car_indent_name));
        assertEquals("625.0元", text(bill, R.id.car_indent_rentprice));
        assertEquals("6000.0元", text(bill, R.id.car_indent_pledge));

        // Cancelling needs the confirmation dialog's positive button; the main screen is started
        // only after the server answers.
        bill.findViewById(R.id.car_indent_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(bill).peekNextStartedActivity() != null);
        assertEquals(7, order.getIntValue("orderState"));
        Intent main = shadowOf(bill).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The page extra is a string, and "0" is the page the bill returns to.
        assertEquals("0", main.getStringExtra("page"));
    }

    @Test
    public void aReturnBeforeTheStartAnUntickedNoticeBoxAndAnEmptyNameAreRefused() throws Exception {
        loginAs("13800000001", "123456");
        int orders = backend.store().orders().size();
        CarRentalDemandActivity demand = demand();
        long start = System.currentTimeMillis() + 24 * HOUR;
        // A return 2 hours before the start is refused by a toast, and no estimate screen is
        // started.
        pickTimes(demand, start, start - 2 * HOUR);
        demand.findViewById(R.id.car_demand_btn).performClick();
        assertEquals("您选择的时间间隔很近哦！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(demand).getNextStartedActivity());

        // The same screen is reused with a 5 hour span, which passes and starts the estimate.
        pickTimes(demand, start, start + 5 * HOUR);
        demand.findViewById(R.id.car_demand_btn).performClick();
        CarRentalEstimateActivity estimate = Robolectric.buildActivity(CarRentalEstimateActivity.class,
                shadowOf(demand).getNextStartedActivity()).setup().get();
        estimate.findViewById(R.id.car_estimate_btn).performClick();
        assertEquals("请查看并勾选汽车租赁须知", ShadowToast.getTextOfLatestToast());

        ((CheckBox) estimate.findViewById(R.id.car_estimate_checkbox)).setChecked(true);
        ((TextView) estimate.findViewById(R.id.car_estimate_contacts)).setText("");
        estimate.findViewById(R.id.car_estimate_btn).performClick();
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertEquals("请输入租车人姓名", ((TextView) refusal.findViewById(android.R.id.message)).getText().toString());
        // None of the refusals reached the server: the store holds as many orders as it did before
        // the test.
        assertEquals(orders, backend.store().orders().size());
    }

    /** The demand screen for the area's first car (T01, 150 a day, deposit 3000), as the tab opens it. */
    private static CarRentalDemandActivity demand() throws Exception {
        // The list response nests its page as a JSON string under data.data, so it is parsed a
        // second time into CarRentalInfo.
        String page = JSON.parseObject(post("/ApiPassenger/getRTcartypelist", "areaCode=500227")).getJSONObject("data").getString("data");
        CarRentalInfo car = JSON.parseArray(page, CarRentalInfo.class).get(0);
        // The driver wage is set here, matching the 200.0 that areaRow stores and that the
        // estimate's driver share uses.
        car.setDriverSalary(200.0);
        return Robolectric.buildActivity(CarRentalDemandActivity.class,
                new Intent().putExtra("car", car)).setup().get();
    }

    /** Opens each picker as the user does and answers it with the time. */
    private static void pickTimes(CarRentalDemandActivity demand, long start, long back) {
        demand.findViewById(R.id.car_demand_expected_timepicker).performClick();
        // Pending transactions are run so that the picker's tagged fragment exists before it is
        // looked up and answered.
        demand.getSupportFragmentManager().executePendingTransactions();
        demand.onDateSet((TimePickerDialog) demand.getSupportFragmentManager().findFragmentByTag("expected"), start);
        demand.findViewById(R.id.car_demand_return_timepicker).performClick();
        demand.getSupportFragmentManager().executePendingTransactions();
        demand.onDateSet((TimePickerDialog) demand.getSupportFragmentManager().findFragmentByTag("return"), back);
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
