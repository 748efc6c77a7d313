/*
 * Opens the about screen and checks its version text. For each of the two rows it opens the web
 * page screen and checks the title and URL that screen was given, and that its WebView loaded that
 * URL. It also checks that the backend serves that path with a matching HTML title.
 */
package com.zentaria.andrxiguauser.PersonalCenter.Activity;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.zentaria.andrxiguauser.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J28: about shows the version and opens the about and privacy pages. */
public class PersonalAboutActivityTest extends PersonalTest {

    @Test
    public void aboutAndPrivacyOpenTheirPages() throws Exception {
        PersonalAboutActivity about = Robolectric.buildActivity(PersonalAboutActivity.class).setup().get();
        assertEquals("V1.0", ((TextView) about.findViewById(R.id.personal_about_versiaons)).getText().toString());
        // rows, titles and paths are parallel arrays read at the same index, so a new row needs an
        // entry in all three.
        int[] rows = {R.id.personal_about_us, R.id.personal_about_user_instructions};
        String[] titles = {"关于我们", "隐私政策"};
        String[] paths = {"/ApiPassenger/aboutUs", "/ApiPassenger/PrivacyPolicy"};
        for (int i = 0; i < rows.length; i++) {
            PersonalAboutUsActivity page = open(about, rows[i]);
            Intent intent = page.getIntent();
            assertEquals(titles[i], intent.getStringExtra("web"));
            // The expected URL is the test backend's root followed by the path.
            assertEquals(backend.root() + paths[i], intent.getStringExtra("url"));
            assertEquals(intent.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.personal_about_us_web)).getLastLoadedUrl());
            // The same path is posted with an empty body to read the page the backend serves.
            assertTrue(post(paths[i], "").contains("<title>" + titles[i] + "</title>"));
        }
    }
}
