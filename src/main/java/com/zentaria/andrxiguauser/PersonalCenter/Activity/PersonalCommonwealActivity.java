/*
 * Lists the charity activities the user has joined, loaded page by page from the joined-list
 * endpoint, with pull-to-refresh and pull-up paging. initData fetches page 1 and replaces the
 * list, while initLoadData appends a later page. Both push the shared mList into the adapter
 * through setChanageData. mCount holds the server's total record count, and the load-more handler
 * compares it with the adapter count to decide whether to request page mPageindex + 1. Tapping a
 * row opens that activity's detail by id, and a button inside a row toasts the activity's name.
 */
package com.zentaria.andrxiguauser.PersonalCenter.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.zentaria.andrxiguauser.CommonwealPersonage.CommonwealPersonageEndActivity;
import com.zentaria.andrxiguauser.Model.Commonweal;
import com.zentaria.andrxiguauser.PersonalCenter.Adapter.PersonalCommonwealAdapter;
import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.base.BaseActivity;
import com.zentaria.andrxiguauser.tools.HttpUrl;
import com.zentaria.andrxiguauser.tools.XutilsHttp;
import com.zentaria.andrxiguauser.view.RippleView;
import com.refresh.MaterialRefreshLayout;
import com.refresh.MaterialRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalCommonwealActivity extends BaseActivity implements View.OnClickListener{

    private RippleView mBack;                       // 返回
    private RippleView mCommonwealData;             // 公益信息

    private MaterialRefreshLayout mMaterialRefreshLayout;

    private ListView mListView;
    private PersonalCommonwealAdapter mAdapter;
    /**
     * Set only by a successful first-page reply, from "records". While it is still 0, the
     * load-more check reports everything as loaded.
     */
    private int mCount;                             // 活动条数
    /**
     * Reset to 1 by every first-page reply; initLoadData advances it only when a later page parses
     * successfully.
     */
    private int mPageindex = 1;                             // 页码
    private int mPageSize = 20;                              // 页大小
    /**
     * Serves both as the adapter's data and as the lookup for click positions. initData swaps in a
     * newly parsed list, and setChanageData hands the new reference to the adapter.
     */
    private List<Commonweal> mList = new ArrayList<>();

    private RelativeLayout mDataLayout;     // 暂无数据



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_commonweal);
        initView();
        initData();
    }

    private void initView(){
        mBack = (RippleView) findViewById(R.id.personal_commonweal_back);
        mBack.setOnClickListener(this);
        mCommonwealData = (RippleView) findViewById(R.id.personal_commonweal_data);
        mCommonwealData.setOnClickListener(this);

        mMaterialRefreshLayout = (MaterialRefreshLayout) findViewById(R.id.personal_commonweal_refresh_layout);
        mMaterialRefreshLayout.setWaveColor(0xff97c934);
        mMaterialRefreshLayout.setIsOverLay(false);
        mMaterialRefreshLayout.setWaveShow(true);
        mMaterialRefreshLayout.setShowProgressBg(true);
        mMaterialRefreshLayout.setProgressColors(getResources().getIntArray(R.array.material_colors));
        mMaterialRefreshLayout.setShowArrow(true);
        mMaterialRefreshLayout.setLoadMore(true);

        mListView = (ListView) findViewById(R.id.personal_commonweal_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mList directly, so mList and the adapter must hold the same
                // items in the same order. Calling setChanageData after every change keeps them
                // aligned.
                Commonweal info = mList.get(position);
                String actionId = info.getPbId();
                startActivity(new Intent(mContext, CommonwealPersonageEndActivity.class).putExtra("id",actionId));
            }
        });
        mAdapter = new PersonalCommonwealAdapter(mContext,mList,onClickListener);
        mListView.setAdapter(mAdapter);

        mDataLayout = (RelativeLayout) findViewById(R.id.personal_commonweal_layout_data);

        mMaterialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
                // Waits 3000 ms before requesting page 1. It then ends the refresh animation
                // straight away, without waiting for the network reply.
                materialRefreshLayout.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // 下拉刷新
                        initData();
                        mMaterialRefreshLayout.finishRefresh();
                    }
                }, 3000);
            }

            @Override
            public void onRefreshLoadMore(final MaterialRefreshLayout materialRefreshLayout) {
                materialRefreshLayout.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // 上拉加载更多
                        int count = mAdapter.getCount();
                        // With 40 records and 20 rows shown, page 2 is requested. With 40 rows
                        // shown, or none loaded yet, paging stops with a toast.
                        if (count >= mCount || count == 0) {
                            showToast("全部加载完成");
                            mMaterialRefreshLayout.finishRefreshLoadMore();
                        } else {
                            // The next page; mPageindex moves on only when it arrives, so a
                            // failed page is asked for again on the next pull.
                            int index = mPageindex + 1;
                            initLoadData(index);
                            mMaterialRefreshLayout.finishRefreshLoadMore();
                        }
                    }
                }, 3000);
            }
        });

    }

    private void initData(){
        Map<String, Object> map = new HashMap<>();
        // Always requests page 1, so a pull-to-refresh discards appended pages and starts over.
        map.put("Pageindex", 1);
        map.put("Pagesize", mPageSize);
        String url = HttpUrl.url_root + HttpUrl.url_getJoinedPblist;
        new XutilsHttp(mContext).postUT(url,map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    // The list is emptied before the code is checked. A non-200 reply therefore
                    // shows an empty adapter and swaps the refresh layout for the "no data"
                    // layout.
                    if(mList.size() != 0){
                        mList.clear();
                    }
                    if(code == 200){
                        JSONObject object = jsonObject.getJSONObject("data");
                        mCount = object.getInt("records");
                        String array = object.getString("pbList");
                        mList = JSON.parseArray(array,Commonweal.class);
                        mAdapter.setChanageData(mList);
                    }else{
                        mAdapter.setChanageData(mList);
                        mMaterialRefreshLayout.setVisibility(View.GONE);
                        mDataLayout.setVisibility(View.VISIBLE);
                    }

                    mPageindex = 1;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String result) {
                showToast(result);
                mMaterialRefreshLayout.setVisibility(View.GONE);
                mDataLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     *  列表项按钮 点击事件：提示该公益活动的名称
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The cast expects the button's tag to hold an Integer position in mList. A null tag
            // fails on unboxing, and any other type fails the cast.
            int position = (int) v.getTag();
            Commonweal info = mList.get(position);
            showToast(info.getPbName());

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.personal_commonweal_back:                     //返回

                finish();
                break;

            case R.id.personal_commonweal_data:                     //公益信息

                // DATA_BASE_ISPBUSER is inherited. Only when it is true does the information
                // screen open; otherwise a dialog explains the user is not a charity user.
                if (DATA_BASE_ISPBUSER) {
                    startActivity(new Intent(mContext,PersonalCommonwealInformationActivity.class));
                }else{
                    showDialog(mContext,"提示","您还不是公益用户，请联系当地代理商");
                }

                break;

            default:
                break;
        }
    }

    /**
     * Appends one page to mList instead of replacing it. Paging uses the same mPageSize as
     * initData, so page n holds records (n-1)*20+1 to n*20.
     */
    private void initLoadData(int pageIndex){
        Map<String, Object> map = new HashMap<>();
        map.put("Pageindex", pageIndex);
        map.put("Pagesize", mPageSize);
        String url = HttpUrl.url_root + HttpUrl.url_getJoinedPblist;
        new XutilsHttp(mContext).postUT(url,map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A non-200 reply leaves mList and mPageindex unchanged but still refreshes
                    // the adapter.
                    if(jsonObject.getInt("code") == 200){
                        String array = jsonObject.getJSONObject("data").getString("pbList");
                        List<Commonweal> list = JSON.parseArray(array,Commonweal.class);
                        mPageindex = pageIndex;
                        mList.addAll(list);
                    }
                    mAdapter.setChanageData(mList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String result) {
                // On failure only a toast appears. mPageindex is unchanged, so the next pull asks
                // for the same page again.
                showToast(result);
            }
        });


    }

}
