/*
 * Runs as an unbound service that works out which service area the device is in and records it in
 * the local UserInfo table. Location fixes fill the shared fields mProvince, mCity, mArea,
 * mLongitude and mLatitude, and initModel reads them, so the order of fixes and start commands
 * decides whether real or fallback values are sent. initModel posts the chosen values to the area
 * lookup endpoint, and the reply callback writes the returned city, area, area code and driver
 * salary through DataBaseHelper, creating a placeholder row first when the table is empty.
 */
package com.zentaria.andrxiguauser.Navi;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.zentaria.andrxiguauser.Model.UserInfo;
import com.zentaria.andrxiguauser.tools.DataBaseHelper;
import com.zentaria.andrxiguauser.tools.HttpUrl;
import com.zentaria.andrxiguauser.tools.XutilsHttp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;

/**
 * On create it starts location updates. Each start command posts the stored area to the server, or
 * a fixed fallback if none is stored, and the first fix posts its area. The returned area is saved
 * into the local UserInfo database.
 */
public class MyNaviService extends Service {

    /**
     * Kept only so onDestroy can release it together with the client.
     */
    private AMapLocationClientOption mLocationOption = null;
    //声明AMapLocationClient类对象
    private AMapLocationClient mLocationClient = null;
    /**
     * These start as empty strings so initModel sees "" and uses the fallback until the listener
     * stores a successful fix.
     */
    private String mProvince = "";
    private String mCity = "";
    private String mArea = "";
    /**
     * These stay null until a fix arrives; initModel reads them only when mArea is non-empty,
     * which happens only after that fix.
     */
    private Double mLongitude = null;
    private Double mLatitude = null;

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and runs only when started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initLocation();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Android runs this right after onCreate, before a fix can come, so the fallback values
        // are sent here; the listener posts the located area once its fix arrives.
        initModel();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 初始化定位
     */

    private void initLocation() {
        //初始化client
        mLocationClient = new AMapLocationClient(getApplicationContext());
        // 获取option
        mLocationOption = getDefaultOption();
        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        // 设置定位监听
        mLocationClient.setLocationListener(locationListener);
        // 开始定位
        mLocationClient.startLocation();

    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        // Updates are continuous every 2000 ms in high-accuracy mode with GPS first. Address
        // lookup stays on because the listener reads province, city and district. Caching is off,
        // so results are not served from the cache.
        AMapLocationClientOption mOption = new AMapLocationClientOption();

        // 可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 可选，设置是否gps优先，只在高精度模式下有效。默认关闭
        mOption.setGpsFirst(true);
        // 可选，设置网络请求超时时间。默认为30秒。在仅设备模式下无效
        mOption.setHttpTimeOut(30000);
        // 可选，设置定位间隔。默认为2秒
        mOption.setInterval(2000);
        // 可选，设置是否返回逆地理地址信息。默认是ture
        mOption.setNeedAddress(true);
        // 可选，设置是否单次定位。默认是false
        mOption.setOnceLocation(false);
        // 可选，设置是否等待wifi刷新，默认为false.如果设置为true,会自动变为单次定位，持续定位时不要使用
        mOption.setOnceLocationLatest(false);
        // 可选，设置网络请求的协议
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        // 可选，设置是否使用传感器。默认是false
        mOption.setSensorEnable(false);
        // 可选，设置是否开启wifi扫描。默认为true，如果设置为false会同时停止主动刷新，停止以后完全靠历史定位结果
        mOption.setWifiScan(true);
        // 可选，设置是否开启缓存 默认true
        mOption.setLocationCacheEnable(false);
        return mOption;
    }

    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // A non-null location with a nonzero error code is ignored without a message, and
            // updates keep coming until one succeeds.
            if (null != location) {

                //errCode等于0代表定位成功，其他的为定位失败，具体的可以参照官网定位错误码说明
                if(location.getErrorCode() == 0){
                    mProvince = location.getProvince();//省信息
                    mCity = location.getCity();//城市信息
                    mArea = location.getDistrict();
                    mLongitude = location.getLongitude();
                    mLatitude = location.getLatitude();
                    // Updates stop after the first successful fix, so the area is posted from this
                    // listener for that fix rather than every two seconds.
                    mLocationClient.stopLocation();
                    initModel();
                }
            } else {
                showToast("定位失败！");
            }
        }

    };

    /**
     * 根据定位信息获取区域并保存到本地数据库
     */
    private void initModel() {
        Map<String, Object> map = new HashMap<String, Object>();
        // Both "" and the literal text "null" select the fallback; for example, a start command
        // before any fix finds mArea == "" and sends the fixed province, city, area and
        // coordinates.
        if(mArea.equals("null") || mArea.equals("")){
            map.put("Province", "四川省");
            map.put("City", "重庆市");
            map.put("Area", "璧山区");
            map.put("Longitude", 106.253233);
            map.put("Latitude", 29.592501);
        } else {
            map.put("Province", mProvince);
            map.put("City", mCity);
            map.put("Area", mArea);
            map.put("Longitude", mLongitude);
            map.put("Latitude", mLatitude);
        }

        String url = HttpUrl.url_root + HttpUrl.url_getAreaByGraticules;
        new XutilsHttp(getApplicationContext()).post(url, map, new XutilsHttp.XCallBack() {

            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // This checks the "code" field of the JSON body, not the HTTP status.
                    if (jsonObject.getInt("code") == 200) {
                        JSONObject object = jsonObject.getJSONObject("data");
                        // Each getter throws JSONException when its key is missing or has the
                        // wrong type, which skips all database writes below.
                        int AREA_CODE = object.getInt("areaCode");
                        Double DRIVER_SALARY = object.getDouble("driverSalary");
                        String CITY_NAME = object.getString("cityName");
                        String AREA_NAME = object.getString("areaName");

                        try {
//                        数据库没有数据，初始化定位信息
                            UserInfo userInfo = DataBaseHelper.getInstance().dbFind();
                            if(userInfo == null) {
                                Long time = System.currentTimeMillis();
                                UserInfo user = new UserInfo();
                                user.setIcon(null);
                                user.setSex(null);
                                user.setRequestTime(time);
                                user.setUserPhone("0");
                                user.setAreaName("璧山区");
                                user.setPBUser(false);
                                user.setAreaCode(AREA_CODE);
                                user.setAge(0);
                                user.setCityName("重庆市");
                                user.setDriverSalary(null);
                                user.setNickName(null);
                                user.setUid(null);
                                user.setToken(null);
                                user.setSignature(null);
                                DataBaseHelper.getInstance().dbAdd(user);
                            }
                            DataBaseHelper.getInstance().dbUpdateLocation(CITY_NAME, AREA_NAME, AREA_CODE, DRIVER_SALARY);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // For any non-200 code, a placeholder user with a fixed area code is
                        // added if none is stored, and no location update is made.
                        Long time = System.currentTimeMillis();
                        UserInfo user = new UserInfo();
                        user.setIcon(null);
                        user.setSex(null);
                        user.setRequestTime(time);
                        user.setUserPhone("0");
                        user.setAreaName("璧山区");
                        user.setPBUser(false);
                        user.setAreaCode(500227);
                        user.setAge(0);
                        user.setCityName("重庆市");
                        user.setDriverSalary(null);
                        user.setNickName(null);
                        user.setUid(null);
                        user.setToken(null);
                        user.setSignature(null);
                        try {
                            if (DataBaseHelper.getInstance().dbFind() == null) {
                                DataBaseHelper.getInstance().dbAdd(user);
                            }
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String result) {
                // The failure text is only shown; the fields stay as they are and the request is
                // not retried.
                showToast(result);
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //销毁定位客户端，同时销毁本地定位服务。
        if (null != mLocationClient) {
            mLocationClient.onDestroy();
            mLocationClient = null;
            mLocationOption = null;
        }
    }

    private void showToast(String str) {
        Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
    }

}
