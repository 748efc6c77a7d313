/*
 * Checks that the messages list shows a first page of 20 with the newest on top. A pull-up at the
 * end loads the last 4, and a further pull adds none and shows the all-loaded toast.
 */
package com.zentaria.andrxiguauser.PersonalCenter.Activity;

import android.widget.ListView;

import com.zentaria.andrxiguauser.Model.PersonalMessage;
import com.zentaria.andrxiguauser.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** J27: the messages, newest first, 20 at a time. */
public class PersonalMessageActivityTest extends PersonalTest {

    @Test
    public void messagesShowAndOlderOnesLoadOnPullUp() throws Exception {
        loginAs("13800000001", "123456");
        PersonalMessageActivity messages = Robolectric.buildActivity(PersonalMessageActivity.class).setup().get();
        ListView list = messages.findViewById(R.id.personal_message_list);
        // The seeded store holds 24 messages, so the first page stops at 20.
        waitFor(() -> list.getCount() == 20);
        assertEquals("系统维护通知", ((PersonalMessage) list.getItemAtPosition(0)).getTitle());

        // The last row is selected so that the pull-up happens at the list's end, where it loads
        // more.
        list.setSelection(19);
        pull(messages.findViewById(R.id.personal_message_list_layout), 400, 100);
        waitFor(() -> list.getCount() == 24);
        assertEquals("包裹已揽收", ((PersonalMessage) list.getItemAtPosition(23)).getTitle());

        list.setSelection(23);
        // With all 24 shown, a further pull loads nothing, and the count stays at 24.
        pull(messages.findViewById(R.id.personal_message_list_layout), 400, 100);
        waitFor(() -> "全部加载完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(24, list.getCount());
    }
}
