package com.zentaria.andrxiguauser.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.amap.api.services.geocoder.GeocodeSearch;
import com.zentaria.andrxiguauser.Model.UserInfo;
import com.zentaria.andrxiguauser.tools.DataBaseHelper;

import org.xutils.ex.DbException;

/**
 * Fragment继承的基类: loads its data once it is shown (lazyLoad), with the user row's fields.
 */
public abstract class BaseFragment extends Fragment implements GeocodeSearch.OnGeocodeSearchListener {

    /**
     * 缓存时间(毫秒) of the lists that change seldom
     */
    public static final long CacheTime = BaseActivity.CacheTime;

    public Context mContext;
    /**
     * true while the fragment is the page the user sees
     */
    protected boolean isVisible;
    protected GeocodeSearch geocoderSearch;

    public String DATA_BASE_UID;
    public String DATA_BASE_USERPHONE;
    public String DATA_BASE_ICON;
    public int AREA_CODE;
    public String CITY_NAME;
    public String AREA_NAME;
    public Double DRIVER_SALARY;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUserInfo();
    }

    /**
     * The stored user is read again on each return, so a login made on another screen is seen.
     */
    @Override
    public void onResume() {
        super.onResume();
        initUserInfo();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    /**
     * 懒加载: loads once the view is ready and the fragment is shown
     */
    protected abstract void lazyLoad();

    /**
     * 获取用户信息
     */
    protected void initUserInfo() {
        try {
            UserInfo user = DataBaseHelper.getInstance().dbFind();
            if (user != null) {
                DATA_BASE_UID = user.getUid();
                DATA_BASE_USERPHONE = user.getUserPhone();
                DATA_BASE_ICON = user.getIcon();
                AREA_CODE = user.getAreaCode();
                CITY_NAME = user.getCityName();
                AREA_NAME = user.getAreaName();
                DRIVER_SALARY = user.getDriverSalary();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void showToast(Context context, String str) {
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }

    public void showDialog(Context context, String title, String msg) {
        BaseActivity.showDialog(context, title, msg);
    }

    public void makeCall(String tel) {
        BaseActivity.call(mContext, tel);
    }

    public void getNavi(Double latitude, Double longitude) {
        BaseActivity.navi(mContext, latitude, longitude);
    }
}
