/*
 * Covers the commonweal bookings list and the volunteer profile reached from it. The first page
 * holds twenty bookings, a pull-up at the end adds one more, and a row opens
 * CommonwealPersonageEndActivity with its id. The profile shows the logged-in user's volunteer
 * data, with the join date formatted by DateTimeHelper from the backend value, and its team phone
 * starts a dial intent. A user without volunteer data gets a dialog instead, and no screen is
 * started.
 */
package com.zentaria.andrxiguauser.PersonalCenter.Activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zentaria.andrxiguauser.CommonwealPersonage.CommonwealPersonageEndActivity;
import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.tools.DateTimeHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J24: my commonweal bookings and the volunteer profile. */
public class PersonalCommonwealActivityTest extends PersonalTest {

    @Test
    public void theBookingsPageOnPullUpAndARowOpensItsActivity() throws Exception {
        loginAs("13800000001", "123456");
        PersonalCommonwealActivity bookings = Robolectric.buildActivity(PersonalCommonwealActivity.class).setup().get();
        ListView list = bookings.findViewById(R.id.personal_commonweal_list);
        // Only twenty bookings are expected on the first load, and the twenty-first comes from the
        // pull-up.
        waitFor(() -> list.getCount() == 20);
        // Selecting the last row puts the list at its end before the upward pull from 400 to 100
        // on the refresh layout.
        list.setSelection(19);
        pull(bookings.findViewById(R.id.personal_commonweal_refresh_layout), 400, 100);
        waitFor(() -> list.getCount() == 21);

        // Position 20 is the newly loaded booking, whose id is "PB22".
        shadowOf(list).performItemClick(20);
        Intent intent = shadowOf(bookings).getNextStartedActivity();
        assertEquals(CommonwealPersonageEndActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("PB22", intent.getStringExtra("id"));
    }

    @Test
    public void theVolunteerProfileShowsAndItsGroupCanBeCalled() throws Exception {
        loginAs("13800000001", "123456");
        PersonalCommonwealActivity bookings = Robolectric.buildActivity(PersonalCommonwealActivity.class).setup().get();
        PersonalCommonwealInformationActivity profile = open(bookings, R.id.personal_commonweal_data);
        TextView name = profile.findViewById(R.id.personal_commonweal_information_name);
        // The profile fills in later, so the wait ends once the name has text.
        waitFor(() -> name.getText().length() > 0);

        assertEquals("张明", name.getText().toString());
        assertEquals("32岁", text(profile, R.id.personal_commonweal_information_age));
        assertEquals("共青团员", text(profile, R.id.personal_commonweal_information_status));
        assertEquals("21", text(profile, R.id.personal_commonweal_information_number));
        assertEquals("小型轿车 渝B·66888", text(profile, R.id.personal_commonweal_information_car));
        // The expected date is derived from this user's stored pbJoinTime through the same
        // DateTimeHelper calls the profile's text is compared with.
        double joined = backend.store().section("personal").getJSONObject("pbinfo").getJSONObject(row().getUid()).getDoubleValue("pbJoinTime");
        DateTimeHelper dates = new DateTimeHelper();
        assertEquals(dates.getDate(dates.getGMTUnixTime(joined)), text(profile, R.id.personal_commonweal_information_date));
        profile.findViewById(R.id.personal_commonweal_information_team_tel).performClick();
        // The team phone is expected as a tel: URI in the started intent's data.
        assertEquals("tel:02341400000", shadowOf(profile).getNextStartedActivity().getDataString());
    }

    @Test
    public void aUserWhoIsNoVolunteerIsToldSo() throws Exception {
        // This second account has no volunteer data.
        loginAs("13800000002", "123456");
        PersonalCommonwealActivity bookings = Robolectric.buildActivity(PersonalCommonwealActivity.class).setup().get();
        bookings.findViewById(R.id.personal_commonweal_data).performClick();
        assertEquals("您还不是公益用户，请联系当地代理商", dialogText());
        // The dialog replaces navigation: no activity is started.
        assertNull(shadowOf(bookings).getNextStartedActivity());
    }

    /**
     * Reads a TextView's text by id from a whole activity, unlike the inherited helper, which is
     * given a view.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
