/*
 * Collects a pickup time, a return time, a driver choice and a car count for the car passed in as
 * the "car" extra, then hands everything to the estimate screen. Each picker tap builds a fresh
 * time dialog and shows it under a tag. onDateSet uses that tag to send the chosen instant into
 * either the start fields or the end fields. Choosing a start also presets the return to 24 hours
 * later. On confirm, diffDays checks both times, turns the hour gap into billable car and driver
 * days, and packs these with the car details into a serializable map.
 */
package com.zentaria.andrxiguauser.CarRental;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.zentaria.andrxiguauser.Model.CarRentalInfo;
import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.base.BaseFragmentActivity;
import com.zentaria.andrxiguauser.tools.DateTimeHelper;
import com.zentaria.andrxiguauser.tools.SerializableMap;
import com.zentaria.andrxiguauser.view.AddSubtractButton;
import com.zentaria.andrxiguauser.view.BaseToggleSwitch;
import com.zentaria.andrxiguauser.view.RippleView;
import com.zentaria.andrxiguauser.view.ToggleSwitch;
import com.timepickerview.TimePickerDialog;
import com.timepickerview.data.Type;
import com.timepickerview.listener.OnDateSetListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The activity is the click listener for the pickers and the buttons, and also the date callback
 * for every picker dialog it builds.
 */
public class CarRentalDemandActivity extends BaseFragmentActivity implements View.OnClickListener, OnDateSetListener {

    private LinearLayout expectedTimePicker, returnTimePicker;
    private TimePickerDialog mDialogAll;
    private DateTimeHelper dateTimeHelper;
    private TextView expectedDate, expectedWeek, expectedTime;
    private TextView returnDate, returnWeek, returnTime;
    private TextView mType, mSeat, mCartoon, mIsAuto, mCc,mMoney,mBrand,mSerial;
    private ToggleSwitch mIsDriver;
    private AddSubtractButton mNum;
    /**
     * Car count sent to the estimate screen. It starts at 1 and is overwritten by either listener
     * on the add/subtract control.
     */
    private int mCarNum = 1;
    private RippleView mBack,mSure;
    private ImageView mImg;
    private CarRentalInfo info;
    /**
     * Stays true until the switch reports position 1.
     */
    private Boolean isDriver = true;
    /**
     * Formatted date-time strings for start and end. diffDays treats an empty value as not chosen
     * yet and passes both to DateTimeHelper.getDiffHour.
     */
    private String eTimePicker, rTimePicker;
    private String date, time, week;
    /**
     * Start and end in epoch milliseconds, null until picked. startTime is set in the same branch
     * as eTimePicker, so the non-empty check in diffDays ensures it is set before it is compared
     * with the clock.
     */
    private  Long startTime;
    private  Long endTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_rental_demand);
        // The incoming car is read before initView because initView fills every detail view from
        // it.
        info = (CarRentalInfo) getIntent().getSerializableExtra("car");
        initView();
        isDriverAndCarNo();
    }

    private void initView() {
        dateTimeHelper = new DateTimeHelper();
        mImg = (ImageView) findViewById(R.id.car_demand_img);//图片
        mBrand = (TextView) findViewById(R.id.car_demand_brand);//品牌
        mSerial = (TextView) findViewById(R.id.car_demand_serial);//车系
        mType = (TextView) findViewById(R.id.car_demand_type);//型号
        mMoney = (TextView) findViewById(R.id.car_demand_money);//价钱
        mSeat = (TextView) findViewById(R.id.car_demand_seat);//座位数
        mCartoon = (TextView) findViewById(R.id.car_demand_cartoon);//厢数
        mIsAuto = (TextView) findViewById(R.id.car_demand_isauto);//是否自动挡
        mCc = (TextView) findViewById(R.id.car_demand_cc);//排量
        mBack = (RippleView) findViewById(R.id.car_demand_back);
        mSure = (RippleView) findViewById(R.id.car_demand_btn);//确定按钮

        expectedTimePicker = (LinearLayout) findViewById(R.id.car_demand_expected_timepicker);//预期选择
        expectedTimePicker.setOnClickListener(this);
        expectedDate = (TextView) findViewById(R.id.car_demand_date);
        expectedWeek = (TextView) findViewById(R.id.car_demand_week);
        expectedTime = (TextView) findViewById(R.id.car_demand_time);

        returnTimePicker = (LinearLayout) findViewById(R.id.car_demand_return_timepicker);//返还选择
        returnTimePicker.setOnClickListener(this);
        returnDate = (TextView) findViewById(R.id.car_demand_return_date);
        returnWeek = (TextView) findViewById(R.id.car_demand_return_week);
        returnTime = (TextView) findViewById(R.id.car_demand_return_time);

        mIsDriver = (ToggleSwitch) findViewById(R.id.car_demand_isdriver);//是否司机

        mBack.setOnClickListener(this);
        mSure.setOnClickListener(this);
        // Numbers become text by string concatenation, so 4 seats shows as "4座" and a 1.6
        // displacement shows as "1.6L".
        mBrand.setText(info.getCarBrand());
        mSerial.setText(info.getCarSerial());
        mType.setText(info.getCarType());
        mMoney.setText(info.getRentPrice() + "");
        mSeat.setText(info.getSeats() + "座");
        mCartoon.setText(info.getCartoon() + "厢");
        Boolean isAuto = info.getAuto();
        if (isAuto) {
            mIsAuto.setText("自动");
        } else {
            mIsAuto.setText("手动");
        }
        mCc.setText(info.getDisplacement() + "L");
        String imgPath = info.getImgPath();
        // Glide gets the application context, so the load is not bound to this activity's
        // lifecycle. The placeholder shows until the image arrives.
        Glide.with(mContext.getApplicationContext())
                .load(imgPath)
                .priority(Priority.HIGH)
                .crossFade()
                .placeholder(R.drawable.img_perch)
                .into(mImg);
    }

    /**
     * Must run after setContentView, because it looks up the add/subtract control here rather than
     * in initView.
     */
    private void isDriverAndCarNo() {
        mIsDriver.setOnToggleSwitchChangeListener(new BaseToggleSwitch.OnToggleSwitchChangeListener() {
            @Override
            public void onToggleSwitchChangeListener(int position, boolean isChecked) {
                // A position other than 0 or 1 leaves isDriver as it was.
                switch (position) {
                    case 0:
                        isDriver = true;
                        break;

                    case 1:
                        isDriver = false;
                        break;
                }
            }
        });
        mNum = (AddSubtractButton) findViewById(R.id.car_demand_num);
        // Both the button callback and the content-change callback write the same field, so a
        // change from tapping and a change to the content are both kept.
        mNum.setOnButtonClickListener(new AddSubtractButton.OnButtonClickListener() {
            @Override
            public void onButtonClick(View view, int currentValue) {
                mCarNum = currentValue;
            }
        });
        mNum.setOnContentChangeListener(new AddSubtractButton.OnContentChangeListener() {
            @Override
            public void onContentChange(View view, int currentValue) {
                mCarNum = currentValue;
            }
        });
    }

    /**
     * A new dialog is built on every tap, and both its minimum and its starting position are the
     * moment of the tap. Time can still pass before confirm, which diffDays checks against the
     * clock.
     */
    private void showTimePicker() {
        mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(this)
                .setCyclic(false)
                .setMinMillseconds(System.currentTimeMillis())
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.top_title))
                .setType(Type.ALL)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.text_normal))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.top_title))
                .setWheelItemTextSize(16)
                .build();
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        // The tag is the one given to show() in onClick, either "expected" or "return". An empty
        // or other tag only fills the date, time and week fields and changes no view.
        String tag = timePickerView.getTag();
        date = dateTimeHelper.getDate(millseconds);
        week = dateTimeHelper.getChinaDayOfWeek(date);
        time = dateTimeHelper.getTime(millseconds);
        if (!TextUtils.isEmpty(tag) && tag.equals("expected")) {
            expectedDate.setText(date);
            expectedWeek.setText(week);
            expectedTime.setText(time);
            eTimePicker = dateTimeHelper.getDateOfTime(millseconds);
            startTime = millseconds;

            // A start presets the return to exactly one day later (86,400,000 ms), so a 10:00
            // start gives a 10:00 return the next day. This overwrites any return chosen earlier,
            // so a different return must be picked after the start.
            long eTime = millseconds + (24 * 60 * 60 * 1000);

            returnDate.setText(dateTimeHelper.getDate(eTime));
            returnWeek.setText(dateTimeHelper.getChinaDayOfWeek(dateTimeHelper.getDate(eTime)));
            returnTime.setText(dateTimeHelper.getTime(eTime));
            rTimePicker = dateTimeHelper.getDateOfTime(eTime);
            endTime = eTime;

        } else if (!TextUtils.isEmpty(tag) && tag.equals("return")) {
            returnDate.setText(date);
            returnWeek.setText(week);
            returnTime.setText(time);
            rTimePicker = dateTimeHelper.getDateOfTime(millseconds);
            endTime = millseconds;
        }
    }

    private void diffDays() {
        if ((!TextUtils.isEmpty(eTimePicker)) && (!TextUtils.isEmpty(rTimePicker))) {
            //获取系统当前的时间戳
            long currentTime =System.currentTimeMillis();
            // A start chosen earlier may already be in the past at confirm time, so the user is
            // asked to pick again and nothing is sent.
            if (currentTime>startTime){
             showToast("你的时间已超时，请重新选择！");
            }else{
            // Return is passed first and start second. Only a result above zero continues.
            // Otherwise a toast says the interval is too close.
            int hour = DateTimeHelper.getDiffHour(rTimePicker, eTimePicker);
            if (hour > 0) {
                Double carDay = carRentalDays(hour);
                double driverDay = driverDays(hour);
                // These keys must match the ones CarRentalEstimateActivity.initData reads. It
                // parses every value through toString, so the boxed types stored here only need to
                // print in a parseable form.
                Map<String, Object> map = new HashMap<>();
                map.put("carDay", carDay);
                map.put("driverDay", driverDay);
                map.put("driver", isDriver);
                map.put("carNum", mCarNum);

                map.put("rentTimeInteval",startTime);
                map.put("backtimeInteval",endTime );

                map.put("img", info.getImgPath());
                map.put("brand", info.getCarBrand());
                map.put("serial", info.getCarSerial());
                map.put("type", info.getCarType());
                map.put("money", info.getRentPrice());
                map.put("seat", info.getSeats());
                map.put("cartoon", info.getCartoon());
                map.put("isauto", info.getAuto());
                map.put("cc", info.getDisplacement());
                map.put("typeid", info.getCarTypeId());
                map.put("driverSalary", info.getDriverSalary());
                map.put("pledge", info.getPledge());
                Intent intent = new Intent(mContext, CarRentalEstimateActivity.class);
                SerializableMap myMap = new SerializableMap();
                myMap.setMap(map);
                Bundle bundle = new Bundle();
                bundle.putSerializable("rental", myMap);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                showToast("您选择的时间间隔很近哦！");
            }
        }}else {
            showToast("请选择时间！");
        }
    }

    /**
     * Car days are billed in half days. 1 to 4 hours gives 0.5, 5 to 24 hours gives 1.0, and
     * beyond that whole days plus 0.5 or 1.0 for the remainder. For example, 30 h is 1 day + 6 h,
     * giving 1.5; 40 h is 1 + 16, giving 2.0; 48 h gives 2.0. Hour 4 is caught by the first
     * branch.
     */
    private Double carRentalDays(int hour) {
        Double result = 0.0;
        if (hour <= 4) {
            result = 0.5;
        } else if ((4 <= hour) && (hour <= 24)) {
            result = 1.0;
        } else if (24 < hour) {
            int day = hour / 24;
            int dayTime = hour % 24;
            if (dayTime == 0) {
                result = day + 0.0;
            } else if (dayTime <= 12) {
                result = day + 0.5;
            } else {
                result = day + 1.0;
            }
        }
        return result;
    }

    /**
     * Driver days round up to whole days, with a minimum of 1. For example, 10 h gives 1.0, 24 h
     * gives 1.0, and 30 h gives 1 + 1 = 2.0. hour / 24 is integer division before widening to
     * double.
     */
    private double driverDays(int hour) {
        double result = 1.0;
        if (hour >= 24) {
            double day = hour / 24;
            double dayTime = hour % 24;
            if (dayTime == 0) {
                result = day;
            } else {
                result = day + 1;
            }
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        // The picker cases must build the dialog before showing it, because mDialogAll is replaced
        // on each tap and its tag decides where onDateSet writes.
        switch (v.getId()) {
            //返回
            case R.id.car_demand_back:
                finish();
                break;
            //预计选择
            case R.id.car_demand_expected_timepicker:
                showTimePicker();
                mDialogAll.show(getSupportFragmentManager(), "expected");
                break;
            //归还选择
            case R.id.car_demand_return_timepicker:
                showTimePicker();
                mDialogAll.show(getSupportFragmentManager(), "return");
                break;
            //下一步按钮
            case R.id.car_demand_btn:
                diffDays();
                break;
        }
    }
}
