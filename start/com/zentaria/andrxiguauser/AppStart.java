/*
 * Drives one start of the app inside a single Robolectric test. A @BeforeClass hook starts the
 * in-process backend and publishes its address before the test runs. The test then runs whatever
 * services the Application queued and optionally feeds a GPS fix. It walks from the launcher
 * activity through each activity that gets started, using open to build, idle and record a screen
 * and waitForNext to poll for the next started intent. HostGeocoder reads the same parsed FIX
 * array as the test, so the simulated fix and the place it geocodes to come from one property.
 */
package com.zentaria.andrxiguauser;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the backend stand-in on 127.0.0.1, then the app under Robolectric as Android starts
 * it — the manifest's Application (MyApp), the services it starts, the launcher activity — following
 * each activity the app itself starts. Each screen's visible texts go to the output and, with a
 * PNG of it, to target/start/. The property "tile" (rental, carpool, logistics, commonweal) names
 * the guide tile to tap; the property "fix" ("latitude,longitude,province,city,district") is the
 * device's GPS fix, which comes once the services run, and the place the host's geocoder gives it.
 *
 *   ./start.sh [tile] [fix]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AppStart.HostGeocoder.class)
public class AppStart {

    /**
     * Parsed once when the class loads, and null when the property is absent or empty. Parts 0 and
     * 1 become latitude and longitude, and parts 2 to 4 become province, city and district, so a
     * fix with fewer than five parts throws ArrayIndexOutOfBoundsException once geocoded.
     */
    private static final String[] FIX = System.getProperty("fix", "").isEmpty() ? null : System.getProperty("fix").split(",");

    private static final File OUT = new File("target/start");

    /**
     * Counts the screens written, so output files are numbered 01, 02, and so on, in the order the
     * screens were opened.
     */
    private int screens;

    @BeforeClass
    public static void startBackend() throws IOException {
        // Integer.getInteger gives 0 when backend.port is unset, which Backend.start takes as any
        // free port.
        Backend backend = Backend.start(Integer.getInteger("backend.port", 0));
        System.setProperty("backend.root", backend.root());
    }

    @Test
    public void start() throws Exception {
        OUT.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        // Drains the services queued by the Application before any activity exists.
        runStartedServices(app);
        if (FIX != null) {
            // A second of idling lets the just-started services register their location listeners
            // before the fix is simulated.
            idle(1000);
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(Double.parseDouble(FIX[0]));
            fix.setLongitude(Double.parseDouble(FIX[1]));
            shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).simulateLocation(fix);
            System.out.println("== the device's fix: " + String.join(",", FIX));
        }

        // Resolved as a home screen would, using ACTION_MAIN and CATEGORY_LAUNCHER within this
        // package; the class name is then set because open needs getComponent.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        launcher.setClassName(app, info.activityInfo.name);
        Activity screen = open(launcher);

        String tile = System.getProperty("tile", "");
        // The walk ends at the first screen that starts nothing within its wait.
        while (screen != null) {
            Intent next = waitForNext(screen);
            // Only the guide screen gets a tap, and only after its own full wait passed with
            // nothing started; with no tile given, the walk ends there.
            if (next == null && screen.getClass().getSimpleName().equals("GuideActivity") && !tile.isEmpty()) {
                tap(screen, tile);
                next = waitForNext(screen);
            }
            screen = next == null ? null : open(next);
        }
    }

    /** The host's geocoder: the place given with the fix, none without one. */
    @Implements(Geocoder.class)
    public static class HostGeocoder {

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Without a fix, the geocoder finds no place. The coordinates passed in are ignored,
            // so any point gets the fix's place.
            if (FIX == null) {
                return Collections.emptyList();
            }
            Address address = new Address(Locale.CHINA);
            address.setAdminArea(FIX[2]);
            address.setLocality(FIX[3]);
            address.setSubLocality(FIX[4]);
            return Collections.singletonList(address);
        }
    }

    /** The services the app has asked to start, created and started as Android would. */
    @SuppressWarnings("unchecked")
    private static void runStartedServices(Application app) throws ClassNotFoundException {
        Intent service;
        // Each getNextStartedService call removes the intent it returns, so the loop stops once
        // the queue is empty.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(service.getComponent().getClassName());
            // Each intent builds a new instance with no flags and start id 1, so a service started
            // twice is created twice.
            Robolectric.buildService(type, service).create().startCommand(0, 1);
        }
    }

    private Activity open(Intent intent) throws Exception {
        // asSubclass throws ClassCastException if the started component is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible, so the window is attached
        // before it is recorded.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Three seconds of idling lets posted work and backend answers arrive before the texts and
        // picture are taken.
        idle(3000);
        write(activity);
        return activity;
    }

    /** The next activity the screen (or the app) starts, waiting a while for timers and answers. */
    private static Intent waitForNext(Activity screen) throws InterruptedException {
        // Four seconds of wall time, polled every 100 ms of idling, so delayed starts such as
        // timers are caught.
        long deadline = System.currentTimeMillis() + 4000;
        while (System.currentTimeMillis() < deadline) {
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null) {
                // Starts made through the Application context are queued on the application, not
                // on the screen, so both queues are polled, the screen's first.
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            // An implicit intent with no component has already been taken off its queue and is
            // dropped, because open needs a class name.
            if (next != null && next.getComponent() != null) {
                return next;
            }
            idle(100);
        }
        return null;
    }

    private static void tap(Activity guide, String tile) {
        // getIdentifier returns 0 for an unknown name. For example, tile=bus looks up
        // guide_layout_bus and stops the run here.
        int id = guide.getResources().getIdentifier("guide_layout_" + tile, "id", guide.getPackageName());
        if (id == 0) {
            throw new IllegalArgumentException("tile: one of rental, carpool, logistics, commonweal");
        }
        // The click listener runs synchronously, and whatever it starts is picked up by the
        // following waitForNext.
        guide.findViewById(id).performClick();
        System.out.println("== tapped the guide tile " + tile);
    }

    private static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            // Each pass runs the tasks due on the main looper. The 20 ms sleep lets background
            // threads post their results for the next pass, and at least one pass always runs.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** The texts on the screen and its picture. */
    private void write(Activity activity) throws IOException {
        // For example, a GuideActivity opened third is written as 03-GuideActivity.txt and .png.
        String name = String.format("%02d-%s", ++screens, activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<String>();
        collectTexts(root, texts);
        System.out.println("== screen " + name);
        try (PrintWriter out = new PrintWriter(new File(OUT, name + ".txt"), StandardCharsets.UTF_8.name())) {
            for (String text : texts) {
                System.out.println("   " + text);
                out.println(text);
            }
        }
        // An unmeasured decor view has zero size, and createBitmap would throw, so such a screen
        // gets its texts only.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            try (FileOutputStream png = new FileOutputStream(new File(OUT, name + ".png"))) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // An invisible or gone view hides its whole subtree, so the recursion stops here.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Skips empty texts and views with no visible part on screen; texts are collected
        // depth-first in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
