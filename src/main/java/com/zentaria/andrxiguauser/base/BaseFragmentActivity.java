/*
 * Base activity for the app's screens. onCreate records the screen size and density, tints the
 * status bar, loads the stored user id, registers the screen with the ActivityTask stack, keeps
 * the soft keyboard hidden and locks the screen to portrait. onResume reads the stored user again,
 * and finish takes the screen back off the stack. Subclasses can override readUserInfo to keep
 * more fields from the stored user.
 */
package com.zentaria.andrxiguauser.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.zentaria.andrxiguauser.ActivityTask;
import com.zentaria.andrxiguauser.Model.UserInfo;
import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.SystemBarTintManager;
import com.zentaria.andrxiguauser.tools.DataBaseHelper;

import org.xutils.ex.DbException;

/**
 * fragment继承的基类
 */
@SuppressLint("InlinedApi")
public class BaseFragmentActivity extends FragmentActivity {

    public Context mContext;
    protected float mDensity;
    protected int mScreenWidth, mScreenHeight;

    private SystemBarTintManager tintManager;

    protected ActivityTask tack;  //Activity堆栈管理

    public String DATA_BASE_UID; //用户id
    public int AREA_CODE;//区域号码

    /**
     * The shared ActivityTask is fetched at construction, so tack is ready before onCreate
     * registers the screen.
     */
    public BaseFragmentActivity() {
        super();
        tack = ActivityTask.getInstanse();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The metrics are those of the default display; a screen in portrait gets its portrait
        // width and height.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        mScreenWidth = metric.widthPixels;
        mScreenHeight = metric.heightPixels;
        mDensity = metric.density;
        mContext = this;
        // Called with no color, so the status bar gets the default status_bar color.
        setTopTitleColor();
        initUserInfo();
        tack.addActivity(this);
        // 设置显示模式：
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // 设置竖屏显示
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The base onCreate runs only after the window flags, the user id and the orientation have
        // been set.
        super.onCreate(savedInstanceState);
    }

    /**
     * 设置顶部沉浸式效果
     */
    private void setTopTitleColor(int... color) {
        // The translucent flag is set only on KitKat and later, but the tint manager is created
        // and enabled on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 激活状态栏设置
            setTranslucentStatus(true);
        }
        tintManager = new SystemBarTintManager(this);
        // 应用颜色到状态栏
        tintManager.setStatusBarTintEnabled(true);
        // Only the first vararg is used; any further colors are ignored.
        if (color.length > 0)
            tintManager.setStatusBarTintResource(color[0]);
        else
            tintManager.setStatusBarTintResource(R.color.status_bar);//状态栏颜色
    }

    /**
     * 使状态栏透明
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Setting ORs the translucent-status bit in and clearing masks it out, so the other window
        // flags are kept either way.
        if (on)
            winParams.flags |= bits;
        else
            winParams.flags &= ~bits;
        win.setAttributes(winParams);
    }

    /**
     * The stored user is read again on each return, so a login made on another screen is seen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initUserInfo();
    }

    @Override
    public void finish() {
        // Only screens ended through finish() are taken off the stack here.
        super.finish();
        //移出堆栈
        tack.removeActivity(this);
    }

    /**
     * toast
     */
    public void showToast(String str) {
        // mContext is set in onCreate, so this must not be called before that.
        Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * 获取用户id
     */
    protected void initUserInfo() {
        try {
            // If the stored user is missing or the read fails, DATA_BASE_UID keeps its earlier
            // value, which is null until a user has once been read.
            UserInfo user = DataBaseHelper.getInstance().dbFind();
            if (user != null) {
                readUserInfo(user);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * The fields of the stored user that this screen keeps.
     */
    protected void readUserInfo(UserInfo user) {
        DATA_BASE_UID = user.getUid();
    }

}
