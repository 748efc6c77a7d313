/*
 * Shows a navigation map with live traffic and asks the AMap location client for high-accuracy
 * fixes with address lookup every 2000 ms. The first fix with error code 0 stops the client,
 * stores latitude, longitude, province, city and district in fields, logs them through getMapInfo,
 * and then places an animated marker via addMarkersToMap, which reads those fields. The activity
 * forwards its own lifecycle calls to the map view, and it destroys the location client together
 * with the map.
 */
package com.zentaria.andrxiguauser.PersonalCenter.page;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.AMapNaviView;
import com.zentaria.andrxiguauser.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PersonalAppraiseInfoActivity extends Activity {
    /**
     * Taken from the navi view once in onCreate; addMarkersToMap relies on it being set by then.
     */
    private AMap aMap;
    //高德地图实例
    protected AMapNaviView mAMapNaviView;
    //maker
    private Marker locationMarker;
    private Marker marker3;
    private MarkerOptions markerOption;
    //定位
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;
    //位置信息
    private Double mLatitude;
    private Double mLongitude;
    private String mProvince;
    private String mCity;
    private String mArea;
    //高德地图定位接口
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // Any error code other than 0 leaves the client running, so it keeps trying every 2000
            // ms until a fix succeeds.
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    mLatitude = amapLocation.getLatitude();//获取纬度
                    mLongitude = amapLocation.getLongitude();//获取经度
                    mProvince = amapLocation.getProvince();//获取省份
                    mCity = amapLocation.getCity();//获取城市
                    mArea = amapLocation.getDistrict();//获取区
                    // Stopping after the first good fix makes this a one-shot locate; without it
                    // the listener would add another marker on every interval.
                    mlocationClient.stopLocation();
                    Map<String,Object> map = new HashMap<>();
                    map.put("mLatitude",mLatitude);
                    map.put("mLongitude",mLongitude);
                    map.put("mProvince",mProvince);
                    map.put("mCity",mCity);
                    map.put("mArea",mArea);
                    getMapInfo(map);
                    //合适的时机加入marker
                    addMarkersToMap();
                } else {
                    //定位失败
                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_appraise_info);

        // 获取地图控件引用
        mAMapNaviView = (AMapNaviView) findViewById(R.id.navi_map_view);
        // The navi view must receive onCreate with the saved state before getMap is called on it.
        mAMapNaviView.onCreate(savedInstanceState);

        if (aMap == null) {
            aMap = mAMapNaviView.getMap();
        }
        // 显示实时交通状况
        aMap.setTrafficEnabled(true);
        // 高德定位
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setNeedAddress(true);
        mlocationClient.setLocationListener(locationListener);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 2000 is the interval in milliseconds between fixes while the client runs.
        mLocationOption.setInterval(2000);
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAMapNaviView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAMapNaviView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Location may still run (no good fix yet), so it stops here with the map.
        mlocationClient.onDestroy();
        mAMapNaviView.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mAMapNaviView.onSaveInstanceState(outState);
    }

    //地图上添加marker
    private void addMarkersToMap() {
        ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
        // The default pins in blue, red, yellow and green become the marker's animation frames,
        // and period(10) sets how often it cycles through them.
        giflist.add(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));
        giflist.add(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
        giflist.add(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_YELLOW));
        giflist.add(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));

        // The 0.5, 0.5 anchor centers the icon on the point, and the snippet reads like
        // "district:30.25,120.15", built from the stored fields.
        final MarkerOptions locationMarkerOption = new MarkerOptions().anchor(0.5f, 0.5f)
                .position(new LatLng(mLatitude, mLongitude)).title(mCity)
                .snippet(mArea + ":" + mLatitude + "," + mLongitude).icons(giflist).draggable(true).period(10);

        ArrayList<MarkerOptions> markerOptionlst = new ArrayList<MarkerOptions>();
        if (markerOption != null) {
            markerOptionlst.add(markerOption);
        }
        markerOptionlst.add(locationMarkerOption);
        List<Marker> markerlst = aMap.addMarkers(markerOptionlst, true);
        // Entries come back in the order they were added; markerOption is never set, so index 0
        // belongs to locationMarkerOption.
        locationMarker = markerlst.get(0);
    }

    /**
     * Logs each key=value pair at error level under one tag; a HashMap keeps no fixed order, so
     * the five entries may print in any order.
     */
    public void getMapInfo(Map<String, Object> map){
        Set<String> set = map.keySet();
       Iterator<String> it= set.iterator();
        while(it.hasNext()){
            String key=it.next();
            Object value=map.get(key);
            Log.e("map的值：",key+"="+value);
        }
    }
}
