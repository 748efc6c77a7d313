/*
 * Shows one car rental order and lets the user cancel it. onCreate takes the order data from the
 * SerializableMap in the "indent" extra, binds the views, then fills them in initData with the
 * order id, user name and phone, formatted pick-up, return and order times, the driver choice, the
 * rent price and the pledge. Cancelling needs a confirmation, then posts the order id to the
 * server. The back button, the hardware back key and a successful cancel all open MainActivity
 * with "page" = "0" and close this screen.
 */
package com.zentaria.andrxiguauser.CarRental;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.activity.MainActivity;
import com.zentaria.andrxiguauser.base.BaseActivity;
import com.zentaria.andrxiguauser.tools.DateTimeHelper;
import com.zentaria.andrxiguauser.tools.HttpUrl;
import com.zentaria.andrxiguauser.tools.SerializableMap;
import com.zentaria.andrxiguauser.tools.XutilsHttp;
import com.zentaria.andrxiguauser.view.RippleView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 租车账单
 */
public class CarRentalIndentActivity extends BaseActivity implements View.OnClickListener {
    private RippleView mBack, mBtn;
    private TextView mOrderCode, mOrderTime, mOrderName, mOrderTel, mOrderState, mDate, mWeek, mTime, mReturnDate,
            mReturnWeek, mReturnTime, mHasDriver, mRentprice, mPledge;
    /**
     * Filled in initData and sent later as "Orderid" in the cancel request.
     */
    private String mOrderId;
    private DateTimeHelper mDateTime;
    /**
     * Holds the order fields. initData calls toString on every value it reads, so each key it uses
     * must be present and non-null.
     */
    private Map<String, Object> map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_indent);
        SerializableMap serializableMap = (SerializableMap) getIntent().getExtras().get("indent");
        // The "indent" extra must hold a SerializableMap; the cast fails for any other type.
        map = serializableMap.getMap();
        initView();
        initData();
    }

    private void initView() {
        // Created here so that initData, which runs after initView, can format the times.
        mDateTime = new DateTimeHelper();
        mBack = (RippleView) findViewById(R.id.car_indent_back);
        mBtn = (RippleView) findViewById(R.id.car_indent_btn);
        mOrderCode = (TextView) findViewById(R.id.car_indent_code);
        mOrderTime = (TextView) findViewById(R.id.car_indent_code_time);
        mOrderName = (TextView) findViewById(R.id.car_indent_name);
        mOrderTel = (TextView) findViewById(R.id.car_indent_tel);
        mOrderState = (TextView) findViewById(R.id.car_indent_state);
        mDate = (TextView) findViewById(R.id.car_indent_date);
        mWeek = (TextView) findViewById(R.id.car_indent_week);
        mTime = (TextView) findViewById(R.id.car_indent_time);
        mReturnDate = (TextView) findViewById(R.id.car_indent_return_date);
        mReturnWeek = (TextView) findViewById(R.id.car_indent_return_week);
        mReturnTime = (TextView) findViewById(R.id.car_indent_return_time);
        mHasDriver = (TextView) findViewById(R.id.car_indent_hasdriver);
        mRentprice = (TextView) findViewById(R.id.car_indent_rentprice);
        mPledge = (TextView) findViewById(R.id.car_indent_pledge);
        mBack.setOnClickListener(this);
        mBtn.setOnClickListener(this);
    }

    private void initData() {
        // Values are parsed from their string form, so a server value may be a string or a number.
        // For example, 1500 and "1500" both become 1500.0.
        Boolean hasDriver = Boolean.parseBoolean(map.get("hasDriver").toString());
        Double pledge = Double.parseDouble(map.get("pledge").toString());
        Double rentTime = Double.parseDouble(map.get("rentTime").toString());
        Double backTime = Double.parseDouble(map.get("backTime").toString());
        Double orderTime = Double.parseDouble(map.get("orderTime").toString());
        Double rentPrice = Double.parseDouble(map.get("rentPrice").toString());
        mOrderId = map.get("orderId").toString();
        String userName = map.get("userName").toString();
        String userTel = map.get("userTel").toString();
        mOrderCode.setText(mOrderId);
        mOrderName.setText(userName);
        mOrderTel.setText(userTel);

        // Each time stamp is converted with DateTime.getGMTUnixTime and then formatted. The
        // weekday is worked out from the formatted date string, not from the raw time.
        String date = mDateTime.getDate(DateTime.getGMTUnixTime(rentTime));
        String week = mDateTime.getChinaDayOfWeek(date);
        String time = mDateTime.getTime(DateTime.getGMTUnixTime(rentTime));
        mDate.setText(date);
        mWeek.setText(week);
        mTime.setText(time);

        String returnDate = mDateTime.getDate(DateTime.getGMTUnixTime(backTime));
        String returnWeek = mDateTime.getChinaDayOfWeek(returnDate);
        String returnTime = mDateTime.getTime(DateTime.getGMTUnixTime(backTime));
        mReturnDate.setText(returnDate);
        mReturnWeek.setText(returnWeek);
        mReturnTime.setText(returnTime);
        String dateTime = mDateTime.getDateOfTime(DateTime.getGMTUnixTime(orderTime));
        mOrderTime.setText(dateTime);
        // The driver flag is parsed with Boolean.parseBoolean, so only the text "true", in any
        // case, gives "需要司机".
        if (hasDriver) {
            mHasDriver.setText("需要司机");
        } else {
            mHasDriver.setText("不需要司机");
        }
        // Shown as a Double, so a price of 300 appears as "300.0元".
        mRentprice.setText(rentPrice + "元");
        mPledge.setText(pledge + "元");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.car_indent_back:
                // Goes to MainActivity's first page rather than back to the previous screen.
                startActivity(new Intent(mContext, MainActivity.class).putExtra("page", "0"));
                finish();
                break;
            case R.id.car_indent_btn:
                // Only a positive button is set, so the request is sent only after "确定" is
                // pressed.
                new AlertDialog.Builder(mContext).setTitle("提示").setMessage("你确定要取消订单吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String url = HttpUrl.url_root + HttpUrl.url_cancelOrder;
                                // This local map shadows the field map and carries only the order
                                // id.
                                Map<String, Object> map = new HashMap<>();
                                map.put("Orderid", mOrderId);
                                new XutilsHttp(mContext).postUT(url, map, new XutilsHttp.XCallBack() {
                                    @Override
                                    public void onResponse(String result) {
                                        try {
                                            // "isSuccess" is read as a string inside "data". A
                                            // missing "data" throws JSONException, which shows the
                                            // failure, and the screen stays open.
                                            Boolean isSuccess = Boolean.parseBoolean(new JSONObject(result)
                                                    .getJSONObject("data").getString("isSuccess"));
                                            // On success the same jump to MainActivity page "0" as
                                            // the back button is used.
                                            if (isSuccess) {
                                                startActivity(new Intent(mContext, MainActivity.class).putExtra("page", "0"));
                                                finish();
                                            } else {
                                                // A false or unrecognised "isSuccess" value leaves
                                                // the screen open with a toast.
                                                showToast("取消失败！");
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            showToast("取消失败！");
                                        }
                                    }

                                    @Override
                                    public void onFail(String result) {
                                        // Network or server failure text is shown as given.
                                        showToast(result);
                                    }
                                });
                            }
                        }).show();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of back triggers the jump; the event is still passed to super
        // afterwards.
        if (keyCode == event.KEYCODE_BACK && event.getAction() == event.ACTION_DOWN) {
            startActivity(new Intent(mContext, MainActivity.class).putExtra("page", "0"));
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
