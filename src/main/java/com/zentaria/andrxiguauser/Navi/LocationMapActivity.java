/*
 * Shows one position on an AMap map in a portrait screen with a tinted status bar. onCreate sets
 * up the window first, then reads longitude and latitude from a SerializableMap passed in the
 * "location" extra, creates the AMapNaviView, takes its AMap and adds an animated marker at that
 * point. The remaining overrides pass each lifecycle callback and the saved state on to the map
 * view, so the view follows the activity's lifecycle.
 */
package com.zentaria.andrxiguauser.Navi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.AMapNaviView;
import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.SystemBarTintManager;
import com.zentaria.andrxiguauser.tools.SerializableMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LocationMapActivity extends Activity {

    private MarkerOptions markerOption;
    private Marker locationMarker;
    private AMap aMap;
    protected AMapNaviView mAMapNaviView;
    protected SystemBarTintManager tintManager;
    private Double mLongitude;
    private Double mLatitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags and the status bar tint are set before setContentView, so the layout is
        // first drawn with them.
        setTopTitleColor();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_map);
        // The extra must be present and hold a SerializableMap whose entries are Double objects; a
        // Float, Integer or String under "Longitude" or "Latitude" fails the casts below with
        // ClassCastException.
        SerializableMap myMap = (SerializableMap) getIntent().getExtras().get("location");
        Map map = myMap.getMap();
        mLongitude = (Double) map.get("Longitude");
        mLatitude = (Double) map.get("Latitude");
        //获取地图控件引用
        mAMapNaviView = (AMapNaviView) findViewById(R.id.map_view);
        // Passing savedInstanceState lets the map view restore what onSaveInstanceState stored for
        // it.
        mAMapNaviView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mAMapNaviView.getMap();
        }
        addMarkersToMap();
    }

    private void addMarkersToMap() {
        // The four default-marker hues become the frames of one marker through icons(), and
        // period(10) sets how often the marker switches between them.
        ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
        giflist.add(BitmapDescriptorFactory
                .defaultMarker(BitmapDescriptorFactory.HUE_BLUE));
        giflist.add(BitmapDescriptorFactory
                .defaultMarker(BitmapDescriptorFactory.HUE_RED));//红
        giflist.add(BitmapDescriptorFactory
                .defaultMarker(BitmapDescriptorFactory.HUE_YELLOW));
        giflist.add(BitmapDescriptorFactory
                .defaultMarker(BitmapDescriptorFactory.HUE_GREEN));//绿色
        // The anchor at (0.5, 0.5) centres the icon on the point; LatLng takes latitude first, the
        // opposite order from the two fields.
        MarkerOptions locationMarkerOption = new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .position(new LatLng(mLatitude, mLongitude)).icons(giflist)
                .draggable(true).period(10);


        // Options are added in list order, so the marker at index 0 belongs to markerOption
        // whenever it is set and to the location marker otherwise.
        ArrayList<MarkerOptions> markerOptionlst = new ArrayList<MarkerOptions>();
        //添加多个MarkerOption
        if (markerOption != null) {
            markerOptionlst.add(markerOption);
        }
        markerOptionlst.add(locationMarkerOption);
        // The true argument moves the camera so the added markers are in view.
        List<Marker> markerlst = aMap.addMarkers(markerOptionlst, true);

        locationMarker = markerlst.get(0);
    }

    /**
     * 设置顶部控件颜色
     *
     * @param value 传入的颜色
     */
    private void setTopTitleColor(int... value) {
        // FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices skip it but still get
        // the tint manager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        // Only the first vararg is used, as a colour resource id; calling with no argument falls
        // back to R.color.status_bar.
        if (value.length > 0) {
            tintManager.setStatusBarTintResource(value[0]);
        } else {
            tintManager.setStatusBarTintResource(R.color.status_bar);
        }
    }

    @SuppressLint("InlinedApi")
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // OR sets only the translucent bit and AND with its complement clears only that bit, so
        // every other window flag keeps its value.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // Changing the attributes object alone has no effect until it is written back to the
        // window here.
        win.setAttributes(winParams);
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
        //在activity执行onDestroy时执行mMapView.onDestroy()，销毁地图
        mAMapNaviView.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map view adds its own state to the bundle that onCreate later hands back to it.
        mAMapNaviView.onSaveInstanceState(outState);
    }
}
