/*
 * Tests the rural logistics tab in a host activity, set up with the area in the user row and the
 * area's three points loaded. One test follows a point's phone and map buttons, and another the
 * billing rules page. The other two cover the route check, where departure and destination are
 * picked on the search screen through pick. The check then narrows the list to the route's point,
 * refuses a route without a line, asks for an empty field, or reports a point removed on the
 * backend.
 */
package com.zentaria.andrxiguauser.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.model.Marker;
import com.amap.api.navi.AMapNaviView;
import com.zentaria.andrxiguauser.AppTest;
import com.zentaria.andrxiguauser.Model.RuralInfo;
import com.zentaria.andrxiguauser.Navi.LocationMapActivity;
import com.zentaria.andrxiguauser.PersonalCenter.Activity.PersonalAboutUsActivity;
import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.RuralLogistics.RuralLogisticsSearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J17 and J18: the logistics tab's points, their phone and map, the billing rules, the route check. */
public class RuralLogisticsFragmentTest extends AppTest {

    /**
     * Shared by the tests and set in showTab.
     */
    private FragmentActivity host;
    private ListView list;

    /** The tab as the pager shows it, after the start has stored the area in the user row. */
    @Before
    public void showTab() throws Exception {
        areaRow();
        host = host(new RuralLogisticsFragment());
        list = host.findViewById(R.id.rural_logistics_list);
        // Three points is the area's full first load, and the route tests compare against it.
        waitFor(() -> list.getAdapter().getCount() == 3);
    }

    @Test
    public void theTabListsTheAreasFirstThreePointsWhosePhoneDialsAndMapShowsThePoint() {
        assertEquals("来凤物流点", ((RuralInfo) list.getAdapter().getItem(2)).getMfPointName());
        // The row is built from the adapter directly, so its buttons can be clicked without the
        // list laying out.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("璧山区丁家街道丁家大道56号", ((TextView) row.findViewById(R.id.item_rural_address)).getText().toString());

        row.findViewById(R.id.item_rural_tel).performClick();
        Intent call = shadowOf(host).getNextStartedActivity();
        // The phone button opens the dialer with the point's number rather than placing a call.
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:02341420002", call.getDataString());

        row.findViewById(R.id.item_rural_location).performClick();
        // The map screen is built from the intent the location button started, so its marker shows
        // where that intent placed the point.
        LocationMapActivity map = Robolectric.buildActivity(LocationMapActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        List<Marker> markers = ((AMapNaviView) map.findViewById(R.id.map_view)).getMap().getMapScreenMarkers();
        // The first marker must sit exactly on the point's coordinates; the zero delta allows no
        // rounding.
        assertEquals(29.6301, markers.get(0).getPosition().latitude, 0);
        assertEquals(106.1763, markers.get(0).getPosition().longitude, 0);
    }

    @Test
    public void theBillingRulesLinkOpensItsPage() throws Exception {
        host.findViewById(R.id.rural_logistics_cost_tule).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The rules page URL carries the area code as a query parameter.
        String url = backend.root() + "/ApiPassenger/mfPriceNoti?areacode=500227";
        assertEquals(url, intent.getStringExtra("url"));
        PersonalAboutUsActivity page = Robolectric.buildActivity(PersonalAboutUsActivity.class, intent).setup().get();
        assertEquals("计费规则", ((TextView) page.findViewById(R.id.personal_about_us_title)).getText().toString());
        // The about-us screen is reused: it loads the URL it was given and shows the title.
        assertEquals(url, shadowOf((android.webkit.WebView) page.findViewById(R.id.personal_about_us_web)).getLastLoadedUrl());
        assertTrue(post("/ApiPassenger/mfPriceNoti?areacode=500227", "").contains("续重"));
    }

    @Test
    public void aRouteWithALineCanBeSent() throws Exception {
        // Points 0 and 1 have a line between them, so the check passes and the list narrows to one
        // point.
        pick(R.id.rural_logistics_departure, 0);
        pick(R.id.rural_logistics_destination, 1);
        host.findViewById(R.id.rural_logistics_btn).performClick();
        // The toast comes from an asynchronous check, so the test waits for that exact text
        // instead of reading the latest toast at once.
        waitFor(() -> "该路线可以寄送！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("璧城物流点", ((RuralInfo) list.getAdapter().getItem(0)).getMfPointName());
    }

    @Test
    public void anEmptyFieldARouteWithoutLineAndAGonePointAreAnsweredAsTheCodeSays() throws Exception {
        View check = host.findViewById(R.id.rural_logistics_btn);
        check.performClick();
        // With no point picked, the check stops at once with a toast, so no wait is needed.
        assertEquals("请选择你的寄送点！", ShadowToast.getTextOfLatestToast());

        pick(R.id.rural_logistics_departure, 1);
        pick(R.id.rural_logistics_destination, 2);
        check.performClick();
        waitFor(() -> "该路线暂不能寄送！".equals(ShadowToast.getTextOfLatestToast()));
        // A refused route leaves all three points in the list.
        assertEquals(3, list.getAdapter().getCount());

        // Point 2 is removed on the backend while it is still picked here, so the next check
        // answers with a dialog instead of a toast.
        backend.store().section("logistics").getJSONArray("points").remove(2);
        check.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("寄送点不存在", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    /** Picks a point for the field on the search screen, as the user does, and hands it back. */
    private void pick(int field, int position) {
        // The field starts the search screen, and that intent is both how the screen is built and
        // the request whose result the host receives.
        host.findViewById(field).performClick();
        Intent request = shadowOf(host).getNextStartedActivity();
        RuralLogisticsSearchActivity search = Robolectric.buildActivity(RuralLogisticsSearchActivity.class, request).setup().get();
        ListView points = search.findViewById(R.id.rural_logistics_search_list);
        // The search list's adapter appears only once the points load, and the tap must wait for
        // it.
        waitFor(() -> points.getAdapter() != null);
        // Position and id are the same here; the click picks that point and sets the screen's
        // result, which is then handed to the host.
        points.performItemClick(null, position, position);
        shadowOf(host).receiveResult(request, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
    }
}
