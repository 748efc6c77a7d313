/*
 * Drives the app's first screens end to end under Robolectric. The first test follows the splash
 * to the guide, then, for each of the four tiles, into the main screen at that tile's page, and
 * waits until that page shows data. The second test checks that the bottom bar and the pager
 * follow each other. It also checks that the me tab goes through login and comes back on its own
 * page, and that back sends the user home while the main screen stays open.
 */
package com.zentaria.andrxiguauser.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.zentaria.andrxiguauser.AppTest;
import com.zentaria.andrxiguauser.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.zentaria.andrxiguauser.activity.LoginActivityTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1 and J2: splash, guide, and the main screen's five sections. */
public class MainActivityTest extends AppTest {

    /**
     * Guide tiles in page order: the tile at index i must open the main screen on page i, as the
     * loop below checks, so a new tile goes in its page's slot.
     */
    private static final int[] TILES = {R.id.guide_layout_rental, R.id.guide_layout_carpool,
            R.id.guide_layout_logistics, R.id.guide_layout_commonweal};

    @Test
    public void theSplashShowsTheVersionThenTheGuideWhoseTilesOpenTheirSectionWithItsData() {
        startApp();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals("V1.0", ((TextView) start.findViewById(R.id.start_version)).getText().toString());
        // A one-slot array, so the lambda below can store the intent it finds; a plain local would
        // have to be effectively final.
        Intent[] guide = new Intent[1];
        // The splash starts the guide only after setup, so the test waits until an intent appears;
        // getNextStartedActivity also takes it off the queue.
        waitFor(() -> (guide[0] = shadowOf(start).getNextStartedActivity()) != null);
        assertEquals(GuideActivity.class.getName(), guide[0].getComponent().getClassName());

        for (int page = 0; page < TILES.length; page++) {
            // A fresh guide for each tile, built from the same intent, because the click finishes
            // the guide it is made on.
            GuideActivity tiles = Robolectric.buildActivity(GuideActivity.class, guide[0]).setup().get();
            tiles.findViewById(TILES[page]).performClick();
            assertTrue(tiles.isFinishing());
            // The intent the tile started carries the page, so the main screen built from it must
            // show that page on both the pager and the bar.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(tiles).getNextStartedActivity()).setup().get();
            assertEquals(page, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
            assertEquals(page, ((BottomNavigationBar) main.findViewById(R.id.bottombar)).getCurrentSelectedPosition());
            // Page 1 has no list to count, so its data is judged by the start picker.
            if (page == 1) {
                // the carpool section's first data are its stations, offered by the start picker
                waitFor(() -> {
                    // The click is repeated on each try and the latest dialog is read, so the
                    // check passes once any picker opened holds at least one station.
                    main.findViewById(R.id.alignment_carpool_start).performClick();
                    Dialog picker = ShadowDialog.getLatestDialog();
                    return picker != null && ((ListView) picker.findViewById(R.id.bottom_dialog_list)).getCount() > 0;
                });
            } else {
                // Lists of the other pages: 0 gives car_list, 2 gives rural_logistics_list, and 3
                // fails both tests and falls through to commonweal_list.
                int list = page == 0 ? R.id.car_list : page == 2 ? R.id.rural_logistics_list : R.id.commonweal_list;
                waitFor(() -> ((ListView) main.findViewById(list)).getCount() > 0);
            }
        }
    }

    @Test
    public void barAndSwipeStayInStepTheMeTabsLoginReachesTheCarpoolOrdersAndBackGoesHome() {
        startApp();
        // The page extra is passed as a string, not an int.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("page", "0")).setup();
        MainActivity main = controller.get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        BottomNavigationBar bar = (BottomNavigationBar) main.findViewById(R.id.bottombar);
        // Item views of the bar in tab order: child i is tab i, so index 4 below is the me tab.
        ViewGroup tabs = (ViewGroup) bar.findViewById(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container);
        // Only tabs 1 to 3 here, because tab 4 opens login while logged out, which is tested on
        // its own below.
        for (int tab = 1; tab < 4; tab++) {
            tabs.getChildAt(tab).performClick();
            assertEquals(tab, pager.getCurrentItem());
        }
        // The other direction: moving the pager in code must move the bar's selection.
        pager.setCurrentItem(2);
        assertEquals(2, bar.getCurrentSelectedPosition());

        tabs.getChildAt(4).performClick();
        // While logged out, the me tab starts login instead of showing its page, and passes the
        // page it left as the string extra position, here 2 after the swipe.
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("2", login.getStringExtra("position"));
        // Stopped as it would be behind the login screen, so that restart and resume below run the
        // main screen's return path after the result is delivered.
        controller.pause().stop();
        LoginActivity done = logIn(login, "13800000001", "123456");
        // Hands the login screen's result code and intent back to the main screen, which must then
        // land on the me page, 4, on both pager and bar.
        shadowOf(main).receiveResult(login, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        controller.restart().resume();
        assertEquals(4, pager.getCurrentItem());
        assertEquals(4, bar.getCurrentSelectedPosition());

        // the carpool tab's current orders are the new user's
        tabs.getChildAt(1).performClick();
        ListView orders = (ListView) main.findViewById(R.id.alignment_carpool_list);
        // Exactly one order, which ties the carpool list to the account just logged in.
        waitFor(() -> orders.getAdapter().getCount() == 1);

        // Back on the main screen starts the home intent and leaves the activity running instead
        // of finishing it.
        main.onBackPressed();
        Intent home = shadowOf(main).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());
    }
}
