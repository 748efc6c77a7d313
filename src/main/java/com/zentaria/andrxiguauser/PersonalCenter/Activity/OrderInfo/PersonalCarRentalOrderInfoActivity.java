/*
 * Shows one car-rental order fetched from the server and lets the user cancel or delete it.
 * onCreate reads the order id from the launching intent, binds the views, and then posts that id.
 * The response callback fills the text views and sets the action button's label from the order
 * state. That label is the only state shared between loading and clicking: onClick reads it back
 * to choose between the cancel request and the delete request. When either action succeeds, it
 * calls refreshAllRentalOrderUI and closes the screen.
 */
package com.zentaria.andrxiguauser.PersonalCenter.Activity.OrderInfo;

import android.os.Bundle;
import android.view.View;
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

public class PersonalCarRentalOrderInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * View references bound once in initView; the network callbacks write into them, so they must
     * be bound before any request is sent.
     */
    private TextView mOrderCode,mOrderTime,mOrderName,mOrderTel,mOrderState;
    private TextView mDate;
    private TextView mWeek;
    private TextView mTime;
    private TextView mReturnDate;
    private TextView mReturnWeek;
    private TextView mReturnTime;
    private TextView mHasDriver;
    private TextView mRentprice;
    private TextView mPledge;
    /**
     * mBtn's text doubles as the record of which action the loaded order allows.
     */
    private RippleView mBack,mBtn;
    /**
     * Taken from the "orderId" intent extra without a check, so it is null if the extra is absent,
     * and it is sent as-is in every request.
     */
    private String mOrderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_car_rental_order_info);
        mOrderId = getIntent().getStringExtra("orderId");
        // initView runs before initData because the response callback writes straight into the
        // fields it assigns.
        initView();
        initData();
    }

    private void initView(){
        mOrderCode = (TextView) findViewById(R.id.personal_car_rental_order_info_code);
        mOrderTime = (TextView) findViewById(R.id.personal_car_rental_order_info_code_time);
        mOrderName = (TextView) findViewById(R.id.personal_car_rental_order_info_name);
        mOrderTel = (TextView) findViewById(R.id.personal_car_rental_order_info_tel);
        mOrderState = (TextView) findViewById(R.id.personal_car_rental_order_info_state);
        mDate = (TextView) findViewById(R.id.personal_car_rental_order_info_date);
        mWeek = (TextView) findViewById(R.id.personal_car_rental_order_info_week);
        mTime = (TextView) findViewById(R.id.personal_car_rental_order_info_time);
        mReturnDate = (TextView) findViewById(R.id.personal_car_rental_order_info_return_date);
        mReturnWeek = (TextView) findViewById(R.id.personal_car_rental_order_info_return_week);
        mReturnTime = (TextView) findViewById(R.id.personal_car_rental_order_info_return_time);
        mHasDriver = (TextView) findViewById(R.id.personal_car_rental_order_info_hasdriver);
        mRentprice = (TextView) findViewById(R.id.personal_car_rental_order_info_rentprice);
        mPledge = (TextView) findViewById(R.id.personal_car_rental_order_info_pledge);
        mBack = (RippleView) findViewById(R.id.personal_car_rental_order_info_back);
        mBtn = (RippleView) findViewById(R.id.personal_car_rental_order_info_btn);
        // Both views share this activity as listener; onClick tells them apart by view id.
        mBack.setOnClickListener(this);
        mBtn.setOnClickListener(this);
    }

    /**
     * Posts the order id and fills the screen from the "data" object of the response when "code"
     * is 200.
     */
    private void initData(){
        Map<String ,Object> map = new HashMap<>();
        map.put("orderId",mOrderId);
        String url = HttpUrl.url_root+HttpUrl.url_getRentcarorder;
        new XutilsHttp(mContext).postUT(url, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                // A missing key or wrong type throws JSONException and stops filling at that
                // point: views already set keep their new text, later ones keep their layout text,
                // and only a stack trace is printed.
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if(code == 200){
                        JSONObject json = jsonObject.getJSONObject("data");
                        String orderId = json.getString("orderId");
                        mOrderCode.setText(orderId);
                        String userName = json.getString("userName");
                        mOrderName.setText(userName);
                        String userTel = json.getString("userTel");
                        mOrderTel.setText(userTel);
                        // The three timestamps are read as doubles, passed through
                        // DateTime.getGMTUnixTime to longs, and then formatted; pickup and return
                        // are each split into a date, a weekday derived from that date string, and
                        // a time.
                        double orderTime = json.getDouble("orderTime");
                        double rentalTime = json.getDouble("rentTime");
                        double backTime = json.getDouble("backTime");
                        long order = DateTime.getGMTUnixTime(orderTime);
                        long rental = DateTime.getGMTUnixTime(rentalTime);
                        long back = DateTime.getGMTUnixTime(backTime);
                        mOrderTime.setText(DateTime.getDateOfTime(order));
                        String date = DateTime.getDate(rental);
                        String week = DateTime.getChinaDayOfWeek(date);
                        String time = DateTime.getTime(rental);
                        mDate.setText(date);
                        mWeek.setText(week);
                        mTime.setText(time);
                        String retutnDate = DateTime.getDate(back);
                        String retutnWeek = DateTime.getChinaDayOfWeek(retutnDate);
                        String retutnTime = DateTime.getTime(back);
                        mReturnDate.setText(retutnDate);
                        mReturnWeek.setText(retutnWeek);
                        mReturnTime.setText(retutnTime);
                        // The boolean picks one of two fixed labels.
                        boolean isDriver = json.getBoolean("hasDriver");
                        if(isDriver){
                            mHasDriver.setText("需要司机");
                        }else {
                            mHasDriver.setText("不需要司机");
                        }
                        // Prices are shown exactly as returned, with the currency character
                        // appended, so "300" becomes "300元".
                        mRentprice.setText(json.getString("rentPrice")+"元");
                        mPledge.setText(json.getString("pledge")+"元");

                        // State 1 sets only the cancel label. State 7 also sets the status text
                        // and the delete label. Any other state leaves both views untouched, and
                        // onClick reacts only to these two labels.
                        int state = json.getInt("orderState");
                        switch (state){
                            case 1:mBtn.setText("取消订单");
                                break;
                            case 7:mOrderState.setText("已取消");
                                mBtn.setText("删除订单");
                                break;
                        }
                    }else {
                        // For a non-200 code, the server's "msg" is shown and no view is filled.
                        showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(String result) {
                // Transport failures show the callback's message as a toast.
                showToast(result);
            }
        });
    }

    /**
     * Requests cancellation of the current order and closes the screen on success.
     */
    private void cancelIndent(){
        Map<String ,Object> map = new HashMap<>();
        map.put("Orderid",mOrderId);
        String url = HttpUrl.url_root+HttpUrl.url_cancelOrder;
        new XutilsHttp(mContext).postUT(url, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    // A non-200 code falls through with no message to the user.
                    if(code == 200){
                        JSONObject json = jsonObject.getJSONObject("data");
                        boolean isSuccess = json.getBoolean("isSuccess");
                        // When "isSuccess" is false, the top-level "msg" is shown and the screen
                        // stays open.
                        if(isSuccess){
                            showToast("订单取消成功！");
                            // The list refresh is triggered before finish so the order list
                            // reflects the change once this screen is gone.
                            refreshAllRentalOrderUI();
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
     * Requests deletion of the current order; it follows the same response handling as
     * cancelIndent.
     */
    private void initDeleteOrder(){
        Map<String ,Object> map = new HashMap<>();
        map.put("orderId",mOrderId);
        String url = HttpUrl.url_root+HttpUrl.url_deleteOrder;
        new XutilsHttp(mContext).postUT(url, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if(code == 200){
                        JSONObject json = jsonObject.getJSONObject("data");
                        boolean isSuccess = json.getBoolean("isSuccess");
                        // Unlike cancelIndent, a false "isSuccess" shows nothing and the screen
                        // stays open.
                        if(isSuccess){
                            showToast("删除成功！");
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

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.personal_car_rental_order_info_back:
                finish();
                break;
            case R.id.personal_car_rental_order_info_btn:
                // The label set by initData decides the action; it is trimmed before comparison,
                // and until the order loads it holds only the layout text.
                String strState = mBtn.getText().toString().trim();
                if(strState.equals("取消订单")){
                    cancelIndent();
                }
                // The two checks are separate ifs, but the labels differ, so at most one request
                // is sent per click.
                if(strState.equals("删除订单")){
                    initDeleteOrder();
                }
                break;
            default:
                break;
        }
    }
}
