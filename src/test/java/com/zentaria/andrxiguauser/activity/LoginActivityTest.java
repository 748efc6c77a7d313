/*
 * Tests logging in and the result handed back to the me tab, and tests the refusals of the
 * register and login screens. Helpers type into fields by changing the field's own text, run a
 * login to its finish, and read the SMS code the store sent. The store's private codes map is read
 * by reflection, and any reflection failure becomes an assertion error.
 */
package com.zentaria.andrxiguauser.activity;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zentaria.andrxiguauser.AppTest;
import com.zentaria.andrxiguauser.Model.UserInfo;
import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.tools.HttpUrl;
import com.zentaria.andrxiguauser.tools.XutilsHttp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J5: log in, and the me tab's gate gets its answer; the refusals of the account screens. */
public class LoginActivityTest extends AppTest {

    /**
     * A login stores uid, token and profile in the local row, answers the me tab and tells
     * listeners to refresh.
     */
    @Test
    public void loggingInFromTheMeTabStoresUidAndTokenAndHandsBack() {
        startApp();
        List<Intent> heard = new ArrayList<Intent>();
        // The receiver listens for the local broadcast that login sends.
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, new IntentFilter("MESSAGE_LOGIN_REFRESH"));

        // The screen is started with position "0", yet the result below hands back "4".
        LoginActivity login = logIn(new Intent(app(), LoginActivity.class).putExtra("position", "0"), "13800000001", "123456");

        JSONObject user = backend.store().userByPhone("13800000001");
        UserInfo row = row();
        assertEquals(user.getString("uid"), row.getUid());
        assertEquals(user.getString("token"), row.getToken());
        assertEquals("张明", row.getNickName());
        assertEquals(true, row.getPBUser());
        assertEquals(32, row.getAge());
        // Result code 10001 with mPosition "4" is the answer the me tab waits for after a login.
        assertEquals(10001, shadowOf(login).getResultCode());
        assertEquals("4", shadowOf(login).getResultIntent().getStringExtra("mPosition"));
        assertEquals("REFRESH_LOGIN", heard.get(0).getStringExtra("REFRESH_LOGIN_MESSAGE"));
        // The push alias is the uid with its hyphens removed.
        assertEquals(user.getString("uid").replace("-", ""), app().getSharedPreferences("jpush", 0).getString("alias", null));
    }

    /**
     * Back without logging in hands back the position the screen came with, here "2".
     */
    @Test
    public void backHandsTheMeTabThePositionItCameFrom() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(app(), LoginActivity.class).putExtra("position", "2")).setup().get();
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(10001, shadowOf(login).getResultCode());
        assertEquals("2", shadowOf(login).getResultIntent().getStringExtra("mPosition"));
    }

    @Test
    public void logoutAsTheMeTabPostsItEndsTheTokenOfTheLogin() {
        logIn(new Intent(app(), LoginActivity.class), "13800000001", "123456");
        JSONObject user = backend.store().userByPhone("13800000001");
        // as PersonalCenterFragment logs out: a plain post with no parameters
        new XutilsHttp(app()).post(HttpUrl.url_root + HttpUrl.url_logout, new HashMap<String, Object>(), new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
            }

            @Override
            public void onFail(String result) {
            }
        });
        // The logout is done once the server has cleared the token on the stored user.
        waitFor(() -> user.getString("token") == null);
    }

    /**
     * Register and login refuse bad phones, codes and passwords and leave their screens open.
     */
    @Test
    public void aMalformedOrTakenPhoneAWrongCodeAndAWrongPasswordAreRefused() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((CheckBox) register.findViewById(R.id.register_checkbox)).setChecked(true);
        // The password and code are typed first. Typing the phone last runs the format check at
        // once.
        type(register, R.id.reg_pwd, "abc123");
        type(register, R.id.reg_verification_code, "000000");
        type(register, R.id.reg_user, "12912345678");
        waitFor(() -> "手机号码格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        register.findViewById(R.id.reg_btn).performClick();
        // Submitting with that phone is refused in a dialog.
        assertEquals("请输入正确的手机号码！！！", dialogMessage());

        type(register, R.id.reg_user, "13800000001");
        // Typing a registered phone is answered by the server with a dialog.
        waitFor(() -> "该手机号已注册，请直接登录".equals(dialogMessage()));

        // no code was sent to this phone, so any code is wrong
        type(register, R.id.reg_user, "13912345678");
        register.findViewById(R.id.reg_btn).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());
        // No user was created for the phone with the wrong code.
        assertNull(backend.store().userByPhone("13912345678"));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_user, "13800000001");
        // The right phone with a wrong password must be refused.
        type(login, R.id.login_pwd, "654321");
        login.findViewById(R.id.login).performClick();
        waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
    }

    /** Logs in on the login screen started with the intent; the screen, finished. */
    public static LoginActivity logIn(Intent intent, String phone, String pwd) {
        // Built with the given intent, so extras such as position reach the screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        type(login, R.id.login_user, phone);
        type(login, R.id.login_pwd, pwd);
        login.findViewById(R.id.login).performClick();
        // The screen finishes only once the server has accepted the login.
        waitFor(login::isFinishing);
        return login;
    }

    /** Asks the screen for an SMS code for the phone; the code the server sent. */
    static String sendCode(Activity screen, int phoneField, int getCode, String phone) {
        type(screen, phoneField, phone);
        screen.findViewById(getCode).performClick();
        // Waits for both the stored code and the success toast, so the code returned is the one
        // just sent.
        waitFor(() -> code(phone) != null && "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        return code(phone);
    }

    private static String code(String phone) {
        try {
            // Reads the store's private map from phone to last sent code.
            Field codes = Store.class.getDeclaredField("codes");
            codes.setAccessible(true);
            return (String) ((Map<?, ?>) codes.get(backend.store())).get(phone);
        } catch (ReflectiveOperationException e) {
            // A reflection failure fails the test rather than passing a checked exception to
            // callers.
            throw new AssertionError(e);
        }
    }

    /**
     * Text of the latest dialog's message view.
     */
    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Types into the field as a person does: the field's own text changes (setText would swap it). */
    static void type(Activity screen, int field, String text) {
        EditText editText = (EditText) screen.findViewById(field);
        // Replacing the whole range swaps the field's text in one step. For example "138" replaced
        // by "13800000001" leaves only the new text.
        editText.getText().replace(0, editText.length(), text);
    }

    /**
     * The Robolectric application, used for broadcasts, preferences and intents.
     */
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
