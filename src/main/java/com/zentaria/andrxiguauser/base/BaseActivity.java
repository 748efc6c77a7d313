/*
 * The base for the app's screens, built on BaseFragmentActivity. readUserInfo copies the saved
 * user row into public fields that subclasses read. The other members are shared helpers: phone
 * checks, dialling, opening a map at a point, a simple alert and the app version. Seven refresh
 * methods each send one local broadcast that an order list listens for.
 */
package com.zentaria.andrxiguauser.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.zentaria.andrxiguauser.Model.UserInfo;
import com.zentaria.andrxiguauser.Navi.LocationMapActivity;
import com.zentaria.andrxiguauser.tools.DateTimeHelper;
import com.zentaria.andrxiguauser.tools.SerializableMap;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Activity继承的基类: BaseFragmentActivity with the user row's fields and the helpers the screens
 * share.
 */
public class BaseActivity extends BaseFragmentActivity {

    /**
     * 缓存时间(毫秒) of the lists that change seldom
     */
    public static final long CacheTime = 10 * 60 * 1000;

    /**
     * Eleven digits: a 1, a second digit from 3 to 9, then nine more. "13812345678" matches, while
     * "12812345678" and "1381234567" do not.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * These fields are set only by readUserInfo. Until it runs they hold null, 0 or false.
     */
    public String DATA_BASE_USERPHONE;
    public String DATA_BASE_ICON;
    public String DATA_BASE_NICKNAME;
    public Boolean DATA_BASE_SEX;
    public int DATA_BASE_AGE;
    public boolean DATA_BASE_ISPBUSER;
    public String CITY_NAME;
    public String AREA_NAME;
    public Double DRIVER_SALARY;

    /**
     * One shared date helper per activity, for subclasses to format times with.
     */
    protected DateTimeHelper DateTime = new DateTimeHelper();

    /**
     * 获取用户信息
     */
    @Override
    protected void readUserInfo(UserInfo user) {
        // The parent's version runs first so that its own fields are filled before these.
        super.readUserInfo(user);
        DATA_BASE_USERPHONE = user.getUserPhone();
        DATA_BASE_ICON = user.getIcon();
        DATA_BASE_NICKNAME = user.getNickName();
        DATA_BASE_SEX = user.getSex();
        DATA_BASE_AGE = user.getAge();
        DATA_BASE_ISPBUSER = user.getPBUser();
        // AREA_CODE is not declared in this class; it is inherited.
        AREA_CODE = user.getAreaCode();
        CITY_NAME = user.getCityName();
        AREA_NAME = user.getAreaName();
        DRIVER_SALARY = user.getDriverSalary();
    }

    public String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string rather than null when the package can't be found.
            return "";
        }
    }

    /**
     * 输入框提示文字
     */
    public void initShift(EditText editText, String hint) {
        editText.setHint(hint);
    }

    public static void showDialog(Context context, String title, String msg) {
        // Static so it works from any Context. The single button only closes the dialog and runs
        // no callback.
        new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setPositiveButton("确定", null).show();
    }

    public boolean isPhoneNumberValid(String phone) {
        // Null gives false instead of throwing. matches() needs the whole string to fit, so a
        // number with spaces or a country prefix fails.
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * 拨打电话
     */
    public void makeCall(String tel) {
        call(this, tel);
    }

    /**
     * 打开地图, a marker at the point
     */
    public void getNavi(Double latitude, Double longitude) {
        navi(this, latitude, longitude);
    }

    static void call(Context context, String tel) {
        // ACTION_DIAL opens the dialler with the number filled in. The user still has to press
        // call.
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
    }

    static void navi(Context context, Double latitude, Double longitude) {
        // The point is stored under the keys "Latitude" and "Longitude" and wrapped in a
        // SerializableMap. It travels to LocationMapActivity as the "location" extra.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("Latitude", latitude);
        map.put("Longitude", longitude);
        SerializableMap location = new SerializableMap();
        location.setMap(map);
        context.startActivity(new Intent(context, LocationMapActivity.class).putExtra("location", location));
    }

    /*
     * 刷新订单列表: each sends the local broadcast its order list listens for.
     */

    public void refreshUnpaidOrderUI() {
        refreshOrders("MESSAGE_UNPAID_ORDER_REFRESH", "UNPAID_DETAIL_MESSAGE", "UNPAID_REFRESH_ORDER");
    }

    public void refreshAllCarpoolOrderUI() {
        refreshOrders("MESSAGE_ALL_CARPOOL_ORDER_REFRESH", "CARPOOL_DETAIL_MESSAGE", "CARPOOL_REFRESH_ORDER");
    }

    public void refreshAllRentalOrderUI() {
        refreshOrders("MESSAGE_ALL_RENTAL_ORDER_REFRESH", "RENTAL_DETAIL_MESSAGE", "RENTAL_REFRESH_ORDER");
    }

    public void refreshAllLogisticsOrderUI() {
        refreshOrders("MESSAGE_ALL_LOGISTICS_ORDER_REFRESH", "LOGISTICS_DETAIL_MESSAGE", "LOGISTICS_REFRESH_ORDER");
    }

    public void refreshRentalAppraisalOrderUI() {
        refreshOrders("MESSAGE_RENTAL_APPRAISAL_ORDER_REFRESH", "RENTAL_APPRAISAL_DETAIL_MESSAGE", "RENTAL_APPRAISAL_REFRESH_ORDER");
    }

    public void refreshCarpoolAppraisalOrderUI() {
        refreshOrders("MESSAGE_CARPOOL_APPRAISAL_ORDER_REFRESH", "CARPOOL_APPRAISAL_DETAIL_MESSAGE", "CARPOOL_APPRAISAL_REFRESH_ORDER");
    }

    public void refreshLogisticsAppraisalOrderUI() {
        refreshOrders("MESSAGE_LOGISTICS_APPRAISAL_ORDER_REFRESH", "LOGISTICS_APPRAISAL_DETAIL_MESSAGE", "LOGISTICS_APPRAISAL_REFRESH_ORDER");
    }

    private void refreshOrders(String action, String key, String message) {
        // Each refresh method passes its own action, key and value. For example,
        // refreshUnpaidOrderUI sends MESSAGE_UNPAID_ORDER_REFRESH with UNPAID_DETAIL_MESSAGE set
        // to UNPAID_REFRESH_ORDER. Only receivers registered with LocalBroadcastManager for that
        // action receive it.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(action).putExtra(key, message));
    }
}
