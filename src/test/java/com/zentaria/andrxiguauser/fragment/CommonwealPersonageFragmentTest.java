/*
 * Tests the commonweal tab in a host activity: its list of public activities, the ad banner above
 * the list, and the login gate on a row. The first test logs in and checks the ads and the first
 * page. It then follows an ad to its web page, loads a second page and refreshes after the ads are
 * removed on the backend. The second test starts logged out, with only an area in the user row,
 * and follows a row tap through login to the detail screen.
 */
package com.zentaria.andrxiguauser.fragment;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.youth.banner.Banner;
import com.zentaria.andrxiguauser.AppTest;
import com.zentaria.andrxiguauser.CommonwealPersonage.CommonwealPersonageEndActivity;
import com.zentaria.andrxiguauser.Model.UserInfo;
import com.zentaria.andrxiguauser.PersonalCenter.Activity.PersonalAboutUsActivity;
import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.activity.LoginActivity;
import com.zentaria.andrxiguauser.tools.DataBaseHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.zentaria.andrxiguauser.activity.LoginActivityTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J19 and J20's way in: the commonweal tab (MainActivity's page 3), its ads, pages and rows. */
public class CommonwealPersonageFragmentTest extends AppTest {

    /**
     * Set by openTab and used by both tests.
     */
    private FragmentActivity host;
    private ListView list;

    /** The tab as the main screen shows it, once its first page is in. */
    private void openTab() {
        host = host(new CommonwealPersonageFragment());
        list = (ListView) host.findViewById(R.id.commonweal_list);
        // Waits for more than one row, so a list holding a single row does not count as loaded.
        waitFor(() -> list.getAdapter().getCount() > 1);
    }

    @Test
    public void theTabShowsTheAreasAdsAndAPageOfActivitiesLoadsMoreAndAnAdOpensItsPage() throws Exception {
        loginAs("13800000001", "123456");
        openTab();
        Banner banner = (Banner) host.findViewById(R.id.head_banner);
        // The banner's child count tracks its ads: it rises to two once they load, and the end of
        // the test expects zero when there are none.
        waitFor(() -> banner.getChildCount() == 2);
        // 21 rows after the first page, before any paging.
        assertEquals(21, list.getAdapter().getCount());

        banner.performClick();
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(PersonalAboutUsActivity.class.getName(), page.getComponent().getClassName());
        // The ad's page is a backend URL built from its id, and the about-us screen is reused to
        // show it.
        assertEquals(backend.root() + "/PublicServiceAdvs/Show/AD01", page.getStringExtra("url"));
        assertTrue(post("/PublicServiceAdvs/Show/AD01", "").contains("关爱留守儿童"));

        list.setSelection(20);
        // populateItems lays out the list's rows under Robolectric, so the selection holds before
        // the pull.
        shadowOf(list).populateItems();
        pull(host.findViewById(R.id.commonweal_refresh_layout), 400, 100);
        // Runs the main looper's tasks due in the next three seconds, so work that the pull posts
        // with a delay gets to run.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The next page adds two rows, 21 to 23.
        waitFor(() -> list.getAdapter().getCount() == 23);

        // a refresh that finds no ads takes the old ones off the banner, so none is left to tap
        backend.store().section("commonweal").getJSONArray("ads").clear();
        list.setSelection(0);
        pull(host.findViewById(R.id.commonweal_refresh_layout), 50, 350);
        // The refresh that brings no ads must empty the banner.
        waitFor(() -> banner.getChildCount() == 0);
        // There is no assertion: the test passes only if tapping the empty banner does not throw.
        banner.performClick();
    }

    @Test
    public void aLoggedOutRowTapGoesThroughLoginAndComesBackToTheDetail() throws Exception {
        // A user row with only the area and no uid, so the tab loads that area's rows while logged
        // out.
        UserInfo row = new UserInfo();
        row.setAreaCode(500227);
        DataBaseHelper.getInstance().dbAdd(row);
        openTab();

        // The row at position 2 must be the activity whose id the login intent then carries.
        list.performItemClick(null, 2, 0);
        ShadowActivity.IntentForResult login = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals("PB02", login.intent.getStringExtra("id"));
        // Only the low 16 bits are the fragment's own request code; the upper bits hold the
        // fragment's index.
        assertEquals(20000, login.requestCode & 0xffff);

        LoginActivity screen = logIn(login.intent, "13800000001", "123456");
        shadowOf(host).receiveResult(login.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // The same id comes back out of login and opens the detail.
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(CommonwealPersonageEndActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("PB02", detail.getStringExtra("id"));
    }
}
