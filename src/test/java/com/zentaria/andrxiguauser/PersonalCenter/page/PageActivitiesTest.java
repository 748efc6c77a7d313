/*
 * Opens screens that no code starts and checks that they show their texts. It also checks the
 * appraise info screen's map and location listener. That screen's location client gets a fixed
 * geocoder answer and a simulated GPS fix, after which the map shows a single marker. Closing the
 * screen before any fix removes its listener.
 */
package com.zentaria.andrxiguauser.PersonalCenter.page;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.model.Marker;
import com.amap.api.navi.AMapNaviView;
import com.zentaria.andrxiguauser.AppTest;
import com.zentaria.andrxiguauser.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J34: the screens that no code starts open and show their content. */
public class PageActivitiesTest extends AppTest {

    /**
     * Each page must show its title and one text from its body.
     */
    @Test
    public void theStaticPagesOpenWithTheirTexts() {
        assertShows(CommonwealPersonageInfoActivity.class, "公益活动", "报名");
        assertShows(RuralLogisticeCRFActivity.class, "物流理赔", "理赔规则");
        assertShows(PersonalRestitutionActivity.class, "退款规则", "手续费");
    }

    @Test
    public void theAppraiseInfoMapGetsItsMarkerAtTheLocationFix() throws Exception {
        // The screen starts locating in setup, so its geocoder is set before any fix is simulated.
        PersonalAppraiseInfoActivity screen = Robolectric.buildActivity(PersonalAppraiseInfoActivity.class).setup().get();
        assertShows(screen, "评价信息");
        // The client's geocoder is private, so reflection reaches it, and its shadow is given one
        // address to answer with.
        Field geocoder = screen.mlocationClient.getClass().getDeclaredField("geocoder");
        geocoder.setAccessible(true);
        Address address = new Address(Locale.CHINA);
        address.setLocality("重庆市");
        address.setSubLocality("璧山区");
        shadowOf((Geocoder) geocoder.get(screen.mlocationClient)).setFromLocation(Collections.singletonList(address));
        // A GPS fix at fixed coordinates, which the marker must match exactly.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(29.5926);
        fix.setLongitude(106.2272);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).simulateLocation(fix);
        // Idling the main looper delivers the fix and lets the marker be drawn.
        shadowOf(Looper.getMainLooper()).idle();

        AMapNaviView map = screen.findViewById(R.id.navi_map_view);
        List<Marker> markers = map.getMap().getMapScreenMarkers();
        assertTrue(map.getMap().isTrafficEnabled());
        // The one marker sits exactly at the fix, with a delta of 0.
        assertEquals(1, markers.size());
        assertEquals(29.5926, markers.get(0).getPosition().latitude, 0);
        assertEquals(106.2272, markers.get(0).getPosition().longitude, 0);
        // The marker carries 4 icons.
        assertEquals(4, markers.get(0).getIcons().size());
    }

    @Test
    public void theAppraiseInfoScreenStopsLocatingWhenClosedBeforeAFix() {
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        ActivityController<PersonalAppraiseInfoActivity> screen = Robolectric.buildActivity(PersonalAppraiseInfoActivity.class).setup();
        // Setup registers exactly one location listener.
        assertEquals(1, shadowOf(locationManager).getLocationUpdateListeners().size());
        screen.pause().stop().destroy();
        // Destroying the screen before a fix removes the listener.
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
    }

    /**
     * Builds the page and checks its texts.
     */
    private static void assertShows(Class<? extends Activity> page, String... texts) {
        assertShows(Robolectric.buildActivity(page).setup().get(), texts);
    }

    private static void assertShows(Activity screen, String... texts) {
        for (String text : texts) {
            ArrayList<View> found = new ArrayList<>();
            // Collects the views whose text contains the string. The first match must be shown,
            // not only present.
            screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            assertTrue(screen.getClass().getSimpleName() + " shows " + text, !found.isEmpty() && found.get(0).isShown());
        }
    }
}
