/*
 * Inflates the rural logistics layout and looks up a back button, a right-hand button and a text
 * view. Only the back button gets this activity as its click listener, and onClick dispatches on
 * the view id.
 */
package com.zentaria.andrxiguauser.PersonalCenter.page;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.base.BaseActivity;
import com.zentaria.andrxiguauser.view.RippleView;

/**
 * 个人中心：乡村物流（crf）
 *
 */
public class RuralLogisticeCRFActivity extends BaseActivity implements View.OnClickListener {

    private RippleView mBack;
    private RippleView mRight;
    private TextView mTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rural_logistice_crf);
        initView();
    }

    private void initView() {
        mBack = (RippleView) findViewById(R.id.rural_logistics_crf_back);
        // mRight and mTextView get no listener here, so clicks on them never reach onClick.
        mRight = (RippleView) findViewById(R.id.rural_logistics_crf);
        mTextView = (TextView)findViewById(R.id.rural_logistics_crf_text);
        mBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rural_logistics_crf_back:

                break;
            default:
                break;
        }
    }
}
