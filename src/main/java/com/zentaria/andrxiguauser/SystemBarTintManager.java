package com.zentaria.andrxiguauser;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 状态栏着色: a view of the status bar's height at the top of the window's decor, drawn in the
 * given colour, for windows whose status bar is translucent; the content starts below it.
 */
public class SystemBarTintManager {

    private final Activity mActivity;
    private View mStatusBarTintView;

    public SystemBarTintManager(Activity activity) {
        mActivity = activity;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        if (enabled && mStatusBarTintView == null) {
            int height = 0;
            int id = mActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (id > 0) {
                height = mActivity.getResources().getDimensionPixelSize(id);
            }
            mStatusBarTintView = new View(mActivity);
            ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
            decor.addView(mStatusBarTintView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
            decor.findViewById(android.R.id.content).setPadding(0, height, 0, 0);
        }
        if (mStatusBarTintView != null) {
            mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setStatusBarTintResource(int res) {
        if (mStatusBarTintView != null) {
            mStatusBarTintView.setBackgroundResource(res);
        }
    }
}
