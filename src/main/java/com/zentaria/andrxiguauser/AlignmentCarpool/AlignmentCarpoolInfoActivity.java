/*
 * Shows one carpool order, passed in as a serialized CarpoolInfo under the "carpool" extra, and
 * lets the user act on it. onCreate inflates the layout, reads the order, binds the views, then
 * fills them; the order state (1 to 8) decides which sections are hidden and what text the main
 * button shows. onClick then picks an action by comparing that button text, so the labels written
 * in initData, the countdown's onFinish and the refund confirm all steer the same dispatch. The
 * actions post the order id to server endpoints through XutilsHttp and, on success, toast and
 * usually close the screen. A CountDownTimer counts down to departure and is cancelled in
 * onDestroy.
 */
package com.zentaria.andrxiguauser.AlignmentCarpool;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.zentaria.andrxiguauser.Model.CarpoolInfo;
import com.zentaria.andrxiguauser.PersonalCenter.Activity.PersonalAboutUsActivity;
import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.base.BaseActivity;
import com.zentaria.andrxiguauser.tools.DateTimeHelper;
import com.zentaria.andrxiguauser.tools.HttpUrl;
import com.zentaria.andrxiguauser.tools.SerializableMap;
import com.zentaria.andrxiguauser.tools.XutilsHttp;
import com.zentaria.andrxiguauser.view.CircleImageView;
import com.zentaria.andrxiguauser.view.RefundOrderDialog;
import com.zentaria.andrxiguauser.view.ReimburseDialog;
import com.zentaria.andrxiguauser.view.RippleView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AlignmentCarpoolInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * mBtn is the single main action button; its current text, not its id alone, decides what a
     * tap does.
     */
    private RippleView mBack, mBtn;

    private TextView mStart,mCarEnd,mState,mCarStart,
            mOrder,mEnd,mOrderTime,mStartTime,mEndTime,
            mScale,mMoney,mDriverAddress,mDriverName, mTimeRemaining,mLine;

    private TextView mDriverCar;

    private RelativeLayout mCancelLayout, mArriveLayout;

    private LinearLayout mDriverLayout;

    private TextView mCancel;

    private ImageView mLoction, mPayMent, mDriverSex, mDriverTel;

    private CircleImageView mDriverIcon;

    /**
     * Set once in onCreate and read both by initData and, later, by the countdown's onFinish to
     * check the order state.
     */
    private CarpoolInfo info;

    /**
     * Copied out of info in initData so the click handlers and request methods can use them
     * without touching info again.
     */
    private String mOrderId, mTel, mAddress;

    /**
     * Boxed copies of the order's coordinates, handed to getNavi when the location icon is tapped.
     */
    private Double mLongitude, mLatitude;

    /**
     * The order price, shown with a "¥" prefix and sent as "money" to the payment screen.
     */
    private double mCarMoney;

    /**
     * Assigned in creatCountdown during initData; onDestroy relies on it being set.
     */
    private CountDownTimer downTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView, because findViewById only finds views in
        // the content already set.
        setContentView(R.layout.activity_alignment_carpool_info);

        // Needs a CarpoolInfo under the key "carpool"; initData reads its getters directly, with
        // no null check on info.
        info=(CarpoolInfo)getIntent().getSerializableExtra("carpool");
        // initView must run before initData, which writes into the views bound here.
        initView();
        initData();
    }

    private void initView(){
        mBack=(RippleView)findViewById(R.id.carpool_info_back);
        mBtn=(RippleView)findViewById(R.id.carpool_info_btn);
        mStart=(TextView)findViewById(R.id.carpool_info_start);
        mEnd=(TextView)findViewById(R.id.carpool_info_end);
        mOrder=(TextView)findViewById(R.id.carpool_info_order);
        mState=(TextView)findViewById(R.id.carpool_info_state);
        mOrderTime=(TextView)findViewById(R.id.carpool_info_order_time);
        mStartTime=(TextView)findViewById(R.id.carpool_info_start_time);
        mEndTime=(TextView)findViewById(R.id.carpool_info_end_time);
        mScale=(TextView)findViewById(R.id.carpool_info_scale);
        mMoney=(TextView)findViewById(R.id.carpool_info_money);
        mDriverCar=(TextView)findViewById(R.id.carpool_info_driver_car);
        mDriverName =(TextView)findViewById(R.id.carpool_info_driver_name);
        mDriverAddress=(TextView)findViewById(R.id.carpool_info_address);
        mLine=(TextView)findViewById(R.id.carpool_info_line);
        mTimeRemaining=(TextView)findViewById(R.id.carpool_info_time_remaining);
        mCarStart=(TextView)findViewById(R.id.carpool_info_car_start);
        mCarEnd=(TextView)findViewById(R.id.carpool_info_car_end);
        mPayMent=(ImageView)findViewById(R.id.carpool_info_payment);
        mDriverIcon =(CircleImageView)findViewById(R.id.carpool_info_driver_icon);
        mDriverSex=(ImageView)findViewById(R.id.carpool_info_driver_sex);
        mDriverTel=(ImageView)findViewById(R.id.carpool_info_driver_tel);
        mLoction=(ImageView)findViewById(R.id.carpool_info_loction);

        mCancel=(TextView)findViewById(R.id.carpool_info_cancel);

        mArriveLayout=(RelativeLayout)findViewById(R.id.carpool_info_layout_arrive);
        mCancelLayout=(RelativeLayout)findViewById(R.id.carpool_info_layout_cancel);
        mDriverLayout=(LinearLayout) findViewById(R.id.carpool_info_layout_driver);

        // Only these five views route taps to onClick; every other bound view is display only.
        mBack.setOnClickListener(this);
        mBtn.setOnClickListener(this);
        mDriverTel.setOnClickListener(this);
        mLoction.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }


    /**
     * 订单状态:
     1 待支付
     2 已取消
     3 退款中
     4 已退款
     5 待上车
     6 行驶中
     7 待评价
     8 已完成
     */
    private void initData() {
        // Captured here so a tap on the location icon can start navigation to the pickup point.
        mLongitude=info.getLongitude();
        mLatitude=info.getLatitude();

        mOrderId=info.getOrderId();
        mStart.setText(info.getStartPoint());
        mEnd.setText(info.getEndPoint());
        mOrder.setText(info.getOrderId());
        int scale=info.getScale();
        mCarMoney=info.getPrice();
        // Seat count and price become plain strings, e.g. scale 3 shows "3人" and price 25.0 shows
        // "¥25.0", since Java prints a double with its decimal part.
        mScale.setText(scale+"人");
        mMoney.setText("¥"+mCarMoney);
        mAddress=info.getStartAddress();
        mDriverAddress.setText(mAddress);
        mTel=info.getDriverTel();

        int state=info.getOrderState(); //state类型为int

        double orTime=info.getOrderTime();
        double stTime=info.getStartTime();

        double remaining=info.getTimeLeft();

        // Order and start times come in as doubles, go through DateTime.getGMTUnixTime to longs,
        // and are formatted with DateTime.getDateOfTime just below.
        long orderTime=DateTime.getGMTUnixTime(orTime);
        long stratTime=DateTime.getGMTUnixTime(stTime);
        // This must stay before the state switch. With zero or negative time left,
        // CountDownTimer.start() calls onFinish at once, which hides the countdown and, in state 5,
        // sets the "行驶中"/"确认到达" labels. The switch below then overwrites those labels with the
        // real state's labels.
        creatCountdown(remaining);
        mOrderTime.setText(DateTime.getDateOfTime(orderTime));
        mStartTime.setText(DateTime.getDateOfTime(stratTime));
        mDriverCar.setText(info.getCarNo());
        mDriverName.setText(info.getDriverName());

        mTel=info.getDriverTel();
        // true selects the man icon and false the woman icon; there is no third case.
        boolean sex=info.getDriverGender();
        if (sex){
            mDriverSex.setImageResource(R.drawable.img_man);
        }else {
            mDriverSex.setImageResource(R.drawable.img_woman);
        }
        String imgPath=info.getDriverImgPath();
        // Loads the driver avatar through Glide with the application context, high priority and a
        // cross fade, falling back to default_image if the load fails.
        Glide.with(getApplicationContext()).load(imgPath).priority(Priority.HIGH)
                .crossFade().error(R.drawable.default_image).into(mDriverIcon);

        // 付款方式
        Integer payment = info.getPayment();
        // Payment may be null, so it is checked before unboxing in the switch; only codes 1 and 2
        // set an icon, any other value leaves the layout's image.
        if (info.getPayment() != null) {
            switch (payment) {
                case 1:
                    mPayMent.setImageResource(R.drawable.img_zhifubao);
                    break;
                case 2:
                    mPayMent.setImageResource(R.drawable.img_weixin);
                    break;

            }
        }

        // Each state hides the sections that do not apply and sets the button text that onClick
        // later matches. For example, state 5 shows "待上车", hides the cancel layout and labels the
        // button "立即退款", which opens the refund dialog. A state outside 1 to 8 leaves the layout
        // as inflated.
        switch (state){
            case 1:
                mState.setText("待支付");
                mArriveLayout.setVisibility(View.GONE);
                mLine.setVisibility(View.GONE);
                mDriverLayout.setVisibility(View.GONE);
                // With this label a tap on the main button opens the payment screen.
                mBtn.setText("立即支付");
                break;
            case 2:
                mState.setText("已取消");
                mArriveLayout.setVisibility(View.GONE);
                mLine.setVisibility(View.GONE);
                mDriverLayout.setVisibility(View.GONE);
                mCancelLayout.setVisibility(View.GONE);
                mBtn.setText("删除订单");
                break;
            case 3:
                mState.setText("退款中");
                mArriveLayout.setVisibility(View.GONE);
                mLine.setVisibility(View.GONE);
                mCancelLayout.setVisibility(View.GONE);
                mTimeRemaining.setVisibility(View.GONE);
                // In the refund-pending state the button is hidden, so no main action is offered.
                mBtn.setVisibility(View.GONE);
                break;
            case 4:
                mState.setText("已退款");
                mArriveLayout.setVisibility(View.GONE);
                mLine.setVisibility(View.GONE);
                mCancelLayout.setVisibility(View.GONE);
                mTimeRemaining.setVisibility(View.GONE);
                mBtn.setText("删除订单");
                break;
            case 5:
                mState.setText("待上车");
                mCancelLayout.setVisibility(View.GONE);
                mCarEnd.setText("未到站");
                mBtn.setText("立即退款");
                break;
            case 6:
                mState.setText("行驶中");
                mCancelLayout.setVisibility(View.GONE);
                mCarStart.setText("实际发车");
                mCarEnd.setText("到站时间");
                mBtn.setText("确认到达");
                break;
            case 7:
                mState.setText("待评价");
                mCancelLayout.setVisibility(View.GONE);
                mCarStart.setText("实际发车");
                // States 7 and 8 also fill in the arrival time, converted and formatted the same
                // way as the order and start times.
                double enTime=info.getAvivalTime();
                long endTime=DateTime.getGMTUnixTime(enTime);
                mEndTime.setText(DateTime.getDateOfTime(endTime));

                mBtn.setText("立即评价");
                break;
            case 8:
                mState.setText("已完成");
                mCancelLayout.setVisibility(View.GONE);
                mCarStart.setText("实际发车");
                double eTime=info.getAvivalTime();
                long time=DateTime.getGMTUnixTime(eTime);
                mEndTime.setText(DateTime.getDateOfTime(time));

                mBtn.setText("删除订单");
                break;

        }
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id; the main button case then dispatches again on its label.
        switch (v.getId()){
            //点击返回按钮
            case R.id.carpool_info_back:
                finish();
                break;

            //拨打司机电话
            case R.id.carpool_info_driver_tel:
                makeCall(mTel);
                break;

            //调起地图
            case R.id.carpool_info_loction:
                getNavi(mLatitude,mLongitude);
                break;

            //取消订单
            case R.id.carpool_info_cancel:
                cancelIndent(mOrderId);
                break;

            case R.id.carpool_info_btn:
                // The label is compared against fixed strings, so any label set elsewhere must
                // match one of these exactly to do anything. The checks are separate ifs, but the
                // labels differ, so at most one runs per tap.
                String btnName=mBtn.getText().toString();
                if (btnName.equals("立即支付")){
                    // Order id, price and a "carpool" refresh type are wrapped in a
                    // SerializableMap so the map can travel in a Bundle under "paymap".
                    Map<String,Object> payMap = new HashMap<>();
                    payMap.put("orderId", mOrderId);
                    payMap.put("money", mCarMoney);
                    payMap.put("REFRESH_TYPE", "carpool");
                    SerializableMap myMap = new SerializableMap();
                    myMap.setMap(payMap);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("paymap", myMap);

                    startActivity(new Intent(mContext,AlignmentCarpoolPaymentActivity.class).putExtras(bundle));
                    // This screen closes once payment starts, so going back from payment does not
                    // return to the unpaid order.
                    finish();
                }
                if (btnName.equals("取消订单")) {
                    cancelIndent(mOrderId);
                }

                if (btnName.equals("确认到达")){
                    finishIndent(mOrderId);
                }
                if (btnName.equals("立即评价")){
                    // The comment screen gets the order id and the "carpool" type; this screen
                    // stays open beneath it.
                    Intent comment = new Intent(mContext, AlignmentCarpoolCommentActivity.class);
                    comment.putExtra("orderId", mOrderId);
                    comment.putExtra("ALL_ORDER", "carpool");
                    startActivity(comment);
                }

                if (btnName.equals("删除订单")) {
                    initDeleteOrder(mOrderId);
                }

                if (btnName.equals("立即退款")) {
                    // Confirm hands the chosen reason to refundOrder; the dialog itself is only
                    // dismissed on cancel here.
                    final RefundOrderDialog refund = new RefundOrderDialog(mContext);
                    refund.setClicklistener(new RefundOrderDialog.ClickListenerInterface() {
                        @Override
                        public void doConfirm(String reason) {
                            refundOrder(mOrderId, reason);
                        }

                        @Override
                        public void doCancel() {
                            refund.dismiss();
                        }

                        @Override
                        public void doRule() {
                            // 退票规则
                            String url = HttpUrl.url_root + HttpUrl.url_RefundNoti
                                    + "?areacode="+ AREA_CODE;
                            Intent intent = new Intent(mContext, PersonalAboutUsActivity.class);
                            intent.putExtra("web", "退票规则");
                            intent.putExtra("url", url);
                            startActivity(intent);
                        }
                    });
                    refund.show();
                }
                break;
        }
    }

    /**
     * 取消订单
     */
    private void cancelIndent(String orderid){
        Map<String, Object> map = new HashMap<>();
        // This request sends the key "Orderid", while the other requests here send "orderId".
        map.put("Orderid",orderid);

        String url = HttpUrl.url_root + HttpUrl.url_cancelOrder;
        // The call returns at once; the result arrives in onResponse. Only code 200 with isSuccess
        // true closes the screen, isSuccess false shows the server msg, any other code does
        // nothing, and a JSON error is only printed.
        new XutilsHttp(mContext).postUT(url, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") == 200) {
                        boolean isSuccess = jsonObject.getJSONObject("data").getBoolean("isSuccess");
                        if (isSuccess) {
                            showToast("订单取消成功！");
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

    /**
     * 删除订单
     */
    private void initDeleteOrder(String orderId) {

        Map<String, Object> map = new HashMap<>();
        // Same response handling as cancelling: success toasts and closes, a failure with code 200
        // shows msg.
        map.put("orderId",orderId);

        String url = HttpUrl.url_root + HttpUrl.url_deleteOrder;
        new XutilsHttp(mContext).postUT(url, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") == 200) {
                        boolean isSuccess = jsonObject.getJSONObject("data").getBoolean("isSuccess");
                        if (isSuccess) {
                            showToast("删除成功！");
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

    /**
     * 退款
     */
    private void refundOrder(final String orderId, String reson) {
        Map<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        // The user's reason from the refund dialog is sent under the key "reson".
        map.put("reson", reson);

        String url = HttpUrl.url_root + HttpUrl.utl_cancelShareOrder;
        new XutilsHttp(mContext).postUT(url, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Unlike the other requests, a non-200 code also shows msg here, as isSuccess
                    // false does.
                    if (jsonObject.getInt("code") == 200) {
                        JSONObject json = jsonObject.getJSONObject("data");
                        boolean isSuccess = json.getBoolean("isSuccess");
                        if (isSuccess) {
                            // money: 手续费与实际退款之和
                            // serviceCharge: 手续费
                            // refundMoney: 实际退款
                            Double serviceCharge = json.getDouble("serviceCharge");
                            // The total is the sum of the two parts, e.g. a service charge of 2.0
                            // and a refund of 18.0 show a total of 20.0 in the dialog.
                            Double refundMoney = json.getDouble("refundMoney");
                            Double money = serviceCharge + refundMoney;

                            Map<String, Object> refundMap = new HashMap<>();
                            refundMap.put("money", money);
                            refundMap.put("serviceCharge", serviceCharge);
                            refundMap.put("refundMoney", refundMoney);

                            // The dialog only shows the amounts; confirming changes this screen
                            // locally and sends no further request.
                            final ReimburseDialog dialog = new ReimburseDialog(mContext, refundMap);
                            dialog.setClicklistener(new ReimburseDialog.ClickListenerInterface() {
                                @Override
                                public void doConfirm() {
                                    // After confirming, the state text switches to refund pending
                                    // and the button is hidden, matching what initData shows for
                                    // state 3 without reloading the order.
                                    mState.setText("退款中");
                                    mBtn.setVisibility(View.GONE);
                                    dialog.dismiss();
                                }

                                @Override
                                public void doCancel() {
                                    dialog.dismiss();
                                }

                                @Override
                                public void doRule() {
                                    // 退票规则
                                    String url = HttpUrl.url_root + HttpUrl.url_RefundNoti
                                            + "?areacode="+ AREA_CODE;
                                    Intent intent = new Intent(mContext, PersonalAboutUsActivity.class);
                                    intent.putExtra("web", "退票规则");
                                    intent.putExtra("url", url);
                                    startActivity(intent);
                                }
                            });
                            dialog.show();
                        } else {
                            showToast(jsonObject.getString("msg"));
                        }
                    } else {
                        showToast(jsonObject.getString("msg"));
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
     * 确认到达
     */
    private void finishIndent(String orderId){

        Map<String,Object> map=new HashMap<String,Object>();
        map.put("orderId",orderId);

        // Marks the order as arrived; this is reached from the "确认到达" label, set either by state 6
        // or by the countdown ending in state 5.
        String url=HttpUrl.url_root+HttpUrl.url_ShareCarOrderFinish;
        new XutilsHttp(mContext).postUT(url, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    // Only code 200 is handled; any other code leaves the screen unchanged with no
                    // message.
                    if (jsonObject.getInt("code")==200){
                        boolean isOk=jsonObject.getJSONObject("data").getBoolean("isSuccess");
                        if (isOk){
                            showToast("确认到达！");
                            finish();
                        }else {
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

    /**
     * 创建倒计时
     */
    private void creatCountdown(double second) {
        // Negative time left is clamped to zero, so the timer finishes at once instead of being
        // built with a negative duration.
        if (second <= 0) {
            second = 0;
        }
        // The cast drops the fraction, e.g. 90.7 seconds becomes 90, giving a 90000 ms timer that
        // ticks every 1000 ms.
        long time = (long) second;
        downTimer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Remaining milliseconds become whole seconds, e.g. 89500 ms gives 89, which
                // DateTimeHelper.getHour turns into the displayed text.
                long second = millisUntilFinished / 1000;
                String dateStr = "距离发车时间还有：" + DateTimeHelper.getHour(second);
                mTimeRemaining.setText(dateStr);
            }

            @Override
            public void onFinish() {
                // The countdown line is hidden at departure, whatever the order state.
                mTimeRemaining.setVisibility(View.GONE);
                // Only an order waiting to board (state 5) is on the road at departure. It then
                // gets the same labels as state 6, so the main button triggers finishIndent.
                if (info.getOrderState() == 5) {
                    mState.setText("行驶中");
                    mBtn.setText("确认到达");
                }
            }
        };
        // Started right away, so with zero time left onFinish runs before the state switch in
        // initData continues.
        downTimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown would otherwise run on, and hold this screen, until departure.
        downTimer.cancel();
    }
}
