/*
 * Lets the user pick a county from a two-level list grouped by city, loaded from the area-list
 * endpoint. initData requests the list, turns each key of the response's data object into a group,
 * and parses that key's array into County objects held in a parallel child list. Then it builds
 * the adapter. A child tap saves the county's location through DataBaseHelper, returns the County
 * in the result intent with code 2, and finishes. cityGroup and cityChild must stay index-aligned,
 * because the click listener reads cityChild at the tapped group's position.
 */
package com.zentaria.andrxiguauser.CarRental;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.alibaba.fastjson.JSON;
import com.zentaria.andrxiguauser.Model.County;
import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.adapter.CarRentalCityAdapter;
import com.zentaria.andrxiguauser.base.BaseActivity;
import com.zentaria.andrxiguauser.tools.DataBaseHelper;
import com.zentaria.andrxiguauser.tools.HttpUrl;
import com.zentaria.andrxiguauser.tools.XutilsHttp;
import com.zentaria.andrxiguauser.view.RippleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;

/**
 * 选择城市的界面
 */
public class CarRentalCityActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Group names in the order JSONObject.keys() yields them; index i here names the counties at
     * cityChild.get(i).
     */
    private List<String> cityGroup = new ArrayList<>();       //城市
    private List<List<County>> cityChild = new ArrayList<>();//地址
    private CarRentalCityAdapter mAdapter;       //ExpandableListView的适配器
    private RippleView mBack;       //返回键
    private ExpandableListView mExpand;     //ExpandableListView组件
    //城市选择返回数据码的选择
    private int CITY_REQUEST_CODE_BACK = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_rental_city);
        initData();
        initView();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        String urlCounty = HttpUrl.url_root + HttpUrl.url_getarealist;
        Map<String,Object> maps = new HashMap<>();
        // The area list needs no parameters. The response may be served from cache for CacheTime.
        new XutilsHttp(mContext).postCacheUT(urlCounty, maps, true, CacheTime, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("code");
                    if (state == 200) {
                        JSONObject object = jsonObject.getJSONObject("data");
                        // First pass collects every group name; the arrays are fetched in a second
                        // pass by name.
                        Iterator<String> keys = object.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            cityGroup.add(key);
                        }
                        // Looking each array up by cityGroup.get(i) keeps cityChild.get(i) aligned
                        // with its group name.
                        for (int i = 0; i < cityGroup.size(); i++) {
                            JSONArray array = object.getJSONArray(cityGroup.get(i).toString());
                            List<County> cityList = new ArrayList<>();
                            for (int j = 0; j < array.length(); j++) {
                                String data = array.getString(j);
                                // Each element is read back as a JSON string and parsed by
                                // fastjson into a County; for example, data {"A":[{..},{..}]}
                                // gives cityGroup ["A"] and cityChild [[c1, c2]].
                                County county = JSON.parseObject(data,County.class);
                                cityList.add(county);
                            }
                            cityChild.add(cityList);
                        }
                    }
                    // This sits outside the code check, so a non-200 response still sets an
                    // adapter, with empty lists; a JSONException skips it and no adapter is set.
                    mAdapter = new CarRentalCityAdapter(CarRentalCityActivity.this,cityGroup,cityChild);
                    mExpand.setAdapter(mAdapter);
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
     * 设置 控件
     */
    private void initView() {
        mBack = (RippleView) findViewById(R.id.city_back);
        mBack.setOnClickListener(this);
        mExpand = (ExpandableListView) findViewById(R.id.carrental_city);
        mExpand.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // groupPosition and childPosition index the same parallel lists the adapter was
                // built from.
                County county = cityChild.get(groupPosition).get(childPosition);
                String areaName = county.getAreaName();
                String cityName = county.getCityName();
                Double driverSalary = county.getDriverSalary();
                int areaCode = county.getAreaCode();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // putSerializable takes a Serializable, so County must implement it for this to
                // compile.
                bundle.putSerializable("county",county);
                intent.putExtras(bundle);
                // A DbException is only logged; the chosen county is still returned to the caller.
                try {
                    //把选择的城市信息储存在数据库当中
                    DataBaseHelper.getInstance().dbUpdateLocation(cityName,areaName,areaCode,driverSalary);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                //回传城市信息
                setResult(CITY_REQUEST_CODE_BACK, intent);
                finish();
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回键
            case R.id.city_back:
                // Closing without setResult leaves the default canceled result with no data, so
                // the caller gets no county.
                finish();
                break;
        }
    }
}
