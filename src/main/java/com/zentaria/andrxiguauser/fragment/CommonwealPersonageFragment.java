/*
 * Shows a list of public-welfare entries under an auto-playing ad banner, with both filled by POST
 * requests that carry the inherited AREA_CODE. onCreateView inflates the layout and may start the
 * banner fetch through lazyLoad. onActivityCreated then wires the banner header, the list, the
 * adapter and the pull-to-refresh layout, and requests the first page of 20 entries. Pulling down
 * reloads the banner and the list, while pulling up appends another page keyed on the last entry's
 * publish time. mImgMap and uList are filled in the same order, so one banner position indexes
 * both, and a local broadcast makes the fragment call initUserInfo after a login.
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

import com.alibaba.fastjson.JSON;
import com.zentaria.andrxiguauser.CommonwealPersonage.CommonwealPersonageEndActivity;
import com.zentaria.andrxiguauser.CommonwealPersonage.GlideImageLoader;
import com.zentaria.andrxiguauser.Model.ComPersonageInfo;
import com.zentaria.andrxiguauser.PersonalCenter.Activity.PersonalAboutUsActivity;
import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.activity.LoginActivity;
import com.zentaria.andrxiguauser.activity.MainActivity;
import com.zentaria.andrxiguauser.adapter.CommonwealPersonageAdapter;
import com.zentaria.andrxiguauser.base.BaseFragment;
import com.zentaria.andrxiguauser.tools.HttpUrl;
import com.zentaria.andrxiguauser.tools.XutilsHttp;
import com.refresh.MaterialRefreshLayout;
import com.refresh.MaterialRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公益广告界面
 */

public class CommonwealPersonageFragment extends BaseFragment implements OnBannerListener {
    /**
     * Entries behind the adapter and item clicks; a full reload replaces this reference with a new
     * list instead of refilling the old one.
     */
    private List<ComPersonageInfo> mList = new ArrayList<>();
    /**
     * One map per banner ad holding imgPath, adId and adName, in the order the server returned
     * them.
     */
    private List<Map<String, Object>> mImgMap = new ArrayList<>();
    private ListView mListView;
    private View view;
    private MaterialRefreshLayout mMaterialRefreshLayout;
    private CommonwealPersonageAdapter mAdapter;
    private Banner mBanner;
    private int records;
    /**
     * Image URLs given to the banner, copied from mImgMap's imgPath values so index i of both
     * lists is the same ad.
     */
    private List<String> uList = new ArrayList<>();
    private RelativeLayout mDataLayout;
    /**
     * Set once the view exists, so lazyLoad does nothing if it is called before onCreateView has
     * inflated the layout.
     */
    private boolean isPrepared;
    //自定义广播对象
    private BroadcastReceiver mBordcastReceiver;
    //管理对象
    private LocalBroadcastManager mBroadcastManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        view = inflater.inflate(R.layout.activity_commonweal_personage, null);
        isPrepared = true;
        // Loads the banner only if the fragment is also visible; otherwise this call returns
        // without a request.
        lazyLoad();
        return view;
    }

    @Override
    protected void lazyLoad() {
        // Both conditions must hold: without a view there is nothing to fill, and a hidden
        // fragment makes no network call.
        if (!isPrepared || !isVisible) {
            return;
        }
        initData();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The banner sits in a list header, so it scrolls with the entries and shifts every item
        // position by one.
        View headView = LayoutInflater.from(mContext).inflate(R.layout.item_head_banner, null);
        mBanner = (Banner) headView.findViewById(R.id.head_banner);
        mBanner.setIndicatorGravity(7);
        mBanner.setDelayTime(3000);
        // Starts with uList still empty; initData restarts the banner once image URLs arrive.
        mBanner.setImages(uList).setImageLoader(new GlideImageLoader())
                .setOnBannerListener(this)
                .start();
        mListView = (ListView) view.findViewById(R.id.commonweal_list);
        mListView.addHeaderView(headView);
        mMaterialRefreshLayout = (MaterialRefreshLayout) view.findViewById(R.id.commonweal_refresh_layout);
        mMaterialRefreshLayout.setWaveColor(0xff97c934);
        mMaterialRefreshLayout.setIsOverLay(false);
        mMaterialRefreshLayout.setWaveShow(true);
        mMaterialRefreshLayout.setShowProgressBg(true);
        mMaterialRefreshLayout.setProgressColors(getResources().getIntArray(R.array.material_colors));
        mMaterialRefreshLayout.setShowArrow(true);
        // Enables pull-up loading, which leads to initLoadMore.
        mMaterialRefreshLayout.setLoadMore(true);
        // The adapter receives mList now, but a reload later swaps in a new list object, so
        // updates reach the adapter through setChangeData rather than through this shared
        // reference.
        mAdapter = new CommonwealPersonageAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);
        mDataLayout = (RelativeLayout) view.findViewById(R.id.commonweal_data);
        mMaterialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
                // Both pull gestures wait 3000 ms on the layout's handler before any request is
                // issued.
                materialRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                        // Reloads the banner and the first page together; the refresh animation is
                        // ended right after the requests are issued.
                        initEventList();
                        mMaterialRefreshLayout.finishRefresh();
                    }
                }, 3000);
            }

            @Override
            public void onRefreshLoadMore(final MaterialRefreshLayout materialRefreshLayout) {

                materialRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initLoadMore();
                        mMaterialRefreshLayout.finishRefreshLoadMore();
                    }
                }, 3000);
            }
        });
        // Order matters: the list and adapter must exist before the click listener and the first
        // list request use them.
        onViewClickListener();
        initEventList();
        //注册广播
        mBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("MESSAGE_LOGIN_REFRESH");
        // If the view is created again, this drops the earlier receiver so only one stays
        // registered.
        if (mBordcastReceiver != null) {
            mBroadcastManager.unregisterReceiver(mBordcastReceiver);
        }
        mBordcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    String action = intent.getAction();
                    if ("MESSAGE_LOGIN_REFRESH".equals(action)) {
                        // A missing extra leaves message null, and the resulting
                        // NullPointerException is absorbed by the catch below.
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
        // The receiver stays registered until onDestroy, or until a view made again replaces it
        // above. Local broadcasts never leave the app process.
        mBroadcastManager.registerReceiver(mBordcastReceiver, intentFilter);
    }

    //Item的监听事件
    private void onViewClickListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Users with no stored ID go to login first, passing the entry ID; request code
                // 20000 lets onActivityResult recognise the return.
                if (DATA_BASE_UID == null) {
                    // Position counts the banner header as 0, so the first entry at position 1
                    // maps to index 0.
                    ComPersonageInfo info = mList.get(position - 1);
                    String comId = info.getPbId();
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("id", comId);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 20000);
                } else {
                    ComPersonageInfo info = mList.get(position - 1);
                    String comId = info.getPbId();
                    startActivity(new Intent(mContext, CommonwealPersonageEndActivity.class).putExtra("id", comId));
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a login that ends with MainActivity's result code opens the detail screen, using
        // the ID sent back under "commonweal"; any other result is ignored.
        if (requestCode == 20000 && resultCode == MainActivity.LOGIN_RESULT_BACK_CODE) {
            String cId = data.getStringExtra("commonweal");
            startActivity(new Intent(mContext, CommonwealPersonageEndActivity.class).putExtra("id", cId));
        }
    }

    //轮播图的数据
    private void initData() {
        Map<String, Object> map = new HashMap<>();
        map.put("areaCode", AREA_CODE);
        String url = HttpUrl.url_root + HttpUrl.url_getPBADs;
        new XutilsHttp(mContext).postUT(url, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    // Old banner data is cleared before the status code is checked, so a non-200
                    // reply leaves the banner empty.
                    if (mImgMap.size() != 0 && uList.size() != 0) {
                        mImgMap.clear();
                        uList.clear();
                        // Restarting with the emptied list drops the old images from the banner.
                        mBanner.setImages(uList).start();
                    }
                    if (code == 200) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Each element needs imgPath, adId and adName strings; a missing key
                        // throws JSONException, which stops parsing before any URL is copied into
                        // uList.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jObject = jsonArray.getJSONObject(i);
                            Map<String, Object> map = new HashMap<>();
                            map.put("imgPath", jObject.getString("imgPath"));
                            map.put("adId", jObject.getString("adId"));
                            map.put("adName", jObject.getString("adName"));
                            mImgMap.add(map);
                        }
                        for (int j = 0; j < mImgMap.size(); j++) {
                            String url = mImgMap.get(j).get("imgPath").toString();
                            uList.add(url);
                        }
                        // The banner is restarted only when at least one image URL arrived.
                        if (uList.size() != 0) {
                            mBanner.setImages(uList).setImageLoader(new GlideImageLoader()).start();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String result) {
                // A failed request only shows the message; the banner keeps whatever it already
                // had.
                showToast(mContext, result);
            }
        });
    }

    //Listview的数据
    private void initEventList() {
        Map<String, Object> map = new HashMap<>();
        // Both time bounds go out as null and count asks for 20 entries; initLoadMore sets
        // maxTimeInteval from the last entry instead.
        map.put("sinceTimeInteval", null);
        map.put("maxTimeInteval", null);
        map.put("count", 20);
        map.put("areaCode", AREA_CODE);
        String url = HttpUrl.url_root + HttpUrl.url_getPBlist;
        new XutilsHttp(mContext).postUT(url, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    // mList is emptied before the code is checked, so a non-200 reply shows an
                    // empty list and the empty-data layout.
                    if (mList.size() != 0) {
                        mList.clear();
                    }
                    if (code == 200) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        records = data.getInt("records");
                        String pbList = data.getString("pbList");
                        // fastjson builds a new list from the pbList JSON text, which replaces the
                        // reference held in mList.
                        mList = JSON.parseArray(pbList, ComPersonageInfo.class);
                        // An empty page swaps the refresh layout for the empty-data layout, and a
                        // non-empty page swaps them back.
                        if (mList.size() == 0) {
                            mDataLayout.setVisibility(View.VISIBLE);
                            mMaterialRefreshLayout.setVisibility(View.GONE);
                        } else {
                            mDataLayout.setVisibility(View.GONE);
                            mMaterialRefreshLayout.setVisibility(View.VISIBLE);
                        }
                        mAdapter.setChangeData(mList);
                    } else {
                        mAdapter.setChangeData(mList);
                        mDataLayout.setVisibility(View.VISIBLE);
                        mMaterialRefreshLayout.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String result) {
                showToast(mContext, result);
                // A failed request shows the empty-data layout, while mList and the adapter keep
                // their entries.
                mMaterialRefreshLayout.setVisibility(View.GONE);
                mDataLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        //开始轮播
        mBanner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        //结束轮播
        mBanner.stopAutoPlay();
    }

    @Override
    public void OnBannerClick(int position) {
        // position indexes the banner images, which line up with mImgMap because uList was built
        // from it in order.
        String imgId = (String) mImgMap.get(position).get("adId");
        // The detail address joins HttpUrl.root, url_show and the ad ID, and is passed to
        // PersonalAboutUsActivity under "url" with a fixed title under "web".
        String url = HttpUrl.root + HttpUrl.url_show + imgId;
        Intent intent = new Intent(mContext, PersonalAboutUsActivity.class);
        intent.putExtra("web", "公益广告详情");
        intent.putExtra("url", url);
        startActivity(intent);
    }

    //上拉加载更多
    private void initLoadMore() {
        // With no entries there is no publish time to page from, so only the load-more spinner is
        // closed.
        if (mList.size() != 0) {
            int size = mList.size() - 1;
            ComPersonageInfo info = mList.get(size);
            // The last entry's pbPubTime becomes maxTimeInteval; with 20 entries loaded, the entry
            // at index 19 supplies the bound for the next request.
            Double time = info.getPbPubTime();
            Map<String, Object> map = new HashMap<>();
            map.put("maxTimeInteval", time);
            map.put("count", 20);
            map.put("areaCode", AREA_CODE);
            String url = HttpUrl.url_root + HttpUrl.url_getPBlist;
            new XutilsHttp(mContext).postUT(url, map, new XutilsHttp.XCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("code");
                        if (code == 200) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            records = data.getInt("records");
                            String pbList = data.getString("pbList");
                            List<ComPersonageInfo> mData = JSON.parseArray(pbList, ComPersonageInfo.class);
                            // An empty page shows that everything is loaded; a non-empty page is
                            // appended after the existing entries and pushed to the adapter.
                            if (mData.size() != 0) {
                                mList.addAll(mData);
                                mAdapter.setChangeData(mList);
                            } else {
                                showToast(mContext, "全部加载完成");
                            }
                        } else {
                            mAdapter.setChangeData(mList);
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
        } else {
            mMaterialRefreshLayout.finishRefreshLoadMore();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onActivityCreated; without it the receiver would outlive
        // the fragment.
        mBroadcastManager.unregisterReceiver(mBordcastReceiver);
    }
}
