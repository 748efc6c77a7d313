package com.zentaria.andrxiguauser.Navi;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.zentaria.andrxiguauser.AppTest;
import com.zentaria.andrxiguauser.Model.UserInfo;
import com.zentaria.andrxiguauser.tools.DataBaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J3: the area from the location at start lands in the user row. */
public class MyNaviServiceTest extends AppTest {

    @Test
    public void theAppStartsTheServiceAndTheFallbackAreaLandsInTheUserRow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedService();
        while (!started.getComponent().getClassName().equals(MyNaviService.class.getName())) {
            started = shadowOf(app).getNextStartedService();
        }
        Robolectric.buildService(MyNaviService.class, started).create().startCommand(0, 1);

        waitFor(() -> row() != null && row().getCityName() != null && row().getDriverSalary() != null);
        assertEquals(500227, row().getAreaCode());
        assertEquals("重庆市", row().getCityName());
        assertEquals("璧山区", row().getAreaName());
        assertEquals(200.0, row().getDriverSalary(), 0);
    }

    @Test
    public void aLocatedDistrictIsPostedAndItsAreaStored() throws Exception {
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("重庆市");
        address.setLocality("重庆市");
        address.setSubLocality("江北区");
        MyNaviService service = Robolectric.buildService(MyNaviService.class).create().get();
        Object client = field(service, "mLocationClient");
        shadowOf((Geocoder) field(client, "geocoder")).setFromLocation(Collections.singletonList(address));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(29.6066);
        fix.setLongitude(106.5740);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).simulateLocation(fix);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        service.onStartCommand(new Intent(), 0, 1);

        waitFor(() -> row() != null && row().getAreaCode() == 500105);
        assertEquals("江北区", row().getAreaName());
        assertEquals(220.0, row().getDriverSalary(), 0);
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static UserInfo row() {
        try {
            return DataBaseHelper.getInstance().dbFind();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
