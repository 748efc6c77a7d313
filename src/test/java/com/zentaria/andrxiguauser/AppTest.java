package com.zentaria.andrxiguauser;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;

import com.zentaria.andrxiguauser.Model.UserInfo;
import com.zentaria.andrxiguauser.Navi.MyNaviService;
import com.zentaria.andrxiguauser.tools.DataBaseHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Backend;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the backend stand-in up (seeded afresh for each test) and the app
 * pointed at it, as the start does; each test begins with an empty user database.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        if (backend == null) {
            backend = Backend.start(0);
            System.setProperty("backend.root", backend.root());
        }
    }

    @Before
    public void seedBackend() {
        backend.reset();
    }

    @After
    public void closeApp() throws Exception {
        // the app's singletons outlive a test: its database and its local broadcasts start anew
        Field db = DataBaseHelper.class.getDeclaredField("db");
        db.setAccessible(true);
        ((DbManager) db.get(DataBaseHelper.getInstance())).close();
        // xUtils keeps the first test's Application, so its database file outlives the test
        x.app().deleteDatabase("userinfo_db");
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
    }

    /** Runs the main looper (where xUtils answers) until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The start as MyApp makes it: the MyNaviService it asked for, created and started; it adds the user row. */
    protected static MyNaviService startApp() {
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedService();
        while (!started.getComponent().getClassName().equals(MyNaviService.class.getName())) {
            started = shadowOf(app).getNextStartedService();
        }
        MyNaviService service = Robolectric.buildService(MyNaviService.class, started).create().startCommand(0, 1).get();
        waitFor(() -> row() != null);
        return service;
    }

    /** The stored user row. */
    protected static UserInfo row() {
        try {
            return DataBaseHelper.getInstance().dbFind();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The user row of a user logged in on the server, as LoginActivity leaves it. */
    protected static UserInfo loginAs(String phone, String pwd) throws Exception {
        JSONObject data = new JSONObject(post("/ApiPassenger/login", "userPhone=" + phone + "&pwd=" + pwd)).getJSONObject("data");
        DataBaseHelper db = DataBaseHelper.getInstance();
        if (db.dbFind() == null) {
            areaRow();
        }
        UserInfo user = new UserInfo();
        user.setUid(data.getString("uid"));
        user.setToken(data.getString("token"));
        user.setUserPhone(phone);
        user.setNickName(data.optString("nickName", null));
        user.setPBUser(data.optBoolean("isPBUser"));
        db.dbUpdateLogin(user);
        return db.dbFind();
    }

    /** The user row the start leaves (MyNaviService's answer): the seeded area, nobody logged in. */
    protected static void areaRow() throws DbException {
        UserInfo row = new UserInfo();
        row.setAreaCode(500227);
        row.setCityName("重庆市");
        row.setAreaName("璧山区");
        row.setDriverSalary(200.0);
        DataBaseHelper.getInstance().dbAdd(row);
    }

    /** The tab as the main screen's pager shows it: added to a screen, then made the visible page. */
    protected static FragmentActivity host(Fragment tab) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        tab.setUserVisibleHint(true);
        return host;
    }

    /** A finger pulling a refresh layout from one height to another, then the lists' 3 s wait. */
    protected static void pull(View layout, float from, float to) {
        shadowOf(Looper.getMainLooper()).idle();
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, from, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, to, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, to, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** A form post to the backend stand-in; its answer. */
    protected static String post(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.root() + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
