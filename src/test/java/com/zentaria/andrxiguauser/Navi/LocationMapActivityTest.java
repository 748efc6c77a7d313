package com.zentaria.andrxiguauser.Navi;

import android.content.Intent;

import com.amap.api.maps.model.Marker;
import com.amap.api.navi.AMapNaviView;
import com.zentaria.andrxiguauser.AppTest;
import com.zentaria.andrxiguauser.PersonalCenter.Activity.PersonalAboutUsActivity;
import com.zentaria.andrxiguauser.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J31: a screen shows a place on the map, and dials a number. */
public class LocationMapActivityTest extends AppTest {

    @Test
    public void getNaviOpensTheMapWithAMarkerAtThePointAndMakeCallDials() {
        PersonalAboutUsActivity screen = Robolectric.buildActivity(PersonalAboutUsActivity.class).setup().get();

        screen.getNavi(29.5926, 106.2272);
        Intent map = shadowOf(screen).getNextStartedActivity();
        LocationMapActivity mapScreen = Robolectric.buildActivity(LocationMapActivity.class, map).setup().get();
        List<Marker> markers = ((AMapNaviView) mapScreen.findViewById(R.id.map_view)).getMap().getMapScreenMarkers();
        assertEquals(1, markers.size());
        assertEquals(29.5926, markers.get(0).getPosition().latitude, 0);
        assertEquals(106.2272, markers.get(0).getPosition().longitude, 0);
        assertEquals(4, markers.get(0).getIcons().size());

        screen.makeCall("02388886666");
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:02388886666", call.getDataString());
    }
}
