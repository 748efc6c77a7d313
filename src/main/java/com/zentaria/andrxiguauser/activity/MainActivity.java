/*
 * Hosts five fragments in a ViewPager paired with a five-tab BottomNavigationBar, keeping tab
 * index and page index equal so either control can drive the other. Swipes arrive at
 * onPageSelected, which selects the matching tab and forwards to onTabSelected. Taps arrive at
 * onTabSelected, which records the index and calls selectPage to move the pager. Index 4 is gated
 * on DATA_BASE_UID: when it is null, LoginActivity is started for a result, and onActivityResult
 * later moves both controls to the index the login screen returns. A local broadcast receiver,
 * registered in onCreate and removed in onDestroy, calls initUserInfo when a login refresh message
 * arrives.
 */
package com.zentaria.andrxiguauser.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;

import com.ashokvarma.bottomnavigation.BadgeItem;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.adapter.AbFragmentPagerAdapter;
import com.zentaria.andrxiguauser.base.BaseFragmentActivity;
import com.zentaria.andrxiguauser.fragment.AlignmentCarpoolFragment;
import com.zentaria.andrxiguauser.fragment.CarRentalFragment;
import com.zentaria.andrxiguauser.fragment.CommonwealPersonageFragment;
import com.zentaria.andrxiguauser.fragment.PersonalCenterFragment;
import com.zentaria.andrxiguauser.fragment.RuralLogisticsFragment;

import java.util.ArrayList;

public class MainActivity extends BaseFragmentActivity implements BottomNavigationBar.OnTabSelectedListener, ViewPager.OnPageChangeListener {
    private AbFragmentPagerAdapter mFragmentPagerAdapter = null;
    private BottomNavigationBar bottomNavigationBar;
    private LocalBroadcastManager mBroadcastManager;
    private BroadcastReceiver mBordcastReceiver;
    private ViewPager viewPager;
    private BadgeItem numberBadgeItem;
    /**
     * Index most recently passed to onTabSelected, including 4; refresh uses it as the bar's first
     * selected tab.
     */
    private int lastSelectedPosition = 0;
    private ArrayList<Fragment> pagerItemList = null;
    /**
     * Request code passed to startActivityForResult when LoginActivity is opened; onActivityResult
     * acts only when it comes back together with LOGIN_RESULT_BACK_CODE.
     */
    public static final int MAIN_RESULT_CODE = 10000;
    public static final int LOGIN_RESULT_BACK_CODE = 10001;
    /**
     * Last page index from 0 to 3 that was shown; the index 4 branches never assign it, so it is
     * the page index the login screen receives.
     */
    public int mPosition=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mContext = this;
        initView();
        // The receiver listens only for the MESSAGE_LOGIN_REFRESH action and calls initUserInfo
        // when the REFRESH_LOGIN_MESSAGE extra equals REFRESH_LOGIN; a missing extra makes equals
        // throw, and the catch only prints the stack trace.
        mBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("MESSAGE_LOGIN_REFRESH");
        mBordcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    if (("MESSAGE_LOGIN_REFRESH").equals(intent.getAction())) {
                        String message = intent.getStringExtra("REFRESH_LOGIN_MESSAGE");
                        if (message.equals("REFRESH_LOGIN")) {
                            initUserInfo();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        mBroadcastManager.registerReceiver(mBordcastReceiver, intentFilter);
    }

    @Override
    public void onBackPressed() {
        // Back does not finish this activity; it launches the home screen in a new task, so this
        // activity stays in its task behind it.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    private void initView() {
        // The launching intent must carry a numeric string extra named page; a missing or
        // non-numeric value makes parseInt throw, and onCreate fails.
        String sPage = getIntent().getStringExtra("page");
        int page = Integer.parseInt(sPage);
        CarRentalFragment carRentalFragment;
        AlignmentCarpoolFragment carpoolFragment;
        CommonwealPersonageFragment personageFragment;
        PersonalCenterFragment centerFragment;
        RuralLogisticsFragment logisticsFragment;

        carpoolFragment = new AlignmentCarpoolFragment();
        carRentalFragment = new CarRentalFragment();
        personageFragment = new CommonwealPersonageFragment();
        centerFragment = new PersonalCenterFragment();
        logisticsFragment = new RuralLogisticsFragment();

        // Insertion order defines page indexes 0 to 4 and must match the order of the tabs added
        // in refresh.
        pagerItemList = new ArrayList<>();
        pagerItemList.add(carRentalFragment);
        pagerItemList.add(carpoolFragment);
        pagerItemList.add(logisticsFragment);
        pagerItemList.add(personageFragment);
        pagerItemList.add(centerFragment);

        mFragmentPagerAdapter = new AbFragmentPagerAdapter(getSupportFragmentManager(), pagerItemList);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        bottomNavigationBar = (BottomNavigationBar) findViewById(R.id.bottombar);
        bottomNavigationBar.setTabSelectedListener(this);

        viewPager.setAdapter(mFragmentPagerAdapter);
        viewPager.setOnPageChangeListener(this);
        // Setting the start page before refresh means that for pages 1 to 3 onPageSelected already
        // runs through onTabSelected and stores the page in lastSelectedPosition, which refresh
        // then uses as the first selected tab.
        viewPager.setCurrentItem(page);
        refresh();
    }

    private void refresh() {
        // Rebuilds the bar from scratch: clearAll drops earlier items, the five items are added in
        // pager order, and initialise applies them with lastSelectedPosition selected.
        bottomNavigationBar.clearAll();
        // The badge text is the selected index as a string, e.g. "2" for the third tab;
        // onTabSelected updates it on each selection.
        numberBadgeItem = new BadgeItem()
                .setBorderWidth(4)
                .setBackgroundColorResource(R.color.status_bar)
                .setText("" + lastSelectedPosition);

        numberBadgeItem.toggle();

        bottomNavigationBar.setMode(BottomNavigationBar.MODE_FIXED);
        bottomNavigationBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);

        bottomNavigationBar.addItem(new BottomNavigationItem(R.drawable.img_rental, "租车").setActiveColorResource(R.color.status_bar))
                .addItem(new BottomNavigationItem(R.drawable.img_carpool, "拼车").setActiveColorResource(R.color.status_bar))
                .addItem(new BottomNavigationItem(R.drawable.img_logistics, "物流").setActiveColorResource(R.color.status_bar))
                .addItem(new BottomNavigationItem(R.drawable.img_commonweal, "公益").setActiveColorResource(R.color.status_bar))
                .addItem(new BottomNavigationItem(R.drawable.img_personal, "我的").setActiveColorResource(R.color.status_bar))
                .setFirstSelectedPosition(lastSelectedPosition)
                .initialise();

    }

    @Override
    public void onTabSelected(int position) {
        // Every tap or forwarded page change passes through here, so lastSelectedPosition and the
        // badge text are updated before the pager is moved.
        lastSelectedPosition = position;
        if (numberBadgeItem != null) {
            numberBadgeItem.setText("" + position);
        }
        selectPage(position);
    }

    @Override
    public void onTabUnselected(int position) {

    }

    @Override
    public void onTabReselected(int position) {

    }

    /**
     * Indexes 0 to 3 move the pager and store mPosition. Index 4 shows the page only when
     * DATA_BASE_UID is set; otherwise it starts LoginActivity with mPosition as a string, so the
     * user can be returned to the earlier page. Other values do nothing.
     */
    private void selectPage(int position) {
        switch (position) {
            case 0:
                viewPager.setCurrentItem(0);
                mPosition = position;
                break;
            case 1:
                viewPager.setCurrentItem(1);
                mPosition = position;
                break;
            case 2:
                viewPager.setCurrentItem(2);
                mPosition = position;
                break;
            case 3:
                viewPager.setCurrentItem(3);
                mPosition = position;
                break;
            case 4:
                if (DATA_BASE_UID == null) {
                    Intent pIntent = new Intent(mContext, LoginActivity.class);
                    pIntent.putExtra("position", mPosition + "");
                    startActivityForResult(pIntent, MAIN_RESULT_CODE);
                } else {
                    viewPager.setCurrentItem(4);
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Mirrors selectPage for swipes: for 0 to 3 it syncs the tab and calls onTabSelected,
        // whose setCurrentItem then targets the page already shown.
        switch (position) {
            case 0:
                mPosition = position;
                bottomNavigationBar.selectTab(position);
                onTabSelected(position);
                break;
            case 1:
                mPosition = position;
                bottomNavigationBar.selectTab(position);
                onTabSelected(position);
                break;
            case 2:
                mPosition = position;
                bottomNavigationBar.selectTab(position);
                onTabSelected(position);
                break;
            case 3:
                mPosition = position;
                bottomNavigationBar.selectTab(position);
                onTabSelected(position);
                break;
            case 4:
                // Swiping onto page 4 without DATA_BASE_UID opens the login screen instead of
                // syncing the tab, so the bar keeps its previous selection.
                if (DATA_BASE_UID == null) {
                    Intent pIntent = new Intent(mContext, LoginActivity.class);
                    pIntent.putExtra("position", mPosition + "");
                    startActivityForResult(pIntent, MAIN_RESULT_CODE);
                } else {
                    bottomNavigationBar.selectTab(position);
                    onTabSelected(position);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a login that returns LOGIN_RESULT_BACK_CODE is handled; data must then hold a
        // numeric mPosition extra, otherwise getStringExtra or parseInt throws. E.g. an extra of
        // "4" selects tab 4 and page 4.
        if (requestCode == MAIN_RESULT_CODE && resultCode == LOGIN_RESULT_BACK_CODE) {
            initUserInfo();
            String position = data.getStringExtra("mPosition");
            int p = Integer.parseInt(position);
            bottomNavigationBar.selectTab(p);

            viewPager.setCurrentItem(p);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the broadcast manager would keep the
        // receiver, and through it this activity, after destruction.
        mBroadcastManager.unregisterReceiver(mBordcastReceiver);
    }

}
