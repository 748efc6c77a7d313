/*
 * Shows the about screen: a back button, two rows that open the same web-page activity with
 * different extras, and the app version from getVersionName. onCreate must set the layout before
 * initView runs. initView looks the views up in that layout and registers this activity as the
 * single click listener for all three.
 */
package com.zentaria.andrxiguauser.PersonalCenter.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.base.BaseActivity;
import com.zentaria.andrxiguauser.tools.HttpUrl;
import com.zentaria.andrxiguauser.view.RippleView;

public class PersonalAboutActivity extends BaseActivity implements View.OnClickListener {

    private RippleView mBack;
    private RelativeLayout mUs;                  // 关于我们
    private RelativeLayout mInstructions;        // 隐私说明
                                                 // 当前版本
    private TextView mVersions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_about);
        initView();
    }

    private void initView() {

        mBack = (RippleView) findViewById(R.id.personal_about_back_btn);

        mUs = (RelativeLayout) findViewById(R.id.personal_about_us);

        mInstructions = (RelativeLayout) findViewById(R.id.personal_about_user_instructions);

        mVersions = (TextView) findViewById(R.id.personal_about_versiaons);
        // The version name gets a "V" prefix, so a version name of 1.2.0 shows as V1.2.0. mContext
        // is inherited from BaseActivity.
        mVersions.setText("V" + getVersionName(mContext));

        mBack.setOnClickListener(this);
        mUs.setOnClickListener(this);
        mInstructions.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Both rows build the address by joining
        // HttpUrl.url_root with a page path. They pass it to PersonalAboutUsActivity under "url",
        // with a page title under "web".
        switch (v.getId()) {

            case R.id.personal_about_back_btn:  //返回

                finish();
                break;

            case R.id.personal_about_us:        //关于我们

                String urls = HttpUrl.url_root+HttpUrl.url_aboutUs;
                Intent usIntent = new Intent(mContext, PersonalAboutUsActivity.class);
                usIntent.putExtra("web", "关于我们");
                usIntent.putExtra("url",urls);
                startActivity(usIntent);

                break;
            case R.id.personal_about_user_instructions:         // 隐私说明

                String url = HttpUrl.url_root+HttpUrl.url_PrivacyPolicy;
                Intent intent = new Intent(mContext, PersonalAboutUsActivity.class);
                intent.putExtra("web", "隐私政策");
                intent.putExtra("url",url);
                startActivity(intent);

                break;
            default:
                break;
        }
    }
}
