/*
 * Submits feedback twice. An empty submit shows a dialog, and the backend's advice array stays
 * absent. A filled submit finishes the screen, shows a thank-you toast and stores one advice entry
 * with the trimmed text and the user's uid.
 */
package com.zentaria.andrxiguauser.PersonalCenter.Activity;

import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.zentaria.andrxiguauser.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** J30: feedback. */
public class PersonalIdeaBackActivityTest extends PersonalTest {

    @Test
    public void feedbackIsStoredOnTheServerAndAnEmptyOneRefused() throws Exception {
        loginAs("13800000001", "123456");
        PersonalIdeaBackActivity idea = Robolectric.buildActivity(PersonalIdeaBackActivity.class).setup().get();
        idea.findViewById(R.id.personal_idea_btn).performClick();
        assertEquals("请描述你的建议！！！", dialogText());
        // The refused submit does not even create the advice array.
        assertNull(backend.store().section("personal").getJSONArray("advice"));

        ((EditText) idea.findViewById(R.id.personal_idea_content)).setText(" 希望增加夜间班次 ");
        idea.findViewById(R.id.personal_idea_btn).performClick();
        // The submit completes asynchronously, and the screen finishing marks its end.
        waitFor(idea::isFinishing);
        assertEquals("谢谢你的意见建议！", ShadowToast.getTextOfLatestToast());
        JSONObject advice = backend.store().section("personal").getJSONArray("advice").getJSONObject(0);
        // The typed text had a leading and a trailing space, so the stored advice shows it was
        // trimmed.
        assertEquals("希望增加夜间班次", advice.getString("advice"));
        assertEquals(row().getUid(), advice.getString("uid"));
    }
}
