/*
 * Splash screen that shows the app version, then after a single 1.5-second delay opens the guide
 * screen and finishes itself.
 */
package com.zentaria.andrxiguauser.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.base.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

public class StartActivity extends BaseActivity {
    private String DATA_BASE_UID;
    private String DATA_BASE_TOKEN;
    private TextView mStartVersion;
    private String versionName;
    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        mStartVersion = (TextView) findViewById(R.id.start_version);
        versionName = getVersionName(this);
        // The version name gets a "V" prefix, so 1.2.0 is shown as V1.2.0.
        mStartVersion.setText("V" + versionName);
        timer = new Timer();
        final Intent intent = new Intent(this, GuideActivity.class);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer's own background thread, not the main thread.
                startActivity(intent);
                finish();
            }
        };
        // One-shot schedule: the task runs once, 1500 ms after this call.
        timer.schedule(task,1500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Left before 1.5 seconds, the guide is not opened; the timer's thread ends either way.
        timer.cancel();
    }
}
