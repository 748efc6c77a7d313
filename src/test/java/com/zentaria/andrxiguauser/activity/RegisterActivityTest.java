/*
 * Covers sign-up from the login screen. Each of two numbers gets a code by SMS and registers with
 * a password and the agreement box ticked. It then logs in, after which the local user row must
 * hold the uid, token and phone that the backend stored for that number. A second test follows the
 * agreement link and checks that the page the screen loads is the notice the backend serves.
 */
package com.zentaria.andrxiguauser.activity;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zentaria.andrxiguauser.AppTest;
import com.zentaria.andrxiguauser.PersonalCenter.Activity.PersonalAboutUsActivity;
import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.tools.HttpUrl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.zentaria.andrxiguauser.activity.LoginActivityTest.logIn;
import static com.zentaria.andrxiguauser.activity.LoginActivityTest.sendCode;
import static com.zentaria.andrxiguauser.activity.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J4: register with the SMS code, then log in; J28: the user notice it links to. */
public class RegisterActivityTest extends AppTest {

    @Test
    public void newPhonesRegisterWithTheSmsCodeAndLogIn() {
        startApp();
        // Two numbers in turn, each through new login and register screens, so every run starts
        // from the login screen's register link.
        for (String phone : new String[]{"13912345678", "15887654321"}) {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            login.findViewById(R.id.login_register).performClick();
            RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();

            // sendCode fills the phone field, presses the get-code button and returns the code,
            // which then goes into the code field.
            String code = sendCode(register, R.id.reg_user, R.id.reg_get_code, phone);
            type(register, R.id.reg_pwd, "abc123");
            type(register, R.id.reg_verification_code, code);
            ((CheckBox) register.findViewById(R.id.register_checkbox)).setChecked(true);
            register.findViewById(R.id.reg_btn).performClick();
            // Registration answers asynchronously; the screen finishing marks the end, and only
            // then is the toast checked.
            waitFor(register::isFinishing);
            assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

            // The screen started on success is the login screen, and it is logged into with the
            // new password.
            logIn(shadowOf(register).getNextStartedActivity(), phone, "abc123");
            // The backend's record for the number is the reference: the app's row must carry its
            // exact uid and token, not just any values.
            JSONObject user = backend.store().userByPhone(phone);
            assertEquals(user.getString("uid"), row().getUid());
            assertEquals(user.getString("token"), row().getToken());
            assertEquals(phone, row().getUserPhone());
        }
    }

    @Test
    public void theUserNoticeLinkOpensItsPage() throws Exception {
        // Built without startApp, since only the link and the page it loads are checked.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.findViewById(R.id.register_checkbox_layout).performClick();
        Intent notice = shadowOf(register).getNextStartedActivity();
        PersonalAboutUsActivity page = Robolectric.buildActivity(PersonalAboutUsActivity.class, notice).setup().get();

        assertEquals("使用须知", ((TextView) page.findViewById(R.id.personal_about_us_title)).getText().toString());
        // The URL the WebView was last asked to load, which must be the root plus the notice path.
        String url = shadowOf((WebView) page.findViewById(R.id.personal_about_us_web)).getLastLoadedUrl();
        assertEquals(HttpUrl.url_root + HttpUrl.url_userNoti, url);
        // post takes a path, so the backend root is cut off the front of the URL; this relies on
        // the URL starting with that root.
        assertTrue(post(url.substring(backend.root().length()), "").contains("使用须知"));
    }
}
