/*
 * Shows the user's orders as three swipeable pages: unpaid, awaiting review and all orders. Each
 * page is the window of a separate activity started through a LocalActivityManager, and that
 * window's decor view is handed to the pager adapter. A row of equal-width bars marks the current
 * page and is rebuilt on every page change, while tab taps jump the pager to pages 0, 1 and 2. The
 * host forwards resume, pause and destroy to the manager so the embedded pages follow its
 * lifecycle.
 */
package com.zentaria.andrxiguauser.PersonalCenter.Activity;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentaria.andrxiguauser.PersonalCenter.Adapter.PersonalIndentPageAdapter;
import com.zentaria.andrxiguauser.PersonalCenter.FragmentActivity.PersonalAllOrdersFragmentActivity;
import com.zentaria.andrxiguauser.PersonalCenter.FragmentActivity.PersonalRemainAppraisalFragmentActivity;
import com.zentaria.andrxiguauser.PersonalCenter.FragmentActivity.PersonalUnpaidFragmentActivity;
import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.base.BaseActivity;
import com.zentaria.andrxiguauser.view.RippleView;

import java.util.ArrayList;
import java.util.List;

public class PersonalIndentActivity extends BaseActivity implements View.OnClickListener{
    private RippleView mBack; // 返回
    private TextView mPay; // 未付款
    private TextView mAppraisal; // 待评价
    private LinearLayout mLinearLayout; // 标题指示器
    private TextView mAll; // 全部订单
    private ViewPager mViewPager;
    private PersonalIndentPageAdapter myPageAdapter; // 适配器
    /**
     * Page views in pager order: index 0 is unpaid, 1 is awaiting review and 2 is all orders,
     * which the tab clicks and the indicator rely on.
     */
    private List<View> mList = new ArrayList<>();
    /**
     * Created in onCreate; all three embedded order pages live in it until onDestroy.
     */
    private LocalActivityManager mactivityManager = null ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_indent);
        mactivityManager = new LocalActivityManager(this , true);
        //noinspection deprecation
        mactivityManager.dispatchCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        mBack = (RippleView) findViewById(R.id.personal_indent_back);
        mPay = (TextView) findViewById(R.id.personal_remain_pay);
        mAppraisal = (TextView) findViewById(R.id.personal_remain_appraisal);
        mLinearLayout = (LinearLayout) findViewById(R.id.personal_navigation_bars);
        mAll = (TextView) findViewById(R.id.personal_all_orders);
        mViewPager = (ViewPager) findViewById(R.id.personal_viewpager);
        mBack.setOnClickListener(this);
        mPay.setOnClickListener(this);
        mAppraisal.setOnClickListener(this);
        mAll.setOnClickListener(this);
    }

    private void initData() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        Intent pay = new Intent(this, PersonalUnpaidFragmentActivity.class);
        Intent app = new Intent(this, PersonalRemainAppraisalFragmentActivity.class);
        Intent all = new Intent(this, PersonalAllOrdersFragmentActivity.class);
        // Each id names one embedded activity inside the manager, so the three ids are kept
        // distinct.
        mList.add(getView("pay" , pay));
        mList.add(getView("app" , app));
        mList.add(getView("all" , all));
        myPageAdapter = new PersonalIndentPageAdapter(mList);
        mViewPager.setAdapter(myPageAdapter);
        for (int i = 0; i < mList.size(); i++) {
            ImageView imageView = new ImageView(this);
            // Each bar is a third of the screen width and 30 px tall; on a 1080 px wide screen
            // that is 360 px per bar.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(dm.widthPixels / mList.size(), 30));
            imageView.setBackgroundColor(Color.parseColor("#00000000"));
            if (i == 0) {
                // Only the first bar starts green; the setCurrentItem call at the end moves it.
                imageView.setBackgroundColor(Color.parseColor("#97C934"));
            }
            mLinearLayout.addView(imageView);
        }
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Rebuilds all bars rather than recolouring them, so the one at position turns
                // green and the rest transparent; dm is captured from initData for the widths.
                mLinearLayout.removeAllViews();
                for (int i = 0; i < mList.size(); i++) {
                    ImageView imageView = new ImageView(PersonalIndentActivity.this);
                    imageView.setLayoutParams(new ViewGroup.LayoutParams(dm.widthPixels / mList.size(), 30));
                    imageView.setBackgroundColor(Color.parseColor("#00000000"));
                    if (i == position) {
                        imageView.setBackgroundColor(Color.parseColor("#97C934"));
                    }
                    mLinearLayout.addView(imageView);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Opens on the all-orders page; because the listener is registered above, this change
        // fires onPageSelected and moves the green bar to index 2.
        mViewPager.setCurrentItem(2);
    }

    /**
     * The embedded activities follow this one, save for stop: in single mode a return resumes only
     * the last one started, and a stopped page would refuse its tab switches.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mactivityManager.dispatchResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The isFinishing flag tells the embedded activities whether the host is going away for
        // good or only pausing.
        mactivityManager.dispatchPause(isFinishing());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes the same finishing flag so the manager tears down the embedded activities along
        // with the host.
        mactivityManager.dispatchDestroy(isFinishing());
    }

    /**
     * startActivity returns the embedded activity's Window, and its decor view becomes one pager
     * page.
     */
    private View getView( String id, Intent intent) {
        //noinspection deprecation
        return mactivityManager.startActivity(id, intent).getDecorView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personal_indent_back:
                finish();
                break;

            case R.id.personal_remain_pay:
                // Tab taps animate to the page whose index matches the mList order; onPageSelected
                // then moves the bar.
                mViewPager.setCurrentItem(0, true);
                break;

            case R.id.personal_remain_appraisal:
                mViewPager.setCurrentItem(1, true);
                break;

            case R.id.personal_all_orders:
                mViewPager.setCurrentItem(2, true);
                break;
        }
    }
}
