/*
 * Filter screen for the car rental list: it gathers brand, model, displacement, a rent price range
 * and three toggle choices, then returns them to the caller. The brand list is fetched from the
 * server for the area code passed in the launching intent. Picking a brand builds the model list
 * from the same response by matching brand ids, so a brand must be chosen before the model picker
 * shows anything. Confirming packs only the set criteria into a SerializableMap returned with
 * result code 6. Picking "全部品牌" or "全部型号" instead returns at once with result code 5 and just the
 * chosen names.
 */
package com.zentaria.andrxiguauser.CarRental;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.base.BaseActivity;
import com.zentaria.andrxiguauser.tools.HttpUrl;
import com.zentaria.andrxiguauser.tools.SerializableMap;
import com.zentaria.andrxiguauser.tools.XutilsHttp;
import com.zentaria.andrxiguauser.view.BaseToggleSwitch;
import com.zentaria.andrxiguauser.view.BottomDialog;
import com.zentaria.andrxiguauser.view.RippleView;
import com.zentaria.andrxiguauser.view.ToggleSwitch;
import com.wheelview.common.WheelData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 租车列表筛选条件
 */
public class CarRentalFiltrateActivity extends BaseActivity implements View.OnClickListener {
    private RippleView mBack, mSure;
    private TextView mBrand, mType, mCc;
    private EditText mLower, mUpper;
    private ToggleSwitch mSeat, mIsAuto, mCartoon;

    /**
     * Set only by the bottom pickers; confirming requires both to be non-empty, otherwise a toast
     * is shown and nothing is returned.
     */
    private String mBrandName, mTypeName;
    /**
     * Zero means "no limit" and keeps the key out of the result map; mDis holds a displacement id
     * from 1 to 5, mSeats is 0, 5 or 7, and mCartoons is 0, 2 or 3.
     */
    private int mDis, mSeats, mCartoons;
    /**
     * Three states: null means any and omits the key, true comes from toggle position 1 and false
     * from position 2.
     */
    private Boolean mTrasimission;
    /**
     * The first two are passed to setResult as result codes, not request codes. AREA_CODE comes
     * from the "areaCode" extra and is sent with every brand request.
     */
    private int AREA_REQUEST_CODE_BACK = 5, SELECT_REQUEST_CODE = 6, AREA_CODE;
    //创建车辆品牌型号
    private List<WheelData> mBrandList = new ArrayList<>();
    /**
     * Stays empty until a brand other than "全部品牌" is picked, and while empty the model row does
     * nothing when tapped.
     */
    private List<WheelData> mTypeList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_rental_filtrate);
        // Bundle.getInt gives 0 when "areaCode" is absent, and that 0 would then be sent as the
        // area.
        AREA_CODE = getIntent().getExtras().getInt("areaCode");
        initView();
        // Runs after initView because the listeners attach to the switches bound there.
        isToggleSwitchListener();
    }

    private void initView() {
        mBack = (RippleView) findViewById(R.id.car_rental_select_back);
        mSure = (RippleView) findViewById(R.id.car_rental_select_btn);
        mBrand = (TextView) findViewById(R.id.car_rental_select_brand);
        mType = (TextView) findViewById(R.id.car_rental_select_type);
        mCc = (TextView) findViewById(R.id.car_rental_select_displacement);
        mLower = (EditText) findViewById(R.id.car_rental_select_rentpricelower);
        mUpper = (EditText) findViewById(R.id.car_rental_select_rentpriceupper);
        mSeat = (ToggleSwitch) findViewById(R.id.car_rental_select_seats);
        mIsAuto = (ToggleSwitch) findViewById(R.id.car_rental_select_isauto);
        mCartoon = (ToggleSwitch) findViewById(R.id.car_rental_select_cartoon);
        mBack.setOnClickListener(this);
        mSure.setOnClickListener(this);
        mBrand.setOnClickListener(this);
        mType.setOnClickListener(this);
        mCc.setOnClickListener(this);
    }

    private void isToggleSwitchListener() {
        mSeat.setOnToggleSwitchChangeListener(new BaseToggleSwitch.OnToggleSwitchChangeListener() {
            @Override
            public void onToggleSwitchChangeListener(int position, boolean isChecked) {
                // Position is the index of the toggle segment: 0 clears the limit, 1 gives 5 seats
                // and 2 gives 7. Any other index keeps the previous value.
                switch (position) {
                    case 0:
                        mSeats = 0;
                        break;
                    case 1:
                        mSeats = 5;
                        break;
                    case 2:
                        mSeats = 7;
                        break;
                }
            }
        });
        mCartoon.setOnToggleSwitchChangeListener(new BaseToggleSwitch.OnToggleSwitchChangeListener() {
            @Override
            public void onToggleSwitchChangeListener(int position, boolean isChecked) {
                // Same mapping pattern: position 1 stores 2, position 2 stores 3, and 0 clears the
                // choice.
                switch (position) {
                    case 0:
                        mCartoons = 0;
                        break;
                    case 1:
                        mCartoons = 2;
                        break;
                    case 2:
                        mCartoons = 3;
                        break;
                }
            }
        });
        mIsAuto.setOnToggleSwitchChangeListener(new BaseToggleSwitch.OnToggleSwitchChangeListener() {
            @Override
            public void onToggleSwitchChangeListener(int position, boolean isChecked) {
                // Position 0 resets to null so "Trasimission" is left out of the map; 1 and 2 send
                // true and false.
                switch (position) {
                    case 0:
                        mTrasimission = null;
                        break;
                    case 1:
                        mTrasimission = true;
                        break;
                    case 2:
                        mTrasimission = false;
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.car_rental_select_back:
                finish();
                break;
            case R.id.car_rental_select_brand:
                showDiaFormBottom(0);
                break;
            case R.id.car_rental_select_type:
                showDiaFormBottom(1);
                break;
            case R.id.car_rental_select_displacement:
                showDiaFormBottom(2);
                break;
            case R.id.car_rental_select_btn:
                // Prices are kept as trimmed strings and are not parsed or compared, so a lower
                // bound above the upper bound still passes.
                String lower = mLower.getText().toString().trim();
                String upper = mUpper.getText().toString().trim();
                Map<String, Object> map = new HashMap<>();
                // Each break here leaves the whole switch, so a missing brand or model ends the
                // click with only a toast and the screen stays open.
                if (!TextUtils.isEmpty(mBrandName)) {
                    map.put("Brand", mBrandName);
                } else {
                    showToast("请选择汽车品牌");
                    break;
                }
                if (!TextUtils.isEmpty(mTypeName)) {
                    map.put("Type", mTypeName);
                } else {
                    showToast("请选择汽车型号");
                    break;
                }
                if (!TextUtils.isEmpty(lower)) {
                    map.put("Rentpricelower", lower);
                }
                if (!TextUtils.isEmpty(upper)) {
                    map.put("Rentpriceupper", upper);
                }
                // Example: choosing "1.6L---2.0L" sets mDis to 2, so the map gets "Vehicle" = 2.
                if (mDis != 0) {
                    map.put("Vehicle", mDis);
                }
                if (mSeats != 0) {
                    map.put("Seats", mSeats);
                }
                if (mCartoons != 0) {
                    map.put("Cartoon", mCartoons);
                }
                if (mTrasimission != null) {
                    map.put("Trasimission", mTrasimission);
                }
                // The map is wrapped in SerializableMap so it can travel in the Bundle under the
                // key "map".
                Intent intent = new Intent();
                SerializableMap myMap = new SerializableMap();
                myMap.setMap(map);//将map数据添加到封装的myMap中
                Bundle bundle = new Bundle();
                bundle.putSerializable("map", myMap);
                intent.putExtras(bundle);
                setResult(SELECT_REQUEST_CODE, intent);
                finish();
                break;
        }
    }

    /**
     * The argument selects the picker: 0 fetches and shows brands, 1 shows models from mTypeList,
     * and 2 shows the fixed displacement list.
     */
    public void showDiaFormBottom(int number) {
        switch (number) {
            case 0:
                Map<String, Object> mapBrand = new HashMap<>();
                mapBrand.put("areaCode", AREA_CODE);
                String urlBrand = HttpUrl.url_root + HttpUrl.url_getCarBrandAndSerial;
                // The list is fetched on every brand tap, with caching enabled for CacheTime.
                new XutilsHttp(mContext).postCacheUT(urlBrand, mapBrand, true, CacheTime, new XutilsHttp.XCallBack() {
                    @Override
                    public void onResponse(final String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // When code is not 200 the old mBrandList is kept, and it is still
                            // shown below if it holds entries from an earlier load.
                            if (jsonObject.getInt("code") == 200) {
                                JSONArray object = jsonObject.getJSONArray("data");
                                if (mBrandList.size() != 0) {
                                    mBrandList.clear();
                                }
                                for (int i = 0; i < object.length(); i++) {
                                    JSONObject jsObj = object.getJSONObject(i);
                                    WheelData brand = new WheelData();
                                    brand.setName(jsObj.getString("brandName"));
                                    brand.setId(jsObj.getString("brandId"));
                                    mBrandList.add(brand);
                                }
                                // The "全部品牌" entry goes to index 0 with no id, ahead of the server
                                // brands.
                                WheelData all = new WheelData();
                                all.setName("全部品牌");
                                mBrandList.add(0, all);
                            }
                            if (mBrandList.size() != 0) {
                                BottomDialog brand = new BottomDialog(mContext, mBrandList, "汽车品牌");
                                brand.setOnBtnClickListener(new BottomDialog.OnBtnClickListener() {
                                    @Override
                                    public void onBtnClick(WheelData wheelData) {
                                        mBrandName = wheelData.getName();
                                        mBrand.setText(mBrandName);
                                        // Choosing "全部品牌" skips the filter map entirely and
                                        // returns result code 5 with only "selectBrand".
                                        if (mBrandName.equals("全部品牌")) {
                                            Intent intent = new Intent();
                                            intent.putExtra("selectBrand", mBrandName);
                                            setResult(AREA_REQUEST_CODE_BACK, intent);
                                            finish();
                                        } else {
                                            // A new brand drops the type picked for the one before.
                                            mTypeName = null;
                                            mType.setText("");
                                            String brandId = wheelData.getId();
                                            try {
                                                // The response captured by the closure is parsed
                                                // again on each pick. The "carSerial" array of every
                                                // brand entry is scanned, and only serials whose
                                                // "brandId" equals the picked id are kept. For
                                                // example, picking brand id "3" collects every
                                                // serial tagged "3", whichever entry holds it.
                                                JSONArray object = new JSONObject(result).getJSONArray("data");
                                                if (mTypeList.size() != 0) {
                                                    mTypeList.clear();
                                                }
                                                for (int i = 0; i < object.length(); i++) {
                                                    JSONArray array = object.getJSONObject(i).getJSONArray("carSerial");
                                                    for (int j = 0; j < array.length(); j++) {
                                                        JSONObject js = array.getJSONObject(j);
                                                        String typeToBrand = js.getString("brandId");
                                                        if (brandId.equals(typeToBrand)) {
                                                            WheelData type = new WheelData();
                                                            type.setName(js.getString("serialName"));
                                                            // optString is used so that a serial without
                                                            // "serialId" still gets added instead of throwing.
                                                            type.setId(js.optString("serialId"));
                                                            mTypeList.add(type);
                                                        }
                                                    }
                                                }
                                                // "全部型号" is placed at index 0 even when no serial
                                                // matched, so the list always has at least one entry
                                                // after a brand pick.
                                                WheelData all = new WheelData();
                                                all.setName("全部型号");
                                                mTypeList.add(0, all);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                            } else {
                                // Reached when the list is still empty after parsing, for example
                                // on a first load whose code was not 200.
                                BaseActivity.showDialog(mContext, "提示", "无数据请重新选择");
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
            case 1:
                // An empty list means no brand has been picked yet, so the tap is ignored without
                // any message.
                if (mTypeList.size() != 0) {
                    BottomDialog type = new BottomDialog(mContext, mTypeList, "汽车型号");
                    type.setOnBtnClickListener(new BottomDialog.OnBtnClickListener() {
                        @Override
                        public void onBtnClick(WheelData wheelData) {
                            mTypeName = wheelData.getName();
                            mType.setText(mTypeName);
                            // "全部型号" returns result code 5 carrying both "selectBrand" and
                            // "selectType", and the filter map is not built.
                            if (mTypeName.equals("全部型号")) {
                                Intent intent = new Intent();
                                intent.putExtra("selectBrand", mBrandName);
                                intent.putExtra("selectType", mTypeName);
                                setResult(AREA_REQUEST_CODE_BACK, intent);
                                finish();
                            }
                        }
                    });
                }
                break;
            case 2:
                // Built anew on every tap. The ids "1" to "5" are numeric strings so the listener
                // can parse them into mDis.
                List<WheelData> displacement = new ArrayList<>();
                WheelData one = new WheelData();
                one.setName("1.1L---1.5L");
                one.setId("1");
                displacement.add(0, one);
                WheelData two = new WheelData();
                two.setId("2");
                two.setName("1.6L---2.0L");
                displacement.add(1, two);
                WheelData three = new WheelData();
                three.setName("2.1L---3.0L");
                three.setId("3");
                displacement.add(2, three);
                WheelData four = new WheelData();
                four.setId("4");
                four.setName("3.1L---4.0L");
                displacement.add(3, four);
                WheelData five = new WheelData();
                five.setId("5");
                five.setName("4.0以上");
                displacement.add(4, five);
                BottomDialog cCDialog = new BottomDialog(mContext, displacement, "排量");
                cCDialog.setOnBtnClickListener(new BottomDialog.OnBtnClickListener() {
                    @Override
                    public void onBtnClick(WheelData wheelData) {
                        String cCName = wheelData.getName();
                        String cCId = wheelData.getId();
                        // Example: "4.0以上" has id "5", so mDis becomes 5 and is later sent as
                        // "Vehicle".
                        mDis = Integer.parseInt(cCId);
                        mCc.setText(cCName);
                    }
                });
                break;
        }
    }
}
