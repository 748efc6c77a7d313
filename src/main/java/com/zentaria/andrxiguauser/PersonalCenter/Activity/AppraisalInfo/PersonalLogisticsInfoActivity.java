/*
 * Turns a packed schedule string, passed in the "schedule" extra, into a list of logistics entries
 * and shows them in a node progress view. onCreate reads the extra before initView, which finds
 * the views and then calls initData to parse the string and attach an adapter backed by mListData.
 */
package com.zentaria.andrxiguauser.PersonalCenter.Activity.AppraisalInfo;

import android.os.Bundle;
import android.view.View;

import com.zentaria.andrxiguauser.Model.LogisticsData;
import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.adapter.NodeProgressAdapter;
import com.zentaria.andrxiguauser.base.BaseActivity;
import com.zentaria.andrxiguauser.view.NodeProgressView;
import com.zentaria.andrxiguauser.view.RippleView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PersonalLogisticsInfoActivity extends BaseActivity implements View.OnClickListener {
    private RippleView mBack;
    private NodeProgressView mNodeProgressView;
    /**
     * Filled once by initData and then handed to the adapter by reference, so the adapter reads
     * this same list.
     */
    private List<LogisticsData> mListData = new ArrayList<LogisticsData>();
    private String mSchedule;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_logistics_info);
        mSchedule = getIntent().getStringExtra("schedule");
        initView();
    }

    private void initView() {
        mBack= (RippleView) findViewById(R.id.personal_logistics_info_back);
        mBack.setOnClickListener(this);

        mNodeProgressView= (NodeProgressView) findViewById(R.id.personal_logistics_info_nodeprogressview);
        initData();
    }

    private void initData() {
        // For example "t1*a#t2*b" gives the segments "t1*a" and "t2*b".
        String[] strSchedules = mSchedule.split("#");
        // 时间 + * + 描述 #  时间 + * + 描述
        for (int i = 0; i < strSchedules.length; i++) {
            // The "*" is escaped because split takes a regex. Each segment must contain a "*" so
            // that str[1] exists, or this throws.
            String[] str = strSchedules[i].split("\\*");
            LogisticsData logisticsData = new LogisticsData();
            logisticsData.setContext( str[1]);
            logisticsData.setTime( str[0]);
            mListData.add(logisticsData);
        }
        // Reversing puts the last segment first, so the example above gives [(t2,b),(t1,a)].
        Collections.reverse(mListData);
        mNodeProgressView.setNodeProgressAdapter(new NodeProgressAdapter() {
            @Override
            public int getCount() {
                return mListData.size();
            }
            @Override
            public List<LogisticsData> getData() {
                return mListData;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personal_logistics_info_back:// 返回
                finish();
                break;
        }
    }
}
