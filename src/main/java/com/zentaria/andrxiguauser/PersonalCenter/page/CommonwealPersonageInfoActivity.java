/*
 * Inflates the charity-section personal info layout and registers the activity as the back
 * button's click listener; onClick then routes clicks by view id through a switch.
 */
package com.zentaria.andrxiguauser.PersonalCenter.page;

import android.os.Bundle;
import android.view.View;

import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.base.BaseActivity;
import com.zentaria.andrxiguauser.view.RippleView;

/**
 * 个人中心：公益活动（个人信息）
 *
 */
public class CommonwealPersonageInfoActivity extends BaseActivity implements View.OnClickListener {

    private RippleView mBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commonweal_personage_info);
        initView();
    }

    private void initView() {
        mBack = (RippleView) findViewById(R.id.commonweal_info_back);
        // Passing this makes onClick below the handler, so its case labels must match the ids of
        // the views registered here.
        mBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.commonweal_info_back:

                break;
            default:
                break;
        }
    }
}
