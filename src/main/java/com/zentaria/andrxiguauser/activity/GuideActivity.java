/*
 * Shows four entry tiles and opens MainActivity on the matching page, passing the page index as
 * the string extra "page" ("0" for rental, "1" for carpool, "2" for logistics, "3" for
 * commonweal). Each tap starts MainActivity and then finishes this activity.
 */
package com.zentaria.andrxiguauser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.base.BaseActivity;

public class GuideActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mRental;
    private RelativeLayout mCarpool;
    private RelativeLayout mLogistics;
    private RelativeLayout mCommonweal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        initView();
    }

    private void initView() {
        mRental = (RelativeLayout)findViewById(R.id.guide_layout_rental);
        mCarpool = (RelativeLayout)findViewById(R.id.guide_layout_carpool);
        mLogistics = (RelativeLayout)findViewById(R.id.guide_layout_logistics);
        mCommonweal = (RelativeLayout)findViewById(R.id.guide_layout_commonweal);
        mRental.setOnClickListener(this);
        mCarpool.setOnClickListener(this);
        mLogistics.setOnClickListener(this);
        mCommonweal.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.guide_layout_rental:
                // The page index is put as a String, not an int, so reading it with getIntExtra
                // would return the default instead of the page.
                intent = new Intent(GuideActivity.this,MainActivity.class).putExtra("page","0");
                startActivity(intent);
                // finish removes the guide from the back stack, so pressing back in MainActivity
                // does not return here.
                finish();
                break;
            case R.id.guide_layout_carpool:
                intent = new Intent(GuideActivity.this,MainActivity.class).putExtra("page","1");
                startActivity(intent);
                finish();
                break;
            case R.id.guide_layout_logistics:
                intent = new Intent(GuideActivity.this,MainActivity.class).putExtra("page","2");
                startActivity(intent);
                finish();
                break;
            case R.id.guide_layout_commonweal:
                intent = new Intent(GuideActivity.this,MainActivity.class).putExtra("page","3");
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }
}
