package com.zentaria.andrxiguauser.PersonalCenter.Activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zentaria.andrxiguauser.AppTest;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** The personal centre's tests: the user row, the dialog shown, and a screen opened by a tap. */
public abstract class PersonalTest extends AppTest {

    protected static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Taps the view and builds the screen that the tap starts. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Activity from, int view) throws Exception {
        from.findViewById(view).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }
}
