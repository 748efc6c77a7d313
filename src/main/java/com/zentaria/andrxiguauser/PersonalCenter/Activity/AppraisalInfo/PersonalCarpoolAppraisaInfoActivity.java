/*
 * Shows one carpool order's route, times, seat count, price and driver details. onCreate reads the
 * order id from the Intent and binds the views in ininView. initData then posts that id to the
 * share-car order endpoint and, on a code 200 reply, fills the views and stores the driver's phone
 * and pickup coordinates in fields. onClick later reads those fields to dial or navigate, or opens
 * the comment screen for the same order id. ininView must run before initData, since the response
 * callback writes straight into the bound views.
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
import com.zentaria.andrxiguauser.view.RippleView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的拼车 已评价详情页面
 */
public class PersonalCarpoolAppraisaInfoActivity extends BaseActivity implements View.OnClickListener {

    private RippleView mBack;
    private RippleView mBtn;
    private TextView mStart;
    private TextView mEnd;
    private TextView mOrder;
    private TextView mOrderTime;
    private TextView mStartTime;
    private TextView mEndTime;
    private TextView mScale;
    private TextView mMoney;
    private TextView mDriverCar;
    private TextView mDriverName;
    private ImageView mPayMent;
    private ImageView mDriverIcon;
    private ImageView mDriverSex;
    private ImageView mDriverTel;
    private ImageView mLocation;
    /**
     * Order id from the launching Intent's "orderId" extra. It is both the request parameter and
     * the id passed on to the comment screen, and it is null if the extra is absent.
     */
    private String mOrderId;
    /**
     * The driver phone and the pickup coordinates stay null until a successful response fills
     * them. The phone and location clicks pass them on as they are.
     */
    private String mTel;
    private Double mLatitude;
    private Double mLongitude;
    private TextView mStartAddress;
    private String mAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_carpool_appraisal_info);
        mOrderId = getIntent().getStringExtra("orderId");
        // Views must be bound first, because the initData callback sets text on them directly.
        ininView();
        initData();
    }

    @SuppressWarnings("all")
    private void ininView() {
        mBack = (RippleView) findViewById(R.id.carpool_pay_back);
        mBtn = (RippleView) findViewById(R.id.carpool_pay_btn);
        mStart = (TextView) findViewById(R.id.carpool_pay_start);
        mEnd = (TextView) findViewById(R.id.carpool_pay_end);
        mOrder = (TextView) findViewById(R.id.carpool_pay_order);
        mOrderTime = (TextView) findViewById(R.id.carpool_pay_order_time);
        mStartTime = (TextView) findViewById(R.id.carpool_pay_start_time);
        mEndTime = (TextView) findViewById(R.id.carpool_pay_end_time);
        mScale = (TextView) findViewById(R.id.carpool_pay_scale);
        mMoney = (TextView) findViewById(R.id.carpool_pay_money);
        mStartAddress = (TextView) findViewById(R.id.carpool_pay_address);
        mDriverCar = (TextView) findViewById(R.id.carpool_pay_driver_car);
        mDriverName = (TextView) findViewById(R.id.carpool_pay_driver_name);
        mPayMent = (ImageView) findViewById(R.id.carpool_pay_payment);
        mDriverIcon = (ImageView) findViewById(R.id.carpool_pay_driver_icon);
        mDriverSex = (ImageView) findViewById(R.id.carpool_pay_driver_sex);
        mDriverTel = (ImageView) findViewById(R.id.carpool_pay_driver_tel);
        mLocation = (ImageView) findViewById(R.id.carpool_pay_location);
        mBack.setOnClickListener(this);
        mBtn.setOnClickListener(this);
        mLocation.setOnClickListener(this);
        mDriverTel.setOnClickListener(this);
    }

    /**
     * 初始化数据源
     */
    private void initData() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("orderId",mOrderId);
        String url = HttpUrl.url_root + HttpUrl.url_getShareCarOrder;
        // postUT calls back with the raw body on success or with a message on failure. Only a
        // top-level code of 200 updates the screen; other codes leave the layout as inflated.
        new XutilsHttp(mContext).postUT(url, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    // A missing or mistyped key throws JSONException, which ends the parse at that
                    // key. Views set before it keep their values, while later fields such as mTel
                    // or the coordinates stay unset.
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        JSONObject json = jsonObject.getJSONObject("data");
                        mStart.setText(json.getString("startPoint"));
                        mEnd.setText(json.getString("endPoint"));
                        mOrder.setText(json.getString("orderId"));
                        // The three times arrive as numbers, and each goes through
                        // DateTime.getGMTUnixTime and then getDateOfTime to become display text.
                        // The arrival time is read from the key "avivalTime" as spelled.
                        double order = json.getDouble("orderTime");
                        double start = json.getDouble("startTime");
                        double end = json.getDouble("avivalTime");
                        long orTime = DateTime.getGMTUnixTime(order);
                        long stTime = DateTime.getGMTUnixTime(start);
                        long endTime = DateTime.getGMTUnixTime(end);
                        mOrderTime.setText(DateTime.getDateOfTime(orTime));
                        mStartTime.setText(DateTime.getDateOfTime(stTime));
                        mEndTime.setText(DateTime.getDateOfTime(endTime));
                        int scale = json.getInt("scale");
                        // The seat count gets the 人 suffix, so 3 becomes "3人". The price is a
                        // double, so 25 shows as "¥25.0".
                        mScale.setText(scale+"人");
                        mMoney.setText("¥"+json.getDouble("price"));
                        mDriverCar.setText(json.getString("carNo"));
                        mDriverName.setText(json.getString("driverName"));
                        mTel = json.getString("driverTel");
                        mAddress = json.getString("startAddress");
                        mStartAddress.setText(mAddress);
                        Boolean sex = json.getBoolean("driverGender");
                        if (sex) {
                            mDriverSex.setImageResource(R.drawable.img_man);
                        } else {
                            mDriverSex.setImageResource(R.drawable.img_woman);
                        }
                        String pay = json.getString("payment");
                        // getString turns a JSON null into the text "null", so this check keeps
                        // getInt from throwing on a null payment. Values 1 and 2 pick one of two
                        // icons, and any other number leaves the layout's icon.
                        if (!pay.equals("null")) {
                            int payment = json.getInt("payment");
                            switch (payment) {
                                case 1:
                                    mPayMent.setImageResource(R.drawable.img_zhifubao);
                                    break;
                                case 2:
                                    mPayMent.setImageResource(R.drawable.img_weixin);
                                    break;
                            }
                        }
                        String imgPath = json.getString("driverImgPath");
                        // Glide is bound to the application context, so the load is not tied to
                        // this activity's lifecycle. A failed load shows default_image.
                        Glide.with(getApplicationContext()).load(imgPath).priority(Priority.HIGH).crossFade().error(R.drawable.default_image).into(mDriverIcon);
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

    /**
     * 控件的单击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.carpool_pay_back:
                finish();
                break;
            case R.id.carpool_pay_btn:
                // Opens the comment screen for the same order with ALL_ORDER set to
                // "carpoolAppraisal". It then finishes, so this page is not left on the back
                // stack.
                Intent comment = new Intent(mContext,AlignmentCarpoolCommentActivity.class);
                comment.putExtra("orderId",mOrderId);
                comment.putExtra("ALL_ORDER","carpoolAppraisal");
                startActivity(comment);
                finish();
                break;
            case R.id.carpool_pay_driver_tel:
                // mTel and the coordinates are set only after the details load; before that these
                // calls receive null.
                makeCall(mTel);
                break;
            case R.id.carpool_pay_location:
                getNavi(mLatitude,mLongitude);
                break;
        }
    }
}
