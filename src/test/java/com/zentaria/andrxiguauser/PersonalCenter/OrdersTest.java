package com.zentaria.andrxiguauser.PersonalCenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.zentaria.andrxiguauser.AppTest;
import com.zentaria.andrxiguauser.PersonalCenter.Activity.PersonalIndentActivity;
import com.zentaria.andrxiguauser.R;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the my-orders tests: the seeded user logged in and "my orders" open, as the me tab opens
 * it, with its three embedded lists; helpers to read and tap their rows.
 */
public abstract class OrdersTest extends AppTest {

    protected PersonalIndentActivity indent;

    @Before
    public void openMyOrders() throws Exception {
        // LocalActivityManager launches the lists through ActivityThread, whose SDK-sandbox check asks
        // a package manager call that Robolectric does not answer; Android answers "not sandboxed"
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl();
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
        loginAs("13800000001", "123456");
        indent = Robolectric.buildActivity(PersonalIndentActivity.class).setup().get();
    }

    /** A view of my orders or of the pages shown (each page an embedded activity's own window). */
    @SuppressWarnings("unchecked")
    protected <T extends View> T view(int id) {
        ViewGroup pager = indent.findViewById(R.id.personal_viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View view = pager.getChildAt(i).findViewById(id);
            if (view != null) {
                return (T) view;
            }
        }
        return indent.findViewById(id);
    }

    /** Taps a view of my orders (a tab) once it shows, and lets the app run. */
    protected void tap(int id) {
        waitFor(() -> view(id) != null);
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list once it holds that many rows. */
    protected ListView list(int id, int rows) {
        waitFor(() -> view(id) != null && ((ListView) view(id)).getCount() == rows);
        return view(id);
    }

    protected static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps a row; the screen that it starts. */
    protected Intent open(ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
        return started();
    }

    protected Intent started() {
        return shadowOf(indent).getNextStartedActivity();
    }

    /** The screen the intent starts, once it has shown the text in the view. */
    protected static <T extends Activity> T screen(Class<T> type, Intent intent, int id, String shown) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        waitFor(() -> text(screen.getWindow().getDecorView(), id).equals(shown));
        return screen;
    }

    /** The list scrolled to its end and pulled up there (load more), then the list's 3 s wait. */
    protected void pullUp(ListView list, int layout) {
        list.setSelection(list.getCount() - 1);
        waitFor(() -> !list.canScrollVertically(1));
        pull(view(layout), 400, 100);
    }

    protected static JSONObject order(String orderId) {
        return backend.store().order(orderId);
    }
}
