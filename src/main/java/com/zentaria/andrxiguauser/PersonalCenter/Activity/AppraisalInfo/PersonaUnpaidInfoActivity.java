/*
 * Shows one unpaid shared-car order and lets the user call the driver, open navigation, cancel the
 * order or move on to payment. onCreate takes the order id from the intent, initView binds the
 * views and click handlers, and initData posts that id and fills the screen from the response's
 * "data" object. The same response also starts the departure countdown and stores the phone,
 * coordinates and price in fields. onClick reads those fields later, so until the response arrives
 * they keep their defaults: null for the strings and coordinates, 0.0 for price. onDestroy cancels
 * the countdown.
 */
package com.zentaria.andrxiguauser.PersonalCenter.Activity.AppraisalInfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.zentaria.andrxiguauser.AlignmentCarpool.AlignmentCarpoolPaymentActivity;
import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.base.BaseActivity;
import com.zentaria.andrxiguauser.tools.DateTimeHelper;
import com.zentaria.andrxiguauser.tools.HttpUrl;
import com.zentaria.andrxiguauser.tools.SerializableMap;
import com.zentaria.andrxiguauser.tools.XutilsHttp;
import com.zentaria.andrxiguauser.view.CircleImageView;
import com.zentaria.andrxiguauser.view.RippleView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonaUnpaidInfoActivity extends BaseActivity implements View.OnClickListener {


    //页面控件
    private RippleView mBack;
    private RippleView mBtn;
    private TextView mStart;
    private TextView mEnd;
    private TextView mOrder;
    private TextView mOrderTime;
    private TextView mStartTime;
    private TextView mScale;
    private TextView mMoney;
    private TextView mDriverCar;
    private TextView mDriverName;
    private TextView mDriverAddress;
    private TextView mCancel;
    private TextView mTimeRemaining;
    private CircleImageView mDriverIcon;
    private ImageView mDriverSex;
    private ImageView mDriverTel;
    private ImageView mLoction;
    private ImageView mPayMent;//支付方式

    //页面数据
    private String mOrderId;
    /**
     * Set only when initData gets a code-200 response; the call button passes null until then.
     */
    private String mTel;
    /**
     * Boxed coordinates stay null until the order response is parsed, and the map button hands
     * them to getNavi as they are.
     */
    private Double mLatitude;
    private Double mLongitude;

    private String mAddress;
    /**
     * Created in creatCountdown and cancelled in onDestroy, so the ticking label never outlives
     * the screen.
     */
    private CountDownTimer downTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_carpool_depart);
        // Null if the starting intent carries no "orderId"; that null is then sent as the request
        // parameter.
        mOrderId = getIntent().getStringExtra("orderId");
        initView();
        initData();
    }

    /**
     * 页面初始化
     */
    private void initView() {
        mBack = (RippleView) findViewById(R.id.carpool_depart_back);
        mBtn = (RippleView) findViewById(R.id.carpool_depart_btn);
        mStart = (TextView) findViewById(R.id.carpool_depart_start);
        mEnd = (TextView) findViewById(R.id.carpool_depart_end);
        mOrder = (TextView) findViewById(R.id.carpool_depart_order);
        mOrderTime = (TextView) findViewById(R.id.carpool_depart_order_time);
        mStartTime = (TextView) findViewById(R.id.carpool_depart_start_time);
        mScale = (TextView) findViewById(R.id.carpool_depart_scale);
        mMoney = (TextView) findViewById(R.id.carpool_depart_money);
        mDriverCar = (TextView) findViewById(R.id.carpool_depart_driver_car);
        mDriverName = (TextView) findViewById(R.id.carpool_depart_driver_name);
        mDriverAddress = (TextView) findViewById(R.id.carpool_depart_address);
        mCancel = (TextView) findViewById(R.id.carpool_depart_cancel);
        mTimeRemaining = (TextView) findViewById(R.id.carpool_depart_time_remaining);
        mPayMent = (ImageView) findViewById(R.id.carpool_depart_payment);


        mDriverIcon = (CircleImageView) findViewById(R.id.carpool_depart_driver_icon);
        mDriverSex = (ImageView) findViewById(R.id.carpool_depart_driver_sex);
        mDriverTel = (ImageView) findViewById(R.id.carpool_depart_driver_tel);
        mLoction = (ImageView) findViewById(R.id.carpool_depart_loction);


        mBack.setOnClickListener(this);
        mBtn.setOnClickListener(this);
        mDriverTel.setOnClickListener(this);
        mLoction.setOnClickListener(this);
        mCancel.setOnClickListener(this);

    }

    /**
     * 加载数据
     */
    private void initData() {
        Map<String, Object> map = new HashMap<>();
        map.put("orderId", mOrderId);

        String url = HttpUrl.url_root + HttpUrl.url_getShareCarOrder;
        new XutilsHttp(mContext).postUT(url, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                JSONObject jsObject;
                try {
                    jsObject = new JSONObject(result);
                    int code = jsObject.getInt("code");
                    // Only code 200 fills the screen; any other code leaves the layout's defaults.
                    // A JSONException partway through leaves earlier views filled and later fields
                    // unset.
                    if (code == 200) {
                        JSONObject json = jsObject.getJSONObject("data");
                        mStart.setText(json.getString("startPoint"));
                        mEnd.setText(json.getString("endPoint"));
                        mOrder.setText(json.getString("orderId"));

                        // Times arrive as JSON numbers and go through DateTime.getGMTUnixTime to a
                        // long before DateTime.getDateOfTime formats them for display.
                        double orTime = json.getDouble("orderTime");
                        double stTime = json.getDouble("startTime");
                        double timeRemaining = json.getDouble("timeLeft");

                        long oTime = DateTime.getGMTUnixTime(orTime);
                        long sTime = DateTime.getGMTUnixTime(stTime);

                        mOrderTime.setText(DateTime.getDateOfTime(oTime));
                        mStartTime.setText(DateTime.getDateOfTime(sTime));
                        //剩余时间调用
                        creatCountdown(timeRemaining);

                        int scale = json.getInt("scale");
                        // The pay button sends this value as "money", so tapping pay before the
                        // response arrives sends 0.0.
                        price = json.getDouble("price");

                        mScale.setText(scale + "人");
                        // Concatenating a double prints its Java form, so a price of 25 shows as
                        // "¥25.0".
                        mMoney.setText("¥" + price);

                        mDriverCar.setText(json.getString("carNo"));
                        mDriverName.setText(json.getString("driverName"));


                        mAddress = json.getString("startAddress");
                        mDriverAddress.setText(mAddress);
                        mTel = json.getString("driverTel");

                        boolean sex = json.getBoolean("driverGender");
                        if (sex) {
                            mDriverSex.setImageResource(R.drawable.img_man);
                        } else {
                            mDriverSex.setImageResource(R.drawable.img_woman);
                        }

                        //支付方式
                        String pay = json.getString("payment");
                        // A JSON null makes getString return the text "null"; the check keeps
                        // getInt from throwing on it. Codes other than 1 and 2 leave the payment
                        // image unchanged.
                        if (!pay.equals("null")) {
                            int payment = json.getInt("payment");
                            switch (payment) {
                                case 1:// 支付宝
                                    mPayMent.setImageResource(R.drawable.img_zhifubao);
                                    break;
                                case 2://微信
                                    mPayMent.setImageResource(R.drawable.img_weixin);
                                    break;
                                default:
                                    break;
                            }
                        }

                        String imgPath = json.getString("driverImgPath");
                        // Glide is given the application context, and a failed load shows
                        // default_image in the driver icon.
                        Glide.with(getApplicationContext())
                                .load(imgPath)
                                .priority(Priority.HIGH)
                                .crossFade()
                                .error(R.drawable.default_image)
                                .into(mDriverIcon);

                        // Stored for the map button; if either key is missing, the JSONException
                        // stops here and both stay null.
                        mLatitude = json.getDouble("latitude");
                        mLongitude = json.getDouble("longitude");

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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.carpool_depart_back://返回
                finish();
                break;
            case R.id.carpool_depart_driver_tel://拨打电话
                makeCall(mTel);
                break;
            case R.id.carpool_depart_loction://打开地图
                getNavi(mLatitude, mLongitude);
                break;
            case R.id.carpool_depart_cancel:
                //取消订单
                Map<String, Object> map = new HashMap<>();
                // The cancel request sends the id under the key "Orderid".
                map.put("Orderid", mOrderId);

                String url = HttpUrl.url_root + HttpUrl.url_cancelOrder;
                new XutilsHttp(mContext).postUT(url, map, new XutilsHttp.XCallBack() {
                    @Override
                    public void onResponse(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.getInt("code");
                            // The screen refreshes and closes only when code is 200 and isSuccess
                            // is true. Any other answer leaves it open with no message.
                            if (code == 200) {
                                JSONObject json = jsonObject.getJSONObject("data");
                                boolean isSuccess = json.getBoolean("isSuccess");
                                if (isSuccess) {
                                    showToast("订单取消成功！");
                                    // refreshUnpaidOrderUI runs before finish, while this activity
                                    // is still alive.
                                    refreshUnpaidOrderUI();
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
                break;
            case R.id.carpool_depart_btn://支付


                // The payment screen receives orderId, the stored price and REFRESH_TYPE "unpaid",
                // wrapped in a SerializableMap under the "paymap" extra.
                Map<String, Object> payMap = new HashMap<>();
                payMap.put("orderId", mOrderId);
                payMap.put("money", price);
                payMap.put("REFRESH_TYPE", "unpaid");

                SerializableMap myMap = new SerializableMap();
                myMap.setMap(payMap);
                Bundle bundle = new Bundle();
                bundle.putSerializable("paymap", myMap);

                startActivity(new Intent(mContext, AlignmentCarpoolPaymentActivity.class).putExtras(bundle));
                // Closing after starting payment means going back from the payment screen skips
                // this page.
                finish();

                break;
        }
    }

    /**
     * 创建倒计时
     */
    private void creatCountdown(double second) {
        // A negative or zero timeLeft clamps to 0, and fractions are cut off: 90.7 gives 90
        // seconds, so the timer runs for 90000 ms and ticks once per second.
        long time;
        if (second > 0) {
            time = (long) second;
        } else {
            time = 0;
        }
        // With time 0 the timer goes straight to onFinish, so the label is hidden without ever
        // showing a count.
        downTimer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 89500 ms left displays as 89 seconds through
                // DateTimeHelper.getHour.
                long second = millisUntilFinished / 1000;
                String dateStr = "距离发车时间还有：" + DateTimeHelper.getHour(second);
                mTimeRemaining.setText(dateStr);
            }

            @Override
            public void onFinish() {
                // The label is hidden rather than set to zero once departure time is reached.
                mTimeRemaining.setVisibility(View.GONE);
            }
        };
        downTimer.start();
    }

    @Override
    protected void onDestroy() {
        // The countdown would go on ticking into this closed screen.
        if (downTimer != null) {
            downTimer.cancel();
        }
        super.onDestroy();
    }


    /**
     * Filled from the order response and read by the pay button; it defaults to 0.0.
     */
    private double price;
}
