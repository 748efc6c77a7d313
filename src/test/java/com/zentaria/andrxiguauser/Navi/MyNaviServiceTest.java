/*
 * Checks how MyNaviService stores the device's area in the local UserInfo row. The first test
 * starts the app and expects area 500227, "璧山区", with driver salary 200. It then feeds a geocoder
 * address and a GPS fix through Robolectric shadows and expects 510107, "武侯区", with salary 180,
 * which the rental tab then shows. The second test empties the backend's area list and checks that
 * no user row is added beside the stored one.
 */
package com.zentaria.andrxiguauser.Navi;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.TextView;

import com.zentaria.andrxiguauser.AppTest;
import com.zentaria.andrxiguauser.Model.UserInfo;
import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.fragment.CarRentalFragment;
import com.zentaria.andrxiguauser.tools.DataBaseHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.xutils.DbManager;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J3: the area of the device's place lands in the user row, and the rental tab shows it. */
public class MyNaviServiceTest extends AppTest {

    @Test
    public void theStartedServiceStoresTheFallbackAreaUntilAFixComesThenTheLocatedOne() throws Exception {
        MyNaviService service = startApp();
        // A non-null salary is the signal to read the area fields.
        waitFor(() -> row().getDriverSalary() != null);
        assertEquals(500227, row().getAreaCode());
        assertEquals("璧山区", row().getAreaName());
        assertEquals(200.0, row().getDriverSalary(), 0);

        // the device's fix in 成都市 武侯区 comes while the service runs
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("四川省");
        address.setLocality("成都市");
        address.setSubLocality("武侯区");
        // The Geocoder is reached by reflection through the service's mLocationClient field and
        // that object's geocoder field, so renaming either breaks the test. The shadow returns
        // this one address for any coordinates.
        shadowOf((Geocoder) field(field(service, "mLocationClient"), "geocoder")).setFromLocation(Collections.singletonList(address));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.6424);
        fix.setLongitude(104.0431);
        // The fix goes through the shadowed system LocationManager to its registered listeners.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        // Waiting on the new area code lets the service react to the fix before the city, area and
        // salary are read.
        waitFor(() -> row().getAreaCode() == 510107);
        assertEquals("成都市", row().getCityName());
        assertEquals("武侯区", row().getAreaName());
        assertEquals(180.0, row().getDriverSalary(), 0);
        CarRentalFragment tab = new CarRentalFragment();
        host(tab);
        ListView cars = (ListView) tab.getView().findViewById(R.id.car_list);
        // The tab is hosted only after the row holds the new area, and four cars are expected for
        // it.
        waitFor(() -> cars.getAdapter().getCount() == 4);
        assertEquals("武侯区", ((TextView) tab.getView().findViewById(R.id.car_county)).getText().toString());
    }

    @Test
    public void aStartTheServerCannotPlaceAddsNoRowBesideTheStoredUser() throws Exception {
        loginAs("13800000001", "123456");
        // With the areas array cleared, the server has no area to match the place to.
        backend.store().section("core").getJSONArray("areas").clear();
        startApp();
        // There is no event to wait for, so one second of wall time passes before the rows are
        // counted.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        // The xUtils DbManager is read from DataBaseHelper's private db field. A count of 1 is
        // only the stored user's row.
        assertEquals(1, ((DbManager) field(DataBaseHelper.getInstance(), "db")).selector(UserInfo.class).count());
    }

    /**
     * getDeclaredField looks only at the object's own class, so a field inherited from a
     * superclass throws NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
