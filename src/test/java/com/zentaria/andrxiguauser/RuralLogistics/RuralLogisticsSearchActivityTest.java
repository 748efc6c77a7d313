/*
 * Checks the rural logistics search. The stored user's area code selects the area's 4 points,
 * typed text narrows the suggestions to one, and tapping it finishes the screen with that point as
 * its result.
 */
package com.zentaria.andrxiguauser.RuralLogistics;

import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zentaria.andrxiguauser.AppTest;
import com.zentaria.andrxiguauser.Model.RuralInfo;
import com.zentaria.andrxiguauser.Model.UserInfo;
import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.tools.DataBaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J18: the search screen filters the area's points by the typed text and hands the pick back. */
public class RuralLogisticsSearchActivityTest extends AppTest {

    @Test
    public void typedTextFiltersThePointsAndThePickedOneGoesBack() throws Exception {
        // The search reads the area from the locally stored user row, so a row with code 500227
        // must exist first.
        UserInfo row = new UserInfo();
        row.setAreaCode(500227);
        DataBaseHelper.getInstance().dbAdd(row);
        RuralLogisticsSearchActivity search = Robolectric.buildActivity(RuralLogisticsSearchActivity.class).setup().get();
        ListView points = search.findViewById(R.id.rural_logistics_search_list);
        waitFor(() -> points.getAdapter() != null);
        // The seeded area holds 4 points.
        assertEquals(4, points.getAdapter().getCount());

        AutoCompleteTextView input = search.findViewById(R.id.rural_logistics_search);
        // The typed text matches one point's name, so the suggestions shrink to 1.
        input.setText("丁家");
        waitFor(() -> input.getAdapter().getCount() == 1);
        ListAdapter suggestions = input.getAdapter();
        // The suggestion's view is built with the list as parent, and clicking it makes the pick.
        suggestions.getView(0, null, points).performClick();

        // The pick comes back with result code 3 and the point as a serializable "search" extra.
        assertEquals(3, shadowOf(search).getResultCode());
        RuralInfo picked = (RuralInfo) shadowOf(search).getResultIntent().getSerializableExtra("search");
        // The point id carries the area code 500227.
        assertEquals("MF500227002", picked.getMfPointId());
        assertTrue(search.isFinishing());
    }
}
