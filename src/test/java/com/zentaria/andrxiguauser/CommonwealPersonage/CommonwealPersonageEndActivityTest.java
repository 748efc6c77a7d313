/*
 * Checks the charity activity detail and evaluation screens against the server's seeded
 * activities. open starts the detail for an activity id and waits until its name has loaded.
 * activity reads that activity back from the store, so the tests can check sign-ups and comments.
 * The first user is a volunteer who sees an ended activity, signs up for an open one and evaluates
 * one waiting for evaluation. The second user is refused as a non-volunteer, and an evaluation of
 * blank text is refused. In both refusals the store is left unchanged.
 */
package com.zentaria.andrxiguauser.CommonwealPersonage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zentaria.andrxiguauser.AppTest;
import com.zentaria.andrxiguauser.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J20 and J21: an activity's detail, signing up for it, and evaluating it. */
public class CommonwealPersonageEndActivityTest extends AppTest {

    /**
     * The uid the store records for the first test user; sign-ups and comments are matched against
     * it.
     */
    private static final String VOLUNTEER = "5f0c7a2e-1b3d-4c5e-8f60-000000000001";

    /** The detail of an activity, once it has loaded. */
    private static CommonwealPersonageEndActivity open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonwealPersonageEndActivity.class).putExtra("id", id);
        CommonwealPersonageEndActivity screen = Robolectric.buildActivity(CommonwealPersonageEndActivity.class, intent).setup().get();
        // The detail loads asynchronously; an empty name means the server has not yet answered.
        waitFor(() -> text(screen, R.id.commonweal_end_name).length() > 0);
        return screen;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static JSONObject activity(String id) {
        for (Object pb : backend.store().section("commonweal").getJSONArray("activities")) {
            if (((JSONObject) pb).getString("pbId").equals(id)) {
                return (JSONObject) pb;
            }
        }
        // An unknown id fails the test and names the id, rather than returning null.
        throw new AssertionError(id);
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void theDetailShowsTheActivityWithItsVolunteersAndComments() throws Exception {
        loginAs("13800000001", "123456");
        CommonwealPersonageEndActivity screen = open("PB05");
        assertEquals("图书捐赠进校园", text(screen, R.id.commonweal_end_name));
        assertEquals("丁家街道小学", text(screen, R.id.commonweal_end_site));
        assertEquals("25人", text(screen, R.id.commonweal_end_scale));
        assertEquals("3人", text(screen, R.id.commonweal_end_apply));
        // The volunteer row is the list's first child, holding one view per volunteer: 3 here,
        // matching the 3 applicants shown.
        assertEquals(3, ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.commonweal_end_list)).getChildAt(0)).getChildCount());
        // Group 0 of the comment list holds the activity's 2 seeded comments.
        assertEquals(2, ((ExpandableListView) screen.findViewById(R.id.commonweal_end_expand)).getExpandableListAdapter().getChildrenCount(0));
        assertEquals(View.GONE, screen.findViewById(R.id.commonweal_end_btn).getVisibility());
        assertEquals("活动结束", text(screen, R.id.commonweal_end_btn_text));
    }

    @Test
    public void aVolunteerSignsUpAndTheServerRecordsIt() throws Exception {
        loginAs("13800000001", "123456");
        CommonwealPersonageEndActivity screen = open("PB02");
        assertEquals(View.GONE, screen.findViewById(R.id.commonweal_end_layout_apply).getVisibility());
        assertEquals("立即报名", text(screen, R.id.commonweal_end_btn));

        screen.findViewById(R.id.commonweal_end_btn).performClick();
        // The sign-up is posted asynchronously, and the screen finishes only once the server has
        // accepted it.
        waitFor(screen::isFinishing);
        assertEquals("报名申请提交成功！", ShadowToast.getTextOfLatestToast());
        JSONObject signUp = activity("PB02").getJSONArray("signUps").getJSONObject(0);
        assertEquals(VOLUNTEER, signUp.getString("uid"));
        // A freshly opened detail shows the sign-up's pending state, which proves it came from the
        // server and not from the old screen.
        assertEquals("报名审核中", text(open("PB02"), R.id.commonweal_end_btn));
    }

    @Test
    public void anActivityWaitingForEvaluationTakesATextEvaluation() throws Exception {
        loginAs("13800000001", "123456");
        CommonwealPersonageEndActivity screen = open("PB04");
        assertEquals("活动评价", text(screen, R.id.commonweal_end_btn));
        screen.findViewById(R.id.commonweal_end_btn).performClick();
        // No wait is needed here: the evaluate button finishes the detail and starts the
        // evaluation screen at once, without a server call.
        assertTrue(screen.isFinishing());
        Intent next = shadowOf(screen).getNextStartedActivity();
        CommonwealPersonageAppraiseActivity appraise = Robolectric.buildActivity(CommonwealPersonageAppraiseActivity.class, next).setup().get();
        assertEquals("植树护绿活动", text(appraise, R.id.personage_appraise_title));

        ((TextView) appraise.findViewById(R.id.personage_appraise_content)).setText(" 组织得很好 ");
        appraise.findViewById(R.id.personage_appraise_btn).performClick();
        waitFor(appraise::isFinishing);
        assertEquals("感谢你的宝贵意见！", ShadowToast.getTextOfLatestToast());
        JSONArray comments = activity("PB04").getJSONArray("comments");
        // The text was typed with surrounding spaces; the stored comment is trimmed. It is the
        // last one in the list, after the seeded comments.
        assertEquals("组织得很好", comments.getJSONObject(comments.size() - 1).getString("comment"));
        assertEquals(VOLUNTEER, comments.getJSONObject(comments.size() - 1).getString("uid"));
    }

    @Test
    public void aNonVolunteerIsToldSoAndAnEmptyEvaluationIsRefused() throws Exception {
        loginAs("13800000002", "123456");
        CommonwealPersonageEndActivity screen = open("PB02");
        screen.findViewById(R.id.commonweal_end_btn).performClick();
        assertEquals("您还不是公益用户，请联系当地代理商", dialogMessage());

        // The evaluation screen is built directly from its actionId and actionName extras, the
        // same two the detail passes on.
        Intent intent = new Intent(screen, CommonwealPersonageAppraiseActivity.class).putExtra("actionId", "PB04").putExtra("actionName", "植树护绿活动");
        CommonwealPersonageAppraiseActivity appraise = Robolectric.buildActivity(CommonwealPersonageAppraiseActivity.class, intent).setup().get();
        ((TextView) appraise.findViewById(R.id.personage_appraise_content)).setText("   ");
        appraise.findViewById(R.id.personage_appraise_btn).performClick();
        assertEquals("你输入的内容不能为空！", dialogMessage());
        assertFalse(appraise.isFinishing());
        // The refusals stored nothing: PB02 still has no sign-ups and PB04 keeps its single seeded
        // comment.
        assertEquals(0, activity("PB02").getJSONArray("signUps").size());
        assertEquals(1, activity("PB04").getJSONArray("comments").size());
    }
}
