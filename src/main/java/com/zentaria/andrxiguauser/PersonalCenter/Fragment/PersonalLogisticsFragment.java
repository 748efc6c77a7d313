/*
 * Shows the user's logistics orders in a pull-to-refresh list that loads 20 at a time. initData
 * asks for the first page and replaces mList. initLoadMore asks for the next page by sending the
 * last row's order time as maxTimeInteval, and appends the result. mList is shared by the adapter,
 * the row-tap handler and the row-button listener, so every click resolves its row through the
 * current list. A local broadcast or a confirmed delete calls initData again, which reloads from
 * the first page.
 */
package com.zentaria.andrxiguauser.PersonalCenter.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.zentaria.andrxiguauser.Model.PersonalLogistics;
import com.zentaria.andrxiguauser.PersonalCenter.Activity.AppraisalInfo.PersonalLogisticsAppraisalInfoActivity;
import com.zentaria.andrxiguauser.PersonalCenter.Adapter.PersonalLogisticsAdapter;
import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.tools.HttpUrl;
import com.zentaria.andrxiguauser.tools.XutilsHttp;
import com.refresh.MaterialRefreshLayout;
import com.refresh.MaterialRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有的物流订单
 */
public class PersonalLogisticsFragment extends Fragment {
    /**
     * Inflated in onCreateView and read by initView, so initView only works after onCreateView has
     * returned it.
     */
    private View view;
    private Context mContext;
    private LocalBroadcastManager mBroadcastManager; //广播
    private BroadcastReceiver mBordcastReceiver;     //广播接收者
    private MaterialRefreshLayout mMaterialRefreshLayout;
    private ListView mListView;
    private PersonalLogisticsAdapter mAdapter;
    /**
     * Row positions from item clicks and view tags index straight into this list. initData swaps
     * in a new list object, while initLoadMore appends to whichever list is current.
     */
    private List<PersonalLogistics> mList = new ArrayList<>();
    private RelativeLayout mDataLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity serves as the context for the adapter, intents, toasts and every
        // XutilsHttp request.
        mContext = getActivity();
        view = inflater.inflate(R.layout.fragment_personal_logistics, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first because the response callbacks in initData use mAdapter,
        // mMaterialRefreshLayout and mDataLayout.
        initView();
        initData();
    }

    private void initView() {
        mMaterialRefreshLayout = (MaterialRefreshLayout) view.findViewById(R.id.personal_logistics_layout);
        mMaterialRefreshLayout.setIsOverLay(false);
        mMaterialRefreshLayout.setWaveShow(true);
        mMaterialRefreshLayout.setShowProgressBg(false);
        mMaterialRefreshLayout.setProgressColors(getResources().getIntArray(R.array.material_colors));
        mMaterialRefreshLayout.setShowArrow(true);
        // Enables the pull-up gesture, which is what triggers onRefreshLoadMore below.
        mMaterialRefreshLayout.setLoadMore(true);
        mListView = (ListView) view.findViewById(R.id.personal_logistics_list);
        // The row-button listener reads its row index from the clicked view's tag, so the adapter
        // must set that tag to the position.
        mAdapter = new PersonalLogisticsAdapter(mContext, mList, onClickListener);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header views are added to the ListView, so position maps one-to-one onto
                // mList.
                PersonalLogistics info = mList.get(position);
                String orderId = info.getOrderId();
                // Sends the order id along with the fixed value allAppraisal under the key
                // Appraisal.
                startActivity(new Intent(mContext, PersonalLogisticsAppraisalInfoActivity.class)
                        .putExtra("orderId", orderId).putExtra("Appraisal", "allAppraisal"));
            }
        });
        mDataLayout = (RelativeLayout) view.findViewById(R.id.personal_logistics_data);
        //获取更多订单
        mMaterialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
                // Waits 3000 ms and then starts the reload. The request is asynchronous, so
                // finishRefresh stops the indicator as soon as the request is sent, not when the
                // response arrives.
                materialRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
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
                        // Same 3000 ms delay. finishRefreshLoadMore runs right after the request
                        // is sent, before any rows are appended.
                        initLoadMore();
                        materialRefreshLayout.finishRefreshLoadMore();
                    }
                }, 3000);
            }
        });
        // The receiver is registered once per view here and unregistered in onDestroyView.
        mBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("MESSAGE_ALL_LOGISTICS_ORDER_REFRESH");
        mBordcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    if ("MESSAGE_ALL_LOGISTICS_ORDER_REFRESH".equals(intent.getAction())) {
                        String allLogisticsDetailMessage = intent.getStringExtra("LOGISTICS_DETAIL_MESSAGE");
                        // If the extra is missing, equals is called on null and throws a
                        // NullPointerException, which the catch below only logs.
                        if (allLogisticsDetailMessage.equals("LOGISTICS_REFRESH_ORDER")) {
                            initData();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        mBroadcastManager.registerReceiver(mBordcastReceiver, intentFilter);
    }

    private void initData() {
        Map<String, Object> map = new HashMap<>();
        // With both time bounds null the request sends no time window, only a page size of 20.
        map.put("sinceTimeInteval", null);
        map.put("maxTimeInteval", null);
        map.put("count", 20);
        String url = HttpUrl.url_root + HttpUrl.url_getMFList;
        new XutilsHttp(mContext).postUT(url, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    // The list is cleared before the code is checked, so a non-200 code leaves it
                    // empty. The else branch then hands that empty list to the adapter.
                    if (mList.size() != 0) {
                        mList.clear();
                    }
                    if (code == 200) {
                        String data = jsonObject.getJSONObject("data").getString("list");
                        // parseArray builds a new list and mList now points to it. setChangeData
                        // passes the same object to the adapter, so later appends in initLoadMore
                        // reach the adapter's data.
                        mList = JSON.parseArray(data, PersonalLogistics.class);
                        mAdapter.setChangeData(mList);
                        mMaterialRefreshLayout.setVisibility(View.VISIBLE);
                        mDataLayout.setVisibility(View.GONE);
                    } else {
                        mAdapter.setChangeData(mList);
                        // Any non-200 code hides the refreshable list and shows mDataLayout
                        // instead, until a reload succeeds.
                        mMaterialRefreshLayout.setVisibility(View.GONE);
                        mDataLayout.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // If the result is not JSON at all, the exception comes before the clear, and
                    // the old rows are passed back unchanged while the list is hidden.
                    mAdapter.setChangeData(mList);
                    mMaterialRefreshLayout.setVisibility(View.GONE);
                    mDataLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(String result) {
                // A transport failure leaves mList as it was and only switches to the empty-state
                // layout.
                mMaterialRefreshLayout.setVisibility(View.GONE);
                mDataLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    //加载更多
    private void initLoadMore() {
        int size = mList.size();
        // 列表为空时没有可作为起点的订单
        if (size == 0) {
            return;
        }
        // The last row's orderTime bounds the next page. For example, a last row with orderTime
        // 1500.0 sends maxTimeInteval 1500.0 with count 20.
        PersonalLogistics info = mList.get(size - 1);
        double orderTime = info.getOrderTime();
        Map<String, Object> map = new HashMap<>();
        map.put("sinceTimeInteval", null);
        map.put("maxTimeInteval", orderTime);
        map.put("count", 20);
        String url = HttpUrl.url_root + HttpUrl.url_getMFList;
        new XutilsHttp(mContext).postUT(url, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        String data = jsonObject.getJSONObject("data").getString("list");
                        // New rows are appended after the existing ones, so earlier positions and
                        // their tags stay valid.
                        mList.addAll(JSON.parseArray(data, PersonalLogistics.class));
                        mAdapter.setChangeData(mList);
                    } else {
                        // Any non-200 code is taken to mean there is nothing more to load, and the
                        // toast says everything has been loaded.
                        Toast.makeText(mContext, "全部加载完成", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A malformed page is only logged, and the list and adapter keep their current
                    // rows.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String result) {
                mDataLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 删除订单
     */
    private void initDeleteOrder(String orderId) {
        Map<String, Object> map = new HashMap<>();
        // The delete request carries only the order id.
        map.put("orderId", orderId);
        String url = HttpUrl.url_root + HttpUrl.url_deleteOrder;
        new XutilsHttp(mContext).postUT(url, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        // The list reloads only when the code is 200 and isSuccess is true. Any
                        // other response is silent apart from logging parse errors.
                        boolean isSuccess = jsonObject.getJSONObject("data").getBoolean("isSuccess");
                        if (isSuccess) {
                            Toast.makeText(mContext, "删除成功！", Toast.LENGTH_SHORT).show();
                            initData(); //更新所有订单页面
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String result) {
                // Shows the failure text from XutilsHttp to the user as-is.
                Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag must be an Integer row position; any other tag makes this cast throw.
            int position = (int) view.getTag();
            PersonalLogistics info = mList.get(position);
            String orderId = info.getOrderId();

            // Only order states 1 and 7 lead to a delete. A click on a row in any other state does
            // nothing.
            int state = info.getOrderState();
            switch (state) {
                case 1:
                    //删除
                    initDeleteOrder(orderId);
                    break;
                case 7:
                    //删除
                    initDeleteOrder(orderId);
                    break;
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, refresh broadcasts no longer reach this fragment until a new view runs
        // initView again.
        mBroadcastManager.unregisterReceiver(mBordcastReceiver);
    }
}
