/*
 * Shows the details of one car-rental order, whose id comes in through the "orderId" intent extra.
 * onCreate inflates the layout, binds the views and their click listener, then posts the id to the
 * server. The asynchronous response fills the views and stores the driver phone, address,
 * coordinates and order state in fields. The order state picks the labels, the visible review
 * sections and the action button's text. onClick later reads those fields and the button text to
 * call, navigate, cancel, open the comment screen or delete.
 */
package com.zentaria.andrxiguauser.PersonalCenter.Activity.OrderInfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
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

/**
 * One screen for every rental order state; the same layout is reused, and the server's orderState
 * decides which parts are shown and what the bottom button does.
 */
public class PersonalRentalOrderInfoActivity extends BaseActivity implements View.OnClickListener {

    private CircleImageView mCarIcon;
    private ImageView mCarSex, mCarTel, mLocation;
    private TextView mName, mCarName, mTel, mCarNum, mState, mBrand, mSerial;
    private TextView mStartDate, mStartWeek, mStartTime, mEndDate, mEndWeek, mEndTime, mType;
    private TextView mIsDriver, mAddress, mRent, mDeposit, mOrder, mOrderTime, mFoul;
    private RatingBar mBar;
    private ExpandableTextView mAssess, mAppraisal;
    private TextView mStartCar, mEndCar;
    private RippleView mBtn, mBack;
    private LinearLayout mLayoutAssess, mLayoutAppraisal;

    /**
     * 声明其他需要的变量
     */
    private String mOrderId;
    /**
     * Filled from the order response; mPhone is what the driver-phone icon dials.
     */
    private String mPhone, mAddr;
    /**
     * Boxed so they stay null until the response sets them; the location icon passes them to
     * getNavi.
     */
    private Double mLatitude, mLongitude;
    /**
     * Server orderState; it keeps its default 0 until the response arrives, so any state test in
     * onClick before then sees 0.
     */
    private int state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_done);
        // The caller must supply the order id; every request on this screen, including cancel and
        // delete, uses this value.
        mOrderId = getIntent().getStringExtra("orderId");

        // Views must be bound before initData, because the response callback writes straight into
        // these fields.
        initView();
        initData();
    }

    /**
     * 用于对各个视图控件进行实例化
     */
    private void initView() {
        mCarIcon = (CircleImageView) findViewById(R.id.personal_done_car_icon);
        mCarSex = (ImageView) findViewById(R.id.personal_done_car_sex);
        mCarTel = (ImageView) findViewById(R.id.personal_done_car_tel);
        mLocation = (ImageView) findViewById(R.id.personal_done_location);

        mCarName = (TextView) findViewById(R.id.personal_done_car_name);
        mBrand = (TextView) findViewById(R.id.personal_done_brand);
        mSerial = (TextView) findViewById(R.id.personal_done_serial);
        mType = (TextView) findViewById(R.id.personal_done_type);
        mCarNum = (TextView) findViewById(R.id.personal_done_plate_no);
        mStartDate = (TextView) findViewById(R.id.personal_done_start_date);
        mStartWeek = (TextView) findViewById(R.id.personal_done_start_week);
        mStartTime = (TextView) findViewById(R.id.personal_done_start_time);
        mEndDate = (TextView) findViewById(R.id.personal_done_end_date);
        mEndWeek = (TextView) findViewById(R.id.personal_done_end_week);
        mEndTime = (TextView) findViewById(R.id.personal_done_end_time);
        mIsDriver = (TextView) findViewById(R.id.personal_done_isdriver);
        mRent = (TextView) findViewById(R.id.personal_done_rent);
        mDeposit = (TextView) findViewById(R.id.personal_done_deposit);
        mOrder = (TextView) findViewById(R.id.personal_done_order);
        mOrderTime = (TextView) findViewById(R.id.personal_done_order_time);
        mName = (TextView) findViewById(R.id.personal_done_user);
        mTel = (TextView) findViewById(R.id.personal_done_tel);
        mState = (TextView) findViewById(R.id.personal_done_state);
        mAddress = (TextView) findViewById(R.id.personal_done_address);
        mAssess = (ExpandableTextView) findViewById(R.id.personal_done_assess_text);
        mAppraisal = (ExpandableTextView) findViewById(R.id.personal_done_appraisal);
        mStartCar = (TextView) findViewById(R.id.personal_done_start_car);
        mEndCar = (TextView) findViewById(R.id.personal_done_end_car);
        mFoul = (TextView) findViewById(R.id.personal_done_foul);
        mBar = (RatingBar) findViewById(R.id.personal_done_bar);
        mBack = (RippleView) findViewById(R.id.personal_done_back);
        mBtn = (RippleView) findViewById(R.id.personal_done_btn);
        mLayoutAssess = (LinearLayout) findViewById(R.id.personal_done_layout_assess);
        mLayoutAppraisal = (LinearLayout) findViewById(R.id.personal_done_layout_appraisal);

        // One listener handles all four clickable views; onClick tells them apart by view id.
        mBack.setOnClickListener(this);
        mCarTel.setOnClickListener(this);
        mLocation.setOnClickListener(this);
        mBtn.setOnClickListener(this);
    }

    /**
     * 从服务器获取相应的数据
     */
    private void initData() {
        Map<String, Object> map = new HashMap<>();
        map.put("orderId", mOrderId);
        // The order id is the only request parameter; the whole screen is built from the single
        // response to this post.
        String url = HttpUrl.url_root + HttpUrl.url_getRentcarorder;
        new XutilsHttp(mContext).postUT(url, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    // Any other code is ignored without a message, leaving the layout's default
                    // texts in place.
                    if (code == 200) {
                        JSONObject json = jsonObject.getJSONObject("data");
                        // Glide loads the driver avatar asynchronously and shows default_image if
                        // the load fails.
                        String driverIcon = json.getString("driverImgPath");
                        Glide.with(getApplicationContext())
                                .load(driverIcon)
                                .priority(Priority.HIGH)
                                .crossFade()
                                .error(R.drawable.default_image)
                                .into(mCarIcon);
                        mCarName.setText(json.getString("driverName"));
                        String gender = json.getString("driverGender");
                        // org.json returns the text "null" for a JSON null, so a missing gender
                        // hides the icon instead of failing in getBoolean.
                        if (gender.equals("null")) {
                            mCarSex.setVisibility(View.GONE);
                        } else {
                            // A non-null gender is read as a boolean: true shows the male icon and
                            // false the female icon.
                            if (json.getBoolean("driverGender")) {
                                mCarSex.setImageResource(R.drawable.img_man);
                            } else {
                                mCarSex.setImageResource(R.drawable.img_woman);
                            }
                        }
                        mPhone = json.getString("driverTel");
                        mBrand.setText(json.getString("carInfo"));
                        mCarNum.setText(json.getString("carNo"));
                        // hasDriver is a boolean; it only chooses between the "driver needed" and
                        // "no driver needed" labels.
                        if (json.getBoolean("hasDriver")) {
                            mIsDriver.setText("需要司机");
                        } else {
                            mIsDriver.setText("不需要司机");
                        }
                        // Doubles are concatenated as-is, so a rentPrice of 150 shows as "¥150.0".
                        mRent.setText("¥" + json.getDouble("rentPrice"));
                        mDeposit.setText("¥" + json.getDouble("pledge"));
                        mOrder.setText(json.getString("orderId"));
                        // Server timestamps arrive as doubles and pass through
                        // DateTime.getGMTUnixTime before any formatting; the same two steps are
                        // repeated for the rental start and return times.
                        double time = json.getDouble("orderTime");
                        long oTime = DateTime.getGMTUnixTime(time);
                        mOrderTime.setText(DateTime.getDateOfTime(oTime));
                        mName.setText(json.getString("userName"));
                        mTel.setText(json.getString("userTel"));
                        mAddr = json.getString("validAddress");
                        mAddress.setText(mAddr);
                        double sTime = json.getDouble("rentTime");
                        long startTime = DateTime.getGMTUnixTime(sTime);
                        mStartDate.setText(DateTime.getDate(startTime));
                        // The weekday label is derived from the formatted date string, not from
                        // the timestamp itself.
                        mStartWeek.setText(DateTime.getChinaDayOfWeek(DateTime.getDate(startTime)));
                        mStartTime.setText(DateTime.getTime(startTime));
                        double eTime = json.getDouble("backTime");
                        long endTime = DateTime.getGMTUnixTime(eTime);
                        mEndDate.setText(DateTime.getDate(endTime));
                        mEndWeek.setText(DateTime.getChinaDayOfWeek(DateTime.getDate(endTime)));
                        mEndTime.setText(DateTime.getTime(endTime));
                        // The switch handles states 2 to 6 only; any other value leaves the state
                        // text, review sections and button as the layout defines them.
                        state = json.getInt("orderState");
                        switch (state) {
                            // Awaiting vehicle check: times are shown as expected pick-up and
                            // return, both review sections are hidden, and the button becomes
                            // "cancel order", which onClick maps to cancelIndent.
                            case 2:
                                mState.setText("待验车");
                                mStartCar.setText("预计租车");
                                mEndCar.setText("预计还车");
                                mLayoutAppraisal.setVisibility(View.GONE);
                                mLayoutAssess.setVisibility(View.GONE);
                                mBtn.setText("取消订单");
                                break;
                            // In use: only the return time is labelled as expected, and with the
                            // button hidden no action is offered.
                            case 3:
                                mState.setText("租用中");
                                mEndCar.setText("预计还车");
                                mLayoutAppraisal.setVisibility(View.GONE);
                                mLayoutAssess.setVisibility(View.GONE);
                                mBtn.setVisibility(View.GONE);
                                break;
                            // Awaiting the user's review: the driver's assessment is shown,
                            // falling back to "无" when it is empty or the literal "null", and the
                            // button text routes onClick to the comment screen.
                            case 4:
                                mState.setText("待评价");
                                mFoul.setText("违章确认中");
                                mLayoutAppraisal.setVisibility(View.GONE);
                                mLayoutAssess.setVisibility(View.VISIBLE);
                                String assessment = json.getString("assessment");
                                if (!TextUtils.isEmpty(assessment) && !assessment.equals("null")) {
                                    mAssess.setText(assessment);
                                } else {
                                    mAssess.setText("无");
                                }
                                mBtn.setText("立即评价");
                                break;
                            // Reviewed: both the assessment and the user's own rating and comment
                            // are shown, and the button is hidden.
                            case 5:
                                mState.setText("已评价");
                                mFoul.setText("违章确认中");
                                mLayoutAppraisal.setVisibility(View.VISIBLE);
                                mLayoutAssess.setVisibility(View.VISIBLE);
                                String assessment2 = json.getString("assessment");
                                if (!TextUtils.isEmpty(assessment2) && !assessment2.equals("null")) {
                                    mAssess.setText(assessment2);
                                } else {
                                    mAssess.setText("无");
                                }
                                // The star count is read as an int, so for example evalueStar 4
                                // fills four stars.
                                mBar.setRating(json.getInt("evalueStar"));
                                mAppraisal.setText(json.getString("evalueContent"));
                                mBtn.setVisibility(View.GONE);
                                break;
                            // Finished: everything from state 5 is shown, the review text also
                            // falls back to "无", and the button text makes onClick delete the
                            // order.
                            case 6:
                                mState.setText("已完成");
                                mLayoutAppraisal.setVisibility(View.VISIBLE);
                                mLayoutAssess.setVisibility(View.VISIBLE);
                                String assessment3 = json.getString("assessment");
                                if (!TextUtils.isEmpty(assessment3) && !assessment3.equals("null")) {
                                    mAssess.setText(assessment3);
                                } else {
                                    mAssess.setText("无");
                                }
                                mBar.setRating(json.getInt("evalueStar"));
                                String appraisal = json.getString("evalueContent");
                                if (!TextUtils.isEmpty(appraisal) && !appraisal.equals("null")) {
                                    mAppraisal.setText(appraisal);
                                } else {
                                    mAppraisal.setText("无");
                                }
                                mBtn.setText("删除订单");
                                break;
                        }
                        // Coordinates are read last, so a missing key anywhere earlier in this
                        // block throws before they are set and they stay null.
                        mLatitude = json.getDouble("latitude");
                        mLongitude = json.getDouble("longitude");
                    }
                } catch (JSONException e) {
                    // A JSON error is only printed; views filled before the failing key keep their
                    // values and the rest keep the layout defaults.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String result) {
                // Request failures show the callback's message as a toast and leave the screen
                // unfilled.
                showToast(result);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personal_done_back:
                finish();
                break;
            case R.id.personal_done_car_tel:
                // Calling the driver is refused only for finished orders (state 6); every other
                // state, including 0 before the response, tries to dial mPhone.
                if (state != 6) {
                    makeCall(mPhone);
                } else {
                    showToast("已结束的订单不可直接联系！！！");
                }
                break;
            case R.id.personal_done_location:
                // Passes the coordinates stored by the response, which are still null if it has
                // not arrived or failed to parse.
                getNavi(mLatitude, mLongitude);
                break;
            case R.id.personal_done_btn:
                // The action is chosen from the displayed text, which the state switch set; the
                // three checks are independent, but the text can match at most one of them.
                String str = mBtn.getText().toString().trim();
                if (str.equals("取消订单")) {
                    cancelIndent();
                }
                if(str.equals("立即评价")) {
                    // The comment screen receives the order id and the "rental" marker under
                    // ALL_ORDER.
                    Intent comment = new Intent(mContext, AlignmentCarpoolCommentActivity.class);
                    comment.putExtra("orderId", mOrderId);
                    comment.putExtra("ALL_ORDER","rental");
                    startActivity(comment);
                    // This screen closes after opening the comment screen, so going back from it
                    // does not return here.
                    finish();
                }
                if (str.equals("删除订单")) {
                    initDeleteOrder(mOrderId);
                }
                break;
        }
    }

    /**
     * 根据订单Id去删除该订单
     *
     * @param orderId 订单Id
     */
    private void initDeleteOrder(String orderId) {
        // The delete request sends the id under the key "orderId".
        Map<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        String url = HttpUrl.url_root + HttpUrl.url_deleteOrder;
        new XutilsHttp(mContext).postUT(url, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only code 200 with data.isSuccess true has a visible effect; a false result
                    // or any other code shows nothing.
                    if (jsonObject.getInt("code") == 200) {
                        boolean isSuccess = jsonObject.getJSONObject("data").getBoolean("isSuccess");
                        if (isSuccess) {
                            showToast("删除成功！");
                            // The rental order list is refreshed before this screen closes, so the
                            // list no longer shows the deleted order.
                            refreshAllRentalOrderUI();
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String result) {
                showToast(result);
            }
        });
    }

    /**
     * 根据订单Id取消该订单
     */
    private void cancelIndent() {
        Map<String, Object> map = new HashMap<>();
        // The cancel request sends the id under the key "Orderid", with a different capitalisation
        // from the load and delete requests.
        map.put("Orderid", mOrderId);
        String url = HttpUrl.url_root + HttpUrl.url_cancelOrder;
        new XutilsHttp(mContext).postUT(url, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // On code 200, success refreshes the rental list and closes the screen, while
                    // a refused cancel shows the server's msg; any other code is ignored without a
                    // message.
                    if (jsonObject.getInt("code") == 200) {
                        boolean isSuccess = jsonObject.getJSONObject("data").getBoolean("isSuccess");
                        if (isSuccess) {
                            showToast("订单取消成功！");
                            refreshAllRentalOrderUI();
                            finish();
                        } else {
                            showToast(jsonObject.getString("msg"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String result) {
                showToast(result);
            }
        });
    }
}
