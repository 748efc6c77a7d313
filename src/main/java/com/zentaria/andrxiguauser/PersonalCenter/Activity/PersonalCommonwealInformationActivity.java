/*
 * Loads the signed-in volunteer's profile with one POST and fills a read-only detail screen.
 * onCreate binds every view in initView before initData sends the request, because the response
 * callback writes straight into those fields. The callback copies the data object into text views
 * and keeps the team phone in mTelNumber, which the team phone icon later hands to makeCall.
 * Nothing from the server is shown until a response with code 200 arrives.
 */
package com.zentaria.andrxiguauser.PersonalCenter.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.base.BaseActivity;
import com.zentaria.andrxiguauser.tools.HttpUrl;
import com.zentaria.andrxiguauser.tools.XutilsHttp;
import com.zentaria.andrxiguauser.view.RippleView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks; onClick tells the back control and the team phone icon apart by view id.
 */
public class PersonalCommonwealInformationActivity extends BaseActivity implements View.OnClickListener{
    private RippleView mBack; // 返回
    private ImageView mTeamTel; // 志愿队电话
    private TextView mName; // 志愿者姓名
    private TextView mAge; // 年龄
    private TextView mStatus; // 政治面貌
    private TextView mTel; // 志愿者电话
    private TextView mTime; // 注册时间
    private TextView mNumber; // 参加次数
    private TextView mUrgencyName; // 紧急号码联系人
    private TextView mUrgencyTel; // 紧急号码电话
    private TextView mCar; // 交通工具
    private TextView mTeamName; // 志愿队名称
    private TextView mTeamLeader; // 志愿队领导
    private TextView mTeamAddress; // 志愿队驻地
    /**
     * Hidden when the response says hasCar is false, so mCar is then not shown at all.
     */
    private LinearLayout mLayout; // 汽车及车牌号隐藏的线性布局
    /**
     * Set only by a successful response; before that it is null, and null is what a tap on the
     * team phone icon passes to makeCall.
     */
    private String mTelNumber; // 拨打电话号码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, since findViewById searches this content view.
        setContentView(R.layout.activity_personal_commonweal_information);
        // Views must be bound first, because the request callback in initData writes into these
        // fields and would hit nulls otherwise.
        initView();
        initData();
    }

    private void initView() {
        mBack = (RippleView) findViewById(R.id.personal_commonweal_information_back);
        mTeamTel = (ImageView) findViewById(R.id.personal_commonweal_information_team_tel);
        mBack.setOnClickListener(this);
        mTeamTel.setOnClickListener(this);
        mName = (TextView) findViewById(R.id.personal_commonweal_information_name);
        mAge = (TextView) findViewById(R.id.personal_commonweal_information_age);
        mStatus = (TextView) findViewById(R.id.personal_commonweal_information_status);
        mTel = (TextView) findViewById(R.id.personal_commonweal_information_tel);
        mTime = (TextView) findViewById(R.id.personal_commonweal_information_date);
        mNumber = (TextView) findViewById(R.id.personal_commonweal_information_number);
        mUrgencyName = (TextView) findViewById(R.id.personal_commonweal_information_urgency_name);
        mUrgencyTel = (TextView) findViewById(R.id.personal_commonweal_information_urgency_tel);
        mCar = (TextView) findViewById(R.id.personal_commonweal_information_car);
        mTeamName = (TextView) findViewById(R.id.personal_commonweal_information_team_name);
        mTeamLeader = (TextView) findViewById(R.id.personal_commonweal_information_team_leader);
        mTeamAddress = (TextView) findViewById(R.id.personal_commonweal_information_team_address);
        mLayout = (LinearLayout) findViewById(R.id.personal_commonweal_information_layout);
    }

    private void initData() {
        // Sends an empty parameter map; no id or filter is passed from this screen.
        Map<String,Object> map = new HashMap<>();
        String url = HttpUrl.url_root + HttpUrl.url_getMyPbinfo;

        // postUT reports through XCallBack: onResponse gets the raw body text and onFail gets a
        // message; only onResponse updates the screen.
        new XutilsHttp(mContext).postUT(url, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Any code other than 200 leaves every view as the layout set it.
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        // Fields are read in order with throwing getters, so a missing key or
                        // wrong type jumps to the catch and leaves that field and every later one
                        // unfilled, while earlier ones keep their new text.
                        JSONObject json = jsonObject.getJSONObject("data");
                        // 志愿者姓名
                        mName.setText(json.getString("pbName"));
                        // 志愿者年龄
                        mAge.setText(json.getString("pbAge").equals("null") ? "" : (json.getString("pbAge") + "岁"));
                        // 志愿者电话
                        mTel.setText(json.getString("pbTel"));
                        // 参与次数
                        mNumber.setText(json.getInt("pbJoinedCount") + "");
                        // 紧急联系人
                        mUrgencyName.setText(json.getString("urgentName"));
                        // 紧急号码
                        mUrgencyTel.setText(json.getString("urgentTel"));
                        // 志愿队名称
                        mTeamName.setText(json.getString("pbGroupName"));
                        // 志愿队领队
                        mTeamLeader.setText(json.getString("pbGroupManager"));
                        // 志愿队电话
                        mTelNumber = json.getString("pbGroupTel");
                        // 志愿队驻地
                        mTeamAddress.setText(json.getString("pbGroupAddress"));
                        // 注册日期
                        double time = json.getDouble("pbJoinTime");
                        // The join time is read as a double and converted by DateTime into a long
                        // before it is formatted into the date string for mTime.
                        long times = DateTime.getGMTUnixTime(time);
                        mTime.setText(DateTime.getDate(times));
                        // 车辆信息
                        boolean hasCar = json.getBoolean("hasCar");
                        // With a car, carInfo fills mCar; without one, the whole car row is
                        // removed from the layout so no empty line is left behind.
                        if (hasCar) {
                            mCar.setText(json.getString("carInfo"));
                        } else {
                            mLayout.setVisibility(View.GONE);
                        }
                        // 志愿者政治面貌
                        int status = json.getInt("pbPolitics");
                        // Maps the numeric political status code to its label, e.g. 2 gives 中共党员
                        // and 14 gives 无党派人士; a code with no case leaves mStatus unchanged.
                        switch (status) {
                            case 1:
                                mStatus.setText("群众");
                                break;
                            case 2:
                                mStatus.setText("中共党员");
                                break;
                            case 3:
                                mStatus.setText("中共预备党员");
                                break;
                            case 4:
                                mStatus.setText("共青团员");
                                break;
                            case 5:
                                mStatus.setText("民革党员");
                                break;
                            case 6:
                                mStatus.setText("民盟盟员");
                                break;
                            case 7:
                                mStatus.setText("民建会员");
                                break;
                            case 8:
                                mStatus.setText("民进会员");
                                break;
                            case 9:
                                mStatus.setText("农工党党员");
                                break;
                            case 10:
                                mStatus.setText("致公党党员");
                                break;
                            case 12:
                                mStatus.setText("九三学社社员");
                                break;
                            case 13:
                                mStatus.setText("台盟盟员");
                                break;
                            case 14:
                                mStatus.setText("无党派人士");
                                break;
                        }
                    }
                } catch (JSONException e) {
                    // Parse failures are only logged; the screen keeps whatever was filled before
                    // the failure.
                    e.printStackTrace();
                }
            }
            @Override
            public void onFail(String result) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personal_commonweal_information_back:
                finish();
                break;

            case R.id.personal_commonweal_information_team_tel:
                // Uses whatever mTelNumber holds at tap time, so the number comes from the latest
                // successful response.
                makeCall(mTelNumber);
                break;
        }
    }
}
