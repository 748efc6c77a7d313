/*
 * Checks the carpool review screen as a passenger reaches it from an order's detail, and what the
 * server's store then holds. The setup logs in, opens order C0007's detail, follows its button to
 * the review screen and types a comment. Each test then submits, with or without a star rating.
 * With stars the stored order moves from state 7 to 8 and keeps the stars and the text. Without
 * stars a dialog refuses the review and the state stays 7.
 */
package com.zentaria.andrxiguauser.AlignmentCarpool;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSONObject;
import com.zentaria.andrxiguauser.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J14 opening the review, J16: a review with stars is stored; none without stars. */
public class AlignmentCarpoolCommentActivityTest extends CarpoolTest {

    private AlignmentCarpoolCommentActivity review;

    @Before
    public void openTheReviewOfAnOrderToReview() throws Exception {
        loginAs("13800000001", "123456");
        AlignmentCarpoolInfoActivity detail = detail("C0007");
        detail.findViewById(R.id.carpool_info_btn).performClick();
        // The review screen is built from the very intent the detail started, so the order id it
        // carries is the one the detail passed on.
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals("C0007", open.getStringExtra("orderId"));
        review = Robolectric.buildActivity(AlignmentCarpoolCommentActivity.class, open).setup().get();
        ((EditText) review.findViewById(R.id.carpool_comment_content)).setText("司机很准时");
    }

    @Test
    public void aReviewWithStarsIsStored() {
        ((RatingBar) review.findViewById(R.id.carpool_comment_bar)).setRating(4);
        review.findViewById(R.id.carpool_comment_btn).performClick();
        // Submitting is answered asynchronously, so the store is read only once the screen has
        // finished.
        waitFor(review::isFinishing);
        JSONObject order = backend.store().order("C0007");
        assertEquals(8, order.getIntValue("orderState"));
        assertEquals(4, order.getIntValue("evalueStar"));
        assertEquals("司机很准时", order.getString("evalueContent"));
    }

    @Test
    public void aReviewWithoutStarsIsRefused() {
        review.findViewById(R.id.carpool_comment_btn).performClick();
        assertEquals("请选择星级评价！！！", text(ShadowDialog.getLatestDialog(), android.R.id.message));
        // The store is read directly: a refused review must not have reached the server at all.
        assertEquals(7, state("C0007"));
    }
}
