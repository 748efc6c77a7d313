/*
 * Shows the cost estimate for the rental chosen on the previous screen and submits it as an order.
 * onCreate unpacks the "rental" map, initView binds the views, and initData parses every entry,
 * computes rent and deposit, and pre-fills the contact name and phone. The confirm button checks
 * in turn that the start has not passed, that the notice checkbox is ticked, and that the name and
 * phone are present and valid. It then posts the order. A response code 200 forwards the returned
 * order fields to CarRentalIndentActivity as the "indent" map; any other code shows the server's
 * message.
 */
package com.zentaria.andrxiguauser.CarRental;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.zentaria.andrxiguauser.PersonalCenter.Activity.PersonalAboutUsActivity;
import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.base.BaseActivity;
import com.zentaria.andrxiguauser.tools.HttpUrl;
import com.zentaria.andrxiguauser.tools.SerializableMap;
import com.zentaria.andrxiguauser.tools.XutilsHttp;
import com.zentaria.andrxiguauser.view.RippleView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CarRentalEstimateActivity extends BaseActivity implements View.OnClickListener {

    private RippleView mBack,mSure;
    private TextView mBrand, mSerial, mCartoon, mSeat, mType, mIsAuto, mCc, mMoney;
    private RelativeLayout mDriver;
    private TextView mDriverMoney, mForecast;
    private CheckBox mCheckBox;
    private TextView mCheckText, mDeposit;
    private EditText mContacts, mTel;
    private Boolean mIsCheck = false;
    /**
     * The map received from the demand screen, keyed as that screen wrote it. initData reads every
     * key it needs from it.
     */
    private Map<String, Object> map;
    /**
     * Total rent and total deposit, computed in initData and sent unchanged in the order request.
     */
    private Double mAmount, mPledge;
    private String typeId;
    private Boolean isDriver;
    private int mCarNum;
    /**
     * Raw start time in epoch milliseconds. It is kept alongside the converted rentTime because
     * the expiry check in onClick compares it directly with System.currentTimeMillis().
     */
    private Long rTime;
    private ImageView mImg;
    private double rentTime; //租用开始时间
    private double backtime; //归还时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_rental_estimate);
        // Requires the "rental" extra. initView runs before initData because initData writes into
        // the views it binds.
        SerializableMap serializableMap = (SerializableMap) getIntent().getExtras().get("rental");
        map = serializableMap.getMap();
        initView();
        initData();
    }

    private void initView() {
        mBack = (RippleView) findViewById(R.id.car_estimate_back);
        mSure = (RippleView) findViewById(R.id.car_estimate_btn);//下一步按钮

        mImg = (ImageView) findViewById(R.id.car_estimate_img);//图片

        mBrand = (TextView) findViewById(R.id.car_estimate_brand);//品牌
        mSerial = (TextView) findViewById(R.id.car_estimate_serial);//车系
        mType = (TextView) findViewById(R.id.car_estimate_type);

        mSeat = (TextView) findViewById(R.id.car_estimate_seat);
        mCartoon = (TextView) findViewById(R.id.car_estimate_cartoon);//厢数
        mIsAuto = (TextView) findViewById(R.id.car_estimate_isauto);//自动或手动

        mCc = (TextView) findViewById(R.id.car_estimate_cc);//排量
        mMoney = (TextView) findViewById(R.id.car_estimate_money);//价格
        mDriver = (RelativeLayout) findViewById(R.id.car_estimate_driver);//司机
        mDriverMoney = (TextView) findViewById(R.id.car_estimate_driver_money);
        mForecast = (TextView) findViewById(R.id.car_estimate_forecast);//预计租金
        mDeposit = (TextView) findViewById(R.id.car_estimate_deposit);//保证金

        mContacts = (EditText) findViewById(R.id.car_estimate_contacts);
        mTel = (EditText) findViewById(R.id.car_estimate_tel);

        mCheckBox = (CheckBox) findViewById(R.id.car_estimate_checkbox);
        mCheckText = (TextView) findViewById(R.id.car_estimate_checkbox_text);
        mCheckText.setOnClickListener(this);

        mBack.setOnClickListener(this);
        mSure.setOnClickListener(this);
        // Only a change to checked is acted on. The submit path reads isChecked() directly, so the
        // notice has to be ticked at the moment of confirm.
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mCheckBox.setChecked(isChecked);
                }
            }
        });
    }

    private void initData() {
        // Each entry is read through toString and then parsed. A missing key would fail here, so
        // the key set must match what the demand screen puts in.
        typeId = map.get("typeid").toString();
        String img = map.get("img").toString();
        String brand = map.get("brand").toString();
        String serial = map.get("serial").toString();
        String type = map.get("type").toString();
        Double money = Double.parseDouble(map.get("money").toString());
        Double cc = Double.parseDouble(map.get("cc").toString());
        int seat = Integer.parseInt(map.get("seat").toString());
        int cartoon = Integer.parseInt(map.get("cartoon").toString());
        Boolean isauto = Boolean.parseBoolean(map.get("isauto").toString());
        Double carDay = Double.parseDouble(map.get("carDay").toString());
        double driverDay = Double.parseDouble(map.get("driverDay").toString());
        isDriver = Boolean.parseBoolean(map.get("driver").toString());
        Double pledge = Double.parseDouble(map.get("pledge").toString());
        mCarNum = Integer.parseInt(map.get("carNum").toString());
        rTime = Long.parseLong(map.get("rentTimeInteval").toString());//租用开始时间
        long bTime= Long.parseLong(map.get("backtimeInteval").toString());

        // The converted values are what the order request sends as rentTimeInteval and
        // backtimeInteval. rTime itself stays in milliseconds.
        rentTime = DateTime.getCurrentTimeZoneUnixTime(rTime);
        backtime = DateTime.getCurrentTimeZoneUnixTime(bTime);

        Double driverSalary = Double.parseDouble(map.get("driverSalary").toString());

        mBrand.setText(brand);
        mSerial.setText(serial);
        mType.setText(type);

        mSeat.setText(seat + "座");
        mCartoon.setText(cartoon + "厢");
        if (isauto) {
            mIsAuto.setText("自动");
        } else {
            mIsAuto.setText("手动");
        }
        mCc.setText(cc + "L");

        // Shows the daily price and day count as text, for example "200.0*1.5/天", because both
        // values are Doubles.
        mMoney.setText(money + "*" + carDay + "/天");
        if (isDriver) {
            mDriver.setVisibility(View.VISIBLE);
            // For example, a price of 200, 1.5 car days, a salary of 150 and 2 driver days give
            // 300 + 300 = 600. The rent is not multiplied by mCarNum.
            mAmount = money * carDay + driverSalary * driverDay;
            mDriverMoney.setText(driverSalary + "*" + driverDay + "/天");
        } else {
            mDriver.setVisibility(View.GONE);
            mAmount = money * carDay;
        }
        // The deposit scales with the car count, so a pledge of 1000 for 3 cars gives 3000.
        mPledge = pledge * mCarNum;
        mDeposit.setText(mPledge + "元");
        mForecast.setText(mAmount + "元");
        // An empty nickname, or the literal text "null", leaves the contact field blank instead of
        // showing that text.
        if (!(TextUtils.isEmpty(DATA_BASE_NICKNAME))&&!(DATA_BASE_NICKNAME.equals("null"))){
            mContacts.setText(DATA_BASE_NICKNAME);
        }else{
            mContacts.setText("");
        }

        mTel.setText(DATA_BASE_USERPHONE);

        // Moves the cursor to the end of each pre-filled field so typing appends to it.
        mContacts.setSelection(mContacts.getText().toString().length());
        mTel.setSelection(mTel.getText().toString().length());

        Glide.with(mContext.getApplicationContext())
                .load(img)
                .priority(Priority.HIGH)
                .crossFade()
                .placeholder(R.drawable.img_perch)
                .into(mImg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.car_estimate_back:
                finish();
                break;
            case R.id.car_estimate_checkbox_text: {
                //租车须知
                String url = HttpUrl.url_root + HttpUrl.url_rendercarNoti + "?areacode=" + AREA_CODE;
                Intent intent = new Intent(mContext, PersonalAboutUsActivity.class);
                intent.putExtra("web", "租车须知");
                intent.putExtra("url", url);
                startActivity(intent);
                break;
            }
            case R.id.car_estimate_btn:
                //获取系统当前的时间戳
                long currentTime =System.currentTimeMillis();
                // If the start has already passed, nothing is sent. The dialog's button closes
                // this screen, returning to the time selection.
                if (currentTime<rTime){
                if (mCheckBox.isChecked()) {
                    String contact = mContacts.getText().toString().trim();
                    String tel = mTel.getText().toString().trim();
                    if (!(TextUtils.isEmpty(contact))) {
                        if (!(TextUtils.isEmpty(tel))) {
                            // Checks run in order: ticked notice, non-empty name, non-empty phone,
                            // then the phone format. Only the first failing check is reported.
                            if (isPhoneNumberValid(tel)) {
                                // This local map shadows the field map, so the map received from
                                // the demand screen is left untouched.
                                Map<String, Object> map = new HashMap<>();
                                map.put("carTypeId", typeId);
                                map.put("userName", contact);
                                map.put("userTel", tel);
                                map.put("needDriver", isDriver);
                                map.put("rentTimeInteval", rentTime);
                                map.put("backtimeInteval", backtime);
                                map.put("rentPrice", mAmount);
                                map.put("pledge", mPledge);//保证金
                                map.put("numberOfCars", mCarNum);
                                map.put("areaCode", AREA_CODE);
                                String url =HttpUrl.url_root + HttpUrl.url_createRentOrder;
                                XutilsHttp http = new XutilsHttp(mContext);
                                http.postUT(url, map, new XutilsHttp.XCallBack() {
                                    @Override
                                    public void onResponse(String result) {
                                        try {
                                            // A JSONException, including a missing field inside
                                            // data, is only printed. The user then sees no message
                                            // and no navigation.
                                            JSONObject jsonObject = new JSONObject(result);
                                            int code = jsonObject.getInt("code");
                                            if (code == 200) {
                                                //提交成功
                                                JSONObject data = jsonObject.getJSONObject("data");

                                                // Copies the server's order fields into a new map
                                                // that CarRentalIndentActivity reads under the
                                                // "indent" key.
                                                Map<String, Object> map = new HashMap<>();
                                                boolean hasDriver = data.getBoolean("hasDriver");
                                                double pledge = data.getDouble("pledge");
                                                double rentTime = data.getDouble("rentTime");
                                                double backTime = data.getDouble("backTime");
                                                double orderTime = data.getDouble("orderTime");
                                                double rentPrice = data.getDouble("rentPrice");
                                                String orderId = data.getString("orderId");
                                                String userName = data.getString("userName");
                                                String userTel = data.getString("userTel");
                                                map.put("hasDriver", hasDriver);
                                                map.put("pledge", pledge);
                                                map.put("rentTime", rentTime);
                                                map.put("backTime", backTime);
                                                map.put("orderTime", orderTime);
                                                map.put("rentPrice", rentPrice);
                                                map.put("orderId", orderId);
                                                map.put("userName", userName);
                                                map.put("userTel", userTel);

                                                SerializableMap myMap = new SerializableMap();
                                                myMap.setMap(map);

                                                Intent intent = new Intent(mContext, CarRentalIndentActivity.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putSerializable("indent", myMap);
                                                intent.putExtras(bundle);
                                                startActivity(intent);
                                            } else {
                                                //提交失败
                                                String msg = jsonObject.getString("msg");
                                                showDialog(mContext, "提示", msg);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFail(String result) {
                                        // Transport failures show the string the http helper
                                        // passes back, as a toast.
                                        showToast(result);
                                    }
                                });
                            } else {
                                showDialog(mContext, "提示", "手机号码不正确！");
                            }
                        } else {
                            showDialog(mContext, "提示", "请输入租车人电话");
                        }
                    } else {
                        showDialog(mContext, "提示", "请输入租车人姓名");
                    }
                } else {
                    showToast("请查看并勾选汽车租赁须知");
                }}else {
                    new AlertDialog.Builder(mContext)
                            .setTitle("提示").setMessage("你的时间已超时，请重新选择！")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).show();
                }
                break;
        }
    }
}
