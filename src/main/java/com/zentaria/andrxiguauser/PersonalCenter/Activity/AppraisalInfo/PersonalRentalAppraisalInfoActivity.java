/*
 * Loads one rental order by its id, passed in the "orderId" extra, and fills the detail screen
 * with the driver, car, rental period, prices, order and passenger data, plus the review text.
 * initView must run before initData because the network callback writes straight into the views it
 * finds. The callback also stores the driver phone, the address and the coordinates in fields that
 * the call and navigation buttons read later. A failed request only shows a toast. A response with
 * a code other than 200 leaves the screen unchanged.
 */
package com.zentaria.andrxiguauser.PersonalCenter.Activity.AppraisalInfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.zentaria.andrxiguauser.AlignmentCarpool.AlignmentCarpoolCommentActivity;
import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.base.BaseActivity;
import com.zentaria.andrxiguauser.tools.HttpUrl;
import com.zentaria.andrxiguauser.tools.XutilsHttp;
import com.zentaria.andrxiguauser.view.CircleImageView;
import com.zentaria.andrxiguauser.view.ExpandableTextView;
import com.zentaria.andrxiguauser.view.RippleView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalRentalAppraisalInfoActivity extends BaseActivity implements View.OnClickListener {
    private RippleView mBack, mBtn;
    private CircleImageView mCarIcon;// 头像
    private ImageView mCarSex,// 性别
            mCarTel,// 电话
            mLocation;// 地理位置
    private TextView mCarName,// 名字
            mBrand,// 品牌
            mSerial,// 车系
            mType,// 车型
            mCarNum,// 车牌号
            mStartWeek,// 租车开始周几
            mEndWeek,// 租车结束周几
            mIsDriver,// 是否需要司机
            mPrice,// 租金
            mPledge,// 押金
            mOrder,// 订单编号
            mOrderTime,// 下单时间
            mName,// 姓名
            mPhone,// 电话
            mAddress;// 地址
    private TextView mStartDate, mStartTime, mEndDate, mEndTime;
    private ExpandableTextView mAppraisal;
    /**
     * mTel and mAdd are set only inside the success path of initData and stay null until a
     * response has been parsed.
     */
    private String mOrderId, mTel, mAdd;
    /**
     * These are boxed Doubles that stay null until latitude and longitude are parsed. They are
     * parsed last, so any earlier missing key leaves them null.
     */
    private Double mLatitude, mLongitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_rental_appraisal_info);
        mOrderId = getIntent().getStringExtra("orderId");
        initView();
        initData();
    }

    private void initView() {

        mBack = (RippleView) findViewById(R.id.personal_remain_back);
        mBtn = (RippleView) findViewById(R.id.personal_remain_btn);
        mCarIcon = (CircleImageView) findViewById(R.id.personal_remain_car_icon);
        mCarSex = (ImageView) findViewById(R.id.personal_remain_car_sex);
        mCarTel = (ImageView) findViewById(R.id.personal_remain_car_tel);
        mLocation = (ImageView) findViewById(R.id.personal_remain_location);
        mCarName = (TextView) findViewById(R.id.personal_remain_car_name);
        mBrand = (TextView) findViewById(R.id.personal_remain_brand);
        mSerial = (TextView) findViewById(R.id.personal_remain_serial);
        mType = (TextView) findViewById(R.id.personal_remain_type);
        mCarNum = (TextView) findViewById(R.id.personal_remain_plate_no);
        mStartDate = (TextView) findViewById(R.id.personal_remain_start_date);
        mStartWeek = (TextView) findViewById(R.id.personal_remain_start_week);
        mStartTime = (TextView) findViewById(R.id.personal_remain_start_time);
        mEndDate = (TextView) findViewById(R.id.personal_remain_end_date);
        mEndWeek = (TextView) findViewById(R.id.personal_remain_end_week);
        mEndTime = (TextView) findViewById(R.id.personal_remain_end_time);
        mIsDriver = (TextView) findViewById(R.id.personal_remain_isdriver);
        mPrice = (TextView) findViewById(R.id.personal_remain_price);
        mPledge = (TextView) findViewById(R.id.personal_remain_pledge);
        mOrder = (TextView) findViewById(R.id.personal_remain_order);
        mOrderTime = (TextView) findViewById(R.id.personal_remain_order_time);
        mName = (TextView) findViewById(R.id.personal_remain_name);
        mPhone = (TextView) findViewById(R.id.personal_remain_tel);
        mAddress = (TextView) findViewById(R.id.personal_remain_address);
        // 点评
        mAppraisal = (ExpandableTextView) findViewById(R.id.personal_remain_appraisal_info);
        mCarTel.setOnClickListener(this);
        mLocation.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mBtn.setOnClickListener(this);
    }

    private void initData() {
        Map<String, Object> map = new HashMap<>();
        map.put("orderId", mOrderId);
        String url = HttpUrl.url_root + HttpUrl.url_getRentcarorder;
        // The callback fills the views and fields after the request returns, so anything that
        // reads those fields must wait for it.
        new XutilsHttp(mContext).postUT(url, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    // Only code 200 is handled. Any other code is ignored without a message.
                    if (code == 200) {
                        JSONObject json = jsonObject.getJSONObject("data");
                        // 获取司机的手机号
                        mTel = json.getString("driverTel");
                        // 获取地址
                        mAdd = json.getString("validAddress");

                        // 获取司机头像
                        String driverIcon = json.getString("driverImgPath");
                        Glide.with(getApplicationContext())
                                .load(driverIcon)
                                .priority(Priority.HIGH)
                                .crossFade()
                                .error(R.drawable.default_image)
                                .into(mCarIcon);
                        // 获取司机名字
                        mCarName.setText(json.getString("driverName"));
                        // 获取司机性别
                        String gender = json.getString("driverGender");
                        // A JSON null comes back from getString as the text "null", and in that
                        // case the gender icon is hidden. Any other value is read as a boolean:
                        // true shows the man icon and false shows the woman icon.
                        if (gender.equals("null")) {
                            mCarSex.setVisibility(View.GONE);
                        } else {
                            boolean sex = json.getBoolean("driverGender");
                            if (sex) {
                                mCarSex.setImageResource(R.drawable.img_man);
                            } else {
                                mCarSex.setImageResource(R.drawable.img_woman);
                            }
                        }
                        // 车型
                        mBrand.setText(json.getString("carInfo"));
                        // 车牌号
                        mCarNum.setText(json.getString("carNo"));

                        // 租车开始日期
                        double sTime = json.getDouble("rentTime");
                        // The rental start and end times and the order time all go through the
                        // same DateTime conversion before they are formatted. The day of the week
                        // is derived from the formatted date string, not from the raw time.
                        long startTime = DateTime.getGMTUnixTime(sTime);
                        mStartDate.setText(DateTime.getDate(startTime));
                        // 租车开始星期几
                        mStartWeek.setText(DateTime.getChinaDayOfWeek(DateTime.getDate(startTime)));
                        // 租车开始时间
                        mStartTime.setText(DateTime.getTime(startTime));


                        // 租车结束日期
                        double eTimes = json.getDouble("backTime");
                        long endTimes = DateTime.getGMTUnixTime(eTimes);
                        mEndDate.setText(DateTime.getDate(endTimes));
                        // 租车结束星期几
                        mEndWeek.setText(DateTime.getChinaDayOfWeek(DateTime.getDate(endTimes)));
                        // 租车结束时间
                        mEndTime.setText(DateTime.getTime(endTimes));

                        // 是否需要司机
                        boolean isDriver = json.getBoolean("hasDriver");
                        if (isDriver) {
                            mIsDriver.setText("需要司机");
                        } else {
                            mIsDriver.setText("不需要司机");
                        }

                        // 租金
                        mPrice.setText("¥" + json.getDouble("rentPrice"));

                        // 押金
                        mPledge.setText("¥" + json.getDouble("pledge"));

                        // 订单编号
                        mOrder.setText(json.getString("orderId"));

                        // 下单时间
                        double time = json.getDouble("orderTime");
                        long oTime = DateTime.getGMTUnixTime(time);
                        mOrderTime.setText(DateTime.getDateOfTime(oTime));

                        // 获取乘车人姓名
                        mName.setText(json.getString("userName"));
                        // 获取乘车人电话
                        mPhone.setText(json.getString("userTel"));

                        // 获取乘车人地址
                        mAddress.setText(mAdd);

                        // 获取点评/评论
                        String appraisal = json.getString("assessment");
                        // A missing review, seen as the text "null", is shown as "无" rather than
                        // as the word null.
                        if (!appraisal.equals("null")) {
                            mAppraisal.setText(appraisal);
                        } else {
                            mAppraisal.setText("无");
                        }

                        mLatitude = json.getDouble("latitude");
                        mLongitude = json.getDouble("longitude");

                    }
                } catch (JSONException e) {
                    // Any missing or wrongly typed key stops parsing at that point. Views filled
                    // before it keep their new values, and the ones after it keep their layout
                    // defaults.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String result) {
                // The failure text from XutilsHttp is shown to the user as it is.
                showToast(result);
            }

        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.personal_remain_back:// 返回
                finish();
                break;
            case R.id.personal_remain_btn:// 点评
                // The comment screen gets the order id together with the "rentalAppraisal" tag
                // under ALL_ORDER. This screen then finishes, so pressing back from the comment
                // screen does not return here.
                intent = new Intent(mContext, AlignmentCarpoolCommentActivity.class);
                intent.putExtra("orderId", mOrderId);
                intent.putExtra("ALL_ORDER", "rentalAppraisal");
                startActivity(intent);
                finish();
                break;
            case R.id.personal_remain_car_tel:// 电话
                // mTel comes from the loaded order, so a tap before the response arrives passes
                // null to makeCall.
                makeCall(mTel);
                break;
            case R.id.personal_remain_location:// 位置
                // The coordinates come from the last fields parsed in the response.
                getNavi(mLatitude, mLongitude);
                break;
        }
    }
}
