/*
 * Shows a paged list of rental car types for the current area, fetched by POST with one shared
 * parameter map, mapCar. City selection, the filter screen's results and the bottom brand and type
 * pickers each rewrite mapCar and reload page 1 through initDada. Pull-to-refresh reloads page 1,
 * and load-more appends the next page through loadData while the adapter holds fewer rows than the
 * server's record total. Tapping a row opens the demand screen straight away when a user id is
 * set; otherwise it goes through login with request code 20000, and onActivityResult forwards the
 * returned car. A local broadcast receiver is registered when the view's activity is created and
 * is removed in onDestroy.
 */
package com.zentaria.andrxiguauser.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zentaria.andrxiguauser.CarRental.CarRentalCityActivity;
import com.zentaria.andrxiguauser.CarRental.CarRentalDemandActivity;
import com.zentaria.andrxiguauser.CarRental.CarRentalFiltrateActivity;
import com.zentaria.andrxiguauser.Model.CarRentalInfo;
import com.zentaria.andrxiguauser.Model.County;
import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.activity.LoginActivity;
import com.zentaria.andrxiguauser.activity.MainActivity;
import com.zentaria.andrxiguauser.adapter.CarRentalAdapter;
import com.zentaria.andrxiguauser.base.BaseFragment;
import com.zentaria.andrxiguauser.tools.HttpUrl;
import com.zentaria.andrxiguauser.tools.SerializableMap;
import com.zentaria.andrxiguauser.tools.XutilsHttp;
import com.zentaria.andrxiguauser.view.BottomDialog;
import com.zentaria.andrxiguauser.view.RippleView;
import com.refresh.MaterialRefreshLayout;
import com.refresh.MaterialRefreshListener;
import com.wheelview.common.WheelData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to its own clicks, dispatching the area, filter, brand and type views through onClick by
 * view id.
 */
public class CarRentalFragment extends BaseFragment implements View.OnClickListener {

    /**
     * City request code passed to startActivityForResult from the area view; onActivityResult only
     * accepts a city when the result code is also CITY_REQUEST_CODE_BACK.
     */
    private static int CITY_REQUEST_CODE = 0X01; //城市选择
    private int CITY_REQUEST_CODE_BACK = 0x02;

    /**
     * The filter screen is started with AREA_REQUEST_CODE, and two result codes tell its outcomes
     * apart: AREA_REQUEST_CODE_BACK carries brand and type strings, while SELECT_REQUEST_CODE
     * carries a whole parameter map.
     */
    private int AREA_REQUEST_CODE = 0X03; //筛选请求
    private int AREA_REQUEST_CODE_BACK = 0X05; //筛选请求返回

    private int SELECT_REQUEST_CODE = 0X06; //筛选界面 点击切换跳回这里

    private View view;
    /**
     * Set to true once the layout is inflated; lazyLoad checks it together with isVisible.
     */
    private boolean isPrepared;

    private RippleView mCounty, mSelect;
    private TextView mBrand, mType;
    /**
     * mBrandName keeps the brand last picked in the brand dialog, and the type dialog sends it as
     * the Brand parameter.
     */
    private String mBrandName, mTypeName;
    private RelativeLayout mLayoutBrand, mLayoutType;
    /**
     * mBrandList is rebuilt from each brand response with a name-only entry at index 0; mTypeList
     * holds the series of the picked brand, and the type picker opens only when it is non-empty.
     */
    private List<WheelData> mBrandList = new ArrayList<>();
    private List<WheelData> mTypeList = new ArrayList<>();

    private LocalBroadcastManager mBroadcastManager;

    private BroadcastReceiver mBordcastReceiver;

    private ListView mListView;
    private CarRentalAdapter mAdapter;
    private List<CarRentalInfo> mCarList = new ArrayList<>();
    /**
     * Request parameters shared by initDada, loadData, refresh and every filter path; loadData and
     * refresh overwrite only the page and area keys, so Brand and Type carry over to later pages.
     */
    private Map<String, Object> mapCar = new HashMap<>();

    private MaterialRefreshLayout mMaterialRefreshLayout;
    /**
     * Page last shown: initDada sets it back to 1 after each parsed reply, and loadData sets it
     * only when a page arrives with code 200.
     */
    private int mPageindex = 1;//页数索引
    private int mPagesize = 20;//数量
    /**
     * Total record count from the last page-1 reply; load-more compares the adapter's row count
     * against it.
     */
    private int mRecords;
    /**
     * Empty-state layout, shown in place of the refresh layout when no rows came back or the
     * request failed.
     */
    private RelativeLayout mDataLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        // Inflated without a parent, so the view is not attached here; the caller adds the
        // returned view.
        view = inflater.inflate(R.layout.activity_car_rental, null);
        isPrepared = true;
        // The guard in lazyLoad is all it runs, so the first request is sent from
        // onActivityCreated instead.
        lazyLoad();
        return view;
    }

    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible) {
            return;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views are looked up here rather than in onCreateView, using the view field kept from
        // inflation.
        mCounty = (RippleView) view.findViewById(R.id.car_county);
        mSelect = (RippleView) view.findViewById(R.id.car_select);
        mLayoutBrand = (RelativeLayout) view.findViewById(R.id.car_lay_brand);
        mBrand = (TextView) view.findViewById(R.id.car_brand);
        mLayoutType = (RelativeLayout) view.findViewById(R.id.car_lay_type);
        mType = (TextView) view.findViewById(R.id.car_type);

        mMaterialRefreshLayout = (MaterialRefreshLayout) view.findViewById(R.id.car_refresh_layout);
        mMaterialRefreshLayout.setWaveColor(0xffffffff);
        mMaterialRefreshLayout.setIsOverLay(false);
        mMaterialRefreshLayout.setWaveShow(true);
        mMaterialRefreshLayout.setShowProgressBg(true);
        mMaterialRefreshLayout.setProgressColors(getResources().getIntArray(R.array.material_colors));
        mMaterialRefreshLayout.setShowArrow(true);
        // Enabling load-more is what makes onRefreshLoadMore fire when the list is pulled up.
        mMaterialRefreshLayout.setLoadMore(true);

        mListView = (ListView) view.findViewById(R.id.car_list);
        // The adapter starts with mCarList; later replies hand it new rows through setChangeData.
        mAdapter = new CarRentalAdapter(mContext, mCarList);
        mListView.setAdapter(mAdapter);
        mDataLayout = (RelativeLayout) view.findViewById(R.id.car_data);

        mListView.setOnItemClickListener(carListView);

        mCounty.setOnClickListener(this);
        mSelect.setOnClickListener(this);
        mLayoutBrand.setOnClickListener(this);
        mLayoutType.setOnClickListener(this);

        mCounty.setText(AREA_NAME);

        // Initial request: page 1, 20 rows, for the current area code.
        mapCar.put("Pageindex", mPageindex);
        mapCar.put("Pagesize", mPagesize);
        mapCar.put("areaCode", AREA_CODE);

        initDada(mapCar); //加载默认数据

        //下拉刷新上拉加载
        mMaterialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {

                // The reload waits 3000 ms, and finishRefresh runs right after the request is
                // issued rather than when its reply arrives.
                materialRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Only the page and area keys are reset, so a brand or type filter left in
                        // mapCar still applies to the refreshed list.
                        mapCar.put("Pageindex", 1);
                        mapCar.put("Pagesize", mPagesize);
                        mapCar.put("areaCode", AREA_CODE);

                        initDada(mapCar); //加载默认数据
                        mMaterialRefreshLayout.finishRefresh();
                    }
                }, 3000);
            }

            @Override
            public void onRefreshLoadMore(final MaterialRefreshLayout materialRefreshLayout) {

                materialRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Example with 45 records and 20 per page: 20 rows ask for page 2, 40 rows
                        // ask for page 3, 45 rows show the done toast; a count of 0 means nothing
                        // was loaded, so no page is asked for.
                        int count = mAdapter.getCount();
                        if (count < mRecords && count != 0) {
                            // The field is advanced only when the page arrives, so the next
                            // load-more asks again for a page whose request failed.
                            int index = mPageindex + 1;
                            loadData(index);
                            mMaterialRefreshLayout.finishRefreshLoadMore();
                        } else {
                            showToast(mContext, "全部加载完成");
                            mMaterialRefreshLayout.finishRefreshLoadMore();
                        }

                    }
                }, 3000);
            }
        });

        mBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        // A rebuilt view comes here again: the receiver registered for the view before goes first.
        if (mBordcastReceiver != null) {
            mBroadcastManager.unregisterReceiver(mBordcastReceiver);
        }
        IntentFilter intentFilter = new IntentFilter();

        // Only this action reaches the receiver, and it further requires the extra to equal
        // REFRESH_LOGIN before calling initUserInfo.
        intentFilter.addAction("MESSAGE_LOGIN_REFRESH");
        mBordcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // 拿intent中附加的信息
                    String action = intent.getAction();
                    // When the extra is missing, equals on the null value throws and the catch
                    // below prints it, so such a broadcast is ignored.
                    if ("MESSAGE_LOGIN_REFRESH".equals(action) &&
                            intent.getStringExtra("REFRESH_LOGIN_MESSAGE").equals("REFRESH_LOGIN")) {
                        initUserInfo();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Stays registered until onDestroy, not onDestroyView.
        mBroadcastManager.registerReceiver(mBordcastReceiver, intentFilter);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The County picked on the city screen sets the shared city, area, driver salary and area
        // code; the salary is later copied onto each tapped row.
        if (requestCode == CITY_REQUEST_CODE && resultCode == CITY_REQUEST_CODE_BACK) {
            //点击单一统一城市列表
            County county = (County) data.getSerializableExtra("county");
            CITY_NAME = county.getCityName();
            AREA_NAME = county.getAreaName();
            DRIVER_SALARY = county.getDriverSalary();
            AREA_CODE = county.getAreaCode(); //数字编码

            mCounty.setText(AREA_NAME);

            // The field mapCar is cleared, so the filters of the area before go for this load and
            // every later page.
            mapCar.clear(); //进城市默认加载数据
            mapCar.put("Pageindex", 1);
            mapCar.put("Pagesize", mPagesize);
            mapCar.put("areaCode", AREA_CODE);

            initDada(mapCar);
        }
        // The all-brands case drops both Brand and Type, the all-types case keeps Brand only, and
        // any other pair leaves the list as it is.
        if (requestCode == AREA_REQUEST_CODE && resultCode == AREA_REQUEST_CODE_BACK) {
            //筛选界面选择“全部品牌”、“全部型号”
            String brand = data.getStringExtra("selectBrand");
            String type = data.getStringExtra("selectType");

            if (brand.equals("全部品牌")) {
                mapCar.clear();
                mapCar.put("Pageindex", 1);
                mapCar.put("Pagesize", mPagesize);
                mapCar.put("areaCode", AREA_CODE);
                mBrand.setText(brand);
                mType.setText("全部型号");
                initDada(mapCar);

            } else if (type.equals("全部型号")) {

                mapCar.clear();
                mapCar.put("Pageindex", 1);
                mapCar.put("Pagesize", mPagesize);
                mapCar.put("areaCode", AREA_CODE);
                mapCar.put("Brand", brand);
                mBrand.setText(brand);
                mType.setText(type);
                initDada(mapCar);
            }
        }

        // The filter screen's map replaces mapCar, with area and paging put back on top; it must
        // hold Brand and Type keys, since both are read through toString.
        if (requestCode == AREA_REQUEST_CODE && resultCode == SELECT_REQUEST_CODE) {
            SerializableMap serializableMap = (SerializableMap) data.getExtras().get("map");
            mapCar.clear();
            mapCar = serializableMap.getMap();
            mapCar.put("areaCode", AREA_CODE);
            mapCar.put("Pageindex", 1);
            mapCar.put("Pagesize", mPagesize);
            String brand = mapCar.get("Brand").toString();
            String type = mapCar.get("Type").toString();
            mBrand.setText(brand);
            mType.setText(type);
            initDada(mapCar);
        }

        //登录成功返回后进入租车需求界面
        if (requestCode == 20000 && resultCode == MainActivity.LOGIN_RESULT_BACK_CODE) {
            CarRentalInfo info = (CarRentalInfo) data.getSerializableExtra("carRental");
            Intent intent = new Intent(mContext, CarRentalDemandActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("car", info);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Loads page 1 with the given parameters and replaces the whole list, storing the server's
     * record total for load-more.
     */
    private void initDada(Map<String, Object> map) {
        String urlCar = HttpUrl.url_root + HttpUrl.url_getRTcartypelist;
        new XutilsHttp(mContext).postUT(urlCar, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    // Clearing happens before the code check, so a reply with any code other than
                    // 200 leaves the shown list empty.
                    if (mCarList.size() != 0) {
                        mCarList.clear();
                    }
                    if (code == 200) {
                        JSONObject object = jsonObject.getJSONObject("data");
                        mRecords = object.getInt("records");
                        String data = object.getString("data");
                        // mCarList now refers to the parsed list, and row clicks and loadData use
                        // the field, so they follow this new list.
                        mCarList = JSON.parseArray(data, CarRentalInfo.class);

                        if (mCarList.size() == 0) {
                            mMaterialRefreshLayout.setVisibility(View.GONE);
                            mDataLayout.setVisibility(View.VISIBLE);
                        } else {
                            mMaterialRefreshLayout.setVisibility(View.VISIBLE);
                            mDataLayout.setVisibility(View.GONE);
                        }

                        mAdapter.setChangeData(mCarList);
                    } else {
                        mAdapter.setChangeData(mCarList);
                        mMaterialRefreshLayout.setVisibility(View.GONE);
                        mDataLayout.setVisibility(View.VISIBLE);
                    }
                    // Reset after every parsed reply, whatever its code, so load-more counts pages
                    // from 1 again.
                    mPageindex = 1;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String result) {
                // The rows already in the adapter stay, but the empty-state layout covers them.
                showToast(mContext, result);
                mMaterialRefreshLayout.setVisibility(View.GONE);
                mDataLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.car_county:
                Intent countyIntent = new Intent(mContext, CarRentalCityActivity.class);
                startActivityForResult(countyIntent, CITY_REQUEST_CODE);
                break;
            case R.id.car_select:
                Intent intent = new Intent(mContext, CarRentalFiltrateActivity.class);
                Bundle bundle = new Bundle();
                // The area code goes to the filter screen so its choices match the current area.
                bundle.putInt("areaCode", AREA_CODE);
                intent.putExtras(bundle);
                startActivityForResult(intent, AREA_REQUEST_CODE);
                break;
            case R.id.car_lay_brand:
                showPopFormBottom(0);
                break;
            case R.id.car_lay_type:
                showPopFormBottom(1);
                break;
            default:
                break;
        }
    }

    //获取选择器数据
    public void showPopFormBottom(int number) {
        switch (number) {
            case 0:
                //品牌选择
                Map<String, Object> mapBrand = new HashMap<>();
                mapBrand.put("areaCode", AREA_CODE);

                String urlBrand = HttpUrl.url_root + HttpUrl.url_getCarBrandAndSerial;
                new XutilsHttp(mContext).postCacheUT(urlBrand, mapBrand, true, CacheTime, new XutilsHttp.XCallBack() {
                    @Override
                    public void onResponse(final String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.getInt("code");
                            if (code == 200) {
                                JSONArray object = jsonObject.getJSONArray("data");
                                // Rebuilt from every 200 reply; the name-only entry added at index
                                // 0 stands for every brand.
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
                                WheelData all = new WheelData();
                                all.setName("全部品牌");
                                mBrandList.add(0, all);
                            }

                            // A reply whose code is not 200 still shows the brands from an earlier
                            // reply, and the dialog appears only when no list exists at all.
                            if (mBrandList.size() != 0) {
                                BottomDialog brand = new BottomDialog(mContext, mBrandList, "汽车品牌");
                                brand.setOnBtnClickListener(new BottomDialog.OnBtnClickListener() {
                                    @Override
                                    public void onBtnClick(WheelData wheelData) {
                                        mBrandName = wheelData.getName();
                                        mBrand.setText(mBrandName);
                                        mType.setText("全部型号");
                                        // Picking the index-0 entry resets all filters and
                                        // reloads, and clearing mTypeList keeps the type picker
                                        // from opening.
                                        if (mBrandName.equals("全部品牌")) {
                                            mapCar.clear();
                                            mapCar.put("Pageindex", 1);
                                            mapCar.put("Pagesize", mPagesize);
                                            mapCar.put("areaCode", AREA_CODE);
                                            initDada(mapCar);
                                            mTypeList.clear();
                                        } else {
                                            // Picking a specific brand does not reload the list:
                                            // it only builds the series list, and Brand is sent
                                            // once a type is picked.
                                            String brandId = wheelData.getId();
                                            try {
                                                JSONObject jsonObject = new JSONObject(result);
                                                JSONArray object = jsonObject.getJSONArray("data");
                                                if (mTypeList.size() != 0) {
                                                    mTypeList.clear();
                                                }

                                                // Every brand's carSerial array is scanned and
                                                // series are kept by brandId, so for brandId 7 only
                                                // entries whose brandId is 7 are kept, whichever
                                                // brand object holds them.
                                                for (int i = 0; i < object.length(); i++) {
                                                    JSONArray array = object.getJSONObject(i).getJSONArray("carSerial");

                                                    for (int j = 0; j < array.length(); j++) {
                                                        JSONObject js = array.getJSONObject(j);
                                                        String typeToBrand = js.getString("brandId");
                                                        if (brandId.equals(typeToBrand)) {
                                                            WheelData type = new WheelData();
                                                            type.setName(js.getString("serialName"));
                                                            // optString lets a series without serialId through,
                                                            // while a missing serialName throws and is caught
                                                            // below.
                                                            type.setId(js.optString("serialId"));
                                                            mTypeList.add(type);
                                                        }
                                                    }
                                                }
                                                WheelData all = new WheelData();
                                                all.setName("全部型号");
                                                mTypeList.add(0, all);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            // After a successful parse, index 0 is the name-only
                                            // entry, so the type label shows it.
                                            WheelData data = mTypeList.get(0);
                                            mType.setText(data.getName());
                                        }
                                    }
                                });
                            } else {
                                showDialog(mContext, "提示", "无数据请重新选择");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(String result) {
                        showToast(mContext, result);
                    }
                });
                break;
            case 1:
                //型号选择
                if (mTypeList.size() != 0) {
                    BottomDialog type = new BottomDialog(mContext, mTypeList, "汽车型号");
                    type.setOnBtnClickListener(new BottomDialog.OnBtnClickListener() {
                        @Override
                        public void onBtnClick(WheelData wheelData) {
                            String mTypeName = wheelData.getName();
                            mType.setText(mTypeName);
                            mapCar.clear();
                            mapCar.put("Pageindex", 1);
                            mapCar.put("Pagesize", mPagesize);
                            mapCar.put("areaCode", AREA_CODE);
                            // Brand always goes with a type choice; Type is added only for a
                            // specific series.
                            mapCar.put("Brand", mBrandName);
                            if (!mTypeName.equals("全部型号")) {
                                mapCar.put("Type", mTypeName);
                            }
                            initDada(mapCar);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }


    /**
     * Appends the given page to the current list with the filters already in mapCar; mPageindex
     * advances only when the page arrives.
     */
    private void loadData(int pageindex) {

        mapCar.put("Pageindex", pageindex);
        mapCar.put("Pagesize", mPagesize);
        mapCar.put("areaCode", AREA_CODE);

        String urlCar = HttpUrl.url_root + HttpUrl.url_getRTcartypelist;
        new XutilsHttp(mContext).postUT(urlCar, mapCar, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");

                    if (code == 200) {
                        JSONObject object = jsonObject.getJSONObject("data");

                        String data = object.getString("data");
                        List<CarRentalInfo> carList = JSON.parseArray(data, CarRentalInfo.class);
                        // Rows are appended to mCarList, which the row click indexes by position.
                        mCarList.addAll(carList);
                        mPageindex = pageindex;
                    }
                    // Runs for any parsed code, so a failed page leaves the list as it was.
                    mAdapter.setChangeData(mCarList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String result) {
                showToast(mContext, result);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Picker lists and parameters are dropped with the view; onActivityCreated rebuilds mapCar
        // when a new view comes.
        if (mBrandList.size() != 0) {
            mBrandList.clear();
        }
        if (mTypeList.size() != 0) {
            mTypeList.clear();
        }
        if (mapCar.size() != 0) {
            mapCar.clear();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in onActivityCreated.
        mBroadcastManager.unregisterReceiver(mBordcastReceiver);
    }

    /**
     * The row position indexes mCarList, and the area's driver salary is copied onto the row
     * before it is passed on; with no user id, login is started with 20000 and onActivityResult
     * continues to the demand screen.
     */
    private AdapterView.OnItemClickListener carListView = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (DATA_BASE_UID == null) {
                CarRentalInfo info = mCarList.get(position);
                info.setDriverSalary(DRIVER_SALARY);

                Intent intent = new Intent(mContext, LoginActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("car", info);
                intent.putExtras(bundle);
                startActivityForResult(intent, 20000);
            } else {
                CarRentalInfo info = mCarList.get(position);
                info.setDriverSalary(DRIVER_SALARY);

                Intent intent = new Intent(mContext, CarRentalDemandActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("car", info);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    };
}
