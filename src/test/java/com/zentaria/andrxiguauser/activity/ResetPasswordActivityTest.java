/*
 * Resets a seeded account's password through the login screen's forgotten-password link and an SMS
 * code, then logs in with the new password to show it took effect.
 */
package com.zentaria.andrxiguauser.activity;

import com.zentaria.andrxiguauser.AppTest;
import com.zentaria.andrxiguauser.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.zentaria.andrxiguauser.activity.LoginActivityTest.logIn;
import static com.zentaria.andrxiguauser.activity.LoginActivityTest.sendCode;
import static com.zentaria.andrxiguauser.activity.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J6: reset the password with an SMS code; the new one logs in. */
public class ResetPasswordActivityTest extends AppTest {

    @Test
    public void aPasswordResetWithTheSmsCodeLetsTheNewOneLogIn() {
        startApp();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // This link starts the reset screen, which is built from the intent it started.
        login.findViewById(R.id.login_unpwd).performClick();
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();

        String code = sendCode(reset, R.id.reset_user, R.id.reset_get_code, "13800000002");
        type(reset, R.id.reset_pwd, "new654321");
        type(reset, R.id.reset_verification_code, code);
        reset.findViewById(R.id.reset_ok).performClick();
        // The reset answers asynchronously; the finished screen marks when the toast can be
        // checked.
        waitFor(reset::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        // Logs in with the new password on the screen started after the reset; the row's uid must
        // be the seeded account's, so the old account changed and no new one was made.
        logIn(shadowOf(reset).getNextStartedActivity(), "13800000002", "new654321");
        assertEquals("5f0c7a2e-1b3d-4c5e-8f60-000000000002", row().getUid());
    }
}
