/*
 * Shows the restitution layout and attaches a click listener to its title bar. It also offers a
 * static helper that reports whether any installed app can open an alipays URI.
 */
package com.zentaria.andrxiguauser.PersonalCenter.page;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.base.BaseActivity;

public class PersonalRestitutionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_restitution);
        RelativeLayout title = (RelativeLayout) findViewById(R.id.title_test);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }

        });
    }


    /**
     * 检查是否安装支付宝
     */
    public static boolean checkAliPayInstalled(Context context) {
        // A null component from resolveActivity means no installed activity handles VIEW for this
        // URI, so the method returns false; it only checks and launches nothing.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

}
